/*
 * Handles five shop request codes. Each one posts the request's JSON head and body to a single
 * entrance endpoint and maps the JSON reply into a typed response bean. canExecute lists the
 * accepted codes, and execute sends each to a private handler; both read the inherited code field.
 * Each handler writes the serialized reqHeadBean and the cast requsetBean into the inherited head
 * and body fields. It then fetches bytes through WebClient, converts them with
 * toStringAndReplaceChars, and parses them into totalJsonObj, and into bodyJsonObj or a JSON array
 * on RESPONSE_CODE 200. Exceptions are logged, and the partly filled bean is still returned.
 * Seckill countdowns add the request's round-trip time to the server's currentTime.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.bean.EbProductImageInfoBean;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.EbSecKillInfoBean;
import com.renvitro.bean.EbSkuInfoBean;
import com.renvitro.bean.EbVipProductInfoBean;
import com.renvitro.bean.enums.EbProductTypeEnum;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqEbGetVipProductListBean;
import com.renvitro.service.server.bean.ReqEbProductAndSkuListBean;
import com.renvitro.service.server.bean.ReqEbProductBean;
import com.renvitro.service.server.bean.ReqEbProductListBean;
import com.renvitro.service.server.bean.ReqEbSecKillBean;
import com.renvitro.service.server.bean.ReqEbVipPayBean;
import com.renvitro.service.server.bean.RspEbGetVipProductListBean;
import com.renvitro.service.server.bean.RspEbProdcutListBean;
import com.renvitro.service.server.bean.RspEbProductAndSkuListBean;
import com.renvitro.service.server.bean.RspEbProductBean;
import com.renvitro.service.server.bean.RspEbSecKillBean;
import com.renvitro.service.server.bean.RspEbVipPayBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EbProductCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		// The codes accepted here must match the branches in execute. A code added only here
		// passes this gate but gets null from execute, and a code added only there is never
		// dispatched.
		if (  code == 4006
		|| code == 4008
		|| code == 4007
		|| code == 4042
		|| code == 4041
		 ) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public AbstractRspBean execute() {
		// Each handler casts requsetBean to its own request class inside its try block. If the
		// request bean set for a code has the wrong class, the cast fails and an empty response
		// bean comes back instead of an exception.
		if (code == 4006) {
			return getEbProductListByEbActivityId();
		} else if (code == 4008) {
			return getEbSecKillByEbActivityId();
		} else if (code == 4007) {
			return getEbProductAndSkuListByProductCode();
		}  else if (code == 4042) {
			return vipPay();
		}  else if (code == 4041) {
			return getVipProductList();
		} else {
			// Reached only for codes that canExecute rejects.
			return null;
		}
	}
	
	/**
	 * 会员支付接口
	 */
	private AbstractRspBean vipPay() {
		RspEbVipPayBean rspEbVipPayBean = new RspEbVipPayBean();
		try {
			// Overwrites the inherited head and body fields with this request's JSON before
			// posting.
			head = this.reqHeadBean.getJsonObject().toString();
			body = ((ReqEbVipPayBean) this.requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.api.example/newentrance/entrance",
					body, head);
			// The converted text must be one complete JSON object, or the JSONObject constructor
			// throws into the catch below.
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			// Order fields are read only on 200. On any other code, orderId, price and productName
			// keep their defaults and only the code and its info text are copied.
			if (totalJsonObj.getInt("RESPONSE_CODE") == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				rspEbVipPayBean.orderId = bodyJsonObj.getLong("orderId");
				rspEbVipPayBean.price = bodyJsonObj.getString("price");
				rspEbVipPayBean.productName = bodyJsonObj.getString("productName");
			} 
			// The code is copied after the body is parsed. If a body field is missing, the
			// exception skips this line, and the bean keeps its default RESPONSECODE even though
			// the server sent 200.
			rspEbVipPayBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			rspEbVipPayBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			// Network, parsing and cast failures all end here, so the caller gets the bean as far
			// as it was filled rather than an exception.
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		return rspEbVipPayBean;
	}
	
	/**
	 * 获取会员商品列表
	 */
	private AbstractRspBean getVipProductList() {
		RspEbGetVipProductListBean rspEbGetVipProductListBean = new RspEbGetVipProductListBean();
		try {
			head = this.reqHeadBean.getJsonObject().toString();
			body = ((ReqEbGetVipProductListBean) this.requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.api.example/newentrance/entrance",
					body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			// Here the code is stored before the body is parsed, unlike in vipPay. A failed body
			// parse therefore leaves RESPONSECODE at 200 while list stays unset.
			rspEbGetVipProductListBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if (rspEbGetVipProductListBean.RESPONSECODE == 200) {
				// RESPONSE_BODY is a JSON array in this reply, not an object. An empty array
				// yields an empty list, not null.
				JSONArray array = totalJsonObj.getJSONArray("RESPONSE_BODY");
				int size = array.length();
				JSONObject jo = null;
				EbVipProductInfoBean ebVipProductInfoBean = null;
				List<EbVipProductInfoBean> list = new ArrayList<EbVipProductInfoBean>();
				for (int i = 0; i < size; i++) {
					jo = array.getJSONObject(i);
					ebVipProductInfoBean = new EbVipProductInfoBean();
					ebVipProductInfoBean.price = jo.getString("price");
					ebVipProductInfoBean.productCode = jo.getInt("productCode");
					ebVipProductInfoBean.productName = jo.getString("productName");
					ebVipProductInfoBean.productType = jo.getInt("productType");
					list.add(ebVipProductInfoBean);
				}
				rspEbGetVipProductListBean.list = list;
			} 
			rspEbGetVipProductListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		return rspEbGetVipProductListBean;
	}
	
	/**
	 * Fetches one product's detail with its activity data and SKU list. Besides the product bean,
	 * the response carries activityId, activityName and shareUrl.
	 */
	private AbstractRspBean getEbProductAndSkuListByProductCode() {
		RspEbProductAndSkuListBean rspEbProductAndSkuListBean = new RspEbProductAndSkuListBean();
		try {
			// Captured before the request so the round-trip time can later be added to the
			// server's currentTime.
			Date beforeReqTime = new Date();
			head = this.reqHeadBean.getJsonObject().toString();
			body = ((ReqEbProductAndSkuListBean) this.requsetBean)
					.getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.api.example/newentrance/entrance",
					body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			Log.i(Constants.CMD_TAG, "getEbProductAndSkuListByProductCode="
					+ rspString);
			totalJsonObj = new JSONObject(rspString);
			rspEbProductAndSkuListBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			if (rspEbProductAndSkuListBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				rspEbProductAndSkuListBean.activityId = bodyJsonObj
						.getInt("activityId");
				rspEbProductAndSkuListBean.activityName = bodyJsonObj
						.getString("activityName");
				rspEbProductAndSkuListBean.shareUrl = bodyJsonObj
						.getString("shareUrl");
				
				// sku列表
				ArrayList<EbSkuInfoBean> ebSkuInfoBeanList = new ArrayList<EbSkuInfoBean>();
				// Stays 0 when currentTime is absent or null. The seckill bean then gets no
				// current time.
				Long currentTime = 0l;
				if (!bodyJsonObj.isNull("currentTime")) {
					currentTime = bodyJsonObj.getLong("currentTime");
				}
				EbSkuInfoBean ebSkuInfoBean = null;
				
				EbProductInfoBean ebProductInfoBean = new EbProductInfoBean();
				ebProductInfoBean.setProductCode(bodyJsonObj
						.getInt("productCode"));
				ebProductInfoBean.setProductName(bodyJsonObj
						.getString("productName"));
				ebProductInfoBean.setDescription(bodyJsonObj
						.getString("description"));
				ebProductInfoBean.setPrice(bodyJsonObj
						.getString("price"));
				// Prices stay as the strings the server sends; nothing here parses them as
				// numbers.
				ebProductInfoBean.setSvprice(bodyJsonObj.getString("svprice"));
			    ebProductInfoBean.setVprice(bodyJsonObj.getString("vprice"));
				ebProductInfoBean.setProductType(bodyJsonObj
						.getInt("productType"));
				// creditPercentage, shipping and productStorage are optional and stay unset when
				// null or absent. The other product fields are required, and a missing one throws
				// and aborts the whole parse.
				if (!bodyJsonObj.isNull("creditPercentage")) {
					ebProductInfoBean.setCreditPercentage(bodyJsonObj
							.getInt("creditPercentage"));
				}
				if (!bodyJsonObj.isNull("shipping")) {
					ebProductInfoBean.setShipping(bodyJsonObj
							.getString("shipping"));
				}

				// A seckill bean is built only when the type equals the SECKILL value and
				// ebSecKill is present. A seckill product without ebSecKill gets no seckill bean.
				if (EbProductTypeEnum.SECKILL.getValue().equals(
						ebProductInfoBean.getProductType())
						&& !bodyJsonObj.isNull("ebSecKill")) {
					JSONObject jObj = bodyJsonObj.getJSONObject("ebSecKill");

					EbSecKillInfoBean ebSecKillInfoBean = new EbSecKillInfoBean();
					ebSecKillInfoBean.setEndTime(jObj.getString("endTime"));
					ebSecKillInfoBean.setImageSrc(jObj.getString("imageSrc"));
					ebSecKillInfoBean.setPrice(jObj.getString("price"));
					ebSecKillInfoBean.setProductCode(jObj
							.getInt("productCode"));
					ebSecKillInfoBean.setProductName(jObj
							.getString("productName"));
					ebSecKillInfoBean.setProductNum(jObj
							.getInt("productNum"));
					ebSecKillInfoBean.setSeckillId(jObj.getInt("seckillId"));
					ebSecKillInfoBean.setSecKillPrice(jObj
							.getString("secKillPrice"));
					ebSecKillInfoBean.setStartTime(jObj
							.getString("startTime"));
					ebSecKillInfoBean.setStatus(jObj.getInt("status"));
					// Shifts the server clock by the elapsed request time. For example, a server
					// currentTime of 1,000,000 ms and a 350 ms round trip give 1,000,350 ms.
					if (currentTime > 0) {
						Date alterReqTime = new Date();
						currentTime += (alterReqTime.getTime() - beforeReqTime
								.getTime());
						ebSecKillInfoBean.setCurrentTime(currentTime);
					}
					// Called only after the start time, end time and the optional current time
					// have been set.
					ebSecKillInfoBean.initDate();
					ebProductInfoBean.setEbSecKill(ebSecKillInfoBean);
				}
				ebProductInfoBean.setStatus(bodyJsonObj.getString("status"));
				// imgs is required. Here each entry supplies only imageSrc and sortNum, and
				// entries are kept in the order the server sent them.
				JSONArray jArr = bodyJsonObj.getJSONArray("imgs");
				List<EbProductImageInfoBean> imgList = new ArrayList<EbProductImageInfoBean>();
				int imgArrSize = jArr.length();
				JSONObject jImg = null;
				EbProductImageInfoBean img = null;
				for (int j = 0; j < imgArrSize; j++) {
					jImg = jArr.getJSONObject(j);
					img = new EbProductImageInfoBean();
					img.setImageSrc(jImg.getString("imageSrc"));
					img.setSortNum(jImg.getInt("sortNum"));
					imgList.add(img);
				}
				ebProductInfoBean.setImgs(imgList);
				if (!bodyJsonObj.isNull("productStorage")) {
					ebProductInfoBean.setProductStorage(bodyJsonObj
							.getInt("productStorage"));
				}

				rspEbProductAndSkuListBean.ebProductInfoBean = ebProductInfoBean;
				// SKUs are parsed only for non-seckill products. For seckill products,
				// ebSkuInfoBeanList is still assigned below, but it is empty.
				if (!EbProductTypeEnum.SECKILL.getValue().equals(
						ebProductInfoBean.getProductType())) {
					JSONArray array = bodyJsonObj.getJSONArray("skus");
					int size = array.length();
					JSONObject jo = null;
					for (int i = 0; i < size; i++) {
						jo = array.getJSONObject(i);
						ebSkuInfoBean = new EbSkuInfoBean();
						ebSkuInfoBean.setCOLOR(jo.getString("COLOR"));
						ebSkuInfoBean.setSIZE(jo.getString("SIZE"));
						ebSkuInfoBean.setSkuCode(jo.getInt("skuCode"));
						ebSkuInfoBean.setStatus(jo.getInt("status"));
						ebSkuInfoBean.setStorageNum(jo.getInt("storageNum"));
						ebSkuInfoBeanList.add(ebSkuInfoBean);
					}
				}

				rspEbProductAndSkuListBean.ebSkuInfoBeanList = ebSkuInfoBeanList;
			}
			rspEbProductAndSkuListBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		return rspEbProductAndSkuListBean;
	}

	private AbstractRspBean getEbProductByProductCode() {
		RspEbProductBean rspEbProductBean = new RspEbProductBean();
		try {
			Date beforeReqTime = new Date();
			head = this.reqHeadBean.getJsonObject().toString();
			body = ((ReqEbProductBean) this.requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.api.example/newentrance/entrance",
					body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			Log.i(Constants.CMD_TAG, "getEbProductByProductCode=" + rspString);
			totalJsonObj = new JSONObject(rspString);
			rspEbProductBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if (rspEbProductBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				EbProductInfoBean ebProductInfoBean = new EbProductInfoBean();
				ebProductInfoBean.setProductCode(bodyJsonObj
						.getInt("productCode"));
				ebProductInfoBean.setProductName(bodyJsonObj
						.getString("productName"));
				ebProductInfoBean.setDescription(bodyJsonObj
						.getString("description"));
				ebProductInfoBean.setPrice(bodyJsonObj.getString("price"));
				ebProductInfoBean.setSvprice(bodyJsonObj.getString("svprice"));
			    ebProductInfoBean.setVprice(bodyJsonObj.getString("vprice"));
				ebProductInfoBean.setProductType(bodyJsonObj
						.getInt("productType"));
				Long currentTime = bodyJsonObj.getLong("currentTime");
				if (!bodyJsonObj.isNull("shipping")) {
					ebProductInfoBean.setShipping(bodyJsonObj
							.getString("shipping"));
				}

				if (EbProductTypeEnum.SECKILL.getValue().equals(
						ebProductInfoBean.getProductType())) {
					JSONObject jObj = bodyJsonObj.getJSONObject("ebSecKill");
					EbSecKillInfoBean ebSecKillInfoBean = new EbSecKillInfoBean();
					ebSecKillInfoBean.setEndTime(jObj.getString("endTime"));
					ebSecKillInfoBean.setImageSrc(jObj.getString("imageSrc"));
					ebSecKillInfoBean.setPrice(jObj.getString("price"));
					ebSecKillInfoBean.setProductCode(jObj
							.getInt("productCode"));
					ebSecKillInfoBean.setProductName(jObj
							.getString("productName"));
					ebSecKillInfoBean.setProductNum(jObj
							.getInt("productNum"));
					ebSecKillInfoBean.setSeckillId(jObj.getInt("seckillId"));
					ebSecKillInfoBean.setSecKillPrice(jObj
							.getString("secKillPrice"));
					ebSecKillInfoBean.setStartTime(jObj
							.getString("startTime"));
					ebSecKillInfoBean.setStatus(jObj.getInt("status"));
					Date alterReqTime = new Date();
					currentTime += (alterReqTime.getTime() - beforeReqTime
							.getTime());
					ebSecKillInfoBean.setCurrentTime(currentTime);
					ebSecKillInfoBean.initDate();
					ebProductInfoBean.setEbSecKill(ebSecKillInfoBean);
				}
				ebProductInfoBean.setStatus(bodyJsonObj.getString("status"));
				JSONArray jArr = bodyJsonObj.getJSONArray("imgs");
				List<EbProductImageInfoBean> imgList = new ArrayList<EbProductImageInfoBean>();
				int imgArrSize = jArr.length();
				JSONObject jImg = null;
				EbProductImageInfoBean img = null;
				for (int j = 0; j < imgArrSize; j++) {
					jImg = jArr.getJSONObject(j);
					img = new EbProductImageInfoBean();
					img.setImageSrc(jImg.getString("imageSrc"));
					img.setSortNum(jImg.getInt("sortNum"));
					imgList.add(img);
				}
				ebProductInfoBean.setImgs(imgList);
				JSONArray array = bodyJsonObj.getJSONArray("skus");
				int size = array.length();
				JSONObject jo = null;
				EbSkuInfoBean ebSkuInfoBean = null;
				ArrayList<EbSkuInfoBean> ebSkuInfoBeanList = new ArrayList<EbSkuInfoBean>();
				for (int i = 0; i < size; i++) {
					jo = array.getJSONObject(i);
					ebSkuInfoBean = new EbSkuInfoBean();
					ebSkuInfoBean.setCOLOR(jo.getString("COLOR"));
					ebSkuInfoBean.setSIZE(jo.getString("SIZE"));
					ebSkuInfoBean.setSkuCode(jo.getInt("skuCode"));
					ebSkuInfoBean.setStatus(jo.getInt("status"));
					ebSkuInfoBean.setStorageNum(jo.getInt("storageNum"));
					ebSkuInfoBeanList.add(ebSkuInfoBean);
				}

				ebProductInfoBean.setProductStorage(bodyJsonObj
						.getInt("productStorage"));
				rspEbProductBean.ebProductInfoBean = ebProductInfoBean;

			}
			rspEbProductBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		return rspEbProductBean;
	}

	/**
	 * Builds the product list for an activity, turning each entry of RESPONSE_BODY.products into a
	 * product bean in server order.
	 */
	private AbstractRspBean getEbProductListByEbActivityId() {
		RspEbProdcutListBean ebProductListBean = new RspEbProdcutListBean();
		try {
			Date beforeReqTime = new Date();
			head = this.reqHeadBean.getJsonObject().toString();
			body = ((ReqEbProductListBean) this.requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.api.example/newentrance/entrance",
					body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			Log.i(Constants.CMD_TAG, "getEbProductListByEbActivityId="
					+ rspString);
			totalJsonObj = new JSONObject(rspString);
			// Here RESPONSECODE is assigned only after the list is parsed, so a parse failure
			// leaves it at its default.
			if (totalJsonObj.getInt("RESPONSE_CODE") == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				JSONArray array = bodyJsonObj.getJSONArray("products");
				int size = array.length();
				JSONObject jo = null;
				EbProductInfoBean ebProductInfoBean = null;
				ArrayList<EbProductInfoBean> ebProductList = new ArrayList<EbProductInfoBean>();
				// Read once for the whole list. When it is absent or null it stays 0, and no
				// seckill item gets a current time.
				Long currentTime = 0l;
				if (!bodyJsonObj.isNull("currentTime")) {
					currentTime = bodyJsonObj.getLong("currentTime");
				}
				// Every entry needs status, imgs and productStorage, and seckill entries also need
				// ebSecKill. A missing one throws before ebProductList is assigned, so the
				// response then has no list at all.
				for (int i = 0; i < size; i++) {
					jo = array.getJSONObject(i);
					ebProductInfoBean = new EbProductInfoBean();
					ebProductInfoBean.setProductCode(jo.getInt("productCode"));
					ebProductInfoBean
							.setProductName(jo.getString("productName"));
					ebProductInfoBean
							.setDescription(jo.getString("description"));
					ebProductInfoBean.setPrice(jo.getString("price"));
					ebProductInfoBean.setSvprice(jo.getString("svprice"));
				    ebProductInfoBean.setVprice(jo.getString("vprice"));
					ebProductInfoBean
							.setProductType(jo.getInt("productType"));
					if (!jo.isNull("shipping")) {
						ebProductInfoBean.setShipping(jo
								.getString("shipping"));
					}
					if (!jo.isNull("creditPercentage")) {
						ebProductInfoBean.setCreditPercentage(jo
								.getInt("creditPercentage"));
					}

					if (EbProductTypeEnum.SECKILL.getValue().equals(
							ebProductInfoBean.getProductType())) {
						JSONObject jObj = jo.getJSONObject("ebSecKill");
						EbSecKillInfoBean ebSecKillInfoBean = new EbSecKillInfoBean();
						ebSecKillInfoBean.setEndTime(jObj.getString("endTime"));
						ebSecKillInfoBean
								.setImageSrc(jObj.getString("imageSrc"));
						ebSecKillInfoBean.setPrice(jObj.getString("price"));
						ebSecKillInfoBean.setProductCode(jObj
								.getInt("productCode"));
						ebSecKillInfoBean.setProductName(jObj
								.getString("productName"));
						ebSecKillInfoBean.setProductNum(jObj
								.getInt("productNum"));
						ebSecKillInfoBean
								.setSeckillId(jObj.getInt("seckillId"));
						ebSecKillInfoBean.setSecKillPrice(jObj
								.getString("secKillPrice"));
						ebSecKillInfoBean.setStartTime(jObj
								.getString("startTime"));
						ebSecKillInfoBean.setStatus(jObj.getInt("status"));
						if (currentTime > 0) {
							Date alterReqTime = new Date();
							// Adds the elapsed request time to the running currentTime. For
							// example, 1,000,000 ms plus a 200 ms round trip gives 1,000,200 ms.
							currentTime += alterReqTime.getTime()
									- beforeReqTime.getTime();
							ebSecKillInfoBean.setCurrentTime(currentTime);
						}
						ebSecKillInfoBean.initDate();
						ebProductInfoBean.setEbSecKill(ebSecKillInfoBean);
					}
					ebProductInfoBean.setStatus(jo.getString("status"));
					JSONArray jArr = jo.getJSONArray("imgs");
					List<EbProductImageInfoBean> imgList = new ArrayList<EbProductImageInfoBean>();
					int imgArrSize = jArr.length();
					JSONObject jImg = null;
					EbProductImageInfoBean img = null;
					for (int j = 0; j < imgArrSize; j++) {
						jImg = jArr.getJSONObject(j);
						img = new EbProductImageInfoBean();
						img.setImageSrc(jImg.getString("imageSrc"));
						img.setSortNum(jImg.getInt("sortNum"));
						// Unlike in the detail handler, list images also require a type field.
						img.setType(jImg.getString("type"));
						imgList.add(img);
					}
					ebProductInfoBean.setImgs(imgList);
					// The first image in server order becomes the product's cover imageSrc; with
					// no images it stays unset.
					if (imgList.size() > 0) {
						ebProductInfoBean.setImageSrc(imgList.get(0)
								.getImageSrc());
					}
					ebProductInfoBean.setProductStorage(jo
							.getInt("productStorage"));
					ebProductList.add(ebProductInfoBean);
				}
				ebProductListBean.ebProductList = ebProductList;
			}
			ebProductListBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");

			ebProductListBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		return ebProductListBean;
	}

	/**
	 * Fetches the seckill of an activity, where the reply body is either an empty object or one
	 * flat seckill record.
	 */
	private AbstractRspBean getEbSecKillByEbActivityId() {
		RspEbSecKillBean rspEbSecKillBean = new RspEbSecKillBean();
		try {
			Date beforeReqTime = new Date();
			head = this.reqHeadBean.getJsonObject().toString();
			body = ((ReqEbSecKillBean) this.requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.api.example/newentrance/entrance",
					body, head);
			String rspString = toStringAndReplaceChars(rspByte);
			Log.i(Constants.CMD_TAG, "getEbSecKillByEbActivityId=" + rspString);
			totalJsonObj = new JSONObject(rspString);
			rspEbSecKillBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			if (rspEbSecKillBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// An empty RESPONSE_BODY object serializes as {}. The response then carries code
				// 200 with a null ebSecKillInfoBean.
				if(bodyJsonObj.toString().trim().endsWith("{}")){
					rspEbSecKillBean.ebSecKillInfoBean = null;
				}else{
					EbSecKillInfoBean ebSecKillInfoBean = new EbSecKillInfoBean();
					ebSecKillInfoBean
							.setEndTime(bodyJsonObj.getString("endTime"));
					ebSecKillInfoBean.setImageSrc(bodyJsonObj
							.getString("imageSrc"));
					ebSecKillInfoBean.setPrice(bodyJsonObj.getString("price"));
					ebSecKillInfoBean.setProductCode(bodyJsonObj
							.getInt("productCode"));
					ebSecKillInfoBean.setProductName(bodyJsonObj
							.getString("productName"));
					ebSecKillInfoBean.setProductNum(bodyJsonObj
							.getInt("productNum"));
					ebSecKillInfoBean.setSeckillId(bodyJsonObj
							.getInt("seckillId"));
					ebSecKillInfoBean.setSecKillPrice(bodyJsonObj
							.getString("secKillPrice"));
					ebSecKillInfoBean.setStartTime(bodyJsonObj
							.getString("startTime"));
					ebSecKillInfoBean.setStatus(bodyJsonObj.getInt("status"));
					// currentTime is optional here. When present, it is shifted by the time
					// elapsed since beforeReqTime, the same way the other handlers shift it.
					if (!bodyJsonObj.isNull("currentTime")) {
						Long currentTime = bodyJsonObj.getLong("currentTime");
						Date alterReqTime = new Date();
						currentTime += alterReqTime.getTime()
								- beforeReqTime.getTime();
						ebSecKillInfoBean.setCurrentTime(currentTime);
					}
					ebSecKillInfoBean.initDate();
					rspEbSecKillBean.ebSecKillInfoBean = ebSecKillInfoBean;
				}
			}

			rspEbSecKillBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		return rspEbSecKillBean;
	}

}
