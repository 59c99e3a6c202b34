// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the location
// that the SDK adds to its requests. Plain stand-in: it only records whether it runs.
package com.vivo.aisdk.locate;

public class LocationHolder {
    private static final LocationHolder INSTANCE = new LocationHolder();
    private boolean running;

    public static LocationHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        running = true;
    }

    public synchronized void release() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
