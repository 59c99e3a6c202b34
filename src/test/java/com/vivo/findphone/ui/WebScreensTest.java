package com.vivo.findphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.WebPageLauncher;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The web screens: WebViewActivity loads the URL that it is given and hands the page's bridge calls
 * to the app's handlers; FindPhoneWebActivity passes Back to the find page (or its history);
 * PrivacyWebActivity's withdraw-consent bar withdraws the consent.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private Application app;

    @Before
    public void setUp() {
        NoHealthApp.apply();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the page as the app does (WebPageLauncher), with the native title bar. */
    private <T extends Activity> T open(Class<T> cls, String url) {
        WebPageLauncher.startWebActivity(app, new Intent(), cls.getName(), url, "Page", false, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void webViewLoadsItsUrlAndHandsBridgeCallsToTheHandlers() throws Exception {
        WebViewActivity page = open(WebViewActivity.class, "https://h5.example/help");
        String loaded = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://h5.example/help?statusbarheight="));
        assertEquals("Page", page.mHeaderView.getTitle().toString());

        // the page calls AppWebClient.invoke("h5settitle", ...)
        callBridge(page, "h5settitle", "{\"data\":\"Lost phone\"}");
        assertEquals("Lost phone", page.mHeaderView.getTitle().toString());
    }

    @Test
    public void pageSetsTheStatusBarStyleNotTheTitle() throws Exception {
        WebViewActivity page = open(WebViewActivity.class, "https://h5.example/help");
        // the page asks for light status bar icons (dark=false, as in its URL's "dark" query)
        callBridge(page, "setstatusbar", "{\"data\":\"false\"}");
        assertEquals("Page", page.mHeaderView.getTitle().toString());
        assertEquals(0, page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        callBridge(page, "setstatusbar", "{\"data\":\"true\"}");
        assertEquals("Page", page.mHeaderView.getTitle().toString());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void pageJumpsOpenOtherAppsButNotThisAppsPrivateScreens() throws Exception {
        WebViewActivity page = open(WebViewActivity.class, "https://h5.example/help");
        callBridge(page, "jumpAction", "{\"pkg\":\"com.vivo.findphone\",\"activity\":\"app.command.FormatActivity\"}");
        assertNull(shadowOf(page).getNextStartedActivity());

        callBridge(page, "jumpAction", "{\"action\":\"android.settings.SETTINGS\"}");
        assertEquals("android.settings.SETTINGS", shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void backGoesToTheFindPageOrItsHistory() {
        FindPhoneWebActivity find = open(FindPhoneWebActivity.class, "https://find.example/h5?ev=nbw&showtitle=true");
        find.onBackPressed();
        assertEquals("javascript:backNotify()", shadowOf(find.webView).getLastLoadedUrl());
        assertFalse(find.isFinishing());

        FindPhoneWebActivity other = open(FindPhoneWebActivity.class, "https://h5.example/help");
        shadowOf(other.webView).setCanGoBack(true);
        other.onBackPressed();
        assertEquals(1, shadowOf(other.webView).getGoBackInvocations());
        assertFalse(other.isFinishing());
        shadowOf(other.webView).setCanGoBack(false);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void privacyPageWithdrawsTheConsent() {
        PrivacyWebActivity privacy = open(PrivacyWebActivity.class, "https://agreements.example/base/agreement/privacy");
        assertNotNull(privacy.findViewById(R.id.withdrawal_of_consent));
        privacy.findViewById(R.id.privacy_disagree_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false));
        assertTrue(privacy.isFinishing());
    }

    /** Calls the page's bridge as its script does, AppWebClient.invoke(name, json, "", ""). */
    private static void callBridge(WebViewActivity page, String name, String json) throws Exception {
        Object bridge = shadowOf(page.webView).getJavascriptInterface("AppWebClient");
        Method invoke = bridge.getClass().getDeclaredMethod("invoke", String.class, String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, name, json, "", "");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
