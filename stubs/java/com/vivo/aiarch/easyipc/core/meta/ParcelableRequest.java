// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): a call carried in a
// parcel.
package com.vivo.aiarch.easyipc.core.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.aiarch.easyipc.core.entity.IpcRequest;

public class ParcelableRequest implements Parcelable {
    private final IpcRequest request;

    public ParcelableRequest(IpcRequest request) {
        this.request = request;
    }

    public IpcRequest getRequest() {
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(request, flags);
    }

    public static final Creator<ParcelableRequest> CREATOR = new Creator<ParcelableRequest>() {
        @Override
        public ParcelableRequest createFromParcel(Parcel source) {
            return new ParcelableRequest(source.readParcelable(IpcRequest.class.getClassLoader()));
        }

        @Override
        public ParcelableRequest[] newArray(int size) {
            return new ParcelableRequest[size];
        }
    };
}
