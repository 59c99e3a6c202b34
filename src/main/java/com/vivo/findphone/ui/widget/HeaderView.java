/*
 * Wraps a title bar declared in XML. After inflation, initViews looks up the left and right
 * buttons, the main title and the small second title by id, and every public setter then edits
 * those children. Each button runs in one of two modes. Background setters give an icon mode with
 * a fixed size and no text. Text setters give a text mode with wrapped size, no background and a
 * font weight applied. Whichever was called last wins. Most setters make their target visible
 * first, so the lookups must have found the children before any setter runs.
 */
package com.vivo.findphone.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.FontUtils;

public class HeaderView extends RelativeLayout {
	/**
	 * Resolved once when the instance is created and reused for every dimension, string and color
	 * lookup below.
	 */
	private final Resources resources = getResources();
	private TextView title;
	private Button leftButton;
	private Button rightButton;
	private TextView secondTitle;
	private View root;
	private ListView listView;

	public HeaderView(Context context) {
		this(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public HeaderView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
	}

	/**
	 * With true, makes the right button a square whose sides both equal title_bar_back_image_size;
	 * with false, both sides return to WRAP_CONTENT (-2). The params object is edited in place and
	 * then reassigned so that a new layout pass is requested.
	 */
	private void adjustRightButtonSize(boolean paramBoolean) {
		ViewGroup.LayoutParams localLayoutParams = this.rightButton
				.getLayoutParams();
		if (paramBoolean)
			localLayoutParams.height = (localLayoutParams.width = this.resources
					.getDimensionPixelSize(R.dimen.title_bar_back_image_size));
		else {
			localLayoutParams.height = -2;
			localLayoutParams.width = -2;
		}
		this.rightButton.setLayoutParams(localLayoutParams);
	}

	/**
	 * Unlike the right button, the icon-mode left button is not square: height comes from
	 * title_bar_back_image_size and width from fp_14dp. False restores WRAP_CONTENT on both sides.
	 */
	private void adjustLeftButtonSize(boolean paramBoolean) {
		ViewGroup.LayoutParams localLayoutParams = this.leftButton
				.getLayoutParams();
		if (paramBoolean) {
			int i = this.resources
					.getDimensionPixelSize(R.dimen.title_bar_back_image_size);
			int j = this.resources.getDimensionPixelSize(R.dimen.fp_14dp);
			localLayoutParams.height = i;
			localLayoutParams.width = j;
		} else {
			localLayoutParams.height = -2;
			localLayoutParams.width = -2;
		}
		this.leftButton.setLayoutParams(localLayoutParams);
	}

	public Button getLeftButton() {
		return this.leftButton;
	}

	public Button getRightButton() {
		return this.rightButton;
	}

	public TextView getSecondTitle() {
		return this.secondTitle;
	}

	public TextView getTitle() {
		return this.title;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only once the XML content has been inflated, so the lookups run here
		// rather than in a constructor.
		initViews();
	}

	public void setLeftButtonBackground(int backgroundId) {
		// 0 is View.VISIBLE. This call dereferences leftButton directly, so it requires initViews
		// to have found the child.
		setLeftButtonVisibility(0);
		if (this.leftButton != null) {
			adjustLeftButtonSize(true);
			// Clearing the text keeps a label left from text mode from being drawn over the icon.
			leftButton.setText(null);
			leftButton.setBackgroundResource(backgroundId);
		}
	}

	public void setLeftButtonClickListener(View.OnClickListener onClickListener) {
		setLeftButtonVisibility(0);
		// A null listener leaves any earlier listener in place, but the button is still made
		// visible.
		if (onClickListener != null)
			this.leftButton.setOnClickListener(onClickListener);
	}

	public void setLeftButtonEnable(boolean paramBoolean) {
		if (this.leftButton != null)
			this.leftButton.setEnabled(paramBoolean);
	}

	public void setLeftButtonText(int textId) {
		// Resolves the string and hands it to the String overload, which switches the button into
		// text mode.
		setLeftButtonText(this.resources.getString(textId));
	}

	public void setLeftButtonTextColor(int color) {
		if (this.leftButton != null)
			this.leftButton.setTextColor(color);
	}

	public void setLeftButtonVisibility(int visibility) {
		this.leftButton.setVisibility(visibility);
	}

	public void setOnTitleClickListener(View.OnClickListener onClickListener) {
		setTitleVisibility(0);
		if (onClickListener != null)
			this.title.setOnClickListener(onClickListener);
	}

	public void setRightButtonBackground(int backgroundId) {
		setRightButtonVisibility(0);
		if (this.rightButton != null) {
			adjustRightButtonSize(true);
			this.rightButton.setText(null);
			this.rightButton.setBackgroundResource(backgroundId);
		}
	}

	public void setRightButtonClickListener(View.OnClickListener onClickListener) {
		setRightButtonVisibility(0);
		if (onClickListener != null)
			this.rightButton.setOnClickListener(onClickListener);
	}

	public void setRightButtonEnable(boolean paramBoolean) {
		if (this.rightButton != null)
			this.rightButton.setEnabled(paramBoolean);
	}

	public void setRightButtonText(int textId) {
		setRightButtonText(this.resources.getString(textId));
	}

	/**
	 * Unlike setLeftButtonTextColor, this takes a color resource id and resolves it with
	 * Resources.getColor, and it also shows the button.
	 */
	public void setRightButtonTextColor(int resId) {
		setRightButtonVisibility(0);
		if (this.rightButton != null)
			this.rightButton.setTextColor(this.resources.getColor(resId));
	}

	public void setRightButtonVisibility(int visibility) {
		this.rightButton.setVisibility(visibility);
	}

	public void setSecondTitle(int resId) {
		setSecondTitleVisibility(0);
		if (this.secondTitle != null)
			this.secondTitle.setText(resId);
	}

	public void setSecondTitle(CharSequence charSequence) {
		setSecondTitleVisibility(0);
		if (this.secondTitle != null)
			this.secondTitle.setText(charSequence);
	}

	public void setSecondTitleColor(int color) {
		if (this.secondTitle != null)
			this.secondTitle.setTextColor(color);
	}

	public void setSecondTitleVisibility(int visibility) {
		this.secondTitle.setVisibility(visibility);
	}

	public void setTitle(int resId) {
		setTitleVisibility(0);
		if (this.title != null)
			this.title.setText(resId);
	}

	public void setTitle(CharSequence charSequence) {
		setTitleVisibility(0);
		if (this.title != null)
			this.title.setText(charSequence);
	}

	/**
	 * 点击标题时ListView滑动到第一项
	 * 
	 * @param listView
	 */
	public void setTitleClickToListViewSelection0(ListView listView) {
		// A null list leaves any earlier listener and stored list in place.
		if (null != listView) {
			this.listView = listView;
			// The listener goes on the whole header rather than the title, so a tap anywhere on
			// the bar that no clickable child consumes scrolls the stored list back to position 0.
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					HeaderView.this.listView.setSelection(0);
				}
			});
		}
	}

	public void setTitleColor(int paramInt) {
		if (this.title != null)
			this.title.setTextColor(paramInt);
	}

	public void setTitleVisibility(int visibility) {
		this.title.setVisibility(visibility);
	}

	public void initViews() {
		this.leftButton = ((Button) findViewById(R.id.left_button));
		this.rightButton = ((Button) findViewById(R.id.right_button));
		this.title = ((TextView) findViewById(R.id.middle_title));
		this.secondTitle = ((TextView) findViewById(R.id.small_title));
		// root is this header itself; setTitleClickToListViewSelection0 attaches its listener
		// here.
		root = this;
		FontUtils.applyFontWeight(this.title, "750");
	}

	public void setLeftButtonText(String paramString) {
		setLeftButtonVisibility(0);
		if (this.leftButton != null) {
			adjustLeftButtonSize(false);
			// Removing the background drops any icon set earlier, which completes the switch to
			// text mode.
			this.leftButton.setBackground((Drawable) null);
			this.leftButton.setText(paramString);
			FontUtils.applyFontWeight(this.leftButton, "750");
		}
	}

	public void setRightButtonText(String paramString) {
		setRightButtonVisibility(0);
		if (this.rightButton != null) {
			adjustRightButtonSize(false);
			this.rightButton.setBackground((Drawable) null);
			this.rightButton.setText(paramString);
			FontUtils.applyFontWeight(this.rightButton, "750");
		}
	}

	public void setLeftButtonBackground(Drawable drawable) {
		setLeftButtonVisibility(0);
		if (this.leftButton != null) {
			adjustLeftButtonSize(true);
			leftButton.setText(null);
			leftButton.setBackground(drawable);
		}
	}

	public void setRightButtonBackground(Drawable drawable) {
		setRightButtonVisibility(0);
		if (this.rightButton != null) {
			adjustRightButtonSize(true);
			rightButton.setText(null);
			rightButton.setBackground(drawable);
		}
	}
}
