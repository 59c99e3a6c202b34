/*
 * Runs the share-location settings screen: a switch to share this device's location, a switch to
 * receive others' shares, per-family-member share switches, a label naming the device whose
 * location is shared, and links to family locations. onCreate calls init, which finds views, fills
 * them from stored settings, wires listeners, the family adapter, search highlighting and the
 * result callback; only after that is the presenter created. Each switch handler checks network
 * (and, for the two main switches, login) and then asks the presenter to act, passing
 * mShareLocationButtonCallback so the presenter can set switches to the outcome. The presenter
 * pushes new data back through refreshShareViewData and refreshFamilyViewData. A static search
 * provider publishes this screen's entries, and initHighLight uses the same keys to mark the row a
 * search result points at.
 */
package com.vivo.findphone.sharelocation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.findphone.baselibrary.R$color;
import com.vivo.findphone.baselibrary.R$string;
import com.vivo.findphone.baselibrary.ui.BaseActivity;
import com.vivo.findphone.baselibrary.ui.widget.VListContentEx;
import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.CollectionUtil;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.HighlightHelper;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.WebPageLauncher;
import com.vivo.findphone.search.Indexable;
import com.vivo.findphone.sharelocation.R$id;
import com.vivo.findphone.sharelocation.R$layout;
import com.vivo.findphone.sharelocation.adapter.ShareLocationFamilyInfoAdapter;
import com.vivo.findphone.sharelocation.data.FamilyInfoBean;

import java.util.ArrayList;
import java.util.List;

import contract.OnFamilyShareCheckedListener;
import contract.ShareLocationButtonCallback;
import contract.ShareLocationView;
import dialog.NoNetDialogHelper;
import app.log.FindPhoneLog;
import sharelocation.ShareLocationPresenter;
import app.report.Reporter;
import searchindex.BaseSearchIndexProvider;
import searchindex.SearchRawEntry;
import searchindex.SearchResourceEntry;

