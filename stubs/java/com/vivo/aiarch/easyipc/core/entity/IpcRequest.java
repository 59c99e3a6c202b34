// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): one call sent to a
// service: its id, the object it is for (CallInfo), the method (CallMeta, none when the object is
// made), the arguments, and the calling client's process id.
package com.vivo.aiarch.easyipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.aiarch.easyipc.core.meta.CallInfo;
import com.vivo.aiarch.easyipc.core.meta.CallMeta;
import com.vivo.aiarch.easyipc.core.meta.CallParam;

public class IpcRequest implements Parcelable {
    private final long id;
    private final CallInfo callInfo;
    private final CallMeta callMeta;
    private final CallParam[] params;
    private final int sequence;

    public IpcRequest(long id, CallInfo callInfo, CallMeta callMeta, CallParam[] params) {
        this(id, callInfo, callMeta, params, android.os.Process.myPid());
    }

    private IpcRequest(long id, CallInfo callInfo, CallMeta callMeta, CallParam[] params, int sequence) {
        this.id = id;
        this.callInfo = callInfo;
        this.callMeta = callMeta;
        this.params = params;
        this.sequence = sequence;
    }

    public long getId() {
        return id;
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public CallMeta getCallMeta() {
        return callMeta;
    }

    /** The method's interface, read by the one-way check. */
    public CallMeta getTargetInfo() {
        return callMeta;
    }

    public CallParam[] getParams() {
        return params;
    }

    /** The calling client's process id, matched against its callback cookie. */
    public int getSequence() {
        return sequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(callInfo, flags);
        dest.writeParcelable(callMeta, flags);
        dest.writeTypedArray(params, flags);
        dest.writeInt(sequence);
    }

    public static final Creator<IpcRequest> CREATOR = new Creator<IpcRequest>() {
        @Override
        public IpcRequest createFromParcel(Parcel source) {
            ClassLoader loader = IpcRequest.class.getClassLoader();
            long id = source.readLong();
            CallInfo info = source.readParcelable(loader);
            CallMeta meta = source.readParcelable(loader);
            CallParam[] params = source.createTypedArray(CallParam.CREATOR);
            return new IpcRequest(id, info, meta, params, source.readInt());
        }

        @Override
        public IpcRequest[] newArray(int size) {
            return new IpcRequest[size];
        }
    };
}
