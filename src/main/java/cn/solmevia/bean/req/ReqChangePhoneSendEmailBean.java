package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 解绑手机用户验证用户邮箱
 */
public class ReqChangePhoneSendEmailBean extends RequestBean{
}
