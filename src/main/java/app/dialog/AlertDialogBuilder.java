package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.widget.dialog.R;
import com.torviria.widget.dialog.a_2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialog builder backed by the framework AlertDialog.Builder.
 */
public class AlertDialogBuilder extends a_2 {

    /**
     * Assigned only in the constructor; every setter and c() use it without a null check.
     */
    public AlertDialog.Builder builder = null;
    /**
     * Both flags are set only from negative theme codes and are read in J, which checks
     * deleteButtonStyle first, so the delete look wins if both are true.
     */
    public boolean deleteButtonStyle = false, emphasisButtonStyle = false;
    /**
     * The caller's array from s(), held by reference: getView reads it, and the click listener set
     * up in J writes each toggle back into it.
     */
    public boolean[] checkedItems = null;

    public AlertDialogBuilder(Context context, int theme) {
        super(context, theme);
        a = 2;
        // A theme of zero or below is a style code, not a resource id. For example, -3 turns on
        // deleteButtonStyle and -5 turns on emphasisButtonStyle.
        if (theme <= 0) {
            // themes with a red delete button
            deleteButtonStyle = (theme == -3 || theme == -6);
            // themes with a highlighted positive button
            emphasisButtonStyle = (theme == -2 || theme == -5);
            if (!DialogThemeUtils.useOwnTheme()) {
                // getIdentifier returns 0 when the style name is absent, and the check below then
                // keeps the non-positive code.
                int defStyleRes = d.getResources().getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
                if (defStyleRes > 0) {
                    theme = defStyleRes;
                }
            }
        }
        // Only a positive id is stored in e and passed to the builder. For example, -2 with no
        // style found ends with emphasisButtonStyle true and the default-theme builder.
        if (theme > 0) {
            e = theme;
            builder = new AlertDialog.Builder(d, theme);
        } else {
            builder = new AlertDialog.Builder(d);
        }
    }

    @Override
    public AlertDialog c() {
        final AlertDialog dialog = builder.create();
        I(dialog);
        dialog.setOnShowListener(B);
        if (y != null) {
            y.l(dialog);
        }
        ConfigMonitor.get().onDialogCreate(dialog);
        return dialog;
    }

    /**
     * After the base I, adds content padding when f is non-null and k() is false. It also gives
     * the window a dim amount when the current one is 0.
     */
    @Override
    public void I(Dialog dialog) {
        super.I(dialog);
        if (f != null && !k()) {
            TypedArray a = d.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
            int contentTopPaddingNoTitle = 0;
            int contentBottomPaddingNoButton = 0;
            // Bit 0x2000 selects the loading paddings; otherwise the centered content paddings are
            // used. getResourceId returns dimension resource ids and falls back to the library
            // defaults when the style lacks the attribute.
            if ((b & 0x2000) == 0x2000) {
                contentTopPaddingNoTitle = a.getResourceId(R.styleable.VDialog_dialogLoadingTopPaddingNoTitle, R.dimen.torviria_dialog_loading_padding_top_no_title);
                contentBottomPaddingNoButton = a.getResourceId(R.styleable.VDialog_dialogLoadingBottomPaddingNoButton, R.dimen.torviria_dialog_loading_content_padding_bottom_no_button);
            } else {
                contentTopPaddingNoTitle = a.getResourceId(R.styleable.VDialog_dialogContentTopPaddingNoTitle, R.dimen.torviria_dialog_center_content_padding_top_no_title);
                contentBottomPaddingNoButton = a.getResourceId(R.styleable.VDialog_dialogContentBottomPaddingNoButton, R.dimen.torviria_dialog_center_content_padding_bottom_no_button);
            }
            // Recycling right after reading is enough, because only resource ids, not pixel
            // values, are passed on to ParserUtil.
            a.recycle();
            // Left and right use the zero dimension. The top also uses zero when l() is true, so
            // the no-title top padding applies only when l() is false.
            ParserUtil.setViewPadding(f, R.dimen.torviria_dialog_no_dp,
                    l() ? R.dimen.torviria_dialog_no_dp : contentTopPaddingNoTitle, R.dimen.torviria_dialog_no_dp, contentBottomPaddingNoButton);
        }
        // Only a dim amount of exactly 0 is replaced, so a dim already set is kept: 0.6 in night
        // mode, otherwise 0.3.
        if (dialog.getWindow().getAttributes().dimAmount == 0) {
            dialog.getWindow().setDimAmount(VThemeIconUtils.isNightMode(d()) ? 0.6f : 0.3f);
        }
    }


