/*
 * Service base that records startup through AppStartup before the platform onCreate runs.
 */
package com.vivo.findphone;

import android.app.Service;

public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        AppStartup.setActivityCreated();
        super.onCreate();
    }
}
