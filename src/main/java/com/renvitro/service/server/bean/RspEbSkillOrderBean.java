/*
 * Response bean returning a primitive long order ID, zero until set.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

/**
 * 秒杀响应Bean
 */
public class RspEbSkillOrderBean extends AbstractRspBean {
	public long orderId = 0;
}
