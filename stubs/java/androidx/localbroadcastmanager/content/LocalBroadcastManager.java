// Stands in for androidx.localbroadcastmanager.content.LocalBroadcastManager (androidx, not served here): delivers
// intents sent inside this process to the receivers registered here, on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class LocalBroadcastManager {
    private static final int MSG_EXEC_PENDING_BROADCASTS = 1;
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    private final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();
    private final ArrayList<BroadcastRecord> pendingBroadcasts = new ArrayList<>();
    private final Handler handler;

    private static final class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean broadcasting;
        boolean dead;

        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    private static final class BroadcastRecord {
        final Intent intent;
        final ArrayList<ReceiverRecord> receivers;

        BroadcastRecord(Intent intent, ArrayList<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                // Falls back to the given context when there is no application context; androidx
                // passes getApplicationContext() alone.
                instance = new LocalBroadcastManager(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context);
            }
            return instance;
        }
    }

    private LocalBroadcastManager(Context context) {
        appContext = context;
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_EXEC_PENDING_BROADCASTS) {
                    executePendingBroadcasts();
                } else {
                    super.handleMessage(msg);
                }
            }
        };
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> filters = receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                receivers.put(receiver, filters);
            }
            filters.add(entry);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = actions.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    actions.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            ArrayList<ReceiverRecord> filters = receivers.remove(receiver);
            if (filters == null) {
                return;
            }
            for (ReceiverRecord filter : filters) {
                filter.dead = true;
                for (int i = 0; i < filter.filter.countActions(); i++) {
                    String action = filter.filter.getAction(i);
                    ArrayList<ReceiverRecord> entries = actions.get(action);
                    if (entries != null) {
                        for (int k = entries.size() - 1; k >= 0; k--) {
                            if (entries.get(k).receiver == receiver) {
                                entries.get(k).dead = true;
                                entries.remove(k);
                            }
                        }
                        if (entries.isEmpty()) {
                            actions.remove(action);
                        }
                    }
                }
            }
        }
    }

    /** Queues the intent for every matching receiver; returns whether any matched. */
    public boolean sendBroadcast(Intent intent) {
        synchronized (receivers) {
            String action = intent.getAction();
            String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            ArrayList<ReceiverRecord> entries = actions.get(action);
            if (entries == null) {
                return false;
            }
            ArrayList<ReceiverRecord> matched = null;
            for (ReceiverRecord receiver : entries) {
                if (receiver.broadcasting) {
                    continue;
                }
                int match = receiver.filter.match(action, type, scheme, intent.getData(), categories, "LocalBroadcastManager");
                if (match >= 0) {
                    if (matched == null) {
                        matched = new ArrayList<>();
                    }
                    matched.add(receiver);
                    receiver.broadcasting = true;
                }
            }
            if (matched == null) {
                return false;
            }
            for (ReceiverRecord receiver : matched) {
                receiver.broadcasting = false;
            }
            pendingBroadcasts.add(new BroadcastRecord(intent, matched));
            if (!handler.hasMessages(MSG_EXEC_PENDING_BROADCASTS)) {
                handler.sendEmptyMessage(MSG_EXEC_PENDING_BROADCASTS);
            }
            return true;
        }
    }

    private void executePendingBroadcasts() {
        while (true) {
            BroadcastRecord[] brs;
            synchronized (receivers) {
                if (pendingBroadcasts.isEmpty()) {
                    return;
                }
                brs = pendingBroadcasts.toArray(new BroadcastRecord[0]);
                pendingBroadcasts.clear();
            }
            for (BroadcastRecord br : brs) {
                for (ReceiverRecord rec : br.receivers) {
                    if (!rec.dead) {
                        rec.receiver.onReceive(appContext, br.intent);
                    }
                }
            }
        }
    }
}
