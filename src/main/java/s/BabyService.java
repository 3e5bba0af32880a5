/*
 * Each method builds the request body for one baby operation and passes it to RequestSender.send,
 * together with its CODE_ value and reply class; the result arrives through the ApiCallback2.
 */
package s;

import api.RequestSender;
import cn.solmevia.bean.req.ReqBabyDeleteBean;
import cn.solmevia.bean.req.ReqBabyQueryBean;
import cn.solmevia.bean.req.ReqBabySaveBean;
import cn.solmevia.bean.req.ReqBabyUpdateBean;
import cn.solmevia.bean.rsp.RspBabyDeleteBean;
import cn.solmevia.bean.rsp.RspBabyQueryBean;
import cn.solmevia.bean.rsp.RspBabySaveBean;
import cn.solmevia.bean.rsp.RspBabyUpdateBean;
import w.ApiCallback2;

/** 我的宝宝: the babies of the logged-in user (sex 1 boy, 0 girl; birthday yyyy-MM-dd). */
public final class BabyService {

	/** {} -> {result, babys}. */
	public static final int CODE_QUERY = 5130;
	/** {name, birthday, sex} -> {result}. */
	public static final int CODE_SAVE = 5131;
	/** {babyId, name, birthday, sex} -> {result}. */
	public static final int CODE_UPDATE = 5132;
	/** {babyId} -> {result}. */
	public static final int CODE_DELETE = 5133;

	private BabyService() {
	}

	public static void queryBabies(int requestType, String token, ApiCallback2<RspBabyQueryBean> cb) {
		// The query body is empty, and the reply lists the user's babies.
		RequestSender.send(CODE_QUERY, new ReqBabyQueryBean(), RspBabyQueryBean.class, cb);
	}

	public static void saveBaby(int requestType, String token, String name, String birthday, int sex,
			ApiCallback2<RspBabySaveBean> cb) {
		ReqBabySaveBean body = new ReqBabySaveBean();
		body.name = name;
		body.birthday = birthday;
		body.sex = sex;
		RequestSender.send(CODE_SAVE, body, RspBabySaveBean.class, cb);
	}

	public static void updateBaby(int requestType, String token, int babyId, String name, String birthday, int sex,
			ApiCallback2<RspBabyUpdateBean> cb) {
		// An update sends name, birthday and sex in full beside babyId, so a caller that changes
		// one field must pass the others unchanged.
		ReqBabyUpdateBean body = new ReqBabyUpdateBean();
		body.babyId = babyId;
		body.name = name;
		body.birthday = birthday;
		body.sex = sex;
		RequestSender.send(CODE_UPDATE, body, RspBabyUpdateBean.class, cb);
	}

	public static void deleteBaby(int requestType, String token, int babyId, ApiCallback2<RspBabyDeleteBean> cb) {
		// Delete sends only babyId, the same id that an update names.
		ReqBabyDeleteBean body = new ReqBabyDeleteBean();
		body.babyId = babyId;
		RequestSender.send(CODE_DELETE, body, RspBabyDeleteBean.class, cb);
	}
}
