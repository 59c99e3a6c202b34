/*
 * Carries one remote command through the app. It holds the command name and local-start flag
 * inherited from BaseCommandData, plus an id, a channel, timestamps, battery level, a Bundle, a
 * callback object, server times, a lock password and nested payloads. Besides plain accessors,
 * commandDataToString saves only the command, id and channel as one JSON string in
 * FindPhoneSetting, and stringToCommandData reads that string back into the same instance. Both
 * use one fixed key, so each save replaces the previous one.
 */
package com.vivo.findphone.data;

import android.os.Bundle;

import presenter.PresenterParams;

import app.log.FindPhoneLog;

import com.vivo.findphone.baselibrary.data.BaseCommandData;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandData extends BaseCommandData implements Serializable {
    /**
     * The string values do not always match the constant names. For example, ALARM_COMMAND is
     * "ring", LOST_MODE_QUIT_COMMAND is "unlock", and CLOSE_COMMAND and OPEN_COMMAND are the
     * single letters "c" and "o".
     */
    public static final String ALARM_COMMAND = "ring";
    public static final String BACKUP_COMMAND = "backup";
    public static final String BIND_COMMAND = "bindCommand";
    public static final String CHECK_STATE_COMMAND = "check_state";
    public static final String CLEAN_COMMAND = "clean";
    public static final String CLOSE_COMMAND = "c";
    public static final String EXTEND_COMMAND = "sim";
    public static final String LOCATION_COMMAND = "location";
    public static final String LOCKSCREEN_COMMAND = "lock";
    public static final String LOCKSCREEN_REPORT_COMMAND = "lockScreenReport";
    public static final String LOCKSCREEN_VERIFY_COMMAND = "lockScreenVerify";
    public static final String LOCK_SIM_COMMAND = "simLock";
    public static final String LOST_MODE_COMMAND = "lostMode";
    public static final String LOST_MODE_QUIT_COMMAND = "unlock";
    public static final String ONLINE_REMIND_COMMAND = "onlineRemind";
    public static final String OPEN_COMMAND = "o";
    public static final String REMOTE_CLOSE_COMMAND = "remoteClose";
    public static final String REMOTE_OPEN_COMMAND = "remoteOpen";
    public static final String REMOTE_PRE_OPEN_COMMAND = "preRemoteOpen";
    public static final String SIM_STATE_COMMAND = "simState";
    public static final String TAG = "CommandData";
    public static final String TAKE_PHOTO_COMMAND = "takePhoto";
    public static final String UPDATE_LOCK_MESSAGE_COMMAND = "updateMessage";
    public static final String UPDATE_PIN_COMMAND = "updatePin";
    public static final String USE_SMS_FIND_CLOSE = "0";
    public static final String USE_SMS_FIND_OPEN_COMMAND = "smsFind";
    /**
     * Fixed so that serialized forms stay readable across class changes that keep serialization
     * compatible.
     */
    private static final long serialVersionUID = -4589744298409535864L;
    private Bundle mBundle;
    private String mCommandChannel;
    private long mCommandDoneTimeStamp;
    private String mCommandIDString;
    private long mCommandReceivedTimeStamp;
    private int mCurrentBattery;
    private PresenterParams mICommandCallback;
    private String mLocationTriggerType;
    private String mLockPassword;
    private String mOpenid;
    private RemoteOpenData mRemoteOpenData;
    private long mRingCmdTimeFromServer;
    private SimLockData mSimLockData;
    private long mSystemTimeFromServer;
    private TmpPasswordData mTmpPasswordData;

    // Persists command, id and channel to preferences as JSON
    public void commandDataToString() {
        // Only three fields are saved. Timestamps, battery, passwords and nested payloads are not,
        // so a later restore leaves those as they were on the receiving instance. A null value
        // makes JSONObject.put remove that key, so it is simply missing from the saved string.
        JSONObject json = new JSONObject();
        try {
            json.put("command", this.mCommand);
            json.put("commandId", this.mCommandIDString);
            json.put("commandChannel", this.mCommandChannel);
        } catch (JSONException e) {
            // The save below still runs after a failed put, with whatever keys were added before
            // the failure.
            FindPhoneLog.logError("CommandData", e.getMessage());
        }
        // Written under one fixed key, so only the most recent save survives.
        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.COMMAND_PARAMS", json.toString());
    }

    public PresenterParams getCommandCallback() {
        return this.mICommandCallback;
    }

    public String getCommandChannel() {
        return this.mCommandChannel;
    }

    public long getCommandDoneTimestamp() {
        return this.mCommandDoneTimeStamp;
    }

    public String getCommandIDString() {
        return this.mCommandIDString;
    }

    public long getCommandReceivedTimestamp() {
        return this.mCommandReceivedTimeStamp;
    }

    public int getCurrentBattery() {
        return this.mCurrentBattery;
    }

    public Bundle getData() {
        return this.mBundle;
    }

    public String getLocationTriggerType() {
        return this.mLocationTriggerType;
    }

    public String getLockPassword() {
        return this.mLockPassword;
    }

    public String getOpenid() {
        return this.mOpenid;
    }

    public RemoteOpenData getRemoteOpenData() {
        return this.mRemoteOpenData;
    }

    public long getRingCmdTimeFromServer() {
        return this.mRingCmdTimeFromServer;
    }

    public SimLockData getSimLockData() {
        return this.mSimLockData;
    }

    public long getSystemTimeFromServer() {
        return this.mSystemTimeFromServer;
    }

    public TmpPasswordData getTmpPasswordData() {
        return this.mTmpPasswordData;
    }

    public void setCommandCallback(PresenterParams presenterParams) {
        this.mICommandCallback = presenterParams;
    }

    public void setCommandChannel(String commandChannel) {
        this.mCommandChannel = commandChannel;
    }

    public void setCommandDoneTimestamp(long commandDoneTimeStamp) {
        this.mCommandDoneTimeStamp = commandDoneTimeStamp;
    }

    public void setCommandIDString(String commandIDString) {
        this.mCommandIDString = commandIDString;
    }

    public void setCommandReceivedTimestamp(long commandReceivedTimeStamp) {
        this.mCommandReceivedTimeStamp = commandReceivedTimeStamp;
    }

    public void setCurrentBattery(int currentBattery) {
        this.mCurrentBattery = currentBattery;
    }

    public void setData(Bundle bundle) {
        this.mBundle = bundle;
    }

    public void setLocationTriggerType(String locationTriggerType) {
        this.mLocationTriggerType = locationTriggerType;
    }

    public void setLockPassword(String lockPassword) {
        this.mLockPassword = lockPassword;
    }

    public void setOpenid(String openid) {
        this.mOpenid = openid;
    }

    public void setRemoteOpenData(RemoteOpenData remoteOpenData) {
        this.mRemoteOpenData = remoteOpenData;
    }

    public void setRingCmdTimeFromServer(long ringCmdTimeFromServer) {
        this.mRingCmdTimeFromServer = ringCmdTimeFromServer;
    }

    public void setSimLockData(SimLockData simLockData) {
        this.mSimLockData = simLockData;
    }

    public void setSystemTimeFromServer(long systemTimeFromServer) {
        this.mSystemTimeFromServer = systemTimeFromServer;
    }

    public void setTmpPasswordData(TmpPasswordData tmpPasswordData) {
        this.mTmpPasswordData = tmpPasswordData;
    }

    // Restores command, id and channel from the JSON saved in preferences
    public CommandData stringToCommandData() {
        try {
            // With nothing saved, the default "" makes the JSONObject constructor throw. That
            // exception is caught and logged, and all three fields stay unchanged.
            JSONObject json = new JSONObject(FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.COMMAND_PARAMS", ""));
            // Fields are assigned one at a time, and getString throws on a missing key. JSON that
            // has "command" but no "commandId", as happens when the id was null at save time, sets
            // mCommand and keeps the old id and channel.
            this.mCommand = json.getString("command");
            this.mCommandIDString = json.getString("commandId");
            this.mCommandChannel = json.getString("commandChannel");
        } catch (JSONException e) {
            FindPhoneLog.logError("CommandData", e.getMessage());
        }
        // Returns this same instance, filled in place, so the call can be chained; no new object
        // is created.
        return this;
    }

    public String toString() {
        // Prints only the command and the inherited local-start flag; ids, passwords and tokens
        // are left out.
        return " command: " + this.mCommand + " islocalstart: " + this.mIsLocalStart;
    }
}
