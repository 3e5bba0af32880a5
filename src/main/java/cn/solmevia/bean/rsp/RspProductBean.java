/*
 * Parses a JSON response into a message, a result flag that defaults to true when absent, and a
 * product object Gson-decoded from the "productInfoVO" string; errors are printed and the bean is
 * still returned.
 */
package cn.solmevia.bean.rsp;

import cn.norlatia.bean.v5.ProductReturnVO;

import com.google.gson.Gson;

import org.json.JSONObject;

import base.ResponseBean;

public class RspProductBean extends ResponseBean {
	public String msg;
	public boolean result;
	public ProductReturnVO productReturnVO;
	
	@Override
	public ResponseBean parse(String response) {
		try {
			JSONObject rootObj = new JSONObject(response);
			this.msg = rootObj.optString("msg");
			this.result = rootObj.optBoolean("result", true);
			
			Gson gson = new Gson();
			this.productReturnVO = gson.fromJson(rootObj.optString("productInfoVO"), ProductReturnVO.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
