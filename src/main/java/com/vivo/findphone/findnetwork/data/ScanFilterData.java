/*
 * Keeps a service UUID and its service data and turns them into an Android BLE ScanFilter that
 * requires the advertised service data to match byte for byte.
 */
package com.vivo.findphone.findnetwork.data;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;

/**
 * 扫描过滤条件
 */
public class ScanFilterData {
    private byte[] mServiceData;
    private ParcelUuid mParcelUuid;

    public ScanFilterData(ParcelUuid uuid, byte[] serviceData) {
        mParcelUuid = uuid;
        mServiceData = serviceData;
    }

    public ParcelUuid getParcelUuid() {
        return mParcelUuid;
    }

    @NonNull
    public ScanFilter getScanFilter() {
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Both values are needed; if either is null no condition is added and build returns a
        // filter with no service-data match.
        if (mParcelUuid != null && mServiceData != null) {
            // The mask must have the data's length, and 0xff in every byte makes each byte compare
            // exactly; 3 data bytes get the mask ff ff ff.
            byte[] serviceDataMask = new byte[mServiceData.length];
            for (int i = 0; i < mServiceData.length; i++) {
                serviceDataMask[i] = (byte) 0xff;
            }
            builder.setServiceData(mParcelUuid, mServiceData, serviceDataMask);
        }
        return builder.build();
    }

    public byte[] getServiceData() {
        return mServiceData;
    }

    public void setParcelUuid(ParcelUuid parcelUuid) {
        this.mParcelUuid = parcelUuid;
    }

    public void setServiceData(byte[] serviceData) {
        this.mServiceData = serviceData;
    }
}
