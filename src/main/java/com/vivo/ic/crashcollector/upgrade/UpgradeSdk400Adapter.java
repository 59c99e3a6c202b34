/*
 * Drives the upgrade library's query API through reflection, for the library layout where the
 * listener and callback types are nested in UpgrageModleHelper and doQueryProgress takes a
 * Context. The constructor records the application context, the helper class and its singleton in
 * static fields shared by all instances. Each later call looks methods up on that class and
 * swallows any failure, so a missing or different library makes the call do nothing. getIntField
 * reports failure as 0.
 */
package com.vivo.ic.crashcollector.upgrade;

import android.content.Context;

import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 4.0.0 adapter
 */
public class UpgradeSdk400Adapter extends StatProxy {
    private static Context mContext;
    private static Class sClass;
    private static Object sObject;

    public UpgradeSdk400Adapter(Context context) {
        // Stored statically, so constructing another adapter overwrites it for every instance.
        mContext = context.getApplicationContext();
        try {
            // fails here when the expected upgrade SDK is not present
            int defaultFlag = UpgrageModleHelper.DEFAULT_FLAG;
            sClass = UpgrageModleHelper.class;
            sObject = UpgrageModleHelper.class.getDeclaredMethod("getInstance").invoke(null);
        } catch (Throwable e) {
            LogUtil.d("UpgradeUtilSDK400", "init UpgradeSDK 400 error", e);
        }
    }

    @Override
    public void startQuery(InvocationHandler handler) {
        Class<?> onUpgradeQueryListener, onExitApplicationCallback;
        try {
            // The nested types are loaded by name, because getDeclaredMethod must be given the
            // exact parameter types and only finds methods declared on that class.
            onUpgradeQueryListener = Class.forName(
                    "com.vivo.upgradelibrary.UpgrageModleHelper$OnUpgradeQueryListener");
            onExitApplicationCallback = Class.forName(
                    "com.vivo.upgradelibrary.UpgrageModleHelper$OnExitApplicationCallback");
            Method doQueryMethod = sClass.getDeclaredMethod("doQueryProgress", Context.class,
                    UpgradeConfigure.class, onUpgradeQueryListener, onExitApplicationCallback);
            if (doQueryMethod == null) return;
            Object conf = UpgradeConfigure.class.getDeclaredMethod("getConfigure", int.class)
                    .invoke(null, configureFlag);
            Method useDefaultMethod = UpgradeConfigure.class
                    .getDeclaredMethod("setUseDefultFlags", boolean.class);
            if (useDefaultMethod == null) return;
            useDefaultMethod.invoke(conf, false);
            ClassLoader classLoader = onUpgradeQueryListener.getClassLoader();
            if (classLoader == null) return;
            // Every listener callback from the library is routed to the caller's handler; null is
            // passed for the exit callback.
            Object proxy = Proxy.newProxyInstance(classLoader,
                    new Class[]{onUpgradeQueryListener}, handler);
            doQueryMethod.invoke(sObject, mContext, conf, proxy, null);
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void notifyDownloadProgress(Object info) {
        try {
            Class<?> appinfo = Class.forName(
                    "com.vivo.upgradelibrary.network.JsonPraserManager$AppUpdateInfo");
            sClass.getDeclaredMethod("doDownloadProgress", appinfo).invoke(sObject, info);
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void stopQuery() {
        try {
            // A null argument array invokes the method with no arguments.
            sClass.getDeclaredMethod("doStopQuery").invoke(sObject, null);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public int getIntField(Object o, String field) {
        try {
            Class<?> info = Class.forName(
                    "com.vivo.upgradelibrary.network.JsonPraserManager$AppUpdateInfo");
            // Reads a public int field by name. Any failure, including an unknown field name,
            // returns 0, which callers cannot tell apart from a real 0.
            return info.getField(field).getInt(o);
        } catch (Throwable e) {
            return 0;
        }
    }
}
