// Stands in for the crash collector's DialogFactory: the recover screen's dialogs, platform alert
// dialogs around the screen's own view.
package com.vivo.ic.crashcollector.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class DialogFactory {
    public Dialog buildDialog(Activity activity, View view) {
        if (view == null) {
            return null;
        }
        return new AlertDialog.Builder(activity).setView(view).create();
    }

    public Dialog buildDialog(Activity activity, View view, final DialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (view != null) {
            builder.setView(view);
        }
        return builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveClick();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeClick();
            }
        }).create();
    }
}
