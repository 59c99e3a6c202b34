/*
 * Reads and toggles the default NFC adapter obtained from the application's NfcManager. The state
 * is read through the public isEnabled, while switching calls the adapter's enable or disable
 * method through reflection. A missing manager or adapter makes each operation return null or
 * false.
 */
package app.reflect;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

import java.lang.reflect.Method;

import app.log.FindPhoneLog;

public abstract class NfcReflect extends ReflectUtils {
    private static final String LOG_TAG = "NfcReflect";

    /**
     * Returns null when the NFC system service is unavailable. getDefaultAdapter may also return
     * null on hardware without NFC.
     */
    public static NfcAdapter getNfcAdapter() {
        NfcManager manager = (NfcManager) AppUtils2.getInstance().getApplication().getSystemService(
                Context.NFC_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getDefaultAdapter();
    }

    public static boolean isNfcEnabled() {
        NfcAdapter nfcAdapter = getNfcAdapter();
        if (nfcAdapter == null) {
            return false;
        }
        // isEnabled is queried twice: once for the log and once for the return value.
        FindPhoneLog.logInfo(LOG_TAG, "nfc is enable: " + nfcAdapter.isEnabled());
        return nfcAdapter.isEnabled();
    }

    public static boolean setNfcEnabled(boolean enable) {
        NfcAdapter nfcAdapter = getNfcAdapter();
        if (nfcAdapter == null) {
            return false;
        }
        return setNfcAdapterEnabled(nfcAdapter, enable);
    }

    /**
     * Looks up enable or disable by name and invokes it on the adapter. The returned boolean is
     * that call's own result, not a fresh reading of the NFC state, and it is false on any
     * exception.
     */
    public static boolean setNfcAdapterEnabled(NfcAdapter nfcAdapter, boolean enable) {
        boolean enabled = false;
        try {
            Class<?> adapterClass = Class.forName("android.nfc.NfcAdapter");
            Method method;
            if (enable) {
                method = getAccessibleMethod(adapterClass, "enable");
                FindPhoneLog.logInfo(LOG_TAG, "nfc open!");
            } else {
                method = getAccessibleMethod(adapterClass, "disable");
                FindPhoneLog.logInfo(LOG_TAG, "nfc close!");
            }
            enabled = (boolean) method.invoke(nfcAdapter);
            FindPhoneLog.logInfo(LOG_TAG, "nfc operate result: " + enabled);
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
        }
        return enabled;
    }
}
