package task;

/**
 * Work for IBaseActivity.runTask: doWork runs on a worker thread, onResult then gets its result
 * on the main thread.
 */
public abstract class BackgroundTask {

    public abstract Object doWork();

    public void onResult(Object result) {
    }
}
