package util;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the shared thread pool, so tasks do not wait for each other.
 */
public class TaskExecutor {

    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> execute(AsyncTask<P, G, R> task, P... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
