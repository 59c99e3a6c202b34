/*
 * Represents a command for an IoT device, adding device type, MAC address, device status, a
 * force-ring flag and a finish callback to the command name and id from BaseCommandData.
 * stringToIotCommandData fills this same instance from JSON, and IotCommandDataToString builds
 * JSON. Both use the keys command, commandId, deviceType and macAddress, so only those four values
 * survive a round trip.
 */
package com.vivo.findphone.findiotdevice.data;

import com.vivo.findphone.baselibrary.data.BaseCommandData;

import app.log.FindPhoneLog;

import org.json.JSONException;
import org.json.JSONObject;

public class IotCommandData extends BaseCommandData {

	public final static String EXTEND_COMMAND = "sim";
	public final static String IOT_STOP_RING_COMMAND = "stopRing";
	public final static String IOT_LOCATION_COMMAND = "location";
	public final static String IOT_RING_COMMAND = "ring";

	public final static String IOT_REAL_STOP_RING_COMMAND = "sim-030";

	public static final String TAG = "IotCommandData";
	private boolean mDeviceStatus;
	private boolean mIsForceRing;
	private int mDeviceType;
	private String mMacAddress;
	/**
	 * Single-method callback stored with the command. The field is public, so it can be set
	 * directly or through setExecuteCallBack.
	 */
	public interface ExecuteCallBack {
		void onExecuteFinish();
	}
	public ExecuteCallBack mExecuteCallBack;

	public boolean getDeviceStatus() {
		return mDeviceStatus;
	}

	public int getDeviceType() {
		return mDeviceType;
	}

	public ExecuteCallBack getExecuteCallBack() {
		return mExecuteCallBack;
	}

	public String getMacAddress() {
		return mMacAddress;
	}

	public boolean isIsForceRing() {
		return mIsForceRing;
	}

	public void setDeviceStatus(boolean deviceStatus) {
		this.mDeviceStatus = deviceStatus;
	}

	public void setDeviceType(int deviceType) {
		this.mDeviceType = deviceType;
	}

	public void setExecuteCallBack(ExecuteCallBack executeCallBack) {
		this.mExecuteCallBack = executeCallBack;
	}

	public void setIsForceRing(boolean isForceRing) {
		this.mIsForceRing = isForceRing;
	}

	public void setMacAddress(String macAddress) {
		this.mMacAddress = macAddress;
	}

	/**
	 * This mutates and returns this instead of creating a new object. getString, getLong and
	 * getInt throw on a missing key, and the error is only logged. On failure, fields read before
	 * the bad key keep their new values and the rest keep their old ones.
	 */
	public IotCommandData stringToIotCommandData(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			mCommand = jsonObject.getString("command");
			mCommandID = jsonObject.getLong("commandId");
			mDeviceType = jsonObject.getInt("deviceType");
			mMacAddress = jsonObject.getString("macAddress");
		} catch (JSONException e) {
			FindPhoneLog.logError(TAG,e.getMessage());
		}
		return this;
	}

	public String IotCommandDataToString() {
		JSONObject iotCommandJSONObject = new JSONObject();
		try {
			iotCommandJSONObject.put("command", mCommand);
			iotCommandJSONObject.put("commandId", mCommandID);
			iotCommandJSONObject.put("deviceType", mDeviceType);
			// org.json's put removes the key when the value is null. So a null MAC address is left
			// out, and a later stringToIotCommandData on that string fails at macAddress.
			iotCommandJSONObject.put("macAddress", mMacAddress);
		} catch (JSONException e) {
			FindPhoneLog.logError(TAG,e.getMessage());
		}
		return iotCommandJSONObject.toString();
	}
}
