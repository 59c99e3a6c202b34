// Stands in for the system nearby-device (vdfs) service's binder pool, what the cowork client
// binds (com.vivo.vdfs/.service.VDFSService): it gives one binder per manager type. The managers'
// work is done by the dds proxy managers' stand-ins.
package com.vivo.cowork.pool;

import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class VdfsServiceStandIn extends IVDistributedBinderPool.Stub {
    private final Map<Integer, IBinder> binders = new HashMap<>();

    @Override
    public synchronized IBinder queryBinder(int binderType) {
        IBinder binder = binders.get(binderType);
        if (binder == null) {
            binder = new Binder();
            binders.put(binderType, binder);
        }
        return binder;
    }
}
