package com.vivo.findphone.f;

/**
 * Told which choice the user made in a prompt.
 */
public interface OnChoiceListener {
    /**
     * What which means is set by the caller; PhoneBindHelper gives 1 to close and 0 to keep.
     */
    void onChoice(int which);
}
