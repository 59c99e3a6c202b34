/*
 * Minimal view binding: getRoot returns the public rootLayout RelativeLayout, which stays null
 * until code sets it.
 */
package com.vivo.findphone.baselibrary.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityTransparentDialogBinding implements ViewBinding {
  public RelativeLayout rootLayout;

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

}
