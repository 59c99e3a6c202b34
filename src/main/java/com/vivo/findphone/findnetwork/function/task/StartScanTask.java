/*
 * Starts the phone's own BLE scan for lost devices and turns each scanned advertisement into a
 * location task. Two daily counters are kept in FindPhoneSetting: checkStartScanLimit caps how
 * many scans may start per day, and checkAndRecordScanTimes caps how many scanned advertisements
 * may be acted on. handleScanResult runs on a thread pool, parses a device type and a 20-byte eid
 * from the payload, and reports timing. It hands the eid to AssistXtcLocationRole for type 5 and
 * to AssistLocationRole otherwise.
 */
package com.vivo.findphone.findnetwork.function.task;

import android.text.format.DateUtils;

import app.command.CommonUtils;
import app.device.AesUtil;
import app.device.BleHelper;
import app.device.ThreadPools;
import app.findnetwork.role.AssistLocationRole;
import app.findnetwork.role.AssistXtcLocationRole;
import app.findnetwork.role.BaseFindNetWorkRole;
import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.ble.BleScanCallback;
import tws.bridge.TwsManager;

/**
 * 执行扫描流程
 */
public class StartScanTask implements FindNetWorkTask {
    private static final String TAG = "FindNetWork|StartScanTask";

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public boolean execute(FindNetWorkInfo findNetWorkInfo, BaseFindNetWorkRole baseFindNetWorkRole) {
        if (startScan()) {
            return true;
        }
        return false;
    }

