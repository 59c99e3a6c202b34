package iot.command;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import app.command.CommandSignVerifier;
import broadcast.BroadcastDispatcher;

import com.android.vivo.tws.vivotws.VivoTwsStandIn;
import com.vivo.findphone.AppInitializer;
import com.vivo.findphone.FindPhoneInitializer;
import com.vivo.findphone.ShareLocationTestEnv;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SecurityKeyCipherProvider;
import com.vivo.health.ixreTroSdk.HealthRpcStandIn;


import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/** What the paired-device tests share: a phone that takes commands, and the server's IoT SMS. */
public final class IotTestEnv {
    /**
     * The command signatures and the token sealed into the server's refresh answer both use this
     * value, so the two always match.
     */
    public static final String SERVICE_NUMBER = "1069012345";
    static final String TOKEN = "iot-token-51c2";

    /**
     * The system earphone service. One for the whole run: the app keeps its binding to it in
     * statics (EarPhoneInfoTask's client), which outlive a test.
     */
    public static final VivoTwsStandIn TWS = new VivoTwsStandIn();

    /**
     * The health app (the watch RPC service), with the watches a test pairs. One for the whole run:
     * the RPC SDK keeps its connection to it in statics.
     */
    public static final HealthRpcStandIn HEALTH = new HealthRpcStandIn();

    private IotTestEnv() {
    }

