/*
 * Runnable that passes a received-receipt bean to ImmDataRequestManager.onRespondReceived on
 * whichever thread runs it.
 */
package com.vivo.vdfs.sdk.dds;

import com.vivo.vdfs.data.bean.ImmDataBean;

import app.galrevio.proxy.ImmDataRequestManager;

public final class ImmReceiveTask implements Runnable {
    public final ImmDataBean bean;

    public ImmReceiveTask(ImmDataBean bean) {
        this.bean = bean;
    }

    @Override
    public void run() {
        ImmDataRequestManager.getInstance().onRespondReceived(bean);
    }
}