public class ShareLocationActivity extends BaseActivity implements ShareLocationView, OnFamilyShareCheckedListener {
    /**
     * Intent action stored in every raw search entry, so a search hit opens this screen.
     */
    private static final String ACTION_SHARE_LOCATION = "com.vivo.findphone.action.SHARE_LOCATION_PAGE";
    /**
     * Intent extra that carries the search key of the row to highlight; read in initHighLight.
     */
    public static final String EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";
    /**
     * These three label keys are both the raw search-entry keys and the values initHighLight
     * compares against, so renaming one on only one side stops its row being highlighted.
     */
    private static final String LABEL_KEY_MY_LOCATION = "fp_my_location_label";
    private static final String LABEL_KEY_RECEIVE = "fp_receive_other_share_label";
    private static final String LABEL_KEY_SHARE_LOCATION = "fp_share_location_label";
    private static final String LABEL_KEY_SHARE_LOCATION_AGREE = "fp_share_location";
    private static final String TAG = "ShareLocationActivity";
    private VListContentEx mCheckFamilyLocation;
    private Context mContext;
    private RecyclerView mFamilyInfoRecyclerView;
    /**
     * Starts null and is set in onCheckedChanged to the family row switch the user last toggled,
     * so onFamilyShareChecked updates that row and no other.
     */
    private VLoadingMoveBoolButton mFamilyShareCheck;
    private LinearLayout mFamilyShareInfoContainer;
    private TextView mFamilyShareTitle;
    private VListContentEx mMyLocationContainer;
    private TextView mMyLocationView;
    private VLoadingMoveBoolButton mReceiveOtherShareCheck;
    private VListContentEx mReceiveOtherShareContainer;
    private VListContentEx mSetCurrentDevice;
    /**
     * Search key taken from the launch intent; empty when the screen was not opened from a search
     * result.
     */
    private String mSettingsSearchJump;
    /**
     * Created in initButtonCallBack and handed to every presenter call so the presenter can set
     * the switches to the result of an operation.
     */
    private ShareLocationButtonCallback mShareLocationButtonCallback;
    private VLoadingMoveBoolButton mShareLocationCheck;
    private VListContentEx mShareLocationContainer;
    private ShareLocationFamilyInfoAdapter mShareLocationFamilyInfoAdapter;
    private ShareLocationPresenter mShareLocationPresenter;
    /**
     * Search-index provider for the settings search; each method returns null when DeviceIdUtil
     * reports search indexing unsupported, so nothing is indexed on such devices.
     */
    public static final Indexable.SearchIndexProvider SEARCH_INDEX_DATA_PROVIDER = new BaseSearchIndexProvider() {

        @Override
        public List<SearchResourceEntry> getResourcesToIndex(Context context) {
            if (!DeviceIdUtil.isSearchIndexSupported()) {
                return null;
            }
            // One resource entry that places this screen under the home page, with the app name as
            // the parent title.
            List<SearchResourceEntry> searchIndexableResources = new ArrayList<>();
            SearchResourceEntry searchIndexableResource = new SearchResourceEntry();
            searchIndexableResource.className = ShareLocationActivity.class.getName();
            searchIndexableResource.title = context.getResources().getString(R$string.fp_share_location);
            searchIndexableResource.parentClassName = "com.vivo.findphone.ui.HomePageActivity";
            searchIndexableResource.parentTitle = context.getResources().getString(R$string.fp_app_name_find);
            searchIndexableResources.add(searchIndexableResource);
            return searchIndexableResources;
        }

        @Override
        public List<String> getNonIndexableKeys(Context context) {
            if (!DeviceIdUtil.isSearchIndexSupported()) {
                return null;
            }
            // An empty list means no key is excluded from the index.
            return new ArrayList();
        }

        @Override
        public List<SearchRawEntry> getRawDataToIndex(Context context, boolean z) {
            FindPhoneLog.logInfo(ShareLocationActivity.TAG, "getRawDataToIndex");
            if (!DeviceIdUtil.isSearchIndexSupported()) {
                return null;
            }
            // Four raw entries that share the same screen title, class, action and package and
            // differ only in key and title; a hit on any of them launches this screen through
            // ACTION_SHARE_LOCATION.
            List<SearchRawEntry> searchIndexableRaws = new ArrayList<>();
            Resources res = context.getResources();
            SearchRawEntry raw = new SearchRawEntry(context);
            raw.key = ShareLocationActivity.LABEL_KEY_SHARE_LOCATION;
            raw.title = res.getString(R$string.fp_share_location_label);
            raw.screenTitle = res.getString(R$string.fp_share_location);
            raw.className = ShareLocationActivity.class.getName();
            raw.intentAction = ShareLocationActivity.ACTION_SHARE_LOCATION;
            raw.intentTargetPackage = "com.vivo.findphone";
            searchIndexableRaws.add(raw);
            SearchRawEntry raw2 = new SearchRawEntry(context);
            raw2.key = ShareLocationActivity.LABEL_KEY_SHARE_LOCATION_AGREE;
            raw2.title = res.getString(R$string.fp_share_location);
            raw2.screenTitle = res.getString(R$string.fp_share_location);
            raw2.className = ShareLocationActivity.class.getName();
            raw2.intentAction = ShareLocationActivity.ACTION_SHARE_LOCATION;
            raw2.intentTargetPackage = "com.vivo.findphone";
            searchIndexableRaws.add(raw2);
            SearchRawEntry raw3 = new SearchRawEntry(context);
            raw3.key = ShareLocationActivity.LABEL_KEY_MY_LOCATION;
            raw3.title = res.getString(R$string.fp_my_location_label);
            raw3.screenTitle = res.getString(R$string.fp_share_location);
            raw3.className = ShareLocationActivity.class.getName();
            raw3.intentAction = ShareLocationActivity.ACTION_SHARE_LOCATION;
            raw3.intentTargetPackage = "com.vivo.findphone";
            searchIndexableRaws.add(raw3);
            SearchRawEntry raw4 = new SearchRawEntry(context);
            raw4.key = ShareLocationActivity.LABEL_KEY_RECEIVE;
            raw4.title = res.getString(R$string.fp_receive_other_share_label);
            raw4.screenTitle = res.getString(R$string.fp_share_location);
            raw4.className = ShareLocationActivity.class.getName();
            raw4.intentAction = ShareLocationActivity.ACTION_SHARE_LOCATION;
            raw4.intentTargetPackage = "com.vivo.findphone";
            searchIndexableRaws.add(raw4);
            return searchIndexableRaws;
        }
    };

