/*
 * Request for the authorization step; its level 2 routes it to AuthorizationDialogHandler.
 */
package ui.dialog.chain;

public class AuthorizationRequest extends DialogRequest {
    public AuthorizationRequest(String description) {
        super(description);
    }

    @Override
    public int getLevel() {
        return LEVEL_AUTHORIZATION;
    }
}
