package com.renvitro.utils;

/**
 * 解析支付宝返回结果
 * <p>
 * The result of AliPay.pay() reads resultStatus={9000};memo={...};result={...}. After
 * parseResult(): resStatus holds the status code (0 when missing or not a number),
 * strResultStatus a text for it (the memo when the code is not one of those listed below), and
 * isSignOk is true when the result part carries success="true".
 */
public class AlipayReqResult {

	private String src;

	/** 状态码，9000为支付成功 */
	public int resStatus = 0;

	/** 状态说明 */
	public String strResultStatus = "";

	/** 结果串中含有 success="true" */
	public boolean isSignOk = false;

	public String memo = "";

	public String result = "";

	public AlipayReqResult(String src) {
		this.src = src == null ? "" : src;
	}

	public void parseResult() {
		memo = getContent("memo");
		result = getContent("result");
		try {
			resStatus = Integer.parseInt(getContent("resultStatus").trim());
		} catch (NumberFormatException e) {
			resStatus = 0;
		}
		strResultStatus = getStatusText(resStatus, memo);
		isSignOk = result.contains("success=\"true\"");
	}

	/**
	 * The text between "key={" and its closing "}" (the one before the next ";" part, or the last
	 * "}" for the final part); "" when the key is absent.
	 */
	private String getContent(String key) {
		String prefix = key + "={";
		int begin = src.indexOf(prefix);
		if (begin < 0) {
			return "";
		}
		begin += prefix.length();
		int end = src.indexOf("};", begin);
		if (end < 0) {
			end = src.lastIndexOf('}');
		}
		if (end < begin) {
			return "";
		}
		return src.substring(begin, end);
	}

	private static String getStatusText(int status, String memo) {
		switch (status) {
		case 9000:
			return "支付成功";
		case 8000:
			return "正在处理中";
		case 4000:
			return "系统异常";
		case 4001:
			return "数据格式不正确";
		case 4006:
			return "订单支付失败";
		case 6001:
			return "用户取消支付";
		case 6002:
			return "网络连接异常";
		default:
			return memo != null && memo.length() > 0 ? memo : "支付失败";
		}
	}
}
