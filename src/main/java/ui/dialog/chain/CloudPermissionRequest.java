/*
 * Request for level 4, which routes it to CloudPermissionDialogHandler at the end of the chain.
 */
package ui.dialog.chain;

public class CloudPermissionRequest extends DialogRequest {
    public CloudPermissionRequest(String description) {
        super(description);
    }

    @Override
    public int getLevel() {
        return LEVEL_CLOUD_PERMISSION;
    }
}
