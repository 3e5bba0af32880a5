/*
 * Holds one system message's id, creation time, a view_intrduce number and a version string.
 */
package com.renvitro.bean;

public class SystemInfosBean {
	/** systemMsgId */
	public int systemMsgId;
	/** create_time */
	public String create_time;
	/** view_intrduce */
	public int view_intrduce;
	/** 版本号 */
	public String version;

}
