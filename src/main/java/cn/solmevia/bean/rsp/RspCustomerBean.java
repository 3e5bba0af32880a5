/*
 * Response whose only own field is the UserInfo object.
 */
package cn.solmevia.bean.rsp;

import com.renvitro.bean.v5.UserInfo;

import base.ResponseBean;

/**
 * 获取用户信息
 */
public class RspCustomerBean  extends ResponseBean{

	public UserInfo userInfo;
}
