package searchindex;

import android.content.Context;

import com.vivo.findphone.search.Indexable;

import java.util.List;

/**
 * A search index provider that gives nothing to index; a screen overrides what it has.
 */
public class BaseSearchIndexProvider implements Indexable.SearchIndexProvider {

    /**
     * Every method answers null, not an empty list, meaning there is nothing to index.
     */
    @Override
    public List getRawDataToIndex(Context context, boolean enabled) {
        return null;
    }

    @Override
    public List getResourcesToIndex(Context context) {
        return null;
    }

    @Override
    public List getIntentsToIndex(Context context) {
        return null;
    }

    @Override
    public List<String> getNonIndexableKeys(Context context) {
        return null;
    }
}
