// Stands in for android.support.v4.app.FragmentActivity (the support-library name of androidx FragmentActivity):
// the same activity as the androidx stand-in.
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
