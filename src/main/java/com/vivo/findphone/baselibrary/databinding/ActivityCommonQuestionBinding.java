/*
 * Minimal view binding whose getRoot returns the public rootLayout RelativeLayout, null until code
 * sets that field.
 */
package com.vivo.findphone.baselibrary.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityCommonQuestionBinding implements ViewBinding {
  public RelativeLayout rootLayout;

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

}
