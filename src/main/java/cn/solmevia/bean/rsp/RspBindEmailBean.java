/*
 * Response adding no fields or methods to ResponseBean; everything comes from the base class.
 */
package cn.solmevia.bean.rsp;

import base.ResponseBean;

public class RspBindEmailBean extends ResponseBean {
}
