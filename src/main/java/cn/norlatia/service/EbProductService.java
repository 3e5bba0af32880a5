/*
 * Fetches shop catalogue data, namely products by activity area, VIP products, seckill info and
 * product SKU lists, and starts VIP payment. Every method builds one request bean and sends it
 * through the CommandHandler singleton under its own command number. The list and single-bean
 * getters unwrap one field from the reply and return null when no reply comes back, while vipPay
 * and the SKU lookup return the whole reply bean.
 */
package cn.norlatia.service;

import com.renvitro.bean.EbProductInfoBean;
import com.renvitro.bean.EbSecKillInfoBean;
import com.renvitro.bean.EbVipProductInfoBean;
import com.renvitro.service.server.CommandConstants;
import com.renvitro.service.server.base.CommandHandler;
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

import java.util.ArrayList;
import java.util.List;

/**
 * El商城相关服务类
 * 
 */
public class EbProductService {

    /**
     * 获取商品列表
     * 
     * @param ebActivityId
     *            专区id
     * @return
     */
    public static ArrayList<EbProductInfoBean> getEbProductListByEbActivityId(int ebActivityId) {
        ArrayList<EbProductInfoBean> list = null;
        ReqEbProductListBean req = new ReqEbProductListBean();
        // The activity area id is the only field set on the request.
        req.ebActivityId = ebActivityId;
        RspEbProdcutListBean rsp = (RspEbProdcutListBean) CommandHandler.getInstance().execute(
                4006, req);
        // A null reply leaves the list null rather than empty.
        if (rsp != null) {
            list = rsp.ebProductList;
        }
        return list;
    }

    /**
     * 获取vip产品商品列表
     * 
     * @return
     */
    public static List<EbVipProductInfoBean> getEbVipProductList() {
        List<EbVipProductInfoBean> vipProductList = null;
        ReqEbGetVipProductListBean req = new ReqEbGetVipProductListBean();
        // No fields are set on the request before command 4041 is sent; a null reply gives a null
        // list.
        RspEbGetVipProductListBean rsp = (RspEbGetVipProductListBean) CommandHandler.getInstance().execute(
                4041, req);
        if (rsp != null) {
            vipProductList = rsp.list;
        }
        return vipProductList;
    }

    /**
     * vip支付
     * 
     * @param productCode
     *            产品代码
     * @return
     */
    public static RspEbVipPayBean vipPay(int productCode) {
        ReqEbVipPayBean req = new ReqEbVipPayBean();
        req.productCode = productCode;
        // The device id is read from the static CommandConstants.MyReqHeadBean.uniqueId at call
        // time, as in the order methods, and the reply is returned without any check.
        req.deviceCode = CommandConstants.MyReqHeadBean.uniqueId;
        RspEbVipPayBean rsp = (RspEbVipPayBean) CommandHandler.getInstance().execute(
                4042, req);
        return rsp;
    }

    /**
     * 获取商品根据EbProductCode获取单个商品信息
     * 
     * @param productCode
     *            产品代码
     * @return
     */
    private static EbProductInfoBean getEbProductByProductCode(int productCode) {
        EbProductInfoBean bean = null;
        ReqEbProductBean req = new ReqEbProductBean();
        req.productCode = productCode;
        RspEbProductBean rsp = (RspEbProductBean) CommandHandler.getInstance().execute(
                4009, req);
        if (rsp != null) {
            bean = rsp.ebProductInfoBean;
        }
        return bean;
    }

    /**
     * 获取某一专区的秒杀信息
     * 
     * @param ebActivityId
     *            专区id
     * @return
     */
    public static EbSecKillInfoBean getEbSecKillByEbActivityId(int ebActivityId) {
        EbSecKillInfoBean bean = null;
        ReqEbSecKillBean req = new ReqEbSecKillBean();
        // The seckill info for one area comes back as a single bean, or null when there is no
        // reply.
        req.ebActivityId = ebActivityId;
        RspEbSecKillBean rsp = (RspEbSecKillBean) CommandHandler.getInstance().execute(
                4008, req);
        if (rsp != null) {
            bean = rsp.ebSecKillInfoBean;
        }
        return bean;
    }

    /**
     * 获取商品对应的sku列表
     * 
     * @param productCode
     *            商品代码
     * @return
     */
    public static RspEbProductAndSkuListBean getEbProductAndSkuListByProductCode(int productCode) {
        // This initial null is overwritten by the call below, so the result is exactly what
        // command 4007 returns.
        RspEbProductAndSkuListBean rsp = null;
        ReqEbProductAndSkuListBean req = new ReqEbProductAndSkuListBean();
        req.productCode = productCode;
        rsp = (RspEbProductAndSkuListBean) CommandHandler.getInstance().execute(
                4007, req);
        return rsp;
    }
}
