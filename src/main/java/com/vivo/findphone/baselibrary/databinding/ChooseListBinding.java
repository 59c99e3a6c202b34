/*
 * Minimal view binding whose root is a single TextView held in a public field, null until
 * assigned.
 */
package com.vivo.findphone.baselibrary.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ChooseListBinding implements ViewBinding {
  public TextView rootView;

  @Override
  public TextView getRoot() {
    return rootView;
  }
}
