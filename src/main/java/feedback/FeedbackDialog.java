/*
 * Shows a feedback dialog where the user ticks issue categories and may type up to MAX_LENGTH
 * characters, and keeps the commit button's enabled state in step with both. onCreate calls
 * initViews to inflate the content and build the adapter, then bindInputListeners, which needs
 * those views, attaches the text watcher and routes commit, close and dismiss events to listeners
 * the caller sets. The nested adapter owns the category items and reports every check change
 * through FeedbackCallback, which re-evaluates the commit button together with the current text.
 * FeedbackLayoutManager places the items left to right and wraps them into rows.
 */
package feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.FeedbackHelper;
import app.sysinfo.NavBarUtil;
import sysinfo.PreloadManager;
import app.sysinfo.SystemInfoUtils;
import app.sysinfo.TalkBackManager;

import com.torviria.widget.button.VButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.sheet.a_2;
import com.vivo.findphone.R;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;

import sheet.ItemListener;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The view fields stay null until onCreate runs initViews, so getSelectedIssues, getInputText and
 * updateCommitButton must only be called after the dialog has been created.
 */
public class FeedbackDialog extends a_2 implements View.OnTouchListener {

    public Context context;
    public EditText inputEditText;

    public TextView countIndicator;
    public TextWatcher textWatcher;
    /**
     * Nothing here cuts the text at this length. Going past it switches the counter and input into
     * a warning look and disables the commit button.
     */
    private final static int MAX_LENGTH = 300;
    public VButton commitButton;
    public DialogInterface.OnDismissListener dismissListener;
    public VRecyclerView issueList;
    public FeedbackAdapter adapter;

