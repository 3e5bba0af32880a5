package base;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Answer of a request of the newer client. RESPONSE_CODE / RESPONSE_CODE_INFO are the transport
 * status of the answer (200 = handled); retCode / retInfo are the business result carried inside
 * RESPONSE_BODY ("00000" = done, other codes name the case, e.g. "00017" logged in).
 */
public class ResponseBean implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/** retCode of a request that was carried out. */
	public static final String RET_OK = "00000";
	/** An image code must be entered before the request is sent again. */
	public static final String RET_NEED_IMAGE_CODE = "00033";
	/** The image code sent was wrong; a new one must be entered. */
	public static final String RET_IMAGE_CODE_ERROR = "00027";

	public int RESPONSE_CODE = 0;
	public String RESPONSE_CODE_INFO = "网络异常，请检查网络连接";

	public String retCode;
	public String retInfo;

	public String getRetCode() {
		return retCode;
	}

	/** retInfo, or RESPONSE_CODE_INFO when the body carried none. */
	public String getRetInfo() {
		return isEmpty(retInfo) ? RESPONSE_CODE_INFO : retInfo;
	}

	/** retInfo, or the given text when the body carried none. */
	public String getRetInfo(String defaultInfo) {
		return isEmpty(retInfo) ? defaultInfo : retInfo;
	}

	/** True when the request was handled (200) and carried out: retCode "00000" or none at all. */
	public boolean isValidatedData() {
		return RESPONSE_CODE == 200 && (isEmpty(retCode) || RET_OK.equals(retCode));
	}

	/** True when the server asks for an image code (first time, or after a wrong one). */
	public boolean isShowImageCode() {
		return RET_NEED_IMAGE_CODE.equals(retCode) || RET_IMAGE_CODE_ERROR.equals(retCode);
	}

	/** True when the image code sent was wrong. */
	public boolean isImageCodeError() {
		return RET_IMAGE_CODE_ERROR.equals(retCode);
	}

	/**
	 * Fills a bean of this class from the text of RESPONSE_BODY. The default reads the JSON object
	 * with Gson into a new instance of getClass(); subclasses with another body shape override it.
	 * Returns this bean when the text is empty.
	 */
	public ResponseBean parse(String json) {
		if (isEmpty(json) || "null".equals(json)) {
			return this;
		}
		ResponseBean bean = new Gson().fromJson(json, getClass());
		return bean == null ? this : bean;
	}

	/** Escapes single quotes and backslashes that would break the JSON parser. */
	public String replaceChar(String json) {
		if (json == null) {
			return null;
		}
		return json.replace("\\'", "'").replace("'", "\\'");
	}

	/** A shallow copy. */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
