/*
 * Shows up to three pre-loss setup cards: lock-screen verification, SIM lock and emergency
 * contacts. Each card is revealed only when its device check passes. onResume refreshes the
 * visible cards, so changes made in the Settings or account screens this page opens show up in the
 * button labels and enabled state. Emergency contacts load asynchronously through a listener that
 * stores the count in emergencyContactCount, which the contact button reads later. Button clicks
 * build explicit intents into the Settings package, picking activity classes by checking which
 * ones resolve, and launch them through one guarded helper.
 */
package com.vivo.findphone.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.vclickdrawable.R$color;
import com.vivo.findphone.baselibrary.R$id;
import com.vivo.findphone.baselibrary.R$layout;
import com.vivo.findphone.baselibrary.R$plurals;
import com.vivo.findphone.baselibrary.R$string;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.ui.widget.CoAnimButton;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.PhoneGuideUtils;
import com.vivo.findphone.baselibrary.utils.SimIdUtil;

import app.command.AccountUtil;
import app.command.ResultReportUtil;
import app.log.FindPhoneLog;

import java.util.List;

/**
 * 罗列通用项，“丢失前设置指引”此界面
 */
public class PhoneGuideBeforeLossActivity extends BaseActivity {
    /**
     * Each card has three views: a guide container that is made visible, an action button, and a
     * button layout whose background updateCardBackgrounds repaints.
     */
    public View setLockScreenGuide;
    public CoAnimButton setLockScreenButton;
    public View setLockScreenButtonLayout;
    public View simLockGuide;
    public CoAnimButton simLockButton;
    public View simLockButtonLayout;
    public View emergencyContactGuide;
    public CoAnimButton emergencyContactButton;
    public View emergencyContactButtonLayout;
    /**
     * Titles that change with state: the contact title shows the count and the SIM title can name
     * the slot that is still unlocked.
     */
    public VListContent emergencyContactText;
    public VListContent simLockText;
    /**
     * Stays at -1 until the first query result arrives. The click handler treats only an exact 0
     * as "no contacts", so before loading it opens the contact page rather than the tips page.
     */
    public int emergencyContactCount = -1;

    @Override
    public int onInflaterLayoutRes() {
        return R$layout.activity_phone_guide_before_loss;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Colour resources can differ between configurations, so they are read again after a
        // change to keep the card backgrounds matching.
        updateCardBackgrounds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume rather than once in onCreate picks up settings the user changed in
        // the screens launched from here.
        updateCards();
    }

    private void initView() {
        initToolbar();
        //设置锁屏卡片
        setLockScreenGuide = findViewById(R$id.set_lock_screen_guide_before_loss);
        setLockScreenButton = findViewById(R$id.set_lock_screen_guide_before_loss_button);
        setLockScreenButtonLayout = findViewById(R$id.set_lock_screen_guide_before_loss_button_layout);

        //打开SIM锁卡片
        simLockGuide = findViewById(R$id.open_sim_lock_guide_before_loss);
        simLockButton = findViewById(R$id.open_sim_lock_guide_before_loss_button);
        simLockButtonLayout = findViewById(R$id.open_sim_lock_guide_before_loss_button_layout);
        simLockText = findViewById(R$id.open_sim_lock_guide_before_loss_text);

        //设置紧急联系人卡片
        emergencyContactGuide = findViewById(R$id.emergency_contact_guide_before_loss);
        emergencyContactButton = findViewById(R$id.emergency_contact_guide_before_loss_button);
        emergencyContactButtonLayout = findViewById(R$id.emergency_contact_guide_before_loss_button_layout);
        emergencyContactText = findViewById(R$id.emergency_contact_guide_before_loss_text);

        // Paints the backgrounds once at startup; onConfigurationChanged repaints them later.
        updateCardBackgrounds();
    }

