// Stands in for androidx.fragment.app.FragmentManager (androidx fragment, not served here): holds a FragmentActivity's
// fragments and brings each one to the activity's lifecycle state.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity host;
    private final List<Fragment> fragments = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragment added last (the one on top) into the container with that id, or null. */
    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).containerId == id) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    void enqueue(final FragmentTransaction transaction) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                execute(transaction);
            }
        });
    }

    void execute(FragmentTransaction transaction) {
        for (Fragment fragment : transaction.added) {
            if (fragments.contains(fragment)) {
                continue;
            }
            fragments.add(fragment);
            moveToState(fragment, host.getLifecycle().getCurrentState());
        }
    }

    private void moveToState(Fragment fragment, Lifecycle.State state) {
        if (state == Lifecycle.State.DESTROYED) {
            return;
        }
        if (state.isAtLeast(Lifecycle.State.CREATED) && !fragment.created) {
            fragment.performAttachAndCreate(host);
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            fragment.performCreateView();
            fragment.performStart();
        }
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            fragment.performResume();
        }
    }

    void dispatchStart() {
        for (Fragment fragment : getFragments()) {
            fragment.performCreateView();
            fragment.performStart();
        }
    }

    void dispatchResume() {
        for (Fragment fragment : getFragments()) {
            fragment.performResume();
        }
    }

    void dispatchPause() {
        for (Fragment fragment : getFragments()) {
            fragment.performPause();
        }
    }

    void dispatchStop() {
        for (Fragment fragment : getFragments()) {
            fragment.performStop();
        }
    }

    void dispatchDestroy() {
        for (Fragment fragment : getFragments()) {
            fragment.performDestroy();
        }
        fragments.clear();
    }
}
