// Stands in for the cowork SDK's (com.vivo.cowork) description of a device bound to the phone's
// account by the nearby-device service: id, type (e.g. "IPHONE"), model and name.
package com.vivo.cowork.servicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class BindDevice implements Parcelable {
    private final String deviceId;
    private final String deviceType;
    private final String model;
    private final String name;

    public BindDevice(String deviceId, String deviceType, String model, String name) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.model = model;
        this.name = name;
    }

    protected BindDevice(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeString(model);
        dest.writeString(name);
    }

    public static final Creator<BindDevice> CREATOR = new Creator<BindDevice>() {
        @Override
        public BindDevice createFromParcel(Parcel in) {
            return new BindDevice(in);
        }

        @Override
        public BindDevice[] newArray(int size) {
            return new BindDevice[size];
        }
    };
}
