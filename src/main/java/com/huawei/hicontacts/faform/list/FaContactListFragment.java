/*
 * Hosts a contact picker list that returns the chosen contact, one of the user's own devices, or a
 * "do not set" choice to FaContactListActivity as an Intent. Contacts come from
 * FaContactListLoaderManager once contact permission is granted, and they are reloaded on each
 * contacts database change. Devices come from ProfileDeviceObserver and fill a non-scrolling
 * ListView, which is added with its own sub-header as a header of the contact list. Header views
 * are cached in mHeaderViews and rebuilt together by updateHeaderViews, which MyHandler runs after
 * a 100 ms debounce. Scrolling drives a pinned section header, the alpha indexer highlight and a
 * section overlay that can also vibrate.
 */
package com.huawei.hicontacts.faform.list;

import android.widget.AbsListView.OnScrollListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactSplitUtils;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.contacts.ContactEntryListFade;
import com.huawei.hicontacts.faform.FaSyncInfo;
import com.huawei.hicontacts.faform.loader.FaContactListLoaderManager;
import com.huawei.hicontacts.meetime.MeetimeAccountHelper;
import com.huawei.hicontacts.meetime.model.SmartDevice;
import com.huawei.hicontacts.meetime.newjoind.DeviceFinder;
import com.huawei.hicontacts.meetime.profile.DeviceListAdapter;
import com.huawei.hicontacts.meetime.profile.ProfileDeviceObserver;
import com.huawei.hicontacts.mpc.MpcSelectedItem;
import com.huawei.hicontacts.mpc.MpcSelectedRepo;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.FaHiCallContactListItemParam;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.ReflectionUtil;
import com.huawei.hicontacts.widget.AlphaIndexerListAdapter;
import com.huawei.hicontacts.widget.ListViewNoScroll;
import com.huawei.hicontacts.widget.SubHeaderView;
import com.huawei.hicontacts.widget.SubIndexer;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.api.os.BuildApi;
import com.huawei.meetime.vendor.api.os.VibratorApi;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Implements the device finder, selection repository, device observer and list item click
 * callbacks, so selections from each of these sources end in the same picker result path through
 * mActivity.
 */
