package com.vivo.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vivo.findphone.service.BackgroundCommandService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The account app, the cloud app and the system send their broadcasts to the receivers that the
 * manifest declares; each one reaches, through BroadcastDispatcher, the handler that the app's
 * start registered for its action.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountReceiversTest {

    @Before
    public void httpAgent() {
        NoHealthApp.apply();
        // Android's runtime always sets http.agent; the JVM under the test does not.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        }
    }

    /**
     * The log is cleared first so a match can only come from this broadcast. A handler counts as
     * reached when a log tag ends with its name and the message names the action.
     */
    private static boolean send(String action, String handlerTag) {
        ShadowLog.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Sent to the app's own package, so only its manifest receivers get it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogs().stream().anyMatch(l -> l.tag.endsWith(handlerTag)
                && l.msg != null && l.msg.contains("onReceive action = " + action));
    }

    @Test
    public void eachReceiverReachesItsHandler() {
        assertTrue(send("com.evmerel.account.action.LOGIN_SUCESS", "BootReceiverHelper"));
        assertTrue(send("com.evmerel.account.action.ACCOUNT_REMOVED", "BootReceiverHelper"));
        assertTrue(send("com.evmerel.cloud.action.USER_PRESENT", "BootReceiverHelper"));
        assertTrue(send("com.vivo.Findphone.PswInputOK", "BootReceiverHelper"));

        // The cloud backup that a command started ends its background work.
        int running = BackgroundCommandService.getBindCount();
        BackgroundCommandService.startBackgroundService();
        assertEquals(running + 1, BackgroundCommandService.getBindCount());
        assertTrue(send("com.evmerel.cloud.ITEMS_BACKUP_END", "CloudBackupResultReceiverHelper"));
        // The backup-end broadcast must drop the count back by exactly the one bind started above.
        assertEquals(running, BackgroundCommandService.getBindCount());

        // Last: closing the switch runs the close command, whose background work ends on its own.
        assertTrue(send("com.evmerel.account.action.CLOSE_FIND_PHONE_SWITCH", "ResetCloseFindReceiverHelper"));
    }
}
