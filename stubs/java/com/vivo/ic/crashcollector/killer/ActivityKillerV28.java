// Stands in for the crash collector's ActivityKiller for Android 9 and later: every lifecycle
// message carries a ClientTransaction whose activity token is handed to the activity manager.
package com.vivo.ic.crashcollector.killer;

import android.app.Activity;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Method;

public class ActivityKillerV28 implements ActivityKiller {
    @Override
    public void finishLaunchActivity(Message message) {
        finish(message);
    }

    @Override
    public void finishResumeActivity(Message message) {
        finish(message);
    }

    @Override
    public void finishPauseActivity(Message message) {
        finish(message);
    }

    @Override
    public void finishStopActivity(Message message) {
        finish(message);
    }

    private void finish(Message message) {
        try {
            Object transaction = message.obj;
            Method getToken = transaction.getClass().getDeclaredMethod("getActivityToken");
            getToken.setAccessible(true);
            finishActivity((IBinder) getToken.invoke(transaction));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static void finishActivity(IBinder token) throws Exception {
        Class<?> managerClass = Class.forName("android.app.ActivityManager");
        Object manager = managerClass.getDeclaredMethod("getService").invoke(null);
        Method finish = manager.getClass().getMethod("finishActivity", IBinder.class, int.class,
                android.content.Intent.class, int.class);
        finish.invoke(manager, token, Activity.RESULT_CANCELED, null, 0);
    }
}
