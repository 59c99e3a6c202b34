/*
 * Makes a RelativeLayout row act as a Checkable by forwarding the checked state to one
 * VRadioButtonTextView child, which onViewAdded captures as children are attached. Until such a
 * child arrives, isChecked reports false and setChecked and toggle do nothing.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout
  extends RelativeLayout
  implements Checkable
{
  /**
   * Set by onViewAdded; a later matching child replaces an earlier one.
   */
  public VRadioButtonTextView textView;
  
  public CheckableRelativeLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  @Override
  public boolean isChecked()
  {
    VRadioButtonTextView localVRadioButtonTextView = textView;
    boolean bool;
    if (localVRadioButtonTextView != null) {
      bool = localVRadioButtonTextView.isChecked();
    } else {
      bool = false;
    }
    return bool;
  }
  
  @Override
  public void onViewAdded(View paramView)
  {
    super.onViewAdded(paramView);
    // 16908308 is android.R.id.text1
    if ((paramView.getId() == 16908308) && ((paramView instanceof VRadioButtonTextView))) {
      // A child is kept only when it has both the text1 id and the right type, so other children
      // with that id are ignored.
      textView = ((VRadioButtonTextView)paramView);
    }
  }
  
  @Override
  public void setChecked(boolean paramBoolean)
  {
    VRadioButtonTextView localVRadioButtonTextView = textView;
    if (localVRadioButtonTextView != null) {
      localVRadioButtonTextView.setChecked(paramBoolean);
    }
  }
  
  @Override
  public void toggle()
  {
    VRadioButtonTextView localVRadioButtonTextView = textView;
    if (localVRadioButtonTextView != null) {
      // true ^ checked is the negation, so toggle flips the state through setChecked; for example,
      // checked true becomes false.
      setChecked(true ^ localVRadioButtonTextView.isChecked());
    }
  }
  
  public CheckableRelativeLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
}
