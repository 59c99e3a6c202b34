// Stands in for the task wrapper of the vdfs SDK (com.vivo.vdfs): runs a task and keeps a failure
// in it from ending the worker thread.
package executor;

import android.util.Log;

public class TaskWrapper implements Runnable {
    private final Runnable task;

    public TaskWrapper(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.e("TaskWrapper", "task failed", e);
        }
    }
}
