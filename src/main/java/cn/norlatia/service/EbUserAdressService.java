/*
 * Lists, adds, updates and deletes the user's shipping addresses, each with one CommandHandler
 * call. The add, update and delete methods reduce the reply to an address id and fall back to 0
 * when there is no reply, so 0 stands for a missing reply as well as for any id 0 in a reply. The
 * list call returns null in that case instead.
 */
package cn.norlatia.service;

import com.renvitro.bean.EbUserAddressInfoBean;
import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqEbUserAddressAddBean;
import com.renvitro.service.server.bean.ReqEbUserAddressDeleteBean;
import com.renvitro.service.server.bean.ReqEbUserAddressListBean;
import com.renvitro.service.server.bean.ReqEbUserAddressUpdateBean;
import com.renvitro.service.server.bean.RspEbUserAddressAddBean;
import com.renvitro.service.server.bean.RspEbUserAddressDeleteBean;
import com.renvitro.service.server.bean.RspEbUserAddressListBean;
import com.renvitro.service.server.bean.RspEbUserAddressUpdateBean;

import java.util.ArrayList;

/**
 * El商城相关服务类
 * 
 */
public class EbUserAdressService {
    /**
     * 获取地址列表
     * 
     * @return
     */
    public static ArrayList<EbUserAddressInfoBean> getAddressList() {
        ReqEbUserAddressListBean req = new ReqEbUserAddressListBean();
        RspEbUserAddressListBean rsp = (RspEbUserAddressListBean) CommandHandler.getInstance().execute(
                4015, req);
        ArrayList<EbUserAddressInfoBean> list = null;
        if (rsp != null) {
            list = rsp.ebUserAddressList;
        }
        return list;
    }

    /**
     * 添加一个地址
     * 
     * @param userName
     *            收货人姓名
     * @param address
     *            地址
     * @param postCode
     *             邮政编码
     * @param tel
     *            电话号码
     * @param area
     *            地区名称
     * @param cityName
     *            城市名字
     * @param provinceName
     *            省份名称
     * @return 地址id （返回0表示失败）
     */
    public static int addAddress(String userName, String address, String postCode, String tel, String area,
            String cityName, String provinceName) {
        int addressId = 0;
        ReqEbUserAddressAddBean req = new ReqEbUserAddressAddBean();
        // Parameter names differ from the request fields: area goes to areaName, tel to cellphone
        // and postCode to postalCode.
        req.address = address;
        req.areaName = area;
        req.cellphone = tel;
        req.userName = userName;
        req.provinceName = provinceName;
        req.cityName = cityName;
        req.postalCode = postCode;

        RspEbUserAddressAddBean rsp = (RspEbUserAddressAddBean) CommandHandler.getInstance().execute(
                4031, req);
        // The new id comes from the reply; with no reply it stays 0, which the Javadoc treats as
        // failure.
        if (rsp != null) {
            addressId = rsp.addressId;
        }
        return addressId;
    }

    /**
     * 更新一个地址
     * 
     * @param ebUserAddressInfoBean
     *            需要被更新的地址
     * @return 地址id （返回0表示失败）
     */
    public static int updateAddress(EbUserAddressInfoBean ebUserAddressInfoBean) {
        int addressId = 0;
        ReqEbUserAddressUpdateBean req = new ReqEbUserAddressUpdateBean();
        // Every field, addressId included, is copied from the given bean, so the bean must be
        // non-null, and its addressId picks which stored address the request names.
        req.address = ebUserAddressInfoBean.getAddress();
        req.areaName = ebUserAddressInfoBean.getAreaName();
        req.cellphone = ebUserAddressInfoBean.getCellphone();
        req.userName = ebUserAddressInfoBean.getUserName();
        req.provinceName = ebUserAddressInfoBean.getProvinceName();
        req.cityName = ebUserAddressInfoBean.getCityName();
        req.postalCode = ebUserAddressInfoBean.getPostalCode();
        req.addressId = ebUserAddressInfoBean.getAddressId();

        RspEbUserAddressUpdateBean rsp = (RspEbUserAddressUpdateBean) CommandHandler.getInstance().execute(
                4033, req);
        // The returned id is taken from the reply, not from the input bean, and stays 0 when there
        // is no reply.
        if (rsp != null) {
            addressId = rsp.addressId;
        }
        return addressId;
    }

    /**
     * 删除一个地址
     * 
     * @param addressId
     *            地址id
     * @return 地址id
     */
    public static int deleteAddress(int addressId) {
        int deletedId = 0;
        ReqEbUserAddressDeleteBean req = new ReqEbUserAddressDeleteBean();
        req.addressId = addressId;
        RspEbUserAddressDeleteBean rsp = (RspEbUserAddressDeleteBean) CommandHandler.getInstance().execute(
                4032, req);
        if (rsp != null) {
            // Returns the id echoed in the reply, or 0 with no reply, so deleting address 42
            // yields 42 only if the reply carries it back.
            deletedId = rsp.addressId;
        }
        return deletedId;
    }

}
