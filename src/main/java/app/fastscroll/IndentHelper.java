package app.fastscroll;

import android.content.res.Configuration;

/**
 * A scrolling view that indents its content and updates the indent when the configuration
 * changes.
 */
public interface IndentHelper {
    IndentHelper getIndentHelper();

    default void updateConfiguration(Configuration newConfig) {
        // By default a configuration change only recomputes the indent, which does nothing unless
        // it is overridden.
        updateIndent(newConfig);
    }

    default void updateIndent(Configuration newConfig) {
    }
}
