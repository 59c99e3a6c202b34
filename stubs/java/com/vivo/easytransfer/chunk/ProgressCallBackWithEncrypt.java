// Stands in for the easy-transfer SDK's (com.vivo.easytransfer) progress callback of an encrypted
// backup or restore.
package com.vivo.easytransfer.chunk;

public interface ProgressCallBackWithEncrypt {
    void onEnd(int errorCode);

    void onError(int error);

    void onProgress(long progress);
}
