/*
 * Handles find-network features for wireless earbuds. One method queries a content provider to ask
 * whether the earbuds support finding through the network. Two others send feature requests,
 * unbinding and setting the find-network switch, as Bundles through TwsManager's earbud feature
 * channel. Outcomes arrive on the caller's IVivoTwsCallback.Stub. A nested holder class supplies
 * the single shared instance.
 */
package app.device;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.vivo.tws.vivotws.IVivoTwsCallback;
import com.vivo.findphone.baselibrary.utils.AppUtils2;

import app.command.CommonUtils;
import app.log.FindPhoneLog;
import tws.bridge.TwsManager;

import java.util.ArrayList;

public class TwsProviderHelper {

    /**
     * The holder's INSTANCE is created when TwsProviderHolder is first initialised, and JVM class
     * initialisation is thread-safe without any explicit locking.
     */
    public static TwsProviderHelper getInstance() {
        return TwsProviderHolder.getInstance();
    }

    /**
     * 耳机是否支持找回网络功能
     *
     * @return true-支持；否则不支持
     */
    public boolean isEarphoneFindNetworkSupported(String platformsConfig) {
        FindPhoneLog.logDebug("TwsProviderHelper", "isEarPhoneSupportFindNetwork");
        boolean isSupportFindNetwork = false;
        // If the platform check fails, the method returns false without querying the provider.
        if (!CommonUtils.isVivoTwsSupported()) {
            FindPhoneLog.logDebug("TwsProviderHelper", "tws not support find network");
            return false;
        }
        final String[] columns = new String[]{"find_network_earphone"};
        // platformsConfig is passed as the only selection argument with a null selection string,
        // so the provider decides how it is applied.
        final String[] selectionArgs = new String[]{platformsConfig};
        final Uri mUri = Uri.parse("content://com.vivo.tws.features.provider/features");
        final ContentResolver contentResolver =
                AppUtils2.getInstance().getContext().getContentResolver();
        // query can return null, for example when no provider matches the URI. result then stays 0
        // and the method returns false.
        final Cursor cursor = contentResolver.query(mUri, columns, null, selectionArgs, null);
        int result = 0;
        if (cursor != null) {
            // Each row overwrites result, so only the last row counts. Rows 1 then 0 give false,
            // and no rows leaves 0.
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        FindPhoneLog.logDebug("TwsProviderHelper",
                "isEarPhoneSupportFindNetwork result = " + result);
        // Only the exact value 1 means supported; 2 or -1 both give false.
        if (result == 1) {
            isSupportFindNetwork = true;
        }
        return isSupportFindNetwork;
    }

    /**
     * 解绑耳机
     *
     * @param mac mac地址
     * @param sn sn值
     * @param callback 回调
     */
    public void unpairEarPhone(String mac, String sn, IVivoTwsCallback.Stub callback) {
        FindPhoneLog.logDebug("TwsProviderHelper", "unPairEarPhone");
        // The "feature" entry names the operation for the receiving side, and the callback is
        // passed through unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("feature", "device_unbind_account");
        bundle.putString("mac", mac);
        bundle.putString("sn", sn);
        TwsManager.getInstance().getEarbudFeature().setEarbudFeature(bundle, callback);
    }

    /**
     * 调用tws更新耳机找回网络开关
     *
     * @param newSwitchState 新的开关状态
     */
    public void updateEarPhoneFindNetworkSwitch(String sn, int newSwitchState,
            ArrayList<String> euidList, IVivoTwsCallback.Stub callback) {
        FindPhoneLog.logDebug("TwsProviderHelper", "updateEarPhoneFindNetWorkSwitch");
        Bundle bundle = new Bundle();
        bundle.putString("feature", "set_find_network_switch");
        bundle.putString("mac", sn);
        bundle.putInt("state", newSwitchState);
        bundle.putStringArrayList("eidList", euidList);
        TwsManager.getInstance().getEarbudFeature().setEarbudFeature(bundle, callback);
    }

    public abstract static class TwsProviderHolder {
        public static final TwsProviderHelper INSTANCE = new TwsProviderHelper();

        public static TwsProviderHelper getInstance() {
            return INSTANCE;
        }
    }
}
