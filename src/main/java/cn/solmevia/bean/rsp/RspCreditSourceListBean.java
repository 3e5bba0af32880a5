/*
 * Response with a total credits count and a pre-created, initially empty list of CreditsRecordVO
 * entries named vo.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.CreditsRecordVO;

import java.util.ArrayList;
import java.util.List;

import base.ResponseBean;

public class RspCreditSourceListBean extends ResponseBean {
	public int totalCredits;
	public List<CreditsRecordVO> vo = new ArrayList<CreditsRecordVO>();
}
