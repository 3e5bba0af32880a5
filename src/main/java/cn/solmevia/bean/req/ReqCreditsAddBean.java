/*
 * Request adding credits: the amount, which defaults to 0, and an action string naming its source.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqCreditsAddBean extends RequestBean{
    public int creditsAdd=0; // 增加的分数
    public String action; // 来自哪个活动接口,A,B,C..
}
