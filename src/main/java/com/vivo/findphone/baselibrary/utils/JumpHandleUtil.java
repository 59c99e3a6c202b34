/*
 * Opens the right page when the app is started from another app, a shortcut or a paired device.
 * setDeviceTypeFromCode turns an incoming numeric code into a device-type string held in the
 * static deviceType field. Every later check here reads that field. handleJumpIntent picks a page
 * from the intent action and the type. The wearable helpers build H5 URLs or start a device's own
 * find page. AccountLoginListener resumes the H5 launch after an account login. The type must be
 * set before these type checks run; until then it is "" and matches none of them.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountsChangeListener;
import app.log.FindPhoneLog;
import network.config.CommandStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他应用拉起时的跳转辅助类
 */
public abstract class JumpHandleUtil {
    /**
     * Set through setMac and read through getMac; jumpToWearable takes its address as a parameter
     * instead.
     */
    public static String mac = "";
    /**
     * Written by setDeviceTypeFromCode and compared against string literals by every type check
     * here.
     */
    public static String deviceType = "";

    public static void jumpToWearable(Activity activity, Intent intent, String macAddress) {
        FindPhoneLog.logInfo("JumpHandleUtil", "authorized and find phone opened, jump to earphone or watch page! macAddress: " + macAddress);
        // An unrecognized type gives an empty label, so the URL then ends with "deviceType=".
        final String url = "https://find.vendor.example/h5/home/wearable?ev=nbw&showtitle=true&iotMac=" + macAddress
                + "&deviceType=" + getDeviceTypeLabel();
        WebPageLauncher.startWebActivity(activity, intent, "com.vivo.findphone.ui.FindPhoneWebActivity", url,
                "", true, true);
    }

    public static String getDeviceTypeLabel() {
        // Example: code 111 sets type "8", which returns the watch label; type "21" (code 124)
        // returns the watch label as well.
        if ("7".equalsIgnoreCase(getDeviceType())) {
            return CommandStatus.DEVICE_TYPE_EARPHONE;
        } else if ("8".equalsIgnoreCase(getDeviceType()) || "21".equalsIgnoreCase(getDeviceType())) {
            return CommandStatus.DEVICE_TYPE_WATCH;
        } else if ("19".equalsIgnoreCase(getDeviceType())) {
            return CommandStatus.DEVICE_TYPE_VKEY;
        } else {
            return "";
        }
    }

    public static String getMac() {
        return mac;
    }

    public static void setMac(String mac) {
        JumpHandleUtil.mac = mac;
    }

    public static String getDeviceType() {
        return deviceType;
    }

    public static void jumpToIphone(Activity activity, Intent intent, String deviceId) {
        FindPhoneLog.logInfo("JumpHandleUtil", "authorized and find phone opened, jump to iphone page! deviceId: " + deviceId);
        final String url = "https://find.vendor.example/h5/home/iosDetail?ev=nbw&showtitle=true&iosId=" + deviceId;
        WebPageLauncher.startWebActivity(activity, intent, "com.vivo.findphone.ui.FindPhoneWebActivity", url, "",
                true, true);
    }

    /**
     * Includes type "19", which getDeviceTypeLabel maps to DEVICE_TYPE_VKEY rather than to the
     * earphone or watch label.
     */
    public static boolean isEarphoneOrWatchType() {
        return TextUtils.equals(getDeviceType(), "7")
                || TextUtils.equals(getDeviceType(), "8")
                || TextUtils.equals(getDeviceType(), "19")
                || TextUtils.equals(getDeviceType(), "21");
    }

    /**
     * Types 16 to 18 are the strings setDeviceTypeFromCode stores for codes 119 to 121.
     */
    public static boolean isDeviceTypeGroupB() {
        return TextUtils.equals(getDeviceType(), "16")
                || TextUtils.equals(getDeviceType(), "17")
                || TextUtils.equals(getDeviceType(), "18");
    }

