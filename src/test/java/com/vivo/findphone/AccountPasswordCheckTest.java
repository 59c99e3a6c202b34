package com.vivo.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evmerel.account.base.AccountSignInTest;
import com.evmerel.account.base.BBKAccountManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The lock screen sends "com.vivo.findphone.action.checkVivoAccountPassword" with the typed
 * password; the app checks it with the account app and answers the lock screen with
 * "com.vivo.findphone.CHECK_PASSWORD_STATE".
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordCheckTest {

    @Before
    public void phoneWithoutHealthApp() {
        NoHealthApp.apply();
    }

    @Test
    public void passwordIsCheckedAgainstTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountSignInTest.onAMakersPhoneWithItsAccountApp(app);
        BBKAccountManager.getInstance(app).init(app);
        Bundle userData = new Bundle();
        userData.putString("openid", "4f1c9a77e0");
        AccountManager.get(app).addAccountExplicitly(new Account("finder@example.com", "BBKOnLineService"),
                "s3cret", userData);

        assertEquals(400, check(app, "guess"));
        assertEquals(200, check(app, "s3cret"));
    }

    private static int check(Application app, String password) throws Exception {
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("com.vivo.findphone.action.checkVivoAccountPassword")
                .setPackage(app.getPackageName()).putExtra("password", password));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (Intent intent : sent) {
                if ("com.vivo.findphone.CHECK_PASSWORD_STATE".equals(intent.getAction())) {
                    assertEquals("com.android.systemui", intent.getPackage());
                    return new JSONObject(intent.getStringExtra("passwordMsg")).getInt("stat");
                }
            }
            Thread.sleep(100);
        }
        assertTrue("no answer to the lock screen", false);
        return 0;
    }
}
