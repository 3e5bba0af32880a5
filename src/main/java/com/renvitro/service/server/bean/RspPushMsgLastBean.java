/*
 * Serializable response bean for a push message. The fixed serialVersionUID must stay unchanged
 * for earlier serialized forms to keep deserializing, and type defaults to -1 rather than 0.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

import java.io.Serializable;

public class RspPushMsgLastBean extends AbstractRspBean implements
		Serializable {
	private static final long serialVersionUID = 1383408687365556875L;
	public Integer id = 0;
	// 内容
	public String content = "";
	// 参数，含义随 type 而定
	public String params = "";
	// 缩略图URL
	public String imgUrl = "";
	// 标题
	public String title = "";
	// 类型
	public Integer type = -1;
	// 活动名称
	public String ebActivityName = "";

}
