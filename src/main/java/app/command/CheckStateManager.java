/*
 * Holds process-wide listener lists and passes two events to them: a query result carrying
 * CheckStateData, and a token failure. Callers get the single instance through getInstance(),
 * register listeners, and later call a notify method. The notify method invokes every non-null
 * listener synchronously on the calling thread, in registration order.
 */
package app.command;

import com.vivo.findphone.data.CheckStateData;

import java.util.ArrayList;
import java.util.List;

public class CheckStateManager {
    public List<QueryResultListener> queryListeners = new ArrayList<>();
    public List<TokenFailedListener> tokenFailedListeners = new ArrayList<>();

    /**
     * volatile, so a thread that sees a non-null reference in the unlocked first check also sees
     * the fully constructed object.
     */
    public static volatile CheckStateManager instance;
    public static final byte[] instanceLock = new byte[0];


    public interface QueryResultListener {
        void onQueryResult(CheckStateData data);
    }

    public interface TokenFailedListener {
        void onTokenFailed();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static CheckStateManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new CheckStateManager();
                }
            }
        }
        return instance;
    }

    public void notifyQueryResult(CheckStateData data) {
        // The lists are public fields that can be set to null from outside, so each method checks
        // before use and the register methods recreate them.
        if (queryListeners != null) {
            for (QueryResultListener queryResultListener : queryListeners) {
                if (queryResultListener != null) {
                    queryResultListener.onQueryResult(data);
                }
            }
        }
    }

    public void notifyTokenFailed() {
        if (tokenFailedListeners != null) {
            for (TokenFailedListener tokenFailedListener : tokenFailedListeners) {
                if (tokenFailedListener != null) {
                    tokenFailedListener.onTokenFailed();
                }
            }
        }
    }

    public void registerQueryListener(QueryResultListener listener) {
        if (listener != null) {
            if (queryListeners == null) {
                queryListeners = new ArrayList<>();
            }
            // contains() compares with equals(), so registering the same listener twice leaves one
            // entry, and it is notified once per event.
            if (!queryListeners.contains(listener)) {
                queryListeners.add(listener);
            }
        }
    }

    public void unReigsterQueryListener(QueryResultListener listener) {
        if (listener == null || queryListeners == null) {
            return;
        }
        // Removes the first equal entry; removing a listener that was never registered changes
        // nothing.
        queryListeners.remove(listener);
    }

    public void registerTokenFailedListener(TokenFailedListener listener) {
        if (listener != null) {
            if (tokenFailedListeners == null) {
                tokenFailedListeners = new ArrayList<>();
            }
            if (!tokenFailedListeners.contains(listener)) {
                tokenFailedListeners.add(listener);
            }
        }
    }

    public void unRegisterTokenFailedListener(TokenFailedListener listener) {
        if (listener == null || tokenFailedListeners == null) {
            return;
        }
        tokenFailedListeners.remove(listener);
    }
}
