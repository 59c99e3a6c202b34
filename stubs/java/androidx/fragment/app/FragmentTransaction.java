// Stands in for androidx.fragment.app.FragmentTransaction (androidx fragment, not served here): a set of fragment
// additions that commit() hands to the FragmentManager.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    final List<Fragment> added = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        fragment.containerId = containerViewId;
        added.add(fragment);
        return this;
    }

    /** Schedules the transaction to run on the main thread. */
    public int commit() {
        manager.enqueue(this);
        // Always 0; androidx returns a negative number without addToBackStack.
        return 0;
    }

}
