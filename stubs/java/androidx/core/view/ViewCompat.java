// Stands in for androidx.core.view.ViewCompat (androidx core, not served here): hands on to the platform View calls.
package androidx.core.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewCompat {
    public static final int LAYOUT_DIRECTION_RTL = View.LAYOUT_DIRECTION_RTL;
    public static final int SCROLL_AXIS_VERTICAL = View.SCROLL_AXIS_VERTICAL;

    /** Accessibility actions put in place by replaceAccessibilityAction, per view. */
    private static final Map<View, List<ReplacedAction>> REPLACED_ACTIONS = new WeakHashMap<>();

    static final class ReplacedAction {
        final AccessibilityNodeInfoCompat.AccessibilityActionCompat action;
        final AccessibilityViewCommand command;

        ReplacedAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat action, AccessibilityViewCommand command) {
            this.action = action;
            this.command = command;
        }
    }

    static synchronized List<ReplacedAction> getReplacedActions(View view) {
        List<ReplacedAction> actions = REPLACED_ACTIONS.get(view);
        return actions == null ? Collections.<ReplacedAction>emptyList() : new ArrayList<>(actions);
    }

    public static void setAccessibilityDelegate(View v, AccessibilityDelegateCompat delegate) {
        v.setAccessibilityDelegate(delegate == null ? null : delegate.bridge);
    }

    public static AccessibilityDelegateCompat getAccessibilityDelegate(View v) {
        View.AccessibilityDelegate delegate = v.getAccessibilityDelegate();
        if (delegate == null) {
            return null;
        }
        if (delegate instanceof AccessibilityDelegateCompat.Bridge) {
            return ((AccessibilityDelegateCompat.Bridge) delegate).compat;
        }
        return new AccessibilityDelegateCompat(delegate);
    }

    public static void replaceAccessibilityAction(View view, AccessibilityNodeInfoCompat.AccessibilityActionCompat replacedAction,
            CharSequence label, AccessibilityViewCommand command) {
        if (command == null && label == null) {
            removeAccessibilityAction(view, replacedAction.getId());
            return;
        }
        AccessibilityNodeInfoCompat.AccessibilityActionCompat action =
                new AccessibilityNodeInfoCompat.AccessibilityActionCompat(replacedAction.getId(), label);
        // Unlike androidx, no accessibility state change is sent here or on removal.
        synchronized (ViewCompat.class) {
            removeActionLocked(view, replacedAction.getId());
            List<ReplacedAction> actions = REPLACED_ACTIONS.get(view);
            if (actions == null) {
                actions = new ArrayList<>();
                REPLACED_ACTIONS.put(view, actions);
            }
            actions.add(new ReplacedAction(action, command));
        }
        // A plain platform delegate already on the view stays in place here, so the replaced
        // actions never reach it. androidx wraps such a delegate in a compat one.
        if (getAccessibilityDelegate(view) == null) {
            setAccessibilityDelegate(view, new AccessibilityDelegateCompat());
        }
    }

    public static void removeAccessibilityAction(View view, int actionId) {
        synchronized (ViewCompat.class) {
            removeActionLocked(view, actionId);
        }
    }

    private static void removeActionLocked(View view, int actionId) {
        List<ReplacedAction> actions = REPLACED_ACTIONS.get(view);
        if (actions == null) {
            return;
        }
        for (int i = actions.size() - 1; i >= 0; i--) {
            if (actions.get(i).action.getId() == actionId) {
                actions.remove(i);
            }
        }
    }

    public static void setOnApplyWindowInsetsListener(View v, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            v.setOnApplyWindowInsetsListener(null);
            return;
        }
        v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                WindowInsetsCompat result = listener.onApplyWindowInsets(view, WindowInsetsCompat.toWindowInsetsCompat(insets, view));
                return result == null ? null : result.toWindowInsets();
            }
        });
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }

    public static boolean getFitsSystemWindows(View v) {
        return v.getFitsSystemWindows();
    }

    public static void setFitsSystemWindows(View view, boolean fitSystemWindows) {
        view.setFitsSystemWindows(fitSystemWindows);
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static int getMinimumHeight(View view) {
        return view.getMinimumHeight();
    }

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }

    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }

    public static void offsetTopAndBottom(View view, int offset) {
        view.offsetTopAndBottom(offset);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setClipBounds(View view, Rect clipBounds) {
        view.setClipBounds(clipBounds);
    }
}
