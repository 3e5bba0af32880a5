package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * Count query where cid 0 and an empty searchName are the unset defaults.
 */
public class ReqAlbumCountBean extends AbstractRequestBean{
	/**
	*专辑个数所需参数；
	*@param cid -int,->0，大于0者作为 查询条件，默认为全部；
	*@param searchName -String,不为""则检查，否则不检查；
	*/
	@JSONValue
	public int cid=0;//大于0者作为 查询条件
	
	@JSONValue
	public String searchName="";//不为""则检查
}
