/*
 * Holds one user's login data and viewing limits: id, name, passwords, login options and
 * watch-time settings. The watch-time settings are kept both as strings and as numbers, alongside
 * notification, message and credit values.
 */
package com.renvitro.bean;

public class UserInfo {
	/** 用户Id */
	public int uid = 0;
	/** 用户名字 */
	public String name = "";

	/** 登陆密码 */
	public String logonPwd = "";
	/** 家长密码 */
	public String ParentPwd = "";

	/** 是否记住登陆密码 */
	public boolean rememberLogonPwd = false;
	/** 是否自动登陆 */
	public boolean autoLogon = false;
	
	/*保存最后一次登录时间*/
	public String logonTime ="";
	/*最后观看视频*/
	public String watchTime ="";
	/*观看时间间隔*/
	public String watchInterval = "";

	/**
	 * questionOpen and notifyOpen are boxed Booleans, so unlike the primitive flags they can hold
	 * null.
	 */
	public Boolean questionOpen =false;

	public Integer watchTimeInt =3600;

	public Integer watchIntervalInt =0;

	/*接下来休息时间 使用system.currentMillis*/
	public long nextWatchTime =0l;
	
	public long  hadWatchTime =0l;
	/* 是否开启信息提示 true为开启 false为关闭*/
	public Boolean notifyOpen = false;
	
	public int systemMsgId = 0;

	public boolean watchTimeOpen = true;
	
	public int credits;
	public String platformName;

}
