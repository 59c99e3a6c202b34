package app.sysinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.tipshelper.util.common.TipsUtils;

public abstract class FeedbackHelper {

    /**
     * The online customer service runs only for domestic builds and needs a connected network.
     */
    public static boolean isCustomerServiceAvailable(Context context) {
        // A null context returns false before any service lookup.
        if (context == null || TipsUtils.isOverseas()) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives false rather than an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
