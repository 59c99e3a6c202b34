/*
 * Shows the consent screen for the app. initView fills the privacy compliance view with the app
 * details, the clickable statement from getPrivacyText, the security tip from addSuretyTips, the
 * operation view and the button texts, then hands the view a PrivacyOptionListener. Agreeing
 * completes authorization, reports and records the consent, and passes launchIntent to
 * JumpHandleUtil, falling back to HomePageActivity. Declining can send two device types to a
 * device-find page. Both paths finish the activity.
 */
package com.vivo.findphone.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.utils.AgreementClickSpan;
import com.vivo.findphone.baselibrary.utils.AnimatedTransitionUtils;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.JumpHandleUtil;
import com.vivo.findphone.baselibrary.utils.PrivacyTermsUtil;
import com.vivo.findphone.baselibrary.utils.FontUtils;

import app.command.CommonHelper;
import app.log.FindPhoneLog;
import app.privacy.dialog.PrivacyOptionListener;
import app.report.Reporter;

/**
 * 授权页面
 */
public class AuthorizationActivity extends BaseActivity {

    public VPrivacyComplianceView privacyComplianceView;
    /**
     * These three labels are filled by getPrivacyText and used there to find each clickable span's
     * position.
     */
    public String userAgreementLabel;
    public String privacyLabel;
    public String permissionLabel;
    /**
     * Starts true and is changed only by onCheckChanged. When the checkbox is hidden for
     * share-location or web-view launches, the value stays true, so the report sends "1" and
     * operationType 1 is added.
     */
    public boolean checkBoxChecked = true;

    public TextView shareLocationView;
    public TextView shareLocationDescView;
    public TextView familyHelpView;
    public TextView familyHelpDescView;
    public TextView findDeviceView;
    public TextView findDeviceDescView;
    /**
     * Holds the intent that started this activity, so that on agreement it can be forwarded with
     * its action and extras. The positive callback replaces it with an empty Intent if it is null.
     */
    public Intent launchIntent;

    @Override
    public int onInflaterLayoutRes() {
        return R.layout.activity_authorization;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowImmersiveMode();
        launchIntent = getIntent();
        initView();

        registerWindowInsetsListener(findViewById(android.R.id.content));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against the view never having been assigned by initView.
        if (privacyComplianceView != null) {
            privacyComplianceView.F();
        }
    }

