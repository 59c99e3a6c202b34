package com.vivo.findphone.findnetwork.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.account.PermissionManager;
import app.device.AesUtil;
import jsbridge.DeviceRecord;

import com.vivo.e2ee.api.aidl.E2EEServiceStandIn;
import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.ic.multiwebview.CommonWebView;

import earphone.findnetwork.E2eeTestEnv;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tws.bridge.TwsManager;

/**
 * The find network web page calls the app's Java handlers through the page bridge and gets its
 * answers as calls of its callback functions.
 */
@RunWith(RobolectricTestRunner.class)
public class FindNetWorkWebPageTest {
    private CommonWebView webView;
    private E2EEServiceStandIn e2ee;

    @Before
    public void setUp() {
        NoHealthApp.apply();
        ShareLocationTestEnv.signIn();
        e2ee = E2eeTestEnv.bind(true);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CommonWebView(activity);
        // The handlers run against this record's activity. Its callbacks stay empty because the
        // test reads answers only from the script the web view evaluates.
        TwsManager.getInstance().getWebViewCallback().attach(new DeviceRecord() {
            public Activity getActivity() {
                return activity;
            }

            public PermissionManager getPermissionsManager() {
                return null;
            }

            public void openFindNetWorkClickCallBack(boolean open, boolean showLoadingTime) {
            }

            public void openFindNetWorkCallBack(int resultCode, String response) {
            }

            public void closeFindNetWorkClickCallBack(boolean confirmed) {
            }

            public void closeFindNetWorkCallBack(int resultCode) {
            }

            public void showOpenFindNetWorkDialog(String reason) {
            }

            public void showLinkOpenFindNetWorkDialog(String reason) {
            }

            public void showCloseFindNetWorkDialog() {
            }
        }, webView);
    }

    /** What the page's script does: AppWebClient.invoke(name, data, callback, extra). */
    private String pageCalls(String name, String data, String callback) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("AppWebClient");
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class);
        // The bridge's class need not be public, and without setAccessible reflection could refuse
        // the call from this package.
        invoke.setAccessible(true);
        invoke.invoke(bridge, name, data, callback, "");
        // The answer may come after invoke returns. Each call uses its own callback name, so an
        // earlier answer still in the web view cannot end the wait.
        ShareLocationTestEnv.waitFor(() -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return js != null && js.startsWith(callback + "(");
        });
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageHandlersAnswerThroughTheirCallbacks() throws Exception {
        // Booleans come back as quoted text.
        assertEquals("onOpen(\"false\")", pageCalls("isOpenFindNetWork", "", "onOpen"));
        assertEquals("onE2E(\"true\")", pageCalls("isE2EOpen", "", "onE2E"));

        // A location that a helping phone sealed for this account's find network key.
        String location = "{\"latitude\":22.54,\"longitude\":113.95}";
        // The padding must match the one the decrypt handler uses, or decryption fails.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, e2ee.keyPair.getPublic());
        JSONObject request = new JSONObject();
        request.put("data", AesUtil.toHex(cipher.doFinal(location.getBytes(StandardCharsets.UTF_8))));
        request.put("keyId", "dek-1");
        request.put("clientSubKey", "0a0b0c");
        request.put("eId", "1111111111111111");
        request.put("secureBaseId", "base-1");
        request.put("deviceType", 0);
        String js = pageCalls("decryptByE2E", request.toString(), "onDecrypt");
        // Strips the leading onDecrypt(" and the closing ") (two characters). What is left is
        // URL-encoded JSON whose "data" holds the plain location.
        String encoded = js.substring("onDecrypt(\"".length(), js.length() - 2);
        assertEquals(location, new JSONObject(URLDecoder.decode(encoded, "UTF-8")).getString("data"));

        // An earphone without its serial number is not unpaired.
        assertEquals("onUnpair(\"false\")", pageCalls("unPairEarPhone", "{\"mac\":\"AA:BB:CC:DD:EE:FF\"}", "onUnpair"));
    }
}
