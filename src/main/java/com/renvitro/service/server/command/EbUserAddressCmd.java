/*
 * Implements the user shipping-address commands: adding, deleting, updating and listing addresses
 * against one shared HTTP entrance endpoint. canExecute() accepts four request codes, and
 * execute() routes each code to one private method. Each method follows the same path. It
 * serializes the inherited header and request beans into the inherited head and body strings,
 * posts them, and parses the reply into the inherited totalJsonObj. It then copies RESPONSE_CODE,
 * any success-only body fields and RESPONSE_CODE_INFO into a new response bean. Every call
 * overwrites those inherited fields, so they reflect only the most recent request.
 */
package com.renvitro.service.server.command;

import com.renvitro.bean.EbUserAddressInfoBean;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqEbUserAddressAddBean;
import com.renvitro.service.server.bean.ReqEbUserAddressDeleteBean;
import com.renvitro.service.server.bean.ReqEbUserAddressListBean;
import com.renvitro.service.server.bean.ReqEbUserAddressUpdateBean;
import com.renvitro.service.server.bean.RspEbUserAddressAddBean;
import com.renvitro.service.server.bean.RspEbUserAddressDeleteBean;
import com.renvitro.service.server.bean.RspEbUserAddressListBean;
import com.renvitro.service.server.bean.RspEbUserAddressUpdateBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EbUserAddressCmd extends AbstractCommand {

	/* (non-Javadoc)
	 * @see com.renvitro.service.server.base.AbstractCommand#canExecute()
	 */
	@Override
	public boolean canExecute() {
		// Accepts exactly the four codes that execute() routes. A code added here must also be
		// added to the chain in execute(), or execute() returns null for it.
		return 4015 == code
				||4031 == code
				||4032 == code
				||4033 == code;
	}

	/* (non-Javadoc)
	 * @see com.renvitro.service.server.base.AbstractCommand#execute()
	 */
	@Override
	public AbstractRspBean execute() {
		// Maps 4031 to add, 4032 to delete, 4033 to update and 4015 to list. Any other code yields
		// null.
		return (4031==code?add():  
		   (4032==code?delete(): 
		   (4033==code?update():  
		   (4015==code?list():null))));
	}

	/**
	 * Returns the new address id on success. On any failure it returns the bean as filled so far,
	 * because every exception is caught below.
	 */
	private RspEbUserAddressAddBean add() {
		RspEbUserAddressAddBean rspEbUserAddressAddBean = new RspEbUserAddressAddBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			// The cast assumes the request bean for code 4031 is an add bean. A wrong type throws
			// ClassCastException before any network call, and the catch returns an empty bean.
			body = ((ReqEbUserAddressAddBean) requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rspEbUserAddressAddBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			// RESPONSE_BODY is read as an object only for code 200. For other codes addressId
			// keeps the bean's default, but the info text is still read.
			if (rspEbUserAddressAddBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj
						.get("RESPONSE_BODY");
				rspEbUserAddressAddBean.addressId = bodyJsonObj.getInt("addressId");
			}
			// This is read after the body fields. If a 200 reply lacks addressId, getInt throws
			// first, so RESPONSE_CODE is set but RESPONSE_CODE_INFO stays unset.
			rspEbUserAddressAddBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");

		} catch (Exception e) {
			// Network, parse, cast and missing-key errors all end here. None of them reaches the
			// caller, who must judge success from RESPONSECODE alone.
			e.printStackTrace();
		}
		return rspEbUserAddressAddBean;
	}

	/**
	 * Same request and parse path as add(), except that it casts to the delete request bean. On
	 * 200 it echoes back the affected addressId.
	 */
	private RspEbUserAddressDeleteBean delete() {
		RspEbUserAddressDeleteBean rspEbUserAddressDeleteBean = new RspEbUserAddressDeleteBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbUserAddressDeleteBean) requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rspEbUserAddressDeleteBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			if (rspEbUserAddressDeleteBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj
						.get("RESPONSE_BODY");
				rspEbUserAddressDeleteBean.addressId = bodyJsonObj.getInt("addressId");
			}
			rspEbUserAddressDeleteBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rspEbUserAddressDeleteBean;
	}

	/**
	 * Same path as add() and delete(), casting to the update request bean. On 200 it reads back
	 * addressId.
	 */
	private RspEbUserAddressUpdateBean update() {
		RspEbUserAddressUpdateBean rspEbUserAddressUpdateBean = new RspEbUserAddressUpdateBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbUserAddressUpdateBean) requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rspEbUserAddressUpdateBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			if (rspEbUserAddressUpdateBean.RESPONSECODE == 200) {
				bodyJsonObj = (JSONObject) totalJsonObj
						.get("RESPONSE_BODY");
				rspEbUserAddressUpdateBean.addressId = bodyJsonObj.getInt("addressId");
			}
			rspEbUserAddressUpdateBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rspEbUserAddressUpdateBean;
	}

	/**
	 * Builds a typed address list from the RESPONSE_BODY array and also keeps the raw body text.
	 * Neither is set unless the code is 200 and every entry parses.
	 */
	private RspEbUserAddressListBean list() {
		RspEbUserAddressListBean rspEbUserAddressListBean = new RspEbUserAddressListBean();
		String rspString = "";
		try {
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbUserAddressListBean) requsetBean).getJsonObject()
					.toString();
			byte[] rspByte = WebClient.getWebContentByPost(
					"http://api.example/newentrance/entrance", body, head);
			rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rspEbUserAddressListBean.RESPONSECODE = totalJsonObj
					.getInt("RESPONSE_CODE");
			if (rspEbUserAddressListBean.RESPONSECODE == 200) {
				// The unparsed body is stored before the array is walked. If a later entry fails,
				// this string is set while the list and count are not.
				rspEbUserAddressListBean.ebProductListJsonString=totalJsonObj.getString("RESPONSE_BODY");
				// Assumes that a 200 reply carries an array body. An object body throws
				// ClassCastException, which the catch absorbs.
				JSONArray array = (JSONArray) totalJsonObj.get("RESPONSE_BODY");
				ArrayList<EbUserAddressInfoBean> list = new ArrayList<EbUserAddressInfoBean>();
	            int size = array.length();
	            for(int i=0; i<size; i++){
	            	JSONObject jo = array.getJSONObject(i);
	            	EbUserAddressInfoBean info = new EbUserAddressInfoBean();
	            	// optString yields an empty string for missing text fields. addressId and
	            	// userid use getInt and throw when absent. For example, if the second of three
	            	// entries lacks userid, the loop aborts and count and ebUserAddressList stay
	            	// unset.
	            	info.setAddress(jo.optString("address"));
	            	info.setAddressId(jo.getInt("addressId"));
	            	info.setAreaName(jo.optString("areaName"));
	            	info.setCellphone(jo.optString("cellphone"));
	            	info.setCityName(jo.optString("cityName"));
	            	info.setUserName(jo.optString("userName"));
	            	info.setPostalCode(jo.optString("postalCode"));
	            	info.setProvinceName(jo.optString("provinceName"));
	            	info.setUserid(jo.getInt("userid"));
	    			list.add(info);
	            }
				
				// count equals the array length and is assigned only after the whole loop
				// succeeds. An empty array gives count 0 and an empty list.
				rspEbUserAddressListBean.count = size;
				rspEbUserAddressListBean.ebUserAddressList = list;
			}
			rspEbUserAddressListBean.RESPONSE_CODE_INFO = totalJsonObj
					.getString("RESPONSE_CODE_INFO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rspEbUserAddressListBean;
	}

}
