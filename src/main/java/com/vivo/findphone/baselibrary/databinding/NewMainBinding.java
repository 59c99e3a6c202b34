/*
 * Minimal view binding whose getRoot returns the public RelativeLayout field, null until something
 * assigns it.
 */
package com.vivo.findphone.baselibrary.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class NewMainBinding implements ViewBinding {
  public RelativeLayout rootLayout;

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

}
