/*
 * Response bean for one parent's profile; the ID starts at 0 and every string starts empty, so
 * unset fields are not null by default.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspParentInfoBean extends AbstractRspBean {
	// 家长ID
	public Integer id = 0;
	// 姓名
	public String parentName = "";
	// 手机
	public String parentPhone = "";
	// 邮箱
	public String parentEmail = "";
	// 住址
	public String address = "";
	// 邮编
	public String parentZip = "";
	// 省
	public String province = "";
	// 市
	public String city = "";
}
