/*
 * Carries mobile, email and content strings, each starting empty, and an int feedbackType starting
 * at 0. The class itself is also marked JSONEntity.
 */
package com.renvitro.service.server.bean;

import com.renvitro.service.server.base.AbstractRequestBean;
import com.renvitro.utils.json.annotation.JSONEntity;
import com.renvitro.utils.json.annotation.JSONValue;

@JSONEntity
public class ReqFeedBackBean extends AbstractRequestBean{

	@JSONValue
	public String mobile = "";
	
	@JSONValue
	public String email = "";
	
	@JSONValue
	public String content = "";
	
	@JSONValue
	public int feedbackType = 0;
	
}
