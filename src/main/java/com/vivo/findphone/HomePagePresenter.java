/*
 * Runs the find-phone home page: it starts switch operations through switchHelper and relays their
 * outcome to the view. onStarted arms a 90-second timer on the main-thread handler. Both a real
 * result and timeoutTask end in onResult, which cancels the timer, drops the token-failure
 * listener, clears the handling flag and updates the view. initData runs the page-start checks.
 * The constructor registers the activity as a preference listener, and release must be called to
 * undo that and cancel pending work.
 */
package com.vivo.findphone;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;
import com.vivo.findphone.baselibrary.utils.WebPageLauncher;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.data.CheckStateData;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.ui.HomePageActivity;
import com.vivo.upgradelibrary.utils.ThreadPool;

import app.findphone.receiver.OpenRemindReceiver;
import app.findphone.notification.BaseNotification;
import app.findphone.notification.NotLevitateNotification;
import app.findphone.command.CheckStateCommand2;
import app.log.FindPhoneLog;
import app.net.UrlHelper;
import app.report.Reporter;
import app.account.VersionUpgradeManager;
import app.command.BindEmailHelper;
import app.command.CommonHelper;
import app.command.LostModeUtil;
import app.command.CheckStateManager;
import command2.LocalCommandDispatcher;
import handler.HandlerHolder;
import presenter.PresenterParams;

