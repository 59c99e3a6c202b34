/*
 * Opens find-network for a device: the constructor keeps the caller's record and id and registers
 * five tasks, and runTasks runs them in order on a pool thread with one shared FindNetWorkInfo,
 * stopping at the first failure. Open and close results are relayed to the record on the handler
 * thread, and a successful open also clears the stored close reason and reopen flag.
 */
package app.findnetwork.role;

import callback.DeviceRecord;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;
import com.vivo.findphone.findnetwork.function.task.OpenSuccessTask;
import com.vivo.findphone.findnetwork.function.task.RequestEidAndSendPkServerTask;
import com.vivo.findphone.findnetwork.function.task.RequestPkFromE2ETask;
import com.vivo.findphone.findnetwork.function.task.SaveEidTask;
import com.vivo.findphone.findnetwork.function.task.SetEidToCpuTask;
import com.vivo.findphone.service.BackgroundCommandService;
import app.device.ThreadPools;
import app.log.FindPhoneLog;
import handler.HandlerHolder;

/**
 * Open find phone net work role.
 */
public class OpenFindNetWorkRole extends BaseFindNetWorkRole {

  public OpenFindNetWorkRole(DeviceRecord record, String s) {
    this.deviceId = s;
    this.device = record;
    registerTasks();
  }

  /**
   * Handler close call back result
   *
   * @param resultCode result code
   * @param message result message
   */
  @Override
  public void onCloseResult(final int resultCode, String message) {
    super.onCloseResult(resultCode, message);
    // Posting moves the record callback onto the shared handler's thread, whatever thread reported
    // the result; a null record skips it.
    HandlerHolder.getInstance().getHandler().post(new Runnable() {
      @Override
      public void run() {
        FindPhoneLog.logDebug("IFindNetWorkSwitch", "close call back:" + resultCode);
        if (device != null) {
          device.closeFindNetWorkCallBack(resultCode);
        }
      }
    });
  }

  @Override
  public void onOpenResult(final int resultCode, String message) {
    super.onOpenResult(resultCode, message);
    HandlerHolder.getInstance().getHandler().post(new Runnable() {
      @Override
      public void run() {
        FindPhoneLog
            .logDebug("FindNetWork|FlowOpenFindNetWorkRole", "open call back:"
                + resultCode);
        // Only result code 0 resets the stored state: close reason becomes -1 and need-reopen
        // becomes false; other codes leave both unchanged.
        if (resultCode == 0) {
          FindPhoneSetting.getInstance()
              .putInt("com.vivo.findphone.spkey.FIND_NETWORK_CLOSE_REASON", -1);
          FindPhoneSetting.getInstance()
              .putBoolean("com.vivo.findphone.spkey.FIND_NETWORK_NEED_REOPEN", false);
        }
        if (device != null) {
          device.openFindNetWorkCallBack(resultCode, deviceId);
        }
      }
    });
  }

  public void runTasks() {
    // Started before the pool task and stopped inside it on both the failure and the success path.
    BackgroundCommandService.startBackgroundService();
    ThreadPools.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        FindNetWorkInfo findNetWorkInfo = new FindNetWorkInfo();
        // stop at the first task that fails
        for (FindNetWorkTask task : tasks) {
          if (!task.execute(findNetWorkInfo, OpenFindNetWorkRole.this)) {
            BackgroundCommandService.stopBackgroundService();
            return;
          }
        }
        BackgroundCommandService.stopBackgroundService();
      }
    });
  }

  /**
   * Insertion order is execution order, and every task receives the same info object, so later
   * tasks see anything earlier ones stored there.
   */
  public void registerTasks() {
    addTask(new RequestPkFromE2ETask());
    addTask(new RequestEidAndSendPkServerTask());
    addTask(new SaveEidTask());
    addTask(new SetEidToCpuTask());
    addTask(new OpenSuccessTask());
  }
}
