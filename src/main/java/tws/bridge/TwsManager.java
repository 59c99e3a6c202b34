package tws.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import callback.AppCallback;
import callback.DeviceCallback;
import callback.DeviceRecord;
import callback.EarbudCallback;
import callback.FindPhoneCallback;
import callback.JsHandler;
import callback.OwnerCallback;
import callback.ServiceCallback;
import callback.ConnectionState;

import com.android.vivo.tws.vivotws.IVivoTwsCallback;
import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.data.OwnerInfo;
import com.vivo.ic.multiwebview.CommonWebView;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide holder of bridge callbacks; each getter lazily installs a do-nothing default, and
 * setters replace it.
 */
public class TwsManager {
    public JsHandler webViewCallback;
    public OwnerCallback ownerCallback;
    public EarbudCallback earbudFeature;
    public DeviceCallback deviceCallback;
    public FindPhoneCallback appCallback;
    public AppCallback appControl;

    public TwsManager() {
    }

    /**
     * Holder class creates the instance when first accessed, relying on class loading for thread
     * safety.
     */
    public static TwsManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The default device callback reports not ready, not supported and not connected, and ignores
     * every event.
     */
    public DeviceCallback getDeviceCallback() {
        // Lazy creation here is unsynchronized, so two threads could build two defaults; the
        // defaults hold no state.
        if (deviceCallback == null) {
            deviceCallback = new DeviceCallback() {
                @Override
                public void onChange(DeviceRecord record, String field) {

                }

                @Override
                public void onEvent(DeviceRecord record, String type, boolean isEvent, String key) {

                }

                @Override
                public boolean isReady() {
                    return false;
                }

                @Override
                public boolean isBusy() {
                    return false;
                }

                @Override
                public void notify(String title, String content) {

                }

                @Override
                public void init(Context context) {

                }

                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public void onRecordUpdate(DeviceRecord deviceRecord, String key, boolean enabled, String value, int code) {

                }

                @Override
                public void updateState(DeviceRecord record, ConnectionState state) {

                }

                @Override
                public boolean isConnected() {
                    return false;
                }

                @Override
                public void setActive(boolean active) {

                }

                @Override
                public void onAdded(DeviceRecord record) {

                }

                @Override
                public void onRemoved(DeviceRecord record) {

                }
            };
        }

        return deviceCallback;
    }

    /**
     * The default web view handler ignores binds and errors.
     */
    public JsHandler getWebViewCallback() {
        if (webViewCallback == null) {
            webViewCallback = new JsHandler() {
                @Override
                public void onBind(DeviceRecord record, CommonWebView webView) {

                }

                @Override
                public void onError(int error) {

                }
            };
        }

        return webViewCallback;
    }

    /**
     * The default owner callback ignores owner changes.
     */
    public OwnerCallback getOwnerCallback() {
        if (ownerCallback == null) {
            ownerCallback = new OwnerCallback() {
                @Override
                public void onOwnerChanged(String mac) {

                }
            };
        }

        return ownerCallback;
    }

    /**
     * The default earbud feature reports nothing supported, an empty device list and a null JSON
     * result.
     */
    public EarbudCallback getEarbudFeature() {
        if (earbudFeature == null) {
            earbudFeature = new EarbudCallback() {
                @Override
                public void handleIntent(Intent intent) {

                }

                @Override
                public boolean isSupported(String mac) {
                    return false;
                }

                @Override
                public List getDevices() {
                    return Collections.emptyList();
                }

                @Override
                public void setName(String name) {

                }

                @Override
                public void setEarbudFeature(Bundle bundle, IVivoTwsCallback callback) {

                }

                @Override
                public JSONObject queryJson(String mac) {
                    return null;
                }

                @Override
                public void reset() {

                }
            };
        }

        return earbudFeature;
    }

    /**
     * The default find-phone callback reports the feature disabled and nothing registered, returns
     * null owner info and ignores every request.
     */
    public FindPhoneCallback getFindPhoneCallback() {
        if (appCallback == null) {
            appCallback = new FindPhoneCallback() {
                @Override
                public void updateList(List names) {

                }

                @Override
                public OwnerInfo getOwnerInfo(String mac, String name) {
                    return null;
                }

                @Override
                public boolean isFindPhoneEnabled() {
                    return false;
                }

                @Override
                public boolean isRegistered(String pkg) {
                    return false;
                }

                @Override
                public void startFind(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void ring(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void queryStatus(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void verify(Bundle bundle, IFindPhoneAidlCallBack callBack, String code1, String code2) {

                }

                @Override
                public void lock(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void reset(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void stopFind(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void stopRing(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void setPhoneVisible(boolean visible) {

                }

                @Override
                public void cancel(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }
            };
        }

        return appCallback;
    }

    /**
     * The default app callback ignores start and stop requests.
     */
    public AppCallback getAppCallback() {
        if (appControl == null) {
            appControl = new AppCallback() {
                @Override
                public void stop(String tag, Context context, ServiceCallback callback) {

                }

                @Override
                public void start(String mac, Context context, ServiceCallback callback) {

                }
            };
        }

        return appControl;
    }

    public static abstract class SingletonHolder {
        public static TwsManager INSTANCE = new TwsManager();

        public static TwsManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Passing null brings back the do-nothing default on the next getter call; the same holds for
     * every setter below.
     */
    public void setDeviceCallback(DeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    public void setWebViewCallback(JsHandler callback) {
        this.webViewCallback = callback;
    }

    public void setOwnerCallback(OwnerCallback ownerCallback) {
        this.ownerCallback = ownerCallback;
    }

    public void setEarbudFeature(EarbudCallback earbudFeature) {
        this.earbudFeature = earbudFeature;
    }

    public void setFindPhoneCallback(FindPhoneCallback appCallback) {
        this.appCallback = appCallback;
    }

    public void setAppCallback(AppCallback appControl) {
        this.appControl = appControl;
    }
}
