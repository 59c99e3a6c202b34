/*
 * Minimal view binding whose root is a single VDivider held in the public rootView field, null
 * until assigned.
 */
package com.vivo.findphone.baselibrary.databinding;

import androidx.viewbinding.ViewBinding;

import com.torviria.widget.components.divider.VDivider;

public final class FpDividerLayoutBinding implements ViewBinding {
  public VDivider rootView;

  @Override
  public VDivider getRoot() {
    return rootView;
  }
}
