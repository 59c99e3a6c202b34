/*
 * Unpacks a scan-result broadcast and passes each advertised payload to
 * StartScanTask.handleScanResult. The result bundle is keyed by the string form of four service
 * UUID constants from BleHelper, each mapping to a raw byte payload. Each payload that is present
 * is logged in hex and then handled. The flag is true for the primary and SERVICE_UUID_666
 * entries, and false for the secondary and SERVICE_UUID_667 entries.
 */
package findnetwork.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.findphone.findnetwork.function.task.StartScanTask;

import app.callback.ContextIntentHandler;
import app.device.AesUtil;
import app.device.BleHelper;
import app.log.FindPhoneLog;

/**
 * 扫描结果的广播接收者
 */
public class ScanResultReceiver implements ContextIntentHandler {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.vivo.findphone.action.SCAN_RESULT".equalsIgnoreCase(action)) {
            FindPhoneLog.logDebug(
                    "FindNetWork|ScanResultReceiver",
                    "start scan and has scanned result");
            // If the SCAN_RESULT bundle is missing, handling ends after the log line and no
            // payload is processed.
            Bundle bundle = intent.getBundleExtra("SCAN_RESULT");
            if (bundle != null) {
                // Keys are the toString() form of each constant, so the sender must store payloads
                // under that same string.
                byte[] onlineMessage  = bundle.getByteArray(BleHelper.SERVICE_UUID_PRIMARY.toString());
                byte[] offlineMessage = bundle.getByteArray(BleHelper.SERVICE_UUID_SECONDARY.toString());
                byte[] onlineXtcMessage = bundle.getByteArray(BleHelper.SERVICE_UUID_666.toString());
                byte[] offlineXtcMessage = bundle.getByteArray(BleHelper.SERVICE_UUID_667.toString());
                // One bundle may carry several payloads. Each one present is handled in the order
                // primary, secondary, 666, 667, and a null entry is skipped.
                if (onlineMessage != null) {
                    FindPhoneLog.logDebug(
                            "FindNetWork|ScanResultReceiver",
                            "start scan and has scanned online result："
                            + AesUtil.toHex(onlineMessage));
                    StartScanTask.handleScanResult(onlineMessage, true);
                }
                if (offlineMessage != null) {
                    FindPhoneLog.logDebug(
                            "FindNetWork|ScanResultReceiver",
                            "start scan and has scanned offline result："
                            + AesUtil.toHex(offlineMessage));
                    StartScanTask.handleScanResult(offlineMessage, false);
                }
                if (onlineXtcMessage != null) {
                    FindPhoneLog.logDebug(
                            "FindNetWork|ScanResultReceiver",
                            "start scan and has scanned xtc online result："
                                    + AesUtil.toHex(onlineXtcMessage));
                    // The 666 entry goes through the same handler with the same true flag as the
                    // primary entry.
                    StartScanTask.handleScanResult(onlineXtcMessage, true);
                }
                if (offlineXtcMessage != null) {
                    FindPhoneLog.logDebug(
                            "FindNetWork|ScanResultReceiver",
                            "start scan and has scanned xtc offline result："
                                    + AesUtil.toHex(offlineXtcMessage));
                    StartScanTask.handleScanResult(offlineXtcMessage, false);
                }
            }
        }
    }
}
