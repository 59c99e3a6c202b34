package com.vivo.easytransfer.binder;

import android.os.Bundle;

import com.vivo.easytransfer.chunk.DataBackupRestore;

import vivo.util.VLog;

/**
 * Runs a plain backup off the caller's thread, reporting progress and the final result through the
 * binder's chunk progress callback.
 */
class EasyTransferBinder$5 implements Runnable
{
    final EasyTransferBinder this$0;
    final DataBackupRestore val$dataBackupRestore;
    final Bundle val$extras;
    
    public EasyTransferBinder$5(final EasyTransferBinder this$0, final Bundle val$extras, final DataBackupRestore val$dataBackupRestore) {
        this.this$0 = this$0;
        this.val$extras = val$extras;
        this.val$dataBackupRestore = val$dataBackupRestore;
    }
    
    @Override
    public void run() {
        try {
            boolean initialized;
            // Null extras select the onInit overload without a Bundle; otherwise the extras go to
            // init along with the same backup mode 2.
            if (this.val$extras == null) {
                initialized = this.val$dataBackupRestore.onInit(EasyTransferBinder.getService(this.this$0).getApplicationContext(), 2);
            }
            else {
                initialized = this.val$dataBackupRestore.onInit(EasyTransferBinder.getService(this.this$0).getApplicationContext(), this.val$extras, 2);
            }
            if (initialized) {
                this.val$dataBackupRestore.onBackup(EasyTransferBinder.getChunkProgressCallBack(this.this$0));
            }
            else {
                // Init failure and any exception both end with onFinish(-1), so the callback sees
                // exactly one failure result.
                EasyTransferBinder.getChunkProgressCallBack(this.this$0).onFinish(-1);
            }
        }
        catch (Exception e) {
            VLog.e("EasyTransferBinder", "error in backupAsync thread ", e);
            EasyTransferBinder.getChunkProgressCallBack(this.this$0).onFinish(-1);
        }
    }
}
