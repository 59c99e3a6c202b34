/*
 * Supplies a fingerprint token per preference key. It serves the token from an ExpiringValueCache
 * when one is present; otherwise it computes the token on a single worker thread under a time
 * limit and caches the new value. Failures surface as VDFPException: code 1002 on timeout, the
 * task's own VDFPException if it threw one, or 1000 otherwise.
 */
package fingerprint;

import android.content.Context;
import android.text.TextUtils;

import app.util.ExpiringValueCache;
import com.vivo.dfpsdk.utils.VDFPException;
import dfp.platform.PlatformWrapper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import vivo.util.VLog;

public class CachedFingerprintSource implements FingerprintSource {

    /**
     * Default 2000 ms wait for one computation; the field is public and mutable.
     */
    public long timeoutMillis = 2000L;
    public final Context context;
    public final ExpiringValueCache store;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CachedFingerprintSource(Context context, String preferenceKey) {
        // Holds the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        this.store = new ExpiringValueCache(this.context, preferenceKey);
    }

    @Override
    public String getFingerprint() throws VDFPException {
        String cached = store.getValue();
        if (cached != null) {
            return cached;
        }
        String fresh = fetchWithTimeout(null);
        store.setValue(fresh);
        return fresh;
    }

    public final String fetchWithTimeout(final String input) throws VDFPException {
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws VDFPException {
                return computeFingerprint(input);
            }
        });
        executor.execute(task);
        try {
            // On timeout the task is not cancelled, and because the executor has one thread, a
            // following call queues behind it within its own wait.
            return task.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new VDFPException(1002, e);
        } catch (Exception e) {
            Throwable cause = e.getCause();
            if (cause instanceof VDFPException) {
                throw (VDFPException) cause;
            }
            VLog.e("VDFP_SDK", "unknown error", e);
            throw new VDFPException(1000, e);
        }
    }

    public final String computeFingerprint(String input) throws VDFPException {
        // getFingerprint always passes null, so the token is built from "hash_null".
        if (TextUtils.isEmpty(input)) {
            input = "hash_null";
        }
        // Initialises the platform wrapper on every computation before building the token.
        PlatformWrapper.init(context, store.getKey());
        return PlatformWrapper.buildSignedToken(context, store.getKey(), input);
    }
}
