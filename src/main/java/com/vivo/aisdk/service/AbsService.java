/*
 * A base Android Service that tracks its remote client interfaces. clientAttach adds a client to
 * mClients and links a death recipient, so a client whose process dies removes itself.
 * clientDetach undoes both steps, and onDestroy unlinks every recipient and empties both
 * collections. The monitor of mDeathRecipients guards both the map and the list. onBind returns
 * null here.
 */
package com.vivo.aisdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AbsService<B extends IInterface> extends Service {
    /**
     * Death recipient for each attached client; its monitor is also the lock for mClients.
     */
    private final Map<B, IBinder.DeathRecipient> mDeathRecipients = new HashMap<B, IBinder.DeathRecipient>();
    /**
     * A list, so attaching the same client twice lists it twice, while the map keeps only the last
     * recipient.
     */
    protected final List<B> mClients = new ArrayList<B>();

    public boolean isPermissionAllow() {
        return true;
    }

    public void clientAttach(final B client) {
        if (client == null) {
            return;
        }
        synchronized (mDeathRecipients) {
            // The client is listed before linking; if linkToDeath throws, the error is only logged
            // and the client stays listed without a recipient.
            mClients.add(client);
        }
        try {
            IBinder.DeathRecipient death = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    LogUtils.i("AbsService", "client died");
                    IBinder.DeathRecipient deathR = null;
                    synchronized (mDeathRecipients) {
                        mClients.remove(client);
                        deathR = mDeathRecipients.remove(client);
                    }
                    if (deathR != null) {
                        client.asBinder().unlinkToDeath(deathR, 0);
                    }
                }
            };
            client.asBinder().linkToDeath(death, 0);
            synchronized (mDeathRecipients) {
                mDeathRecipients.put(client, death);
            }
        } catch (Exception e) {
            LogUtils.e("AbsService", "client onAttach error: " + e);
        }
    }

    /**
     * A null client is removed from the list before the null check returns early.
     */
    public void clientDetach(final B client) {
        synchronized (mDeathRecipients) {
            mClients.remove(client);
        }
        if (client == null) {
            return;
        }
        IBinder.DeathRecipient deathR = null;
        synchronized (mDeathRecipients) {
            deathR = mDeathRecipients.remove(client);
        }
        if (deathR != null) {
            client.asBinder().unlinkToDeath(deathR, 0);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        synchronized (mDeathRecipients) {
            Iterator<Map.Entry<B, IBinder.DeathRecipient>> iterator = mDeathRecipients.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<B, IBinder.DeathRecipient> entry = iterator.next();
                IInterface client = entry.getKey();
                IBinder.DeathRecipient deathR = entry.getValue();
                if (client != null && deathR != null) {
                    try {
                        // Only binders that are still alive are unlinked; the entry is removed in
                        // either case, so the map always ends empty.
                        if (client.asBinder().isBinderAlive()) {
                            client.asBinder().unlinkToDeath(deathR, 0);
                        }
                    } catch (Exception e) {
                        LogUtils.e("AbsService", "on destroy error: " + e);
                    }
                }
                iterator.remove();
            }
            mClients.clear();
        }
        super.onDestroy();
    }
}
