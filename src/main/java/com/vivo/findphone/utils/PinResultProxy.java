/*
 * Parcelable carrying two ints, result and attemptsRemaining. Instances are only ever filled from
 * a Parcel, since the sole constructor reads one and there are no setters.
 */
package com.vivo.findphone.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class PinResultProxy implements Parcelable {
    public static final Creator<PinResultProxy> CREATOR = new Creator<PinResultProxy>() {
        public PinResultProxy createFromParcel(Parcel in) {
            return new PinResultProxy(in);
        }

        public PinResultProxy[] newArray(int size) {
            return new PinResultProxy[size];
        }
    };
    private int result;
    private int attemptsRemaining;

    /**
     * Reads in the same order that writeToParcel writes, result then attemptsRemaining; changing
     * either order swaps the two values.
     */
    protected PinResultProxy(Parcel in) {
        this.result = in.readInt();
        this.attemptsRemaining = in.readInt();
    }

    public int getAttemptsRemaining() {
        return this.attemptsRemaining;
    }

    public int getResult() {
        return this.result;
    }

    public String toString() {
        return "result: " + this.result + " attemptsRemaining: " + this.attemptsRemaining;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeInt(this.attemptsRemaining);
    }
}
