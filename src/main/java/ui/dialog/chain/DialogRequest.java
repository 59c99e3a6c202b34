/*
 * Base type for chain requests, carrying a log description and the level used to route the request
 * to one handler.
 */
package ui.dialog.chain;

public abstract class DialogRequest {
    /**
     * Levels are consecutive from 1, because handlers forward by adding one to the current level.
     */
    public static final int LEVEL_OVERSEA = 1;
    public static final int LEVEL_AUTHORIZATION = 2;
    public static final int LEVEL_PERMISSION = 3;
    public static final int LEVEL_CLOUD_PERMISSION = 4;

    public String description;

    /**
     * @return the level
     */
    public abstract int getLevel();

    public DialogRequest(String description) {
        this.description = description;
    }

    public Object getDescription() {
        return this.description;
    }
}
