package crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature of a request head: the lower-case hex MD5 of the UTF-8 text.
 */
public class SecretKeyHelper {

	/** Lower-case hex MD5 of the UTF-8 bytes of text ("" for null). */
	public static String md5Hex(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder b = new StringBuilder(d.length * 2);
			for (byte x : d) {
				b.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
