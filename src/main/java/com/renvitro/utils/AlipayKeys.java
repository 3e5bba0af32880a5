package com.renvitro.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝商户参数及订单串
 * <p>
 * All values here are placeholders for a test build: no real merchant. private_key is a throwaway
 * 1024-bit RSA key (PKCS#8, Base64) generated for this project.
 */
public class AlipayKeys {

	/** 合作者身份ID（占位） */
	public static String partner = "2088000000000000";

	/** 支付结果异步通知地址（占位） */
	public static String notify_url = "http://api.example/alipay/notify";

	/** 商户私钥，PKCS8格式（测试用） */
	public static String private_key = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAL7tVJZxlRKkABrt6g4B2H9K/ov/pzvqnhknlkpAJoZPAGFYhHWoULIbFRFtrc4V6FjvpBQC+PA0/uwF9jfVCclsPCmOcPF5r30waqFdMXpL9MxSnl7EbSW6R216BUQiyRP9k8Fuu8TDLoIsLI0itBuTnYInw5a34C4rdTMc26RPAgMBAAECgYAX5EkGfnYiHAWrWQRF9nMqEq9hw38g304jZbHH3tkzS2WHyPTiaEqYzwzG3ou2U0V9A5frrSeLn4Ya8PALsowDwfKkEq3mXU7NYookllzdmICjB19gcbFqXm3xJ3WOCMh3Lz23Ck4a9Iu5Hm+4soUnKsAGgjWQ5yoi1n5zp0qAsQJBAPYLEeLJZLGHSB5MEn9ClweJZA791Rks66mPp0CmGpAqoXWwkE79srCB8QIJioIeaUR5akb3m70RlEF8y+JwflcCQQDGp0ZD/OxrmOfVG362bl++dziw7o0xs4kjt/GB/RE2xEgmJ3uqndkNgJg24LQ0tTvxNPkPljkzdlq2tIElL97JAkEA1KFacrBzOczcsXoynhIxLU050I7i45/jhaTk+MTTvfVplajh/bHYBBw36PfP4IVhmdCH3Q7NY4bWpgWwuV9YfwJBAMLLdFNmyE4Z+fs2ouIxCSGztpuI0FtUOb4UuXVFuoOBpV4EiXecoSJkXt4xKYQl00mLME7gd+bGv9040wqsDkECQQCUJA+y//aXmJzF9ffz1NrJSN321QWQGuk6A63mjkJywlWS3aNuoJBUyMabYAHSVIGRKTHhp7EeIbycZ416Teiy";

	/**
	 * The signed Alipay order string for one order: quoted key="value" pairs joined by &amp;, in the
	 * same shape as EbOrderWaitingForPay builds, then &amp;sign="..."&amp;sign_type="RSA".
	 */
	public static String getNewOrderInfo(String orderId, String subject, String body, String price) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(partner);
		sb.append("\"&seller_id=\"").append(partner);
		sb.append("\"&out_trade_no=\"").append(orderId);
		sb.append("\"&subject=\"").append(subject);
		sb.append("\"&body=\"").append(body);
		sb.append("\"&total_fee=\"").append(price);
		// 网址需要做URL编码
		sb.append("\"&notify_url=\"").append(urlEncode(notify_url));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"").append(urlEncode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"");
		String info = sb.toString();
		String sign = Rsa.sign(info, private_key);
		return info + "&sign=\"" + urlEncode(sign) + "\"&sign_type=\"RSA\"";
	}

	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
