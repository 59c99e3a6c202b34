// Stands in for com.bumptech.glide.load.Options (Glide, an AAR that needs androidx, not used here): the named values
// that tune a load.
package com.bumptech.glide.load;

import java.util.HashMap;
import java.util.Map;

public final class Options {
    /**
     * Values are keyed by plain strings here, while Glide keys them by Option objects.
     */
    private final Map<String, Object> values = new HashMap<>();

    public Options set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }
}
