package callback;

import w.ApiCallback;

/**
 * Request callback that only cares for the result: onSuccess(T), or onError(code, message) for
 * any failure (a RESPONSE_CODE other than 200 arrives there too). Pass it to api.RequestSender.
 */
public abstract class ApiResultCallback<T> extends ApiCallback<T> {
}
