package app.sysinfo;

import android.app.Activity;
import android.content.Context;

public abstract class ActivityUtils {

    /**
     * Finishes the page behind the context; any other context is left alone.
     */
    public static void closeActivity(Context context) {
        // Skipping an Activity that is already finishing avoids calling finish twice.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
