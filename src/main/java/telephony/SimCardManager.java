package telephony;

import android.content.Context;

import com.vivo.findphone.telephony.api.TelephonyApi;

import telephony.reflect.TelephonyReflector;

/**
 * The SIM slots and mobile data of this phone, read and switched through the telephony
 * reflection.
 */
public class SimCardManager {
    public static volatile SimCardManager instance;
    /**
     * Every call below goes through this reflector.
     */
    public final TelephonyApi telephonyApi = new TelephonyReflector();

    /**
     * Double-checked with the volatile field, so only one instance is made.
     */
    public static SimCardManager getInstance() {
        if (instance == null) {
            synchronized (SimCardManager.class) {
                if (instance == null) {
                    instance = new SimCardManager();
                }
            }
        }
        return instance;
    }

    public boolean isMultiSim() {
        return telephonyApi.isMultiSimEnabled();
    }

    public boolean isSimInserted(int slot) {
        return telephonyApi.hasSim(slot);
    }

    /**
     * Subscription id of the SIM in the given slot.
     */
    public long getSubId(Context context, int slot) {
        return telephonyApi.getSubIdBySlot(context, slot);
    }

    public boolean isGprsEnabled(Context context) {
        return telephonyApi.isDataEnabled(context);
    }

    /**
     * Switches mobile data for the phone; no slot is given.
     */
    public void setGprsEnabled(Context context, boolean enabled) {
        telephonyApi.setDataEnabled(context, enabled);
    }
}
