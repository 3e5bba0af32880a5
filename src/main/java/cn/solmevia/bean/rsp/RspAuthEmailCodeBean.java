package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * Result of the e-mail code check of the quick password recovery.
 */
public class RspAuthEmailCodeBean extends ResponseBean {

	private Vo vo;

	public Vo getVo() {
		return vo;
	}

	public void setVo(Vo vo) {
		this.vo = vo;
	}

	/** Wrong or expired code: ret code "00022". */
	public boolean isAuthEmailError() {
		return "00022".equals(getRetCode());
	}

	/** No account has this e-mail validated: ret code "00029". */
	public boolean isEmailHasNotAuth() {
		return "00029".equals(getRetCode());
	}

	/** The account the e-mail belongs to. */
	public static class Vo {
		private String account;
		private String phone;
		private int uid;

		public String getAccount() {
			return account;
		}

		public String getPhone() {
			return phone;
		}

		public int getUid() {
			return uid;
		}
	}
}
