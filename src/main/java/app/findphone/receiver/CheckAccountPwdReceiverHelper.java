/*
 * Checks an account password delivered by broadcast. It reads the "password" extra, turns airplane
 * mode off if it is on, and first tries the local temporary password. On a match, it resets
 * TmpPwdController's frequency count, broadcasts a success state and reports response code "6".
 * Otherwise the password goes to CheckVivoAccountPasswordManager.startVerify.
 */
package app.findphone.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.NetworkControlUtils;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;
import app.account.CheckVivoAccountPasswordManager;
import app.account.TmpPwdController;
import app.report.Reporter;

public class CheckAccountPwdReceiverHelper implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, Intent intent) {


        FindPhoneLog.logInfo("CheckAccountPwdReceiverHelper", "onReceive CheckVivoAccountPasswordReceiver...");
        LogManager.log("\u63a5\u6536\u5230\u9a8c\u8bc1\u5bc6\u7801\u6307\u4ee4");
        // A null intent, null action or other action ends after the two log calls. The bare event
        // is reported only for the check-password action.
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals("com.vivo.findphone.action.checkVivoAccountPassword")) {
            FindPhoneLog.logInfo("CheckAccountPwdReceiverHelper", "onReceive CheckVivoAccountPasswordReceiver, action: "
                    + "com.vivo.findphone.action.checkVivoAccountPassword");

            Reporter.getInstance().reportBareEvent();

            String password = IntentUtil.getStringExtra(intent, "password", "");
            // Airplane mode is turned off before either check runs, so it is cleared even when the
            // local password matches.
            if (NetworkControlUtils.isAirplaneModeOn()) {
                NetworkControlUtils.turnOffAirplaneMode();
            }
            if (TmpPwdController.verifyTmpPassword(password)) {
                LogManager.log("\u672c\u5730\u5bc6\u7801\u9a8c\u8bc1\u6210\u529f");
                TmpPwdController.resetFrequencyCount();
                Intent i = new Intent("com.vivo.findphone.CHECK_PASSWORD_STATE");
                // From API 29 the success broadcast is limited to the system UI package; lower
                // levels send it without a package.
                if (Build.VERSION.SDK_INT >= 29) {
                    i.setPackage("com.android.systemui");
                }
                i.putExtra("passwordMsg", "{\"stat\":200,\"msg\":\"successful\"}");
                i.putExtra("passwordState", 0x27);
                AppUtils2.getInstance().getApplication().sendBroadcast(i);
                Reporter.getInstance().reportResponseCode("6", "-1");
            } else {
                CheckVivoAccountPasswordManager.getInstance().startVerify(password);
            }
        }
    }
}
