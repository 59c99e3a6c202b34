/*
 * Head of the chain: for devices not registered in China it shows an oversea tip dialog and stops
 * the chain there. Otherwise it forwards straight to the authorization step.
 */
package ui.dialog.chain;

import android.app.Activity;

import com.vivo.findphone.baselibrary.utils.OverseaUtils;

import app.log.FindPhoneLog;
import dialog2.OverseaTipDialogHelper;

public class OverseaDialogHandler extends DialogChainHandler{
    public OverseaDialogHandler(Activity activity) {
        super(activity);
    }

    @Override
    public int getLevel() {
        return DialogRequest.LEVEL_OVERSEA;
    }

    @Override
    public void process(DialogRequest request) {
        FindPhoneLog.logInfo("DialogChainHandler", "handle :" + request.getDescription());
        if(!OverseaUtils.isRegisteredInChina()){
            FindPhoneLog.logInfo("DialogChainHandler", "needShowOverseaTipDialogOrNot show oversea dialog");
            final OverseaTipDialogHelper dialogHelper = new OverseaTipDialogHelper(activity);
            // Nothing in this handler resumes the chain after the tip is shown.
            dialogHelper.showOverseaTip();
        }else {
            forwardToNext();
        }
    }
}
