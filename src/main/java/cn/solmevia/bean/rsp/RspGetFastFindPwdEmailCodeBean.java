/*
 * Response with a helper that tests the inherited return code against "00029", and a nested Vo
 * holding an image code flag and a time limit.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspGetFastFindPwdEmailCodeBean extends ResponseBean{
	private Vo vo;

	public Vo getVo() {
		return vo;
	}

	public void setVo(Vo vo) {
		this.vo = vo;
	}

	public boolean isEmailHasNotAuth(){
		return "00029".equals(getRetCode());
	}

	public static class Vo{
		private boolean isShowImgCode;
		/**
		 * Boxed Integer, so it stays null when no value is set instead of reading 0.
		 */
		private Integer timeLimit;

		public boolean isShowImgCode() {
			return isShowImgCode;
		}
		public void setShowImgCode(boolean isShowImgCode) {
			this.isShowImgCode = isShowImgCode;
		}
		public Integer getTimeLimit() {
			return timeLimit;
		}
		public void setTimeLimit(Integer timeLimit) {
			this.timeLimit = timeLimit;
		}

	}
}
