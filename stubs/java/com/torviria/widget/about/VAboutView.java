// Stand-in for the widget library's about page (com.torviria.widget.about.VAboutView): a toolbar, the app icon, name and version,
// a container for the app's settings fragment, the agreement and policy links, a record number link and the copyright line.
// The container and the agreement view carry the app's ids vigour_preference_container and vigour_agreement_policy.
package com.torviria.widget.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.toolbar.VToolbar;

public class VAboutView extends LinearLayout {
    private final VToolbar titleBar;
    private final ImageView appIcon;
    private final TextView appName;
    private final TextView appVersion;
    private final FrameLayout preferenceContainer;
    private final ClickableSpanTextView agreementPolicy;
    private final TextView recordNumber;
    private final TextView copyRight;

    public VAboutView(Context context) {
        this(context, null);
    }

    public VAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new VToolbar(context);
        titleBar.setNavigationIcon(3859);
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        scroll.addView(content);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        appIcon = new ImageView(context);
        int iconSize = VPixelUtils.dp2Px(context, 72);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.topMargin = VPixelUtils.dp2Px(context, 32);
        content.addView(appIcon, iconParams);
        appName = new TextView(context);
        appName.setTextSize(20);
        content.addView(appName);
        appVersion = new TextView(context);
        content.addView(appVersion);

        preferenceContainer = new FrameLayout(context);
        preferenceContainer.setId(id(context, "vigour_preference_container"));
        content.addView(preferenceContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        agreementPolicy = new ClickableSpanTextView(context, null);
        agreementPolicy.setId(id(context, "vigour_agreement_policy"));
        agreementPolicy.setGravity(Gravity.CENTER);
        agreementPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(agreementPolicy);
        recordNumber = new TextView(context);
        recordNumber.setGravity(Gravity.CENTER);
        recordNumber.setVisibility(View.GONE);
        content.addView(recordNumber);
        copyRight = new TextView(context);
        copyRight.setGravity(Gravity.CENTER);
        copyRight.setTextSize(12);
        content.addView(copyRight);
    }

    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    public VToolbar getTitleBar() {
        return titleBar;
    }

    public void setTitleBarText(CharSequence text) {
        titleBar.setTitle(text);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        titleBar.setNavigationOnClickListener(listener);
    }

    public void setAppIcon(Drawable icon) {
        appIcon.setImageDrawable(icon);
    }

    public void setAppName(CharSequence name) {
        appName.setText(name);
    }

    public void setAppVersion(CharSequence version) {
        appVersion.setText(version);
    }

    public void setAgreementPolicy(CharSequence text) {
        agreementPolicy.setText(text);
    }

    public void setCopyRight(CharSequence text) {
        copyRight.setText(text);
    }

    /** Shows or hides the settings container. */
    public void M(boolean show) {
        preferenceContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows the record number, opening its web page on click. */
    public void K(CharSequence text, String url) {
        recordNumber.setText(text);
        recordNumber.setVisibility(View.VISIBLE);
        recordNumber.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                VLogUtils.e("VAboutView", "open " + url + " failed", e);
            }
        });
    }
}
