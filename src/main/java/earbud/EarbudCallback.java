package earbud;

import android.content.Intent;
import android.os.Bundle;

import com.android.vivo.tws.vivotws.IVivoTwsCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * The earphone side of the app as the pages see it: connected earphones, their info and
 * features, and their notifications. The other names are the forms its callers use.
 */
public interface EarbudCallback {
    void handleNotificationClick(Intent intent);

    boolean isSupported(String address);

    List getEarphones();

    void disconnect(String address);

    void refresh();

    JSONObject getInfo(String address);

    void setEarbudFeature(Bundle bundle, IVivoTwsCallback callback);

    /**
     * The defaults only forward, so an implementer writes just the seven abstract methods.
     */
    default void handleIntent(Intent intent) {
        handleNotificationClick(intent);
    }

    /**
     * isSupported answers for a connected earphone.
     */
    default boolean isEarphoneConnected(String address) {
        return isSupported(address);
    }

    default List getEarPhoneInfoList() {
        return getEarphones();
    }

    default JSONObject getFeatureJson(String address) {
        return getInfo(address);
    }

    /**
     * Calls disconnect for the address.
     */
    default void cancelDisconnectNotification(String address) {
        disconnect(address);
    }
}
