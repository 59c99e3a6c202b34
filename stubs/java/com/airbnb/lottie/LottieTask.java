// Stands in for com.airbnb.lottie.LottieTask (Lottie, an AAR that needs androidx appcompat, not used here): a
// background load whose result goes to the listeners on the main thread.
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
    private final List<LottieListener<Throwable>> failureListeners = new ArrayList<>();
    private T result;
    private Throwable failure;

    LottieTask(final Callable<T> callable) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T value = callable.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setResult(value, null);
                        }
                    });
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setResult(null, e);
                        }
                    });
                }
            }
        });
    }

    private synchronized void setResult(T value, Throwable error) {
        result = value;
        failure = error;
        if (error == null) {
            for (LottieListener<T> listener : new ArrayList<>(successListeners)) {
                listener.onResult(value);
            }
        } else {
            for (LottieListener<Throwable> listener : new ArrayList<>(failureListeners)) {
                listener.onResult(error);
            }
        }
    }

    public synchronized LottieTask<T> addListener(LottieListener<T> listener) {
        if (result != null) {
            listener.onResult(result);
        }
        successListeners.add(listener);
        return this;
    }

    public synchronized LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
        if (failure != null) {
            listener.onResult(failure);
        }
        failureListeners.add(listener);
        return this;
    }
}
