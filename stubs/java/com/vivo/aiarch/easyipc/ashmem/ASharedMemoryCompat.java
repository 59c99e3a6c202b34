// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): shared memory that
// carries call data too big for a binder parcel (above EasyIpc's threshold).
package com.vivo.aiarch.easyipc.ashmem;

import android.os.Parcel;
import android.os.Parcelable;

import android.os.SharedMemory;

public class ASharedMemoryCompat implements Parcelable {
    private final SharedMemory memory;

    public ASharedMemoryCompat(SharedMemory memory) {
        this.memory = memory;
    }

    public SharedMemory getMemory() {
        return memory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(memory, flags);
    }

    public static final Creator<ASharedMemoryCompat> CREATOR = new Creator<ASharedMemoryCompat>() {
        @Override
        public ASharedMemoryCompat createFromParcel(Parcel source) {
            return new ASharedMemoryCompat(source.readParcelable(SharedMemory.class.getClassLoader()));
        }

        @Override
        public ASharedMemoryCompat[] newArray(int size) {
            return new ASharedMemoryCompat[size];
        }
    };
}
