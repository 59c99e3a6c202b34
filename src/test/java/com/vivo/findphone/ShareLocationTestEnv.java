package com.vivo.findphone;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.evmerel.account.base.AccountSdkInitHelper;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.command.CommandServiceManager;
import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.data.AccountInfoCache;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.presenter.AccountInfoSysAppImpl;
import com.evmerel.account.base.proxy.AccountLoginProxy;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SecurityKeyCipherProvider;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import network.config.NetworkConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/** What the share location tests set up: the phone (signed in, its id), and the server stand-in. */
public final class ShareLocationTestEnv {
    public static final String EMMC_ID = "3f7a9c2e51d04b86a1e2c3d4f5a6";

    private ShareLocationTestEnv() {
    }

    public static AppServer startServer() throws Exception {
        // Set only when absent, so a value given on the command line is kept. Android's runtime
        // sets it at start; the JVM does not.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
        // AppUtils2 keeps the first application it is given (one per process on a phone); Robolectric
        // gives each test a new one, so the holder is pointed at this test's application.
        Application app = RuntimeEnvironment.getApplication();
        AppUtils2.getInstance().application = app;
        AppUtils2.getInstance().context = app;
        AppServer server = new AppServer(SecurityKeyCipherProvider.getCipher());
        // start() returns the server's base URL, which the app's network calls then use.
        NetworkConfig.serverBaseUrl = server.start();
        return server;
    }

    public static void stopServer(AppServer server) {
        server.stop();
        // Cleared so a later test that starts no server does not reach this stopped one.
        NetworkConfig.serverBaseUrl = "";
    }

    /** This phone's id, as the system would give it. */
    public static void setPhoneId() {
        FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.EMMCID_UFSID", EMMC_ID);
        // The cached id is dropped so it is read again from the setting just written.
        SystemIdUtils.cachedEmmcId = null;
    }

    /** The user signs in to the phone's account (the account app keeps it in AccountManager). */
    public static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Every account SDK singleton is reset so it rebuilds over this test's application, not
        // the previous test's.
        AccountSdkInitHelper.isInited = false;
        // The app's own context, never null: the start's account requests may still be running.
        AccountBaseLib.sContext = app;
        BBKAccountManager.instance = null;
        AppPackageInfo.instance = null;
        AccountManagerProxy.sInstance = null;
        AccountLoginProxy.sInstance = null;
        AccountInfoSysAppImpl.instance = null;
        AccountInfoCache.instance = null;
        CommandServiceManager.instance = null;
        ShadowBuild.setManufacturer("vivo");
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.evmerel.account";
        accountApp.versionCode = 6400;
        accountApp.applicationInfo = new ApplicationInfo();
        accountApp.applicationInfo.packageName = "com.evmerel.account";
        // The account app also serves the signed-in account's fields to other apps (its provider).
        android.content.pm.ProviderInfo extras = new android.content.pm.ProviderInfo();
        extras.authority = "com.evmerel.account.extras";
        extras.name = "com.evmerel.account.provider.AccountExtrasProvider";
        extras.packageName = "com.evmerel.account";
        extras.applicationInfo = accountApp.applicationInfo;
        accountApp.providers = new android.content.pm.ProviderInfo[] {extras};
        // Installed before the account manager's init below, so the package is already there.
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        BBKAccountManager.getInstance(app).init(app);
        Bundle userData = new Bundle();
        userData.putString("openid", "owner-openid-1");
        userData.putString("vivotoken", "owner-token-1");
        // The account type must match the one the role test looks up; the openid is the one the
        // sign-out broadcast carries.
        AccountManager.get(app).addAccountExplicitly(new Account("owner@example.com", "BBKOnLineService"),
                "pw", userData);
    }

    /** Runs the main looper until the condition holds or 30 s pass (a loaded machine is slow). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, null);
    }

    public static boolean waitFor(BooleanSupplier condition, Runnable eachRound) throws InterruptedException {
        // 30000 ms is the 30 s deadline.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            if (eachRound != null) {
                // Runs before each idle, so work the caller pushes here is run by the looper in
                // the same round.
                eachRound.run();
            }
            // Idled before the check, so callbacks posted by background threads have run when the
            // condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            // A 50 ms pause lets the app's background threads make progress.
            Thread.sleep(50);
        }
        // False after the deadline; callers assert on the result.
        return false;
    }

    /**
     * Returns the first request whose key equals value, or null. A request without the key never
     * matches; value must not be null.
     */
    public static Map<String, String> find(List<Map<String, String>> requests, String key, String value) {
        for (Map<String, String> request : requests) {
            if (value.equals(request.get(key))) {
                return request;
            }
        }
        return null;
    }
}
