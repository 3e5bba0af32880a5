/*
 * Holds an album string, a VideoTotalInfo and an AlbumInfoBean; all three fields are initialized,
 * so none starts null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.bean.VideoTotalInfo;
import com.renvitro.service.server.base.AbstractRspBean;

public class RspAlbumBean extends AbstractRspBean{
	/**
	*返回的专辑详情信息；
	*/
	
	public String albumJsonString=""; 

	public VideoTotalInfo videoTotalInfo=new VideoTotalInfo();

	public AlbumInfoBean albumInfoBean = new AlbumInfoBean();
	
}
