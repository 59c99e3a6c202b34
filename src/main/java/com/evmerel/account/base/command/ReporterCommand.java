/*
 * Command of type reporterHelper that sends one event id, its start time, its duration and a
 * nested parameter bundle to the service.
 */
package com.evmerel.account.base.command;

import android.os.Bundle;

import com.evmerel.account.base.utils.LogUtils2;

public class ReporterCommand extends Command {

    public String eventId;
    public String startTime;
    public String duration;
    public Bundle singleParams;

    public ReporterCommand(String eventId, String startTime, String duration, Bundle singleParams) {
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.singleParams = singleParams;
    }

    @Override
    public String getCommandType() {
        return "reporterHelper";
    }

    @Override
    public void fillBundle(Bundle intent) {
        LogUtils2.debug(tag, "appendParams");
        intent.putString("eventId", eventId);
        intent.putString("startTime", startTime);
        intent.putString("duration", duration);
        intent.putBundle("singleParams", singleParams);
    }

    @Override
    public void onResult(String commandId, Bundle resultBundle) {

    }

    @Override
    public void doCommand() {
        // cancel is called right after the request is sent, without waiting for a reply; onResult
        // is empty, so a reply that still arrives has no effect.
        super.doCommand();
        cancel();
    }
}
