package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 修改用户邮箱
 */
public class RspUpdateEmailBean extends ResponseBean{
}
