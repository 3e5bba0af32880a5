package w;

/**
 * Callback of a request of the newer client (see api.RequestSender). All methods run on the main
 * thread, in this order: onStart, then one of onSuccess / onFailure / onError, then onFinish.
 */
public abstract class ApiCallback<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** The server handled the request (RESPONSE_CODE 200); the business result is in data.getRetCode(). */
	public void onSuccess(T data) {
	}

	/** The server answered with RESPONSE_CODE other than 200; message is its RESPONSE_CODE_INFO. By default passed on to onError. */
	public void onFailure(int code, String message) {
		onError(code, message);
	}

	/** No usable answer (I/O failure, unreadable answer): code -1. Also reached from onFailure unless that is overridden. */
	public void onError(int code, String message) {
	}

	/** After every request, last. */
	public void onFinish() {
	}
}
