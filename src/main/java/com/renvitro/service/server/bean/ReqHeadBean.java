/*
 * Collects per-request metadata: an int command code, timestamp, rd and sig strings, and the
 * client version in two forms. It also holds platform, screen size, device and session ids, uid,
 * ip and a params string.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqHeadBean extends AbstractRequestBean {
	@JSONValue
	public int commandCode = 0;
	
	@JSONValue
	public String timestamp="";
	
	@JSONValue
	public String rd="";
	
	@JSONValue
	public String sig="";
	
	/**
	 * The version is held here as a double and again two fields below as a string, each with its
	 * own default.
	 */
	@JSONValue
	public double ver=0;
	
	@JSONValue
	public String version="0.0.0";
	
	@JSONValue
	public String platform="gpad";
	
	@JSONValue
	public String vpn="";
	
	@JSONValue
	public int screenWidth=0;
	
	@JSONValue
	public int screenHeight=0;
	
	@JSONValue
	public String uniqueId="";
	
	@JSONValue
	public String otherInfo="";
	
	@JSONValue
	public String sessionId="";
	
	@JSONValue
	public int uid=0;
	
	@JSONValue
	public String ip="";
	
	@JSONValue
	public String params="";
}
