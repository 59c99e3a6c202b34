package searchindex;

import android.content.Context;

/**
 * One setting row that the system search indexes, opened through action and targetPackage.
 */
public class SearchIndexableRaw {
    public final Context context;
    public String key;
    public String title;
    public String screenTitle;
    public String className;
    public String targetPackage;
    /**
     * The row is opened with action in targetPackage; className names its screen.
     */
    public String action;

    public SearchIndexableRaw(Context context) {
        this.context = context;
    }
}
