// Stands in for the vdfs SDK's (com.vivo.vdfs) listener of the replies to the app's instant-data
// request: each reply, and whether the other side received the request.
package com.vivo.vdfs.sdk;

import com.vivo.vdfs.data.bean.ImmDataBean;

public interface IImmDataListener {
    void onReceived(ImmDataBean data, boolean received, int code);

    void onReply(ImmDataBean reply);
}
