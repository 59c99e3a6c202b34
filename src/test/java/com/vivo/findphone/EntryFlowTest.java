package com.vivo.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.vivo.findphone.activity.DeepLinkDispatchActivity;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.ui.AuthorizationActivity;
import com.vivo.findphone.ui.HomePageActivity;
import com.vivo.findphone.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's entry: PushActivity (the launcher activity and the MAIN_SCREEN / WEB_VIEW_PAGE /
 * SHARE_LOCATION_PAGE actions) routes to the consent, welcome or home screen or to the action's
 * screen, and DeepLinkDispatchActivity turns a view link into the app's own intent.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryFlowTest {
    private static final String AUTHORIZATION_KEY = "com.vivo.findphone.spkey.AUTHORIZATION_KEY";
    private Application app;

    @Before
    public void setUp() {
        NoHealthApp.apply();
        // Settings and the app holder belong to one process; each test is a fresh install.
        app = RuntimeEnvironment.getApplication();
        AppUtils2.getInstance().application = app;
        AppUtils2.getInstance().context = app;
        FindPhoneSetting.instance = null;
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start itself opened
        }
    }

    @After
    public void tearDown() {
        BluetoothManager.authorizedFlag = false;
        FindPhoneSetting.instance = null;
    }

    /** Starts the activity with the intent; returns the intent of the activity that it started. */
    private Intent start(Class<? extends Activity> cls, Intent intent) {
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cls.getSimpleName() + " stays", activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " started nothing", next);
        return next;
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static String target(Intent intent) {
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartAsksConsentAgreeOpensHomeAndLaterStartsGoHome() {
        assertEquals(PushActivity.class.getName(), target(launcher()));
        Intent consent = start(PushActivity.class, launcher());
        assertEquals(AuthorizationActivity.class.getName(), target(consent));

        AuthorizationActivity authorization = Robolectric.buildActivity(AuthorizationActivity.class, consent)
                .setup().windowFocusChanged(true).get();
        View agree = authorization.findViewById(R.id.positiveButton);
        assertTrue(agree.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FindPhoneSetting.getInstance().getBoolean(AUTHORIZATION_KEY, false));
        assertTrue(authorization.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), target(home));
        assertEquals(1, home.getIntExtra("operationType", 0)); // the "find device" box was checked

        assertEquals(HomePageActivity.class.getName(), target(start(PushActivity.class, launcher())));
    }

    @Test
    public void authorizedActionsOpenTheirScreens() {
        FindPhoneSetting.getInstance().putBoolean(AUTHORIZATION_KEY, true);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.WELCOME_PAGE_KEY", true);

        Intent share = start(PushActivity.class, new Intent("com.vivo.findphone.action.SHARE_LOCATION_PAGE")
                .setPackage(app.getPackageName()).putExtra("source_id", 115));
        assertEquals("com.vivo.findphone.sharelocation.ui.ShareLocationActivity", target(share));

        Intent main = start(PushActivity.class, new Intent("com.vivo.findphone.action.MAIN_SCREEN")
                .putExtra(":settings:fragment_args_key", "fp_final_location_label"));
        assertEquals(HomePageActivity.class.getName(), target(main));
        assertEquals("fp_final_location_label", main.getStringExtra(":settings:fragment_args_key"));

        // source 109: the web page of the intent's jumpPage
        Intent web = start(PushActivity.class, new Intent("com.vivo.findphone.action.WEB_VIEW_PAGE")
                .putExtra("source_id", 109).putExtra("jumpPage", 0).putExtra("emmcid", "e1"));
        assertEquals("com.vivo.findphone.ui.FindPhoneWebActivity", target(web));
        assertTrue(web.getStringExtra("url").endsWith("remoteOpenIndex?ev=nbw&showtitle=true&emmcId=e1"));
    }

    @Test
    public void authorizedPhoneWithoutConsentSeesWelcomeAndSuggestionsReachTheFindNetworkRow() {
        BluetoothManager.authorizedFlag = true; // find phone was authorized elsewhere on the phone
        Intent welcome = start(OffLineSuggestionActivity.class, new Intent());
        assertEquals(WelcomeActivity.class.getName(), target(welcome));
        assertEquals("fp_find_network", welcome.getStringExtra(":settings:fragment_args_key"));
        assertEquals(118, welcome.getIntExtra("source_id", 0));

        WelcomeActivity page = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        assertTrue(page.findViewById(R.id.fp_common_middle_button).performClick());
        assertTrue(FindPhoneSetting.getInstance().getBoolean(AUTHORIZATION_KEY, false));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), target(home));
        assertEquals("fp_find_network", home.getStringExtra(":settings:fragment_args_key"));

        assertEquals(HomePageActivity.class.getName(), target(start(OnLineSuggestionActivity.class, new Intent())));
    }

    @Test
    public void deepLinkBecomesTheAppIntentThatPushActivityTakes() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("findphone://dl/sharelocation?fid=AA%3ABB"));
        ResolveInfo dispatcher = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(DeepLinkDispatchActivity.class.getName(), dispatcher.activityInfo.name);

        Intent share = start(DeepLinkDispatchActivity.class, link);
        assertEquals("com.vivo.findphone.action.SHARE_LOCATION_PAGE", share.getAction());
        assertEquals(115, share.getIntExtra("source_id", 0));
        assertEquals(PushActivity.class.getName(), app.getPackageManager()
                .resolveActivity(share, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        Intent detail = start(DeepLinkDispatchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("findphone://findphone_main_screen/findihpone/detail?deviceId=d7")));
        assertEquals("com.vivo.findphone.action.MAIN_SCREEN", detail.getAction());
        assertEquals(119, detail.getIntExtra("source_id", 0));
        assertEquals("d7", detail.getStringExtra("deviceId"));
    }

    @Test
    public void deepLinkWhoseValueHoldsAPercentSignStillOpensItsScreen() {
        // "%25" is a percent sign: the value reads "100%"
        Intent share = start(DeepLinkDispatchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("findphone://dl/sharelocation?fid=AA%3ABB&battery=100%25")));
        assertEquals("com.vivo.findphone.action.SHARE_LOCATION_PAGE", share.getAction());
        assertEquals(115, share.getIntExtra("source_id", 0));
    }
}
