// Stands in for the data-report SDK (com.vivo.vcode), which uploads events to a report server.
// Plain stand-in: events of set-up modules are kept in memory.
package com.vivo.vcode;

import com.vivo.vcode.bean.SingleEvent;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    private static final List<SingleEvent> EVENTS = new ArrayList<>();

    public static synchronized boolean onSingleEvent(SingleEvent event) {
        if (event == null || !TrackerConfig.MODULES.containsKey(event.getModuleId())) {
            return false;
        }
        return EVENTS.add(event);
    }

    public static synchronized List<SingleEvent> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
