/*
 * A preference that keeps a boolean checked state, persists it, and mirrors it into a loading
 * switch button inside a list-content row, telling change listeners and dependent preferences when
 * it changes. initListContentLayout binds the row: it wires click and accessibility handling,
 * caches the switch, applies the wait setup from the wait listener and wait type, and only then
 * installs the checked-change callback that leads into onPerformCheckedChanged. The wait listener
 * and wait type live both in fields and as tags on singleView, and the getters prefer the tags.
 * The setChecked variants update mChecked, mTempChecked and mCheckedSet together before
 * persisting, and stopWaiting ends a waiting toggle by pushing the final value to the button and
 * reapplying the wait mode. SavedState carries the checked flag through instance state when the
 * preference is not persistent.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.theme.ThemeCompatUtils;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

/**
 * Base class for preferences with a two-state switch.
 * <p>
 * Loading progress:
 * startLoading endLoading
 * <p>
 * Wait behaviour of the switch:
 * setNotWait  setWaitType
 * <p>
 * Waiting for a result:
 * setOnWaitListener
 * stopWaiting
 */
public abstract class TwoStatePreference extends TwoStateCompat {

    private static final String TAG = "vandroidxpreference_6.0.1.1_VTwoStatePreference";
    /**
     * Latest checked value reported by the switch or set in code. Every setter copies mChecked
     * into it, and the delayed handler message reads it at delivery time.
     */
    protected boolean mTempChecked;
    /**
     * Chooses the checked value that disables dependents: true means they are disabled while
     * checked, false means while unchecked (see shouldDisableDependents).
     */
    private boolean mDisableDependentsState;

    /**
     * Stays false until the first setChecked, setCheckedAlways or refreshChecked call. This forces
     * that first call to persist even when the value equals the field default of false.
     */
    private boolean mCheckedSet;
    /**
     * Written by resetNotWaitChange from the wait type. onClick copies a toggle into mChecked at
     * once when this is true or the wait type is -1.
     */
    private boolean mIsNotWait;
    /**
     * Fallback returned by getWaitListener when singleView carries no listener tag.
     */
    private VMoveBoolButton.o_2 mOnWaitListener;

    /**
     * The status of from on to off.
     */
    public static final int ON_TO_OFF = 0;

    /**
     * The status of from off to on.
     */
    public static final int OFF_TO_ON = 1;

    /**
     * The status of from on and off to both doing.
     */
    public static final int BOTH_WAIT = 2;

    /**
     * The message used by handler.
     */
    protected static final int MSG_CHEKECED_CHANGED = 1024;

    /**
     * Used by syncSummaryView instead of the general summary when the state matches and the text
     * is non-empty; mSummaryOff works the same way for the unchecked state.
     */
    private CharSequence mSummaryOn;
    private CharSequence mSummaryOff;

