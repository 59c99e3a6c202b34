// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): a method named in a
// parcel (name and parameter type names).
package com.vivo.aiarch.easyipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableMethod implements Parcelable {
    private final String[] signature;

    public ParcelableMethod(String[] signature) {
        this.signature = signature;
    }

    public String[] getSignature() {
        return signature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(signature);
    }

    public static final Creator<ParcelableMethod> CREATOR = new Creator<ParcelableMethod>() {
        @Override
        public ParcelableMethod createFromParcel(Parcel source) {
            return new ParcelableMethod(source.createStringArray());
        }

        @Override
        public ParcelableMethod[] newArray(int size) {
            return new ParcelableMethod[size];
        }
    };
}
