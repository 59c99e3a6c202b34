// Stands in for androidx.core.view.AccessibilityDelegateCompat (androidx core, not served here): a delegate that the
// platform View.AccessibilityDelegate bridge calls with compat node infos.
package androidx.core.view;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import java.util.List;

public class AccessibilityDelegateCompat {
    private static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();

    private final View.AccessibilityDelegate originalDelegate;
    final View.AccessibilityDelegate bridge;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    AccessibilityDelegateCompat(View.AccessibilityDelegate originalDelegate) {
        this.originalDelegate = originalDelegate;
        this.bridge = new Bridge(this);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        originalDelegate.onInitializeAccessibilityNodeInfo(host, info.unwrap());
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        List<ViewCompat.ReplacedAction> actions = ViewCompat.getReplacedActions(host);
        for (ViewCompat.ReplacedAction replaced : actions) {
            if (replaced.action.getId() == action && replaced.command != null) {
                AccessibilityViewCommand.CommandArguments arguments = new AccessibilityViewCommand.CommandArguments() { };
                arguments.setBundle(args);
                // The command's result is returned as is, with no fallback. androidx instead falls
                // back to the original delegate when the command returns false.
                return replaced.command.perform(host, arguments);
            }
        }
        return originalDelegate.performAccessibilityAction(host, action, args);
    }

    static final class Bridge extends View.AccessibilityDelegate {
        final AccessibilityDelegateCompat compat;

        Bridge(AccessibilityDelegateCompat compat) {
            this.compat = compat;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            AccessibilityNodeInfoCompat nodeInfo = AccessibilityNodeInfoCompat.wrap(info);
            compat.onInitializeAccessibilityNodeInfo(host, nodeInfo);
            for (ViewCompat.ReplacedAction replaced : ViewCompat.getReplacedActions(host)) {
                nodeInfo.addAction(replaced.action);
            }
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            return compat.performAccessibilityAction(host, action, args);
        }
    }
}