    /**
     * 根据打开来源的Intent， 打开找手机的具体页面
     *
     * @param activity 当前页面
     * @param intent   拉起页面的intent
     * @return true 拉起结束，false 标识没有处理
     */
    public static boolean handleJumpIntent(Activity activity, Intent intent) {
        // A null intent throws NullPointerException here; a null action matches no branch, so the
        // method returns false.
        String action = intent.getAction();
        FindPhoneLog.logDebug("JumpHandleUtil", "action ：" + action);
        if ("com.vivo.findphone.action.SHARE_LOCATION_PAGE".equalsIgnoreCase(action)) {
            FindPhoneLog.logInfo("JumpHandleUtil", "jump to share location page!");
            // The incoming intent, extras included, is re-targeted to a class in this app's own
            // package and forwarded.
            intent.setComponent(new ComponentName(activity, "com.vivo.findphone.sharelocation.ui.ShareLocationActivity"));
            activity.startActivity(intent);
            return true;
        } else if ("com.vivo.findphone.action.WEB_VIEW_PAGE".equalsIgnoreCase(action)) {
            if ("5".equalsIgnoreCase(getDeviceType())) { // 跳转到指定url
                AccountUtil.jumpToWebPage(activity, intent);
            } else if ("9".equalsIgnoreCase(getDeviceType()) || "13".equalsIgnoreCase(getDeviceType())) { // 跳转到h5页面
                FindPhoneLog.logInfo("JumpHandleUtil", "jump to h5 from shortcut!");
                if (!AccountUtil.isLoggedIn()) { // 账号未登录，先进行账号登录
                    FindPhoneLog.logInfo("JumpHandleUtil", "account not login, jump to account login page!");
                    String mFromPage = "findphone_shortcut";
                    // This path does not open the H5 page; the listener registered next opens it
                    // once an account change is reported.
                    BBKAccountManager.getInstance().accountLogin("com.vivo.findphone", mFromPage, "2", activity);
                    BBKAccountManager.getInstance().registeOnAccountsChangeListeners(new AccountLoginListener(activity));
                } else {
                    WebPageLauncher.startWebActivity(activity, intent, "com.vivo.findphone.ui.FindPhoneWebActivity",
                            "https://find.vendor.example/h5?ev=nbw&showtitle=true", "", true, true);
                }
            }
            // This action returns true even when the type matches neither branch, so the caller
            // treats the intent as handled.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转到耳机或手表的找设备页面
     *
     * @param context 上下文
     * @param macAddress 蓝牙mac地址
     */
    public static void jumpToDeviceFindPage(Context context, String macAddress) {
        // For a destroyed context the method only logs and starts nothing.
        if (ActivityUtils.isContextDestroyed(context)) {
            FindPhoneLog.logInfo("JumpHandleUtil", "isContextInvalid");
            return;
        }
        if ("7".equalsIgnoreCase(getDeviceType())) {
            Intent intent = new Intent();
            intent.setAction("com.vivo.tws.find_headset_activity");
            intent.setPackage("com.android.vivo.tws.vivotws");
            BluetoothDevice blueTDevice = null;
            // With no Bluetooth adapter the DEVICE extra is null; getRemoteDevice throws
            // IllegalArgumentException for a malformed address.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                blueTDevice = adapter.getRemoteDevice(macAddress);
            }
            intent.putExtra("DEVICE", blueTDevice);
            // startActivity throws ActivityNotFoundException when nothing in that package handles
            // this action.
            context.startActivity(intent);
            FindPhoneLog.logInfo("JumpHandleUtil", "jump to earphone find page!");
        } else if ("8".equalsIgnoreCase(getDeviceType())) {
            // Type "8" opens a deep link through ACTION_VIEW; other types, including "21", start
            // nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "healthapp://health.vendor.example/openApp?" + "to=" + "watchFind";
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            FindPhoneLog.logInfo("JumpHandleUtil", "jump to watch find page!");
        }
    }

    /**
     * Codes 104, 105 and 107 to 124 each map to one type string; any other code, such as 106,
     * falls back to "1".
     */
    public static void setDeviceTypeFromCode(int deviceIndex) {
        switch (deviceIndex) {
            case 104:
                JumpHandleUtil.deviceType = "6";
                break;
            case 105:
                JumpHandleUtil.deviceType = "4";
                break;
            case 107:
                JumpHandleUtil.deviceType = "2";
                break;
            case 108:
                JumpHandleUtil.deviceType = "3";
                break;
            case 109:
                JumpHandleUtil.deviceType = "5";
                break;
            case 110:
                JumpHandleUtil.deviceType = "7";
                break;
            case 111:
                JumpHandleUtil.deviceType = "8";
                break;
            case 112:
                JumpHandleUtil.deviceType = "9";
                break;
            case 113:
                JumpHandleUtil.deviceType = "10";
                break;
            case 114:
                JumpHandleUtil.deviceType = "11";
                break;
            case 115:
                JumpHandleUtil.deviceType = "12";
                break;
            case 116:
                JumpHandleUtil.deviceType = "13";
                break;
            case 117:
                JumpHandleUtil.deviceType = "14";
                break;
            case 118:
                JumpHandleUtil.deviceType = "15";
                break;
            case 119:
                JumpHandleUtil.deviceType = "16";
                break;
            case 120:
                JumpHandleUtil.deviceType = "17";
                break;
            case 121:
                JumpHandleUtil.deviceType = "18";
                break;
            case 122:
                JumpHandleUtil.deviceType = "19";
                break;
            case 123:
                JumpHandleUtil.deviceType = "20";
                break;
            case 124:
                JumpHandleUtil.deviceType = "21";
                break;
            default:
                JumpHandleUtil.deviceType = "1";
                break;
        }
    }

    /**
     * A single-use account-change callback: it unregisters itself on its first event, then opens
     * the H5 page only for a login that matches the expected source.
     */
    public static class AccountLoginListener implements OnAccountsChangeListener {
        public final Activity activity;

        public AccountLoginListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAccountsChanged(String data) {
            // Unregistering first makes the listener run only once, even if the parsing below
            // throws.
            BBKAccountManager.getInstance().unRegistOnAccountsChangeListeners(this);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt returns 0 when "stat" is missing, so a payload without it never opens the
                // page.
                int stat = jsonObject.optInt("stat");
                String fromContext = jsonObject.optString("fromcontext");
                // Both conditions must hold: fromcontext contains one of the two listed activity
                // names, and stat is -1.
                if ((fromContext.contains("com.vivo.findphone.PushActivity")
                        || fromContext.contains("com.vivo.findphone.ui.AuthorizationActivity")) && stat == -1) {
                    FindPhoneLog.logInfo("JumpHandleUtil", "account login, jump to h5!");
                    Intent intentAfterLogin = new Intent();
                    // Only types "9" and "13" add a source_id; the values 112 and 116 equal the
                    // codes that setDeviceTypeFromCode maps to those types.
                    if ("9".equalsIgnoreCase(JumpHandleUtil.getDeviceType())) {
                        intentAfterLogin.putExtra("source_id", 112);
                    } else if ("13".equalsIgnoreCase(JumpHandleUtil.getDeviceType())) {
                        intentAfterLogin.putExtra("source_id", 116);
                    }
                    // A fresh intent is used, so none of the original caller's extras reach the
                    // page.
                    WebPageLauncher.startWebActivity(activity, intentAfterLogin, "com.vivo.findphone.ui.FindPhoneWebActivity",
                            "https://find.vendor.example/h5?ev=nbw&showtitle=true", "", true, true);

                }
                FindPhoneLog.logInfo("JumpHandleUtil", "fromContext: " + fromContext);
            } catch (JSONException e) {
                // A payload that is not valid JSON is rethrown unchecked inside the callback.
                throw new RuntimeException(e);
            }
        }
    }
}
