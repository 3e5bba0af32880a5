/*
 * Declares no fields; all it carries comes from the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqParentAndBabyInfoBean extends AbstractRequestBean {
	/**
	 *父母小孩信息请求参数；传递null；
	 *null：
	 */
}
