/*
 * Minimal view binding: getRoot returns the public rootLayout RelativeLayout, which remains null
 * until something assigns it.
 */
package com.vivo.findphone.baselibrary.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityPhoneGuideBeforeLossBinding implements ViewBinding {
  public RelativeLayout rootLayout;

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

}
