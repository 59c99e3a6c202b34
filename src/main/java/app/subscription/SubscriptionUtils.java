/*
 * Static entry point that reads the MCC through SubscriptionInfoImpl using the application
 * context.
 */
package app.subscription;

import android.content.Context;

public abstract class SubscriptionUtils {
    public static int getMcc(Context context) {
        MccProvider mccProvider = new SubscriptionInfoImpl();
        return mccProvider.getMcc(context.getApplicationContext());
    }
}
