/*
 * Runs each task's doInBackground on a shared pool, then posts its onPostExecute to the main
 * thread.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs BackgroundTasks on a worker pool and posts their completion to the main thread.
 */
public class TaskExecutor {
    /**
     * A cached pool starts a thread whenever none is idle, so tasks never queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(final BackgroundTask<?> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An exception is only printed; onPostExecute still runs, so it must cope with
                // unfinished work.
                try {
                    task.doInBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute();
                    }
                });
            }
        });
    }
}
