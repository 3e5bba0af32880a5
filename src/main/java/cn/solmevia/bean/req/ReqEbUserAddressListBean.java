package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 用户地址列表接口
 */
public class ReqEbUserAddressListBean extends RequestBean {
}
