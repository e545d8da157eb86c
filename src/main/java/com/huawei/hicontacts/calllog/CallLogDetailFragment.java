/*
 * Shows the call history for one phone number inside a parent detail fragment
 * (ContactInfoFragment, DeviceDetailFragment or ThirdCallDetailFragment) and acts as the view side
 * of CallLogDetailPresenter. The presenter loads data and calls back through refreshCallLogs,
 * refreshEmptyView, addNoNameDetailHeader, addDurationNoticeView and the dialog methods. This
 * fragment owns one ListView and keeps its header views in order around the adapter rows: HiCall
 * device rows, the no-name phone row, a divider, a sub-header with a clear button, and a duration
 * notice. The ShareState is taken from the parent in onCreate and must exist before the presenter
 * is built. Because the list sits inside the parent's PagingScrollView, its height is set by
 * measuring rows in pages, and a weakly referenced Handler runs delayed refreshes, header rebuilds
 * and a click debounce.
 */
package com.huawei.hicontacts.calllog;


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactSplitUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.DefaultListViewInterceptKeyEventListenerForHiCar;
import com.huawei.contacts.standardlib.widget.KeyEventInterceptableListView;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactInfoFragment;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.detail.ContactDetailUtils;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.meetime.detail.DeviceDetailFragment;
import com.huawei.hicontacts.meetime.detail.HiCallLogDetailFragmentHelper;
import com.huawei.hicontacts.meetime.detail.ThirdCallDetailFragment;
import com.huawei.hicontacts.utils.AlertDialogFragmet;
import com.huawei.hicontacts.utils.BackgroundViewCacher;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.ClipboardUtils;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.ContactStaticCache;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.hicontacts.widget.PagingScrollView;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both view interfaces the presenter drives, so every UI change the presenter asks for
 * goes through these overrides on the fragment's own list and header fields.
 */
