package cn.solmevia.bean.req;

import w.a_2;

/**
 * 用户地址列表接口
 */
public class ReqEbUserAddressListBean extends a_2 {
}
