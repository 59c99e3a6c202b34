/*
 * Styleable array holding the click_color identifier; ColorDrawable_click_color is that
 * attribute's index, 0, into the array.
 */
package com.torviria.widget.vclickdrawable;

public final class R$styleable {
    private R$styleable() {
    }

    public static int[] ColorDrawable = {2130903298};
    public static int ColorDrawable_click_color = 0;
}
