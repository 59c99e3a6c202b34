/*
 * Holds the outcome of a platform operation: a result code, optional payload bytes, a key version,
 * a unique identifier, a public key hash and a key-update flag. Instances come from the
 * constructors, from an Android Parcel, or from a flat byte array decoded by parseFromBytes.
 * writeToParcel and the Parcel constructor must keep the same field order, because the Parcel
 * carries no field names. equals compares every field by value, including array contents, and
 * toString renders all fields as text.
 */
package com.vivo.dfpsdk.platform;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PlatformResult implements Parcelable {
    /**
     * Creator that Android uses to rebuild instances; it hands off to the Parcel constructor, so
     * the reading order is defined there.
     */
    public static final Parcelable.Creator<PlatformResult> CREATOR = new Parcelable.Creator<PlatformResult>() {
        @Override // android.os.Parcelable.Creator
        public PlatformResult createFromParcel(Parcel in) {
            return new PlatformResult(in);
        }

        @Override // android.os.Parcelable.Creator
        public PlatformResult[] newArray(int size) {
            return new PlatformResult[size];
        }
    };
    public final byte[] operateData;
    public final int keyVersion;
    public final int needUpdateKey;
    public final byte[] publicKeyHash;
    public final int resultCode;
    public final String uniqueId;

    /**
     * Builds a result that carries only a code. The arrays and uniqueId are null, and keyVersion
     * and needUpdateKey use -1 to mark them as absent.
     */
    public PlatformResult(int resultCode) {
        this.resultCode = resultCode;
        this.operateData = null;
        this.keyVersion = -1;
        this.uniqueId = null;
        this.publicKeyHash = null;
        this.needUpdateKey = -1;
    }

    public PlatformResult(int resultCode, byte[] operateData, int keyVersion, String uniqueId, byte[] publicKeyHash, int needUpdateKey) {
        this.resultCode = resultCode;
        this.operateData = operateData;
        this.keyVersion = keyVersion;
        this.uniqueId = uniqueId;
        this.publicKeyHash = publicKeyHash;
        this.needUpdateKey = needUpdateKey;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later value. createByteArray gives null when a null array was written.
     */
    public PlatformResult(Parcel in) {
        this.resultCode = in.readInt();
        this.operateData = in.createByteArray();
        this.keyVersion = in.readInt();
        this.uniqueId = in.readString();
        this.publicKeyHash = in.createByteArray();
        this.needUpdateKey = in.readInt();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    // Layout: resultCode, length-prefixed operateData, keyVersion,
    // length-prefixed uniqueId, length-prefixed publicKeyHash, needUpdateKey.
    public static PlatformResult parseFromBytes(byte[] data) {
        String uniqueId = null;
        // 24 bytes is the smallest valid input: six 4-byte integers with all three lengths zero.
        // Shorter input returns null.
        if (data == null || data.length < 24) {
            return null;
        }
        // ByteBuffer.wrap reads big-endian by default, so every integer in the input is taken in
        // network byte order.
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        int resultCode = byteBuffer.getInt();
        int operateLen = byteBuffer.getInt();
        // Each length is checked against the bytes left before anything is allocated, so a
        // negative or oversized length yields null instead of a bad allocation or read.
        if (operateLen < 0 || operateLen > byteBuffer.remaining()) {
            return null;
        }
        // A zero length gives a null array, not an empty one; for example, lengths 0, 0 and 0 in a
        // 24-byte input produce a result whose operateData, uniqueId and publicKeyHash are all
        // null.
        byte[] operateData = operateLen == 0 ? null : new byte[operateLen];
        if (operateData != null) {
            byteBuffer.get(operateData, 0, operateLen);
        }
        int keyVersion = byteBuffer.getInt();
        int uniqueLen = byteBuffer.getInt();
        if (uniqueLen < 0 || uniqueLen > byteBuffer.remaining()) {
            return null;
        }
        byte[] uniqueIdbytes = uniqueLen == 0 ? null : new byte[uniqueLen];
        if (uniqueIdbytes != null) {
            byteBuffer.get(uniqueIdbytes, 0, uniqueLen);
        }
        int publicHashLen = byteBuffer.getInt();
        if (publicHashLen < 0 || publicHashLen > byteBuffer.remaining()) {
            return null;
        }
        byte[] publicKeyHash = publicHashLen == 0 ? null : new byte[publicHashLen];
        if (publicKeyHash != null) {
            byteBuffer.get(publicKeyHash, 0, publicHashLen);
        }
        int needUpdateKey = byteBuffer.getInt();
        // The identifier bytes are decoded with the platform default charset.
        if (uniqueIdbytes != null) {
            uniqueId = new String(uniqueIdbytes);
        }
        return new PlatformResult(resultCode, operateData, keyVersion, uniqueId, publicKeyHash, needUpdateKey);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlatformResult)) {
            return false;
        }
        PlatformResult result = (PlatformResult) o;
        if (this.resultCode == result.resultCode && this.keyVersion == result.keyVersion && this.needUpdateKey == result.needUpdateKey) {
            String str = this.uniqueId;
            // Two null identifiers match by reference; otherwise String.equals decides.
            if (str == result.uniqueId || ((str != null && str.equals(result.uniqueId)) || (result.uniqueId != null && result.uniqueId.equals(this.uniqueId)))) {
                // Arrays.equals compares contents and treats two null arrays as equal, so a null
                // field matches only another null field.
                return Arrays.equals(this.operateData, result.operateData) && Arrays.equals(this.publicKeyHash, result.publicKeyHash);
            }
            return false;
        }
        return false;
    }

    @Override
    public String toString() {
        return "{resultCode:" + this.resultCode + ", keyVersion:" + this.keyVersion + ", needUpdateKey:" + this.needUpdateKey + ",\nuniqueId:" + this.uniqueId + ",\noperateData:" + Arrays.toString(this.operateData) + ",\npublicKeyHash:" + Arrays.toString(this.publicKeyHash) + "\n}";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // A null Parcel is skipped silently instead of raising an exception.
        if (dest == null) {
            return;
        }
        dest.writeInt(this.resultCode);
        dest.writeByteArray(this.operateData);
        dest.writeInt(this.keyVersion);
        dest.writeString(this.uniqueId);
        dest.writeByteArray(this.publicKeyHash);
        dest.writeInt(this.needUpdateKey);
    }
}
