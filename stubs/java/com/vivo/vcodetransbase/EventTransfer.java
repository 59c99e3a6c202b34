// Stands in for the system data-report relay (com.vivo.vcodetransbase), which hands events to the
// report service of the system. Plain stand-in: the events are kept in memory.
package com.vivo.vcodetransbase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTransfer {
    private static final EventTransfer INSTANCE = new EventTransfer();

    private final List<Map<String, String>> events = new ArrayList<>();

    public static EventTransfer getInstance() {
        return INSTANCE;
    }

    public synchronized void singleEvent(String eventId, String subId, long startTime, long duration, Map<String, String> params) {
        Map<String, String> event = params == null ? new HashMap<>() : new HashMap<>(params);
        event.put("eventId", eventId);
        event.put("subId", subId);
        event.put("startTime", String.valueOf(startTime));
        event.put("duration", String.valueOf(duration));
        events.add(event);
    }

    public synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(events);
    }
}
