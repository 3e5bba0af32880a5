package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqEbUserAddressUpdateBean extends RequestBean{
    /**
     * Same address fields as the add request plus addressId; the strings start empty, not null.
     */
    public int addressId;//地址ID


    public String address = "";//详细地址
    public String areaName = "";//区名
    public String cellphone = "";//手机
    public String cityName = "";//城市名
    public String postalCode = "";//邮政编码
    public String provinceName = "";//省名
    public String userName = "";//收件人
    public boolean isDefault = false;//是否是默认地址 true默认

}
