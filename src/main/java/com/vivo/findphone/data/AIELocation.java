/*
 * Pairs an ability id with a nested AIELocationData. Gson fills it from JSON through the
 * serialized names, and it travels between Android components as a Parcelable. Its parcel form is
 * the id string followed by the nested object, and both the Parcel constructor and readFromParcel
 * read back in that same order.
 */
package com.vivo.findphone.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AIELocation implements Parcelable {

    public static final Creator<AIELocation> CREATOR = new Creator<AIELocation>() {
        public AIELocation createFromParcel(Parcel in) {
            return new AIELocation(in);
        }

        public AIELocation[] newArray(int size) {
            return new AIELocation[size];
        }
    };

    @SerializedName("abilityId")
    private String abilityId;

    /**
     * Mapped from the JSON key "params" rather than a name matching the field; being public, it
     * can also be read or replaced without the accessor pair.
     */
    @SerializedName("params")
    public AIELocationData aIELocationData;

    public AIELocation() {
    }

    public String getAbilityId() {
        return abilityId;
    }

    public AIELocationData getaIELocationData() {
        return aIELocationData;
    }

    /**
     * Refills an existing instance using the same order writeToParcel uses. Reading the parcelable
     * before the string would misread the stream.
     */
    public void readFromParcel(Parcel parcel) {
        abilityId = parcel.readString();
        aIELocationData = parcel.readParcelable(AIELocationData.class.getClassLoader());
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public void setaIELocationData(AIELocationData locationData) {
        aIELocationData = locationData;
    }

    public String toString() {
        return "AIELocation{abilityId='" + abilityId + '\'' + ", aIELocationData=" + aIELocationData + '}';
    }

    /**
     * The flags argument i is passed on to the nested object's own writeToParcel.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(abilityId);
        parcel.writeParcelable(aIELocationData, i);
    }

    public int describeContents() {
        return 0;
    }

    public AIELocation(Parcel source) {
        abilityId = source.readString();
        aIELocationData = (AIELocationData) source.readParcelable(AIELocationData.class.getClassLoader());
    }
}
