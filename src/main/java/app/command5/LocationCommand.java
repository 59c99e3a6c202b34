package app.command5;

import android.text.TextUtils;

import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import handler.HandlerThreadManager;

import com.vivo.findphone.baselibrary.data.BaseCommandData;
import com.vivo.findphone.baselibrary.data.LocationResultData;
import com.vivo.findphone.baselibrary.utils.BaiduLocator;
import com.vivo.findphone.baselibrary.utils.CommandResultUtil;
import com.vivo.findphone.baselibrary.utils.GpsUtil;
import com.vivo.findphone.baselibrary.utils.LocationUtil;
import com.vivo.findphone.data.CommandData;

import java.util.HashMap;
import java.util.Map;

/**
 * Locates the phone for a "location" or "onlineRemind" command (from the server, or started
 * locally on power-off, low battery or lost-mode tracking) and reports the position back.
 */
public class LocationCommand extends BaseReportCommand implements BaiduLocator.LocationCallback {
    /**
     * True while this command has switched GPS on, so it is switched off again after the result.
     */
    public boolean locating = false;

    @Override
    public void executeCommand(final CommandData commandData) {
        super.executeCommand(commandData);
        // An unverified command returns here, before any location work, and no result is reported
        // for it.
        if (!this.signVerified) {
            FindPhoneLog.logWarn("LocationCommand", "verify sign failed! not execute!");
            return;
        }
        FindPhoneLog.logInfo("LocationCommand", "execute " + commandData.getCommand() + ", trigger: " + commandData.getLocationTriggerType());
        // Location runs on the handler thread, not the caller's. The result comes back through
        // onLocationResult.
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // GPS is only turned on for remote commands; local starts use the user's setting.
                if (!GpsUtil.isGpsEnabled() && !commandData.isLocalStart()) {
                    // Set before GPS is switched on, so onLocationResult knows this command must
                    // switch it off again.
                    LocationCommand.this.locating = true;
                    GpsUtil.setGpsEnabled(true);
                }
                new BaiduLocator(LocationCommand.this, commandData).startLocation();
            }
        });
    }

    @Override
    public void onLocationResult(LocationResultData result, BaseCommandData baseCommandData) {
        if (result == null || !(baseCommandData instanceof CommandData)) {
            FindPhoneLog.logError("LocationCommand", "location result or command data is null!");
            // The command is still finished on a missing result, using the command data this
            // instance holds.
            finishExecution(this.commandData);
            return;
        }
        CommandData data = (CommandData) baseCommandData;
        // Coordinates at (0, 0) mean no position was obtained.
        boolean located = Math.abs(result.getLatitude()) >= 1.0E-6d || Math.abs(result.getLongitude()) >= 1.0E-6d;
        // Only GPS that this command switched on is switched off. A setting the user chose is left
        // as it is.
        if (this.locating && !data.isLocalStart()) {
            GpsUtil.setGpsEnabled(false);
            this.locating = false;
        }
        Map<String, String> params = new HashMap<>();
        // The failure codes are checked in this order: missing permission gives 20001, fuzzy
        // location not disabled gives 20003, anything else gives 10103.
        if (!located) {
            if (LocationUtil.hasMissingLocationPermission()) {
                params.put("execMsg", CommandResultUtil.formatExecResult(20001, result.getMsg()));
            } else if (!LocationUtil.isFuzzyLocationDisabled()) {
                params.put("execMsg", CommandResultUtil.formatExecResult(20003, result.getMsg()));
            } else {
                params.put("execMsg", CommandResultUtil.formatExecResult(10103, result.getMsg()));
            }
            params.put("cmdStat", "1");
        } else {
            params.put("cmdStat", "0");
            params.put("longitude", String.valueOf(result.getLongitude()));
            params.put("latitude", String.valueOf(result.getLatitude()));
            params.put("execMsg", CommandResultUtil.formatExecResult(10101, result.getMsg()));
            params.put("indoorLocation", result.getFloor());
            params.put("locationTech", result.getLocationTypeDescribe());
            params.put("locationDesc", result.getLocationDescribe());
        }
        // A local start is reported as a direct notice with its command type, and its trigger type
        // when one is set.
        if (data.isLocalStart()) {
            params.put("directNotice", "1");
            params.put("directNoticeCmdType", data.getCommand());
            if (!TextUtils.isEmpty(data.getLocationTriggerType())) {
                params.put("locationTriggerType", data.getLocationTriggerType());
            }
        }
        // The locationId is sent on success and on failure alike.
        params.put("locationId", result.getLocationId());
        sendCommandResult(data, "https://service.example/request/notice", params);
    }
}
