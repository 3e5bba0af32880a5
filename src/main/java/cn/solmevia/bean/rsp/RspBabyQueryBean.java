/*
 * Query response with a result flag and a pre-created, initially empty list of BabyQueryVO
 * entries.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.BabyQueryVO;

import java.util.ArrayList;

import base.ResponseBean;

public class RspBabyQueryBean extends ResponseBean{
	public boolean result;
	public ArrayList<BabyQueryVO> babys=new ArrayList<BabyQueryVO>();
}
