package com.vivo.findphone.utils;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

import android.content.pm.PackageManager;

import app.device.ThreadPools;
import handler.HandlerHolder;

/**
 * How the account is checked before find phone opens: mode 1 asks the account app for the
 * signed-in account's info (account app 5300 and later), mode 0 reads its retrieved info. The
 * mode is read once, off the main thread; listeners run on the main thread once it is known.
 */
public class AccountModeManager {
    /**
     * Account app version from which mode 1 is used: 5300 and above gives 1, 5299 gives 0.
     */
    private static final int ACCOUNT_INFO_VERSION = 5300;
    private static volatile AccountModeManager instance;
    /**
     * -1 means not read yet. Volatile, so a mode written on the pool thread is seen by callers on
     * any thread.
     */
    private volatile int mode = -1;

    public interface OnModeReadyListener {
        void onModeReady();
    }

    public static AccountModeManager getInstance() {
        if (instance == null) {
            synchronized (AccountModeManager.class) {
                if (instance == null) {
                    instance = new AccountModeManager();
                }
            }
        }
        return instance;
    }

    public int getMode() {
        return mode;
    }

    public void runWhenReady(final OnModeReadyListener listener) {
        // Once the mode is known, the listener runs at once on the caller's thread and is not
        // posted.
        if (mode != -1) {
            listener.onModeReady();
            return;
        }
        // Each call made before the mode is known starts its own read and gets its own posted
        // listener.
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int versionCode = 0;
                try {
                    versionCode = AppUtils2.getInstance().getContext().getPackageManager()
                            .getPackageInfo("com.evmerel.account", 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // An account app that is not installed counts as version 0, so mode 0.
                    versionCode = 0;
                }
                // Set before the post, so the listener can read it with getMode.
                mode = versionCode >= ACCOUNT_INFO_VERSION ? 1 : 0;
                HandlerHolder.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onModeReady();
                    }
                });
            }
        });
    }
}
