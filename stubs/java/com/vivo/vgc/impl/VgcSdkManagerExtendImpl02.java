// Stands in for the remote-customisation part of the system VGC service (com.vivo.vgc). Plain
// stand-in: no remote customisation was posted.
package com.vivo.vgc.impl;

public class VgcSdkManagerExtendImpl02 {
    public String getRemotePostCustVersion() {
        return null;
    }
}
