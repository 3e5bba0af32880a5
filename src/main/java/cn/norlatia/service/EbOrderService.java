/*
 * Drives the shop order flow: placing normal and seckill orders, reading order lists and details,
 * returning orders, paying and reporting client-side payment success. Each method fills one
 * request bean, sends it through the CommandHandler singleton and in most cases hands the reply
 * bean back unchanged for the caller to inspect. Both order-placing methods copy the line items
 * into a JSONArray and tag the request with the device id from
 * CommandConstants.MyReqHeadBean.uniqueId. getPayLogId and getOrderList are thin wrappers over pay
 * and getOrderListRsp.
 */
package cn.norlatia.service;

import com.renvitro.bean.EbActivityInfoBean;
import com.renvitro.bean.EbOrderDetailInfoBean;
import com.renvitro.bean.EbOrderInfoBean;
import com.renvitro.service.server.CommandConstants;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqEbActivityListBean;
import com.renvitro.service.server.bean.ReqEbAddOrderBean;
import com.renvitro.service.server.bean.ReqEbClientPaySuccessBean;
import com.renvitro.service.server.bean.ReqEbGetOrderDetailBean;
import com.renvitro.service.server.bean.ReqEbGetOrderListBean;
import com.renvitro.service.server.bean.ReqEbPayOrderBean;
import com.renvitro.service.server.bean.ReqEbReturnOrderBean;
import com.renvitro.service.server.bean.ReqEbSkillOrderBean;
import com.renvitro.service.server.bean.RspEbActivityListBean;
import com.renvitro.service.server.bean.RspEbAddOrderBean;
import com.renvitro.service.server.bean.RspEbClientPaySuccessBean;
import com.renvitro.service.server.bean.RspEbGetOrderDetailBean;
import com.renvitro.service.server.bean.RspEbGetOrderListBean;
import com.renvitro.service.server.bean.RspEbPayOrderBean;
import com.renvitro.service.server.bean.RspEbReturnOrderBean;
import com.renvitro.service.server.bean.RspEbSkillOrderBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * El商城相关服务类
 * 
 */
public class EbOrderService {
    /**
     * 获取促销活动列表
     * 
     * @return
     */
    public static ArrayList<EbActivityInfoBean> getEbActivityList() {
        ArrayList<EbActivityInfoBean> list = null;
        ReqEbActivityListBean req = new ReqEbActivityListBean();
        RspEbActivityListBean rsp = (RspEbActivityListBean) CommandHandler.getInstance().execute(
                4005, req);
        // A null reply gives a null list; this sends the same command 4005 as
        // EbActivityService.getAddressList.
        if (rsp != null) {
            list = rsp.ebActivityList;
        }
        return list;
    }

    /**
     * 添加订单 orderDetailList.getJsonObject
     * 
     * @param addressId
     * @param details
     * @Param shipping
     *            运费
     * @return
     */
    public static RspEbAddOrderBean addOrder(String invoiceTitle, int payType, int invoice, int addressId,
            List<EbOrderDetailInfoBean> details, double shipping) {
        ReqEbAddOrderBean req = new ReqEbAddOrderBean();
        // The device id comes from a static field read at call time, so whatever value it holds at
        // that moment is what gets sent.
        req.deviceCode = CommandConstants.MyReqHeadBean.uniqueId;
        req.invoice = invoice;
        req.invoiceTitle = invoiceTitle;
        req.payType = payType;
        req.addressId = addressId;
        req.shipping = shipping;
        req.details = new JSONArray();
        // details must be non-null; each item's getJsonObject result is appended in list order, so
        // an empty list sends an empty array.
        int size = details.size();
        for (int i = 0; i < size; i++) {
            req.details.put(details.get(i).getJsonObject());
        }
        // The reply is returned as it is, possibly null, for the caller to check.
        RspEbAddOrderBean rsp = (RspEbAddOrderBean) CommandHandler.getInstance().execute(
                4016, req);
        return rsp;
    }

