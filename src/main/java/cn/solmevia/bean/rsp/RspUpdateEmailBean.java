package cn.solmevia.bean.rsp;

import response.ResponseBean;

/**
 * 修改用户邮箱
 */
public class RspUpdateEmailBean extends ResponseBean{
}
