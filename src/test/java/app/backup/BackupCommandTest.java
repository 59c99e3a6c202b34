package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import app.command.CommandTestEnv;

import command2.CommandRegistry;

import com.vivo.findphone.ShareLocationTestEnv;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * A backup by SMS: the phone asks the cloud app to back up contacts, then SMS, and reports to
 * /request/notice when the cloud app says both are done.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupCommandTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ShareLocationTestEnv.startServer();
        CommandTestEnv.preparePhone(server);
    }

    @After
    public void tearDown() {
        CommandTestEnv.finish(server);
    }

    private boolean sent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backupAsksTheCloudAppAndReportsWhenDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommandTestEnv.sendBySms(server, "#vivo#backup#", 151, null);
        assertTrue("no contact backup asked", CommandTestEnv.waitFor(() -> sent("BBKCloudReceiverForContact.cloud.evmerel.com")));

        // The cloud app answers as it finishes each part.
        app.sendBroadcast(new Intent("com.vivo.PCTools.contacts.backup_finish").putExtra("backup_result", true));
        assertTrue("no sms backup asked", CommandTestEnv.waitFor(() -> sent("BBKCloudReceiverForSms.cloud.evmerel.com")));
        app.sendBroadcast(new Intent("com.vivo.PCTools.sms.backup_finish").putExtra("backup_result", true));

        Map<String, String> notice = CommandTestEnv.report(server, "/request/notice", 151);
        assertNotNull("no backup notice", notice);
        assertEquals("backup", notice.get("type"));
        assertEquals("0", notice.get("cmdStat"));
    }

    @Test
    public void aFinishFromAnAppWithoutTheCloudPermissionIsNotTaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommandTestEnv.sendBySms(server, "#vivo#backup#", 152, null);
        assertTrue("no contact backup asked", CommandTestEnv.waitFor(() -> sent("BBKCloudReceiverForContact.cloud.evmerel.com")));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        Context otherApp = app.createPackageContext("com.example.other", 0);
        otherApp.sendBroadcast(new Intent("com.vivo.PCTools.contacts.backup_finish").putExtra("backup_result", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a finish from another app was taken", sent("BBKCloudReceiverForSms.cloud.evmerel.com"));
    }

    @Test
    public void anItemsBackupEndFromAnAppWithoutTheCloudPermissionIsNotTaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A cloud app that backs up by items and answers the app's own receiver.
        PackageInfo cloud = new PackageInfo();
        cloud.packageName = "com.evmerel.cloud";
        cloud.applicationInfo = new ApplicationInfo();
        cloud.applicationInfo.packageName = cloud.packageName;
        cloud.applicationInfo.metaData = new Bundle();
        cloud.applicationInfo.metaData.putInt("bbkcloud_support_boot", 1);
        cloud.applicationInfo.metaData.putBoolean("com.evmerel.cloud.SEND_FINDPHONE_BACKUP_RESULT", true);
        shadowOf(app.getPackageManager()).installPackage(cloud);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // The start chose the backup by the cloud app then present; choose again with this one.
        Object started = CommandRegistry.handlers.put("backup", new BackupCommandRouter());
        try {
            CommandTestEnv.sendBySms(server, "#vivo#backup#", 153, null);
            assertTrue("no backup asked", CommandTestEnv.waitFor(() -> sent("com.evmerel.cloud.ITEMS_BACKUP_BEGIN")));

            app.createPackageContext("com.example.other", 0)
                    .sendBroadcast(new Intent("com.evmerel.cloud.ITEMS_BACKUP_END").putExtra("items_result_string", 1));
            app.sendBroadcast(new Intent("com.evmerel.cloud.ITEMS_BACKUP_END").putExtra("items_result_string", 0));

            Map<String, String> notice = CommandTestEnv.report(server, "/request/notice", 153);
            assertNotNull("no backup notice", notice);
            assertEquals(String.valueOf(1 << 30), notice.get("cmdStat"));
        } finally {
            CommandRegistry.handlers.put("backup", started);
        }
    }
}
