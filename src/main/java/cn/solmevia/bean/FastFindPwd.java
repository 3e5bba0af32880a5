/*
 * Holds serializable request data for quick password recovery: account, phone, email, user id,
 * verification code and an AuthCodeType number. Besides plain accessors, two filler methods copy
 * fields from a phone or email verification response into this same object and return it. Because
 * they change the receiver rather than build a new instance, the result can be chained straight
 * into a call.
 */
package cn.solmevia.bean;

import cn.solmevia.bean.enums.AuthCodeType;
import cn.solmevia.bean.rsp.RspAuthEmailCodeBean;
import cn.solmevia.bean.rsp.RspAuthPhoneCodeBean;

import java.io.Serializable;

public class FastFindPwd implements Serializable {

    private String account;

    private String mobile;

    private String email;

    private int type;
    private int userId;

    private String validateNum;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getValidateNum() {
        return validateNum;
    }

    public void setValidateNum(String validateNum) {
        this.validateNum = validateNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This is the phone path. Account, phone and user id come from the response, and type becomes
     * QUICK_PWD_PHONE (13). The email field keeps whatever value it already held.
     */
    public FastFindPwd getPhoneAuthBean(String validateNum, RspAuthPhoneCodeBean.Vo vo){
        this.account = vo.getAccount();
        this.mobile = vo.getPhone();
        this.type = AuthCodeType.QUICK_PWD_PHONE.getType();
        this.userId = vo.getUserId();
        this.validateNum = validateNum;
        return this;
    }

    /**
     * This is the email path. The email comes from the argument, not the response, and the user id
     * comes from vo.getUid(). Type becomes QUICK_PWD_EMAIL (12).
     */
    public FastFindPwd getEmailAuthBean(String email,String validateNum,RspAuthEmailCodeBean.Vo vo){
        this.account = vo.getAccount();
        this.userId = vo.getUid();
        this.mobile = vo.getPhone();
        this.email = email;
        this.validateNum = validateNum;
        this.type = AuthCodeType.QUICK_PWD_EMAIL.getType();
        return this;
    }
}
