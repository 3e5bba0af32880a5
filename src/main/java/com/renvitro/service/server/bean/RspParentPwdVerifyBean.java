/*
 * Response bean returning one int status, zero until assigned.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspParentPwdVerifyBean extends AbstractRspBean {
	//状态
	public int status = 0;
}
