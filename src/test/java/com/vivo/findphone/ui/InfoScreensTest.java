package com.vivo.findphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.R;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The screens that the home page and the bind-email prompt open: About (agreement links),
 * common questions, the guide before loss (each Go button opens its system settings page), the
 * phone security guide, the settings page and the bind-email screen (the account server's answer
 * leads to the account app's password check and email binding).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        NoHealthApp.apply();
        app = RuntimeEnvironment.getApplication();
        server = ShareLocationTestEnv.startServer(); // the guide asks the server for the emergency contacts
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    private <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screen opened by itself
        }
        return activity;
    }

    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }

    @Test
    public void aboutShowsTheAgreementLinksAndBackCloses() {
        AboutActivity about = open(AboutActivity.class);
        TextView agreement = about.findViewById(R.id.vigour_agreement_policy);
        Spanned text = (Spanned) agreement.getText();
        int at = text.toString().indexOf(about.getString(R.string.fp_account_user_agreement));
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(agreement);
        Intent page = started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/agreement/userprotocol"));

        about.aboutView.getTitleBar().getNavButtonView().performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void commonQuestionsShowTheAnswersForThisPhone() {
        CommonQuestionActivity questions = open(CommonQuestionActivity.class);
        assertEquals(questions.getString(R.string.fp_common_questions), questions.headerView.getTitle().toString());
        boolean hasSim = app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        assertEquals(hasSim, questions.whyLockSimFailedContainer.getVisibility() == View.VISIBLE);
        assertEquals(hasSim, questions.howGetPinCodeContainer.getVisibility() == View.VISIBLE);
        questions.headerView.getNavButtonView().performClick();
        assertTrue(questions.isFinishing());
    }

    @Test
    public void guideBeforeLossGoButtonsOpenTheirSettingsPages() {
        // A phone with a SIM slot, whose system UI can ask for the unlock at shutdown, with the account app.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        install("com.android.systemui", 1, "is_shutdown_need_verify_feature");
        install("com.evmerel.account", 6400, null);
        PhoneGuideBeforeLossActivity guide = open(PhoneGuideBeforeLossActivity.class);
        assertEquals(View.VISIBLE, guide.setLockScreenGuide.getVisibility());
        assertEquals(View.VISIBLE, guide.simLockGuide.getVisibility());
        assertEquals(View.VISIBLE, guide.emergencyContactGuide.getVisibility());

        guide.setLockScreenButton.performClick();
        Intent lockScreen = started();
        assertEquals("com.android.settings", lockScreen.getComponent().getPackageName());
        Bundle args = lockScreen.getBundleExtra(":settings:show_fragment_args");
        assertEquals("shutdown_need_unlock", args.getString(":settings:fragment_args_key"));

        guide.simLockButton.performClick(); // no SIM card in: the security settings at the SIM lock entry
        Intent simLock = started();
        assertEquals("com.android.settings", simLock.getComponent().getPackageName());
        assertEquals("sim_lock_settings", simLock.getBundleExtra(":settings:show_fragment_args")
                .getString(":settings:fragment_args_key"));

        guide.emergencyContactButton.performClick();
        Intent contacts = started();
        assertEquals("com.evmerel.account", contacts.getPackage());
        assertTrue(contacts.getDataString().startsWith("accountapp://account.example/emergencyContact"));
    }

    @Test
    public void guideBeforeLossAsksToLockTheCardThatHasNoLock() {
        // Two SIM cards: card 1 asks for its PIN (locked), card 2 is ready without a lock.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        SubscriptionManager subscriptions = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, new TelephonyManager(app) {
            @Override
            public int getSimState() {
                return TelephonyManager.SIM_STATE_PIN_REQUIRED;
            }
        });
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(2, telephony);

        PhoneGuideBeforeLossActivity guide = open(PhoneGuideBeforeLossActivity.class);
        assertEquals(guide.getString(R.string.fp_phone_security_guide_set_sim_lock_detail, "2"),
                guide.simLockText.getTitleView().getText().toString());
        assertTrue(guide.simLockButton.isEnabled());
    }

    private void install(String packageName, int versionCode, String flag) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        if (flag != null) {
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putInt(flag, 1);
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void securityGuideAndSettingsShowTheirPages() {
        PhoneSecurityGuideActivity guide = open(PhoneSecurityGuideActivity.class);
        assertEquals(guide.getString(R.string.fp_phone_security_guide_revision), guide.mHeaderView.getTitle().toString());
        assertNotNull(guide.findViewById(R.id.fp_containerView));

        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals(settings.getString(R.string.fp_more_find_settings), settings.mHeaderView.getTitle().toString());
        assertEquals(settings.getString(R.string.fp_settings_describe),
                ((TextView) settings.findViewById(R.id.fp_settings_describe)).getText().toString());
        settings.mHeaderView.getNavButtonView().performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void bindEmailAsksTheAccountForItsInfo() throws Exception {
        DeviceUtils.startAddAccountInfo(app, 8);
        Intent intent = started();
        AddAccountInfoActivity bind = Robolectric.buildActivity(AddAccountInfoActivity.class, intent).setup().get();
        View bindEmail = bind.findViewById(R.id.bind_email_layout);

        // No account on the phone: the account SDK answers 35 (no uuid), the screen says so.
        bindEmail.performClick();
        assertFalse(bindEmail.isEnabled());
        assertTrue(ShareLocationTestEnv.waitFor(() -> bindEmail.isEnabled()));
        assertEquals(bind.getString(R.string.user_info_get_failed), ShadowToast.getTextOfLatestToast());

        // Signed in: the account server says that no email is bound, so the account app checks the
        // password and then binds the email.
        ShareLocationTestEnv.signIn();
        AccountManager accounts = AccountManager.get(app);
        accounts.setUserData(accounts.getAccountsByType("BBKOnLineService")[0], "uuid", "uuid-5c1e");
        server.answer("/v2/main/user/show", "{\"stat\":200,\"msg\":\"success\",\"email\":\"\",\"upemail\":\"0\"}");
        bindEmail.performClick();
        assertTrue(ShareLocationTestEnv.waitFor(() -> bindEmail.isEnabled()));
        assertEquals("uuid-5c1e", server.received("/v2/main/user/show").get(0).get("uuid"));
        Intent verify = started();
        assertEquals("com.evmerel.account.activity.AccountVerifyActivity", verify.getComponent().getClassName());
        shadowOf(bind).receiveResult(verify, Activity.RESULT_OK, null);
        assertEquals("com.evmerel.account.activity.BindEmailActivity", started().getComponent().getClassName());
    }
}
