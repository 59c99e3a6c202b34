/*
 * Shows a recovery dialog after a crash, letting the user clear data, reinstall the package file,
 * update, or exit. onCreate builds the main dialog from the runtime's DialogFactory and finishes
 * at once if there is none. It also starts a HomeWatcher and an update query whose callback can
 * reveal the update option. Each button first records its choice through recordSaveWay. Home,
 * Back, the exit button and any main-dialog dismissal not flagged by a button lead to exitApp,
 * which finishes the activity and kills the process.
 */
package com.vivo.ic.crashcollector.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.runtime.CollectorRuntime;
import com.vivo.ic.crashcollector.upload2.CrashReportClient;
import com.vivo.ic.crashcollector.upgrade.StatProxy;
import com.vivo.ic.crashcollector.upgrade.UpgradeSdk600Adapter;
import com.vivo.ic.crashcollector.dialog.DialogActionListener;
import com.vivo.ic.crashcollector.dialog.DialogFactory;
import com.vivo.ic.crashcollector.report.AsyncReporter;
import com.vivo.ic.crashcollector.report.BackgroundReporter;
import com.vivo.ic.crashcollector.utils.ApkFileHelper;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.FileUtil;
import com.vivo.ic.crashcollector.utils.HomeWatcher;
import com.vivo.ic.crashcollector.utils.IUserConfig;
import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.ic.crashsdk.R;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class CrashRecoverActivity extends Activity {

    /**
     * Content of the main dialog; the reinstall, update and title views are looked up in it.
     */
    private View mainView;

    private Dialog exitDialog;

    private Dialog clearDialog;

    private HomeWatcher homeWatcher;

    /**
     * Set just before a button dismisses exitDialog, so the dismiss listener skips exitApp. The
     * listener resets it to false after each dismissal.
     */
    private boolean actionDismissed = false;

    /**
     * File paths from the launching intent's "pathCache" extra, or null when the extra is absent.
     * The clear-data confirmation deletes each one.
     */
    private HashSet pathCache;

    /**
     * Set by the update-query callback when it sees stat 210; the next onResume clears it and
     * exits.
     */
    private boolean exitOnResume = false;
    private StatProxy statProxy;
    /**
     * The object delivered with stat 210, which updateClick hands to notifyDownloadProgress.
     */
    private Object pendingObject;
    private DialogFactory dialogFactory;

    /**
     * A Home press exits just like the exit button; the recent-apps key is ignored.
     */
    HomeWatcher.HomeKeyListener homeListener = new HomeWatcher.HomeKeyListener() {
        @Override
        public void onHomePressed() {
            LogUtil.info("CrashRecoverActivity", "home");
            exitApp();
        }

        @Override
        public void onRecentPressed() {
        }
    };

    /**
     *  清除数据
     */
    public void clearDateClick(View v) {
       // Records way 2 for clear data. The main dialog is hidden with actionDismissed set, so
       // hiding it doesn't exit. The confirmation dialog is built on the first click and reused
       // after that.
       recordSaveWay(2);
        if (exitDialog != null && exitDialog.isShowing()){
            actionDismissed = true;
            exitDialog.dismiss();
        }
        // Without a factory no confirmation can be built, so the click stops after hiding the main
        // dialog.
        if (dialogFactory == null) {
            return;
        }
        if (clearDialog == null) {
            // Stays null if inflation fails, and is passed to buildDialog as is.
            View msgView = null;
            try{
                msgView = LayoutInflater.from(this).inflate(R.layout.vivo_crash_clear_tip_dialog, null);
            }catch (Exception e){
                LogUtil.error("CrashRecoverActivity", e.getMessage());
            }
            clearDialog = dialogFactory.buildDialog(CrashRecoverActivity.this, msgView, new DialogActionListener() {
                @Override
                public void onPositiveClick() {
                    // Both choices send report 34 off the UI thread, with button "0" here and "1"
                    // for the negative choice; frame is "0" in both.
                    BackgroundReporter.execute(new Runnable() {
                        @Override
                        public void run() {
                            CrashReportClient report = new CrashReportClient();
                            HashMap hashMap = new HashMap();
                            hashMap.put("button", String.valueOf(0));
                            hashMap.put("frame", String.valueOf(0));
                            report.sendOriginReport(34, null, hashMap);

                        }
                    });
                    // After either choice the main dialog comes back, so the user still has to
                    // pick an action or exit.
                    if (exitDialog != null && !exitDialog.isShowing()) {
                        exitDialog.show();
                    }
                }

                @Override
                public void onNegativeClick() {
                    AsyncReporter.execute(new Runnable() {
                        @Override
                        public void run() {
                            CrashReportClient report = new CrashReportClient();
                            HashMap hashMap = new HashMap();
                            hashMap.put("button", String.valueOf(1));
                            hashMap.put("frame", String.valueOf(0));
                            report.sendOriginReport(34, null, hashMap);

                        }
                    });
                    // Deletion runs on a new thread so the file I/O stays off the UI thread; each
                    // entry is read as a String path.
                    if (pathCache != null && pathCache.size() > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<String> iterator = pathCache.iterator();
                                while (iterator.hasNext()) {
                                    FileUtil.deleteFile(iterator.next());
                                }
                            }
                        }).start();
                    }
                    // Runs right away on the UI thread, without waiting for the deletion thread.
                    FileUtil.clearCrashFiles(CrashRecoverActivity.this);
                    if (exitDialog != null && !exitDialog.isShowing()) {
                        exitDialog.show();
                    }
                }
            });
        }
        if (clearDialog != null && !clearDialog.isShowing()) {
            // Unlike the main dialog, this confirmation is not closed by an outside touch.
            clearDialog.setCanceledOnTouchOutside(false);
            clearDialog.show();
        }
    }

    /**
     * 退出
     */
    public void exitClick(View v) {
        exitApp();
    }

    /**
     *  创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("CrashRecoverActivity", "onCreate OsName:"+CollectorRuntime.getInstance().getOsName());
        // The extra may be missing, which leaves pathCache null; the clear handler checks for
        // that.
        pathCache = (HashSet) getIntent().getSerializableExtra("pathCache");
        dialogFactory = CollectorRuntime.getInstance().getDialogFactory();
        CollectorRuntime.getInstance().registerActivity(this);
        try{
            mainView = LayoutInflater.from(this).inflate(R.layout.vivo_crash_main_dialog, null);
        }catch (Exception e){
            LogUtil.error("CrashRecoverActivity", e.getMessage());
        }
        // With no factory or dialog there is nothing to show, so the activity only finishes here
        // and the process is not killed.
        exitDialog = dialogFactory == null ? null : dialogFactory.buildDialog(this, mainView);
        if (exitDialog == null) {
            finish();
            return;
        }
        exitDialog.show();
        // An outside touch dismisses the main dialog while actionDismissed is false, so the
        // listener below exits the app.
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setOnKeyListener(new BackKeyListener());
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!actionDismissed) {
                    exitApp();
                }
                actionDismissed = false;
            }
        });
        // Reinstall is offered only when the process isn't a system UID and the package is an
        // updated system app. A failed package lookup hides it.
        LinearLayout reInstallLayout = mainView.findViewById(R.id.reInstallLayout);
        if (CrashUtils.isSystemUid(CrashCollector.getInstance().getContext())) {
            reInstallLayout.setVisibility(View.GONE);
        } else {
            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
                if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    reInstallLayout.setVisibility(View.VISIBLE);
                } else {
                    reInstallLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                reInstallLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        TextView tvTitle = mainView.findViewById(R.id.title);
        ApplicationInfo applicationInfo = getApplicationInfo();
        // Appends the app label in parentheses: the string resource when labelRes is set,
        // otherwise nonLocalizedLabel. A title "Crash" with label "Notes" gives "Crash(Notes)".
        tvTitle.setText(tvTitle.getText() + "(" + (applicationInfo.labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(applicationInfo.labelRes)) + ")");
        homeWatcher = new HomeWatcher(this);
        homeWatcher.register(homeListener);
        homeWatcher.start();
        Handler mSendHandler = CrashCollector.getInstance().getSendHandler();
        if (mSendHandler != null) {
            // Drops any queued message 1004, logged as CHECK_IS_SAVED, from the send handler.
            mSendHandler.removeMessages(1004);
            LogUtil.info("CrashRecoverActivity", "clear CHECK_IS_SAVED");
        }
        IUserConfig iUserConfig = CrashCollector.getInstance().getIUserConfig();
        statProxy = new UpgradeSdk600Adapter(this);
        // The update query runs only when a user config exists and allows network access.
        if (iUserConfig != null && iUserConfig.isUserAllowAccessNet() && statProxy != null) {
            // The query result arrives as args[0]; null or empty args are ignored. Only a stat
            // field of 210 stores the object, reveals the update layout and recommendation text,
            // and arms exitOnResume.
            statProxy.startQuery(new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (args == null) {
                        return null;
                    }
                    if (args.length <= 0) {
                        return null;
                    }
                    int stat = statProxy.getIntField(args[0], "stat");
                    if (stat == 210) {
                        pendingObject = args[0];
                        exitOnResume = true;
                        mainView.findViewById(R.id.updateLayout).setVisibility(View.VISIBLE);
                        TextView tv = ((TextView) mainView.findViewById(R.id.vivo_crash_update_recommend));
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("(" + getString(R.string.vivo_crash_recommend) + ")");
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the home listener and stops the update query so neither outlives the
        // activity.
        super.onDestroy();
        LogUtil.info("CrashRecoverActivity", "onDestroy");
        if (homeWatcher != null) {
            homeWatcher.unregister(homeListener);
            homeWatcher.stop();
        }
        if (statProxy != null) {
            statProxy.stopQuery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("CrashRecoverActivity", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info("CrashRecoverActivity", "onResume");
        // The flag is cleared before exiting, so a later onResume doesn't repeat the exit.
        if (exitOnResume) {
            exitOnResume = false;
            exitApp();
        }
    }


    /**
     * 正常安装apk
     */
    public void reInstallClick(View v) {
        // Records way 1 for reinstall. An intent is built only for a non-empty path to an existing
        // regular file of nonzero length; otherwise the app just exits.
        recordSaveWay(1);
        Intent intent = null;
        String path = ApkFileHelper.getInstance().getApkPath();
        LogUtil.info("CrashCollectorUtil ", "install normal");
        File file;
        if (!TextUtils.isEmpty(path) && (file = new File(path)).exists() && file.isFile() && file.length() > 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (!CrashUtils.isSystemUid(this)) {
                try {
                    uri = com.vivo.ic.crashcollector.utils.FileProvider.getUriForFile(CrashRecoverActivity.this, getPackageName() + ".recrash.install", file);
                } catch (Exception e) {
                    LogUtil.info("CrashCollectorUtil ", "FileProvider.getUriForFile error, manual construct uri");
                    uri = Uri.parse("content://" + getPackageName() + ".recrash.install" + path);
                }
                // The installer needs read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                if (CrashUtils.isSystemUid(this)) {
                    try {
                        Class StrictMode = Class.forName("android.os.StrictMode");
                        Method disableDeathOnFileUriExposure = StrictMode.getMethod("disableDeathOnFileUriExposure");
                        disableDeathOnFileUriExposure.invoke(null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                uri = Uri.fromFile(file);
            }
            LogUtil.info("CrashCollectorUtil ", "Uri: " + uri);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.putExtra("installDir", true);
        }
        if (intent != null) {
            try {
                // NEW_TASK lets the installer start from this context; a failed start is only
                // logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.error("CrashCollectorUtil ", "install normal failed:" + e.getMessage());
            }
        }
        // Exits whether or not an installer was started.
        exitApp();
    }

    /**
     * Records way 3 and hides the main dialog without exiting. The stored query object is
     * forwarded only if the stat-210 callback delivered one.
     */
    public void updateClick(View v) {
        recordSaveWay(3);
        if (exitDialog != null && exitDialog.isShowing()) {
            actionDismissed = true;
            exitDialog.dismiss();
        }
        if (statProxy != null && pendingObject != null) {
            statProxy.notifyDownloadProgress(pendingObject);
        }
    }

    /**
     * Kills the process 500 ms after finishing, posted on the main looper, so queued main-thread
     * work, such as the finish, can run first. If the dialog's listener sees this dismissal with
     * actionDismissed false, it calls exitApp again, which repeats the same steps.
     */
    private void exitApp() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        finish();
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        }, 500);
    }

    /**
     * The constructor is private, so only the activity creates this listener. It acts only when
     * the Back key is released with repeat count 0, so one press exits once. It returns true to
     * consume that event and false for every other key.
     */
    public class BackKeyListener implements DialogInterface.OnKeyListener {
        private BackKeyListener() {
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                exitApp();
                return true;
            }
            return false;
        }
    }

    /**
     * Runs on AsyncReporter. Above API 28, the way (1 reinstall, 2 clear data, 3 update) is
     * written to Settings.Global under the package name plus ".recrash.savestate", for example
     * "com.a.recrash.savestate" = 2. A failed write is logged. Older versions save a
     * PreloadManager with FileUtil under "/recrash/" as "saveway". Either way, report 30 is sent
     * with the saveway value.
     */
    private void recordSaveWay(final int way){
        AsyncReporter.execute(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    try {
                        Settings.Global.putInt(getContentResolver(), getPackageName()+".recrash.savestate", way);
                    } catch (Exception e) {
                        LogUtil.error("CrashRecoverActivity", e.getMessage());
                    }
                } else {
                    PreloadManager manager = new PreloadManager();
                    manager.setSaveWay(way);
                    FileUtil.saveObject(manager, "/recrash/", "saveway");
                }
                CrashReportClient report = new CrashReportClient();
                HashMap hashMap = new HashMap();
                hashMap.put("saveway", String.valueOf(way));
                report.sendOriginReport(30, null, hashMap);
            }
        });
    }

}
