/*
 * Fetches three anonymous device identifiers through IdentifierManager, caches them in a
 * process-wide singleton, and fetches again when a value is missing. initIdentifiers queries all
 * three at once and records whether the device supports them. Each getter returns "" unless
 * BluetoothManager.isAuthorized() is true and the device runs Android 10 or later. A getter
 * re-queries when its cached value is empty and support has not been ruled out. putIdentifiers
 * copies the current values into a caller's map.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Build;
import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.identifier.IdentifierManager;

import java.util.Map;

/**
 * 匿名设备标识符
 */
public class IdentifierHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile IdentifierHelper instance;
    public String vaid = "";
    public String oaid = "";
    public String aaid = "";

    /**
     * Starts true and becomes false only after initIdentifiers asks IdentifierManager on Android
     * 10 or later; below that level it stays true.
     */
    public boolean supported = true;

    public IdentifierHelper() {
        initIdentifiers();
    }

    /**
     * 单例模式，双重校验
     * @return IdentifierHelper
     */
    public static IdentifierHelper getInstance() {

        if (instance == null) {
            synchronized (IdentifierHelper.class) { // 同步锁防止多线程同时进入导致对象被构造多次
                if (instance == null) {
                    instance = new IdentifierHelper();
                }
            }

        }
        return instance;
    }

    public String getAAID() {
        if (!BluetoothManager.isAuthorized()) {
            return "";
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FindPhoneLog.logWarn("IdentifierHelper", "getAAID fail, sdk int:" + Build.VERSION.SDK_INT);
            return "";
        }

        // An empty cache triggers a full re-query of all three identifiers, so a value that was
        // missing at construction can still be fetched later.
        if (TextUtils.isEmpty(aaid)) {
            if (!supported) { // 已知设备不支持，直接返回空
                return "";
            }
            initIdentifiers();
        }
        return aaid;
    }

    public String getOAID() {
        if (!BluetoothManager.isAuthorized()) {
            return "";
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FindPhoneLog.logWarn("IdentifierHelper", "getOAID fail, sdk int:" + Build.VERSION.SDK_INT);
            return "";
        }

        if (TextUtils.isEmpty(oaid)) {
            if (!supported) { // 已知设备不支持，直接返回空
                return "";
            }

            initIdentifiers();
        }

        return oaid;
    }

    public String getVAID() {
        if (!BluetoothManager.isAuthorized()) {
            return "";
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FindPhoneLog.logWarn("IdentifierHelper", "getVAID fail, sdk int:" + Build.VERSION.SDK_INT);
            return "";
        }

        if (TextUtils.isEmpty(vaid)) {
            if (!supported) { // 已知设备不支持，直接返回空
                return "";
            }

            initIdentifiers();
        }

        return vaid;
    }

    public final void initIdentifiers() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FindPhoneLog.logWarn("IdentifierHelper", "IdentifierHelper init return, sdk int:" + Build.VERSION.SDK_INT);
            return;
        }

        supported = IdentifierManager.isSupported(AppUtils2.getInstance().getApplication());
        if (!supported) {
            FindPhoneLog.logWarn("IdentifierHelper", "device not support identifier tag!");
            return;
        }

        // Fields are assigned one at a time; if a later call throws, the earlier fields keep their
        // new values.
        try {
            vaid = IdentifierManager.getVAID(AppUtils2.getInstance().getApplication());
            aaid = IdentifierManager.getAAID(AppUtils2.getInstance().getApplication());
            oaid = IdentifierManager.getOAID(AppUtils2.getInstance().getApplication());

            // A null result is stored as "", which keeps the getters from returning null.
            if (TextUtils.isEmpty(vaid)) {
                vaid = "";
            }
            if (TextUtils.isEmpty(aaid)) {
                aaid = "";
            }
            if (TextUtils.isEmpty(oaid)) {
                oaid = "";
            }

        } catch (Exception e) {
            FindPhoneLog.logError("IdentifierHelper", e.getMessage());
        }
    }

    public void putIdentifiers(Map<String, Object> map) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 or later all three keys are always put, with "" for any unavailable
            // value; a null map throws NullPointerException.
            map.put("vaid", getVAID());
            map.put("aaid", getAAID());
            map.put("oaid", getOAID());
        }
    }

}
