package searchindex;

/**
 * A settings screen (with its parent) that the system search indexes.
 */
public class SearchResourceEntry {
    public String title;
    public String className;
    /**
     * The screen that holds this one.
     */
    public String parentTitle;
    public String parentClassName;
}
