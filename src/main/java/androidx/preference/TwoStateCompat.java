/*
 * Holds the shared state of two-state preferences: the checked flag, the on and off texts and the
 * move-bool button views. It gates change notifications through isAllowNotify and adjusts the row
 * background for accessibility in refreshAccessState. Checking, checked-change and switch-sync
 * hooks have empty bodies in this class.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.theme.ThemeCompatUtils;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;

public class TwoStateCompat extends Preference implements ITwoStateCompat{
    private static final String TAG = "vandroidxpreference_6.0.1.1_VTwoStatePreference";
    protected boolean mChecked;

    protected View singleView;

    protected boolean mTempItemClick;

    /**
     * Starts at -1 in this class.
     */
    protected int mWaitType = -1;

    /**
     * True by default, and while it stays true isAllowNotify skips the button check.
     */
    protected boolean isDefaultInit = true;

    protected StringBuilder mAccessNewText;

    protected CharSequence mTextOn;

    protected CharSequence mTextOff;

    protected VMoveBoolButton mVMoveBoolButton;

    protected VLoadingMoveBoolButton mVLoadingMoveBoolButton;

    /**
     * The value isAllowNotify returns when the button check does not block it; it defaults to
     * true.
     */
    protected boolean notifySuspend = true;

    public TwoStateCompat(@NonNull Context context) {
        this(context, null);
    }

    public TwoStateCompat(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStateCompat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStateCompat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isAllowNotify() {
        VLogUtils.d(TAG, "isAllowNotify notifySuspend="+notifySuspend);
        if(!isDefaultInit && mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.getMoveBoolButton() != null&& mVLoadingMoveBoolButton.getMoveBoolButton().h0()){
            VLogUtils.d(TAG, "don't allow notify");
            return false;
        }
        return notifySuspend;
    }

    public void onPerformCheckedChanged(View view, boolean checked){

    }

    public void setChecked(boolean checked) {

    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void syncSwitchViewCompat(View v){

    }

    public void refreshAccessState() {
        // The row counts as clickable when item-click mode is on or touch exploration is enabled.
        mTempItemClick = mIsItemClick || ThemeCompatUtils.isTouchExplorationEnabled(mContext);
        if(VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle()+",refreshAccessState mTempItemClick=" + mTempItemClick+",mIsItemClick="+mIsItemClick+",readAccessibilityServicesStatus="+ThemeCompatUtils.isTouchExplorationEnabled(mContext));
        }
        // The row background is reapplied to match the clickable state; nothing happens until
        // mListContent is set.
        if(!mTempItemClick && mListContent != null){
            setListBackground(mListContent, false);
        }
        if(mTempItemClick && mListContent != null){
            setListBackground(mListContent, true);
            // Under a global theme, a row with card type -1 gets the theme's drawable. This is set
            // after setListBackground, so it replaces that background.
            if (mIsGlobalTheme && getCardType() == -1) {
                mListContent.setBackground(VResUtils.getDrawable(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_light", "drawable", "vivo")));
            }
        }
    }
}
