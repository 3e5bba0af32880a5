package ed;

import com.renvitro.utils.AesEncrypt;

/**
 * Third-party login data (JSON text) encrypted with the key the server handed out, the way the
 * old client's third-party login sends it (com.renvitro.utils.AesEncrypt). Null when it fails.
 */
public final class ThirdPartCrypto {

	private ThirdPartCrypto() {
	}

	public static String encrypt(String key, String json) {
		try {
			return AesEncrypt.encrypt(key, json);
		} catch (Exception e) {
			return null;
		}
	}
}
