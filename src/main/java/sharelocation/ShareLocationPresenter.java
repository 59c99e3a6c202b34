/*
 * Drives the location-sharing view. Each action sends a ShareLocationNetRequest call, and its
 * callback maps the server code to the result: 0 for success, 10000 for a server error, plus a few
 * action-specific codes. The result becomes a saved status, a view refresh, a toast and a
 * true/false report to a ShareActionCallback. Sharing with a family member is a chain of such
 * steps: privacy consent, opening sharing, making this device the location device, a shareability
 * check, a share-time dialog and the start request. Each step hands off to the next through a
 * ResultCallback carrying a Boolean. Between steps the flow reads FindPhoneSetting keys for
 * authorization, share status and the device flag.
 */
package sharelocation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import callback.ServiceCallback;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.ActivityUtils;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.ToastUtil;
import com.vivo.findphone.sharelocation.data.BaseJsonParseData;
import com.vivo.findphone.sharelocation.data.FamilyInfoBean;
import com.vivo.findphone.sharelocation.data.FamilyShareStatusParseData;
import com.vivo.findphone.sharelocation.data.ShareLocationStatusParseData;

import app.log.FindPhoneLog;
import app.report.Reporter;
import app.request.ShareLocationNetRequest;
import app.request.ShareLocationNetRequest.ResultCallback;

import dialog.NoNetDialogHelper;
import dialog.ShareLocationDialogHelper;

import dialogs.ApplyGuardDialog;
import dialogs.ApplyingDialog;
import dialogs.CloseShareLocationDialog;
import dialogs.OpenShareLocationDialog;
import dialogs.ShareTimeDialog;
import dialogs.UseDeviceDialog;

import contract.ShareActionCallback;
import contract.ShareLocationView;

import tws.bridge.TwsManager;

/**
 * @Description:  ShareLocation Presenter
 */