public class FaContactListFragment extends Fragment
        implements IWindowContract,
        DeviceFinder.FindCallback,
        MpcSelectedRepo.ListSelectionChangeListener,
        ProfileDeviceObserver.ObserverListener,
        FaContactListAdapter.ItemClickListener {
    private static final int DEFAULT_LIST_SIZE = 2;

    private static final Set<Integer> HICALL_NOT_SHOW_DEVICE_TYPES =
            new HashSet<>(DEFAULT_LIST_SIZE - 1);

    /**
     * Height in dp given to the "do not set" sub-header and the device sub-header; it is converted
     * with ContactSplitUtils.dip2px before use.
     */
    private static final int HEIGHT_WHILE_HAVING_DIVIDER = 40;

    /**
     * Handled by MyHandler, which calls refreshViews on the fragment's root view.
     */
    private static final int MSG_REFRESH_VIEW = 1;

    /**
     * Debounce window for header rebuilds: sendMessageToUpdateHeaders drops any pending rebuild
     * and schedules a new one this many milliseconds later.
     */
    private static final long MSG_DELAY_TIME = 100;

    /**
     * Milliseconds the index overlay stays up after the finger leaves the alpha indexer, before
     * mDismissRunnable hides it.
     */
    private static final long INDEXER_POPUP_FADE_DELAY = 800;

    /**
     * Handled by MyHandler with updateHeaderViews; it is queued only through
     * sendMessageToUpdateHeaders, so bursts of updates collapse into one rebuild.
     */
    private static final int MSG_UPDATE_LIST_HEADER = 6;

    /**
     * Handled by MyHandler by finishing the host activity.
     */
    private static final int MSG_SUCCESS_ADD = 20;

    private static final String TAG = "FaContactListFragment";

    /**
     * Digits per byte in the hex string built by getString; shorter results are left-padded with
     * one zero.
     */
    private static final int MASK_LENGTH = 2;

    /**
     * Masks a signed byte to 0..255 before hex conversion, so byte -1 becomes 255 and prints as
     * "ff" rather than as a sign-extended value.
     */
    private static final int MASK_VALUE = 0xFF;

    /**
     * Divisor for the fling distance in showSectionOnScroll: the overlay appears only after the
     * list moves by half of the visible rows.
     */
    private static final int HALF_PAGE = 2;

    /**
     * Font scale at or above which the pinned header text size is fixed at 1.45 times
     * BODY_FONT_SIZE.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    /**
     * Base pinned header text size in dip; combined with the scale cap it gives 20.3 dip.
     */
    private static final float BODY_FONT_SIZE = 14.0f;

    private static final int DEFAULT_PADDING_VALUE = 0;

    private static final int MSG_REFRESH_TIPS_NETWORK = 7;

    /**
     * Intent extra key set to true for a result built from a selected own device and to false for
     * a contact.
     */
    private static final String MY_DEVICE_CALL = "my_device_call";

    /**
     * Intent extra key that describes video support for the returned choice.
     */
    private static final String IS_SUPPORT_VIDEO = "is_support_video";

    static {
        HICALL_NOT_SHOW_DEVICE_TYPES.add(3);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(6);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(8);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(11);
    }

    /**
     * Root view inflated in onCreateView; refreshViews and the view lookups in
     * onConfigurationChanged depend on it.
     */
    private View mView;

    private Context mContext;

    /**
     * Host activity when it is a FaContactListActivity, otherwise null; each picker result goes
     * through its returnPickerResult and is dropped when this is null.
     */
    private FaContactListActivity mActivity;

    /**
     * Indexed contact list; its delegate ListView holds both the cached header views and the
     * loader's rows, so positions taken from it include the headers.
     */
    private MeeTimeAlphaIndexerListView mHiContactList;

    /**
     * Soft keyboard height in pixels, set by the global-layout listener on a hidden-to-shown
     * transition; once it is positive, addOnSoftKeyBoardVisibleListener returns without
     * registering.
     */
    private int mKeyboardHeight = 0;

    private FaContactListLoaderManager mHiContactsLoader;

    /**
     * Enable state seen at onCreate or at the previous resume; onResume queries the user profile
     * only when it was true, then refreshes it on a background thread.
     */
    private boolean mIsPreHiCallEnable = false;

    private ContactDataObserver mContactObserver;

    /**
     * Number of non-private devices from the latest device update; crossing zero in either
     * direction triggers a header rebuild, and a positive value enables the device header.
     */
    private int mDeviceCount = 0;

    private View mDevListHeader = null;

    private View mNotSetContactHeader = null;

    /**
     * Header views in the order they are added to the contact list; updateHeaderViews removes
     * exactly these from the ListView before clearing and rebuilding this list.
     */
    private List<View> mHeaderViews = new ArrayList<>(1);

    /**
     * Created with a weak reference to this fragment, so the loader does not keep the fragment
     * alive.
     */
    private HiContactsLoaderListener mContactLoadListener = new HiContactsLoaderListener(this);

    private LoginStatus mLoginStatus;

    private boolean mIsAutoRegisteringTimeout = false;

    private View mNoContactViewContainer = null;

    private View mNoContactView = null;

    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * fragment; device and header updates are posted through it.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Non-scrolling list of devices that is itself added as a header of the contact list, below
     * mDevListHeader.
     */
    private ListView mDeviceListView;

    /**
     * Section-relative position that the pinned header was last bound to; it is reset to -1 when
     * the headers come back into view, so the next bind resets the header text.
     */
    private int lastFirstVisibleItem = -1;

    private DeviceListAdapter mDeviceListAdapter = null;

    private TextView mOverLayTextView;

    private View mOverLayView;

    private ImageView mOverLayImageView;

    /**
     * Last section text shown in the overlay; it is compared with new text so that vibration
     * happens only on a change.
     */
    private String mText = null;

    private VibratorApi mVibratorApi;

    /**
     * Whether the device supports the vibration effect used by the overlay; read once in onCreate.
     */
    private boolean mIsSupportHwVibrator;

    private MeetimeAccountHelper mMeetimeAccountHelper;

    private FaContactListSearchHelper contactListSearchHelper;

    /**
     * Keyboard state from the previous layout pass, used to detect a hidden-to-shown transition.
     */
    private boolean mIsVisiableForLast = false;

    /**
     * Hides the overlay; it is posted with INDEXER_POPUP_FADE_DELAY when the indexer is released
     * and cancelled when the indexer is touched again.
     */
    private Runnable mDismissRunnable;

    private ProfileDeviceObserver mProfileDeviceObserver;

    /**
     * Created only for the China area, Chinese language and portrait orientation; when present it
     * replaces the scroll-time section overlay and is passed to the loader.
     */
    private SubIndexer mFamilyNameIndexer;

    /**
     * Configuration captured in onCreate; its orientation decides whether mFamilyNameIndexer is
     * created.
     */
    private Configuration mConfiguration;

    /**
     * Pinned section header drawn over the top of the list; bindHeaderView sets its text, its
     * visibility and a negative top margin.
     */
    private View mHeaderView;

    private boolean isFirstLoaded = true;

    private View mMembersPreviewLayout;

    private TextView mHeaderText;

    private MeeTimeEditText mSearchEditText;

    private HwOverScrollLayout mHwOverScrollLayout;

    /**
     * True in freedom window mode; there the alpha indexer is not drawn and the overlay is not
     * shown.
     */
    private boolean mIsFreedomWindowMode;

    /**
     * Position at which the current fling started, recorded while not flinging;
     * showSectionOnScroll measures the scroll distance from it.
     */
    private int mSlipingItemNum;

    /**
     * True from the start of a fling until the list becomes idle; gates the scroll-time overlay.
     */
    private boolean mIsShowOverLay;

    /**
     * Both callbacks are empty, so account changes do not update this screen.
     */
    private MeetimeAccountHelper.AccountStateListener mAccountUpdateListener =
            new MeetimeAccountHelper.AccountStateListener() {
                @Override
                public void updateAccountInfo() {}

                @Override
                public void updateAccountPhoto() {}
            };

    /**
     * Routes profile query results to handleQueryUserProfileResult, which only logs them.
     */
    private MeetimeAccountHelper.AccountProfileQueryListener mProfileQueryListener =
            () -> handleQueryUserProfileResult();

    /**
     * Callback run once contact permission is available, either at once or after the user grants
     * it.
     */
    public interface ContactPermissionCallback {
        void onContactPermissionGranted();
    }

    /**
     * Drops private device types and hands the remaining devices to the adapter on the handler's
     * thread. A header rebuild is scheduled only when the count crosses zero: going from 0 to 3 or
     * from 2 to 0 rebuilds, going from 3 to 5 does not, because only the presence of the device
     * header changes.
     */
    @Override
    public void notifyUpdateDeviceData(List<SmartDevice> list) {
        if (list == null) {
            LogUtils.info(TAG, "smartDevices is null");
            return;
        }
        LogUtils.info(TAG, "smartDevices size ," + list.size());
        // The posted task works on this new filtered list rather than on the caller's list.
        List<SmartDevice> tmpList = new ArrayList<>();
        for (SmartDevice smartDevice : list) {
            if (HiCallUtils.Companion.isDevicePrivate(smartDevice.getDeviceType())) {
                continue;
            }
            tmpList.add(smartDevice);
        }
        // Posted so the adapter is updated on the handler's thread; skipped if the fragment has
        // since been detached or its activity is finishing or destroyed.
        mHandler.post(() -> {
            if (isFragmentValid()) {
                if (mDeviceListAdapter != null) {
                    mDeviceListAdapter.setSmartDevices(tmpList);
                }
            }
        });
        int newCount = tmpList.size();
        if ((newCount > 0 && mDeviceCount == 0) || (newCount == 0 && mDeviceCount > 0)) {
            sendMessageToUpdateHeaders();
        }
        // Assigned right after the message is queued; the rebuild runs at least 100 ms later and
        // reads the new count through isShowProfileDeviceHeader.
        mDeviceCount = newCount;
    }

    /**
     * True only while the fragment is attached to an activity that is neither finishing nor
     * destroyed; guards work that arrives from callbacks after the screen may be gone.
     */
    public boolean isFragmentValid() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    /**
     * Each completed find, whatever the page numbers, schedules a debounced header rebuild.
     */
    @Override
    public void onFindCompleted(int allPages, int currentPage) {
        if (isFragmentValid()) {
            sendMessageToUpdateHeaders();
        }
    }

    /**
     * Scroll-to-top handling on the delegate list is enabled only while the fragment is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    mHiContactList.getDelegateListView(), !hidden);
        }
    }

    /**
     * Resolves the clicked contact, packs it with its photo into a result Intent and returns it to
     * the activity. mHiContactsLoader is set only after contact permission is granted, which
     * clicks on loaded rows presuppose.
     */
    @Override
    public void onItemClickListener(FaHiCallContactListItemParam data) {
        if (data == null) {
            LogUtils.info(TAG, "FaHiCallContactListItemParam data is null");
            return;
        }
        // Runs on a pool thread because it queries contact data and loads photo bytes; the query
        // runs before the extras are copied from data.
        ContactsThreadPool.getInstance().execute(() -> {
            mHiContactsLoader.queryContactInfoById(mContext, data);
            Intent intent = new Intent();
            getSelectContactToFaForm(data, intent);
            // If no photo data can be loaded from the item's photo URI, a default photo is put
            // into the Intent instead.
            if (!FaSyncInfo.loadPhotoBinaryData(mContext, data.getPhotoUriString(), intent)) {
                FaSyncInfo.loadDefaultPhotoForFa(mContext, intent);
            }
            if (null != mActivity) {
                mActivity.returnPickerResult(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled as a back press on the activity; the call still goes to the superclass,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
        } else {
            LogUtils.error(TAG, "getParentFragment() selection is not in the menu list");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Turns scroll-to-top off while paused; onResume turns it back on.
        super.onPause();
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    mHiContactList.getDelegateListView(), false);
        }
    }

    @Override
    public void onResume() {
        // Refreshes the login-dependent headers and the list visibility each time the screen
        // returns.
        Log.info(TAG, "onResume");
        super.onResume();
        // Uses the enable state from onCreate or the previous resume; the value is refreshed below
        // on a pool thread for the next resume.
        if (mIsPreHiCallEnable) {
            mMeetimeAccountHelper.queryUserProfile();
        }
        refreshViews(mView);
        ContactsThreadPool.getInstance().execute(() -> {
            mHandler.sendEmptyMessage(MSG_REFRESH_TIPS_NETWORK);
            HiCallUtils.Companion.getHiCallStatus(mContext, mLoginStatus);
            mIsPreHiCallEnable = LoginStatus.Companion.getInstance().isHiCallEnable();
        });
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    mHiContactList.getDelegateListView(), true);
            // Both lists are hidden unless the activity's check passes; an invalid activity counts
            // as a failed check.
            if (getPiplCheckStatus()) {
                mHiContactList.setVisibility(View.VISIBLE);
                mDeviceListView.setVisibility(View.VISIBLE);
            } else {
                mHiContactList.setVisibility(View.GONE);
                mDeviceListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSelectionChanged() {
        LogUtils.info(TAG, "onSelectionMyDevice");
        ArrayList<MpcSelectedItem> selectedItems = MpcSelectedRepo.INSTANCE.getSelectedItems();
        if (CollectionHelper.isEmpty(selectedItems)) {
            LogUtils.error(TAG, "onSelectionMyDevice selectedItems isEmpty");
            return;
        }
        MpcSelectedItem item = selectedItems.get(0);
        if (item != null) {
            Intent intent = getSelectMyDeviceCallToFaForm(item);
            if (null != mActivity) {
                mActivity.returnPickerResult(intent);
            }
        }
        CommonUtilMethods.setVerticalScrollBarEnabled(getActivity(), mHiContactList);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Releases the search helper before the view goes away; onViewCreated creates it only when
        // an activity is attached.
        if (contactListSearchHelper != null) {
            contactListSearchHelper.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            contactListSearchHelper = new FaContactListSearchHelper(getActivity(), this, this);
        }
    }

    @Override
    public void onWindowInsetsChange(Rect insets) {
        if (getContext() == null) {
            LogUtils.error(TAG,
                    "case context is null, let it return, it will process onWindowInsetsChange"
                            + " again with context not null.");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    mHiContactList.getDelegateListView(), isVisibleToUser);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug(TAG, "onConfigurationChanged");
        mIsFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this);
        mHiContactList = mView.findViewById(R.id.contact_list);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHiContactList.getDelegateListView().setLayoutParams(layoutParams);
        mHiContactList.setDrawAlphaIndexer(!mIsFreedomWindowMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (mContext instanceof FaContactListActivity) {
            mActivity = (FaContactListActivity) mContext;
        }
        setHasOptionsMenu(true);
        mLoginStatus = LoginStatus.Companion.getInstance();
        mIsPreHiCallEnable = mLoginStatus.isHiCallEnable();
        mMeetimeAccountHelper = MeetimeAccountHelper.getsInstance();
        mMeetimeAccountHelper.addAccountInfoUpdateListener(mAccountUpdateListener);
        mMeetimeAccountHelper.addProfileInfoQueryListener(mProfileQueryListener);
        mConfiguration = getResources().getConfiguration();
        mVibratorApi = VibratorApi.create();
        mIsSupportHwVibrator = mVibratorApi.isSupportHwVibrator("haptic.slide.type6");
        initProfileObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedState) {
        LogUtils.info(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.fa_contacts_pick_place_call_layout, container, false);
        CommonNotchMethods.adjustPceScreenLayout(getActivity(), mView);
        // When the fragment is detached or the activity is finishing, the bare layout is returned
        // and none of the views or listeners are set up.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            LogUtils.warn(TAG, "onCreateView, activity is finish or detached, return.");
            return mView;
        }
        mIsFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this);
        initProfileListView();
        initListView(inflater);
        initSearchContainer();
        initPlaceCallContainer();
        // The observer and the loader start only after contact permission is granted; on denial
        // the activity is finished and they never start.
        checkContactPermission(() -> {
            initContentObserver();
            initContactLoader();
        });
        // Runs without waiting for contact permission; it checks READ_PHONE_STATE instead.
        queryProfileDevice();
        initHwOverScrollLayout();
        addOnSoftKeyBoardVisibleListener();
        return mView;
    }

    /**
     * Runs the callback synchronously when permission is already held; otherwise it asks for
     * permission and runs the callback from onGranted, or finishes the activity on denial.
     */
    private void checkContactPermission(ContactPermissionCallback callback) {
        final PermissionManager permissionManager = PermissionManager.getInstance(getActivity());
        final List<String> permissionList = PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS;
        boolean granted = permissionManager.checkRelationPermission(permissionList);
        if (!granted) {
            MeetimePermissionManager.requestPermissionForResult(
                    getActivity(),
                    permissionList,
                    new CheckPermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            LogUtils.warn(TAG, "permission grant fail, exit app");
                            Optional.ofNullable(getActivity()).ifPresent(Activity::finish);
                        }

                        @Override
                        public void onGranted() {
                            Log.info(TAG, "onGranted");
                            callback.onContactPermissionGranted();
                        }
                    });
        } else {
            callback.onContactPermissionGranted();
        }
    }

    /**
     * Registers the observer that reloads the contacts on each contacts database change.
     */
    private void initContentObserver() {
        mContactObserver = new ContactDataObserver();
        ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
    }

    /**
     * The loader writes into the delegate ListView and gets the family name indexer, so
     * initListView must have run first; nothing loads when the fragment is detached.
     */
    private void initContactLoader() {
        if (getActivity() != null) {
            mHiContactsLoader = new FaContactListLoaderManager(getActivity(),
                    mHiContactList.getDelegateListView(), false, this);
            mHiContactsLoader.addOnLoadListener(mContactLoadListener);
            mHiContactsLoader.setFamilyNameIndexer(mFamilyNameIndexer);
            mHiContactsLoader.load();
        }
    }

    /**
     * Reloads the contact list when the contacts database changes.
     */
    public class ContactDataObserver implements BaseObserver {
        @Override
        public void onChange(boolean selfChange) {
            if (mHiContactsLoader != null) {
                mHiContactsLoader.load();
                Log.info(TAG, " ContactDataObserver onChange.");
            }
        }
    }

    /**
     * Links the delegate list as the body of the overscroll layout, so the head child scrolls with
     * it. The linkage callback reports a linkage view that is not over-scrolled and has state 0
     * and height 0, and the overscroll listeners do nothing.
     */
    private void initHwOverScrollLayout() {
        mHwOverScrollLayout =
                (HwOverScrollLayout) mView.findViewById(R.id.contact_list_overscroll_layout);
        if (mHiContactList != null) {
            mHwOverScrollLayout.setBodyChild(mHiContactList.getDelegateListView());
        }
        mHwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
        mHwOverScrollLayout.setLinkageViewInfoCallBack(new HwLinkageViewInfoCallBack() {
            @Override
            public boolean hasLinkageView() {
                return true;
            }

            @Override
            public boolean isLinkageViewOverScrolled() {
                return false;
            }

            @Override
            public int getLinkageViewState() {
                return 0;
            }

            @Override
            public int getLinkageViewHeight() {
                return 0;
            }
        });
        mHwOverScrollLayout.setOnHwOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onLeftOverScroll(int moveDistance) {
            }

            @Override
            public void onTopOverScroll(int moveDistance) {
            }

            @Override
            public void onRightOverScroll(int moveDistance) {
            }

            @Override
            public void onBottomOverScroll(int moveDistance) {
            }
        });
    }

    /**
     * Records the soft keyboard height the first time it becomes visible.
     */
    private void addOnSoftKeyBoardVisibleListener() {
        // A recorded height stops any further registration.
        if (mKeyboardHeight > 0) {
            LogUtils.warn(TAG, "sKeyboard Height is less than or equal to 0.");
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            LogUtils.warn(TAG, "activity is NULL");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            LogUtils.warn(TAG, "window is NULL");
            return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            LogUtils.warn(TAG, "decorView is NULL");
            return;
        }
        // Compares the visible window frame with the full decor height on every layout pass.
        // Example: a 2400 px decor with 1500 px visible gives 0.625, below 0.8, so the keyboard
        // counts as shown; with a 100 px status bar the stored height is 2400 - 1500 - 100 = 800.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = () -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            final int visibleHeight = rect.bottom - rect.top;

            final int fullHeight = decorView.getHeight();
            final boolean isShown = (double) visibleHeight / fullHeight < 0.8;
            int id = -1;
            int statusBarHeight = 0;
            // The status bar height is read through reflection on the platform's internal
            // dimension resource; on any of the caught failures it stays 0, and the stored height
            // then includes the status bar.
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                id = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(id);
            } catch (IllegalAccessException | ClassNotFoundException
                    | java.lang.InstantiationException | NoSuchFieldException
                    | NumberFormatException e) {
                LogUtils.error(TAG, "addOnSoftKeyBoardVisibleListener():catch "
                        + "IllegalAccessException | ClassNotFoundException| "
                        + "java.lang.InstantiationException | NoSuchFieldException");
            }
            // Stored only on the hidden-to-shown transition, not on every pass while the keyboard
            // stays up.
            if (isShown && isShown != mIsVisiableForLast) {
                mKeyboardHeight = fullHeight - visibleHeight - statusBarHeight;
            }
            mIsVisiableForLast = isShown;
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void initListView(LayoutInflater inflater) {
        // Binds the overlay and pinned header views, configures the indexed list and its scroll
        // listener, then adds the initial headers.
        mOverLayView = mView.findViewById(R.id.overlay);
        mOverLayTextView = mOverLayView.findViewById(R.id.overlay_textview);
        mOverLayImageView = mOverLayView.findViewById(R.id.overlay_image);
        // Hides the overlay without changing its text.
        mDismissRunnable =
                () -> handleOverLayViewDisplay(false, null, false);
        mHeaderView = mView.findViewById(R.id.hicall_pinned_header_view);
        mHeaderText = mView.findViewById(R.id.hicall_pinned_header_text);
        BaseWindow.Companion.setSideRegionSafePadding(
                mHeaderView,
                BaseWindow.Companion.getHorizontalSafePadding(mContext),
                BaseWindow.Companion.getHorizontalSafePadding(mContext));
        mHiContactList = mView.findViewById(R.id.contact_list);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHiContactList.getDelegateListView().setLayoutParams(layoutParams);
        mHiContactList.getDelegateListView().setOnScrollListener(mOnScrollListener);
        // At large font scales the header text is set in dip to 1.45 * 14 = 20.3, so it does not
        // grow with the scale.
        if (DensityUtils.getFontSizeScale() >= DEFAULT_MAXIMUM_FONT) {
            mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 1.45f * BODY_FONT_SIZE);
        }
        if (mHiContactList instanceof MeeTimeAlphaIndexerListView) {
            mHiContactList.setIncludeStar(false);
            mHiContactList.setAlphaGapMark(true);
            mHiContactList.setListViewUnderSearchLayoutMark(false);
            mHiContactList.setFastScrollEnabled(true);
            mHiContactList.setOverLayIndexerListener(new OverLayActionListener());
            mHiContactList.setDrawAlphaIndexer(!mIsFreedomWindowMode);
            // The family name sub-indexer is built only for the China area, Chinese language and
            // portrait orientation; otherwise mFamilyNameIndexer stays null and the plain overlay
            // is used.
            if (EmuiFeatureManager.isChinaArea() && CommonUtilMethods.isChineseLanguage(mContext)
                    && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mFamilyNameIndexer = new SubIndexer(mContext, mView, mHiContactList);

                // Sub-indexer positions are relative to the loaded rows, so the header count is
                // added: position 7 with 3 headers selects row 10. A selected entry is placed just
                // below the pinned header by using the header's height as the top offset.
                mFamilyNameIndexer.setOnItemClickListener((position, isSelected) -> {
                    if (isSelected) {
                        mHiContactList.getDelegateListView().setSelectionFromTop(position +
                            mHiContactList.getDelegateListView().getHeaderViewsCount(),
                                mHeaderView.getHeight());
                    } else {
                        mHiContactList.getDelegateListView().setSelection(position +
                                mHiContactList.getDelegateListView().getHeaderViewsCount());
                    }
                });
            }
            CommonUtilMethods.setVerticalScrollBarEnabled(getActivity(), mHiContactList);
        }
        addListHeaders(inflater);
    }

    private void addListHeaders(LayoutInflater inflater) {
        // Adds only the header views that do not depend on devices; prepareHeaderViews is told to
        // skip the device header here, and updateHeaderViews later rebuilds the headers with it.
        prepareHeaderViews(inflater, true);
        addRemoveContactHeader();
        addHeadersViews();
    }

    private void initSearchContainer() {
        // Sets up the search box with zero padding, full width and the find-contacts hint, then
        // applies the shared edit text style.
        mMembersPreviewLayout = mView.findViewById(R.id.members_preview_layout);
        BaseWindow.Companion.setSideRegionSafePadding(mMembersPreviewLayout);
        mSearchEditText = mView.findViewById(R.id.members_search_box);
        mSearchEditText.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchEditText.getDelegateEditText().setLayoutParams(layoutParams);
        mSearchEditText.getDelegateEditText()
            .setHint(mContext.getString(R.string.contact_hint_findContacts));
        UiUtils.setMeeTimeEditTextStyle(mSearchEditText, mContext);
    }

    private void initPlaceCallContainer() {
        // Registers for selection changes, which arrive in onSelectionChanged.
        MpcSelectedRepo.INSTANCE.registerDataObserver(this);
    }

    private void initProfileObserver() {
        // Created with this fragment as the listener and the flag set to false, then registered
        // straight away.
        mProfileDeviceObserver = new ProfileDeviceObserver(mContext, this, false);
        mProfileDeviceObserver.registerContentObserver();
    }

    private void initProfileListView() {
        // The device ListView is created only once, but each call binds a new adapter in
        // multi-select, form mode, tied to this fragment.
        if (mDeviceListView == null) {
            mDeviceListView = new ListViewNoScroll(mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDeviceListView.setLayoutParams(params);
            mDeviceListView.setDivider(null);
            mDeviceListView.setTag("deviceList");
        }
        mDeviceListAdapter = new DeviceListAdapter(mContext);
        mDeviceListAdapter.setMultiSelectMode(true);
        mDeviceListAdapter.setFragment(this);
        mDeviceListAdapter.setFormFa(true);
        mDeviceListView.setAdapter(mDeviceListAdapter);
    }


    private void queryProfileDevice() {
        // Needs READ_PHONE_STATE for the serial number and returns without querying when it is
        // missing. Both identifiers are hashed before they reach the observer; either becomes null
        // when it is empty or when hashing fails.
        if (mContext.checkSelfPermission("android.permission.READ_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String serial = encrypt(Build.getSerial()).orElse(null);
        String udid = encrypt(BuildApi.create().getUdId()).orElse(null);
        mProfileDeviceObserver.setCurrentDeviceId(serial, udid);
        mProfileDeviceObserver.queryDeviceList();
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as lowercase hex, 64 characters for any
     * non-empty input; null or empty input and hashing errors give an empty Optional.
     */
    public Optional<String> encrypt(String strSrc) {
        if (TextUtils.isEmpty(strSrc)) {
            return Optional.empty();
        }
        byte[] bt = null;
        try {
            MessageDigest md = null;
            md = MessageDigest.getInstance("SHA-256");
            md.update(strSrc.getBytes("UTF-8"));
            bt = md.digest();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return Optional.empty();
        }
        return Optional.ofNullable(getString(bt));
    }

    /**
     * Two hex digits per byte, padded with a zero. Example: byte 0x0A masks to 10, toHexString
     * gives "a", and padding makes it "0a"; byte -1 masks to 255 and gives "ff".
     */
    private String getString(byte[] byteArray) {
        StringBuffer strDes = new StringBuffer(MASK_LENGTH);
        String tmp = null;
        for (int i = 0; i < byteArray.length; i++) {
            tmp = (Integer.toHexString(byteArray[i] & MASK_VALUE));
            if (tmp.length() < MASK_LENGTH) {
                strDes.append(0);
            }
            strDes.append(tmp);
        }
        return strDes.toString();
    }

    private void handleQueryUserProfileResult() {
        Log.info(TAG, "handleQueryUserProfileResult");

    }

    private boolean getPiplCheckStatus() {
        // Returns false when the activity is not valid, so the lists stay hidden.
        if (ActivityHelper.isActivityValid(mActivity)) {
            return mActivity.getPiplCheckStatus();
        } else {
            return false;
        }
    }

    private void refreshViews(View view) {
        // Rebuilds the headers at once and, when registered and enabled, also schedules a
        // debounced rebuild.
        if (view == null) {
            return;
        }
        LogUtils.info(TAG, "refreshViews, "
                + "registered = " + mLoginStatus.isHiCallRegistered()
                + ", enabled = " + mLoginStatus.isHiCallEnable()
                + ", registering background = " + mLoginStatus.isBackgroundRegistering()
                + ", mIsAutoRegisteringTimeout = " + mIsAutoRegisteringTimeout);
        updateHeaderViews();
        if (mLoginStatus.isHiCallRegistered()) {
            refreshForHiCallRegistered();
        }
    }

    private void refreshForHiCallRegistered() {
        if (mLoginStatus.isHiCallEnable()) {
            sendMessageToUpdateHeaders();
        }
    }

    private void sendMessageToUpdateHeaders() {
        // Calls made within 100 ms of each other cancel the pending message, so only the last one
        // runs updateHeaderViews.
        if (mHandler.hasMessages(MSG_UPDATE_LIST_HEADER)) {
            mHandler.removeMessages(MSG_UPDATE_LIST_HEADER);
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST_HEADER, MSG_DELAY_TIME);
    }

    private void prepareHeaderViews(LayoutInflater flater, boolean notContainChild) {
        // Fills mHeaderViews in list order: the "do not set" header, then optionally the device
        // sub-header and the device list, then the empty-state container. Passing true for
        // notContainChild leaves out the device part.
        addRemoveContactHeader();
        if (!notContainChild) {
            if (isShowProfileDeviceHeader()) {
                prepareProfileDeviceHeaderView();
            }
        }
        prepareHiContactsEmptyView(flater);
        updateEmptyViewPosition();
    }

    private boolean isShowProfileDeviceHeader() {
        // Depends only on mDeviceCount; the registration checks are in
        // prepareProfileDeviceHeaderView.
        return mDeviceCount > 0;
    }

    /**
     * Adds the "do not set a contact" header.
     */
    private void addRemoveContactHeader() {
        // The header is created once and reused across rebuilds; its height, colour, accessibility
        // delegate and click handler are set again on each call.
        if (mNotSetContactHeader == null && mHiContactList != null) {
            String deviceHeaderText = mContext.getString(R.string.fa_select_do_not_set);
            SubHeaderView.getSubHeaderView(mContext, deviceHeaderText,
                mHiContactList.getDelegateListView()).ifPresent(headerView -> {
                mNotSetContactHeader = headerView;
                mNotSetContactHeader.setTag("notSetContact");
            });
        }

        if (mNotSetContactHeader.getLayoutParams() instanceof AbsListView.LayoutParams) {
            AbsListView.LayoutParams params
                    = (AbsListView.LayoutParams)mNotSetContactHeader.getLayoutParams();
            params.height = ContactSplitUtils.dip2px(mContext,
                    HEIGHT_WHILE_HAVING_DIVIDER);
            mNotSetContactHeader.setLayoutParams(params);
            TextView textView =
                    (TextView)mNotSetContactHeader.findViewById(R.id.hi_contact_list_title);
            textView.setTextColor(ThemeUtils.getColor(getResources(),
                mContext.getTheme(), android.R.attr.textColorPrimary));
            // Reports the header as clickable to accessibility services, since it is added as a
            // non-selectable list header that still acts on click.
            mNotSetContactHeader.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(true);
                }
            });
            // Choosing this header returns a result whose contact id is -1 instead of a real
            // contact.
            mNotSetContactHeader.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, -1);
                if (null != mActivity) {
                    mActivity.returnPickerResult(intent);
                }
            });
        }
        // The header is added to the cache only once, so repeated calls do not queue it again for
        // addHeadersViews.
        if (!mHeaderViews.contains(mNotSetContactHeader)) {
            mHeaderViews.add(mNotSetContactHeader);
        }
    }

    private void prepareHiContactsEmptyView(LayoutInflater flater) {
        // Inflates the empty-state container once and re-adds it to the cache on each call;
        // callers clear mHeaderViews first, as updateHeaderViews does, so it appears once.
        if (mNoContactViewContainer == null && mHiContactList != null) {
            mNoContactViewContainer = flater.inflate(R.layout.hicall_contact_empty_layout,
                mHiContactList.getDelegateListView(), false);
            if (mNoContactViewContainer == null) {
                return;
            }

            mNoContactViewContainer.setTag("mNoContactViewContainer");
            TextView textView = mNoContactViewContainer.findViewById(R.id.hicall_empty_title);
            textView.setText(R.string.no_meetime_contact_show_tips);
        }
        mHeaderViews.add(mNoContactViewContainer);
        if (mNoContactView == null) {
            mNoContactView = mNoContactViewContainer.findViewById(R.id.hicall_empty_layout);
        }
    }

    private void prepareProfileDeviceHeaderView() {
        // Adds the device sub-header and the device list as headers only when registered, enabled
        // and at least one device is known; the same views are reused across rebuilds.
        if (mLoginStatus.isHiCallRegistered()
                && mLoginStatus.isHiCallEnable() && mDeviceCount > 0) {
            if (mDevListHeader == null && mHiContactList != null) {
                String deviceHeaderText = mContext.getString(R.string.hicall_my_dialable_device);
                SubHeaderView.getSubHeaderView(mContext, deviceHeaderText,
                    mHiContactList.getDelegateListView()).ifPresent(headerView -> {
                    mDevListHeader = headerView;
                    mDevListHeader.setTag("deviceHeader");
                });
            }
            if (mDevListHeader.getLayoutParams() instanceof AbsListView.LayoutParams) {
                AbsListView.LayoutParams params
                        = (AbsListView.LayoutParams)mDevListHeader.getLayoutParams();
                params.height = ContactSplitUtils.dip2px(mContext,
                        HEIGHT_WHILE_HAVING_DIVIDER);
                mDevListHeader.setLayoutParams(params);
            }
            // The sub-header goes in before the list, so it shows above the devices.
            mHeaderViews.add(mDevListHeader);
            mHeaderViews.add(mDeviceListView);
        }
    }

    /**
     * Drives three effects from each scroll: the pinned header, the alpha indexer highlight and,
     * when no family name indexer exists, the fling-time section overlay.
     */
    private AbsListView.OnScrollListener mOnScrollListener =
            new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view,
                                     int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    bindHeaderView(view, firstVisibleItem);
                    bindAlphaView(firstVisibleItem);
                    if (mFamilyNameIndexer == null) {
                        showSectionOnScroll(firstVisibleItem, visibleItemCount);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // A fling turns the scroll-time overlay on; reaching idle turns it off and
                    // hides the overlay. Touch scrolling leaves the flag as it is.
                    switch (scrollState) {
                        case OnScrollListener.SCROLL_STATE_FLING:
                            mIsShowOverLay = true;
                            break;
                        case OnScrollListener.SCROLL_STATE_IDLE:
                            mIsShowOverLay = false;
                            handleOverLayViewDisplay(false, null, false);
                            break;
                        default:
                            break;
                    }
                }
            };

    private void bindHeaderView(final AbsListView listView,
                                final int firstVisibleItemIn) {
        getAlphaIndexerListAdapter().ifPresent(adapter ->
                bindHeaderView(adapter, listView, firstVisibleItemIn));
    }

    /**
     * Once header views are added, the ListView wraps its adapter in a HeaderViewListAdapter, so
     * the wrapper is unwrapped before the type check.
     */
    private Optional<AlphaIndexerListAdapter> getAlphaIndexerListAdapter() {
        ListAdapter adapter = mHiContactList.getDelegateListView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof AlphaIndexerListAdapter)) {
            return Optional.empty();
        }
        return Optional.of((AlphaIndexerListAdapter)adapter);
    }

    /**
     * Binds the pinned section header to the first visible item.
     *
     * @param alphaAdapter adapter providing the sections
     * @param listView the scrolled list
     * @param firstVisibleItem first visible position, headers included
     */
    private void bindHeaderView(AlphaIndexerListAdapter alphaAdapter, final AbsListView listView,
                                final int firstVisibleItem) {
        // Positions are converted to section-relative offsets. With 3 header views and first
        // visible item 5 the offset is 2; with first visible item 1 it is -2, and the pinned
        // header is hidden because the real headers are still on screen.
        int sectionOffset = firstVisibleItem;
        int headerCount =
                mHiContactList.getDelegateListView().getHeaderViewsCount();
        sectionOffset = sectionOffset - headerCount;
        if (sectionOffset < 0) {
            mHeaderView.setVisibility(View.GONE);
            lastFirstVisibleItem = -1;
            return;
        }
        ViewGroup.MarginLayoutParams headViewLayoutParams;
        if (mHeaderView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            headViewLayoutParams = (ViewGroup.MarginLayoutParams) mHeaderView.getLayoutParams();
        } else {
            headViewLayoutParams = new ViewGroup.MarginLayoutParams(mHeaderView.getLayoutParams());
        }
        // Text and margin are reset only when the first visible row changes, not on every pixel of
        // scroll.
        if (sectionOffset != lastFirstVisibleItem) {
            headViewLayoutParams.topMargin = 0;
            mHeaderView.setLayoutParams(headViewLayoutParams);
            alphaAdapter.getGroupSectionHeader(sectionOffset)
                    .ifPresent(header -> {
                        mHeaderText.setText(formatSectionHeader(header));
                    });
            mHeaderView.setVisibility(View.VISIBLE);
        }

        // Finds where the next section starts; if it starts at the row right after the first
        // visible one, that first row is the last of its section and the pinned header has to be
        // pushed up.
        final int nexSectionPosition = alphaAdapter.getPositionForSection(
                alphaAdapter.getSectionForPosition(sectionOffset) + 1);

        if (nexSectionPosition == sectionOffset + 1) {
            final View child = listView.getChildAt(0);
            if (child != null) {
                final int headerHeight = mHeaderView.getHeight();
                final int bottom = child.getBottom();
                // Shifts the pinned header up by the part the row no longer covers: a header
                // height of 60 and a row bottom of 20 give a topMargin of -40.
                if (bottom < headerHeight) {
                    headViewLayoutParams.topMargin = (int) (float) (bottom - headerHeight);
                    mHeaderView.setLayoutParams(headViewLayoutParams);
                } else {
                    if (headViewLayoutParams.topMargin != 0) {
                        headViewLayoutParams.topMargin = 0;
                        mHeaderView.setLayoutParams(headViewLayoutParams);
                    }
                }
            }
        }
        // Remembered so the next scroll event can tell whether the first row changed.
        lastFirstVisibleItem = sectionOffset;
    }

    private String formatSectionHeader(String headerName) {
        // Returns the header name unchanged.
        return headerName;
    }

    private void updateEmptyViewPosition() {
        // Places the empty-state message lower when the device header is shown, using the larger
        // header dimension.
        if (getActivity() == null) {
            return;
        }
        if (mNoContactView != null
                && mNoContactView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams param =
                    (LinearLayout.LayoutParams) mNoContactView.getLayoutParams();
            if (!isShowProfileDeviceHeader()) {
                param.topMargin =
                        getResources().getDimensionPixelSize(R.dimen.hicall_no_contact_margin_top);
            } else {
                param.topMargin =
                        getResources().getDimensionPixelSize(R.dimen.detail_header_min_height);
            }
            mNoContactView.setLayoutParams(param);
        }
    }

    private void addHeadersViews() {
        // Adds each cached view in order as a non-selectable header with no data; headers already
        // in the list are not checked for here, so callers remove them first.
        if (mHiContactList == null) {
            LogUtils.warn(TAG, "addHeadersViews, mHiContactList is null, return.");
            return;
        }
        final int headerCount = mHeaderViews.size();
        LogUtils.info(TAG, "addHeadersViews,"
                + "count to be added:" + headerCount
                + ",current count in list:"
                + mHiContactList.getDelegateListView().getHeaderViewsCount());
        for (int i = 0; i < headerCount; i++) {
            Log.info(TAG, "addHeadersViews,header:" + mHeaderViews.get(i).getTag());
            mHiContactList.getDelegateListView().addHeaderView(mHeaderViews.get(i), null, false);
        }
    }

    public void updateHeaderViews() {
        // Removes the cached headers from the list, clears the cache, rebuilds it including the
        // device part, then re-adds it. Runs on the handler's thread for MSG_UPDATE_LIST_HEADER
        // and directly from refreshViews.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            LogUtils.warn(TAG, "updateHeaderViews, activity is finish or detatched, return.");
            return;
        }
        final int headerCount = mHeaderViews.size();
        LogUtils.info(TAG, "updateHeaderViews.cached header count"
                + headerCount + ",Real header count:"
                + mHiContactList.getDelegateListView().getHeaderViewsCount());
        for (int i = 0; i < headerCount; i++) {
            mHiContactList.getDelegateListView().removeHeaderView(mHeaderViews.get(i));
        }
        mHeaderViews.clear();
        prepareHeaderViews(LayoutInflater.from(getContext()), false);
        addHeadersViews();
        LogUtils.info(TAG, "update header views end");
    }

    private void showSectionOnScroll(int firstVisibleItem, int visibleItemCount) {
        // While not flinging, the position is recorded as the anchor and nothing is shown. During
        // a fling the overlay appears once the list has moved at least half a page from that
        // anchor: with 10 visible rows the threshold is 5, so from anchor 20 a first visible row
        // of 23 shows nothing and 26 shows the section.
        if (!mHiContactList.isBindAlphaView(mHiContactList.getDelegateListView())) {
            return;
        }
        if (!mIsShowOverLay) {
            mSlipingItemNum = firstVisibleItem;
            return;
        }
        if (Math.abs(firstVisibleItem - mSlipingItemNum) < (visibleItemCount / HALF_PAGE)) {
            return;
        }
        getAlphaIndexerListAdapter().ifPresent(adapter -> {
            int currentFirstVisibleItem = firstVisibleItem;
            int headerCount =
                    mHiContactList.getDelegateListView().getHeaderViewsCount();
            currentFirstVisibleItem = currentFirstVisibleItem - headerCount;
            if (currentFirstVisibleItem < 0) {
                currentFirstVisibleItem = 0;
            }
            // Passes needSound as true, and handleOverLayViewDisplay vibrates only when it is
            // false, so this path never vibrates.
            adapter.getSectionHeader(currentFirstVisibleItem)
                .ifPresent(sectionChar -> handleOverLayViewDisplay(true, sectionChar, true));
        });
    }

    private void bindAlphaView(int firstVisibleItem) {
        // Keeps the indexer highlight on the section of the first loaded row; while headers are
        // visible the offset is clamped to 0.
        if (!mHiContactList.isBindAlphaView(mHiContactList.getDelegateListView())) {
            return;
        }

        int sectionOffset = firstVisibleItem;
        int headerCount =
                mHiContactList.getDelegateListView().getHeaderViewsCount();
        sectionOffset = sectionOffset - headerCount;
        if (sectionOffset < 0) {
            sectionOffset = 0;
        }
        mHiContactList.setOverLayIndexer(sectionOffset);
    }

    /**
     * Shows or hides the index overlay while the alpha indexer is touched.
     */
    public final class OverLayActionListener
            implements ContactEntryListFragmentApi.OnOverLayActionListener {
        @Override
        public void onStateChange(int state, final String text,
                                  final boolean isInList) {
            if (mOverLayView == null) {
                return;
            }
            if (isInList) {
                if (EmuiFeatureManager.isChinaArea() && mFamilyNameIndexer != null
                                && CommonUtilMethods.isChineseLanguage(mContext)
                                && !mIsFreedomWindowMode) {
                    mFamilyNameIndexer.show(text, false);
                } else {
                    mHandler.removeCallbacks(mDismissRunnable);
                    handleOverLayViewDisplay(true, text, false);
                }
            } else {
                mHandler.postDelayed(mDismissRunnable, INDEXER_POPUP_FADE_DELAY);
                if (mFamilyNameIndexer != null) {
                    mFamilyNameIndexer.hideDelay();
                }
            }
        }
    }

    /**
     * Shows or hides the overlay, never in freedom window mode. A null text only changes
     * visibility. One specific marker text shows the image instead of the letter and neither
     * vibrates nor updates mText.
     */
    private void handleOverLayViewDisplay(boolean show, String text, boolean needSound) {
        if (mOverLayView == null) {
            return;
        }
        if (AppSplitScreenUtils.isFreedomWindowMode(this)) {
            LogUtils.error(TAG, "Do not display OverLayView in freedom window mode");
            return;
        }
        if (text != null) {
            String vibrateType = "haptic.slide.type6";
            if ("\u2606".equals(text)) {
                mOverLayImageView.setVisibility(View.VISIBLE);
                mOverLayTextView.setVisibility(View.GONE);
            } else {
                mOverLayImageView.setVisibility(View.GONE);
                mOverLayTextView.setVisibility(View.VISIBLE);
                mOverLayTextView.setText(text);
                // Vibrates only when the effect is supported, a previous letter exists, the new
                // one differs and needSound is false. Dragging from "A" to "B" vibrates once;
                // staying on "B" does not, and neither does the first letter shown.
                if (mIsSupportHwVibrator) {
                    if (mText != null && !mText.equals(text) && !needSound) {
                        mVibratorApi.vibrate(vibrateType);
                    }
                }
                mText = text;
            }
        }
        if (show) {
            ContactEntryListFade.show(mOverLayView);
        } else {
            ContactEntryListFade.hide(mOverLayView, View.GONE);
        }
    }

    /**
     * Copies the contact into result extras. For private device types the whole number list is
     * sent, and the com ids are those mapped from its first number, falling back to the item's
     * single com id; when the map or the list is missing or empty, no com id is sent. Other types
     * send getPhoneNumber and the single com id.
     */
    private void getSelectContactToFaForm(FaHiCallContactListItemParam data, Intent intent) {
        LogUtils.info(TAG, "getSelectContactToFaForm");
        intent.putExtra(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                data.getContactId());
        Uri lookupUri = ContactsContract.Contacts.getLookupUri(data.getContactId(),
                data.getLookupKey());
        intent.putExtra("lookup_uri", lookupUri.toString());
        ArrayList<String> comIds = new ArrayList<>();
        if (HiCallUtils.Companion.isDevicePrivate(data.getDeviceType())) {
            intent.putStringArrayListExtra("phone_number",
                    data.getPhoneNumberList());
            Map<String, List<String>> devComIdList = data.getDevComIdList();
            ArrayList<String> numberList = data.getPhoneNumberList();
            if (devComIdList != null && numberList != null && !numberList.isEmpty()) {
                List<String> devComIdOneNumberList = devComIdList.get(numberList.get(0));
                if (devComIdOneNumberList != null) {
                    comIds.addAll(devComIdOneNumberList);
                } else {
                    comIds.add(data.getComId());
                }
            }
        } else {
            intent.putStringArrayListExtra("phone_number",
                    data.getPhoneNumber());
            comIds.add(data.getComId());
        }
        intent.putExtra(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                data.getDisplayName());
        intent.putStringArrayListExtra("device_com_id",
                comIds);
        intent.putExtra("device_type", data.getDeviceType());
        intent.putExtra("outgoing_number", data.getOutgoingNum());
        intent.putExtra(MY_DEVICE_CALL, false);
        // Video support is bit 1 of the device profile: a profile of 3 gives true, a profile of 5
        // gives false.
        intent.putExtra(IS_SUPPORT_VIDEO, (data.getDeviceProfile() & 2) != 0);
        if (data.getRemarkName() != null) {
            intent.putExtra("remark_name", data.getRemarkName());
        }
    }

    /**
     * Builds an own-device result with one number and one com id. With a device type, the display
     * name comes from that type; without one, the item's name is used. The device profile is
     * copied as it is.
     */
    private Intent getSelectMyDeviceCallToFaForm(MpcSelectedItem data) {
        LogUtils.info(TAG, "getSelectMyDeviceCallToFaForm");
        Intent intent = new Intent();
        intent.putExtra(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, data.getContactId());
        ArrayList<String> numberList = new ArrayList<>();
        numberList.add(data.getPhoneNumber());
        intent.putStringArrayListExtra("phone_number", numberList);
        ArrayList<String> comIds = new ArrayList<>();
        comIds.add(data.getComId());
        intent.putStringArrayListExtra("device_com_id", comIds);
        if (data.getDeviceType() != null) {
            intent.putExtra("device_type", data.getDeviceType());
            intent.putExtra(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                HiCallUtils.Companion.getMyDeviceName(
                mContext, data.getDeviceType()));
        } else {
            intent.putExtra(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, data.getName());
        }
        intent.putExtra(MY_DEVICE_CALL, true);
        intent.putExtra(IS_SUPPORT_VIDEO, data.getDeviceProfile());

        if (data.getNickName() != null) {
            intent.putExtra("remark_name", data.getNickName());
        }
        return intent;
    }

    /**
     * Holds the fragment weakly so the loader does not keep a destroyed fragment alive; results
     * are forwarded only while the fragment is still added.
     */
    public static final class HiContactsLoaderListener
            implements FaContactListLoaderManager.LoadListener {

        private WeakReference<FaContactListFragment> mWeakRef;

        private HiContactsLoaderListener(FaContactListFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void beforeLoad() {
            Log.info(TAG, "HiContactsLoaderListener beforeLoad");
        }

        @Override
        public void afterLoad(int dataCount, boolean isSearchModeEnter) {
            Log.info(TAG, "HiContactsLoaderListener afterLoad,dataCount="
                    + dataCount + ",isSearchMode=" + isSearchModeEnter);

            FaContactListFragment fragment = mWeakRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.afterHiCallContactLoaded(dataCount, isSearchModeEnter);
            }
        }
    }

    /**
     * An empty result shows the empty-state message, repositions it and disables fast scroll; any
     * rows hide the message and enable fast scroll. isSearchModeEnter is not used here.
     */
    private void afterHiCallContactLoaded(int dataCount, boolean isSearchModeEnter) {
        if (dataCount == 0) {
            if (mNoContactView != null) {
                mNoContactView.setVisibility(View.VISIBLE);
            }
            updateEmptyViewPosition();
            mHiContactList.getDelegateListView().setFastScrollEnabled(false);
        } else {
            if (mNoContactView != null) {
                mNoContactView.setVisibility(View.GONE);
            }
            mHiContactList.getDelegateListView().setFastScrollEnabled(true);
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment alive; messages
     * that arrive after the fragment is gone or detached are dropped.
     */
    public static class MyHandler extends Handler {

        private WeakReference<FaContactListFragment> mWeakRef;

        private MyHandler(FaContactListFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            FaContactListFragment fragment = mWeakRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    fragment.refreshViews(fragment.mView);
                    break;

                case MSG_UPDATE_LIST_HEADER:
                    fragment.updateHeaderViews();
                    break;
                case MSG_SUCCESS_ADD:
                    Log.info(TAG, "MESSAGE_SUCCESS_ADD");
                    // The activity is non-null here because isAdded was checked above.
                    fragment.getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }
}
