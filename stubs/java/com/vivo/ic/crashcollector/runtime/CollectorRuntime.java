// Stands in for the crash collector's CollectorRuntime: facts about the device it runs on (region,
// model, OS name), its switches, and the recover screen's dialog factory.
package com.vivo.ic.crashcollector.runtime;

import android.app.Activity;
import android.os.Build;

import com.vivo.ic.crashcollector.crash.SystemPropertyHelper;
import com.vivo.ic.crashcollector.dialog.DialogFactory;

import java.lang.ref.WeakReference;

public class CollectorRuntime {
    private static final CollectorRuntime INSTANCE = new CollectorRuntime();
    private final DialogFactory dialogFactory = new DialogFactory();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static CollectorRuntime getInstance() {
        return INSTANCE;
    }

    public boolean isOversea() {
        return "yes".equals(SystemPropertyHelper.get("ro.vivo.product.overseas", "no"));
    }

    public String getCountryCode() {
        return SystemPropertyHelper.get("ro.product.country.region", "CN");
    }

    public String getModel() {
        return SystemPropertyHelper.get("ro.vivo.product.model", Build.MODEL);
    }

    public String getOsName() {
        return SystemPropertyHelper.get("ro.vivo.os.name", "Android");
    }

    /** ANRs are read from the system DropBox, which needs API 24 or later. */
    public boolean useDropBox() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public boolean isEnabled() {
        return true;
    }

    public DialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public void registerActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
