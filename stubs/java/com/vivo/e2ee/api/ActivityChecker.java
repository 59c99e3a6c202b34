// Stands in for the e2ee SDK's (com.vivo.e2ee) check that an activity of the end-to-end encryption
// service can be started, asked of Android's package manager.
package com.vivo.e2ee.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ActivityChecker {
    public static boolean canResolve(Context context, Intent intent) {
        return context != null && intent != null
                && context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
