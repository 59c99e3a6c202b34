package com.vivo.findphone.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.torviria.widget.about.VAboutView;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.ThemeColorUtils;
import com.vivo.findphone.baselibrary.utils.WebPageLauncher;

import app.log.FindPhoneLog;

import java.util.Locale;

public class AboutActivity extends BaseActivity {

    /**
     * Assigned at the start of initView; every later step of initView reads its views through this
     * field.
     */
    public VAboutView aboutView;
    /**
     * Set by addIcpRecordView only when the agreement view's parent is a ViewGroup, otherwise it
     * stays null.
     */
    public TextView icpRecordNumberText;
    /**
     * Looked up inside aboutView. addIcpRecordView uses its parent as the inflation parent, so
     * this must be assigned before that call.
     */
    public View agreementPolicyView;
    public View icpRecordView;

    @Override
    public int onInflaterLayoutRes() {
        return R.layout.activity_about;
    }

    public final void initView() {
        aboutView = findViewById(R.id.about_view);
        agreementPolicyView = aboutView.findViewById(com.vivo.findphone.R.id.vigour_agreement_policy);
        aboutView.setTitleBarText(getString(R.string.fp_about));
        // The navigation listener ignores the clicked view and simply finishes the activity.
        aboutView.setNavigationOnClickListener(this::onNavigationClick);
        aboutView.setAppIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.fp_findphone_icon, null));
        aboutView.setAppName(getString(R.string.fp_app_name_find));
        // The version name gets a "V" prefix before it is formatted into the fp_version template;
        // for example, version name 3.2.1 becomes the argument V3.2.1.
        aboutView.setAppVersion(getResources().getString(R.string.fp_version, "V" + DeviceInfo2.DeviceInfoAccessor.getAppVersionName()));
        aboutView.setAgreementPolicy(buildAgreementText());
        // A new fragment is built on every call but is added only when the container is empty.
        // After a configuration change, the restored instance is kept and no second copy is
        // stacked.
        AboutPreferenceFragment preferenceFragment = new AboutPreferenceFragment();
        // The fragment is added only when no instance was already restored into the container.
        if (getSupportFragmentManager().findFragmentById(com.vivo.findphone.R.id.vigour_preference_container) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.vivo.findphone.R.id.vigour_preference_container, preferenceFragment)
                    .commit();
        }
        aboutView.M(true);
        // getTitleBar() can return null, so the fit-system-bar flag is set only when a title bar
        // exists.
        if (aboutView.getTitleBar() != null) {
            aboutView.getTitleBar().setVToolbarFitSystemBarHeight(true);
        }
        aboutView.setCopyRight(getString(R.string.fp_about_company, getString(R.string.fp_company_weiwo)));

        aboutView.K(getString(R.string.about_icp_record_number), "https://beian.miit.gov.cn/");

        addIcpRecordView();
    }

    /**
     * Inflates the record layout with the agreement view's parent as the source of layout params,
     * but with attachToRoot false, so this call creates and fills the view without placing it in
     * the hierarchy. The label text comes from formatting the record number string into the label
     * template, and both strings are read from the application context.
     */
    private void addIcpRecordView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewParent p = agreementPolicyView.getParent();
        if (p instanceof ViewGroup) {
            icpRecordView = inflater.inflate(R.layout.icp_record_number_view, (ViewGroup) p, false);
            icpRecordNumberText = icpRecordView.findViewById(R.id.tv_ipc_num);
            String icpRecordNumText = AppUtils2.getInstance().getApplication().getString(R.string.about_icp_record_number);
            String icpRecordText = AppUtils2.getInstance().getApplication().getString(R.string.about_icp_record_number_label, icpRecordNumText);
            icpRecordNumberText.setText(icpRecordText);
        }
    }

    /**
     * Builds one string from the open-source label, a newline and the formatted
     * agreement-and-privacy sentence, then spans each label with its own ClickableSpan. Offsets
     * come from indexOf, so each span covers the first occurrence of its label. For example, with
     * a 10-character open-source label the first span is [0,10) and the sentence starts at offset
     * 11. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges out of that span.
     */
    public final CharSequence buildAgreementText() {
        String openSourceText = getString(R.string.fp_open_source_software_declaration);
        String agreementText = getString(R.string.fp_account_user_agreement);
        String privacyText = getString(R.string.fp_account_privacy);

        String charSequence = openSourceText + "\n" + getString(R.string.fp_about_agreement_and_privacy, agreementText, privacyText);
        int openSourceStartIndex = charSequence.indexOf(openSourceText);
        int openSourceEndIndex = openSourceStartIndex + openSourceText.length();

        // The agreement and privacy labels are searched across the whole combined string,
        // including the open-source label in front of them.
        int agreementStartIndex = charSequence.indexOf(agreementText);
        int agreementEndIndex = agreementStartIndex + agreementText.length();

        int privacyStartIndex = charSequence.indexOf(privacyText);
        int privacyEndIndex = privacyStartIndex + privacyText.length();

        SpannableString clickString = new SpannableString(charSequence);
        clickString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The declaration link gets the package name, version name, platform, type,
                // language and skin as query parameters. The final URL is logged and then opened
                // in the web activity named by its class string.
                String ossDeclarationLink = "https://opensource.example/outer/license/v2/detail";
                Uri.Builder builder = Uri.parse(ossDeclarationLink).buildUpon();
                builder.appendQueryParameter("name", AppUtils2.getInstance().getPackageInfo2().packageName);
                builder.appendQueryParameter("version", AppUtils2.getInstance().getPackageInfo2().versionName);
                builder.appendQueryParameter("platform", "phone");
                builder.appendQueryParameter("type", "inner");
                // getLanguage() returns only the language part of the locale; for example, a zh_CN
                // default yields zh.
                builder.appendQueryParameter("language", Locale.getDefault().getLanguage());
                builder.appendQueryParameter("skin", "OS5");
                String ossDeclarationUrl = builder.toString();
                FindPhoneLog.logDebug("AboutActivity", "openSourceDeclaration url: " + ossDeclarationUrl);
                WebPageLauncher.startWebActivity(AboutActivity.this, new Intent(),
                        "com.vivo.findphone.ui.WebViewActivity", ossDeclarationUrl,
                        "", false, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                int privacyTextColor = ThemeColorUtils.getThemePrimaryColor();
                ds.setColor(privacyTextColor);
                ds.setUnderlineText(false);
            }
        }, openSourceStartIndex, openSourceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置用户协议、隐私政策点击事件
        clickString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String userAgreementLink = "https://agreements.example/base/agreement/userprotocol?from=1&deviceType=1&regionCode=CN&locale=zh_CN";
                // On tablets the agreement page is opened with a different deviceType query value;
                // every other parameter is the same.
                if (DeviceInfo2.isTablet()) {
                    userAgreementLink = "https://agreements.example/base/agreement/userprotocol?from=1&deviceType=2&regionCode=CN&locale=zh_CN";
                }
                WebPageLauncher.startWebActivity(AboutActivity.this, new Intent(),
                        "com.vivo.findphone.ui.WebViewActivity", userAgreementLink,
                        "", false, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                int privacyTextColor = ThemeColorUtils.getThemePrimaryColor();
                ds.setColor(privacyTextColor);
                ds.setUnderlineText(false);
            }
        }, agreementStartIndex, agreementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String privacyPolicyLink = "https://agreements.example/base/agreement/privacy?from=1&deviceType=1&regionCode=CN&locale=zh_CN";
                // Uses the same tablet switch as the agreement span, applied to the privacy page
                // link.
                if (DeviceInfo2.isTablet()) {
                    privacyPolicyLink = "https://agreements.example/base/agreement/privacy?from=1&deviceType=2&regionCode=CN&locale=zh_CN";
                }
                WebPageLauncher.startWebActivity(AboutActivity.this, new Intent(),
                        "com.vivo.findphone.ui.WebViewActivity", privacyPolicyLink,
                        "", false, true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                int privacyTextColor = ThemeColorUtils.getThemePrimaryColor();
                ds.setColor(privacyTextColor);
                ds.setUnderlineText(false);
            }
        }, privacyStartIndex, privacyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return clickString;
    }

    /**
     * Bound as the title bar's navigation listener in initView.
     */
    public final void onNavigationClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // mBottomPlaceHolderView is inherited from BaseActivity and is registered only after
        // initView has filled the about view.
        registerWindowInsetsListener(mBottomPlaceHolderView);
    }
}
