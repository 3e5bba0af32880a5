package cn.solmevia.bean.req;

import w.a_2;

/**
 * 解绑手机用户验证用户邮箱
 */
public class ReqChangePhoneSendEmailBean extends a_2{
}
