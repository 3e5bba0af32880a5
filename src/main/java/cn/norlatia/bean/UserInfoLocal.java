/*
 * Holds one user's local session as plain mutable fields with getters and setters. The fields
 * cover login identity and session, a display nick, a cached parent-and-baby server response with
 * its own loaded flag, four on/off settings, credit and consumption point counts, and membership
 * details. No method does more than read or write its own field, so nothing keeps related fields
 * consistent. For example, setLogin does not touch sessionId, and setParentAndBabyInfoBean does
 * not set isLoadParentAndBabyInfo. userId and systemMsgId start at 0; every other field starts at
 * the Java default of null, false or 0.
 */
package cn.norlatia.bean;

import com.renvitro.service.server.bean.RspParentAndBabyInfoBean;

public class UserInfoLocal {
    /**
     * Stays 0 until setUserId is called, so 0 reads the same as an unset id.
     */
    private int userId=0;
    private String account;
    private String password;
    private boolean isLogin;
    private String sessionId;
    private String platformName;
    private String nick;
    /**
     * Set only through setLoadParentAndBabyInfo; storing or clearing parentAndBabyInfoBean leaves
     * this flag unchanged.
     */
    private boolean isLoadParentAndBabyInfo;
    private RspParentAndBabyInfoBean parentAndBabyInfoBean;
    /**
     * Kept as the String the caller passes; no date format is parsed or checked here.
     */
    private String loginTime;
    private boolean questionOpen;
    private boolean watchTimeOpen;
    private boolean notifyOpen;
    private boolean musicOpen;
    /**
     * Starts at 0 and is overwritten as a whole by setCredits; no method here adds to it or checks
     * its range.
     */
    private int credits; //积分
    private int consumerPoints; //我的消费点数
    private boolean isMember; //是否是会员
    private int memberType;//会员类型
    /**
     * End of membership as a String, stored as given; isMember and memberType are set
     * independently of it.
     */
    private String memberEdnTime;//会员到期时间
    /**
     * Starts at 0 until setSystemMsgId replaces it.
     */
    private int systemMsgId=0; //系统消息ID
    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean isMember) {
        this.isMember = isMember;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getMemberEdnTime() {
        return memberEdnTime;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setMemberEdnTime(String memberEdnTime) {
        this.memberEdnTime = memberEdnTime;
    }

    public String getSessionId() {
        return sessionId;
    }
    public String getNick() {
        return nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public String getPlatformName() {
        return platformName;
    }
    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
    

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public boolean isLogin() {
        return isLogin;
    }
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public boolean isLoadParentAndBabyInfo() {
        return isLoadParentAndBabyInfo;
    }
    public void setLoadParentAndBabyInfo(boolean isLoadParentAndBabyInfo) {
        this.isLoadParentAndBabyInfo = isLoadParentAndBabyInfo;
    }
    public RspParentAndBabyInfoBean getParentAndBabyInfoBean() {
        return parentAndBabyInfoBean;
    }
    public void setParentAndBabyInfoBean(RspParentAndBabyInfoBean parentAndBabyInfoBean) {
        this.parentAndBabyInfoBean = parentAndBabyInfoBean;
    }
    public String getLoginTime() {
        return loginTime;
    }
    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isQuestionOpen() {
        return questionOpen;
    }

    public void setQuestionOpen(boolean questionOpen) {
        this.questionOpen = questionOpen;
    }

    public boolean isWatchTimeOpen() {
        return watchTimeOpen;
    }

    public void setWatchTimeOpen(boolean watchTimeOpen) {
        this.watchTimeOpen = watchTimeOpen;
    }

    public boolean isNotifyOpen() {
        return notifyOpen;
    }

    public void setNotifyOpen(boolean notifyOpen) {
        this.notifyOpen = notifyOpen;
    }

    public boolean isMusicOpen() {
        return musicOpen;
    }

    public void setMusicOpen(boolean musicOpen) {
        this.musicOpen = musicOpen;
    }

    public int getSystemMsgId() {
        return systemMsgId;
    }

    public void setSystemMsgId(int systemMsgId) {
        this.systemMsgId = systemMsgId;
    }

	/**
	 * The consumption point count, separate from credits; each has its own setter.
	 */
	public int getConsumerPoints() {
		return consumerPoints;
	}

	public void setConsumerPoints(int consumerPoints) {
		this.consumerPoints = consumerPoints;
	}
    
}
