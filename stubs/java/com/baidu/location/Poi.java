// Stands in for com.baidu.location.Poi (Baidu location SDK, a bundled device-service SDK): a named place near the fix.
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
