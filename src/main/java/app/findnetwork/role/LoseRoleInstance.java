/*
 * Process-wide lose role whose constructor fills the task list in a fixed order, held in a lazily
 * created singleton.
 */
package app.findnetwork.role;

import com.vivo.findphone.findnetwork.function.task.CheckFindNetWorkSwitchTask;
import com.vivo.findphone.findnetwork.function.task.CheckLoseRolePermissionTask;
import com.vivo.findphone.findnetwork.function.task.CheckLoseRoleStateTask;
import com.vivo.findphone.findnetwork.function.task.PrepareSendLoseAdTask;
import com.vivo.findphone.findnetwork.function.task.ReadEidTask;

public class LoseRoleInstance extends LoseRole {


  public LoseRoleInstance() {
    registerLoseTasks();
  }

  public static LoseRoleInstance getInstance() {
    return LoseRoleInstance.Holder.getInstance();
  }


  @Override
  public void startLoseRole() {
    // Reset before each run so the status report does not carry over a value from an earlier run.
    advertised = false;
    super.startLoseRole();
  }

  /**
   * LoseRole's loop runs these in insertion order over one shared info object, so the order below
   * is the execution order.
   */
  public void registerLoseTasks() {

    // 1.检测总开关状态
    addTask(new CheckFindNetWorkSwitchTask());
    // 2.检测设备是否有相应权限
    addTask(new CheckLoseRolePermissionTask());
    // 3.检测丢失角色状态
    addTask(new CheckLoseRoleStateTask());
    // 4.读取eid
    addTask(new ReadEidTask());
    // 5.准备发送广播
    addTask(new PrepareSendLoseAdTask());
  }

  public static abstract class Holder {

    public static LoseRoleInstance getInstance() {
      return INSTANCE;
    }

    /**
     * Created when Holder is first initialized, which happens on the first getInstance call.
     */
    public static final LoseRoleInstance INSTANCE = new LoseRoleInstance();
  }
}
