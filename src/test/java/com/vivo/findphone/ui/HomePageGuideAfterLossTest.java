package com.vivo.findphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;

import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.R;
import com.vivo.tipshelper.ui.TipsJumperActivity;
import com.vivo.tipshelper.util.common.ReflectUtil;

import app.sysinfo.TipsJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The home page's "guide after loss" row opens the tips helper's guide page when the Tips app is
 * not on the phone, and the page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageGuideAfterLossTest {

    @Before
    public void phoneWithoutHealthApp() {
        NoHealthApp.apply();
        // Android's runtime always sets http.agent; the JVM under the test does not.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
    }

    /** Opens the home page and taps "After you lose your phone"; returns the intent it starts. */
    private static Intent tapGuideAfterLoss() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // activities the home page opened by itself
        }
        home.findViewById(R.id.fp_guide_after_loss).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return app.getNextStartedActivity();
    }

    @Test
    public void guideAfterLossOpensTheTipsGuidePage() {
        Intent guide = tapGuideAfterLoss();
        assertNotNull(guide);
        assertFalse(guide.getComponent() == null
                || !TipsJumperActivity.class.getName().equals(guide.getComponent().getClassName()));
        TipsJumperActivity page = Robolectric.buildActivity(TipsJumperActivity.class, guide).setup().get();
        assertFalse(page.isFinishing());
    }

    @Test
    public void guideAfterLossOpensTheGuidePageWhenTheTipsAppDeclaresNoMetaData() {
        // a Tips app whose manifest has no meta-data at all
        PackageInfo tips = new PackageInfo();
        tips.packageName = "com.vivo.Tips";
        tips.applicationInfo = new ApplicationInfo();
        tips.applicationInfo.packageName = "com.vivo.Tips";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tips);
        Intent guide = tapGuideAfterLoss();
        assertNotNull(guide);
        assertEquals(TipsJumperActivity.class.getName(), guide.getComponent().getClassName());
    }

    @Test
    public void guidePageJumpWithoutIntentExtraOpensItsTarget() {
        TipsJumperActivity page = Robolectric.buildActivity(TipsJumperActivity.class, tapGuideAfterLoss()).setup().get();
        // The guide page's script calls the bridge it was given as "request" with a jump link that
        // names only the target page (no intentExtra).
        TipsJsInterface request = (TipsJsInterface) shadowOf(page.webView).getJavascriptInterface("request");
        assertTrue(request.isShowExperience("openapp://jump?jumpPackage=com.vivo.findphone"
                + "&jumpPage=com.vivo.findphone.ui.HomePageActivity&jumpType=1"));
        Intent target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(target);
        assertEquals(HomePageActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void tipsHelperReadsANumericSystemPropertyAsItsNumber() {
        // the system font size that the tips helper scales its bold text by
        ShadowSystemProperties.override("persist.system.vivo.fontsize", "600");
        assertEquals(600, ReflectUtil.getSystemProperties("persist.system.vivo.fontsize", 550));
    }

    @Test
    public void guidePageFeedbackSheetKeepsTheDialogWindowsGravity() {
        TipsJumperActivity page = Robolectric.buildActivity(TipsJumperActivity.class, tapGuideAfterLoss()).setup().get();
        // The guide page's script asks the bridge for the "was this helpful" sheet of a question.
        TipsJsInterface request = (TipsJsInterface) shadowOf(page.webView).getJavascriptInterface("request");
        request.startFaqActivity("12", "1", "Lost phone", "Find my phone", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(request.experienceDialog.isShowing());
        assertEquals(request.experienceDialog, ShadowDialog.getLatestDialog());
        // The sheet sets no gravity of its own, so its window keeps the one the dialog gave it.
        assertEquals(Gravity.CENTER, request.experienceDialog.getWindow().getAttributes().gravity);
    }
}
