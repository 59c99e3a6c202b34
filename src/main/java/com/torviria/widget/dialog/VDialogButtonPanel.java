/*
 * Lays out a dialog's buttons either side by side or stacked, and decides which during each
 * measure pass. onMeasure either takes a simple path that only adjusts button minimum widths, or
 * measures the row horizontally, checks whether the buttons fit or whether their labels would
 * wrap, and calls applyOrientation to stack them. applyOrientation saves each button's horizontal
 * margins, weight, gravity and padding in buttonStates before zeroing them, and the horizontal
 * branch of onMeasure restores them when there are two buttons. switchToVertical forces stacking,
 * and every full measure ends by setting a minimum height derived from the first visible child.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.button.VButton;

import java.util.HashMap;
import java.util.Map;

import app.dialog.DialogThemeUtils;

public class VDialogButtonPanel
  extends LinearLayout
{
  /**
   * Keyed by child index. An entry is written only on the first stacking of that index, so later
   * stackings don't overwrite the saved horizontal values with zeroed ones.
   */
  public final Map<Integer, SavedButtonState> buttonStates;
  public boolean compactMode;
  public GradientDrawable dividerDrawable;
  public int dividerResId;
  public boolean fullScreen;
  /**
   * Width from the previous measure. It starts at -1, so the first measure counts as growth.
   */
  public int lastWidth;
  public int minHeight;
  /**
   * Offscreen TextView, not added to the layout here, used only to measure how many lines each
   * button label would need.
   */
  public TextView measureTextView;
  public final boolean pad;
  public final Point realScreenSize;
  public final Point screenSize;
  /**
   * Sticky stacking request set by switchToVertical; nothing in this class clears it.
   */
  public boolean stacked;
  public final WindowManager windowManager;
  
  public VDialogButtonPanel(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public VDialogButtonPanel(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    minHeight = 0;
    lastWidth = -1;
    dividerResId = 0;
    dividerDrawable = null;
    realScreenSize = new Point();
    screenSize = new Point();
    fullScreen = true;
    compactMode = false;
    boolean bool = VDeviceUtils.isPad();
    pad = bool;
    compactMode = DialogThemeUtils.isCompactMode(paramContext);
    // "window" is the window service name; the manager supplies the display sizes read in
    // onMeasure.
    windowManager = ((WindowManager)paramContext.getSystemService("window"));
    TypedArray array = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.VDialog);
    dividerResId = array.getResourceId(R.styleable.VDialog_dialogButtonPanelDivider, 0);
    array.recycle();
    dividerDrawable = new GradientDrawable();
    if (dividerResId != 0) {
      dividerDrawable.setSize(1, getResources().getDimensionPixelSize(dividerResId));
    }
    measureTextView = new TextView(paramContext);
    measureTextView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    buttonStates = new HashMap<>();
    updateDivider();
  }
  
  // Returns the index of the first visible child at or after the given index, or -1
  public final int indexOfVisibleChild(int paramInt)
  {
    int j = getChildCount();
    for (; paramInt < j; paramInt++)
    {
      if (getChildAt(paramInt).getVisibility() == 0) {
        return paramInt;
      }
    }
    return -1;
  }
  
  public final boolean isVertical()
  {
    boolean bool;
    if (getOrientation() == 1) {
      bool = true;
    } else {
      bool = false;
    }
    return bool;
  }
  
  public final void updateDivider()
  {
    // A missing attribute and a zero-size dimension both remove the divider; otherwise the shared
    // drawable is resized to 1 by the dimension's pixel size and installed.
    if (dividerResId == 0)
    {
      setDividerDrawable(null);
    }
    else
    {
      int i = getResources().getDimensionPixelSize(dividerResId);
      if (i == 0)
      {
        setDividerDrawable(null);
      }
      else
      {
        dividerDrawable.setSize(1, i);
        GradientDrawable localGradientDrawable = dividerDrawable;
        setDividerDrawable(localGradientDrawable);
      }
    }
  }
  
  @Override
  public int getMinimumHeight()
  {
    // Treats the minHeight field as a floor on top of the value stored by setMinimumHeight.
    return Math.max(minHeight, super.getMinimumHeight());
  }
  
  // Switches between stacked (vertical) and side-by-side button layout
  public final void applyOrientation(boolean vertical, int minWidth)
  {
    // Orientation 1 is vertical. Gravity 17 centers stacked buttons, and gravity 80 keeps
    // side-by-side buttons at the bottom.
    setOrientation(vertical ? 1 : 0);
    setGravity(vertical ? 17 : 80);
    if (vertical)
    {
      GradientDrawable localGradientDrawable = new GradientDrawable();
      // Stacked mode installs a fresh divider sized by the fos divider-height dimension, replacing
      // whatever updateDivider set.
      localGradientDrawable.setSize(1, VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_divider_height_fos));
      setDividerDrawable(localGradientDrawable);
      for (int i = 0; i < getChildCount(); i++)
      {
        View child = getChildAt(i);
        if ((child instanceof VButton) && (child.getVisibility() == 0))
        {
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
          // Remember the horizontal layout so it can be restored later
          if (!buttonStates.containsKey(i))
          {
            SavedButtonState state = new SavedButtonState();
            state.setMarginEnd(layoutParams.getMarginEnd());
            state.setMarginStart(layoutParams.getMarginStart());
            state.setWeight(layoutParams.weight);
            state.setGravity2(layoutParams.gravity);
            state.setPaddingStart(child.getPaddingStart());
            state.setPaddingEnd(child.getPaddingEnd());
            buttonStates.put(i, state);
          }
          // Stacked buttons lose their side margins and weight and center horizontally (gravity
          // 1), so each takes its own row.
          layoutParams.setMarginEnd(0);
          layoutParams.setMarginStart(0);
          layoutParams.weight = 0.0F;
          layoutParams.gravity = 1;
          if (!DialogThemeUtils.isFos15Style(getContext()))
          {
            ((VButton)child).setMinWidth(minWidth);
          }
          else
          {
            VButton button = (VButton)child;
            // In the fos15 style, the minWidth argument is ignored in favor of a fixed dimension
            // and buttons wrap their content. Draw type 1 buttons also drop their start and end
            // padding, which buttonStates holds for restoring.
            button.setMinWidth(VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_max_width_fos15));
            if (button.getDrawType() == 1) {
              button.setPaddingRelative(0, button.getPaddingTop(), 0, button.getPaddingBottom());
            }
            layoutParams.width = -2;
          }
          child.setLayoutParams(layoutParams);
        }
      }
    }
    else
    {
      setDividerDrawable(null);
    }
    View spacer = findViewById(R.id.spacer);
    View divider = findViewById(R.id.divider);
    if (spacer != null) {
      // The spacer is INVISIBLE, still taking space, for a horizontal non-fos15 row, and GONE
      // otherwise.
      spacer.setVisibility((!vertical) && (!DialogThemeUtils.isFos15Style(getContext())) ? 4 : 8);
    }
    if (divider != null) {
      divider.setVisibility(View.GONE);
    }
    // Each step moves the child at i to the end, which reverses the child order: [A, B, C] becomes
    // [A, C, B] and then [C, B, A]. A second call restores the order.
    for (int i = getChildCount() - 2; i >= 0; i--) {
      bringChildToFront(getChildAt(i));
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    updateDivider();
    // Compact mode is re-read 100 ms later, and layout is requested only when it actually changed.
    postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        boolean bool = DialogThemeUtils.isCompactMode(mContext);
        if (compactMode != bool)
        {
          compactMode = bool;
          requestLayout();
        }
      }
    }, 100L);
  }
  
  @Override
  public void onMeasure(int paramInt1, int paramInt2)
  {
    // Simple layout path: measures normally, sets each button's minimum width from the display
    // width and refreshes buttons that need it, then returns before any stacking logic runs.
    if (DialogThemeUtils.useSimpleButtonLayout(mContext))
    {
      super.onMeasure(paramInt1, paramInt2);
      try
      {
        // If reading the display sizes fails, the points keep their last values and only a log
        // line records the failure.
        windowManager.getDefaultDisplay().getRealSize(realScreenSize);
        windowManager.getDefaultDisplay().getSize(screenSize);
      }
      catch (Exception localException)
      {
        VLogUtils.e("VDialogButtonPanel", "exception in measure");
      }
      for (int j = 0;; j++)
      {
        if (j >= getChildCount()) {
          return;
        }
        View localView = getChildAt(j);
        if ((localView instanceof VButton))
        {
          if ((!pad) && ((DialogThemeUtils.isButtonMinWidthMode(mContext)) || (DialogThemeUtils.isButtonMinWidthFallbackMode(mContext)))) {
            // The wider minimum width applies when the display is wider than the 500dp dimension,
            // or in full-screen compact mode when the real display is. Pads leave the minimum
            // widths untouched.
            if ((screenSize.x > VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_500dp)) || ((fullScreen) && (compactMode) && (realScreenSize.x > VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_500dp)))) {
              ((VButton)localView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, DialogThemeUtils.usesStandardButtonWidth() ? R.dimen.torviria_dialog_button_min_width_m : R.dimen.torviria_dialog_button_min_width_m_vos));
            } else {
              ((VButton)localView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, DialogThemeUtils.usesStandardButtonWidth() ? R.dimen.torviria_dialog_button_min_width : R.dimen.torviria_dialog_button_min_width_vos));
            }
          }
          VButton localVButton = (VButton)localView;
          if (localVButton.needsRefresh()) {
            localVButton.refresh();
          }
        }
      }
    }
    int width = View.MeasureSpec.getSize(paramInt1);
    if (!stacked)
    {
      // Growing wider undoes an automatic stack, so this pass can try side by side again; a
      // stacked request blocks this.
      if ((width > lastWidth) && (isVertical())) {
        applyOrientation(false, width);
      }
      lastWidth = width;
    }
    int measureSpec;
    boolean remeasure;
    // 1073741824 is MeasureSpec.EXACTLY. A horizontal row given an exact width is measured with
    // AT_MOST instead, so the children can report that they don't fit; remeasure later replays the
    // exact spec.
    if ((!isVertical()) && (View.MeasureSpec.getMode(paramInt1) == 1073741824))
    {
      measureSpec = View.MeasureSpec.makeMeasureSpec(width, Integer.MIN_VALUE);
      remeasure = true;
    }
    else
    {
      measureSpec = paramInt1;
      remeasure = false;
    }
    super.onMeasure(measureSpec, paramInt2);
    boolean switchedToVertical = false;
    if (!isVertical())
    {
      // Keeps only the state bits of the measured width. 16777216 there is
      // MEASURED_STATE_TOO_SMALL, meaning the buttons did not fit.
      int measuredState = getMeasuredWidthAndState() & ~0xFFFFFF;
      int buttonCount = 0;
      boolean multiLine = false;
      for (int i = 0; i < getChildCount(); i++)
      {
        View child = getChildAt(i);
        if ((child instanceof VButton) && (child.getVisibility() == 0))
        {
          VButton button = (VButton)child;
          measureTextView.setText(button.getButtonTextView().getText());
          measureTextView.setTextSize(0, button.getButtonTextView().getTextSize());
          // Measure the button text as if each button got half of the width
          int availableWidth = width / 2 - child.getPaddingEnd() - child.getPaddingStart() - VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_gutter_fos15);
          // 536870911 is the largest size a MeasureSpec holds, so the height is effectively
          // unbounded and only the line count matters.
          measureTextView.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
          boolean bool1;
          if (measureTextView.getLineCount() > 2) {
            bool1 = true;
          } else {
            bool1 = false;
          }
          boolean bool2;
          if (measureTextView.getLineCount() > 1) {
            bool2 = true;
          } else {
            bool2 = false;
          }
          boolean narrow;
          // For width 1000, paddings of 40 and 40 and a 20 px gutter, availableWidth is 500 - 80 -
          // 20 = 400. A label needing three lines there, or two lines when 400 is below the
          // two-line minimum, marks the row as multiLine.
          if (availableWidth < VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_two_line_min_width_fos15)) {
            narrow = true;
          } else {
            narrow = false;
          }
          if ((bool1) || ((bool2) && (narrow))) {
            multiLine = true;
          }
          buttonCount++;
        }
      }
      boolean stack;
      if (DialogThemeUtils.isFos15Style(getContext())) {
        // fos15 stacks two buttons when a label wraps badly, stacks three buttons, and honors a
        // stacked request; other styles test for a too-small width instead of line counts.
        stack = ((buttonCount == 2) && (multiLine)) || (buttonCount == 3) || (stacked);
      } else {
        stack = (measuredState == 16777216) || (buttonCount == 3) || (stacked);
      }
      if (stack)
      {
        applyOrientation(true, width);
        // Remeasures with the original spec after stacking, which also stands in for the remeasure
        // below.
        super.onMeasure(paramInt1, paramInt2);
        switchedToVertical = true;
      }
      else
      {
        View spacer = findViewById(R.id.spacer);
        View divider = findViewById(R.id.divider);
        if (DialogThemeUtils.isFos15Style(getContext()))
        {
          if (spacer != null)
          {
            setGravity(1);
            spacer.setVisibility(View.GONE);
            if (buttonCount == 1) {
              divider.setVisibility(View.GONE);
            }
          }
          for (int i = 0; i < getChildCount(); i++)
          {
            View child = getChildAt(i);
            if ((child instanceof VButton) && (child.getVisibility() == 0))
            {
              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
              layoutParams.setMargins(0, 0, 0, 0);
              // A single button loses all margins. Two buttons get back the values saved at
              // stacking, and draw type 1 buttons also regain their saved horizontal padding.
              if (buttonCount == 1)
              {
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
              }
              else if ((buttonCount == 2) && (buttonStates.containsKey(i)))
              {
                SavedButtonState state = buttonStates.get(i);
                if (state != null)
                {
                  layoutParams.setMarginStart(state.getMarginStart());
                  layoutParams.setMarginEnd(state.getMarginEnd());
                  layoutParams.weight = state.getWeight();
                  layoutParams.gravity = state.getGravity();
                  VButton button = (VButton)child;
                  if (button.getDrawType() == 1) {
                    button.setPaddingRelative(state.getPaddingStart(), button.getPaddingTop(), state.getPaddingEnd(), button.getPaddingBottom());
                  }
                }
                // The divider between two buttons is shown again only for an index that has a
                // saved state.
                divider.setVisibility(View.VISIBLE);
              }
              child.setLayoutParams(layoutParams);
            }
          }
        }
        else if (divider != null)
        {
          divider.setVisibility(View.GONE);
        }
      }
    }
    if ((!switchedToVertical) && (remeasure)) {
      super.onMeasure(paramInt1, paramInt2);
    }
    int minimumHeight = 0;
    // The minimum height starts from the first visible child: top padding plus its measured height
    // and vertical margins. Stacked rows add the next visible child's top padding and 16dp, and
    // side-by-side rows add the bottom padding. At density 3 with top padding 24, height 144 and
    // zero margins this gives 168; stacked, with a next top padding of 12, it gives 168 + 12 + 48
    // = 228.
    int first = indexOfVisibleChild(0);
    if (first >= 0)
    {
      View child = getChildAt(first);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)child.getLayoutParams();
      int height = getPaddingTop() + child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
      if (isVertical())
      {
        int next = indexOfVisibleChild(first + 1);
        minimumHeight = next >= 0 ? height + (getChildAt(next).getPaddingTop() + (int)(getResources().getDisplayMetrics().density * 16.0F)) : height;
      }
      else
      {
        minimumHeight = height + getPaddingBottom();
      }
    }
    // Compares with getMinimumHeight, which includes the minHeight floor, so setMinimumHeight is
    // called only when that value differs.
    if (getMinimumHeight() != minimumHeight) {
      setMinimumHeight(minimumHeight);
    }
  }
  
  public void setFullScreenStyle(boolean paramBoolean)
  {
    fullScreen = paramBoolean;
  }
  
  public void switchToVertical()
  {
    // Only the first call does any work. A horizontal row is stacked at once using the current
    // width, then laid out again.
    if (!stacked)
    {
      stacked = true;
      if (getOrientation() == 0) {
        applyOrientation(true, getWidth());
      }
      requestLayout();
    }
  }
  
  /**
   * Snapshot of one button's horizontal-row margins, weight, gravity and padding, filled by
   * applyOrientation and read back in onMeasure.
   */
  public static class SavedButtonState
  {
    public int gravity;
    public int marginEnd;
    public int marginStart;
    public int paddingEnd;
    public int paddingStart;
    public float weight;
    
    public int getGravity()
    {
      return gravity;
    }
    
    public int getMarginEnd()
    {
      return marginEnd;
    }
    
    public int getMarginStart()
    {
      return marginStart;
    }
    
    public int getPaddingEnd()
    {
      return paddingEnd;
    }
    
    public int getPaddingStart()
    {
      return paddingStart;
    }
    
    public float getWeight()
    {
      return weight;
    }
    
    public void setGravity2(int paramInt)
    {
      gravity = paramInt;
    }
    
    public void setMarginEnd(int paramInt)
    {
      marginEnd = paramInt;
    }
    
    public void setMarginStart(int paramInt)
    {
      marginStart = paramInt;
    }
    
    public void setPaddingEnd(int paramInt)
    {
      paddingEnd = paramInt;
    }
    
    public void setPaddingStart(int paramInt)
    {
      paddingStart = paramInt;
    }
    
    public void setWeight(float paramFloat)
    {
      weight = paramFloat;
    }
  }
}
