package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 查询上次查看项目耳朵的索引值
 */
public class ReqCustomerBean extends RequestBean{
}
