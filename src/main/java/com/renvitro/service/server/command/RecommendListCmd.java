/*
 * Fetches recommendation, album, e-commerce product and activity data from one gateway, either as
 * full lists or as a single count, for seven request codes. execute picks a private fetcher by
 * code. Each fetcher turns the inherited request head and the request bean into JSON strings,
 * posts them, decodes the reply through toStringAndReplaceChars and fills a fresh response bean.
 * The inherited head, body, totalJsonObj and bodyJsonObj fields are overwritten on every fetch, so
 * an instance holds only its last exchange. Exceptions inside a fetch are caught, and the bean is
 * returned with whatever fields were set before the failure.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.bean.ActivityInfoBean;
import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.RecommendListBean;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqActivityListBean;
import com.renvitro.service.server.bean.ReqAlbumListBean;
import com.renvitro.service.server.bean.ReqEbProductListBean;
import com.renvitro.service.server.bean.ReqRecommendListBean;
import com.renvitro.service.server.bean.RspActivityListBean;
import com.renvitro.service.server.bean.RspAlbumListBean;
import com.renvitro.service.server.bean.RspEbProdcutListBean;
import com.renvitro.service.server.bean.RspRecommendListBean;
import com.renvitro.utils.http.WebClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendListCmd extends AbstractCommand {

	@Override
	public boolean canExecute() {
		// Codes 4002 to 4004 return lists and 4012 to 4014 the matching counts, while 4001 returns
		// the recommend list and has no count code. This set must match the chain in execute, or
		// an accepted code would reach its trailing null.
		return code == 4001
				|| code == 4002
				|| code == 4012
				|| code == 4003
				|| code == 4013
				|| code == 4004
				|| code == 4014;
	}

	@Override
	public AbstractRspBean execute() {
		// Each accepted code maps to exactly one fetcher. For example, 4013 fails the first four
		// tests and reaches getCountTopEbProductList. The final null is reached only for a code
		// that canExecute rejects.
		return (code == 4001) ? getRecommendList()
				: (code == 4002) ? getTopAlbumList()
						: (code == 4012) ? getCountTopAlbumList()
								: (code == 4003) ? getTopEbProductList()
										: (code == 4013) ? getCountTopEbProductList()
												: (code == 4004) ? getTopActivityList()
														: (code == 4014) ? getCountTopActivityList()
																: null;

	}

	/**
	 * Reads only the number of top albums: on a 200 reply it copies topAlbumCount into count and
	 * parses no list.
	 */
	private AbstractRspBean getCountTopAlbumList() {
		RspAlbumListBean albumListBean = new RspAlbumListBean();

		try {
			Log.i(Constants.CMD_TAG, "code:"+code);
			this.head = reqHeadBean.getJsonObject().toString();
			// The cast needs an album request bean. Any other type throws ClassCastException, and
			// the catch then returns the bean with nothing filled.
			this.body = ((ReqAlbumListBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/service/gateway", body, this.head);

			String rspString = toStringAndReplaceChars(rspByte);

			Log.i(Constants.CMD_TAG, rspString);
			totalJsonObj = new JSONObject(rspString);
			// The code is stored before the 200 test, so a non-200 reply still reports its code
			// and, from the line after the branch, its message.
			albumListBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");

			if (albumListBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				int topAlbumCount = bodyJsonObj.getInt("topAlbumCount");
				albumListBean.count = topAlbumCount;
			}
			// This is read outside the branch, so a missing RESPONSE_CODE_INFO throws even on
			// success, leaving the code and count set but this field unset.
			albumListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			// The error is logged and dropped, so the caller gets no exception and judges the
			// outcome from RESPONSECODE and whichever fields are filled.
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}

		return albumListBean;

	}
	/**
	 * Same flow as the album count, reading topActivityCount from a 200 body into count.
	 */
	private AbstractRspBean getCountTopActivityList() {
		RspActivityListBean activityListBean = new RspActivityListBean();

		try {
			this.head = reqHeadBean.getJsonObject().toString();
			this.body = ((ReqActivityListBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/service/gateway", body, this.head);

			String rspString = toStringAndReplaceChars(rspByte);
			Log.i(Constants.CMD_TAG, rspString);
			totalJsonObj = new JSONObject(rspString);
			activityListBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");

			if (activityListBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				activityListBean.count =  bodyJsonObj.getInt("topActivityCount");
			}
			activityListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		
		return activityListBean;
		
	}
	/**
	 * Same flow again, reading topEbProductCount from a 200 body into count.
	 */
	private AbstractRspBean getCountTopEbProductList() {
		RspEbProdcutListBean ebProductListBean = new RspEbProdcutListBean();
		
		try {
			this.head = reqHeadBean.getJsonObject().toString();
			this.body = ((ReqActivityListBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/service/gateway", body, this.head);
			
			String rspString = toStringAndReplaceChars(rspByte);
			Log.i(Constants.CMD_TAG, rspString);
			totalJsonObj = new JSONObject(rspString);
			ebProductListBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			
			if (ebProductListBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				ebProductListBean.count =  bodyJsonObj.getInt("topEbProductCount");
			}
			ebProductListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		
		return ebProductListBean;
		
	}
	/**
	 * Fetches the top album list and keeps it in two forms: the array's JSON text and parsed
	 * AlbumInfoBean objects.
	 */
	private AbstractRspBean getTopAlbumList() {
		RspAlbumListBean albumListBean = new RspAlbumListBean();

		try {
			Log.i(Constants.CMD_TAG,"code:"+ code);
			this.head = reqHeadBean.getJsonObject().toString();
			this.body = ((ReqAlbumListBean) requsetBean).getJsonObject().toString();
			Log.i(Constants.CMD_TAG,"code="+code+",body"+body);
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/service/gateway", body, this.head);
			
			String rspString = toStringAndReplaceChars(rspByte);
			
			Log.i(Constants.CMD_TAG, rspString);
			totalJsonObj = new JSONObject(rspString);
			albumListBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			
			if (albumListBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// With Android's org.json, getString on an array value gives its JSON text.
				// Because that text is stored before parsing, a bad element further down leaves
				// albumListJsonString filled and albumLists unset.
				albumListBean.albumListJsonString = replaceChars(bodyJsonObj.getString("albumList"));
				ArrayList<AlbumInfoBean> albumList = new ArrayList<AlbumInfoBean>();
				JSONArray jsonArray = bodyJsonObj.getJSONArray("albumList");
				int size = jsonArray.length();
				// Builds one bean per element in server order, and an empty array gives an empty
				// list rather than null. Every element needs all seven keys, or the catch drops
				// the whole list.
				for (int i = 0; i < size; i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					AlbumInfoBean albumInfo = new AlbumInfoBean();
					albumInfo.totalCount=jObject.getInt("totalCount");
					albumInfo.type=jObject.getInt("type");
					albumInfo.nowCount=jObject.getInt("nowCount");
					albumInfo.name=jObject.getString("name");
					albumInfo.vip=jObject.getBoolean("vip");
					albumInfo.aid=jObject.getInt("aid");
					albumInfo.snapshot=jObject.getString("snapshot");
					albumList.add(albumInfo);
				}
				albumListBean.albumLists = albumList;
			}
			albumListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		
		return albumListBean;
		
	}

	/**
	 * Fetches the top activity list and turns each element into an ActivityInfoBean with begin and
	 * end dates.
	 */
	private AbstractRspBean getTopActivityList() {
		RspActivityListBean activityListBean = new RspActivityListBean();

		try {
			this.head = reqHeadBean.getJsonObject().toString();
			this.body = ((ReqActivityListBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://api.example/service/gateway", body, this.head);
			String rspString = toStringAndReplaceChars(rspByte);
			
			Log.i(Constants.CMD_TAG, rspString);
			totalJsonObj = new JSONObject(rspString);
			// Unlike the other fetchers, this keeps the code in a local and copies it into the
			// bean only after the list is built. Any parse failure, such as a date that doesn't
			// fit yyyy-MM-dd, therefore leaves RESPONSECODE unset even when the server answered
			// 200.
			int responseCode = totalJsonObj.getInt("RESPONSE_CODE");
			
			if (responseCode == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				JSONArray jsonArray = bodyJsonObj.getJSONArray("activityList");
				int size = jsonArray.length();
				// A new formatter is made for each call, so it is never shared, which matters
				// because SimpleDateFormat is not thread-safe. The pattern has no time fields, so
				// each parsed Date falls at midnight in the device's default time zone.
				SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
				ArrayList<ActivityInfoBean> activitydLists = new ArrayList<ActivityInfoBean>();
				for (int i = 0; i < size; i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					ActivityInfoBean activity = new ActivityInfoBean();
					activity.setActivityId(jObject.getInt("activityId"));
					activity.setTitle(jObject.getString("title"));
					activity.setActivityBeginTime(tempDate.parse(jObject.getString("activityBeginTime")));
					activity.setActivityEndTime(tempDate.parse(jObject.getString("activityEndTime")));
					activity.setLocation(jObject.getString("location"));
					activity.setClientImg(jObject.getString("clientImg"));
					activity.setUrl(jObject.getString("url"));
					activitydLists.add(activity);
				}
				// Assigned only after every element has parsed, so on failure activitydLists keeps
				// its value from construction.
				activityListBean.activitydLists = activitydLists;
			}
			activityListBean.RESPONSECODE = responseCode;
			activityListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		
		return activityListBean;
		
	}
	
	/**
	 * Fetches the top e-commerce product list into EbProductInfoBean objects. Unlike the album and
	 * recommend fetchers, it keeps no raw JSON copy.
	 */
	private AbstractRspBean getTopEbProductList() {
		RspEbProdcutListBean ebProductListBean = new RspEbProdcutListBean();
		
		try {
			this.head = reqHeadBean.getJsonObject().toString();
			this.body = ((ReqEbProductListBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://api.example/service/gateway", body, this.head);
			String rspString = toStringAndReplaceChars(rspByte);
			
			Log.i(Constants.CMD_TAG, rspString);
			totalJsonObj = new JSONObject(rspString);
			ebProductListBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			
			if (ebProductListBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// The array key is spelled ebproductList. price, vprice and svprice are kept as
				// strings, while productCode, productType and productStorage must be integers.
				JSONArray array = bodyJsonObj.getJSONArray("ebproductList");
				int size = array.length();
				ArrayList<EbProductInfoBean> ebProductList = new ArrayList<EbProductInfoBean>();
				for (int i = 0; i < size; i++) {
					JSONObject jo = array.getJSONObject(i);
					EbProductInfoBean info = new EbProductInfoBean();
					info.setPrice(jo.getString("price"));
					info.setProductCode(jo.getInt("productCode"));
					info.setProductName(jo.getString("productName"));
					info.setProductType(jo.getInt("productType"));
					info.setVprice(jo.getString("vprice"));
					info.setSvprice(jo.getString("svprice"));
					info.setImageSrc(jo.getString("imageSrc"));
					info.setProductStorage(jo.getInt("productStorage"));
					ebProductList.add(info);
				}
				ebProductListBean.ebProductList = ebProductList;
			}
			ebProductListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Constants.TAG, String.valueOf(e.getMessage()));
		}
		
		return ebProductListBean;
		
	}
	

	/**
	 * 获取推荐列表
	 */
	private AbstractRspBean getRecommendList() {
		// Fetches the recommendation list and keeps both the raw array text and the parsed
		// RecommendListBean entries.
		RspRecommendListBean recommendListBean = new RspRecommendListBean();
		try {
			
			this.head = reqHeadBean.getJsonObject().toString();
			this.body = ((ReqRecommendListBean) requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/service/gateway", body, this.head);

			String rspString = toStringAndReplaceChars(rspByte);
			Log.i(Constants.CMD_TAG, "code:"+code+",rspString:"+rspString);
			totalJsonObj = new JSONObject(rspString);

			recommendListBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if (recommendListBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// As in getTopAlbumList, the text copy is set before parsing, so a bad element
				// leaves recommendListJsonString filled and recommendLists unset.
				recommendListBean.recommendListJsonString = replaceChars(bodyJsonObj.getString("recommendList"));
				List<RecommendListBean> recommendLists = new ArrayList<RecommendListBean>();
				JSONArray jsonArray = bodyJsonObj.getJSONArray("recommendList");
				int size = jsonArray.length();
				// Each entry needs all eleven keys, including activityId, ebActivityId and
				// productId as integers. One missing key in any element abandons the whole list.
				for (int i = 0; i < size; i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					RecommendListBean recommendList = new RecommendListBean();
					recommendList.setSnapshot(jObject.getString("snapshot"));
					recommendList.setSummary(jObject.getString("summary"));
					recommendList.setAlbumName(jObject.getString("albumName"));
					recommendList.setAlbumId(jObject.getInt("albumId"));
					recommendList.setAlbumType(jObject.getInt("albumType"));
					recommendList.setRid(jObject.getInt("rid"));
					recommendList.setType(jObject.getInt("type"));
					recommendList.setUrl(jObject.getString("url"));
					recommendList.setActivityId(jObject.getInt("activityId"));
					recommendList.setEbActivityId(jObject.getInt("ebActivityId"));
					recommendList.setProductId(jObject.getInt("productId"));
					recommendLists.add(recommendList);

				}
				recommendListBean.recommendLists = recommendLists;
			}
			recommendListBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			// Here the exception is only printed to the stack trace, with no Log.e entry under
			// Constants.TAG as in the other fetchers.
			e.printStackTrace();
		}
		return recommendListBean;
	}

	
}
