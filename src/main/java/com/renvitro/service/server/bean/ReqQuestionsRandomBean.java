package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONValue;

public class ReqQuestionsRandomBean extends AbstractRequestBean {
	/**
	 * 出题库所需参数；
	 *@param age -Integer，年龄
	 *@param count -Integer，个数。
	 */
	
	@JSONValue
	public Integer age=0;
	
	/**
	 * count defaults to 10 rather than 0, unlike the other numeric field.
	 */
	@JSONValue
	public Integer count=10;
	
}
