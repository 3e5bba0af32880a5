/*
 * Request naming one video or album, by id and type, to add to favourites.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqAddCollectionBean extends RequestBean{
    public int id;//专辑id或者视频id
    public int type;//1:视频、2:专辑
}
