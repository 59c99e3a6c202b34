/*
 * Command of type securityEvent that forwards one security event's type, id, content, time,
 * importance flag and package name to the service.
 */
package com.evmerel.account.base.command;

import android.os.Bundle;

import com.evmerel.account.base.securityevent.BaseSecurityEvent;
import com.evmerel.account.base.utils.LogUtils2;

public class SecurityEventCommand extends Command {

    public final BaseSecurityEvent event;

    public SecurityEventCommand(BaseSecurityEvent event) {
        this.event = event;
    }

    @Override
    public String getCommandType() {
        return "securityEvent";
    }

    @Override
    public void fillBundle(Bundle bundle) {
        // Type and importance come from the event's methods, and the other values are read
        // straight from its fields; a null event fails here when the bundle is filled.
        bundle.putInt("event_type", event.getEventType());
        bundle.putString("event_id", event.eventId);
        bundle.putString("content", event.content);
        bundle.putLong("event_time", event.eventTime);
        bundle.putBoolean("importance", event.isImportance());
        bundle.putString("pkg_name", event.pkgName);
    }

    @Override
    public void onResult(String commandId, Bundle resultBundle) {
        int stat = resultBundle.getInt("stat", 0);
        LogUtils2.info("security_event_client_SecurityEventCommand", "callBack commandID:" + commandId + ", stat : " + stat);

        // Unlike ReporterCommand, this command calls cancel only once a reply arrives, and the
        // reply's stat is only logged.
        cancel();
    }

    @Override
    public void doCommand() {
        super.doCommand();

    }
}
