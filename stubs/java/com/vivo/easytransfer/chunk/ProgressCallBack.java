// Stands in for the easy-transfer SDK's (com.vivo.easytransfer) progress callback of the app's
// backup or restore.
package com.vivo.easytransfer.chunk;

public interface ProgressCallBack {
    default void onStart(int type) {
    }

    /** Progress in steps: step current of total. */
    default void onProgressCount(int total, int current) {
    }

    void onFinish(int errorCode);

    void onProgress(long progress);
}
