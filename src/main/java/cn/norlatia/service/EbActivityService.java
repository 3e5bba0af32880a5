/*
 * Fetches the promotion activity list with command 4005, the same command
 * EbOrderService.getEbActivityList sends, and returns null when no reply comes back.
 */
package cn.norlatia.service;

import com.renvitro.bean.EbActivityInfoBean;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqEbActivityListBean;
import com.renvitro.service.server.bean.RspEbActivityListBean;

import java.util.ArrayList;

/**
 * El商城相关服务类
 * 
 */
public class EbActivityService {
    /**
     * 获取促销活动列表
     * 
     * @return
     */
    public static ArrayList<EbActivityInfoBean> getAddressList() {
        ReqEbActivityListBean req = new ReqEbActivityListBean();
        RspEbActivityListBean rsp = (RspEbActivityListBean) CommandHandler.getInstance().execute(
                4005, req);
        ArrayList<EbActivityInfoBean> list = null;
        // A null reply leaves the list null, so callers get null rather than an empty list.
        if (rsp != null) {
            list = rsp.ebActivityList;
        }
        return list;
    }

}
