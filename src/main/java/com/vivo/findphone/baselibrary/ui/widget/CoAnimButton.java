/*
 * VButton subclass that reads an fp_button_type attribute at construction and maps it to a draw
 * type or a text colour setting. It also adds a setText overload that takes a string resource id.
 */
package com.vivo.findphone.baselibrary.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import com.torviria.widget.button.VButton;
import com.vivo.findphone.R;

public class CoAnimButton extends VButton {
    public CoAnimButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoAnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CoAnimButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyButtonType(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void applyButtonType(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        @SuppressLint("CustomViewStyleable")
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CoAnimButton, defStyleAttr, defStyleRes);
        // Defaults to 2 when the attribute is absent, which gives draw type 2. Values 0, 1, 2 and
        // 3 map to draw types 1, 3, 2 and 3, so 1 and 3 behave the same, and any value other than
        // 0 to 4 changes nothing.
        int buttonType = attributes.getInt(R.styleable.CoAnimButton_fp_button_type, 2);
        switch (buttonType) {
            case 0:
                setDrawType(1);
                break;
            case 1:
                setDrawType(3);
                break;
            case 2:
                setDrawType(2);
                break;
            case 3:
                setDrawType(3);
                break;
            case 4:
                // Type 4 leaves the draw type as the superclass set it, turns off colour following
                // and fixes the text colour from a colour resource.
                setFollowColor(false);
                setTextColor(getResources().getColor(R.color.fp_f55353));
                break;
            default:
                break;
        }
        attributes.recycle();
    }

    /**
     * 设置文本内容
     *
     * @param resId 资源 ID
     */
    public void setText(@StringRes int resId) {
        setText(getResources().getString(resId));
    }
}
