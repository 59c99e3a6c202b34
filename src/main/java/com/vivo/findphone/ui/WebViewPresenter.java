/*
 * Bridges an in-app CommonWebView page to native features. It turns a contact chosen in the
 * contacts picker into a "number,showType" string and pushes it to the page through CalreVia. It
 * passes permission results to both permission helpers and tells the page when a permission is
 * granted. It also relays local broadcasts about share-location and switch-device results to the
 * page. The constructor registers the broadcast receiver at once, and that registration stays
 * active until unregisterShareReceiver is called.
 */
package com.vivo.findphone.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.findphone.BasePresenter;
import com.vivo.findphone.DevicePolicyChecker;
import com.vivo.findphone.FindPhoneMarker;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CloseUtil;
import com.vivo.findphone.baselibrary.utils.CalreVia;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.ChargeCurrentUtils;
import com.vivo.findphone.data.CheckStateData;
import com.vivo.ic.multiwebview.CommonWebView;

import app.log.FindPhoneLog;

import app.account.NewPermissionsManager;
import app.account.PermissionManager;
import permission.PermissionResultListener;

import presenter.PresenterParams;

import java.util.ArrayList;
import java.util.List;

public class WebViewPresenter extends BasePresenter {
    public PermissionManager permissionChecker;
    public NewPermissionsManager notificationPermissionHelper;
    public CommonWebView webView;
    public FindPhoneMarker viewCallback;
    /**
     * True while shareResultReceiver is registered with LocalBroadcastManager. It guards both
     * register and unregister, so repeated calls to either are harmless.
     */
    public boolean shareReceiverRegistered = false;

    public WebViewPresenter(Activity activity, PresenterParams params, CommonWebView webView, FindPhoneMarker viewCallback) {
        super(activity, params, null);
        this.webView = webView;
        this.viewCallback = viewCallback;
        this.permissionChecker = new PermissionManager(activity);
        this.notificationPermissionHelper = new NewPermissionsManager(activity);

        // Registering here lets the page receive share and switch-device results as soon as the
        // presenter exists.
        registerShareReceiver();
    }

    @Override
    public void onQueryResult(CheckStateData data) {

    }

