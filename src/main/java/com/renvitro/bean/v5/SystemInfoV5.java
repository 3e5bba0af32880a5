package com.renvitro.bean.v5;

/**
 * 
 * 功能描述: 业务数据bean<br>
 * 使用范围: 自用<br>
 */
public class SystemInfoV5 {
	
	
	/**
	 * All fields are public and unchecked; ints start at 0, Strings at null.
	 */
	public int systemMsgId;
	public int view_intrduce;
	public String create_time;
	public String version ;
}
