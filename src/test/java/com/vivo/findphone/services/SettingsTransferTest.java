package com.vivo.findphone.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;

import com.vivo.easytransfer.IEasyBackupRestore;
import com.vivo.easytransfer.IEasyBackupRestoreObserver;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import com.vivo.findphone.NoHealthApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The phone-clone app binds StringService and moves the find-phone settings from the old phone to
 * the new one through the module that the service's "easyshare_transfer_key" meta-data names,
 * BackupRestoreString: backup reads the settings out, restore applies them on the other phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTransferTest {

    @Before
    public void phoneWithoutHealthApp() {
        NoHealthApp.apply();
    }

    @Test
    public void serviceRefusesACallerWithoutTheCloneAppSignature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built directly, so the caller is this test process, which lacks the clone app's
        // signature.
        IEasyBackupRestore binder = IEasyBackupRestore.Stub.asInterface(Robolectric.buildService(StringService.class)
                .create().get().onBind(new Intent(app, StringService.class)));
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        // Starts at 1 so only a real onFinish call can set -3.
        AtomicInteger finish = new AtomicInteger(1);
        assertFalse(binder.getData(pipe[1], new IEasyBackupRestoreObserver.Stub() {
            @Override
            public void onFinish(int errorCode) {
                finish.set(errorCode);
            }

            @Override
            public void onProgress(long progress) {
            }
        }));
        // The refusal answers false and reports error code -3.
        assertEquals(-3, finish.get());
    }

    @Test
    public void backupOnOldPhoneRestoresOnNewPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The module class comes from the manifest meta-data, so the test follows whatever class
        // the service names.
        String moduleName = app.getPackageManager().getServiceInfo(new ComponentName(app, StringService.class),
                PackageManager.GET_META_DATA).metaData.getString("easyshare_transfer_key");

        FindPhoneSetting.getInstance().putBoolean("isFindPhoneOpened", true);
        FindPhoneSetting.getInstance().setUseSmsFindOpen(true);
        // Backup and restore each use a fresh instance of the same module.
        DataBackupRestore backup = (DataBackupRestore) Class.forName(moduleName).newInstance();
        assertTrue(backup.onInit(app, 4));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // A 16-byte buffer forces many onRead calls, so the settings must survive being split
        // across chunks. -1 ends the read.
        byte[] buffer = new byte[16];
        int n;
        while ((n = backup.onRead(buffer)) != -1) {
            sent.write(buffer, 0, n);
        }
        backup.onReadFinish(0);

        // The new phone: find phone closed, SMS find off, the user agreed to the app's terms.
        FindPhoneSetting.getInstance().putBoolean("isFindPhoneOpened", false);
        FindPhoneSetting.getInstance().setUseSmsFindOpen(false);
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
        DataBackupRestore restore = (DataBackupRestore) Class.forName(moduleName).newInstance();
        assertTrue(restore.onInit(app, 5));
        byte[] bytes = sent.toByteArray();
        // The whole backup arrives in one write.
        restore.onWrite(bytes, 0, bytes.length);
        restore.onWriteFinish(0);
        // Starts at 1 so only onFinish(0) passes.
        AtomicInteger finish = new AtomicInteger(1);
        assertTrue(restore.onRestore(new ProgressCallBack() {
            @Override
            public void onFinish(int errorCode) {
                finish.set(errorCode);
            }

            @Override
            public void onProgress(long progress) {
            }
        }));
        assertEquals(0, finish.get());
        // Both settings that were off on the new phone come back on from the backup.
        assertTrue(FindPhoneSetting.getInstance().isFindPhoneOpened());
        assertTrue(FindPhoneSetting.getInstance().isUseSmsFindOpen());
    }
}
