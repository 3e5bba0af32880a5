/*
 * Request parameters for fetching one album's details by its id.
 */
package cn.solmevia.bean.req;

import base.RequestBean;

public class ReqAlbumDetailBean extends RequestBean{
    public int albumId;//专辑id
}
