/*
 * Describes one device: its identity strings, Bluetooth link, connection state, location data,
 * trusted locations, and feature flags for ringing, eSIM and loss notification. It implements
 * Parcelable so instances can travel through an Android Parcel. writeToParcel writes every field
 * in a fixed order, and the Parcel constructor reads them back in that same order. CREATOR
 * connects that constructor to the framework. Any new field must be written and read at the same
 * position in both places.
 */
package com.vivo.findphone.findiotdevice.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.findphone.baselibrary.data.LocationResultData;

import java.util.List;

public class DeviceInfo implements Parcelable {
    /**
     * All fields are optional. Strings and objects start as null and are written to the Parcel
     * even when null.
     */
    private String deviceType;
    private String deviceUUID;
    private String deviceSn;
    private String deviceName;
    private String deviceAliasName;
    private String bluetoothDeviceID;
    private String deviceStatus;
    private int deviceBleStatus;
    private LocationResultData locationResultData;
    private boolean isProactivelyDisConnect;
    private LocationInfo lastLocationInfo;
    private List<TrustLocationInfo> trustLocationInfoList;
    private BluetoothDevice bluetoothDevice;
    /**
     * This count is kept separately from trustLocationInfoList, and nothing here keeps it equal to
     * the list size.
     */
    private int trustLocationCount;
    private boolean supportRing;//是否支持Ring功能
    /**
     * These ints start at -1. An instance built with the no-argument constructor keeps and parcels
     * that value until a setter runs.
     */
    private int isSupportESim = -1;//是否支持eSim功能
    private int isOpenESim = -1;//是否已开通eSim
    private int watchLoseNotificationFeature = -1;
    private String deviceExtAttrs;

