// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): one argument of a
// call: its value, or (for a callback object that stays on the client) only its interface type.
package com.vivo.aiarch.easyipc.core.meta;

import android.os.Parcel;
import android.os.Parcelable;

public class CallParam implements Parcelable {
    private Class<?> type;
    private Object value;

    public CallParam(Object value) {
        this.value = value;
        this.type = value == null ? null : value.getClass();
    }

    public CallParam(Class<?> type) {
        this.type = type;
    }

    public CallParam(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Class<?> getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /** A callback kept on the client: an interface type without a value. */
    public boolean isCallback() {
        return type != null && type.isInterface() && value == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ClassNames.name(type));
        dest.writeValue(value);
    }

    public static final Creator<CallParam> CREATOR = new Creator<CallParam>() {
        @Override
        public CallParam createFromParcel(Parcel source) {
            Class<?> type = ClassNames.forName(source.readString());
            return new CallParam(type, source.readValue(CallParam.class.getClassLoader()));
        }

        @Override
        public CallParam[] newArray(int size) {
            return new CallParam[size];
        }
    };
}
