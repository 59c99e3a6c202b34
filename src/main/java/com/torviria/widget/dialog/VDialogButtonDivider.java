/*
 * Draws the thin divider between dialog buttons as a view whose background color depends on the
 * theme mode. onConfigurationChanged records the new uiMode and, when system colors are followed,
 * hands this view to VThemeIconUtils as the callback target. The three color methods then paint
 * it, and each one updates uiMode, so setViewDefaultColor repaints only when the recorded mode
 * differs from the latest one.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import app.dialog.DialogThemeUtils;

public class VDialogButtonDivider extends View
  implements VThemeIconUtils.ISystemColorRom14
{
  public int uiMode;
  public int newUiMode;
  
  public VDialogButtonDivider(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public VDialogButtonDivider(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    this(paramContext, paramAttributeSet, paramInt, 0);
  }
  
  public VDialogButtonDivider(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
  {
    super(paramContext, paramAttributeSet, paramInt1, paramInt2);
    VReflectionUtils.setNightMode(this, 0);
    if (Build.VERSION.SDK_INT >= 29) {
      // On API 29 and later, opting out of force-dark keeps the system from recoloring the divider
      // automatically.
      setForceDarkAllowed(false);
    }
  }
  
  // Replaces the alpha channel of the color with the given alpha value
  public final int withAlpha(int paramInt1, int paramInt2)
  {
    if ((paramInt2 >= 0) && (paramInt2 <= 255)) {
      // Keeps the RGB bits and puts the alpha in the top byte; for example, color 0xFF336699 with
      // alpha 51 gives 0x33336699.
      return paramInt1 & 0xFFFFFF | paramInt2 << 24;
    }
    throw new IllegalArgumentException("alpha must be between 0 and 255.");
  }
  
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    VLogUtils.d("VDialogButtonDivider", "onConfigurationChanged newConfig = " + paramConfiguration);
    newUiMode = paramConfiguration.uiMode;
    if (VThemeIconUtils.getFollowSystemColor()) {
      VThemeIconUtils.setSystemColorOS4(getContext(), VThemeIconUtils.getFollowSystemColor(), this);
    }
  }
  
  @Override
  public void setMyDynamicColor()
  {
    uiMode = newUiMode;
    setBackgroundColor(VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95));
  }
  
  @Override
  public void setMyDynamicColorNightMode()
  {
    uiMode = newUiMode;
    // The night color is the 90 neutral tone at alpha 51, which is 20% opacity.
    setBackgroundColor(withAlpha(VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 51));
  }
  
  @Override
  public void setViewDefaultColor()
  {
    VLogUtils.d("VDialogButtonDivider", "setViewDefaultColor uiMode = " + uiMode + ", newUiMode = " + newUiMode);
    if (DialogThemeUtils.shouldRefreshOnUiModeChange())
    {
      int i = newUiMode;
      // Repaints only when the mode has changed since the last paint, and only when
      // shouldRefreshOnUiModeChange allows it.
      if (uiMode != i)
      {
        uiMode = i;
        setBackgroundColor(getResources().getColor(R.color.torviria_dialog_button_divider));
      }
    }
  }
}
