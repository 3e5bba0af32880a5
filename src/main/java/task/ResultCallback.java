package task;

/**
 * Result of an asynchronous call, delivered on the main thread: onSuccess with the value, or
 * onFailure with a code and a message.
 */
public abstract class ResultCallback<T> {

    public void onSuccess(T result) {
    }

    public void onFailure(int code, String message) {
    }
}
