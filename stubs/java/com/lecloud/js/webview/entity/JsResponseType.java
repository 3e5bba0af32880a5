// Stand-in for LeCloud SDK's JsResponseType (com.lecloud.js.webview.entity): which kind of JS
// call a JavaJsResult answers.
package com.lecloud.js.webview.entity;

public enum JsResponseType {
	REQUEST, RESPONSE
}
