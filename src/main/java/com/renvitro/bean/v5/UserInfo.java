package com.renvitro.bean.v5;

import java.io.Serializable;

/**
 * 
 * 功能描述: 用户信息<br>
 * 使用范围: 自用<br>
 */
public class UserInfo implements Serializable {
	
	/**
	 * 是否是会员
	 */
	public boolean isMember = false;
	
	// email
	private String email = null;
	
	// 手机号
	private String mobilephone = null;
	
	// 手机是否已激活 true 激活, false 未激活
	private boolean isPhoneValidate = false;
	
	// 邮箱是否已激活 true 激活, false 未激活
	private boolean isEmailValidate = false;
	
	/**
	 * No serialVersionUID is declared, so the default one is derived from the class shape. Adding,
	 * removing or retyping any field changes it, and stored instances stop deserializing. This
	 * field is kept apart from uid: both start at 0 and nothing here ties one to the other.
	 */
	private int userId;
	
	/**
	 * This field is public and also exposed through getSessionId and setSessionId. Both paths
	 * touch this same field, which is null until set.
	 */
	public String sessionId;
	
	/**
	 * 用户登录状态
	 * @see Status_Login
	 */
	public int loginStatus;
	
	/**
	 * These are the values meant for loginStatus. The field starts at 0, which matches none of
	 * them.
	 */
	public interface Status_Login {
		int Login = 1;
		int Login_bind = 2;
		int Login_modify = 3;
	}
	
	/**
	 * These strings start as null, unlike oldAccount, phone, babyBirthday and userCreateTime,
	 * which start empty. Setters store null as given, so callers still need to check for it.
	 */
	private String account;
	private String nick;
	/**
	 * credits, loginPoint and loginNumber accept any int, negatives included. Nothing here clamps
	 * them or counts them up.
	 */
	private int credits;
	/**
	 * logonTime, memberEndTime, vipEndTime and endTime are kept as plain strings. No format is
	 * checked or parsed here.
	 */
	private String logonTime;
	private String platformName;
	private String memberEndTime;
	/**
	 * No named values for memberType exist in this class, so any int is stored.
	 */
	private int memberType;
	private String vipEndTime;
	
	private String endTime;
	
	private int uid = 0;
	
	private int loginPoint = 0;
	
	private int loginNumber = 0;
	
	/**
	 * 当前帐号是否已设置密码
	 */
	private boolean hasPassword = false;
	
	/**
	 * 当前用户是否点亮了宝宝
	 */
	private boolean isPresent = false;
	
	/**
	 * 宝宝生日
	 */
	private String babyBirthday = "";
	
	/**
	 * 当前用是否为明星
	 */
	private boolean isStar = false;
	
	/**
	 * 明星ID
	 */
	private int starId = 0;
	
	/**
	 * 旧账号
	 */
	private String oldAccount = "";
	
	/**
	 * 手机
	 */
	private String phone = "";
	
	/**
	 * 创建日期
	 */
	public String userCreateTime = "";
	
	/**
	 * 是否设置过密码
	 */
	public boolean hasPwd = false;

	/**
	 * 
	 *           Getter method
	 * @return value of property account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * 
	 *           Setter method to set the property account
	 * @param account
	 *            the value to be set for property account
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property nick
	 */
	public String getNick() {
		return nick;
	}

	/**
	 * 
	 *           Setter method to set the property nick
	 * @param nick
	 *            the value to be set for property nick
	 */
	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property credits
	 */
	public int getCredits() {
		return credits;
	}