    @Override
    public void switchFindPhone(boolean enable) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The same result goes to both helpers, so whichever one issued the request can handle it.
        // Only the second helper is given a listener.
        notificationPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionResultListener() {
            @Override
            public void onGranted() {
                //权限更新回调给前端
                if (getWebView() != null) {
                    // Tells the page that a permission was granted so it can refresh. This is
                    // skipped when no web view is attached.
                    CalreVia.notifyOpen(getWebView());
                }
            }
        });
    }

    /**
     * Resolves a picker result into one phone number. The first query reads the contact's _ID, and
     * the second reads the Phone rows with that CONTACT_ID and takes NUMBER from the first row.
     */
    public void loadContactNumber(Intent data) {
        String contactNumber = "";
        if (data == null) {
            FindPhoneLog.logError("WebViewPresenter", "get contacts number failed");
            // Null data sends the raw empty string, not the "null,-1" form that buildContactResult
            // would produce.
            CalreVia.notifyContacts(webView, contactNumber);
            return;
        }
        Uri contactData = data.getData();
        Cursor cursor = null, cursorPhones = null;
        String contactId = null;
        try {
            cursor = AppUtils2.getInstance().getApplication().getContentResolver().query(contactData, null, null, null, null);
            // Only the first row is read. If the cursor is empty, contactId stays null.
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                // A negative column index means the column is absent, so contactId becomes null
                // instead of the read throwing.
                contactId = idColumn >= 0 ? cursor.getString(idColumn) : null;
            }
            // When a contact has several numbers, only the first Phone row returned is used.
            cursorPhones = AppUtils2.getInstance().getApplication().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (cursorPhones.moveToFirst()) {
                int contactIndex = cursorPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (contactIndex >= 0) {
                    contactNumber = cursorPhones.getString(contactIndex);
                }
            }
        } catch (Exception e) {
            // Any query failure is logged and leaves contactNumber empty, so the page still
            // receives a result below.
            FindPhoneLog.logError("WebViewPresenter", e.getMessage());
        } finally {
            // Each cursor is closed on its own, so a null first cursor does not leave the second
            // open.
            if (cursor != null) {
                CloseUtil.closeQuietly(cursor);
            }
            if (cursorPhones != null) {
                CloseUtil.closeQuietly(cursorPhones);
            }
        }
        if (TextUtils.isEmpty(contactNumber)) {
            FindPhoneLog.logInfo("WebViewPresenter", "get contacts number is null!");
        } else {
            FindPhoneLog.logInfo("WebViewPresenter", "get contacts number success!");
        }
        String result = buildContactResult(contactNumber);
        CalreVia.notifyContacts(webView, result);
    }

    /**
     * 根据手机联系人返回的信息和当前模式构造联系人传递字符串
     *
     * @return 联系人号码和显示类型组合
     */
    public final String buildContactResult(String number) {
        // The result has the form "number,showType". Null or "" gives "null,-1". "123456" (six
        // characters or fewer) gives "123456,-1" with a warning. "1234567890" gives
        // "1234567890,-1", unless the device policy restricts contacts, in which case the show
        // type from ChargeCurrentUtils replaces -1.
        String result = "null,-1";
        String showType = "-1";
        if (TextUtils.isEmpty(number)) {
            return result;
        } else if (number.length() <= 6) {
            FindPhoneLog.logWarn("WebViewPresenter", "contacts length invalid!");
            return number + ",-1";
        }

        // The policy check runs only for numbers longer than six characters.
        boolean isContactsRestricted = DevicePolicyChecker.getInstance().isContactsRestricted(AppUtils2.getInstance().getApplication());
        if (isContactsRestricted) {
            showType = ChargeCurrentUtils.getContactsShowType();
        }
        FindPhoneLog.logInfo("WebViewPresenter", "contacts show type: " + showType);
        return number + "," + showType;
    }

    // 申请通知权限
    public void requestNotificationPermission(NewPermissionsManager.PermissionDialogListener listener) {
        List<String> permissions = new ArrayList<>();
        String notificationDesc = activity.getString(R.string.fp_permission_notification);
        permissions.add(notificationDesc);
        // Shows the notification permission dialog. Its message embeds the app name string, and
        // the listener is handed to the helper's dialog.
        notificationPermissionHelper.showPermissionDialog(listener,
                activity.getString(R.string.fn_iphone_find_notification_permission, activity.getString(R.string.fp_app_name_find)));
    }

    // 权限结果回调
    public void setPermissionListener(NewPermissionsManager.PermissionCallback permissionCallback) {
        // Starts the notification permission request through the helper and passes the callback
        // that receives the outcome.
        notificationPermissionHelper.requestNotificationPermission(permissionCallback);
    }

    /**
     * 注册分享定位结果广播
     */
    public void registerShareReceiver() {
        if (!shareReceiverRegistered) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.findphone.notice.shareLocationOperationResult");
            intentFilter.addAction("com.vivo.findphone.notice.switchDeviceOperationResult");
            // Both actions share one receiver, which tells them apart by action in onReceive.
            localBroadcastManager.registerReceiver(shareResultReceiver, intentFilter);
            shareReceiverRegistered = true;
        }
        // This is logged even when the receiver was already registered.
        FindPhoneLog.logInfo("WebViewPresenter", "register share location result broadcast!");
    }

    /**
     * 注销分享定位结果广播
     */
    public void unregisterShareReceiver() {
        if (shareReceiverRegistered) {
            LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication()).unregisterReceiver(shareResultReceiver);
            // Cleared so that a later registerShareReceiver call registers again.
            shareReceiverRegistered = false;
        }
        FindPhoneLog.logInfo("WebViewPresenter", "unRegister share location operation result broadcast!");
    }

    /**
     * Forwards the "result" string extra of each of the two registered actions to the matching
     * page callback. A missing extra becomes an empty string, and other actions are ignored.
     */
    public BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FindPhoneLog.logInfo("WebViewPresenter", "received share location result broadcast!");
            // A null intent is ignored after the log line.
            if (null == intent) {
                return;
            }

            if ("com.vivo.findphone.notice.shareLocationOperationResult".equals(intent.getAction())) {
                String result = IntentUtil.getStringExtra(intent, "result", "");
                CalreVia.notifyShareLocationOperation(getWebView(), result);
            } else if ("com.vivo.findphone.notice.switchDeviceOperationResult".equals(intent.getAction())) {
                String result = IntentUtil.getStringExtra(intent, "result", "");
                CalreVia.notifySwitchDevice(getWebView(), result);
            }
        }
    };

    private CommonWebView getWebView() {
        return webView;
    }
}