    public void adjustAccessibility() {
        // setAccessibilityHeading exists only from API level 28, so older releases skip marking
        // the family title as a heading.
        if (Build.VERSION.SDK_INT >= 28) {
            this.mFamilyShareTitle.setAccessibilityHeading(true);
        }
        this.mShareLocationContainer.setupSwitchAccessibility();
        this.mReceiveOtherShareContainer.setupSwitchAccessibility();
    }

    private void initButtonCallBack() {
        this.mShareLocationButtonCallback = new ShareLocationButtonCallback() {

            @Override
            public void onFamilyShareChecked(boolean z) {
                // Each callback method skips the update once the activity is finishing or
                // destroyed, so a result delivered after the screen closes touches no views.
                if (!ShareLocationActivity.this.isDestroyed() && !ShareLocationActivity.this.isFinishing() && ShareLocationActivity.this.mFamilyShareCheck != null) {
                    ShareLocationActivity.this.mFamilyShareCheck.setChecked(z);
                }
            }

            @Override
            public void onReceiveOtherShareChecked(boolean z) {
                if (!ShareLocationActivity.this.isDestroyed() && !ShareLocationActivity.this.isFinishing() && ShareLocationActivity.this.mReceiveOtherShareCheck != null) {
                    ShareLocationActivity.this.mReceiveOtherShareCheck.setChecked(z);
                }
            }

            @Override
            public void onShareLocationChecked(boolean z) {
                if (!ShareLocationActivity.this.isDestroyed() && !ShareLocationActivity.this.isFinishing() && ShareLocationActivity.this.mShareLocationCheck != null) {
                    ShareLocationActivity.this.mShareLocationCheck.setChecked(z);
                }
            }
        };
    }

