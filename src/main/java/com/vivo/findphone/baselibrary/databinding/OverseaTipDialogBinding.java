/*
 * Minimal view binding whose getRoot returns the public LinearLayout field, null until code
 * assigns it.
 */
package com.vivo.findphone.baselibrary.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class OverseaTipDialogBinding implements ViewBinding {
  public LinearLayout rootLayout;

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

}
