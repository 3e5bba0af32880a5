package s;

import api.RequestSender;
import base.RequestBean;
import cn.solmevia.bean.req.ReqCreditSourceListBean;
import cn.solmevia.bean.rsp.RspCreditPolicyListGetBean;
import cn.solmevia.bean.rsp.RspCreditSourceListBean;
import w.ApiCallback;
import w.ApiCallback2;

/** 积分: the user's credit balance and the history of its changes. */
public final class CreditApi {

	/** The user's credits (old CreditsCmd getCreditsByUid) -> {credits}. */
	public static final int CODE_CREDITS = 4038;
	/** {page (from 0), pageSize} -> {totalCredits, vo}: newest change first. */
	public static final int CODE_SOURCE_LIST = 5140;

	private CreditApi() {
	}

	public static void getCreditSourceList(int requestCode, String tag, int page, int pageSize,
			ApiCallback2<RspCreditSourceListBean> cb) {
		ReqCreditSourceListBean body = new ReqCreditSourceListBean();
		body.page = page;
		body.pageSize = pageSize;
		RequestSender.send(CODE_SOURCE_LIST, body, RspCreditSourceListBean.class, cb);
	}

	/** The user's current credits (read from credits). */
	public static void getCredits(int pageType, String tag, ApiCallback<RspCreditPolicyListGetBean> cb) {
		RequestSender.send(CODE_CREDITS, new RequestBean(), RspCreditPolicyListGetBean.class, cb);
	}
}
