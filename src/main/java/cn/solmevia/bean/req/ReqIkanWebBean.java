/*
 * getJsonString returns params exactly as given instead of the inherited form. params defaults to
 * an empty string.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqIkanWebBean extends RequestBean{
    public String  params="";
    @Override
    public String getJsonString(){
        return  params;
    }
}