public class HomePagePresenter extends BasePresenter {
    /**
     * Timeout in milliseconds (90 s) before a started switch operation is resolved from the stored
     * switch state.
     */
    private static final long REQUEST_TIMEOUT = 90000;
    private static final String TAG = "PushPresent";
    /**
     * Bound to the main looper so timeoutTask runs on the UI thread; every
     * removeCallbacksAndMessages(null) here clears everything posted, which in this class is only
     * timeoutTask.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public SharedPreferences prefs;
    public UseSmsFindHandler pushHelper;

    public HomePagePresenter(HomePageActivity activity, PresenterParams params, FindPhoneCallback callback) {
        super(activity, params, callback);
        this.pushHelper = new UseSmsFindHandler(activity, this);
        this.prefs = FindPhoneSetting.getInstance().getPreferences();
        // The activity is notified of preference changes; release unregisters it by casting
        // activity back to HomePageActivity, so both must be the same object.
        this.prefs.registerOnSharedPreferenceChangeListener(activity);
    }

    @Override
    public void onResult(boolean result) {
        // Only a successful result on a new system also asks for the account's email binding
        // state.
        if (CommonHelper.isNewSystem() && result) {
            BindEmailHelper.getInstance().requestEmailInfo(this.activity, new OpenRemindReceiver.ResultCallback() {
                @Override
                public void onResult(int result) {
                    // Result 1 sets the notice count to Integer.MAX_VALUE; result 0 shows a
                    // notification that opens account info and sets the count to 1; any other
                    // value is only logged.
                    if (result == 1) {
                        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.bindEmailNoticeCount", Integer.MAX_VALUE);
                    } else if (result == 0) {
                        BaseNotification notLevitateNotification = new NotLevitateNotification(1);
                        Intent intent = new Intent();
                        intent.setAction("com.evmerel.account.ACCOUNT_INFO");
                        intent.setPackage("com.evmerel.account");
                        // FLAG_IMMUTABLE is given because recent Android versions require an
                        // explicit mutability flag on a PendingIntent.
                        notLevitateNotification.showWithContentIntent(PendingIntent.getActivity(AppUtils2.getInstance().getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
                        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.bindEmailNoticeCount", 1);
                        FindPhoneLog.logDebug(HomePagePresenter.TAG, "bind email count is " + 1);
                    } else {
                        FindPhoneLog.logDebug(HomePagePresenter.TAG, "unknown problem");
                    }
                }
            });
        }
        FindPhoneLog.logDebug(TAG, "onResult: " + result);
        // Cancels the pending timeoutTask so a late timeout cannot report a second result for the
        // same operation.
        this.handler.removeCallbacksAndMessages(null);
        CheckStateManager.getInstance().unRegisterTokenFailedListener(this);
        this.switchHelper.setHandling(false);
        this.view.onResult(result);
    }

    @Override
    public void onStarted() {
        // Clearing the handler before posting keeps repeated starts from leaving two timers
        // running.
        this.switchHelper.setHandling(true);
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(this.timeoutTask, REQUEST_TIMEOUT);
    }

    @Override
    public void onQueryResult(CheckStateData checkStateData) {
        FindPhoneLog.logDebug(TAG, "onQueryReturn...checkStateData: " + checkStateData);
        this.view.queryReturn(checkStateData);
        // The token-failure listener registered before the query is dropped once the query
        // answers; the query listener itself is removed only in release.
        CheckStateManager.getInstance().unRegisterTokenFailedListener(this);
    }

    @Override
    public void onCancelled() {
        this.view.setSmsFindState(true);
    }

    @Override
    public void switchFindPhone(boolean isChecked) {
        FindPhoneLog.logDebug(TAG, "findPhone switch operate: " + isChecked);
        // Registered before the operation starts so token failures during it reach this presenter;
        // onResult unregisters it.
        CheckStateManager.getInstance().registerTokenFailedListener(this);
        this.switchHelper.doFindPhoneOperate(this.view, "base", isChecked);
    }

    public final void checkOpenState() {
        // First branch: unbound (bind state 0), switch open and network up, so a local bind
        // command is dispatched. Second: logged in, switch closed, state not yet queried, network
        // up and authorization stored, so the server state is queried and answered via
        // onQueryResult.
        if (FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.BIND_STATE_ID", 0) == 0 && FindPhoneSetting.getInstance().isFindPhoneOpened() && !NetUtils.isDisconnected()) {
            CheckStateManager.getInstance().registerTokenFailedListener(this);
            CommandData commandData = new CommandData();
            commandData.setCommand("bindCommand");
            commandData.setIsLocalStart(true);
            LocalCommandDispatcher.dispatch(commandData);
        } else if (AccountUtil.isLoggedIn() && !FindPhoneSetting.getInstance().isFindPhoneOpened() && !FindPhoneSetting.getInstance().hasQueriedOpenState() && !NetUtils.isDisconnected()) {
            if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false)) {
                FindPhoneLog.logDebug(TAG, "query open state");
                CheckStateManager.getInstance().registerQueryListener(this);
                new CheckStateCommand2().executeCommand(new CommandData());
            }
        }
        FindPhoneLog.logDebug(TAG, "isLogin: " + AccountUtil.isLoggedIn() + "  isOpenFindPhone: " + FindPhoneSetting.getInstance().isFindPhoneOpened() + "  hasQueryedOpenState: " + FindPhoneSetting.getInstance().hasQueriedOpenState());
    }

    public final void logLostModeInfo() {
        FindPhoneLog.logWarn(TAG, "lost mode version: " + LostModeUtil.getLostModeState() + " support set lock pwd remote: " + LostModeUtil.isLostModeAdvanced());
    }

    // Reports the stored switch state when no result arrives before the timeout.
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Skips reporting once the activity is closing, so the view is not updated after it
            // goes away.
            if (HomePagePresenter.this.activity.isFinishing()) {
                FindPhoneLog.logInfo(HomePagePresenter.TAG, "activity is finished");
                return;
            }
            HomePagePresenter.this.onResult(FindPhoneSetting.getInstance().isFindPhoneOpened());
        }
    };

    public final void checkVersion() {
        // Strictly greater only: latest 120 against installed 120 gives false, so no upgrade hint.
        if (VersionUpgradeManager.getLatestVercode() > DeviceInfo2.DeviceInfoAccessor.getAppVersionCode()) {
            this.view.handleVersion(true);
        } else {
            this.view.handleVersion(false);
        }
    }

    public void syncProcessState() {
        // When an operation is still marked as in progress, as when the page is rebuilt, the full
        // timeout is armed again so the view still gets a result.
        if (this.switchHelper.isHandling()) {
            FindPhoneLog.logDebug(TAG, "isStarting is " + this.switchHelper.isHandling());
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(this.timeoutTask, REQUEST_TIMEOUT);
        }
        this.view.handleProcessState(this.switchHelper.isHandling());
    }

    public void initData() {
        // Called only for its side effect of creating the singleton before the checks below run.
        DefaultSetHelper.getInstance();
        syncProcessState();
        checkOpenState();
        logLostModeInfo();
        markNetworkEnteredMainPage();
        // The self-update check and the path report both run only when
        // BluetoothManager.isAuthorized is true; checkVersion runs after the update check
        // finishes.
        if (BluetoothManager.isAuthorized()) {
            VersionUpgradeManager.checkSelfUpdateOnStart(new VersionUpgradeManager.UpgradeCallback() {
                @Override
                public void onCheckFinished() {
                    HomePagePresenter.this.checkVersion();
                }
            });
            Reporter.getInstance().reportPathEvent("00016|002", JumpHandleUtil.getDeviceType(), JumpHandleUtil.getMac());
        }
        // Phones show dialog 1 at once; other devices wait 500 ms on the shared handler and skip
        // it if the activity was destroyed or is finishing by then.
        if (DeviceInfo2.isPhone()) {
            this.stateHelper.showDialog(1);
        } else {
            HandlerHolder.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!HomePagePresenter.this.activity.isDestroyed() && !HomePagePresenter.this.activity.isFinishing()) {
                        HomePagePresenter.this.stateHelper.showDialog(1);
                    }
                }
            }, 500);
        }
    }

    public void openWebPage(Activity activity) {
        // A null activity does nothing; a logged-out user is sent to the account page instead of
        // the web page.
        if (activity != null) {
            if (AccountUtil.isLoggedIn()) {
                String findRightNowUrl = "https://find.example/h5?ev=nbw&showtitle=true";
                // Dark mode and title visibility are both derived from the URL's own query string.
                boolean isDarkMode = UrlHelper.isDarkMode(findRightNowUrl);
                boolean shouldShowTitle = UrlHelper.shouldShowTitle(findRightNowUrl);
                FindPhoneLog.logInfo("AppUtil", "isH5SetTitle : " + shouldShowTitle + ", isDark : " + isDarkMode);
                WebPageLauncher.startWebActivity(activity, new Intent(), "com.vivo.findphone.ui.FindPhoneWebActivity", findRightNowUrl, "", shouldShowTitle, isDarkMode);
                return;
            }
            AccountUtil.openVivoAccountPage(activity);
        }
    }

    public void openShareLocation(Activity activity) {
        if (activity != null) {
            if (AccountUtil.isLoggedIn()) {
                Intent intent = new Intent();
                intent.setClassName("com.vivo.findphone", "com.vivo.findphone.sharelocation.ui.ShareLocationActivity");
                activity.startActivity(intent);
            } else {
                AccountUtil.openVivoAccountPage(activity);
            }
            // The click is reported whether or not the user is logged in, but only for a non-null
            // activity.
            Reporter.getInstance().reportFindPhoneMainClick(JumpHandleUtil.getDeviceType(), "1");
        }
    }

    public void release() {
        // Undoes the constructor's registration and cancels timeoutTask before releasing the
        // switch helper and both state listeners.
        this.prefs.unregisterOnSharedPreferenceChangeListener((HomePageActivity) this.activity);
        this.handler.removeCallbacksAndMessages(null);
        this.switchHelper.release();
        CheckStateManager.getInstance().unRegisterTokenFailedListener(this);
        CheckStateManager.getInstance().unReigsterQueryListener(this);
    }

    public void reportOperationResult() {
        // Switch state is encoded as "1" for open and "0" for closed.
        String state = FindPhoneSetting.getInstance().isFindPhoneOpened() ? "1" : "0";
        String deviceType = JumpHandleUtil.getDeviceType();
        FindPhoneLog.logInfo(TAG, "report operation result: " + state + "operation path: " + deviceType);
        Reporter.getInstance().reportFindPhoneSwitchFinalStatus(state, deviceType);
    }

    public final void markNetworkEnteredMainPage() {
        // The preference write runs on the thread pool, off the calling thread.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.FIND_NETWORK_HAS_ENTER_MAIN_PAGE", true);
            }
        });
    }

    public void refreshPage() {
        // Refreshing the page only asks pushHelper to show the SMS-find dialog.
        this.pushHelper.showOpenSmsFindDialog();
    }
}
