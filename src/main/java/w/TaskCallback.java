package w;

/**
 * Work for IBaseActivity.executeTask/runTask: doInBackground runs on a worker thread, the other
 * two on the main thread.
 */
public abstract class TaskCallback<T> {

    public void onPreExecute() {
    }

    public abstract T doInBackground();

    public void onPostExecute(T result) {
    }
}
