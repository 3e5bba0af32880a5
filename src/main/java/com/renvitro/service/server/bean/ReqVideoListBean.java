package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * Combines ReqVideoCountBean's aid, cid and searchName with the start, limit and userId fields.
 */
public class ReqVideoListBean extends AbstractRequestBean {
	/**
	*视频列表参数；//类型定义时，可定为 int，String,只有aid，cid>0才作为条件
	*@param aid --int,->0,大于0作为查询条件，默认为全部；
	*@param cid --int,->0,大于0作为查询条件，默认为全部；
	*@param searchName --String,不为""检查,否则不查
	*@param start --int,,获取起始位置；
	*@param limit --int,获取数量。
	*@param userId --int(>0作为查询条件,用于获取视频是否要收费)
	*/
	
	@JSONValue
	public int aid=0;//-int,->0,大于0作为查询条件，默认为全部
	@JSONValue
	public int cid=0;//-int,->0,大于0作为查询条件，默认为全部
	@JSONValue
	public String searchName="";//不为""检查,否则不查.
	
	@JSONValue
	public int start=0;//获取起始位置
	
	/**
	 * limit, like start, is 0 unless the request sets it.
	 */
	@JSONValue
	public int limit=0;//获取数量
	
	@JSONValue
	public int userId=0;//>0时，作为查询条件
}
