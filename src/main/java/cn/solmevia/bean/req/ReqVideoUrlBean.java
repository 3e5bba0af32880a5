package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqVideoUrlBean extends RequestBean{
    /**
     * Both ids start at 0; assign at least one of aid or vid.
     */
    public int aid = 0; //专辑id 两个必传一个
    public int vid = 0; //视频id
    public String consumeCode;//消费码
    public String sign;//签名
}
