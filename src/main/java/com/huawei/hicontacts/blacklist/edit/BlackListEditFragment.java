/*
 * Presents the device contacts as a selectable list for adding numbers to a block list, with a
 * search box above it and a row of chips for the current selection. The list gets a pinned section
 * header, an alphabet-indexer overlay and two header rows: a network-disconnected tip and an
 * empty-state view. Contact loading and the content observer start only after the contacts
 * permission is granted. Network callbacks, finder results and the upload's replies go through
 * `MyHandler`, which holds the fragment weakly and drops messages once it is detached.
 * `getSelectedContactsList` wires the adapter's confirm callback so that it turns selected items
 * into block entries and uploads them on a worker thread.
 */
package com.huawei.hicontacts.blacklist.edit;

import android.widget.AbsListView.OnScrollListener;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayout;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.blacklist.BlackListNetWorkUtils;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.blacklist.loader.BlackListEditLoaderManager;
import com.huawei.hicontacts.contacts.ContactEntryListFade;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.meetime.MeetimeAccountHelper;
import com.huawei.hicontacts.meetime.newjoind.DeviceFinder;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.ReflectionUtil;
import com.huawei.hicontacts.widget.AlphaIndexerListAdapter;
import com.huawei.hicontacts.widget.SubIndexer;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.os.VibratorApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * The fragment is the window-insets contract, the device-finder callback, the listener for changes
 * in the shared selection repo and the listener for the selected-people count, all at once.
 */
