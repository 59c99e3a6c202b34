/*
 * Runnable that passes a reply bean to ImmDataRequestManager.onRespondReply on whichever thread
 * runs it.
 */
package com.vivo.vdfs.sdk.dds;

import com.vivo.vdfs.data.bean.ImmDataBean;

import app.galrevio.proxy.ImmDataRequestManager;

public final class ImmRespondTask implements Runnable {
    public final ImmDataBean bean;

    public ImmRespondTask(ImmDataBean bean) {
        this.bean = bean;
    }

    @Override
    public void run() {
        ImmDataRequestManager.getInstance().onRespondReply(bean);
    }
}
