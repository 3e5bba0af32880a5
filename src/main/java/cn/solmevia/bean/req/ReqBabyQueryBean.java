package cn.solmevia.bean.req;

import w.a_2;

/**
 * 获取已经添加的宝宝信息
 */
public class ReqBabyQueryBean extends a_2 {
}
