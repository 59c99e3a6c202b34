// Stands in for the analytics SDK's SingleEvent: one event with its id, time, type and parameters.
package com.vivo.analytics.single;

import java.util.Map;

public class SingleEvent {
    private final String eventId;
    private final String time;
    private final String type;
    private final Map<String, String> params;

    public SingleEvent(String eventId, String time, String type, Map<String, String> params) {
        this.eventId = eventId;
        this.time = time;
        this.type = type;
        this.params = params;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
