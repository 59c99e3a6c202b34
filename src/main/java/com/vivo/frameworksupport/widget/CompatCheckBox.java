/*
 * A CheckBox whose constructors, after the superclass has applied attributes and styles, replace
 * the button drawable and text color with ids read from StyleResources.
 */
package com.vivo.frameworksupport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import lib.framework.support.util.style.StyleResources;

public class CompatCheckBox extends CheckBox {
	public CompatCheckBox(Context context) {
		super(context);
		this.applyCompatStyle(context);
	}

	public CompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.applyCompatStyle(context);
	}

	public CompatCheckBox(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		this.applyCompatStyle(context);
	}

	private void applyCompatStyle(Context context) {
		int checkboxStyleId = StyleResources.getInstance(context).getCheckBoxDrawableId();
		// A zero id means the style defines no value, so the framework's own drawable or color
		// stays in place.
		if (checkboxStyleId != 0) {
			this.setButtonDrawable(checkboxStyleId);
		}

		int textColorId = StyleResources.getInstance(context).getCheckBoxTextColorId();
		if (textColorId != 0) {
			// Resources.getColor resolves the id to one color int, so the text shows a single
			// fixed color.
			this.setTextColor(context.getResources().getColor(textColorId));
		}
	}
}
