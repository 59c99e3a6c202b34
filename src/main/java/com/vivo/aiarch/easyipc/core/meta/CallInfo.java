/*
 * Carries the metadata of one remote call (target class, method name, method sequence, creation
 * timestamp and flags) and moves it across processes as a Parcelable. Only the base class state,
 * timestamp, sequence and method name go into the parcel, so an instance rebuilt by CREATOR keeps
 * flags at 0 and targetClass at null until they are set again.
 */
package com.vivo.aiarch.easyipc.core.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.aiarch.easyipc.util.AnnotationUtils;
import com.vivo.aiarch.easyipc.util.TimeUtils;

/**
 * CallInfo -> 调用的元数据信息。
 */
public class CallInfo extends BaseParcel implements Parcelable {
    /**
     * FLAG_ONEWAY and FLAG_NONE are values for flags; setFlags replaces the whole field rather
     * than combining bits.
     */
    public static final int FLAG_ONEWAY = 0x00000001;
    public static final int FLAG_NONE = 0x0;
    public static final Creator<CallInfo> CREATOR = new Creator<CallInfo>() {
        @Override
        public CallInfo createFromParcel(Parcel source) {
            // Only CREATOR uses the private no-argument constructor, leaving every field to be
            // filled by readFromParcel.
            CallInfo callInfo = new CallInfo();
            callInfo.readFromParcel(source);
            return callInfo;
        }

        @Override
        public CallInfo[] newArray(int size) {
            return new CallInfo[size];
        }
    };

    private int flags = 0;
    private long timestamp;
    private int sequence;
    private String methodName;
    private Class<?> targetClass;

    private CallInfo() {
    }

    public CallInfo(Class<?> targetClass, String methodName, int methodSequence) {
        // The repeat config is read from annotations on the target class and handed to the base
        // class before this object's own fields are set.
        setRepeatConfig(true, AnnotationUtils.readRepeatConfig(targetClass));
        this.targetClass = targetClass;
        // The timestamp is fixed at construction and changes again only through readFromParcel.
        this.timestamp = TimeUtils.getTime();
        this.sequence = methodSequence;
        this.methodName = methodName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getFlags() {
        return flags;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getSequence() {
        return sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first. readFromParcel must read the base part and then timestamp,
        // sequence and method name in exactly this order, or every value after the mismatch
        // shifts.
        super.writeToParcel(dest, flags);
        dest.writeLong(timestamp);
        dest.writeInt(sequence);
        dest.writeString(methodName);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.timestamp = source.readLong();
        this.sequence = source.readInt();
        this.methodName = source.readString();
    }
}