public class CallLogDetailFragment extends HwBaseFragment implements ICallLogDetailView,
        ICallLogDetailHostView {
    // MSG_RESET_DETAIL_CALLLOG_CLICK : Reset the click action of detail call log after
    // sometime
    private static final int MSG_RESET_DETAIL_CALLLOG_CLICK = 1;
    /**
     * Posted by refreshCallLogView with a 20 ms delay, and any pending copy is removed first. The
     * handler then updates the parent layout, re-adds the sub-header when there is data and
     * recomputes the first-page height.
     */
    private static final int MSG_REFRESH_CALLLOG_VIEW = 2;
    /**
     * Public so code outside this class can post it with a data bundle of device lists. The
     * handler rebuilds every header from that bundle and then grows the list height by one page.
     */
    public static final int MSG_REFRESH_HEADER_VIEW = 3;

    private static final long REFRESH_CALLLOG_VIEW_DELAY = 20L;

    /**
     * Debounce window in milliseconds. After a primary-action click, further clicks are ignored
     * until MSG_RESET_DETAIL_CALLLOG_CLICK clears the flag.
     */
    private static final int RESET_DETAIL_CALLLOG_CLICK_ACTION_DELAY = 500;
    private static final String EXTRA_AUTO_DISMISS = "EXTRA_AUTO_DISMISS";
    /**
     * The first height pass stops after 20 rows. With 12 rows in total, all 12 are measured and
     * mNumLoaded becomes 12.
     */
    private static final int ITEM_COUNT_OF_FIRST_LOADED = 20;
    /**
     * Each later height pass stops at the next multiple of 30 above mNumLoaded. With 75 rows, the
     * passes stop at 20, then 30, then 60, and the last pass reaches row 75 without a break.
     */
    private static final int ITEM_COUNT_OF_ONCE_LOADED = 30;
    /**
     * scrollToNext scrolls the parent to half of the list's overflow beyond the viewport.
     */
    private static final int SCROLL_OFFSET_RATIO = 2;
    /**
     * Measured in dp and turned into pixels with ContactSplitUtils.dip2px. It is the space
     * reserved below the list for some parents.
     */
    private static final int DETAIL_BOTTOM_HEIGHT = 100;

    private static final String TAG = "CallLogDetailFragment";
    /**
     * Font cap. When the system font scale is above 1.45, header texts are pinned to 14 × 1.45 =
     * 20.3 dip, so larger scales do not enlarge them further.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;
    private static final float BODY_FONT_SIZE = 14f;
    private static final int MAX_LINES = 5;
    private static final int PADDING_NUM = 2;
    /**
     * Position value that marks "delete all" in the delete dialog. mDeleteRecordListener reads -1
     * as a request to clear every call log.
     */
    private static final int INVALID_NUM = -1;
    private static final String SCHEME_TEL_STR = "tel";

    private ICallLogDetailPresenter mCallLogDetailPresenter = null;
    /**
     * Built with the looper of the thread that constructs the fragment. It is passed to the HiCall
     * helper and the device queries, so their results come back here as messages.
     */
    private Handler mHandler = new CallLogDetailHandler(this);
    /**
     * Shared no-op listener returned by getDetailPositionListener, so callers never get null.
     */
    private static MultiShrinkScroller.DetailPositionListener sDetailPositionListener =
            (position) -> { };
    /**
     * Inflated once by addDurationNoticeView and kept after removal. Because the field stays set,
     * that method will not add it again; only refreshHeaderView re-adds it.
     */
    private View mDurationNoticesView = null;
    /**
     * Header row for a number without a contact name. Once set, addNoNameDetailHeader only
     * re-applies button visibility and does not inflate again.
     */
    private View mNoNameDetailView;
    private DetailView mDetailViewHolder;
    private CallLogDetailHistoryAdapter mAdapter;
    private ListView mCallLogListView = null;
    /**
     * True from onCreate until the first onPause. It lets the first onResume skip
     * notifyDataSetChanged, because data then arrives through refreshCallLogs.
     */
    private boolean mIsViaOnCreate;
    private HiCallLogDetailFragmentHelper mHiCallLogDetailFragmentHelper;
    private PagingScrollView mPagingScrollView;
    private boolean mIsHasSharedDevices;
    /**
     * Last HiCall header returned by the helper, or null. Used to keep the list visible for
     * profile cards and to hide its divider for no-name contacts.
     */
    private View mLastHiCallView = null;
    private LayoutInflater mLayoutInflater;
    private BackgroundViewCacher mViewInflator;
    /**
     * Non-null exactly while the sub-header is inflated. addCallLogHeaderView uses it to avoid
     * adding the header twice, and the field is set to null again whenever the header is dropped
     * so it can be rebuilt.
     */
    private View mSubHeaderView = null;
    private ShareState mState = null;
    private String mPhoneNumber;
    /**
     * Debounce flag for the no-name row's call action. It is set on click and cleared by a delayed
     * handler message.
     */
    private boolean mIsStrangeCallLogClicked = false;
    /**
     * Count of adapter rows already counted into the list height. getCalllogListHeight uses it to
     * decide where the next page ends.
     */
    private int mNumLoaded = 0;
    /**
     * Set by the non-detail branches of refreshCallLogView and read by the handler when it updates
     * the parent layout.
     */
    private boolean mIsShowEmpty = false;
    /**
     * Divider header, present only on curved-side devices. It is always added just before the
     * sub-header and removed together with it.
     */
    private View mDividerView;
    /**
     * Set once measuring reaches the last adapter row and never cleared in this class. From then
     * on scrollToNext no longer scrolls.
     */
    private boolean mIsScrollToBottom = false;

    @Override
    public void updateLteVideoState() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The view cache is fetched before super.onAttach so that onCreateView can use it.
        // onCreateView fetches it again if it is still null.
        mViewInflator = BackgroundViewCacher.getInstance(activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.debug(TAG, "onCreate");
        TraceLogUtils.beginTrace("CallLogDetailFragment_onCreate");
        // Must run before the presenter is built on the next lines, because the presenter receives
        // mState. mState stays null unless the parent is one of the three known detail fragments,
        // so this fragment expects to be hosted by one of them.
        setState();
        super.onCreate(savedInstanceState);
        mIsViaOnCreate = true;
        mCallLogDetailPresenter = new CallLogDetailPresenter(this, mState);
        mCallLogDetailPresenter.onCreate(savedInstanceState, getLocalIntent());
        final Intent intent = getLocalIntent();
        // On restore, the number comes from the saved bundle key; on a fresh start it comes from
        // the intent extra.
        if (savedInstanceState != null) {
            mPhoneNumber = BundleHelper.getSafeString(savedInstanceState,
                    "EXTRA_DATA_FROM_NOTIFICATION");
        } else if (intent != null) {
            mPhoneNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
        }
        // Runs after mPhoneNumber is set, because the device query formats that number.
        queryHicallDevice();
        TraceLogUtils.endTrace("CallLogDetailFragment_onCreate");
    }

    /**
     * Builds the intent the presenter reads. In split-screen mode it builds a new ACTION_VIEW
     * intent whose data is the URI string stored under EXTRA_URI_CONTACT_ID, when present, and
     * whose extras are all the arguments. Without arguments it falls back to the activity intent.
     * Each call returns a new Intent in split mode.
     */
    private Intent getLocalIntent() {
        Intent intent = getIntent();
        if (DisplayShareUtils.isNeedSplitScreen(getContext())) {
            if (getArguments() == null) {
                return intent;
            }
            Bundle arguments = getArguments();
            String uri = arguments.getString("EXTRA_URI_CONTACT_ID");
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (uri != null) {
                intent.setData(Uri.parse(uri));
            }
            intent.putExtras(arguments);
        }
        return intent;
    }

    /**
     * Does nothing unless HiCall is supported, and only here is the HiCall helper created, so it
     * stays null otherwise. A profile-card launch asks the presenter for the user profile. The
     * detail-entry case first formats the number with the country ISO from the intent and then
     * queries devices. Both results arrive on mHandler.
     */
    private void queryHicallDevice() {
        if (!EmuiFeatureManager.isSupportHiCall()) {
            return;
        }
        mHiCallLogDetailFragmentHelper = new HiCallLogDetailFragmentHelper(mHandler, this);
        if (mState.launchFromProfileCard()) {
            mCallLogDetailPresenter.queryUserProfile(mHandler);
        } else if (mState.needShowDetailEntry()) {
            String isoCode = mCallLogDetailPresenter.getCountryIsoFromIntent();
            String formatPhoneNumber = HiCallOverSeaHelper.formatNumberByCallLogCountryIso(
                    getContext(), mPhoneNumber, isoCode);
            HiCallUtils.Companion.queryHiCallDevice(getContext(), formatPhoneNumber, mHandler);
        } else {
            Log.info(TAG, "default case");
        }
    }

    /**
     * Wires the list once the view is inflated: headers go in before the footer spacer and the
     * adapter, then scrolling is handed to the parent. Returns early if the layout has no call-log
     * list, which leaves every later list operation guarded by null checks.
     */
    private void initCallLogListView(View contentView) {
        mCallLogListView = contentView.findViewById(R.id.calllog_history);
        if (mCallLogListView == null) {
            return;
        }
        // Under ContactInfoFragment the clear-all sub-header is added only for named contacts;
        // under ThirdCallDetailFragment it is always added.
        if (getParentFragment() instanceof ContactInfoFragment && !mState.isNoNameContact()) {
            addCallLogHeaderViewDirectOrNot();
        }
        if (getParentFragment() instanceof ThirdCallDetailFragment) {
            addCallLogHeaderView();
        }
        CommonUtilMethods.addFootEmptyViewPortrait(mCallLogListView, getContext());
        mCallLogListView.setAdapter(mAdapter);
        mCallLogListView.setFastScrollEnabled(false);
        // The list does not scroll by itself. updateListLayout gives it an explicit content height
        // and the parent PagingScrollView does the scrolling, so overscroll and nested scrolling
        // are turned off.
        mCallLogListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCallLogListView.setNestedScrollingEnabled(false);
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            initCallLogListForHiCar();
        }
        Fragment fragment = getParentFragment();
        if (fragment instanceof ContactInfoFragment || fragment instanceof DeviceDetailFragment
                || fragment instanceof ThirdCallDetailFragment) {
            // The cast relies on each of the three parent types implementing IContactInfoView.
            mPagingScrollView = ((IContactInfoView) fragment).getPagingScrollView();
            if (mPagingScrollView != null) {
                // The presenter's listener loads the next page when the parent scroll view reaches
                // the bottom. It calls back into updateListLayout and scrollToNext.
                mPagingScrollView.setOnScrollToBottomListener(
                        mCallLogDetailPresenter.getOnScrollToBottomListener());
            }
        }
    }

    private void addCallLogHeaderViewDirectOrNot() {
        // In split-screen or the window mode tested by isInMagicWindow, adding the header waits
        // until the main queue is idle; otherwise it happens at once.
        if (CommonUtilMethods.calcIfNeedSplitScreen(getContext())
                || EmuiFeatureManager.isInMagicWindow(getContext())) {
            // Defer adding the header until the message queue is idle
            Looper.myQueue().addIdleHandler(() -> {
                addCallLogHeaderView();
                // Returning false removes the idle handler after one run, so the header is added
                // only once.
                return false;
            });
        } else {
            addCallLogHeaderView();
        }
    }

    private boolean isFromDialerCallLog() {
        return IntentHelper.getBooleanExtra(getLocalIntent(),
                "INTENT_FROM_DIALER", false);
    }

    /**
     * The adapter is created here, so mAdapter is null before the view exists. The root view may
     * come pre-inflated from BackgroundViewCacher.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceLogUtils.beginTrace("CallLogDetailFragment_onCreateView");
        Log.debug(TAG, "onCreateView");
        mLayoutInflater = inflater;
        mAdapter = new CallLogDetailHistoryAdapter(this, mState);
        if (mViewInflator == null) {
            mViewInflator = BackgroundViewCacher.getInstance(getActivity());
        }
        View root = mViewInflator.getViewFromCache(
                R.layout.call_log_detail_fragment);
        initCallLogListView(root);
        TraceLogUtils.endTrace("CallLogDetailFragment_onCreateView");
        Log.debug(TAG, "onCreateView end.");
        return root;
    }

    /**
     * May be called from a non-UI thread, so the work is posted to the UI thread. A null array and
     * an empty array both count as empty. The order is: sub-header, then visibility and height,
     * then adapter data.
     */
    @Override
    public void refreshCallLogs(PhoneCallDetails[] calls) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        activity.runOnUiThread(() -> {
            boolean isEmpty = (calls == null || calls.length == 0);
            // Safe to call again, because addCallLogHeaderView returns at once when the sub-header
            // already exists.
            if (mState.hasCalllogConInfo()) {
                addCallLogHeaderView();
            }
            refreshCallLogView(isEmpty);
            if (mAdapter != null) {
                mAdapter.setPhoneCallDetails(calls, CallLogDetailFragment.this);
            }
        });
    }

    /**
     * Same UI-thread hop as refreshCallLogs. It also invalidates the options menu so items that
     * depend on whether data exists are rebuilt.
     */
    @Override
    public void refreshEmptyView(boolean isEmpty) {
        Log.debug(TAG, "refreshEmptyView noData=" + isEmpty);
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        activity.runOnUiThread(() -> {
            refreshCallLogView(isEmpty);
            activity.invalidateOptionsMenu();
        });
    }

    /**
     * When the detail entry is shown for a known number, the list is visible, an empty result
     * drops the sub-header, and the first page is sized at once. Otherwise the parent or the state
     * decides visibility, and a coalesced MSG_REFRESH_CALLLOG_VIEW resizes the list 20 ms later.
     */
    private void refreshCallLogView(boolean noData) {
        if (mCallLogListView == null) {
            return;
        }
        boolean showDetailView = mState.needShowDetailEntry() && !mState.isUnknownNumberCall();
        if (showDetailView) {
            mCallLogListView.setVisibility(View.VISIBLE);
            if (noData && mSubHeaderView != null) {
                removeSubHeaderAndDivider();
                // Setting both fields to null lets addCallLogHeaderView inflate a new header when
                // data returns.
                mSubHeaderView = null;
                mDividerView = null;
            }
            updateListLayout(true, true);
        } else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof DeviceDetailFragment) {
                ((DeviceDetailFragment) parentFragment).refreshCallLogView(!noData);
                mCallLogListView.setVisibility(View.VISIBLE);
            } else if (mState.launchFromProfileCard()) {
                refreshUiForProfileCard();
            } else {
                // Calls from an unknown number hide the list even when there is data. The handler
                // later reads the result through mIsShowEmpty.
                boolean shouldHide = noData || mState.isUnknownNumberCall();
                mCallLogListView.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
                mIsShowEmpty = shouldHide;
            }
            // Removing the pending message means a burst of refreshes leads to a single layout
            // pass, 20 ms after the last one.
            if (mHandler.hasMessages(MSG_REFRESH_CALLLOG_VIEW)) {
                mHandler.removeMessages(MSG_REFRESH_CALLLOG_VIEW);
            }
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CALLLOG_VIEW, REFRESH_CALLLOG_VIEW_DELAY);
        }
        if (mSubHeaderView != null) {
            mSubHeaderView.findViewById(R.id.call_log_title_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list stays visible when there are call logs or a HiCall header exists. mIsShowEmpty
     * follows only the call logs, so a list shown just for the device header still counts as empty
     * when the parent layout is updated.
     */
    private void refreshUiForProfileCard() {
        boolean shouldShow = mCallLogDetailPresenter.hasCallLogs() || mLastHiCallView != null;
        mCallLogListView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        mIsShowEmpty = !mCallLogDetailPresenter.hasCallLogs();
        if (!mCallLogDetailPresenter.hasCallLogs() && mSubHeaderView != null) {
            removeSubHeaderAndDivider();
            mSubHeaderView = null;
            mDividerView = null;
        }
    }

    private void removeSubHeaderAndDivider() {
        // The divider is removed only on curved-side devices, which is the only case where
        // addCallLogHeaderView adds it.
        mCallLogListView.removeHeaderView(mSubHeaderView);
        if (mDividerView != null && EmuiFeatureManager.IS_CURVED_SIDE) {
            mCallLogListView.removeHeaderView(mDividerView);
        }
    }

    /**
     * Switches the two dividers inside the no-name header and the HiCall slender divider in the
     * fragment view. It does nothing while the fragment is invalid, and each view is skipped when
     * not found.
     */
    @Override
    public void refreshHeaderView(boolean isSmallDividerVisible, boolean isDividerVisible,
                                  boolean isHiCallDividerSlenderVisible) {
        if (!isFragmentValid()) {
            Log.warn(TAG, "CallLogDetailFragment is not valid");
            return;
        }
        if (mNoNameDetailView != null) {
            View smallDivider = mNoNameDetailView.findViewById(R.id.phone_divider_slender);
            View divider = mNoNameDetailView.findViewById(R.id.contact_detail_divider);
            if (smallDivider != null) {
                smallDivider.setVisibility(isSmallDividerVisible ? View.VISIBLE : View.GONE);
            }
            if (divider != null) {
                divider.setVisibility(isDividerVisible ? View.VISIBLE : View.GONE);
            }
        }
        View fragmentView = getView();
        if (fragmentView != null) {
            View slenderItem = fragmentView.findViewById(
                    R.id.hicall_detail_divider_slender);
            if (slenderItem != null) {
                slenderItem.setVisibility(isHiCallDividerSlenderVisible ? View.VISIBLE :
                        View.GONE);
            }
        }
    }

    /**
     * Safe to call more than once. It returns before onCreateView (no inflater), when the header
     * already exists, or when the parent is not ContactInfoFragment or ThirdCallDetailFragment.
     * Both exits close the trace.
     */
    @Override
    public void addCallLogHeaderView() {
        TraceLogUtils.beginTrace("CallLogDetailFragment_addCallLogHeaderView");
        if (mLayoutInflater == null || mSubHeaderView != null
                || (!(getParentFragment() instanceof ContactInfoFragment)
                && !(getParentFragment() instanceof ThirdCallDetailFragment))) {
            TraceLogUtils.endTrace("CallLogDetailFragment_addCallLogHeaderView");
            return;
        }
        mSubHeaderView = mLayoutInflater.inflate(R.layout.call_log_detail_header,
                mCallLogListView, false);
        BaseWindow.Companion.setSideRegionSafePadding(mSubHeaderView);
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            ((TextView) mSubHeaderView.findViewById(R.id.calllog_title)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                            R.dimen.hicar_call_log_detail_header_title_text_size));
            ((TextView) mSubHeaderView.findViewById(R.id.calllog_clean)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                            R.dimen.hicar_call_log_detail_header_clean_btn_text_size));
        }
        // On curved-side devices the header's own divider is hidden and a separate divider row is
        // added above it.
        if (EmuiFeatureManager.IS_CURVED_SIDE) {
            mSubHeaderView.findViewById(R.id.call_detail_divider).setVisibility(View.GONE);
            mDividerView = mLayoutInflater.inflate(R.layout.layout_divider, mCallLogListView, false);
            mCallLogListView.addHeaderView(mDividerView, null, false);
        }
        // Not selectable (isSelectable false), so tapping the header area does not produce an item
        // click.
        mCallLogListView.addHeaderView(mSubHeaderView, null, false);
        setHeaderViewDividerVisibility();
        TextView cleanView = mSubHeaderView.findViewById(R.id.calllog_clean);
        TextView textView = mSubHeaderView.findViewById(R.id.calllog_title);
        float fontScale = DensityUtils.getFontSizeScale();
        // Example: at font scale 2.0, both texts become 20.3 dip instead of growing with the
        // scale.
        if (fontScale > DEFAULT_MAXIMUM_FONT) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
        if (fontScale > DEFAULT_MAXIMUM_FONT) {
            cleanView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }
        // The clear button does nothing when there are no call logs; otherwise the presenter
        // handles the delete-all request.
        cleanView.setOnClickListener(v -> {
            if (mCallLogDetailPresenter.hasCallLogs()) {
                mCallLogDetailPresenter.onClickDeleteAllCallLogsMenu();
            }
        });
        TraceLogUtils.endTrace("CallLogDetailFragment_addCallLogHeaderView");
    }

    /**
     * For a ContactInfoFragment parent showing a stranger or a profile card, reads the private and
     * full device lists from the message bundle, tells the helper whether private devices exist,
     * and passes both lists to the parent's fast view. If a bundle read throws
     * ArrayIndexOutOfBoundsException, the rest of that block is skipped, but the helper is still
     * asked to add headers.
     */
    private void addHiCallHeaders(Message msg) {
        if (getParentFragment() instanceof ContactInfoFragment) {
            ContactInfoFragment parent = (ContactInfoFragment) getParentFragment();
            if (parent.isFragmentValid()
                    && (parent.isStrangerContact() || mState.launchFromProfileCard())
                    && msg.getData() != null) {
                try {
                    List privateDeviceList = BundleHelper.getParcelableArrayList(
                            msg.getData(), "private_hicall_device_list");
                    mHiCallLogDetailFragmentHelper.setHasPrivateDevice(privateDeviceList != null
                            && !privateDeviceList.isEmpty());
                    ArrayList deviceList = BundleHelper.getParcelableArrayList(msg.getData(),
                            "device_list");
                    parent.setHiCallFastViewForNoName(ContactsUtils.getPrivateDeviceList(deviceList),
                            deviceList);
                    // Written into the same bundle before the helper reads it below, so the order
                    // of these two steps matters.
                    msg.getData().putBoolean("has_profile", mState.launchFromProfileCard());
                } catch (ArrayIndexOutOfBoundsException exception) {
                    Log.error(TAG, "addHiCallHeaders Exception while getting device list");
                }
            }
        }
        // The helper returns an Optional header view; an absent result clears mLastHiCallView.
        mLastHiCallView = mHiCallLogDetailFragmentHelper.addHiCallHeaders(msg.getData(),
                mCallLogListView, mLayoutInflater).orElse(null);
        // Matches refreshUiForProfileCard: a profile card with a HiCall header keeps the list
        // visible even with no call logs.
        if (mState.launchFromProfileCard() && mLastHiCallView != null && mCallLogListView != null) {
            mCallLogListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the list an explicit height so the parent scroll view shows every measured row. For
     * later pages the parent's scroll bar is turned off. With isNeedUpdate false, the current
     * params are only set again.
     */
    @Override
    public void updateListLayout(boolean isNeedUpdate, boolean isFirstLoad) {
        if (mCallLogListView == null || !isAdded() || getActivity() == null) {
            return;
        }
        if (!isFirstLoad && mPagingScrollView != null) {
            mPagingScrollView.setVerticalScrollBarEnabled(false);
        }
        ViewGroup.LayoutParams param = mCallLogListView.getLayoutParams();
        if (isNeedUpdate) {
            int height = getCalllogListHeight(isFirstLoad);
            param.height = height;
        }
        mCallLogListView.setLayoutParams(param);
    }

    /**
     * Measures each adapter row at the list width minus the safe padding on both sides, with
     * unspecified height, and adds the heights up. When the list has header or footer views,
     * ListView returns a wrapping adapter, so itemCount includes them. Measuring always starts at
     * row 0, so the result covers every row up to the current page end.
     */
    private int getCalllogListHeight(boolean isFirstloade) {
        Adapter listAdapter = mCallLogListView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        int extraMinHeihgt = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                mCallLogListView.getMeasuredWidth()
                        // Leave out the horizontal safe padding on both sides
                        - 2 * BaseWindow.Companion.getHorizontalSafePadding(getContext()),
                View.MeasureSpec.EXACTLY);
        int desiredHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int itemCount = listAdapter.getCount();
        int position = 0;
        while (position < itemCount) {
            View view = listAdapter.getView(position, null, mCallLogListView);
            if (view != null) {
                view.measure(desiredWidth, desiredHeight);
                totalHeight += view.getMeasuredHeight();
            }
            position++;
            // Reaching the last row marks the bottom, which stops scrollToNext from scrolling.
            if (itemCount == position) {
                mIsScrollToBottom = true;
            }
            if (isFirstloade) {
                // Fewer than 20 rows: the whole list is measured and mNumLoaded becomes the row
                // count.
                if (itemCount < ITEM_COUNT_OF_FIRST_LOADED) {
                    mNumLoaded = itemCount;
                }
                if (itemCount >= ITEM_COUNT_OF_FIRST_LOADED
                        && position == ITEM_COUNT_OF_FIRST_LOADED) {
                    mNumLoaded = ITEM_COUNT_OF_FIRST_LOADED;
                    break;
                }
            } else {
                // Example: with mNumLoaded at 20, the loop stops at position 30; the next pass
                // stops at 60.
                if (position > mNumLoaded && position % ITEM_COUNT_OF_ONCE_LOADED == 0) {
                    mNumLoaded = position;
                    break;
                }
            }
        }
        // Uses the header's last measured height, which is 0 before its first layout. Example: at
        // density 3, 100 dp is 300 px; with a 150 px header, extraMinHeihgt is 150.
        if (mSubHeaderView != null) {
            totalHeight += mSubHeaderView.getMeasuredHeight();
            extraMinHeihgt = ContactSplitUtils.dip2px(getContext(), DETAIL_BOTTOM_HEIGHT)
                    - mSubHeaderView.getMeasuredHeight();
        }
        if (mDividerView != null) {
            totalHeight += mDividerView.getMeasuredHeight();
        }
        // The duration notice is counted only in detail-entry mode.
        if (mDurationNoticesView != null && mState.needShowDetailEntry()) {
            totalHeight += mDurationNoticesView.getMeasuredHeight();
        }
        return getTotalHeightWithBottomButton(totalHeight, extraMinHeihgt);
    }

    /**
     * A device parent always gets 100 dp added. A ContactInfoFragment parent showing a no-name
     * contact or a stranger from a group or request, for a number that is not unknown, gets the
     * header's shortfall from 100 dp. Example: a 150 px header at density 3 adds 150 px; a header
     * of 300 px or more adds the full 300 px.
     */
    private int getTotalHeightWithBottomButton(int totalHeight, int extraMinHeihgt) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DeviceDetailFragment) {
            totalHeight += ContactSplitUtils.dip2px(getContext(), DETAIL_BOTTOM_HEIGHT);
        }
        if (parentFragment instanceof ContactInfoFragment) {
            if ((mState.isNoNameContact() || mState.isStrangerFromGroup()
                    || mState.isStrangerFromRequest())
                    && !((ContactInfoFragment) parentFragment).isUnknownNumberCall()) {
                totalHeight += extraMinHeihgt > 0 ? extraMinHeihgt
                        : ContactSplitUtils.dip2px(getContext(), DETAIL_BOTTOM_HEIGHT);
            }
        }
        return totalHeight;
    }

    /**
     * Needs the inflater and the list from onCreateView. The row is inflated and added once, as a
     * selectable header. Every call then hides the video action and, for VoIP numbers, hides the
     * SMS button.
     */
    @Override
    public void addNoNameDetailHeader(ContactDetailEntry.DetailViewEntry entry) {
        if (mLayoutInflater == null) {
            Log.warn(TAG, "addNoNameDetailHeader failed for inflater is null");
            return;
        }
        if (mNoNameDetailView == null) {
            mNoNameDetailView = mLayoutInflater.inflate(
                    R.layout.detail_item_phone, mCallLogListView, false);
            // DetailView reads the application context from this activity, so the fragment must be
            // attached when this runs.
            mDetailViewHolder = new DetailView(getActivity(), entry);
            mDetailViewHolder.initDetailViews(mNoNameDetailView);
            mCallLogListView.addHeaderView(mNoNameDetailView);
            // Adding this row can change what the parent shows, so the parent re-checks its
            // discovery visibility.
            if (getParentFragment() instanceof ContactInfoFragment) {
                ((ContactInfoFragment) getParentFragment()).checkAndUpdateDiscoveryVisibility();
            }
        }
        if (mDetailViewHolder != null && mDetailViewHolder.getVideoAction() != null) {
            mDetailViewHolder.getVideoAction().setVisibility(View.GONE);
        }
        if (mDetailViewHolder != null && CaasUtils.isVoipNumber(mPhoneNumber) &&
                mDetailViewHolder.getPrimaryActionButton() != null) {
            mDetailViewHolder.getPrimaryActionButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void addDurationNoticeView(boolean needChangeView) {
        if (mLayoutInflater == null || mDurationNoticesView != null) {
            return;
        }
        // Inflated once; the guard above returns when the view already exists, even after it has
        // been removed from the list.
        mDurationNoticesView = mLayoutInflater.inflate(R.layout.call_detail_history_duration_notices,
                mCallLogListView, false);
        ImageView durationView = mDurationNoticesView.findViewById(R.id
                .contact_detail_show_notice_iv);
        // A tap on the notice icon is handled by the presenter.
        durationView.setOnClickListener(view -> {
            mCallLogDetailPresenter.onClickDurationNoticeButton();
        });
        mCallLogListView.addHeaderView(mDurationNoticesView);
    }

    /**
     * offset is the list height minus the viewport, clamped at 0. Example: list 3000 px, viewport
     * 1200 px, so offset is 1800 and the parent scrolls to 900. Once the bottom is reached it only
     * hides the scroll bar.
     */
    @Override
    public void scrollToNext() {
        if (mPagingScrollView == null) {
            return;
        }
        int offset = mCallLogListView.getMeasuredHeight() - mPagingScrollView.getHeight();
        offset = (offset < 0) ? 0 : offset;
        mPagingScrollView.setVerticalScrollBarEnabled(false);
        if (!mIsScrollToBottom) {
            mPagingScrollView.scrollTo(0, offset / SCROLL_OFFSET_RATIO);
        }
    }

    /**
     * Only detaches the view. The field stays set, so addDurationNoticeView will not add it back;
     * refreshHeaderView will.
     */
    @Override
    public void removeDurationNoticeView() {
        mCallLogListView.removeHeaderView(mDurationNoticesView);
    }

    /**
     * Removes only the HiCall headers and the no-name row. The sub-header, divider and duration
     * notice stay in place. The fields are kept, so addNoNameDetailHeader will not re-add the row.
     */
    @Override
    public void removeAllHeaderView() {
        if (mCallLogListView == null) {
            return;
        }
        if (mHiCallLogDetailFragmentHelper != null) {
            mHiCallLogDetailFragmentHelper.removeHiCallHeaderViews(mCallLogListView);
        }
        if (mNoNameDetailView != null) {
            mCallLogListView.removeHeaderView(mNoNameDetailView);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void closeActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Second presenter phase with the same local intent. The list goes to the presenter only when
     * the header-animation feature is on. Then the delete listener is reconnected.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TraceLogUtils.beginTrace("CallLogDetailFragment_onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        Log.info(TAG, "onActivityCreated");
        mCallLogDetailPresenter.onActivityCreated(savedInstanceState, getLocalIntent());
        if (EmuiFeatureManager.isDetailHeaderAnimationFeatureEnable(getActivity())) {
            mCallLogDetailPresenter.initCallLogView(mCallLogListView);
        }
        setDeleteLogListener();
        TraceLogUtils.endTrace("CallLogDetailFragment_onActivityCreated");
    }

    /**
     * Finds a dialog under the same tag the show methods use, for example one recreated by the
     * fragment manager, and attaches this instance's delete listener once the dialog is created.
     * Type 1 is the type both show methods set.
     */
    private void setDeleteLogListener() {
        if (!isAdded()) {
            return;
        }
        final Fragment fragment = getParentFragmentManager().findFragmentByTag(
                "AlertDialogFragmet");
        if (fragment instanceof AlertDialogFragmet) {
            AlertDialogFragmet alertDialog = (AlertDialogFragmet) fragment;
            Log.info(TAG, "getFragmentManager mAlertDialogType: " + alertDialog.mAlertDialogType);
            alertDialog.setDialogCreatedListener((type, dialogFragment) -> {
                if (dialogFragment != null && type == 1) {
                    dialogFragment.setDelListener(mDeleteRecordListener);
                } else {
                    Log.debug(TAG, "not a delete dialog");
                }
            });
        }
    }

    /**
     * Null-safe; does nothing when the view has no call_detail_divider.
     */
    private void setDividerVisibility(View contactItemView, boolean isVisiable) {
        if (contactItemView == null) {
            return;
        }
        View divider = contactItemView.findViewById(R.id.call_detail_divider);
        if (divider != null) {
            divider.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each of the three parent types supplies its shared ShareState. Any other parent leaves
     * mState unchanged.
     */
    private void setState() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof ContactInfoFragment) {
            mState = ((IContactInfoView) parentFragment).getShareState();
        }

        if (parentFragment instanceof DeviceDetailFragment) {
            mState = ((DeviceDetailFragment) parentFragment).getShareState();
        }

        if (parentFragment instanceof ThirdCallDetailFragment) {
            mState = ((ThirdCallDetailFragment) parentFragment).getShareState();
        }
    }

    @Override
    public void onResume() {
        TraceLogUtils.beginTrace("CalllogDetailFragment_onResume");
        super.onResume();
        Log.debug(TAG, "onResume");
        mCallLogDetailPresenter.onResume();
        // Only a resume that follows a pause refreshes the adapter; the first resume after
        // onCreate skips it.
        if (!mIsViaOnCreate) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        TraceLogUtils.endTrace("CalllogDetailFragment_onResume");
    }

    /**
     * Rebuilds the header stack in a fixed order. The existing headers are removed, HiCall headers
     * are added, and then the no-name row, divider, sub-header and duration notice are appended
     * again, so they end up below the HiCall rows. Under a ThirdCallDetailFragment parent no
     * HiCall rows are added and the duration notice stays off.
     */
    private void refreshHeaderView(Message msg) {
        boolean isNeedHideHiCall = getParentFragment() instanceof ThirdCallDetailFragment;
        // Reset all the Duration,HiCall and NoName detail header
        if (mNoNameDetailView != null) {
            mCallLogListView.removeHeaderView(mNoNameDetailView);
        }
        if (mSubHeaderView != null) {
            removeSubHeaderAndDivider();
        }
        if (mDurationNoticesView != null) {
            mCallLogListView.removeHeaderView(mDurationNoticesView);
        }
        if (!isNeedHideHiCall) {
            addHiCallHeaders(msg);
        }
        // Add all the headers depending on layout condition.
        setHeaderViewDividerVisibility();
        if (mNoNameDetailView != null) {
            mCallLogListView.addHeaderView(mNoNameDetailView);
        }
        if (mSubHeaderView != null) {
            if (mDividerView != null && EmuiFeatureManager.IS_CURVED_SIDE) {
                mCallLogListView.addHeaderView(mDividerView, null, false);
            }
            mCallLogListView.addHeaderView(mSubHeaderView, null, false);
        }
        if (mDurationNoticesView != null && !isNeedHideHiCall) {
            mCallLogListView.addHeaderView(mDurationNoticesView);
        }
    }

    /**
     * Only ever hides the dividers. Showing them again is left to the layouts and
     * refreshHeaderView.
     */
    private void setHeaderViewDividerVisibility() {
        if (mState.isNoNameContact() && TextUtils.isEmpty(mState.getExtraInfo())) {
            // Hide the HiCall and no-name phone dividers for a no-name contact without extra info
            setDividerVisibility(mLastHiCallView, false);
            setDividerVisibility(mNoNameDetailView, false);
        }
    }

    /**
     * Car-screen setup: rows can take focus for key navigation while touch mode does not grab
     * focus. The key listener is installed only when the list is a KeyEventInterceptableListView.
     * Left and up focus go to detail_list.
     */
    private void initCallLogListForHiCar() {
        if (mCallLogListView == null) {
            return;
        }
        mCallLogListView.setItemsCanFocus(true);
        mCallLogListView.setFocusableInTouchMode(false);
        if (mCallLogListView instanceof KeyEventInterceptableListView) {
            ((KeyEventInterceptableListView) mCallLogListView).setInterceptKeyEventListener(
                    new HiCarCallLogListViewKeyEventListener(getActivity(), mCallLogListView,
                            R.id.call_item_container, null));
        }
        mCallLogListView.setNextFocusLeftId(R.id.detail_list);
        mCallLogListView.setNextFocusUpId(R.id.detail_list);
    }

    public class HiCarCallLogListViewKeyEventListener
            extends DefaultListViewInterceptKeyEventListenerForHiCar {

        public HiCarCallLogListViewKeyEventListener(@NonNull Activity activity,
                                             @NonNull ListView hiCarMsgHistoryListView,
                                             int selectViewId, List<Integer> specificKeyCodeList) {
            super(activity, hiCarMsgHistoryListView, selectViewId, specificKeyCodeList);
        }

        @Override
        public boolean doListViewNextFocus(int nextFocusDirection) {
            // The focus move from super runs first; its result is returned unchanged after the
            // optional scroll.
            boolean ret = super.doListViewNextFocus(nextFocusDirection);
            // When focus reaches the top of list view, we should make list view scroll to the top
            // of itself because we can see the clean call log entry in header of list view
            // only in this situation.
            if (nextFocusDirection == View.FOCUS_UP) {
                getCallLogListView(CallLogDetailFragment.this)
                        .smoothScrollToPosition(0);
            }
            return ret;
        }
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep a destroyed
     * fragment alive. Messages are dropped when the fragment is gone or invalid.
     */
    public static final class CallLogDetailHandler extends Handler {
        private WeakReference<CallLogDetailFragment> mFragmentRef;

        public CallLogDetailHandler(CallLogDetailFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallLogDetailFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isFragmentValid()) {
                Log.info(TAG, "Skipping CallLogDetailHandler due to fragment is invalid.");
                return;
            }
            switch (msg.what) {
                // Clears the debounce flag 500 ms after a primary-action click.
                case MSG_RESET_DETAIL_CALLLOG_CLICK:
                    setStrangeCallLogClicked(fragment, false);
                    break;
                case MSG_REFRESH_CALLLOG_VIEW:
                    // Updates the parent layout with mIsShowEmpty, re-adds the sub-header only
                    // when there is data, then sizes the first page.
                    applyDetailViewLayout(fragment, isShowEmpty(fragment));
                    if (!isShowEmpty(fragment)) {
                        fragment.addCallLogHeaderView();
                    }
                    fragment.updateListLayout(true, true);
                    break;
                case MSG_REFRESH_HEADER_VIEW:
                    updateHeaderView(fragment, msg);
                    // modify height for callloglistview to show calllogs
                    fragment.updateListLayout(true, false);
                    List deviceList = BundleHelper.getParcelableArrayList(msg.getData(),
                            "device_list");
                    // Any non-empty device_list marks shared devices, which triggers the
                    // presenter's discovery-visibility check.
                    boolean hasSharedDevices = deviceList != null && deviceList.size() >= 1;
                    applySharedDevices(fragment, hasSharedDevices);
                    break;
                case 6002:
                    // device_list stays null if reading the bundle throws. The helper gets
                    // whatever was read, together with the profile-card flag.
                    ArrayList hiCallDeviceList = null;
                    try {
                        hiCallDeviceList = BundleHelper.getParcelableArrayList(msg.getData(),
                                "device_list");
                    } catch (ArrayIndexOutOfBoundsException exception) {
                        Log.error(TAG, "get hi call device list IndexOutOfBoundsException");
                    }
                    getHiCallLogDetailFragmentHelper(fragment).buildHiCallEntryList(
                            hiCallDeviceList, getShareState(fragment).launchFromProfileCard());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * View holder for the no-name phone row. It binds the number and type text, the SMS, call and
     * video buttons, and a long-press copy menu. It is an inner class, so it reaches the
     * fragment's presenter, handler and number.
     */
    public class DetailView implements View.OnCreateContextMenuListener,
            MenuItem.OnMenuItemClickListener {

        private Context mContext;
        private Activity mActivity;
        private ContactDetailEntry.DetailViewEntry mEntry;
        private View mNoNameView;

        private View mActionsViewContainer;

        private View mPhoneItemHeader;

        private ImageView mVideoAction;
        private TextView mData;
        private TextView mType;
        private ImageView mPrimaryActionButton;
        private ImageView mPrimaryActionCallButton;

        private final View.OnClickListener mVideoActionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextUtils.isEmpty(mEntry.data);
            }
        };

        private final View.OnClickListener mPrimaryActionClickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Clicks inside the 500 ms window are ignored. The first click sets the
                        // flag and schedules its reset.
                        if (isStrangeCallLogClicked(CallLogDetailFragment.this)) {
                            return;
                        }
                        setStrangeCallLogClicked(CallLogDetailFragment.this, true);
                        // It should be ensured that strange call log detail is only started once
                        getHandler(CallLogDetailFragment.this).sendEmptyMessageDelayed(
                                MSG_RESET_DETAIL_CALLLOG_CLICK,
                                RESET_DETAIL_CALLLOG_CLICK_ACTION_DELAY);
                        ContactDetailEntry.DetailViewEntry entry = mEntry;
                        // The choose-SIM screen starts only when the entry has an intent and a
                        // non-empty number.
                        if (entry != null && entry.intent != null && !TextUtils.isEmpty(
                                entry.data)) {
                            startCheckPermissionsChooseSubActivity(entry);
                        }
                    }
                };

        /**
         * Keeps the application context for resources and the activity for starting screens and
         * changing transitions.
         */
        public DetailView(Activity hostActivity, ContactDetailEntry.DetailViewEntry entry) {
            mContext = hostActivity.getApplicationContext();
            mActivity = hostActivity;
            mEntry = entry;
        }

        /**
         * The order matters: mActionsViewContainer and mPhoneItemHeader are set before
         * setNoNamePhoneCurvedPadding uses them, and mNoNameView is set before setIsVtLteOn looks
         * up the video icon.
         */
        private void initDetailViews(View contentView) {
            if (contentView == null) {
                return;
            }
            mActionsViewContainer = contentView.findViewById(R.id.actions_view_container);

            mData = contentView.findViewById(R.id.data);
            mNoNameView = contentView;
            mPhoneItemHeader = contentView.findViewById(R.id.contacts_detail_phone_subheader_content);
            TextView itemHeaderView = contentView.findViewById(R.id.phone_item);

            float fontScale = DensityUtils.getFontSizeScale();
            if (fontScale > DEFAULT_MAXIMUM_FONT) {
                itemHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            }
            if (mPhoneItemHeader != null) {
                mPhoneItemHeader.setVisibility(View.VISIBLE);
            }
            setNoNamePhoneCurvedPadding();
            mPrimaryActionButton = contentView.findViewById(R.id.primary_action_button);
            // The SMS button is hidden and the field set to null when SMS is not supported, ride
            // mode is on, MdmUtils hides numbers, or the device is a wifi-only tablet. The null
            // field makes later button checks skip it.
            if (!EmuiFeatureManager.isSystemSmsCapable() || EmuiFeatureManager.isRideModeEnabled()
                    || MdmUtils.isPhoneNumberShowDisabled() ||
                    (Constants.IS_TABLET && CommonUtilMethods.isWifiOnly(mContext))) {
                mPrimaryActionButton.setVisibility(View.GONE);
                mPrimaryActionButton = null;
            } else {
                ViewUtil.setStateListIcon(mContext, mPrimaryActionButton, false);
            }
            setPrimaryActionCallButton(contentView);
            setIsVtLteOn(VtLteUtils.isVtLteOn(mContext));
            mType = contentView.findViewById(R.id.type);
            setTypeAndDataText(mType, mData, mEntry);
            // setMaxLines clears ellipsize for multi-line text, so the END ellipsize is set again
            // just below. The result is up to 5 lines ending in an ellipsis.
            setMaxLines(mData, MAX_LINES);
            if (mData != null) {
                mData.setEllipsize(TextUtils.TruncateAt.END);
            }
            // SMS goes to the original number when one is stored, otherwise to the number shown.
            final String originalNumber = TextUtils.isEmpty(mEntry.mOriginalPhoneNum) ?
                    mEntry.data : mEntry.mOriginalPhoneNum;
            if (mPrimaryActionButton != null) {
                ContactDetailUtils.SendSmsListener listener =
                        new ContactDetailUtils.SendSmsListener(originalNumber,
                                getCallLogDetailPresenter(CallLogDetailFragment.this).getMainListener());
                mPrimaryActionButton.setOnClickListener(listener);
            }
            // A long press opens the copy menu and a tap takes the debounced call path. MdmUtils
            // may then clear the context menu for this view.
            mActionsViewContainer.setOnCreateContextMenuListener(this);
            mActionsViewContainer.setOnClickListener(mPrimaryActionClickListener);
            MdmUtils.clearContextMenuForSpecialView(mActionsViewContainer);
        }

        private void setMaxLines(TextView view, int maxLines) {
            if (view == null) {
                return;
            }
            // One line means single-line mode with an end ellipsis; more lines means multi-line
            // with the given cap and no ellipsize.
            if (maxLines == 1) {
                view.setSingleLine(true);
                view.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                view.setSingleLine(false);
                view.setMaxLines(maxLines);
                view.setEllipsize(null);
            }
        }

        /**
         * On wifi-only tablets the call button is hidden and gets no listener. Otherwise it shares
         * the debounced click listener of the row.
         */
        private void setPrimaryActionCallButton(View contentView) {
            mPrimaryActionCallButton = contentView.findViewById(R.id.primary_action_call_button);
            if (mPrimaryActionCallButton == null) {
                return;
            }
            if (Constants.IS_TABLET && CommonUtilMethods.isWifiOnly(mContext)) {
                mPrimaryActionCallButton.setVisibility(View.GONE);
                return;
            }
            mPrimaryActionCallButton.setOnClickListener(mPrimaryActionClickListener);
            ViewUtil.setStateListIcon(mContext, mPrimaryActionCallButton, false);
        }

        /**
         * The video icon is visible only when VT LTE is on, but its click listener is attached in
         * both cases.
         */
        private void setIsVtLteOn(boolean isVtLteOn) {
            if (mNoNameView == null) {
                return;
            }
            mVideoAction = mNoNameView.findViewById(R.id.video_action);
            if (mVideoAction == null) {
                return;
            }
            if (!isVtLteOn) {
                mVideoAction.setVisibility(View.GONE);
            } else {
                mVideoAction.setVisibility(View.VISIBLE);
                ViewUtil.setStateListIcon(mContext, mVideoAction, false);
            }
            mVideoAction.setOnClickListener(mVideoActionClickListener);
        }

        /**
         * Only for curved-side devices with a phone sub-header. onWindowInsetsChange calls it
         * again so the padding follows inset changes. The same font cap as the list header
         * applies.
         */
        private void setNoNamePhoneCurvedPadding() {
            if (!EmuiFeatureManager.IS_CURVED_SIDE || mPhoneItemHeader == null) {
                return;
            }
            ContactDetailDisplayUtils.setViewPaddingRelativeCurved(
                    mContext, mActionsViewContainer);
            TextView phoneItemHeader = mPhoneItemHeader.findViewById(R.id.phone_item);
            float fontScale = DensityUtils.getFontSizeScale();
            if (fontScale > DEFAULT_MAXIMUM_FONT) {
                phoneItemHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            }
            BaseWindow.Companion.setSideRegionSafePadding(phoneItemHeader);
            View slenderDivider = mPhoneItemHeader.findViewById(R.id.phone_divider_slender);
            ContactDetailDisplayUtils.setSlenderDividerCurvedMargin(mContext, slenderDivider);
        }

        /**
         * VoIP numbers get a fixed type label. When CommonUtilMethods.isTwRegion() is true, a type
         * string of a single space hides the label. The number text goes through
         * MdmUtils.hideNumberForEnterprise before it is shown.
         */
        private void setTypeAndDataText(TextView typeView, TextView dataView,
                ContactDetailEntry.DetailViewEntry entry) {
            ContactStaticCache.isMimeTypeEqual(
                    entry.mimetype, 1, "vnd.android.cursor.item/phone_v2");
            if (typeView != null) {
                if (CaasUtils.isVoipNumber(getPhoneNumber(CallLogDetailFragment.this))) {
                    typeView.setText(mContext.getResources().getString(R.string.caas_call_type));
                    typeView.setVisibility(View.VISIBLE);
                } else {
                    if (" ".equals(entry.typeString) && CommonUtilMethods.isTwRegion()) {
                        typeView.setVisibility(View.GONE);
                    } else {
                        typeView.setText(entry.typeString);
                        typeView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (dataView != null) {
                dataView.setText(MdmUtils.hideNumberForEnterprise(entry.data));
            }
        }

        public ImageView getPrimaryActionButton() {
            return mPrimaryActionButton;
        }

        public ImageView getVideoAction() {
            return mVideoAction;
        }

        /**
         * The menu header shows the number, and a single copy item with id 1000 is added;
         * onMenuItemClick handles only that id.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View view,
                ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(mEntry.data);
            menu.add(0, 1000, 0, mContext
                    .getString(R.string.copy_text)).setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() != 1000) {
                return false;
            }
            copyToClipboard();
            return true;
        }
        /**
         * Builds a tel: URI from the entry's number and sends a CHOOSE_SUB intent limited to the
         * contacts package. On wifi-only tablets nothing starts. The screen opens without a
         * transition animation.
         */
        private void startChooseSubActivity(ContactDetailEntry.DetailViewEntry entry) {
            Uri subActivityUri = Uri.fromParts(SCHEME_TEL_STR,
                    entry.data, null);
            Intent subIntent = new Intent("com.android.contacts.action.CHOOSE_SUB", subActivityUri);
            subIntent.setPackage(CommonConstants.getHwContactsPackageName());
            HelpUtils.addIntentSafePrintFlag(subIntent);
            if (!CommonUtilMethods.isWifiOnlyTablet(mActivity)) {
                ActivityStartHelper.startActivityWithToast(mActivity, subIntent);
                CallUtil.calloutLog(TAG, "contact detail without name");
                mActivity.overridePendingTransition(0, 0);
            }
        }
        /**
         * When phone permission is missing, CALL_PHONE is requested and the screen starts only
         * after it is granted; a denial only logs.
         */
        private void startCheckPermissionsChooseSubActivity(ContactDetailEntry.DetailViewEntry
                                                                    detailViewEntry) {
            if (detailViewEntry == null) {
                Log.warn(TAG, "detailViewEntry null");
            }
            if (!PermissionsUtil.hasPhonePermissions(mContext)) {
                ArrayList<String> permission = new ArrayList<>();
                permission.add("android.permission.CALL_PHONE");
                PermissionManager.getInstance(mContext).startPermissionActivity(permission, true,
                        new CheckPermissionCallback() {
                            @Override
                            public void onGranted() {
                                Log.info(TAG, "startChooseSubActivity onGranted");
                                startChooseSubActivity(detailViewEntry);
                            }
                            @Override
                            public void onDenied(List<String> lackedPermission) {
                                Log.info(TAG, "startChooseSubActivity onDenied");
                            }
                        });
            } else {
                startChooseSubActivity(detailViewEntry);
            }
        }

        /**
         * Empty data copies nothing. A phone number is parsed and, if the result is non-empty,
         * dashes and blanks are removed. The clip label is the type string and the clip's only
         * MIME type is the entry's MIME type.
         */
        private void copyToClipboard() {
            CharSequence data = mEntry.data;
            if (TextUtils.isEmpty(data)) {
                return;
            }
            boolean isPhone = ContactStaticCache.isMimeTypeEqual(
                    mEntry.mimetype, 1, "vnd.android.cursor.item/phone_v2");
            if (isPhone) {
                data = PhoneNumberFormatter.parsePhoneNumber(data.toString());
                if (!TextUtils.isEmpty(data)) {
                    data = ContactsUtils.removeDashesAndBlanks(data.toString());
                }
            }
            String[] mimetypes = {mEntry.mimetype};
            ClipData.Item item = new ClipData.Item(data);
            String typeString = mEntry.typeString;
            ClipData clipData = new ClipData(typeString, mimetypes, item);
            ClipboardUtils.setPrimaryClip(mContext, clipData);
        }
    }

    @Override
    public boolean isHasSharedDevice() {
        return mIsHasSharedDevices;
    }

    /**
     * After the flag changes, the presenter re-checks discovery visibility. The handler calls this
     * through applySharedDevices.
     */
    private void setHasSharedDevices(boolean hasSharedDevices) {
        mIsHasSharedDevices = hasSharedDevices;
        if (mCallLogDetailPresenter != null) {
            mCallLogDetailPresenter.checkAndUpdateDiscoveryVisibility();
        }
    }

    @Override
    public MultiShrinkScroller.DetailPositionListener getDetailPositionListener() {
        return sDetailPositionListener;
    }

    @Override
    public boolean checkAndInitCall(CharSequence number) {
        return false;
    }

    /**
     * These static accessors let the static handler and the listeners reach private state through
     * an explicit fragment reference.
     */
    public static boolean isStrangeCallLogClicked(CallLogDetailFragment callLogDetailFragment) {
        return callLogDetailFragment.mIsStrangeCallLogClicked;
    }

    public static Handler getHandler(CallLogDetailFragment callLogDetailFragment) {
        return callLogDetailFragment.mHandler;
    }

    public static void setStrangeCallLogClicked(CallLogDetailFragment callLogDetailFragment,
            boolean isClicked) {
        callLogDetailFragment.mIsStrangeCallLogClicked = isClicked;
    }

    /**
     * Inset changes re-apply the curved padding of the no-name row and the side safe padding of
     * the sub-header.
     */
    @Override
    public void onWindowInsetsChange(Rect rect) {
        super.onWindowInsetsChange(rect);
        if (mDetailViewHolder != null) {
            mDetailViewHolder.setNoNamePhoneCurvedPadding();
        }
        BaseWindow.Companion.setSideRegionSafePadding(mSubHeaderView);
    }

    public static void updateHeaderView(CallLogDetailFragment callLogDetailFragment, Message msg) {
        callLogDetailFragment.refreshHeaderView(msg);
    }

    /**
     * Acts only on the positive button. Position -1 deletes all call logs, and any other position
     * deletes that single entry. isChecked is the dialog's checkbox state, passed on to the
     * presenter.
     */
    private AlertDialogFragmet.DialogClickListener mDeleteRecordListener =
        new AlertDialogFragmet.DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked,
                                int position) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (position == INVALID_NUM) {
                        HiAnalyticsHelper.report(6005); // 6005 for deleting all call logs
                        getCallLogDetailPresenter(CallLogDetailFragment.this)
                                .onClickDeleteAllCallLogsButton(isChecked);
                    } else {
                        HiAnalyticsHelper.report(6004); // 6004 for deleting one single call log
                        getCallLogDetailPresenter(CallLogDetailFragment.this)
                                .onClickDeleteSingleCallLogButton(position, isChecked);
                    }
                }
            }
        };

    public static ICallLogDetailPresenter getCallLogDetailPresenter(
            CallLogDetailFragment callLogDetailFragment) {
        return callLogDetailFragment.mCallLogDetailPresenter;
    }

    /**
     * A single delete sends the entry position through the dialog, so the listener deletes that
     * one row.
     */
    @Override
    public void showDeleteSingleCallLogDialog(int position, boolean hasSameCallLogs) {
        showDeleteCallLogDialog(R.string.delete_one_calllog_title, hasSameCallLogs, position);
    }

    @Override
    public void showDeleteAllCallLogDialog(boolean hasSameCallLogs) {
        // Passes INVALID_NUM, which mDeleteRecordListener maps back to deleting every call log.
        showClearCallLogDialog(R.string.clear_callog_all_title, hasSameCallLogs, INVALID_NUM);
    }

    public static ListView getCallLogListView(CallLogDetailFragment callLogDetailFragment) {
        return callLogDetailFragment.mCallLogListView;
    }

    public static HiCallLogDetailFragmentHelper getHiCallLogDetailFragmentHelper(
            CallLogDetailFragment callLogDetailFragment) {
        return callLogDetailFragment.mHiCallLogDetailFragmentHelper;
    }

    public static boolean isShowEmpty(CallLogDetailFragment callLogDetailFragment) {
        return callLogDetailFragment.mIsShowEmpty;
    }

    public static void applySharedDevices(CallLogDetailFragment callLogDetailFragment,
                                         boolean isHasSharedDevices) {
        callLogDetailFragment.setHasSharedDevices(isHasSharedDevices);
    }

    public static String getPhoneNumber(CallLogDetailFragment callLogDetailFragment) {
        return callLogDetailFragment.mPhoneNumber;
    }

    public static ShareState getShareState(CallLogDetailFragment callLogDetailFragment) {
        return callLogDetailFragment.mState;
    }

    public static void applyDetailViewLayout(CallLogDetailFragment callLogDetailFragment, boolean isShowEmpty) {
        callLogDetailFragment.updateDetailViewLayout(isShowEmpty);
    }

    /**
     * Only a ContactInfoFragment parent is updated. It receives the handler's flag and shows
     * shortcuts when ShareState is not showing all entries.
     */
    private void updateDetailViewLayout(boolean isShowAllCallLogs) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof ContactInfoFragment) {
            boolean isShowShortcuts = !mState.getShowAllEntries();
            ((ContactInfoFragment) fragment).updateDetailViewLayout(isShowAllCallLogs, isShowShortcuts);
        }
    }

    /**
     * Show clear callLog dialog
     * @param dialogMessageId The clear callLog dialog title ID
     */
    private void showClearCallLogDialog(int dialogMessageId, boolean hasSameCallLogs,
                                        int position) {
        // Type 1, the listener and the tag all match what setDeleteLogListener looks for, so a
        // recreated dialog can be reconnected. The dialog cannot be cancelled and uses the
        // clean-button label.
        AlertDialogFragmet alertDialog = new AlertDialogFragmet();
        alertDialog.setAlertDialogType(1);
        alertDialog.setCheckMessageId(R.string.contacts_delete_record_with_callLog);
        alertDialog.setDelListener(mDeleteRecordListener);
        alertDialog.setHasRecord(hasSameCallLogs);
        alertDialog.setIconId(android.R.attr.alertDialogIcon);
        alertDialog.setIsDetailDelCallLog(true);
        alertDialog.setMessage("");
        alertDialog.setMessageId(R.string.contact_empty_string);
        alertDialog.setPosition(position);
        alertDialog.setTitleResId(dialogMessageId);
        alertDialog.setCancelable(false);
        int cleanLogButtonId = R.string.contacts_clean_button;
        if (cleanLogButtonId <= 0) {
            alertDialog.setCancelButtonResId(android.R.string.ok);
        } else {
            alertDialog.setCancelButtonResId(cleanLogButtonId);
        }
        CommonUtilMethods.showFragment(getFragmentManager(), alertDialog, "AlertDialogFragmet");
    }

    /**
     * Show delete callLog dialog
     * @param dialogMessageId The delete callLog dialog title ID
     */
    private void showDeleteCallLogDialog(int dialogMessageId, boolean hasSameCallLogs, int position) {
        // Same setup as the clear dialog except for the title passed in and the delete-button
        // label.
        AlertDialogFragmet alertDialog = new AlertDialogFragmet();
        alertDialog.setAlertDialogType(1);
        alertDialog.setCheckMessageId(R.string.contacts_delete_record_with_callLog);
        alertDialog.setDelListener(mDeleteRecordListener);
        alertDialog.setHasRecord(hasSameCallLogs);
        alertDialog.setIconId(android.R.attr.alertDialogIcon);
        alertDialog.setIsDetailDelCallLog(true);
        alertDialog.setMessage("");
        alertDialog.setMessageId(R.string.contact_empty_string);
        alertDialog.setPosition(position);
        alertDialog.setTitleResId(dialogMessageId);
        alertDialog.setCancelable(false);
        int deleteContrBtnId = R.string.menu_deleteContact;
        if (deleteContrBtnId <= 0) {
            alertDialog.setCancelButtonResId(android.R.string.ok);
        } else {
            alertDialog.setCancelButtonResId(deleteContrBtnId);
        }
        CommonUtilMethods.showFragment(getFragmentManager(), alertDialog, "AlertDialogFragmet");
    }

    @Override
    public void onDestroy() {
        Log.debug(TAG, "onDestroy");
        // The presenter is destroyed first, then CallLogDetailHelper's static state is released.
        // The adapter is released only when the RCS feature properties are enabled.
        mCallLogDetailPresenter.onDestroy();
        CallLogDetailHelper.release();
        if (EmuiFeatureManager.isRcsFeaturePropertiesEnable() && mAdapter != null) {
            mAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.debug(TAG, "onPause");
        // Clearing the flag makes the next onResume refresh the adapter.
        mIsViaOnCreate = false;
        mCallLogDetailPresenter.onPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.debug(TAG, "onSaveInstanceState");
        if (mAdapter != null) {
            // The adapter saves its state before the presenter; onViewCreated restores the adapter
            // after notifying the presenter.
            mAdapter.onSaveInstanceState(outState);
        }
        mCallLogDetailPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.debug(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        mCallLogDetailPresenter.onFragmentViewCreated(savedInstanceState);
        if (mAdapter != null) {
            mAdapter.onRestoreInstanceState(savedInstanceState);
        }
    }
}
