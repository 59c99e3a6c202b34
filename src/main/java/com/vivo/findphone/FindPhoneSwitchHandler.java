/*
 * Drives the find-phone switch for one screen. It checks the network, then either runs the
 * account-verify open flow or shows the close tip. It sends local open ("o") or close ("c")
 * commands through LocalCommandDispatcher. The handling flag, set from outside, makes open and
 * close return early while a command is running. stateListener gets onStarted when a command is
 * sent and onResult when the flow ends. The static helpers open the feature in the background
 * without a screen and can post a notification when that open does not succeed.
 */
package com.vivo.findphone;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import tws.bridge.TwsManager;
import presenter.PresenterParams;
import command2.LocalCommandDispatcher;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.FindPhoneSwitchResult;
import dialog.NoNetDialogHelper;
import app.log.FindPhoneLog;
import app.findphone.notification.BaseNotification;
import app.findphone.notification.SupportLevitateNotification;
import app.report.Reporter;
import dialog2.CloseTipDialogHelper;
import dialog2.ResultCallback;
import dialog2.VerifyDialogHelper;

public class FindPhoneSwitchHandler {
    public Activity activity;
    public FindPhoneSwitchListener stateListener;
    public NoNetDialogHelper networkMonitor;
    public CloseTipDialogHelper locationController;
    public VerifyDialogHelper dispatcher;
    public AccountVerifyHandler openFlow;
    public PresenterParams commandCallback;
    /**
     * This flag is set through setHandling by the code that runs a command; while it is true,
     * openFindPhone and closeFindPhone return at once and only report a message time.
     */
    public boolean handling = false;
    public String source;
    /**
     * This defaults to true and is overwritten by doFindPhoneOperate; onFinished reports its
     * negation as the resulting switch state.
     */
    public boolean openRequested = true;

    public interface FindPhoneSwitchListener {
        void onStarted();

        void onCancelled();

        void onResult(boolean z);
    }

    public FindPhoneSwitchHandler(Activity activity, FindPhoneSwitchListener listener) {
        this.activity = activity;
        this.networkMonitor = new NoNetDialogHelper(activity);
        this.locationController = new CloseTipDialogHelper(this.activity, this);
        this.stateListener = listener;
        this.dispatcher = new VerifyDialogHelper(this.activity, this);
        this.openFlow = new AccountVerifyHandler(this.activity, this);
    }

    /**
     * This constructor sets only activity and dispatcher. dispatchEvent works, and the null checks
     * skip the dialog helpers and the listener. However, doFindPhoneOperate with an open request
     * and resumeOpen call openFlow, which only the two-argument constructor creates.
     */
    public FindPhoneSwitchHandler(Activity activity) {
        this.activity = activity;
        this.dispatcher = new VerifyDialogHelper(activity, this);
    }

