package searchindex;

import android.content.Context;

/**
 * One setting row that the system search indexes, opened through its intent action and package.
 */
public class SearchRawEntry {
    public final Context context;
    public String key;
    public String title;
    public String screenTitle;
    public String className;
    /**
     * The row is opened with intentAction in intentTargetPackage; className names its screen.
     */
    public String intentAction;
    public String intentTargetPackage;

    public SearchRawEntry(Context context) {
        this.context = context;
    }
}
