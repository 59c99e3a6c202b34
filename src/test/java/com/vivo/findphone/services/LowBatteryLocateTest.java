package com.vivo.findphone.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import com.vivo.findphone.NoHealthApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The system starts LowBatteryNotificationService with the battery level in "msg". At level 2 or
 * 3, with the final-location switch on and the last low-battery locate over 15 minutes ago, the
 * app runs the "location" command; at other levels it does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LowBatteryLocateTest {

    @Before
    public void phoneSupportsLowBatteryLocation() {
        NoHealthApp.apply();
        // Android's runtime always sets http.agent; the JVM under the test does not.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
        Application app = RuntimeEnvironment.getApplication();
        // The plugin's meta-data flag and the setting below mark the phone as supporting
        // low-battery location.
        PackageInfo systemUi = new PackageInfo();
        systemUi.packageName = "com.vivo.systemuiplugin";
        systemUi.applicationInfo = new ApplicationInfo();
        systemUi.applicationInfo.packageName = "com.vivo.systemuiplugin";
        systemUi.applicationInfo.metaData = new Bundle();
        systemUi.applicationInfo.metaData.putInt("com.vivo.systemui.statusbar.shoutdowndialog_to_nfc", 1);
        shadowOf(app.getPackageManager()).installPackage(systemUi);
        Settings.System.putInt(app.getContentResolver(), "supportLowBatteryNotification", 1);
        FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(true);
        // 16 minutes ago is just past the 15-minute limit.
        FindPhoneSetting.getInstance().setLowBatteryReportSucTime(System.currentTimeMillis() - 16 * 60 * 1000L);
        ShadowLog.clear();
    }

    private static boolean startWithLevel(int level) {
        // Cleared for each start so a log line from an earlier start cannot count.
        ShadowLog.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LowBatteryNotificationService.class);
        intent.putExtra("msg", level);
        // Each start uses a new service instance. startCommand with flags 0 and start id 1
        // delivers the intent.
        Robolectric.buildService(LowBatteryNotificationService.class, intent).create().startCommand(0, 1);
        // The locate is detected only by this log line, so changing its text breaks the test.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null
                && l.msg.contains("execute location, trigger: LOW_BATTERY"));
    }

    @Test
    public void levelsTwoAndThreeLocateOthersDoNot() {
        assertFalse(startWithLevel(5));
        assertFalse(startWithLevel(1));
        assertTrue(startWithLevel(3));
        assertTrue(startWithLevel(2));
    }

    @Test
    public void noLocateWithinFifteenMinutesOfTheLast() {
        // One minute ago is inside the 15-minute limit, so even level 2 does not locate.
        FindPhoneSetting.getInstance().setLowBatteryReportSucTime(System.currentTimeMillis() - 60 * 1000L);
        assertFalse(startWithLevel(2));
    }
}
