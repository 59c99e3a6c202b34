package com.vivo.findphone.search;

import android.content.Context;

import java.util.List;

/**
 * A screen whose items the system settings search indexes. Its SearchIndexProvider (the screen's
 * SEARCH_INDEX_DATA_PROVIDER) gives the raw entries, resources and intents to index and the keys
 * to leave out; a screen gives only the kinds it has (the element types are the search library's).
 */
public interface Indexable {

    /**
     * The lists are raw because their element types are the search library's. A method for a kind
     * the screen does not have gives an empty list or null.
     */
    interface SearchIndexProvider {
        List getRawDataToIndex(Context context, boolean enabled);

        List getResourcesToIndex(Context context);

        List getIntentsToIndex(Context context);

        List<String> getNonIndexableKeys(Context context);
    }
}
