package tasks;

/**
 * Work for TaskExecutor: doInBackground runs on a worker thread, then onPostExecute on the main
 * thread.
 */
public abstract class BackgroundTask<T> {
    protected final T data;

    public BackgroundTask(T data) {
        this.data = data;
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();
}
