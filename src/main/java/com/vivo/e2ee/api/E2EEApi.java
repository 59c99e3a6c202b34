/*
 * Client-side singleton that binds to the E2EE service in the com.vivo.e2ee package and forwards
 * requests to it as Bundles. Each request method checks its request, then calls runWhenBound,
 * which queues a listener until the binding finishes. notifyAndClearBindListener drains that queue
 * with the bound service, or with null when binding fails. EnvBindServiceListener reposts each
 * delivery to the main or worker handler chosen by workEnvironment, and there the AIDL call runs
 * and the converted result, or an error-code result, reaches the caller's callback. Enabling can
 * instead go through an activity that reports back via a ResultReceiver, and release drops the
 * service and any pending listeners.
 */
package com.vivo.e2ee.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemProperties;

import com.vivo.e2ee.api.E2eeResultReceiver.ReceiverCallback;
import com.vivo.e2ee.api.IE2EECallbacks.IE2EERequestCallback;
import com.vivo.e2ee.api.IE2EECallbacks.IE2EEServiceCallback;
import com.vivo.e2ee.api.IE2EERequests.DecryptRequest;
import com.vivo.e2ee.api.IE2EERequests.EnableE2EERequest;
import com.vivo.e2ee.api.IE2EERequests.EncryptRequest;
import com.vivo.e2ee.api.IE2EERequests.ExportPkRequest;
import com.vivo.e2ee.api.IE2EERequests.NotifyAccountExitRequest;
import com.vivo.e2ee.api.IE2EERequests.QueryE2EEEnableRequest;
import com.vivo.e2ee.api.IE2EERequests.UpdateSecurityCodeRequest;
import com.vivo.e2ee.api.IE2EEResults.BaseResult;
import com.vivo.e2ee.api.IE2EEResults.DecryptResult;
import com.vivo.e2ee.api.IE2EEResults.EnableE2EEResult;
import com.vivo.e2ee.api.IE2EEResults.EncryptResult;
import com.vivo.e2ee.api.IE2EEResults.ExportPkResult;
import com.vivo.e2ee.api.IE2EEResults.QueryEnableE2EEResult;
import com.vivo.e2ee.api.aidl.IE2EEQueryCallback;
import com.vivo.e2ee.api.aidl.IE2EEService;

import java.util.ArrayList;

public class E2EEApi {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built object.
     */
    public static volatile E2EEApi instance = null;
    /**
     * Binder proxy, null until onServiceConnected runs and again after release; while it is
     * non-null, runWhenBound skips binding and delivers straight away.
     */
    public IE2EEService service;
    /**
     * Application context kept from the first non-null context given to runWhenBound; both binding
     * and unbinding use it, so no Activity is held by the singleton.
     */
    public Context appContext;
    /**
     * Set by initService and told about connects and disconnects; requests still work when it is
     * null.
     */
    public IE2EEServiceCallback serviceCallback;
    public Handler mainHandler;
    /**
     * Runs on the looper of workThread and is the default target for bind results.
     */
    public Handler workHandler;
    /**
     * Read at delivery time by getWorkHandler, so a change affects listeners that are already
     * queued; defaults to THREAD.
     */
    public WorkEnvironment workEnvironment;
    public HandlerThread workThread;
    /**
     * Listeners waiting for a bind result; every add and clear synchronizes on this list.
     */
    public final ArrayList bindListeners;

