// Stand-in for LeCloud SDK's JavaJsResult (com.lecloud.js.webview.entity): the value a script
// returned, with the kind of call it answers.
package com.lecloud.js.webview.entity;

public class JavaJsResult {

	private final String result;
	private final JsResponseType responseType;

	public JavaJsResult(String result, JsResponseType responseType) {
		this.result = result;
		this.responseType = responseType;
	}

	public String getResult() {
		return result;
	}

	public JsResponseType getResponseType() {
		return responseType;
	}
}
