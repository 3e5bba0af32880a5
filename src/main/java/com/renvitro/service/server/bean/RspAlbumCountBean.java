/*
 * Holds a single int count, which defaults to 0 because it has no initializer.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspAlbumCountBean extends AbstractRspBean {
	/**
	*返回专辑总数信息
	*/
	public int count;//返回共多少个专辑;
}