public class BlackListEditFragment extends Fragment
        implements IWindowContract, DeviceFinder.FindCallback,
        BlackListEditSelectedRepo.ListSelectionChangeListener, ContactsUtils.OnSelectedClickListener {
    private static final String TAG = "BlackListEditFragment";
    private static final int DEFAULT_LIST_SIZE = 2;

    private static final int MASK_VALUE = 0xFF;
    private static final int MASK_LENGTH = 2;

    /**
     * `what` codes for `mHandler`. Header updates and network-tip refreshes are debounced by
     * removing any pending copy before sending a new one.
     */
    private static final int MSG_REFRESH_VIEW = 1;
    private static final int MSG_UPDATE_LIST_HEADER = 6;
    private static final int MSG_REFRESH_TIPS_NETWORK = 7;

    /**
     * Debounce delay in milliseconds for the header-update and network-tip messages.
     */
    private static final long MSG_DELAY_TIME = 100;

    /**
     * Divisor applied to the visible item count: a fling must move at least half a screen of rows
     * before the section overlay is shown.
     */
    private static final int HALF_PAGE = 2;
    /**
     * Delay in milliseconds before the indexer overlay hides after the indexer reports it is no
     * longer touched.
     */
    private static final long INDEXER_POPUP_FADE_DELAY = 800;
    /**
     * Number of flex lines of chips at which the chips scroll container stops growing and starts
     * scrolling.
     */
    private static final int MAX_CHIPS_LINES = 4;
    private static final Set<Integer> HICALL_NOT_SHOW_DEVICE_TYPES = new HashSet<>(1);

    static {
        HICALL_NOT_SHOW_DEVICE_TYPES.add(3);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(6);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(8);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(11);
    }
    private MeeTimeAlphaIndexerListView mHiContactList;
    private BlackListEditLoaderManager mHiContactsLoader;
    private ContactDataObserver mContactObserver;
    private View mView;
    private Context mContext;
    private LoginStatus mLoginStatus;
    private Configuration mConfiguration;
    /**
     * Keyboard height in pixels. It stays 0 until the global layout listener first sees the
     * keyboard appear, and a positive value makes `addOnSoftKeyBoardVisibleListener` skip
     * registration.
     */
    private int mKeyboardHeight = 0;
    /**
     * Kept in a field so that `onDestroyView` can remove the same instance from the decor view's
     * tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private TextView mOverLayTextView;
    private ImageView mOverLayImageView;
    private View mOverLayView;
    private SubIndexer mFamilyNameIndexer;
    /**
     * Read from the login status in `onCreate` and refreshed on a worker thread in `onResume`.
     * `onResume` queries the user profile only when the previous value was true.
     */
    private boolean isPreHiCallEnable = false;
    /**
     * `isShowProfileDeviceHeader` reports true only when this count is positive.
     */
    private int mDeviceCount = 0;
    /**
     * Header rows currently added to the list, in the order they were added. `updateHeaderViews`
     * removes headers through this list, so every header added to the list must also be kept here.
     */
    private List<View> mHeaderViews = new ArrayList<>(1);
    /**
     * Holds the fragment through a weak reference, so a loader that outlives the fragment does not
     * keep it in memory.
     */
    private HiContactsLoaderListener mContactLoadListener =
            new HiContactsLoaderListener(this);
    private NetworkTipsView mNetworkTipsView;
    private boolean isAutoRegisteringTimeout = false;
    private View mNoContactViewContainer = null;
    private View mNoContactView = null;
    /**
     * A single runnable instance, so that `mHandler.removeCallbacks` can cancel a pending hide
     * when the indexer is touched again.
     */
    private Runnable mDismissRunnable;
    private ConnectivityManager.NetworkCallback mNetworkChangeCallback = null;
    /**
     * Created when the fragment is constructed; `Handler()` binds to the looper of the
     * constructing thread.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Adapter position last bound to the pinned header, or -1 while the top rows are list headers.
     * An unmatched value forces the header text to be rebound.
     */
    private int lastFirstVisibleItem = -1;
    private View mHeaderView;
    private TextView mHeaderText;
    /**
     * Letter last shown in the overlay. A vibration fires only when a new letter differs from it.
     */
    private String mText = null;
    /**
     * Keyboard visibility seen at the previous layout pass. It lets the keyboard height be
     * measured only on the hidden-to-visible transition.
     */
    private boolean isVisiableForLast = false;
    private VibratorApi mVibrator;
    private boolean isSupportHwVibrator;
    private MeetimeAccountHelper mMeetimeAccountHelper;
    /**
     * Both callbacks only log; account changes cause no UI update here.
     */
    private MeetimeAccountHelper.AccountStateListener mAccountUpdateListener =
            new MeetimeAccountHelper.AccountStateListener() {
        @Override
        public void updateAccountInfo() {
            Log.debug(TAG, "BlackListEditFragment updateAccountInfo");
        }
        @Override
        public void updateAccountPhoto() {
            Log.debug(TAG, "BlackListEditFragment updateAccountPhoto");
        }
    };
    private MeetimeAccountHelper.AccountProfileQueryListener mProfileQueryListener = () -> {
        handleQueryUserProfileResult();
    };
    private View mMembersPreviewLayout;
    private ScrollView mChipsScrollContainer;
    private ViewGroup mMemberChipsContainer;
    /**
     * Measured height of the chips container when it has exactly `MAX_CHIPS_LINES` lines. It is
     * used as the cap for the scroll container from then on.
     */
    private int mMemberChipsContainerMaxHeight;
    private MeeTimeEditText mSearchEditText;
    private BlackListEditAdapter mBlackListEditAdapter;
    /**
     * Set in `onCreateView` and `onConfigurationChanged`. While true the alphabet indexer is not
     * drawn and the overlay letter bubble is suppressed.
     */
    private boolean isFreedomWindowMode;
    /**
     *  wether show over lay indexer
      */
    private boolean isShowOverLay;
    /**
     * First visible item recorded while not flinging. A fling shows the section overlay only once
     * it has moved half a page away from this row.
     */
    private int mSlipingItemNum;
    /**
     * Null until `initHwOverScrollLayout` runs at the end of view setup.
     */
    @Nullable
    private HwOverScrollLayout mHwOverScrollLayout;

    /**
     * Drives the pinned header, the indexer position and the fling overlay from one scroll stream.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        /**
         * Callback method to be invoked when the list or grid has been scrolled. This will be
         * called after the scroll has completed
         *
         * @param view The view whose scroll state is being reported
         * @param firstVisibleItem the index of the first visible cell (ignore if
         *        visibleItemCount == 0)
         * @param visibleItemCount the number of visible cells
         * @param totalItemCount the number of items in the list adaptor
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // The pinned header is rebound first, then the indexer highlight. The fling overlay is
            // used only when there is no family-name sub-indexer, because the sub-indexer shows
            // its own popup.
            bindHeaderView(view, firstVisibleItem);
            bindAlphaView(firstVisibleItem);
            if (mFamilyNameIndexer == null) {
                showSectionOnScroll(firstVisibleItem, visibleItemCount);
            }
        }

        /**
         *  called when the list or grid view scroll
         * @param view view
         * @param scrollState the scrollState
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A fling enables the section overlay in `showSectionOnScroll`. Returning to idle
            // turns it off and hides the overlay; a touch scroll leaves the state as it is.
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    isShowOverLay = false;
                    handleOverLayViewDisplay(false, null, false);
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    isShowOverLay = true;
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Side safe padding for the pinned header is applied only outside multi-window mode. The
     * header rows are then built and attached to the list.
     */
    private void addBlackListHeaders(LayoutInflater inflater) {
        if (!UiUtils.isInMultiWindowMode(mContext)) {
            BaseWindow.Companion.setSideRegionSafePadding(mHeaderView);
        }
        prepareHeaderViews(inflater, true);
        addHeadersViews();
    }

    /**
     * Binds the pinned header only when the list adapter, after unwrapping the header wrapper, is
     * an alphabet-indexer adapter.
     */
    private void bindHeaderView(AbsListView view, int firstVisibleItem) {
        getAlphaIndexerListAdapter().ifPresent(alphaIndexerListAdapter ->
                bindHeaderView(alphaIndexerListAdapter, view, firstVisibleItem));
    }

    /**
     * Keeps the floating section header in step with the first visible row. When the next section
     * begins on the following row, the header is pushed up by a negative top margin as that row
     * scrolls under it.
     */
    private void bindHeaderView(AlphaIndexerListAdapter adapter, AbsListView view,
                                int firstVisibleItem) {
        // List positions include the header rows, so subtracting their count gives the adapter
        // position. With 2 headers and first visible item 5, the adapter index is 3; with first
        // visible item 1 it is -1 and the header is hidden.
        int lvAlphaIndex = firstVisibleItem - mHiContactList.getDelegateListView()
                .getHeaderViewsCount();
        if (lvAlphaIndex < 0) {
            mHeaderView.setVisibility(View.GONE);
            lastFirstVisibleItem = -1;
            return;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            mlp = (ViewGroup.MarginLayoutParams) lp;
        } else {
            // Fallback when the header's params carry no margins; the new object is applied by the
            // `setLayoutParams` calls below.
            mlp = new ViewGroup.MarginLayoutParams(lp);
        }

        // The text is rebound and the margin reset only when the first visible adapter row
        // changes, not on every scroll pixel within the same row.
        if (lvAlphaIndex != lastFirstVisibleItem) {
            mlp.topMargin = 0;
            mHeaderView.setLayoutParams(mlp);
            adapter.getGroupSectionHeader(lvAlphaIndex).ifPresent(s ->
                    mHeaderText.setText(formatSectionHeader(s)));
            mHeaderView.setVisibility(View.VISIBLE);
        }
        // Start position of the section after the current one. Equality with the next row means
        // the top row is the last row of its section.
        int nextSectionPosition = adapter.getPositionForSection(
                adapter.getSectionForPosition(lvAlphaIndex) + 1);
        if (nextSectionPosition == lvAlphaIndex + 1) {
            View childView = view.getChildAt(0);
            if (childView != null) {
                int headerHeight = mHeaderView.getHeight();
                int bottom = childView.getBottom();
                if (bottom < headerHeight) {
                    // Example: a header 48 px tall and a first child whose bottom is at 30 px give
                    // a top margin of -18, sliding the header up so the next section's header can
                    // take its place.
                    float pushedDistance = bottom - headerHeight;
                    mlp.topMargin = (int) pushedDistance;
                    mHeaderView.setLayoutParams(mlp);
                } else {
                    // Once the child's bottom passes the header height, the margin is reset only
                    // if it was nonzero, to avoid needless layout passes.
                    if (mlp.topMargin != 0) {
                        mlp.topMargin = 0;
                        mHeaderView.setLayoutParams(mlp);
                    }
                }
            }
        }

        lastFirstVisibleItem = lvAlphaIndex;
    }

    /**
     * Adds each cached header as non-selectable with no data object, so taps on tips or
     * empty-state rows are not treated as list item clicks.
     */
    private void addHeadersViews() {
        if (mHiContactList == null) {
            Log.warn(TAG, "addHeadersViews, mHiContactList is null, return.");
            return;
        }
        int headerSize = mHeaderViews.size();
        Log.info(TAG, "addHeadersViews,count to be added:" + headerSize
                + ",current count in list:" + mHiContactList.getDelegateListView()
                .getHeaderViewsCount());
        for (int i = 0; i < headerSize; i++) {
            Log.info(TAG, "addHeadersViews,header:" + mHeaderViews.get(i).getTag());
            mHiContactList.getDelegateListView().addHeaderView(mHeaderViews.get(i), null, false);
        }
    }

    /**
     * Watches global layouts of the decor view to detect the soft keyboard and record its height.
     * Once a height has been recorded, later calls register nothing.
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
        mGlobalLayoutListener = () -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);

            // Height of the visible window frame, which shrinks when the keyboard covers part of
            // the window.
            int diffHeight = rect.bottom - rect.top;
            int displayHeight = decorView.getHeight();

            // The keyboard counts as shown when less than 80% of the decor height is visible.
            // Example: 1200 of 2000 px gives 0.6, which counts as visible.
            boolean visible = ((double) diffHeight / displayHeight) < 0.8;

            int statusBarHeight = 0;

            // Looks up the framework's internal status-bar height resource by reflection. If any
            // step fails, the error is logged and the status bar height stays 0.
            try {
                Class<?> status_status_height_identifier = Class.forName("com.android.internal.R$dimen");
                Object r = status_status_height_identifier.newInstance();
                Field field = status_status_height_identifier.getField("status_bar_height");
                int temp = Integer.parseInt(field.get(r).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(temp);
            } catch (IllegalAccessException | ClassNotFoundException | java.lang.InstantiationException
                    | NoSuchFieldException | NumberFormatException e) {
                Log.error(TAG, "addOnSoftKeyBoardVisibleListener():catch ", e);
            }
            // Measures only on the transition from hidden to shown. Example: decor 2000, visible
            // frame 1200 and status bar 80 give a keyboard height of 720.
            if (visible && visible != isVisiableForLast) {
                mKeyboardHeight = displayHeight - diffHeight - statusBarHeight;
            }

            isVisiableForLast = visible;
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Links the list to the overscroll layout as its body child. The layout must exist in the
     * inflated view, because it is used without a null check.
     */
    private void initHwOverScrollLayout() {
        mHwOverScrollLayout = mView.findViewById(R.id.contact_list_overscroll_layout);
        if (mHiContactList != null) {
            mHwOverScrollLayout.setBodyChild(mHiContactList.getDelegateListView());
        }
        mHwOverScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
        // Reports a linkage view that is never overscrolled and has zero height and state, so the
        // head child simply scrolls with the body.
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
            public int getLinkageViewHeight() {
                Log.debug(TAG, "getLinkageViewHeight");
                return 0;
            }

            @Override
            public int getLinkageViewState() {
                Log.debug(TAG, "getLinkageViewState");
                return 0;
            }
        });
        // All four overscroll directions are acknowledged with no action.
        mHwOverScrollLayout.setOnHwOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onLeftOverScroll(int unused) {
            }

            @Override
            public void onRightOverScroll(int unused) {
            }

            @Override
            public void onTopOverScroll(int unused) {
            }

            @Override
            public void onBottomOverScroll(int unused) {
            }
        });
    }

    /**
     * Finds the list, the overlay and pinned-header views and configures indexing. It must run
     * before `addBlackListHeaders`, which inflates the headers against the list found here.
     */
    private void initListView(LayoutInflater inflater) {
        mOverLayView = mView.findViewById(R.id.overlay);
        mOverLayTextView = mOverLayView.findViewById(R.id.overlay_textview);
        mOverLayImageView = mOverLayView.findViewById(R.id.overlay_image);
        // Hides the overlay without changing its letter. It is posted with a delay when the
        // indexer is released.
        mDismissRunnable = () -> handleOverLayViewDisplay(false, null, false);
        mHeaderView = mView.findViewById(R.id.hicall_pinned_header_view);
        mHeaderText = mView.findViewById(R.id.hicall_pinned_header_text);
        mHiContactList = mView.findViewById(R.id.contact_list);
        LinearLayout.LayoutParams contactListParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHiContactList.getDelegateListView().setLayoutParams(contactListParams);
        mHiContactList.getDelegateListView().setOnScrollListener(mOnScrollListener);

        // Fails only when the list view is not found in the layout and the field is null.
        if (mHiContactList instanceof MeeTimeAlphaIndexerListView) {
            mHiContactList.setIncludeStar(false);
            mHiContactList.setAlphaGapMark(true);
            mHiContactList.setListViewUnderSearchLayoutMark(false);
            mHiContactList.setFastScrollEnabled(true);
            mHiContactList.setOverLayIndexerListener(new OverLayActionListener());
            mHiContactList.setDrawAlphaIndexer(!isFreedomWindowMode);
            // The family-name sub-indexer is created only for the China area with a Chinese UI in
            // portrait. When it is absent, `mFamilyNameIndexer` stays null and the scroll overlay
            // is used instead.
            if (EmuiFeatureManager.isChinaArea()
                    && CommonUtilMethods.isChineseLanguage(mContext)
                    && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mFamilyNameIndexer = new SubIndexer(mContext, mView, mHiContactList);
                // select the item in list when the aip family name TextView clicked
                mFamilyNameIndexer.setOnItemClickListener((position, handleByAlphaIndexer) -> {
                    // Positions from the sub-indexer are adapter positions, so the header row
                    // count is added. Selections made through the alphabet indexer are offset by
                    // the pinned header's height so the target row is not hidden beneath it.
                    if (handleByAlphaIndexer) {
                        mHiContactList.getDelegateListView().setSelectionFromTop(
                                position + mHiContactList.getDelegateListView().getHeaderViewsCount(),
                                mHeaderView.getHeight());
                    } else {
                        mHiContactList.getDelegateListView().setSelection(
                                position + mHiContactList.getDelegateListView().getHeaderViewsCount());
                    }
                });
            }
            CommonUtilMethods.setVerticalScrollBarEnabled(getActivity(), mHiContactList);
        }
        addBlackListHeaders(inflater);

    }

    /**
     * The star section key is shown as the localized starred-contacts label; any other key is
     * shown as it is.
     */
    private String formatSectionHeader(String sectionHeaderString) {
        if ("☆".equals(sectionHeaderString)) {
            return mContext.getString(R.string.contacts_starred);
        } else {
            return sectionHeaderString;
        }
    }

    /**
     * Adding header views wraps the list adapter in a `HeaderViewListAdapter`, so the real adapter
     * is unwrapped before the type check. Any other adapter type yields an empty `Optional`.
     */
    private Optional<AlphaIndexerListAdapter> getAlphaIndexerListAdapter() {
        ListAdapter adapter = mHiContactList.getDelegateListView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof AlphaIndexerListAdapter)) {
            return Optional.empty();
        }
        return Optional.of((AlphaIndexerListAdapter) adapter);
    }

    /**
     * A query lists the search's results (in search mode) in place of the contacts; an empty one
     * lists the contacts again.
     */
    private void initContactLoader(String query) {
        // Each call builds a fresh loader manager and replaces the field. The observer and the
        // search watcher therefore reload through the latest one, and the count callback is
        // forwarded to the host activity.
        mHiContactsLoader = new BlackListEditLoaderManager(getActivity(),
                mHiContactList.getDelegateListView(),
                !query.isEmpty(), this::onSelectedNumberOfPeopleChangeData);
        mHiContactsLoader.addOnLoadListener(mContactLoadListener);
        mHiContactsLoader.setFamilyNameIndexer(mFamilyNameIndexer);
        mHiContactsLoader.load(query);
    }

    /**
     * Unregisters any earlier observer before adding the new one, so repeated calls do not stack
     * database listeners.
     */
    private void initContentObserver() {
        Log.debug(TAG, "initContentObserver");
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
        }
        mContactObserver = new ContactDataObserver();
        ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
    }

    /**
     * The list view is looked up again and its layout params reset, so it keeps filling its parent
     * after a rotation or window resize. The indexer is hidden again if the window became a
     * freedom window.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.debug(TAG, "onConfigurationChanged");
        isFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this);
        mHiContactList = mView.findViewById(R.id.contact_list);
        LinearLayout.LayoutParams contactListParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mHiContactList.getDelegateListView().setLayoutParams(contactListParams);
        mHiContactList.setDrawAlphaIndexer(!isFreedomWindowMode);
        CommonUtilMethods.setVerticalScrollBarEnabled(getActivity(), mHiContactList);
    }

    /**
     * Wires the chips area and the search box. In the edit text's params, -1 and -2 are the
     * platform's `MATCH_PARENT` and `WRAP_CONTENT` for width and height.
     */
    private void initSearchContainer() {
        mMembersPreviewLayout = mView.findViewById(R.id.members_preview_layout);
        BaseWindow.Companion.setSideRegionSafePadding(mMembersPreviewLayout);
        mChipsScrollContainer = mView.findViewById(R.id.chips_scrollable_container);
        mMemberChipsContainer = mView.findViewById(R.id.chips_container);

        mSearchEditText = mView.findViewById(R.id.members_search_box);
        mSearchEditText.getDelegateEditText().setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // The loader exists once the contacts permission is granted.
                if (mHiContactsLoader != null) {
                    // Every text change starts a new load. Typing "ab" loads for "a" and then
                    // "ab"; clearing the box loads with an empty query, which leaves search mode
                    // and lists all contacts again.
                    initContactLoader(text.toString());
                }
            }
        });
        UiUtils.setMeeTimeEditTextStyle(mSearchEditText, mContext);
    }

    /**
     * register for selection changes and show the selected member chips
     */
    private void initPlaceCallContainer() {
        // Registers first and then renders once, so chips for items already in the shared repo
        // appear before any change event arrives.
        BlackListEditSelectedRepo.INSTANCE.registerDataObserver(this);
        onSelectionChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The activity serves as the context for the whole fragment.
        // `onSelectedNumberOfPeopleChangeData` relies on it being the host activity to forward
        // counts.
        mContext = getActivity();
        setHasOptionsMenu(true);
        mLoginStatus = LoginStatus.Companion.getInstance();
        isPreHiCallEnable = mLoginStatus.isHiCallEnable();
        // The network callback is registered here, before any view exists. Messages it triggers
        // may arrive before the tips view is built, and `refreshTipsNetworkView` ignores those.
        registerNetworkChangeListener();
        mMeetimeAccountHelper = MeetimeAccountHelper.getsInstance();
        mMeetimeAccountHelper.addAccountInfoUpdateListener(mAccountUpdateListener);
        mMeetimeAccountHelper.addProfileInfoQueryListener(mProfileQueryListener);
        mConfiguration = getResources().getConfiguration();
        mVibrator = VibratorApi.create();
        // Checks once whether the device supports the named haptic effect that
        // `handleOverLayViewDisplay` plays on letter changes.
        isSupportHwVibrator = mVibrator.isSupportHwVibrator("haptic.slide.type6");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView");
        // The layout is inflated before the activity check, so a finishing or detached fragment
        // still returns a view, just without any list or search wiring.
        mView = inflater.inflate(R.layout.contacts_black_select_layout, container, false);
        CommonNotchMethods.adjustPceScreenLayout(getActivity(), mView);
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            Log.warn(TAG, "onCreateView, activity is finish or detached, return.");
            return mView;
        }
        isFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this);
        // Order matters: the list and its headers come first, because the search watcher, the
        // loader, the network tips and the overscroll layout all use `mHiContactList`.
        initListView(inflater);
        initSearchContainer();
        initPlaceCallContainer();
        // The observer and the loader exist only once the permission is granted, either
        // immediately or after the permission screen. Until then the search watcher and the
        // observer skip loading, because `mHiContactsLoader` is null.
        checkContactPermission( () -> {
            initContentObserver();
            initContactLoader(""); });
        refreshTipsNetworkView();
        initHwOverScrollLayout();
        addOnSoftKeyBoardVisibleListener();
        return mView;
    }

    /**
     * Releases the listeners registered in `onCreate`.
     */
    @Override
    public void onDestroy() {
        unregisterNetworkChangeListener();
        mMeetimeAccountHelper.removeAccountInfoUpdateListener(mAccountUpdateListener);
        mMeetimeAccountHelper.removeProfileInfoQueryListener(mProfileQueryListener);
        super.onDestroy();
    }

    /**
     * Removes the keyboard listener from the decor view and clears the shared selection, so a new
     * edit session starts with nothing selected.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Activity activity = getActivity();
        if (mGlobalLayoutListener != null && activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        BlackListEditSelectedRepo.INSTANCE.clear();
    }

    /**
     * The database observer is dropped at detach, not at view destruction, so it outlives the view
     * between `onDestroyView` and `onDetach`.
     */
    @Override
    public void onDetach() {
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
        }
        super.onDetach();
    }

    /**
     * The finder's count and score are not used. A completed search only schedules a debounced
     * header rebuild, and only while the fragment and its activity are alive.
     */
    @Override
    public void onFindCompleted(int count, int totalScore) {
        if (!isFragmentValid()) {
            return;
        }
        sendMessageToUpdateHeaders();
        Log.debug(TAG, "sendMessageToUpdateHeaders");
    }

    /**
     * Scroll-to-top behavior on the list is enabled while the fragment is shown and disabled while
     * it is hidden. `onPause`, `onResume` and `setUserVisibleHint` toggle the same flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    mHiContactList.getDelegateListView(), !hidden);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation behaves like the back key. Other items are only logged, and the superclass
        // decides the return value in both cases.
        if (item.getItemId() == android.R.id.home) {
            Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
        } else {
            Log.error(TAG, "getParentFragment() selection is not in the menu list");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    mHiContactList.getDelegateListView(), false);
        }
    }

    @Override
    public void onResume() {
        Log.info(TAG, "onResume");
        super.onResume();
        // Uses the flag as refreshed at the previous resume. The worker task below updates it for
        // the next resume, not for this one.
        if (isPreHiCallEnable) {
            mMeetimeAccountHelper.queryUserProfile();
        }
        refreshViews(mView);

        // The network tip refresh is posted to `mHandler`, so the view change runs on the
        // handler's thread even though it is requested from the pool thread.
        ContactsThreadPool.getInstance().execute(() -> {
            mHandler.sendEmptyMessage(MSG_REFRESH_TIPS_NETWORK);
            HiCallUtils.Companion.getHiCallStatus(mContext, mLoginStatus);
            isPreHiCallEnable = LoginStatus.Companion.getInstance().isHiCallEnable();
        });

        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(
                    mHiContactList.getDelegateListView(), true);
        }
    }

    /**
     * Forwards the loader's count of selected people to the host only when the context is the
     * block-list edit activity.
     */
    @Override
    public void onSelectedNumberOfPeopleChangeData(int numberOfPeople) {
        if (mContext instanceof BlackListEditActivity) {
            ((BlackListEditActivity)mContext).setNumberOfPeople(numberOfPeople);
        }
    }

    /**
     * implement interface ListSelectionChangeListener
     */
    @Override
    public void onSelectionChanged() {
        // Every repo change rebuilds the whole chips row from the repo's current items.
        updateMemberChips();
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * implement interface IWindowContract
     */
    @Override
    public void onWindowInsetsChange(Rect insets) {
        if (getContext() == null) {
            Log.error(TAG,"case context is null, let it return, "
                    + "it will process onWindowInsetsChange again with context not null.");
            return;
        }
        if (mNetworkTipsView != null && mNetworkTipsView.mLayout != null) {
            addSafePadding(mNetworkTipsView.mLayout);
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

    /**
     * Applies side safe padding using the start and end maximum dimensions.
     */
    private void addSafePadding(View view) {
        BaseWindow.Companion.setSideRegionSafePadding(view, getResources().getDimensionPixelSize(
                R.dimen.emui_dimens_max_start), getResources().getDimensionPixelSize(
                R.dimen.emui_dimens_max_end));
    }

    /**
     * With zero results, the empty-state row is shown, its top margin recomputed and fast scroll
     * turned off. Any other count hides the row and turns fast scroll back on.
     */
    private void afterHiCallContactLoaded(int count) {
        if(count == 0) {
            if (mNoContactView != null) {
                mNoContactView.setVisibility(View.VISIBLE);
            }
            updateNoContactViewTopMargin(getActivity());
            mHiContactList.getDelegateListView().setFastScrollEnabled(false);
        } else {
            if (mNoContactView != null) {
                mNoContactView.setVisibility(View.GONE);
            }
            mHiContactList.getDelegateListView().setFastScrollEnabled(true);
        }
    }

    /**
     * Loader callback that reaches the fragment through a weak reference. It drops results once
     * the fragment is collected or no longer added.
     */
    public static final class HiContactsLoaderListener implements BlackListEditLoaderManager.LoadListener {

        private WeakReference<BlackListEditFragment> mWeakRef;

        private HiContactsLoaderListener(BlackListEditFragment fragment) {
            mWeakRef = new WeakReference<BlackListEditFragment>(fragment);
        }

        @Override
        public void beforeLoad() {
            Log.info(TAG, "BlackListEditListener beforeLoad");
        }

        @Override
        public void afterLoad(int dataCount, boolean isSearchMode) {
            Log.info(TAG, "BlackListEditLoaderListener afterLoad,dataCount="
                    + dataCount + ",isSearchMode=" + isSearchMode);
            BlackListEditFragment fragment = mWeakRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.afterHiCallContactLoaded(dataCount);
        }
    }

    /**
     * Main-thread dispatcher for the fragment's deferred work. A weak reference lets queued
     * messages outlive the fragment without keeping it, and messages are dropped once it is
     * detached.
     */
    public static class MyHandler extends Handler {
        private WeakReference<BlackListEditFragment> mWeakRef;

        private MyHandler(BlackListEditFragment bleFragment) {
            mWeakRef = new WeakReference<BlackListEditFragment>(bleFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            BlackListEditFragment bleFragment = mWeakRef.get();
            if (bleFragment == null || !bleFragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    bleFragment.refreshViews(bleFragment.mView);
                    break;
                case MSG_UPDATE_LIST_HEADER:
                    bleFragment.updateHeaderViews();
                    break;
                case MSG_REFRESH_TIPS_NETWORK:
                    bleFragment.refreshTipsNetworkView();
                    break;
                // Code 60 shows the limit toast only if no further 60 is still queued, so a burst
                // of these messages produces one toast. This class does not send 60 or 20 itself;
                // `mHandler` is passed to the block-list upload in `getSelectedContactsList`.
                case 60:
                    if (!hasMessages(60)) {
                        HiToast.makeHiText(bleFragment.mContext, R.string.block_contact_reach_upper_limit, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Code 20 closes the host activity. The `isAdded` check above ensures an activity
                // is attached.
                case 20:
                    Log.info(TAG, "MESSAGE_SUCCESS_ADD");
                    bleFragment.getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends the network tip and then the empty-state row to `mHeaderViews`; this order is the
     * order they appear in the list. The boolean argument is not read.
     */
    private void prepareHeaderViews(LayoutInflater inflater, boolean isOnCreate) {
        prepareNetWorkTips(inflater);
        prepareHiContactsEmptyView(inflater);
        // set the no contacts top margin dynamically
        updateNoContactViewTopMargin(getActivity());
    }

    /**
     * The empty-state row is inflated once against the list for its layout params and reused on
     * later rebuilds. If inflation fails or there is no context, nothing is appended.
     */
    private void prepareHiContactsEmptyView(LayoutInflater inflater) {
        if (mNoContactViewContainer == null && mHiContactList != null) {
            mNoContactViewContainer = inflater.inflate(R.layout.hicall_contact_empty_layout,
                    mHiContactList.getDelegateListView(), false);
            if (mNoContactViewContainer == null || mContext == null) {
                return;
            }
            mNoContactViewContainer.setTag("mNoContactViewContainer");

            TextView noMeetimeContactText = mNoContactViewContainer
                    .findViewById(R.id.hicall_empty_title);

            noMeetimeContactText.setText(R.string.no_meetime_contact_show_tips);
            noMeetimeContactText.setTextColor(LoginUtils.getColor(mContext.getResources(),
                    mContext.getTheme(), android.R.attr.textColorTertiary));

        }
        // Appended on every call. `updateHeaderViews` clears the list first, so each rebuild holds
        // one copy.
        mHeaderViews.add(mNoContactViewContainer);
        if (mNoContactView == null) {
            mNoContactView = mNoContactViewContainer.findViewById(R.id.hicall_empty_layout);
        }
    }

    /**
     * The tips view is created once and tagged for the header log lines. Later calls only append
     * the same root view again.
     */
    private void prepareNetWorkTips(LayoutInflater inflater) {
        if (mNetworkTipsView == null) {
            mNetworkTipsView = new NetworkTipsView(inflater);
            mNetworkTipsView.rootView.setTag("network");
        }
        mHeaderViews.add(mNetworkTipsView.rootView);
    }

    private void refreshForHiCallRegistered() {
        if (mLoginStatus.isHiCallEnable()) {
            sendMessageToUpdateHeaders();
        }
    }

    /**
     * The tip is visible only while there is no connectivity. It does nothing if the tips view has
     * not been built yet.
     */
    private void refreshTipsNetworkView() {
        if (mNetworkTipsView == null) {
            Log.warn(TAG, "refreshTipsNetworkView mNetworkTipsView is null");
            return;
        }
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            mNetworkTipsView.mLayout.setVisibility(View.VISIBLE);
        } else {
            mNetworkTipsView.mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the header rows directly. When registered, it also schedules a debounced rebuild if
     * the feature is enabled.
     */
    private void refreshViews(View view) {
        if (view == null) {
            return;
        }
        Log.info(TAG, "refreshViews, registered = " + mLoginStatus.isHiCallRegistered()
                + ", enabled = " + mLoginStatus.isHiCallEnable()
                + ", registering background = " + mLoginStatus.isBackgroundRegistering()
                + ", mIsAutoRegisteringTimeout = " + isAutoRegisteringTimeout);
        updateHeaderViews();
        if (mLoginStatus.isHiCallRegistered()) {
            refreshForHiCallRegistered();
        }
    }

    /**
     * Watches the default network and schedules a debounced tip refresh on availability, loss or
     * unavailability. The callback is created once, so unregistering in `onDestroy` removes the
     * same instance.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void registerNetworkChangeListener() {

        Object systemService = null;
        Context appContext = getActivity().getApplicationContext();
        if (appContext != null) {
            systemService = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (!(systemService instanceof ConnectivityManager)) {
            Log.warn(TAG, "setNetworkChangeListener object is not instanceof ConnectivityManager");
            return;
        }

        if (mNetworkChangeCallback == null) {
            // These callbacks arrive off the main thread, so they only post a message and leave
            // the view change to `mHandler`.
            mNetworkChangeCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    sendNetworkChangeMsg();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Log.debug(TAG, "ConnectivityManager.NetworkCallback onLost");
                    sendNetworkChangeMsg();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Log.debug(TAG, "ConnectivityManager.NetworkCallback onUnavailable");
                    sendNetworkChangeMsg();
                }
            };
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
        try {
            // A failed registration is logged and otherwise ignored; the tip is then refreshed
            // only on resume.
            connectivityManager.registerDefaultNetworkCallback(mNetworkChangeCallback);
        } catch (Exception e) {
            LogUtils.error(TAG, "registerDefaultNetworkCallback error");
        }
    }

    private void removeAllMemberChips() {
        if (mMemberChipsContainer != null) {
            mMemberChipsContainer.removeAllViews();
        }
    }

    private boolean isShowProfileDeviceHeader() {
        return mDeviceCount > 0;
    }

    /**
     * Debounce: any pending header update is dropped and a new one is queued 100 ms later. Three
     * calls within 50 ms produce one rebuild, 100 ms after the last call.
     */
    private void sendMessageToUpdateHeaders() {
        if (mHandler.hasMessages(MSG_UPDATE_LIST_HEADER)) {
            mHandler.removeMessages(MSG_UPDATE_LIST_HEADER);
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST_HEADER, MSG_DELAY_TIME);
    }

    /**
     * Same debounce for the network tip, so rapid connectivity flaps cause a single refresh.
     */
    private void sendNetworkChangeMsg() {
        if (mHandler.hasMessages(MSG_REFRESH_TIPS_NETWORK)) {
            mHandler.removeMessages(MSG_REFRESH_TIPS_NETWORK);
        }
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIPS_NETWORK, MSG_DELAY_TIME);
    }

    /**
     * Skips the call when no callback was ever created. A failure to unregister is logged and
     * otherwise ignored.
     */
    private void unregisterNetworkChangeListener() {
        if (mNetworkChangeCallback == null) {
            return;
        }
        Context appContext = getActivity().getApplicationContext();
        Object systemService = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
        try {
            connectivityManager.unregisterNetworkCallback(mNetworkChangeCallback);
        } catch (Exception e) {
            LogUtils.error(TAG, "unregisterNetworkChangeListener error");
        }
    }

    /**
     * Removes every cached header from the list, clears the cache and builds and adds the rows
     * again. The list's header count thus matches `mHeaderViews` after each rebuild; it returns
     * early if the activity is finishing or the fragment is detached.
     */
    public void updateHeaderViews() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            Log.warn(TAG, "updateHeaderViews, activity is finish or detatched, return.");
            return;
        }
        int cachedHeaderCount = mHeaderViews.size();
        Log.info(TAG, "updateHeaderViews."
                + "cached header count" + cachedHeaderCount
                + ",Real header count:" + mHiContactList.getDelegateListView().getHeaderViewsCount());
        for (int i = 0; i < cachedHeaderCount; i++) {
            mHiContactList.getDelegateListView().removeHeaderView(mHeaderViews.get(i));
        }
        mHeaderViews.clear();

        prepareHeaderViews(LayoutInflater.from(getContext()), false);
        addHeadersViews();
        Log.info(TAG, "update header views end");
    }

    /**
     * Clears the row and adds one chip per selected item, in the order the repo returns them.
     */
    private void updateMemberChips() {
        removeAllMemberChips();
        for (final SelectedItem glm : BlackListEditSelectedRepo.INSTANCE.getSelectedItems()) {
            mMemberChipsContainer.addView(createChip(glm));
        }
    }

    /**
     * Builds one chip showing the item's name. Tapping the chip toggles its cancel icon, and
     * tapping that icon removes the item from the repo and rebuilds the row.
     */
    private View createChip(final SelectedItem item) {
        View chipsView = LayoutInflater.from(getContext()).inflate(R.layout.chips, null);
        View bg = chipsView.findViewById(R.id.chips_bg);
        if (bg != null) {
            bg.setBackgroundResource(Resource.Attr.HWCHIPS_BG_NORMAL);
        }
        View chipsShort = chipsView.findViewById(R.id.chips_short);
        if (chipsShort instanceof TextView) {
            ((TextView) chipsShort).setText(item.getName());
        }
        // remove member
        chipsView.setOnClickListener(view -> {
            View deleteView = view.findViewById(R.id.chips_cancel);
            deleteView.setVisibility(deleteView.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
            // The listener is set again on every chip tap; each call replaces the previous one on
            // the same view.
            deleteView.setOnClickListener(clickView -> {
                mMemberChipsContainer.removeView(chipsView);
                BlackListEditSelectedRepo.INSTANCE.removeItem(
                        BlackListEditFragment.this, item);
                onSelectionChanged();
            });
        });
        // Caps the chips area. At exactly `MAX_CHIPS_LINES` lines the container height is
        // recorded; at that many lines or more the scroll container is held at that height and
        // scrolled to the newest chip, and below it wraps its content.
        chipsView.addOnLayoutChangeListener((view, left, top, right, bottom,
                                             oldLeft, oldTop, oldRight, oldBottom) -> {
            if (!(mMemberChipsContainer instanceof FlexboxLayout)) {
                return;
            }
            int flexLines = ((FlexboxLayout)mMemberChipsContainer).getFlexLines().size();

            // The height is captured only at exactly four lines. With five lines, the scroll
            // container keeps the four-line height, and the extra line is reached by scrolling.
            if (flexLines == MAX_CHIPS_LINES) {
                mMemberChipsContainerMaxHeight = mMemberChipsContainer.getMeasuredHeight();
            }

            ViewGroup.LayoutParams scrollParams = mChipsScrollContainer.getLayoutParams();
            if (flexLines >= MAX_CHIPS_LINES) {
                if (scrollParams.height != mMemberChipsContainerMaxHeight) {
                    scrollParams.height = mMemberChipsContainerMaxHeight;
                    mChipsScrollContainer.setLayoutParams(scrollParams);
                }
                mChipsScrollContainer.setSmoothScrollingEnabled(true);
                mChipsScrollContainer.fullScroll(View.FOCUS_DOWN);
            } else {
                if (scrollParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    scrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mChipsScrollContainer.setLayoutParams(scrollParams);
                }
            }
        });
        return chipsView;
    }

    /**
     * Callback run once the contacts permission is available.
     */
    public interface ContactPermissionCallback {
        void onContactPermissionGranted();
    }

    /**
     * Runs the callback at once when the permissions are already held. Otherwise it opens the
     * permission screen: a grant runs the callback and a denial finishes the host activity.
     */
    private void checkContactPermission(ContactPermissionCallback contactPermissionCallback) {
        PermissionManager instance = PermissionManager.getInstance(getActivity());
        List<String> requestPermissions = PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS;
        if (instance.checkRelationPermission(requestPermissions)) {
            contactPermissionCallback.onContactPermissionGranted();
            return;
        }
        PermissionManager.getInstance(getActivity()).startPermissionActivity(
                requestPermissions, false, new CheckPermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        Log.warn(TAG, "permission grant fail, exit app");
                        Optional.ofNullable(getActivity()).ifPresent(Activity::finish);
                    }

                    @Override
                    public void onGranted() {
                        Log.info(TAG,"onGranted");
                        contactPermissionCallback.onContactPermissionGranted();
                    }
                });
    }

    /**
     * Inner class, so it reads the fragment's list, context and resources. The root is inflated
     * against the list view for its layout params but attached only later as a header.
     */
    public class NetworkTipsView {
        View rootView;
        LinearLayout mLayout;

        public NetworkTipsView(LayoutInflater inflater) {
            // If the list view is null, `rootView` stays null and the lookup below fails.
            if (mHiContactList != null) {
                rootView = inflater.inflate(R.layout.hicall_tips_network_disconnect,
                        mHiContactList.getDelegateListView(), false);
            }
            mLayout = (LinearLayout) rootView.findViewById(R.id.hicall_tips_network_layout);

            // Side padding is the notification start or end dimension plus the window's horizontal
            // safe padding.
            BaseWindow.Companion.setSideRegionSafePadding(mLayout, getResources().getDimensionPixelSize(
                    R.dimen.emui_dimens_notification_start) + BaseWindow.Companion.getHorizontalSafePadding(mContext),
                    getResources().getDimensionPixelSize(
                    R.dimen.emui_dimens_notification_end) + BaseWindow.Companion.getHorizontalSafePadding(mContext));

            LinearLayout clickLayout = rootView.findViewById(R.id.hicall_tips_network_click_layout);
            // Tapping the tip opens the system wireless settings, with the extra that asks for the
            // specific settings UI.
            clickLayout.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setAction("android.settings.WIRELESS_SETTINGS");
                intent.putExtra(Constants.USE_SPECIFIC_UI, true);
                ActivityStartHelper.startActivity(mContext, intent);
            });

        }
    }

    /**
     * Receives the alphabet indexer's touch state. While it is touched, the letter appears either
     * in the family-name sub-indexer or in the overlay; on release, hiding is delayed.
     */
    public final class OverLayActionListener implements
            ContactEntryListFragmentApi.OnOverLayActionListener {
        @Override
        public void onStateChange(int state, String firstLetter, boolean visible) {
            if (mOverLayView == null) {
                return;
            }
            if (visible) {
                // The sub-indexer handles the letter only under the same region and language
                // conditions used when it was created, and never in a freedom window.
                if (EmuiFeatureManager.isChinaArea()
                        && mFamilyNameIndexer != null
                        && CommonUtilMethods.isChineseLanguage(mContext)
                        && !isFreedomWindowMode) {
                    mFamilyNameIndexer.show(firstLetter, false);
                } else {
                    // Cancels a pending delayed hide so that a quick second touch does not make
                    // the overlay vanish while it is in use.
                    mHandler.removeCallbacks(mDismissRunnable);
                    handleOverLayViewDisplay(true,firstLetter,false);
                }
            } else {
                // The overlay hides 800 ms after release, and the sub-indexer hides after its own
                // delay.
                mHandler.postDelayed(mDismissRunnable, INDEXER_POPUP_FADE_DELAY);
                if (mFamilyNameIndexer != null) {
                    mFamilyNameIndexer.hideDelay();
                }
            }
        }
    }

    /**
     * Database listener registered through the observer manager proxy.
     */
    public class ContactDataObserver implements BaseObserver {

        private ContactDataObserver() {
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every contact database change reloads the list shown (the search's, while searching).
            if (mHiContactsLoader != null) {
                // The loader's current search string keeps search mode across reloads; an empty
                // string reloads the full contact list.
                mHiContactsLoader.load(mHiContactsLoader.getSearchString());
                Log.info(TAG, " ContactDataObserver onChange.");
            }
        }
    }

    /**
     * A null letter leaves the overlay's content unchanged and only shows or hides it. The star
     * key shows the image instead of the text, and nothing is shown in a freedom window.
     */
    private void handleOverLayViewDisplay(boolean visible, String firstLetter, boolean isScroll) {
        if (mOverLayView == null) {
            return;
        }
        if (AppSplitScreenUtils.isFreedomWindowMode(this)) {
            Log.error(TAG, "Do not display OverLayView in freedom window mode");
            return;
        }
        if (null != firstLetter) {
            if ("☆".equals(firstLetter)) {
                mOverLayImageView.setVisibility(View.VISIBLE);
                mOverLayTextView.setVisibility(View.GONE);
            } else {
                mOverLayImageView.setVisibility(View.GONE);
                mOverLayTextView.setVisibility(View.VISIBLE);
                mOverLayTextView.setText(firstLetter);
                // vibrate when the indexed letter changes, but not while scrolling
                if (isSupportHwVibrator && mText != null && !mText.equals(firstLetter) && !isScroll) {
                    mVibrator.vibrate("haptic.slide.type6");
                }
                mText = firstLetter;
            }
        }
        if (visible) {
            ContactEntryListFade.show(mOverLayView);
        } else {
            ContactEntryListFade.hide(mOverLayView, View.GONE);
        }
    }

    /**
     * Shows the section letter during a fling once the list has moved at least half a screen from
     * where the fling began. While not flinging, it only records the current first row.
     */
    private void showSectionOnScroll(int firstVisibleItem, int visibleItemCount) {
        if (!mHiContactList.isBindAlphaView(mHiContactList.getDelegateListView())) {
            return;
        }
        if (!isShowOverLay) {
            mSlipingItemNum = firstVisibleItem;
            return;
        }

        // Example: 10 visible rows and a fling that started at row 20. Rows 21 to 24 show nothing;
        // from row 25 on, |25 - 20| is no longer below 5, so the overlay appears.
        if (Math.abs(firstVisibleItem - mSlipingItemNum) < visibleItemCount / HALF_PAGE) {
            return;
        }
        getAlphaIndexerListAdapter().ifPresent(listAdapter -> {
            int lvAlphaIndex = firstVisibleItem - mHiContactList.getDelegateListView()
                    .getHeaderViewsCount();
            // Positions within the header rows clamp to the first adapter row, so the first
            // section's letter is shown.
            if (lvAlphaIndex < 0) {
                lvAlphaIndex = 0;
            }

            // Passes `isScroll` as true, so letters shown during a fling do not vibrate.
            listAdapter.getSectionHeader(lvAlphaIndex).ifPresent(sectionHeader ->
                    handleOverLayViewDisplay(true, sectionHeader, true));
        });
    }

    /**
     * Keeps the indexer's highlighted letter on the first visible adapter row; while headers are
     * on top it points at row 0.
     */
    private void bindAlphaView(int firstVisibleItem) {
        if (!mHiContactList.isBindAlphaView(mHiContactList.getDelegateListView())) {
            return;
        }
        int lvAlphaIndex = firstVisibleItem - mHiContactList.getDelegateListView()
                .getHeaderViewsCount();
        if (lvAlphaIndex < 0) {
            lvAlphaIndex = 0;
        }
        mHiContactList.setOverLayIndexer(lvAlphaIndex);
    }

    /**
     * Profile query results are only logged.
     */
    private void handleQueryUserProfileResult() {
        Log.info(TAG, "handleQueryUserProfileResult");
    }

    /**
     * Places the empty-state row so that its icon ends 40% of the way down the usable screen
     * height.
     */
    private void updateNoContactViewTopMargin(Context context) {
        if (context == null) {
            Log.warn(TAG, "updateNoPermissionViewTopMargin context is null");
            return;
        }
        double topMarginPercent = 0.4;
        int screenHeight;
        if (UiUtils.isInMultiWindowMode(context)) {
            screenHeight = UiUtils.getScreenHeight(context, false,
                    false);
        } else {
            screenHeight = UiUtils.getScreenHeight(context);
        }
        // The status and navigation bar heights are subtracted only in full-screen mode. In
        // multi-window and magic-window modes the measured height is used as it is.
        if (!UiUtils.isInMultiWindowMode(context) && !UiUtils.isInMagicWindow(context)) {
            screenHeight = screenHeight - AppUtils.getStatusBarHeight(context);
            if (AppUtils.isNavigationBarExist(context)) {
                screenHeight = screenHeight - AppUtils.getNavigationHeight(context, false);
            }
        }
        // Example: screen height 2400, status bar 100 and navigation bar 120 leave 2180. 40% of
        // that is 872, and with a 96 px icon the top margin becomes 776.
        int topMargin = ((int) (screenHeight * topMarginPercent)) - context.getResources()
                .getDimensionPixelSize(com.huawei.contacts.dialpadfeature.R.dimen.no_contact_icon_size);
        // The margin is applied only when the row's params are linear-layout params; other parent
        // types are left untouched.
        if (getActivity() != null && mNoContactView != null
                && mNoContactView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    mNoContactView.getLayoutParams();
            params.topMargin = topMargin;
            mNoContactView.setLayoutParams(params);
        }

    }

    /**
     * True only while the fragment is added and its activity exists and is neither finishing nor
     * destroyed.
     */
    public boolean isFragmentValid() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing()
                && !activity.isDestroyed();
    }
    /**
     * Hooks the confirm action of the block-list adapter. It works only when the list adapter is
     * wrapped by headers and the wrapped adapter has that type; otherwise nothing is wired.
     */
    public void getSelectedContactsList() {
        Log.info(TAG, "getSelectedContactsList()");
        ListAdapter listAdapter = mHiContactList.getDelegateListView().getAdapter();
        if(listAdapter instanceof HeaderViewListAdapter){
            if (((HeaderViewListAdapter) listAdapter).getWrappedAdapter() instanceof BlackListEditAdapter) {
                mBlackListEditAdapter = (BlackListEditAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                mBlackListEditAdapter.setOnSelectedContactsClickListener(
                        new BlackListEditAdapter.SelectedContactsListener() {
                            @Override
                            public void onSelectedContactsListener(List<String> contactIdList, HashSet<SelectedItem> selectedItems) {
                                // An empty selection uploads nothing.
                                if (selectedItems.size() <= 0) {
                                    Log.info(TAG, "selectedItems.size() <= 0");
                                    return;
                                }

                                Log.info(TAG, "selectedItems.size() = " + selectedItems.size());

                                List<BlackMemberEntity> contactsList = new ArrayList<>();

                                // The same owner account id from shared preferences is set on
                                // every entry built below.
                                String hiCallAccount = SharedPreferencesUtils.getHmsInfo(mContext);

                                // Builds one block entry per phone number. A contact with three
                                // numbers yields three entries, and items whose number list is
                                // null are skipped.
                                for (SelectedItem selectedItem : selectedItems) {
                                    final Iterable<String> phoneNumbers = selectedItem.getPhoneNumbers();
                                    if (phoneNumbers != null) {
                                        phoneNumbers.forEach(phoneNumber -> {
                                            contactsList.add(new BlackMemberEntity.Builder()
                                                    .blockedNumber(phoneNumber).ownerAccountId(hiCallAccount).relationShip(0).build());
                                        });
                                    }
                                }

                                // Without connectivity, a dialog is shown instead of uploading.
                                // Otherwise the selection size is reported and the upload runs on
                                // the pool thread, with replies posted back through `mHandler`.
                                if (!CommonUtilMethods.checkConnectivityStatus()) {
                                    HiCallCheckDialog hiCallCheckDialog = HiCallCheckDialog.newInstance("NetWorkDisableNormal");
                                    CommonUtilMethods.showFragment(getFragmentManager(), hiCallCheckDialog, "HiCallCheckDialog");
                                } else {
                                    HiAnalyticsHelper.sendReport(6054, MapHelper.getValue(6054), selectedItems.size());
                                    ContactsThreadPool.getInstance().execute(() ->
                                            BlackListNetWorkUtils.addContactBlockList(mContext,
                                                    contactsList,
                                                    com.huawei.hicontacts.utils.ContactsUtils.Scenario.MANUALLY_ADDED_BY_USERS.getAddMode(),
                                                    mHandler));
                                }
                            }
                        });
            }
        }
    }
}
