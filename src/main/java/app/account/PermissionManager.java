/*
 * Builds the list of runtime permissions the app asks for on this device, finds which are not
 * granted, requests them under request code 124 and reports the outcome to a PermissionCallback
 * and an optional PermissionResultListener. The constructor fills permissionsList and
 * permissionTextMap from the SDK level, tablet status and whether the TwsManager device callback
 * reports a connection. isNeedRequestPermissions then adds or drops the Bluetooth group and
 * rebuilds denyPermissionsList. The host Activity must forward its result to
 * onRequestPermissionsResult, which may open a dialog that lists the denied groups by label and
 * links to the app's settings page. Requests, dialogs and settings navigation cast context to
 * Activity, so it must be one.
 */
package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.CollectionUtil;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.VersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;
import permission.PermissionResultListener;
import tws.bridge.TwsManager;

public class PermissionManager {
    private static final String TAG = "PermissionManager";
    public PermissionCallback callback;
    public Context context;
    /**
     * Flat list of every permission this manager checks, in the order the groups were added; the
     * request array and the denied-label list both follow this order.
     */
    public List<String> permissionsList = new ArrayList();
    public List<String> storagePermissions = new ArrayList(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"));
    /**
     * ACCESS_BACKGROUND_LOCATION is removed in initPermissions below Android Q, so the contents of
     * this list depend on the SDK level.
     */
    public List<String> locationPermissions = new ArrayList(Arrays.asList("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"));
    public List<String> phonePermissions = new ArrayList(Arrays.asList("android.permission.READ_PHONE_STATE"));
    public List<String> cameraPermissions = new ArrayList(Arrays.asList("android.permission.CAMERA"));
    public List<String> smsPermissions = new ArrayList(Arrays.asList("android.permission.RECEIVE_SMS", "android.permission.READ_SMS", "android.permission.SEND_SMS"));
    public List<String> contactsPermissions = new ArrayList(Arrays.asList("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"));
    public List<String> bluetoothAdminPermissions = new ArrayList(Arrays.asList("android.permission.BLUETOOTH_ADMIN"));
    public List<String> bluetoothPermissions = new ArrayList(Arrays.asList("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_SCAN"));
    /**
     * Keys are the group lists themselves, and HashMap hashes them by content; each maps to the
     * string resource shown for that group in the denied dialog.
     */
    public Map<List<String>, Integer> permissionTextMap = new HashMap();
    /**
     * Holds the last dialog created by showPermissionDeniedDialog; while it is showing,
     * requestPermissionsWithDialog returns without doing anything.
     */
    public Dialog dialog = null;
    /**
     * Holds the permissions found not granted by the latest isNeedRequestPermissions call; it is
     * cleared and refilled on each call and becomes the request array.
     */
    public List<String> denyPermissionsList = new ArrayList();
    /**
     * Passed to onDenied and gates the automatic denied dialog. It is recomputed only when the
     * denied set is exactly the Bluetooth group; otherwise it keeps its previous value, which
     * starts as true.
     */
    public boolean noRationale = true;
    /**
     * Set by requestPermissionsWithDialog; false stops onRequestPermissionsResult from opening the
     * denied dialog on its own.
     */
    public boolean showDialog = true;

    public interface PermissionCallback {
        /**
         * strArr is the permissions array from the system result; z is the noRationale value at
         * the time of the result.
         */
        void onDenied(String[] strArr, boolean z);

        void onGranted();
    }

    public interface SettingsDialogListener {
        /**
         * Receives true after the user taps the settings button and false after cancel.
         */
        void onDialogResult(boolean z);
    }

    /**
     * Runs initPermissions immediately, so TwsManager and DeviceInfo2 must be usable by the time a
     * manager is constructed.
     */
    public PermissionManager(Context context) {
        this.context = context;
        initPermissions();
    }

    /**
     * Location and camera are always added; storage only below SDK 33; the Bluetooth group (three
     * permissions on SDK 31+, BLUETOOTH_ADMIN below) only if the device callback reports a
     * connection; SMS, contacts and phone only on non-tablets. Each group also gets its label in
     * permissionTextMap. Calling this again appends the groups a second time.
     */
    public final void initPermissions() {
        // The list is trimmed before it is copied into permissionsList and used as a map key, so
        // both see the same contents.
        if (!VersionUtil.isAndroidQOrLater()) {
            this.locationPermissions.remove("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        this.permissionsList.addAll(this.locationPermissions);
        this.permissionsList.addAll(this.cameraPermissions);
        this.permissionTextMap.put(this.locationPermissions, Integer.valueOf(R.string.fp_location));
        this.permissionTextMap.put(this.cameraPermissions, Integer.valueOf(R.string.permission_camera));
        if (Build.VERSION.SDK_INT < 33) {
            this.permissionsList.addAll(this.storagePermissions);
            this.permissionTextMap.put(this.storagePermissions, Integer.valueOf(R.string.permission_storage));
        }
        if (TwsManager.getInstance().getDeviceCallback().isConnected()) {
            if (Build.VERSION.SDK_INT >= 31) {
                this.permissionsList.addAll(this.bluetoothPermissions);
                this.permissionTextMap.put(this.bluetoothPermissions, Integer.valueOf(R.string.fn_find_network_permission_bluetooth));
            } else {
                this.permissionsList.addAll(this.bluetoothAdminPermissions);
                this.permissionTextMap.put(this.bluetoothAdminPermissions, Integer.valueOf(R.string.fn_find_network_permission_bluetooth));
            }
        }
        if (!DeviceInfo2.isTablet()) {
            this.permissionsList.addAll(this.smsPermissions);
            this.permissionsList.addAll(this.contactsPermissions);
            this.permissionsList.addAll(this.phonePermissions);
            this.permissionTextMap.put(this.smsPermissions, Integer.valueOf(R.string.permission_sms));
            this.permissionTextMap.put(this.contactsPermissions, Integer.valueOf(R.string.contacts));
            this.permissionTextMap.put(this.phonePermissions, Integer.valueOf(R.string.permission_phone_new));
        }
    }

    /**
     * z true removes the Bluetooth group from permissionsList and permissionTextMap. z false adds
     * any missing Bluetooth permission and its label back, so the group is present even if
     * initPermissions skipped it. Every remaining permission that is not granted then goes into
     * denyPermissionsList, and the method returns true when that list is non-empty. Example on SDK
     * 31+ with z false and only BLUETOOTH_SCAN denied: denyPermissionsList is [BLUETOOTH_SCAN],
     * isOnlyNearbyDenied is false because the size is 1 and not 3, and noRationale keeps its old
     * value.
     */
    public final boolean isNeedRequestPermissions(boolean z) {
        FindPhoneLog.logDebug(TAG, "PermissionsManager  isNeedRequestPermissions");
        // Clears the previous call's results so they cannot leak into this call's request array.
        if (!this.denyPermissionsList.isEmpty()) {
            this.denyPermissionsList.clear();
        }
        if (z) {
            if (Build.VERSION.SDK_INT >= 31) {
                if (this.permissionsList.contains("android.permission.BLUETOOTH_ADVERTISE") || this.permissionsList.contains("android.permission.BLUETOOTH_CONNECT") || this.permissionsList.contains("android.permission.BLUETOOTH_SCAN")) {
                    this.permissionsList.remove("android.permission.BLUETOOTH_ADVERTISE");
                    this.permissionsList.remove("android.permission.BLUETOOTH_CONNECT");
                    this.permissionsList.remove("android.permission.BLUETOOTH_SCAN");
                }
                this.permissionTextMap.remove(this.bluetoothPermissions);
            } else {
                this.permissionsList.remove("android.permission.BLUETOOTH_ADMIN");
                this.permissionTextMap.remove(this.bluetoothAdminPermissions);
            }
        } else if (Build.VERSION.SDK_INT >= 31) {
            if (!this.permissionsList.contains("android.permission.BLUETOOTH_ADVERTISE")) {
                this.permissionsList.add("android.permission.BLUETOOTH_ADVERTISE");
            }
            if (!this.permissionsList.contains("android.permission.BLUETOOTH_CONNECT")) {
                this.permissionsList.add("android.permission.BLUETOOTH_CONNECT");
            }
            if (!this.permissionsList.contains("android.permission.BLUETOOTH_SCAN")) {
                this.permissionsList.add("android.permission.BLUETOOTH_SCAN");
            }
            this.permissionTextMap.put(this.bluetoothPermissions, Integer.valueOf(R.string.fn_find_network_permission_bluetooth));
        } else {
            if (!this.permissionsList.contains("android.permission.BLUETOOTH_ADMIN")) {
                this.permissionsList.addAll(this.bluetoothAdminPermissions);
            }
            this.permissionTextMap.put(this.bluetoothAdminPermissions, Integer.valueOf(R.string.fn_find_network_permission_bluetooth));
        }
        FindPhoneLog.logDebug(TAG, "PermissionsManager  isExcludeNearBy：" + z + this.denyPermissionsList.size());
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when a permission is granted; any
        // other value counts as denied.
        for (String str : this.permissionsList) {
            if (ContextCompat.checkSelfPermission(this.context, str) != 0) {
                FindPhoneLog.logDebug(TAG, "deny permission:" + str);
                this.denyPermissionsList.add(str);
            }
        }
        // If any denied Bluetooth permission still reports that a rationale should be shown,
        // noRationale becomes false, and the denied dialog then stays closed after the request
        // returns.
        if (isOnlyNearbyDenied()) {
            FindPhoneLog.logDebug(TAG, "deny only nearby permission");
            this.noRationale = true;
            for (String str2 : this.denyPermissionsList) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.context, str2)) {
                    FindPhoneLog.logDebug(TAG, "shouldShowRequestPermissionRationale =  " + str2);
                    this.noRationale = false;
                }
            }
        }
        FindPhoneLog.logDebug(TAG, "PermissionsManager  mDenyPermissionsList.size()：" + this.denyPermissionsList.size());
        return !this.denyPermissionsList.isEmpty();
    }

