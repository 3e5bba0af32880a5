package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

/**
 * Has the same filter fields as ReqAlbumCountBean plus aid, where 0 and empty mean unset.
 */
public class ReqVideoCountBean extends AbstractRequestBean {
	/**
	*视频总数所需的参数；//定义类型时，可定为 float, int, String, 只有aid, cid有值才作为条件；
	*@param aid --int，->0，大于0者作为 查询条件，默认为全部；
	*@param cid --int,->0，大于0者作为 查询条件，默认为全部；
	*@param searchName --String,,不为""则查，否则不查；
	*/
	@JSONValue
	public int aid=0;//大于0作为查询条件
	
	@JSONValue
	public int cid=0;//int，默认为0，即查全部
	
	@JSONValue
	public String searchName="";//不为""则查，其默认为不查。
}