    /**
     * Recolors the action buttons and sets the list choice mode after the base J. Everything runs
     * inside a catch of Throwable, so a failure is only logged, and the steps after it are
     * skipped.
     */
    @Override
    public void J(final Dialog dialog) {
        super.J(dialog);
        try {
            if (dialog instanceof AlertDialog) {
                int colorNormalId = 0;
                // colorNormalId stays 0 unless the theme is light and the named color resource
                // exists. A 0 makes the branches below fall back to the theme main color.
                if (DialogThemeUtils.isLightTheme(d)) {
                    colorNormalId = VGlobalThemeUtils.getGlobalIdentifier(d, "dialog_btn_text_normal_light", "color", "vivo");
                }
                // From merged ROM version 13.0 up, fixed color resources are used in three cases:
                // no theme main color is set, a normal color was found, or system color is
                // followed and enabled. Otherwise the theme main color drives the buttons.
                if (VRomVersionUtils.getMergedRomVersion(d()) >= 13.0f) {
                    if (!VThemeIconUtils.themeMainColorSet || (colorNormalId != 0 || (VThemeIconUtils.getFollowSystemColor() && VThemeIconUtils.isSystemColorModeEnable()))) {
                        // With a delete or emphasis code, the positive button gets a matching text
                        // color and background plus weight 70, and the neutral and negative
                        // buttons get the cancel color. Plain dialogs only get weight 60 on the
                        // positive button.
                        if (emphasisButtonStyle || deleteButtonStyle) {
                            if (deleteButtonStyle) {
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(d().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_del));
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackground(d().getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_del));
                            } else {
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(d().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_ok));
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackground(d().getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_ok));
                            }
                            VTextWeightUtils.setTextWeight70(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(d().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(d().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));
                        } else {
                            VTextWeightUtils.setTextWeight60(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                        }
                    } else {
                        // In the main-color branch, the emphasis background gets a 3 dp stroke in
                        // the main color when it is a GradientDrawable. Plain dialogs color all
                        // three buttons with colorNormalId's color if found, else with the main
                        // color.
                        int mainColor = VThemeIconUtils.getThemeMainColor(d);
                        if (emphasisButtonStyle || deleteButtonStyle) {
                            if (deleteButtonStyle) {
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(d().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_del));
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackground(d().getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_del));
                            } else {
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mainColor);
                                final Drawable drawable = d().getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_ok);
                                if (drawable instanceof GradientDrawable) {
                                    ((GradientDrawable) drawable).setStroke(VPixelUtils.dp2Px(3), mainColor);
                                }
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackground(drawable);
                            }
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(d().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(d().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));
                        } else {
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorNormalId != 0 ? d.getResources().getColor(colorNormalId) : mainColor);
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(colorNormalId != 0 ? d.getResources().getColor(colorNormalId) : mainColor);
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorNormalId != 0 ? d.getResources().getColor(colorNormalId) : mainColor);
                        }
                    }
                } else {
                    // Below version 13 only text colors change. The positive button takes the
                    // delete color or the main color, and neutral and negative take the normal
                    // color if found, else the main color.
                    int mainColor = VThemeIconUtils.getThemeMainColor(d);
                    if (deleteButtonStyle) {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(d().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_del));
                    } else {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mainColor);
                    }
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(colorNormalId != 0 ? d.getResources().getColor(colorNormalId) : mainColor);
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorNormalId != 0 ? d.getResources().getColor(colorNormalId) : mainColor);
                }
                // Bit 0x20000 comes from s(). The list switches to multiple choice and each true
                // entry is pre-checked; a null array checks nothing, and rows past the array's
                // length stay unchecked.
                if ((b & 0x20000) == 0x20000) {
                    final ListView listView = ((AlertDialog) dialog).getListView();
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    for (int i = 0; checkedItems != null && i < checkedItems.length; i++) {
                        boolean val = checkedItems[i];
                        if (val) {
                            listView.setItemChecked(i, val);
                        }
                    }
                    // The handler is set only when a listener exists. It first copies the row's
                    // new checked state into the caller's array and then reports the position and
                    // state, so the array already matches when the listener runs.
                    if (multiChoiceListener != null) {
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView parent, View view, int position, long id) {
                                if (getCheckedItems(AlertDialogBuilder.this) != null) {
                                    getCheckedItems(AlertDialogBuilder.this)[position] = listView.isItemChecked(position);
                                }
                                getMultiChoiceListener(AlertDialogBuilder.this).onClick(dialog, position, listView.isItemChecked(position));
                            }
                        });
                    }
                } else if ((b & 0x40000) == 0x40000) {
                    // Bit 0x40000 comes from B or setSingleChoiceAdapter and only sets the choice
                    // mode here; the checked item and listener were already given to the framework
                    // builder. Since multi-choice is tested first, it wins if both bits are set.
                    final ListView listView = ((AlertDialog) dialog).getListView();
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }
            }
        } catch (Throwable e) {
            // Only the exception's toString is logged, without a stack trace.
            VLogUtils.e("error = " + e.toString());
        }
    }

    /**
     * Resolves the string and delegates to D, which sets bit 1 again and stores the title.
     */
    @Override
    public AlertDialogBuilder C(int titleId) {
        b |= 1;
        return (AlertDialogBuilder) D(d.getText(titleId));
    }

    /**
     * The title is kept so that n and o can copy it into the custom title view they inflate.
     * titleView stays null until the first icon is set.
     */
    public CharSequence title = null;
    public View titleView = null;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener = null;

    /**
     * Without a custom title view, the framework title is used. Once n or o has inflated
     * titleView, the text goes into its alertTitle field instead, which is made visible and given
     * weight 75 on API 26 and up, or bold below that. The view is then set again as the custom
     * title.
     */
    @Override
    public AlertDialogBuilder D(CharSequence title) {
        b |= 1;
        this.title = title;
        if (titleView != null) {
            ((TextView) titleView.findViewById(R.id.alertTitle)).setText(this.title);
            titleView.findViewById(R.id.alertTitle).setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VTextWeightUtils.setTextWeight75((TextView) titleView.findViewById(R.id.alertTitle));
            } else {
                ((TextView) titleView.findViewById(R.id.alertTitle)).setTypeface(Typeface.DEFAULT_BOLD);
            }
            builder.setCustomTitle(titleView);
        } else {
            builder.setTitle(title);
        }
        return this;
    }

    /**
     * Takes the title layout from the VDialog style attribute, with a default layout, and inflates
     * it without a parent. Title text and icon are filled in later by D, n and o.
     */
    public final void inflateTitleView() {
        TypedArray a = d.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
        int frameworkDialogTitleLayoutId = a.getResourceId(R.styleable.VDialog_frameworkDialogTitleLayout, R.layout.torviria_dialog_title_view_rom12_0);
        a.recycle();
        titleView = LayoutInflater.from(d).inflate(frameworkDialogTitleLayoutId, null);
    }

    /**
     * Sets bit 2 and inflates the custom title view on the first icon; a title given earlier is
     * copied into it through D. A title given after the icon goes straight into the view, so
     * either call order gives the same dialog.
     */
    @Override
    public AlertDialogBuilder n(int iconId) {
        b |= 2;
        if (titleView == null) {
            inflateTitleView();
            if (title != null) {
                D(title);
            }
        }
        ((ImageView) titleView.findViewById(android.R.id.icon)).setImageResource(iconId);
        titleView.findViewById(android.R.id.icon).setVisibility(View.VISIBLE);
        builder.setCustomTitle(titleView);
        return this;
    }

    /**
     * Same as n but with a Drawable. Both write into the one titleView, so the last icon set wins.
     */
    @Override
    public AlertDialogBuilder o(Drawable icon) {
        b |= 2;
        if (titleView == null) {
            inflateTitleView();
            if (title != null) {
                D(title);
            }
        }
        ((ImageView) titleView.findViewById(android.R.id.icon)).setImageDrawable(icon);
        titleView.findViewById(android.R.id.icon).setVisibility(View.VISIBLE);
        builder.setCustomTitle(titleView);
        return this;
    }

    /**
     * Plain item list: the items and the click listener go straight to the framework builder under
     * bit 0x8000.
     */
    @Override
    public AlertDialogBuilder p(CharSequence[] items, DialogInterface.OnClickListener listener) {
        b |= 0x8000;
        builder.setItems(items, listener);
        return this;
    }

    /**
     * q and r both set bit 0x10; the message itself is held only by the framework builder.
     */
    @Override
    public AlertDialogBuilder q(int messageId) {
        b |= 0x10;
        builder.setMessage(messageId);
        return this;
    }

    @Override
    public AlertDialogBuilder r(CharSequence message) {
        b |= 0x10;
        builder.setMessage(message);
        return this;
    }

    /**
     * Sets bit 0x20000 and keeps the caller's array and listener. Builds an ArrayAdapter over a
     * copy of items using the multi-choice row layout from the style. The framework gets the
     * adapter with no click listener; J later sets multiple choice mode and the handler that
     * updates checkedItems.
     */
    @Override
    public AlertDialogBuilder s(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        b |= 0x20000;
        this.checkedItems = checkedItems;
        multiChoiceListener = listener;
        TypedArray a = d.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
        int vigourContentLayoutId = a.getResourceId(R.styleable.VDialog_vigourContentLayout, R.layout.torviria_dialog_list_item_multichoice_rom13_0);
        a.recycle();
        ArrayAdapter adapter = new ArrayAdapter(d, vigourContentLayoutId, android.R.id.text1, new ArrayList(Arrays.asList(items))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // With a null array, rows get neither the text weight nor a check mark; otherwise
                // a true entry checks its row.
                if (getCheckedItems(AlertDialogBuilder.this) != null) {
                    CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
                    VTextWeightUtils.setTextWeight60(textView);
                    if (getCheckedItems(AlertDialogBuilder.this)[position] && textView != null) {
                        textView.setChecked(true);
                    }
                }

                return view;
            }
        };
        builder.setAdapter(adapter, null);
        return this;
    }

    /**
     * Sets bit 0x40000 so that J switches the list to single choice. The framework builder keeps
     * checkedItem and the listener.
     */
    public AlertDialogBuilder setSingleChoiceAdapter(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        b |= 0x40000;
        builder.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    /**
     * Builds a single-choice ArrayAdapter over a copy of items, using the style's row layout and
     * weight-60 text, then routes it through setSingleChoiceAdapter.
     */
    @Override
    public AlertDialogBuilder B(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
        b |= 0x40000;
        TypedArray a = d.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
        int vigourContentLayoutId = a.getResourceId(R.styleable.VDialog_singleChoiceItemLayout, R.layout.torviria_dialog_list_item_singlechoice_rom13_0);
        a.recycle();
        ArrayAdapter adapter = new ArrayAdapter(d(), vigourContentLayoutId, android.R.id.text1, new ArrayList(Arrays.asList(items))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                VTextWeightUtils.setTextWeight60((TextView) view.findViewById(android.R.id.text1));
                return view;
            }
        };
        return setSingleChoiceAdapter(adapter, checkedItem, listener);
    }

    /**
     * t and u set the negative bit 0x200000, v and w the neutral bit 0x400000, and z and A the
     * positive bit 0x100000; the texts and listeners stay in the framework builder.
     */
    @Override
    public AlertDialogBuilder t(int textId, DialogInterface.OnClickListener listener) {
        b |= 0x200000;
        builder.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder u(CharSequence text, DialogInterface.OnClickListener listener) {
        b |= 0x200000;
        builder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder v(int textId, DialogInterface.OnClickListener listener) {
        b |= 0x400000;
        builder.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder w(CharSequence text, DialogInterface.OnClickListener listener) {
        b |= 0x400000;
        builder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder x(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    @Override
    public AlertDialogBuilder y(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    @Override
    public AlertDialogBuilder z(int textId, DialogInterface.OnClickListener listener) {
        b |= 0x100000;
        builder.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder A(CharSequence text, DialogInterface.OnClickListener listener) {
        b |= 0x100000;
        builder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder m(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /**
     * Sets bit 0x80000. The view f is passed on unchanged. Any other view is wrapped in a
     * full-width vertical LinearLayout whose only padding is a bottom padding from the button
     * panel stub dimension.
     */
    @Override
    public AlertDialogBuilder E(View view) {
        b |= 0x80000;
        if (f == view) {
            builder.setView(view);
        } else {
            LinearLayout mContentContainer = new LinearLayout(d);
            LinearLayout.LayoutParams mContentContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mContentContainer.setLayoutParams(mContentContainerParams);
            mContentContainer.setOrientation(LinearLayout.VERTICAL);

            ParserUtil.setViewPadding(mContentContainer, R.dimen.torviria_dialog_no_dp,
                    R.dimen.torviria_dialog_no_dp, R.dimen.torviria_dialog_no_dp,
                    R.dimen.torviria_dialog_button_panel_top_stub);

            mContentContainer.addView(view);
            builder.setView(mContentContainer);
        }
        return this;
    }

    /**
     * F, G and H only narrow the base return type to this class so calls can be chained.
     */
    @Override
    public AlertDialogBuilder F(CharSequence text) {
        return (AlertDialogBuilder) super.F(text);
    }

    @Override
    public AlertDialogBuilder G(CharSequence text) {
        return (AlertDialogBuilder) super.G(text);
    }

    @Override
    public AlertDialogBuilder H(CharSequence text) {
        return (AlertDialogBuilder) super.H(text);
    }

    /**
     * These static accessors let the adapter and click-listener classes read the fields at call
     * time.
     */
    public static boolean[] getCheckedItems(AlertDialogBuilder builder) {
        return builder.checkedItems;
    }

    public static DialogInterface.OnMultiChoiceClickListener getMultiChoiceListener(AlertDialogBuilder builder) {
        return builder.multiChoiceListener;
    }
}
