package findphone.sharelocation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.push.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Messages pushed through the push service reach the app's declared receiver and NoticeHandler: an
 * account role change goes out as the local accountRoleChange notice, and a share location message
 * (function "shareLocation") from a family member shows that member's notice; two members get two
 * notices, and a message whose payload is not JSON shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationPushNoticeTest {

    @Test
    public void shareLocationPushShowsEachMembersNotice() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        int before = notifications.size();
        List<Intent> roleChanges = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                roleChanges.add(intent);
            }
        }, new IntentFilter("com.vivo.findphone.notice.accountRoleChange"));

        // An account message with an empty JSON body still goes out as exactly one local
        // accountRoleChange broadcast.
        PushManager.deliverMessage(app, "#vivo#account#notice#accountRoleChange#{}");
        PushManager.deliverMessage(app, "#vivo#share#notice#shareLocation#"
                + "{\"function\":\"shareLocation\",\"type\":3,\"content\":\"Dad arrived home\",\"sourceId\":\"dad-openid\"}");
        // The payload that isn't JSON sits between the two good ones, so the test also shows it
        // adds no notification and doesn't block the message after it.
        PushManager.deliverMessage(app, "#vivo#share#notice#shareLocation#not a json payload");
        PushManager.deliverMessage(app, "#vivo#share#notice#shareLocation#"
                + "{\"function\":\"shareLocation\",\"type\":2,\"content\":\"Mum shares her location with you\","
                + "\"sourceId\":\"mum-openid\"}");
        // Idling the main looper delivers the queued broadcasts and notifications before anything
        // is counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, roleChanges.size());
        // Counting from the earlier size ignores notifications already present: two members give
        // two notices, and the bad payload gives none.
        assertEquals(before + 2, notifications.size());
        List<String> texts = new ArrayList<>();
        for (Notification notification : notifications.getAllNotifications()) {
            texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(texts.contains("Dad arrived home"));
        assertTrue(texts.contains("Mum shares her location with you"));
        // The stored notice type and source are the last message's (type 2, mum-openid), so each
        // valid message overwrites the previous one's.
        assertEquals(2, FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_NOTICE_TYPE", -1));
        assertEquals("mum-openid",
                FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_NOTICE_SOURCE", ""));
    }
}
