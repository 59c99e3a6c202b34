// Stands in for androidx.core.view.NestedScrollingChild (androidx core, not served here): marks a view
// that scrolls its content (callers only test for it; RecyclerView and NestedScrollView carry it).
package androidx.core.view;

/**
 * Empty in this stub, unlike androidx, which declares the nested-scroll methods.
 */
public interface NestedScrollingChild {
}
