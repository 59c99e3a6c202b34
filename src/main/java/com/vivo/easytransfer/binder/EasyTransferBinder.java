/*
 * Exposes a backup and restore module to remote callers over Binder. Each entry point, except
 * getInfo with id -1, first resolves the calling app and checks its signature through
 * SignatureVerifier. Only then does it create, by reflection, a fresh DataBackupRestore instance
 * of the class named in this service's meta-data. Callback-style operations (backup, restore and
 * their async and encrypted forms) store the caller's callback in a shared field and give the
 * module one of two adapter callbacks that forward to it. getData and setData instead move data
 * through a ParcelFileDescriptor as length-prefixed chunks ended by a zero length, and report
 * through an observer. setService must be called first, since every module-creating path reads the
 * service's package manager and context.
 */
package com.vivo.easytransfer.binder;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.easytransfer.IEasyBackupRestore;
import com.vivo.easytransfer.IEasyBackupRestoreObserver;
import com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt;
import com.vivo.easytransfer.service.EasyTransferService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import vivo.util.VLog;

/**
 * Binder stub whose methods run on the calling Binder thread unless they start a worker thread;
 * backupExt, restore, getData and setData block the caller until the module is done.
 */
public class EasyTransferBinder extends IEasyBackupRestore.Stub {

    private static final String TAG = "EasyTransferBinder";

    /**
     * Meta-data key on this service's manifest entry whose string value is the fully qualified
     * class to instantiate.
     */
    private static final String metaDataKey = "easyshare_transfer_key";

    private EasyTransferService service;

    /**
     * Becomes true once setService receives a non-null service; setService never sets it back to
     * false.
     */
    private boolean serviceAttached = false;

    /**
     * Checked before each chunk by getData and setData; once true the loop stops, and both the
     * module and the observer get finish code -2.
     */
    public boolean cancelled = false;

    /**
     * 40960 bytes: the chunk buffer getData reads into and the starting size of setData's receive
     * buffer.
     */
    public static final int bufferSize = 1024 * 40;

    /**
     * Minimum gap between observer progress reports in the stream loops; a report goes out only
     * when more than this many milliseconds have passed since the last one.
     */
    private static final int pollIntervalMs = 1000;

    /**
     * Caller callback shared by all callback-style operations; each such call overwrites it before
     * starting, so both adapters report to whichever callback was stored last.
     */
    private IEasyBackupRestoreProgressCallBack progressCallBack;

    /**
     * 从inputStream中读取bytesToRead字节到buf中
     */
    private int readFully(int bytesToRead, InputStream inputStream, byte[] buf) throws IOException {
        // Loops because a single read may return fewer bytes than asked for. Returns bytesToRead
        // on success, a shorter count if the stream ends midway, or -1 only if it ended before any
        // byte; asking for 4 with 2 bytes left before end of stream gives 2.
        int count = 0;
        while (count < bytesToRead) {
            int rc = inputStream.read(buf, count, bytesToRead - count);
            if (rc < 0) {
                return count == 0 ? -1 : count;
            }
            count += rc;
        }
        return count;
    }

    private int bytesToInt(byte[] b) {
        // Decodes four bytes as a big-endian signed int, the inverse of intToBytes; masking each
        // byte with 0xff stops sign extension, so {0,0,1,44} gives 256 + 44 = 300, while a first
        // byte of 0x80 or above yields a negative value.
        return (b[3] & 0xff) | (b[2] & 0xff) << 8 | (b[1] & 0xff) << 16 | (b[0] & 0xff) << 24;
    }

    public static IEasyBackupRestoreProgressCallBack getProgressCallBack(EasyTransferBinder transferBinder) {
        // Static accessor that lets the static nested task classes reach the private callback
        // field.
        return transferBinder.progressCallBack;
    }


