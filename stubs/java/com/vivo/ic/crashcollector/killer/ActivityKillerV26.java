// Stands in for the crash collector's ActivityKiller for Android 8: the launch message carries the
// activity record (field token), the others carry the token itself or a SomeArgs holding it.
package com.vivo.ic.crashcollector.killer;

import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;

public class ActivityKillerV26 implements ActivityKiller {
    @Override
    public void finishLaunchActivity(Message message) {
        try {
            Field token = message.obj.getClass().getDeclaredField("token");
            token.setAccessible(true);
            ActivityKillerV28.finishActivity((IBinder) token.get(message.obj));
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
            ActivityKillerV28.finishActivity((IBinder) obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
