/*
 * Singleton lose role that also advertises. It builds its own five-task chain and marks itself
 * advertised before the start logic of LoseRole runs.
 */
package app.findnetwork.role;

import com.vivo.findphone.findnetwork.function.task.CheckFindNetWorkSwitchTask;
import com.vivo.findphone.findnetwork.function.task.CheckLoseRolePermissionTask;
import com.vivo.findphone.findnetwork.function.task.CheckLoseRoleStateTask;
import com.vivo.findphone.findnetwork.function.task.ReadEidTask;
import com.vivo.findphone.findnetwork.function.task.SendLoseAdTask;

/**
 * @describe: 角色具有寻回和扫描双重属性
 */
public class RoleSet extends LoseRole {

    /**
     * Lazy holder; the instance is built on the first getInstance call.
     */
    public abstract static class RoleSetHolder {
        public static RoleSet getInstance() {
            return instance;
        }

        public static final RoleSet instance = new RoleSet();
    }

    public static RoleSet getInstance() {
        return RoleSetHolder.getInstance();
    }

    @Override
    public void startLoseRole() {
        // Set before delegating, so the inherited start logic already sees the flag.
        advertised = true;
        super.startLoseRole();
    }

    public void initTasks() {
        addTask(new CheckFindNetWorkSwitchTask());//查看查找网络状态开关
        addTask(new CheckLoseRolePermissionTask());//检查角色权限
        addTask(new CheckLoseRoleStateTask());//检查角色状态
        addTask(new ReadEidTask());//读取EID
        addTask(new SendLoseAdTask());//广播附加eid
    }

    public RoleSet() {
        initTasks();
    }
}
