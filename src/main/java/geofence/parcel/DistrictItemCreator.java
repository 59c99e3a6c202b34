/*
 * Parcelable creator for DistrictItem: createFromParcel builds an item with DistrictItem's parcel
 * constructor, and newArray returns an empty typed array of the requested size for the platform's
 * array unmarshalling.
 */
package geofence.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.geofence.model.DistrictItem;

public final class DistrictItemCreator implements Parcelable.Creator {
    public DistrictItem createItem(Parcel parcel) {
        return new DistrictItem(parcel, null);
    }

    public DistrictItem[] createItemArray(int size) {
        return new DistrictItem[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createItem(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createItemArray(size);
    }
}
