package searchindex;

/**
 * A screen that the system search reaches through an explicit intent.
 */
public class SearchIndexableIntent {
    /**
     * Package and class of the screen the intent opens.
     */
    public String targetPackage;
    public String targetClass;
}
