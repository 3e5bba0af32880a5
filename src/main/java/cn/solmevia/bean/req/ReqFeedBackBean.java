package cn.solmevia.bean.req;

import w.a_2;

public class ReqFeedBackBean extends a_2{
    /**
     * content starts empty, while mobile and email stay null when not given.
     */
    public String content="";//反馈内容
    public String mobile; //手机号(选填)
    public String email;
}
