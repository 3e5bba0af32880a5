package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 用户消息列表请求参数
 */
public class ReqPushMsgLastBean extends RequestBean {
    public Integer lastId; // 消息id, 取最后一条即可, 不传, 默认0
    /**
     * Sets lastId to 0, so a fresh request holds 0 rather than null.
     */
    public ReqPushMsgLastBean() {
        super();
        lastId = 0;
    }

}
