/*
 * Shows family members as rows of a RecyclerView. Each row has a round avatar, a display name, a
 * line saying whether that member shares location with the user, and a switch for the user's own
 * sharing toward that member. onCreateViewHolder inflates the row layout, and onBindViewHolder
 * fills it from the FamilyInfoBean at that position. A tap on the switch goes from the container's
 * wait listener through dispatchCheckChanged into handleCheckChanged. handleCheckChanged passes
 * the change to the CookieAgent and then reports the click with the member's openid.
 */
package com.vivo.findphone.sharelocation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.findphone.baselibrary.ui.widget.VListContentEx;
import com.vivo.findphone.R;
import com.vivo.findphone.sharelocation.data.FamilyInfoBean;

import java.util.List;

import callback.CookieAgent;
import app.report.Reporter;

public class ShareLocationFamilyInfoAdapter extends RecyclerView.Adapter<ShareLocationFamilyInfoAdapter.FamilyInfoViewHolder> {
    /**
     * Used for Glide avatar loads and for looking up the subtitle strings while binding.
     */
    public Context context;
    /**
     * May be null; in that case a switch change only produces the click report.
     */
    public CookieAgent listener;
    /**
     * Raw list whose elements are cast to FamilyInfoBean at bind time; null until setItems is
     * called.
     */
    public List items;
    
    public ShareLocationFamilyInfoAdapter(Context context, CookieAgent watchAgent) {
        this.context = context;
        this.listener = watchAgent;
    }

    public static class FamilyInfoViewHolder extends RecyclerView.ViewHolder {
        public VListContentEx container;
        public FamilyInfoViewHolder(View view) {
            super(view);
            // Looked up once per holder so binding does not search the row's view tree again.
            container = (VListContentEx) view.findViewById(R.id.fp_family_info_container);
        }
    }

    /**
     * Lets the anonymous listener created in onBindViewHolder reach handleCheckChanged through an
     * explicit adapter reference.
     */
    public static void dispatchCheckChanged(ShareLocationFamilyInfoAdapter adapter, VLoadingMoveBoolButton button,
            boolean isChecked, FamilyInfoBean familyInfoBean) {
        adapter.handleCheckChanged(button, isChecked, familyInfoBean);
    }

    @Override
    public void onBindViewHolder(FamilyInfoViewHolder viewHolder, final int position) {
        // A null entry skips all of the binding below, and an element of another type throws
        // ClassCastException here.
        final FamilyInfoBean familyInfoBean = (FamilyInfoBean) items.get(position);
        if (familyInfoBean != null) {
            ImageView iconView = viewHolder.container.getIconView();
            iconView.setVisibility(View.VISIBLE);
            viewHolder.container.setIconSize(36);
            Glide.with(context).load(familyInfoBean.getAvatar()).apply(RequestOptions.circleCropTransform())
                    .into(iconView);
            // The title falls back in order: remark name, then nick name, then account number.
            // Example: remark empty, nick "Mom" and account "acc1" gives "Mom"; with both names
            // empty it gives "acc1".
            String title = familyInfoBean.getAccountNumber();
            if (!TextUtils.isEmpty(familyInfoBean.getRemarkName())) {
                title = familyInfoBean.getRemarkName();
            } else if (!TextUtils.isEmpty(familyInfoBean.getNickName())) {
                title = familyInfoBean.getNickName();
            }
            viewHolder.container.setTitle(title);

            int shareToMeStatus = familyInfoBean.getShareToMeStatus();
            // Only status 2 picks the sharing-to-you text; 0, 1 or any other value shows the
            // not-sharing text.
            String text = context.getString(shareToMeStatus == 
                    2 ? com.vivo.findphone.R.string.fp_sharing_location_to_you
                    : com.vivo.findphone.R.string.fp_no_share_location_to_you);
            viewHolder.container.setSubtitle(text);

            final VLoadingMoveBoolButton switchButton =
                    (VLoadingMoveBoolButton) viewHolder.container.getSwitchView();
            // The switch starts checked only when the bean's share-to-other status is exactly 2.
            switchButton.setChecked(familyInfoBean.getShareToOtherStatus() == 2);
            switchButton.setCallbackType(1);
            switchButton.setNotWait(false);
            // switchButton and familyInfoBean are captured as finals, so the listener reports the
            // bean of the row it was bound with. It passes the inverse of switchButton.k() as
            // isChecked.
            viewHolder.container.setOnWaitListener(new VMoveBoolButton.o_2() {
                @Override
                public void a(VMoveBoolButton vMoveBoolButton) {
                    dispatchCheckChanged(ShareLocationFamilyInfoAdapter.this, 
                            switchButton, !switchButton.k(), familyInfoBean);
                }
            });

            // Only the row at the current last index hides its divider.
            if (position == items.size() - 1) {
                viewHolder.container.showDivider(false, false);
            }
            viewHolder.container.setupSwitchAccessibility();
        }
    }

    @Override
    public FamilyInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row XML's layout params are applied.
        View contactView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.share_location_family_info_item, viewGroup, false);
        return new FamilyInfoViewHolder(contactView);
    }
    
    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException before setItems runs.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Stores the reference only; nothing here notifies the RecyclerView of the change.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public final void handleCheckChanged(VLoadingMoveBoolButton vLoadingMoveBoolButton, boolean isChecked, FamilyInfoBean familyInfoBean) {
        // The listener runs before the report, so an exception thrown by the listener also skips
        // the report.
        if (listener != null) {
            listener.onCheckedChanged(vLoadingMoveBoolButton, isChecked, familyInfoBean);
        }
        if (familyInfoBean != null) {
            // isChecked true maps to "1" and false to "0". Example: a checked change for a member
            // sends ("5", "1", that member's openid).
            String str = isChecked ? "1" : "0";
            Reporter.getInstance().reportMainPageClick("5", str, familyInfoBean.getOpenid());
        }
    }
}
