package app.account;

import android.content.Intent;
import android.os.Build;

import app.log.FindPhoneLog;
import app.report.Reporter;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.vivo.findphone.baselibrary.utils.AppUtils2;

import org.json.JSONObject;

/**
 * Checks the account password typed on the locked screen with the account service and tells the
 * lock screen the answer, as the local temporary password check does.
 */
public class CheckVivoAccountPasswordManager {
    private static final String TAG = "CheckVivoAccountPasswordManager";
    public static volatile CheckVivoAccountPasswordManager instance;

    public static CheckVivoAccountPasswordManager getInstance() {
        if (instance == null) {
            synchronized (CheckVivoAccountPasswordManager.class) {
                if (instance == null) {
                    instance = new CheckVivoAccountPasswordManager();
                }
            }
        }
        return instance;
    }

    public void startVerify(String password) {
        FindPhoneLog.logInfo(TAG, "start verify account password");
        BBKAccountManager.getInstance().verifyPasswordInfo(password, new OnPasswordInfoVerifyListener() {
            @Override
            public void onPasswordInfoVerifyResult(String result) {
                int stat = -1;
                try {
                    stat = new JSONObject(result).optInt("stat", -1);
                } catch (Exception e) {
                    FindPhoneLog.logError(TAG, "verify result parse error: " + e.getMessage());
                }
                FindPhoneLog.logInfo(TAG, "account password verify stat: " + stat);
                if (stat == 200) {
                    TmpPwdController.resetFrequencyCount();
                }
                Intent intent = new Intent("com.vivo.findphone.CHECK_PASSWORD_STATE");
                if (Build.VERSION.SDK_INT >= 29) {
                    intent.setPackage("com.android.systemui");
                }
                intent.putExtra("passwordMsg", result);
                intent.putExtra("passwordState", 0x27);
                AppUtils2.getInstance().getApplication().sendBroadcast(intent);
                Reporter.getInstance().reportResponseCode("6", String.valueOf(stat));
            }
        });
    }
}
