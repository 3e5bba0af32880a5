package cn.norlatia.utils;

import java.security.MessageDigest;

/**
 * 密码MD5加密
 */
public class DongmanMd5Encrypt {

	/**
	 * MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits.
	 */
	public static String code(String str) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}
}
