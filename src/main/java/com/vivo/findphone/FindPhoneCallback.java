/*
 * Callback contract a screen implements to receive find-phone loading, state and result updates;
 * its Boolean parameters are boxed, so implementations may receive null.
 */
package com.vivo.findphone;

import com.vivo.findphone.data.CheckStateData;

public interface FindPhoneCallback {

    void setFindPhoneState(Boolean isOpen);

    void onResult(Boolean openOrClose);

    void findPhoneStartLoading();

    void queryReturn(CheckStateData checkStateData);

    void handleVersion(Boolean isSupport);

    void handleProcessState(Boolean isComplete);

    void setSmsFindState(Boolean isEnable);

    void permissionCheckedEnd();
}
