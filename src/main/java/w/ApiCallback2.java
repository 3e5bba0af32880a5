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

	/** RESPONSE_CODE other than 200, with RESPONSE_CODE_INFO as message. */
	public void onFailure(int code, String message) {
	}

	/**
	 * RESPONSE_CODE other than 200; data is the raw RESPONSE_BODY text ("" when none). This is
	 * the one the sender calls; by default it is passed on to onFailure(code, message).
	 */
	public void onFailure(int code, String message, String data) {
		onFailure(code, message);
	}

	/** No usable answer (I/O failure, unreadable answer). By default passed on to onNetError. */
	public void onError() {
		onNetError();
	}

	/** No usable answer (network). */
	public void onNetError() {
	}

	/** After every request, last. */
	public void onFinish() {
	}
}
