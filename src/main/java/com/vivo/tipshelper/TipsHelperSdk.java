/*
 * Exposes one process-wide TipsHelperSdk instance. Its init method caches the host app's own
 * PackageInfo, and getCurPackageInfo throws until init succeeds or setTestPackageInfo supplies a
 * value, so init must run first. Apart from getInstance and the PackageInfo methods, each method
 * passes its arguments straight to LibUtil, TipsUtils or SLog and returns their result. The
 * singleton is built when the nested holder class is first initialized, which happens on the first
 * getInstance call.
 */
package com.vivo.tipshelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import app.sysinfo.LibUtil;

public class TipsHelperSdk {

    public static abstract class SingletonHolder {
        public static final TipsHelperSdk instance = new TipsHelperSdk();
    }

    public void reportContainerClickData(Context context, int eventId, int clickId) {
        LibUtil.reportClick(context, eventId, clickId);
    }

    public void reportContainerExposureData(Context context, int type) {
        LibUtil.reportExposure(context, type);
    }

    private static final String TAG = "TipsHelperSdk";

    /**
     * This field is filled by init or setTestPackageInfo, and null means nothing has been cached
     * yet.
     */
    private PackageInfo curPackageInfo;

    private TipsHelperSdk() {}

    public static TipsHelperSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only a call that finds the field null does the lookup. A failed lookup is logged and leaves
     * the field null, so a later init retries and getCurPackageInfo keeps throwing. Flags of 0
     * request only basic package info. The method returns this, so calls can be chained, as in
     * getInstance().init(context).
     */
    public TipsHelperSdk init(Context context) {
        if (curPackageInfo == null) {
            SLog.i(TAG, "init");
            try {
                String packageName = context.getPackageName();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                curPackageInfo = packageInfo;
                SLog.i(TAG, "curPackageInfo:" + packageInfo.packageName + " " + packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e(TAG, e);
            }
        }
        return this;
    }

    public int getAppJumpCompletedVer(Context context, int newType) {
        return LibUtil.getJumpCompleted(context, newType);
    }

    public void setDebugMode(boolean debugEnable) {
        SLog.setDebugMode(debugEnable);
    }

    /**
     * This fails with a RuntimeException instead of returning null, so a missing init shows up at
     * the first read.
     */
    public PackageInfo getCurPackageInfo() {
        if (curPackageInfo != null) {
            return curPackageInfo;
        }
        SLog.i(TAG, "getCurPackageInfo null");
        throw new RuntimeException("you should TipsHelperSdk.getInstance().init() first.");
    }

    /**
     * This replaces any cached value, including with null, which makes getCurPackageInfo throw
     * again.
     */
    public void setTestPackageInfo(PackageInfo pi) {
        this.curPackageInfo = pi;
    }

    public void setRunEnv(NetEnv env) {
        LibUtil.setEnv(env);
    }

    public void jumpToTips(Context context, int newType, boolean isDlg) {
        LibUtil.openGuide(context, newType, isDlg);
    }

    /**
     * Each jumpToTips overload calls a different LibUtil method, chosen by how many flags are
     * passed.
     */
    public void jumpToTips(Context context, int newType, boolean isDlg, boolean needBack) {
        LibUtil.openGuideWithFallback(context, newType, isDlg, needBack);
    }

    public void jumpToTips(Context context, int newType, boolean isDlg, boolean needBack, boolean crossProfile) {
        LibUtil.openGuideFull(context, newType, isDlg, needBack, crossProfile);
    }

    public boolean isSupport(Context context, boolean torun, int type) {
        return TipsUtils.helpGuideSupport(context, torun, type);
    }

    public boolean isTipsSupport(Context context) {
        return TipsUtils.tipsHelpGuideSupport(context);
    }

    public boolean isTipsSupportInstall(Context context) {
        return TipsUtils.tipsHelpGuideSupportInstall(context);
    }

}
