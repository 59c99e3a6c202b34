/*
 * Mutable holder for one VListPopupWindow with its context and mode, plus animation and appearance
 * settings. The durations default to 600, 350 and 350, background and mask start null, and both
 * offsets start at 0.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.torviria.widget.popup.VListPopupWindow;

public class PopupState {
    public Context context;
    public VListPopupWindow popupWindow;
    public long enterDuration = 600;
    public long exitDuration = 350;
    public long fadeDuration = 350;
    public Drawable background = null;
    public int offsetX = 0;
    public int offsetY = 0;
    public int mode ;
    public ColorDrawable maskDrawable = null;

    public PopupState(VListPopupWindow window,Context context,int mode){
        this.popupWindow=window;
        this.context=context;
        this.mode=mode;
    }

    public void setMode(int mode){
        this.mode=mode;
    }
}
