// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the binding of an
// IPC service.
package com.vivo.aiarch.easyipc.compat;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

public class ServiceBinder {
    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags, Handler handler) {
        try {
            return context.bindService(intent, connection, flags);
        } catch (SecurityException e) {
            return false;
        }
    }
}
