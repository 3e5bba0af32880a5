package com.renvitro.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密（第三方登录信息用服务器下发的logKey加密）
 * <p>
 * Scheme: the key is the UTF-8 bytes of the key string, cut or zero-padded to 16 bytes (AES-128);
 * AES/ECB/PKCS5Padding over the UTF-8 bytes of the text; the result is Base64 (NO_WRAP).
 */
public class AesEncrypt {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String key, String content) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 16);
		return new SecretKeySpec(keyBytes, "AES");
	}
}
