// Stands in for the easy-transfer SDK's (com.vivo.easytransfer) base of the app's backup module:
// the phone-clone app backs the app's data up and restores it through these hooks. Encrypted
// transfers are not offered by this base: they end in onError.
package com.vivo.easytransfer.chunk;

import android.content.Context;
import android.os.Bundle;

public abstract class DataBackupRestore {
    /** Error of an encrypted transfer, which this base does not offer. */
    public static final int ERROR_ENCRYPT_UNSUPPORTED = -4;

    public abstract boolean onInit(Context context, int mode);

    /** Set-up with the caller's parameters; the parameters are not used by default. */
    public boolean onInit(Context context, Bundle params, int mode) {
        return onInit(context, mode);
    }

    /** No information of its own by default. */
    public String getInfo(int type) {
        return null;
    }

    public abstract boolean setInfo(int type, String value);

    public abstract boolean onBackup(ProgressCallBack progressCallBack);

    public abstract boolean onRestore(ProgressCallBack progressCallBack);

    public abstract int onRead(byte[] buffer);

    public abstract void onReadFinish(int code);

    public abstract void onWrite(byte[] buffer, int off, int len);

    public abstract void onWriteFinish(int code);

    public abstract void onClose();

    public void onBackupWithEncrypt(ProgressCallBackWithEncrypt callBack, int encryptType) {
        callBack.onError(ERROR_ENCRYPT_UNSUPPORTED);
    }

    public void onRestoreWithEncrypt(ProgressCallBackWithEncrypt callBack, int encryptType) {
        callBack.onError(ERROR_ENCRYPT_UNSUPPORTED);
    }

    public void cancel() {
        onCancel();
    }

    public void onCancel() {
    }
}
