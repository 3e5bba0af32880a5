package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 获取第三方登录信息
 */
public class ReqThirdPlatformLoginKeyBean extends RequestBean {
}
