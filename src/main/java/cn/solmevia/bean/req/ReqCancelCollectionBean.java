/*
 * Request removing one video or album from favourites, by id and type.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqCancelCollectionBean extends RequestBean{
    public int id;//专辑id或者视频id
    public  int type;//1:视频、2:专辑
}
