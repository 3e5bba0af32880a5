/*
 * Response bean for version information; size is a double starting at 0.0, updateType an int
 * starting at 0, and all other fields are strings starting empty.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRspBean;

public class RspVersionBean extends AbstractRspBean {
	public String version = "";
	public double size = 0.0;
	public String updateTime = "";
	public String lang = "";
	public String storeUrl = "";
	public String downloadUrl = "";
	public String resolution = "";
	public String mobileType = "";
	public int updateType = 0;
	public String description = "";
}
