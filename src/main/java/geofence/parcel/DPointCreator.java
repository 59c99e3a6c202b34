/*
 * Parcelable creator for DPoint: createFromParcel builds a point with DPoint's parcel constructor,
 * and newArray returns an empty typed array of the requested size for the platform's array
 * unmarshalling.
 */
package geofence.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.geofence.model.DPoint;

public final class DPointCreator implements Parcelable.Creator {
    public DPoint createPoint(Parcel parcel) {
        return new DPoint(parcel, null);
    }

    public DPoint[] createPointArray(int size) {
        return new DPoint[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createPoint(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createPointArray(size);
    }
}
