/*
 * Standalone header bean; version defaults to 1, other fields to zero or empty.
 */
package com.renvitro.service.server.bean;

public class RspHeadBean {
	public int commandCode = 0;
	// 版本
	public int ver = 1;
	// 错误码
	public int errorCode = 0;
	// 错误信息
	public String errorInfo = "";
}
