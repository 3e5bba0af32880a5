package cn.solmevia.bean.req;

import w.a_2;

/**
 * 注销
 */
public class ReqLogoutBean extends a_2 {
}
