/*
 * Shows a static list of common questions and their answers. The layout resource goes to the base
 * class through onInflaterLayoutRes, and onCreate then binds the text views, sets their font
 * weights, sets up the header and reveals the optional question blocks. The block about security
 * after flashing is revealed only when activation lock is enabled. The SIM-lock and PIN-code
 * blocks are revealed only on devices that are not no-SIM devices. Otherwise each block keeps the
 * visibility declared in the layout, because nothing here hides a view.
 */
package com.vivo.findphone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.findphone.baselibrary.R$id;
import com.vivo.findphone.baselibrary.R$layout;
import com.vivo.findphone.baselibrary.R$string;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.ui.widget.HeaderView;
import com.vivo.findphone.baselibrary.utils.ActivationLockUtil;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FontUtils;

/**
 * description:展示常见问题列表
 */
public class CommonQuestionActivity extends BaseActivity {

    /**
     * Found in initHeaderView, which gives it the screen title and makes its back navigation close
     * the activity.
     */
    public HeaderView headerView;
    /**
     * Question titles and their description lines, bound by id in initTextViews. Titles get font
     * weight 600 and descriptions get 500.
     */
    public TextView whyCanNotFind;
    public TextView whyCanNotFindDescribeOne;
    public TextView whyCanNotFindDescribeTwo;
    public TextView whyLocationFailed;
    public TextView whyLocationFailedDescribe;
    public TextView whyLocationFailedDescribeOne;
    public TextView whyLocationFailedDescribeTwo;
    public TextView whyLocationFailedDescribeThree;
    public TextView whyLockSimFailed;
    public TextView whyLockSimFailedDescribe;
    public TextView whyLockSimFailedDescribeOne;
    public TextView whyLockSimFailedDescribeTwo;
    public TextView howGetPinCode;
    public TextView howGetPinCodeDescribe;
    public TextView howProvideSecurityAfterFlashing;
    public TextView howProvideSecurityAfterFlashingDescribe;
    public TextView howProvideSecurityAfterFlashingDescribeTwo;
    public TextView whyCanNotFindIot;
    public TextView whyCanNotFindIotDescribe;
    /**
     * Wrappers for the three optional question blocks. initView only ever switches them to
     * VISIBLE, so when a condition fails the block stays as the layout declares it.
     */
    public LinearLayout howProvideSecurityAfterFlashingContainer;
    public LinearLayout howGetPinCodeContainer;
    public LinearLayout whyLockSimFailedContainer;

    @Override
    public int onInflaterLayoutRes() {
        // The returned layout must contain every id looked up in this class. If an id is missing,
        // findViewById returns null and the next setVisibility or font call on that field throws.
        return R$layout.activity_common_question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView comes after super.onCreate so that the view lookups run against the activity's
        // content.
        super.onCreate(savedInstanceState);
        initView();
        // The inherited bottom placeholder view is passed to the base class's insets registration
        // after the page views are set up.
        registerWindowInsetsListener(mBottomPlaceHolderView);
    }

