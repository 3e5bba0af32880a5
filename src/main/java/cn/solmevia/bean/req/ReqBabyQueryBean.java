package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 获取已经添加的宝宝信息
 */
public class ReqBabyQueryBean extends RequestBean {
}
