package com.evmerel.account.base;

/**
 * Stand-in for the account SDK's OnAccountPhotoDataListener (part of the bundled account SDK that is not in the sources).
 */
public interface OnAccountPhotoDataListener {
    void onPhotoLoad(int stat, String avatarUrl);

    void onPhotoError(int stat, String msg);
}