    /**
     * Background opens use reqSource 3 where openFindPhone uses 1, and the command is sent as a
     * local start carrying the caller's callback. When the feature is already open, no command is
     * sent.
     */
    public static void openInBackground(PresenterParams commandCallback) {
        FindPhoneLog.logDebug("FindPhoneSwitchHandler", "open find phone back ground!");
        if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            FindPhoneLog.logDebug("FindPhoneSwitchHandler", "findPhone is open, don't open background again");
            // In the already-open case, a non-null callback receives Boolean.TRUE directly, not a
            // switch-result object.
            if (commandCallback != null) {
                FindPhoneSwitchResult findPhoneSwitchResult = new FindPhoneSwitchResult();
                findPhoneSwitchResult.setSwitchType(0);
                findPhoneSwitchResult.setOperationSuccess(true);
                commandCallback.onResult(Boolean.TRUE);
                return;
            }
            return;
        }
        CommandData commandData = new CommandData();
        commandData.setCommand("o");
        commandData.setCommandCallback(commandCallback);
        Bundle bundle = new Bundle();
        bundle.putInt("reqSource", 3);
        commandData.setData(bundle);
        commandData.setIsLocalStart(true);
        LocalCommandDispatcher.dispatch(commandData);
    }

    public static void openInBackgroundWithNotify(final boolean isShowToast, final boolean isNotify) {
        // Only a FindPhoneSwitchResult is acted on. Any other object returns at once, including
        // the Boolean.TRUE that openInBackground sends when the feature is already open.
        openInBackground(new PresenterParams() {
            @Override
            public void onResult(Object obj) {
                if (!(obj instanceof FindPhoneSwitchResult)) {
                    return;
                }
                FindPhoneSwitchResult findPhoneSwitchResult2 = (FindPhoneSwitchResult) obj;
                if (findPhoneSwitchResult2.isOperationSuccess()) {
                    // On success, the final location switch is stored as on. onFindPhoneOpened
                    // then receives the pair "4","8" when a toast is wanted, or "5","9" otherwise.
                    FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(true);
                    if (isShowToast) {
                        TwsManager.getInstance().getDeviceCallback().onFindPhoneOpened("4", "8");
                        return;
                    } else {
                        TwsManager.getInstance().getDeviceCallback().onFindPhoneOpened("5", "9");
                        return;
                    }
                }
                // On failure with isNotify set, a notification of type 5 is posted whose tap opens
                // PushActivity with source_id 114; without isNotify a failure passes silently.
                if (isNotify) {
                    BaseNotification notification = new SupportLevitateNotification(5);
                    Intent intent = new Intent();
                    intent.setClass(AppUtils2.getInstance().getContext(), PushActivity.class);
                    intent.putExtra("source_id", 114);
                    notification.showWithContentIntent(PendingIntent.getActivity(AppUtils2.getInstance().getContext(), 0, intent, 67108864));
                }
            }
        });
    }

    public void setHandling(boolean handling) {
        this.handling = handling;
    }

    public boolean isHandling() {
        return this.handling;
    }

    /**
     * Called when the screen goes away: the no-network dialog is closed and results are no longer
     * passed to the screen.
     */
    public void release() {
        // The no-network dialog is closed first, before the listener is dropped.
        if (this.networkMonitor != null) {
            this.networkMonitor.dismissDialog();
        }
        this.stateListener = null;
    }

    public void setCommandCallback(PresenterParams commandCallback) {
        this.commandCallback = commandCallback;
    }

    public void dispatchEvent(ResultCallback callback) {
        if (this.dispatcher != null) {
            this.dispatcher.startVerify(callback);
        }
    }

    /**
     * Reports the state the switch is left in: onResult receives !openRequested. For example, an
     * open request that ends when the no-network dialog is dismissed reports false, and a close
     * request reports true.
     */
    public void onFinished() {
        if (this.networkMonitor != null) {
            this.networkMonitor.dismissDialog();
        }
        if (this.stateListener != null) {
            this.stateListener.onResult(!this.openRequested);
        }
    }

    public void closeFindPhone() {
        if (isHandling()) {
            FindPhoneLog.logInfo("FindPhoneSwitchHandler", "closeFindPhone is handling");
            Reporter.getInstance().reportMessageTime("4");
            return;
        }
        FindPhoneLog.logInfo("FindPhoneSwitchHandler", "closeFindPhone");
        // Unlike the open path, close sends "c" with no bundle and no local-start flag, and it
        // does not check whether the feature is already closed.
        FindPhoneSetting.getInstance().setPassPreCheck(true);
        CommandData commandData = new CommandData();
        commandData.setCommand("c");
        commandData.setCommandCallback(this.commandCallback);
        LocalCommandDispatcher.dispatch(commandData);
        if (this.stateListener != null) {
            this.stateListener.onStarted();
        }
    }

    public void cancelLocating() {
        if (this.locationController != null) {
            this.locationController.showCloseTipDialog();
        }
    }

    public void doFindPhoneOperate(FindPhoneCallback callback, String source, boolean openRequest) {
        // The source and the request direction are stored before the network check, so onFinished
        // and getSource see them even when the check stops the flow.
        this.source = source;
        this.openRequested = openRequest;
        FindPhoneLog.logInfo("FindPhoneSwitchHandler", "do find phone operate source is " + this.source);
        if (!checkNetworkConnected()) {
            FindPhoneLog.logInfo("FindPhoneSwitchHandler", "do open find phone cancel by net connect null.");
            return;
        }
        if (openRequest) {
            if (callback != null) {
                callback.findPhoneStartLoading();
            }
            // For an open request, the loading callback fires before the account-verify flow
            // starts.
            this.openFlow.openFindPhone();
        } else {
            // A close request shows the close tip dialog instead of sending a command directly.
            cancelLocating();
        }
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Returns false whenever the network is down. The dialog is shown only if networkMonitor
     * exists, and dismissing it calls onFinished, which gives the listener the unchanged switch
     * state.
     */
    public final boolean checkNetworkConnected() {
        if (NetUtils.isDisconnected()) {
            if (this.networkMonitor != null) {
                this.networkMonitor.showNoNetDialog(new NoNetDialogHelper.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        FindPhoneSwitchHandler.this.onFinished();
                    }
                });
                return false;
            }
            return false;
        }
        return true;
    }

    public void openFindPhone() {
        // The checks run in order: a busy handler reports "1", an already-open feature reports "2"
        // and tells the listener true. Otherwise the open command is sent and onStarted fires.
        if (isHandling()) {
            FindPhoneLog.logInfo("FindPhoneSwitchHandler", "openFindPhone is handling");
            Reporter.getInstance().reportMessageTime("1");
            return;
        }
        if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
            FindPhoneLog.logInfo("FindPhoneSwitchHandler", "findphone is open, don't open again");
            Reporter.getInstance().reportMessageTime("2");
            if (this.stateListener != null) {
                this.stateListener.onResult(true);
                return;
            }
            return;
        }
        FindPhoneLog.logInfo("FindPhoneSwitchHandler", "openFindphone");
        FindPhoneSetting.getInstance().setPassPreCheck(true);
        CommandData commandData = new CommandData();
        commandData.setCommand("o");
        commandData.setCommandCallback(this.commandCallback);
        commandData.setIsLocalStart(true);
        Bundle bundle = new Bundle();
        bundle.putInt("reqSource", 1);
        commandData.setData(bundle);
        LocalCommandDispatcher.dispatch(commandData);
        if (this.stateListener != null) {
            this.stateListener.onStarted();
        }
    }

    public void resumeOpen() {
        this.openFlow.release();
    }
}
