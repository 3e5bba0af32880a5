package cn.solmevia.bean.req;

import w.a_2;

public class ReqIkanWebBean extends a_2{
    public String  params="";
    @Override
    public String getJsonString(){
        return  params;
    }
}
