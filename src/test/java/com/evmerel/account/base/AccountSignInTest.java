package com.evmerel.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.evmerel.account.aidl.AccountCommandService;
import com.evmerel.account.base.command.CommandServiceManager;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.presenter.AccountInfoSysAppImpl;
import com.evmerel.account.base.proxy.AccountLoginProxy;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.EnvironmentUtils;
import com.vivo.findphone.ShareLocationTestEnv;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import network.config.NetworkConfig;
import server.AppServer;

/**
 * The phone's account lives in Android's AccountManager as an account of the SDK's type
 * "BBKOnLineService", kept there by the system account app. Adding that account signs the user in
 * for the app, its stored password is what a password check accepts, and removing it signs the
 * user out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountSignInTest {

    /**
     * The SDK keeps its state in process-wide singletons, made once per app process. Robolectric
     * gives each test a new application but keeps static fields from the tests run before, so the
     * test starts as a new process would: no SDK state yet.
     */
    @Before
    public void startAsANewProcess() {
        AccountSdkInitHelper.isInited = false;
        // The app's own context, never null: the start's account requests may still be running.
        AccountBaseLib.sContext = RuntimeEnvironment.getApplication();
        BBKAccountManager.instance = null;
        AppPackageInfo.instance = null;
        AccountManagerProxy.sInstance = null;
        AccountLoginProxy.sInstance = null;
        AccountInfoSysAppImpl.instance = null;
        AccountInfoCache.instance = null;
        CommandServiceManager.instance = null;
        ReflectionHelpers.setStaticField(EnvironmentUtils.class, "instance", null);
    }

    @Test
    public void addingTheSystemAccountSignsInAndRemovingItSignsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onAMakersPhoneWithItsAccountApp(app);

        BBKAccountManager manager = BBKAccountManager.getInstance(app);
        manager.init(app);
        assertFalse(manager.isLogin());

        AccountManager accountManager = AccountManager.get(app);
        Account account = new Account("finder@example.com", "BBKOnLineService");
        Bundle userData = new Bundle();
        userData.putString("openid", "4f1c9a77e0");
        userData.putString("vivotoken", "token-7d2b");
        accountManager.addAccountExplicitly(account, "s3cret", userData);

        assertTrue(manager.isLogin());
        assertEquals("finder@example.com", manager.getUserName());
        assertEquals("4f1c9a77e0", manager.getOpenid());

        assertEquals(400, checkPassword(manager, "guess"));
        assertEquals(200, checkPassword(manager, "s3cret"));

        accountManager.removeAccountExplicitly(account);
        assertFalse(manager.isLogin());
    }

    private static int checkPassword(BBKAccountManager manager, String password) throws Exception {
        BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        manager.verifyPasswordInfo(password, results::offer);
        shadowOf(Looper.getMainLooper()).idle();
        String result = results.poll(5, TimeUnit.SECONDS);
        return new JSONObject(result).getInt("stat");
    }

    /** A phone of the maker with its account app, which serves the SDK's command service. */
    public static void onAMakersPhoneWithItsAccountApp(Application app) {
        ShadowBuild.setManufacturer("vivo");
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.evmerel.account";
        accountApp.versionCode = 6400;
        accountApp.applicationInfo = new ApplicationInfo();
        accountApp.applicationInfo.packageName = "com.evmerel.account";
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        ComponentName service = new ComponentName("com.evmerel.account", "com.evmerel.account.CommandService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.evmerel.account.commandService"));
        Intent bind = new Intent("com.evmerel.account.commandService").setPackage("com.evmerel.account");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new AccountCommandService(app));
        // As on a phone, unbinding does not call onServiceDisconnected (only a service process that dies does);
        // the SDK unbinds from a callback thread once its last command has its result.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Test
    public void openTokenServerFailureReachesTheListenerAsStatAndMsg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onAMakersPhoneWithItsAccountApp(app);
        BBKAccountManager manager = BBKAccountManager.getInstance(app);
        manager.init(app);
        Bundle userData = new Bundle();
        userData.putString("openid", "4f1c9a77e0");
        userData.putString("vivotoken", "token-7d2b");
        AccountManager.get(app).addAccountExplicitly(
                new Account("finder@example.com", "BBKOnLineService"), "s3cret", userData);
        AppServer server = new AppServer(null);
        NetworkConfig.serverBaseUrl = server.start();
        try {
            server.answer("/login/validateToken", "{\"stat\":10005,\"msg\":\"busy\"}");
            server.answer("/login/user/validateSDKToken", "{\"stat\":10005,\"msg\":\"busy\"}");
            BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
            manager.getAccountInfoForOpentoken(false, null, app.getPackageName(), results::offer);
            JSONObject result = new JSONObject(awaitResult(results));
            assertEquals(10005, result.getInt("stat"));
            assertEquals("busy", result.getString("msg"));
        } finally {
            server.stop();
            NetworkConfig.serverBaseUrl = "";
        }
    }

    @Test
    public void overseasOpenTokenWithoutAppIdReachesTheListenerAsStatAndMsg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
        BBKAccountManager.getInstance(app).getAccountInfoForOpentoken(false, null, null, results::offer);
        assertEquals(1, new JSONObject(awaitResult(results)).getInt("stat"));
    }

    /** Runs the main looper until the listener's result arrives (null if it never does). */
    private static String awaitResult(BlockingQueue<String> results) throws Exception {
        ShareLocationTestEnv.waitFor(() -> !results.isEmpty());
        return results.poll();
    }

    @Test
    public void accountRowWithAnUnsetFieldStillCountsAsSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onAMakersPhoneWithItsAccountApp(app);
        BBKAccountManager manager = BBKAccountManager.getInstance(app);
        manager.init(app);
        // An account app without the extras provider serves the account as one row; the phone
        // number is unset for an account made with an e-mail address.
        Robolectric.setupContentProvider(OldAccountInfoProvider.class, "com.evmerel.account.info");
        AppServer server = new AppServer(null);
        NetworkConfig.serverBaseUrl = server.start();
        try {
            server.answer("/auth/user/validateToken", "{\"stat\":10005,\"msg\":\"busy\"}");
            BlockingQueue<String> results = new ArrayBlockingQueue<>(1);
            manager.getAccountInfoForResult(false, null, results::offer);
            String result = awaitResult(results);
            assertEquals(10005, new JSONObject(result).getInt("stat"));
        } finally {
            server.stop();
            NetworkConfig.serverBaseUrl = "";
        }
    }

    /** The older account app's provider: the signed-in account as a single row of columns. */
    public static class OldAccountInfoProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"phonenum", "openid", "email"});
            cursor.addRow(new Object[] {null, "b3duZXItb3BlbmlkLTE=", "b3duZXJAZXhhbXBsZS5jb20="});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
