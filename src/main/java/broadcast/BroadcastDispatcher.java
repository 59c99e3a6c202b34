/*
 * Process-wide singleton that maps intent action strings to lists of handlers. register adds a
 * handler under each action it is given, unregister takes it out of every list, and dispatch looks
 * up the intent's action and calls onReceive on each matching handler. All three are synchronized
 * on the instance. Before the lookup, dispatch cancels a pending process kill for any non-empty
 * action, even when no handler is registered for it.
 */
package broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;

import com.vivo.findphone.baselibrary.utils.ProcessKillUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BroadcastDispatcher {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile BroadcastDispatcher instance = null;
    /**
     * Keys are never removed, so an action keeps its entry, possibly with an empty list, after its
     * last handler is unregistered.
     */
    public final Map<String, ArrayList<ContextIntentHandler>> receiverMap = new HashMap<>();

    public static BroadcastDispatcher getInstance() {
        if (instance == null) {
            synchronized(BroadcastDispatcher.class) {
                if (instance == null) {
                    instance = new BroadcastDispatcher();
                }
            }
        }
        return instance;
    }

    public final void init() {
    }

    public BroadcastDispatcher() {
        this.init();
    }

    /**
     * Returns false for a null or empty action list or a null handler, and true otherwise. A
     * handler appears at most once per action: registering h for ["A","B"] twice still leaves
     * exactly one h in each list.
     */
    public synchronized boolean register(List<String> actions, ContextIntentHandler broadcastHandler) {
        if (actions != null && !actions.isEmpty()) {
            if (broadcastHandler == null) {
                return false;
            } else {
                Iterator iterator = actions.iterator();

                while(iterator.hasNext()) {
                    String action = (String)iterator.next();
                    if (!this.receiverMap.containsKey(action)) {
                        ArrayList<ContextIntentHandler> list = new ArrayList();
                        list.add(broadcastHandler);
                        this.receiverMap.put(action, list);
                    } else {
                        ArrayList<ContextIntentHandler> list = (ArrayList)this.receiverMap.get(action);
                        if (list != null && !list.contains(broadcastHandler)) {
                            list.add(broadcastHandler);
                        }
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Removes the handler from every action's list but leaves the keys in place; a null handler is
     * ignored.
     */
    public synchronized void unregister(ContextIntentHandler broadcastHandler) {
        if (broadcastHandler == null) {
            return;
        }

        Set<String> actionString = this.receiverMap.keySet();

        for (String str : actionString) {
            ArrayList<ContextIntentHandler> list = (ArrayList)this.receiverMap.get(str);
            if (list != null && list.contains(broadcastHandler)) {
                list.remove(broadcastHandler);
            }
        }
    }

    public synchronized void dispatch(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                FindPhoneLog.logWarn("BroadcastDispatcher", "receive action:" + action);
                ProcessKillUtil.getInstance().cancelProcessKill();
                FindPhoneLog.logInfo("BroadcastDispatcher", "received sms message, remove process kill");
                ArrayList<ContextIntentHandler> list = (ArrayList)this.receiverMap.get(action);
                // Handlers iterate over a copy, so a handler that registers or unregisters during
                // onReceive (the lock is reentrant) changes the map without breaking this loop.
                ArrayList<ContextIntentHandler> array = list != null ? new ArrayList(list) : null;
                if (array != null) {
                    Iterator iterator = array.iterator();

                    while(iterator.hasNext()) {
                        ContextIntentHandler receive = (ContextIntentHandler)iterator.next();
                        // Handlers run while the lock is held, so register and unregister calls
                        // from other threads wait until every handler has returned.
                        receive.onReceive(context, intent);
                    }
                }

            }
        }
    }
}
