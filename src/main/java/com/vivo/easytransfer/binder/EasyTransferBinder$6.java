package com.vivo.easytransfer.binder;

import com.vivo.easytransfer.chunk.DataBackupRestore;

import vivo.util.VLog;

/**
 * Runs an encrypted restore off the caller's thread; the type is passed to onRestore unchanged.
 */
class EasyTransferBinder$6 implements Runnable
{
    final EasyTransferBinder this$0;
    final DataBackupRestore val$dataBackupRestore;
    final int val$type;
    
    public EasyTransferBinder$6(final EasyTransferBinder this$0, final DataBackupRestore val$dataBackupRestore, final int val$type) {
        this.this$0 = this$0;
        this.val$dataBackupRestore = val$dataBackupRestore;
        this.val$type = val$type;
    }
    
    @Override
    public void run() {
        try {
            // Mode 3 is the init mode used for restore; onRestore runs only if init returns true.
            if (this.val$dataBackupRestore.onInit(EasyTransferBinder.getService(this.this$0).getApplicationContext(), 3)) {
                this.val$dataBackupRestore.onRestoreWithEncrypt(this.this$0.encryptCallBack, this.val$type);
            }
            else {
                // Init failure and exceptions both report -1 through encryptCallBack.
                this.this$0.encryptCallBack.onEnd(-1);
            }
        }
        catch (Exception e) {
            VLog.e("EasyTransferBinder", "error in restoreAsyncWithEncrypt ", e);
            this.this$0.encryptCallBack.onEnd(-1);
        }
    }
}
