/*
 * Login response holding account, binding, membership and session fields, most with non-null
 * defaults, plus a success check on the return code.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 返回的用户登录的信息
 * 
 */
public class RspLoginBean extends ResponseBean {

	/**
	 * Groups the login status constants 1, 2 and 3; the interface holds no methods.
	 */
	public interface Status_Login {
		/** 1：登陆，2：第三方注册，3，第三方登录';*/
		int Login = 1;
		int Login_bind = 2;
		int Login_modify = 3;

	}

	public int bindingUserId;
	public String bindingAccount;
	/**0:邮箱未绑定，1：邮箱绑定,2:邮箱待验证*/
	public int emailValidate;
	/**轻松注册:1;快速注册(需绑定邮箱):2*/
	public int loginStatus;
	public int memberType;
	/**0:游客;1:第三方登录,2:系统注册*/
	public int thirdPlatId;
	/**true:绑定过手机,false,没有绑定手机*/
	public boolean userExist;
	public int validateStatus;

	/**
	 * Field of this same class type, giving a nested copy of every field; it stays null until
	 * assigned.
	 */
	public RspLoginBean vo;

	public int uid = 0;
	public int loginPoint = 0;
	public int loginNumber = 0;
	public boolean isPresent = false;// 没有签到
	public int credits = 0;
	public String sessionId = "";
	public String nick = "";
	public boolean isMember = false;

	public String babyBirthday = "";
	public boolean isStar = false;
	public int starId = 0;

	public String account = "";
	public String oldAccount = "";
	public String phone = "";
	public String userCreateTime = "";

	public boolean hasPwd = false;
	public String vipEndTime = "";

	/**
	 * Success means the return code equals exactly "00017"; any other code, including null, counts
	 * as failure.
	 */
	public boolean isLoginSuccess(){
		return "00017".equals(this.getRetCode());
	}
}
