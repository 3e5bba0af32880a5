package cn.solmevia.ui.activity.pay;

/**
 * Alipay's result string, resultStatus={9000};memo={...};result={...}. "9000" is paid, "8000" is
 * being processed, anything else is not paid.
 */
public class AliPayResult {

	public static final String PAID = "9000";

	private final String raw;
	private String resultStatus;
	private String memo;
	private String result;

	public AliPayResult(String raw) {
		this.raw = raw == null ? "" : raw;
	}

	/** Reads the three parts of the result string. */
	public void parse() {
		resultStatus = value("resultStatus");
		memo = value("memo");
		result = value("result");
	}

	private String value(String key) {
		String start = key + "={";
		int i = raw.indexOf(start);
		if (i < 0) {
			return "";
		}
		i += start.length();
		int end = raw.indexOf('}', i);
		if (key.equals("result")) {
			end = raw.lastIndexOf('}');
		}
		return end < i ? "" : raw.substring(i, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return raw;
	}
}
