/*
 * Enumerates six lifecycle stages, from creation through destruction, in declaration order.
 */
package com.vivo.findphone.baselibrary.utils.lifecycle;

public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
