/*
 * Sends SDK usage events through the Tracker library, gated on every call by ReportSwitch. init
 * registers a ModuleInfo built from this strategy's event id, version code and name, and the app's
 * package name. report wraps each sub-id and params map in a timestamped SingleEvent. Both methods
 * return silently while the switch is off and log any Throwable instead of throwing. report does
 * not check whether init ran or succeeded.
 */
package com.vivo.aiarch.easyipc.report;

import android.app.Application;

import com.vivo.aiarch.easyipc.log.Logger;
import com.vivo.aiarch.easyipc.utils.ReportSwitch;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import java.util.Map;

public class SdkReportStrategy implements ReportStrategy{
    private SdkReportStrategy() {}
    // Sdk上报的事件ID
    private static final String EVENT_ID = "S470";
    // Sdk上报时的VersionCode和VersionName
    private static final String VERSION_CODE = Integer.toString(1030);
    private static final String VERSION_NAME = "1.0.3.0";

    /**
     * 实例代理类
     */
    public static SdkReportStrategy getInstance() {
        return SdkReportStrategy.InstanceHolder.getInstance();
    }

    /**
     * About sdk report，singleton with static inner class.
     */
    public static class InstanceHolder {
        private static final SdkReportStrategy INSTANCE = new SdkReportStrategy();

        public static SdkReportStrategy getInstance() {
            return INSTANCE;
        }

        private InstanceHolder(){}
    }

    @Override
    public void init(Application app) {
        // The switch is checked on each call rather than cached here, so init may do nothing while
        // report later sends, or the reverse.
        if (!ReportSwitch.isEnabled()) {
            return;
        }
        try {
            TrackerConfig.initByComponent(app, false
                    , new ModuleInfo(EVENT_ID, VERSION_CODE
                            , VERSION_NAME, app.getPackageName()
                            , 1));
        } catch (Throwable e) {
            Logger.error("SdkReportStrategy init error："+e);
        }

    }

    @Override
    public void report(String subId, Map<String, String> params) {
        // Unlike FrameworkReportStrategy, no version keys are added and params is passed on as
        // given, without a null check here; any failure from building or sending the event is
        // caught below.
        if (!ReportSwitch.isEnabled()) {
            return;
        }
        try {
            Tracker.onSingleEvent(new SingleEvent(EVENT_ID, subId, System.currentTimeMillis(),1000, params));
        }catch (Throwable e) {
            Logger.error("sdk report : "+e.getMessage());
        }
    }
}
