package w;

/**
 * Second form of the request callback (see api.RequestSender). All methods run on the main
 * thread, in this order: onStart, then onSuccess / onFailure / onError, then onFinish.
 */
public abstract class ApiCallback2<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** The server handled the request (RESPONSE_CODE 200). */
	public void onSuccess(T data) {
	}

	/** RESPONSE_CODE other than 200, with RESPONSE_CODE_INFO as message. By default passed on to onError(code, message). */
	public void onFailure(int code, String message) {
		onError(code, message);
	}

	/** Every failure ends here by default: RESPONSE_CODE other than 200, and I/O failures with code -1. */
	public void onError(int code, String message) {
	}

	/**
	 * RESPONSE_CODE other than 200; data is the raw RESPONSE_BODY text ("" when none). This is
	 * the one the sender calls; by default it is passed on to onFailure(code, message).
	 */
	public void onFailure(int code, String message, String data) {
		onFailure(code, message);
	}

	/** No usable answer (I/O failure, unreadable answer). By default passed on to onNetError() and onError(-1, message). */
	public void onError() {
		onNetError();
		onError(-1, "网络异常，请检查网络连接");
	}

	/** No usable answer (network). */
	public void onNetError() {
	}

	/** After every request, last. */
	public void onFinish() {
	}
}
