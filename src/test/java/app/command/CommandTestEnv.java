package app.command;


import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import broadcast.BroadcastDispatcher;

import com.vivo.findphone.FindPhoneInitializer;
import com.vivo.findphone.NoHealthApp;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.SecurityKeyCipherProvider;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/** What the command tests share: the phone set up to take commands, and SMS / command bodies. */
public final class CommandTestEnv {
    public static final String SERVICE_NUMBER = "1069012345";
    public static final String TOKEN = "cmd-token-7f3a";

    private CommandTestEnv() {
    }

    /** A signed-in phone with find phone on, and the command token that the server's refresh reply stored. */
    public static void preparePhone(AppServer server) throws Exception {
        NoHealthApp.apply();
        ShareLocationTestEnv.setPhoneId();
        ShareLocationTestEnv.signIn();
        // The start's account work runs on workers: one that asks the account SDK while signIn swaps its
        // holders keeps a holder made before the account app was there. Sign in again until it reads.
        for (int i = 0; i < 5 && !AccountUtil.isLoggedIn(); i++) {
            ShareLocationTestEnv.signIn();
        }
        // Commands are handled only with find phone switched on.
        FindPhoneSetting.getInstance().putBoolean("isFindPhoneOpened", true);
        // FindPhoneSetting is a process singleton that keeps its values from test to test: start
        // each test as a fresh install would (no stored command ids, not ringing).
        FindPhoneSetting.getInstance().setAlarmKeeping(false);
        CommonHelper.resetCommandIds();
        // The start registers the SMS handler (FindPhoneInitializer); run it if the Application has not.
        if (!BroadcastDispatcher.getInstance().receiverMap.containsKey("android.provider.Telephony.SMS_RECEIVED")) {
            FindPhoneInitializer.init();
        }
        // The answer is set before the request, so the refresh stores this sealed TOKEN; command()
        // signs with the same TOKEN.
        server.answer("/request/refreshtk", "{\"stat\":200,\"msg\":\"success\",\"data\":{\"cmdCryTk\":\"" + sealFixed(TOKEN) + "\"}}");
        CommandSignVerifier.requestRefreshToken();
        // Signature checks need the token stored before any command arrives.
        waitFor(() -> !BluetoothManager.getEncryptedToken().isEmpty());
    }

    /** A value as the server seals it with the fixed key shared with the phone (Base64 of the AES text). */
    public static String sealFixed(String value) throws Exception {
        // NO_WRAP keeps the Base64 on one line inside the JSON string.
        return Base64.encodeToString(SecurityKeyCipherProvider.getCipher()
                .aesEncryptByFixed(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** The server queues the command (its cmdValid passes) and sends it by SMS from the service number. */
    public static void sendBySms(AppServer server, String head, int id, String subcode) {
        String body = command(head, id, subcode);
        server.queueCommand(body);
        receiveSms(SERVICE_NUMBER, "【vivo】" + body);
    }

    /** Waits for the report of command id at path (e.g. /request/notice) and returns it, or null. */
    public static Map<String, String> report(AppServer server, String path, int id) throws InterruptedException {
        String cmdId = String.valueOf(id);
        waitFor(() -> ShareLocationTestEnv.find(server.received(path), "cmdId", cmdId) != null);
        return ShareLocationTestEnv.find(server.received(path), "cmdId", cmdId);
    }

    /** Stops the server; on a phone the app starts once per process, so the next test's start registers its handlers once. */
    public static void finish(AppServer server) {
        ShareLocationTestEnv.stopServer(server);
        // A new dispatcher means the next preparePhone finds no SMS handler and runs
        // FindPhoneInitializer again.
        BroadcastDispatcher.instance = null;
    }

    /** {@code #vivo#<name>#...*<id>*<md5Half(emmcId)>[*<subcode>]*} and its signature. */
    public static String command(String head, int id, String subcode) {
        // For ring with id 42: "#vivo#ring#*42*", then the last 16 of the 32 hex digits of
        // MD5(EMMC_ID), then "*", then 16 signature digits.
        String origin = head + "*" + id + "*" + hex("MD5", ShareLocationTestEnv.EMMC_ID).substring(16) + "*"
                + (subcode == null ? "" : subcode + "*");
        return origin + sign(origin, TOKEN);
    }

    public static String sign(String origin, String token) {
        // The signature is the first 16 hex digits (8 bytes) of SHA-256 over origin followed by
        // token.
        return hex("SHA-256", origin + token).substring(0, 16);
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // b & 0xff keeps negative bytes to two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5 and SHA-256, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds or 30 s pass. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return ShareLocationTestEnv.waitFor(condition);
    }

    /** The SMS the carrier delivers: a GSM SMS-DELIVER PDU in UCS-2 from the given number. */
    public static void receiveSms(String from, String body) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {deliverPdu(from, body)});
        intent.putExtra("format", "3gpp");
        intent.setPackage(app.getPackageName());
        // Ordered, as SMS_RECEIVED is. Idling the main looper runs the receivers before this
        // returns.
        app.sendOrderedBroadcast(intent, null);
        ShadowLooper.idleMainLooper();
    }

    private static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        out.write(from.length());
        out.write(0x81);
        // Digits go in pairs, low nibble first: "1069012345" gives 01 96 10 32 54. An odd count
        // pads the last high nibble with F.
        for (int i = 0; i < from.length(); i += 2) {
            int low = from.charAt(i) - '0';
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | low);
        }
        out.write(0x00); // PID
        out.write(0x08); // UCS-2
        // A fixed 7-byte service centre time stamp field.
        byte[] scts = {0x62, 0x21, 0x41, (byte) 0x90, 0x00, 0x00, 0x00};
        out.write(scts, 0, scts.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The length is in bytes for UCS-2. One SMS holds 140, so a body must stay within 70
        // UTF-16 units.
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }
}