public class ShareLocationPresenter {
    /**
     * Receives refreshShareViewData and refreshFamilyViewData. Every callback checks it for null
     * before use.
     */
    public ShareLocationView view;
    /**
     * Used for strings, dialogs and receiver registration. startShareFlow and checkNetworkAndQuery
     * cast it to Activity, so it must be an Activity for those calls.
     */
    public Context context;
    /**
     * Records whether networkReceiver is registered so register and unregister each act only once.
     * Both methods change it only after the platform call returns without throwing.
     */
    public boolean receiverRegistered = false;
    /**
     * Once registered, it re-runs both status queries on each connectivity broadcast that finds
     * the network up. It stays registered, so every later reconnect queries again until
     * unregisterNetworkReceiver runs.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The connectivity broadcast also arrives when the connection drops, so the network is
            // checked again before querying.
            if (!NetUtils.isDisconnected()) {
                FindPhoneLog.logInfo("ShareLocationPresenter", "listen network available, retry query data!");
                queryAllStatus();
            }
        }
    };

    /**
     * Only stores the context and view. Loading starts later through checkNetworkAndQuery or
     * queryAllStatus.
     */
    public ShareLocationPresenter(Context context, ShareLocationView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Opens sharing on the server. A null result or code 0 or 10000 reports to resultListener; a
     * duplicate open (10010) tells callback, as true, and also reports true to resultListener. Any
     * other code calls neither, so chained flows waiting on resultListener stall.
     */
    public void openShareLocation(ShareActionCallback callback, ResultCallback resultListener) {
        FindPhoneLog.logInfo("ShareLocationPresenter", "go to open share location!");
        ShareLocationNetRequest.openShareLocation(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null result is treated as a failed request: the connect-failed toast is shown
                // and both listeners hear false.
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "open share location failed!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        callback.onShareLocationChecked(false);
                    }
                    if (resultListener != null) {
                        resultListener.onResult(false);
                    }
                    return;
                }
                ShareLocationStatusParseData data = (ShareLocationStatusParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","open share location result: " + data.getCode() + " msg: " + data.getMsg());
                // Only code 0 saves the returned status and refreshes the view. callback is not
                // called on this path, only resultListener.
                if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "open share location success!");
                    ShareLocationNetRequest.saveShareLocationStatus(data);
                    if (getView(ShareLocationPresenter.this) != null) {
                        getView(ShareLocationPresenter.this).refreshShareViewData();
                    }
                    if (resultListener != null) {
                        resultListener.onResult(true);
                    }
                } else if (data.getCode() == 10010) {
                    //duplication open
                    FindPhoneLog.logError("ShareLocationPresenter", "duplication open share location!");
                    // Already open counts as success, so chained flows such as ensureOpened and
                    // openAndSelectDevice continue as if the open had just succeeded.
                    if (callback != null) {
                        callback.onShareLocationChecked(true);
                    }
                    if (resultListener != null) {
                        resultListener.onResult(true);
                    }
                } else if (data.getCode() == 10000) {
                    //internal error
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        callback.onShareLocationChecked(false);
                    }
                    if (resultListener != null) {
                        resultListener.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * Closes sharing on the server. On success callback is not called; the saved status, the view
     * refresh and a fresh family query carry the new state. Codes other than 0 and 10000 only log.
     */
    public void closeShareLocation(ShareActionCallback callback) {
        FindPhoneLog.logInfo("ShareLocationPresenter", "to go close share location!");
        ShareLocationNetRequest.closeShareLocation(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "close share location failed!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        // Failure reports true, matching that sharing is still on after a failed
                        // close.
                        callback.onShareLocationChecked(true);
                    }
                    return;
                }
                ShareLocationStatusParseData data = (ShareLocationStatusParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","close share location result: " + data.getCode() + " msg: " + data.getMsg());
                if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "close share location success!");
                    ShareLocationNetRequest.saveShareLocationStatus(data);
                    if (getView(ShareLocationPresenter.this) != null) {
                        getView(ShareLocationPresenter.this).refreshShareViewData();
                    }
                    // After the status is saved, the family list is reloaded as well, so
                    // refreshFamilyViewData runs with data fetched after the close.
                    queryFamilyShareInfo();
                } else if (data.getCode() == 10000) {
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        callback.onShareLocationChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Sends the accept-stranger setting. The failure branches negate acceptStranger, so it must
     * not be null there, or unboxing throws. Success only saves the status and refreshes the view
     * without calling callback.
     */
    public void changeStrangerShareStatus(ShareActionCallback callback, Boolean acceptStranger) {
        FindPhoneLog.logInfo("ShareLocationPresenter", "change receive stranger share status!");
        ShareLocationNetRequest.changeAcceptStrangerShare(acceptStranger, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "change receive stranger share status failed!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        // Reports the value from before the change. For example, asking for true
                        // and failing reports false.
                        callback.onReceiveOtherShareChecked(!acceptStranger);
                    }
                    return;
                }
                ShareLocationStatusParseData data = (ShareLocationStatusParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","change receive stranger share status result: " + data.getCode() + " msg: " + data.getMsg());
                if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "change receive stranger share status success!");
                    ShareLocationNetRequest.saveShareLocationStatus(data);
                    if (getView(ShareLocationPresenter.this) != null) {
                        getView(ShareLocationPresenter.this).refreshShareViewData();
                    }
                } else if (data.getCode() == 10000) {
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        callback.onReceiveOtherShareChecked(!acceptStranger);
                    }
                }
            }
        });
    }

    /**
     * Makes this device the location device on the server. listener hears true on code 0, after
     * the status is saved and the view refreshed. It hears false on a null result or 10000, and
     * other codes leave it uncalled. A null listener is allowed; ensureOpened passes one.
     */
    public void changeMyLocationDevice(ResultCallback listener) {
        FindPhoneLog.logInfo("ShareLocationPresenter", "change my location device!");
        ShareLocationNetRequest.changeIdentifyDevice(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "change my location device failed!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    return;
                }
                ShareLocationStatusParseData data = (ShareLocationStatusParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","change my location device result: " + data.getCode() + " msg: " + data.getMsg());
                if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "change my location device success!");
                    ShareLocationNetRequest.saveShareLocationStatus(data);
                    if (getView(ShareLocationPresenter.this) != null) {
                        getView(ShareLocationPresenter.this).refreshShareViewData();
                    }
                    if (listener != null) {
                        listener.onResult(true);
                    }
                } else if (data.getCode() == 10000) {
                    //internal error
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * Entry point for sharing with one family member.
     */
    public void chooseShareEntry(final ShareActionCallback callback, final FamilyInfoBean bean) {
        // A saved authorization or a non-empty device flag counts as consent already given, so
        // handleShareEnabled picks the next step. Otherwise the privacy dialog runs first and
        // calls the same method on agree.
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false) || !TextUtils.isEmpty(FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", ""))) {
            handleShareEnabled(callback, bean);
        } else {
            showPrivacyThenOpen(callback, bean);
        }
    }

    /**
     * Starts sharing from the main entry, with no family member involved. It needs network and a
     * logged-in account, then opens sharing and claims this device through ensureOpened. No
     * callback reports the outcome; only the view refresh shows it.
     */
    public void startShareFlow() {
        if (NetUtils.isDisconnected()) {
            // Both the no-network dialog and the account page need an Activity, so this cast
            // throws ClassCastException if the presenter holds another kind of Context.
            NoNetDialogHelper helper = new NoNetDialogHelper((Activity) context);
            helper.showNoNetDialog(new NoNetDialogHelper.DismissCallback() {
                @Override
                public void onDismiss() {
                }
            });
            // The dismiss handler is empty, so nothing retries; the user has to start the flow
            // again.
            return;
        }
        if (!AccountUtil.isLoggedIn()) {
            AccountUtil.openVivoAccountPage((Activity) context);
            return;
        }
        // Only the authorization key is checked here, unlike chooseShareEntry, which also accepts
        // a saved device flag.
        boolean isAuthorized = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false);
        if (isAuthorized) {
            ensureOpened();
        } else {
            ShareLocationDialogHelper dialogHelper = new ShareLocationDialogHelper(context, new ShareLocationDialogHelper.ShareLocationCallback() {
                @Override
                public void onAgree() {
                    // Clicks report "1" for agree and "2" for cancel, under the same dialog id as
                    // the show event.
                    Reporter.getInstance().reportDialogClick("privacy_authorization", "2", "1");
                    onAuthorizedOpen(ShareLocationPresenter.this);
                }

                @Override
                public void onCancel() {
                    Reporter.getInstance().reportDialogClick("privacy_authorization", "2", "2");
                }
            });
            dialogHelper.show();
            Reporter.getInstance().reportDialogShow("privacy_authorization", "2");
        }
    }

    /* Static accessors used by the callbacks */
    public static ShareLocationView getView(ShareLocationPresenter p) { return p.view; }
    /**
     * These static forwarders take the presenter explicitly. Each one reads a field or calls the
     * matching instance method, so calling the instance method directly behaves the same.
     */
    public static Context getContext(ShareLocationPresenter p) { return p.context; }
    public static void onAuthorizedOpen(ShareLocationPresenter p) { p.ensureOpened(); }
    public static void continueOpenDevice(ShareLocationPresenter p, ShareActionCallback cb, FamilyInfoBean b) {
        p.openAndSelectDevice(cb, b);
    }
    public static void switchDeviceThenShareFrom(ShareLocationPresenter p, ShareActionCallback cb, FamilyInfoBean b) {
        p.switchDeviceThenShare(cb, b);
    }

    /**
     * Opens sharing if needed, then makes this device the location device. No listener is passed
     * on, so failures reach the user only as toasts.
     */
    public final void ensureOpened() {
        // A saved status of 1 skips the open request. Any other value, including -1 when unset,
        // opens first.
        int shareStatus = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1);
        if (shareStatus == 1) {
            changeMyLocationDevice(null);
        } else {
            // The device is switched only when the open reports true, which includes a duplicate
            // open (10010).
            openShareLocation(null, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    try {
                        boolean success = (boolean)result;
                        if (success) {
                            changeMyLocationDevice(null);
                        }
                    } catch (Exception e) {
                        // The catch only logs, in case the open ever reports something other than
                        // a Boolean.
                        FindPhoneLog.logError("ShareLocationPresenter", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Turns sharing on from its switch, asking for privacy consent when needed.
     */
    public void openWithPrivacyCheck(ShareActionCallback callback) {
        boolean isAuthorized = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false);
        boolean isDeviceSet = !TextUtils.isEmpty(FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", ""));
        // The dialog appears only when neither authorization nor a device flag is saved; either
        // one skips straight to the open request.
        if (!isAuthorized && !isDeviceSet) {
            ShareLocationDialogHelper dialogHelper = new ShareLocationDialogHelper(context, new ShareLocationDialogHelper.ShareLocationCallback() {
                @Override
                public void onAgree() {
                    Reporter.getInstance().reportDialogClick("privacy_authorization", "2", "1");
                    // resultListener is null, so success shows only through the saved status and
                    // view refresh. callback hears failures and a duplicate open.
                    openShareLocation(callback, null);
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        // Cancel makes no request and reports false to callback.
                        callback.onShareLocationChecked(false);
                    }
                    Reporter.getInstance().reportDialogClick("privacy_authorization", "2", "2");
                }
            });
            dialogHelper.show();
            Reporter.getInstance().reportDialogShow("privacy_authorization", "2");
        } else {
            openShareLocation(callback, null);
        }
    }

    /**
     * Online, both statuses load at once. Offline, the no-network dialog is shown and the load is
     * deferred to networkReceiver.
     */
    public void checkNetworkAndQuery() {
        if (NetUtils.isDisconnected()) {
            FindPhoneLog.logError("ShareLocationPresenter", "network unavailable, show no net dialog and listen network change!");
            NoNetDialogHelper helper = new NoNetDialogHelper((Activity) context);
            helper.showNoNetDialog(new NoNetDialogHelper.DismissCallback() {
                @Override
                public void onDismiss() {
                }
            });
            // The dismiss handler is empty; the retry comes only from the receiver registered
            // here.
            registerNetworkReceiver();
        } else {
            queryAllStatus();
        }
    }

    /**
     * Sends the share-status query, then the family query. Each callback refreshes its own part of
     * the view.
     */
    public void queryAllStatus() {
        queryShareLocationStatus();
        queryFamilyShareInfo();
    }

    /**
     * Asks for confirmation before closing sharing. With a destroyed context nothing is shown and
     * callback is not called.
     */
    public void showCloseConfirm(final ShareActionCallback callback) {
        if (ActivityUtils.isContextDestroyed(context)) {
            return;
        }
        CloseShareLocationDialog shareLocationDialog = new CloseShareLocationDialog(context, new CloseShareLocationDialog.CloseShareLocationCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancel reports true because sharing stays on.
                    callback.onShareLocationChecked(true);
                }
                Reporter.getInstance().reportDialogClick("close_share_location", "", "2");
            }

            @Override
            public void onConfirm() {
                // The same callback goes to closeShareLocation, which reports true on failure.
                closeShareLocation(callback);
                Reporter.getInstance().reportDialogClick("close_share_location", "", "1");
            }
        });
        shareLocationDialog.show();
        Reporter.getInstance().reportDialogShow("close_share_location", "");
    }

    /**
     * Shown for a family share while the saved share status is not 1. Confirm opens sharing and
     * continues through openAndSelectDevice; cancel reports false. A destroyed context returns
     * without any report.
     */
    public void showEnableDialog(final ShareActionCallback callback, final FamilyInfoBean bean) {
        if (ActivityUtils.isContextDestroyed(context)) {
            return;
        }
        OpenShareLocationDialog shareLocationDialog = new OpenShareLocationDialog(context, new OpenShareLocationDialog.OpenShareLocationCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFamilyShareChecked(false);
                }
            }

            @Override
            public void onConfirm() {
                continueOpenDevice(ShareLocationPresenter.this, callback, bean);
            }
        });
        shareLocationDialog.show();
    }

    public void showUseCurrentDeviceDialog(final ShareActionCallback callback, final FamilyInfoBean bean) {
        if (ActivityUtils.isContextDestroyed(context)) {
            return;
        }
        // DeviceSwitchCallback carries callback and bean, so accepting can switch the device and
        // then run checkShareable for this member.
        UseDeviceDialog familyUseDeviceDialog = new UseDeviceDialog(context, new DeviceSwitchCallback(this, callback, bean), context.getString(R.string.fp_use_current_device_title), context.getString(R.string.fp_use_current_device_describe));
        familyUseDeviceDialog.show();
    }

    /**
     * Lets the user pick a share time, writes it into bean and starts the share.
     */
    public void showShareTimeDialog(final ShareActionCallback callback, final FamilyInfoBean bean) {
        ShareTimeDialog shareTimeDialog = new ShareTimeDialog(context, new ShareTimeDialog.ShareTimeCallback() {
            @Override
            public void onTimeSelected(int select) {
                // Choices 0, 1 and 2 set share time 1, 24 and -1 and report 1 to 3. For example,
                // index 1 stores 24 and reports "2". Any other index leaves bean's time unchanged
                // and still starts the share.
                if (select == 0) {
                    bean.setShareTime(1);
                    Reporter.getInstance().reportDialogClick("set_share_time", "", String.valueOf(select + 1));
                } else if (select == 1) {
                    bean.setShareTime(24);
                    Reporter.getInstance().reportDialogClick("set_share_time", "", String.valueOf(select + 1));
                } else if (select == 2) {
                    bean.setShareTime(-1);
                    Reporter.getInstance().reportDialogClick("set_share_time", "", String.valueOf(select + 1));
                }
                shareLocation(callback, bean);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFamilyShareChecked(false);
                }
                // Cancel reports 4, one past the highest choice report, and callback hears false.
                Reporter.getInstance().reportDialogClick("set_share_time", "", String.valueOf(4));
            }
        }, bean);
        shareTimeDialog.show();
        Reporter.getInstance().reportDialogShow("set_share_time", "");
    }

    /**
     * Starts sharing with the member in bean. Code 0 reports true. A null result or 10000 shows
     * the connect-failed toast and reports false; other codes only log.
     */
    public void shareLocation(final ShareActionCallback callback, final FamilyInfoBean bean) {
        ShareLocationNetRequest.startFamilyShare(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "share location failed!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        callback.onFamilyShareChecked(false);
                    }
                    return;
                }
                BaseJsonParseData data = (FamilyShareStatusParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","share location result: " + data.getCode() + " msg: " + data.getMsg());
                if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "share location success!");
                    if (callback != null) {
                        callback.onFamilyShareChecked(true);
                    }
                } else if (data.getCode() == 10000) {
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        callback.onFamilyShareChecked(false);
                    }
                }
            }
        }, bean);
    }

    /**
     * Stops sharing with the member in bean. The booleans are the reverse of shareLocation:
     * success reports false because the member is no longer shared with.
     */
    public void stopFamilyShare(final ShareActionCallback callback, final FamilyInfoBean bean) {
        ShareLocationNetRequest.stopFamilyShare(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "stop family share failed!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        // Failure reports true, since sharing with this member continues.
                        callback.onFamilyShareChecked(true);
                    }
                    return;
                }
                BaseJsonParseData data = (FamilyShareStatusParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","stop family share result: " + data.getCode() + " msg: " + data.getMsg());
                if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "stop family share success!");
                    if (callback != null) {
                        callback.onFamilyShareChecked(false);
                    }
                } else if (data.getCode() == 10000) {
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        callback.onFamilyShareChecked(true);
                    }
                }
            }
        }, bean);
    }

    /**
     * Opens sharing, then continues the family share. For example, if the open returns 10010
     * (reported as true) and no device flag is saved, switchDeviceThenShare runs next.
     */
    public final void openAndSelectDevice(final ShareActionCallback callback, final FamilyInfoBean bean) {
        openShareLocation(null, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                try {
                    boolean openSuccess = (boolean)result;
                    if (openSuccess) {
                        // With no device flag saved, the device is switched before the
                        // shareability check. With one, the flow goes straight to checkShareable.
                        if (TextUtils.isEmpty(FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", ""))) {
                            switchDeviceThenShare(callback, bean);
                        } else {
                            checkShareable(callback, bean);
                        }
                    } else {
                        // A failed open also covers a null response and server error; a
                        // duplicate open is reported as success.
                        if (callback != null) {
                            callback.onFamilyShareChecked(false);
                        }
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ShareLocationPresenter", e.getMessage());
                }
            }
        });
    }

    /**
     * Switches the location device; true runs checkShareable and false reports the family share as
     * off. The result handling matches DeviceSwitchResultCallback, but no dialog comes first.
     */
    public final void switchDeviceThenShare(final ShareActionCallback callback, final FamilyInfoBean bean) {
        changeMyLocationDevice(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                try {
                    boolean ok = (boolean)result;
                    if (ok) {
                        checkShareable(callback, bean);
                    } else {
                        if (callback != null) {
                            callback.onFamilyShareChecked(false);
                        }
                    }
                } catch (Exception e) {
                    FindPhoneLog.logError("ShareLocationPresenter", e.getMessage());
                }
            }
        });
    }

    /**
     * Picks the next step once consent is given.
     */
    public void handleShareEnabled(final ShareActionCallback callback, final FamilyInfoBean bean) {
        int shareStatus = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1);
        // Status 1 with no device flag asks to use this device. Any other status asks to enable
        // sharing first.
        if (shareStatus == 1) {
            if (TextUtils.isEmpty(FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", ""))) {
                showUseCurrentDeviceDialog(callback, bean);
            } else {
                // Both onAccept and onReject go on to checkShareable, so the answer from this call
                // does not change the flow.
                TwsManager.getInstance().getAppCallback().onNormalMode("3", context, new ServiceCallback() {
                    @Override
                    public void onAccept() {
                        checkShareable(callback, bean);
                    }

                    @Override
                    public void onReject() {
                        checkShareable(callback, bean);
                    }
                });
            }
        } else {
            showEnableDialog(callback, bean);
        }
    }

    /**
     * Does nothing unless networkReceiver is registered. If unregisterReceiver throws, the flag
     * stays true, so a later call tries again.
     */
    public void unregisterNetworkReceiver() {
        if (context != null && receiverRegistered) {
            try {
                context.unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                FindPhoneLog.logError("ShareLocationPresenter", e.getMessage());
            }
        }
    }

    /**
     * Registers at most once until the next unregister. The flag is set only after registration
     * returns without throwing.
     */
    public final void registerNetworkReceiver() {
        if (context != null && !receiverRegistered) {
            try {
                IntentFilter filter = new IntentFilter();
                // The platform connectivity change action, delivered on both connect and
                // disconnect.
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(networkReceiver, filter);
                receiverRegistered = true;
            } catch (Exception e) {
                FindPhoneLog.logError("ShareLocationPresenter", e.getMessage());
            }
        }
    }

    /**
     * Asks the server whether the member in bean can be shared with. Codes other than 0, 10101,
     * 10102 and 10000 only log.
     */
    public void checkShareable(final ShareActionCallback callback, final FamilyInfoBean bean) {
        ShareLocationNetRequest.checkShareable(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A destroyed context ends the flow before any toast or dialog, and callback is
                // not told.
                if (ActivityUtils.isContextDestroyed(context)) {
                    return;
                }
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "check shareable failed!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        callback.onFamilyShareChecked(false);
                    }
                    return;
                }
                BaseJsonParseData data = (BaseJsonParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","check share result: " + data.getCode() + " msg: " + data.getMsg());
                if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "check share success!");
                    // Success moves on to choosing the share time; callback is reported later by
                    // shareLocation or the dialog's cancel.
                    showShareTimeDialog(callback, bean);
                } else if (data.getCode() == 10101) {
                    //no guard permission
                    FindPhoneLog.logWarn("ShareLocationPresenter", "no guard permission!");
                    if (callback != null) {
                        callback.onFamilyShareChecked(false);
                    }
                    // callback hears false first because no share starts on this path. The
                    // dialog's confirm only sends a permission application.
                    showApplyGuardDialog(bean);
                } else if (data.getCode() == 10102) {
                    //applying guard permission
                    FindPhoneLog.logWarn("ShareLocationPresenter", "applying guard permission!");
                    if (callback != null) {
                        callback.onFamilyShareChecked(false);
                    }
                    // Also reports false. The tips dialog lets the user send the application
                    // again.
                    showApplyingTipsDialog(bean);
                } else if (data.getCode() == 10000) {
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    if (callback != null) {
                        callback.onFamilyShareChecked(false);
                    }
                }
            }
        }, bean);
    }

    /**
     * Sends a guard permission application for bean. No callback is involved, so nothing continues
     * the share afterwards.
     */
    public void applyGuardPermission(final FamilyInfoBean bean) {
        ShareLocationNetRequest.applyGuardPermission(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "apply guard permission failed!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                    return;
                }
                BaseJsonParseData data = (BaseJsonParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","apply guard permission result: " + data.getCode() + " msg: " + data.getMsg());
                if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "apply guard permission success!");
                    ToastUtil.showToast(context.getString(R.string.fp_had_send_permission_apply));
                } else if (data.getCode() == 10103) {
                    FindPhoneLog.logError("ShareLocationPresenter", "had guard permission, no need apply again!");
                } else if (data.getCode() == 10000) {
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                    ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                }
            }
        }, bean);
    }

    public void showPrivacyThenOpen(final ShareActionCallback callback, final FamilyInfoBean bean) {
        ShareLocationDialogHelper dialogHelper = new ShareLocationDialogHelper(context, new ShareLocationDialogHelper.ShareLocationCallback() {
            @Override
            public void onAgree() {
                // Agree continues to handleShareEnabled; cancel reports false.
                handleShareEnabled(callback, bean);
                Reporter.getInstance().reportDialogClick("privacy_authorization", "2", "1");
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFamilyShareChecked(false);
                }
                Reporter.getInstance().reportDialogClick("privacy_authorization", "2", "2");
            }
        });
        dialogHelper.show();
        Reporter.getInstance().reportDialogShow("privacy_authorization", "2");
    }

    public void showApplyingTipsDialog(final FamilyInfoBean bean) {
        FindPhoneLog.logInfo("ShareLocationPresenter", "show applying permission tips dialog!");
        ApplyingDialog shareLocationDialog = new ApplyingDialog(context, new ApplyingDialog.ApplyingCallback() {
            @Override
            public void onConfirm() {
                // Confirm sends the application again; cancel does nothing and reports no event.
                applyGuardPermission(bean);
            }

            @Override
            public void onCancel() {
            }
        });
        shareLocationDialog.show();
    }

    /**
     * Shown for code 10101. Confirm applies for guard permission, and both buttons report a click.
     */
    public void showApplyGuardDialog(final FamilyInfoBean bean) {
        FindPhoneLog.logInfo("ShareLocationPresenter", "show apply guard permission dialog!");
        ApplyGuardDialog shareLocationDialog = new ApplyGuardDialog(context, new ApplyGuardDialog.ApplyGuardCallback() {
            @Override
            public void onConfirm() {
                applyGuardPermission(bean);
                Reporter.getInstance().reportDialogClick("guard_authority", "", "1");
            }

            @Override
            public void onCancel() {
                Reporter.getInstance().reportDialogClick("guard_authority", "", "2");
            }
        });
        shareLocationDialog.show();
        Reporter.getInstance().reportDialogShow("guard_authority", "");
    }

    /**
     * Loads the family list. Null, 10000 and other codes only log, so the view keeps its previous
     * list.
     */
    public void queryFamilyShareInfo() {
        FindPhoneLog.logInfo("ShareLocationPresenter", "query family share information!");
        ShareLocationNetRequest.queryFamilyShareStatus(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "query family share information failed!");
                    return;
                }
                FamilyShareStatusParseData data = (FamilyShareStatusParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","query family share information result: " + data.getCode() + " msg: " + data.getMsg());
                if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "query family share information success!");
                    if (getView(ShareLocationPresenter.this) != null) {
                        // The view gets the family beans only on code 0.
                        getView(ShareLocationPresenter.this).refreshFamilyViewData(data.getFamilyInfoBeans());
                    }
                } else if (data.getCode() == 10000) {
                    //server internal error
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                }
            }
        });
    }

    /**
     * Loads the share status.
     */
    public void queryShareLocationStatus() {
        FindPhoneLog.logInfo("ShareLocationPresenter", "query share location status!");
        ShareLocationNetRequest.queryShareLocationStatus(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    FindPhoneLog.logError("ShareLocationPresenter", "query share location status failed!");
                    return;
                }
                ShareLocationStatusParseData data = (ShareLocationStatusParseData)result;
                FindPhoneLog.logInfo("ShareLocationPresenter","query share location information result: " + data.getCode() + " msg: " + data.getMsg());
                // Code 10002 means there is no sharing record. If authorization is saved, sharing
                // is opened automatically.
                if (data.getCode() == 10002) {
                    // no share location
                    FindPhoneLog.logInfo("ShareLocationPresenter", "query share location information is null!");
                    boolean isAuthorized = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false);
                    if (isAuthorized) {
                        FindPhoneLog.logInfo("ShareLocationPresenter","is authorized, go to open!");
                        // Both listeners are null, so a failed automatic open shows only the
                        // toast. A success saves and refreshes through openShareLocation.
                        openShareLocation(null, null);
                    }
                } else if (data.getCode() == 0) {
                    FindPhoneLog.logInfo("ShareLocationPresenter", "query share location status success!");
                    // The status is saved before the refresh so the view reads the new values.
                    ShareLocationNetRequest.saveShareLocationStatus(data);
                    if (getView(ShareLocationPresenter.this) != null) {
                        getView(ShareLocationPresenter.this).refreshShareViewData();
                    }
                } else if (data.getCode() == 10000) {
                    //server internal error
                    FindPhoneLog.logError("ShareLocationPresenter", "server internal error!");
                }
            }
        });
    }
}
