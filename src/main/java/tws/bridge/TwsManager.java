/*
 * Holds one replaceable implementation for each of six callback interfaces behind a process-wide
 * instance. Each getter fills its field with an inert default the first time it finds it null, and
 * each setter overwrites the field, so a getter falls back to a default rather than returning
 * null. Setting a field to null makes the next getter build a fresh default. The defaults do
 * nothing: void methods are empty, boolean queries return false, getInfo and queryOwnerInfo return
 * null, and getEarphones returns an empty list.
 */
package tws.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import callback.AppCallback;
import callback.DeviceCallback;
import callback.DeviceRecord;
import callback.FindPhoneCallback;
import callback.OwnerCallback;
import callback.ServiceCallback;
import callback.ConnectionState;

import com.android.vivo.tws.vivotws.IVivoTwsCallback;
import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.data.OwnerInfo;
import com.vivo.ic.multiwebview.CommonWebView;

import earbud.EarbudCallback;
import jsbridge.JsHandler;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class TwsManager {
    public JsHandler webViewCallback;
    public OwnerCallback ownerCallback;
    public EarbudCallback earbudFeature;
    public DeviceCallback deviceCallback;
    /**
     * Despite its name this field holds the FindPhoneCallback used by getFindPhoneCallback and
     * setFindPhoneCallback; the AppCallback lives in appControl.
     */
    public FindPhoneCallback appCallback;
    /**
     * Backs getAppCallback and setAppCallback.
     */
    public AppCallback appControl;

    /**
     * The constructor is public, so instances besides the SingletonHolder one can exist; each has
     * its own fields, and setters called on them do not affect getInstance's instance.
     */
    public TwsManager() {
    }

    /**
     * Delegates to SingletonHolder, whose static INSTANCE is created when that class is first
     * initialized.
     */
    public static TwsManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public DeviceCallback getDeviceCallback() {
        // Whatever a setter stored earlier is returned as is; the default is built only while the
        // field is still null.
        if (deviceCallback == null) {
            deviceCallback = new DeviceCallback() {
                @Override
                public void openFindNetwork(DeviceRecord record, String field) {

                }

                @Override
                public void startFindNetwork(DeviceRecord record, String type, boolean isEvent, String key) {

                }

                @Override
                public boolean isFindNetworkSupported() {
                    // Every boolean query in this default returns false, and every void method
                    // ignores its arguments.
                    return false;
                }

                @Override
                public boolean isFindNetworkEnabled() {
                    return false;
                }

                @Override
                public void onFindPhoneOpened(String title, String content) {

                }

                @Override
                public void onE2eeOpen(Context context) {

                }

                @Override
                public boolean isE2eeSupported() {
                    return false;
                }

                @Override
                public void switchFindNetwork(DeviceRecord deviceRecord, String key, boolean enabled, String value, int code) {

                }

                @Override
                public void queryE2eeStatus(DeviceRecord record, ConnectionState state) {

                }

                @Override
                public boolean isFindNetWorkOpen() {
                    return false;
                }

                @Override
                public void setFindNetWorkOpen(boolean active) {

                }

                @Override
                public void openFindNetwork(DeviceRecord record) {

                }

                @Override
                public void closeFindNetwork(DeviceRecord record) {

                }
            };
        }

        return deviceCallback;
    }

    public JsHandler getWebViewCallback() {
        if (webViewCallback == null) {
            // The default bridge handler ignores both the attach request and any result code.
            webViewCallback = new JsHandler() {
                @Override
                public void attach(jsbridge.DeviceRecord record, CommonWebView webView) {

                }

                @Override
                public void onResult(int error) {

                }
            };
        }

        return webViewCallback;
    }

    public OwnerCallback getOwnerCallback() {
        if (ownerCallback == null) {
            // The default ignores location-share requests for every mac.
            ownerCallback = new OwnerCallback() {
                @Override
                public void onOwnerLocationShare(String mac) {

                }
            };
        }

        return ownerCallback;
    }

    public EarbudCallback getEarbudFeature() {
        if (earbudFeature == null) {
            // The default earbud handler reports no mac as supported, lists no earphones and has
            // no info for any mac.
            earbudFeature = new EarbudCallback() {
                @Override
                public void handleNotificationClick(Intent intent) {

                }

                @Override
                public boolean isSupported(String mac) {
                    return false;
                }

                @Override
                public List getEarphones() {
                    // Collections.emptyList is immutable, so a caller that adds to this list gets
                    // an UnsupportedOperationException.
                    return Collections.emptyList();
                }

                @Override
                public void disconnect(String name) {

                }

                @Override
                public void setEarbudFeature(Bundle bundle, IVivoTwsCallback callback) {

                }

                @Override
                public JSONObject getInfo(String mac) {
                    // Returns null rather than an empty JSONObject, so callers of the default must
                    // check for null.
                    return null;
                }

                @Override
                public void refresh() {

                }
            };
        }

        return earbudFeature;
    }

    public FindPhoneCallback getFindPhoneCallback() {
        if (appCallback == null) {
            // The default find-phone handler never invokes the IFindPhoneAidlCallBack it is given,
            // so a caller waiting on that callback gets no reply.
            appCallback = new FindPhoneCallback() {
                @Override
                public void bindOwner(List names) {

                }

                @Override
                public OwnerInfo queryOwnerInfo(String mac, String name) {
                    // No owner info is known for any mac and name.
                    return null;
                }

                @Override
                public boolean isFindNetWorkEnabled() {
                    return false;
                }

                @Override
                public boolean isEarPhoneSupportFindNetWork(String pkg) {
                    return false;
                }

                @Override
                public void getE2EStatus(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void hasE2EDevice(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void closeEarPhoneFindNetWork(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void openEarPhoneFindNetWork(Bundle bundle, IFindPhoneAidlCallBack callBack, String code1, String code2) {

                }

                @Override
                public void getIotEid(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void checkIsIotOwner(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void isIotOpenFindNetwork(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void syncWatchFindNetworkStatus(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }

                @Override
                public void setFindNetWorkEnabled(boolean visible) {

                }

                @Override
                public void syncIotEidUpdateResult(Bundle bundle, IFindPhoneAidlCallBack callBack) {

                }
            };
        }

        return appCallback;
    }

    public AppCallback getAppCallback() {
        if (appControl == null) {
            // The default ignores both lost-mode and normal-mode requests and never calls the
            // ServiceCallback.
            appControl = new AppCallback() {
                @Override
                public void onLostMode(String tag, Context context, ServiceCallback callback) {

                }

                @Override
                public void onNormalMode(String mac, Context context, ServiceCallback callback) {

                }
            };
        }

        return appControl;
    }

    /**
     * Declared abstract only so it cannot be instantiated. INSTANCE is public and non-final, so
     * assigning it changes what getInstance returns.
     */
    public static abstract class SingletonHolder {
        public static TwsManager INSTANCE = new TwsManager();

        public static TwsManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Replaces the current handler, default or not; passing null makes the next getDeviceCallback
     * call build a fresh default.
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

    /**
     * Stores into appCallback, the field that getFindPhoneCallback reads.
     */
    public void setFindPhoneCallback(FindPhoneCallback appCallback) {
        this.appCallback = appCallback;
    }

    public void setAppCallback(AppCallback appControl) {
        this.appControl = appControl;
    }
}
