/*
 * Reflective bridge for the library layout whose listener and callback interfaces are top-level
 * imported types. startQuery runs initializeSdk first, which picks an identifier type, finds a
 * matching initialize overload and calls it with the stored context. It then builds the
 * configuration and a listener proxy and starts the query on the singleton. The constructor stores
 * only static state shared by all instances. Later failures are swallowed and logged only for
 * download progress, and getIntField reports them as 0.
 */
package com.vivo.ic.crashcollector.upgrade;

import android.app.Application;
import android.content.Context;

import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 6.0.0 adapter
 */
public class UpgradeSdk600Adapter extends StatProxy {

    private static Context mContext;
    public static Class sClass;

    public UpgradeSdk600Adapter(Context context) {
        // Static, so a later instance replaces the context for all of them.
        mContext = context.getApplicationContext();
        try {
            // fails here when the expected upgrade SDK is not present
            int defaultFlag = UpgrageModleHelper.DEFAULT_FLAG;
            sClass = UpgrageModleHelper.class;
        } catch (Throwable e) {
            LogUtil.d("UpgradeUtilSDK600", "init UpgradeSDK 600 error", e);
        }
    }

    private void initializeSdk() {
        // The imported Identifier type is preferred; if loading it fails, AdapterAndroidQ is
        // loaded by name, and initialisation is skipped when neither exists.
        Class<?> adapter = null;
        try {
            adapter = Identifier.class;
        } catch (Throwable e) {
            LogUtil.e("UpgradeUtilSDK600", "not find identifier");
        }
        if (adapter == null) {
            try {
                adapter = Class.forName("com.vivo.upgradelibrary.utils.AdapterAndroidQ");
            } catch (Throwable e) {
                LogUtil.e("UpgradeUtilSDK600", "not find AdapterAndroidQ");
            }
        }
        if (adapter == null) return;

        // initialize(Application, adapter) is tried before initialize(Context, adapter), because
        // getDeclaredMethod matches exact parameter types only.
        Method method = null;
        try {
            method = sClass.getDeclaredMethod("initialize", Application.class, adapter);
        } catch (NoSuchMethodException ignored) {
        }
        if (method == null) {
            try {
                method = sClass.getDeclaredMethod("initialize", Context.class, adapter);
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (method == null) return;

        try {
            Object o = sClass.getDeclaredMethod("getInstance").invoke(null);
            // null is passed for the adapter argument. The Application overload accepts the call
            // only when the stored application context is an Application; otherwise invoke throws
            // and the error is ignored.
            method.invoke(o, mContext, null);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void stopQuery() {
        try {
            Method doMethod = sClass.getDeclaredMethod("doStopQuery");
            Method instanceMethod = sClass.getDeclaredMethod("getInstance");
            Object instance = instanceMethod.invoke(null);
            doMethod.invoke(instance, null);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void startQuery(InvocationHandler handler) {
        try {
            // Initialisation runs on every query, and its failures are caught inside, so they
            // never stop the query.
            initializeSdk();

            Method doQueryMethod = sClass.getDeclaredMethod("doQueryProgress",
                    UpgradeConfigure.class, OnUpgradeQueryListener.class,
                    OnExitApplicationCallback.class);
            // The configuration is fetched with the inherited configureFlag and switched off
            // default flags before use.
            Object conf = UpgradeConfigure.class.getDeclaredMethod("getConfigure", int.class)
                    .invoke(null, configureFlag);
            Method useDefaultMethod = UpgradeConfigure.class.getDeclaredMethod("setUseDefultFlags",
                    boolean.class);
            if (useDefaultMethod == null) return;
            useDefaultMethod.invoke(conf, false);
            ClassLoader classLoader = OnUpgradeQueryListener.class.getClassLoader();
            if (classLoader == null) return;
            // Every listener callback is routed to the caller's handler; the exit callback is
            // passed as null.
            Object proxy = Proxy.newProxyInstance(classLoader,
                    new Class[]{OnUpgradeQueryListener.class}, handler);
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
            // The singleton is fetched fresh here; a lookup or invoke failure is only logged.
            Method doMethod = sClass.getDeclaredMethod("doDownloadProgress", AppUpdateInfo.class);
            Method instanceMethod = sClass.getDeclaredMethod("getInstance");
            Object instance = instanceMethod.invoke(null);
            doMethod.invoke(instance, info);
        } catch (Throwable e) {
            LogUtil.d("UpgradeUtilSDK600", "error", e);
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
