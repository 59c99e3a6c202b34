// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: whether a
// service answers an action in a package, asked of Android's package manager.
package com.vivo.aisdk.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageUtils {
    public static boolean isComponentExists(Context context, String action, String pkg) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setPackage(pkg);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }
}
