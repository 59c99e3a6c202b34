/*
 * Exchanges a small set of find-phone settings between two devices over the easy-transfer chunk
 * protocol, and answers device-compatibility queries. On the sending side, onInit with mode 4
 * serializes the switches and the shortcut state to JSON bytes, which onRead hands out in chunks.
 * On the receiving side, onInit with mode 5 opens a byte buffer, onWrite appends each chunk, and
 * onWriteFinish saves the text to FindPhoneSetting and schedules alarms. onRestore later parses
 * that saved text and applies it. setInfo stores the peer's device info, which the result query in
 * getInfo reads once and then clears.
 */
package com.vivo.findphone.services;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.FindPhoneInitializer;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.ShortcutHelper;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.data.CompatResult;
import com.vivo.findphone.data.DeviceCompatInfo;

import app.command.CommandUtil;
import app.command.OpenProcessUtil;
import app.findphone.notification.BaseNotification;
import app.findphone.notification.NotLevitateNotification;
import app.log.FindPhoneLog;
import app.report.Reporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreString extends DataBackupRestore {
    private static final String EASY_SHARE_EXCHANGE_STATE = "easy_share_exchange_state";
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_END = 5;
    private static final String TAG = "BackupRestoreString";
    /**
     * The four type values are distinct single bits, so getInfo can test the result bit combined
     * with the old or new bit by masking; for example 32768 | 4096 = 36864 selects the old-device
     * result branch.
     */
    public static final int TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW = 8192;
    public static final int TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD = 4096;
    public static final int TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE = 16384;
    public static final int TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT = 32768;
    /**
     * Holds the JSON bytes built in onInit mode 4; onRead copies from here starting at position,
     * which is the index of the next byte not yet handed out.
     */
    private byte[] data;
    private int mode;
    /**
     * Created only by onInit with mode 5, so onWrite and onWriteFinish depend on that call coming
     * first; onClose closes it.
     */
    private OutputStream outputStream;
    private int position;

    /**
     * Records when the transfer data arrived, then sets two alarms with the same action, one hour
     * (3600000 ms) and six hours (21600000 ms) from now, told apart by their last argument, 0 and
     * 1.
     */
    private void easyShareFinish() {
        FindPhoneSetting instance = FindPhoneSetting.getInstance();
        instance.putLong("com.vivo.findphone.spkey.EASY_SHARE_CURRENT_TIMESTAMP", System.currentTimeMillis());
        AlarmScheduler.setAlarm("com.vivo.findphone.action.ACTION_EASY_SHARE_OPEN_FIND_PHONE_FAILED", System.currentTimeMillis() + 3600000, 0);
        AlarmScheduler.setAlarm("com.vivo.findphone.action.ACTION_EASY_SHARE_OPEN_FIND_PHONE_FAILED", System.currentTimeMillis() + 21600000, 1);
    }

    /**
     * Applies the peer's settings from the JSON text saved by onWriteFinish, reporting progress in
     * steps out of 4. Flags are only ever switched on here, never off, and keys absent from the
     * JSON default to false, so they change nothing.
     */
    private void restore(String jsonString, ProgressCallBack progressCallBack) {
        try {
            // Only this constructor can throw JSONException, since the opt lookups do not; a
            // malformed string therefore skips every step silently, and onRestore still finishes
            // and returns true.
            JSONObject jsonObject = new JSONObject(jsonString);
            // The three switch settings are applied only when the peer reported find phone as
            // opened; within that branch the sync counters are reset to zero before the local
            // state is checked.
            if (jsonObject.optBoolean("isFindPhoneOpened", false)) {
                FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.LAST_SYNC_FIND_PHONE_SWITCH_TIME", 0);
                FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.HAS_SYNC_FIND_PHONE_SWITCH_TIMES", 0);
                // Enabling is skipped if find phone is already open locally; when it is enabled,
                // the initializer and the silent open run only if an account is logged in.
                if (!FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                    FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.LAST_EASY_SHARE_FIND_PHONE_SWITCH_TIME", System.currentTimeMillis());
                    FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.IS_FROM_EASY_SHARE", true);
                    CommandUtil.setFindPhoneEnabled(1, true);
                    if (AccountUtil.isLoggedIn()) {
                        FindPhoneInitializer.init();
                        OpenProcessUtil.silentOpenFindPhone();
                    }
                }
                // Progress steps 1, 2 and 3 are reported only on this branch; when the peer's
                // switch was off, the next report is step 4.
                progressCallBack.onProgressCount(4, 1);
                if (jsonObject.optBoolean("com.vivo.findphone.spkey.finalLocationSwitchStatus", false)) {
                    FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(true);
                }
                progressCallBack.onProgressCount(4, 2);
                if (jsonObject.optBoolean("useSmsFindOpen", false)) {
                    FindPhoneSetting.getInstance().setUseSmsFindOpen(true);
                }
                progressCallBack.onProgressCount(4, 3);
            }
            // The shortcut is recreated whenever the peer had one, and notification 4, the
            // shortcut-add notice according to the log text, is cancelled if it is showing.
            if (jsonObject.optBoolean("com.vivo.findphone.spkey.IS_SHORTCUT_EXISTS", false)) {
                ShortcutHelper.createShortcut();
                if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.HAD_ADD_SHORTCUT", false)) {
                    FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.HAD_ADD_SHORTCUT", true);
                }
                BaseNotification notLevitateNotification = new NotLevitateNotification(4);
                if (notLevitateNotification.isNotificationActive(4)) {
                    FindPhoneLog.logWarn(TAG, "shortcut add notice is showing, cancel it!");
                    notLevitateNotification.cancel();
                }
            }
            progressCallBack.onProgressCount(4, 4);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Answers compatibility queries by type. The exact values 16384, 4096 and 8192 describe this
     * device, while the result bit combined with the old or new bit compares the stored peer info
     * and returns a CompatResult JSON. Any other type falls through to the superclass.
     */
    @Override
    public String getInfo(int type) {
        FindPhoneLog.logDebug(TAG, "getInfo type:" + type);
        if (type == TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE) {
            CompatResult compatResult = new CompatResult();
            compatResult.setSupport(1);
            return compatResult.toJson();
        }
        // The old and new queries return the same local snapshot: whether Bluetooth is authorized
        // and whether an account is logged in.
        if (type == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) {
            DeviceCompatInfo deviceCompatInfo = new DeviceCompatInfo();
            deviceCompatInfo.isAuthority = BluetoothManager.isAuthorized();
            deviceCompatInfo.isLogin = AccountUtil.isLoggedIn();
            return deviceCompatInfo.toJson();
        }
        if (type == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
            DeviceCompatInfo deviceCompatInfo = new DeviceCompatInfo();
            deviceCompatInfo.isAuthority = BluetoothManager.isAuthorized();
            deviceCompatInfo.isLogin = AccountUtil.isLoggedIn();
            return deviceCompatInfo.toJson();
        }
        // The exact matches above are checked first, so a bare 4096 or 8192 never reaches this
        // branch; a result query carrying neither the old nor the new bit falls through to super.
        if ((type & TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT) == TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT) {
            String reportCode;
            // Old bit: reads the info that setInfo stored for type 8192. The code is 1 only when
            // the peer was authorized and this device is logged in, otherwise -2; data mirrors it
            // as 1 or 0.
            if ((type & TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) {
                String deviceInfo = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.NEW_DEVICE_INFO", "");
                if (!TextUtils.isEmpty(deviceInfo)) {
                    DeviceCompatInfo deviceCompatInfo = new DeviceCompatInfo(deviceInfo);
                    // Cleared right after reading, so a repeated result query gets the fallback
                    // below with reason 4.
                    FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.NEW_DEVICE_INFO", "");
                    CompatResult compatResult = new CompatResult();
                    compatResult.setSupport(1);
                    if (!deviceCompatInfo.isAuthority) {
                        // Reasons 3 and 2 are independent, so both are reported when the peer
                        // lacks authorization and this device is logged out.
                        Reporter.getInstance().reportReason("3");
                    }
                    if (!AccountUtil.isLoggedIn()) {
                        Reporter.getInstance().reportReason("2");
                    }
                    compatResult.setCode((deviceCompatInfo.isAuthority && AccountUtil.isLoggedIn()) ? 1 : -2);
                    compatResult.setData((deviceCompatInfo.isAuthority && AccountUtil.isLoggedIn()) ? 1 : 0);
                    FindPhoneLog.logDebug(TAG, "old device result:" + compatResult.toJson());
                    return compatResult.toJson();
                }
                // With no stored peer info, the result is code -2 and data 0, and reason 4 is
                // reported.
                CompatResult compatResult = new CompatResult();
                compatResult.setSupport(1);
                compatResult.setCode(-2);
                compatResult.setData(0);
                Reporter.getInstance().reportReason("4");
                return compatResult.toJson();
            } else if ((type & TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
                String deviceInfo = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.OLD_DEVICE_INFO", "");
                if (!TextUtils.isEmpty(deviceInfo)) {
                    DeviceCompatInfo deviceCompatInfo = new DeviceCompatInfo(deviceInfo);
                    FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.OLD_DEVICE_INFO", "");
                    CompatResult compatResult = new CompatResult();
                    compatResult.setSupport(1);
                    boolean isAuthority = deviceCompatInfo.isAuthority;
                    // Reason codes: neither flag set gives 1|2, authorized but logged out gives 2,
                    // and logged in but unauthorized gives 1.
                    if (!(isAuthority && deviceCompatInfo.isLogin)) {
                        if (!(isAuthority || deviceCompatInfo.isLogin)) {
                            reportCode = "1|2";
                        } else {
                            reportCode = isAuthority ? "2" : "1";
                        }
                        Reporter.getInstance().reportReason(reportCode);
                    }
                    compatResult.setCode((deviceCompatInfo.isAuthority && deviceCompatInfo.isLogin) ? 1 : 4);
                    compatResult.setData((deviceCompatInfo.isAuthority && deviceCompatInfo.isLogin) ? 1 : 0);
                    FindPhoneLog.logDebug(TAG, "new device result:" + compatResult.toJson());
                    return compatResult.toJson();
                }
                // With no stored peer info, the result is code 4 and data 0, and reason 4 is
                // reported.
                CompatResult compatResult = new CompatResult();
                compatResult.setSupport(1);
                compatResult.setCode(4);
                compatResult.setData(0);
                Reporter.getInstance().reportReason("4");
                return compatResult.toJson();
            }
        }
        return super.getInfo(type);
    }

    /**
     * Sends nothing through the callback: it only signals start and finish and reports success,
     * while the settings bytes are served by onRead.
     */
    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        FindPhoneLog.logDebug(TAG, "onBackup() called. ");
        progressCallBack.onStart(0);
        progressCallBack.onFinish(0);
        return true;
    }

    /**
     * Closes the receive buffer if onInit mode 5 created it; a close failure is only logged.
     */
    @Override
    public void onClose() {
        FindPhoneLog.logDebug(TAG, "onClose() called. ");
        OutputStream outputStream = this.outputStream;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                FindPhoneLog.logError(TAG, "outputStream.close() error: " + e.getMessage());
            }
        }
    }

    /**
     * Modes 0 to 3 are accepted with no setup, mode 4 prepares the outgoing data, mode 5 prepares
     * the incoming buffer, and any other mode returns false. The mode is stored before this check,
     * even when false is returned.
     */
    @Override
    public boolean onInit(Context context, int mode) {
        FindPhoneLog.logDebug(TAG, "onInit() called with: mode = [" + mode + "]");
        this.mode = mode;
        if (mode == 0 || mode == 1 || mode == 2 || mode == 3) {
            return true;
        }
        if (mode != 4) {
            if (mode != 5) {
                return false;
            }
            this.outputStream = new ByteArrayOutputStream();
        } else {
            // Collects four booleans under the same keys that restore reads; if one put fails, the
            // keys already added are still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isFindPhoneOpened", FindPhoneSetting.getInstance().isFindPhoneOpened());
                jsonObject.put("com.vivo.findphone.spkey.finalLocationSwitchStatus", FindPhoneSetting.getInstance().isFinalLocationSwitchOn());
                jsonObject.put("useSmsFindOpen", FindPhoneSetting.getInstance().isUseSmsFindOpen());
                jsonObject.put("com.vivo.findphone.spkey.IS_SHORTCUT_EXISTS", ShortcutHelper.hasShortcut());
            } catch (Exception ignored) {
            }
            // String.getBytes uses the platform default charset, and the receiver decodes with
            // ByteArrayOutputStream.toString, which also uses the default charset.
            this.data = jsonObject.toString().getBytes();
            FindPhoneLog.logDebug(TAG, "onInit: " + jsonObject.toString() + " length:" + this.data.length);
            // Resetting position makes a fresh init start reading from the first byte.
            this.position = 0;
        }
        return true;
    }

    /**
     * Copies up to buffer.length bytes starting at position and returns that count, or -1 once
     * every byte is out. Example: 10 bytes read with a 4-byte buffer yield 4, 4, 2 and then -1.
     */
    @Override
    public int onRead(byte[] buffer) {
        if (this.position >= this.data.length) {
            FindPhoneLog.logDebug(TAG, "on Read finish");
            return -1;
        }
        int min = Math.min(buffer.length, this.data.length - this.position);
        try {
            System.arraycopy(this.data, this.position, buffer, 0, min);
            this.position += min;
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "onRead error: " + e.getMessage());
            return -1;
        }
        FindPhoneLog.logDebug(TAG, "onRead: length = " + min);
        return min;
    }

    @Override
    public void onReadFinish(int code) {
        FindPhoneLog.logDebug(TAG, "onReadFinish() called with: code = [" + code + "]");
    }

    /**
     * Applies data received earlier. It needs a callback and the stored authorization flag, then
     * reads the text that onWriteFinish saved, and returns true only when that text is non-empty.
     * Every path except a null callback calls onFinish.
     */
    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        FindPhoneLog.logDebug(TAG, "onRestore() called. ");
        if (progressCallBack == null) {
            FindPhoneLog.logError(TAG, "progressCallBack is null");
            return false;
        }
        boolean isAuthorized = FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false);
        if (!isAuthorized) {
            FindPhoneLog.logError(TAG, "not authorization,can not share!");
            progressCallBack.onFinish(0);
            return false;
        }
        String content = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.EASY_SHARE_CONTENT", "");
        if (!TextUtils.isEmpty(content)) {
            progressCallBack.onStart(0);
            restore(content, progressCallBack);
            progressCallBack.onProgressCount(4, 10);
            progressCallBack.onFinish(0);
            return true;
        }
        FindPhoneLog.logError(TAG, "response is null");
        progressCallBack.onFinish(0);
        return false;
    }

    /**
     * Appends each received chunk to the buffer created by onInit mode 5; write errors are only
     * logged.
     */
    @Override
    public void onWrite(byte[] buffer, int off, int len) {
        FindPhoneLog.logDebug(TAG, "onWrite() called with: bytes = [" + buffer + "], off = [" + off + "], len = [" + len + "]");
        try {
            this.outputStream.write(buffer, off, len);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "onWrite error: " + e.getMessage());
        }
    }

    /**
     * Saves all bytes received so far as one string under the key that onRestore reads, then calls
     * easyShareFinish. Any failure, including a missing buffer, is logged and skips the alarms.
     */
    @Override
    public void onWriteFinish(int code) {
        FindPhoneLog.logDebug(TAG, "onWriteFinish() called with: code = [" + code + "]");
        try {
            String content = this.outputStream.toString();
            FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.EASY_SHARE_CONTENT", content);
            FindPhoneLog.logDebug(TAG, "rev:" + content);
            easyShareFinish();
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "onWriteFinish error: " + e.getMessage());
        }
    }

    /**
     * Stores the peer's device info as raw text: type 8192 goes to NEW_DEVICE_INFO and type 4096
     * to OLD_DEVICE_INFO, and the result branch of getInfo reads each once and clears it. Other
     * types return false and store nothing.
     */
    @Override
    public boolean setInfo(int type, String value) {
        FindPhoneLog.logDebug(TAG, "setInfo type:" + type);
        if (type == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
            FindPhoneLog.logDebug(TAG, "set new device info result:" + value);
            FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.NEW_DEVICE_INFO", value);
            return true;
        } else if (type != TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD) {
            return false;
        } else {
            FindPhoneLog.logDebug(TAG, "set old device info result:" + value);
            FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.OLD_DEVICE_INFO", value);
            return true;
        }
    }
}