    /**
     * The handler for handle the message.
     */
    protected final Handler mCheckedChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_CHEKECED_CHANGED is handled. It carries no value, so the callback gets
            // whatever mTempChecked holds when the message runs, which is the last toggle in a
            // burst.
            if (msg.what == MSG_CHEKECED_CHANGED) {
                onPerformCheckedChanged(mVLoadingMoveBoolButton, mTempChecked);
            }
        }
    };

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // In this class singleView only serves as the holder for the wait-listener and wait-type
        // tags written by setOnWaitListener and setWaitType.
        singleView = new View(context);
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Each shorter constructor fills the missing arguments with 0 or null and ends in the
        // four-argument one, so singleView is created for every instance.
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStatePreference(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Notifies the preference tree click listener.
     */
    private void callPreferenceTreeClick() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "callPreferenceTreeClick ");
        }
        // Returns quietly when the preference is not attached to a PreferenceManager or no
        // tree-click listener is registered.
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager == null) {
            return;
        }
        PreferenceManager.OnPreferenceTreeClickListener listener = preferenceManager.getOnPreferenceTreeClickListener();
        if (listener != null) {
            listener.onPreferenceTreeClick(TwoStatePreference.this);
        }
    }

    /**
     * 结束动画
     */
    public void endLoading() {
        // Calls g() only when the button exists and m() returns true. Any exception from the
        // button is logged and swallowed, so callers need no guard.
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.m()) {
            try {
                mVLoadingMoveBoolButton.g();
            } catch (Exception e) {
                VLogUtils.e(TAG, "endLoading error:" + e);
            }
        }
    }

    /**
     * Returns the status of toggleable controls in this Preference are dependent on the other.
     */
    public boolean getDisableDependentsState() {
        return mDisableDependentsState;
    }

    /**
     * Returns the summary if the switch is lose status.
     *
     * @return The summary of lose status.
     * @see #setSummaryOff(int)
     * @see #setSummaryOff(CharSequence)
     */
    @Nullable
    public CharSequence getSummaryOff() {
        return mSummaryOff;
    }

    /**
     * Returns the summary if the switch is get status.
     *
     * @return The summary of get status.
     * @see #setSummaryOn(int)
     * @see #setSummaryOn(CharSequence)
     */
    @Nullable
    public CharSequence getSummaryOn() {
        return mSummaryOn;
    }

    /**
     * @return switch button
     */
    public VMoveBoolButton getSwitchButton() {
        return mVMoveBoolButton;
    }

    /**
     * @return switch button
     */
    public VLoadingMoveBoolButton getSwitchLoadingButton() {
        return mVLoadingMoveBoolButton;
    }

    /**
     * @return listener
     */
    @Override
    public Object getWaitListener() {
        // The tag written by setOnWaitListener takes precedence. The field is returned only when
        // the tag is missing or of another type, and may be null.
        Object tag = VViewUtils.getTag(singleView, R.id.torviria_switch_waitlistener_rom14);
        if (tag instanceof VMoveBoolButton.o_2) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getWaitListener waitListener=" + tag);
            }
            return (VMoveBoolButton.o_2) tag;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getWaitListener mOnWaitListener=" + mOnWaitListener);
        }
        return mOnWaitListener;
    }

    /**
     * @return the wait type
     */
    public int getWaitType() {
        // A stored Integer tag is copied back into mWaitType. Without one, the inherited mWaitType
        // is returned unchanged, and -1 is treated as "no wait type" elsewhere in this class.
        Object tag = VViewUtils.getTag(singleView, R.id.torviria_switch_waittype_rom14);
        if (tag instanceof Integer) {
            mWaitType = (int) tag;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getTitle() + " getWaitType mWaitType=" + mWaitType);
            }
        }
        return mWaitType;
    }

    /**
     * Initializes the content of listContent.
     */
    public void initListContentLayout(final View contentView) {
        // Accessibility state is refreshed before the row is rebound. contentView must be a
        // VListContent, or the cast below throws.
        refreshAccessState();
        mListContent = (VListContent) contentView;
        mListContent.setOnClickListener(mClickListener);
        // -1 means no explicit icon size was given, so the row keeps its own size.
        if (mAppIconSize != -1) {
            mListContent.setIconSize(mAppIconSize);
        }
        mListContent.setIcon(mShowIcon ? getIcon() : null);

        // The icon is shown but null and an explicit size is set, so the empty icon slot keeps its
        // space (INVISIBLE) only when icon space is reserved and collapses (GONE) otherwise.
        if (mShowIcon && getIcon() == null && mAppIconSize != -1) {
            mListContent.getIconView().setVisibility(isIconSpaceReserved() ? View.INVISIBLE : View.GONE);
        }

        mListContent.setTitle(getTitle());
        // Custom widgets keep their own widget type. All others are switched to type 3 before
        // their switch view is fetched below.
        if (!getCustomWidget()) {
            mListContent.setWidgetType(3);
        }
        mListContent.setBadgeVisible(mShowBadge);

        // In item-click mode the whole row gets a clickable background. Under a global theme with
        // card type -1, that background is replaced by a themed drawable looked up by identifier.
        if (mTempItemClick) {
            setListBackground(mListContent, true);
            if (mIsGlobalTheme && getCardType() == -1) {
                mListContent.setBackground(VResUtils.getDrawable(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_light", "drawable", "vivo")));
            }
        }
        setEnabledStateOnViews(contentView, isEnabled());

        VLogUtils.d(TAG, "initSwitchButtonRom14");
        // Custom widgets stop here, so mVLoadingMoveBoolButton and mVMoveBoolButton keep whatever
        // they held before.
        if (getCustomWidget()) {
            VLogUtils.d(TAG, "SwitchButton Custom");
            return;
        }
        // The switch view must be a VLoadingMoveBoolButton. A placeholder compat listener is set
        // first and the real one only at the end, so any callback fired while the state and wait
        // setup below is applied is dropped instead of being treated as a user toggle.
        final VLoadingMoveBoolButton switchButton = (VLoadingMoveBoolButton) mListContent.getSwitchView();
        switchButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.f_2() {
            @Override
            public void onCheckedChanged(View buttonView, boolean isChecked) {
                // No-op while the button is being set up; replaced below.
            }
        });
        // The n_2 listener is left as a no-op. This class reacts only through the compat listener
        // installed at the end of this method.
        switchButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.n_2() {
            @Override
            public void onCheckedChanged(VMoveBoolButton vMoveBoolButton, boolean isChecked) {
                // No-op
            }
        });

        mVLoadingMoveBoolButton = switchButton;
        // With mAccessClickable the row is exposed to accessibility services as one checkable
        // Switch whose description is the title plus an optional ".subtitle". The button itself is
        // taken out of focus and accessibility so the same control is not reached twice.
        if (mAccessClickable) {
            mListContent.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // setStateDescription exists only from API level 30 (R), so older releases get
                    // only the description, class name and checkable flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        info.setStateDescription(isChecked() ? mTextOn : mTextOff);
                    }
                    // mAccessNewText is a reused buffer. For title "Wi-Fi" and subtitle "Saved" it
                    // holds "Wi-Fi.Saved", and setLength(0) empties it so the next call does not
                    // append to the old text.
                    if (mAccessNewText == null) {
                        mAccessNewText = new StringBuilder();
                    }
                    mAccessNewText.append(getTitle());
                    if (!TextUtils.isEmpty(mSubtitle)) {
                        mAccessNewText.append(".");
                        mAccessNewText.append(mSubtitle);
                    }
                    info.setContentDescription(mAccessNewText.toString());
                    info.setClassName(Switch.class.getName());
                    info.setCheckable(true);
                    mAccessNewText.setLength(0);
                }
            });
            mVLoadingMoveBoolButton.setFocusable(false);
            mVLoadingMoveBoolButton.setFocusableInTouchMode(false);
            mVLoadingMoveBoolButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // Caches the inner button returned by getSwitchButton.
        mVMoveBoolButton = switchButton.getMoveBoolButton();
        mVLoadingMoveBoolButton.f(VThemeIconUtils.getFollowSystemColor());
        // With a wait listener, callbacks and waiting are switched on and resetNotWaitChange then
        // narrows waiting by wait type. Without one, waiting is switched off and the button
        // listener is cleared. In both cases isDefaultInit is cleared once a button is bound.
        if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
            isDefaultInit = false;

            resetNotWaitChange(isChecked());
        } else {
            if (mVLoadingMoveBoolButton != null) {
                mVLoadingMoveBoolButton.setCheckedCallBack(false);
                mVLoadingMoveBoolButton.setNotWait(true);
                mVLoadingMoveBoolButton.setOnWaitListener(null);
                isDefaultInit = false;
            }
        }
        if (VReflectionUtils.isOverSeas()) {
            mVLoadingMoveBoolButton.setTouchIntercept(false);
        }
        mVLoadingMoveBoolButton.setCallbackType(1);
        VLogUtils.d(TAG, getTitle() + ":initSwitchButtonRom14 isChecked()=" + isChecked() + ",mVLoadingMoveBoolButton.isChecked()=" + mVLoadingMoveBoolButton.k() + ",mTempChecked=" + mTempChecked);
        // The button is set directly to mChecked only when its k() value differs from
        // mTempChecked. The placeholder listener is still in place at this point.
        if (mTempChecked != mVLoadingMoveBoolButton.k()) {
            mVLoadingMoveBoolButton.setCheckedDirectly(isChecked());
        }
        switchButton.p();

        switchButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.f_2() {
            @Override
            public void onCheckedChanged(View buttonView, boolean isChecked) {
                // While mFrequentRefresh is set, the immediate callback is ignored and the
                // debounced handler message delivers the change instead.
                if (mFrequentRefresh) {
                    return;
                }
                VLogUtils.d(TAG, "onCheckedChanged isChecked=" + isChecked + ",isChecked()=" + isChecked() + ",mTempItemClick=" + mTempItemClick);
                TwoStatePreference.this.onPerformCheckedChanged(buttonView, isChecked);
            }

            @Override
            public void onPerformClickCheckedChanged(boolean isChecked) {
                VLogUtils.d(TAG, getTitle() + " onPerformClickCheckedChanged isChecked=" + isChecked + ",mFrequentRefresh=" + mFrequentRefresh);
                // mTempChecked is updated before the debounce so the handler sees the newest
                // value. For example, three toggles 100 ms apart each remove the pending message,
                // and one callback runs 250 ms after the third with the final value.
                mTempChecked = isChecked;
                if (mFrequentRefresh) {
                    mCheckedChangeHandler.removeCallbacksAndMessages(null);
                    mCheckedChangeHandler.sendEmptyMessageDelayed(MSG_CHEKECED_CHANGED, 250);
                }
            }
        });
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 进度条是否正在运行中
     *
     * @return 是否正在运行
     */
    public boolean isLoading() {
        // Returns false when no button is bound or m() throws. Otherwise it returns m()'s result.
        boolean result = false;
        if (mVLoadingMoveBoolButton != null) {
            try {
                result = mVLoadingMoveBoolButton.m();
            } catch (Exception e) {
                VLogUtils.e(TAG, "isLoading error:" + e);
            }
        }
        return result;
    }

    @Override
    public void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        // mTextOn and mTextOff are the platform's accessibility on/off status strings, looked up
        // by name in the "android" package. They feed announcements and state descriptions.
        mTextOn = VResUtils.getString(context, VGlobalThemeUtils.getGlobalIdentifier(mContext, "accessibility_shortcut_menu_item_status_on", "string", "android"));
        mTextOff = VResUtils.getString(context, VGlobalThemeUtils.getGlobalIdentifier(mContext, "accessibility_shortcut_menu_item_status_off", "string", "android"));

        // setCompatible is a static call, so outside overseas builds it affects the
        // VLoadingMoveBoolButton class as a whole, not just this preference's button.
        if (!VReflectionUtils.isOverSeas()) {
            VLoadingMoveBoolButton.setCompatible(true);
        }
        isDefaultInit = true;
    }

    public void notifySuspend(boolean notifySuspend) {
        this.notifySuspend = notifySuspend;
    }

    @Override
    public void onAccessResponse() {
        // Does nothing before a row is bound. Otherwise accessibility state is refreshed 500 ms
        // later on the row's thread.
        super.onAccessResponse();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " ContentObserver onChange ");
        }
        if (mListContent != null) {
            mListContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAccessState();
                }
            }, 500);
        }
    }

    /**
     * Toggles the switch when the item is clicked.
     */
    @Override
    public void onClick() {
        super.onClick();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + ",onClick mTempItemClick=" + mTempItemClick + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton + ",mIsNotWait=" + mIsNotWait);
        }
        // Outside overseas builds a click toggles only in item-click mode. Overseas builds always
        // go on, but stop below if the button's m() returns true.
        if (!mTempItemClick && !VReflectionUtils.isOverSeas()) {
            return;
        }

        // Overseas: ignore clicks while the button is loading
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.m() && VReflectionUtils.isOverSeas()) {
            VLogUtils.d(TAG, "mVLoadingMoveBoolButton is loading");
            return;
        }
        // The target value is taken before performClick, because the button's own callbacks may
        // change mChecked.
        boolean newChecked = !isChecked();
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.getMoveBoolButton() != null) {
            // With a button, the toggle goes through its performClick, so listener checks and
            // waiting run through the button callbacks. mChecked is updated here directly only
            // when there is no wait type (-1) or the current mode does not wait; in waiting modes
            // it stays put until stopWaiting or a setter runs.
            mVLoadingMoveBoolButton.getMoveBoolButton().performClick();
            if (VReflectionUtils.isOverSeas() && isSupportAmplitudeMotor) {
                mVLoadingMoveBoolButton.getMoveBoolButton().B0();
            }
            if (mWaitType == -1 || mIsNotWait) {
                mChecked = newChecked;
                mTempChecked = newChecked;
            }
        } else {
            // Without a button the usual preference path applies: a veto from the change listener
            // leaves the state unchanged.
            if (callChangeListener(newChecked)) {
                setChecked(newChecked);
            }
        }

        // When an alternate item view is set, its platform switch_widget is forced to the new
        // checked value so both views agree.
        if (mGoogleItemView != null) {
            View switchWidget = mGoogleItemView.findViewById(android.R.id.switch_widget);
            if (switchWidget instanceof android.widget.Switch) {
                VLogUtils.d(TAG, "mGoogleItemView view sync");
                ((Switch) switchWidget).setChecked(isChecked());
            }
        }
    }

    @Override
    @Nullable
    public Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        // The XML default is read as a boolean and is false when the attribute holds no value.
        return a.getBoolean(index, false);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // This compat path runs only with mAccessClickable on overseas builds or ROM version 12
        // and above. Unlike the delegate set at bind time, it also marks the node checked.
        if (mAccessClickable && (isOverSeas || VRomVersionUtils.getCurrentRomVersion() >= 12)) {
            info.setStateDescription(isChecked() ? mTextOn : mTextOff);
            if (mAccessNewText == null) {
                mAccessNewText = new StringBuilder();
            }
            mAccessNewText.append(getTitle());
            if (!TextUtils.isEmpty(mSubtitle)) {
                mAccessNewText.append(".");
                mAccessNewText.append(mSubtitle);
            }
            info.setContentDescription(mAccessNewText.toString());
            info.setClassName(Switch.class.getName());
            info.setCheckable(true);
            info.setChecked(isChecked());
            mAccessNewText.setLength(0);
        }
    }

    @Override
    public void onPerformCheckedChanged(View buttonView, boolean isChecked) {
        VLogUtils.d(TAG, "onPerformCheckedChanged isChecked=" + isChecked);
        // The platform on/off text is announced on the button view for every delivered change,
        // including one the listener later vetoes.
        if (isChecked) {
            buttonView.announceForAccessibility(mTextOn);
        } else {
            buttonView.announceForAccessibility(mTextOff);
        }

        // Outside item-click mode, performSwitchCheck handles the listener veto by putting the
        // button back. The wait mode is then recomputed for the new value.
        if (!mTempItemClick) {
            performSwitchCheck(isChecked);
            resetNotWaitChange(isChecked);
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "onCheckedChanged callChangeListener");
            }
            // A veto stores and persists the opposite value through setCheckedAlways and returns
            // before the wait mode is reset. For example, a user switching on and a listener
            // returning false leaves mChecked false.
            if (!callChangeListener(isChecked)) {
                setCheckedAlways(!isChecked);
                return;
            }
            setCheckedAlways(isChecked);
            resetNotWaitChange(isChecked);
        }
    }

    @Override
    public void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.n();
        }
    }

    @Override
    public void onRestoreInstanceState(@Nullable Parcelable state) {
        // Only an exact SavedState is unpacked. Any other state, including null or a subclass,
        // goes straight to the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring goes through setChecked, so the restored value is persisted and can notify
        // dependents like any other change.
        setChecked(myState.mChecked);
    }


    @Override
    @Nullable
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences reload their value from storage through onSetInitialValue, so
        // only non-persistent ones carry the flag in SavedState.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.mChecked = isChecked();
        return myState;
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        // A null default counts as false. getPersistedBoolean returns the stored value when one
        // exists and this default otherwise.
        setChecked(getPersistedBoolean((Boolean) (defaultValue == null ? false : defaultValue)));
    }

    public void performSwitchCheck(boolean isChecked) {
        // An approved value goes through setChecked. A veto puts the button back to the opposite
        // value with setCheckedDirectly. super.performClick runs in both cases.
        if (callChangeListener(isChecked)) {
            setChecked(isChecked);
        } else {
            mVLoadingMoveBoolButton.setCheckedDirectly(!isChecked);
        }
        super.performClick();
    }

    /**
     * 刷新Checked状态值
     *
     * @param checked 是否选中
     */
    public void refreshChecked(boolean checked) {
        // Stores and persists like setChecked but never calls notifyChanged or
        // notifyDependencyChange, so the row and dependents are not refreshed. After the first
        // set, an unchanged value returns early.
        VLogUtils.d(TAG, "refreshChecked checked=" + checked + ",mChecked=" + mChecked);
        if (mChecked == checked && mCheckedSet) {
            return;
        }
        mChecked = checked;
        mTempChecked = mChecked;
        mCheckedSet = true;
        persistBoolean(checked);
    }

    @Override
    public void resetNotWaitChange(boolean isChecked) {
        // The first step repeats the listener-based setup from binding. The switch then overrides
        // not-wait by wait type. For OFF_TO_ON, an unchecked preference gets not-wait false, so
        // the next off-to-on toggle waits, while a checked one gets not-wait true. ON_TO_OFF is
        // the mirror case, BOTH_WAIT always waits, and any other type, including -1, never waits.
        if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
        } else {
            if (mVLoadingMoveBoolButton != null) {
                mVLoadingMoveBoolButton.setCheckedCallBack(false);
                mVLoadingMoveBoolButton.setNotWait(true);
                mVLoadingMoveBoolButton.setOnWaitListener(null);
            }
        }
        VLogUtils.d(TAG, "resetNotWaitChange isChecked=" + isChecked + ",mWaitType=" + mWaitType + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton);
        switch (getWaitType()) {
            case OFF_TO_ON:
                if (mVLoadingMoveBoolButton != null) {
                    mIsNotWait = isChecked;
                    mVLoadingMoveBoolButton.setNotWait(isChecked);
                }
                break;
            case ON_TO_OFF:
                if (mVLoadingMoveBoolButton != null) {
                    mIsNotWait = !isChecked;
                    mVLoadingMoveBoolButton.setNotWait(!isChecked);
                }
                break;
            case BOTH_WAIT:
                mIsNotWait = false;
                mVLoadingMoveBoolButton.setNotWait(false);
                break;
            default:
                if (mVLoadingMoveBoolButton != null) {
                    mIsNotWait = true;
                    mVLoadingMoveBoolButton.setNotWait(true);
                }
                break;
        }
    }

    @Override
    public void setBadgeVisibility(boolean showBadge) {
        // notifyChanged runs only when the badge visibility actually changes.
        if (mShowBadge != showBadge) {
            mShowBadge = showBadge;
            notifyChanged();
        }
    }

    /**
     * Sets the checked state and saves it to the {@link SharedPreferences}.
     *
     * @param checked The checked state.
     */
    @Override
    public void setChecked(boolean checked) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " setChecked checked=" + checked + ",mChecked=" + mChecked);
        }
        // Always persist/notify the first time; don't assume the field's default of false.
        final boolean changed = mChecked != checked;
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = mChecked;
            mCheckedSet = true;

            persistBoolean(checked);
            // A real change triggers a full refresh (dependents plus notifyChanged) when touch
            // exploration is off or no button is bound. With touch exploration on and a button
            // bound, the button is set and the wait mode reset without notifyChanged. On a first
            // call whose value is unchanged, the value is only persisted.
            if (changed && !ThemeCompatUtils.isTouchExplorationEnabled(mContext) || (changed && mVLoadingMoveBoolButton == null)) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "setChecked notifyChanged");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            } else if (changed && ThemeCompatUtils.isTouchExplorationEnabled(mContext) && mVLoadingMoveBoolButton != null) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "setChecked VLoadingMoveBoolButton Anim");
                }
                mVLoadingMoveBoolButton.setChecked(checked);
                resetNotWaitChange(checked);
            } else if (changed) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "setChecked");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    public void setCheckedAlways(boolean checked) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setCheckedAlways checked=" + checked + ",mChecked=" + mChecked);
        }
        // Unlike setChecked, this always stores and persists, even when the value is the same.
        // That is what lets a veto in onPerformCheckedChanged re-apply the old value.
        final boolean changed = mChecked != checked;
        mChecked = checked;
        mTempChecked = mChecked;
        mCheckedSet = true;
        persistBoolean(checked);
        // Outside item-click mode with touch exploration off, or on a change with no button, the
        // row is fully refreshed. In item-click mode with touch exploration on and a button bound,
        // dependents are notified and the button is set directly without notifyChanged. Every
        // branch notifies dependents.
        if (!mTempItemClick && !ThemeCompatUtils.isTouchExplorationEnabled(mContext)
                || (changed && mVLoadingMoveBoolButton == null)) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setCheckedAlways notifyChanged");
            }
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        } else if (mTempItemClick && ThemeCompatUtils.isTouchExplorationEnabled(mContext)
                && mVLoadingMoveBoolButton != null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setCheckedAlways VLoadingMoveBoolButton Anim");
            }
            notifyDependencyChange(shouldDisableDependents());
            mVLoadingMoveBoolButton.setChecked(checked);
            resetNotWaitChange(checked);
            return;
        } else {
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public void setDisableDependentsState(boolean disableDependentsState) {
        mDisableDependentsState = disableDependentsState;
    }

    /**
     * @param init False no animation when process of starting and setting any other properties,True animation be supported.
     */
    public void setInit(boolean init) {
        // setInit sets isDefaultInit, which loadVivoStyleRes sets to true and binding a button
        // clears.
        isDefaultInit = init;
    }

    /**
     * Sets the loading type of the switch button.
     *
     * @see #setLoadingType(int, int)
     */
    public boolean setLoadingType(int type) {
        // Returns false when no button is bound. Otherwise it returns the button's q(type) result.
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.q(type);
        } else {
            return false;
        }
    }

    /**
     * The flag goes to the button at once, and status is stored as the wait type in both the field
     * and the tag. mIsNotWait is left unchanged here.
     */
    public void setNotWait(boolean isNotWait, int status) {
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setNotWait(isNotWait);
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " setNotWait status=" + status);
        }
        setWaitType(status);
    }

    /**
     * Sets the listener for the wait state.
     *
     * @param listener The callback that will run.
     */
    public void setOnWaitListener(VMoveBoolButton.o_2 listener) {
        // The listener is kept in the field, in mMoveButtonWaitListener and as a tag on
        // singleView. When a button is already bound, it is applied at once, followed by
        // resetNotWaitChange. Otherwise initListContentLayout applies it at bind time, and a null
        // listener switches waiting off.
        mOnWaitListener = listener;
        mMoveButtonWaitListener = listener;
        VViewUtils.setTag(singleView, R.id.torviria_switch_waitlistener_rom14, listener);
        if (mOnWaitListener != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(mOnWaitListener);
            resetNotWaitChange(isChecked());
            return;
        }
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
    }

    /**
     * Sets the summary for when the switch has lose status. If the switch has a lose status
     * and this is a {@link SwitchPreference}, the summary will be set to the
     * value of this property. Otherwise, it will be set to the value passed
     * into {@link #setSummary(CharSequence)}.
     * <p>
     * If a summary provider was specified for this preference, this value is ignored.
     *
     * @param summary The summary to be shown when the switch has lose status.
     * @see #setSummary(CharSequence)
     * @see #setSummaryProvider(Preference.SummaryProvider)
     */
    public void setSummaryOff(@Nullable CharSequence summary) {
        mSummaryOff = summary;
        // notifyChanged runs only while unchecked, which is the only state in which
        // syncSummaryView shows this text.
        if (!isChecked()) {
            notifyChanged();
        }
    }


    /**
     * @see #setSummaryOff(CharSequence)
     */
    public void setSummaryOff(int summaryResId) {
        setSummaryOff(getContext().getString(summaryResId));
    }

    /**
     * Sets the summary for when the switch is in the get status. If the switch is currently
     * in the get status
     * and this is a {@link SwitchPreference}, the summary will be set to
     * the value of this property. Otherwise, it will be set to the value passed
     * into {@link #setSummary(CharSequence)}.
     * <p>
     * If a summary provider was specified for this preference, this value is ignored.
     *
     * @param summary The summary to be shown when the switch is in the get status.
     * @see #setSummary(CharSequence)
     * @see #setSummaryProvider(Preference.SummaryProvider)
     */
    public void setSummaryOn(@Nullable CharSequence summary) {
        mSummaryOn = summary;

        // notifyChanged runs only while checked, which is the only state in which syncSummaryView
        // shows this text.
        if (isChecked()) {
            notifyChanged();
        }
    }

    /**
     * @see #setSummaryOn(CharSequence)
     */
    public void setSummaryOn(int summaryResId) {
        setSummaryOn(getContext().getString(summaryResId));
    }

    /**
     * @param status the wait type
     */
    public void setWaitType(int status) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " setWaitType type=" + status + ",mListContent=" + mListContent);
        }
        // The button is not reconfigured here. The new type takes effect the next time
        // resetNotWaitChange runs: on binding, on a delivered change, in setOnWaitListener or in
        // the animated setChecked paths.
        mWaitType = status;
        VViewUtils.setTag(singleView, R.id.torviria_switch_waittype_rom14, status);
    }

    @Override
    public boolean shouldDisableDependents() {
        // For example, with mDisableDependentsState false and mChecked false, dependents are
        // disabled. The superclass can also disable them on its own grounds.
        boolean shouldDisable = mDisableDependentsState ? mChecked : !mChecked;
        return shouldDisable || super.shouldDisableDependents();
    }

    /**
     * 开始加载动画
     */
    public void startLoading() {
        // Calls s() only when a button is bound and m() returns false. Exceptions are logged and
        // swallowed.
        if (mVLoadingMoveBoolButton != null && !mVLoadingMoveBoolButton.m()) {
            try {
                mVLoadingMoveBoolButton.s();
            } catch (Exception e) {
                VLogUtils.e(TAG, "startLoading error:" + e);
            }
        }
    }

    public void stopWaiting(boolean isChecked) {
        stopWaiting(isChecked, -1);
    }

    /**
     * Sets the checked state and applies the wait behaviour after waiting.
     *
     * @param checked       The checked state.
     * @param withAnimation Whether to update the switch button directly.
     */
    public void setChecked(boolean checked, boolean withAnimation) {
        VLogUtils.d(TAG, "setChecked checked=" + checked + ",mChecked=" + mChecked);
        final boolean changed = mChecked != checked;
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = mChecked;
            mCheckedSet = true;
            persistBoolean(checked);
            // Without animation, a full refresh happens only for a change outside item-click mode
            // with touch exploration off. In every other non-animated case the value is only
            // stored and persisted.
            if (changed && !mTempItemClick && !ThemeCompatUtils.isTouchExplorationEnabled(mContext) && !withAnimation) {
                VLogUtils.d(TAG, "setChecked notifyChanged");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            } else if (withAnimation) {
                if (mVLoadingMoveBoolButton != null) {
                    VLogUtils.d(TAG, "setChecked Anim");
                    mVLoadingMoveBoolButton.setChecked(checked);
                    resetNotWaitChange(checked);
                } else {
                    VLogUtils.d(TAG, "setChecked Anim notify");
                    notifyChanged();
                }
                notifyDependencyChange(shouldDisableDependents());
            }
        }
    }

    /**
     * set preference status
     *
     * @param isChecked status
     * @param status    wait status
     */
    public void stopWaiting(boolean isChecked, int status) {
        VLogUtils.d(TAG, "stopWaiting isChecked=" + isChecked + ",mWaitType=" + getWaitType());
        // Order matters: the m()-guarded g() runs first, then the final value is pushed to the
        // button. Next the not-wait flag is set, staying false only for BOTH_WAIT. Last,
        // setChecked(isChecked, true) stores and persists the value and recomputes the wait mode.
        // For example, with OFF_TO_ON, stopWaiting(true) leaves mChecked true and not-wait true.
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.m()) {
            VLogUtils.d(TAG, "stopWaiting endLoading");
            mVLoadingMoveBoolButton.g();
        }
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setChecked(isChecked);
        }
        if (getWaitType() == BOTH_WAIT) {
            setNotWait(false, getWaitType());
        } else {
            setNotWait(true, getWaitType());
        }
        setChecked(isChecked, true);
    }

    public void syncSummaryView(@NonNull PreferenceViewHolder holder) {
        // Looks up the standard android.R.id.summary view in the holder and delegates to the View
        // overload.
        syncSummaryView(holder.findViewById(android.R.id.summary));
    }

    /**
     * set loading type and new type
     *
     * @param type    loading type
     * @param subType loading sub type
     * @return false 设置配置失败 true 设置成功
     */
    public boolean setLoadingType(int type, int subType) {
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.r(type, subType);
        } else {
            return false;
        }
    }

    /**
     * Binds the on/off summary, or the default summary, to the given summary view.
     *
     * @param summaryView The summary view
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void syncSummaryView(View summaryView) {
        // Views that are not TextViews are ignored.
        if (!(summaryView instanceof TextView)) {
            return;
        }

        final TextView summaryTextView = (TextView) summaryView;

        // Priority runs from the matching on/off summary when non-empty, to the general summary,
        // to hiding the view. For example, checked with an empty mSummaryOn and a summary of
        // "Battery" shows "Battery" and makes the view VISIBLE. When nothing is shown, the old
        // text is left in place and only hidden.
        boolean useDefaultSummary = true;
        if (mChecked && !TextUtils.isEmpty(mSummaryOn)) {
            summaryTextView.setText(mSummaryOn);
            useDefaultSummary = false;
        } else if (!mChecked && !TextUtils.isEmpty(mSummaryOff)) {
            summaryTextView.setText(mSummaryOff);
            useDefaultSummary = false;
        }

        if (useDefaultSummary) {
            final CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                summaryTextView.setText(summary);
                useDefaultSummary = false;
            }
        }

        int newVisibility = View.GONE;
        if (!useDefaultSummary) {
            // Someone has written to it
            newVisibility = View.VISIBLE;
        }

        // setVisibility is called only when the visibility actually differs from the current one.
        if (newVisibility != summaryTextView.getVisibility()) {
            summaryTextView.setVisibility(newVisibility);
        }
    }

    /**
     * SavedState, a subclass of {@link BaseSavedState}, stores the checked state
     * of this preference.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Parcelable needs CREATOR to rebuild SavedState objects and arrays from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        /**
         * Written as an int, 1 for checked and 0 for unchecked. Any value other than 1 reads back
         * as unchecked.
         */
        boolean mChecked;

        public SavedState(Parcel source) {
            // The superclass reads its data first, matching the order in writeToParcel, where the
            // superclass writes before the int.
            super(source);
            // Restore the checked state
            mChecked = source.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Save the checked state
            dest.writeInt(mChecked ? 1 : 0);
        }


        /**
         * Used by onSaveInstanceState to wrap the superclass state before mChecked is filled in.
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }
    }

}
