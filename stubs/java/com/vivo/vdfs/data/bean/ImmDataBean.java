// Stands in for the vdfs SDK's (com.vivo.vdfs) instant-data message between the app and a nearby
// device: an id, its kind, a sequence number and a payload. A reply keeps the id of its request.
package com.vivo.vdfs.data.bean;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class ImmDataBean {
    public enum DATA_TYPE {
        IMM_REQUEST_DATA,
        IMM_REPLY_DATA,
        IMM_CANCEL_DATA
    }

    public String id;
    public DATA_TYPE dataType;
    public int seqNum;
    public String deviceId;
    public Bundle data;
    public boolean received;

    public ImmDataBean() {
        this(UUID.randomUUID().toString(), DATA_TYPE.IMM_REQUEST_DATA);
    }

    public ImmDataBean(String id, DATA_TYPE dataType) {
        this.id = id;
        this.dataType = dataType;
    }

    public String getId() {
        return id;
    }

    public boolean validForRequest() {
        return !TextUtils.isEmpty(id) && dataType == DATA_TYPE.IMM_REQUEST_DATA && !TextUtils.isEmpty(deviceId);
    }

    /** Whether the reply was received by the other side (and more replies may follow). */
    public boolean recv() {
        return received;
    }

    public static ImmDataBean getReplyBean(ImmDataBean request) {
        ImmDataBean reply = new ImmDataBean(request.id, DATA_TYPE.IMM_REPLY_DATA);
        reply.deviceId = request.deviceId;
        reply.seqNum = request.seqNum;
        return reply;
    }

    /** A short form of an id for logs. */
    public static String shorter(String id) {
        if (id == null || id.length() <= 8) {
            return id;
        }
        return id.substring(0, 8);
    }

    @Override
    public String toString() {
        return "ImmDataBean{id=" + shorter(id) + ", type=" + dataType + ", seq=" + seqNum + "}";
    }
}
