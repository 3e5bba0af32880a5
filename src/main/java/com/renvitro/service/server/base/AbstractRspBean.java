/*
 * Base for response beans: the code starts at 0 and the message defaults to a network-error text.
 */
package com.renvitro.service.server.base;

/**
 * 返回参数bean的抽象类
 */
public abstract class AbstractRspBean {

	public AbstractRspBean() {
	}

	/**
	 * 任何返回的Bean中都有结果状态码
	 */
	public int RESPONSECODE = 0;

	/**
	 * 错误信息
	 */
	public String RESPONSE_CODE_INFO = "网络异常，请检查网络连接";

	/**
	 * body 体
	 */
	public String RESPONSEBODY = "RESPONSE_BODY";

}
