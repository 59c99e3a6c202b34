package findnetwork.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import app.device.AesUtil;
import app.device.EccUtil;

import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/**
 * Helping others: the daemon's SCAN_RESULT broadcast with a lost phone's EID leads, through the
 * assist location role, to a location sealed for the owner's key (ECDH + AES) and sent to the
 * server; only the owner's private key opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistFindUploadTest {
    /**
     * Each test gets its own server, started here and stopped in tearDown.
     */
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        NoHealthApp.apply();
        server = ShareLocationTestEnv.startServer();
        app = RuntimeEnvironment.getApplication();
        // Bluetooth on, fine and coarse location granted and GPS enabled: the helper phone must be
        // able to take a fix before it can report one.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The find network switch must be on, or the helper does not act on scan results.
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.FIND_NETWORK_OPENED", true);
        // The last location for a lost phone was more than the limit (3 minutes) ago.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
    }

    @After
    public void tearDown() {
        ShareLocationTestEnv.stopServer(server);
    }

    @Test
    public void scannedEidLeadsToSealedLocationUpload() throws Exception {
        // The owner's key pair. The public key is encoded uncompressed (false): 65 bytes, one
        // prefix byte, then 32 bytes of X and 32 bytes of Y.
        KeyPair owner = EccUtil.generateKeyPair("secp256r1");
        byte[] ownerPoint = EccUtil.encodePublicKey(owner.getPublic(), false);
        // A 20-byte EID, every byte 0x5a, so eidHex is 40 hex characters.
        byte[] eid = new byte[20];
        Arrays.fill(eid, (byte) 0x5a);
        String eidHex = AesUtil.toHex(eid);
        // The server hands the owner's public point to the helper as the subKey for this EID, so
        // the location is sealed for this key pair.
        server.answer("/request/offline/querySubKey", "{\"stat\":0,\"msg\":\"success\",\"data\":{\"eid\":\""
                + eidHex + "\",\"subKey\":\"" + AesUtil.toHex(ownerPoint) + "\",\"keyId\":\"k-1\"}}");

        // The daemon's scan result: header (type 0) and the 20-byte EID under UUID 0x0888.
        byte[] advertised = new byte[23];
        // Bytes 1 and 2 stay zero. The EID fills bytes 3 to 22, so 3 + 20 = 23 bytes.
        advertised[0] = 0x01;
        System.arraycopy(eid, 0, advertised, 3, 20);
        Bundle result = new Bundle();
        // The key is 0x0888 written out in the 128-bit Bluetooth base UUID.
        result.putByteArray("00000888-0000-1000-8000-00805f9b34fb", advertised);
        app.sendBroadcast(new Intent("com.vivo.findphone.action.SCAN_RESULT").putExtra("SCAN_RESULT", result));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        fix.setAccuracy(10f);
        // The fix's time is set to now on each call, so the helper never sees it as older than the
        // call.
        assertTrue(ShareLocationTestEnv.waitFor(() -> !server.received("/request/offline/report/location").isEmpty(),
                () -> {
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
                }));

        // The helper looked up the owner's key by the scanned EID.
        assertEquals(eidHex, server.received("/request/offline/querySubKey").get(0).get("eId"));
        Map<String, String> upload = server.received("/request/offline/report/location").get(0);
        assertEquals(eidHex, upload.get("eId"));
        // The owner opens it: ECDH with the helper's one-time key, KDF over both points.
        byte[] tempPoint = AesUtil.hexToBytes(upload.get("clientSubKey"));
        // Slices the uncompressed point: bytes 1 to 32 are X and bytes 33 to 64 are Y. Byte 0 is
        // the prefix and is skipped.
        PublicKey temp = EccUtil.buildPublicKey(Arrays.copyOfRange(tempPoint, 1, 33),
                Arrays.copyOfRange(tempPoint, 33, 65), "secp256r1");
        // The KDF info is the helper's point followed by the owner's point: 65 + 65 = 130 bytes.
        // Swapping the order gives another key, and decryption fails.
        byte[] info = new byte[tempPoint.length + ownerPoint.length];
        System.arraycopy(tempPoint, 0, info, 0, tempPoint.length);
        System.arraycopy(ownerPoint, 0, info, tempPoint.length, ownerPoint.length);
        // 48 bytes are derived: the first 32 are the AES-256 key and the last 16 are the CBC IV.
        byte[] secret = EccUtil.deriveSharedSecret(owner.getPrivate(), temp, info, 48);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(secret, 0, 32), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(secret, 32, 48)));
        String location = new String(aes.doFinal(AesUtil.hexToBytes(upload.get("location"))), StandardCharsets.UTF_8);
        // The decrypted text is the assertion message, so a failure shows what the owner would
        // read.
        assertTrue(location, location.contains("22.54") && location.contains("113.95"));
    }
}