    /**
     * Builds both handlers and the connection objects; the worker thread has to be started before
     * its looper is read.
     */
    public E2EEApi() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.workThread = new HandlerThread("e2ee_thre");
        this.workEnvironment = WorkEnvironment.THREAD;
        this.bindListeners = new ArrayList();
        this.serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Turns the raw binder into the IE2EEService proxy used by all request methods.
                service = IE2EEService.Stub.asInterface(binder);
                if (service != null && serviceCallback != null) {
                    serviceCallback.onServiceConnect();
                }
                try {
                    binder.unlinkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                }
                // Hands the new service to every queued listener and empties the queue.
                notifyAndClearBindListener(service);
            }
            
            // Reports the disconnect, then release nulls service so the next request binds again.
            public void onServiceDisconnected(ComponentName name) {
                if (serviceCallback != null) {
                    serviceCallback.onServiceDisconnect();
                }
                release();
            }
        };
        this.deathRecipient = new IBinder.DeathRecipient() {
            // Handles death of the remote process the same way as a disconnect; any exception on
            // the way is swallowed so the death callback never throws.
            public void binderDied() {
                try {
                    if (serviceCallback != null) {
                        serviceCallback.onServiceDisconnect();
                    }
                    if (service != null) {
                        service.asBinder().unlinkToDeath(this, 0);
                    }
                    release();
                } catch (Exception e) {
                }
            }
        };
        // Must come before getLooper, since a HandlerThread that has not been started has no
        // looper to give.
        this.workThread.start();
        this.workHandler = new Handler(this.workThread.getLooper());
    }
    public ServiceConnection serviceConnection;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * check stops two threads from each creating one.
     */
    public static E2EEApi getInstance() {
        if (instance == null) {
            synchronized (E2EEApi.class) {
                if (instance == null) {
                    instance = new E2EEApi();
                }
            }
        }
        return instance;
    }

    public void setWorkEnvironment(WorkEnvironment workEnvironment) {
        this.workEnvironment = workEnvironment;
    }

    /**
     * Gives the main-thread handler only for MAIN; any other value uses the worker thread.
     */
    public Handler getWorkHandler() {
        return this.workEnvironment == WorkEnvironment.MAIN ? this.mainHandler : this.workHandler;
    }

    public IBinder.DeathRecipient deathRecipient;

    /**
     * Binds only while no service is held; with a null context nothing happens and queued
     * listeners stay pending until a later bind result or release.
     */
    public final void bindE2EEService(Context context) {
        if (this.service == null && context != null) {
            Intent intent = new Intent();
            intent.setPackage("com.vivo.e2ee");
            intent.setAction("com.vivo.e2ee.action.E2EE_SERVICE");
            // When bindService returns false, no connection callback will come, so pending
            // listeners get the current service (null here) at once and each request turns that
            // into -100003.
            if (!context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE)) {
                this.notifyAndClearBindListener(this.service);
            }
        }
    }

    /**
     * Delivers the service to the listener, binding first when needed. The listener is queued
     * before bindE2EEService is called, so a bind failure or exception reaches it through
     * notifyAndClearBindListener.
     */
    public final void runWhenBound(Context context, IBindServiceListener listener) {
        if (this.appContext == null && context != null) {
            this.appContext = context.getApplicationContext();
        }
        // Wrapping moves delivery onto the chosen handler; a null listener, as initService passes,
        // is accepted and simply gets nothing.
        EnvBindServiceListener bindListener = new EnvBindServiceListener(listener);
        // A local copy keeps the null check and the delivery on the same value even if release
        // clears the field meanwhile.
        IE2EEService service = this.service;
        if (service != null) {
            bindListener.onBindResult(service);
            return;
        }
        synchronized (this.bindListeners) {
            this.bindListeners.add(bindListener);
        }
        try {
            this.bindE2EEService(this.appContext);
        } catch (Exception e) {
            this.notifyAndClearBindListener(this.service);
        }
    }

    /**
     * Snapshots the list, then clears it, so listeners added while callbacks run wait for the next
     * bind result. Exceptions from one listener are swallowed so the rest are still called.
     */
    public void notifyAndClearBindListener(IE2EEService service) {
        int index;
        ArrayList list = new ArrayList(this.bindListeners);
        synchronized (this.bindListeners) {
            this.bindListeners.clear();
        }

        for(index = 0; index < list.size(); ++index) {
            IBindServiceListener listener = (IBindServiceListener)list.get(index);
            if (listener != null) {
                try {
                    listener.onBindResult(service);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Queries whether E2EE is enabled. The request goes to the service without an isValidate
     * check, and the converted Bundle comes back as a QueryEnableE2EEResult.
     */
    public void isE2EEEnabled(Context context, QueryE2EEEnableRequest request, IE2EERequestCallback<QueryEnableE2EEResult> callback) {
        this.runWhenBound(context, new IBindServiceListener() {
            public void onBindResult(IE2EEService service) {
                QueryEnableE2EEResult result = null;
                if (service != null) {
                    Bundle retDataBundle = E2EEBundles.requestConverter().toBundle(request);
                    try {
                        Bundle resultData = service.isE2EEEnabled(retDataBundle);
                        result = E2EEBundles.resultConverter().toQueryEnableResult(resultData);
                    } catch (Exception e) {
                        // Code -100002 covers both a failed remote call and a failed conversion,
                        // and carries the exception message.
                        result = new QueryEnableE2EEResult(-100002, e.getMessage());
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } else if (callback != null) {
                    // Code -100003 means binding produced no service; with a null callback nothing
                    // is reported.
                    result = new QueryEnableE2EEResult(-100003, "service not available");
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Starts ResultDispatchActivity with the request Bundle and a ResultReceiver as extras. The
     * other side sends its result through the receiver, which runs on mainHandler, so the callback
     * here always runs on the main thread whatever workEnvironment is.
     */
    public final void startEnableE2EEActivity(Activity activity,
                                         EnableE2EERequest enableE2EERequest,
                                         IE2EERequestCallback<EnableE2EEResult> callback) {
        E2eeResultReceiver resultReceiver = new E2eeResultReceiver(mainHandler, new ReceiverCallback() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                EnableE2EEResult result = null;
                try {
                    // A conversion failure becomes -100002 instead of reaching the receiver's
                    // caller.
                    result = E2EEBundles.resultConverter().toEnableResult(resultData);
                } catch (Exception e) {
                    result = new EnableE2EEResult(-100002, e.getMessage());
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
        Bundle requestData = E2EEBundles.requestConverter().toBundle(enableE2EERequest);
        ComponentName componentName = new ComponentName(
                "com.vivo.e2ee",
                "com.vivo.e2ee.base.upper.activity.ResultDispatchActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("result_receiver", resultReceiver);
        intent.putExtra("request_data", requestData);
        intent.putExtra("type", 101);
        activity.startActivity(intent);
    }

    /**
     * A null or invalid request gets -100001 at once on the caller's thread. Otherwise an Activity
     * context whose dispatch activity resolves uses the activity flow, and every other context
     * uses the AIDL flow.
     */
    public void enableE2EEService(Context context, EnableE2EERequest request, IE2EERequestCallback<EnableE2EEResult> callback) {
        if (request != null && request.isValidate()) {
            if (this.canStartResultActivity(context)) {
                this.startEnableE2EEActivity((Activity) context, request, callback);
            } else {
                this.enableE2EEServiceWithAIDL(context, request, callback);
            }
        } else if (callback != null) {
            callback.onResult(new EnableE2EEResult(-100001, "param not validate"));
        }
    }

    /**
     * Only an Activity qualifies, because startEnableE2EEActivity casts the context and launches
     * from it; resolution is left to ActivityChecker.canResolve.
     */
    public final boolean canStartResultActivity(Context context) {
        if (context instanceof Activity) {
            ComponentName componentName = new ComponentName(
                    "com.vivo.e2ee",
                    "com.vivo.e2ee.base.upper.activity.ResultDispatchActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            return ActivityChecker.canResolve(context, intent);
        }
        return false;
    }


    /**
     * Enables through AIDL with an asynchronous callback. The result arrives when the service
     * calls onQuery, not on the work handler, and that call converts the Bundle into an
     * EnableE2EEResult.
     */
    public void enableE2EEServiceWithAIDL(Context context, EnableE2EERequest request, IE2EERequestCallback<EnableE2EEResult> callback) {
        this.runWhenBound(context, new IBindServiceListener() {
            public void onBindResult(IE2EEService service) {
                EnableE2EEResult result = null;
                if (service != null) {
                    Bundle retDataBundle = E2EEBundles.requestConverter().toBundle(request);
                    try {
                        service.enableE2EEService(retDataBundle, new IE2EEQueryCallback.Stub() {
                            public void onQuery(Bundle resultData) {
                                EnableE2EEResult result = null;
                                try {
                                    result = E2EEBundles.resultConverter().toEnableResult(resultData);
                                } catch (Exception e) {
                                    result = new EnableE2EEResult(-100002, e.getMessage());
                                }
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                            }
                        });
                    } catch (Exception e) {
                        result = new EnableE2EEResult(-100002, e.getMessage());
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                } else if (callback != null) {
                    result = new EnableE2EEResult(-100003, "service not available");
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Like the AIDL enable flow, but calls enableE2EEWizardService, has no activity path, and
     * checks the request first, giving -100001 when it is null or invalid.
     */
    public void enableWizardE2EEService(Context context, EnableE2EERequest request, IE2EERequestCallback<EnableE2EEResult> callback) {
        if (request != null && request.isValidate()) {
            this.runWhenBound(context, new IBindServiceListener() {
                public void onBindResult(IE2EEService service) {
                    EnableE2EEResult result = null;
                    if (service != null) {
                        Bundle retDataBundle = E2EEBundles.requestConverter().toBundle(request);
                        try {
                            service.enableE2EEWizardService(retDataBundle, new IE2EEQueryCallback.Stub() {
                                public void onQuery(Bundle resultData) {
                                    EnableE2EEResult result = null;
                                    try {
                                        result = E2EEBundles.resultConverter().toEnableResult(resultData);
                                    } catch (Exception e) {
                                        result = new EnableE2EEResult(-100002, e.getMessage());
                                    }
                                    if (callback != null) {
                                        callback.onResult(result);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            result = new EnableE2EEResult(-100002, e.getMessage());
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    } else if (callback != null) {
                        result = new EnableE2EEResult(-100003, "service not available");
                        callback.onResult(result);
                    }
                }
            });
        } else if (callback != null) {
            callback.onResult(new EnableE2EEResult(-100001, "param not validate"));
        }
    }

    /**
     * Encrypts through a blocking AIDL call made on the handler thread picked by workEnvironment;
     * error results carry a null payload.
     */
    public void encrypt(Context context, EncryptRequest request, IE2EERequestCallback<EncryptResult> callback) {
        if (request != null && request.isValidate()) {
            this.runWhenBound(context, new IBindServiceListener() {
                @Override
                public void onBindResult(IE2EEService service) {
                    EncryptResult result = null;
                    if (service != null) {
                        Bundle retDataBundle = E2EEBundles.requestConverter().toBundle(request);
                        try {
                            Bundle resultData = service.encrypt(retDataBundle);
                            result = E2EEBundles.resultConverter().toEncryptResult(resultData);
                        } catch (Exception e) {
                            result = new EncryptResult(-100002, e.getMessage(), null);
                        }
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    } else {
                        if (callback != null) {
                            result = new EncryptResult(-100003, "service not available", null);
                            callback.onResult(result);
                        }
                    }
                }
            });
        } else if (callback != null) {
            callback.onResult(new EncryptResult(-100001, "param not validate", null));
        }
    }

    /**
     * Mirrors encrypt: invalid input gives -100001, a remote or conversion failure -100002, and no
     * service -100003, each with a null payload.
     */
    public void decrypt(Context context, DecryptRequest request, IE2EERequestCallback<DecryptResult> callback) {
        if (request != null && request.isValidate()) {
            this.runWhenBound(context, new IBindServiceListener() {
                @Override
                public void onBindResult(IE2EEService service) {
                    DecryptResult result = null;
                    if (service != null) {
                        Bundle retDataBundle = E2EEBundles.requestConverter().toBundle(request);
                        try {
                            Bundle resultData = service.decrypt(retDataBundle);
                            result = E2EEBundles.resultConverter().toDecryptResult(resultData);
                        } catch (Exception e) {
                            result = new DecryptResult(-100002, e.getMessage(), null);
                        }
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    } else {
                        if (callback != null) {
                            result = new DecryptResult(-100003, "service not available", null);
                            callback.onResult(result);
                        }
                    }
                }
            });
        } else if (callback != null) {
            callback.onResult(new DecryptResult(-100001, "param not validate", null));
        }
    }

    /**
     * Sends the request to service.updateSecurityCode and converts the reply into a BaseResult
     * carrying only a code and message.
     */
    public void updateSecurityCode(Context context, UpdateSecurityCodeRequest request, IE2EERequestCallback<BaseResult> callback) {
        if (request != null && request.isValidate()) {
            this.runWhenBound(context, new IBindServiceListener() {
                public void onBindResult(IE2EEService service) {
                    BaseResult result = null;
                    if (service != null) {
                        Bundle retDataBundle = E2EEBundles.requestConverter().toBundle(request);
                        try {
                            Bundle resultData = service.updateSecurityCode(retDataBundle);
                            result = E2EEBundles.resultConverter().toBaseResult(resultData);
                        } catch (Exception e) {
                            result = new BaseResult(-100002, e.getMessage());
                        }
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    } else {
                        if (callback != null) {
                            result = new BaseResult(-100003, "service not available");
                            callback.onResult(result);
                        }
                    }
                }
            });
        } else if (callback != null) {
            callback.onResult(new BaseResult(-100001, "param not validate"));
        }
    }

    /**
     * Stores the connection callback, then binds with no listener. If a service is already held,
     * binding is skipped, so onServiceConnect is not called again.
     */
    public void initService(Context context, IE2EEServiceCallback callback) {
        this.serviceCallback = callback;
        runWhenBound(context, null);
    }

    /**
     * Nulls service first so any later request binds again, then unbinds and drops pending
     * listeners without calling them. Exceptions, such as unbinding a connection that was never
     * bound, are swallowed.
     */
    public void release() {
        try {
            service = null;
            if (appContext != null) {
                appContext.unbindService(serviceConnection);
            }
            synchronized (bindListeners) {
                bindListeners.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards bind results to the wrapped listener on the configured work handler.
     */
    public class EnvBindServiceListener implements IBindServiceListener {
        /**
         * Listener that does the real work; it may be null.
         */
        private IBindServiceListener mSource;

        public EnvBindServiceListener(IBindServiceListener source) {
            mSource = source;
        }

        /**
         * Posts instead of calling directly so that AIDL calls and result callbacks run on the
         * handler picked at delivery time, never on the binder or caller thread.
         */
        @Override
        public void onBindResult(IE2EEService service) {
            if (mSource != null) {
                getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mSource.onBindResult(service);
                        } catch (Exception e) {
                            /*ignore*/
                        }
                    }
                });
            }
        }
    }

    /**
     * Exports through service.exportPk after the same validation as the other requests, and
     * converts the reply into an ExportPkResult.
     */
    public void exportPk(Context context, ExportPkRequest request, IE2EERequestCallback<ExportPkResult> callback) {
        if (request != null && request.isValidate()) {
            this.runWhenBound(context, new IBindServiceListener() {
                public void onBindResult(IE2EEService service) {
                    ExportPkResult result = null;
                    if (service != null) {
                        Bundle retDataBundle = E2EEBundles.requestConverter().toBundle(request);
                        try {
                            Bundle resultData = service.exportPk(retDataBundle);
                            result = E2EEBundles.resultConverter().toExportPkResult(resultData);
                        } catch (Exception e) {
                            result = new ExportPkResult(-100002, e.getMessage());
                        }
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    } else {
                        if (callback != null) {
                            result = new ExportPkResult(-100003, "service not available");
                            callback.onResult(result);
                        }
                    }
                }
            });
        } else if (callback != null) {
            callback.onResult(new ExportPkResult(-100001, "param not validate"));
        }
    }

    /**
     * Reports an account exit; like isE2EEEnabled it skips isValidate, and a missing service gives
     * -100003.
     */
    public void notifyAccountExit(Context context, NotifyAccountExitRequest request, IE2EERequestCallback<BaseResult> callback) {
        this.runWhenBound(context, new IBindServiceListener() {
            public void onBindResult(IE2EEService service) {
                BaseResult result = null;
                if (service != null) {
                    Bundle retDataBundle = E2EEBundles.requestConverter().toBundle(request);
                    try {
                        Bundle resultData = service.notifyAccountExit(retDataBundle);
                        result = E2EEBundles.resultConverter().toBaseResult(resultData);
                    } catch (Exception e) {
                        result = new QueryEnableE2EEResult(-100002, e.getMessage());
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } else if (callback != null) {
                    result = new QueryEnableE2EEResult(-100003, "service not available");
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * True only when the system property is set to true; when it is missing the answer is false.
     */
    public boolean isE2eeFeatureSupport(Context context) {
        return SystemProperties.getBoolean("ro.vivo.e2eebase.support", false);
    }

    /**
     * MAIN posts bind results to the main looper and THREAD to the "e2ee_thre" worker.
     */
    public enum WorkEnvironment {
        MAIN,
        THREAD
    }

    /**
     * Called with the bound service, or with null when binding failed or threw.
     */
    public interface IBindServiceListener {
        void onBindResult(IE2EEService service);
    }

}
