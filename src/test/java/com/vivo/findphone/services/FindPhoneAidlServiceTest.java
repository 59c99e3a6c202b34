package com.vivo.findphone.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.e2ee.api.aidl.E2EEServiceStandIn;
import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.aidl.IFindPhoneFunctionAidl;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SecurityKeyCipherProvider;

import java.util.ArrayList;
import java.util.List;

import network.config.NetworkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/**
 * The companion-app service: a bound client calls invokeMethod with a method key and the
 * presenter answers through IFindPhoneAidlCallBack.onResult; a caller whose signature is not
 * the passport suite's is refused before the call is dispatched.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneAidlServiceTest {
    /**
     * A true value here makes the phone count as authorized. The first test relies on it being
     * unset.
     */
    private static final String AUTHORIZATION_KEY = "com.vivo.findphone.spkey.AUTHORIZATION_KEY";
    private AppServer server;
    private IFindPhoneFunctionAidl service;
    private IBinder binder;

    /**
     * Collects every onResult in arrival order. The methods are synchronized because answers may
     * arrive on another thread.
     */
    private static class Answers extends IFindPhoneAidlCallBack.Stub {
        final List<Bundle> results = new ArrayList<>();

        @Override
        public synchronized void onResult(Bundle bundle) {
            results.add(bundle);
        }

        /**
         * Tries at most 100 rounds of idling the main looper and waiting 50 ms, about 5 seconds,
         * for the count-th answer (1-based). Gives null when fewer arrived. wait releases the lock
         * so onResult can add meanwhile.
         */
        synchronized Bundle await(int count) throws InterruptedException {
            for (int i = 0; i < 100 && results.size() < count; i++) {
                ShadowLooper.idleMainLooper();
                wait(50);
            }
            return results.size() >= count ? results.get(count - 1) : null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Only Android's runtime sets http.agent, so set it here when the JVM has not.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
        // Server calls go to this local server, which uses the app's own cipher. tearDown clears
        // the URL so later tests do not reach a stopped server.
        server = new AppServer(SecurityKeyCipherProvider.getCipher());
        NetworkConfig.serverBaseUrl = server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage("com.vivo.e2ee").setAction("com.vivo.e2ee.action.E2EE_SERVICE"),
                new ComponentName("com.vivo.e2ee", "E2EEService"), new E2EEServiceStandIn(true));
        FindPhoneAidlService aidlService = Robolectric.setupService(FindPhoneAidlService.class);
        binder = aidlService.onBind(new Intent(app, FindPhoneAidlService.class));
        // For a binder in the same process asInterface returns the stub itself, so calls through
        // service skip transact. The last test calls transact the way a remote caller arrives.
        service = IFindPhoneFunctionAidl.Stub.asInterface(binder);
    }

    @After
    public void tearDown() {
        server.stop();
        NetworkConfig.serverBaseUrl = "";
    }

    private static Bundle method(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("method", name);
        return bundle;
    }

    @Test
    public void unauthorizedPhoneAnswersStatusAndRefusesIotCalls() throws Exception {
        Answers answers = new Answers();
        service.invokeMethod(method("requestFindPhoneAuthorizationStatus"), answers);
        assertFalse(answers.await(1).getBoolean("isFindPhoneAuthorized"));

        service.invokeMethod(method("getIotEid"), answers);
        // An IoT call on an unauthorized phone answers code 38 with this message.
        assertEquals(38, answers.await(2).getInt("code"));
        assertEquals("not authorized", answers.await(2).getString("msg"));

        service.invokeMethod(method("requestFindPhoneAuthorizationContent"), answers);
        JSONObject content = new JSONObject(answers.await(3).getString("authorizationContent"));
        assertEquals(1, content.getInt("version"));
        assertTrue(content.getJSONArray("permissionArray").length() > 0);

        // The boot guard's notice is kept, an alarm checks it a minute later, and the arrival
        // query answers it.
        Bundle notice = method("noticeOpenFindPhone");
        notice.putInt("status", 0);
        notice.putString("source", "bootgard");
        service.invokeMethod(notice, answers);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        service.invokeMethod(method("queryNoticeArriveStatus"), answers);
        assertEquals(0, answers.await(4).getInt("isFindPhoneReceivedNotice"));
    }

    @Test
    public void authorizedPhoneAnswersIotCallsFromServerAndE2ee() throws Exception {
        FindPhoneSetting.getInstance().putBoolean(AUTHORIZATION_KEY, true);
        // The two paths answer with different stat values, 200 and 0, and both reach the client as
        // data.
        server.answer("/request/iot/queryOwner",
                "{\"stat\":200,\"msg\":\"success\",\"data\":{\"ownerStatus\":1}}");
        server.answer("/request/offline/getIotOfflineStatus",
                "{\"stat\":0,\"msg\":\"success\",\"data\":{\"offlineStatus\":1}}");
        Answers answers = new Answers();

        Bundle owner = method("isIotOwner");
        owner.putString("deviceSn", "SN1");
        owner.putString("deviceId", "AA:BB:CC:DD:EE:FF");
        service.invokeMethod(owner, answers);
        Bundle result = answers.await(1);
        assertEquals(0, result.getInt("code"));
        assertEquals(1, new JSONObject(result.getString("data")).getInt("ownerStatus"));
        // The deviceSn extra reaches the server as the "sn" field.
        assertEquals("SN1", server.received("/request/iot/queryOwner").get(0).get("sn"));

        Bundle open = method("isIotOpenFindNetWork");
        open.putString("deviceSn", "SN1");
        open.putString("deviceId", "AA:BB:CC:DD:EE:FF");
        open.putInt("deviceType", 4);
        service.invokeMethod(open, answers);
        // offlineStatus 1 from the server comes back as isOpen 1.
        assertEquals(1, new JSONObject(answers.await(2).getString("data")).getInt("isOpen"));

        service.invokeMethod(method("getE2EStatus"), answers);
        assertEquals(1, new JSONObject(answers.await(3).getString("data")).getInt("e2eStatus"));

        // Opening for an earphone needs a signed-in account first.
        service.invokeMethod(method("openIotFindNetWork"), answers);
        // Code 2 because no account is signed in here.
        assertEquals(2, answers.await(4).getInt("code"));

        service.invokeMethod(method("requestFindPhoneAuthorizationStatus"), answers);
        assertTrue(answers.await(5).getBoolean("isFindPhoneAuthorized"));
    }

    @Test
    public void callerWithForeignSignatureIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.caller";
        caller.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        shadowOf(app.getPackageManager()).installPackage(caller);
        // In a test the calling uid is the test's own. Mapping it to the foreign package makes
        // that package the caller.
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), "com.example.caller");
        Answers answers = new Answers();

        // What a remote client's proxy sends.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must equal the interface descriptor, so the call fails on its signature and
        // not on a bad token.
        data.writeInterfaceToken("com.vivo.findphone.aidl.IFindPhoneFunctionAidl");
        // Flag 0 with writeTypedObject writes a non-null marker before the Bundle, as a generated
        // proxy does for an in parameter.
        data.writeTypedObject(method("requestFindPhoneAuthorizationStatus"), 0);
        data.writeStrongBinder(answers.asBinder());
        try {
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            fail("a caller with a foreign signature must be refused");
        } catch (RemoteException expected) {
            assertTrue(expected.getMessage().contains("signature is invalid"));
        } finally {
            data.recycle();
            reply.recycle();
        }
        // Refused before dispatch, so no answer is sent.
        assertTrue(answers.results.isEmpty());
    }
}
