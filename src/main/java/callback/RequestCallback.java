package callback;

import w.ApiCallback;

/**
 * Request callback with onSuccess(T) and onFailure(code, message) for every failure: a
 * RESPONSE_CODE other than 200, and I/O failures (code -1, passed on from onError). Pass it to
 * api.RequestSender.
 */
public abstract class RequestCallback<T> extends ApiCallback<T> {

	@Override
	public void onFailure(int code, String message) {
	}

	@Override
	public void onError(int code, String message) {
		onFailure(code, message);
	}
}
