/*
 * A parcelable pair of ints, result and attemptsRemaining, that can only be built from a Parcel.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** @noinspection ALL*/
public class PinResultProxy implements Parcelable {
    public int result;
    public int attemptsRemaining;

    public int getAttemptsRemaining() {
        return this.attemptsRemaining;
    }

    public int getResult() {
        return this.result;
    }

    public PinResultProxy(Parcel in) {
        // Reads in the same order that writeToParcel writes; swapping either side would swap the
        // two values.
        this.result = in.readInt();
        this.attemptsRemaining = in.readInt();
    }

    public String toString() {
        return "result: " + this.result + " attemptsRemaining: " + this.attemptsRemaining;
    }

    public int describeContents() {
        // Returns 0 because only ints are written and no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeInt(this.attemptsRemaining);
    }

    public static final Creator<PinResultProxy> CREATOR = new Creator<PinResultProxy>() {
        public PinResultProxy createFromParcel(Parcel in) {
            return new PinResultProxy(in);
        }

        public PinResultProxy[] newArray(int size) {
            return new PinResultProxy[size];
        }
    };
}
