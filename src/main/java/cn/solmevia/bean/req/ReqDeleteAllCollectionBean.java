/*
 * Request parameters clearing every favourite of one type code.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqDeleteAllCollectionBean extends RequestBean {
    public int type;//1:视频、2:专辑
}
