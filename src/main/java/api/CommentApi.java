/*
 * Sends comment requests through RequestSender, each pairing a command code with a request body
 * and a response class. Saving and the three list requests fill request beans directly. Image
 * upload instead uses a private RequestBean subclass, which holds the order id and the beans and
 * builds its JSON from the files on disk only when getJsonString is called.
 */
package api;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import base.RequestBean;
import cn.norlatia.bean.v5.CommentCommitVO;
import cn.solmevia.bean.CommentBean;
import cn.solmevia.bean.req.ReqCommentCommitBean;
import cn.solmevia.bean.req.ReqHaveCommentListBean;
import cn.solmevia.bean.req.ReqProductCommentListBeanNew;
import cn.solmevia.bean.req.ReqWaitCommentListBean;
import cn.solmevia.bean.rsp.RspFileUploadBean;
import cn.solmevia.bean.rsp.RspHaveCommentListBean;
import cn.solmevia.bean.rsp.RspProductCommentListBean;
import cn.solmevia.bean.rsp.RspProductCommentSaveBean;
import cn.solmevia.bean.rsp.RspWaitCommentListBean;
import w.ApiCallback;

/** Comments on ordered products: image upload, saving, the lists. */
public final class CommentApi {

	public static final int CODE_UPLOAD = 5250;
	public static final int CODE_SAVE = 5251;
	public static final int CODE_WAIT_LIST = 5252;
	public static final int CODE_HAVE_LIST = 5253;
	public static final int CODE_PRODUCT_COMMENTS = 5254;

	private CommentApi() {
	}

	/** Uploads the images of each product of the order; the answer names each image's URL. */
	public static void uploadCommentImages(long orderId, List<CommentBean> beans, ApiCallback<RspFileUploadBean> cb) {
		// Only the order id and beans are stored here; no file is opened until the body is
		// serialised.
		RequestSender.send(CODE_UPLOAD, new Upload(orderId, beans), RspFileUploadBean.class, cb);
	}

	public static void saveComments(long orderId, List<CommentCommitVO> comments, ApiCallback<RspProductCommentSaveBean> cb) {
		ReqCommentCommitBean body = new ReqCommentCommitBean();
		body.orderId = orderId;
		body.commentCommitVOs = comments;
		RequestSender.send(CODE_SAVE, body, RspProductCommentSaveBean.class, cb);
	}

	/** One page (from 0) of my orders that wait for a comment. */
	public static void getWaitCommentList(int page, int pageSize, ApiCallback<RspWaitCommentListBean> cb) {
		ReqWaitCommentListBean body = new ReqWaitCommentListBean();
		body.page = page;
		body.pageSize = pageSize;
		RequestSender.send(CODE_WAIT_LIST, body, RspWaitCommentListBean.class, cb);
	}

	/** One page (from 0) of my comments. */
	public static void getHaveCommentList(int page, int pageSize, ApiCallback<RspHaveCommentListBean> cb) {
		ReqHaveCommentListBean body = new ReqHaveCommentListBean();
		body.page = page;
		body.pageSize = pageSize;
		RequestSender.send(CODE_HAVE_LIST, body, RspHaveCommentListBean.class, cb);
	}

	/** One page (from 0) of count comments on a product, newest first. */
	public static void getProductComments(int productCode, int page, int count, ApiCallback<RspProductCommentListBean> cb) {
		ReqProductCommentListBeanNew body = new ReqProductCommentListBeanNew();
		body.productCode = productCode;
		body.page = page;
		body.commentNum = count;
		// commentType is fixed at 1 for every call.
		body.commentType = 1;
		RequestSender.send(CODE_PRODUCT_COMMENTS, body, RspProductCommentListBean.class, cb);
	}

	/** The upload body: the files are read (Base64) when the request is sent, off the main thread. */
	private static final class Upload extends RequestBean {
		/**
		 * transient keeps these fields out of reflective serialisation such as Gson's, so the JSON
		 * comes only from getJsonString.
		 */
		private final transient long orderId;
		private final transient List<CommentBean> beans;

		Upload(long orderId, List<CommentBean> beans) {
			this.orderId = orderId;
			this.beans = beans;
		}

		@Override
		public String getJsonString() {
			JsonArray files = new JsonArray();
			for (CommentBean bean : beans) {
				// sortNum restarts for each product and counts only the images that were read.
				// Example: images a, b (unreadable), c are numbered 1, 2.
				int sortNum = 0;
				for (String path : bean.getImagePaths()) {
					File file = new File(path);
					byte[] data = read(file);
					// A file that cannot be read is left out of the upload without any error
					// reaching the callback.
					if (data == null) {
						continue;
					}
					JsonObject f = new JsonObject();
					f.addProperty("productCode", bean.getProductCode());
					f.addProperty("sortNum", ++sortNum);
					f.addProperty("name", file.getName());
					// NO_WRAP keeps the Base64 text on one line, with no newlines inside the JSON
					// string.
					f.addProperty("data", Base64.encodeToString(data, Base64.NO_WRAP));
					files.add(f);
				}
			}
			// The body has the form {"orderId": id, "files": [ {productCode, sortNum, name, data},
			// ... ]}.
			JsonObject o = new JsonObject();
			o.addProperty("orderId", orderId);
			o.add("files", files);
			return o.toString();
		}

		private static byte[] read(File file) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				// The buffer is sized from the file length at this moment. The loop keeps reading
				// because one read may return fewer bytes than asked.
				byte[] data = new byte[(int) file.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					// If the stream ends early, the unfilled tail stays zero and the whole array
					// is still returned.
					if (r < 0) {
						break;
					}
					n += r;
				}
				return data;
			} catch (IOException e) {
				return null;
			} finally {
				// Closing in finally runs on both the success and the error path; a failure to
				// close is ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// nothing to do
					}
				}
			}
		}
	}
}