    private void initView() {
        privacyComplianceView = findViewById(R.id.fp_privacy_compliance_view);
        privacyComplianceView.setAppIcon(R.drawable.fp_findphone_icon);
        privacyComplianceView.setAppName(getString(R.string.fp_app_name_find));
        privacyComplianceView.setAppSlogan(getString(R.string.fp_find_phone_describe));
        privacyComplianceView.setPrivacyState(getPrivacyText());
        addSuretyTips();

        // Inflated without a parent, so the root layout params of the operation layout are not
        // resolved here. The font weights are applied by bindOperationViews before the view is
        // handed to the compliance view.
        View operationView = LayoutInflater.from(this).inflate(R.layout.authorization_operation, null);
        bindOperationViews(operationView);
        privacyComplianceView.setAppOperate(operationView);

        privacyComplianceView.D(0, getString(R.string.fp_open_find_device));
        privacyComplianceView.setNegativeButtonText(getString(R.string.fp_dialog_not_agree));
        privacyComplianceView.setPositiveButtonText(getString(R.string.vivo_agree_label));
        if (launchIntent != null && ("com.vivo.findphone.action.SHARE_LOCATION_PAGE".equalsIgnoreCase(launchIntent.getAction())
                || "com.vivo.findphone.action.WEB_VIEW_PAGE".equalsIgnoreCase(launchIntent.getAction()))) {
            privacyComplianceView.setCheckBoxVisible(View.GONE);
        }
        privacyComplianceView.B(new PrivacyOptionListener() {
            @Override
            public void onPrePositive() {
                // Authorization is completed, the click is reported with "1" or "0" from the
                // checkbox state, and the agree time and consent status are recorded, all before
                // the intent is routed.
                CommonHelper.completeAuthorization();
                Reporter.getInstance().reportWelcomeOrAuthorizationClick("new", checkBoxChecked ? "1" : "0");
                PrivacyTermsUtil.saveAgreeTime();
                reportAgreementStatus(true);
                if (launchIntent == null) {
                    launchIntent = new Intent();
                }

                // JumpHandleUtil gets the first chance to route the intent. Only when it returns
                // false is the same intent pointed at HomePageActivity, keeping its action and
                // extras and adding operationType 1 if the box was checked. The activity finishes
                // in both cases.
                if (!JumpHandleUtil.handleJumpIntent(AuthorizationActivity.this, launchIntent)) {
                    FindPhoneLog.logInfo("AuthorizationActivity", "jump to home page!");
                    if (checkBoxChecked) {
                        launchIntent.putExtra("operationType", 1);
                    }
                    launchIntent.setComponent(new ComponentName(AuthorizationActivity.this, HomePageActivity.class));
                    startActivity(launchIntent);
                }
                AuthorizationActivity.this.finish();
            }

            @Override
            public void onCheckChanged(String s, boolean b) {
                checkBoxChecked = b;
            }

            @Override
            public void onPreNegative() {
                // Only for device types "7" and "8": the IoT function flag is cleared, and the
                // device find page is opened with the intent's macAddress (empty by default) if
                // watch jumps are not disabled and source_page is absent or 0. All other types
                // just finish with the close transition.
                if ("7".equalsIgnoreCase(JumpHandleUtil.getDeviceType()) || "8".equalsIgnoreCase(JumpHandleUtil.getDeviceType())) {
                    FindPhoneSetting.getInstance().setIotFunctionAuthorized(false);
                    int sourcePage = IntentUtil.getIntExtra(getIntent(), "source_page", 0);
                    if (!DeviceIdUtil.isWatchJumpDisabled() && sourcePage == 0) {
                        String macAddress = IntentUtil.getStringExtra(getIntent(), "macAddress", "");
                        JumpHandleUtil.jumpToDeviceFindPage(AuthorizationActivity.this, macAddress);
                    }
                }
                AuthorizationActivity.this.finish();
                AnimatedTransitionUtils.overridePendingCloseTransition(AuthorizationActivity.this);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        privacyComplianceView.E();
    }

    /**
     * 添加"设备数据加密安全"提示
     */
    public final void addSuretyTips() {
        // Returns without adding anything if the view has not been looked up yet; initView calls
        // this method only after the lookup.
        if (null == privacyComplianceView) {
            return;
        }
        View accessibilityAppContent = privacyComplianceView.findViewById(com.vivo.findphone.R.id.accessibility_app_content);
        // The tip is added as the last child only when the content view is a LinearLayout. A
        // missing view, or a view of another type, leaves the layout unchanged.
        if (accessibilityAppContent instanceof LinearLayout) {
            View suretyView = LayoutInflater.from(this).inflate(R.layout.authorization_surety_tips_layout, (ViewGroup) accessibilityAppContent, false);
            ImageView suretyIcon = suretyView.findViewById(R.id.fp_image_surety);
            TextView suretyText = suretyView.findViewById(R.id.fp_text_surety);
            //安全芯片设备使用另外的UI元素和表述
            int iconResId = DeviceIdUtil.isSecurityChipDevice() ? R.drawable.fp_security_chip_icon : R.drawable.fp_system_encry_icon;
            suretyIcon.setBackgroundResource(iconResId);
            int textResId = DeviceIdUtil.isSecurityChipDevice() ? R.string.fp_security_chip_safeguard : R.string.fp_system_encrypt_safeguard;
            suretyText.setText(textResId);
            LinearLayout linearLayout = (LinearLayout) accessibilityAppContent;
            linearLayout.addView(suretyView, linearLayout.getChildCount());
        }
    }

    /**
     * Formats the consent statement from a template with the app name and the three labels;
     * tablets use a different template with the same arguments. Each label gets an
     * AgreementClickSpan, with 1, 2 and 3 passed for the agreement, privacy and permission labels.
     * Each span sits on the first occurrence found by indexOf and is attached only when the bounds
     * check passes; for example, a 4-character label found at index 20 gets the span [20,24).
     */
    public final SpannableString getPrivacyText() {
        userAgreementLabel = getString(R.string.fp_account_user_agreement);
        privacyLabel = getString(R.string.fp_account_privacy);
        permissionLabel = getString(R.string.fp_find_phone_permission_describe);
        String privacyText = getString(R.string.fp_authorization_content_describe, getString(R.string.fp_app_name_find),
                getString(R.string.fp_account_user_agreement), getString(R.string.fp_account_privacy), getString(R.string.fp_find_phone_permission_describe));
        if (DeviceInfo2.isTablet()) {
            privacyText = getString(R.string.fp_user_agreement_privacy_policy_message_version_pad, getString(R.string.fp_app_name_find),
                    getString(R.string.fp_account_user_agreement), getString(R.string.fp_account_privacy),getString(R.string.fp_find_phone_permission_describe));
        }
        SpannableString clickString = new SpannableString(privacyText);
        // 设置用户协议页面文本点击事件
        AgreementClickSpan userAgreementClickSpan = new AgreementClickSpan(1, this);
        int agreementStartIndex = privacyText.indexOf(userAgreementLabel);
        int agreementEndIndex = agreementStartIndex + userAgreementLabel.length();
        if (agreementStartIndex >= 0 && agreementEndIndex < privacyText.length()) {
            clickString.setSpan(userAgreementClickSpan, agreementStartIndex,
                    agreementEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置隐私政策开启文本点击事件
        AgreementClickSpan privacyTermsClickSpan = new AgreementClickSpan(2, this);
        int privacyStartIndex = privacyText.indexOf(privacyLabel);
        int privacyEndIndex = privacyStartIndex + privacyLabel.length();
        if (privacyStartIndex >= 0 && privacyEndIndex <= privacyText.length()) {
            clickString.setSpan(privacyTermsClickSpan, privacyStartIndex,
                    privacyEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置权限说明文本点击事件
        AgreementClickSpan permissionClickSpan = new AgreementClickSpan(3, this);
        int permissionStartIndex = privacyText.indexOf(permissionLabel);
        int permissionEndIndex = permissionStartIndex + permissionLabel.length();
        if (permissionStartIndex >= 0 && permissionEndIndex <= privacyText.length()) {
            clickString.setSpan(permissionClickSpan, permissionStartIndex,
                    permissionEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return clickString;
    }

    @Override
    public void onBackPressed() {
        // The close transition is applied after the default back handling, the same transition
        // used when the user declines.
        super.onBackPressed();
        AnimatedTransitionUtils.overridePendingCloseTransition(this);
    }

    /**
     * Finds the six title and description views in the operation layout and sets each one to font
     * weight 600 through FontUtils.
     */
    public final void bindOperationViews(View operationView) {
        shareLocationView = operationView.findViewById(R.id.fp_share_location_authorization);
        shareLocationDescView = operationView.findViewById(R.id.fp_share_location_icon_describe_authorization);
        familyHelpView = operationView.findViewById(R.id.fp_family_help_authorization);
        familyHelpDescView = operationView.findViewById(R.id.fp_family_help_icon_describe_authorization);
        findDeviceView = operationView.findViewById(R.id.fp_find_device_authorization);
        findDeviceDescView = operationView.findViewById(R.id.fp_find_device_icon_describe_authorization);
        FontUtils.applyFontWeight(shareLocationView, "600");
        FontUtils.applyFontWeight(shareLocationDescView, "600");
        FontUtils.applyFontWeight(familyHelpView, "600");
        FontUtils.applyFontWeight(familyHelpDescView, "600");
        FontUtils.applyFontWeight(findDeviceView, "600");
        FontUtils.applyFontWeight(findDeviceDescView, "600");
    }

    /**
     * Passes the consent state to PrivacyTermsUtil.recordToAbeAsync under id 26580 on every
     * device, plus 26501 on tablets or 26500 otherwise. In this class it is called only with true,
     * from the positive callback.
     */
    public final void reportAgreementStatus(boolean isAgree) {
        PrivacyTermsUtil.recordToAbeAsync(26580, isAgree, false);
        if (DeviceInfo2.isTablet()) {
            PrivacyTermsUtil.recordToAbeAsync(26501, isAgree, false);
        } else {
            PrivacyTermsUtil.recordToAbeAsync(26500, isAgree, false);
        }
    }

}
