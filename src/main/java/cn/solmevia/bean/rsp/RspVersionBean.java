/*
 * Holds version metadata fields that start as empty strings or zero, so fields never set read as
 * blank rather than null.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspVersionBean extends ResponseBean{
	public String version = "";
	public double size = 0;
	public String updateTime = "";
	public String lang = "";
	public String storeUrl = "";
	public String downloadUrl = "";
	public String resolution = "";
	public String mobileType = "";
	public int updateType = 0;
	public String description = "";
}
