// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): a client's callback
// binder registered with a service, with the client's package (key) and process id (sequence).
package com.vivo.aiarch.easyipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.aiarch.easyipc.core.channel.IpcCallback;

public class CallbackCookie implements Parcelable {
    private final IpcCallback callback;
    private final String key;
    private final int sequence;

    public CallbackCookie(IpcCallback callback, String key, int sequence) {
        this.callback = callback;
        this.key = key;
        this.sequence = sequence;
    }

    public IpcCallback getCallback() {
        return callback;
    }

    public String getKey() {
        return key;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "CallbackCookie{key=" + key + ", sequence=" + sequence + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(callback == null ? null : callback.asBinder());
        dest.writeString(key);
        dest.writeInt(sequence);
    }

    public static final Creator<CallbackCookie> CREATOR = new Creator<CallbackCookie>() {
        @Override
        public CallbackCookie createFromParcel(Parcel source) {
            IpcCallback callback = IpcCallback.Stub.asInterface(source.readStrongBinder());
            return new CallbackCookie(callback, source.readString(), source.readInt());
        }

        @Override
        public CallbackCookie[] newArray(int size) {
            return new CallbackCookie[size];
        }
    };
}
