// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): a block of call data
// in a parcel.
package com.vivo.aiarch.easyipc.core.meta;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableData implements Parcelable {
    private final byte[] data;

    public ParcelableData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    public static final Creator<ParcelableData> CREATOR = new Creator<ParcelableData>() {
        @Override
        public ParcelableData createFromParcel(Parcel source) {
            return new ParcelableData(source.createByteArray());
        }

        @Override
        public ParcelableData[] newArray(int size) {
            return new ParcelableData[size];
        }
    };
}
