package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 注销
 */
public class ReqLogoutBean extends RequestBean {
}
