/*
 * A Parcelable message passed between processes. type picks the DispatchTask branch: 0 request, 1
 * response, 2 status. The constructor that takes a Parcel reads fields in exactly the order
 * writeToParcel writes them (type, code, originPkgName, action, messageId, modelVersion, payload).
 * Changing one order without the other misreads every later field.
 */
package com.vivo.health.ixreTroSdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessData implements Parcelable {
    public int type;

    //message对应的action
    public String action;

    //message对应的messageId
    public long messageId;
  
    //消息体
    public byte[] payload;

    //原始请求的包名
    public String originPkgName;
    //模型版本
    public int modelVersion;
    
    //返回码
    public int code;
    
    public ProcessData() {
    }

    @Override
    public String toString() {
        // Leaves out payload, originPkgName and modelVersion, for example
        // "ProcessData:type:0||code:0||action:x||messageId:5||".
        return new StringBuffer("ProcessData:")
                .append("type").append(":").append(type).append("||")
                .append("code").append(":").append(code).append("||")
                .append("action").append(":").append(action).append("||")
                .append("messageId").append(":").append(messageId).append("||")
                .toString();
    }


    //----------------------Parcelable-------------------------------
    public ProcessData(Parcel in) {
        type = in.readInt();
        code = in.readInt();
        originPkgName = in.readString();
        action = in.readString();
        messageId = in.readLong();
        modelVersion = in.readInt();
        // createByteArray gives null when writeByteArray wrote a null array, so a null payload is
        // kept.
        payload = in.createByteArray();
    }



    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(code);
        dest.writeString(originPkgName);
        dest.writeString(action);
        dest.writeLong(messageId);
        dest.writeInt(modelVersion);
        dest.writeByteArray(payload);
    }




    /**
     * Used by ProcessToServer.Stub to rebuild the argument from an incoming transaction.
     */
    public static final Creator<ProcessData> CREATOR = new Creator<ProcessData>() {
        @Override
        public ProcessData createFromParcel(Parcel in) {
            return new ProcessData(in);
        }

        @Override
        public ProcessData[] newArray(int size) {
            return new ProcessData[size];
        }
    };
}
