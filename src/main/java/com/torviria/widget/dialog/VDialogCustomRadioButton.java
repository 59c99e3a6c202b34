/*
 * Radio button for dialogs that, when a global theme is enabled, looks up a theme text color
 * resource, applies it, and reapplies it where the color would otherwise be lost. Both constructor
 * paths record the starting uiMode and do the lookup. onConfigurationChanged and setTextAppearance
 * then reapply the stored color, and textColorResId 0 means there is none.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.selection.VRadioButton;

import app.dialog.DialogThemeUtils;

public class VDialogCustomRadioButton
  extends VRadioButton
{
  /**
   * Last mode seen, so configuration changes that keep the same mode do not reset colors.
   */
  public int lastUiMode = 0;
  public int textColorResId = 0;
  
  public VDialogCustomRadioButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public VDialogCustomRadioButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    this(paramContext, paramAttributeSet, paramInt, 0);
  }
  
  public VDialogCustomRadioButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
  {
    super(paramContext, paramAttributeSet, paramInt1, paramInt2);
    lastUiMode = paramContext.getResources().getConfiguration().uiMode;
    if (DialogThemeUtils.isGlobalThemeEnabled(paramContext))
    {
      int i = VGlobalThemeUtils.getGlobalIdentifier(paramContext, "dialog_text_color", "color", "vivo");
      textColorResId = i;
      // A zero id leaves the default text color in place.
      if (i != 0) {
        setTextColor(paramContext.getResources().getColor(i));
      }
    }
  }
  
  public VDialogCustomRadioButton(Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
    lastUiMode = paramContext.getResources().getConfiguration().uiMode;
    if (DialogThemeUtils.isGlobalThemeEnabled(paramContext))
    {
      int i = VGlobalThemeUtils.getGlobalIdentifier(paramContext, "dialog_text_color", "color", "vivo");
      textColorResId = i;
      if (i != 0) {
        setTextColor(paramContext.getResources().getColor(i));
      }
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    if ((DialogThemeUtils.shouldRefreshOnUiModeChange()) && (lastUiMode != paramConfiguration.uiMode))
    {
      lastUiMode = paramConfiguration.uiMode;
      // The default colors are reset first and the theme color is laid over them; reversing the
      // order would lose the theme color.
      resetDefaultColor(getContext(), true, true, true);
      if (textColorResId != 0) {
        setTextColor(getResources().getColor(textColorResId));
      }
    }
  }
  
  @Override
  public void setTextAppearance(Context paramContext, int paramInt)
  {
    // super.setTextAppearance can replace the text color from the style, so the theme color is
    // applied after it.
    super.setTextAppearance(paramContext, paramInt);
    if (textColorResId != 0) {
      setTextColor(paramContext.getResources().getColor(textColorResId));
    }
  }
  
  public void setTextColorResId(int paramInt)
  {
    // Only stores the id; the color shows after the next setTextAppearance call or uiMode change.
    textColorResId = paramInt;
  }

  /** Whether the button is checked. */
  public boolean h()
  {
    return isChecked();
  }
}
