/*
 * Holds an int count, a list string and an ArrayList of AlbumInfoBean. Each is initialized, so a
 * new response starts empty rather than null.
 */
package com.renvitro.service.server.bean;

import com.renvitro.bean.AlbumInfoBean;
import com.renvitro.service.server.base.AbstractRspBean;

import java.util.ArrayList;

public class RspAlbumListBean extends AbstractRspBean {
	/**
	* 返回专辑列表信息；
	*/
	
	public int count=0;
	public String albumListJsonString="";
	public ArrayList<AlbumInfoBean> albumLists=new ArrayList<AlbumInfoBean>();
}
