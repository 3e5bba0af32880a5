/*
 * Builds favourite requests and sends each one through RequestSender.send with one of the CODE_
 * values and its reply class. Add and remove each have two overloads that build the same body and
 * differ only in the callback type. Remove and the two list calls share the cancel and list
 * helpers. The two lists share CODE_LIST; they are told apart by the type in the body and parsed
 * into different reply classes.
 */
package s;

import api.RequestSender;
import cn.solmevia.bean.req.ReqAddCollectionBean;
import cn.solmevia.bean.req.ReqBatchDeleteCollectionBean;
import cn.solmevia.bean.req.ReqCancelCollectionBean;
import cn.solmevia.bean.req.ReqCollectionListBean;
import cn.solmevia.bean.req.ReqDeleteAllCollectionBean;
import cn.solmevia.bean.rsp.RspAlbumCollectionListBean;
import cn.solmevia.bean.rsp.RspProductCollectionListBean;
import w.ApiCallback;
import w.ApiCallback2;
import w.CollectionBean;

/** The user's favourites: products (TYPE_PRODUCT) and albums (TYPE_ALBUM). */
public final class CollectionApi {

	public static final int CODE_ADD = 5240;
	public static final int CODE_REMOVE = 5241;
	public static final int CODE_LIST = 5242;
	public static final int CODE_BATCH_DELETE = 5243;
	public static final int CODE_DELETE_ALL = 5244;

	/**
	 * These are the values of the type field in every body: the id sent with TYPE_PRODUCT is a
	 * product code, and with TYPE_ALBUM it is an album id.
	 */
	public static final int TYPE_PRODUCT = 1;
	public static final int TYPE_ALBUM = 2;

	private CollectionApi() {
	}

	/** Adds the product code or album id to the favourites of that type. */
	public static void add(int pageType, Object tag, int type, int id, ApiCallback2<CollectionBean> cb) {
		ReqAddCollectionBean body = new ReqAddCollectionBean();
		body.type = type;
		body.id = id;
		RequestSender.send(CODE_ADD, body, CollectionBean.class, cb);
	}

	/**
	 * This uses the same body and code as the ApiCallback2 overload above; only the kind of
	 * callback differs.
	 */
	public static void add(int pageType, Object tag, int type, int id, ApiCallback<CollectionBean> cb) {
		ReqAddCollectionBean body = new ReqAddCollectionBean();
		body.type = type;
		body.id = id;
		RequestSender.send(CODE_ADD, body, CollectionBean.class, cb);
	}

	/** Removes the product code or album id from the favourites of that type. */
	public static void remove(int pageType, Object tag, int type, int id, ApiCallback2<CollectionBean> cb) {
		RequestSender.send(CODE_REMOVE, cancel(type, id), CollectionBean.class, cb);
	}

	public static void remove(int pageType, Object tag, int type, int id, ApiCallback<CollectionBean> cb) {
		RequestSender.send(CODE_REMOVE, cancel(type, id), CollectionBean.class, cb);
	}

	/** One page (from 0) of favourite products, newest first. */
	public static void getProductList(int page, int pageSize, ApiCallback2<RspProductCollectionListBean> cb) {
		// page and pageSize are passed unchecked: for example, page 2 with pageSize 20 asks for
		// the third page of twenty.
		RequestSender.send(CODE_LIST, list(TYPE_PRODUCT, page, pageSize), RspProductCollectionListBean.class, cb);
	}

	/** One page (from 0) of favourite albums, newest first. */
	public static void getAlbumList(int page, int pageSize, ApiCallback2<RspAlbumCollectionListBean> cb) {
		RequestSender.send(CODE_LIST, list(TYPE_ALBUM, page, pageSize), RspAlbumCollectionListBean.class, cb);
	}

	/** Deletes favourites by their own ids (comma separated). */
	public static void batchDelete(int type, String ids, ApiCallback2<CollectionBean> cb) {
		ReqBatchDeleteCollectionBean body = new ReqBatchDeleteCollectionBean();
		body.type = type;
		// ids is sent as one string exactly as given, so the caller joins the ids with commas;
		// these are the favourites' own ids, not product codes or album ids.
		body.ids = ids;
		RequestSender.send(CODE_BATCH_DELETE, body, CollectionBean.class, cb);
	}

	public static void deleteAll(int type, ApiCallback2<CollectionBean> cb) {
		ReqDeleteAllCollectionBean body = new ReqDeleteAllCollectionBean();
		// Only the type is sent, so every favourite of that type is deleted.
		body.type = type;
		RequestSender.send(CODE_DELETE_ALL, body, CollectionBean.class, cb);
	}

	private static ReqCancelCollectionBean cancel(int type, int id) {
		ReqCancelCollectionBean body = new ReqCancelCollectionBean();
		body.type = type;
		body.id = id;
		return body;
	}

	private static ReqCollectionListBean list(int type, int page, int pageSize) {
		ReqCollectionListBean body = new ReqCollectionListBean();
		body.type = type;
		body.page = page;
		body.pageSize = pageSize;
		return body;
	}
}
