/*
 * Starts the RPC SDK through IxreTroManager and, once it reports success, installs a receiver for
 * watch messages. Incoming status notifications go to WatchInfoUtil.dispatchWatchEvent on the
 * HandlerThreadManager executor. This happens only when the stored IoT find authorization flag is
 * set and the find feature is switched on; otherwise they are logged and dropped. Plain requests
 * are ignored.
 */
package app.iot;

import android.app.Application;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.health.ixreTroSdk.IxreTroManager;

import app.callback2.CommandCallback;
import app.iot.device.WatchInfoUtil;
import handler.HandlerThreadManager;
import app.log.FindPhoneLog;
import app.message.Notification2;
import app.message.Request;

public abstract class CommonInitHelper {
    public static void initRpcListener() {
        registerWatchListener();
    }

    public static void startRpcSdk(Application application, InitCallback callback) {
        if (application == null) {
            return;
        }

        // The receiver is registered only after a successful init. The caller's callback, if
        // given, then receives the same success flag.
        IxreTroManager.getInstance().init(application, "com.vivo.findphone", new IxreTroManager.ResultCallback() {
            @Override
            public void onResult(boolean z, String s) {
                if (z) {
                    CommonInitHelper.initRpcListener();
                }

                if (callback != null) {
                    callback.onResult(z);
                }
            }

        });
    }

    public static boolean isRpcSdkReady() {
        boolean isInit = IxreTroManager.getInstance().isVivoSystemApp();
        FindPhoneLog.logInfo("CommonInitHelper", "is rpc sdk init success? " + isInit);
        return isInit;
    }

    public static void registerWatchListener() {
        IxreTroManager.getInstance().setDataReceiver(new CommandCallback() {
            @Override
            public void onReceive(Request request) {
            }

            @Override
            public void onStatusChange(final Notification2 notification) {
                // Both settings are read again for each notification, so changes take effect
                // without registering the receiver again.
                if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", false)
                        && FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                    HandlerThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            WatchInfoUtil.dispatchWatchEvent(notification);
                        }
                    });
                    return;
                }
                FindPhoneLog.logWarn("CommonInitHelper", "received watch notification but findphone unauthorized or closed!");
            }
        });
    }

    /**
     * Receives the init result that startRpcSdk passes on.
     */
    public interface InitCallback {
        void onResult(boolean result);
    }
}
