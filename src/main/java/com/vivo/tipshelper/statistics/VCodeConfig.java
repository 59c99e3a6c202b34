/*
 * Pairs a VCodeIdentifier with a support flag. The flag starts as true and nothing in this class
 * changes it, so isVCodeSupport returns true here.
 */
package com.vivo.tipshelper.statistics;

import vcode.VCodeIdentifier;

import java.io.Serializable;

public class VCodeConfig implements Serializable {
    private VCodeIdentifier vCodeIdentifier;
    private boolean vCodeSupport = true;

    public VCodeConfig(VCodeIdentifier vCodeIdentifier) {
        this.vCodeIdentifier = vCodeIdentifier;
    }

    public VCodeIdentifier getVCodeIdentifier() {
        return vCodeIdentifier;
    }

    public boolean isVCodeSupport() {
        return vCodeSupport;
    }

}
