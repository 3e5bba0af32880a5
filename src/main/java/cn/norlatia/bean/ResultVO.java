package cn.norlatia.bean;

import com.renvitro.service.server.bean.RspMemberBean;
import com.renvitro.service.server.bean.RspParentAndBabyInfoBean;

/**
 * Result of a user-service call: success flag, the server's message and code, and the response
 * bean when there is one. success starts false.
 */
public class ResultVO {

	private boolean success = false;

	private String message;

	private int responseCode;

	private String responseBody;

	private RspParentAndBabyInfoBean parentAndBabyInfoBean;

	private RspMemberBean rspMemberBean;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public void setParentAndBabyInfoBean(RspParentAndBabyInfoBean parentAndBabyInfoBean) {
		this.parentAndBabyInfoBean = parentAndBabyInfoBean;
	}

	public void setRspMemberBean(RspMemberBean rspMemberBean) {
		this.rspMemberBean = rspMemberBean;
	}
}
