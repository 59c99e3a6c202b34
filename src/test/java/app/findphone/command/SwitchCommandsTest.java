package app.findphone.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import app.command.CommandTestEnv;

import com.vivo.findphone.FindPhoneSwitchHandler;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.data.FindPhoneSwitchResult;

import command2.CommandRegistry;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import server.AppServer;

/**
 * The commands that go through the bind step (app.findphone.command.BaseCommand), each sent by SMS:
 * o (open again through the server), c (close), check_state (sync with the server and run the
 * commands it holds), bindCommand (bind the device), smsFind (amend for SMS find) and takePhoto
 * (front camera, CPU kept awake).
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchCommandsTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.BIND_STATE_ID", 1);
    }

    @After
    public void tearDown() {
        CommandTestEnv.finish(server);
    }

    private Map<String, String> request(String path) throws InterruptedException {
        CommandTestEnv.waitFor(() -> !server.received(path).isEmpty());
        return server.received(path).isEmpty() ? null : server.received(path).get(0);
    }

    @Test
    public void openCommandOpensThroughTheServer() throws Exception {
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false);

        CommandTestEnv.sendBySms(server, "#vivo#o#", 11, null);

        Map<String, String> open = request("/remoteopen/open");
        assertNotNull("no open request", open);
        assertEquals("o", open.get("type"));
        assertEquals("1", open.get("onlineRemindVersion"));
        assertTrue(CommandTestEnv.waitFor(() -> FindPhoneSetting.getInstance()
                .getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false)));
        assertTrue(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.NEED_CHECKSTATE", false));
        assertTrue(FindPhoneSetting.getInstance().isFindPhoneOpened());
    }

    @Test
    public void openRefusedForMissingInfoTellsTheCaller() throws Exception {
        FindPhoneSetting.getInstance().putBoolean("isFindPhoneOpened", false);
        server.answer("/request/open", "{\"stat\":405,\"msg\":\"lack of info\",\"data\":{}}");
        final Object[] result = {null};

        FindPhoneSwitchHandler.openInBackground(value -> result[0] = value);

        assertTrue("open result never reported", CommandTestEnv.waitFor(() -> result[0] != null));
        assertFalse(((FindPhoneSwitchResult) result[0]).isOperationSuccess());
        assertFalse(FindPhoneSetting.getInstance().isFindPhoneOpened());
    }

    @Test
    public void closeCommandClosesFindPhone() throws Exception {
        CommandTestEnv.sendBySms(server, "#vivo#c#", 12, null);

        Map<String, String> close = request("/request/close");
        assertNotNull("no close request", close);
        assertEquals("c", close.get("type"));
        assertTrue(CommandTestEnv.waitFor(() -> !FindPhoneSetting.getInstance().isFindPhoneOpened()));
        assertFalse(FindPhoneSetting.getInstance().isFinalLocationSwitchOn());
    }

    @Test
    public void checkStateSyncsAndRunsTheWaitingCommands() throws Exception {
        // The server holds a ring for the phone: the amend reply hands it over.
        server.queueCommand(CommandTestEnv.command("#vivo#ring#", 14, null));

        CommandTestEnv.sendBySms(server, "#vivo#check_state#", 13, null);

        Map<String, String> amend = request("/request/amend");
        assertNotNull("no amend request", amend);
        assertEquals("0", amend.get("reqSource"));
        Map<String, String> ring = CommandTestEnv.report(server, "/request/notice", 14);
        assertNotNull("waiting ring not run", ring);
        assertEquals("pull", ring.get("cmdChannel"));
        assertTrue(FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.CHECK_STATE_TIMESTAMP", 0L) > 0L);
        assertTrue(FindPhoneSetting.getInstance().isAlarmKeeping());
    }

    @Test
    public void bindCommandBindsTheDevice() throws Exception {
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.BIND_STATE_ID", 0);

        CommandTestEnv.sendBySms(server, "#vivo#bindCommand#", 15, null);

        assertTrue("not bound", CommandTestEnv.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.BIND_STATE_ID", 0) == 1;
        }));
        assertEquals(1, server.received("/request/updateold2new").size());
    }

    @Test
    public void smsFindAmendsWithItsSource() throws Exception {
        CommandTestEnv.sendBySms(server, "#vivo#smsFind#", 16, null);

        Map<String, String> amend = request("/request/amend");
        assertNotNull("no amend request", amend);
        assertEquals("4", amend.get("reqSource"));
        assertEquals("smsFind", amend.get("type"));
    }

    @Test
    public void takePhotoOpensTheFrontCameraAwake() throws Exception {
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
                .addCamera("1", front);

        CommandTestEnv.sendBySms(server, "#vivo#takePhoto#", 17, null);

        // The host's camera frames carry no pixel planes: the picture and its upload
        // (/request/takePhoto/upload) can't follow here.
        TakePhotoCommand command = (TakePhotoCommand) CommandRegistry.handlers.get("takePhoto");
        assertTrue("camera not opened", CommandTestEnv.waitFor(() -> command.faceDetector != null
                && command.faceDetector.cameraDevice != null));
        assertEquals("1", command.faceDetector.cameraDevice.getId());
        assertTrue(command.wakeLock.isHeld());
    }
}
