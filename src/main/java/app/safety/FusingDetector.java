/*
 * A circuit breaker for the static resource package. Errors are collected in a shared buffer, and
 * once a configured limit is reached, triggerFusing takes the package offline and cancels config
 * polling. Each trip is stored as a timestamp. Enough trips within a configured window make the
 * shutdown permanent and delete the package files; otherwise the shutdown is temporary.
 */
package app.safety;

import app.RenreNiaConfig;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import calrevia.EventReporter;
import calrevia.H5TurboLog;

import java.util.HashSet;
import java.util.Set;

import quarovio.FastIndexManager;
import quarovio.QuaroVioPrepareTool;

/**
 * 熔断检测器
 */
public abstract class FusingDetector {

    /**
     * Holds every error type appended so far; clearErrors empties it.
     */
    public static final StringBuilder errorLog = new StringBuilder();

    /**
     * 记录异常
     *
     * @param errorType 异常类型
     */
    public static void recordError(String errorType) {
        errorLog.append(errorType);
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logWarn("RenreNiaFusing", "熔断检测- 错误捕获 errorType = " + errorType + "已捕获错误次数 = " + errorLog.length());
        }
        long errorLimit = RenreNiaConfigStore.getInstance().getFusingErrorLimit();
        // The limit is compared with the buffer's character count, not with a number of calls: the
        // types "ab", "cd" and "e" reach a limit of 5. The buffer is not emptied here, so every
        // later error also trips the breaker until clearErrors runs.
        if (errorLog.length() >= errorLimit) {
            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.logWarn("RenreNiaFusing", "熔断检测 --错误次数超限，不再请求");
            }
            triggerFusing(errorLog.toString());
        }
    }

    /**
     * 清空错误
     */
    public static void clearErrors() {
        errorLog.setLength(0);
    }

    public static void triggerFusing(String errorInfo) {
        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logWarn("RenreNiaFusing", "熔断检测-临时关闭，app重启后恢复");
        }

        // 上报日志 触发临时熔断
        EventReporter.report("22", errorInfo);

        long newTimePoint = System.currentTimeMillis();
        // 新记录时间集合
        HashSet<String> newTimeSet = new HashSet<>();
        // Keeps the stored trip times that lie within the repeat window of now, in either
        // direction. An unparsable entry is treated as time 0.
        final Set<String> oldTimeSet = (Set<String>) RenreNiaConfigStore.getInstance().getTemporaryFusingRecords();
        for (String aTimeStr : oldTimeSet) {
            long aOldTime;
            try {
                aOldTime = Long.parseLong(aTimeStr);
            } catch (Exception e) {
                H5TurboLog.logException("RenreNiaFusing", e);
                aOldTime = 0;
            }
            long interval = Math.abs(aOldTime - newTimePoint);
            // 只保留间隔限制内的记录
            if (interval <= RenreNiaConfigStore.getInstance().getForeverFusingRepeatTimeLimit()) {
                newTimeSet.add(String.valueOf(aOldTime));
            }
        }

        // Because this is a set, two trips in the same millisecond count once. Example: with a
        // one-day window, stored times from two hours and from three days ago leave one kept entry
        // plus now, so 2 trips.
        newTimeSet.add(String.valueOf(newTimePoint));

        // 达到总次数，永久关闭
        long maxCount = RenreNiaConfigStore.getInstance().getForeverFusingErrorLimit();
        // With a limit of 2, the example above turns permanent, and the stored records are then
        // emptied.
        if (newTimeSet.size() >= maxCount) {
            RenreNiaConfigStore.getInstance().setCloseStaticResForever(true);

            //上报永久熔断信号
            EventReporter.report("23");

            //记录置空
            RenreNiaConfigStore.getInstance().setTemporaryFusingRecords(new HashSet<>());

            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.logWarn("RenreNiaFusing", "熔断检测-永久熔断，等待SDK更新");
            }

            //取消轮询配置
            RemoteConfigManager.getInstance().cancelRequestTimingTask();
            //下线静态资源包
            RenreNiaConfigStore.getInstance().setUseStaticQuaroVio(false);
            // 删除资源包zip和解压文件夹
            QuaroVioPrepareTool.deleteOldFullZip();
            QuaroVioPrepareTool.clearCacheDir();
            FastIndexManager.getInstance().clearIndex();
        } else {
            if (RenreNiaConfig.getInstance().shouldEnable()) {
                H5TurboLog.logWarn("RenreNiaFusing", "熔断检测-记录临时熔断 newTimeSet = " + newTimeSet);
            }
            //存时间
            RenreNiaConfigStore.getInstance().setTemporaryFusingRecords(newTimeSet);
            //关闭轮询
            RemoteConfigManager.getInstance().cancelRequestTimingTask();
            //下线资源包
            RenreNiaConfigStore.getInstance().setUseStaticQuaroVio(false);
        }

        if (RenreNiaConfig.getInstance().shouldEnable()) {
            H5TurboLog.logWarn("RenreNiaFusing", "熔断检测-关闭轮询，清空内存中的配置");
        }
    }
}
