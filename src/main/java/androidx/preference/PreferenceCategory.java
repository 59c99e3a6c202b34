/*
 * Renders a preference category header and styles its children as grouped cards. Binding runs in a
 * fixed order: the base bind, then the header layout (the optional content area, divider and
 * VListHeading), then a card type for each visible child, and finally resetting the category's own
 * card type. The divider, loading, widget and widget-view setters change shared fields and rebind
 * only when a value actually changes. refreshCardStyle re-sorts the children, reassigns their card
 * types and notifies only the children whose card type changed.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.listitem.VListHeading;

public class PreferenceCategory extends PreferenceGroup {
    private static final String TAG = "vandroidxpreference_6.0.1.1_PreferenceCategory";

    /**
     * Minimum header height inside a card group with a title: 38dp on pads and 40dp elsewhere,
     * converted to pixels once at construction.
     */
    private final int mMinHeight;
    private int mVisiblePreferenceCount;

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mMinHeight = VPixelUtils.dp2Px(VDeviceUtils.isPad()?38:40);
        mVisiblePreferenceCount = 0;
        // Reads the widget flag from XML, so it must run after the super constructor has set up
        // the base fields.
        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceCategory(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceCategoryStyle, android.R.attr.preferenceCategoryStyle));
    }

    public PreferenceCategory(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Lays out the header for this bind and caches the heading in mListHeading, which the
     * card-group block below reads.
     */
    private void loadVivoListItem(@NonNull PreferenceViewHolder holder) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " loadVivoListItem holder=" + holder.itemView + ",mShowDivider=" + mShowDivider);
        }
        View divider = holder.itemView.findViewById(R.id.preference_divider);
        View heading = holder.itemView.findViewById(R.id.preference_heading);
        LinearLayout content = (LinearLayout) holder.itemView.findViewById(R.id.preference_category_content);

        if(content != null){
            // A category with no title, summary, icon or widget layout shrinks to zero minimum
            // height and zero top padding. It also takes no focus, and 2 is
            // View.IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip it.
            if(TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getSummary()) && getIcon() == null && getWidgetLayoutResource() == 0) {
                content.setMinimumHeight(0);
                content.setPadding(content.getPaddingLeft(), 0, content.getPaddingRight(), content.getPaddingBottom());
                holder.itemView.setFocusable(false);
                holder.itemView.setFocusableInTouchMode(false);
                holder.itemView.setImportantForAccessibility(2);
            }else {
                content.setMinimumHeight(VPixelUtils.dp2Px(44));
                content.setPadding(content.getPaddingLeft(), VPixelUtils.dp2Px(12), content.getPaddingRight(), content.getPaddingBottom());
            }
        }
        if (divider != null) {
            divider.setVisibility(mShowDivider ? View.VISIBLE : View.GONE);
            if(mShowDivider){
                if(VDeviceUtils.isPad()) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)divider.getLayoutParams();
                    lp.topMargin = VPixelUtils.dp2Px(20);
                    lp.bottomMargin = VPixelUtils.dp2Px(20);
                    lp.leftMargin = VPixelUtils.dp2Px(30);
                    lp.rightMargin = VPixelUtils.dp2Px(30);
                    divider.setLayoutParams(lp);
                }
                // Runs after the pad block, so on a pad that also meets this condition the side
                // margins end at 0 while the 20dp top and bottom margins stay.
                if(VReflectionUtils.isOverSeas()&&VRomVersionUtils.getMergedRomVersion(mContext) < 6) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)divider.getLayoutParams();
                    lp.leftMargin = VPixelUtils.dp2Px(0);
                    lp.rightMargin = VPixelUtils.dp2Px(0);
                    divider.setLayoutParams(lp);
                }
            }
            // The divider never takes focus or accessibility, whether it is shown or not.
            divider.setFocusable(false);
            divider.setFocusableInTouchMode(false);
            divider.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        if (heading instanceof VListHeading) {
            VListHeading listHeading = (VListHeading) heading;
            mListHeading = listHeading;
            // The heading stays visible if it has a title, a summary, the loading indicator or the
            // widget flag, even when the title is empty.
            if (!TextUtils.isEmpty(getTitle()) || mShowLoading || !TextUtils.isEmpty(getSummary()) || mShowWidget) {
                listHeading.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mListHeading.setAccessibilityHeading(true);
                }
            } else {
                mListHeading.setFocusable(false);
                mListHeading.setFocusableInTouchMode(false);
                mListHeading.setImportantForAccessibility(2);
                listHeading.setVisibility(View.GONE);
            }
            listHeading.setTitle(getTitle());
            listHeading.setLoadingVisible(mShowLoading);
            listHeading.setSummary(getSummary());
            if (mShowWidget) {
                // An explicitly set widget view takes priority over a widget layout resource.
                if (mWidgetView != null) {
                    listHeading.k(4, mWidgetView);
                } else if (getWidgetLayoutResource() != 0) {
                    // Inflates only when the layout id differs from the cached one, so rebinding
                    // with the same resource neither re-inflates nor hands the view to the heading
                    // again.
                    if (mCustomWidgetLayout != getWidgetLayoutResource()) {
                        mCustomWidgetLayout = getWidgetLayoutResource();
                        mWidgetView = LayoutInflater.from(getContext()).inflate(mCustomWidgetLayout, null);
                        listHeading.k(4, mWidgetView);
                    }
                } else {
                    listHeading.setWidgetType(2);
                }
            } else {
                listHeading.setWidgetType(1);
            }
            if (mListHeadingSAEMargin != -1) {
                setMarginStartAndEnd(mListHeadingSAEMargin);
            }

            if(mIsGlobalTheme && listHeading.getTitleView() != null) {
                listHeading.getTitleView().setTextColor(VResUtils.getColor(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, PreferenceResUtils.getCategoryTitleThemeColorResID(), true, "vigour_preference_summary_ex_text_color", "color", "vivo")));
            }
        }else {
            // Headings that are not VListHeading get only the system title color applied to
            // android.R.id.title.
            categoryFollowSystemColor(getContext(), (TextView) holder.findViewById(android.R.id.title));
        }

        // Inside a card group the divider is always hidden, and the heading spacing depends on
        // whether there is a title.
        if(isCardGroup()){
            if(divider != null) {
                divider.setVisibility(View.GONE);
            }
            // With no title, the heading is forced visible and fixed at mCardSpacing in height, so
            // it acts as a spacer between cards.
            if(TextUtils.isEmpty(getTitle()) && mListHeading != null){
                mListHeading.setVisibility(View.VISIBLE);
                mListHeading.setMinimumHeight(mCardSpacing);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mListHeading.getLayoutParams();
                lp.height = mCardSpacing;
                lp.topMargin = 0;
                mListHeading.setLayoutParams(lp);
            } else if (!TextUtils.isEmpty(getTitle()) && mListHeading != null) {
                mListHeading.setMinimumHeight(mMinHeight);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mListHeading.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.topMargin = mTitleCardSpacing;
                mListHeading.setLayoutParams(lp);
            } else if (mListHeading != null){
                mListHeading.setMinimumHeight(mMinHeight);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mListHeading.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.topMargin = 0;
                mListHeading.setLayoutParams(lp);
            }
            if(mListHeading != null){
                mListHeading.setMarginStartAndEnd(VPixelUtils.dp2Px(VDeviceUtils.isPad()?10:4));
            }
        }
        // Called last, so the listener sees the item after every layout change above.
        if (mViewListener != null) {
            mViewListener.viewInit(holder.itemView);
        }
    }

    @Override
    public void initCardStyle(PreferenceViewHolder holder){
        if(!isCardGroup()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getTitle() + " initCardStyle fail : is not cardGroup");
            }
            return;
        }
        // Called before any visible count is read below.
        getVisiblePreference();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " initCardStyle isCardGroup:" + isCardGroup() + ",count=" + getPreferenceCount() + ",visibleCount=" + getVisiblePreferenceCount()+",mListContentSAEMargin=" + mListContentSAEMargin + ",mCardRadius=" + mCardRadius);
        }
        mVisiblePreferenceCount = getVisiblePreferenceCount();
        try {
            if (getVisiblePreferenceCount() != 0 && isCardGroup()) {
                // Worked example: one child gets type 1; two get 2 and 3; four get 2, 4, 4 and 3,
                // so the first is 2, the last is 3 and every child in between is 4.
                if (getVisiblePreferenceCount() == 1) {
                    getVisiblePreference(0).setCardType(1);
                } else if (getVisiblePreferenceCount() == 2) {
                    getVisiblePreference(0).setCardType(2);
                    getVisiblePreference(1).setCardType(3);
                } else {
                    getVisiblePreference(0).setCardType(2);
                    for (int i = 1; i < getVisiblePreferenceCount() - 1; i++) {
                        getVisiblePreference(i).setCardType(4);
                    }
                    getVisiblePreference(getVisiblePreferenceCount() - 1).setCardType(3);
                    if (VLogUtils.sIsDebugOn) {
                        for (int i =0; i < getVisiblePreferenceCount(); i++) {
                            VLogUtils.d(TAG, getVisiblePreference(i).getTitle() + " getCardType:" + getVisiblePreference(i).getCardType() + ",order=" + getOrder());
                        }
                    }
                }
            }
        } catch(Exception e){
            //empty
        }

        // Runs even if an exception above was swallowed. Margin and radius are always copied,
        // while background and divider color are copied only when non-zero, so 0 leaves each
        // child's own value.
        for (int i = 0; i <getVisiblePreferenceCount(); i++) {
            VPreference pre = getVisiblePreference(i);
            if(pre != null) {
                pre.mListContentSAEMargin = mListContentSAEMargin;
                pre.setCardMargin(mCardMargin);
                pre.setCardRadius(mCardRadius);
                if(mCardBackground != 0){
                    pre.setCardBackground(mCardBackground);
                }
                if(mCardDividerColor != 0){
                    pre.setDividerLineColor(mCardDividerColor);
                }
            }
        }
    }

    @Override
    public void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The base class reads its attributes first; here only vshowWidget is added, defaulting to
        // false.
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        mShowWidget = a.getBoolean(R.styleable.VPreference_vshowWidget, false);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // Order matters: the heading is laid out before the children's card types are set, and the
        // category's own card type is reset to -1 last.
        super.onBindViewHolder(holder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            holder.itemView.setAccessibilityHeading(true);
        }
        loadVivoListItem(holder);
        initCardStyle(holder);
        setCardType(-1);
    }

    /**
     * Like the setters below, rebinds only when the value changes, which avoids redundant
     * notifyChanged calls.
     */
    public void setDividerVisibility(boolean isShow) {
        if (mShowDivider != isShow) {
            mShowDivider = isShow;
            notifyChanged();
        }
    }

    public void setLoadingVisibility(boolean isShow) {
        if (mShowLoading != isShow) {
            mShowLoading = isShow;
            notifyChanged();
        }
    }

    @Override
    public void setWidget(View widget) {
        if (mWidgetView != widget) {
            mWidgetView = widget;
            notifyChanged();
        }
    }

    @Override
    public void setWidgetVisibility(boolean isShow) {
        if (mShowWidget != isShow) {
            mShowWidget = isShow;
            notifyChanged();
        }
    }

    @Override
    public boolean isEnabled() {
        // A category is never enabled as a preference itself.
        return false;
    }

    @Override
    public boolean shouldDisableDependents() {
        // Dependents follow the enabled state stored in the base class rather than the forced
        // false above.
        return !super.isEnabled();
    }
    @Override
    public void refreshCardStyle() {
        // Sorting first means card positions follow the current order of the children.
        sortPreferences();

        initCardStyle(null);

        synchronized(this) {
            for (Preference pre: mVisiblePreferences) {
                if(VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, pre.getTitle() + " lastCardType =  " + pre.getLastCardType() + ",current=" + pre.getCardType());
                }
                // Only children whose card type differs from the last one are notified, so
                // unchanged rows are not rebound.
                if(pre.getLastCardType() != pre.getCardType()) {
                    pre.notifyChanged();
                }
            }
        }

    }
}
