package com.vivo.easytransfer.binder;

import com.vivo.easytransfer.chunk.DataBackupRestore;

/**
 * Task that runs onInit with mode 6 and, only when init succeeds, cancels the operation; a failed
 * init leaves nothing to cancel and exceptions are only printed.
 */
class EasyTransferBinder$3 implements Runnable
{
    final EasyTransferBinder this$0;
    final DataBackupRestore val$dataBackupRestore;
    
    public EasyTransferBinder$3(final EasyTransferBinder this$0, final DataBackupRestore val$dataBackupRestore) {
        this.this$0 = this$0;
        this.val$dataBackupRestore = val$dataBackupRestore;
    }
    
    @Override
    public void run() {
        try {
            if (this.val$dataBackupRestore.onInit(EasyTransferBinder.getService(this.this$0).getApplicationContext(), 6)) {
                this.val$dataBackupRestore.cancel();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
