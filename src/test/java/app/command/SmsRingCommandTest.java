package app.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.vivo.findphone.FindPhoneApplication;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.command.fromserver.alarm.AlarmService;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A ring command comes by SMS from the service number: SmsReceiver -> BroadcastDispatcher ->
 * app.sms.SmsReceiver -> CommandExecutor (format, login, emmc hash, id, switch, server cmdValid) ->
 * AlarmCommand (signature) -> the phone rings and the notice reaches the server. The player is given
 * the file that AlarmService copies from the asset findphone.mp3.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsRingCommandTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    @Test
    public void ringBySmsRingsAndReportsToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FindPhoneApplication);
        // Robolectric's player decodes nothing: it is told that the ring file is a 1 s sound
        File ringFile = new File(app.getFilesDir(), "findphone.mp3");
        DataSource ringSource = DataSource.toDataSource(app, Uri.fromFile(ringFile));
        // 1000 ms long with no preparation delay. The shadow player needs media info for the exact
        // source it is given, so the path must be the file AlarmService copies to.
        ShadowMediaPlayer.addMediaInfo(ringSource, new ShadowMediaPlayer.MediaInfo(1000, 0));
        String body = CommandTestEnv.command("#vivo#ring#", 42, null);
        server.queueCommand(body);

        // Prefixed as a service SMS is; the command must still be found after the prefix.
        CommandTestEnv.receiveSms(CommandTestEnv.SERVICE_NUMBER, "【vivo】" + body);

        assertTrue("no ring notice", CommandTestEnv.waitFor(
                () -> ShareLocationTestEnv.find(server.received("/request/notice"), "type", "ring") != null));
        // The server check ran for this id before it rang.
        Map<String, String> cmdValid = ShareLocationTestEnv.find(server.received("/request/cmdValid"), "type", "ring");
        assertNotNull(cmdValid);
        assertEquals("42", cmdValid.get("cmdId"));
        Map<String, String> notice = ShareLocationTestEnv.find(server.received("/request/notice"), "type", "ring");
        assertEquals("42", notice.get("cmdId"));
        assertEquals("0", notice.get("cmdStat"));
        assertEquals("message", notice.get("cmdChannel"));
        assertTrue(FindPhoneSetting.getInstance().isAlarmKeeping());
        // The activity may start after the notice is sent, hence the wait.
        assertTrue("alarm screen not shown", CommandTestEnv.waitFor(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && started.getComponent() != null
                    && started.getComponent().getClassName().endsWith("AlarmDialogActivity");
        }));
        // Playing starts only once the player has prepared the registered source.
        assertTrue("not playing", CommandTestEnv.waitFor(() -> AlarmService.instance.player.isPlaying()));
        assertEquals(ringSource, shadowOf(AlarmService.instance.player).getDataSource());
        // The copied file must match the asset byte for byte.
        assertArrayEquals(app.getAssets().open("findphone.mp3").readAllBytes(), Files.readAllBytes(ringFile.toPath()));
    }
}
