// Stands in for the crash collector's ActivityKiller for Android 7.1: like the Android 8 one, with
// the activity manager reached through ActivityManagerNative.
package com.vivo.ic.crashcollector.killer;

import android.app.Activity;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityKillerV25 implements ActivityKiller {
    @Override
    public void finishLaunchActivity(Message message) {
        try {
            Field token = message.obj.getClass().getDeclaredField("token");
            token.setAccessible(true);
            finishActivity((IBinder) token.get(message.obj));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishResumeActivity(Message message) {
        finishByArgs(message);
    }

    @Override
    public void finishPauseActivity(Message message) {
        finishByArgs(message);
    }

    @Override
    public void finishStopActivity(Message message) {
        finishByArgs(message);
    }

    private void finishByArgs(Message message) {
        try {
            Object obj = message.obj;
            if (!(obj instanceof IBinder)) {
                Field arg1 = obj.getClass().getDeclaredField("arg1");
                arg1.setAccessible(true);
                obj = arg1.get(obj);
            }
            finishActivity((IBinder) obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void finishActivity(IBinder token) throws Exception {
        Object manager = Class.forName("android.app.ActivityManagerNative").getMethod("getDefault").invoke(null);
        Method finish = manager.getClass().getMethod("finishActivity", IBinder.class, int.class,
                android.content.Intent.class, int.class);
        finish.invoke(manager, token, Activity.RESULT_CANCELED, null, 0);
    }
}
