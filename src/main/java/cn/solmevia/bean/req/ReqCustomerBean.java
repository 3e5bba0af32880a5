package cn.solmevia.bean.req;

import w.a_2;

/**
 * 查询上次查看项目耳朵的索引值
 */
public class ReqCustomerBean extends a_2{
}
