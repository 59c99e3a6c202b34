// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the router
// that loads the SDK's frameworks by path. Only the awareness framework exists here.
package com.vivo.aisdk.router;

import com.vivo.aisdk.awareness.AwarenessFrame;

import java.util.HashMap;
import java.util.Map;

public class ModuleRouter {
    private static final ModuleRouter INSTANCE = new ModuleRouter();

    private final Map<String, IFrame> frames = new HashMap<>();

    public static ModuleRouter getInstance() {
        return INSTANCE;
    }

    public synchronized void load(String path) {
        if (!frames.containsKey(path) && "awareness/".equals(path)) {
            frames.put(path, new AwarenessFrame());
        }
    }

    public synchronized void unload(String path) {
        frames.remove(path);
    }

    /** The frame of the path, loaded on first use. */
    public synchronized IFrame getFrame(String path) {
        load(path);
        return frames.get(path);
    }
}
