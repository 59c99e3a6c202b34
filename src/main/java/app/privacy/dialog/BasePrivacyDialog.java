/*
 * Builds a privacy-consent dialog. The constructor stores its arguments and then calls initDialog,
 * which inflates one of three content layouts, fills in the message and checkboxes, passes button
 * texts and callbacks to an e_2 instance and keeps the Dialog it yields in the dialog field. This
 * object is itself a Dialog, but its show and dismiss act on that inner dialog. Button color and
 * text weight are applied in show, after the inner dialog is visible. Every user action is
 * reported to one PrivacyDialogListener, which may be null, and DialogBuilder gathers the same
 * values to create a PrivacyDialog.
 */
package app.privacy.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.VDialogCustomCheckBox;
import com.torviria.widget.dialog.a_2;
import com.torviria.widget.dialog.d_2;
import com.torviria.widget.dialog.e_2;
import com.vivo.findphone.R;

import java.util.ArrayList;

import scroll.ScrollViewUtils;
import app.dialog.AlertDialogBuilder2;
import app.dialog.CustomCheckBoxFactory;

/**
 * 隐私协议基类
 */
public abstract class BasePrivacyDialog extends Dialog {
    /**
     * Merged ROM version at or above which isNewRom is true; for example 13.0 or 14.0 qualifies,
     * while 12.5 qualifies only when domesticStyle or forceNewStyle is set.
     */
    public final float minRomVersion = 13.0f;
    public Context context;
    /**
     * Either an Integer drawable resource id or a Drawable; initDialog handles only these two
     * types, and any other value shows no icon.
     */
    public Object icon;
    public CharSequence title;
    public CharSequence message;
    public CharSequence subtitle;
    public View operationView;
    public int themeResId;
    public CharSequence positiveText;
    public CharSequence negativeText;
    /**
     * Raw list whose items are cast to String in initCheckBoxes, so every item must be a String.
     */
    public ArrayList checkBoxItems;
    /**
     * 主且的颜色，用于应用在按钮字体颜色
     */
    public int buttonColor = -1;
    public PrivacyDialogListener listener;
    /**
     * Message text view, looked up in whichever layout initDialog inflates; its visibility is
     * changed only when the message is non-empty.
     */
    public TextView stateView;
    //范例B布局中的操作区域
    public LinearLayout operationArea;
    public LinearLayout checkboxArea;
    public LinearLayout privacyStateContent;
    public ImageView appIconView;
    /**
     * Index of the checkbox that starts checked; -1, or any index past the list, leaves all of
     * them unchecked.
     */
    public int checkedIndex = -1;
    /**
     * When true, isNewRom returns true whatever the ROM version.
     */
    public boolean forceNewStyle = false;
    /**
     * When false, applyButtonColor skips the work if it is asked for the color already held in
     * buttonColor.
     */
    public boolean alwaysApplyColor = true;
    /**
     * Holds the checkboxes created by initCheckBoxes, in the same order as checkBoxItems.
     */
    public ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    public ScrollView scrollerContent;
    /**
     * The window that is actually shown and dismissed; it is null until initDialog has run.
     */
    public Dialog dialog;
    /**
     * Read once in the constructor; it affects isNewRom, the button text weights and whether the
     * positive button gets a stroke color or a text color.
     */
    public boolean domesticStyle;

    /**
     * initDialog reads the fields assigned here, so every assignment, including domesticStyle,
     * must come before that call.
     */
    public BasePrivacyDialog(Context context, int themeResId, Object icon, CharSequence title, CharSequence message, CharSequence subtitle, View view, ArrayList checkBoxItems, CharSequence positiveText, CharSequence negativeText, int buttonColor, PrivacyDialogListener listener, int checkedIndex, boolean forceNewStyle, boolean alwaysApplyColor) {
        super(context, themeResId);
        this.context           = context;
        this.themeResId        = themeResId;
        this.icon              = icon;
        this.title             = title;
        this.message           = message;
        this.subtitle          = subtitle;
        this.operationView     = view;
        this.positiveText      = positiveText;
        this.negativeText      = negativeText;
        this.checkBoxItems     = checkBoxItems;
        this.buttonColor       = buttonColor;
        this.listener          = listener;
        this.forceNewStyle     = forceNewStyle;
        this.checkedIndex      = checkedIndex;
        this.alwaysApplyColor  = alwaysApplyColor;
        this.domesticStyle     = VRomVersionUtils.isDomesticStyle(context);
        initDialog();
    }

