// Stands in for the crash collector's EventReporter: a plain stand-in that keeps each event (its
// origin and parameters) and sends nothing.
package com.vivo.ic.crashcollector.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventReporter {
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();

    public static synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public void report(int origin, Object agent, Map<String, String> params) {
        HashMap<String, String> event = new HashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        event.put("origin", String.valueOf(origin));
        synchronized (EventReporter.class) {
            EVENTS.add(event);
        }
    }
}
