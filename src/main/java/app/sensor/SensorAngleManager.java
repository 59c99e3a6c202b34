/*
 * Process-wide hub that shares one SensorAngleCalculator among many angle callbacks. The
 * calculator feeds an AttitudeUpdater, which keeps one SensorData per callback in the states map
 * and re-arms a main-thread timer on each sample. When no sample arrives for two seconds,
 * onAngleStable drops the state of each callback that reports itself stable. Removing the last
 * callback stops the calculator, cancels the timer and unregisters the power-save observer.
 */
package app.sensor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import sensor.model.SensorConfig;
import sensor.model.SensorData;

import util.Logger;

public final class SensorAngleManager {
    public static final String TAG = "SensorAngleManager";
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile SensorAngleManager instance;
    public final SensorConfig config;
    /**
     * Copy-on-write, so updates can iterate while callbacks are added or removed.
     */
    public final List<AngleCallback> callbacks;
    /**
     * Per-callback state built by AttitudeUpdater. An entry is absent until the first sample after
     * registration, or after the callback was found stable.
     */
    public final Map<AngleCallback, SensorData> states;
    /**
     * Weak keys, so a collected Context drops out; only the keys are used here.
     */
    public final Map<Context, Object> contexts;
    public final SensorAngleCalculator calculator;
    public final Handler handler;
    public final Runnable stableRunnable;
    public final AttitudeListener attitudeListener;
    public final PowerSaveObserver settingsObserver;

    public SensorAngleManager() {
        this.config = new SensorConfig();
        this.callbacks = new CopyOnWriteArrayList<>();
        this.states = new ConcurrentHashMap<>();
        this.contexts = new WeakHashMap<>();
        this.calculator = new SensorAngleCalculator();
        // Main-looper handler, so the stability check and the observer callbacks run on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.settingsObserver = new PowerSaveObserver(this.handler);

        // AttitudeUpdater posts this with a 2000 ms delay and reposts it on every sample.
        this.stableRunnable = this::onAngleStable;

        this.attitudeListener = new AttitudeUpdater(this);
        this.calculator.setListener(this.attitudeListener);

        applyDefaultConfig();
    }

    /**
     * Static accessors through which AttitudeUpdater reaches the manager's timer, handler,
     * callbacks and states.
     */
    public static Runnable getStableRunnable(SensorAngleManager manager) {
        return manager.stableRunnable;
    }

    public static Handler getHandler(SensorAngleManager manager) {
        return manager.handler;
    }

    public static List<AngleCallback> getCallbacks(SensorAngleManager manager) {
        return manager.callbacks;
    }

    public static Map<AngleCallback, SensorData> getStates(SensorAngleManager manager) {
        return manager.states;
    }

    /**
     * Double-checked locking: only the first call that finds no instance builds one, under the
     * class lock.
     */
    public static SensorAngleManager getInstance() {
        if (instance == null) {
            synchronized (SensorAngleManager.class) {
                if (instance == null) {
                    instance = new SensorAngleManager();
                }
            }
        }
        return instance;
    }

    public final void applyDefaultConfig() {
        // Defaults: delay 2, sensor type 66629, mode 1, angle 3 and axis 0. None is negative, so
        // all five fields are set.
        setSensorConfig(2, 66629, 1, 3, 0);
    }

    /**
     * A stable callback loses its state, so the next sample starts it afresh through
     * computeIfAbsent; an unstable one keeps its state.
     */
    public final void onAngleStable() {
        Logger.debug(TAG, "StableRunnable onAngleStable");
        Iterator<AngleCallback> it = this.callbacks.iterator();
        while (it.hasNext()) {
            AngleCallback callback = it.next();
            try {
                SensorData state = this.states.get(callback);
                // An exception from one callback is logged and does not stop the check for the
                // others.
                if (state != null && callback.isStable(state)) {
                    this.states.remove(callback);
                }
            } catch (Exception e) {
                Logger.error(TAG, "StableRunnable onAngleStable(): ", e);
            }
        }
    }

    public final String describeCallbacks() {
        return "callbackList.size=" + this.callbacks.size();
    }

    /**
     * A negative argument leaves that field unchanged, so (-1, -1, 0, -1, -1) changes only the
     * mode; the log line still shows the raw arguments.
     */
    public void setSensorConfig(int delay, int sensorType, int mode, int angle, int axis) {
        if (delay >= 0) {
            this.config.setDelay(delay);
        }
        if (sensorType >= 0) {
            this.config.setType(sensorType);
        }
        if (mode >= 0) {
            this.config.setMode(mode);
        }
        if (angle >= 0) {
            this.config.setAngle(angle);
        }
        if (axis >= 0) {
            this.config.setAxis(axis);
        }
        Logger.debug(TAG, "setSensorConfig(): delay=" + delay + ", type=" + sensorType + ", mode=" + mode + ", angle=" + angle + ", axis=" + axis);
    }

    public final void stopCalculator(String callerName) {
        Logger.info(TAG, "stopCalculator(): from " + callerName);
        this.calculator.stop();
    }

    /**
     * A null callback is ignored. Removing one that is not registered changes nothing in the list
     * but still runs the teardown if no callbacks remain.
     */
    public void unregisterAngleCallback(Context context, AngleCallback callback) {
        if (callback == null) {
            return;
        }
        this.callbacks.remove(callback);
        this.states.remove(callback);
        Logger.debug(TAG, "unregisterCallback(): context=" + context + ", callback=" + callback + ", " + describeCallbacks());
        if (!this.callbacks.isEmpty()) {
            return;
        }

        stopCalculator("unregisterCallback");
        // Cancels a pending stability check so it does not fire once no callbacks remain.
        this.handler.removeCallbacks(this.stableRunnable);
        
        // With a context, that context's resolver unregisters the observer; otherwise the first
        // tracked context that is still valid is used. The tracked contexts are cleared in both
        // cases.
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(this.settingsObserver);
            this.contexts.clear();
            return;
        }
        
        Iterator<Context> it = this.contexts.keySet().iterator();
        while (it.hasNext()) {
            Context ctx = it.next();
            if (SensorUtils.isContextValid(ctx)) {
                ctx.getContentResolver().unregisterContentObserver(this.settingsObserver);
                break;
            }
        }
        this.contexts.clear();
    }

    public interface AngleCallback {
        void onAngleUpdate(SensorData sensorData);

        boolean isStable(SensorData sensorData);
    }

    /**
     * Content observer for the power-save setting, which forwards the current power-save state to
     * powerSaveCallback.
     */
    public static final class PowerSaveObserver extends ContentObserver {
        public ContentResolver resolver;
        public Consumer<Boolean> powerSaveCallback;

        public PowerSaveObserver(Handler handler) {
            super(handler);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            try {
                // The resolver, the callback and the URI are all needed; if one is missing, the
                // change is only logged.
                if (this.resolver == null || this.powerSaveCallback == null || uri == null) {
                    Logger.warn(TAG, "onChange(): return, resolver=" + this.resolver + ", powerSaveRunnable=,uri=" + uri);
                } else if (uri.toString().contains("power_save_type")) {
                    this.powerSaveCallback.accept(SensorUtils.isPowerSaveMode2(this.resolver));
                }
            } catch (Exception e) {
                Logger.warn(TAG, "onChange(): " + e);
            }
        }
    }
}
