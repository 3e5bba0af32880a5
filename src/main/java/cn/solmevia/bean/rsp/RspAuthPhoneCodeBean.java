/*
 * Response to a phone code check: two helpers test the inherited return code against fixed values.
 * The nested Vo carries account, binding, validation and error count details. The three
 * VALIDATE_STATUS constants name the values expected in Vo.validateStatus.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspAuthPhoneCodeBean extends ResponseBean{
	/**
	 * Values 0, 1 and 2 for Vo.validateStatus: not verified, verified, taken by someone else.
	 */
	public static final int VALIDATE_STATUS_NOT_AUTH = 0;
	public static final int VALIDATE_STATUS_ALREADY_AUTH = 1;
	public static final int VALIDATE_STATUS_OCCUPY = 2;

	private Vo vo;

	public Vo getVo() {
		return vo;
	}

	public void setVo(Vo vo) {
		this.vo = vo;
	}

	/**
	 * True only for a return code of exactly "00022"; calling equals on the literal means a null
	 * code gives false, not an exception.
	 */
	public boolean isAuthPhoneCodeError(){
		return "00022".equals(getRetCode());
	}

	/**
	 * Same test against "00028"; any other code, including null, yields false.
	 */
	public boolean isPhoneHasNotAuth(){
		return "00028".equals(getRetCode());
	}

	/**
	 * Payload holder; every field is private and read or written only through its own getter and
	 * setter pair.
	 */
	public static class Vo {
		private String account;
		private String oldAccount;
		private int loginStatus;
		private String userAccount;
		private String phone;
		private int userId;
		private String bindingUid;
		private String bindingAccount;

		private int validateStatus;//0为未验证，1为已验证，2为被人占用

		private int errorCount;

		public String getAccount() {
			return account;
		}
		/**
		 * Integer binding id, kept separate from the string bindingUid.
		 */
		private int bindingUserId;

		public int getBindingUserId() {
			return bindingUserId;
		}

		public void setBindingUserId(int bindingUserId) {
			this.bindingUserId = bindingUserId;
		}

		public String getOldAccount() {
			return oldAccount;
		}

		public void setOldAccount(String oldAccount) {
			this.oldAccount = oldAccount;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public int getLoginStatus() {
			return loginStatus;
		}

		public void setLoginStatus(int loginStatus) {
			this.loginStatus = loginStatus;
		}

		public String getUserAccount() {
			return userAccount;
		}

		public void setUserAccount(String userAccount) {
			this.userAccount = userAccount;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getBindingUid() {
			return bindingUid;
		}

		public void setBindingUid(String bindingUid) {
			this.bindingUid = bindingUid;
		}

		public String getBindingAccount() {
			return bindingAccount;
		}

		public void setBindingAccount(String bindingAccount) {
			this.bindingAccount = bindingAccount;
		}

		public int getValidateStatus() {
			return validateStatus;
		}

		public void setValidateStatus(int validateStatus) {
			this.validateStatus = validateStatus;
		}

		public int getErrorCount() {
			return errorCount;
		}

		public void setErrorCount(int errorCount) {
			this.errorCount = errorCount;
		}

	}
}
