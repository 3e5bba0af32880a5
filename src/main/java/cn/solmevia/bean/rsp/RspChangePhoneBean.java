package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 更换手机号，舍弃原来的，确认需要更改的--信息
 */
public class RspChangePhoneBean extends ResponseBean {
	/**
	 * 操作结果:true:表示成功,false:表示失败
	 */
	public boolean result;
}
