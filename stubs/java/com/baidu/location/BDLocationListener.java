// Stands in for com.baidu.location.BDLocationListener (Baidu location SDK, a bundled device-service SDK).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