    /**
     * 获取订单详情 包括买了什么 。。。
     * 
     * @param orderId
     * @return
     */
    public static RspEbGetOrderDetailBean getOrderDetail(Long orderId) {
        ReqEbGetOrderDetailBean req = new ReqEbGetOrderDetailBean();
        req.orderId = orderId;
        // The boxed orderId goes into the request as given, and the detail reply from command 4019
        // is handed back unchanged.
        RspEbGetOrderDetailBean rsp = (RspEbGetOrderDetailBean) CommandHandler.getInstance().execute(
                4019, req);
        return rsp;
    }

    /**
     * 退单
     * 
     * @param orderId
     * @return
     */
    public static RspEbReturnOrderBean returnOrder(Long orderId) {
        ReqEbReturnOrderBean req = new ReqEbReturnOrderBean();
        req.orderId = orderId;
        // Command 4029 handles the return request; the reply is passed back without being checked
        // here.
        RspEbReturnOrderBean rsp = (RspEbReturnOrderBean) CommandHandler.getInstance().execute(
                4029, req);
        return rsp;
    }

    /**
     * 支付 返回payLogId
     * 
     * @param orderId
     * @return
     */
    public static RspEbPayOrderBean pay(Long orderId) {
        ReqEbPayOrderBean req = new ReqEbPayOrderBean();
        req.orderId = orderId;
        // Every call sends a new pay request for the order, and getPayLogId goes through here as
        // well.
        RspEbPayOrderBean rsp = (RspEbPayOrderBean) CommandHandler.getInstance().execute(
                4020, req);
        return rsp;
    }

    public static String getUPPayTN(Long orderId) {
        return null;
    }

    public static int getPayLogId(Long orderId) {
        // Sends the 4020 pay command through pay each time it is called; a null reply becomes 0,
        // which callers cannot tell apart from a real id of 0.
        RspEbPayOrderBean rsp = pay(orderId);
        if (rsp == null) {
            return 0;
        }
        return rsp.payLogId;
    }

    public static RspEbClientPaySuccessBean clientPaySuccess(Long orderId) {
        ReqEbClientPaySuccessBean req = new ReqEbClientPaySuccessBean();
        req.orderId = orderId;
        // Command 4025 carries only the order id, and its reply is returned unchanged.
        RspEbClientPaySuccessBean rsp = (RspEbClientPaySuccessBean) CommandHandler.getInstance()
                .execute(4025, req);
        return rsp;
    }

    /**
     * 获取订单列表
     * 
     * @return
     */
    public static RspEbGetOrderListBean getOrderListRsp() {
        ReqEbGetOrderListBean req = new ReqEbGetOrderListBean();
        RspEbGetOrderListBean rsp = (RspEbGetOrderListBean) CommandHandler.getInstance().execute(
                4018, req);
        return rsp;
    }

    public static List<EbOrderInfoBean> getOrderList() {
        List<EbOrderInfoBean> list = null;
        // Unwraps ebOrderInfoBeanList from the full reply; a null reply yields null.
        RspEbGetOrderListBean rsp = getOrderListRsp();
        if (rsp != null) {
            list = rsp.ebOrderInfoBeanList;
        }
        return list;
    }

    /**
     * 添加秒杀订单
     * 
     * @return
     */
    public static RspEbSkillOrderBean skillOrder(int activityId, int seckillId, int payType, int invoice,
            String invoiceTitle, int addressId, List<EbOrderDetailInfoBean> details, double shipping) {
        ReqEbSkillOrderBean req = new ReqEbSkillOrderBean();
        req.deviceCode = CommandConstants.MyReqHeadBean.uniqueId;
        req.activityId = activityId;
        req.seckillId = seckillId;
        req.payType = payType;
        req.addressId = addressId;
        req.shipping = shipping;
        // Built the same way as in addOrder: details must be non-null and are copied in list
        // order; activityId and seckillId are what set this request apart.
        req.details = new JSONArray();
        int size = details.size();
        for (int i = 0; i < size; i++) {
            req.details.put(details.get(i).getJsonObject());
        }
        req.invoice = invoice;
        req.invoiceTitle = invoiceTitle;
        RspEbSkillOrderBean rsp = (RspEbSkillOrderBean) CommandHandler.getInstance().execute(
                4024, req);
        return rsp;
    }
}
