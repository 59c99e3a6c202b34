/*
 * Request for level 3, routed to PermissionDialogHandler.
 */
package ui.dialog.chain;

public class SelfPermissionCheckRequest extends DialogRequest {
    public SelfPermissionCheckRequest(String description) {
        super(description);
    }

    @Override
    public int getLevel() {
        return LEVEL_PERMISSION;
    }
}
