/*
 * Minimal view binding typed to ConstraintLayout; getRoot returns the public rootView field, which
 * is null until something assigns it.
 */
package com.vivo.findphone.baselibrary.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IcpRecordNumberViewBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
