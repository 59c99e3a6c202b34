/*
 * A ListView subclass that adds no behaviour of its own; each of its three constructors passes its
 * arguments straight to the matching ListView constructor.
 */
package com.milelor.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController$RecycleListView extends ListView {
   public AlertController$RecycleListView(Context context) {
      super(context);
   }

   public AlertController$RecycleListView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public AlertController$RecycleListView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }
}
