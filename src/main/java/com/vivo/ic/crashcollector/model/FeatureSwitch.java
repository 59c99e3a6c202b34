/*
 * Holds one public, mutable on/off flag, which is false until set.
 */
package com.vivo.ic.crashcollector.model;

public class FeatureSwitch {
    public boolean enabled;
}