    private void initView() {
        // Each of these steps touches its own views, so their relative order does not change the
        // result.
        initTextViews();
        initHeaderView();
        howProvideSecurityAfterFlashingContainer =
                (LinearLayout) findViewById(R$id.fp_how_provide_security_after_flashing_container);
        whyLockSimFailedContainer = (LinearLayout) findViewById(R$id.fp_why_lock_sim_failed_container);
        howGetPinCodeContainer = (LinearLayout) findViewById(R$id.fp_how_get_pin_code_container);
        // Example: on a no-SIM device with activation lock enabled, only the flashing block is
        // revealed, and the SIM-lock and PIN blocks keep their layout visibility.
        if (ActivationLockUtil.isActivationLockEnabled()) {
            howProvideSecurityAfterFlashingContainer.setVisibility(View.VISIBLE);
        }
        // The SIM-lock and PIN-code questions share one condition, so they are either revealed
        // together or both left as declared.
        if (!DeviceInfo2.isNoSimDevice()) {
            whyLockSimFailedContainer.setVisibility(View.VISIBLE);
            howGetPinCodeContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void initTextViews() {
        whyCanNotFind = findViewById(R$id.fp_why_can_not_find);
        whyCanNotFindDescribeOne = findViewById(R$id.fp_why_can_not_find_describe_one);
        whyCanNotFindDescribeTwo = findViewById(R$id.fp_why_can_not_find_describe_two);
        whyLocationFailed = findViewById(R$id.fp_why_location_failed);
        whyLocationFailedDescribe = findViewById(R$id.fp_why_location_failed_describe);
        whyLocationFailedDescribeOne = findViewById(R$id.fp_why_location_failed_describe_one);
        whyLocationFailedDescribeTwo = findViewById(R$id.fp_why_location_failed_describe_two);
        whyLocationFailedDescribeThree =
                findViewById(R$id.fp_why_location_failed_describe_three);
        whyLockSimFailed = findViewById(R$id.fp_why_lock_sim_failed);
        whyLockSimFailedDescribe = findViewById(R$id.fp_why_lock_sim_failed_describe);
        whyLockSimFailedDescribeOne = findViewById(R$id.fp_why_lock_sim_failed_describe_one);
        whyLockSimFailedDescribeTwo = findViewById(R$id.fp_why_lock_sim_failed_describe_two);
        howGetPinCode = findViewById(R$id.fp_how_get_pin_code);
        howGetPinCodeDescribe = findViewById(R$id.fp_how_get_pin_code_describe);
        howProvideSecurityAfterFlashing = findViewById(R$id.fp_how_provide_security_after_flashing);
        howProvideSecurityAfterFlashingDescribe = findViewById(R$id.fp_how_provide_security_after_flashing_describe);
        howProvideSecurityAfterFlashingDescribeTwo =
                findViewById(R$id.fp_how_provide_security_after_flashing_describe_two);
        whyCanNotFindIot = findViewById(R$id.fp_why_can_not_find_iot);
        whyCanNotFindIotDescribe = findViewById(R$id.fp_why_can_not_find_iot_describe);

        //设置字重
        FontUtils.applyFontWeight(whyCanNotFind, "600");
        FontUtils.applyFontWeight(whyLocationFailed, "600");
        FontUtils.applyFontWeight(whyLockSimFailed, "600");
        FontUtils.applyFontWeight(howGetPinCode, "600");
        FontUtils.applyFontWeight(howProvideSecurityAfterFlashing, "600");
        FontUtils.applyFontWeight(whyCanNotFindIot, "600");
        // Description lines get weight 500, lighter than the 600 used for titles, so each question
        // stands out above its answer. FontUtils receives the weight as a string.
        FontUtils.applyFontWeight(whyCanNotFindDescribeOne, "500");
        FontUtils.applyFontWeight(whyCanNotFindDescribeTwo, "500");
        FontUtils.applyFontWeight(whyLocationFailedDescribe, "500");
        FontUtils.applyFontWeight(whyLocationFailedDescribeOne, "500");
        FontUtils.applyFontWeight(whyLocationFailedDescribeTwo, "500");
        FontUtils.applyFontWeight(whyLocationFailedDescribeThree, "500");
        FontUtils.applyFontWeight(whyLockSimFailedDescribe, "500");
        FontUtils.applyFontWeight(whyLockSimFailedDescribeOne, "500");
        FontUtils.applyFontWeight(whyLockSimFailedDescribeTwo, "500");
        FontUtils.applyFontWeight(howGetPinCodeDescribe, "500");
        FontUtils.applyFontWeight(howProvideSecurityAfterFlashingDescribe, "500");
        FontUtils.applyFontWeight(howProvideSecurityAfterFlashingDescribeTwo, "500");
        FontUtils.applyFontWeight(whyCanNotFindIotDescribe, "500");
    }

    public final void initHeaderView() {
        headerView = findViewById(R$id.fp_headerView);
        // The title comes from a string resource, so it follows the device language rather than
        // any text in the layout.
        headerView.setTitle(getString(R$string.fp_common_questions));
        headerView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation only finishes the activity and sets no result for the caller.
                finish();
            }
        });
    }
}
