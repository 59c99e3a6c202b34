/*
 * Request for level 1, handled by the oversea link at the chain's head.
 */
package ui.dialog.chain;

public class OverseaDialogRequest extends DialogRequest{
    public OverseaDialogRequest(String description) {
        super(description);
    }

    @Override
    public int getLevel() {
        return LEVEL_OVERSEA;
    }
}
