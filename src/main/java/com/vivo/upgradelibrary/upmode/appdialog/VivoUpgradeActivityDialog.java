/*
 * Hosts the upgrade dialog UI in its own activity. onCreate checks that dialog info exists and
 * that the start is allowed, then builds a DialogUi from the registry's UI module. Lifecycle,
 * configuration and user-leave events are forwarded to that DialogUi. A static reference to the
 * live instance plus an atomic alive flag let static callers such as requestStoragePermission
 * reach it, and releaseSelf clears them only for the instance they point to. Any touch release
 * finishes the activity, and density and font scale are pinned when the builder disables
 * display-size or large-font support.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.android.material.color.DynamicColors;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.log.LogUtils;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeInstaller;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeRegistry;
import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionResultListener;
import com.vivo.upgradelibrary.common.utils.DensityUtils;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.moduleui.dialog.DialogUi;
import com.vivo.upgradelibrary.moduleui.dialog.impl.UiModuleFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public class VivoUpgradeActivityDialog extends Activity {
    private static final String TAG = "VivoUpgradeActivityDialog";
    /**
     * isActive reads this alive flag. A successful realStartActivity sets it true, and every
     * releaseSelf call sets it false.
     */
    private static final AtomicBoolean sActivityIsOk = new AtomicBoolean(false);

    /**
     * onCreate replaces this with the current instance. releaseSelf nulls it only when the
     * releasing instance is the one stored here.
     */
    protected static VivoUpgradeActivityDialog sActivitySelf;
    /**
     * Holds a single pending permission callback, which is cleared after one result or on release.
     */
    private static volatile PermissionResultListener sPermissionResultListener;
    /**
     * This is true between onStart and onStop.
     */
    public boolean mIsForeground;

    public static final String INTENT_START_ACTIVITY_BACK_FLAG = "intent_start_activity_show_back_flag";

    public static final int ACTIVITY_RECOVERY = 3;
    public static final int DIALOG_DISMISS = 1;
    public static final int DIALOG_DESTROY = 2;
    public static final int DIALOG_START = 0;
    public static final int DIALOG_UPDATE_PROGRESS = 4;
    public static final int DIALOG_SHOW = 5;
    public static final int DIALOG_UPDATE = 6;
    public static final int DIALOG_RESET_BUTTON = 10;

    DialogUi iDialogUI;

    public VivoUpgradeActivityDialog() {

    }

    /**
     * @return 获取当前activity
     */
    public static VivoUpgradeActivityDialog getActivity() {

        // A finishing instance is reported as absent, so callers get null during shutdown even
        // before releaseSelf runs.
        if (sActivitySelf == null || sActivitySelf.isFinishing()) {
            return null;
        }
        return sActivitySelf;
    }

    /**
     * @return 当前activity是否存活
     */
    public static boolean isActive() {
        return sActivityIsOk.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dynamic colors are applied before the dialog views are created.
        if (DeviceInfoUtils.isDynamicColorSupported()) {
            DynamicColors.applyIfAvailable(this);
        }
        LogUtils.info(TAG, "onCreate");
        // A refused start finishes at once without touching sActivitySelf, so any earlier instance
        // stays registered.
        if (!realStartActivity()) {
            finish();
            return;
        }
        sActivitySelf = this;
        // The cast assumes the registry's UI module is a UiModuleFactory. Views are initialized
        // before the first refresh.
        iDialogUI = ((UiModuleFactory) ModuleBridgeRegistry.getInstance().getUiModule()).createDialogUi();
        if (iDialogUI != null) {
            iDialogUI.initView();
            iDialogUI.refreshView();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug(TAG, "onConfigurationChanged");
        if (iDialogUI != null) {
            iDialogUI.onConfigurationChanged();
        }
    }

    private boolean realStartActivity() {
        if (ModuleBridgeRegistry.getInstance().getDialogInfo() == null) {
            LogUtils.info(TAG, "onCreate sVivoUpgradeDialogInfo is null");
            return false;
        }

        boolean isNotFullScreen = false;
        // Any exception while reading the extra is logged, and the flag stays false.
        if (getIntent() != null) {
            try {
                isNotFullScreen = getIntent().getBooleanExtra(INTENT_START_ACTIVITY_BACK_FLAG, false);
            } catch (Exception e) {
                LogUtils.error(TAG, "Exception:" + e, e);
            }
        }

        // With the flag set, the previous instance is finished and released first. releaseSelf
        // clears the alive flag, so the flag is set true again afterwards. For example, with A1
        // showing and A2 started with the flag, A1 finishes, sActivitySelf becomes null, and A2
        // then registers itself in onCreate.
        if (isNotFullScreen) {
            if (sActivitySelf != null) {
                sActivitySelf.finish();
                releaseSelf(sActivitySelf);
                LogUtils.info(TAG, "former activity is finished");
            }
            setsActivityIsOk(true);
            return true;
        }

        ModuleBridgeInstaller.getInstance();
        // The stop flag is consumed here: it is reset to false and this one start is refused, so
        // the next creation goes ahead.
        if (ModuleBridgeInstaller.isStopQueryOnCreate()) {
            LogUtils.info(TAG, "StopQueryOncreate");
            ModuleBridgeInstaller.getInstance();

            ModuleBridgeInstaller.setStopQueryOnCreate(false);
            return false;
        }
        setsActivityIsOk(true);
        return true;
    }

    @Override
    public void onDestroy() {
        // The dialog UI is told about the destroy before super.onDestroy. afterDestroy runs after
        // the static references are released and receives the current stop-query flag.
        if (iDialogUI != null) {
            iDialogUI.onDestroy();
        }
        super.onDestroy();
        releaseSelf(this);

        if (iDialogUI != null) {
            ModuleBridgeInstaller.getInstance();
            iDialogUI.afterDestroy(ModuleBridgeInstaller.isStopQueryOnCreate());
        }
    }

    /**
     * 释放内存
     */
    private void releaseSelf(final Activity activity) {
        // The alive flag is cleared even when the caller is not the current instance. The
        // references below are cleared only when it is.
        setsActivityIsOk(false);
        Activity activity2 = sActivitySelf;
        if (activity2 == null) {
            LogUtils.info(TAG, "releaseSelf activity is null");
            return;
        }
        if (activity2 != activity) {
            LogUtils.info(TAG, "not self, canceled release");
            return;
        }
        LogUtils.info(TAG, "release self");
        sActivitySelf = null;
        sPermissionResultListener = null;
    }

    public static void requestStoragePermission(final String[] permissions,
                                                final PermissionResultListener permissionResultListener) {
        // With a null listener or null permissions, nothing is requested and no callback is made.
        if (permissionResultListener == null || permissions == null) {
            LogUtils
                    .info(TAG, "permissionResultListener is null !! or permissions is null");
            return;
        }
        // Without a live activity, the listener is told true at once and no request is made.
        if (getActivity() == null || getActivity().isFinishing()) {
            permissionResultListener.onResult(true);
            LogUtils
                    .info(TAG, "sdk below 23, or activity not exist, abort permission request.");
            return;
        }
        LogUtils.info(TAG, "requestStoragePermission.");
        // The listener is stored before the request so that onRequestPermissionsResult can find
        // it. A second request before the result arrives replaces it, and request code 0 is not
        // checked on return.
        sPermissionResultListener = permissionResultListener;
        getActivity().requestPermissions(permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (permissions == null) {
            return;
        }
        // The result counts as granted only if every entry is PERMISSION_GRANTED, and an empty
        // result counts as granted. grantResults is indexed by the permissions array, so it must
        // be at least as long.
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            LogUtils.info(TAG, "permission" + permissions[i] + ((grantResults[i] == PackageManager.PERMISSION_GRANTED) ? "granted" : "denied"));
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // The listener is called once and then dropped.
        if (sPermissionResultListener != null) {
            sPermissionResultListener.onResult(granted);
            sPermissionResultListener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.info(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (iDialogUI != null) {
            iDialogUI.onSaveInstanceState();
        }
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume sActivityIsOk：" + isActive());
        super.onResume();
        if (iDialogUI != null) {
            iDialogUI.onResume();
        }
    }


    public void updateDialog() {
        if (iDialogUI != null) {
            iDialogUI.refreshView();
        }
    }

    public DialogUi getiDialogUI() {
        return iDialogUI;
    }


    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        LogUtils.info(TAG, "onUserLeaveHint");
        if (iDialogUI != null) {
            iDialogUI.onUserLeaveHint();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        mIsForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsForeground = false;
    }

    /**
     * 设置activity存活标志位
     *
     * @param isOk
     */
    public static void setsActivityIsOk(boolean isOk) {
        LogUtils.debug(TAG, "setsActivityIsOk :" + isOk);
        sActivityIsOk.set(isOk);
    }


    public void innerFinishActivity() {
        releaseSelf(this);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every ACTION_UP anywhere in the window finishes the activity. The event is still passed
        // to super so the views receive it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.info(TAG, "click VivoUpgradeActivityDialog");
            innerFinishActivity();
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        OnActivityMultiWindowChangedCallback callback = ModuleBridgeRegistry.getInstance().getMultiWindowChangedCallback();
        if (callback != null) {
            LogUtils.debug(TAG, "callback from upgrade:onActivityMultiWindowChanged");
            callback.onActivityMultiWindowChanged(this, isInMultiWindowMode);
        }
        LogUtils.info(TAG, "onMultiWindowModeChanged sdk:" + Build.VERSION.SDK_INT);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // applyOverrideConfiguration works only before the resources are first created, which is
        // why it is done here, and a thrown exception is only logged. A density of -1 means no
        // default was found, and in that case an empty Configuration is applied.
        if (!UpgradeModleBuilder.isSupportDisplaySize()) {
            // 不支持显示大小调整时，固定使用默认的屏幕密度
            try {
                Configuration configuration = new Configuration();
                int densityDpi = DensityUtils.getDefaultDensityDpi();
                if (densityDpi != -1 && configuration.densityDpi != densityDpi) {
                    configuration.densityDpi = densityDpi;
                }
                applyOverrideConfiguration(configuration);
            } catch (Exception e) {
                LogUtils.warn("DensityUtils", "applyOverrideConfiguration for context " + this + "with exception " + e.getMessage());
            }
        }
    }
    @Override
    public Resources getResources() {
        Resources resources = null;
        resources = super.getResources();
        try {
            // When large fonts are not supported, each call clamps any fontScale above 1.0 to 1.0
            // on the shared configuration. For example, 1.3 becomes 1.0, while 0.85 is left as it
            // is.
            if (!UpgradeModleBuilder.isSupportBigFont() && resources != null && resources.getConfiguration() != null && resources.getConfiguration().fontScale > 1.0f) {
                resources.getConfiguration().fontScale = 1.0f;
                resources.updateConfiguration(resources.getConfiguration(), null);
                LogUtils.debug(TAG, "not SupportBigFont ");
            }
        } catch (Exception ex) {
            LogUtils.warn(TAG, "resource error");
        }
        return resources;
    }
}
