/*
 * Holds a single string field named logKey and nothing else.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 第3方平台登录key
 */
public class RspThirdPlatformLoginKeyBean extends ResponseBean{
	public String logKey;
}