	/**
	 * 
	 *           Setter method to set the property credits
	 * @param credits
	 *            the value to be set for property credits
	 */
	public void setCredits(int credits) {
		this.credits = credits;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * 
	 *           Setter method to set the property sessionId
	 * @param sessionId
	 *            the value to be set for property sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property logonTime
	 */
	public String getLogonTime() {
		return logonTime;
	}

	/**
	 * 
	 *           Setter method to set the property logonTime
	 * @param logonTime
	 *            the value to be set for property logonTime
	 */
	public void setLogonTime(String logonTime) {
		this.logonTime = logonTime;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property platformName
	 */
	public String getPlatformName() {
		return platformName;
	}

	/**
	 * 
	 *           Setter method to set the property platformName
	 * @param platformName
	 *            the value to be set for property platformName
	 */
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	/**
	 * 获取是否是会员
	 *           Getter method
	 * @return value of property isMember
	 */
	public boolean isMember() {
		// This reads the same field as the public isMember, so a write through either path shows
		// up in both. With this is/set pair the bean property is named member, which matters to
		// reflection-based mappers.
		return isMember;
	}

	/**
	 * 设置是否是会员
	 *           Setter method to set the property isMember
	 * @param isMember
	 *            the value to be set for property isMember
	 */
	public void setMember(boolean isMember) {
		this.isMember = isMember;
	}

	/**
	 * 获取会员到期时间
	 *           Getter method
	 */
	public String getMemberEndTime() {
		return memberEndTime;
	}

	/**
	 * 设置会员到期时间
	 *           Setter method to set the property memberEndTime
	 * @param memberEndTime
	 *            the value to be set for property memberEndTime
	 */
	public void setMemberEndTime(String memberEndTime) {
		this.memberEndTime = memberEndTime;
	}

	/**
	 * 会员类型
	 *           Getter method
	 */
	public int getMemberType() {
		return memberType;
	}

	/**
	 * 会员类型
	 *           Setter method to set the property memberType
	 * @param memberType
	 *            the value to be set for property memberType
	 */
	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}

	/**
	 * 白金到期时间
	 *           Getter method
	 */
	public String getVipEndTime() {
		return vipEndTime;
	}

	/**
	 * 白金到期时间
	 *           Setter method to set the property vipEndTime
	 * @param vipEndTime
	 *            the value to be set for property vipEndTime
	 */
	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * 
	 *           Setter method to set the property userId
	 * @param userId
	 *            the value to be set for property userId
	 */
	public void setUserId(Integer userId) {
		// The Integer is auto-unboxed, so a null argument throws NullPointerException instead of
		// storing 0.
		this.userId = userId;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 
	 *           Setter method to set the property email
	 * @param email
	 *            the value to be set for property email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property mobilephone
	 */
	public String getMobilephone() {
		return mobilephone;
	}

	/**
	 * 
	 *           Setter method to set the property mobilephone
	 * @param mobilephone
	 *            the value to be set for property mobilephone
	 */
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property isPhoneValidate
	 */
	public boolean isPhoneValidate() {
		// The bean property here is phoneValidate. This flag is independent of whether mobilephone
		// or phone holds a value.
		return isPhoneValidate;
	}

	/**
	 * 
	 *           Setter method to set the property isPhoneValidate
	 * @param isPhoneValidate
	 *            the value to be set for property isPhoneValidate
	 */
	public void setPhoneValidate(boolean isPhoneValidate) {
		this.isPhoneValidate = isPhoneValidate;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property isEmailValidate
	 */
	public boolean isEmailValidate() {
		return isEmailValidate;
	}

	/**
	 * 
	 *           Setter method to set the property isEmailValidate
	 * @param isEmailValidate
	 *            the value to be set for property isEmailValidate
	 */
	public void setEmailValidate(boolean isEmailValidate) {
		this.isEmailValidate = isEmailValidate;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * 
	 *           Setter method to set the property endTime
	 * @param endTime
	 *            the value to be set for property endTime
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property uid
	 */
	public int getUid() {
		return uid;
	}

	/**
	 * 
	 *           Setter method to set the property uid
	 * @param uid
	 *            the value to be set for property uid
	 */
	public void setUid(int uid) {
		// uid is not kept in step with userId, so setting one leaves the other unchanged.
		this.uid = uid;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property loginPoint
	 */
	public int getLoginPoint() {
		return loginPoint;
	}

	/**
	 * 
	 *           Setter method to set the property loginPoint
	 * @param loginPoint
	 *            the value to be set for property loginPoint
	 */
	public void setLoginPoint(int loginPoint) {
		this.loginPoint = loginPoint;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property hasPassword
	 */
	public boolean isHasPassword() {
		return hasPassword;
	}

	/**
	 * 
	 *           Setter method to set the property hasPassword
	 * @param hasPassword
	 *            the value to be set for property hasPassword
	 */
	public void setHasPassword(boolean hasPassword) {
		// Only hasPassword is updated. The public hasPwd flag is a separate field and stays as it
		// was.
		this.hasPassword = hasPassword;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property loginNumber
	 */
	public int getLoginNumber() {
		return loginNumber;
	}

	/**
	 * 
	 *           Setter method to set the property loginNumber
	 * @param loginNumber
	 *            the value to be set for property loginNumber
	 */
	public void setLoginNumber(int loginNumber) {
		this.loginNumber = loginNumber;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property isPresent
	 */
	public boolean isPresent() {
		// This accessor pair maps to the bean property present.
		return isPresent;
	}

	/**
	 * 
	 *           Setter method to set the property isPresent
	 * @param isPresent
	 *            the value to be set for property isPresent
	 */
	public void setPresent(boolean isPresent) {
		this.isPresent = isPresent;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property babyBirthday
	 */
	public String getBabyBirthday() {
		return babyBirthday;
	}

	/**
	 * 
	 *           Setter method to set the property babyBirthday
	 * @param babyBirthday
	 *            the value to be set for property babyBirthday
	 */
	public void setBabyBirthday(String babyBirthday) {
		this.babyBirthday = babyBirthday;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property isStar
	 */
	public boolean isStar() {
		return isStar;
	}

	/**
	 * 
	 *           Setter method to set the property isStar
	 * @param isStar
	 *            the value to be set for property isStar
	 */
	public void setStar(boolean isStar) {
		this.isStar = isStar;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property starId
	 */
	public int getStarId() {
		return starId;
	}

	/**
	 * 
	 *           Setter method to set the property starId
	 * @param starId
	 *            the value to be set for property starId
	 */
	public void setStarId(int starId) {
		this.starId = starId;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property oldAccount
	 */
	public String getOldAccount() {
		return oldAccount;
	}

	/**
	 * 
	 *           Setter method to set the property oldAccount
	 * @param oldAccount
	 *            the value to be set for property oldAccount
	 */
	public void setOldAccount(String oldAccount) {
		this.oldAccount = oldAccount;
	}

	/**
	 * 
	 *           Getter method
	 * @return value of property phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * 
	 *           Setter method to set the property phone
	 * @param phone
	 *            the value to be set for property phone
	 */
	public void setPhone(String phone) {
		// phone and mobilephone are separate fields, so setting one does not update the other.
		this.phone = phone;
	}


	public String getUserCreateTime() {
		// userCreateTime is also public, so it can change without going through this setter.
		return userCreateTime;
	}

	public void setUserCreateTime(String userCreateTime) {
		this.userCreateTime = userCreateTime;
	}

	public int getLoginStatus() {
		// Nothing restricts this to the Status_Login values; any int is returned as stored.
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		// Accepts any int. Values outside Status_Login are stored without a check.
		this.loginStatus = loginStatus;
	}
	
}
