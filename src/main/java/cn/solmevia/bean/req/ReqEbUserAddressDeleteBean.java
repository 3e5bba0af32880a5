/*
 * Request parameters deleting one saved shipping address by its id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

/**
 * 删除用户地址接口<br>
 * 参数:1
 */
public class ReqEbUserAddressDeleteBean extends RequestBean {
    public int addressId;//地址ID
}
