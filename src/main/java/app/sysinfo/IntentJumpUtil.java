package app.sysinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.tipshelper.data.bean.IntentInfo;
import com.vivo.tipshelper.util.common.SLog;

/**
 * Turns a tips jump description into an intent and starts it as an activity ("1" or no type),
 * a broadcast ("2") or a service ("3"), after checking that the target exists and that the
 * required permission is held.
 */
public abstract class IntentJumpUtil {
    private static final String TAG = "IntentJumpUtil";

    /**
     * The intent comes from the decoded intent URI when that parses, otherwise it starts empty. A
     * non-empty action, category or package from the info then overrides or adds to it. A
     * component is set only when both package and component name are given; a package alone only
     * restricts the intent to that package.
     */
    public static Intent buildIntent(IntentInfo info) {
        Intent intent = null;
        String uri = info.getIntentUri();
        if (!TextUtils.isEmpty(uri)) {
            try {
                // A parse failure is logged and leaves intent null, so the fields below are set on
                // a new empty intent.
                intent = Intent.parseUri(Uri.decode(uri), Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                SLog.e(TAG, "parse intent uri failed: " + e.getMessage());
            }
        }
        if (intent == null) {
            intent = new Intent();
        }
        if (!TextUtils.isEmpty(info.getAction())) {
            intent.setAction(info.getAction());
        }
        if (!TextUtils.isEmpty(info.getCategory())) {
            intent.addCategory(info.getCategory());
        }
        if (!TextUtils.isEmpty(info.getPackageName())) {
            if (!TextUtils.isEmpty(info.getComponentName())) {
                intent.setComponent(new ComponentName(info.getPackageName(), info.getComponentName()));
            } else {
                intent.setPackage(info.getPackageName());
            }
        }
        return intent;
    }

    /**
     * newTask adds FLAG_ACTIVITY_NEW_TASK for activity jumps started outside an activity.
     */
    public static boolean launchIntent(Context context, IntentInfo info, String type, boolean newTask) {
        if (context == null || info == null) {
            return false;
        }
        // The permission check comes first, so nothing is built or started without it.
        if (!IntentUtils.hasPermission(context, info.getPermission())) {
            return false;
        }
        Intent intent = buildIntent(info);
        try {
            if ("2".equals(type)) {
                if (!IntentUtils.isBroadcastAvailable(context, intent)) {
                    return false;
                }
                context.sendBroadcast(intent);
                return true;
            }
            if ("3".equals(type)) {
                if (!IntentUtils.isServiceAvailable(context, intent)) {
                    return false;
                }
                context.startService(intent);
                return true;
            }
            // Every type other than "2" or "3", null included, is an activity jump.
            if (!IntentUtils.isActivityAvailable(context, intent)) {
                return false;
            }
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return IntentUtils.launchIntent(context, intent);
        } catch (Exception e) {
            SLog.e(TAG, "launch failed: " + e.getMessage());
        }
        return false;
    }

    public static boolean jump(Context context, IntentInfo info, String type) {
        // Only a context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, since starting an
        // activity from such a context needs a new task.
        return launchIntent(context, info, type, !(context instanceof android.app.Activity));
    }
}
