/*
 * Adds one public int aid to the base request bean, annotated with JSONValue and starting at 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqAlbumBean extends AbstractRequestBean{
	/**
	 *请求指定专辑详情所需参数；
	 *@param aid -Integer, 专辑id；
	 */
	@JSONValue
	public int aid=0;
}
