/*
 * Unbinding response whose only own field is the boolean result flag.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspPhoneUnBindingBean extends ResponseBean{
	public boolean result;
}
