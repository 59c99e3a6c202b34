/*
 * Updates the stored histories of background and foreground launches. It loads both lists through
 * the CrashDataProcessor and resolves the pending last background entry with the launch type saved
 * in preferences. It then finishes the previous background entry by merging it or setting
 * launchType 2, and appends a copy of the current CollectorInfo as the new pending entry. Each
 * saved list is capped at its configured maximum, and the stored launch type is reset to -1 at the
 * end.
 */
package com.vivo.ic.crashcollector.task;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.config.CrashConfigManager;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.CrashDataProcessor;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.FileUtil;
import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.ic.crashcollector.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class LaunchInfoTask2 implements Task {
    @Override
    public void execute() {
        CrashDataProcessor helper = TaskFactory.InstanceHolder.getInstance().getCacheHelper();
        if (helper == null) {
            return;
        }
        // A null result becomes an empty list, so the size checks and indexing below stay valid.
        List<CollectorInfo> backstartList = helper.loadStartInfos("vivo.backstart");
        List<CollectorInfo> foregroundList = helper.loadStartInfos("vivo.foreground");
        if (backstartList == null) {
            backstartList = new ArrayList<>();
        }
        if (foregroundList == null) {
            foregroundList = new ArrayList<>();
        }
        // -1 means no launch type was recorded; this task writes -1 back at the end.
        int type = PreferenceHelper.getInstance().getInt("vivo_crashsdk_last_launch_type", -1);
        if (!backstartList.isEmpty()) {
            CollectorInfo backInfo = backstartList.get(backstartList.size() - 1);
            // An entry with launchType -1 was appended by an earlier run as the pending launch,
            // and it takes the stored type now.
            if (backInfo.launchType == -1) {
                CollectorInfo l1 = backstartList.get(backstartList.size() - 1);
                l1.launchType = type;
                if (type == 1) {
                    // last launch ended in the foreground: move it to the foreground list
                    l1.startWay = 1;
                    // The stored foreground use time is reset once this launch is counted as a
                    // foreground one.
                    PreferenceHelper.getInstance().putLong("vivo_crashsdk_fore_use_time", 0L);
                    backstartList.remove(l1);
                    foregroundList.add(l1);
                }
            }
        }
        LogUtil.d(TAG, "current foregroundList size is " + foregroundList.size() + " backStartList size is "
                + backstartList.size() + " background startTimes is " + (backstartList.size() > 0 ? backstartList.get(0).startTimes : 0)
        );

        if (!foregroundList.isEmpty()) {
            // Only the newest entries are kept. With 12 entries and a maximum of 10, subList(2,
            // 12) keeps the last 10. That view is copied into a new ArrayList before it is saved.
            List<CollectorInfo> subForegroundList = foregroundList.size() > CrashConfigManager.getInstance().getForegroundMaxTimes()?new ArrayList<>(foregroundList.subList(foregroundList.size() -
                    CrashConfigManager.getInstance().getForegroundMaxTimes(), foregroundList.size())): foregroundList;
            FileUtil.saveList(subForegroundList, "vivo.foreground");
        }
        CollectorInfo rl = TaskFactory.getInstance().getCollectorInfo();
        if (rl != null) {
            CollectorInfo info = null;
            try {
                // info is the entry added to the history. If cloning fails it falls back to rl
                // itself, so the history entry and the current CollectorInfo become the same
                // object.
                info = (CollectorInfo) rl.clone();
            } catch (CloneNotSupportedException e) {
                LogUtil.e("CollectorInfoHelper", e.getMessage());
            }
            if (info == null) {
                info = rl;
            }
            if (TextUtils.isEmpty(rl.rpkPkgName)) {
                rl.rpkPkgName = CrashUtils.getRpkPkgName2();
                info.rpkPkgName = CrashUtils.getRpkPkgName2();
            }
            // Both objects get the current top stack as tagId, so the live info and the stored
            // copy agree.
            rl.tagId = CrashUtils.getTopStack();
            info.tagId = CrashUtils.getTopStack();

            // The previous background entry is finished here. For a list [A, B] where
            // A.canMerge(B), A.startTimes rises by one, B is removed and A keeps launchType 2. If
            // they cannot merge, B alone gets launchType 2.
            if (backstartList.size() >= 2) {
                CollectorInfo old = backstartList.get(backstartList.size() - 2);
                CollectorInfo current = backstartList.get(backstartList.size() - 1);
                if (old.canMerge(current)) {
                    old.startTimes++;
                    old.launchType = 2;
                    backstartList.remove(current);
                    // After the remove call, old is already the last element, so this set writes
                    // it back in the same slot.
                    backstartList.set(backstartList.size() - 1, old);
                } else {
                    current.launchType = 2;
                    backstartList.set(backstartList.size() - 1, current);
                }
            } else {
                // With a single entry there is nothing to merge, so that entry only gets
                // launchType 2.
                if (!backstartList.isEmpty()) {
                    CollectorInfo first = backstartList.get(0);
                    first.launchType = 2;
                }
            }
            LogUtil.d("CollectorInfoHelper", "after merge backstartlist size:" + backstartList.size());
            // -1 marks the new entry as pending, so the stored launch type resolves it on the next
            // run.
            info.launchType = -1;
            info.startWay = -1;
            backstartList.add(info);
            // With a maximum of 20 and 21 entries, subList(1, 21) is saved and the oldest entry is
            // dropped.
            if (backstartList.size() > CrashConfigManager.getInstance().getBackMaxTimes()) {
                LogUtil.d("CollectorInfoHelper", "saveStartInfoToFile mBackStartMaxSaveTimes");
                List<CollectorInfo> subList = new ArrayList<>(backstartList.subList(backstartList.size() -
                        CrashConfigManager.getInstance().getBackMaxTimes(), backstartList.size()));
                FileUtil.saveList(subList, "vivo.backstart");
            } else {
                FileUtil.saveList(backstartList, "vivo.backstart");
            }
        }
        // This runs even when there is no current CollectorInfo, so a stored type is used only
        // once.
        PreferenceHelper.getInstance().putInt("vivo_crashsdk_last_launch_type", -1);
        PreferenceHelper.getInstance().apply();
    }

    private static final String TAG = "LaunchInfoDealTask";

    @Override
    public boolean isCacheable() {
        return false;
    }
}
