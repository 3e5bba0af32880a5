/*
 * Holds one ActivityInfoBean, created when the object is built, so the field starts non-null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

public class RspActivityGetByIdBean extends AbstractRspBean {

	public ActivityInfoBean activity = new ActivityInfoBean();

}
