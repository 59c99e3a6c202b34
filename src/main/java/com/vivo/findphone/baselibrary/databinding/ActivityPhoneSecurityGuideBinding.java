/*
 * Minimal view binding typed to VGridRelativeLayout; getRoot returns the public rootLayout field,
 * which is null until code assigns it.
 */
package com.vivo.findphone.baselibrary.databinding;

import androidx.viewbinding.ViewBinding;

import com.torviria.widget.responsive.VGridRelativeLayout;

public final class ActivityPhoneSecurityGuideBinding implements ViewBinding {
  public VGridRelativeLayout rootLayout;

  @Override
  public VGridRelativeLayout getRoot() {
    return rootLayout;
  }
}
