/*
 * Holds a boxed Integer lastid that is explicitly set to 0, so it does not start null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqPushMsgLastBean extends AbstractRequestBean {
	/**
	 * 获取push的消息
	 *@param lastid -Integer。最后一次接收的消息id；
	 */

	@JSONValue
	public Integer lastid=0;
	
}
