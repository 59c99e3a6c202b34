// Stands in for com.baidu.location.PoiRegion (Baidu location SDK, a bundled device-service SDK): the named region
// (building, campus) the fix lies in or beside, and where the fix lies relative to it.
package com.baidu.location;

public class PoiRegion {
    private final String derectionDesc;
    private final String name;

    public PoiRegion(String derectionDesc, String name) {
        this.derectionDesc = derectionDesc;
        this.name = name;
    }

    public String getDerectionDesc() {
        return derectionDesc;
    }

    public String getName() {
        return name;
    }
}
