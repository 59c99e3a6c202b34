package process;

/**
 * Whether the engine may go online in this process, and whether it runs offline.
 */
public class ProcessStateManager {
    private static final ProcessStateManager INSTANCE = new ProcessStateManager();

    /**
     * Volatile, so every thread reads the latest switch.
     */
    public volatile boolean onlineEnabled = true;
    public volatile boolean offlineMode = false;

    public static ProcessStateManager getInstance() {
        return INSTANCE;
    }

    public void setOnlineEnabled(boolean onlineEnabled) {
        this.onlineEnabled = onlineEnabled;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * Back to the start values: online on, offline off.
     */
    public void reset() {
        onlineEnabled = true;
        offlineMode = false;
    }
}
