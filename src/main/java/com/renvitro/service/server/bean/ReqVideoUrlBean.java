package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqVideoUrlBean  extends AbstractRequestBean {
	/**
	 *获取视频url请求参数,用于视频或直播内容获取,视频列表中预览功能时,由于大量字段不用,可省略,这里定义的类型可为int,float,string；
	 *@param aid -Integer ，当值大于零，作为查询条件；
	 *@param vid  -Integer ,当值大于零，作为查询条件,为零时，vid 和 consumeCode无意义；
	 *@param consumeCode -String ,为null是，vid 和  consumeCode无意义；
	 *@param sign -String ,为null是，vid 和  consumeCode无意义；
	 * 
	 */
	
	@JSONValue
	public int aid=0;//专辑id
	
	@JSONValue
	public int vid=0;//视频id
	
	/**
	 * consumeCode and sign have no initializer, so both are null until set.
	 */
	@JSONValue
	public String consumeCode;
	
	@JSONValue
	public String sign;

}
