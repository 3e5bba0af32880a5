package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqEbUserAddressAddBean extends RequestBean {

    /**
     * The strings start empty, not null, so unset address fields are empty strings.
     */
    public String address = "";//详细地址
    public String areaName = "";//区名
    public String cellphone = "";//手机
    public String cityName = "";//城市名
    public String postalCode = "";//邮政编码
    public String provinceName = "";//省名
    public String userName = "";//收件人
    public boolean isDefault = false;//是否是默认地址 true默认

}
