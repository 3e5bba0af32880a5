package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 登出
 */
public class RspLogoutBean extends ResponseBean {

}
