// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the parcel base of
// its call data, carrying the reconnect rule (whether a lost service is bound again, how often).
package com.vivo.aiarch.easyipc.core.meta;

import android.os.Parcel;

public abstract class BaseParcel {
    private boolean repeatEnabled;
    private int repeatCount;

    public void setRepeatConfig(boolean enabled, int count) {
        this.repeatEnabled = enabled;
        this.repeatCount = count;
    }

    public boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(repeatEnabled ? 1 : 0);
        dest.writeInt(repeatCount);
    }

    public void readFromParcel(Parcel source) {
        repeatEnabled = source.readInt() != 0;
        repeatCount = source.readInt();
    }
}
