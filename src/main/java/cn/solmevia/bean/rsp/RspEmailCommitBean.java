/*
 * Response with a result flag and an integer validate expiry code.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspEmailCommitBean extends ResponseBean{
	public boolean result;
	public int validate; //0,未失效,1失效
}
