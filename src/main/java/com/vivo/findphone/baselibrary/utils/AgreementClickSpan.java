/*
 * Makes a span of text act on a tap, choosing the action by the integer type given at
 * construction. Depending on the type, it opens an agreement web page, shows a permission
 * explanation dialog or opens help tips. Taps that FastClickUtils reports as fast clicks are
 * dropped, and types outside 1 to 6 do nothing. The span is drawn in the theme primary color
 * without an underline.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.findphone.baselibrary.R$id;
import com.vivo.findphone.baselibrary.R$layout;
import com.vivo.findphone.baselibrary.R$string;
import app.dialog.AlertDialogBuilder2;
import com.vivo.tipshelper.TipsHelperSdk;

public class AgreementClickSpan extends ClickableSpan {

    /**
     * Selects the action in onClick: 1 and 2 open web pages, 3 shows the permission dialog, and 4
     * to 6 open tips with ids 2 to 4.
     */
    public int type;
    /**
     * Used for every action. Type 2 casts it to Activity, so spans of that type need an Activity
     * here.
     */
    public Context context;

    public AgreementClickSpan(int type, Context context) {
        this.type = type;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (type == 1) {
            // The tablet and phone branches differ only in the deviceType query value of the page
            // address.
            if (DeviceInfo2.isTablet()) {
                WebPageLauncher.startWebActivity(context, new Intent(), "com.vivo.findphone.ui.WebViewActivity", "https://agreement.example/base/agreement/userprotocol?from=1&deviceType=2&regionCode=CN&locale=zh_CN", "", false, true);
            } else {
                WebPageLauncher.startWebActivity(context, new Intent(), "com.vivo.findphone.ui.WebViewActivity", "https://agreement.example/base/agreement/userprotocol?from=1&deviceType=1&regionCode=CN&locale=zh_CN", "", false, true);
            }

        } else if (type == 2) {
            if (DeviceInfo2.isTablet()) {
                WebPageLauncher.startWebActivity((Activity) context, new Intent(), "com.vivo.findphone.ui.WebViewActivity", "https://agreement.example/base/agreement/privacy?from=1&deviceType=2&regionCode=CN&locale=zh_CN", "", false, true);
            } else {
                WebPageLauncher.startWebActivity((Activity) context, new Intent(), "com.vivo.findphone.ui.WebViewActivity", "https://agreement.example/base/agreement/privacy?from=1&deviceType=1&regionCode=CN&locale=zh_CN", "", false, true);
            }
        } else if (type == 3) {
            // The dialog layout holds five permission rows, and each container is looked up so it
            // can be hidden below.
            View view = LayoutInflater.from(context).inflate(R$layout.fp_permission_dialog, null);
            LinearLayout locationLayout = view.findViewById(R$id.privacy_permission_phone_container);
            LinearLayout cameraLayout = view.findViewById(R$id.privacy_permission_contacts_container);
            LinearLayout storageLayout = view.findViewById(R$id.privacy_permission_sms_container);
            LinearLayout storageContainer = view.findViewById(R$id.privacy_permission_storage_container);
            LinearLayout micContainer = view.findViewById(R$id.privacy_permission_bluetooth_container);


            // Tablets hide the first three rows.
            if (DeviceInfo2.isTablet()) {
                locationLayout.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.GONE);
                storageLayout.setVisibility(View.GONE);
            }
            // From API 33 the storage row is hidden as well.
            if (Build.VERSION.SDK_INT >= 33) {
                storageContainer.setVisibility(View.GONE);
            }

            // The positive button's listener does nothing itself.
            new AlertDialogBuilder2(context, -1).setMessage(context.getString(R$string.fp_find_phone_permission_describe)).setView(view).setPositiveButton(context.getString(R$string.had_known), (dialog, which) -> {
            }).create().show();
        } else if (type == 4) {
            TipsHelperSdk.getInstance().jumpToTips(context, 2, false, true);
        } else if (type == 5) {
            TipsHelperSdk.getInstance().jumpToTips(context, 3, false, true);
        } else if (type == 6) {
            TipsHelperSdk.getInstance().jumpToTips(context, 4, false, true);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps the default ClickableSpan styling first, then overrides its color and removes its
        // underline.
        super.updateDrawState(ds);
        ds.setColor(ThemeColorUtils.getThemePrimaryColor());
        ds.setUnderlineText(false);
    }
}
