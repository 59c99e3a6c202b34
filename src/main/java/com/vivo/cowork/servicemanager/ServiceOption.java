/*
 * Carries a service entry's key string and three int ids (name, icon, highlighted icon) across
 * processes as a Parcelable. CREATOR rebuilds each instance through the Parcel constructor, which
 * must read the fields in the same order that writeToParcel writes them.
 */
package com.vivo.cowork.servicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceOption implements Parcelable {
    public static final Parcelable.Creator<ServiceOption> CREATOR = new
            Parcelable.Creator<ServiceOption>() {
                @Override
                public ServiceOption createFromParcel(Parcel parcel) {
                    return new ServiceOption(parcel);
                }

                @Override
                public ServiceOption[] newArray(int i) {
                    return new ServiceOption[i];
                }
            };
    private String mKey;
    private int mNameId;
    private int mIconId;
    private int mIconHighLite;

    /**
     * Reads name id, icon id, highlight id, then key, mirroring writeToParcel; swapping two of the
     * int reads would silently put values into the wrong fields.
     */
    public ServiceOption(Parcel parcel) {
        mNameId = parcel.readInt();
        mIconId = parcel.readInt();
        mIconHighLite = parcel.readInt();
        mKey = parcel.readString();
    }

    public ServiceOption() {
    }

    /**
     * Arguments come in the order name, highlight, icon, key, not the field order, so new
     * ServiceOption(1, 2, 3, k) sets mIconHighLite to 2 and mIconId to 3.
     */
    public ServiceOption(int nameId, int iconHighLite, int iconId, String key) {
        mNameId = nameId;
        mIconId = iconId;
        mIconHighLite = iconHighLite;
        mKey = key;
    }

    public int getIconHighLite() {
        return mIconHighLite;
    }

    public void setIconHighLite(int iconHighLite) {
        mIconHighLite = iconHighLite;
    }

    public int getIconId() {
        return mIconId;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public int getNameId() {
        return mNameId;
    }

    public void setNameId(int nameId) {
        mNameId = nameId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the contract the Parcel constructor reads back.
        parcel.writeInt(mNameId);
        parcel.writeInt(mIconId);
        parcel.writeInt(mIconHighLite);
        parcel.writeString(mKey);
    }
}
