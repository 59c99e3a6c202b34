/*
 * Carries an ability id and a parameter string across process boundaries as a Parcelable. Equality
 * and hashing use both fields, and the Parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package com.vivo.aisdk.awareness.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class AbilityEvent implements Parcelable {
    private String abilityId;
    private String params;

    public AbilityEvent(String abilityId, String params) {
        this.abilityId = abilityId;
        this.params = params;
    }

    private String getAbilityId() {
        return this.abilityId;
    }

    private String getParams() {
        return this.params;
    }

    /**
     * Only an object of exactly the same runtime class can be equal, so a subclass instance never
     * equals an AbilityEvent. Objects.equals makes two null fields count as equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            AbilityEvent abilityEvent = (AbilityEvent)o;
            return Objects.equals(this.abilityId, abilityEvent.abilityId) && Objects.equals(this.params, abilityEvent.params);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal events always get equal hash
        // codes.
        return Objects.hash(new Object[]{this.abilityId, this.params});
    }

    public String toString() {
        return "AbilityEvent{abilityId='" + this.abilityId + "', params='" + this.params + "'}";
    }

    private void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    private void setParams(String params) {
        this.params = params;
    }

    /**
     * Reads abilityId and then params, matching the order in writeToParcel. If either method is
     * reordered alone, the two strings swap during a round trip.
     */
    public AbilityEvent(Parcel in) {
        this.abilityId = in.readString();
        this.params = in.readString();
    }

    /**
     * Returns 0 because only strings are written, so no special objects such as file descriptors
     * go into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.abilityId);
        dest.writeString(this.params);
    }

    /**
     * Android uses this static CREATOR to rebuild events from a Parcel, and to allocate typed
     * arrays for them.
     */
    public static final Creator<AbilityEvent> CREATOR = new Creator<AbilityEvent>() {
        public AbilityEvent createFromParcel(Parcel in) {
            return new AbilityEvent(in);
        }

        public AbilityEvent[] newArray(int size) {
            return new AbilityEvent[size];
        }
    };
}
