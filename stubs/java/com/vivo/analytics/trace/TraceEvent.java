// Stands in for the analytics SDK's TraceEvent: a traced event with its id, priority and parameters.
package com.vivo.analytics.trace;

import java.util.Map;

public class TraceEvent {
    private final String eventId;
    private final int priority;
    private final Map<String, String> params;

    public TraceEvent(String eventId, int priority, Map<String, String> params) {
        this.eventId = eventId;
        this.priority = priority;
        this.params = params;
    }

    public String getEventId() {
        return eventId;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
