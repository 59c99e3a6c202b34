/*
 * Carries the settings of one audio business session across Binder as a Parcelable: business and
 * audio type codes, BLE device id, calling package, connection flags and channel type.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must handle the fields in the
 * same order and with the same encoding, so a new field has to be placed identically in both. The
 * public constructor fills six fields, and the package name, P2P flag and channel type stay at
 * their defaults (null, false, 0) until their setters are called.
 */
package com.vivo.cowork.mediaserver.audioserver;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioBusinessInfo implements Parcelable {

    private int mAudioBusiness;
    private String mBleDeviceId;
    private int mAudioType;
    private String mPackageName;
    private boolean mIsClientReceiveAudioData;
    private int mBaseConnectType;
    private boolean mPriorityUdp;
    private boolean mP2PConnect;
    private int mChannelType;

    /**
     * Leaves mPackageName null, mP2PConnect false and mChannelType 0, so callers set those through
     * setters before parceling if the receiver needs them.
     */
    public AudioBusinessInfo(int audioBusiness, String bleDeviceId, int audioType,
        boolean isClientReceiveAudioData, int baseConnectType, boolean priorityUdp) {
        this.mAudioBusiness = audioBusiness;
        this.mBleDeviceId = bleDeviceId;
        this.mAudioType = audioType;
        this.mIsClientReceiveAudioData = isClientReceiveAudioData;
        this.mBaseConnectType = baseConnectType;
        this.mPriorityUdp = priorityUdp;
    }

    public int getAudioBusiness() {
        return mAudioBusiness;
    }

    public int getAudioType() {
        return mAudioType;
    }

    public int getBaseConnectType() {
        return mBaseConnectType;
    }

    public String getBleDeviceId() {
        return mBleDeviceId;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isClientReceiveAudioData() {
        return mIsClientReceiveAudioData;
    }

    public boolean isP2PConnect() {
        return mP2PConnect;
    }

    public boolean isPriorityUdp() {
        return mPriorityUdp;
    }

    public void setAudioBusiness(int audioBusiness) {
        mAudioBusiness = audioBusiness;
    }

    public void setAudioType(int audioType) {
        mAudioType = audioType;
    }

    public void setBaseConnectType(int baseConnectType) {
        mBaseConnectType = baseConnectType;
    }

    public void setBleDeviceId(String bleDeviceId) {
        mBleDeviceId = bleDeviceId;
    }

    public void setChannelType(int channelType) {
        mChannelType = channelType;
    }

    public void setClientReceiveAudioData(boolean clientReceiveAudioData) {
        mIsClientReceiveAudioData = clientReceiveAudioData;
    }

    public void setP2PConnect(boolean p2PConnect) {
        mP2PConnect = p2PConnect;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setPriorityUdp(boolean priorityUdp) {
        mPriorityUdp = priorityUdp;
    }

    @Override
    public String toString() {
        // The BLE device id is not part of this string.
        return "AudioBusinessInfo{" + "mAudioBusiness=" + mAudioBusiness + ", mAudioType=" + mAudioType
            + ", mPackageName='" + mPackageName + '\'' + ", mIsClientReceiveAudioData=" + mIsClientReceiveAudioData
            + ", mBaseConnectType=" + mBaseConnectType + ", mPriorityUdp=" + mPriorityUdp + ", mP2PConnect="
            + mP2PConnect + ", mChannelType=" + mChannelType + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so there are no special content flags
        // to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: string, int, int, string, byte, int, byte,
        // byte, int. The Parcel constructor reads in exactly this order, and any mismatch would
        // shift every later read.
        dest.writeString(mBleDeviceId);
        dest.writeInt(mAudioBusiness);
        dest.writeInt(mAudioType);
        dest.writeString(mPackageName);
        // A boolean goes out as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (mIsClientReceiveAudioData ? 1 : 0));
        dest.writeInt(mBaseConnectType);
        dest.writeByte((byte) (mPriorityUdp ? 1 : 0));
        dest.writeByte((byte) (mP2PConnect ? 1 : 0));
        dest.writeInt(mChannelType);
    }

    /**
     * Parcel readers, including the interface's readTypedObject helper, use this to rebuild
     * instances from the stream.
     */
    public static final Creator<AudioBusinessInfo> CREATOR = new Creator<AudioBusinessInfo>() {
        @Override
        public AudioBusinessInfo createFromParcel(Parcel in) {
            return new AudioBusinessInfo(in);
        }

        @Override
        public AudioBusinessInfo[] newArray(int size) {
            return new AudioBusinessInfo[size];
        }
    };

    public AudioBusinessInfo(Parcel parcel) {
        mBaseConnectType = 4;
        mPriorityUdp = true;
        // The reads follow writeToParcel's order field for field. The connect type and UDP flag
        // assigned just above are replaced when their values are read below.
        mBleDeviceId = parcel.readString();
        mAudioBusiness = parcel.readInt();
        mAudioType = parcel.readInt();
        mPackageName = parcel.readString();
        mIsClientReceiveAudioData = (parcel.readByte() != 0);
        mBaseConnectType = parcel.readInt();
        mPriorityUdp = (parcel.readByte() != 0);
        mP2PConnect = (parcel.readByte() != 0);
        mChannelType = parcel.readInt();
    }
}
