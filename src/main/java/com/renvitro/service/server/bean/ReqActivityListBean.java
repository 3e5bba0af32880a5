package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * Paging request where start, limit and activityId all default to 0 when unset.
 */
public class ReqActivityListBean extends AbstractRequestBean{
	/**
	*活动列表所需参数；
	*@param start -int,（获取起始位置）;
	*@param limit -int,（获取个数）;
	*@param activityId -Integer,-1或者too-big为无意义，其他值为有意义；
	*将返回大于activityId参数的值并且其参数值最小的列表，用于客户端没有发送ordver参数时使用；
	*/
	
		@JSONValue
		public int start=0;//（获取起始位置）
		
		@JSONValue
		public int limit=0;//（获取个数）
		
		@JSONValue
		public int activityId=0;//目前时无意义
	
}
