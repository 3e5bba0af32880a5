/*
 * Base for request beans; getJsonObject builds a new JSONObject on each call and has
 * EntityConversionJSON fill it from this bean.
 */
package com.renvitro.service.server.base;

import com.renvitro.utils.json.annotation.JSONEntity;
import com.renvitro.utils.json.tojosn.copy.EntityConversionJSON;

import org.json.JSONObject;

/**
 * 请求参数bean的抽象类
 */
@JSONEntity
public abstract class AbstractRequestBean implements IRequsetBean {

	/**
	 * 转化成json
	 */
	public JSONObject getJsonObject() {
		JSONObject jObject = new JSONObject();
		EntityConversionJSON.entityToJSON(this, jObject);
		return jObject;
	}

}