    private void initClick() {
        this.mCheckFamilyLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a login the account page opens instead of the family web page, and no
                // click report is sent.
                if (!AccountUtil.isLoggedIn()) {
                    AccountUtil.openVivoAccountPage(ShareLocationActivity.this);
                } else {
                    // Opens the family-share web page inside FindPhoneWebActivity using a fixed
                    // address.
                    WebPageLauncher.startWebActivity(ShareLocationActivity.this.mContext, new Intent(), "com.vivo.findphone.ui.FindPhoneWebActivity", "https://locator.example/h5/home?ev=nbw&showtitle=true&tab=share&type=", "", true, true);
                    Reporter.getInstance().reportMainPageClick("4", "", "");
                }
            }
        });
        this.mShareLocationCheck.setCallbackType(1);
        this.mShareLocationCheck.setNotWait(false);
        // The share switch's row hands its toggle to shareLocationCheckedHandle through the wait
        // listener, passing the negation of the switch's k() result as the requested state.
        this.mShareLocationContainer.setOnWaitListener(new VMoveBoolButton.o_2() {

            @Override
            public void a(VMoveBoolButton vMoveBoolButton) {
                ShareLocationActivity.this.shareLocationCheckedHandle(!ShareLocationActivity.this.mShareLocationCheck.k());
            }
        });
        this.mReceiveOtherShareCheck.setCallbackType(1);
        this.mReceiveOtherShareCheck.setNotWait(false);
        this.mReceiveOtherShareContainer.setOnWaitListener(new VMoveBoolButton.o_2() {

            @Override
            public void a(VMoveBoolButton vMoveBoolButton) {
                ShareLocationActivity.this.receiveOtherShareCheckedHandle(!ShareLocationActivity.this.mReceiveOtherShareCheck.k());
            }
        });
        this.mSetCurrentDevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The presenter field is read at click time; it is assigned in onCreate after init
                // returns, so it is set before any click can arrive.
                ShareLocationActivity.this.mShareLocationPresenter.startShareFlow();
                Reporter.getInstance().reportMainPageClick("2", "", "");
            }
        });
    }

    private void initHighLight() {
        // Default "" means a launch without the extra skips highlighting entirely.
        this.mSettingsSearchJump = IntentUtil.getStringExtra(getIntent(), EXTRA_FRAGMENT_ARG_KEY, "");
        if (!TextUtils.isEmpty(this.mSettingsSearchJump)) {
            HighlightHelper highlightHelper = new HighlightHelper(this);
            // Matching ignores case; only the three rows with a matching key can be highlighted,
            // and any other key leaves every row unmarked.
            if (LABEL_KEY_SHARE_LOCATION.equalsIgnoreCase(this.mSettingsSearchJump)) {
                highlightHelper.highlight(this.mShareLocationContainer, true);
            } else if (LABEL_KEY_MY_LOCATION.equalsIgnoreCase(this.mSettingsSearchJump)) {
                highlightHelper.highlight(this.mMyLocationContainer, true);
            } else if (LABEL_KEY_RECEIVE.equalsIgnoreCase(this.mSettingsSearchJump)) {
                highlightHelper.highlight(this.mReceiveOtherShareContainer, true);
            }
        }
    }

    private void initRecyclerView() {
        // The activity is passed as the OnFamilyShareCheckedListener, so row toggles arrive in
        // onCheckedChanged. The adapter is built even without a RecyclerView, so
        // refreshFamilyViewData can always call it.
        this.mShareLocationFamilyInfoAdapter = new ShareLocationFamilyInfoAdapter(this.mContext, this);
        RecyclerView recyclerView = this.mFamilyInfoRecyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            this.mFamilyInfoRecyclerView.setAdapter(this.mShareLocationFamilyInfoAdapter);
        }
    }

    public void initTitleView() {
        // mHeaderView comes from BaseActivity and may be absent, in which case the title and back
        // action are not set.
        VToolbar vToolbar = this.mHeaderView;
        if (vToolbar != null) {
            vToolbar.setTitle(getString(R$string.fp_share_location));
            this.mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShareLocationActivity.this.finish();
                }
            });
        }
    }

    /**
     * Rebuilds the switches and the device label from stored settings; called once from init and
     * again from refreshShareViewData, so it must be safe to repeat.
     */
    private void initView() {
        // A missing share status defaults to -1 and a missing receive status to 1, so with nothing
        // stored the share switch shows off and the receive switch shows on; any value but 1 shows
        // off.
        int switchStatus = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1);
        int otherShareStatus = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.RECEIVE_OTHER_SHARE_STATUS", 1);
        this.mShareLocationCheck.setChecked(switchStatus == 1);
        this.mReceiveOtherShareCheck.setChecked(otherShareStatus == 1);
        String myDeviceName = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE", "");
        String myPhone = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", "");
        // The stored device flag is compared with this device's eMMC id. On a match the row reads
        // "current device" in grey, the set-current-device row is hidden and the row loses its
        // arrow and click.
        if (myPhone.equals(SystemIdUtils.getEmmcId())) {
            myPhone = AppUtils2.getInstance().getApplication().getResources().getString(R$string.fp_current_device);
            this.mMyLocationView.setTextColor(getResources().getColor(R$color.fp_a6a6a6));
            this.mSetCurrentDevice.setVisibility(View.GONE);
            this.mMyLocationContainer.setArrowAndClickable(false, false);
        } else {
            // For another device: with no stored name the label shows the default-device text in
            // red; with a name such as "Phone A" the label is fp_other_device formatted with
            // "Phone A" in grey. In both cases the set-current-device row is shown and the row is
            // clickable.
            if (TextUtils.isEmpty(myDeviceName)) {
                myPhone = getResources().getString(R$string.fp_default_device);
                this.mMyLocationView.setTextColor(getResources().getColor(R$color.fp_ff3636));
            } else {
                myPhone = getResources().getString(R$string.fp_other_device, myDeviceName);
                this.mMyLocationView.setTextColor(getResources().getColor(R$color.fp_a6a6a6));
            }
            this.mSetCurrentDevice.setVisibility(View.VISIBLE);
            this.mMyLocationContainer.setArrowAndClickable(true, true);
        }
        this.mMyLocationView.setText(myPhone);
    }

    /**
     * z is the state the user asked for. With no network a dialog appears and, when it closes, the
     * switch is set to !z, the opposite of the request. Without a login the account page opens and
     * nothing is sent or reported.
     */
    private void receiveOtherShareCheckedHandle(boolean z) {
        if (NetUtils.isDisconnected()) {
            new NoNetDialogHelper((Activity) this.mContext).showNoNetDialog(new NoNetDialogHelper.DismissCallback() {

                @Override
                public void onDismiss() {
                    ShareLocationActivity.this.mReceiveOtherShareCheck.setChecked(!z);
                }
            });
            FindPhoneLog.logError(TAG, "network exception!");
        } else if (!AccountUtil.isLoggedIn()) {
            AccountUtil.openVivoAccountPage(this);
        } else {
            FindPhoneLog.logInfo(TAG, "click receive other share checkbox: " + z);
            this.mShareLocationPresenter.changeStrangerShareStatus(this.mShareLocationButtonCallback, z);
            // Report id "3" marks this switch; the second value is "1" for on and "0" for off.
            Reporter.getInstance().reportMainPageClick("3", z ? "1" : "0", "");
        }
    }

    /**
     * Same order as the receive switch: network, then login, then the presenter. Here the click is
     * logged after the network check but before the login check.
     */
    private void shareLocationCheckedHandle(boolean z) {
        if (NetUtils.isDisconnected()) {
            new NoNetDialogHelper((Activity) this.mContext).showNoNetDialog(new NoNetDialogHelper.DismissCallback() {

                @Override
                public void onDismiss() {
                    ShareLocationActivity.this.mShareLocationCheck.setChecked(!z);
                }
            });
            FindPhoneLog.logError(TAG, "network exception!");
            return;
        }
        FindPhoneLog.logInfo(TAG, "click share location checkbox: " + z);
        if (!AccountUtil.isLoggedIn()) {
            AccountUtil.openVivoAccountPage(this);
            return;
        }
        // Turning on goes through openWithPrivacyCheck and turning off through showCloseConfirm;
        // either way the presenter decides the final state and reports it through the callback.
        if (z) {
            this.mShareLocationPresenter.openWithPrivacyCheck(this.mShareLocationButtonCallback);
        } else {
            this.mShareLocationPresenter.showCloseConfirm(this.mShareLocationButtonCallback);
        }
        // Report id "1" marks the share switch, with "1" or "0" for the requested state.
        Reporter.getInstance().reportMainPageClick("1", z ? "1" : "0", "");
    }

    @Override
    public void onCheckedChanged(VLoadingMoveBoolButton vLoadingMoveBoolButton, boolean z, FamilyInfoBean familyInfoBean) {
        // Stored before the network check, so even a failed request makes this row the target of
        // the next onFamilyShareChecked.
        this.mFamilyShareCheck = vLoadingMoveBoolButton;
        if (NetUtils.isDisconnected()) {
            new NoNetDialogHelper((Activity) this.mContext).showNoNetDialog(new NoNetDialogHelper.DismissCallback() {

                @Override
                public void onDismiss() {
                    // Sets this row's switch to the opposite of the requested state once the
                    // no-network dialog closes.
                    vLoadingMoveBoolButton.setChecked(!z);
                }
            });
            FindPhoneLog.logError(TAG, "operation share to family checkbox, but network exception!");
        } else if (z) {
            this.mShareLocationPresenter.chooseShareEntry(this.mShareLocationButtonCallback, familyInfoBean);
        } else {
            this.mShareLocationPresenter.stopFamilyShare(this.mShareLocationButtonCallback, familyInfoBean);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // init must run before the presenter is built, because the presenter receives this
        // activity as its view and may call refresh methods that use the views and adapter.
        init();
        registerWindowInsetsListener(this.mBottomPlaceHolderView);
        this.mShareLocationPresenter = new ShareLocationPresenter(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareLocationPresenter shareLocationPresenter = this.mShareLocationPresenter;
        if (shareLocationPresenter != null) {
            // Releases the presenter's network receiver; the null check covers the case where the
            // presenter was never created.
            shareLocationPresenter.unregisterNetworkReceiver();
        }
    }

    @Override
    public int onInflaterLayoutRes() {
        return R$layout.activity_share_location;
    }

    @Override
    public void onResume() {
        super.onResume();
        ShareLocationPresenter shareLocationPresenter = this.mShareLocationPresenter;
        if (shareLocationPresenter != null) {
            // Runs on every return to the screen, for example back from the account page, so the
            // switches and family list are queried again.
            shareLocationPresenter.checkNetworkAndQuery();
        }
    }

    @Override
    public void refreshFamilyViewData(List<FamilyInfoBean> list) {
        // An empty list changes nothing: the container keeps its visibility and the adapter keeps
        // any earlier items, so a list shown before stays on screen.
        if (!isDestroyed() && !isFinishing() && !CollectionUtil.isEmpty(list)) {
            this.mFamilyShareInfoContainer.setVisibility(View.VISIBLE);
            this.mShareLocationFamilyInfoAdapter.setItems(list);
            this.mShareLocationFamilyInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshShareViewData() {
        if (!isDestroyed() && !isFinishing()) {
            // Re-reads stored settings into the switches and label, so the presenter should store
            // new values before calling this.
            initView();
        }
    }

    private void init() {
        this.mContext = this;
        this.mFamilyShareTitle = (TextView) findViewById(R$id.fp_family_share_title);
        this.mFamilyInfoRecyclerView = (RecyclerView) findViewById(R$id.fp_share_location_family_list);
        this.mCheckFamilyLocation = (VListContentEx) findViewById(R$id.fp_check_remember_location);
        this.mSetCurrentDevice = (VListContentEx) findViewById(R$id.fp_set_current_device);
        this.mShareLocationContainer = (VListContentEx) findViewById(R$id.fp_share_location_container);
        // Both main switches are taken from their row containers instead of by id, so later code
        // talks to the switch and its row separately.
        this.mShareLocationCheck = (VLoadingMoveBoolButton) this.mShareLocationContainer.getSwitchView();
        this.mMyLocationContainer = (VListContentEx) findViewById(R$id.fp_my_location_container);
        this.mMyLocationView = this.mMyLocationContainer.getSummaryView();
        // The summary view is forced visible because it carries the device label that initView
        // writes.
        this.mMyLocationView.setVisibility(View.VISIBLE);
        this.mReceiveOtherShareContainer = (VListContentEx) findViewById(R$id.fp_receive_other_share_container);
        this.mReceiveOtherShareCheck = (VLoadingMoveBoolButton) this.mReceiveOtherShareContainer.getSwitchView();
        this.mFamilyShareInfoContainer = (LinearLayout) findViewById(R$id.fp_family_list_container);
        initTitleView();
        initView();
        initClick();
        initRecyclerView();
        initHighLight();
        // Built last; the click handlers read this field only when a click arrives, so it is set
        // before any handler uses it.
        initButtonCallBack();
        adjustAccessibility();
    }
}
