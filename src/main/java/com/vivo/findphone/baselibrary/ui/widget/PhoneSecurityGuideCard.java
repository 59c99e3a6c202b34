/*
 * Card with a title, a description and an optional CoAnimButton, filled at construction from
 * fp_guide_card attributes and changeable later through setters. The button is shown only when
 * buttonVisibility is true, but setButtonText makes it visible regardless. The String and boolean
 * fields hold only the attribute values read at construction; the setters do not update them.
 */
package com.vivo.findphone.baselibrary.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.findphone.R;

public class PhoneSecurityGuideCard extends RelativeLayout {

    public TextView titleView;
    public TextView describeView;
    public CoAnimButton button;

    public String titleText;
    public String describeText;
    public String buttonText;
    public boolean buttonVisible;

    public PhoneSecurityGuideCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneSecurityGuideCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public final void initViews(AttributeSet attrs) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.phone_security_guide_card, this);

        titleView = rootView.findViewById(R.id.phone_security_guide_card_title);
        describeView = rootView.findViewById(R.id.phone_security_guide_card_describe);
        button = rootView.findViewById(R.id.phone_security_guide_card_btn);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.fp_guide_card);
        // getString yields null for any of these attributes that the layout does not set.
        titleText = typedArray.getString(R.styleable.fp_guide_card_title);
        describeText = typedArray.getString(R.styleable.fp_guide_card_describe);
        buttonText = typedArray.getString(R.styleable.fp_guide_card_buttonName);
        buttonVisible = typedArray.getBoolean(R.styleable.fp_guide_card_buttonVisibility, false);

        typedArray.recycle();

        titleView.setText(titleText);
        describeView.setText(describeText);

        if (buttonVisible) {
            button.setVisibility(View.VISIBLE);
            // buttonText is a String, so this reaches the CharSequence setText, not the
            // resource-id overload.
            button.setText(buttonText);
        } else {
            button.setVisibility(View.GONE);
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDescribe(String describe) {
        describeView.setText(describe);
    }

    public void setButtonText(String buttonText) {
        // Every call makes the button visible, even if the layout hid it, and no method here hides
        // it again.
        button.setVisibility(View.VISIBLE);
        button.setText(buttonText);
    }

    public void setButtonEnable(boolean enable) {
        button.setEnabled(enable);
    }

    public void setOnButtonClickListener(ButtonClickListener buttonClickListener) {
    }

    public interface ButtonClickListener {
    }
}