    /** A system app is on the phone, with the meta-data (key, int value, ...) that the app reads to know what it supports. */
    public static void installed(String packageName, Object... keysAndValues) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments come in key/value pairs. An odd count throws
            // ArrayIndexOutOfBoundsException, and a non-String key or non-Integer value throws
            // ClassCastException.
            info.applicationInfo.metaData.putInt((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The health app has paired this watch (connected or not, battery 60, a model that rings). */
    public static void watch(String mac, String deviceId, boolean connected) {
        HealthRpcStandIn.Watch watch = new HealthRpcStandIn.Watch();
        watch.deviceId = deviceId;
        watch.deviceName = "WATCH 3";
        watch.connected = connected;
        watch.battery = 60;
        watch.productId = 5;
        HEALTH.addWatch(mac, watch);
    }

    /** The earphone service is on the phone and knows these earphones. */
    public static void earphones(String... macsAndInfos) {
        // Arguments come in pairs of MAC and info string. An odd count throws before the binding
        // below is set.
        for (int i = 0; i < macsAndInfos.length; i += 2) {
            VivoTwsStandIn.Earphone earphone = new VivoTwsStandIn.Earphone();
            earphone.info = macsAndInfos[i + 1];
            earphone.leftBattery = 80;
            earphone.rightBattery = 70;
            TWS.addEarphone(macsAndInfos[i], earphone);
        }
        // Registered after the earphones are added. Every call registers the same TWS again.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vivo.tws.vivotws", "com.android.vivo.tws.vivotws.service.VivoAdapterService"),
                TWS);
    }

    /** Signed in, find phone on, the SMS handler registered and the command token stored. */
    public static void preparePhone(AppServer server) throws Exception {
        // The health app is on the phone: the start's RPC registration (AppInitializer.initRpc)
        // reaches it; registered again through the start's own call if the start bound before this.
        Intent rpc = new Intent("com.vivo.health.device.rpc.channel");
        rpc.setComponent(new ComponentName("com.vivo.health", "com.vivo.health.ixreTroSdk.service.IxreTroService"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(rpc, rpc.getComponent(), HEALTH);
        // Registered once the SDK listens for the health app's notices (CommonInitHelper.initRpcListener);
        // waiting for it keeps this start's registration call from overlapping a test's RPC calls.
        BooleanSupplier registered = () -> shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("action_rpc_to_notify"));
        // Up to 20 rounds of idling the main looper with a 50 ms sleep, about one second, for the
        // start's own registration.
        for (int i = 0; i < 20 && !registered.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (!registered.getAsBoolean()) {
            // Reached only if the start never registered: the SDK is initialised here, and the
            // wait is for that.
            AppInitializer.initRpcSdk();
            ShareLocationTestEnv.waitFor(registered);
        }
        ShareLocationTestEnv.setPhoneId();
        ShareLocationTestEnv.signIn();
        FindPhoneSetting.getInstance().putBoolean("isFindPhoneOpened", true);
        // Init runs only when the SMS_RECEIVED handler is not yet in the dispatcher's map.
        if (!BroadcastDispatcher.getInstance().receiverMap.containsKey("android.provider.Telephony.SMS_RECEIVED")) {
            FindPhoneInitializer.init();
        }
        // The paired-device handlers (earphone, dual connect, notice actions, Bluetooth), which the
        // start (FindPhoneApplication -> AppInitializer.init) registers; again only if they are missing.
        if (!BroadcastDispatcher.getInstance().receiverMap.containsKey("com.vivo.tws.to.findmodule")) {
            AppInitializer.init();
        }
        // Location is on (high accuracy), as the user set it.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "location_mode", 3);
        // The server hands the token sealed the way the app reads it: fixed-key AES, then Base64
        // without line breaks.
        String sealedToken = Base64.encodeToString(SecurityKeyCipherProvider.getCipher()
                .aesEncryptByFixed(TOKEN.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        // The answer has to be set before the refresh request below, which reads it.
        server.answer("/request/refreshtk", "{\"stat\":200,\"msg\":\"success\",\"data\":{\"cmdCryTk\":\"" + sealedToken + "\"}}");
        CommandSignVerifier.requestRefreshToken();
        // The token counts as stored once the encrypted token is non-empty.
        ShareLocationTestEnv.waitFor(() -> !BluetoothManager.getEncryptedToken().isEmpty());
    }

    /** {@code #vivo#<name>#i#*<id>*<md5Half(emmcId)>*[<code>*]<sign>}, signed with the token. */
    public static String command(String name, long id, String code) {
        // The hex MD5 is 32 chars, and substring(16) keeps its last 16. A null code leaves out
        // both the field and its star. For example, command("sim", 181, "050") gives
        // "#vivo#sim#i#*181*<16 hex>*050*<16 hex>".
        String origin = "#vivo#" + name + "#i#*" + id + "*" + hex("MD5", ShareLocationTestEnv.EMMC_ID).substring(16)
                + "*" + (code == null ? "" : code + "*");
        // The signature is the first 16 hex chars of the SHA-256 of the origin followed by TOKEN.
        return origin + hex("SHA-256", origin + TOKEN).substring(0, 16);
    }

    /** The server tells which paired device the command is for when the phone checks it. */
    public static void cmdValidFor(AppServer server, int deviceType, String mac) {
        server.answer("/request/iot/cmdValid", "{\"stat\":200,\"msg\":\"success\",\"data\":{\"cmdValidPassed\":true,"
                + "\"iotDeviceType\":" + deviceType + ",\"iotMac\":\"" + mac + "\",\"locationTimeGap\":0}}");
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, so MD5 gives 32 chars and SHA-256
                // gives 64.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Both algorithms come with the JDK. Any failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The SMS the carrier delivers from the service number: a GSM SMS-DELIVER PDU in UCS-2. */
    public static void receiveSms(String body) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {deliverPdu(SERVICE_NUMBER, body)});
        intent.putExtra("format", "3gpp");
        intent.setPackage(app.getPackageName());
        // The broadcast is ordered, goes only to this package, and requires no permission of its
        // receivers.
        app.sendOrderedBroadcast(intent, null);
    }

    private static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The SMSC address length is 0, so no SMSC address follows. The first octet 0x04 is
        // SMS-DELIVER with no more messages to send.
        out.write(0x00);
        out.write(0x04);
        // The address length counts digits, not bytes.
        out.write(from.length());
        // 0x81 means an unknown number type on the telephone numbering plan.
        out.write(0x81);
        // Digits are packed two per byte, low nibble first, and an odd count pads the last high
        // nibble with F. For example, 1069012345 gives 01 96 10 32 54. Only the chars '0' to '9'
        // encode correctly.
        for (int i = 0; i < from.length(); i += 2) {
            int low = from.charAt(i) - '0';
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | low);
        }
        // Protocol identifier 0 comes first, then data coding scheme 0x08, which is UCS-2.
        out.write(0x00);
        out.write(0x08);
        // The service-centre timestamp: seven fixed semi-octet bytes.
        byte[] scts = {0x62, 0x21, 0x41, (byte) 0x90, 0x00, 0x00, 0x00};
        out.write(scts, 0, scts.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length counts octets, and write keeps only the low 8 bits. The
        // body must therefore stay within 140 bytes (70 UTF-16 units), the size of one SMS.
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }
}
