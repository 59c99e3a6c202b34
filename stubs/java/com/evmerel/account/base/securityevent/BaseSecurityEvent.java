package com.evmerel.account.base.securityevent;

/**
 * Stand-in for the account SDK's BaseSecurityEvent (part of the bundled account SDK that is not in the sources).
 */
public abstract class BaseSecurityEvent {
    public String eventId;
    public String eventData;
    public String content;
    public long eventTime = System.currentTimeMillis();
    public String pkgName;

    public abstract int getEventType();

    public boolean isImportance() {
        return false;
    }

    public boolean shouldSkip() {
        return false;
    }

    /** Fills content from the event data just before the event is sent. */
    public void beforeReport() {
        if (content == null) {
            content = eventData;
        }
    }

    public String getEventInfo() {
        return "eventId=" + eventId + ", type=" + getEventType() + ", time=" + eventTime;
    }
}