    /**
     * 反射创建DataBackupRestore实例
     *
     */
    private DataBackupRestore createDataBackupRestore() {
        VLog.i(TAG, "initModule: start");
        // Uid of the remote process making the current Binder call; outside a Binder transaction
        // it is this process's own uid.
        int uid = Binder.getCallingUid();
        PackageManager pm = service.getPackageManager();
        String pkgname = pm.getNameForUid(uid);
        // getNameForUid returns a name with a colon for shared user IDs and may return null, so in
        // those cases the first package registered to the uid is used; if the uid has no packages
        // the original value is kept.
        if (TextUtils.isEmpty(pkgname) || pkgname.contains(":")) {
            String[] pkgnames = pm.getPackagesForUid(uid);
            if (pkgnames != null && pkgnames.length > 0) {
                pkgname = pkgnames[0];
            }
        }
        // The hash of the resolved package is what isTrustedPackage compares against, so both the
        // name lookup above and this hash decide whether a module is created.
        String sign = SignatureVerifier.getSignatureHash(pkgname, service.getApplicationContext());
        VLog.d(TAG, "pkgname: " + pkgname + ", sign: " + sign);
        boolean result = false;
        DataBackupRestore dataBackupRestore = null;
        try {
            // A failed check throws nothing: the method logs and returns null, which the backup,
            // restore and data methods report to their callback or observer as -3.
            if (SignatureVerifier.isTrustedPackage(pkgname, sign)) {
                VLog.d(TAG, "initModule: permissionCheck OK");
                Bundle metaData = null;
                // The component is this service's own class, so the class name comes from this
                // service's manifest declaration, not from anything the caller sends.
                ComponentName comp = new ComponentName(service.getBaseContext(),
                        service.getClass());
                ServiceInfo info = pm.getServiceInfo(comp, PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    metaData = info.metaData;
                }
                String className = null;
                if (metaData != null) {
                    className = metaData.getString(metaDataKey);
                }
                VLog.d(TAG, "className " + className);
                // A missing meta-data entry leaves the result null without logging a failure.
                if (className != null) {
                    // newInstance needs an accessible no-argument constructor; a class that is not
                    // a DataBackupRestore fails the cast with ClassCastException, which propagates
                    // to the caller since only the four exceptions below are caught.
                    Class<?> clz = Class.forName(className);
                    dataBackupRestore = (DataBackupRestore) clz
                            .newInstance();
                    result = true;
                }
            } else {
                VLog.w(TAG, "initModule: permissionCheck failed.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e(TAG, "NameNotFoundException", e);
            return null;
        } catch (ClassNotFoundException e) {
            VLog.e(TAG, "ClassNotFoundException", e);
            return null;
        } catch (IllegalAccessException e) {
            VLog.e(TAG, "IllegalAccessException", e);
            return null;
        } catch (InstantiationException e) {
            VLog.e(TAG, "InstantiationException", e);
            return null;
        }
        VLog.i(TAG, "initModule() return " + result + ",dataBackupRestore=" + dataBackupRestore);
        VLog.i(TAG, "initModule: end");
        return dataBackupRestore;
    }

    public void setService(EasyTransferService easyTransferService) {
        // Must run before any entry point; a null argument clears the service but leaves
        // serviceAttached unchanged.
        this.service = easyTransferService;
        if (easyTransferService != null) {
            serviceAttached = true;
        }
    }

    // 一个int变成四个byte，以便写入byte[]
    private byte[] intToBytes(int i) {
        // Big-endian encoding used for getData's chunk length prefixes; 300 becomes {0, 0, 1, 44},
        // and bytesToInt reverses it.
        byte[] bt = new byte[4];
        bt[0] = (byte) (0xff & (i >> 24));
        bt[1] = (byte) (0xff & (i >> 16));
        bt[2] = (byte) (0xff & (i >> 8));
        bt[3] = (byte) (0xff & i);
        return bt;
    }

    public static EasyTransferService getService(EasyTransferBinder transferBinder) {
        // Static accessor that lets the nested task classes reach the private service field.
        return transferBinder.service;
    }

    public static ProgressCallBack getChunkProgressCallBack(EasyTransferBinder transferBinder) {
        return transferBinder.chunkProgressCallBack;
    }

    /**
     * Adapter given to onBackup and onRestore: forwards finish and progress to the stored caller
     * callback, skips it when null, and logs a RemoteException instead of rethrowing it, so the
     * exception never propagates into the module.
     */
    private ProgressCallBack chunkProgressCallBack = new ProgressCallBack() {
        @Override
        public void onFinish(int errorCode) {
            try {
                VLog.i(TAG, "onFinish errorCode = " + errorCode);
                if (progressCallBack != null) {
                    progressCallBack.onFinish(errorCode);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, "error in onFinish ", e);
            }
        }

        @Override
        public void onProgress(long progress) {
            try {
                if (progressCallBack != null) {
                    progressCallBack.onProgress(progress);
                }
            } catch (RemoteException e) {
                VLog.i(TAG, "error in onProgress ", e);
            }
        }
    };

    /**
     * Adapter for the encrypted backup and restore paths; onEnd and onError both reach the caller
     * as onFinish with the given code, so the caller sees no difference between them.
     */
    ProgressCallBackWithEncrypt encryptCallBack = new ProgressCallBackWithEncrypt() {

        @Override
        public void onEnd(int errorCode) {
            try {
                VLog.i(TAG, "onEnd errorCode = " + errorCode);
                if (progressCallBack != null) {
                    progressCallBack.onFinish(errorCode);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, "error in onFinish ", e);
            }
        }

        @Override
        public void onError(int error) {
            try {
                VLog.i(TAG, "onEnd error = " + error);
                if (progressCallBack != null) {
                    progressCallBack.onFinish(error);
                }
            } catch (RemoteException e) {
                VLog.e(TAG, "error in onFinish ", e);
            }
        }

        @Override
        public void onProgress(long progress) {
            try {
                if (progressCallBack != null) {
                    progressCallBack.onProgress(progress);
                }
            } catch (RemoteException e) {
                VLog.i(TAG, "error in onProgress ", e);
            }
        }
    };

    @Override
    public boolean backup(IEasyBackupRestoreProgressCallBack progressCallBack) {
        // Same as backupExt with no parameters, which selects the onInit overload without a
        // Bundle.
        return backupExt(null, progressCallBack);
    }

    @Override
    public boolean backupAsync(IEasyBackupRestoreProgressCallBack progressCallBack) {
        // Same as backupAsyncExt with no parameters, which selects the onInit overload without a
        // Bundle.
        return backupAsyncExt(null, progressCallBack);
    }

    @Override
    public boolean backupAsyncExt(final Bundle restoreParams, final IEasyBackupRestoreProgressCallBack progressCallBack) {
        VLog.d(TAG, "backupAsync: ");
        // Runs on the calling thread before the worker starts, so a failed check is reported
        // synchronously as -3 together with a false return.
        DataBackupRestore chunkBackupRestore = createDataBackupRestore();
        if (chunkBackupRestore == null) {
            if (progressCallBack != null) {
                try {
                    progressCallBack.onFinish(-3);
                } catch (RemoteException e) {
                    VLog.e(TAG, "error in backupAsync callback.onFinish(-3); ", e);
                }
                return false;
            } else {
                return false;
            }
        } else {
            // Stored before the worker starts so the adapter's first forwarded event already
            // reaches this caller.
            EasyTransferBinder.this.progressCallBack = progressCallBack;
            final DataBackupRestore finalChunkBackupRestore = chunkBackupRestore;
            // Worker: initializes the module with mode 2, using the Bundle overload only when
            // parameters were given, then runs onBackup; a false from either step or any exception
            // is reported as -1, while a true from onBackup adds no finish call here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (restoreParams != null) {
                            if (finalChunkBackupRestore.onInit(service.getApplicationContext(), restoreParams, 2)) {
                                if (finalChunkBackupRestore.onBackup(chunkProgressCallBack)) {
                                    return;
                                }
                                else {
                                    chunkProgressCallBack.onFinish(-1);
                                }
                            } else {
                                chunkProgressCallBack.onFinish(-1);
                            }
                        } else {
                            if (finalChunkBackupRestore.onInit(service.getApplicationContext(), 2)) {
                                if (finalChunkBackupRestore.onBackup(chunkProgressCallBack)) {
                                    return;
                                }
                                else {
                                    chunkProgressCallBack.onFinish(-1);
                                }
                            } else {
                                chunkProgressCallBack.onFinish(-1);
                            }
                        }
                    } catch (Exception e) {
                        VLog.e(TAG, "error in backupAsync ", e);
                        chunkProgressCallBack.onFinish(-1);
                    }
                }
            }).start();
            // True means only that the worker was started; the outcome arrives through the
            // callback.
            return true;
        }
    }

    @Override
    public boolean backupAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack progressCallBack, final int encryptType) {
        VLog.d(TAG, "backupAsyncWithEncrypt: ");
        DataBackupRestore chunkBackupRestore = createDataBackupRestore();

        if (chunkBackupRestore == null) {
            if (progressCallBack != null) {
                try {
                    progressCallBack.onFinish(-3);
                } catch (RemoteException e) {
                    VLog.e(TAG, "error in backupAsyncWithEncrypt callback.onFinish(-3) ", e);
                }
                return false;
            } else {
                return false;
            }
        } else {
            EasyTransferBinder.this.progressCallBack = progressCallBack;
            final DataBackupRestore finalChunkBackupRestore = chunkBackupRestore;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Calls onBackupWithEncrypt on the new instance with no onInit call before it;
                    // results reach the caller through encryptCallBack.
                    finalChunkBackupRestore.onBackupWithEncrypt(encryptCallBack, encryptType);
                }
            }).start();

            return true;
        }
    }

    @Override
    public boolean backupExt(Bundle params,
                             IEasyBackupRestoreProgressCallBack progressCallBack) {
        VLog.d(TAG, "backup: ");
        // Synchronous variant: runs on the Binder thread and returns onBackup's own result.
        DataBackupRestore chunkBackupRestore = createDataBackupRestore();
        if (chunkBackupRestore == null) {
            if (progressCallBack != null) {
                try {
                    progressCallBack.onFinish(-3);
                } catch (RemoteException e) {
                    VLog.e(TAG, "error in backup callback.onFinish(-3); ", e);
                }
                return false;
            } else {
                return false;
            }
        } else {
            EasyTransferBinder.this.progressCallBack = progressCallBack;

            try {
                // An init failure or exception sends -1 through the adapter and falls through to
                // the final return false.
                if (params == null) {
                    if (chunkBackupRestore.onInit(service.getApplicationContext(), 2)) {
                        return chunkBackupRestore.onBackup(chunkProgressCallBack);
                    } else {
                        chunkProgressCallBack.onFinish(-1);
                    }
                } else {
                    if (chunkBackupRestore.onInit(service.getApplicationContext(), params, 2)) {
                        return chunkBackupRestore.onBackup(chunkProgressCallBack);
                    } else {
                        chunkProgressCallBack.onFinish(-1);
                    }
                }
            } catch (Exception e) {
                VLog.e(TAG, "error in backup ", e);
                chunkProgressCallBack.onFinish(-1);
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        VLog.i(TAG, "cancel: called");
        try {
            // Creates a new module instance through the same caller check and calls onCancel on it
            // on a separate thread, so cancel returns without waiting; a failed check makes it a
            // silent no-op.
            DataBackupRestore chunkBackupRestore = createDataBackupRestore();
            if (chunkBackupRestore == null) {
                return;
            }
            final DataBackupRestore finalChunkBackupRestore = chunkBackupRestore;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    finalChunkBackupRestore.onCancel();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getData(ParcelFileDescriptor descriptor,
                           IEasyBackupRestoreObserver observer) {
        // Same as getDataExt with no parameters.
        return getDataExt(descriptor, null, observer);
    }

    @Override
    public boolean getDataExt(ParcelFileDescriptor descriptor, final Bundle restoreParams, IEasyBackupRestoreObserver observer) {
        VLog.d(TAG, "getData: ");
        DataBackupRestore dataBackupRestore = createDataBackupRestore();
        if (dataBackupRestore == null) {
            if (observer != null) {
                try {
                    observer.onFinish(-3);
                } catch (RemoteException e) {
                    VLog.e(TAG, "error in getData observer.onFinish(-3), ", e);
                }

                return false;
            } else {
                return false;
            }
        } else {
            boolean result;
            // AutoCloseOutputStream closes the descriptor when the stream is closed; the finally
            // block also closes the descriptor directly.
            OutputStream fileOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
            try {
                boolean b;
                if (restoreParams != null) {
                    // Mode 4 is passed here; the Bundle overload is used only when parameters were
                    // given.
                    b = dataBackupRestore.onInit(service.getApplicationContext(), restoreParams, 4);
                } else {
                    b = dataBackupRestore.onInit(service.getApplicationContext(), 4);
                }
                if (b) {
                    byte[] buff = new byte[bufferSize];
                    long countL = 0;
                    long startTime = SystemClock.elapsedRealtime();
                    int bytesRead = 0;
                    // Each chunk goes out as a 4-byte big-endian length followed by that many
                    // bytes, so 300 bytes become {0,0,1,44} plus the payload. The loop stops when
                    // onRead returns -1 or cancelled turns true; an onRead return of 0 would write
                    // a zero header, which setData reads as the end marker.
                    while (!cancelled
                            && (bytesRead = dataBackupRestore.onRead(buff)) != -1) {// 循环读取
                        fileOutputStream.write(intToBytes(bytesRead), 0, 4);
                        fileOutputStream.write(buff, 0, bytesRead);
                        countL += bytesRead;
                        if (SystemClock.elapsedRealtime() - startTime > pollIntervalMs) {
                            observer.onProgress(countL);
                            startTime = SystemClock.elapsedRealtime();
                        }
                    }
                    // The final progress report is sent only when the module signalled the end;
                    // after cancellation bytesRead still holds the last chunk size, so it is
                    // skipped.
                    if (bytesRead == -1) {
                        observer.onProgress(countL);
                    }
                    // Zero-length terminator that setData's loop treats as end of data; it is
                    // written after cancellation too.
                    fileOutputStream.write(intToBytes(0), 0, 4);
                    // Both outcomes return true; the difference reaches the module and observer
                    // only as finish code -2 versus 0.
                    if (cancelled) {
                        dataBackupRestore.onReadFinish(-2);
                        observer.onFinish(-2);
                        result = true;
                    } else {
                        dataBackupRestore.onReadFinish(0);
                        observer.onFinish(0);
                        result = true;
                    }
                    return result;
                } else {
                    try {
                        observer.onFinish(-1);
                    } catch (RemoteException e) {
                        VLog.e(TAG, "error in getData observer.onFinish(-1) ", e);
                    }
                    return false;
                }
            } catch (Exception e) {
                // Any failure, including an observer RemoteException, finishes the module with -1
                // and closes it here; clearing the local reference keeps the finally block from
                // closing it a second time.
                VLog.e(TAG, "error in getData ", e);
                try {
                    dataBackupRestore.onReadFinish(-1);
                    dataBackupRestore.onClose();
                    dataBackupRestore = null;
                    if (observer != null) {
                        observer.onFinish(-1);
                    }
                } catch (Exception ex) {
                    VLog.e(TAG, "error in getData onReadFinish(-1) ", e);
                }
                return false;
            } finally {
                // Runs on every path after the returns above: closes the module if still held,
                // then the stream and the descriptor; failures here are only logged.
                try {
                    if (dataBackupRestore != null) {
                        dataBackupRestore.onClose();
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    descriptor.close();
                } catch (Exception e) {
                    VLog.e(TAG, "error near getData() dataBackupRestore.onClose ", e);
                }
            }
        }
    }

    @Override
    public String getInfo(int id) {
        VLog.i(TAG, "getInfo: called");
        if (id == -1) {
            return "1.2.3.2";//返回版本信息
        }
        try {
            DataBackupRestore dataBackupRestore = createDataBackupRestore();
            if (dataBackupRestore == null) {
                return null;
            }
            if (dataBackupRestore.onInit(service.getApplicationContext(), 0)) {
                VLog.i(TAG, "getInfo: initSuccess");
                return dataBackupRestore.getInfo(id);
            } else {
                return null;
            }
        } catch (Exception e) {
            VLog.e(TAG, "getInfo error ", e);
            return null;
        }
    }

    @Override
    public boolean restore(IEasyBackupRestoreProgressCallBack progressCallBack) {
        VLog.d(TAG, "restore: ");
        DataBackupRestore chunkBackupRestore = createDataBackupRestore();

        if (chunkBackupRestore == null) {
            if (progressCallBack != null) {
                try {
                    progressCallBack.onFinish(-3);
                } catch (RemoteException e) {
                    VLog.e(TAG, "error in restore -3 ", e);
                }
            }
            return false;
        } else {
            EasyTransferBinder.this.progressCallBack = progressCallBack;
            try {
                if (chunkBackupRestore.onInit(service.getApplicationContext(), 3)) {
                    return chunkBackupRestore.onRestore(chunkProgressCallBack);
                } else {
                    chunkProgressCallBack.onFinish(-1);
                }
            } catch (Exception e) {
                VLog.e(TAG, "error in restore ", e);
                chunkProgressCallBack.onFinish(-1);
            }
            return false;
        }
    }

    @Override
    public boolean restoreAsync(IEasyBackupRestoreProgressCallBack progressCallBack) {
        VLog.d(TAG, "restoreAsync: ");
        DataBackupRestore chunkBackupRestore = createDataBackupRestore();
        if (chunkBackupRestore == null) {
            if (progressCallBack != null) {
                try {
                    progressCallBack.onFinish(-3);
                } catch (RemoteException e) {
                    VLog.e(TAG, "error in restoreAsync -3 ", e);
                }
            }
            return false;
        } else {
            // Stored before the worker starts, as in the backup paths, so the adapter forwards to
            // this caller.
            this.progressCallBack = progressCallBack;
            final DataBackupRestore finalChunkBackupRestore = chunkBackupRestore;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Initializes with mode 3 on the worker thread, then restores through the
                    // shared adapter; an init failure is reported as -1.
                    if (finalChunkBackupRestore.onInit(service.getApplicationContext(), 3)) {
                        finalChunkBackupRestore.onRestore(chunkProgressCallBack);
                    } else {
                        chunkProgressCallBack.onFinish(-1);
                    }
                }
            }).start();
            return true;
        }
    }

    @Override
    public boolean restoreAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack progressCallBack, final int encryptType) {
        VLog.d(TAG, "restoreAsyncWithEncrypt: ");
        DataBackupRestore chunkBackupRestore = createDataBackupRestore();
        if (chunkBackupRestore == null) {
            if (progressCallBack != null) {
                try {
                    progressCallBack.onFinish(-3);
                } catch (RemoteException e) {
                    VLog.e(TAG, "error in restoreAsyncWithEncrypt -3 ", e);
                }
            }
            return false;
        } else {
            this.progressCallBack = progressCallBack;
            final DataBackupRestore finalChunkBackupRestore = chunkBackupRestore;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Calls onRestoreWithEncrypt on the new instance with no onInit call before
                    // it; results reach the caller through encryptCallBack.
                    finalChunkBackupRestore.onRestoreWithEncrypt(encryptCallBack, encryptType);
                }
            }).start();
            return true;
        }
    }

    @Override
    public boolean setData(ParcelFileDescriptor descriptor,
                           IEasyBackupRestoreObserver observer) {
        // Same as setDataExt with no parameters.
        return setDataExt(descriptor, null, observer);
    }

    @Override
    public boolean setDataExt(ParcelFileDescriptor descriptor, final Bundle restoreparams, IEasyBackupRestoreObserver observer) {
        VLog.d(TAG, "setData: ");
        DataBackupRestore dataBackupRestore = createDataBackupRestore();
        if (dataBackupRestore == null) {
            if (observer != null) {
                try {
                    observer.onFinish(-3);
                } catch (RemoteException e) {
                    VLog.e(TAG, "error in setData observer.onFinish(-3) ", e);
                }
                return false;
            } else {
                return false;
            }
        } else {
            boolean result;
            // AutoCloseInputStream closes the descriptor when the stream is closed, which the
            // finally block relies on.
            InputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
            try {
                boolean b;
                if (restoreparams == null) {
                    // Mode 5 is passed here; the Bundle overload is used only when parameters were
                    // given.
                    b = dataBackupRestore.onInit(service.getApplicationContext(), 5);
                } else {
                    b = dataBackupRestore.onInit(service.getApplicationContext(), restoreparams, 5);
                }
                if (b) {
                    // buff holds one length header; buff1 holds one chunk payload and may grow.
                    byte[] buff = new byte[4];
                    byte[] buff1 = new byte[bufferSize];
                    long countL = 0;
                    long startTime = SystemClock.elapsedRealtime();//计算下次时间
                    int bytesToRead;
                    // Reads the format getData writes: a 4-byte big-endian length, then that many
                    // bytes, repeated until a zero length. A negative length raises an
                    // IOException, which the catch below turns into a -1 finish.
                    while (!cancelled) {
                        // A header cut short by the end of the stream means the sender's zero
                        // terminator never arrived, so it is handled as an error.
                        if (readFully(4, fileInputStream, buff) < 4) {
                            throw new IOException("Stream ended before end marker");
                        }
                        bytesToRead = bytesToInt(buff);
                        if (bytesToRead == 0) {//read结束
                            observer.onProgress(countL);
                            break;
                        }
                        if (bytesToRead < 0) {
                            throw new IOException("Invalid chunk length: " + bytesToRead);
                        }
                        int bytesRead = 0;
                        // A chunk larger than buff1 is read in stages: when the buffer is full it
                        // doubles, capped at the chunk length, so a 100000-byte chunk fills 40960,
                        // grows to 81920, fills that, then grows to 100000. Each read also stops
                        // at bytesToRead, so a chunk smaller than the buffer never consumes bytes
                        // of the next header.
                        while (bytesRead < bytesToRead) {//读取一定长度
                            if (bytesRead == buff1.length) {//超过当前长度时随已收到的数据扩展
                                buff1 = Arrays.copyOf(buff1, (int) Math.min((long) buff1.length * 2, bytesToRead));
                                VLog.i(TAG, "bytesToRead update = " + bytesToRead);
                            }
                            int rc = fileInputStream.read(buff1, bytesRead,
                                    Math.min(bytesToRead, buff1.length) - bytesRead);
                            // End of stream mid-chunk stops the inner loop with what was received;
                            // that part is still passed on, and the next header read then fails
                            // into the exception path.
                            if (rc < 0) {
                                break;
                            }
                            bytesRead += rc;
                        }
                        if (bytesRead == 0 && bytesToRead > 0) {
                            bytesRead = -1;
                        }
                        // onWrite gets only the filled prefix of buff1; the buffer keeps any grown
                        // size for later chunks.
                        dataBackupRestore.onWrite(buff1, 0, bytesRead);
                        countL += bytesRead;
                        if (SystemClock.elapsedRealtime() - startTime > pollIntervalMs) {
                            observer.onProgress(countL);//进度
                            startTime = SystemClock.elapsedRealtime();
                            VLog.i(TAG, "onProgress countL = " + countL);
                        }
                    }

                    // Reached through the zero marker or through cancellation; as in getData both
                    // return true and differ only in finish code -2 versus 0.
                    if (cancelled) {
                        dataBackupRestore.onWriteFinish(-2);
                        observer.onFinish(-2);
                        result = true;
                    } else {
                        dataBackupRestore.onWriteFinish(0);
                        observer.onFinish(0);
                        result = true;
                    }
                    return result;
                } else {
                    try {
                        observer.onFinish(-1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            } catch (Exception e) {
                VLog.e(TAG, "error in setData ", e);
                // Same cleanup as in getData: finish with -1, close, and clear the reference so
                // the finally block skips a second onClose.
                try {
                    dataBackupRestore.onWriteFinish(-1);
                    dataBackupRestore.onClose();
                    dataBackupRestore = null;
                    if (observer != null) {
                        observer.onFinish(-1);
                    }
                } catch (Exception ex) {
                    VLog.e(TAG, "error in setData dataBackupRestore.onWriteFinish(-1) ", e);
                }
                return false;
            } finally {
                // Closes the module if still held, then the stream, which also closes the
                // descriptor; failures here are only logged.
                try {
                    if (dataBackupRestore != null) {
                        dataBackupRestore.onClose();
                    }
                   fileInputStream.close();
                } catch (Exception e) {
                    VLog.e(TAG, "error in setData dataBackupRestore.onClose() ", e);
                }
            }
        }
    }

    @Override
    public boolean setInfo(int id, String value) {
        VLog.i(TAG, "setInfo: called");
        try {
            DataBackupRestore dataBackupRestore = createDataBackupRestore();
            if (dataBackupRestore == null) {
                return false;
            }
            if (dataBackupRestore.onInit(service.getApplicationContext(), 1)) {
                VLog.i(TAG, "setInfo: initSuccess");
                return dataBackupRestore.setInfo(id, value);
            } else {
                return false;
            }
        } catch (Exception e) {
            VLog.e(TAG, "setInfo error ", e);
            return false;
        }
    }

    /**
     * Runnable that initializes the given module with mode 6 and calls its cancel only if that
     * succeeds; it reaches the service through the static accessor and prints any exception.
     */
    static class CancelTask implements Runnable
    {
        final EasyTransferBinder binder;
        final DataBackupRestore dataBackupRestore;

        public CancelTask(final EasyTransferBinder binder, final DataBackupRestore dataBackupRestore) {
            this.binder = binder;
            this.dataBackupRestore = dataBackupRestore;
        }

        @Override
        public void run() {
            try {
                if (this.dataBackupRestore.onInit(EasyTransferBinder.getService(this.binder).getApplicationContext(), 6)) {
                    this.dataBackupRestore.cancel();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runnable that initializes with mode 2 before onBackupWithEncrypt, and reports an init
     * failure or any exception through encryptCallBack.onEnd(-1), which the adapter forwards as
     * onFinish(-1).
     */
    static class BackupWithEncryptTask implements Runnable
    {
        final EasyTransferBinder binder;
        final DataBackupRestore dataBackupRestore;
        final int type;

        public BackupWithEncryptTask(final EasyTransferBinder binder, final DataBackupRestore dataBackupRestore, final int type) {
            this.binder = binder;
            this.dataBackupRestore = dataBackupRestore;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                if (this.dataBackupRestore.onInit(EasyTransferBinder.getService(this.binder).getApplicationContext(), 2)) {
                    VLog.d("EasyTransferBinder", "dataBackupRestore.onBackup");
                    this.dataBackupRestore.onBackupWithEncrypt(this.binder.encryptCallBack, this.type);
                }
                else {
                    this.binder.encryptCallBack.onEnd(-1);
                }
            }
            catch (Exception e) {
                VLog.e("EasyTransferBinder", "error in backupAsyncWithEncrypt thread ", e);
                this.binder.encryptCallBack.onEnd(-1);
            }
        }
    }

    /**
     * Runnable that picks the onInit overload by whether extras is null, uses mode 2, backs up
     * through the chunk adapter, and reports an init failure or exception as -1.
     */
    static class BackupTask implements Runnable
    {
        final EasyTransferBinder binder;
        final DataBackupRestore dataBackupRestore;
        final Bundle extras;

        public BackupTask(final EasyTransferBinder binder, final Bundle extras, final DataBackupRestore dataBackupRestore) {
            this.binder = binder;
            this.extras = extras;
            this.dataBackupRestore = dataBackupRestore;
        }

        @Override
        public void run() {
            try {
                boolean initialized;
                if (this.extras == null) {
                    initialized = this.dataBackupRestore.onInit(EasyTransferBinder.getService(this.binder).getApplicationContext(), 2);
                }
                else {
                    initialized = this.dataBackupRestore.onInit(EasyTransferBinder.getService(this.binder).getApplicationContext(), this.extras, 2);
                }
                if (initialized) {
                    this.dataBackupRestore.onBackup(EasyTransferBinder.getChunkProgressCallBack(this.binder));
                }
                else {
                    EasyTransferBinder.getChunkProgressCallBack(this.binder).onFinish(-1);
                }
            }
            catch (Exception e) {
                VLog.e("EasyTransferBinder", "error in backupAsync thread ", e);
                EasyTransferBinder.getChunkProgressCallBack(this.binder).onFinish(-1);
            }
        }
    }

    /**
     * Runnable that initializes with mode 3 before onRestoreWithEncrypt and reports an init
     * failure or any exception through encryptCallBack.onEnd(-1).
     */
    static class RestoreWithEncryptTask implements Runnable
    {
        final EasyTransferBinder binder;
        final DataBackupRestore dataBackupRestore;
        final int type;

        public RestoreWithEncryptTask(final EasyTransferBinder binder, final DataBackupRestore dataBackupRestore, final int type) {
            this.binder = binder;
            this.dataBackupRestore = dataBackupRestore;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                if (this.dataBackupRestore.onInit(EasyTransferBinder.getService(this.binder).getApplicationContext(), 3)) {
                    this.dataBackupRestore.onRestoreWithEncrypt(this.binder.encryptCallBack, this.type);
                }
                else {
                    this.binder.encryptCallBack.onEnd(-1);
                }
            }
            catch (Exception e) {
                VLog.e("EasyTransferBinder", "error in restoreAsyncWithEncrypt ", e);
                this.binder.encryptCallBack.onEnd(-1);
            }
        }
    }

    /**
     * Runnable that initializes with mode 3, restores through the chunk adapter, and reports an
     * init failure or exception as -1.
     */
    static class RestoreTask implements Runnable
    {
        final EasyTransferBinder binder;
        final DataBackupRestore dataBackupRestore;

        public RestoreTask(final EasyTransferBinder binder, final DataBackupRestore dataBackupRestore) {
            this.binder = binder;
            this.dataBackupRestore = dataBackupRestore;
        }

        @Override
        public void run() {
            try {
                if (this.dataBackupRestore.onInit(EasyTransferBinder.getService(this.binder).getApplicationContext(), 3)) {
                    this.dataBackupRestore.onRestore(EasyTransferBinder.getChunkProgressCallBack(this.binder));
                }
                else {
                    EasyTransferBinder.getChunkProgressCallBack(this.binder).onFinish(-1);
                }
            }
            catch (Exception e) {
                VLog.e("EasyTransferBinder", "error in restoreAsync ", e);
                EasyTransferBinder.getChunkProgressCallBack(this.binder).onFinish(-1);
            }
        }
    }
}
