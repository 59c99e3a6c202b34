/*
 * Links the find-phone feature with the system account app. It packs the signed-in account's
 * identifiers into one string, opens account pages by URI, and reports the find-phone switch state
 * through a permission-protected broadcast. The stored flag SWITCH_STATE_TO_ACCOUNT records that
 * the state has been sent. reissueSwitchStateOnBoot reads it on boot, and while the flag is unset
 * and the feature is on, it sends state 1 again through initAccountSwitch.
 */
package app.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.VivoSystemAccount;

import app.log.FindPhoneLog;

public abstract class AccountUtil {
    public static String getAccountInfo() {
        // The result is a leading 1 and four fields joined by ';', with each null lookup replaced
        // by an empty field so positions never shift. With every lookup null the result is
        // "1;;;;".
        StringBuilder accountInfo = new StringBuilder();

        String accountName = VivoSystemAccount.getAccount();
        if (accountName == null) {
            accountName = "";
        }
        BBKAccountManager accountManager = BBKAccountManager.getInstance();
        String phoneName = accountManager.getPhonenum(true);
        if (phoneName == null) {
            phoneName = "";
        }
        String emailName = accountManager.getEmail(true);
        if (emailName == null) {
            emailName = "";
        }
        String vivoId = accountManager.getVivoId();
        if (vivoId == null) {
            vivoId = "";
        }

        accountInfo.append(1).append(";");
        accountInfo.append(accountName).append(";");
        accountInfo.append(phoneName).append(";");
        accountInfo.append(emailName).append(";");
        accountInfo.append(vivoId);

        return accountInfo.toString();
    }

    public static void openAccountUri(final Context context, String accountUri) {
        // Any exception, such as the NullPointerException from parsing a null accountUri or no
        // activity to handle the view intent, is only logged.
        try {
            Uri uri = Uri.parse(accountUri);
            uri = uri.buildUpon().build();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.evmerel.account");
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            FindPhoneLog.logError("AccountUtil", e.getMessage());
        }
    }

    public static void sendSwitchStateBroadcast(int switchState) {
        Intent switchStateChangedIntent = new Intent("com.vivo.findphone.action.SWITCH_STATE_CHANGE");
        switchStateChangedIntent.setPackage("com.evmerel.account");
        switchStateChangedIntent.putExtra("findPhoneSwitchState", switchState);
        // The intent is limited to the account package, and only receivers holding the
        // SWITCH_STATE_CHANGE permission get it.
        AppUtils2.getInstance().getApplication().sendBroadcast(switchStateChangedIntent,
                "com.vivo.findphone.permission.SWITCH_STATE_CHANGE");
        FindPhoneLog.logInfo("AccountUtil", "send switch state broadcast to account succeed!");
    }

    public static void initAccountSwitch(final int switchState) {
        // When account recovery is not enabled, nothing is sent and the flag stays unset, so the
        // boot path tries again on each later boot.
        if (!CommonUtils.isAccountRecoveryEnabled(AppUtils2.getInstance().getApplication())) {
            FindPhoneLog.logWarn("AccountUtil", "SetUpWizard not support new recovery!");
            return;
        }
        sendSwitchStateBroadcast(switchState);
        // The broadcast goes out on every call that passes the recovery check. The flag below only
        // records that one has been sent and is set true at most once.
        boolean issuedToAccount = FindPhoneSetting.getInstance()
                .getBoolean("com.vivo.findphone.spkey.SWITCH_STATE_TO_ACCOUNT", false);
        if (issuedToAccount) {
            return;
        }

        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.SWITCH_STATE_TO_ACCOUNT", true);
    }

    public static void reissueSwitchStateOnBoot(final String action) {
        // Any action other than boot completed, a closed find-phone switch, or an already set flag
        // makes this a no-op.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            if (FindPhoneSetting.getInstance().isFindPhoneOpened()) {
                boolean issuedToAccount = FindPhoneSetting.getInstance()
                        .getBoolean("com.vivo.findphone.spkey.SWITCH_STATE_TO_ACCOUNT", false);
                if (issuedToAccount) {
                    return;
                }
                initAccountSwitch(1);
                FindPhoneLog.logInfo("AccountUtil", "findphone is opened, reissue a broadcast to account!");
            }
        }
    }
}
