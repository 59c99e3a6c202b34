/*
 * Reflective bridge for the library layout where AppUpdateInfo is a top-level class and
 * doQueryProgress takes no Context. The constructor only records the application context and the
 * helper class. Every call then fetches the singleton through getInstance instead of caching it.
 * startQuery first initialises the library with the context, then builds the configuration and a
 * listener proxy and starts the query. All failures are swallowed, and getIntField reports them as
 * 0.
 */
package com.vivo.ic.crashcollector.upgrade;

import android.content.Context;

import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 5.0.0 adapter
 */
public class UpgradeSdk500Adapter extends StatProxy {

    private static Context mContext;
    public static Class sClass;

    public UpgradeSdk500Adapter(Context context) {
        // Static, so the most recently constructed adapter's application context is the one every
        // instance uses.
        mContext = context.getApplicationContext();
        try {
            // fails here when the expected upgrade SDK is not present
            int defaultFlag = UpgrageModleHelper.DEFAULT_FLAG;
            sClass = UpgrageModleHelper.class;
        } catch (Throwable e) {
            LogUtil.d("UpgradeUtilSDK500", "init UpgradeSDK 500 error", e);
        }
    }

    @Override
    public void startQuery(InvocationHandler handler) {
        Class<?> onUpgradeQueryListener, onExitApplicationCallback;
        try {
            // Initialisation failure is caught on its own so the query is still attempted.
            try {
                Method initMethod = sClass.getDeclaredMethod("initialize", Context.class);
                Method instanceMethod = sClass.getDeclaredMethod("getInstance");
                Object instance = instanceMethod.invoke(null);
                initMethod.invoke(instance, mContext);
            } catch (Exception e) {
                // ignore
            }
            onUpgradeQueryListener = Class.forName(
                    "com.vivo.upgradelibrary.UpgrageModleHelper$OnUpgradeQueryListener");
            onExitApplicationCallback = Class.forName(
                    "com.vivo.upgradelibrary.UpgrageModleHelper$OnExitApplicationCallback");

            Method doQueryMethod = sClass.getDeclaredMethod("doQueryProgress",
                    UpgradeConfigure.class, onUpgradeQueryListener, onExitApplicationCallback);
            // The configuration is fetched with the inherited configureFlag and told not to use
            // default flags before the query starts.
            Object conf = UpgradeConfigure.class.getDeclaredMethod("getConfigure", int.class)
                    .invoke(null, configureFlag);
            Method useDefaultMethod = UpgradeConfigure.class.getDeclaredMethod("setUseDefultFlags",
                    boolean.class);
            if (useDefaultMethod == null) return;
            useDefaultMethod.invoke(conf, false);
            ClassLoader classLoader = onUpgradeQueryListener.getClassLoader();
            if (classLoader == null) return;
            // Listener callbacks go to the caller's handler, and no exit callback is given.
            Object proxy = Proxy.newProxyInstance(classLoader,
                    new Class[]{onUpgradeQueryListener}, handler);
            Method instanceMethod = sClass.getDeclaredMethod("getInstance");
            Object instance = instanceMethod.invoke(null);
            if (doQueryMethod == null) return;
            doQueryMethod.invoke(instance, conf, proxy, null);
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void notifyDownloadProgress(Object info) {
        try {
            // fails here when AppUpdateInfo is not present
            int infoProbe = AppUpdateInfo.STAT_NEW_VERSION;
            Method doMethod = sClass.getDeclaredMethod("doDownloadProgress", AppUpdateInfo.class);
            Method instanceMethod = sClass.getDeclaredMethod("getInstance");
            Object instance = instanceMethod.invoke(null);
            doMethod.invoke(instance, info);
        } catch (Throwable e) {
            // ignore
        }

    }

    @Override
    public void stopQuery() {
        try {
            // The singleton is looked up again on each call; a null argument array below means no
            // arguments.
            Method doStopMethod = sClass.getDeclaredMethod("doStopQuery");
            Method instanceMethod = sClass.getDeclaredMethod("getInstance");
            Object instance = instanceMethod.invoke(null);
            doStopMethod.invoke(instance, null);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public int getIntField(Object o, String field) {
        try {
            // fails here when AppUpdateInfo is not present
            int infoProbe = AppUpdateInfo.STAT_NEW_VERSION;
            // Any failure, including an unknown field name, yields 0.
            return AppUpdateInfo.class.getField(field).getInt(o);
        } catch (Throwable e) {
            return 0;
        }
    }
}
