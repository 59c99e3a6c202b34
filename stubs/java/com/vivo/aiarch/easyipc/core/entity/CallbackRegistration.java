// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the list of a
// client's objects (their ids) that are still alive, with the client's package and process id.
package com.vivo.aiarch.easyipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistration implements Parcelable {
    private final String owner;
    private final int sequence;
    private final List<Long> target;

    public CallbackRegistration(String owner, int sequence, List<Long> target) {
        this.owner = owner;
        this.sequence = sequence;
        this.target = target == null ? new ArrayList<Long>() : new ArrayList<>(target);
    }

    public String getOwner() {
        return owner;
    }

    public int getSequence() {
        return sequence;
    }

    public List<Long> getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(owner);
        dest.writeInt(sequence);
        dest.writeList(target);
    }

    public static final Creator<CallbackRegistration> CREATOR = new Creator<CallbackRegistration>() {
        @Override
        public CallbackRegistration createFromParcel(Parcel source) {
            String owner = source.readString();
            int sequence = source.readInt();
            List<Long> target = new ArrayList<>();
            source.readList(target, Long.class.getClassLoader());
            return new CallbackRegistration(owner, sequence, target);
        }

        @Override
        public CallbackRegistration[] newArray(int size) {
            return new CallbackRegistration[size];
        }
    };
}
