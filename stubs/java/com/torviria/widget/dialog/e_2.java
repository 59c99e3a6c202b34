// Stand-in for the widget library's dialog builder (shrunk name com.torviria.widget.dialog.e_2): makes a d_2 dialog from what was set.
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class e_2 extends a_2 {
    public e_2(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public Dialog c() {
        d_2 dialog = new d_2(d, e);
        dialog.b = y;
        if (title != null) {
            dialog.setTitle(title);
        }
        if (icon != null) {
            dialog.setIcon(icon);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (items != null) {
            ListView list = new ListView(d);
            int layout = checkedItems != null ? android.R.layout.simple_list_item_multiple_choice
                    : checkedItem >= 0 ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
            list.setAdapter(new ArrayAdapter<>(d, layout, items));
            if (checkedItems != null) {
                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                for (int i = 0; i < checkedItems.length && i < items.length; i++) {
                    list.setItemChecked(i, checkedItems[i]);
                }
            } else if (checkedItem >= 0) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setItemChecked(checkedItem, true);
            }
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (multiChoiceListener != null) {
                    multiChoiceListener.onClick(dialog, position, list.isItemChecked(position));
                } else if (itemsListener != null) {
                    itemsListener.onClick(dialog, position);
                }
            });
            dialog.m(list);
        }
        if (customView != null) {
            dialog.m(customView);
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
        I(dialog);
        dialog.setOnShowListener(B);
        y.l(dialog);
        return dialog;
    }
}
