/*
 * Runs tasks on the given Looper's thread: each message's what code is looked up in TaskFactory,
 * and codes with no task are ignored.
 */
package com.vivo.ic.crashcollector.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TaskHandler extends Handler {
    public TaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        Task runnable = TaskFactory.InstanceHolder.getInstance().getTask(msg.what);
        if (runnable != null) {
            runnable.execute();
        }
    }
}
