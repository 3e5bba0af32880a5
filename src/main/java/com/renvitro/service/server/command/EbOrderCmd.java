/*
 * Handles six order operations chosen by command code: creating an order, reading one order's
 * details, returning an order, listing orders, creating a payment and reporting a client payment
 * success. Every handler follows the same path. It turns the inherited request head and the code's
 * request bean into JSON, POSTs them through WebClient to one remote endpoint, and parses the
 * reply with toStringAndReplaceChars and org.json. It then copies RESPONSE_CODE,
 * RESPONSE_CODE_INFO and, on code 200, RESPONSE_BODY fields into the matching response bean. Head,
 * body, totalJsonObj and bodyJsonObj are inherited fields reassigned on each call, and errors are
 * printed rather than rethrown.
 */
package com.renvitro.service.server.command;

import com.renvitro.bean.EbOrderInfoBean;
import com.renvitro.bean.enums.EbOrderTypeEnum;
import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqEbAddOrderBean;
import com.renvitro.service.server.bean.ReqEbClientPaySuccessBean;
import com.renvitro.service.server.bean.ReqEbGetOrderDetailBean;
import com.renvitro.service.server.bean.ReqEbGetOrderListBean;
import com.renvitro.service.server.bean.ReqEbPayOrderBean;
import com.renvitro.service.server.bean.ReqEbReturnOrderBean;
import com.renvitro.service.server.bean.RspEbAddOrderBean;
import com.renvitro.service.server.bean.RspEbClientPaySuccessBean;
import com.renvitro.service.server.bean.RspEbGetOrderDetailBean;
import com.renvitro.service.server.bean.RspEbGetOrderListBean;
import com.renvitro.service.server.bean.RspEbPayOrderBean;
import com.renvitro.service.server.bean.RspEbReturnOrderBean;
import com.renvitro.utils.http.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EbOrderCmd extends AbstractCommand{

	@Override
	public boolean canExecute() {
		// Must stay in step with the chain in execute, where each of these six codes maps to
		// exactly one handler.
		return this.code == 4016 || this.code == 4019 || this.code == 4029 ||this.code == 4018 || this.code == 4020 || this.code==4025;
	}

	@Override
	public AbstractRspBean execute() {
		// Unrecognized codes fall through to null; each handler casts requsetBean to its own
		// request type, so the code and the request bean must agree.
		return this.code == 4016 ? addOrder() :
				this.code == 4019 ? getOrderDetail() :
					this.code == 4029? returnOrder()  :
						this.code == 4018 ? getOrderList() :
							this.code == 4020 ? pay() :
								this.code== 4025 ? clientPaySuccess():
								null;
	}
	
	/**
	 * 创建订单
	 */
	private AbstractRspBean addOrder() {
		// Created as the first step in the try, so after that it is non-null and failures return a
		// bean with whatever fields were set.
		RspEbAddOrderBean rsp = null;
		try{
			rsp = new RspEbAddOrderBean();
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbAddOrderBean)requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body,head);
            String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if(rsp.RESPONSECODE == 200){
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// orderId is read as a long; if it is missing, the exception comes after
				// RESPONSECODE is already 200, leaving orderId unset and RESPONSE_CODE_INFO
				// unread.
				rsp.orderId = bodyJsonObj.getLong("orderId");
			}
			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}catch(Exception e){
			e.printStackTrace();
		}
		return rsp;
	}
	
	/**
	 * 获取订单详情
	 */
	private AbstractRspBean getOrderDetail() {
		RspEbGetOrderDetailBean rsp =null;
		try{
			rsp = new RspEbGetOrderDetailBean();
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbGetOrderDetailBean)requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body,head);
            String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if(rsp.RESPONSECODE == 200){
				
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				rsp.currentTime = bodyJsonObj.getString("currentTime");
				// The response bean must already hold an ebOrderInfoBean, since fields are written
				// into it without creating one. Fields guarded by isNull are optional, so a
				// missing key or JSON null keeps the bean's default, while unguarded getters such
				// as imgSrc and shareUrl are required.
				rsp.ebOrderInfoBean.imgSrc = bodyJsonObj.getString("imgSrc");
				if (!bodyJsonObj.isNull("provinceName"))
					rsp.ebOrderInfoBean.provinceName = bodyJsonObj.getString("provinceName");
				if (!bodyJsonObj.isNull("activityName"))
					rsp.ebOrderInfoBean.activityName = bodyJsonObj.getString("activityName");
				if (!bodyJsonObj.isNull("cityName"))
					rsp.ebOrderInfoBean.cityName = bodyJsonObj.getString("cityName");
				if (!bodyJsonObj.isNull("areaName"))
					rsp.ebOrderInfoBean.areaName = bodyJsonObj.getString("areaName");
				if (!bodyJsonObj.isNull("address"))
					rsp.ebOrderInfoBean.address = bodyJsonObj.getString("address");
				if (!bodyJsonObj.isNull("cellphone"))
					rsp.ebOrderInfoBean.cellphone = bodyJsonObj.getString("cellphone");
				if (!bodyJsonObj.isNull("userName"))
					rsp.ebOrderInfoBean.userName = bodyJsonObj.getString("userName");
				if (!bodyJsonObj.isNull("color"))
					rsp.ebOrderInfoBean.color = bodyJsonObj.getString("color");
				if (!bodyJsonObj.isNull("size"))
					rsp.ebOrderInfoBean.size = bodyJsonObj.getString("size");
				if (!bodyJsonObj.isNull("invoiceTitle"))
					rsp.ebOrderInfoBean.invoiceTitle = bodyJsonObj.getString("invoiceTitle");
				if (!bodyJsonObj.isNull("isNeedInvoice"))
					rsp.ebOrderInfoBean.isNeedInvoice = bodyJsonObj.getInt("isNeedInvoice");
				if (!bodyJsonObj.isNull("useCredits"))
					rsp.ebOrderInfoBean.useCredits = bodyJsonObj.getInt("useCredits");
				if (!bodyJsonObj.isNull("payType"))
					rsp.ebOrderInfoBean.payType = bodyJsonObj.getInt("payType");
				// Required fields: any missing one throws, and because the code was 200 the catch
				// below turns that into a null result.
				rsp.ebOrderInfoBean.orderid = bodyJsonObj.getLong("orderid");
				rsp.ebOrderInfoBean.orderTime = bodyJsonObj.getString("orderTime");
				rsp.ebOrderInfoBean.orderType = bodyJsonObj.getInt("orderType");
				rsp.ebOrderInfoBean.productCode = bodyJsonObj.getInt("productCode");
				rsp.ebOrderInfoBean.productName = bodyJsonObj.getString("productName");
				if (!bodyJsonObj.isNull("vendorName"))
					rsp.ebOrderInfoBean.vendorName = bodyJsonObj.getString("vendorName");
				if (!bodyJsonObj.isNull("vendorPhone"))
					rsp.ebOrderInfoBean.vendorPhone = bodyJsonObj.getString("vendorPhone");
				rsp.ebOrderInfoBean.shareUrl = bodyJsonObj.getString("shareUrl");
				rsp.ebOrderInfoBean.status = bodyJsonObj.getInt("status");
				rsp.ebOrderInfoBean.totalPrice = bodyJsonObj.getDouble("totalPrice");
				rsp.ebOrderInfoBean.price = bodyJsonObj.getDouble("price");
				// currentTime is copied into the order bean before initDate runs.
				rsp.ebOrderInfoBean.currentTime = rsp.currentTime;
				if (!bodyJsonObj.isNull("logistics"))
					rsp.ebOrderInfoBean.logistics = bodyJsonObj.getString("logistics");
				
				// Called last, after every field including currentTime and logistics has been
				// filled.
				rsp.ebOrderInfoBean.initDate();
			}
			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}catch(Exception e){
			e.printStackTrace();
			// A failure after a 200 code returns null rather than a half-filled success; for any
			// other code the bean is returned with its code and, if already read, its info.
			if (rsp != null && rsp.RESPONSECODE == 200)
				rsp = null;
		}		
		return rsp;
	}
	
	/**
	 * 退货
	 */
	private AbstractRspBean returnOrder() {
		RspEbReturnOrderBean rsp = null;
		try{
			rsp = new RspEbReturnOrderBean();
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbReturnOrderBean)requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body,head);
            String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			// No body is parsed here; only the code and info tell the caller whether the return
			// succeeded.
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			
			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}catch(Exception e){
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * 获取订单列表
	 */
	private AbstractRspBean getOrderList() {
		RspEbGetOrderListBean rsp =null;
		try{
			rsp = new RspEbGetOrderListBean();
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbGetOrderListBean)requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body,head);
            String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if(rsp.RESPONSECODE == 200){
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// currentTime and orderList are required; if either is missing, the outer catch
				// returns the bean with RESPONSECODE 200 and no list, unlike the detail handler,
				// which returns null.
				rsp.currentTime = bodyJsonObj.getString("currentTime");
				JSONArray array = bodyJsonObj.getJSONArray("orderList");
				int size = array.length();
				List<EbOrderInfoBean> list = new ArrayList<EbOrderInfoBean>();
				for(int i=0;i<size;i++){
					// Each item has its own try, so a malformed entry is printed and skipped while
					// the rest are kept; with three items where the second lacks orderid, the list
					// holds two.
					try{
					JSONObject jo = array.getJSONObject(i);
					EbOrderInfoBean ebOrderInfoBean = new EbOrderInfoBean();
					ebOrderInfoBean.imgSrc = jo.getString("imgSrc");
					if (!jo.isNull("provinceName"))
						ebOrderInfoBean.provinceName = jo.getString("provinceName");
					if (!jo.isNull("cityName"))
						ebOrderInfoBean.cityName = jo.getString("cityName");
					if (!jo.isNull("areaName"))
						ebOrderInfoBean.areaName = jo.getString("areaName");
					if (!jo.isNull("userName"))
						ebOrderInfoBean.userName = jo.getString("userName");
					if (!jo.isNull("cellphone"))
						ebOrderInfoBean.cellphone = jo.getString("cellphone");
					if (!jo.isNull("address"))
						ebOrderInfoBean.address = jo.getString("address");
					if (!jo.isNull("color"))
						ebOrderInfoBean.color = jo.getString("color");
					if (!jo.isNull("invoiceTitle"))
						ebOrderInfoBean.invoiceTitle = jo.getString("invoiceTitle");
					if (!jo.isNull("isNeedInvoice"))
						ebOrderInfoBean.isNeedInvoice = jo.getInt("isNeedInvoice");
					if (!jo.isNull("size"))
						ebOrderInfoBean.size = jo.getString("size");
					if (!jo.isNull("payType"))
						ebOrderInfoBean.payType = jo.getInt("payType");
					ebOrderInfoBean.orderid = jo.getLong("orderid");
					ebOrderInfoBean.orderTime = jo.getString("orderTime");
					EbOrderTypeEnum.valueOf(jo.getString("orderType")).getValue();
					// orderType arrives as an enum constant's name and is stored as that
					// constant's numeric value; a name not defined in EbOrderTypeEnum throws
					// IllegalArgumentException and the item is skipped.
					ebOrderInfoBean.orderType = EbOrderTypeEnum.valueOf(jo.getString("orderType")).getValue();
					ebOrderInfoBean.productCode = jo.getInt("productCode");
					ebOrderInfoBean.productName = jo.getString("productName");
					ebOrderInfoBean.status = jo.getInt("status");
					ebOrderInfoBean.totalPrice = jo.getDouble("totalPrice");					
					// Every item gets the list-level currentTime from the body before initDate is
					// called.
					ebOrderInfoBean.currentTime = rsp.currentTime;					 
					ebOrderInfoBean.initDate();
					list.add(ebOrderInfoBean);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				rsp.ebOrderInfoBeanList = list;
			}
			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}catch(Exception e){
			e.printStackTrace();
		}
		return rsp;
	}
	
	/**
	 * 创建支付订单
	 */
	private AbstractRspBean pay() {
		RspEbPayOrderBean rsp =null;
		try{
			rsp = new RspEbPayOrderBean();
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbPayOrderBean)requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body,head);
            String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if(rsp.RESPONSECODE == 200){
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				// payLogId is read as an int and is set only for code 200.
				rsp.payLogId = bodyJsonObj.getInt("payLogId");
			}
			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}catch(Exception e){
			e.printStackTrace();
		}
		return rsp;
	}
	
	/**
	 * 客户端支付成功调用，通知服务器支付结果
	 */
	private AbstractRspBean clientPaySuccess() {
		RspEbClientPaySuccessBean rsp = null;
		try{
			rsp = new RspEbClientPaySuccessBean();
			head = reqHeadBean.getJsonObject().toString();
			body = ((ReqEbClientPaySuccessBean)requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body,head);
            String rspString = toStringAndReplaceChars(rspByte);
			totalJsonObj = new JSONObject(rspString);
			rsp.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			// No RESPONSE_BODY is read for this code, so the caller learns only the status code
			// and its info text.
			rsp.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}catch(Exception e){
			e.printStackTrace();
		}		
		return rsp;
	}
}
