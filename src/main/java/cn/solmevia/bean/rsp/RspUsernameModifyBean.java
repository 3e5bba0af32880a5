package cn.solmevia.bean.rsp;

import base.ResponseBean;

/**
 * 修改用户名称描述
 */
public class RspUsernameModifyBean extends ResponseBean{
}
