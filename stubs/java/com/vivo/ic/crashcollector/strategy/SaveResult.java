// Stands in for the crash collector's SaveResult: whether the last crash record was saved.
package com.vivo.ic.crashcollector.strategy;

public class SaveResult {
    private static volatile boolean saveSucceed;

    public static boolean isSaveSucceed() {
        return saveSucceed;
    }

    public static void setSaveSucceed(boolean succeed) {
        saveSucceed = succeed;
    }
}
