package com.renvitro.utils;

/**
 * 正则校验
 */
public class RegexUtils {

	/**
	 * Email check, the same rule as MyUtil.isEmailValid; null is not an email.
	 */
	public static boolean matchEmail(String email) {
		return email != null && MyUtil.isEmailValid(email);
	}
}
