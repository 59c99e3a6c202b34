/*
 * Supplies VDialogCustomCheckBox views to the CustomCheckBoxFactory base. createView uses a fixed
 * style value, while createViewWithStyle uses the caller's value.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.torviria.widget.dialog.VDialogCustomCheckBox;

public class DialogCheckBoxProvider extends CustomCheckBoxFactory {
    public DialogCheckBoxProvider(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        return new VDialogCustomCheckBox(context, 6);
    }

    @Override
    public View createViewWithStyle(Context context,int data) {
        return new VDialogCustomCheckBox(context,data);//根据入参设置样式
    }

    public DialogCheckBoxProvider(Context context, int theme) {
        super(context, theme);
    }
}
