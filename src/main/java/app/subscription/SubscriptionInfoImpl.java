/*
 * Reads the mobile country code of the active subscription that is the default for SMS.
 */
package app.subscription;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import app.log.FindPhoneLog;

public class SubscriptionInfoImpl implements MccProvider {
    @Override
    public int getMcc(Context context) {
        // -1 is returned when no active subscription matches the default SMS subscription id, or
        // when any exception is thrown along the way.
        int mcc = -1;
        int subId;
        try {
            subId = SubscriptionManager.getDefaultSmsSubscriptionId();
            SubscriptionInfo subscriptionInfo = SubscriptionManager.from(context)
                .getActiveSubscriptionInfo(subId);
            if (subscriptionInfo != null) {
                mcc = subscriptionInfo.getMcc();
            }
        } catch (Exception e) {
            FindPhoneLog.logError("SubscriptionInfoImplAbove24", "getMcc e : " + e);
        }
        return mcc;
    }
}
