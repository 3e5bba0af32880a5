/*
 * Response bean adding no fields to AbstractRspBean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspParentVerifyBean extends AbstractRspBean {

}