    /**
     * Returns true only when the denied set is exactly the Bluetooth group: on SDK 31+ a list of
     * size 3 holding ADVERTISE, CONNECT and SCAN, and below 31 a list of size 1 holding
     * BLUETOOTH_ADMIN. An empty list returns false.
     */
    public final boolean isOnlyNearbyDenied() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (this.denyPermissionsList.size() != 3 || !this.denyPermissionsList.contains("android.permission.BLUETOOTH_ADVERTISE") || !this.denyPermissionsList.contains("android.permission.BLUETOOTH_CONNECT") || !this.denyPermissionsList.contains("android.permission.BLUETOOTH_SCAN")) {
                return false;
            }
        } else if (this.denyPermissionsList.size() != 1 || !this.denyPermissionsList.contains("android.permission.BLUETOOTH_ADMIN")) {
            return false;
        }
        return true;
    }

    /**
     * Handles only request code 124, which both requestPermissionsWithDialog and
     * requestNotificationPermission use. Other codes and empty grant arrays are ignored. On denial
     * it shows the dialog when showDialog and noRationale are both true, then calls
     * callback.onDenied and deniedListener.onPermissionsDenied. Otherwise onGranted runs on both.
     */
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr, PermissionResultListener deniedListener) {
        FindPhoneLog.logInfo(TAG, "onRequestPermissionsResult  requestCode = " + i);
        FindPhoneLog.logInfo(TAG, "onRequestPermissionsResult  permission.lenth =  " + strArr.length);
        if (i == 124 && iArr.length > 0) {
            // i2 stays 1 only if every grant result is 0, and a single nonzero result makes the
            // whole request count as denied; for example, results [0, -1, 0] leave i2 at 0.
            int i2 = 1;
            for (int i3 = 0; i3 < iArr.length; i3++) {
                if (iArr[i3] != 0) {
                    i2 = 0;
                }
            }
            if (i2 == 0) {
                if (this.showDialog && this.noRationale) {
                    showPermissionDeniedDialog(null);
                }
                PermissionCallback permissionCallback2 = this.callback;
                if (permissionCallback2 != null) {
                    permissionCallback2.onDenied(strArr, this.noRationale);
                }
                if (deniedListener != null) {
                    deniedListener.onPermissionsDenied();
                    return;
                }
                return;
            }
            PermissionCallback permissionCallback3 = this.callback;
            if (permissionCallback3 != null) {
                permissionCallback3.onGranted();
            }
            if (deniedListener != null) {
                deniedListener.onGranted();
            }
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS once, on SDK 33+ only. The stored flag is set before the
     * request, so later calls skip it even if the user denies. The result comes back with code
     * 124, so onRequestPermissionsResult treats it like the main request and fires whatever
     * callback is currently stored.
     */
    public void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this.context, "android.permission.POST_NOTIFICATIONS") != 0 && !FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.NOTIFICATION_PERMISSION", false)) {
            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.NOTIFICATION_PERMISSION", true);
            ActivityCompat.requestPermissions((Activity) this.context, new String[]{"android.permission.POST_NOTIFICATIONS"}, 124);
        }
    }

    /**
     * Same as requestPermissionsWithDialog with the automatic denied dialog turned on.
     */
    public void requestPermissions(PermissionCallback permissionCallback, boolean z) {
        requestPermissionsWithDialog(permissionCallback, z, true);
    }

    /**
     * Does nothing while the denied dialog is showing. Otherwise it stores the callback and the
     * dialog choice, recomputes the denied permissions with z passed through, and requests them.
     * If none are denied, it calls onGranted at once without any system prompt. The result of a
     * request arrives later through onRequestPermissionsResult.
     */
    public void requestPermissionsWithDialog(PermissionCallback permissionCallback, boolean z, boolean z2) {
        FindPhoneLog.logWarn(TAG, "PermissionsManager  requestPermissions mDenyPermissionsList = " + this.denyPermissionsList.toString());
        Dialog dialog = this.dialog;
        if (dialog == null || !dialog.isShowing()) {
            this.showDialog = z2;
            this.callback = permissionCallback;
            if (isNeedRequestPermissions(z)) {
                String[] strArr = new String[this.denyPermissionsList.size()];
                this.denyPermissionsList.toArray(strArr);
                FindPhoneLog.logInfo(TAG, "permissions.length  " + strArr.length);
                if (strArr.length > 0) {
                    FindPhoneLog.logDebug(TAG, "requestPermissions");
                    ActivityCompat.requestPermissions((Activity) this.context, strArr, 124);
                    return;
                }
            }
            FindPhoneLog.logInfo(TAG, "permissions grant all");
            PermissionCallback permissionCallback2 = this.callback;
            if (permissionCallback2 != null) {
                permissionCallback2.onGranted();
            }
        }
    }

    /**
     * Uses the application context, so no manager instance is needed; it returns true as soon as
     * any one of the three SMS permissions is not granted.
     */
    public static boolean hasDeniedSmsPermission() {
        boolean z = false;
        for (String str : new String[]{"android.permission.RECEIVE_SMS", "android.permission.READ_SMS", "android.permission.SEND_SMS"}) {
            if (ContextCompat.checkSelfPermission(AppUtils2.getInstance().getApplication(), str) != 0) {
                z = true;
                break;
            }
        }
        return z;
    }

    /**
     * Opens the system app-details page for package str; context must be an Activity because of
     * the cast.
     */
    public static void openAppSettings(Context context, String str) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", str, null));
        intent.setFlags(268435456);
        ((Activity) context).startActivity(intent);
    }

    /**
     * The intent action is the same on every SDK level, but the extras differ: SDK 26+ uses the
     * platform extra keys, and older levels use app_package and app_uid. Any exception from
     * building or starting the intent is logged and not rethrown.
     */
    public static void openNotificationSettings(Context context) {
        try {
            String packageName = context.getPackageName();
            int i = context.getApplicationInfo().uid;
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                intent.putExtra("android.provider.extra.CHANNEL_ID", i);
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", packageName);
                intent.putExtra("app_uid", i);
            }
            intent.setFlags(268435456);
            context.startActivity(intent);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "settingsNotifyPage error: " + e);
        }
    }

    /**
     * Returns the label of the group in permissionTextMap whose list contains the permission, or
     * an empty string if no group does. HashMap iteration order is unspecified, but each
     * permission here belongs to only one group.
     */
    public final String getPermissionDescription(String str) {
        for (Map.Entry<List<String>, Integer> entry : this.permissionTextMap.entrySet()) {
            List<String> key = entry.getKey();
            if (key != null && key.contains(str)) {
                return this.context.getString(entry.getValue().intValue());
            }
        }
        return "";
    }

    /**
     * Walks permissionsList in order and collects the label of each permission that is not
     * granted, skipping labels already collected, so three denied location permissions yield a
     * single location label.
     */
    public final List<String> getDeniedPermissionDescriptions() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.permissionsList.size(); i++) {
            if (ContextCompat.checkSelfPermission((Activity) this.context, this.permissionsList.get(i)) != 0) {
                String permissionDescription = getPermissionDescription(this.permissionsList.get(i));
                if (!arrayList.contains(permissionDescription)) {
                    arrayList.add(permissionDescription);
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns at once when no permission is denied. Otherwise it builds a sub-content text,
     * choosing one of two resources through DeviceIdUtil.isSpecialDevice, and a message that names
     * the denied labels. It then shows a non-cancelable dialog and stores it in dialog.
     */
    public void showPermissionDeniedDialog(final SettingsDialogListener settingsDialogListener) {
        String str;
        final List<String> deniedPermissionDescriptions = getDeniedPermissionDescriptions();
        if (CollectionUtil.isEmpty(deniedPermissionDescriptions)) {
            return;
        }
        if (!DeviceIdUtil.isSpecialDevice()) {
            Context context2 = this.context;
            str = context2.getString(R.string.fp_necessary_permission_apply_retain_sub_content_rom13, context2.getString(R.string.fp_app_name_find));
        } else {
            Context context3 = this.context;
            str = context3.getString(R.string.fp_necessary_permission_apply_retain_sub_content, context3.getString(R.string.fp_app_name_find));
        }
        String str2 = "";
        // Each count from 1 to 6 has its own format string with that many label slots. With more
        // than six labels, the sixth slot lists the remaining labels.
        if (deniedPermissionDescriptions.size() != 1) {
            if (deniedPermissionDescriptions.size() != 2) {
                if (deniedPermissionDescriptions.size() != 3) {
                    if (deniedPermissionDescriptions.size() != 4) {
                        if (deniedPermissionDescriptions.size() != 5) {
                            if (deniedPermissionDescriptions.size() >= 6) {
                                Context context4 = this.context;
                                str2 = context4.getString(R.string.fp_necessary_permission_apply_retain_content_6, context4.getString(R.string.fp_app_name_find), deniedPermissionDescriptions.get(0), deniedPermissionDescriptions.get(1), deniedPermissionDescriptions.get(2), deniedPermissionDescriptions.get(3), deniedPermissionDescriptions.get(4), TextUtils.join(context4.getString(R.string.comma_symbol), deniedPermissionDescriptions.subList(5, deniedPermissionDescriptions.size())));
                            }
                        } else {
                            Context context5 = this.context;
                            str2 = context5.getString(R.string.fp_necessary_permission_apply_retain_content_5, context5.getString(R.string.fp_app_name_find), deniedPermissionDescriptions.get(0), deniedPermissionDescriptions.get(1), deniedPermissionDescriptions.get(2), deniedPermissionDescriptions.get(3), deniedPermissionDescriptions.get(4));
                        }
                    } else {
                        Context context6 = this.context;
                        str2 = context6.getString(R.string.fp_necessary_permission_apply_retain_content_4, context6.getString(R.string.fp_app_name_find), deniedPermissionDescriptions.get(0), deniedPermissionDescriptions.get(1), deniedPermissionDescriptions.get(2), deniedPermissionDescriptions.get(3));
                    }
                } else {
                    Context context7 = this.context;
                    str2 = context7.getString(R.string.fp_necessary_permission_apply_retain_content_3, context7.getString(R.string.fp_app_name_find), deniedPermissionDescriptions.get(0), deniedPermissionDescriptions.get(1), deniedPermissionDescriptions.get(2));
                }
            } else {
                Context context8 = this.context;
                str2 = context8.getString(R.string.fp_necessary_permission_apply_retain_content_2, context8.getString(R.string.fp_app_name_find), deniedPermissionDescriptions.get(0), deniedPermissionDescriptions.get(1));
            }
        } else if (deniedPermissionDescriptions.contains(this.context.getString(R.string.fn_find_network_permission_bluetooth))) {
            Context context9 = this.context;
            str2 = context9.getString(R.string.fn_find_network_permission_bluetooth_describe, context9.getString(R.string.fp_app_name_find));
        } else {
            Context context10 = this.context;
            str2 = context10.getString(R.string.fp_necessary_permission_apply_retain_content, context10.getString(R.string.fp_app_name_find), deniedPermissionDescriptions.get(0));
        }
        // The settings button opens this app's details page, reports true to the listener and
        // finishes the host Activity.
        Dialog dialog = new AlertDialogBuilder2(this.context, -2).setTitle(R.string.unable_to_use_xx_rights_title).setMessage(str2).setSubContent(str).setPositiveButton(R.string.fp_go_set, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The package name is a fixed literal rather than being read from the context.
                PermissionManager.openAppSettings(PermissionManager.this.context, "com.vivo.findphone");
                dialogInterface.dismiss();
                SettingsDialogListener listener = settingsDialogListener;
                if (listener != null) {
                    listener.onDialogResult(true);
                }
                ((Activity) PermissionManager.this.context).finish();
            }
        }).setNegativeButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                SettingsDialogListener listener = settingsDialogListener;
                if (listener != null) {
                    listener.onDialogResult(false);
                }
                // Cancel finishes the host Activity only while the find-phone setting is on, and
                // not when the only denied label is Bluetooth; a lone Bluetooth denial leaves the
                // screen open.
                if ((deniedPermissionDescriptions.size() != 1 || !deniedPermissionDescriptions.contains(PermissionManager.this.context.getString(R.string.fn_find_network_permission_bluetooth))) && FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                    ((Activity) PermissionManager.this.context).finish();
                }
            }
        }).setCancelable(false).create();
        // Stored so that requestPermissionsWithDialog can see the dialog is showing and skip new
        // requests.
        this.dialog = dialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Collects the permissions from permissionsList that are not granted and returns their short
     * names, each followed by the comma resource, with the final character dropped to remove the
     * trailing separator. It returns an empty string when everything is granted.
     */
    public String getDeniedPermissionsText() {
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = new ArrayList();
        for (String str : this.permissionsList) {
            if (ContextCompat.checkSelfPermission(this.context, str) != 0) {
                arrayList.add(str);
            }
        }
        if (arrayList.size() <= 0) {
            return "";
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
            // lastIndexOf(".") + 1 keeps the text after the final dot, so
            // android.permission.CAMERA becomes CAMERA; with no dot the index is -1 + 1 = 0 and
            // the whole string is kept.
            sb.append(str2.substring(str2.lastIndexOf(".") + 1));
            sb.append(this.context.getString(R.string.comma_symbol));
        }
        return sb.substring(0, sb.length() - 1);
    }
}
