/*
 * Declares no fields; requests rely solely on the inherited base bean.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;

public class ReqEbUserAddressListBean extends AbstractRequestBean
{
	// 用户地址请求
	// null；
}
