/*
 * Tablet variant of the data clear: on FBE projects it only sends a factory reset. Otherwise it
 * sends the reset, starts the format service and succeeds only if both return true.
 */
package clean;

import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.FbeUtils;

public class ClearPhoneDatasForPad extends PhoneDataCleaner {

    private static final String TAG = "ClearPhoneDatasForPad";

    public ClearPhoneDatasForPad(ClearCallback clearCallback) {
        super(clearCallback);
    }

    @Override
    public boolean doClearAll() {
        FindPhoneLog.logError(TAG, "deleteAllSimContacts, result: " + true);

        boolean result;
        if (FbeUtils.isFbeProject()) {
            result = sendFactoryReset();
        } else {
            boolean result2;
            boolean result3 = sendFactoryReset();
            try {
                result2 = startFormatService();
                result = true & result3 & result2;
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, e.getMessage());
                result = false;
            }
        }
        return result;
    }
}
