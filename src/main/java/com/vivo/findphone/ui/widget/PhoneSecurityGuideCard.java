/*
 * Builds a card with a title, a description and an optional button from a layout and XML
 * attributes, then lets code replace the texts and forward button taps to one ButtonClickListener.
 */
package com.vivo.findphone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.findphone.R;
import com.vivo.findphone.Styleables;

public class PhoneSecurityGuideCard extends RelativeLayout {
	private String titleText;
	private String describeText;
	private String buttonText;
	private boolean buttonVisible;

	private TextView titleView;
	private TextView describeView;
	private CoAnimButton button;

	public PhoneSecurityGuideCard(Context context) {
		this(context, null);
	}

	public PhoneSecurityGuideCard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhoneSecurityGuideCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing this as root attaches the layout to the card, so root is the card itself and the
		// lookups search its new children.
		View root = inflater.inflate(R.layout.phone_security_guide_card, this);

		titleView = root.findViewById(R.id.phone_security_guide_card_title);
		describeView = root.findViewById(R.id.phone_security_guide_card_describe);
		button = root.findViewById(R.id.phone_security_guide_card_btn);

		// The indices refer to the Styleables.fp_guide_card array; strings that are not set come
		// back null.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.fp_guide_card);
		titleText = typedArray.getString(3);
		describeText = typedArray.getString(2);
		buttonText = typedArray.getString(0);
		// The button is shown only when this attribute is true; when it is absent, the button
		// stays hidden.
		buttonVisible = typedArray.getBoolean(1, false);
		typedArray.recycle();

		titleView.setText(titleText);
		describeView.setText(describeText);

		if (buttonVisible) {
			button.setVisibility(View.VISIBLE);
			button.setText(buttonText);
		} else {
			button.setVisibility(View.GONE);
		}

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at tap time, so a listener set after construction still
				// receives taps, and taps with none set are ignored.
				if (clickListener != null) {
					clickListener.onButtonClick();
				}
			}
		});
	}

	private ButtonClickListener clickListener;

	public void setOnButtonClickListener(ButtonClickListener listener) {
		clickListener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setDescribe(String describe) {
		describeView.setText(describe);
	}

	public void setButton(String text) {
		// Makes the button visible even if the XML attribute hid it.
		button.setVisibility(View.VISIBLE);
		button.setText(text);
	}

	public interface ButtonClickListener {
		void onButtonClick();
	}
}
