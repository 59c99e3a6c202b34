package findnetwork.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.device.EidHelper;

import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Lost mode: with the switch on, a locked phone that goes offline is told by LosePhoneStateReceiver,
 * whose lose role sets the advertise alarm; when it goes off the phone advertises its next EID
 * under UUID 0x0888, and the rotation alarm advertises the one after; back online it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class LostModeAdvertiseTest {
    /**
     * The alarm that actually starts the lost-mode advertisement.
     */
    private static final String REAL_EXECUTE = "com.vivo.findphone.action.ACTION_FIND_NETWORK_REAL_EXECUTE_LOSE_ADVERTISE";
    /**
     * The alarm that rotates to the next EID.
     */
    private static final String ROTATE = "com.vivo.findphone.action.FIND_NETWORK_CHANGE_ADVERTISE_EID";
    /**
     * Three EIDs, so the index can move from 1 to 2 without running off the end.
     */
    private static final List<String> EIDS = Arrays.asList("1111111111111111", "2222222222222222", "3333333333333333");
    private Application app;

    @Before
    public void setUp() {
        NoHealthApp.apply();
        ShareLocationTestEnv.signIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.FIND_NETWORK_OPENED", true);
        EidHelper.getInstance().writeDefaultEidList(EIDS);
        // The phone is locked; a locked phone that goes offline enters lost mode.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
    }

    /**
     * A null active network means offline. The connectivity broadcast tells the app to recheck.
     */
    private void setOnline(boolean online) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent("com.evmerel.cloud.action.CONNECTIVITY_CHANGE").setPackage(app.getPackageName()));
    }

    /** The app's alarm for this action, once set, goes off: its broadcast reaches the app. */
    private void alarmGoesOff(String action) throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // A one-slot array, because the lambda can only write to an effectively final holder.
        PendingIntent[] set = new PendingIntent[1];
        assertTrue(action, ShareLocationTestEnv.waitFor(() -> {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    set[0] = alarm.operation;
                    return true;
                }
            }
            return false;
        }));
        app.getSystemService(AlarmManager.class).cancel(set[0]);
        set[0].send();
    }

    private static ShadowBluetoothLeAdvertiser advertiser() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser());
    }

    /** One advertisement runs, and the EID that the app records as sent is the one at index. */
    private static boolean advertising(int index) {
        return advertiser().getAdvertisementRequestCount() == 1 && index == FindPhoneSetting.getInstance()
                .getInt("com.vivo.findphone.spkey.FIND_NETWORK_HAS_USED_EID_INDEX", 0);
    }

    @Test
    public void lockedOfflinePhoneAdvertisesRotatesAndStopsOnline() throws Exception {
        setOnline(false);
        alarmGoesOff(REAL_EXECUTE);
        // The first advertisement records index 1.
        assertTrue(ShareLocationTestEnv.waitFor(() -> advertising(1)));

        alarmGoesOff(ROTATE);
        // Rotation moves the recorded index to 2 while still only one advertisement runs.
        assertTrue(ShareLocationTestEnv.waitFor(() -> advertising(2)));

        // A repeat of the same broadcast within a second is filtered out.
        Thread.sleep(1100);
        setOnline(true);
        // Back online, advertising stops and no request is left running.
        assertTrue(ShareLocationTestEnv.waitFor(() -> advertiser().getAdvertisementRequestCount() == 0));
    }
}
