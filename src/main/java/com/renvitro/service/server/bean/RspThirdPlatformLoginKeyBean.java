/*
 * Response bean returning a logKey string, empty until assigned.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspThirdPlatformLoginKeyBean extends AbstractRspBean {
	public String logKey = "";
}
