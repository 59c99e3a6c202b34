// Stands in for androidx.fragment.app.Fragment (androidx fragment, not served here): a piece of a FragmentActivity's
// screen whose FragmentManager runs it through the activity's lifecycle and puts its view into a container.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class Fragment implements LifecycleOwner {
    FragmentActivity host;
    int containerId;
    View view;
    boolean created;
    boolean viewCreated;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public Fragment() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public Context getContext() {
        return host;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    /**
     * With no host this stub throws NullPointerException, where androidx throws
     * IllegalStateException.
     */
    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public View getView() {
        return view;
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    // ---- driven by the FragmentManager ----

    void performAttachAndCreate(FragmentActivity activity) {
        host = activity;
        onAttach(activity);
        // Saved state is always null in this stub. androidx passes the saved Bundle when the
        // fragment is recreated.
        onCreate(null);
        created = true;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    void performCreateView() {
        if (viewCreated) {
            return;
        }
        ViewGroup container = containerId == 0 ? null : (ViewGroup) host.findViewById(containerId);
        view = onCreateView(host.getLayoutInflater(), container, null);
        viewCreated = true;
        if (view != null) {
            if (container != null && view.getParent() == null) {
                container.addView(view);
            }
            onViewCreated(view, null);
        }
    }

    void performStart() {
        onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    void performResume() {
        onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    void performPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        onPause();
    }

    void performStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onStop();
    }

    void performDestroy() {
        if (viewCreated) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            onDestroyView();
            view = null;
            viewCreated = false;
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
        onDetach();
        created = false;
        host = null;
    }
}
