package com.vivo.easytransfer.binder;

import com.vivo.easytransfer.chunk.DataBackupRestore;

import vivo.util.VLog;

/**
 * Runs an encrypted backup off the caller's thread; every failure path reports onFinish(-1)
 * through encryptCallBack so the caller always gets a result.
 */
class EasyTransferBinder$4 implements Runnable
{
    final EasyTransferBinder this$0;
    final DataBackupRestore val$dataBackupRestore;
    final int val$type;
    
    public EasyTransferBinder$4(final EasyTransferBinder this$0, final DataBackupRestore val$dataBackupRestore, final int val$type) {
        this.this$0 = this$0;
        this.val$dataBackupRestore = val$dataBackupRestore;
        this.val$type = val$type;
    }
    
    @Override
    public void run() {
        try {
            // Mode 2 is the init mode used for backup here; onBackup runs only after a successful
            // init.
            if (this.val$dataBackupRestore.onInit(EasyTransferBinder.getService(this.this$0).getApplicationContext(), 2)) {
                VLog.d("EasyTransferBinder", "dataBackupRestore.onBackup");
                this.val$dataBackupRestore.onBackupWithEncrypt(this.this$0.encryptCallBack, this.val$type);
            }
            else {
                // A false from onInit ends the backup with -1 instead of starting it.
                this.this$0.encryptCallBack.onEnd(-1);
            }
        }
        catch (Exception e) {
            VLog.e("EasyTransferBinder", "error in backupAsyncWithEncrypt thread ", e);
            this.this$0.encryptCallBack.onEnd(-1);
        }
    }
}
