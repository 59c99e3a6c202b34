/*
 * Handles a remote clear command. Once the inherited signature check passes, it starts an
 * asynchronous clear with the tablet or phone cleaner. When the cleaner calls back, it reports
 * cmdStat 0 for success or 1 for failure to the notice endpoint.
 */
package clean;

import app.command.CommonHelper;
import app.command2.BaseReportCommand;
import app.log.FindPhoneLog;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.data.CommandData;

import java.util.HashMap;
import java.util.Map;

public class CleanCommand extends BaseReportCommand implements PhoneDataCleaner.ClearCallback {
    private static final String TAG = "CleanCommand";

    public CommandData commandData4;

    public CleanCommand() {
    }

    @Override
    public void executeCommand(CommandData cmdData) {
        super.executeCommand(cmdData);
        FindPhoneLog.logInfo(TAG, cmdData.toString());
        // 把cmdData对象保存，等清除后上报时使用
        commandData4 = cmdData;

        // A rejected command starts no cleaner, so no result is ever reported for it.
        if (!signVerified) {
            FindPhoneLog.logWarn(TAG, "verify sign failed! not execute command!");
            return;
        }

        CommonHelper.setEnabled(true);
        PhoneDataCleaner cleaner;

        if (DeviceInfo2.isTablet()) {
            cleaner = new ClearPhoneDatasForPad(this);
        } else {
            cleaner = new PhoneDataCleaner(this);
        }
        cleaner.clearAllDataAsync();
    }

    @Override
    public void onResult(boolean result) {
        Map<String, String> paramsMap = new HashMap<>();

        // 成功
        if (result) {
            paramsMap.put("cmdStat", "0");
        } else {
            // 失败
            paramsMap.put("cmdStat", "1");
        }

        // Relies on the command stored by executeCommand, which must run before the cleaner's
        // callback.
        sendCommandResult(commandData4, "https://find-service.example/request/notice", paramsMap);
    }
}
