package com.vivo.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts with the Application from the manifest, whose start registers the handlers, so
 * a broadcast to a manifest receiver reaches its handler through BroadcastDispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The settings key where the find-network receiver stores the close cause; reading it back
     * shows that the handler ran.
     */
    private static final String CLOSE_REASON = "com.vivo.findphone.spkey.FIND_NETWORK_CLOSE_REASON";

    @Test
    public void e2eeCloseBroadcastReachesItsHandler() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FindPhoneApplication);

        // E2EStateChangeReceiver (manifest) -> BroadcastDispatcher -> the find-network
        // E2EStateChangeReceiver that FindNetworkInitializer registered: it keeps the close cause.
        app.sendBroadcast(new Intent("com.vivo.e2ee.action.CLOSE").putExtra("causeType", 203)
                .setPackage(app.getPackageName()));
        // Runs the queued delivery on the main looper; until then the manifest receiver has not
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        // The handler works on the app's thread pool.
        for (int i = 0; i < 50 && FindPhoneSetting.getInstance().getInt(CLOSE_REASON, 0) != 203; i++) {
            // Up to 50 rounds of 100 ms, about 5 s, for the pool thread to store the cause; 0 is
            // the default read until it does.
            Thread.sleep(100);
        }
        // Checked again after the loop, so a timeout fails here.
        assertEquals(203, FindPhoneSetting.getInstance().getInt(CLOSE_REASON, 0));
    }
}
