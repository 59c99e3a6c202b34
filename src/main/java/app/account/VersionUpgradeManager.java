/*
 * Wraps the upgrade library to query for, download and install new versions of this app.
 * checkSelfUpdate picks one of two query paths by check type. Both paths register an installer
 * that installs as soon as the APK download ends, and both stop the query when no activity is left
 * on ActivityStack. The launch path also records the reported version code in latestVercode and
 * reports back through UpgradeCallback. initUpgradeHelper hands the library the device identifiers
 * it asks for.
 */
package app.account;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.vivo.findphone.baselibrary.utils.ActivityStack;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.IdentifierHelper;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.InstallTools;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import app.log.FindPhoneLog;

public abstract class VersionUpgradeManager {
    /**
     * Stays -1 until a launch check gets non-null update info; the user check path never sets it.
     */
    public static int latestVercode = -1;
    /**
     * Shared exit hook passed to every query and to the launch path's download; it closes all
     * activities held by ActivityStack.
     */
    public static final OnExitApplicationCallback exitCallback = new OnExitApplicationCallback() {
        @Override
        public void onExitApplication() {
            ActivityStack.getInstance().finishAll();
        }
    };

    public interface UpgradeCallback {
        void onCheckFinished();
    }

    /**
     * Called before each query, so the installer is registered again on every check. A null
     * InstallTools is skipped.
     */
    public static void registerBackInstaller2() {
        UpgrageModleHelper.getInstance().registerBackInstaller(new InstallOptimal() {
            @Override
            public void onInstallEnd() {
            }

            @Override
            public void onApkDownloadEnd(InstallTools installTools) {
                if (installTools == null) {
                    return;
                }
                installTools.installNow();
            }
        });
    }

    /**
     * Downloads only when the result's stat is 210; any other result, or a null one, is only
     * logged.
     */
    public static void userUpgradeCheck(int i) {
        registerBackInstaller2();
        UpgrageModleHelper.getInstance().doQueryProgress(UpgradeConfigure.getConfigure(i), new OnUpgradeQueryListener() {
            @Override
            public void onUpgradeQueryResult(AppUpdateInfo appUpdateInfo) {
                FindPhoneLog.logInfo("VersionUpgradeManager", "onUpgradeQueryResult info:" + appUpdateInfo);
                if (!ActivityStack.getInstance().hasActivities()) {
                    FindPhoneLog.logDebug("VersionUpgradeManager", "userUpgradeCheck doStopQuery");
                    UpgrageModleHelper.getInstance().doStopQuery();
                } else if (appUpdateInfo != null && appUpdateInfo.stat == 210) {
                    UpgrageModleHelper.getInstance().doDownloadProgress(appUpdateInfo);
                }
            }
        }, exitCallback);
    }

    /**
     * Type 0 runs the user check, type 1 the launch check, and any other value only sets night
     * mode. A null context returns before anything is configured, though neither path uses the
     * context afterwards.
     */
    public static synchronized void checkSelfUpdate(Context context, int i, final UpgradeCallback upgradeCallback) {
        FindPhoneLog.logInfo("VersionUpgradeManager", "check self update start.., checkType = " + i);
        if (context == null) {
            return;
        }
        UpgrageModleHelper.getInstance().getBuilder().setNightMode(NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE);
        if (i != 0) {
            if (i == 1) {
                launchUpgradeCheck(upgradeCallback);
            }
        } else {
            userUpgradeCheck(67108864);
        }
    }

    public static int getLatestVercode() {
        return latestVercode;
    }

    public static void launchUpgradeCheck(final UpgradeCallback upgradeCallback) {
        FindPhoneLog.logInfo("VersionUpgradeManager", "lauchUpgradeCheck");
        registerBackInstaller2();
        // Passes no configure object, unlike userUpgradeCheck.
        UpgrageModleHelper.getInstance().doQueryProgress(null, new OnUpgradeQueryListener() {
            @Override
            public void onUpgradeQueryResult(AppUpdateInfo appUpdateInfo) {
                FindPhoneLog.logInfo("VersionUpgradeManager", "onUpgradeQueryResult info:" + appUpdateInfo);
                if (appUpdateInfo != null) {
                    VersionUpgradeManager.setLatestVercode(appUpdateInfo.vercode);
                }
                if (!ActivityStack.getInstance().hasActivities()) {
                    FindPhoneLog.logDebug("VersionUpgradeManager", "lauchUpgradeCheck doStopQuery");
                    UpgrageModleHelper.getInstance().doStopQuery();
                    return;
                }
                // Unlike the user path, the download is started for every result, including null,
                // and the callback fires only after it. If no activity is left the callback never
                // runs.
                UpgrageModleHelper.getInstance().doDownloadProgress(appUpdateInfo, VersionUpgradeManager.getExitCallback());
                if (upgradeCallback != null) {
                    upgradeCallback.onCheckFinished();
                }
            }
        }, exitCallback);
    }

    /**
     * GUID is always empty and VAID is empty below API 29. IMEI and serial are read from
     * SystemIdUtils on each call.
     */
    public static void initUpgradeHelper(Application application) {
        UpgrageModleHelper.getInstance().getBuilder().setIsNeedUpgradeActivityInNewTask(false);
        UpgrageModleHelper.getInstance().initialize(application, new Identifier() {
            @Override
            public String getImei() {
                return SystemIdUtils.getImei(AppUtils2.getInstance().getApplication());
            }

            @Override
            public String getGuid() {
                return "";
            }

            @Override
            public String getSn() {
                return SystemIdUtils.getSerialNumber();
            }

            @Override
            public String getVaid() {
                if (Build.VERSION.SDK_INT < 29) {
                    return "";
                }
                return IdentifierHelper.getInstance().getVAID();
            }
        });
    }

    public static OnExitApplicationCallback getExitCallback() {
        return exitCallback;
    }

    /**
     * Runs the launch check only when BluetoothManager.isAuthorized() returns true; otherwise the
     * callback is never called.
     */
    public static void checkSelfUpdateOnStart(UpgradeCallback upgradeCallback) {
        if (BluetoothManager.isAuthorized()) {
            checkSelfUpdate(AppUtils2.getInstance().getApplication(), 1, upgradeCallback);
        }
    }

    public static void setLatestVercode(int i) {
        latestVercode = i;
    }
}
