package h;

import crypto.SecretKeyHelper;

/**
 * Password as it is sent: MD5, 32 lower-case hex digits of the UTF-8 text, the same as the old
 * client's cn.norlatia.utils.DongmanMd5Encrypt (the server keeps that form).
 */
public final class PasswordCrypto {

	private PasswordCrypto() {
	}

	public static String encrypt(String password) {
		return SecretKeyHelper.md5Hex(password);
	}
}