    private void initToolbar() {
        // mHeaderView is inherited and may be null. In that case this screen sets no title and no
        // back handling here.
        if (mHeaderView != null) {
            mHeaderView.setTitle(getString(R$string.fp_guide_before_loss_title_modify));
            mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public final void updateCards() {
        //设置默认锁屏
        if (PhoneGuideUtils.isSystemUiVerifyFeatureEnabled()) {
            FindPhoneLog.logInfo("PhoneGuideBeforeLossActivity", "show set lock screen card.");
            setLockScreenGuide.setVisibility(View.VISIBLE);
            // Every card button follows one pattern. A finished setting gets a done label, is
            // disabled and faded to alpha 0.3. Otherwise it gets an action label, is enabled and
            // shown at alpha 1.
            if (PhoneGuideUtils.isShutdownVerifyOpened()) {
                setLockScreenButton.setText(getResources().getString(R$string.fp_had_open));
                setLockScreenButton.setEnabled(false);
                setLockScreenButton.setAlpha(0.3f);
            } else {
                setLockScreenButton.setText(getResources().getString(R$string.fp_go_open));
                setLockScreenButton.setEnabled(true);
                setLockScreenButton.setAlpha(1f);
            }
        }
        //设置SIM卡锁
        if (!DeviceInfo2.isNoSimDevice()) {
            FindPhoneLog.logInfo("PhoneGuideBeforeLossActivity", "show set sim lock card.");
            simLockGuide.setVisibility(View.VISIBLE);
            updateSimLockCard();
        }
        //设置紧急联系人
        if (PhoneGuideUtils.isNewPhoneVersion()) {
            FindPhoneLog.logInfo("PhoneGuideBeforeLossActivity", "show set emergency contact card.");
            emergencyContactGuide.setVisibility(View.VISIBLE);
            // Every resume starts a new query, and the callback updates the card when the result
            // comes back.
            loadEmergencyContactCount();
        }
    }

    public final void updateSimLockCard() {
        // Used only to read per-subscription lock state in the branches below.
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils2.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        List<SimIdUtil.SimCardInfo> simCardInfos = SimIdUtil.getSimCardInfos();

        // With no SIM info the card shows the generic title and an action label. The button is
        // disabled only when DeviceIdUtil reports SIM lock as unsupported.
        if (simCardInfos.size() == 0) {
            simLockText.setTitle(getResources().getString(R$string.fp_phone_security_guide_set_sim_lock));
            simLockButton.setText(getResources().getString(R$string.fp_go_set));
            if (DeviceIdUtil.isSimLockUnsupported()) {
                simLockButton.setEnabled(false);
                simLockButton.setAlpha(0.3f);
            } else {
                simLockButton.setEnabled(true);
                simLockButton.setAlpha(1f);
            }
        } else if (simCardInfos.size() == 1) {
            // A SIM counts as locked when getSimLockState returns "2", compared ignoring case.
            boolean isSimLocked = "2".equalsIgnoreCase
                    (SimIdUtil.getSimLockState(simCardInfos.get(0).subscriptionId, telephonyManager));
            simLockText.setTitle(getResources().getString(R$string.fp_phone_security_guide_set_sim_lock));
            if (isSimLocked) {
                simLockButton.setText(getResources().getString(R$string.fp_had_set));
                simLockButton.setEnabled(false);
                simLockButton.setAlpha(0.3f);
            } else {
                simLockButton.setText(getResources().getString(R$string.fp_go_set));
                simLockButton.setEnabled(true);
                simLockButton.setAlpha(1f);
            }
        } else if (simCardInfos.size() == 2) {
            boolean isFirstSimLocked = "2".equalsIgnoreCase
                    (SimIdUtil.getSimLockState(simCardInfos.get(0).subscriptionId, telephonyManager));
            boolean isSecondSimLocked = "2".equalsIgnoreCase
                    (SimIdUtil.getSimLockState(simCardInfos.get(1).subscriptionId, telephonyManager));
            // With two SIMs the title names the slot still to lock. Example: first locked and
            // second not gives the detail title with "2" and an enabled button. Both locked gives
            // the generic title and a disabled done button.
            if (isFirstSimLocked && isSecondSimLocked) {
                simLockText.setTitle(getResources().getString(R$string.fp_phone_security_guide_set_sim_lock));
                simLockButton.setText(getResources().getString(R$string.fp_had_set));
                simLockButton.setEnabled(false);
                simLockButton.setAlpha(0.3f);
            } else if (isFirstSimLocked) {
                simLockText.setTitle(getResources().getString(R$string.fp_phone_security_guide_set_sim_lock_detail, "2"));
                simLockButton.setText(getResources().getString(R$string.fp_go_set));
                simLockButton.setEnabled(true);
                simLockButton.setAlpha(1f);
            } else if (isSecondSimLocked) {
                simLockText.setTitle(getResources().getString(R$string.fp_phone_security_guide_set_sim_lock_detail, "1"));
                simLockButton.setText(getResources().getString(R$string.fp_go_set));
                simLockButton.setEnabled(true);
                simLockButton.setAlpha(1f);
            } else {
                simLockText.setTitle(getResources().getString(R$string.fp_phone_security_guide_set_sim_lock));
                simLockButton.setText(getResources().getString(R$string.fp_go_set));
                simLockButton.setEnabled(true);
                simLockButton.setAlpha(1f);
            }
        }
    }

    public final void loadEmergencyContactCount() {
        // The result arrives through a callback. The guard drops it when the activity is finishing
        // or destroyed, so the views of a closed screen are not touched.
        ResultReportUtil.queryEmergencyContacts(new EmergencyContactCountListener() {
            @Override
            public void onEmergencyContactCountLoaded(int count) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                emergencyContactCount = count;
                FindPhoneLog.logInfo("PhoneGuideBeforeLossActivity", "emergency contact count: " + count);
                // Counts of 1 or 2 use the plural title carrying the count, and any other count
                // uses the generic title. Only a count of exactly 3 disables the button.
                if (count > 0 && count < 3) {
                    emergencyContactText.setTitle(getResources().getQuantityString(
                            R$plurals.fp_phone_security_guide_emergency_contact_guide_detail, count, count));
                } else {
                    emergencyContactText.setTitle(
                            getResources().getString(R$string.fp_phone_security_guide_emergency_contact_guide));
                }
                if (count == 3) {
                    emergencyContactButton.setText(getResources().getString(R$string.fp_had_add));
                    emergencyContactButton.setEnabled(false);
                    emergencyContactButton.setAlpha(0.3f);
                } else {
                    emergencyContactButton.setText(getResources().getString(R$string.fp_go_add));
                    emergencyContactButton.setEnabled(true);
                    emergencyContactButton.setAlpha(1f);
                }
            }
        });
    }

    public final void initClick() {
        setLockScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Picks the target under the same condition as openSecuritySettings, but without
                // checking whether the dashboard class resolves. The intent then carries the key
                // shutdown_need_unlock as its fragment argument.
                if (DeviceIdUtil.isSecurityDashboardSupported() || DeviceInfo2.isNoSimDevice()) {
                    intent.setComponent(new ComponentName("com.android.settings",
                            "com.android.settings.Settings$VivoSecurityDemesticActivity"));
                } else {
                    intent.setComponent(new ComponentName("com.android.settings",
                            "com.android.settings.Settings$SecurityDashboardActivity"));
                }
                putFragmentArgs(intent, "shutdown_need_unlock");
                startSettingsActivity(intent);
            }
        });

        simLockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<SimIdUtil.SimCardInfo> simCardInfos = SimIdUtil.getSimCardInfos();
                // Two SIMs: when the ROM check and the single-card flag both pass, the single-card
                // lock page opens. Otherwise the two-card lock page opens if ICC lock is enabled,
                // and if not, security settings open. One SIM opens the single-card page, and any
                // other count opens security settings.
                if (simCardInfos.size() == 2) {
                    if (DeviceIdUtil.isRom135OrLater() && PhoneGuideUtils.isSingleCardPageEnabled()) {
                        FindPhoneLog.logInfo("PhoneGuideBeforeLossActivity",
                                "rom13.5 version, double page abandoned, need jump single card page!");
                        openVivoIccLockSettings();
                    } else if (PhoneGuideUtils.isIccLockEnabled()) {
                        FindPhoneLog.logInfo("PhoneGuideBeforeLossActivity", "inserted two sim cards!");
                        openSimLockSettings();
                    } else {
                        FindPhoneLog.logInfo("PhoneGuideBeforeLossActivity", "inserted two sim cards but no support double card page!");
                        openSecuritySettings();
                    }
                } else if (simCardInfos.size() == 1) {
                    FindPhoneLog.logInfo("PhoneGuideBeforeLossActivity", "inserted one sim cards!");
                    openVivoIccLockSettings();
                } else {
                    FindPhoneLog.logInfo("PhoneGuideBeforeLossActivity", "no sim cards!");
                    openSecuritySettings();
                }
            }
        });

        emergencyContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a loaded count of exactly 0 selects the tips URI; every other value,
                // including the initial -1, selects the contact URI.
                String tipsUri = emergencyContactCount == 0
                        ? "accountapp://account.example/emergencyContactTips"
                        : "accountapp://account.example/emergencyContact";
                AccountUtil.openAccountUri(PhoneGuideBeforeLossActivity.this, tipsUri);
            }
        });
    }

    public final void openSecuritySettings() {
        Intent intent = new Intent();
        // Targets the first security activity when the dashboard is supported or the device has no
        // SIM. Otherwise it uses the dashboard if it resolves, falling back to the security
        // settings activity, and passes sim_lock_settings as the fragment key.
        if (DeviceIdUtil.isSecurityDashboardSupported() || DeviceInfo2.isNoSimDevice()) {
            intent.setComponent(new ComponentName
                    ("com.android.settings", "com.android.settings.Settings$VivoSecurityDemesticActivity"));
        } else {
            if (isSettingsActivityAvailable("com.android.settings.Settings$SecurityDashboardActivity")) {
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$SecurityDashboardActivity"));
            } else {
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$SecuritySettingsActivity"));
            }
        }
        putFragmentArgs(intent, "sim_lock_settings");
        startSettingsActivity(intent);
    }

    public final void openVivoIccLockSettings() {
        Intent intent = new Intent();
        // Checks that the preferred single-card lock class resolves before using it, and falls
        // back to the stock IccLockSettings class.
        if (isSettingsActivityAvailable("com.vivo.settings.VivoIccLockSettings")) {
            intent.setClassName("com.android.settings", "com.vivo.settings.VivoIccLockSettings");
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.IccLockSettings");
        }
        startSettingsActivity(intent);
    }

    public final void openSimLockSettings() {
        Intent intent = new Intent();
        // Same check-then-fallback approach as the single-card page, using the tabbed lock class
        // first.
        if (isSettingsActivityAvailable("com.vivo.settings.BBKIccLockSettingsTabActivity")) {
            intent.setClassName("com.android.settings", "com.vivo.settings.BBKIccLockSettingsTabActivity");
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.IccLockSettings");
        }
        startSettingsActivity(intent);
    }

    public final void putFragmentArgs(Intent intent, String key) {
        Bundle fragmentArgs = new Bundle();
        // Wraps the key in a bundle under the extra names that Settings reads as fragment
        // arguments.
        fragmentArgs.putString(":settings:fragment_args_key", key);
        intent.putExtra(":settings:show_fragment_args", fragmentArgs);
    }

    public final void startSettingsActivity(Intent intent) {
        // A null intent is ignored. Launch errors are caught and logged, so a missing or refused
        // Settings activity leaves the user on this screen instead of crashing it.
        if (intent == null) {
            return;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FindPhoneLog.logWarn("PhoneGuideBeforeLossActivity", "class is not found!");
        } catch (Exception e) {
            FindPhoneLog.logError("PhoneGuideBeforeLossActivity", e.getMessage());
            FindPhoneLog.logWarn("PhoneGuideBeforeLossActivity", "start settings activity fail!");
        }
    }

    public final boolean isSettingsActivityAvailable(String className) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", className);
        PackageManager packageManager = getPackageManager();
        // resolveActivity returns null when no installed activity matches the explicit component,
        // so this reports whether the class exists in the Settings package.
        return packageManager.resolveActivity(intent, 0) != null;
    }

    /**
     * Implemented anonymously in loadEmergencyContactCount and handed to ResultReportUtil, which
     * calls it back with the contact count.
     */
    public interface EmergencyContactCountListener {
        void onEmergencyContactCountLoaded(int count);
    }

    public final void updateCardBackgrounds() {
        // All three button layouts get the same default card colour, read fresh from resources on
        // each call.
        setLockScreenButtonLayout.setBackgroundColor(
                getResources().getColor(R$color.torviria_vclickdrawable_card_default_background));
        simLockButtonLayout.setBackgroundColor(
                getResources().getColor(R$color.torviria_vclickdrawable_card_default_background));
        emergencyContactButtonLayout.setBackgroundColor(
                getResources().getColor(R$color.torviria_vclickdrawable_card_default_background));
    }
}
