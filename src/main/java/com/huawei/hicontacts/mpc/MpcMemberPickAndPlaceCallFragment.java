package com.huawei.hicontacts.mpc;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.flexbox.FlexboxLayout;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactSplitUtils;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.contacts.ContactEntryListFade;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.meetime.MeetimeAccountHelper;
import com.huawei.hicontacts.meetime.model.SmartDevice;
import com.huawei.hicontacts.meetime.newjoind.DeviceFinder;
import com.huawei.hicontacts.meetime.profile.DeviceListAdapter;
import com.huawei.hicontacts.meetime.profile.ProfileDeviceObserver;
import com.huawei.hicontacts.mpc.view.MpcGroupSelectHelper;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.ReflectionUtil;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.widget.AlphaIndexerListAdapter;
import com.huawei.hicontacts.widget.HwColumnSystemUtil;
import com.huawei.hicontacts.widget.ListViewNoScroll;
import com.huawei.hicontacts.widget.SubHeaderView;
import com.huawei.hicontacts.widget.SubIndexer;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.callback.MultiPartyCallBack;
import com.huawei.meetime.vendor.api.os.BuildApi;
import com.huawei.meetime.vendor.api.os.VibratorApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback target for three sources: the device finder (onFindCompleted), the profile
 * device observer (notifyUpdateDeviceData) and the selection repo (onSelectionChanged). Each of
 * these callbacks ends in either a debounced header rebuild or a chip and button refresh.
 */
