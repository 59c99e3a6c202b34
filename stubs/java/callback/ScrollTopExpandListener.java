// Stand-in for the widget library's scroll-to-top listener of the recycler view (callback.ScrollTopExpandListener): told when a
// tap on the status bar scrolls the list to its top, so an app bar can expand.
package callback;

public interface ScrollTopExpandListener {
    void onScrollTopExpand();
}
