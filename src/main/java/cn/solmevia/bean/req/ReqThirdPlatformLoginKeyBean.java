package cn.solmevia.bean.req;

import w.a_2;

/**
 * 获取第三方登录信息
 */
public class ReqThirdPlatformLoginKeyBean extends a_2 {
}
