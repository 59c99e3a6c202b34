package com.evmerel.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The phone's account lives in Android's AccountManager as an account of the SDK's type
 * "BBKOnLineService", kept there by the system account app. Adding that account signs the user in
 * for the app; removing it signs them out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    @Test
    public void addingTheSystemAccountSignsInAndRemovingItSignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        // A phone of the maker with its account app installed.
        ShadowBuild.setManufacturer("vivo");
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.evmerel.account";
        accountApp.versionCode = 6400;
        accountApp.applicationInfo = new ApplicationInfo();
        accountApp.applicationInfo.packageName = "com.evmerel.account";
        shadowOf(app.getPackageManager()).installPackage(accountApp);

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

        accountManager.removeAccountExplicitly(account);
        assertFalse(manager.isLogin());
    }
}