    /**
     * These listeners are read at click time, so setting them after the dialog is shown still
     * takes effect.
     */
    public View.OnClickListener confirmClickListener;
    public View.OnClickListener cancelClickListener;
    public View.OnClickListener customerServiceClickListener;


    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmClickListener = listener;
    }

    public void setCustomerServiceClickListener(View.OnClickListener listener) {
        customerServiceClickListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss that happens before onCreate has created the input.
        if (inputEditText != null) {
            inputEditText.clearFocus();
        }
    }

    /**
     * Returns the commit texts of the checked items, in list order, not their labels.
     */
    public ArrayList getSelectedIssues() {
        return adapter.getCheckedCommitTexts();
    }

    /**
     * Registered as the dialog's own OnDismissListener in bindInputListeners, so the caller's
     * listener set through setDismissListener is reached through here.
     */
    public final void dispatchDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public final void onConfirmClick(View view) {
        // cancel() runs first, so the caller's listener fires after the dialog has started
        // closing.
        cancel();
        if (confirmClickListener != null) {
            confirmClickListener.onClick(view);
        }
    }

    /**
     * isEnable is whether any issue is checked and must not be null, because it is unboxed. The
     * length used here is the untrimmed length. Example: with nothing checked, 0 characters gives
     * a disabled button and 5 gives an enabled one. With an item checked, 0 characters is enough.
     * At 301 characters the button is disabled either way.
     */
    public final void updateCommitButton(Boolean isEnable) {
        Editable text = inputEditText.getText();
        // 有选择思路 || 有输入字符数
        if (isEnable) {
            commitButton.setEnabled(text == null || (text.length() >= 0 && text.length() <= MAX_LENGTH));
        } else {
            commitButton.setEnabled(text != null && text.length() > 0 && text.length() <= MAX_LENGTH);
        }
    }

    public String getInputText() {
        return inputEditText.getText() != null ? inputEditText.getText().toString() : "";
    }

    public final void onCancelClick(View view) {
        cancel();
        if (cancelClickListener != null) {
            cancelClickListener.onClick(view);
        }
    }

    public void hideExtraIssueOption() {
        if (adapter != null) {
            adapter.removeExtraOption();
        }
    }

    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        if (window != null) {
            // The navigation bar colour is set before super runs, and the flags are added only
            // after it.
            window.setNavigationBarColor(Color.WHITE);
        }
        super.onAttachedToWindow();
        if (window != null) {
            window.addFlags(33554432);
            // These layout flags let the decor view lay out as if fullscreen and as if the
            // navigation bar were hidden.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate and initViews, which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initViews();
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // This must come after initViews, because it uses inputEditText, commitButton and adapter.
        bindInputListeners();
    }

    @android.annotation.SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is on the input, the parent may not intercept the touch, so the EditText
        // can scroll its own text. The block is lifted on ACTION_UP. Returning false leaves the
        // EditText's normal touch handling in place.
        if (v.getId() == R.id.input) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int color = SystemInfoUtils.getPrimaryColor(context);
            if (inputEditText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Drawable drawable = inputEditText.getTextCursorDrawable();
                if (drawable != null) {
                    // mutate() gives this cursor its own drawable state, so the tint does not
                    // spread to other users of the same drawable.
                    Drawable mutate = drawable.mutate();
                    mutate.setTint(color);
                    mutate.setTintMode(PorterDuff.Mode.SRC_IN);
                    inputEditText.setTextCursorDrawable(mutate);
                }
            }
            if (adapter != null) {
                // Rebinding makes every item run applyItemTheme again with the current primary
                // colour.
                adapter.notifyDataSetChanged();
            }
            if (inputEditText != null && inputEditText.getBackground() instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) inputEditText.getBackground();
                if (gradientDrawable != null) {
                    float radius = SystemInfoUtils.scaleForFillet(SystemInfoUtils.dpToPx(context, 8));
                    gradientDrawable.setCornerRadius(radius);
                    inputEditText.setBackground(gradientDrawable);
                }
            }
            if (I() != null) {
                I().I(NavBarUtil.getNavBarSize(context) + SystemInfoUtils.dpToPx(context, 30));
            }
        }
        // This runs on every focus change, whether focus was gained or lost.
        adjustInputHeight();
    }

    public void showExtraIssueOption() {
        if (adapter != null) {
            adapter.addExtraOption();
        }
    }

    public final void bindInputListeners() {
        // The old watcher is removed before it is added back below, so calling this again never
        // registers it twice. Reusing the same instance also keeps oldLength.
        if (textWatcher != null) {
            inputEditText.removeTextChangedListener(textWatcher);
        } else {
            textWatcher = new TextWatcher() {
                // Trimmed length from the previous change. The warning look toggles only when the
                // length crosses MAX_LENGTH. Example: going from 300 to 301 sets the warning once,
                // 301 to 302 changes nothing, and 302 to 299 restores the normal look.
                public int oldLength = 0;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Editable text = inputEditText.getText();
                    // The length is trimmed, so text made only of spaces shows the hint again
                    // here. The counter and updateCommitButton still count those spaces: for
                    // example, three spaces show "3/300".
                    int length = (text != null ? text.toString().trim() : "").length();
                    inputEditText.setHint(length <= 0 ? context.getResources().getString(R.string.tips_sdk_feedback_input_hint) : "");
                    if (length > MAX_LENGTH && oldLength <= MAX_LENGTH) {
                        countIndicator.setTextColor(Color.parseColor("#E02020"));
                        inputEditText.setBackgroundResource(R.drawable.tips_sdk_feedback_input_warn_bg);
                        inputEditText.setContentDescription(context.getString(R.string.tips_sdk_accessible_max_count));
                    } else if (length <= MAX_LENGTH && oldLength > MAX_LENGTH) {
                        countIndicator.setTextColor(Color.parseColor("#B2B2B2"));
                        inputEditText.setBackgroundResource(R.drawable.tips_sdk_feedback_input_bg);
                        // Once back under the limit, the spoken description becomes the typed text
                        // instead of the limit warning.
                        inputEditText.setContentDescription(s);
                    }
                    oldLength = length;
                    // Each keystroke re-evaluates the commit button with the current checked
                    // state.
                    updateCommitButton(adapter.hasCheckedItem());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the raw character count against the limit, for example "12/300". The
                    // plural form for the spoken count is chosen by that same length.
                    countIndicator.setText(MessageFormat.format("{0}/{1}", s == null ? 0 : s.length(), MAX_LENGTH));
                    if (s != null) {
                        int length = s.length();
                        countIndicator.setContentDescription(context.getResources().getQuantityString(R.plurals.tips_sdk_accessible_count, length, length, MAX_LENGTH));
                    }
                }
            };
        }
        inputEditText.addTextChangedListener(textWatcher);
        commitButton.setOnClickListener(this::onConfirmClick);
        setCloseButtonClickListener(this::onCancelClick);
        setOnDismissListener(this::dispatchDismiss);
    }

    public final void initViews() {
        // The layout is inflated without a parent and only becomes the dialog content at
        // setContentView below.
        View view = LayoutInflater.from(context).inflate(R.layout.content_feedback_dialog, null);

        setTitle(R.string.tips_sdk_feedback_dialog_title);
        this.T(R.drawable.online_customer_service_icon, new ItemListener() {
            @Override
            public void onSelected(a_2 dialog) {
                if (customerServiceClickListener != null) {
                    customerServiceClickListener.onClick(K());
                }
            }
        });
        // 条件不满足时移除在线客服按钮
        if (!FeedbackHelper.isCustomerServiceAvailable(context)) {
            this.T(0, null);
        }

        inputEditText = view.findViewById(R.id.input);
        inputEditText.setOnTouchListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // If the cursor drawable cannot be applied, the error is logged and the default cursor
            // stays.
            try {
                inputEditText.setTextCursorDrawable(R.drawable.ic_feedback_cursor);
            } catch (Exception e) {
                SLog.e("FeedbackDialog", "e = " + e);
            }
        }
        countIndicator = view.findViewById(R.id.count_indicator);
        countIndicator.setText(MessageFormat.format("{0}/{1}", 0, MAX_LENGTH));
        countIndicator.setContentDescription(context.getResources().getQuantityString(R.plurals.tips_sdk_accessible_count, 0, 0, MAX_LENGTH));
        commitButton = view.findViewById(R.id.commit);
        // The button starts disabled because at this point nothing is checked and the text is
        // empty.
        commitButton.setEnabled(false);

        issueList = view.findViewById(R.id.issue_list);
        adapter = new FeedbackAdapter(context);
        adapter.setCallback(new FeedbackCallback() {
            @Override
            public void callback(Object isEnable) {
                // notifyCallback always passes hasCheckedItem's boolean, so this cast holds for
                // the adapter's calls.
                updateCommitButton((Boolean) isEnable);
            }
        });
        issueList.setAdapter(adapter);
        final FeedbackLayoutManager layoutManager = new FeedbackLayoutManager();
        // Auto-measure lets the list size itself to the rows FeedbackLayoutManager produces.
        layoutManager.setAutoMeasureEnabled(true);
        issueList.setLayoutManager(layoutManager);
        issueList.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Read once, when the decoration is created.
            public final int margin = context.getResources().getDimensionPixelOffset(R.dimen.tips_sdk_feedback_item_margin);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The side gap follows the reading direction: left in RTL, right otherwise. The
                // bottom gap spaces the rows. These offsets are included in the decorated sizes
                // the layout manager measures.
                if (SystemInfoUtils.isRtlLayout()) {
                    outRect.left = margin;
                } else {
                    outRect.right = margin;
                }
                outRect.bottom = margin;
            }
        });
        setContentView(view);
        G();
        K().setContentDescription(context.getString(R.string.tips_sdk_online_customer_service));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            K().setForceDarkAllowed(false);
            J().setForceDarkAllowed(false);
        }
        this.S(true);
        TalkBackManager.getInstance().setAccessibilityDescription(K(), context.getString(R.string.tips_sdk_accessible_click_online_service), true);
    }

    /**
     * Sizes the input to show two lines. Example: if the font metrics span 40 px and 8 dp is 24
     * px, the height is (40 + 24) × 2 = 128 px. At size level 3 it is a fixed 52 dp instead.
     */
    public final void adjustInputHeight() {
        if (inputEditText == null) {
            return;
        }
        // This cast requires the input's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputEditText.getLayoutParams();
        int height;
        // 两行文字高度加上边距
        if (PreloadManager.getSizeLevel(context) != 3) {
            Paint paint = inputEditText.getPaint();
            paint.setTextSize(inputEditText.getTextSize());
            Paint.FontMetrics fm = paint.getFontMetrics();
            final float textHeight = fm.bottom - fm.top;
            SLog.d("FeedbackDialog", "height = " + textHeight);
            height = (int) ((textHeight + SystemInfoUtils.dpToPx(context, 8)) * 2);
        } else {
            height = SystemInfoUtils.dpToPx(context, 52);
        }
        layoutParams.height = height;
        inputEditText.setLayoutParams(layoutParams);
    }
    
    public void setCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    /**
     * Flow layout for the issue items. It does not override the scrolling methods, so each pass
     * lays out every item at once.
     */
    public static final class FeedbackLayoutManager extends RecyclerView.LayoutManager {

        public FeedbackLayoutManager() {

        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Every pass scraps all attached views and then re-adds each item, so no item is left
            // out.
            detachAndScrapAttachedViews(recycler);
            final int width = getWidth();
            int currentWidth = 0;
            int currentHeight = 0;
            int totalHeight = 0;
            for (int i = 0; i < getItemCount(); i++) {
                final View child = recycler.getViewForPosition(i);

                addView(child);
                measureChildWithMargins(child, 0, 0);

                int childWidth = getDecoratedMeasuredWidth(child);
                int childHeight = getDecoratedMeasuredHeight(child);
                // 累加宽度
                currentWidth += childWidth;

                // An item wraps once the running width reaches the list width. Example: with width
                // 1000 and item widths 400, 400 and 300, the first two share row one at x 0–400
                // and 400–800. The running width reaches 1100 on the third item, which moves to
                // the next row at x 0–300. Two items of 500 also wrap, because 1000 >= 1000.
                if (currentWidth >= width) {
                    // 换行之前确定当前行高度
                    if (currentHeight == 0) {
                        currentHeight = childHeight;
                    }
                    // 换行
                    currentWidth = childWidth;
                    totalHeight += currentHeight;
                    currentHeight = childHeight;
                    layoutDecorated(child, 0, totalHeight, currentWidth, totalHeight + childHeight);
                } else {
                    layoutDecorated(child, currentWidth - childWidth, totalHeight, currentWidth, totalHeight + childHeight);
                    // Row height is the tallest item placed so far in the row, and it becomes the
                    // offset for the next row.
                    currentHeight = Math.max(currentHeight, childHeight);
                }
            }
        }
    }

    public interface FeedbackCallback {
        /**
         * The adapter passes a Boolean here that is true when at least one item is checked.
         */
        void callback(Object value);
    }

    /**
     * Holds four fixed categories with types 1001–1004, plus an optional fifth with type 1005. The
     * context is held weakly. If it is already gone at construction, the list stays empty.
     */
    public static final class FeedbackAdapter extends RecyclerView.Adapter {

        public final ArrayList items = new ArrayList();
        public FeedbackCallback callback;
        public WeakReference<Context> contextRef;

        public FeedbackAdapter(Context context) {
            contextRef = new WeakReference<>(context);
            Context ctx = contextRef.get();
            if (ctx == null) {
                return;
            }
            items.add(new FeedbackItem(ctx.getString(R.string.tips_sdk_feedback_type_1), 1001, ctx.getString(R.string.tips_sdk_feedback_type_1_commit)));
            items.add(new FeedbackItem(ctx.getString(R.string.tips_sdk_feedback_type_2), 1002, ctx.getString(R.string.tips_sdk_feedback_type_2_commit)));
            items.add(new FeedbackItem(ctx.getString(R.string.tips_sdk_feedback_type_3), 1003, ctx.getString(R.string.tips_sdk_feedback_type_3_commit)));
            items.add(new FeedbackItem(ctx.getString(R.string.tips_sdk_feedback_type_4), 1004, ctx.getString(R.string.tips_sdk_feedback_type_4_commit)));
        }

        public ArrayList getCheckedCommitTexts() {
            final ArrayList selected = new ArrayList();
            // Unchecked cast: items only ever receives FeedbackItem objects in this adapter.
            for (FeedbackItem e : (ArrayList<FeedbackItem>) items) {
                if (e.checked) {
                    selected.add(e.commitText);
                }
            }
            return selected;
        }

        public void setCallback(FeedbackCallback callback) {
            this.callback = callback;
        }

        public boolean hasCheckedItem() {
            for (FeedbackItem item : (ArrayList<FeedbackItem>) items) {
                if (item.checked) {
                    return true;
                }
            }
            return false;
        }

        public void removeExtraOption() {
            // Only the fifth slot is removed, and addExtraOption only appends at size four, so
            // index 4 is always the extra item. A second call does nothing. If that item was
            // checked, its selection goes with it.
            if (items.size() == 5) {
                items.remove(4);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void addExtraOption() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // Adds the fifth item only when exactly four are present, so repeated calls never add
            // it twice.
            if (items.size() == 4) {
                items.add(new FeedbackItem(context.getString(R.string.tips_sdk_feedback_type_5),
                        1005, context.getString(R.string.tips_sdk_feedback_type_5_commit)));
                notifyDataSetChanged();
            }
        }

        public final void notifyCallback() {
            if (callback != null) {
                callback.callback(hasCheckedItem());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final FeedbackItem item = (FeedbackItem) items.get(position);
            if (holder instanceof IssueViewHolder && item != null) {
                final String label = item.label;
                final IssueViewHolder issueHolder = (IssueViewHolder) holder;
                SystemInfoUtils.applyDefaultFontStyle(issueHolder.checkBox, 65);
                issueHolder.checkBox.setText(label);
                // The old listener is cleared before setChecked, so binding a recycled holder does
                // not fire the previous item's callback and change that item's state.
                issueHolder.checkBox.setOnCheckedChangeListener(null);
                issueHolder.checkBox.setChecked(item.checked);
                Context context = issueHolder.checkBox.getContext();
                int mainColor = SystemInfoUtils.getPrimaryColor(issueHolder.checkBox.getContext());
                applyItemTheme(issueHolder, mainColor, item.checked);
                // The item, holder and colour are captured here, so a toggle updates the item
                // bound at this moment.
                issueHolder.checkBox.setOnCheckedChangeListener((btn, isChecked) -> {
                    onItemChecked(item, issueHolder, mainColor, context, btn, isChecked);
                });
                PreloadManager.limitSizeLevel(issueHolder.checkBox.getContext(), issueHolder.checkBox, 7);
                final View checkBox = issueHolder.checkBox;
                if (checkBox != null) {
                    checkBox.setContentDescription(label);
                    // The spoken hint is chosen from the box's state right after binding.
                    TalkBackManager.getInstance().setAccessibilityDescription(checkBox, checkBox.getContext().getString(issueHolder.checkBox.isChecked() ? R.string.tips_sdk_accessible_uncheck : R.string.tips_sdk_accessible_checked), true);
                }
            }
        }

        /**
         * Updates the item first, then notifies, so hasCheckedItem in notifyCallback already sees
         * the new state when the dialog re-evaluates its commit button.
         */
        public final void onItemChecked(FeedbackItem item, IssueViewHolder issueHolder, int mainColor, Context context, CompoundButton btn, boolean isChecked) {
            item.checked = isChecked;
            TalkBackManager.getInstance().setAccessibilityDescription(issueHolder.checkBox, issueHolder.checkBox.getContext().getString(item.checked ? R.string.tips_sdk_accessible_uncheck : R.string.tips_sdk_accessible_checked), true);
            notifyCallback();
            issueHolder.checkBox.setTextColor(isChecked ? mainColor : ContextCompat.getColor(context, R.color.tips_sdk_feedback_item_color));
        }

        /**
         * On API 29 and later, every state drawable gets a corner radius scaled from 99 dp. State
         * 0 is also filled with the primary colour at alpha 38 of 255, about 15 percent. The cast
         * assumes every state is a GradientDrawable. The text colour is then set from the checked
         * state.
         */
        public final void applyItemTheme(IssueViewHolder issueHolder, int mainColor, boolean isChecked) {
            Context context = issueHolder.checkBox.getContext();
            int radius = SystemInfoUtils.scaleForFillet(SystemInfoUtils.dpToPx(context, 99));
            if (issueHolder.checkBox.getBackground() instanceof StateListDrawable) {
                StateListDrawable drawable = (StateListDrawable) issueHolder.checkBox.getBackground();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    for (int i = 0; i < drawable.getStateCount(); i++) {
                        GradientDrawable state = (GradientDrawable) drawable.getStateDrawable(i);
                        if (state != null) {
                            if (i == 0) {
                                state.setColor(mainColor);
                                state.setAlpha(38);
                            }
                            state.setCornerRadius(radius);
                        }
                    }
                }
                issueHolder.checkBox.setBackground(drawable);
            }
            issueHolder.checkBox.setTextColor(isChecked ? mainColor : ContextCompat.getColor(context, R.color.tips_sdk_feedback_item_color));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false);
            return new IssueViewHolder(view);
        }


        /**
         * label is what the checkbox shows, and commitText is what getCheckedCommitTexts returns.
         * checked starts false and is changed only by onItemChecked.
         */
        public static final class FeedbackItem {
            public String label;
            public String commitText;
            public int type;
            public boolean checked = false;

            public FeedbackItem(String label, int type, String commitText) {
                this.label = label;
                this.type = type;
                this.commitText = commitText;
            }
        }

        public static final class IssueViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;

            public IssueViewHolder(@NonNull View itemView) {
                super(itemView);
                // The checkbox is looked up once per holder and reused on every bind.
                checkBox = itemView.findViewById(R.id.checkbox);
                ReflectUtil.setViewNightMode(checkBox, 0);
            }
        }
    }
}
