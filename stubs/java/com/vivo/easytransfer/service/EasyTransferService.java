// Stands in for the easy-transfer SDK's (com.vivo.easytransfer) service through which the
// phone-clone app reaches the app's backup module: it gives out an EasyTransferBinder.
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.easytransfer.binder.EasyTransferBinder;

public class EasyTransferService extends Service {
    private final EasyTransferBinder binder = new EasyTransferBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        binder.setService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
