package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspHtmlUpdateBean extends ResponseBean {
	/**
	 * Numeric fields default to 0 and strings to null until set.
	 */
	public int h5Version;//版本号
	public String md5Code;//验证码md5Code
	public String version;//版本名称
	public double size;//文件大小
	public String downloadUrl;//下载地址
}