    /**
     * 开启自建蓝牙
     */
    public boolean startScan() {
        FindPhoneLog.logDebug(TAG, "start scan");
        // Over the daily start limit, any running scan is stopped as well, not just the new one
        // refused.
        if (checkStartScanLimit()) {
            BleHelper.getInstance().stopScan();
            return false;
        }
        // Scan mode 0 is passed to BleHelper unchanged.
        return BleHelper.getInstance().startScan(0, new BleScanCallback() {
            @Override
            public void onScanResult(byte[] data, boolean isOnline) {
                if (data != null) {
                    if (isOnline) {
                        FindPhoneLog.logDebug(TAG, "self start scan and has scanned online result：" + AesUtil.toHex(data));
                    } else {
                        FindPhoneLog.logDebug(TAG, "self start scan and has scanned offline result：" + AesUtil.toHex(data));
                    }
                    // Primary and secondary payloads take the same path; their kind only changes
                    // the log line.
                    handleScanResult(data, false);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                FindPhoneLog.logDebug(TAG, "start scan failed: " + errorCode);
            }
        });
    }

    public final boolean checkStartScanLimit() {
        // Defaulting the day to now makes a first-ever call count as today with 0 starts, so it
        // records 1.
        long startScanLimitType = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.FIND_NETWORK_START_SCAN_DAY", System.currentTimeMillis());
        int startScanTimes = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.FIND_NETWORK_START_SCAN_TIMES", 0);
        // Example with a daily limit of 3: stored today with 3, the call refuses and records
        // nothing; stored today with 2, it records 3 and allows; stored yesterday with any count,
        // it resets to 1 and allows.
        if (DateUtils.isToday(startScanLimitType) && startScanTimes >= DefaultSetHelper.getInstance().getStartScanTimesPerDay()) {
            FindPhoneLog.logDebug(TAG, "today start scan times per day over limit");
            Reporter.getInstance().reportDeviceFail("", "3", String.valueOf(25), "");
            return true;
        }
        if (DateUtils.isToday(startScanLimitType)) {
            startScanTimes++;
        } else {
            startScanTimes = 1;
        }
        FindPhoneLog.logDebug(TAG, "today start scan times:" + startScanTimes);
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.FIND_NETWORK_START_SCAN_TIMES", startScanTimes);
        startScanLimitType = System.currentTimeMillis();
        // Each allowed start rewrites the day key with now, so the key holds the time of the most
        // recent start; handleScanResult measures durations from it.
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.FIND_NETWORK_START_SCAN_DAY", startScanLimitType);
        return false;
    }

    /**
     * Not a pure query: a call that is not limited uses up one of the day's allowed handlings.
     */
    public static boolean isScanLimited() {
        return checkAndRecordScanTimes();
    }

    public static void handleScanResult(final byte[] data, final boolean isOnline) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs before the payload checks, so the scan is stopped even when the payload
                // turns out to be unusable.
                if (!TwsManager.getInstance().getDeviceCallback().isConnected()) {
                    //扫描关闭
                    BleHelper.getInstance().stopScan();
                }
                if (data == null) {
                    Reporter.getInstance().reportDeviceFail("", "2", String.valueOf(27), "");
                    return;
                }


                // Shorter payloads are reported as code 27 together with their hex.
                if (data.length >= 23) {
                    // 最低长度为1+2+20=23
                    FindPhoneLog.logDebug(TAG, "scan ad");
                    // CommonUtils.copyOfRange takes the device-type byte from range 1 to 2 and the
                    // eid from range 3 to 23, the 20 bytes that the 23-byte minimum leaves room
                    // for.
                    byte[] realData = CommonUtils.copyOfRange(data, 1, 2);
                    byte deviceType = realData[0];
                    byte[] eidByte = CommonUtils.copyOfRange(data, 3, 23);
                    String eid = AesUtil.toHex(eidByte);
                    // The duration is now minus the start time of the most recent scan, as stored
                    // by checkStartScanLimit.
                    Reporter.getInstance().reportDeviceDuration(String.valueOf(deviceType), BleHelper.getInstance().isAdapterEnabled() ? "1" : "2",
                            String.valueOf(System.currentTimeMillis() - FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.FIND_NETWORK_START_SCAN_DAY", System.currentTimeMillis())),
                            isOnline ? "1" : "2");
                    FindPhoneLog.logDebug(TAG, "deviceType:" + deviceType + " length:" + data.length + " eid:" + eid);
                    // Checked for each advertisement, so each one that passes counts toward the
                    // daily handling limit.
                    if (!isScanLimited()) {//当前自建蓝牙无限制，定位并上报
                        if (deviceType == 5) {
                            AssistXtcLocationRole.getInstance().setScannedEid(eid);
                            AssistXtcLocationRole.getInstance().startLocation();
                        } else {//正常流程
                            AssistLocationRole.getInstance().setScannedEid(eid);
                            AssistLocationRole.getInstance().setDeviceType(deviceType);
                            AssistLocationRole.getInstance().runRole();
                        }

                    } else {
                        //扫到了，因扫描次数限制不能处理
                        //关闭扫描
                        BleHelper.getInstance().stopScan();
                        // Code 24 carries the device type, unlike the earlier failures.
                        Reporter.getInstance().reportDeviceFail(String.valueOf(deviceType), "3", String.valueOf(24), "");
                    }

                } else {
                    Reporter.getInstance().reportDeviceFail("", "2", String.valueOf(27), AesUtil.toHex(data));
                }

            }
        });

    }

    public static boolean checkAndRecordScanTimes() {
        int hasScannedTimes = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.FIND_NETWORK_HAS_SCANED_TIMES", 0);
        long lastScanTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.FIND_NETWORK_LAST_SCAN_TIME", System.currentTimeMillis());
        // Uses the same day-based counter scheme as checkStartScanLimit, with its own keys and the
        // per-day handling limit.
        if (DateUtils.isToday(lastScanTime) && hasScannedTimes >= DefaultSetHelper.getInstance().getHasScannedTimesPerDay()) {
            FindPhoneLog.logDebug(TAG, "today has scanned times over limit");
            return true;
        }
        if (DateUtils.isToday(lastScanTime)) {
            hasScannedTimes++;
        } else {
            hasScannedTimes = 1;
        }
        FindPhoneLog.logDebug(TAG, "today has scanned times:" + hasScannedTimes);
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.FIND_NETWORK_HAS_SCANED_TIMES", hasScannedTimes);
        lastScanTime = System.currentTimeMillis();
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.FIND_NETWORK_LAST_SCAN_TIME", lastScanTime);
        return false;
    }

}
