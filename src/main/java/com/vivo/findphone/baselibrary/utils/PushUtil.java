/*
 * Keeps one shared object that turns on the push SDK and retries until it succeeds. describePush
 * waits 1000 ms, then initializes the SDK and calls turnOnPush. A non-zero result starts a timer
 * that calls describePush every 10 s while the device is online. When the timer ends without
 * success, a connectivity receiver takes over and retries whenever the network comes back. Every
 * write to the shared flags and the timer happens in runnables posted to the HandlerHolder
 * handler.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushConfig;
import com.vivo.push.PushManager;
import com.vivo.push.util.VivoPushException;

import handler.HandlerHolder;
import handler.HandlerThreadManager;
import app.log.FindPhoneLog;

public class PushUtil {
    private static final String TAG = "PushUtil";

    /**
     * Guards register and unregister so the receiver is added at most once and unregisterReceiver
     * is only called after a successful registration.
     */
    private boolean receiverRegistered = false;

    // Retries turning on push whenever connectivity comes back
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetUtils.isDisconnected()) {
                return;
            }
            FindPhoneLog.logInfo(PushUtil.TAG, "network available, retry describe push!");
            PushUtil.this.describePush();
        }
    };
    /**
     * Set true only after turnOnPush reports state 0. After that, describePush only cleans up, and
     * the timer's onFinish skips the fallback.
     */
    private boolean pushDescribed = false;

    /**
     * Never reset to false, so the retry timer is created at most once for the singleton's
     * lifetime.
     */
    private boolean countdownStarted = false;

    private CountDownTimer countdownTimer;

    /**
     * The holder class is loaded on the first getSharedInstance call, which creates the single
     * instance then.
     */
    private static abstract class InstanceHolder {
        private static PushUtil sPushUtil = new PushUtil();

        static PushUtil getInstance() {
            return sPushUtil;
        }
    }

    private PushUtil() {
    }

    public static PushUtil getSharedInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Turns a null or empty client id from the SDK into "", so callers always get a non-null
     * string.
     */
    public static String getClientId2() {
        String clientId = PushManager.getInstance(AppUtils2.getInstance().getApplication()).getClientId();
        if (TextUtils.isEmpty(clientId)) {
            return "";
        }
        return clientId;
    }

    public void describePush() {
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Once push is on, drop any retry sources left over from earlier attempts.
                if (PushUtil.this.pushDescribed) {
                    FindPhoneLog.logDebug(PushUtil.TAG, "push has been described");
                    PushUtil.this.unregisterNetworkListener();
                    if (PushUtil.this.countdownTimer != null) {
                        PushUtil.this.countdownTimer.cancel();
                        return;
                    }
                    return;
                }
                FindPhoneLog.logDebug(PushUtil.TAG, "push prepare described");
                // Each call that gets past the check above schedules its own attempt 1000 ms later
                // on the "v_thread_pushConnect" thread. Timer ticks or network events can
                // therefore queue several attempts before one succeeds.
                HandlerThreadManager.getInstance().postDelayed("v_thread_pushConnect", new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FindPhoneLog.logDebug(PushUtil.TAG, "push start describe");
                            final PushConfig build = new PushConfig.Builder().agreePrivacyStatement(true).build();
                            PushManager.getInstance(AppUtils2.getInstance().getContext()).initialize(build);
                            PushManager.getInstance(AppUtils2.getInstance().getContext()).turnOnPush(new IPushActionListener() {
                                @Override
                                public void onStateChanged(int i) {
                                    // Any non-zero state is a failure. startCountdown does nothing
                                    // if the timer was already created.
                                    if (i != 0) {
                                        FindPhoneLog.logError(PushUtil.TAG, "push describe error: " + i);
                                        PushUtil.this.startCountdown();
                                        return;
                                    }
                                    FindPhoneLog.logInfo(PushUtil.TAG, "push describe success!");
                                    // The flag and the timer cancel are posted back to the
                                    // HandlerHolder handler, so they change in the same place as
                                    // the checks that read them.
                                    PushUtil.this.unregisterNetworkListener();
                                    HandlerHolder.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            PushUtil.this.pushDescribed = true;
                                            if (PushUtil.this.countdownTimer != null) {
                                                PushUtil.this.countdownTimer.cancel();
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (VivoPushException e) {
                            // The exception is only logged and no countdown starts here. Retries
                            // then depend on a timer or receiver that was already running.
                            FindPhoneLog.logErrorWithThrowable(PushUtil.TAG, "vivo push sdk init error", e);
                        }
                    }
                }, 1000L);
            }
        });
    }

    private void registerNetworkListener() {
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A second registration request is ignored while the receiver is active.
                if (PushUtil.this.receiverRegistered) {
                    return;
                }
                try {
                    IntentFilter intentFilter = new IntentFilter();
                    // Legacy connectivity broadcast. Each delivery runs networkReceiver, which
                    // retries only when NetUtils reports a connection.
                    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    AppUtils2.getInstance().getContext().registerReceiver(PushUtil.this.networkReceiver, intentFilter);
                    PushUtil.this.receiverRegistered = true;
                    FindPhoneLog.logInfo(PushUtil.TAG, "register network listener!");
                } catch (Exception e) {
                    // The flag stays false on failure, so a later call tries to register again.
                    FindPhoneLog.logError(PushUtil.TAG, e.getMessage());
                }
            }
        });
    }

    public void unregisterNetworkListener() {
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Skipping here avoids unregistering a receiver that was never added.
                if (!PushUtil.this.receiverRegistered) {
                    return;
                }
                try {
                    AppUtils2.getInstance().getContext().unregisterReceiver(PushUtil.this.networkReceiver);
                    PushUtil.this.receiverRegistered = false;
                    FindPhoneLog.logInfo(PushUtil.TAG, "unRegister network listener!");
                } catch (Exception e) {
                    // The flag stays true on failure, so a later call tries to unregister again.
                    FindPhoneLog.logError(PushUtil.TAG, e.getMessage());
                }
            }
        });
    }

    // Retries every 10 s for 5 min; afterwards falls back to listening for connectivity changes
    private void startCountdown() {
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Later failures reuse the single timer instead of starting parallel ones.
                if (PushUtil.this.countdownStarted) {
                    return;
                }
                PushUtil.this.countdownStarted = true;
                PushUtil.this.countdownTimer = new CountDownTimer(300000L, 10000L) {
                    @Override
                    public void onFinish() {
                        // Runs after 300000 ms. The connectivity fallback is registered only if
                        // push is still off.
                        if (PushUtil.this.pushDescribed) {
                            return;
                        }
                        PushUtil.this.registerNetworkListener();
                    }

                    @Override
                    public void onTick(long j) {
                        // Ticks that fall while offline skip the attempt, so no request is made
                        // without a connection.
                        if (NetUtils.isDisconnected()) {
                            return;
                        }
                        FindPhoneLog.logDebug(PushUtil.TAG, "startCountdownForTurnOnPush network available, retry describe push!");
                        PushUtil.this.describePush();
                    }
                }.start();
            }
        });
    }
}
