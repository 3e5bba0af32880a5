/*
 * Request type that adds no fields, so it sends only state inherited from RequestBean.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqCommentBean extends RequestBean{

}