    /**
     * This no-argument constructor builds an instance to be filled field by field through setters.
     * The Parcel constructor below is used for unparceling.
     */
    public DeviceInfo() {
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getBluetoothDeviceID() {
        return bluetoothDeviceID;
    }

    public String getDeviceAliasName() {
        return deviceAliasName;
    }

    public int getDeviceBleStatus() {
        return deviceBleStatus;
    }

    public String getDeviceExtAttrs() {
        return deviceExtAttrs;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public int getIsOpenESim() {
        return isOpenESim;
    }

    public int getIsSupportESim() {
        return isSupportESim;
    }

    public LocationInfo getLastLocationInfo() {
        return lastLocationInfo;
    }

    public LocationResultData getLocationResultData() {
        return locationResultData;
    }

    public int getTrustLocationCount() {
        return trustLocationCount;
    }

    public List<TrustLocationInfo> getTrustLocationInfoList() {
        return trustLocationInfoList;
    }

    public int getWatchLoseNotificationFeature() {
        return watchLoseNotificationFeature;
    }

    public boolean isProactivelyDisConnect() {
        return isProactivelyDisConnect;
    }

    public boolean isSupportRing() {
        return supportRing;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setBluetoothDeviceID(String bluetoothDeviceID) {
        this.bluetoothDeviceID = bluetoothDeviceID;
    }

    public void setDeviceAliasName(String deviceAliasName) {
        this.deviceAliasName = deviceAliasName;
    }

    public void setDeviceBleStatus(int deviceBleStatus) {
        this.deviceBleStatus = deviceBleStatus;
    }

    public void setDeviceExtAttrs(String deviceExtAttrs) {
        this.deviceExtAttrs = deviceExtAttrs;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setIsOpenESim(int isOpenESim) {
        this.isOpenESim = isOpenESim;
    }

    public void setIsSupportESim(int isSupportESim) {
        this.isSupportESim = isSupportESim;
    }

    public void setLastLocationInfo(LocationInfo lastLocationInfo) {
        this.lastLocationInfo = lastLocationInfo;
    }

    public void setLocationResultData(LocationResultData locationResultData) {
        this.locationResultData = locationResultData;
    }

    public void setProactivelyDisConnect(boolean proactivelyDisConnect) {
        isProactivelyDisConnect = proactivelyDisConnect;
    }

    public void setSupportRing(boolean supportRing) {
        this.supportRing = supportRing;
    }

    public void setTrustLocationCount(int trustLocationCount) {
        this.trustLocationCount = trustLocationCount;
    }

    public void setTrustLocationInfoList(List<TrustLocationInfo> trustLocationInfoList) {
        this.trustLocationInfoList = trustLocationInfoList;
    }

    public void setWatchLoseNotificationFeature(int watchLoseNotificationFeature) {
        this.watchLoseNotificationFeature = watchLoseNotificationFeature;
    }

    /**
     * Concatenates every field, calling toString on the nested location objects, the list and the
     * BluetoothDevice.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceType='" + deviceType + '\'' +
                ", deviceUUID='" + deviceUUID + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceAliasName='" + deviceAliasName + '\'' +
                ", bluetoothDeviceID='" + bluetoothDeviceID + '\'' +
                ", deviceStatus='" + deviceStatus + '\'' +
                ", deviceBleStatus=" + deviceBleStatus +
                ", locationResultData=" + locationResultData +
                ", isProactivelyDisConnect=" + isProactivelyDisConnect +
                ", lastLocationInfo=" + lastLocationInfo +
                ", trustLocationInfoList=" + trustLocationInfoList +
                ", bluetoothDevice=" + bluetoothDevice +
                ", trustLocationCount=" + trustLocationCount +
                ", supportRing=" + supportRing +
                ", isSupportESim=" + isSupportESim +
                ", isOpenESim=" + isOpenESim +
                ", watchLoseNotificationFeature=" + watchLoseNotificationFeature +
                ", deviceExtAttrs='" + deviceExtAttrs + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, and DeviceInfo(Parcel) reads them back by position.
     * Reordering either side, or adding a field to only one side, shifts every later read and
     * yields wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceUUID);
        dest.writeString(this.deviceSn);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceAliasName);
        dest.writeString(this.bluetoothDeviceID);
        dest.writeString(this.deviceStatus);
        dest.writeInt(this.deviceBleStatus);
        // writeParcelable also records the class name. A null object is written as a null marker,
        // which readParcelable turns back into null.
        dest.writeParcelable(this.locationResultData, flags);
        // The flag is written as one byte, 1 for true and 0 for false, to match the readByte() !=
        // 0 check on the reading side.
        dest.writeByte(this.isProactivelyDisConnect ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.lastLocationInfo, flags);
        // writeTypedList writes the size and then each element. A null list is written as -1 and
        // comes back as null from createTypedArrayList.
        dest.writeTypedList(this.trustLocationInfoList);
        dest.writeParcelable(this.bluetoothDevice, flags);
        dest.writeInt(this.trustLocationCount);
	    // This is written after trustLocationCount and is read at the same point in the
	    // constructor.
	    dest.writeByte(this.supportRing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isSupportESim);
        dest.writeInt(this.isOpenESim);
        dest.writeInt(this.watchLoseNotificationFeature);
        dest.writeString(this.deviceExtAttrs);
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel, reading each value in the same
     * order. CREATOR calls it.
     */
    public DeviceInfo(Parcel in) {
        this.deviceType = in.readString();
        this.deviceUUID = in.readString();
        this.deviceSn = in.readString();
        this.deviceName = in.readString();
        this.deviceAliasName = in.readString();
        this.bluetoothDeviceID = in.readString();
        this.deviceStatus = in.readString();
        this.deviceBleStatus = in.readInt();
        // The class loader passed to readParcelable lets the Parcel find the concrete class named
        // in the stream.
        this.locationResultData = in.readParcelable(LocationResultData.class.getClassLoader());
        this.isProactivelyDisConnect = in.readByte() != 0;
        this.lastLocationInfo = in.readParcelable(LocationInfo.class.getClassLoader());
        // This uses TrustLocationInfo.CREATOR to build each element, so TrustLocationInfo must
        // remain Parcelable with a CREATOR.
        this.trustLocationInfoList = in.createTypedArrayList(TrustLocationInfo.CREATOR);
        this.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.trustLocationCount = in.readInt();
	    this.supportRing = in.readByte() != 0;
        this.isSupportESim = in.readInt();
        this.isOpenESim = in.readInt();
        this.watchLoseNotificationFeature = in.readInt();
        this.deviceExtAttrs = in.readString();
    }

    /**
     * The framework looks up this static CREATOR field to unparcel a DeviceInfo, and
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        // Returns an array of the requested size with all entries null, for the framework to fill.
        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
