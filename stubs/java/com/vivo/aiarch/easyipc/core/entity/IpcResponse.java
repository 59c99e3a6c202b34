// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the answer to a
// call: code 0 and the result, or an error code and message.
package com.vivo.aiarch.easyipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IpcResponse implements Parcelable {
    public static final int CODE_SUCCESS = 0;

    private final int code;
    private final String message;
    private final Object result;

    public IpcResponse(int code, String message) {
        this(code, message, null);
    }

    public IpcResponse(int code, String message, Object result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "IpcResponse{code=" + code + ", message=" + message + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeValue(result);
    }

    public static final Creator<IpcResponse> CREATOR = new Creator<IpcResponse>() {
        @Override
        public IpcResponse createFromParcel(Parcel source) {
            return new IpcResponse(source.readInt(), source.readString(), source.readValue(IpcResponse.class.getClassLoader()));
        }

        @Override
        public IpcResponse[] newArray(int size) {
            return new IpcResponse[size];
        }
    };
}