    /**
     * 获取app icon view
     */
    public ImageView getAppIconView() {
        // On older ROMs the icon sits in appIconView, which only the rom13 icon layout sets; in
        // the operation layout it stays null.
        if (!isNewRom()) {
            return appIconView;
        }
        // On new ROMs the icon belongs to the inner dialog's window, so this call needs dialog to
        // be built first.
        return dialog.getWindow().findViewById(android.R.id.icon);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Returns the resource id found by name, not a color value; applyStateTextColor resolves it
     * through getResources().getColor.
     */
    public final int getTextColor(Context context) {
        int color = VGlobalThemeUtils.getGlobalIdentifier(context, "dialog_text_color", "color", "vivo");
        return color;
    }

    public final Context createThemedContext(Context context, boolean isDarkMode) {
        int resId;
        // The theme depends only on the overseas flag: overseas builds get the Vos7_0 style and
        // others get the Rom13_5 style.
        if (VReflectionUtils.isOverSeas())
            resId = R.style.VPrivacyComplianceDialog_Overseas_Vos7_0;
        else resId =  R.style.VPrivacyComplianceDialog_Domestic_Rom13_5;
        Context customContext = new ContextThemeWrapper(context, resId);
        return customContext;
    }

    @Override
    public void dismiss() {
        // Forwards to the inner dialog; before initDialog has built it, this does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化dialog
     */
    public void initDialog() {
        View module;
        // The operation layout is used when a custom view is supplied or when there is no icon;
        // the icon layout is used only when an icon is given and there is no custom view.
        if (operationView != null || icon == null) {
            //带操作区域的布局
            VLogUtils.d("vprivacycompliance_6.0.1.2", "initDialog mOperationArea");
            Context targetContext = createThemedContext(context, true);
            LayoutInflater layoutInflater = LayoutInflater.from(targetContext);
            module = layoutInflater.inflate(R.layout.torviria_dialog_b_privacycompliance_rom14, null);
            stateView = module.findViewById(R.id.privacyState);
            privacyStateContent = module.findViewById(R.id.privacyStateContent);
            operationArea = module.findViewById(R.id.operationArea);
            checkboxArea = module.findViewById(R.id.checkboxArea);
            if (operationView != null) {
                operationArea.setVisibility(View.VISIBLE);
                // An Android View can have only one parent, so the custom view is detached from
                // any previous parent before it is added; otherwise addView would throw.
                ViewParent viewParent = operationView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup parentViewGroup = ((ViewGroup) viewParent);
                    VLogUtils.d("vprivacycompliance_6.0.1.2", "initDialog mOperationArea has parent: " + parentViewGroup.toString());
                    parentViewGroup.removeView(operationView);
                }
                operationArea.addView(operationView);
            }
            scrollerContent = module.findViewById(R.id.scrollerContent);
        } else {
            //默认是普通的
            VLogUtils.d("vprivacycompliance_6.0.1.2", "initDialog appIcon isOverRomVersion = " + isNewRom());
            // New ROMs inflate the rom14 layout through the themed context, while older ROMs use
            // this dialog's own inflater and the rom13 layout.
            if (isNewRom()) {
                Context targetContext = createThemedContext(context, true);
                LayoutInflater layoutInflater = LayoutInflater.from(targetContext);
                module = layoutInflater.inflate(R.layout.torviria_dialog_a_privacycompliance_rom14, null);
            } else {
                LayoutInflater layoutInflater = getLayoutInflater();
                module = layoutInflater.inflate(R.layout.torviria_dialog_a_privacycompliance_rom13, null);
            }
            stateView = module.findViewById(R.id.privacyState);
            privacyStateContent = module.findViewById(R.id.privacyStateContent);
            checkboxArea = module.findViewById(R.id.checkboxArea);
            scrollerContent = module.findViewById(R.id.scrollerContent);
            // Only the rom13 layout shows the icon itself; on new ROMs the icon is given to the
            // inner dialog further down instead.
            if (!isNewRom()) {
                appIconView = module.findViewById(R.id.appIcon);
                if (icon != null && icon instanceof Integer) {
                    appIconView.setImageResource(((Integer) icon));
                } else if (icon != null && icon instanceof Drawable) {
                    appIconView.setImageDrawable((Drawable) icon);
                }
            }
        }

        VReflectionUtils.setNightMode(stateView, 0);

        // An empty or null message leaves stateView with the visibility that the layout defines.
        if (!TextUtils.isEmpty(message)) {
            stateView.setText(message);
            applyStateTextColor();
            stateView.setVisibility(View.VISIBLE);
        }
        // LinkMovementMethod makes clickable spans in the message respond to taps.
        stateView.setMovementMethod(LinkMovementMethod.getInstance());
        // Needs checkboxArea, so it must run after the layout has been inflated.
        initCheckBoxes(checkedIndex);

        // Domestic builds use weight 60; overseas builds use weight 400 and add 0.5dp of extra
        // line spacing, keeping the current spacing multiplier.
        if (!VReflectionUtils.isOverSeas()) {
            VTextWeightUtils.setTextWeight60(stateView);
        } else {
            VTextWeightUtils.setTextWeightCustom(stateView, 400);
            stateView.setLineSpacing(VPixelUtils.dp2Px(context,0.5f), stateView.getLineSpacingMultiplier());
        }
        ScrollViewUtils.setScrollEffect(context, scrollerContent, true);
        scrollerContent.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        a_2 dialogBuilder = new e_2(context, themeResId);
        // On a positive click the listener gets onPrePositive and then onPositiveClick, in that
        // order; the negative button mirrors this with onPreNegative and onNegativeClick.
        dialogBuilder.A(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPrePositive();
                    listener.onPositiveClick(dialog, which);
                }
            }
        })
                .u(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPreNegative();
                            listener.onNegativeClick(dialog, which);
                        }
                    }
                }).setOnDialogShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        // On new ROMs the icon goes to the inner dialog, which getAppIconView later reads through
        // android.R.id.icon.
        if (isNewRom()) {
            if (icon != null && icon instanceof Integer) {
                dialogBuilder.n((Integer) icon);
            } else if (icon != null && icon instanceof Drawable) {
                dialogBuilder.o((Drawable) icon);
            }
        }
        // The title is passed on only when it is non-empty.
        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.D(title);
        }
        dialog = dialogBuilder.c();
        // Touches outside the window do not close it; the back key can still cancel it unless
        // listener.onKey returns true and consumes the event.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog instanceof d_2) {
            ((d_2) dialog).m(module);
            ((d_2) dialog).l(false);
        } else if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setView(module);
        }
        // Returning true from the listener consumes the key; with no listener the key gets default
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (listener != null) {
                    return listener.onKey(dialog, keyCode, event);
                }
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
        // Runs last because on new ROMs the icon view exists only once the inner dialog has been
        // built.
        if (getAppIconView() != null) {
            VReflectionUtils.setNightMode(getAppIconView(), 0);
        }
    }

    public final boolean isNewRom() {
        // True if any one of three conditions holds; for example, version 12.0 with domesticStyle
        // and forceNewStyle both false gives false, which selects the rom13 icon layout.
        return VRomVersionUtils.getMergedRomVersion(context) >= minRomVersion || domesticStyle || forceNewStyle;
    }

    public void applyStateTextColor() {
        if (stateView == null) return;
        // A global theme supplies the color by resource name; otherwise the fixed Rom13_5 state
        // color is used.
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            stateView.setTextColor(context.getResources().getColor(getTextColor(context)));
        } else {
            stateView.setTextColor(context.getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
        }
    }

    public final void applyButtonTextWeight() {
        // Domestic style, not overseas: positive weight 70, negative weight 60. Domestic style,
        // overseas: 500 for both buttons.
        if (domesticStyle) {
            if (dialog instanceof d_2) {
                if (!VReflectionUtils.isOverSeas()) {
                    VTextWeightUtils.setTextWeight70(((d_2) dialog).f(-1).getButtonTextView());
                    VTextWeightUtils.setTextWeight60(((d_2) dialog).f(-2).getButtonTextView());
                } else {
                    VTextWeightUtils.setTextWeightCustom(((d_2) dialog).f(-1).getButtonTextView(), 500);
                    VTextWeightUtils.setTextWeightCustom(((d_2) dialog).f(-2).getButtonTextView(), 500);
                }

                ((d_2) dialog).f(-1).j();
            } else if (dialog instanceof AlertDialog) {
                if (!VReflectionUtils.isOverSeas()) {
                    VTextWeightUtils.setTextWeight70(((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE));
                    VTextWeightUtils.setTextWeight60(((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE));
                } else {
                    VTextWeightUtils.setTextWeightCustom(((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE), 500);
                    VTextWeightUtils.setTextWeightCustom(((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE), 500);
                }
            }
        } else {
            // In the non-domestic style the positive weight depends on the ROM version; for
            // example, version 5.5 gives 500 and version 6.0 gives 700, while the negative button
            // always gets 500.
            if (dialog instanceof d_2) {
                int weight = 500;
                if (VRomVersionUtils.getMergedRomVersion(context) >= 6.0f) {
                    weight = 700;
                }
                VTextWeightUtils.setTextWeightCustom(((d_2) dialog).f(-1).getButtonTextView(), weight);
                VTextWeightUtils.setTextWeightCustom(((d_2) dialog).f(-2).getButtonTextView(), 500);
                ((d_2) dialog).f(-1).j();
            } else if (dialog instanceof AlertDialog) {
                VTextWeightUtils.setTextWeightCustom(((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE), 500);
                VTextWeightUtils.setTextWeightCustom(((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE), 500);
            }
        }
    }

    public void initCheckBoxes(int checkIndex) {
        // A null or empty list leaves checkboxArea with its layout-defined visibility and adds no
        // checkboxes.
        if (checkBoxItems != null && checkBoxItems.size() > 0) {
            checkboxArea.setVisibility(View.VISIBLE);
            checkBoxes.clear();
            boolean greaterThanVos60 = VRomVersionUtils.isGreaterThanVos6_0(this.context);
            for (int i = 0; i < checkBoxItems.size(); i++) {
                // Each checkbox is wrapped in its own LinearLayout; the first row has no top
                // margin and each later row has an 8dp top margin.
                String text = (String) checkBoxItems.get(i);
                LinearLayout linearLayout = new LinearLayout(this.context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.START;
                if (i != 0) {
                    params.topMargin = VPixelUtils.dp2Px(8.0f);
                }
                CheckBox checkBox = (CheckBox) CustomCheckBoxFactory.create(this.context).getView();
                // The start padding is 6dp on domestic builds and 7dp on overseas builds.
                int paddingStart = 6;
                if (!VReflectionUtils.isOverSeas()) {
                    VTextWeightUtils.setTextWeight60(checkBox);
                    paddingStart = 6;
                } else {
                    VTextWeightUtils.setTextWeightCustom(checkBox, 400);
                    paddingStart = 7;
                }
                checkBox.setPaddingRelative(VPixelUtils.dp2Px(paddingStart), 0, 0, 0);
                checkBox.setTextAppearance(this.context, R.style.VCheckBoxTextAppearance);
                // Only VDialogCustomCheckBox takes a color resource id; newer Vos releases get the
                // accessibility high-text color.
                if (checkBox instanceof VDialogCustomCheckBox) {
                    ((VDialogCustomCheckBox) checkBox).setTextColorResId(greaterThanVos60
                            ? R.color.origin_privacy_view_checkbox_hint_color_accessibilityhightext_vos_7_0
                            : R.color.origin_privacy_view_checkbox_hint_color_rom13_5);
                }
                checkBox.setText(text);
                linearLayout.addView(checkBox);
                // 处理点击事件
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row outside the box toggles the box by hand and then
                        // reports its new state.
                        checkBox.setChecked(!checkBox.isChecked());
                        if (listener != null) {
                            listener.onCheckChanged(text, checkBox.isChecked());
                        }
                    }
                });
                // 处理点击事件
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the box itself has already toggled it by the time this runs, so
                        // isChecked gives the new state.
                        if (listener != null) {
                            listener.onCheckChanged(text, checkBox.isChecked());
                        }
                    }
                });
                // The preset check uses setChecked, not a click, so it sends no onCheckChanged.
                if (checkIndex == i) {
                    checkBox.setChecked(true);
                }
                checkBoxes.add(checkBox);
                checkboxArea.addView(linearLayout, params);
            }
        }
    }

    public void applyButtonColor(int mainColor) {
        // Example: show passes buttonColor itself, so with alwaysApplyColor false the call returns
        // early and the color is never applied.
        if (!alwaysApplyColor && mainColor == buttonColor) {
            return;
        }
        if (dialog != null) {
            if (dialog instanceof d_2) {
                // In domestic style the positive button gets a stroke color; otherwise it gets a
                // text color.
                if (domesticStyle) {
                    ((d_2) dialog).f(-1).setStrokeColor(mainColor);
                } else {
                    ((d_2) dialog).f(-1).setTextColor(mainColor);
                }
            } else if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).setTextColor(mainColor);
            }
        }
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
            // The window title is looked up by name among the platform's string resources; any
            // failure is swallowed so the dialog still shows.
            try {
                dialog.getWindow().setTitle(context.getString(context.getResources().getIdentifier("popup_window_default_title", "string", "android")));
            } catch (Exception e) {
            }
            // Button styling runs after show because the buttons are read from the shown window.
            applyButtonColor(buttonColor);
            applyButtonTextWeight();
        }
    }

    /**
     * Collects the dialog's values; apart from the few setters below, they are assigned directly
     * to the public fields.
     */
    public static class DialogBuilder extends AlertDialogBuilder2 {
        public Context context;
        public int themeResId;
        public Object icon;
        public CharSequence title;
        public CharSequence message;
        public CharSequence subtitle;
        public View customView;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public ArrayList checkBoxItems;
        /**
         * Computed in the constructor and passed to the dialog as buttonColor.
         */
        public int themeColor;
        public int checkedIndex = -1;
        public boolean forceNewStyle = false;
        public boolean alwaysApplyColor = true;

        /**
         * Returns a LayoutParams size constant.
         */
        public static int getDefaultWidth(Context context) {
            // Domestic style wraps the content width; all other styles match the parent width.
            if (VRomVersionUtils.isDomesticStyle(context)) {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        public PrivacyDialogListener listener;

        public DialogBuilder(Context context) {
            this(context, 0);
        }

        public DialogBuilder(Context context, int style) {
            super(context, style);
            this.context = context;
            this.themeResId = style;
            // Overseas builds take the dynamic primary color when it is enabled, or else the theme
            // main color; domestic builds read a named theme color and fall back to the theme main
            // color.
            if (VReflectionUtils.isOverSeas()) {
                if (VThemeIconUtils.isMyDynamicColorEnable(context)) {
                    themeColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                } else {
                    themeColor = VThemeIconUtils.getThemeMainColor(context);
                }
            } else {
                themeColor = VThemeIconUtils.getThemeColor(context, "torviria.button.text_color", VThemeIconUtils.getThemeMainColor(context));
            }
        }

        @Override
        public PrivacyDialog createDialog() {
            // The arguments follow the order of the PrivacyDialog constructor, so themeColor
            // arrives as buttonColor.
            PrivacyDialog privacyDialog = new PrivacyDialog(context, themeResId, icon, title, message, subtitle, customView, checkBoxItems, positiveText, negativeText, themeColor, listener, checkedIndex, forceNewStyle, alwaysApplyColor);
            return privacyDialog;
        }

        public DialogBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public DialogBuilder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogBuilder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public DialogBuilder setListener(PrivacyDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }
    }
}
