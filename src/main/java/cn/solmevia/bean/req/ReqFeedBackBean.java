/*
 * Feedback request. content starts as an empty string, while mobile and email start null.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqFeedBackBean extends RequestBean{
    public String content="";//反馈内容
    public String mobile; //手机号(选填)
    public String email;
}
