/*
 * Declares no members; it only adds a distinct ResponseBean subtype.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspVideoDurationBean extends ResponseBean{
	
}
