/*
 * Handles the remote command that switches the find-phone feature off. It first lets the base
 * class process the command, then stops unless the signature check passed. On success it closes
 * activation lock when that is enabled, clears the cached account and the stored command IDs, and
 * unlocks the screen. It then turns the feature off and resets the SMS-find, final-location and
 * permission-listener state.
 */
package app.command4;

import app.command.CommandUtil;
import app.command.CommonHelper;
import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import findphone.lostmode.LockScreenHelper;

import com.vivo.findphone.baselibrary.utils.ActivationLockUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;
import com.vivo.findphone.data.CommandData;

public class AutoCloseCommand extends BaseReportCommand {

    private static final String TAG = "AutoCloseCommand";

    @Override
    public void executeCommand(final CommandData cmdData) {
        super.executeCommand(cmdData);
        FindPhoneLog.logInfo(TAG, "AutoCloseCommand : " + cmdData.toString());
        // signVerified is inherited and is read only after super.executeCommand has run; when it
        // is false the method returns before any setting or lock state is touched.
        if (!signVerified) {
            FindPhoneLog.logWarn(TAG, "verify sign failed! not execute!");
            return;
        }

        // The find-phone close only runs while activation lock is on; otherwise the step is
        // skipped and the local reset below still happens.
        if (ActivationLockUtil.isActivationLockEnabled()) {
            CommonHelper.closeFindPhone(null);
        }

        VivoSystemAccount.clearCache();
        CommonHelper.resetCommandIds();
        LockScreenHelper.unlockScreen();
        CommandUtil.setFindPhoneEnabled(0, true);

        FindPhoneSetting.getInstance().setUseSmsFindOpen(false);
        FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(false);

        // Both permission-listener calls get the application context from AppUtils2, and the clear
        // runs before the reset.
        PermissionListener.clearOnClose(AppUtils2.getInstance().getApplication());
        PermissionListener.resetOnClose(AppUtils2.getInstance().getApplication());
    }

}
