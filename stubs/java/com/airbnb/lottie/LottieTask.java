// Stands in for com.airbnb.lottie.LottieTask (Lottie, an AAR that needs androidx appcompat, not used here): a
// background load whose result goes to the listeners on the main thread (a failed load reaches no listener; no
// caller registers a failure listener).
package com.airbnb.lottie;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LottieTask<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LottieListener<T>> successListeners = new ArrayList<>();
    private T result;

    LottieTask(final Callable<T> callable) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T value;
                try {
                    value = callable.call();
                } catch (Exception e) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setResult(value);
                    }
                });
            }
        });
    }

    private synchronized void setResult(T value) {
        result = value;
        for (LottieListener<T> listener : new ArrayList<>(successListeners)) {
            listener.onResult(value);
        }
    }

    public synchronized LottieTask<T> addListener(LottieListener<T> listener) {
        if (result != null) {
            listener.onResult(result);
        }
        successListeners.add(listener);
        return this;
    }

}
