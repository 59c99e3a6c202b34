/*
 * Ties a Dialog to the lifetime of the activity hosting it. attach finds that activity and, on API
 * 29 and later, registers this object's destroyListener with a LifecycleCallbacks shared per
 * activity. When the activity is destroyed, or is already finishing at attach time, destroy
 * dismisses the dialog. When DialogThemeUtils allows it, destroy also empties listener references
 * held in the Dialog's stored messages, and it clears the Dialog's listeners handler. The static
 * wrap methods produce the ForwardingListener objects that make that emptying possible, and Dialog
 * fields are reached by reflection through a shared name-keyed cache.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.dialog.R;
import com.torviria.widget.dialog.c_2;
import com.torviria.widget.dialog.d_2;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DialogLifecycle {

    public final Dialog dialog;

    /**
     * Reflected Dialog fields keyed by name, shared by every instance through getDialogField.
     */
    public static final Map<String, Field> fieldCache = new HashMap<>();

    public DialogLifecycle(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Kept as a field so the weak set in LifecycleCallbacks holds it only while this
     * DialogLifecycle is itself reachable.
     */
    public final DestroyListener destroyListener = new DestroyListener() {
        @Override
        public void onDestroy() {
            destroyLifecycle(DialogLifecycle.this);
        }
    };

    public void attach() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // An activity already on its way out gets the dialog torn down at once instead of being
        // tracked.
        if (activity.isFinishing() || activity.isDestroyed()) {
            destroy();
            return;
        }

        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so older releases
        // skip tracking.
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }

        LifecycleCallbacks callbacks;
        // One LifecycleCallbacks is kept per activity as a tag on its decor view, so a second
        // dialog in the same activity reuses it instead of registering another.
        Object listener = activity.getWindow().getDecorView().getTag(R.id.torviria_dialog_lifecycle_listener);
        if (!(listener instanceof LifecycleCallbacks)) {
            callbacks = new LifecycleCallbacks();
            activity.getWindow().getDecorView().setTag(R.id.torviria_dialog_lifecycle_listener, callbacks);
            activity.registerActivityLifecycleCallbacks(callbacks);
        } else {
            callbacks = (LifecycleCallbacks) listener;
        }

        callbacks.register(destroyListener);
    }

    public static void destroyLifecycle(DialogLifecycle lifecycle) {
        lifecycle.destroy();
    }

    public final void destroy() {
        VLogUtils.i("DialogLifecycle", "callDestroy(), for-release");

        // Dismiss first, then cut listener references in the stored messages, then drop anything
        // still queued on the listeners handler.
        dismissDialog();
        releaseMessages();
        clearHandler2();
    }

    public final void releaseMessages() {
        if (!DialogThemeUtils.shouldReleaseMessages()) {
            return;
        }

        // These are the private Message fields android.app.Dialog keeps for its dismiss, cancel
        // and show listeners.
        releaseMessage(dialog, "mDismissMessage");
        releaseMessage(dialog, "mCancelMessage");
        releaseMessage(dialog, "mShowMessage");

        VLogUtils.i("DialogLifecycle", "releaseMsg(), for-release");
    }

    // Drops the wrapped listener held by the dialog's pending message so it can no longer leak.
    public static void releaseMessage(Dialog dialog, String name) {
        Message msg = getMessage2(dialog, name);
        if (msg != null) {
            Object obj = msg.obj;
            // Only messages whose obj came from the wrap methods here are cleared; any other
            // listener object is left as it is.
            if (obj instanceof ForwardingListener) {
                ((ForwardingListener) obj).clearListener();
                VLogUtils.i("DialogLifecycle", "releaseMsg(), name:" + name);
            }
        }
    }

    public final void clearHandler2() {
        try {
            Field field = DialogLifecycle.getDialogField("mListenersHandler");
            if (field == null) {
                return;
            }

            if (dialog == null) {
                return;
            }
            field.setAccessible(true);
            final Handler handler = (Handler) field.get(dialog);
            // With a null token, removeCallbacksAndMessages removes every pending message and
            // runnable on that handler.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (final IllegalAccessException e) {
            VLogUtils.e("DialogLifecycle", "getListenerHandler(), failed.", e);
        }

        VLogUtils.i("DialogLifecycle", "clearHandler(), for-release");
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

            VLogUtils.i("DialogLifecycle", "dismiss(), for-release");
        }

        // When the dialog is a d_2 with a non-null b, N() is called on it whether or not the
        // dialog was showing.
        c_2 dialogCore = (dialog instanceof d_2) ? ((d_2) dialog).b : null;
        if (dialogCore != null) {
            dialogCore.N();
        }
    }

    /**
     * Hand the wrapped listener to the Dialog so releaseMessage can later cut the link; a null
     * listener stays null.
     */
    public static DialogInterface.OnDismissListener wrapDismissListener(DialogInterface.OnDismissListener listener) {
        return listener != null ? new ForwardingListener(listener) : null;
    }

    public static DialogInterface.OnCancelListener wrapCancelListener(DialogInterface.OnCancelListener listener) {
        return listener != null ? new ForwardingListener(listener) : null;
    }
    public static DialogInterface.OnShowListener wrapShowListener(DialogInterface.OnShowListener listener) {
        return listener != null ? new ForwardingListener(listener) : null;
    }

    /**
     * Returns null when the field is missing, the dialog is null or reading the field fails.
     */
    public static Message getMessage2(final Dialog dialog, final String name) {
        Message msg = null;
        try {
            final Field field = getDialogField(name);
            if (field != null && dialog != null) {
                msg = (Message) field.get(dialog);
            }
        } catch (final IllegalAccessException e) {
            VLogUtils.e("DialogLifecycle", "getMessage(), failed.", e);
        }
        return msg;
    }

    /**
     * Looks up a declared field of android.app.Dialog, makes it accessible and stores it; a
     * missing field is logged and yields null.
     */
    public static Field getDialogField(String name) {
        Field field = fieldCache.get(name);
        if (field == null) {
            try {
                field = Dialog.class.getDeclaredField(name);
                field.setAccessible(true);
            } catch (final NoSuchFieldException e) {
                VLogUtils.e("DialogLifecycle", "getField(), failed.", e);
            }
            fieldCache.put(name, field);
        }
        return field;
    }

    public final String identityString(Object obj) {
        // Class name plus hex hash code, so a wrapper whose hashCode is 255 gives its class name
        // followed by "@ff"; null gives an empty string.
        return obj != null ? obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode()) : "";
    }

    /**
     * Walks base contexts until one is an Activity; each wrapper's identity string goes into
     * visited, so with A wrapping B and B wrapping A the walk returns null when it reaches A again
     * instead of recursing forever.
     */
    public final Activity findActivity(ContextWrapper wrapper, Set<String> visited) {
        Context baseContext = wrapper.getBaseContext();
        if (baseContext instanceof Activity) {
            return (Activity) baseContext;
        }
        String thisObject = identityString(wrapper);
        if (visited.contains(thisObject)) {
            return null;
        }

        visited.add(thisObject);
        return baseContext instanceof ContextWrapper ? findActivity((ContextWrapper) baseContext, visited) : null;
    }

    /**
     * Prefers the owner activity set on the dialog, then the dialog's context itself, then an
     * Activity found by unwrapping ContextWrappers; null when none is found.
     */
    public final Activity getActivity() {
        Activity owner = dialog.getOwnerActivity();
        if (owner != null) {
            return owner;
        }

        Context context = dialog.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            return findActivity((ContextWrapper) context, new HashSet<>());
        }
        return null;
    }

    public interface DestroyListener {
        void onDestroy();
    }

    /**
     * One class serves all three listener roles; each callback forwards only if the held object
     * implements that interface, and does nothing once clearListener has run.
     */
    public static class ForwardingListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener {

        public Object listener;

        public ForwardingListener(Object listener) {
            setListener(listener);
        }

        public void clearListener() {
            this.listener = null;
        }

        public void setListener(Object listener) {
            this.listener = listener;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            if (listener instanceof DialogInterface.OnShowListener) {
                ((DialogInterface.OnShowListener) listener).onShow(dialog);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (listener instanceof DialogInterface.OnDismissListener) {
                ((DialogInterface.OnDismissListener) listener).onDismiss(dialog);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (listener instanceof DialogInterface.OnCancelListener) {
                ((DialogInterface.OnCancelListener) listener).onCancel(dialog);
            }
        }
    }

    /**
     * Registered on a single activity, so onActivityDestroyed fires when that activity goes and
     * calls every DestroyListener still held.
     */
    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Weakly keyed, so the activity's callbacks do not keep a DialogLifecycle alive; its
         * listener drops out once it is no longer reachable.
         */
        public final Set<DestroyListener> callbacks = Collections.newSetFromMap(new WeakHashMap<>());

        public void register(DestroyListener destroyListener) {
            callbacks.add(destroyListener);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (DestroyListener callback : callbacks) {
                if (callback != null) {
                    callback.onDestroy();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

}
