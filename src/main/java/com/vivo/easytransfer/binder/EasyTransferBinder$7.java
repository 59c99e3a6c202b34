package com.vivo.easytransfer.binder;

import com.vivo.easytransfer.chunk.DataBackupRestore;

import vivo.util.VLog;

/**
 * Runs a plain restore off the caller's thread, sending progress and the result to the chunk
 * progress callback.
 */
class EasyTransferBinder$7 implements Runnable
{
    final EasyTransferBinder this$0;
    final DataBackupRestore val$dataBackupRestore;
    
    public EasyTransferBinder$7(final EasyTransferBinder this$0, final DataBackupRestore val$dataBackupRestore) {
        this.this$0 = this$0;
        this.val$dataBackupRestore = val$dataBackupRestore;
    }
    
    @Override
    public void run() {
        try {
            // Restore uses init mode 3, with no extras, unlike the backup task.
            if (this.val$dataBackupRestore.onInit(EasyTransferBinder.getService(this.this$0).getApplicationContext(), 3)) {
                this.val$dataBackupRestore.onRestore(EasyTransferBinder.getChunkProgressCallBack(this.this$0));
            }
            else {
                // Init failure and exceptions both finish with -1, so the callback is not left
                // waiting.
                EasyTransferBinder.getChunkProgressCallBack(this.this$0).onFinish(-1);
            }
        }
        catch (Exception e) {
            VLog.e("EasyTransferBinder", "error in restoreAsync ", e);
            EasyTransferBinder.getChunkProgressCallBack(this.this$0).onFinish(-1);
        }
    }
}
