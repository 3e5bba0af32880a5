/*
 * Wraps a nested Vo holding a send count and a nullable time limit, and tests the inherited return
 * code against one fixed value.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspVerifyCodeBean extends ResponseBean {

	private Vo vo;

	public Vo getVo() {
		return vo;
	}
	public void setVo(Vo vo) {
		this.vo = vo;
	}

	// 00028: 手机不可用
	public boolean isPhoneHasNotAuth() {
		// Calling equals on the constant means a null return code yields false instead of
		// throwing.
		return "00028".equals(getRetCode());
	}

	public static class Vo{
		private int sendTimes;
		//发送验证码时间间隔
		private Integer timeLimit;

		public int getSendTimes() {
			return sendTimes;
		}
		public void setSendTimes(int sendTimes) {
			this.sendTimes = sendTimes;
		}
		public Integer getTimeLimit() {
			return timeLimit;
		}
		public void setTimeLimit(Integer timeLimit) {
			this.timeLimit = timeLimit;
		}
	}
}
