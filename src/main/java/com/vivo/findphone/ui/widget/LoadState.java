/*
 * Enumerates load states with fixed codes 0 to 5, each carrying one mutable message; since
 * constants are singletons, setLoadMsg changes it for every user.
 */
package com.vivo.findphone.ui.widget;

public enum LoadState {
    LOADING(0),
    SUCCESS(1),
    FAILED(2),
    EMPTY(3),
    HIDE(4),
    ERROR(5);

    private String mLoadMsg;
    private final int mStatus;

    private LoadState(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public String getLoadMsg() {
        return this.mLoadMsg;
    }

    public void setLoadMsg(String loadMsg) {
        this.mLoadMsg = loadMsg;
    }
}
