package callback;

import android.os.Bundle;

import app.log.FindPhoneLog;

import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.data.OwnerInfo;

import java.util.List;

/**
 * The find network functions that IoT devices (earphones, watches) call through the AIDL
 * service, and the owner binding of earphones. The other names are the forms its callers use.
 */
public interface FindPhoneCallback {
    boolean isFindNetWorkEnabled();

    void setFindNetWorkEnabled(boolean status);

    boolean isEarPhoneSupportFindNetWork(String earPhoneMac);

    void getE2EStatus(Bundle bundle, IFindPhoneAidlCallBack callBack);

    void hasE2EDevice(Bundle bundle, IFindPhoneAidlCallBack callBack);

    void openEarPhoneFindNetWork(Bundle bundle, IFindPhoneAidlCallBack callBack, String sn, String mac);

    void closeEarPhoneFindNetWork(Bundle bundle, IFindPhoneAidlCallBack callBack);

    void getIotEid(Bundle bundle, IFindPhoneAidlCallBack callBack);

    void checkIsIotOwner(Bundle bundle, IFindPhoneAidlCallBack callBack);

    OwnerInfo queryOwnerInfo(String mac, String sn);

    void isIotOpenFindNetwork(Bundle bundle, IFindPhoneAidlCallBack callBack);

    void syncWatchFindNetworkStatus(Bundle bundle, IFindPhoneAidlCallBack callBack);

    void syncIotEidUpdateResult(Bundle bundle, IFindPhoneAidlCallBack callBack);

    void bindOwner(List list);

    /**
     * Aliases of the earphone forms; both the IoT and earphone names reach the same
     * implementation.
     */
    default void openIotFindNetwork(Bundle bundle, IFindPhoneAidlCallBack callBack, String sn, String mac) {
        openEarPhoneFindNetWork(bundle, callBack, sn, mac);
    }

    default void closeIotFindNetwork(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        closeEarPhoneFindNetWork(bundle, callBack);
    }

    default void isIotOwner(Bundle bundle, IFindPhoneAidlCallBack callBack) {
        checkIsIotOwner(bundle, callBack);
    }

    /**
     * The owner is bound once per process, and again after an earphone connects.
     */
    default boolean shouldBindOwner() {
        // shouldBindOwner and setNeedBindOwner read and write the same state as
        // isFindNetWorkEnabled and setFindNetWorkEnabled.
        return isFindNetWorkEnabled();
    }

    default void setNeedBindOwner(boolean need) {
        setFindNetWorkEnabled(need);
    }

    /**
     * Forwards the list to bindOwner unchanged.
     */
    default void updateOwner(List list) {
        bindOwner(list);
    }

    /**
     * Answers an IoT request with a code and message and no data; a null callback is skipped.
     */
    static void notifyResult(IFindPhoneAidlCallBack callBack, int code, String msg) {
        if (callBack == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        // The data key is always present but carries no content.
        bundle.putString("data", "");
        try {
            // A failed remote call is logged and not rethrown, so the caller carries on.
            callBack.onResult(bundle);
        } catch (Exception e) {
            FindPhoneLog.logError("FindPhoneCallback", "iot find network callback error:" + e.getMessage());
        }
    }
}