public class MpcMemberPickAndPlaceCallFragment extends Fragment implements IWindowContract,
        DeviceFinder.FindCallback, ProfileDeviceObserver.ObserverListener,
        MpcSelectedRepo.ListSelectionChangeListener {
    /**
     * Upper bound on selected members that are not already in the call. beyondMaxSize blocks the
     * call when that count is above 11, so 11 new members pass and 12 are rejected.
     * isMembersCountInRange uses the same bound to decide whether the select-all row is offered.
     */
    public static final int COUNT_MAX_PARTICIPANT = 11;
    private static final Set<Integer> HICALL_NOT_SHOW_DEVICE_TYPES = new HashSet(1);
    /**
     * Hex width per digest byte in getString: a byte that renders as a single hex digit, such as
     * 0x0a rendering as "a", is left-padded to two characters.
     */
    private static final int MASK_LENGTH = 2;
    private static final int HEIGHT_WHILE_NO_DIVIDER = 48;
    private static final int HALF_PAGE = 2;
    /**
     * Masking with 255 turns a signed Java byte into 0..255 before hex conversion, so a byte of -1
     * becomes 255 and prints as "ff" rather than as a negative number.
     */
    private static final int MASK_VALUE = 255;
    /**
     * Action of the local broadcast that makes the group loader reload. The receiver for it is
     * registered only in group mode.
     */
    private static final String GROUP_MEMBER_CHANGED_BROADCAST = "com.huawei.meetime.GROUP.MEMBER.CHANGED";
    /**
     * Font-scale cap for body text. When the system scale exceeds it, text is pinned to 14 dp
     * times 1.45, which is 20.3 dp, so large fonts cannot overflow the rows.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;
    /**
     * Separate, higher cap for the call button: at scale 2.0 or more its text is pinned to 16 dp
     * times 2.0, which is 32 dp.
     */
    private static final float CALL_BUTTON_DEFAULT_MAXIMUM_FONT = 2.0f;
    /**
     * The soft keyboard counts as shown when the visible window frame is less than 80% of the
     * decor view height.
     */
    private static final float DEFAULT_DISPLAY_HEIGHT = 0.8f;
    private static final float BODY_FONT_SIZE = 14.0f;
    private static final float CALL_BUTTON_BODY_FONT_SIZE = 16.0f;
    /**
     * Milliseconds the index overlay stays visible after the finger leaves the alphabet indexer,
     * before mDismissRunnable hides it.
     */
    private static final long INDEXER_POPUP_FADE_DELAY = 800;
    private static final String TAG = "MpcMemberPickAndPlaceCallFragment";
    private static final String TIPS_PHOTO_SETTER_SHOWN = "tips_photo_setter_shown";
    private static final String DIALOG_STATE = "dialog_state";
    private static final String DIALOG_STATE_GROUP_MPC = "dialog_state_group_mpc";
    /**
     * Message codes handled by MyHandler. The three call-flow codes carry the result of the group
     * multiparty query back to the main thread.
     */
    private static final int MSG_QUERY_FAILED = 10;
    private static final int MSG_SHOW_JOIN_DIALOG = 9;
    private static final int MSG_START_CALL = 8;
    private static final int MSG_UPDATE_LIST_HEADER = 6;
    private static final int MSG_REFRESH_TIPS_NETWORK = 7;
    /**
     * Debounce delay for header and network refreshes: a new request removes any pending message
     * of the same code and reposts it, so a burst of requests inside 100 ms collapses into one
     * refresh.
     */
    private static final long MSG_DELAY_TIME = 100;
    private static final long FINISH_DELAY_TIME = 100;
    private static final int MSG_REFRESH_VIEW = 1;
    /**
     * Number of chip rows shown before the chip area stops growing and starts scrolling.
     */
    private static final int MAX_CHIPS_LINES = 4;
    private static final int SCROLL_BOTTOM = 1;
    private static final int SCROLL_TOP = -1;
    private static final int PRIVACY_REQUEST_CODE = 4;
    private static final int HEIGHT_WHILE_HAVING_DIVIDER = 40;
    private static final int NEWLY_JOINED_CONTACTS_PHOTO_COUNTS = 3;
    private static final int DEFAULT_PADDING_VALUE = 0;
    private static final int DEFAULT_LIST_SIZE = 2;
    /**
     * Keyboard height in pixels, learned by the global layout listener the first time the keyboard
     * appears. While it is above zero, addOnSoftKeyBoardVisibleListener returns without adding
     * another listener.
     */
    private int mKeyboardHeight = 0;
    /**
     * Login flag captured in onCreate and refreshed on a worker thread during each onResume. The
     * value read in onResume therefore comes from the previous check and decides whether the user
     * profile is queried.
     */
    private boolean mIsPreHiCallEnable = false;
    private DeviceListAdapter mDeviceListAdapter = null;
    private ListView mDeviceListView;
    /**
     * Number of shared devices that support multiparty calls, from the last
     * notifyUpdateDeviceData. A value above zero makes prepareHeaderViews add the device header
     * and device list, and moves the empty view lower.
     */
    private int mDeviceCount = 0;
    private View mDevListHeader = null;
    /**
     * Header views currently attached to the list, in the order they were added. updateHeaderViews
     * removes exactly these views, so anything added to the list as a header must also be recorded
     * here or it is never removed.
     */
    private List<View> mHeaderViews = new ArrayList<>(1);
    private MpcLoaderListener mContactLoadListener = new MpcLoaderListener(this);
    /**
     * Set while the list is flinging and cleared when scrolling goes idle. It gates the
     * scroll-driven section overlay in showSectionOnScroll.
     */
    private boolean mIsShowOverLay;
    private View mProgressView;
    /**
     * First visible position recorded while not flinging. During a fling the section overlay
     * appears only once the list has moved half a page away from it.
     */
    private int mSlipingItemNum;
    private boolean mIsAutoRegisteringTimeout = false;
    private HwButton mPlaceCallButton;
    private MeetimeAccountHelper mMeetimeAccountHelper;
    private ConnectivityManager.NetworkCallback mNetworkChangeCallback = null;
    private NetworkTipsView mNetworkTipsView;

    private TextView mHeaderText;
    private View mHeaderView;
    private View mOverLayView;
    private TextView mOverLayTextView;
    private ImageView mOverLayImageView;

    private Configuration mConfiguration;

    private ViewGroup mMemberChipsContainer;
    private View mMembersPreviewLayout;
    private MeeTimeEditText mSearchEditText;
    private ScrollView mChipsScrollContainer;
    private int mMemberChipsContainerMaxHeight;
    private View mPlaceMultipartyContainer;
    private SelectAllView mSelectAllView;
    private TextView mFilterTextView;
    private TextView mFooterTextView;
    private View mFooterView;

    private View mNoContactViewContainer;
    private View mNoContactView;

    private View mCameraToggleContainer;
    private HwCheckBox mFrontCameraToggle;

    private boolean mIsSupportHwVibrator;
    private VibratorApi mVibrator;

    private MpcPickAndCallPresenter mPresenter;
    private SubIndexer mFamilyNameIndexer;
    private MeeTimeAlphaIndexerListView mListView;

    /**
     * Handler used for debounced refreshes and for moving callback results onto the UI. The
     * no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Adapter position of the row that last set the pinned header. The value -1 means the header
     * is hidden, which forces the next bind to set the text again.
     */
    private int lastFirstVisibleItem = -1;

    /**
     * Last letter shown in the overlay. It is compared with the next letter so that haptic
     * feedback fires only when the letter changes.
     */
    private String mText = null;
    /**
     * Keyboard visibility from the previous layout pass, so the keyboard height is captured only
     * on the transition from hidden to shown.
     */
    private boolean mIsVisiableForLast = false;
    /**
     * True until the first load finishes. It lets firstLoadSelectAllView auto-select every group
     * member once and never again on later reloads.
     */
    private boolean mIsFirstLoad = true;

    private View mPlaceCallLoading;
    private ProfileDeviceObserver mProfileDeviceObserver;
    private LoginStatus mLoginStatus;

    private MpcSearchHelper mSearchHelper;
    private MpcGroupMemberSearchHelper mGroupMemberSearchHelper;
    /**
     * Hides the overlay. It is posted with a delay on release of the indexer and cancelled when
     * the indexer is touched again, so repeated touches keep the overlay up.
     */
    private Runnable mDismissRunnable;
    private ContactDataObserver mContactObserver;
    private GroupMemberChangeBroadcastReceiver mGroupMemberChangeBroadcastReceiver;
    private View mView;
    private MpcHiContactsLoader mHiContactsLoader;
    private MpcGroupMemberLoader mGroupMemberLoader;
    private HwOverScrollLayout mHwOverScrollLayout;
    private Dialog mShowDialog;
    /**
     * Upward shift in pixels applied to the call container while the keyboard is shown. It is read
     * from an integer resource that differs between tablet and phone in initMpcFilterDialog.
     */
    private int mSoftKeyBroadHeight = 0;
    private Context mContext;
    private boolean mIsFreedomWindowMode;
    /**
     * Registered in onCreate and removed in onDestroy. Both callbacks only log, so account changes
     * do not alter this screen.
     */
    private MeetimeAccountHelper.AccountStateListener mAccountUpdateListener
            = new MeetimeAccountHelper.AccountStateListener() {
        @Override
        public void updateAccountPhoto() {
            Log.debug(TAG, "MpcMemberPickAndPlaceCallFragment updateAccountPhoto");
        }

        @Override
        public void updateAccountInfo() {
            Log.debug(TAG, "MpcMemberPickAndPlaceCallFragment updateAccountInfo");
        }
    };

    /**
     * Profile query results are routed to handleQueryUserProfileResult, which only logs.
     */
    private MeetimeAccountHelper.AccountProfileQueryListener mProfileQueryListener = () -> {
        this.handleQueryUserProfileResult();
    };

    /**
     * Drives the pinned section header, the alphabet indexer highlight and the fling overlay from
     * list scroll events.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Going idle ends the fling overlay immediately. Flinging arms it, and touch scrolling
            // changes neither state.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                mIsShowOverLay = false;
                handleOverLayViewDisplay(false, null, false);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                mIsShowOverLay = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // The pinned header and indexer highlight follow every scroll. The letter overlay is
            // used only when no family-name indexer exists, because that indexer shows its own
            // popup.
            bindHeaderView(view, firstVisibleItem);
            bindAlphaView(firstVisibleItem);
            if (mFamilyNameIndexer == null) {
                showSectionOnScroll(firstVisibleItem, visibleItemCount);
            }
        }
    };

    /**
     * Call button handler for the SELECT_AND_CALL and SELECT_AND_REDIAL modes.
     * NoDuplicateClickListener routes rapid repeat taps to the empty onDuplicateClick.
     */
    private NoDuplicateClickListener mPlaceCallAction = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The camera toggle chooses video when checked. The analytics report is sent before
            // the network check, so attempts that fail for lack of network are counted as well.
            boolean isVideoCall = mFrontCameraToggle.isChecked();
            sendReportWhenInitiateMpc(isVideoCall);
            // Without connectivity a check dialog is shown and nothing else happens. The button
            // and loading view keep their state.
            if (!CommonUtilMethods.checkConnectivityStatus()) {
                HiCallCheckDialog dialog = HiCallCheckDialog.newInstance("NetWorkDisableNormal");
                CommonUtilMethods.showFragment(MpcMemberPickAndPlaceCallFragment.this.getFragmentManager(),
                        dialog, "HiCallCheckDialog");
                return;
            }
            // In group mode the membership check runs on a pool thread and its result is applied
            // on the UI thread. The activity is checked first because it may have finished while
            // the check ran. Members go straight to startGroupMultiParty; non-members see the
            // not-in-group dialog.
            if (isGroupMemberPick()) {
                ContactsThreadPool.getInstance().execute(() -> {
                    MpcGroupSelectHelper groupSelectHelper = new MpcGroupSelectHelper();
                    boolean isInGroup = groupSelectHelper.checkIsInGroupShowDialog(
                            mPresenter.getMGroupId(), mContext);
                    Activity activity = MpcMemberPickAndPlaceCallFragment.this.getActivity();
                    if (!ActivityHelper.isActivityActive(activity)) {
                        return;
                    }
                    if (!isInGroup) {
                        activity.runOnUiThread(() -> groupSelectHelper.showNotInGroupDialog(mContext));
                        Log.warn(TAG, "mPlaceCallAction group unknow");
                        return;
                    }
                    activity.runOnUiThread(() -> startGroupMultiParty());
                });
            } else {
                checkMakeCallPermission();
            }
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * Add-to-call handler for RETRIEVE_MEMBERS mode. Instead of dialing, it returns the selection
     * to the calling activity as RESULT_OK, split by item type into four lists plus the group id,
     * and then finishes. Nothing happens if the fragment has no activity.
     */
    private NoDuplicateClickListener mAddMembersAction = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            Collection<MpcSelectedItem> selectedItemsList = MpcSelectedRepo.INSTANCE.getSelectedItems();
            Optional.ofNullable(MpcMemberPickAndPlaceCallFragment.this.getActivity()).ifPresent(activity -> {
                activity.setResult(Activity.RESULT_OK,
                        new MpcIntent.Builder(mFrontCameraToggle.isChecked())
                        .setContactsPhoneNumberList(selectedItemsList.stream()
                        .filter(item -> item.getItemType() == MpcSelectedItem.ItemType.CONTACT)
                        .collect(Collectors.toList()))
                        .setMySharedDevices(selectedItemsList.stream()
                        .filter(item -> item.getItemType() == MpcSelectedItem.ItemType.MY_SHARED_DEVICE)
                        .collect(Collectors.toList()))
                        .setOthersSharedDevices(selectedItemsList.stream()
                        .filter(item -> item.getItemType() == MpcSelectedItem.ItemType.OTHERS_SHARED_DEVICE)
                        .collect(Collectors.toList()))
                        .setStrangersPhoneNumberList(selectedItemsList.stream()
                        .filter(item -> item.getItemType() == MpcSelectedItem.ItemType.STRANGER_PRIVATE_DEVICE)
                        .collect(Collectors.toList()))
                        .setGroupId(mPresenter.getMGroupId()).build());
                activity.finish();
            });
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    static {
        HICALL_NOT_SHOW_DEVICE_TYPES.add(3);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(6);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(8);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(11);
    }

    /**
     * Keeps the pinned section header in step with the list. The first visible position minus the
     * number of list headers gives the adapter row; for example firstVisibleItem 5 with 3 headers
     * gives row 2. A negative row means a header view is on top, so the pinned header is hidden.
     * When the next section starts on the following row, the header is pushed up: with a header
     * height of 40 and a first-child bottom of 25, topMargin becomes -15.
     */
    private void bindHeaderView(AlphaIndexerListAdapter dataAdapter, AbsListView view,
            int firstVisibleItem) {
        int currentItem = firstVisibleItem
                - this.mListView.getDelegateListView().getHeaderViewsCount();
        if (currentItem < 0) {
            this.mHeaderView.setVisibility(View.GONE);
            lastFirstVisibleItem = -1;
            return;
        }

        ViewGroup.LayoutParams layoutParams = this.mHeaderView.getLayoutParams();

        final ViewGroup.MarginLayoutParams params;

        // The header's parent may hand out plain LayoutParams, which have no topMargin. In that
        // case margin params are built from them so the push-up offset can still be applied.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            params = new ViewGroup.MarginLayoutParams(layoutParams);
        }

        // Text and margin are reset only when the top row changes, which avoids a setText and a
        // relayout on every scroll pixel within the same row.
        if (currentItem != lastFirstVisibleItem) {
            params.topMargin = 0;
            this.mHeaderView.setLayoutParams(params);
            Optional<String> optSectionHeader = dataAdapter.getGroupSectionHeader(currentItem);
            optSectionHeader.ifPresent(
                    s -> this.mHeaderText.setText(formatSectionHeader(s)));
            this.mHeaderView.setVisibility(View.VISIBLE);
        }

        int headerViewHeight;
        // Finds the adapter position where the next section begins. If that is the row right after
        // the top one, the current section's last row is on top and the push-up applies.
        int headerPosition = dataAdapter
                .getPositionForSection(dataAdapter.getSectionForPosition(currentItem) + 1);
        if (headerPosition == currentItem + 1) {
            View child = view.getChildAt(0);
            if (null != child) {
                headerViewHeight = this.mHeaderView.getHeight();
                float headerBottom = child.getBottom();
                if (headerBottom < headerViewHeight) {
                    params.topMargin = (int) (headerBottom - headerViewHeight);
                    this.mHeaderView.setLayoutParams(params);
                } else if (params.topMargin != 0) {
                    params.topMargin = 0;
                    this.mHeaderView.setLayoutParams(params);
                }
            }

        }
        lastFirstVisibleItem = currentItem;
    }

    /**
     * Skips binding when the list adapter, after unwrapping, is not an AlphaIndexerListAdapter,
     * for example before a loader has installed one.
     */
    private void bindHeaderView(AbsListView view, int firstVisibleItem) {
        getAlphaIndexerListAdapter().ifPresent(
                base -> bindHeaderView(base, view, firstVisibleItem));
    }

    /**
     * Attaches every cached header to the list as non-selectable. It does not remove anything
     * first, so calling it twice without updateHeaderViews' removal step would attach the same
     * views twice.
     */
    private void addHeadersViews() {
        if (this.mListView == null) {
            Log.warn(TAG, "addHeadersViews, mHiContactList is null, return.");
            return;
        }
        int cachedHeaderViewsCount = mHeaderViews.size();
        int realHeaderViewsCount = this.mListView.getDelegateListView().getHeaderViewsCount();
        Log.info(TAG, "addHeadersViews,count to be added:" + cachedHeaderViewsCount + ","
                + "current count in list:" + realHeaderViewsCount);
        for (int i = 0; i < cachedHeaderViewsCount; ++i) {
            Log.info(TAG, "addHeadersViews,header:" + mHeaderViews.get(i).getTag());
            this.mListView.getDelegateListView().addHeaderView(mHeaderViews.get(i),
                    null, false);
        }
    }

    /**
     * The footer is removed before being added so that repeated loads leave exactly one copy.
     * Removing a footer that is not attached is harmless.
     */
    private void addListFooter() {
        this.mListView.getDelegateListView().removeFooterView(mFooterView);
        this.mListView.getDelegateListView().addFooterView(mFooterView);
    }

    /**
     * Builds the initial header set with isAfterSearch true, which leaves out the device header.
     * updateHeaderViews adds it later once devices are known.
     */
    private void addListHeaders(LayoutInflater inflater) {
        prepareHeaderViews(inflater, true);
        addHeadersViews();
    }

    /**
     * Learns the keyboard height from layout passes of the decor view. When the visible frame
     * drops below 80% of the decor height, the keyboard counts as shown, and on the first such
     * transition the height is stored. Example: decor 2000 px and visible frame 1200 px give a
     * ratio of 0.6, so 800 px minus the status bar height is stored.
     */
    private void addOnSoftKeyBoardVisibleListener() {
        if (mKeyboardHeight > 0) {
            Log.warn(TAG, "sKeyboard Height is less than or equal to 0.");
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            Log.warn(TAG, "activity is NULL");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            Log.warn(TAG, "window is NULL");
            return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            Log.warn(TAG, "decorView is NULL");
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.bottom - r.top;
            int totalHeight = decorView.getHeight();
            double visibleRat = (double) visibleHeight / totalHeight;
            boolean isVisiable = visibleRat < DEFAULT_DISPLAY_HEIGHT;
            if (isVisiable && isVisiable != mIsVisiableForLast) {
                mKeyboardHeight = totalHeight - visibleHeight
                        - AppUtils.getStatusBarHeight(getContext());
            }
            mIsVisiableForLast = isVisiable;
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private void addSafePadding(View view) {
        BaseWindow.Companion.setSideRegionSafePadding(view,
                getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start),
                getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end));
    }

    /**
     * Called by MpcLoaderListener after each load. An empty result shows the no-contacts view,
     * drops the footer and disables fast scroll. Data shows the footer, enables fast scroll, may
     * show the one-time filter dialog and sets up select-all. mIsFirstLoad is cleared whatever the
     * count, so the automatic select-all only happens if the first load returns rows.
     */
    private void afterListDataLoaded(int dataCount, boolean isSearchMode) {
        if (null != mProgressView) {
            mProgressView.setVisibility(View.GONE);
        }
        if (dataCount == 0) {
            if (null != mNoContactView) {
                mNoContactView.setVisibility(View.VISIBLE);
            }
            mListView.getDelegateListView().removeFooterView(mFooterView);

            updateEmptyViewPosition();

            mListView.getDelegateListView().setFastScrollEnabled(false);
        } else {
            if (null != mNoContactView) {
                mNoContactView.setVisibility(View.GONE);
            }
            addListFooter();
            mListView.getDelegateListView().setFastScrollEnabled(true);

            showMPCSelectDialog();

            firstLoadSelectAllView(dataCount);
        }

        this.mIsFirstLoad = false;
    }

    /**
     * Counts selected items that are not already in the call and, when there are more than 11,
     * shows a toast and reports true so startMpcCall stops.
     */
    private boolean beyondMaxSize() {
        int size = MpcRepository.getMpcSelectedList().stream()
                .filter(item -> !isInCallItem(item))
                .collect(Collectors.toList()).size();
        if (size > COUNT_MAX_PARTICIPANT) {
            Log.info(TAG, "beyondMaxSize" + " size : " + size);
            Toast.makeText(mContext, R.string.mpc_reached_limit_amount, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Highlights the indexer letter for the top adapter row. Header rows clamp to row 0 so the
     * first letter stays lit while headers are on screen.
     */
    private void bindAlphaView(int firstVisibleItem) {
        if (!this.mListView.isBindAlphaView(this.mListView.getDelegateListView())) {
            return;
        }
        int currentItem = firstVisibleItem
                - this.mListView.getDelegateListView().getHeaderViewsCount();
        if (currentItem < 0) {
            currentItem = 0;
        }
        this.mListView.setOverLayIndexer(currentItem);
    }

    /**
     * Runs the callback immediately when contact permissions are already held. Otherwise it opens
     * the permission screen: on grant it runs the callback and reloads the search text; on denial
     * it leaves for the main page on the calls tab, because the picker cannot work without
     * contacts.
     */
    private void checkContactPermission(ContactPermissionCallback callback) {
        PermissionManager permissionManager = PermissionManager.getInstance(getActivity());
        List<String> permissionList = PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS;
        if (permissionManager.checkRelationPermission(permissionList)) {
            callback.onContactPermissionGranted();
            return;
        }

        PermissionManager.getInstance(getActivity()).startPermissionActivity(
                permissionList, false, new CheckPermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.info(TAG, "onGranted");
                        callback.onContactPermissionGranted();
                        mSearchHelper.loadQueryText();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        Log.warn(TAG, "permission grant fail, exit app");
                        // go to main page
                        MainPageUtils.goToMainActivity(getActivity(),
                                IAppContract.TabsType.CALLS.getIndex());
                    }
                });

    }

    /**
     * The permissions requested depend on the call type, since the video flag is passed to
     * getDenyPermissions. On denial the loading view is swapped back for the button, because the
     * group path shows loading before reaching this point.
     */
    private void checkMakeCallPermission() {
        boolean isVideoCall = mFrontCameraToggle != null && mFrontCameraToggle.isChecked();
        ArrayList<String> permissionList = PermissionsUtil
                .getDenyPermissions(mContext, isVideoCall, true);

        if (PermissionManager.getInstance(getActivity()).checkRelationPermission(permissionList)) {
            Log.warn(TAG, "checkMakeCallPermission all is grant.");
            startMpcCall();
            return;
        }

        PermissionManager.getInstance(getActivity()).startPermissionActivity(
                permissionList, false, new CheckPermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.info(TAG, "checkMakeCallPermission onGranted.");
                        startMpcCall();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        Log.warn(TAG, "checkMakeCallPermission onDenied.");
                        ViewUtil.setViewVisibility(mPlaceCallLoading, View.GONE);
                        ViewUtil.setViewVisibility(mPlaceCallButton, View.VISIBLE);
                    }
                });
    }

    /**
     * Builds one chip per selected item. Tapping a chip toggles its cancel icon, and tapping that
     * icon removes the chip and the item (through the group or contact removal path) and then
     * reruns onSelectionChanged, which rebuilds all chips. Each chip's layout changes resize the
     * scroll area, so the four-row limit keeps up as chips wrap.
     */
    private View createChip(MpcSelectedItem mpcSelectedItem) {
        View chipsView = LayoutInflater.from(getContext()).inflate(R.layout.chips, null);
        View chipsBg = chipsView.findViewById(R.id.chips_bg);
        if (chipsBg != null) {
            chipsBg.setBackgroundResource(Resource.Attr.HWCHIPS_BG_NORMAL);
        }
        TextView tvIndexer = chipsView.findViewById(R.id.chips_short);
        tvIndexer.setText(mpcSelectedItem.getName());
        // members already in the call cannot be removed
        if (!isInCallItem(mpcSelectedItem)) {
            chipsView.setOnClickListener(view -> {
                View cancelView = view.findViewById(R.id.chips_cancel);
                cancelView.setVisibility(cancelView.getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);
                cancelView.setOnClickListener((v) -> {
                    HiAnalyticsHelper.report(6417);
                    mMemberChipsContainer.removeView(chipsView);
                    if (isGroupMemberPick()) {
                        MpcSelectedRepo.INSTANCE.removeGroupMemberItem(this, mpcSelectedItem);
                    } else {
                        removeItem(mpcSelectedItem);
                    }
                    onSelectionChanged();
                });
            });
        }
        chipsView.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            updateChipsScrollContainer();
        });
        return chipsView;
    }

    /**
     * The select-all row appears only in group mode with 1 to 11 members, so selecting all can
     * never exceed the participant limit. Tapping the row forwards the click to the checkbox so
     * both behave alike.
     */
    private void firstLoadSelectAllView(int dataCount) {
        if (mSelectAllView == null) {
            return;
        }
        if (isGroupMemberPick() && isMembersCountInRange(dataCount)) {
            mSelectAllView.selectAllLayout.setVisibility(View.VISIBLE);
            mSelectAllView.selectAllLayout.setOnClickListener(
                    v -> mSelectAllView.checkBox.performClick());

            // 从选择界面进入，默认选择所有
            if (mIsFirstLoad && mPresenter.getSelectionMode()
                    .equals(MpcPickAndCallPresenter.SelectionMode.SELECT_AND_CALL)) {
                mSelectAllView.checkBox.performClick();
            }
        } else {
            mSelectAllView.selectAllLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The star symbol used as the section key of starred contacts is shown as the localized
     * starred label; other keys are shown unchanged.
     */
    private String formatSectionHeader(String s) {
        if ("\u2606".equals(s)) {
            return mContext.getString(R.string.contacts_starred);
        }
        return s;
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist, so the
     * wrapper is peeled off first. The result is empty when no adapter is set or it is another
     * type.
     */
    private Optional<AlphaIndexerListAdapter> getAlphaIndexerListAdapter() {
        ListAdapter listAdapter = this.mListView.getDelegateListView().getAdapter();

        if (listAdapter instanceof HeaderViewListAdapter) {
            listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        }
        // should return when listAdapter is not AlphaIndexerListAdapter
        if (!(listAdapter instanceof AlphaIndexerListAdapter)) {
            return Optional.empty();
        }
        return Optional.of((AlphaIndexerListAdapter) listAdapter);
    }

    /**
     * Overloads Fragment.getString with a byte array parameter and returns lowercase hex. Each
     * byte is masked to 0..255 and padded to two digits: a byte of 10 gives "0a" and a byte of -1
     * gives "ff", so a 32-byte SHA-256 digest yields 64 characters.
     */
    private String getString(byte[] bs) {
        char[] digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuffer buffer = new StringBuffer(MASK_LENGTH);
        for (byte b : bs) {
            buffer.append(Integer.toHexString(b & MASK_VALUE).length() < MASK_LENGTH ? digit[0] : "")
                    .append(Integer.toHexString(b & MASK_VALUE));
        }
        return buffer.toString();
    }

    /**
     * Shows or hides the large section letter. A null text only changes visibility. The star key
     * shows an icon instead of text. Haptic feedback fires only when the letter differs from the
     * last one and the call does not come from scrolling, that is when isOverrelHeader is false.
     */
    private void handleOverLayViewDisplay(boolean isVisible, String text,
            boolean isOverrelHeader) {
        if (this.mOverLayView == null) {
            return;
        }
        // In freedom window mode the overlay is never displayed, matching the indexer drawing that
        // is turned off in that mode.
        if (AppSplitScreenUtils.isFreedomWindowMode(this)) {
            Log.error(TAG, "Do not display OverLayView in freedom window mode");
            return;
        }

        if (null != text) {
            if ("\u2606".equals(text)) {
                this.mOverLayImageView.setVisibility(View.VISIBLE);
                this.mOverLayTextView.setVisibility(View.GONE);
            } else {
                this.mOverLayImageView.setVisibility(View.GONE);
                this.mOverLayTextView.setVisibility(View.VISIBLE);
                this.mOverLayTextView.setText(text);
                if (mIsSupportHwVibrator && mText != null && !mText.equals(text)
                        && !isOverrelHeader) {
                    mVibrator.vibrate("haptic.slide.type6");
                }
                this.mText = text;
            }
        }
        if (isVisible) {
            ContactEntryListFade.show(this.mOverLayView);
        } else {
            ContactEntryListFade.hide(this.mOverLayView, View.GONE);
        }
    }

    private void handleQueryUserProfileResult() {
        Log.info(TAG, "handleQueryUserProfileResult");
    }

    /**
     * The contact loader reports through the shared load listener. The family-name indexer, which
     * is null outside Chinese portrait layouts, is handed over before load starts.
     */
    private void initContactLoader() {
        this.mHiContactsLoader = new MpcHiContactsLoader(getActivity(),
                this.mListView.getDelegateListView(), false);
        this.mHiContactsLoader.setIsMpcSelect(true);
        this.mHiContactsLoader.addOnLoadListener(this.mContactLoadListener);
        this.mHiContactsLoader.setFamilyNameIndexer(this.mFamilyNameIndexer);
        this.mHiContactsLoader.load();
    }

    /**
     * Reloads contacts on database changes; onDetach removes it. It is created only after contact
     * permission is granted.
     */
    private void initContentObserver() {
        this.mContactObserver = new ContactDataObserver();
        ObserverMgrProxyApi.create().addContactDataDbChangeListener(this.mContactObserver);
    }

    /**
     * Shrinks text so its effective scale stays at 1.45. Example: at scale 2.0 a 40 px size
     * becomes 40 / 2.0 * 1.45 = 29 px. Below the cap the size is left alone.
     */
    private void initFontSize(TextView contentView) {
        float scale = DensityUtils.getFontSizeScale();
        if (scale >= DEFAULT_MAXIMUM_FONT) {
            float size = contentView.getTextSize();
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / scale
                    * DEFAULT_MAXIMUM_FONT);
        }
    }

    /**
     * Built in onCreate before any view exists. The group wording is chosen here, so the presenter
     * must already exist at this point.
     */
    private void initFooterView() {
        this.mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.footer_view, null);
        this.mFooterTextView = (TextView) mFooterView.findViewById(R.id.contact_select_tip);
        if (DensityUtils.getFontSizeScale() > DEFAULT_MAXIMUM_FONT) {
            this.mFooterTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }

        if (isGroupMemberPick()) {
            this.mFooterTextView.setText(R.string.group_multiparty_support_displayed);
        }
    }

    private void initGroupMemberChangedBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(GROUP_MEMBER_CHANGED_BROADCAST);

        this.mGroupMemberChangeBroadcastReceiver = new GroupMemberChangeBroadcastReceiver();
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(this.mGroupMemberChangeBroadcastReceiver, filter);
    }

    /**
     * The members callback creates the group search helper on the first result and afterwards only
     * replaces its member filter set, so later reloads from the change broadcast keep one helper.
     */
    private void initGroupMemberLoader() {
        this.mGroupMemberLoader = new MpcGroupMemberLoader(getActivity(),
                this.mListView.getDelegateListView(), null, false);
        this.mGroupMemberLoader.setGroupId(this.mPresenter.getMGroupId());
        this.mGroupMemberLoader.addOnLoadListener(this.mContactLoadListener);
        this.mGroupMemberLoader.setFamilyNameIndexer(this.mFamilyNameIndexer);
        this.mGroupMemberLoader.setCallBackList((groupMembers) -> {
            if (this.mGroupMemberSearchHelper == null) {
                this.mGroupMemberSearchHelper = new MpcGroupMemberSearchHelper(getActivity(),
                        this, groupMembers, mPresenter.getMGroupId());
            } else {
                this.mGroupMemberSearchHelper.setMGroupMemberFilterSet(groupMembers);
            }
        });
        this.mGroupMemberLoader.load();
    }

    /**
     * Links the list as the body of the overscroll layout so the header scrolls with it. The
     * linkage callback reports a linkage view that is never overscrolled and has zero height and
     * state.
     */
    private void initHwOverScrollLayout() {
        this.mHwOverScrollLayout =
                (HwOverScrollLayout) this.mView.findViewById(R.id.contact_list_overscroll_layout);
        if (this.mListView != null) {
            this.mHwOverScrollLayout.setBodyChild(this.mListView.getDelegateListView());
        }
        mHwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
        mHwOverScrollLayout.setLinkageViewInfoCallBack(new HwLinkageViewInfoCallBack() {
            @Override
            public boolean hasLinkageView() {
                return true;
            }

            @Override
            public boolean isLinkageViewOverScrolled() {
                Log.debug(TAG, "MpcMemberPickAndPlaceCallFragment: "
                        + "isLinkageViewOverScrolled()");
                return false;
            }

            @Override
            public int getLinkageViewState() {
                Log.debug(TAG, "MpcMemberPickAndPlaceCallFragment: "
                        + "getLinkageViewState()");
                return 0;
            }

            @Override
            public int getLinkageViewHeight() {
                Log.debug(TAG, "MpcMemberPickAndPlaceCallFragment: "
                        + "getLinkageViewHeight()");
                return 0;
            }
        });
        mHwOverScrollLayout.setOnHwOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onTopOverScroll(int i) {
                // not handled
            }

            @Override
            public void onBottomOverScroll(int i) {
                // not handled
            }

            @Override
            public void onLeftOverScroll(int i) {
                // not handled
            }

            @Override
            public void onRightOverScroll(int i) {
                // not handled
            }
        });
    }

    /**
     * Wires the overlay, pinned header and alphabet list, then attaches the initial headers. It
     * must run before initPlaceCallContainer, because onSelectionChanged there reads the list
     * adapter.
     */
    private void initListView(LayoutInflater inflater) {
        this.mOverLayView = this.mView.findViewById(R.id.overlay);
        this.mOverLayTextView = (TextView) mOverLayView.findViewById(R.id.overlay_textview);
        this.mOverLayImageView = (ImageView) mOverLayView.findViewById(R.id.overlay_image);
        this.mDismissRunnable = () -> handleOverLayViewDisplay(false, null, false);

        this.mHeaderView = this.mView.findViewById(R.id.hicall_pinned_header_view);
        this.mHeaderText = (TextView) this.mView.findViewById(R.id.hicall_pinned_header_text);
        BaseWindow.Companion.setSideRegionSafePadding(this.mHeaderView);

        this.mListView = (MeeTimeAlphaIndexerListView) this.mView.findViewById(R.id.contact_list);
        // Both dimensions are -1, which is MATCH_PARENT.
        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(-1, -1);
        this.mListView.getDelegateListView().setLayoutParams(parameters);

        this.mListView.getDelegateListView().setOnScrollListener(this.mOnScrollListener);

        if (DensityUtils.getFontSizeScale() >= DEFAULT_MAXIMUM_FONT) {
            this.mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }

        if (this.mListView instanceof MeeTimeAlphaIndexerListView) {
            MeeTimeAlphaIndexerListView alphaListView =
                    this.mListView;
            alphaListView.setIncludeStar(false);
            alphaListView.setAlphaGapMark(true);
            alphaListView.setListViewUnderSearchLayoutMark(false);
            alphaListView.setFastScrollEnabled(true);
            alphaListView.setOverLayIndexerListener(new OverLayActionListener());
            alphaListView.setDrawAlphaIndexer(!mIsFreedomWindowMode);
            // The family-name indexer is used only in the China area with Chinese language and
            // portrait orientation. Positions it reports are adapter positions, so the header
            // count is added. For a section header the list is offset by the pinned header's
            // height so the target row is not hidden beneath it.
            if (EmuiFeatureManager.isChinaArea() && CommonUtilMethods.isChineseLanguage(mContext)
                    && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.mFamilyNameIndexer = new SubIndexer(mContext, mView, alphaListView);
                this.mFamilyNameIndexer.setOnItemClickListener((listItemNum, isHeader) -> {
                    if (isHeader) {
                        alphaListView.getDelegateListView().setSelectionFromTop(listItemNum
                                + alphaListView.getDelegateListView().getHeaderViewsCount(),
                                mHeaderView.getHeight());
                    } else {
                        alphaListView.getDelegateListView().setSelection(
                                listItemNum + alphaListView.getDelegateListView()
                                        .getHeaderViewsCount());
                    }
                });
            }
            CommonUtilMethods.setVerticalScrollBarEnabled(getActivity(), alphaListView);
        }

        addListHeaders(inflater);
    }

    /**
     * Builds the one-time notice dialog: centred on tablets and at the bottom on phones, with the
     * matching keyboard shift. Tapping anywhere on its content dismisses it.
     */
    private void initMpcFilterDialog() {
        if (isTabletDevice()) {
            mSoftKeyBroadHeight = mContext.getResources().getInteger(
                    R.integer.contact_soft_keybroad_pad_height);
            mShowDialog = new Dialog(getActivity(), R.style.custom_dialog_middle);
        } else {
            mSoftKeyBroadHeight = mContext.getResources().getInteger(
                    R.integer.contact_soft_keybroad_phone_height);
            mShowDialog = new Dialog(getActivity(), R.style.custom_dialog_bottom);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View dialogView = inflater.inflate(
                R.layout.mpc_filtering_no_meetime_contacts_dialog, null);
        if (isGroupMemberPick()) {
            mFilterTextView = (TextView) dialogView.findViewById(R.id.mpc_filter_text);
            mFilterTextView.setText(R.string.group_multiparty_not_support_filtered);
        }
        mShowDialog.setContentView(dialogView);
        Window window = mShowDialog.getWindow();
        if (window != null) {
            window.setGravity(isTabletDevice() ? Gravity.CENTER : Gravity.BOTTOM);
        }
        dialogView.setOnClickListener(v -> {
            if (null != mShowDialog) {
                mShowDialog.dismiss();
            }
        });
    }

    /**
     * Registers with the selection repo, which onDestroy undoes, and sets the button by mode:
     * RETRIEVE_MEMBERS hides the camera toggle and returns members, while the two call modes dial.
     * The closing onSelectionChanged sets the first button label and enabled state.
     */
    private void initPlaceCallContainer() {
        MpcSelectedRepo.INSTANCE.registerDataObserver(this);
        this.mCameraToggleContainer = this.mView.findViewById(R.id.camera_toggle_container);
        this.mCameraToggleContainer.setOnClickListener(view -> {
            if (null != mFrontCameraToggle) {
                mFrontCameraToggle.performClick();
            }
        });
        this.mPlaceCallButton = (HwButton) this.mView.findViewById(R.id.place_multiparty_call_btn);
        if (DensityUtils.getFontSizeScale() >= CALL_BUTTON_DEFAULT_MAXIMUM_FONT) {
            this.mPlaceCallButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    CALL_BUTTON_BODY_FONT_SIZE * CALL_BUTTON_DEFAULT_MAXIMUM_FONT);
        }
        this.mPlaceCallButton.setMinimumWidth(HwColumnSystemUtil.getSingleButtonSuggestWidth(mContext));
        this.mPlaceCallLoading = this.mView.findViewById(R.id.loading_progress_layout);
        HwColumnSystemUtil.setSingleButtonWith(mContext, mPlaceCallLoading);
        switch (this.mPresenter.getSelectionMode()) {
            case RETRIEVE_MEMBERS:
                this.mCameraToggleContainer.setVisibility(View.GONE);
                this.mPlaceCallButton.setOnClickListener(this.mAddMembersAction);
                this.mPlaceCallButton.setText(R.string.mpc_add_to_call);
                break;
            case SELECT_AND_CALL:
            case SELECT_AND_REDIAL:
                this.mPlaceCallButton.setOnClickListener(this.mPlaceCallAction);
                break;
            default:
                break;
        }
        this.mFrontCameraToggle = (HwCheckBox) this.mCameraToggleContainer.findViewById(R
                .id.front_camera_toggle);
        onSelectionChanged();
    }

    private void initPreviewLayout() {
        this.mMembersPreviewLayout = this.mView.findViewById(R.id.members_preview_layout);
        BaseWindow.Companion.setSideRegionSafePadding(this.mMembersPreviewLayout);
        this.mChipsScrollContainer =
                (ScrollView) this.mView.findViewById(R.id.chips_scrollable_container);
        this.mMemberChipsContainer = (ViewGroup) this.mView.findViewById(R.id.chips_container);
        this.mSearchEditText = (MeeTimeEditText) this.mView.findViewById(R.id.members_search_box);
        this.mSearchEditText.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(-1, -2);
        this.mSearchEditText.getDelegateEditText().setLayoutParams(layoutParams);
        if (isGroupMemberPick()) {
            this.mSearchEditText.getDelegateEditText().setHint(R.string.group_multiparty_search_member);
        }

        UiUtils.setMeeTimeEditTextStyle(this.mSearchEditText, mContext);
    }

    /**
     * Used only in contact mode. The device list view is created once, but each call gives it a
     * new multi-select adapter, which notifyUpdateDeviceData later fills.
     */
    private void initProfileListView() {
        if (this.mDeviceListView == null) {
            this.mDeviceListView = new ListViewNoScroll(mContext);
            this.mDeviceListView.setLayoutParams(
                    new AbsListView.LayoutParams(-1, -2));
            this.mDeviceListView.setDivider(null);
            this.mDeviceListView.setTag("deviceList");
        }

        this.mDeviceListAdapter = new DeviceListAdapter(mContext);
        this.mDeviceListAdapter.setMultiSelectMode(true);
        this.mDeviceListAdapter.setFragment(this);

        this.mDeviceListView.setAdapter(this.mDeviceListAdapter);
    }

    private void initProfileObserver() {
        this.mProfileDeviceObserver = new ProfileDeviceObserver(mContext, this, false);
        this.mProfileDeviceObserver.registerContentObserver();
    }

    /**
     * The spinner is visible from view creation until afterListDataLoaded hides it.
     */
    private void initProgressView() {
        this.mProgressView = this.mView.findViewById(R.id.load_group_member);
        this.mProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false while the presenter is still null, that is before onCreate.
     */
    private boolean isGroupMemberPick() {
        return this.mPresenter != null && this.mPresenter.getMpcMode()
                .equals(MpcPickAndCallPresenter.MpcMode.GROUP_MPC);
    }

    /**
     * Decides whether a selected item is already in the call. In group mode a matching account id
     * is enough. Otherwise the account must match and then: for a private device, the in-call item
     * must also be private and have the same phone number; for any other item, the comIds must
     * match. Missing device types count as 0. The loop stops at the first match.
     */
    private boolean isInCallItem(MpcSelectedItem mpcSelectedItem) {
        boolean isInCall = false;
        Collection<MpcExistItem> existItemList = MpcSelectedRepo.INSTANCE.getInCallItems();
        for (MpcExistItem existItem : existItemList) {
            if (isGroupMemberPick()) {
                isInCall = Objects.equals(existItem.getAccountId(), mpcSelectedItem.getAccountId());
                if (isInCall) {
                    break;
                }
                continue;
            }

            //此联系人存在enable账号的device
            isInCall = Objects.equals(existItem.getAccountId(), mpcSelectedItem.getAccountId());
            if (!isInCall) {
                continue;
            }
            Integer mpcItemDeviceType = Optional.ofNullable(mpcSelectedItem.getDeviceType())
                    .orElse(0);
            Integer inCallItemDeviceType = Optional.ofNullable(existItem.getDeviceType())
                    .orElse(0);
            boolean shouldCompared = false;
            boolean comparedResult = false;

            if (HiCallUtils.Companion.isDevicePrivate(mpcItemDeviceType)) {
                // case1：disableType为自己的私共享设备，也返回是（无法从ui拿到disabletype信息）
                shouldCompared = HiCallUtils.Companion.isDevicePrivate(inCallItemDeviceType);
                // case2：disableType为手机号，则比较手机号
                comparedResult = Objects.equals(existItem.getPhoneNumber(),
                        mpcSelectedItem.getPhoneNumber());
            } else {
                // case3: disableType不为手机号（1001），则比较deviceType和comId
                shouldCompared = true;
                comparedResult = Objects.equals(existItem.getComId(), mpcSelectedItem.getComId());
            }

            isInCall = shouldCompared && comparedResult;
            if (isInCall) {
                break;
            }
        }
        return isInCall;
    }

    /**
     * Treats the keyboard as shown when more than 100 dp of the view lies below the visible frame;
     * at density 3 that is 300 px.
     */
    private boolean isKeyboardShown(View rootView) {
        if (rootView == null) {
            Log.warn(TAG, "rootView is NULL");
            return false;
        }
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        final DisplayMetrics dm = rootView.getResources().getDisplayMetrics();

        final int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > dm.density * 100;
    }

    /**
     * Zero members is excluded as well, so an empty group never shows select-all.
     */
    private boolean isMembersCountInRange(int membersCount) {
        return membersCount > 0 && membersCount <= COUNT_MAX_PARTICIPANT;
    }

    private boolean isShowProfileDeviceHeader() {
        return this.mDeviceCount > 0;
    }

    /**
     * Counts large and xlarge screen layouts as tablets.
     */
    private boolean isTabletDevice() {
        boolean isTablet;
        Configuration configuration = getContext().getResources().getConfiguration();
        isTablet = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isTablet;
    }

    /**
     * Restores the button after a failed group query so the user can retry.
     */
    private void onQueryFailed() {
        Log.info(TAG, "onQueryFailed.");
        this.mPlaceCallButton.setVisibility(View.VISIBLE);
        this.mPlaceCallLoading.setVisibility(View.GONE);
    }

    /**
     * Appends headers in display order: network tips, then the device header and device list (only
     * when devices exist and isAfterSearch is false), select-all, and the empty view. It only
     * appends, so mHeaderViews must be empty before it runs.
     */
    private void prepareHeaderViews(LayoutInflater inflater, boolean isAfterSearch) {
        prepareNetWorkTips(inflater);
        if (!isAfterSearch && isShowProfileDeviceHeader()) {
            prepareProfileDeviceHeaderView();
        }
        prepareSelectAllView(inflater);
        prepareHiContactsEmptyView(inflater);
        updateEmptyViewPosition();
    }

    /**
     * The empty view is inflated once and reused. It is appended to the cache on every rebuild,
     * and its text depends on mode.
     */
    private void prepareHiContactsEmptyView(LayoutInflater inflater) {
        if (null == this.mNoContactViewContainer && null != this.mListView) {
            this.mNoContactViewContainer = inflater.inflate(R.layout.hicall_contact_empty_layout,
                    this.mListView.getDelegateListView(), false);

            if (null == this.mNoContactViewContainer) {
                return;
            }

            this.mNoContactViewContainer.setTag("mNoContactViewContainer");

            TextView tvEmptyView = this.mNoContactViewContainer.findViewById(R.id.hicall_empty_title);
            if (isGroupMemberPick()) {
                tvEmptyView.setText(R.string.multi_party_no_group_members);
            } else {
                tvEmptyView.setText(R.string.multi_party_no_contacts);
            }
        }
        this.mHeaderViews.add(this.mNoContactViewContainer);
        if (null == this.mNoContactView) {
            this.mNoContactView = this.mNoContactViewContainer.findViewById(R.id.hicall_empty_layout);
            this.mNoContactView.setVisibility(View.GONE);
        }
    }

    private void prepareNetWorkTips(LayoutInflater inflater) {
        if (null == this.mNetworkTipsView) {
            mNetworkTipsView = new NetworkTipsView(inflater);
            mNetworkTipsView.rootView.setTag("network");
        }
        this.mHeaderViews.add(mNetworkTipsView.rootView);
    }

    /**
     * The device header needs registration, enablement and at least one device. Its height is
     * fixed at 40 dp, converted to pixels.
     */
    private void prepareProfileDeviceHeaderView() {
        if (this.mLoginStatus.isHiCallRegistered() && this.mLoginStatus.isHiCallEnable()
                && this.mDeviceCount > 0) {
            if (null == this.mDevListHeader && this.mListView != null) {
                String title = this.mContext.getString(R.string.hicall_my_dialable_device);
                SubHeaderView.getSubHeaderView(this.mContext, title,
                        this.mListView.getDelegateListView()).ifPresent(innerView -> {
                            this.mDevListHeader = innerView;
                            this.mDevListHeader.setTag("deviceHeader");
                        }
                );
            }

            if (this.mDevListHeader.getLayoutParams() instanceof AbsListView.LayoutParams) {
                AbsListView.LayoutParams headerLP =
                        (AbsListView.LayoutParams) this.mDevListHeader.getLayoutParams();
                headerLP.height = ContactSplitUtils.dip2px(mContext,
                        HEIGHT_WHILE_HAVING_DIVIDER);
                this.mDevListHeader.setLayoutParams(headerLP);
            }
            this.mHeaderViews.add(this.mDevListHeader);
            this.mHeaderViews.add(this.mDeviceListView);
        }
    }

    private void prepareSelectAllView(LayoutInflater inflater) {
        if (null == this.mSelectAllView) {
            this.mSelectAllView = new SelectAllView(inflater);
            this.mSelectAllView.rootView.setTag("selectAll");
        }
        this.mHeaderViews.add(this.mSelectAllView.rootView);
    }

    /**
     * Without READ_PHONE_STATE the device query is skipped entirely. The serial and UDID are
     * SHA-256 hashed before being handed to the observer, and an empty id becomes null. The
     * results return through notifyUpdateDeviceData.
     */
    private void queryProfileDevice() {
        if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String guid = Build.getSerial();
        guid = encrypt(guid).orElse(null);

        String udid = BuildApi.create().getUdId();
        udid = encrypt(udid).orElse(null);
        this.mProfileDeviceObserver.setCurrentDeviceId(guid, udid);

        this.mProfileDeviceObserver.queryDeviceList();
    }

    /**
     * A header rebuild is requested only when the login status reports the feature enabled.
     */
    private void refreshForHiCallRegistered() {
        if (this.mLoginStatus.isHiCallEnable()) {
            sendMessageToUpdateHeaders();
        }
    }

    /**
     * The network banner shows only when connectivity is missing.
     */
    private void refreshTipsNetworkView() {
        if (null == mNetworkTipsView) {
            Log.warn(TAG, "refreshTipsNetworkView mNetworkTipsView is null");
            return;
        }

        boolean isNetConnectivity = CommonUtilMethods.checkConnectivityStatus();
        if (!isNetConnectivity) {
            this.mNetworkTipsView.mLayout.setVisibility(View.VISIBLE);
        } else {
            this.mNetworkTipsView.mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the headers synchronously; when registered it also queues a debounced rebuild.
     */
    private void refreshViews(View rootView) {
        if (null == rootView) {
            return;
        }
        Log.info(TAG, "refreshViews, registered = " + mLoginStatus.isHiCallRegistered()
                + ", enabled = " + mLoginStatus.isHiCallEnable()
                + ", registering background = " + mLoginStatus.isBackgroundRegistering()
                + ", mIsAutoRegisteringTimeout = " + this.mIsAutoRegisteringTimeout);
        updateHeaderViews();
        if (this.mLoginStatus.isHiCallRegistered()) {
            refreshForHiCallRegistered();
        }
    }

    /**
     * Creates the callback once and reuses it on later registrations. Each network event queues a
     * debounced banner refresh through the handler, because the callbacks arrive off the UI
     * thread. Registration failures are only logged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void registerNetworkChangeListener() {
        Object object = null;
        Activity activity = getActivity();
        Context context = activity.getApplicationContext();
        if (context != null) {
            object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (!(object instanceof ConnectivityManager)) {
            Log.warn(TAG, "setNetworkChangeListener object is not instanceof ConnectivityManager");
            return;
        }

        if (mNetworkChangeCallback == null) {
            mNetworkChangeCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    sendNetworkChangeMsg();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Log.debug(TAG, "onLost");
                    sendNetworkChangeMsg();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Log.debug(TAG, "onUnavailable");
                    sendNetworkChangeMsg();
                }
            };
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) object;
        try {
            connectivityManager.registerDefaultNetworkCallback(mNetworkChangeCallback);
        } catch (Exception exception) {
            LogUtils.error(TAG, "registerDefaultNetworkCallback error");
        }
    }

    private void removeAllMemberChips() {
        if (this.mMemberChipsContainer != null) {
            this.mMemberChipsContainer.removeAllViews();
        }
    }

    /**
     * Works on a copy of the repo's items, so removal does not disturb the iteration. An entry is
     * removed when it has the same account and contact and both are private devices, or when it
     * has the same comId, so one chip can remove several matching entries.
     */
    private void removeItem(MpcSelectedItem removeItem) {
        if (removeItem == null) {
            return;
        }
        ArrayList<MpcSelectedItem> selectedList = new ArrayList<>(MpcSelectedRepo.INSTANCE.getSelectedItems());
        for (MpcSelectedItem selectedItem : selectedList) {
            if (selectedItem == null) {
                continue;
            }

            boolean isSameAccount = TextUtils.equals(selectedItem.getAccountId(), removeItem.getAccountId());
            boolean isSameLinkmanId = isSameAccount
                    && Objects.equals(selectedItem.getContactId(), removeItem.getContactId());
            boolean isSameDevicePrivate = false;

            // devicePrivate去重标准：1.acccountID相同 2.linkmanID相同 3.取决于deviceType是共享设备或者是私有设备，私有设备还要判断phoneNumber是否相同，私有设备返回true，共享设备返回false
            if (selectedItem.getDeviceType() != null && removeItem.getDeviceType() != null) {
                if (HiCallUtils.Companion.isDevicePrivate(selectedItem.getDeviceType()) && HiCallUtils.Companion.isDevicePrivate(removeItem.getDeviceType())) {
                    isSameDevicePrivate = true;
                }
            }
            // sharedDevice去重标准： comid相同即相同
            boolean isSameComId = TextUtils.equals(selectedItem.getComId(), removeItem.getComId());

            if ((isSameLinkmanId && isSameDevicePrivate) || isSameComId) {
                MpcSelectedRepo.INSTANCE.removeItem(this, selectedItem);
            }
        }
    }

    /**
     * Cancels any pending rebuild and schedules one 100 ms later, so bursts of device or login
     * callbacks cause a single updateHeaderViews.
     */
    private void sendMessageToUpdateHeaders() {
        if (this.mHandler.hasMessages(MSG_UPDATE_LIST_HEADER)) {
            this.mHandler.removeMessages(MSG_UPDATE_LIST_HEADER);
        }
        this.mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST_HEADER, MSG_DELAY_TIME);
    }

    /**
     * Same debounce as the header rebuild, applied to the network banner.
     */
    private void sendNetworkChangeMsg() {
        if (this.mHandler.hasMessages(MSG_REFRESH_TIPS_NETWORK)) {
            this.mHandler.removeMessages(MSG_REFRESH_TIPS_NETWORK);
        }
        this.mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIPS_NETWORK, MSG_DELAY_TIME);
    }

    /**
     * Reports the call type (2 for video, 1 for voice), the mode (1 for contacts, 2 otherwise) and
     * the selected count. The insertion order of the map is kept.
     */
    private void sendReportWhenInitiateMpc(boolean isVideoCall) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("con_mpcType", String.valueOf((isVideoCall) ? 2 : 1));
        if (this.mPresenter.getMpcMode().equals(MpcPickAndCallPresenter.MpcMode.CONTACT_MPC)) {
            hashMap.put("con_mpcMode", String.valueOf(1));
        } else {
            hashMap.put("con_mpcMode", String.valueOf(2));
        }
        hashMap.put("con_mpcMembers", String.valueOf(MpcSelectedRepo.INSTANCE.getSelectedItems().size()));
        HiAnalyticsHelper.reportMultipleContent(6416, hashMap);
    }

    /**
     * On each layout pass the call container is moved up by mSoftKeyBroadHeight while the keyboard
     * is shown and back to 0 otherwise. Start and end values are equal, so the animator sets the
     * position rather than sliding it.
     */
    private void setListenerToRootView(View rootView) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.warn(TAG, "activity is NULL");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            Log.warn(TAG, "window is NULL");
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            Log.warn(TAG, "decorView is NULL");
            return;
        }
        final View contentView = decorView.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (isKeyboardShown(contentView)) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView,
                                    "translationY", -mSoftKeyBroadHeight, -mSoftKeyBroadHeight);
                            animator.setDuration(200);
                            animator.start();
                        } else {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView,
                                    "translationY", 0, 0);
                            animator.setDuration(200);
                            animator.start();
                        }
                    }
                });
    }

    /**
     * Each mode has its own preference key. The flag is stored before the dialog shows, so each
     * notice appears at most once per mode, even if it is dismissed immediately.
     */
    private void showMPCSelectDialog() {
        String sp_key = DIALOG_STATE;
        if (isGroupMemberPick()) {
            sp_key = DIALOG_STATE_GROUP_MPC;
        }
        Boolean isShow = SharedPreferencesUtils.getBoolean(getContext(), sp_key, false);
        if (!isShow && null != mShowDialog) {
            SharedPreferencesUtils.put(getContext(), sp_key, true);
            mShowDialog.show();
        }
    }

    /**
     * During a fling the overlay appears only after moving half a visible page from the recorded
     * start. Example: 10 visible rows and a recorded start of 20 give no overlay at 23 (distance 3
     * is under 5) and an overlay at 26. isOverrelHeader is true here, so no haptic feedback fires.
     */
    private void showSectionOnScroll(int firstVisibleItem, int visibleItemCount) {
        if (!this.mListView.isBindAlphaView(this.mListView.getDelegateListView())) {
            return;
        }

        if (!this.mIsShowOverLay) {
            this.mSlipingItemNum = firstVisibleItem;
            return;
        }

        if (Math.abs(firstVisibleItem - this.mSlipingItemNum) < visibleItemCount / HALF_PAGE) {
            return;
        }
        getAlphaIndexerListAdapter().ifPresent(base -> {
            int currentItem = firstVisibleItem
                    - this.mListView.getDelegateListView().getHeaderViewsCount();
            if (currentItem < 0) {
                currentItem = 0;
            }
            base.getSectionHeader(currentItem).ifPresent(
                    s -> handleOverLayViewDisplay(true, s, true));
        });
    }

    /**
     * Shows loading and asks whether the group already has a multiparty call. The answer arrives
     * as a handler message: an existing call leads to the join dialog, none leads to the
     * permission check and the call, and a failure restores the button.
     */
    private void startGroupMultiParty() {
        this.mPlaceCallButton.setVisibility(View.GONE);
        this.mPlaceCallLoading.setVisibility(View.VISIBLE);
        GroupDbHelperApi.create().multiPartyQuery(new MultiPartyCallBack() {
            @Override
            public void onQuerySuccess(boolean isExistGroupMPC) {
                Log.info(TAG, "onQuerySuccess: isExistGroupMPC:" + isExistGroupMPC);
                if (isExistGroupMPC) {
                    mHandler.sendEmptyMessage(MSG_SHOW_JOIN_DIALOG);
                } else {
                    mHandler.sendEmptyMessage(MSG_START_CALL);
                }
            }

            @Override
            public void onQueryFailure(int failCode) {
                Log.info(TAG, "onQueryFailure: failCode:" + failCode);
                mHandler.sendEmptyMessage(MSG_QUERY_FAILED);
            }
        }, this.mPresenter.getMGroupId());
    }

    /**
     * Restores the button before showing the join dialog. Group id and -1L are passed to
     * showMpcJoinDialog.
     */
    private void startJoinDialog() {
        Log.info(TAG, "startJoinDialog.");
        this.mPlaceCallButton.setVisibility(View.VISIBLE);
        this.mPlaceCallLoading.setVisibility(View.GONE);

        GroupDbHelperApi.create().showMpcJoinDialog(
                this.mPresenter.getMGroupId(), -1L, getFragmentManager());
    }

    /**
     * Restores the button on both paths. The selection is split by type into the call intent, and
     * after a 100 ms delay the repo is cleared and the activity finishes with no transition.
     * Clearing after the call keeps the selection available while the intent is built.
     */
    private void startMpcCall() {
        Log.info(TAG, "startMpcCall.");
        if (beyondMaxSize()) {
            this.mPlaceCallButton.setVisibility(View.VISIBLE);
            this.mPlaceCallLoading.setVisibility(View.GONE);
            return;
        }

        this.mPlaceCallButton.setVisibility(View.VISIBLE);
        this.mPlaceCallLoading.setVisibility(View.GONE);

        boolean isVideoCall = this.mFrontCameraToggle.isChecked();
        Collection<MpcSelectedItem> selectedItemsList = MpcSelectedRepo.INSTANCE.getSelectedItems();

        CallUtil.makeCall(getContext(),
                new MpcIntent.Builder(isVideoCall)
                .setContactsPhoneNumberList(selectedItemsList.stream()
                .filter(item -> item.getItemType()
                        .equals(MpcSelectedItem.ItemType.CONTACT))
                .collect(Collectors.toList()))
                .setMySharedDevices(selectedItemsList.stream()
                .filter(item -> item.getItemType()
                        .equals(MpcSelectedItem.ItemType.MY_SHARED_DEVICE))
                .collect(Collectors.toList()))
                .setOthersSharedDevices(selectedItemsList.stream()
                .filter(item -> item.getItemType()
                        .equals(MpcSelectedItem.ItemType.OTHERS_SHARED_DEVICE))
                .collect(Collectors.toList()))
                .setStrangersPhoneNumberList(selectedItemsList.stream()
                .filter(item -> item.getItemType()
                        .equals(MpcSelectedItem.ItemType.STRANGER_PRIVATE_DEVICE))
                .collect(Collectors.toList()))
                .setGroupId(this.mPresenter.getMGroupId()).build());

        this.mHandler.postDelayed(() -> {
            MpcSelectedRepo.INSTANCE.clear();
            Activity pceActivity = getActivity();
            Optional.ofNullable(pceActivity).ifPresent(Activity::finish);
            if (pceActivity != null) {
                pceActivity.overridePendingTransition(0, 0);
            }
        }, FINISH_DELAY_TIME);
    }

    /**
     * Does nothing if no callback was ever created; unregistration failures are only logged.
     */
    private void unregisterNetworkChangeListener() {
        if (mNetworkChangeCallback == null) {
            return;
        }
        Activity activity = getActivity();
        Context context = activity.getApplicationContext();
        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (!(object instanceof ConnectivityManager)) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) object;
        try {
            connectivityManager.unregisterNetworkCallback(mNetworkChangeCallback);
        } catch (Exception exception) {
            LogUtils.error(TAG, "unregisterNetworkCallback error");
        }
    }

    /**
     * Caps the chip area at four rows. At exactly four rows the measured height becomes the cap.
     * Above four it is scaled: six rows measuring 600 px give 600 * 4 / 6 = 400 px. From four rows
     * up the area scrolls to the bottom so the newest chip shows; below four it wraps content. A
     * container that is not a FlexboxLayout counts as zero rows.
     */
    private void updateChipsScrollContainer() {
        int flexLines = 0;
        if (mMemberChipsContainer instanceof FlexboxLayout) {
            FlexboxLayout memberChipsContainer = (FlexboxLayout) mMemberChipsContainer;
            flexLines = memberChipsContainer.getFlexLines().size();
        }
        int realMaxChipsLines = MAX_CHIPS_LINES;
        if (flexLines == realMaxChipsLines) {
            mMemberChipsContainerMaxHeight = mMemberChipsContainer.getMeasuredHeight();
        }

        // Limit the scroll container to the height of MAX_CHIPS_LINES lines of chips
        if (flexLines > realMaxChipsLines) {
            mMemberChipsContainerMaxHeight = mMemberChipsContainer.getMeasuredHeight()
                    * realMaxChipsLines / flexLines;
        }

        if (flexLines >= realMaxChipsLines) {
            if (mChipsScrollContainer.getLayoutParams().height != mMemberChipsContainerMaxHeight) {
                mChipsScrollContainer.getLayoutParams().height = mMemberChipsContainerMaxHeight;
                mChipsScrollContainer.setLayoutParams(mChipsScrollContainer.getLayoutParams());
            }
            mChipsScrollContainer.setSmoothScrollingEnabled(true);
            mChipsScrollContainer.fullScroll(View.FOCUS_DOWN);
        } else {
            if (mChipsScrollContainer.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                mChipsScrollContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mChipsScrollContainer.setLayoutParams(mChipsScrollContainer.getLayoutParams());
            }
        }
    }

    /**
     * The empty view sits lower when the device header is present, so the two do not overlap.
     */
    private void updateEmptyViewPosition() {
        if (getActivity() == null || this.mNoContactView == null
                || !(this.mNoContactView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) this.mNoContactView.getLayoutParams();
        if (!isShowProfileDeviceHeader()) {
            layoutParams.topMargin = getResources()
                    .getDimensionPixelSize(R.dimen.hicall_no_contact_margin_top);
        } else {
            layoutParams.topMargin = getResources()
                    .getDimensionPixelSize(R.dimen.detail_header_min_height);
        }

        this.mNoContactView.setLayoutParams(layoutParams);
    }

    /**
     * Recreates every chip from MpcRepository's list. Padding is added only when chips exist; with
     * none, the scroll area is also reset to wrap content.
     */
    private void updateMemberChips() {
        removeAllMemberChips();
        if (MpcRepository.getMpcSelectedList().size() > 0) {
            this.mMemberChipsContainer.setPadding(0,
                    getResources().getDimensionPixelSize(R.dimen.mpc_chips_container_padding_top),
                    0, getResources().getDimensionPixelSize(R.dimen.mpc_chips_container_padding_bottom));
        } else {
            this.mMemberChipsContainer.setPadding(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                    DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
            updateChipsScrollContainer();
        }
        for (MpcSelectedItem selectedItem : MpcRepository.getMpcSelectedList()) {
            View chipsView = createChip(selectedItem);
            this.mMemberChipsContainer.addView(chipsView);
        }
    }

    /**
     * True only while attached to an activity that is neither finishing nor destroyed. Async
     * callbacks check it before touching views.
     */
    public boolean isFragmentValid() {
        Activity activity = getActivity();
        return isAdded() && activity != null
                && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 bytes. Null or empty input and either checked
     * exception give an empty Optional instead of a hash.
     */
    public Optional<String> encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return Optional.empty();
        }

        String result = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(data.getBytes("UTF-8"));
            result = getString(instance.digest());
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            return Optional.empty();
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            return Optional.empty();
        }
        return Optional.ofNullable(result);
    }

    /**
     * Keeps only shared devices that support multiparty calls. On the UI thread it gives them to
     * the device adapter and pre-selects those matching an existing item by comId and device type.
     * Headers are rebuilt only when the device count crosses zero, from none to some or back;
     * mDeviceCount is updated on the calling thread right away.
     */
    @Override
    public void notifyUpdateDeviceData(final List<SmartDevice> list) {
        if (list == null) {
            return;
        }
        final List<SmartDevice> deviceList = new ArrayList();
        for (SmartDevice smartDevice : list) {
            if (HiCallUtils.Companion.isDevicePrivate(smartDevice.getDeviceType())
                    || !smartDevice.getProfileEntry().getSupportMultiPartyCall()) {
                continue;
            }
            deviceList.add(smartDevice);
        }
        mHandler.post(() -> {
            if (isFragmentValid() && null != this.mDeviceListAdapter) {
                this.mDeviceListAdapter.setSmartDevices(deviceList);
                ListAdapter listAdapter = mListView.getDelegateListView().getAdapter();
                if (listAdapter instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter adapter = (HeaderViewListAdapter) listAdapter;
                    if (adapter.getWrappedAdapter() instanceof MpcHiCallAdapter) {
                        ListAdapter wrappedAdapter = adapter.getWrappedAdapter();
                        if (wrappedAdapter instanceof MpcHiCallAdapter) {
                            MpcHiCallAdapter hiCallAdapter = (MpcHiCallAdapter) wrappedAdapter;
                            for (int index = 0; index < deviceList.size(); index++) {
                                SmartDevice smartDevice = deviceList.get(index);
                                for (MpcExistItem existItem : MpcSelectedRepo.INSTANCE.getExistItems()) {
                                    boolean isSameComId = Objects.equals(existItem.getComId(), smartDevice.getDeviceComId());
                                    boolean isSameDeviceType = existItem.getDeviceType() != null
                                            && existItem.getDeviceType().intValue() == smartDevice.getDeviceType();
                                    boolean isSupportMultiParty =
                                            smartDevice.getProfileEntry().getSupportMultiPartyCall();

                                    if (isSameComId && isSameDeviceType && isSupportMultiParty) {
                                        hiCallAdapter.setSelectedDeviceData(smartDevice);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        int deviceNum = deviceList.size();
        if (deviceNum > 0 && 0 == mDeviceCount || deviceNum == 0 && mDeviceCount > 0) {
            sendMessageToUpdateHeaders();
        }
        mDeviceCount = deviceNum;
    }

    /**
     * Scrolls to the top. When the first visible row lies beyond 15 times the on-screen child
     * count, the list first jumps to that row and then smooth scrolls over 600 ms. Example: 10
     * children and row 400 jump to 150 first.
     */
    public void onBottomNavItemReselected() {
        if (null == this.mListView) {
            return;
        }

        // when current position is bigger than 15 * childCount, then return to the 15 * childCount
        // firstly, then smooth scroll to the top.
        int maxSmoothScrollViewNum = 15;
        int maxSmoothScrollPosition =
                (maxSmoothScrollViewNum * this.mListView.getDelegateListView().getChildCount());
        if (this.mListView.getDelegateListView().getFirstVisiblePosition()
                > maxSmoothScrollPosition) {
            this.mListView.getDelegateListView().setSelection(maxSmoothScrollPosition);
        }
        this.mListView.getDelegateListView().smoothScrollToPositionFromTop(DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, 600);

    }

    /**
     * Recomputes window mode, counting multi-window as well, so the alphabet indexer is not drawn
     * when the window is constrained. The call button width is recalculated for the new column
     * layout.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.debug(TAG, "onConfigurationChanged");
        if (null == mView || !ActivityHelper.isActivityActive(getActivity())) {
            Log.warn(TAG, "mView is null");
            return;
        }
        mIsFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this)
                || getActivity().isInMultiWindowMode();
        CommonNotchMethods.adjustPceScreenLayout(getActivity(), this.mView);
        this.mListView = (MeeTimeAlphaIndexerListView) this.mView.findViewById(R.id.contact_list);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        this.mListView.getDelegateListView().setLayoutParams(layoutParams);
        this.mListView.setDrawAlphaIndexer(!mIsFreedomWindowMode);

        CommonUtilMethods.setVerticalScrollBarEnabled(getActivity(), this.mListView);
        if (mPlaceCallButton != null) {
            mPlaceCallButton.setMinimumWidth(
                    HwColumnSystemUtil.getSingleButtonSuggestWidth(mContext));
        }
    }

    /**
     * Order matters: the presenter must exist before isGroupMemberPick, which decides the group
     * broadcast, the footer text and the dialog text built here. The dialog is created here so
     * afterListDataLoaded can show it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setHasOptionsMenu(true);
        this.mLoginStatus = LoginStatus.Companion.getInstance();
        this.mIsPreHiCallEnable = this.mLoginStatus.isHiCallEnable();

        registerNetworkChangeListener();
        this.mMeetimeAccountHelper = MeetimeAccountHelper.getsInstance();
        this.mMeetimeAccountHelper.addAccountInfoUpdateListener(this.mAccountUpdateListener);
        this.mMeetimeAccountHelper.addProfileInfoQueryListener(this.mProfileQueryListener);

        this.mConfiguration = getResources().getConfiguration();
        this.mPresenter = new MpcPickAndCallPresenter(this);
        this.mPresenter.onCreate(savedInstanceState);

        this.mVibrator = VibratorApi.create();
        this.mIsSupportHwVibrator = this.mVibrator.isSupportHwVibrator("haptic.slide.type6");

        initProfileObserver();

        if (isGroupMemberPick()) {
            initGroupMemberChangedBroadcastReceiver();
        }

        initFooterView();
        initMpcFilterDialog();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    /**
     * Builds the screen. If the activity is finishing or the fragment is detached, the inflated
     * view is returned without any wiring. Group mode starts the member loader at once; contact
     * mode waits for contact permission before observing and loading, and queries shared devices.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView");
        this.mView = inflater.inflate(R.layout.contacts_pick_place_call_layout, container, false);
        CommonNotchMethods.adjustPceScreenLayout(getActivity(), this.mView);
        mPlaceMultipartyContainer = this.mView.findViewById(R.id.place_multiparty_container);
        TextView toggleDescription = this.mPlaceMultipartyContainer
                .findViewById(R.id.toggle_description);
        if (DensityUtils.getFontSizeScale() > DEFAULT_MAXIMUM_FONT) {
            toggleDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            Log.warn(TAG, "onCreateView, activity is finish or detached, return.");
            return this.mView;
        }

        mIsFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this);
        if (!isGroupMemberPick()) {
            initProfileListView();
        }
        initListView(inflater);
        initPreviewLayout();
        initPlaceCallContainer();
        initProgressView();

        if (isGroupMemberPick()) {
            initGroupMemberLoader();
        } else {
            checkContactPermission(() -> {
                initContentObserver();
                initContactLoader();
            });
            queryProfileDevice();
        }

        refreshTipsNetworkView();
        initHwOverScrollLayout();

        setListenerToRootView(this.mPlaceMultipartyContainer);
        addOnSoftKeyBoardVisibleListener();
        return this.mView;
    }

    /**
     * Releases the network callback, repo registration, observers, helpers, account listeners and
     * EventBus registration, all made during creation.
     */
    @Override
    public void onDestroy() {
        unregisterNetworkChangeListener();
        MpcSelectedRepo.INSTANCE.unregisterDataObserver(this);
        if (null != this.mProfileDeviceObserver) {
            this.mProfileDeviceObserver.unregisterContentObserver();
        }
        if (this.mPresenter != null) {
            this.mPresenter.onDestroy();
        }

        if (this.mSearchHelper != null) {
            this.mSearchHelper.onDestroy();
        }

        this.mMeetimeAccountHelper.removeAccountInfoUpdateListener(this.mAccountUpdateListener);
        this.mMeetimeAccountHelper.removeProfileInfoQueryListener(this.mProfileQueryListener);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mGroupMemberSearchHelper != null) {
            this.mGroupMemberSearchHelper.onDestroy();
        }

        if (mGroupMemberLoader != null) {
            this.mGroupMemberLoader.unRegisterAdapterListener();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.debug(TAG, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Removes the contact observer and the group broadcast receiver, registered with the same
     * context in onCreate or onCreateView.
     */
    @Override
    public void onDetach() {
        if (null != this.mContactObserver) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(this.mContactObserver);
        }

        if (this.mGroupMemberChangeBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this.mContext)
                    .unregisterReceiver(this.mGroupMemberChangeBroadcastReceiver);
        }
        super.onDetach();
    }

    /**
     * Newly found devices trigger a header rebuild only while the fragment is valid.
     */
    @Override
    public void onFindCompleted(int newCount, int reboundCount) {
        if (isFragmentValid()) {
            sendMessageToUpdateHeaders();
        }
    }

    /**
     * Scroll-to-top behaviour is enabled only while the fragment is visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.mListView != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    this.mListView.getDelegateListView(), !hidden);
        }
    }

    /**
     * Back in the toolbar first closes an open search, using the search helper of the current
     * mode, and otherwise forwards to the activity's back handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int curId = item.getItemId();
        if (curId == android.R.id.home) {
            if (!isGroupMemberPick() && mSearchHelper.handleBackPressed()) {
                return true;
            }

            if (isGroupMemberPick() && mGroupMemberSearchHelper != null
                    && mGroupMemberSearchHelper.handleBackPressed()) {
                return true;
            }
            Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
        } else {
            Log.error(TAG, "getParentFragment() selection is not in the menu list");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mListView != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    this.mListView.getDelegateListView(), false);
        }
    }

    /**
     * Rebuilds the headers, then on a pool thread refreshes login status and queues a banner
     * refresh. The updated mIsPreHiCallEnable is used on the next resume.
     */
    @Override
    public void onResume() {
        Log.info(TAG, "onResume");
        super.onResume();

        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }

        if (this.mIsPreHiCallEnable) {
            this.mMeetimeAccountHelper.queryUserProfile();
        }
        refreshViews(this.mView);
        ContactsThreadPool.getInstance().execute(() -> {
            mHandler.sendEmptyMessage(MSG_REFRESH_TIPS_NETWORK);
            HiCallUtils.Companion.getHiCallStatus(mContext, mLoginStatus);
            LoginStatus loginStatus = LoginStatus.Companion.getInstance();
            this.mIsPreHiCallEnable = loginStatus.isHiCallEnable();
        });

        mIsFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this)
                || getActivity().isInMultiWindowMode();
        if (mListView != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    this.mListView.getDelegateListView(), true);
            this.mListView.setDrawAlphaIndexer(!mIsFreedomWindowMode);
        }
    }

    /**
     * Counts selected items that are not already in the call. A nonzero count is appended to the
     * button label, for example "%s (3)" for three new members, and a count of 0 disables the
     * button. The chips are rebuilt, and for group adapters select-all is checked when every row
     * is selected.
     */
    @Override
    public void onSelectionChanged() {
        if (!isFragmentValid()) {
            Log.info(TAG, "MpcMemberPickAndPlaceCallFragment is invalid.");
            return;
        }

        int notInCallSize = MpcRepository.getMpcSelectedList().stream()
                .filter(item -> !isInCallItem(item))
                .collect(Collectors.toList()).size();

        String buttonText = getString(
                (mPresenter.getSelectionMode() == MpcPickAndCallPresenter.SelectionMode.RETRIEVE_MEMBERS)
                ? R.string.mpc_add_to_call : R.string.place_multiparty_call);
        if (0 != notInCallSize) {
            buttonText = String.format(
                    Locale.getDefault(), "%s (%d)", buttonText, notInCallSize);
        } else {
            removeAllMemberChips();
        }
        updateMemberChips();

        this.mPlaceCallButton.setEnabled(notInCallSize > 0);
        this.mPlaceCallButton.setText(buttonText);

        AlphaIndexerListAdapter alphaIndexerListAdapter =
                getAlphaIndexerListAdapter().orElse(null);

        if (alphaIndexerListAdapter instanceof MpcGroupAdapter && mSelectAllView != null) {
            boolean isSelectedAll = (alphaIndexerListAdapter.getCount()
                                    == MpcSelectedRepo.INSTANCE.getSelectedItems().size());
            mSelectAllView.checkBox.setChecked(isSelectedAll ? true : false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The contact search helper is created here, after the view exists, and is used by
     * onOptionsItemSelected and the permission grant path.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!isGroupMemberPick()) {
            this.mSearchHelper = new MpcSearchHelper(getActivity(), this);
        }
    }

    /**
     * Reapplies side safe padding to the network banner and pinned header. In multi-window mode
     * the header padding is set to 0.
     */
    @Override
    public void onWindowInsetsChange(Rect insets) {
        if (getContext() == null) {
            Log.error(TAG, "case context is null, let it return, it will process"
                    + " onWindowInsetsChange again with context not null.");
            return;
        }

        if (this.mNetworkTipsView != null && this.mNetworkTipsView.mLayout != null) {
            addSafePadding(this.mNetworkTipsView.mLayout);
        }

        if (this.mHeaderView != null) {
            if (UiUtils.isInMultiWindowMode(mContext)) {
                BaseWindow.Companion.setSideRegionSafePadding(mHeaderView, 0);
            } else {
                BaseWindow.Companion.setSideRegionSafePadding(mHeaderView);
            }
        }
    }

    /**
     * Removes all member chips.
     *
     * @param event the remove-all-chips event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeAllChips(RemoveAllChipEvent event) {
        if (event == null) {
            return;
        }
        Log.debug(TAG, "Remove All Chips.");
        removeAllMemberChips();
    }

    /**
     * Any found devices lead to a debounced header rebuild, but only while the fragment is added.
     */
    public void setHiCallDeviceFound(final DeviceFinder finder) {
        if (!isAdded()) {
            return;
        }
        Log.info(TAG, "setHiCallDeviceFound");
        sendMessageToUpdateHeaders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.mListView != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    this.mListView.getDelegateListView(), isVisibleToUser);
        }
    }

    /**
     * Removes every cached header, clears the cache and rebuilds it with the device header
     * allowed, then reattaches. This remove, clear and add order keeps the cache equal to what the
     * list holds.
     */
    public void updateHeaderViews() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            Log.warn(TAG, "updateHeaderViews, activity is finish or detatched, return.");
            return;
        }
        final int headerViewsCount = this.mHeaderViews.size();
        int realHeaderViewsCount = this.mListView.getDelegateListView().getHeaderViewsCount();
        Log.info(TAG, "updateHeaderViews.cached header count" + headerViewsCount
                + ",Real header count:" + realHeaderViewsCount);
        for (int i = 0; i < headerViewsCount; ++i) {
            this.mListView.getDelegateListView().removeHeaderView(this.mHeaderViews.get(i));
        }
        this.mHeaderViews.clear();
        prepareHeaderViews(LayoutInflater.from(getContext()), false);
        addHeadersViews();
        Log.info(TAG, "update header views end");
    }

    /**
     * Hides select-all during search, outside group mode, when there is no adapter, or when the
     * member count is outside 1 to 11.
     */
    public void updateSelectAllView(boolean isSearchMode) {
        if (mSelectAllView == null) {
            return;
        }
        AlphaIndexerListAdapter adapter = getAlphaIndexerListAdapter().orElse(null);
        boolean shouldSelectAllVisible = !isSearchMode && isGroupMemberPick() && adapter != null
                && isMembersCountInRange(adapter.getCount());
        mSelectAllView.selectAllLayout.setVisibility(
                shouldSelectAllVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds the fragment weakly so loaders that keep the listener do not keep a destroyed fragment
     * alive. Results are dropped once the fragment is gone or detached.
     */
    public static final class MpcLoaderListener implements MpcLoadListener {
        private WeakReference<MpcMemberPickAndPlaceCallFragment> mWeakRef;

        public MpcLoaderListener(MpcMemberPickAndPlaceCallFragment fragment) {
            this.mWeakRef = new WeakReference<MpcMemberPickAndPlaceCallFragment>(fragment);
        }

        @Override
        public void afterLoad(int dataCount, boolean isSearchMode) {
            Log.info(TAG, "MpcLoaderListener afterLoad, dataCount=" + dataCount
                    + ",isSearchMode=" + isSearchMode);
            MpcMemberPickAndPlaceCallFragment fragment = this.mWeakRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.afterListDataLoaded(dataCount, isSearchMode);
            }
        }

        @Override
        public void beforeLoad() {
            Log.info(TAG, "MpcLoaderListener beforeLoad");
        }
    }

    /**
     * Weak reference for the same reason. Messages arriving after the fragment is gone or detached
     * are ignored.
     */
    public static class MyHandler extends Handler {
        private WeakReference<MpcMemberPickAndPlaceCallFragment> mWeakRef;

        public MyHandler(MpcMemberPickAndPlaceCallFragment fragment) {
            this.mWeakRef = new WeakReference<MpcMemberPickAndPlaceCallFragment>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return;
            }
            MpcMemberPickAndPlaceCallFragment fragment = this.mWeakRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_QUERY_FAILED:
                    fragment.onQueryFailed();
                    break;
                case MSG_SHOW_JOIN_DIALOG:
                    fragment.startJoinDialog();
                    break;
                case MSG_START_CALL:
                    // The call goes through the permission check rather than straight to
                    // startMpcCall.
                    fragment.checkMakeCallPermission();
                    break;
                case MSG_REFRESH_TIPS_NETWORK:
                    fragment.refreshTipsNetworkView();
                    break;
                case MSG_UPDATE_LIST_HEADER:
                    fragment.updateHeaderViews();
                    break;
                case MSG_REFRESH_VIEW:
                    fragment.refreshViews(fragment.mView);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Select-all row inflated against the list but not attached to it. Checking the box selects
     * every member in a group adapter and unchecking clears them; other adapters ignore it.
     */
    public class SelectAllView {

        View rootView;

        HwCheckBox checkBox;

        LinearLayout selectAllLayout;

        public SelectAllView(LayoutInflater inflater) {
            if (null != MpcMemberPickAndPlaceCallFragment.this.mListView) {
                this.rootView = inflater.inflate(R.layout.hicall_select_all_sub_header,
                        MpcMemberPickAndPlaceCallFragment.this.mListView.getDelegateListView(),
                        false);
            }
            this.selectAllLayout =
                    this.rootView.findViewById(R.id.hicall_item_header_select_all_view);
            this.checkBox = this.rootView.findViewById(R.id.pick_contact_checkbox);
            this.checkBox.setOnClickListener(view -> {
                if (view instanceof CheckBox) {
                    boolean isChecked = ((CheckBox) view).isChecked();
                    AlphaIndexerListAdapter alphaIndexerListAdapter =
                            getAlphaIndexerListAdapter().orElse(null);
                    if (alphaIndexerListAdapter instanceof MpcGroupAdapter) {
                        if (isChecked) {
                            ((MpcGroupAdapter) alphaIndexerListAdapter).selectAll();
                        } else {
                            ((MpcGroupAdapter) alphaIndexerListAdapter).deSelectAll();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reacts to touches on the alphabet indexer. On touch it shows the family-name popup in
     * Chinese layouts outside freedom mode, and otherwise cancels any pending dismiss and shows
     * the letter overlay. On release it schedules the dismiss after 800 ms and hides the
     * family-name popup with a delay.
     */
    public final class OverLayActionListener implements ContactEntryListFragmentApi.OnOverLayActionListener {
        @Override
        public void onStateChange(int item, String sectionItem, boolean isShow) {
            if (null == MpcMemberPickAndPlaceCallFragment.this.mOverLayView) {
                return;
            }

            if (isShow) {
                if (EmuiFeatureManager.isChinaArea()
                        && null != mFamilyNameIndexer && CommonUtilMethods
                        .isChineseLanguage(mContext)
                        // No use of Surname Indicators in Freedom Mode
                        && !mIsFreedomWindowMode) {
                    mFamilyNameIndexer.show(sectionItem, false);
                } else {
                    mHandler.removeCallbacks(mDismissRunnable);
                    handleOverLayViewDisplay(true, sectionItem, false);
                }
            } else {
                mHandler.postDelayed(mDismissRunnable, INDEXER_POPUP_FADE_DELAY);
                if (null != mFamilyNameIndexer) {
                    mFamilyNameIndexer.hideDelay();
                }
            }
        }
    }

    /**
     * Callback that receives a changed item together with whether it was added or deleted.
     */
    public interface MultiSelectionOnChangeListener {
        void onSelectionChanged(MpcSelectedItem item, Action action);

        enum Action {
            ADD,
            DELETE
        }
    }

    /**
     * Run by checkContactPermission once contact permissions are held, either immediately or after
     * the grant.
     */
    public interface ContactPermissionCallback {
        void onContactPermissionGranted();
    }

    /**
     * Network-lost banner kept as a list header. refreshTipsNetworkView shows its layout only
     * without connectivity. Tapping it opens the wireless settings of the system settings app; the
     * runnable handed to startActivityWithoutAnim points the intent at the settings app's main
     * activity instead.
     */
    public class NetworkTipsView {
        View rootView;
        LinearLayout mLayout; // this handle case when network lost

        public NetworkTipsView(LayoutInflater inflater) {
            if (null != MpcMemberPickAndPlaceCallFragment.this.mListView) {
                this.rootView = inflater.inflate(R.layout.hicall_tips_network_disconnect,
                        MpcMemberPickAndPlaceCallFragment.this.mListView.getDelegateListView(),
                        false);
            }
            this.mLayout = (LinearLayout) this.rootView.findViewById(R.id.hicall_tips_network_layout);
            BaseWindow.Companion.setSideRegionSafePadding(this.mLayout,
                    getResources().getDimensionPixelSize(R.dimen.emui_dimens_notification_start)
                            + BaseWindow.Companion.getHorizontalSafePadding(mContext),
                    getResources().getDimensionPixelSize(R.dimen.emui_dimens_notification_end)
                            + BaseWindow.Companion.getHorizontalSafePadding(mContext));

            TextView txtNetWork = (TextView) this.rootView.findViewById(R.id.network_txt);
            TextView btnSetting = (TextView) this.rootView.findViewById(R.id.text_hicall_network_settings);
            LinearLayout networkClickLayout =
                    (LinearLayout) this.rootView.findViewById(R.id.hicall_tips_network_click_layout);
            initFontSize(txtNetWork);
            initFontSize(btnSetting);
            networkClickLayout.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setPackage("com.android.settings");
                intent.setAction("android.settings.WIRELESS_SETTINGS");
                intent.putExtra(Constants.USE_SPECIFIC_UI, true);
                ActivityHelper.startActivityWithoutAnim(getActivity(), intent, () -> {
                    intent.setPackage("com.android.settings");
                    intent.setAction(null);
                    intent.setClassName("com.android.settings", "com.android.settings.Settings");
                    ActivityHelper.startActivityWithoutAnimation(getActivity(), intent);
                });
            });
        }
    }

    /**
     * Reloads the group members when the group membership changes.
     */
    public class GroupMemberChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * Any group change broadcast triggers a full reload of the members, which then re-runs
         * afterListDataLoaded and updates the search helper's member set.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.debug(TAG, "onReceive: group member change");
            if (mGroupMemberLoader != null) {
                mGroupMemberLoader.load();
            }
        }
    }

    /**
     * Reloads the contact list on every contact database change, once the loader exists.
     */
    public class ContactDataObserver implements BaseObserver {
        @Override
        public void onChange(boolean selfChange) {
            if (null != mHiContactsLoader) {
                mHiContactsLoader.load();
                Log.info(TAG, " ContactDataObserver onChange.");
            }
        }
    }
}
