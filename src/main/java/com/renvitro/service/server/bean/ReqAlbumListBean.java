package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * Every int field defaults to 0, and mode alone starts non-empty, as "new".
 */
public class ReqAlbumListBean extends AbstractRequestBean{
	/**
	*专辑列表所需参数；
	*@param start -int,（获取起始位置）;
	*@param limit -int,（获取个数）,,只有等于0值，页无法返回数据;
	*@param searchName -String, 为""者不检查；
	*@param cid -int布尔,>0者为作为 查询条件，默认全查;
	*@param aid -int布尔, >0 者作为 查询条件，默认不查;
	*@param mode -String,的值可以是new, hot,et,  左导航的最新，最热，定制,,默认new
	*@param userId -int值, >0时 才作为查询条件，默认不查；
	*/
	@JSONValue
	public int start=0;//（获取起始位置）
	
	@JSONValue
	public int limit=0;//（获取个数）,,只有等于0值，页无法返回数据
	
	@JSONValue
	public String searchName="";
	
	@JSONValue
	public int cid=0;//>0者作为 查询条件
	
	@JSONValue
	public int aid=0;//>0者作为 查询条件
	
	@JSONValue
	public String mode="new";//new, hot, set
	
	/**
	 * userId uses the same 0 default as cid and aid.
	 */
	@JSONValue
	public int userId=0;//>0者作为 查询条件

}
