/*
 * Response adding no fields or methods to ResponseBean.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspOrderClientPaySuccess extends ResponseBean{
}
