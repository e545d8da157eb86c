/*
 * Shows a contacts list with an alphabetic index and a stack of header rows above it: a network
 * tip, a cross-border tip, newly joined contacts, the user's own devices with a show-more toggle,
 * and an empty-list placeholder. Contacts come from HiContactsLoader, whose afterLoad callback
 * updates the app bar and the empty view. Device and newly-joined data arrive through DeviceFinder
 * and ProfileDeviceObserver callbacks. Those callbacks, along with network and phone-state
 * listeners, post messages to MyHandler, which rebuilds headers or tips on the main thread after a
 * short delay. Header views are cached in mHeaderViews and are removed and re-added as a group by
 * updateHeaderViews. Listeners registered in onCreate, onCreateView, onResume and onStart are
 * released in onDestroy, onDestroyView, onDetach and onStop.
 */
package com.huawei.hicontacts.meetime;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.icu.text.NumberFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.DefaultListViewInterceptKeyEventListenerForHiCar;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.IAppbarContract;
import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.calllog.PhoneCallDetailsViews;
import com.huawei.hicontacts.contacts.ContactEntryListFade;
import com.huawei.hicontacts.contacts.ContactListUtils;
import com.huawei.hicontacts.contacts.ContactListsFragment;
import com.huawei.hicontacts.meetime.hicontacts.HiContactSelectedStatusEvent;
import com.huawei.hicontacts.meetime.hicontacts.HiContactsLoader;
import com.huawei.hicontacts.meetime.model.SmartDevice;
import com.huawei.hicontacts.meetime.newjoind.DeviceFinder;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.meetime.newjoind.NewHiCallDeviceShowActivity;
import com.huawei.hicontacts.meetime.profile.DeviceListAdapter;
import com.huawei.hicontacts.meetime.profile.ProfileDeviceObserver;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.hicontacts.utils.HiCallInterworkingHelper;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.NewContactUtil;
import com.huawei.hicontacts.utils.ReflectionUtil;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.widget.AlphaIndexerListAdapter;
import com.huawei.hicontacts.widget.ListViewNoScroll;
import com.huawei.hicontacts.widget.SubHeaderView;
import com.huawei.hicontacts.widget.SubIndexer;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.os.VibratorApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;
import com.huawei.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarUtils;
import com.huawei.user.videoringtone.utils.AccountUtils;
import com.huawei.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * To show contacts fragment
 */
public class MeetimeFragment extends Fragment implements IWindowContract, DeviceFinder.FindCallback, ProfileDeviceObserver.ObserverListener, ContactStoryEventDispatcher.ContactStoryChangedListener {
    /**
     * Index of the y coordinate in the two-element array that View.getLocationOnScreen fills;
     * POSITION_NUM is that array's length.
     */
    private static final int POSITION_Y = 1;

    private static final int POSITION_NUM = 2;

    private static final String TAG = "MeetimeFragment";

    /**
     * Bundle keys carried by MSG_REFRESH_TIPS_NETWORK_LISTENER messages from the network and
     * phone-state listeners to refreshNoNetworkContainer.
     */
    private static final String IS_NETWORK_AVAILABLE_KEY = "is_network_available";

    private static final String IS_DISPLAY_TAB_GUIDE_KEY = "is_display_tab_guide";

    /**
     * Delay for the header and show-more messages. Any pending message of the same kind is removed
     * before a new one is sent, so a burst of requests within 100 ms collapses into one rebuild.
     */
    private static final long MSG_DELAY_TIME = 100;

    /**
     * The newly joined header shows at most three stacked avatars, even when DeviceFinder reports
     * more contacts.
     */
    private static final int NEWLY_JOINED_CONTACTS_PHOTO_COUNTS = 3;

    /**
     * The device list collapses to its first three entries. The show-more row appears only when
     * there are more than three devices.
     */
    private static final int DEFAULT_ENTRIES_NUM_SHOW = 3;

    /**
     * Message codes handled by MyHandler.handleMessage. Each one maps to a single refresh method
     * that runs on the main thread.
     */
    private static final int MSG_UPDATE_LIST_MORE_BTN = 5;

    private static final int MSG_UPDATE_LIST_HEADER = 6;

    private static final int MSG_REFRESH_TIPS_NETWORK = 7;

    /**
     * Unlike MSG_REFRESH_TIPS_NETWORK, this message carries its two flags in the Bundle of a
     * nested Message stored in obj, so the handler does not query connectivity itself.
     */
    private static final int MSG_REFRESH_TIPS_NETWORK_LISTENER = 16;

    private static final int MSG_HIDE_OVERLAY = 9;

    /**
     * The overlay letter stays visible for three seconds after the index bar reports that touch
     * has ended, unless another hide request resets the timer.
     */
    private static final int MSG_DELAY_TIME_HIDE_OVERLAY = 3000;

    /**
     * Intent parts used by setNetwork when the tip is in tab-guide mode. The extra with value "1"
     * is put on the intent sent to the chat activity.
     */
    private static final String SMC_CHAT_ACTION = "com.huawei.intent.meetime.StartSmcChat";

    private static final String TO_SMC_MESSAGE_CHAT = "to_smc_message_chat";

    private static final String JUMP_TO_SMC_CHAT_VALUE = "1";

    private static final String SMC_CHAT_ACTIVITY_CLASS_NAME = "com.huawei.meetime.SmcChatActivity";

    private static final String IS_SUPPORT_INTERWORKING_KEY = "isSupportInterworking";

    private static final Set<Integer> HICALL_NOT_SHOW_DEVICE_TYPES = new HashSet<>(1);

    /**
     * Cap on the system font scale. When the scale is at or above 1.45, text sizes are recomputed
     * as base × 1.45. For example, at scale 2.0 a 28 px header (base 14 px) becomes 20.3 px.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    /**
     * Badge text used above DEFAULT_BADGE_MAX_NUM. A count of 150 is shown as the localized 99
     * followed by "+", and its width is measured on this string.
     */
    private static final String DEFAULT_BADGE_MAX = "99+";

    private static final int DEFAULT_BADGE_MAX_NUM = 99;

    static {
        HICALL_NOT_SHOW_DEVICE_TYPES.add(3);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(6);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(8);
        HICALL_NOT_SHOW_DEVICE_TYPES.add(11);
    }

    /**
     * Last-seen value of isHiCallEnable. A user profile query is issued on a false-to-true change
     * in onResume and onMeetimeStateChanged, and the value also gates the guide tips in
     * setUserVisibleHint.
     */
    private boolean mIsPreHiCallEnable = false;

    /**
     * Marks that the profile has already been queried during the current resume. onPause clears
     * it, so onCurrentSelectedTab queries at most once per resume.
     */
    private boolean mIsQueryMyDevice = false;

    /**
     * True means collapsed: the list is cut to three entries and the label reads show more.
     * updateShowMoreView flips it on each click.
     */
    private boolean mIsShowMoreDevice = true;

    private Context mContext;

    private LoginStatus mLoginStatus;

    private MeetimeAccountHelper mMeetimeAccountHelper;

    private ProfileDeviceObserver mProfileDeviceObserver;

    private ListView mDeviceListView;

    private DeviceListAdapter mDeviceListAdapter = null;

    /**
     * Filtered device count from the last notifyUpdateDeviceData. A positive value shows the
     * device header, and the old value is compared with the new size to decide whether headers
     * must be rebuilt.
     */
    private int mDeviceCount = 0;

    /**
     * Selects the tab-guide form of the network tip: it is always visible, uses the
     * satellite-message text, and opens the chat screen on click instead of the wireless settings.
     */
    private boolean isShowTabGuide;

    private TextView mHeaderText;

    private TextView mOverLayTextView;

    private ImageView mOverLayImageView;

    private DeviceFinder mHiCallDeviceFinder;

    private View mHeaderView;

    private View mOverLayView;

    /**
     * Title row above the device list. It is created once and reused across header rebuilds.
     */
    private View mDevListHeader = null;

    /**
     * Views currently added as ListView headers, in on-screen order. updateHeaderViews removes
     * each one from the list, clears this list, and lets the prepare methods append them again.
     */
    private List<View> mHeaderViews = new ArrayList<>(1);

    private HiContactsLoader mHiContactsLoader;

    private HiContactsLoaderListener mContactLoadListener = new HiContactsLoaderListener(this);

    /**
     * Kept so that a loader created later in onResume can be given the same selected state.
     */
    private boolean mIsCurrentTabSelected;

    private GuideTipsPresenter mGuideTipsPresenter;

    private boolean mIsAutoRegisteringTimeout = false;

    private View mNoContactViewContainer;

    private View mView;

    private View mNoContactView;

    /**
     * Nulled in onDestroy, so later callbacks such as sendNetworkChangeMsg and the phone-state
     * listener check it before use.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Contact count from the last load. It is passed to the app bar when updating the subtitle.
     */
    private int mCount = 0;

    private VibratorApi mVibrator;

    private boolean mIsSupportHwVibrator;

    /**
     * Last letter shown in the overlay. Used so the device vibrates only when the letter changes.
     */
    private String mText = null;

    /**
     * True while the list is flinging. Only then does showSectionOnScroll show the overlay letter.
     */
    private boolean mIsShowOverLay;

    /**
     * First visible position recorded while not flinging. During a fling the overlay updates only
     * once the list has moved at least half a screen of rows from this anchor.
     */
    private int mSlipingItemNum;

    private IAppbarContract.AppbarHost mAppbarHost;

    /**
     * Screen y supplied by the host. updateEmptyViewPosition centers the empty view between the
     * fragment's top and this value.
     */
    private int mAxisOfFabY;

    /**
     * These three measured heights are subtracted when centering the empty view. The global layout
     * listener refreshes them after a tip changes visibility.
     */
    private int mNoContactViewHeight;

    private int mIncomingTipsViewHeight;

    private int mNetworkTipsViewHeight;

    private Configuration mConfiguration;

    /**
     * True in freedom-window or multi-window mode. In that mode the alpha indexer and the overlay
     * letter are not drawn.
     */
    private boolean mIsFreedomWindowMode;

    private HwScrollbarView mScrollBar;

    private ImageView mContactListMoreArrow;

    private TextView mShowMoreView;

    private View mShowMoreContainer;

    private View mShowMoreLayout;

    /**
     * Full filtered device list, kept so the show-more toggle can re-slice it without waiting for
     * new data.
     */
    private List<SmartDevice> mSmartDeviceList;

    /**
     * Base sizes with the system scale divided out. They let the 1.45 cap be applied without
     * compounding each time a header is bound.
     */
    private float mFontSizeScale;

    private float mHeaderTextFontSize;

    private float mOverLayTextViewFontSize;

    private MeeTimeAlphaIndexerListView mHiContactList;

    private NetworkTipsView mNetworkTipsView;

    private TextView mContactTextCrossBorderAgree;

    private TextView mContactTextCrossBorderDisagree;

    private ImageView mContactSettingInterworking;

    private IncomingTipsView mIncomingTipsView;

    /**
     * Created only for China area with Chinese language in portrait or on a tablet. When present,
     * it replaces the scroll-driven overlay letter and handles index taps.
     */
    private SubIndexer mFamilyNameIndexer;

    private NewJoinContactsView mNewJoinedContactsHeaderView;

    private HwOverScrollLayout mHwOverScrollLayout;

    private ContactObserver mContactObserver;

    /**
     * Both callbacks only log. The listener is registered in onCreate and removed in onDestroy.
     */
    private MeetimeAccountHelper.AccountStateListener mAccountUpdateListener = new MeetimeAccountHelper.AccountStateListener() {
        @Override
        public void updateAccountInfo() {
            Log.debug(TAG, "updateAccountInfo");
        }

        @Override
        public void updateAccountPhoto() {
            Log.debug(TAG, "updateAccountPhoto");
        }
    };

    private MeetimeAccountHelper.AccountProfileQueryListener mProfileQueryListener = () -> handleQueryUserProfileResult();

    /**
     * The device header is shown only when the filtered device count is positive.
     */
    private boolean isShowProfileDeviceHeader() {
        return mDeviceCount > 0;
    }

    /**
     * The newly joined header follows the current enabled flag, read from the singleton rather
     * than from mLoginStatus.
     */
    private boolean isShowNewJoinedContactHeader() {
        return LoginStatus.Companion.getInstance().isHiCallEnable();
    }

    /**
     * Appends the title row, the device list and, when needed, the show-more row to mHeaderViews
     * in that order. It adds nothing unless registered, enabled, at least one device is present,
     * and the car-screen check is false.
     */
    private void prepareProfileDeviceHeaderView(LayoutInflater inflater) {
        if (!mLoginStatus.isHiCallRegistered() || !mLoginStatus.isHiCallEnable() || mDeviceCount <= 0
                || HiCarUtils.isInHiCarScreen(mContext)) {
            return;
        }

        if (mDevListHeader == null) {
            String title = mContext.getString(R.string.hicall_my_dialable_device);
            // getSubHeaderView returns an Optional. The title is created only on the first call
            // and tagged for the header log.
            SubHeaderView.getSubHeaderView(mContext, title, mHiContactList.getDelegateListView())
                    .ifPresent(view -> {
                        mDevListHeader = view;
                        mDevListHeader.setTag("deviceHeader");
                    });
        }

        // The show-more row is inflated against the delegate ListView without being attached;
        // addHeadersViews attaches it later.
        if (mShowMoreContainer == null) {
            mShowMoreContainer = inflater.inflate(R.layout.hicall_contact_show_more_layou,
                    mHiContactList.getDelegateListView(), false);
            mShowMoreView = (TextView) mShowMoreContainer.findViewById(R.id.text_show_more);
            mContactListMoreArrow = mShowMoreContainer.findViewById(R.id.img_contact_list_arrow);
            mShowMoreLayout = mShowMoreContainer.findViewById(R.id.more_layout);
        }
        if (mShowMoreLayout == null){
            mShowMoreLayout = mShowMoreContainer.findViewById(R.id.more_layout);
        }
        // A fresh listener is set on every rebuild and replaces the previous one.
        mShowMoreLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // Adds a 500 ms fast-click guard on top of NoDuplicateClickListener. The toggle
                // itself runs later through the debounced MSG_UPDATE_LIST_MORE_BTN.
                if (AppUtils.isFastClick(500)) {
                    return;
                }
                sendMessageToUpdateShowMoreBtn();
            }
        });
        mHeaderViews.add(mDevListHeader);
        mHeaderViews.add(mDeviceListView);
        // Decides whether the show-more row joins the headers, based on mDeviceCount.
        updateShowMoreContainer();
    }

    /**
     * Avatars beside the title are shown only when enabled and DeviceFinder reports a positive
     * second count.
     */
    private boolean isShowNewJoinedContactIndicator() {
        if (!LoginStatus.Companion.getInstance().isHiCallEnable()) {
            return false;
        }
        return mHiCallDeviceFinder != null && mHiCallDeviceFinder.getSecondCount() > 0;
    }

    /**
     * Holds the views of the newly joined contacts header row. The constructor inflates it against
     * the list without attaching it and wires the click that opens the new-devices screen.
     */
    public class NewJoinContactsView {
        FrameLayout photoContainer;

        TextView mTitle;

        RelativeLayout mLayout;

        View rootView;

        TextView mNewContactBadgeCount;

        View mMsgBadgeLayout;

        int photoMargin;

        int photoSize;

        public NewJoinContactsView(LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.hicall_new_registered_contacts_header,
                    mHiContactList.getDelegateListView(), false);
            mLayout = (RelativeLayout) rootView.findViewById(R.id.hi_contact_list_content);
            mNewContactBadgeCount = rootView.findViewById(R.id.new_contact_badge_count);
            mMsgBadgeLayout = rootView.findViewById(R.id.badge_layout);

            mTitle = rootView.findViewById(R.id.hi_contact_list_title);
            // In three-line display mode the title may wrap to two lines.
            if (PhoneCallDetailsViews.isThreeLinesDisplayMode() && mTitle != null) {
                mTitle.setSingleLine(false);
                mTitle.setMaxLines(2);
            }
            // Titles in a default language other than Chinese may wrap, with no line limit set
            // here.
            if (!Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
                mTitle.setSingleLine(false);
            }

            photoContainer = rootView.findViewById(R.id.photo_container);
            photoMargin = getResources().getDimensionPixelSize(
                    R.dimen.hicall_new_joined_contact_photo_margin);
            photoSize = getResources().getDimensionPixelSize(
                    R.dimen.hicall_new_joined_contact_photo_size);
            SplitScreenSelectedHelper.refreshSelect();
            // Opens the new-devices screen and resets the finder's counts. In a magic window it
            // also hides the badge and clears the found contacts, because the screen opens beside
            // the list. It then highlights this row and clears the loader's selection with id -1.
            mLayout.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {

                }

                @Override
                public void onNormalClick(View view) {
                    showNewHiCallDevices();
                    mHiCallDeviceFinder.resetCount();
                    if (CommonUtilMethods.isInMagicWindow(mContext)) {
                        mNewContactBadgeCount.setVisibility(View.GONE);
                        mHiCallDeviceFinder.clearContactInfo();
                    }
                    setNewViewBackgroundColor(true);
                    mHiContactsLoader.setCurrentContactId(-1, "");
                }
            });
        }

        /**
         * Split-screen mode uses a selected or a translucent background. Otherwise the normal
         * click-effect background is used, whatever the argument is.
         */
        private void setNewViewBackgroundColor(boolean currentSelected) {
            if (mLayout == null) {
                return;
            }
            if (DisplayShareUtils.isNeedSplitScreen(mContext) && currentSelected) {
                mLayout.setBackgroundResource(R.color.split_screen_selected_color);
            } else if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
                mLayout.setBackgroundResource(R.color.color_bg_translucent);
            } else {
                mLayout.setBackgroundResource(R.color.attr_click_effect);
            }
        }

        private void setParentLayoutWidth(int width) {
            ViewGroup.LayoutParams params = mMsgBadgeLayout.getLayoutParams();
            params.width = width;
            mMsgBadgeLayout.setLayoutParams(params);
        }

        /**
         * Each avatar is end-aligned and pushed photoMargin × index from the end edge, so avatars
         * overlap leftwards. With a margin of 20 px, index 2 sits 40 px from the end. Views added
         * later are drawn on top.
         */
        public ImageView addPhotoView(int index) {
            ImageView view = new ImageView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(photoSize, photoSize);
            params.gravity = Gravity.END;
            params.setMarginEnd(photoMargin * index);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.hicall_new_joined_contact_photo_frame);
            photoContainer.addView(view);
            return view;
        }

        public void clearPhotos() {
            photoContainer.removeAllViews();
        }

        /**
         * The argument only decides visibility. The shown number is read again from DeviceFinder
         * and formatted with the default NumberFormat. For example, 5 shows as 5 on a one-digit
         * badge, and 150 shows as 99+ on a wide badge.
         */
        public void setBadgeIcon(int secondCount) {
            if (secondCount > 0 && mContext != null) {
                mNewContactBadgeCount.setVisibility(View.VISIBLE);
                mNewContactBadgeCount.setScaleX(1.0f);
                mNewContactBadgeCount.setScaleY(1.0f);

                int num = mHiCallDeviceFinder.getSecondCount();

                NumberFormat numberFormat = NumberFormat.getInstance();
                if (num <= DEFAULT_BADGE_MAX_NUM) {
                    mNewContactBadgeCount.setText(numberFormat.format(num));
                } else {
                    mNewContactBadgeCount.setText(numberFormat.format(DEFAULT_BADGE_MAX_NUM) + "+");
                }
                // Counts below 10 use the fixed round badge; larger counts are measured on their
                // text, with anything above 99 measured as "99+".
                updateBatchSize(num < 10, num <= DEFAULT_BADGE_MAX_NUM ?
                        String.valueOf(num) : DEFAULT_BADGE_MAX);
            } else {
                mNewContactBadgeCount.setVisibility(View.GONE);
            }
        }

        /**
         * For one digit the badge uses fixed dimensions. Otherwise the width is 2 × (badge padding
         * + margin_xs) plus the measured text width, truncated to int. With a padding of 6, a
         * margin of 4 and text 20.6 px wide, that gives 10 + 10 + 20 = 40 px.
         */
        public void updateBatchSize(boolean isOneNum, String contactCount) {
            ViewGroup.LayoutParams params = mNewContactBadgeCount.getLayoutParams();
            int resource;
            if (isOneNum) {
                setParentLayoutWidth(
                        getResources().getDimensionPixelSize(R.dimen.batch_one_width));
                params.width = getResources().getDimensionPixelSize(R.dimen.batch_default_size);
                resource = R.drawable.notification_badge_icon_one;
            } else {
                setParentLayoutWidth(getResources().getDimensionPixelSize(R.dimen.batch_two_width));
                int margin = getResources().getDimensionPixelSize(R.dimen.hicall_new_joined_badge_padding) +
                        getResources().getDimensionPixelSize(R.dimen.margin_xs);

                float badgeTextViewWidth = mNewContactBadgeCount.getPaint().measureText(contactCount);
                // Float.intValue truncates, so a fractional text width is rounded down.
                params.width = margin + margin + Float.valueOf(badgeTextViewWidth).intValue();
                resource = R.drawable.notification_badge_icon_two;
            }
            mNewContactBadgeCount.setLayoutParams(params);
            mNewContactBadgeCount.setBackground(mContext.getResources().getDrawable(resource, null));
        }

        /**
         * Sets the title width to the usable screen width minus everything else in the row: safe
         * padding on both sides, list paddings, avatar and margins, the avatar container, half the
         * badge, and the arrow. The measured widths are those from the latest layout pass.
         */
        public void updateTextViewWidth() {
            if (mTitle == null) {
                return;
            }
            // 列表布局可用的区域
            int maxSize = com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter.getScreenSize(getContext(), true);

            int contentWidth = BaseWindow.Companion.getHorizontalSafePadding(getContext()) * 2 +
                    com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter.getNewPxDpi(R.dimen.maxPaddingStart, getContext()) +
                    com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter.getNewPxDpi(R.dimen.maxPaddingEnd, getContext()) +
                    com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter.getNewPxDpi(R.dimen.hicall_new_joined_contact_image_size, getContext()) +
                    com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter.getNewPxDpi(R.dimen.list_header_avatar_margin, getContext()) +
                    com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter.getNewPxDpi(R.dimen.hicall_new_joined_contact_text_margin_end, getContext()) +
                    com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter.getNewPxDpi(R.dimen.hicall_new_joined_contact_text_margin_start, getContext()) +
                    photoContainer.getMeasuredWidth() + mNewContactBadgeCount.getMeasuredWidth()/2 +
                    com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter.getNewPxDpi(R.dimen.hicall_new_joined_contact_photo_margin_end, getContext())+
                    com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter.getNewPxDpi(R.dimen.list_header_arrow_width, getContext());
            ViewGroup.LayoutParams params = mTitle.getLayoutParams();
            // The result is used as is. With a 1080 px screen and 700 px of other content, the
            // title gets 380 px.
            params.width = maxSize - contentWidth;
            mTitle.setLayoutParams(params);
        }
    }

    /**
     * Builds or refreshes the newly joined header and appends it to mHeaderViews unless the
     * car-screen check is true. It returns false only when there is no DeviceFinder. Avatar views
     * are reused, trimmed or added so the container holds one per shown contact.
     */
    private boolean prepareNewJoinedContactsHeaderView(LayoutInflater inflater) {
        if (mHiCallDeviceFinder == null) {
            return false;
        }
        if (mNewJoinedContactsHeaderView == null) {
            mNewJoinedContactsHeaderView = new NewJoinContactsView(inflater);
            mNewJoinedContactsHeaderView.rootView.setTag("newJoined");
        }
        List<DeviceFinder.ContactInfo> contactInfos = mHiCallDeviceFinder.getFoundContactInfo();
        // Photo count is capped at three. For example, five found contacts give three avatars and
        // zero give none.
        int size = Math.min(contactInfos.size(), NEWLY_JOINED_CONTACTS_PHOTO_COUNTS);
        int totalChildCount = mNewJoinedContactsHeaderView.photoContainer.getChildCount();

        // Extra avatars are removed from the last index down, so earlier indices stay valid. With
        // three children and size 1, index 2 is removed, then index 1.
        if (size < totalChildCount) {
            for (int i = totalChildCount - 1; i >= size; i--) {
                mNewJoinedContactsHeaderView.photoContainer.removeViewAt(i);
            }
        }

        for (int i = 0; i < size; i++) {
            ImageView contactPhoto;
            // An existing ImageView child is reused. A non-ImageView child stays in place and a
            // new ImageView is appended instead.
            if (totalChildCount >= i + 1) {
                View view = mNewJoinedContactsHeaderView.photoContainer.getChildAt(i);
                if (view instanceof ImageView) {
                    contactPhoto = (ImageView) view;
                } else {
                    contactPhoto = mNewJoinedContactsHeaderView.addPhotoView(i);
                }
            } else {
                contactPhoto = mNewJoinedContactsHeaderView.addPhotoView(i);
            }

            // Child i shows contact size-1-i. With three contacts, child 0 (nearest the end edge)
            // gets contact 2 and child 2 (drawn on top) gets contact 0.
            int contactInfoIndex = size - 1 - i;
            DeviceFinder.ContactInfo contactInfo = contactInfos.get(contactInfoIndex);
            if (contactInfo != null) {
                // A positive contact id means a local contact whose photo comes from the contacts
                // store. Otherwise the avatar is loaded by account id.
                if (contactInfo.getContactId() > 0) {
                    loadPhotoForNewContact(contactPhoto, contactInfo);
                } else {
                    loadPhotoForMessage(contactPhoto, contactInfo);
                }
            }
        }

        // INVISIBLE rather than GONE keeps the container's width, so the title width computed
        // below does not jump.
        mNewJoinedContactsHeaderView.photoContainer.setVisibility(
                isShowNewJoinedContactIndicator() ? View.VISIBLE : View.INVISIBLE);
        refreshBadge(mHiCallDeviceFinder.getSecondCount());
        // Runs after the avatars and badge are set, because their measured widths feed the title
        // width.
        mNewJoinedContactsHeaderView.updateTextViewWidth();
        // The newly joined contacts header is not shown on the HiCar screen
        if(!HiCarUtils.isInHiCarScreen(mContext)){
            mHeaderViews.add(mNewJoinedContactsHeaderView.rootView);
        }
        return true;
    }

    /**
     * Holds the cross-border tip row. Agree and disagree both hide the tip block, record the first
     * activation, and send the chosen switch value. The warning icon opens the interworking
     * settings screen.
     */
    public class IncomingTipsView {
        View rootView;
        LinearLayout mLayout;
        private final View mEuropeanContactLayout;

        public IncomingTipsView(LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.hicall_european_contact_tips_layout,
                    mHiContactList.getDelegateListView(), false);
            mLayout = (LinearLayout) rootView.findViewById(
                    R.id.hicall_european_contact_tips_layout);
            mEuropeanContactLayout = rootView.findViewById(R.id.european_contact_tips_layout);

            // These views are stored in fields of the outer fragment, not of this holder.
            mContactTextCrossBorderAgree = rootView.findViewById(R.id.contact_text_cross_border_calls_agree);
            mContactTextCrossBorderDisagree = rootView.findViewById(R.id.contact_text_cross_border_calls_disagree);
            mContactSettingInterworking = rootView.findViewById(R.id.hicall_setting_interworking_warning);
            mContactTextCrossBorderDisagree.setOnClickListener(view -> {
                mEuropeanContactLayout.setVisibility(View.GONE);
                // Once this flag is saved, initInComing stops querying, so the tip does not come
                // back after either answer.
                HiCallInterworkingHelper.saveIsFirstActivate(mContext, true);
                modifyInterworkingSetting(false);
            });
            mContactTextCrossBorderAgree.setOnClickListener(view -> {
                mEuropeanContactLayout.setVisibility(View.GONE);
                HiCallInterworkingHelper.saveIsFirstActivate(mContext, true);
                modifyInterworkingSetting(true);
            });
            mContactSettingInterworking.setOnClickListener(
                    view -> HiCallInterworkingHelper.startInterworkingActivity(getActivity()));
        }
    }

    /**
     * Holds the network tip row. In three-line mode the text and the action stack vertically and
     * the action is start-aligned; otherwise they sit side by side and the action is end-aligned.
     */
    public class NetworkTipsView {
        TextView mTextHicallNetworkSettings;

        TextView mNetworkTxt;

        LinearLayout mLayout;

        View rootView;

        LinearLayout mSettingView;

        public NetworkTipsView(LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.hicall_tips_network_disconnect,
                    mHiContactList.getDelegateListView(), false);
            mLayout = (LinearLayout) rootView.findViewById(R.id.hicall_tips_network_layout);
            LinearLayout netLayout = (LinearLayout) rootView.findViewById(R.id.layout_net_tip_text);
            mNetworkTxt = (TextView) rootView.findViewById(R.id.network_txt);
            mTextHicallNetworkSettings = (TextView) rootView.findViewById(
                    R.id.text_hicall_network_settings);
            mSettingView = rootView.findViewById(R.id.hicall_tips_network_click_layout);
            if (PhoneCallDetailsViews.isThreeLinesDisplayMode()) {
                netLayout.setOrientation(LinearLayout.VERTICAL);
                mSettingView.setGravity(Gravity.START);
            } else {
                netLayout.setOrientation(LinearLayout.HORIZONTAL);
                mSettingView.setGravity(Gravity.END);
            }

            // setNetwork chooses between the chat screen and the wireless settings, based on
            // isShowTabGuide.
            mSettingView.setOnClickListener(view -> {
                setNetwork();
            });
        }
    }

    /**
     * A missing account id or name gives the default avatar built from empty name and identifier.
     * Otherwise the avatar loads asynchronously. An empty url in the callback falls back to a
     * default avatar keyed by the identifier derived from the account id.
     */
    private void loadPhotoForMessage(ImageView contactPhoto, DeviceFinder.ContactInfo contactInfo) {
        if (contactPhoto == null || contactInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(contactInfo.getAccountId())
                || TextUtils.isEmpty(contactInfo.getName())) {
            ContactPhotoManager.DefaultImageRequest request =
                    new ContactPhotoManager.DefaultImageRequest("", "", true);
            contactPhoto.setImageDrawable(ContactPhotoManager.getDefaultAvatarDrawableForContact(
                    mContext.getResources(), request));
            return;
        }
        AvatarLoader.getInstance(mContext).loadAccountPhoto(contactPhoto,
                contactInfo.getAccountId(), contactInfo.getName(), null,
                (accountId, url) -> {
                    if (!TextUtils.isEmpty(url)) {
                        AvatarUtils.setImageViewRoundPhoto(contactPhoto, url, accountId, null);
                    } else {
                        ContactPhotoManager.DefaultImageRequest request =
                                new ContactPhotoManager.DefaultImageRequest(contactInfo.getName(),
                                        NewContactsRepository.getIdentifierByAccountId(accountId), true);
                        contactPhoto.setImageDrawable(
                                ContactPhotoManager.getDefaultAvatarDrawableForContact(
                                        mContext.getResources(), request));
                    }
                });
    }

    /**
     * With no photo id and no photo uri, loadThumbnail is called with a default-image request
     * keyed by the contact id. Otherwise the uri is handed to the official-account avatar loader.
     */
    private void loadPhotoForNewContact(ImageView contactPhoto, DeviceFinder.ContactInfo info) {
        if (contactPhoto == null || info == null) {
            return;
        }

        if (info.getPhotoId() <= 0 && TextUtils.isEmpty(info.getPhotoUri())) {
            Log.info(TAG, "loadPhotoForNewContact photoId <= 0 and photoUri is empty.");
            ContactPhotoManager.DefaultImageRequest request =
                    new ContactPhotoManager.DefaultImageRequest(info.getName(),
                            String.valueOf(info.getContactId()), true);
            ContactPhotoManager.getInstance(getContext()).loadThumbnail(contactPhoto,
                    info.getPhotoId(), false, request, info.getContactId());
        } else {
            ContactListPhotoUtils.setOfficialAccountAvatar(
                    mContext, info.getPhotoUri(), contactPhoto, null);
        }
    }

    /**
     * Refreshes the network tip by checking connectivity itself. It is used on creation and on
     * MSG_REFRESH_TIPS_NETWORK. In normal mode, layout listeners are re-armed only when visibility
     * actually changes, so the tip and empty-view heights are re-measured and the empty view
     * re-centered.
     */
    private void refreshTipsNetworkView() {
        if (!isAllowedRefresh("refreshTipsNetworkView")) {
            LogUtils.error(TAG, "refreshTipsNetworkView：isAllowedRefresh is false");
            return;
        }

        if (mContext == null) {
            LogUtils.error(TAG, "refreshTipsNetworkView: context is null");
            return;
        }

        int visibility;
        // Tab-guide mode shows the tip unconditionally and always re-arms the height listeners.
        if (isShowTabGuide) {
            mNetworkTipsView.mTextHicallNetworkSettings.setText(
                    mContext.getResources().getString(R.string.meetime_using_beidou_satellite_messages));
            visibility = View.VISIBLE;
            mNetworkTipsView.mLayout.setVisibility(visibility);
            addLayoutListener(mNetworkTipsView.mLayout);
            addLayoutListener(mNoContactView);
        } else {
            visibility = NetworkUtil.checkConnectivityStatus(mContext) ? View.GONE : View.VISIBLE;
            if (visibility == View.VISIBLE) {
                mNetworkTipsView.mTextHicallNetworkSettings.setText(
                        mContext.getResources().getString(R.string.dialog_hicall_network_settings_title));
            }
            if (mNetworkTipsView.mLayout.getVisibility() != visibility ) {
                mNetworkTipsView.mLayout.setVisibility(visibility);
                addLayoutListener(mNetworkTipsView.mLayout);
                addLayoutListener(mNoContactView);
            }
        }
    }

    /**
     * Returns false until prepareNetWorkTips has built the tip views. This guards messages such as
     * the one posted from onResume that may arrive before the tips exist.
     */
    private boolean isAllowedRefresh(String functionName) {
        if(mNetworkTipsView==null){
            LogUtils.error(TAG, functionName + "：mNetworkTipsView is null");
            return false;
        }
        if(mNetworkTipsView.mLayout==null){
            LogUtils.error(TAG, functionName + "：mLayout is null");
            return false;
        }
        if(mNetworkTipsView.mTextHicallNetworkSettings==null){
            LogUtils.error(TAG, functionName + "：mTextHicallNetworkSettings is null");
            return false;
        }
        return true;
    }

    /**
     * Same logic as refreshTipsNetworkView, but the flags come from the message. It also stores
     * isDisplayTabGuide, so later clicks in setNetwork follow the new mode.
     */
    private void refreshNoNetworkContainer(boolean isDisplayTabGuide, boolean isNetworkAvailable) {
        if (!isAllowedRefresh("refreshNoNetworkContainer")) {
            LogUtils.error(TAG, "refreshNoNetworkContainer：isAllowedRefresh is false");
            return;
        }

        if (mContext == null) {
            LogUtils.error(TAG, "refreshNoNetworkContainer: context is null");
            return;
        }
        int visibility;
        this.isShowTabGuide = isDisplayTabGuide;
        if(isShowTabGuide){
            mNetworkTipsView.mTextHicallNetworkSettings.setText(
                    mContext.getResources().getString(R.string.meetime_using_beidou_satellite_messages));
            visibility = View.VISIBLE;
            mNetworkTipsView.mLayout.setVisibility(visibility);
            addLayoutListener(mNetworkTipsView.mLayout);
            addLayoutListener(mNoContactView);
            return;
        }
        visibility = isNetworkAvailable ? View.GONE : View.VISIBLE;
        if (visibility == View.VISIBLE) {
            mNetworkTipsView.mTextHicallNetworkSettings.setText(
                    mContext.getResources().getString(R.string.dialog_hicall_network_settings_title));
        }
        if (mNetworkTipsView.mLayout.getVisibility() != visibility) {
            mNetworkTipsView.mLayout.setVisibility(visibility);
            addLayoutListener(mNetworkTipsView.mLayout);
            addLayoutListener(mNoContactView);
        }
    }

    /**
     * Visibility is set only when the async chain calls back. If the region check or the query
     * fails, the layout keeps its previous visibility.
     */
    private void refreshTipsInComming(){
        Log.info(TAG, "refreshTipsInComming");
        initInComing(isShowSupportInterworkingTips -> {
            if (isShowSupportInterworkingTips) {
                mIncomingTipsView.mLayout.setVisibility(View.VISIBLE);
            } else {
                mIncomingTipsView.mLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hashes the id with SHA-256 over its UTF-8 bytes and returns 64 lowercase hex characters.
     * Null or empty input, or a digest or encoding exception, gives an empty Optional.
     */
    public Optional<String> encrypt(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return Optional.empty();
        }
        String pwdFromSha256 ;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(deviceId.getBytes("UTF-8"));
            pwdFromSha256 = getString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return Optional.empty();
        } catch (UnsupportedEncodingException e) {
            return Optional.empty();
        }
        return Optional.ofNullable(pwdFromSha256);
    }

    /**
     * Masking with 0xFF turns each signed byte into 0..255, and single-digit results get a leading
     * zero. Byte -1 becomes "ff" and byte 10 becomes "0a", so each byte adds two characters.
     */
    private String getString(byte[] sha256Bytes) {
        StringBuffer stringBuffer = new StringBuffer(2);
        String temp1;
        for (byte temp : sha256Bytes) {
            temp1 = Integer.toHexString(temp & 0xFF);
            if (temp1.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(temp1);
        }
        return stringBuffer.toString();
    }

    /**
     * Linear search by getDeviceComId. Objects.equals makes two null ids count as equal.
     */
    private boolean isExitDevice(List<SmartDevice> devices, String targetName) {
        for (SmartDevice smartDevice : devices) {
            if (Objects.equals(smartDevice.getDeviceComId(), targetName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filters the raw device list. A device is skipped when its phone number is empty, when the
     * number equals its com id, when its device id equals its user name, when its com id equals
     * this device's own com id, or when its type is 17. Duplicates by com id keep only the first
     * occurrence. The input order is preserved.
     */
    private List<SmartDevice> buildSmartDevices(List<SmartDevice> smartDevices) {
        List<SmartDevice> deviceList = new ArrayList<>();
        for (SmartDevice smartDevice : smartDevices) {
            int deviceType = smartDevice.getDeviceType();
            String deInstalledStr = smartDevice.getDeviceComId();
            String dInstalledStr = smartDevice.getPhoneNumber();
            boolean isContain = false;
            if (TextUtils.isEmpty(dInstalledStr)
                    || TextUtils.equals(dInstalledStr, deInstalledStr)
                    || TextUtils.equals(smartDevice.getDeviceId(), smartDevice.getUserName())
                    || TextUtils.equals(smartDevice.getDeviceComId(), AccountUtils.getDeviceComId(mContext))) {
                isContain = true;
            }
            if (deviceType == 17 || isContain) {
                continue;
            }
            // The dedup check is linear, so the whole filter is quadratic in the number of
            // devices.
            if (!isExitDevice(deviceList, smartDevice.getDeviceComId())) {
                deviceList.add(smartDevice);
            }
        }
        return deviceList;
    }

    /**
     * Appends headers in display order: network tip, cross-border tip, newly joined contacts,
     * devices, empty view. isInit skips the two data-driven headers, which the first build in
     * initListView cannot fill yet. Callers must start from an empty mHeaderViews, or views would
     * be appended twice.
     */
    private void prepareHeaderViews(LayoutInflater inflater, boolean isInit) {
        prepareNetWorkTips(inflater);

        prepareInComingTips(inflater);

        if (!isInit && isShowNewJoinedContactHeader()) {
            prepareNewJoinedContactsHeaderView(inflater);
        }
        if (!isInit && isShowProfileDeviceHeader()) {
            prepareProfileDeviceHeaderView(inflater);
        }
        prepareHiContactsEmptyView(inflater);
        // Recomputes the empty-view margin, since the set of headers decides which formula
        // updateEmptyViewPosition uses.
        updateEmptyViewPosition();
    }

    /**
     * The empty placeholder is itself a header row, so it scrolls with the other headers. It is
     * inflated once and reused.
     */
    private void prepareHiContactsEmptyView(LayoutInflater inflater) {
        if (mNoContactViewContainer == null) {
            mNoContactViewContainer = inflater.inflate(R.layout.hicall_contact_empty_layout,
                    mHiContactList.getDelegateListView(), false);
            if (mNoContactViewContainer == null) {
                return;
            }
            mNoContactViewContainer.setTag("mNoContactViewContainer");
        }
        mHeaderViews.add(mNoContactViewContainer);
        if (mNoContactView == null) {
            mNoContactView = mNoContactViewContainer.findViewById(R.id.hicall_empty_layout);
        }
        // Arms a one-shot height measurement, used to center the placeholder.
        addLayoutListener(mNoContactView);
    }

    // Header with the no network tip
    private void prepareNetWorkTips(LayoutInflater inflater) {
        // Font sizing runs only on creation. initFontSize divides the current size by the scale,
        // so applying it again would shrink the text further.
        if (mNetworkTipsView == null) {
            mNetworkTipsView = new NetworkTipsView(inflater);
            mNetworkTipsView.rootView.setTag("network");
            refreshFontSize();
        }
        addLayoutListener(mNetworkTipsView.mLayout);
        mHeaderViews.add(mNetworkTipsView.rootView);
    }

    // Header with the cross-border call tip
    private void prepareInComingTips(LayoutInflater inflater) {
        Log.info(TAG, "inflater is showSupportInterworkingTips");
        // Created once; later rebuilds only re-arm the height listener and re-append the root
        // view.
        if (mIncomingTipsView == null) {
            mIncomingTipsView = new IncomingTipsView(inflater);
            mIncomingTipsView.rootView.setTag("Interworking");
        }
        addLayoutListener(mIncomingTipsView.mLayout);
        mHeaderViews.add(mIncomingTipsView.rootView);
    }

    /**
     * The star section mark is shown as the localized starred label in upper case. Every other
     * header passes through unchanged.
     */
    private String formatSectionHeader(String sectionHeader) {
        return "☆".equals(sectionHeader) ? mContext.getString(R.string.contacts_starred).toUpperCase(Locale.getDefault()) : sectionHeader;
    }
    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers exist, so that wrapper is
     * unwrapped first. An empty Optional means the list is missing or holds another adapter type.
     */
    private Optional<AlphaIndexerListAdapter> getAlphaIndexerListAdapter() {
        if (mHiContactList == null) {
            Log.warn(TAG, "getAlphaIndexerListAdapter, mHiContactList is null, return.");
            return Optional.empty();
        }
        ListAdapter listAdapter = mHiContactList.getDelegateListView().getAdapter();
        if (listAdapter instanceof HeaderViewListAdapter) {
            listAdapter = ((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
        }
        if (listAdapter instanceof AlphaIndexerListAdapter) {
            AlphaIndexerListAdapter adapter = (AlphaIndexerListAdapter)listAdapter;
            return Optional.of(adapter);
        }
        return Optional.empty();
    }

    /**
     * Drives the pinned section header. The position is converted to an adapter index by
     * subtracting header rows; a negative index means header rows are still on screen, so the pin
     * is hidden. On the last row of a section, the pin is pushed up by the overlap with the next
     * section's header.
     */
    private void bindHeaderView(AlphaIndexerListAdapter alphaIndexerListAdapter, AbsListView view, int firstVisibleItem) {
        int listViewFirstVisibleItem = firstVisibleItem - mHiContactList.getDelegateListView().getHeaderViewsCount();
        if (listViewFirstVisibleItem < 0) {
            mHeaderView.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            // Layout params that are not margin params are wrapped in new MarginLayoutParams so
            // topMargin can be set.
            params = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        // When new section starts or view visibility changed, and header not displayed
        if (alphaIndexerListAdapter.getGroupSectionHeader(listViewFirstVisibleItem).isPresent()) {
            params.topMargin = 0;
            mHeaderView.setLayoutParams(params);
            alphaIndexerListAdapter.getGroupSectionHeader(listViewFirstVisibleItem)
                .ifPresent(v -> mHeaderText.setText(formatSectionHeader(v)));
            // The cap uses the unscaled base size, so repeated binds do not compound.
            if (mFontSizeScale >= DEFAULT_MAXIMUM_FONT) {
                mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeaderTextFontSize * DEFAULT_MAXIMUM_FONT);
            }
            mHeaderView.setVisibility(View.VISIBLE);
        }
        // When not on the first group
        if (alphaIndexerListAdapter.getPositionForSection(
                alphaIndexerListAdapter.getSectionForPosition(listViewFirstVisibleItem) + 1)
                == listViewFirstVisibleItem + 1) {
            listViewFirstVisibleItem += 1;
            View secondView = view.getChildAt(0);
            if (secondView == null) {
                return;
            }
            int headerViewHeight = mHeaderView.getHeight();
            int secondHeaderViewHeight = secondView.getBottom();
            if (secondHeaderViewHeight < headerViewHeight) {
                // With a 48 px pin and the first child's bottom at 30 px, topMargin becomes -18
                // and the pin slides up by 18 px.
                params.topMargin = secondHeaderViewHeight - headerViewHeight;
                mHeaderView.setLayoutParams(params);
            } else {
                // The margin is reset only when it is non-zero, to avoid a layout request on every
                // scroll frame.
                if (params.topMargin != 0) {
                    params.topMargin = 0;
                    mHeaderView.setLayoutParams(params);
                }
            }
        }
    }

    private void bindHeaderView(AbsListView view, int firstVisibleItem) {
        getAlphaIndexerListAdapter().ifPresent(adapter -> {
            bindHeaderView(adapter, view, firstVisibleItem);
        });
    }

    /**
     * While header rows are visible, the adapter index is clamped to 0 so the indexer highlights
     * the first section.
     */
    private void bindAlphaView(int firstVisibleItem) {
        if (mHiContactList != null && mHiContactList.isBindAlphaView(mHiContactList.getDelegateListView())) {
            int listViewFirstVisibleItem = firstVisibleItem - mHiContactList.getDelegateListView().getHeaderViewsCount();
            if (listViewFirstVisibleItem < 0) {
                listViewFirstVisibleItem = 0;
            }
            mHiContactList.setOverLayIndexer(listViewFirstVisibleItem);
        }
    }

    /**
     * Scroll events update the pinned header, the index highlight and, without a family-name
     * indexer, the overlay letter. A fling marks the loader as scrolling and enables the overlay;
     * idle clears both and hides the overlay.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            bindHeaderView(view, firstVisibleItem);
            bindAlphaView(firstVisibleItem);
            if (mFamilyNameIndexer == null) {
                showSectionOnScroll(firstVisibleItem, visibleItemCount);
            }
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mGuideTipsPresenter != null) {
                mGuideTipsPresenter.setListScrollState(scrollState);
            }
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    mIsShowOverLay = false;
                    if (mHiContactsLoader != null) {
                        mHiContactsLoader.setScrolling(false);
                    }
                    handleOverLayViewDisplay(false, null, false);
                    break;
                case SCROLL_STATE_FLING:
                    mIsShowOverLay = true;
                    if (mHiContactsLoader != null) {
                        mHiContactsLoader.setScrolling(true);
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the overlay letter during a fling only after the list moves at least half a screen of
     * rows from the anchor. With 10 visible rows and the anchor at 0, position 4 is skipped and
     * position 5 shows the letter.
     */
    private void showSectionOnScroll(int firstVisibleItem, int visibleItemCount) {
        if (mHiContactList == null || !mHiContactList.isBindAlphaView(mHiContactList.getDelegateListView())) {
            return;
        }
        if (!mIsShowOverLay) {
            mSlipingItemNum = firstVisibleItem;
            return;
        }
        if (Math.abs(firstVisibleItem - mSlipingItemNum) < visibleItemCount / 2) {
            return;
        }
        getAlphaIndexerListAdapter().ifPresent(adapter -> {
            int listViewFirstVisibleItem = firstVisibleItem - mHiContactList.getDelegateListView().getHeaderViewsCount();
            if (listViewFirstVisibleItem < 0) {
                listViewFirstVisibleItem = 0;
            }

            adapter.getSectionHeader(listViewFirstVisibleItem).ifPresent(s -> handleOverLayViewDisplay(true, s, true));
        });
    }

    /**
     * On result 0 it reads the flag (false if absent), saves it, and works out whether to show the
     * tip. Other results are only logged and the listener is not called.
     */
    private void queryInterworkingSwitch(SelectAllContacts.IsShowSupportInterworkingTips listener) {
        HiCallInterworkingHelper.getInstance().queryInterworkingSwitch(new IHwResponseCallback.Stub() {
            @Override
            public void onRequestCallback(int result, String responseStr, Bundle bundle) {
                Log.info(TAG, "queryInterworkingSwitch, resultCode:" + result + " message:" + responseStr);
                if (result == 0) {
                    boolean isInterWork = BundleHelper.getBoolean(bundle, IS_SUPPORT_INTERWORKING_KEY, false);
                    HiCallInterworkingHelper.getInstance().saveIsSupportInterworking(getActivity(), isInterWork);
                    getSupportInterworkingTipsStaus(isInterWork, listener);
                } else {
                    Log.info(TAG, "query interworking failed");
                }
            }
        });
    }

    /**
     * Runs on the thread pool and returns early if the activity is no longer active. The tip is
     * shown only when interworking is off and the contact-region check reports Europe. The result
     * is delivered on the UI thread.
     */
    private void getSupportInterworkingTipsStaus(boolean isInterWork, SelectAllContacts.IsShowSupportInterworkingTips listener) {
        ContactsThreadPool.getInstance().execute(() -> {
            Activity activity = getActivity();
            if (!ActivityHelper.isActivityActive(activity)) {
                return;
            }
            boolean isEurope = SelectAllContacts.checkContactInEurope(AppHolder.getInstance().getContext());
            boolean isOpenInterworking = !isInterWork && isEurope;
            Log.info(TAG, "isEurop is :" + isEurope);
            activity.runOnUiThread(() -> listener.onIsShowSupportInterworkingTips(isOpenInterworking));
        });
    }

    /**
     * Sends the chosen value. Only on result 0 is it saved locally; failures are only logged.
     */
    private void modifyInterworkingSetting(Boolean isOpenInterworking) {
        HiCallInterworkingHelper.getInstance().modifyInterworkingSwitch(isOpenInterworking,
                new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int result, String responseStr, Bundle bundle) {
                        LogUtils.i(TAG, "modifyInterworkingSetting, resultCode:" + result + " response:" + responseStr);
                        if (result == 0) {
                            LogUtils.i(TAG, "modify interworking success.");
                            HiCallInterworkingHelper.getInstance().saveIsSupportInterworking(getActivity(),
                                    isOpenInterworking);
                        } else {
                            LogUtils.i(TAG, "modify interworking failed, resultCode:" + result + " response:" + responseStr);
                        }
                    }
                });
    }

    /**
     * First header build, before any contact or device data; hence isInit is true.
     */
    private void addListHeaders(LayoutInflater inflater) {
        prepareHeaderViews(inflater, true);
        addHeadersViews();
        BaseWindow.Companion.setSideRegionSafePadding(mHiContactList, BaseWindow.Companion.getHorizontalSafePadding(mContext), 0);
    }

    /**
     * The device list is a non-scrolling ListView placed inside the contact list as a header. Its
     * adapter is replaced on each call.
     */
    private void initProfileListView() {
        if (mDeviceListView == null) {
            mDeviceListView = new ListViewNoScroll(mContext);
            mDeviceListView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mDeviceListView.setDivider(null);
            mDeviceListView.setTag("deviceList");
        }

        mDeviceListAdapter = new DeviceListAdapter(mContext);
        mDeviceListAdapter.setFragment(this);
        mDeviceListView.setAdapter(mDeviceListAdapter);
    }

    /**
     * Sets up key-focus navigation. Items can take focus, up and left move to subtab_meetime, and
     * an intercept listener treats the video and voice buttons as each row's first focusable
     * items.
     */
    private void initListViewForHiCar() {
        mHiContactList.getDelegateListView().setItemsCanFocus(true);
        mHiContactList.getDelegateListView().setNextFocusUpId(R.id.subtab_meetime);
        mHiContactList.getDelegateListView().setNextFocusLeftId(R.id.subtab_meetime);
        if (mHiContactList instanceof MeeTimeAlphaIndexerListView) {
            List<Integer> firstViewItemIds = new ArrayList<>(2);
            firstViewItemIds.add(R.id.hicall_video_button);
            firstViewItemIds.add(R.id.hicall_voice_button);
            mHiContactList.setInterceptKeyEventListener(
                    new DefaultListViewInterceptKeyEventListenerForHiCar(getActivity(), mHiContactList.getDelegateListView(),
                            R.id.contact_item_layout, firstViewItemIds));
        }
    }

    /**
     * The map stops the shared listener from being registered twice on the same view. It is
     * removed again after one measurement.
     */
    private void addLayoutListener(View view) {
        if (Boolean.TRUE.equals(mGlobalLayoutListenerMap.get(view))) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mGlobalLayoutListenerMap.put(view, true);
    }

    /**
     * Setting false lets addLayoutListener register the view again later.
     */
    private void deleteLayoutListener(View view) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        mGlobalLayoutListenerMap.put(view, false);
    }

    /**
     * True while a view is waiting for its height to be measured.
     */
    private HashMap<View, Boolean> mGlobalLayoutListenerMap = new HashMap<>();

    /**
     * Handles at most one pending view per layout pass, in the order network tip, cross-border
     * tip, empty view; the others wait for a later pass. A hidden tip counts as 0 px, and each
     * branch re-centers the empty view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mNetworkTipsView.mLayout != null && mGlobalLayoutListenerMap.get(mNetworkTipsView.mLayout)) {
                deleteLayoutListener(mNetworkTipsView.mLayout);
                mNetworkTipsViewHeight = (mNetworkTipsView.mLayout.getVisibility() == View.VISIBLE) ? mNetworkTipsView.mLayout.getHeight() : 0;
                updateEmptyViewPosition();
            } else if (mIncomingTipsView.mLayout != null && mGlobalLayoutListenerMap.get(mIncomingTipsView.mLayout)) {
                deleteLayoutListener(mIncomingTipsView.mLayout);
                mIncomingTipsViewHeight = (mIncomingTipsView.mLayout.getVisibility() == View.VISIBLE) ? mIncomingTipsView.mLayout.getHeight() : 0;
                updateEmptyViewPosition();
            } else if (mNoContactView != null && mGlobalLayoutListenerMap.get(mNoContactView)) {
                deleteLayoutListener(mNoContactView);
                if (mNoContactView != null) {
                    mNoContactViewHeight = mNoContactView.getHeight();
                }
                updateEmptyViewPosition();
            }
        }
    };

    /**
     * Finds the views and configures the indexer, then builds the initial headers and the guide
     * presenter. mFontSizeScale must be set before addListHeaders, because prepareNetWorkTips
     * applies the font cap with it.
     */
    private void initListView(LayoutInflater inflater) {
        mOverLayView = mView.findViewById(R.id.overlay);
        mScrollBar = mView.findViewById(R.id.hi_contact_list_scrollbar);
        mOverLayTextView = mOverLayView.findViewById(R.id.overlay_textview);
        mOverLayImageView = mOverLayView.findViewById(R.id.overlay_image);
        mHeaderView = mView.findViewById(R.id.hicall_pinned_header_view);
        mHeaderText = mView.findViewById(R.id.hicall_pinned_header_text);
        mHiContactList = mView.findViewById(R.id.contact_list);
        setLinearLayout();
        mHiContactList.getDelegateListView().setOnScrollListener(mOnScrollListener);
        mFontSizeScale = DensityUtils.getFontSizeScale();
        // Divides out the system scale. A 21 px header at scale 1.5 gives a 14 px base.
        mHeaderTextFontSize = mHeaderText.getTextSize() / mFontSizeScale;
        mOverLayTextViewFontSize = mOverLayTextView.getTextSize() / mFontSizeScale;
        if (mHiContactList instanceof MeeTimeAlphaIndexerListView) {
            mHiContactList.setIncludeStar(true);
            mHiContactList.setAlphaGapMark(true);
            mHiContactList.setListViewUnderSearchLayoutMark(false);
            mHiContactList.setFastScrollEnabled(true);
            mHiContactList.setOverLayIndexerListener(new OverLayActionListener());
            // Parses as (magic window and high dpi) or freedom window, so freedom-window mode
            // alone disables the index bar.
            if (CommonUtilMethods.isInMagicWindow(mContext) && ContactDpiAdapter.getRealDpi() > ContactDpiAdapter.SRC_DPI || mIsFreedomWindowMode) {
                // alpha scroller will cause trouble when multi-window is enable
                mHiContactList.setDrawAlphaIndexer(false);
            }
            ContactListUtils.bindScrollBar(mContext, mScrollBar, mHiContactList.getDelegateListView());
            if (EmuiFeatureManager.isChinaArea() && CommonUtilMethods.isChineseLanguage(mContext) && (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT
                    || DisplayShareUtils.isTablet())) {
                mFamilyNameIndexer = new SubIndexer(mContext, mView, mHiContactList);
                // Index taps from the family-name indexer give adapter indices, so the header row
                // count is added. A jump leaves room for the pinned header so the target row is
                // not covered by it.
                mFamilyNameIndexer.setOnItemClickListener((index, isjump) -> {
                    if (isjump) {
                        mHiContactList.getDelegateListView().setSelectionFromTop(
                                index + mHiContactList.getDelegateListView().getHeaderViewsCount(),
                                mHeaderView.getHeight());
                    } else {
                        mHiContactList.getDelegateListView().setSelection(
                                index + mHiContactList.getDelegateListView().getHeaderViewsCount());
                    }
                });
            }
            CommonUtilMethods.setVerticalScrollBarEnabled(getActivity(), mHiContactList);
            if (HiCarUtils.isInHiCarScreen(mContext)) {
                initListViewForHiCar();
            }
        }
        addListHeaders(inflater);
        newGuideTipsPresenter();
    }

    /**
     * The presenter is created only when guide tips should be shown. All its callers check for
     * null.
     */
    private void newGuideTipsPresenter() {
        if (!GuideTipsPresenterKt.isShowGuideTips(mContext) || mHiContactList == null) {
            return;
        }
        mGuideTipsPresenter = new GuideTipsPresenter(mContext, mHiContactList.getDelegateListView());
    }

    /**
     * Rebuilds the headers at once. When registered and enabled it also schedules a debounced
     * rebuild, which picks up device data that arrives shortly after.
     */
    private void refreshViews(View view) {
        if (view != null) {
            Log.info(TAG,
                    "refreshViews, registered = " + mLoginStatus.isHiCallRegistered()
                            + ", enabled = " + mLoginStatus.isHiCallEnable()
                            + ", registering background = "
                            + mLoginStatus.isBackgroundRegistering()
                            + ", mIsAutoRegisteringTimeout = "
                            + mIsAutoRegisteringTimeout);
            updateHeaderViews();
            if (mLoginStatus.isHiCallRegistered()) {
                refreshForHiCallRegistered();
            }
        }
    }

    private void refreshFontSize() {
        initFontSize(mNetworkTipsView.mNetworkTxt);
        initFontSize(mNetworkTipsView.mTextHicallNetworkSettings);
    }

    private void initFontSize(TextView textView) {
        // Only scales down; below 1.45 the text keeps the system size.
        if (mFontSizeScale >= DEFAULT_MAXIMUM_FONT) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / mFontSizeScale * DEFAULT_MAXIMUM_FONT);
        }
    }

    /**
     * If the first visible position is beyond childCount × 15, the list first jumps to that
     * position. The smooth scroll to the top then lasts 600 ms over a short distance. With 10
     * children at position 500, it jumps to 150 and then scrolls up.
     */
    public void onBottomNavItemReselected() {
        if (mHiContactList == null) {
            return;
        }

        int pixelToJump = 15;
        if (mHiContactList.getDelegateListView().getChildCount() * pixelToJump <
                mHiContactList.getDelegateListView().getFirstVisiblePosition()) {
            mHiContactList.getDelegateListView().setSelection(mHiContactList.getDelegateListView().getChildCount() * pixelToJump);
        }
        mHiContactList.getDelegateListView().smoothScrollToPositionFromTop(0, 0, 600);
    }

    private void addFootView() {
        if (mHiContactList != null) {
            CommonUtilMethods.addFootEmptyViewPortrait(mHiContactList.getDelegateListView(), mContext, true);
        }
    }

    /**
     * The handler's queue is cleared and the handler nulled before the other listeners are
     * removed, so queued messages cannot reach views that are being destroyed.
     */
    @Override
    public void onDestroy() {
        Log.info(TAG, "onDestroy");
        unregisterNetworkChangeListener();
        unregisterWifiNetworkChangeListener();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mMeetimeAccountHelper != null) {
            mMeetimeAccountHelper.removeAccountInfoUpdateListener(mAccountUpdateListener);
            mMeetimeAccountHelper.removeProfileInfoQueryListener(mProfileQueryListener);
        }
        if (mProfileDeviceObserver != null) {
            mProfileDeviceObserver.unregisterContentObserver();
        }

        // Pairs with listenPhoneState in onCreate.
        SmcHelperApi.create().unListenPhoneState(mContext, 0, mPhoneStateListener);
        super.onDestroy();
    }

    /**
     * Pairs with the registration in initContentObserver, which runs on each resume.
     */
    @Override
    public void onDetach() {
        Log.debug(TAG, "onDetach");
        if (mContactObserver != null){
            Log.debug(TAG, "unregister content observer.");
            ObserverMgrProxyApi.create().removeContactsDbChangeListener(mContactObserver);
        }

        super.onDetach();
    }

    /**
     * Everything except the device-permission check requires contacts permission. The loader is
     * created once; later resumes only refresh views and tips. The status query runs on the thread
     * pool, and the enabled flag is compared back on the main thread.
     */
    @Override
    public void onResume() {
        Log.info(TAG, "onResume");
        super.onResume();

        if (PermissionsUtil.hasContactsPermissions(mContext)) {
            initContentObserver();
            NewContactsRepository.registerMessageObserver(mContext);
            if (mHiContactsLoader == null) {
                initContactLoader();
            }
            // Marks the profile as queried, so onCurrentSelectedTab does not query again during
            // this resume.
            if (mIsPreHiCallEnable) {
                mMeetimeAccountHelper.queryUserProfile();
                mIsQueryMyDevice = true;
            }
            refreshViews(mView);
            refreshTipsInComming();
            // Captured into a local because onDestroy may null mHandler while the background task
            // is running.
            final Handler handler = mHandler;
            ContactsThreadPool.getInstance().execute(() -> {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_REFRESH_TIPS_NETWORK);
                }
                HiCallUtils.Companion.getHiCallStatus(mContext, mLoginStatus);
                // The previous-enabled flag is updated on the main thread after the status query
                // runs.
                if (handler != null) {
                    handler.post(() -> {
                        boolean isHiCallEnable = LoginStatus.Companion.getInstance().isHiCallEnable();
                        // A false-to-true change after the status query triggers one more profile
                        // query.
                        if (isHiCallEnable && !mIsPreHiCallEnable) {
                            mMeetimeAccountHelper.queryUserProfile();
                        }
                        mIsPreHiCallEnable = isHiCallEnable;
                    });
                }
            });
            if (mHiContactList != null) {
                ReflectionUtil.setListViewScrollTopEnabled(mHiContactList.getDelegateListView(), true);
            }
        } else {
            Log.debug(TAG, "No contact permissions on the MeetimeFragment.");
        }
        queryProfilePermissionChange();
    }

    /**
     * The observer object is created once. Immediate change delivery is switched on here and off
     * again in onPause.
     */
    private void initContentObserver() {
        Log.debug(TAG, "init content observer.");
        if (mContactObserver == null){
            Log.debug(TAG,"Has already registerContactObserver.");
            mContactObserver = new ContactObserver();
        }
        ObserverMgrProxyApi.create().makeChangeImmediately(true);
        ObserverMgrProxyApi.create().addContactsDbChangeListener(mContactObserver);
    }

    /**
     * Passes state that may have been set before the loader existed, then starts the first load.
     */
    private void initContactLoader() {
        if (mHiContactList != null) {
            mHiContactsLoader = new HiContactsLoader(getActivity(), mHiContactList.getDelegateListView(), false);
            mHiContactsLoader.setCurrentTabSelected(mIsCurrentTabSelected);
            mHiContactsLoader.addOnLoadListener(mContactLoadListener);
            mHiContactsLoader.setFamilyNameIndexer(mFamilyNameIndexer);
            mHiContactsLoader.registerAvatarPhotoEvent();
            mHiContactsLoader.load();
        }
    }


    private void queryProfilePermissionChange() {
        boolean hasPhonePermissionCurrent = false;
        if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            hasPhonePermissionCurrent = true;
        }
        Log.info(TAG, "hasPhonePermissionCurrent : " + hasPhonePermissionCurrent);
        if (hasPhonePermissionCurrent != isPhonePermissionChange) {
            isPhonePermissionChange = true;
            queryProfileDevice();
        } else {
            isPhonePermissionChange = false;
        }
    }

    /**
     * Called from onCreate, so the device list is queried once at start and again when the
     * observer reports changes.
     */
    private void initProfileObserver() {
        mProfileDeviceObserver = new ProfileDeviceObserver(mContext, this, false);
        mProfileDeviceObserver.registerContentObserver();
        queryProfileDevice();
    }

    /**
     * Build.getSerial requires READ_PHONE_STATE, so the query is skipped without it. The serial is
     * passed only as its SHA-256 hex, or null when that hash is empty.
     */
    private void queryProfileDevice() {
        if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String serial = encrypt(Build.getSerial()).orElse(null);
        String udid = TelephonyUtil.getUdid();
        mProfileDeviceObserver.setCurrentDeviceId(serial, udid);
        mProfileDeviceObserver.queryDeviceList();
    }

    private boolean isPhonePermissionChange = false;

    /**
     * Each service-state change re-reads both flags and forwards them as a
     * MSG_REFRESH_TIPS_NETWORK_LISTENER message through the handler.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onServiceStateChanged(ServiceState state) {
            if (mHandler == null) {
                LogUtils.error(TAG, "onServiceStateChanged, mHandler is null");
                return;
            }
            mHandler.post(() -> {
                LogUtils.info(TAG, "onServiceStateChanged: state is = " + state);
                sendNetworkChangeMsg(SmcHelperApi.create().isSupportDiversionCapacity(mContext), NetworkUtil.checkConnectivityStatus(mContext));
            });
        }
    };

    private void registerNetworkChangeListener() {
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkStatusListener);
    }

    /**
     * Wi-Fi changes re-read connectivity through the same path as the general network listener.
     */
    private final NetworkStatusManager.WifiNetworkStatusListener mWifiNetworkStatusListener = new NetworkStatusManager.WifiNetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isAvailable) {
            LogUtils.info(TAG, "wifi onAvailableChange: isAvailable is = " + isAvailable);
            sendNetworkChangeMsg(SmcHelperApi.create().isSupportDiversionCapacity(mContext), NetworkUtil.checkConnectivityStatus(mContext));
        }
    };

    private void registerWifiNetworkChangeListener() {
        NetworkStatusManager.getInstance().addWifiNetworkStatusListener(mWifiNetworkStatusListener);
    }

    private NetworkStatusManager.NetworkStatusListener mNetworkStatusListener = new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isAvailable) {
            LogUtils.info(TAG, "onAvailableChange: isAvailable is = " + isAvailable);
            sendNetworkChangeMsg(SmcHelperApi.create().isSupportDiversionCapacity(mContext), NetworkUtil.checkConnectivityStatus(mContext));
        }
    };

    /**
     * Called from onDestroy to pair with registerNetworkChangeListener in onCreate.
     */
    private void unregisterNetworkChangeListener() {
        if (mNetworkStatusListener == null) {
            return;
        }
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkStatusListener);
    }

    private void unregisterWifiNetworkChangeListener() {
        NetworkStatusManager.getInstance().removeWifiNetworkStatusListener(mWifiNetworkStatusListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Story changes are listened to only inside the main menu activity. Avatar events are
     * re-registered here because onStop unregisters them.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (CommonUtils.isMainMenuActivity(getActivity())) {
            ContactStoryEventDispatcher.getInstance().setOnContactStoryChangedListener(this);
        }
        if (mHiContactsLoader != null) {
            mHiContactsLoader.registerAvatarPhotoEvent();
        }
    }

    /**
     * Closes any loader popup and stops avatar events while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (CommonUtils.isMainMenuActivity(getActivity())) {
            ContactStoryEventDispatcher.getInstance().removeStoryChangedListener(this);
        }

        if (mHiContactsLoader != null) {
            mHiContactsLoader.closePopupWindow();
            mHiContactsLoader.unregisterAvatarPhotoEvent();
        }
    }

    /**
     * The single path for rebuilding headers. It removes every cached header from the ListView,
     * clears the cache, and prepares and adds them again with data. It does nothing when the
     * activity is finishing or the fragment is not added.
     */
    public void updateHeaderViews() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()
                || !isAdded()) {
            Log.warn(TAG, "updateHeaderViews, activity is finish or detatched, return.");
            return;
        }

        int headerSize = mHeaderViews.size();
        if (mHiContactList == null) {
            Log.warn(TAG, "updateHeaderViews, mHiContactList is null, return.");
            return;
        }
        Log.info(TAG, "updateHeaderViews.cached header count"
                + headerSize + ",Real header count:"
                + mHiContactList.getDelegateListView().getHeaderViewsCount());
        for (int i = 0; i < headerSize; i++) {
            mHiContactList.getDelegateListView().removeHeaderView(mHeaderViews.get(i));
        }
        mHeaderViews.clear();
        prepareHeaderViews(LayoutInflater.from(getContext()), false);
        addHeadersViews();
        Log.info(TAG, "update header views end");
    }

    /**
     * Headers are added with no data and as non-selectable, so taps go only to their own click
     * listeners.
     */
    private void addHeadersViews() {
        if (mHiContactList == null) {
            Log.warn(TAG, "addHeadersViews, mHiContactList is null, return.");
            return;
        }
        int headerSize = mHeaderViews.size();
        Log.info(TAG, "addHeadersViews,count to be added:" + headerSize + ",current count in list:"
                + mHiContactList.getDelegateListView().getHeaderViewsCount());
        for (int i = 0; i < headerSize; i++) {
            Log.info(TAG, "addHeadersViews,header:" + mHeaderViews.get(i).getTag());
            mHiContactList.getDelegateListView().addHeaderView(mHeaderViews.get(i), null, false);
        }
    }

    /**
     * Flips the collapsed state. Collapsed shows the arrow at 0° and the show-more text; expanded
     * shows it at 180° and the show-less text. The adapter then gets the list re-sliced for the
     * new state.
     */
    private void updateShowMoreView() {
        if (mShowMoreContainer == null) {
            return;
        }
        if (mShowMoreView == null) {
            mShowMoreView = mShowMoreContainer.findViewById(R.id.text_show_more);
        }
        if(mContactListMoreArrow == null){
            mContactListMoreArrow = mShowMoreContainer.findViewById(R.id.img_contact_list_arrow);
        }
        if (mShowMoreLayout == null) {
            mShowMoreLayout = mShowMoreContainer.findViewById(R.id.more_layout);
        }
        mIsShowMoreDevice = !mIsShowMoreDevice;
        if (mIsShowMoreDevice) {
            ViewUtil.setImageRotation(mContactListMoreArrow, 0);
            mShowMoreView.setText(R.string.contacts_list_device_show_more);
            mShowMoreLayout.setContentDescription(
                    mContext.getString(R.string.contacts_list_device_show_more));
        } else {
            mShowMoreView.setText(R.string.contacts_list_device_show_less);
            ViewUtil.setImageRotation(mContactListMoreArrow, 180);
            mShowMoreLayout.setContentDescription(
                    mContext.getString(R.string.contacts_list_device_show_less));
        }
        if (mDeviceListAdapter != null && mSmartDeviceList != null) {
            mDeviceListAdapter.setSmartDevices(getPartEntries(mSmartDeviceList, mIsShowMoreDevice));
        }
    }

    /**
     * With four or more devices the row is appended to the headers; otherwise it is dropped from
     * them and hidden.
     */
    private void updateShowMoreContainer() {
        if (mDeviceCount > DEFAULT_ENTRIES_NUM_SHOW) {
            mHeaderViews.add(mShowMoreContainer);
            mShowMoreContainer.setVisibility(View.VISIBLE);
        } else {
            mHeaderViews.remove(mShowMoreContainer);
            mShowMoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only enabled accounts get the delayed second rebuild.
     */
    private void refreshForHiCallRegistered() {
        if (mLoginStatus.isHiCallEnable()) {
            sendMessageToUpdateHeaders();
        }
    }

    /**
     * Lists of three or fewer are returned as they are. When collapsed, a longer list becomes a
     * copy of its first three entries; when expanded, a copy of all. Five devices collapsed give
     * three.
     */
    private List<SmartDevice> getPartEntries(List<SmartDevice> spansList, boolean isShow) {
        // list size not more than default entries
        if (spansList.size() <= DEFAULT_ENTRIES_NUM_SHOW) {
            return spansList;
        }

        ArrayList<SmartDevice> copySpans = new ArrayList<>();
        int shownNumber = isShow ? DEFAULT_ENTRIES_NUM_SHOW : spansList.size();
        for (int i = 0; i < shownNumber; i++) {
            copySpans.add(spansList.get(i));
        }
        return copySpans;
    }


    /**
     * Click handler path; a burst of clicks within 100 ms toggles only once.
     */
    private void sendMessageToUpdateShowMoreBtn() {
        if (mHandler.hasMessages(MSG_UPDATE_LIST_MORE_BTN)) {
            mHandler.removeMessages(MSG_UPDATE_LIST_MORE_BTN);
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST_MORE_BTN, MSG_DELAY_TIME);
    }


    /**
     * Used by every data callback, so several callbacks within 100 ms lead to a single
     * updateHeaderViews.
     */
    private void sendMessageToUpdateHeaders() {
        if (mHandler.hasMessages(MSG_UPDATE_LIST_HEADER)) {
            mHandler.removeMessages(MSG_UPDATE_LIST_HEADER);
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST_HEADER, MSG_DELAY_TIME);
    }

    /**
     * The flags travel in the Bundle of a nested Message stored in obj, which MyHandler unpacks.
     * The message is silently dropped after onDestroy has nulled the handler.
     */
    private void sendNetworkChangeMsg(boolean isDisplayTabGuide, boolean isNetworkAvailable) {
        if(mHandler != null){
            Message message = mHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putBoolean(IS_DISPLAY_TAB_GUIDE_KEY, isDisplayTabGuide);
            data.putBoolean(IS_NETWORK_AVAILABLE_KEY, isNetworkAvailable);
            message.setData(data);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_TIPS_NETWORK_LISTENER, message));
        }
    }

    /**
     * Starts or stops the guide tips when the host shows or hides this view.
     */
    public void onViewVisible(boolean isShown) {
        if (mGuideTipsPresenter == null) {
            return;
        }
        if (isShown) {
            mGuideTipsPresenter.start();
        } else {
            mGuideTipsPresenter.stop();
        }
    }

    /**
     * Callback after hicall contacts are loaded
     */
    public static final class HiContactsLoaderListener implements HiContactsLoader.LoadListener {
        /**
         * Held weakly so the loader's listener list does not keep a destroyed fragment reachable.
         */
        private WeakReference<MeetimeFragment> mWeakRef;

        private HiContactsLoaderListener(MeetimeFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void beforeLoad() {
            Log.info(TAG, "HiContactsLoaderListener beforeLoad");
        }

        /**
         * Results arriving after the fragment is gone or detached are dropped.
         */
        @Override
        public void afterLoad(int dataCount, boolean isSearchMode) {
            Log.info(TAG, "HiContactsLoaderListener afterLoad,dataCount=" + dataCount
                    + ",isSearchMode=" + isSearchMode);
            MeetimeFragment curFragment = mWeakRef.get();

            if (curFragment == null || !curFragment.isAdded()) {
                return;
            }
            curFragment.afterHiCallContactLoaded(dataCount, isSearchMode);
        }
    }

    /**
     * Reports the count under a search or a browse id. The app bar stays active when there are
     * devices or contacts. With no contacts the placeholder is shown and fast scroll is turned
     * off. Otherwise the placeholder is hidden and the index bar is drawn, except in
     * freedom-window mode or on the car screen.
     */
    private void afterHiCallContactLoaded(int dataCount, boolean isSearchMode) {
        if (isSearchMode) {
            HiAnalyticsHelper.sendReport(7008, MapHelper.getValue(7008), dataCount);
        } else {
            HiAnalyticsHelper.sendReport(6210, MapHelper.getValue(6210), dataCount);
        }

        mCount = dataCount;
        if (mDeviceCount <= 0 && mCount <= 0) {
            setHostAppBarActive(false);
        } else {
            setHostAppBarActive(true);
        }

        // Sub-tab 1 is the one whose subtitle this fragment supplies.
        if (mAppbarHost != null && mAppbarHost.getCurrentSubTab() == 1) {
            mAppbarHost.updateSubTitleAndSetAppbar(mCount, false, 1);
        }

        if (dataCount == 0) {
            if (mNoContactView != null) {
                Log.info(TAG, "There is no contact loaded, show NoContactView. dataCount=" + dataCount);
                mNoContactView.setVisibility(View.VISIBLE);
            }
            updateEmptyViewPosition();
            if (mHiContactList != null) {
                // no contact, no alpha indexer
                mHiContactList.getDelegateListView().setFastScrollEnabled(false);
            }
        } else {
            if (mNoContactView != null) {
                mNoContactView.setVisibility(View.GONE);
            }
            if (mHiContactList != null) {
                mHiContactList.getDelegateListView().setFastScrollEnabled(true);
                mHiContactList.setDrawAlphaIndexer(
                        !mIsFreedomWindowMode && !HiCarUtils.isInHiCarScreen(mContext));
            }
        }
    }

    /**
     * In tab-guide mode it opens the chat activity by class in a new, cleared task. The lambda
     * passed to startActivityWithoutAnim starts the same intent again with SMC_CHAT_ACTION set.
     * Otherwise it opens the wireless settings and suppresses the transition animation.
     */
    private void setNetwork() {
        if (isShowTabGuide) {
            LogUtils.info(TAG, "setNetwork：tab is clicked");
            Intent intent = new Intent();
            intent.setPackage("com.huawei.meetime");
            intent.setClassName(mContext, SMC_CHAT_ACTIVITY_CLASS_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(TO_SMC_MESSAGE_CHAT, JUMP_TO_SMC_CHAT_VALUE);
            ActivityHelper.startActivityWithoutAnim(mContext, intent, () -> {
                intent.setPackage("com.huawei.meetime");
                intent.setAction(SMC_CHAT_ACTION);
                ActivityHelper.startActivityWithoutAnimation(mContext, intent);
            });
        } else {
            LogUtils.info(TAG, "setNetwork：original event is clicked");
            Intent wifiIntent = new Intent();
            wifiIntent.setPackage("com.android.settings");
            wifiIntent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            wifiIntent.putExtra(Constants.USE_SPECIFIC_UI, true);
            ActivityStartHelper.startActivity(mContext, wifiIntent);
            android.app.Activity activity = getActivity();
            if (activity != null) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Runs on the thread pool. It queries the switch only in region 2 and only until the user has
     * answered the tip once.
     */
    private void initInComing(SelectAllContacts.IsShowSupportInterworkingTips listener) {
        ContactsThreadPool.getInstance().execute(() -> {
            if (LoginUtils.getRegion() != 2) {
                return;
            }
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (!HiCallInterworkingHelper.isFirstActivate(activity)) {
                queryInterworkingSwitch(listener);
            }
        });
    }

    /**
     * In split screen the new-devices screen opens as a fragment in the right container with its
     * back icon hidden. Otherwise an activity starts and a report is sent.
     */
    private void showNewHiCallDevices() {
        Log.info(TAG, "showNewHiCallDevices");
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_HIDE_BACK_ICON", true);
            FragmentJumpHelper.jumpToNewHiCallDeviceShowFragment(mContext, bundle,
                    R.id.contact_appbar_right_container);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getContext(), NewHiCallDeviceShowActivity.class);
        HiAnalyticsHelper.report(6212);
        ActivityStartHelper.startActivity(getContext(), intent);
    }

    public String getSubTitle() {
        if (mHiContactsLoader != null) {
            return mHiContactsLoader.getSubTitle();
        }
        // An empty subtitle is returned before the loader exists.
        return "";
    }

    /**
     * Only a ContactListsFragment parent is told; any other parent, or none, is left alone.
     */
    private void setHostAppBarActive(boolean active) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) {
            return;
        }
        if (parentFragment instanceof ContactListsFragment) {
            ((ContactListsFragment) parentFragment).setIsAppBarActive(active);
            if (mAppbarHost != null && mAppbarHost.getCurrentSubTab() == 1) {
                mAppbarHost.updateSubTitleAndSetAppbar(mCount, false, 1);
            }
        }
    }

    public void setAppbarController(IAppbarContract.AppbarHost appbarHost) {
        mAppbarHost = appbarHost;
    }

    public void setAxisOfFabY(int height) {
        mAxisOfFabY = height;
    }

    /**
     * Without the device and newly joined headers, the placeholder is centered: topMargin = (fabY
     * − viewTop − placeholder − network tip − cross-border tip) / 2. For example, (2000 − 300 −
     * 400 − 100 − 0) / 2 = 600. With either header, a fixed margin is used instead.
     */
    private void updateEmptyViewPosition() {
        Activity activity = getActivity();
        if (activity == null
                || mNoContactView == null
                || !(mNoContactView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams noContactViewParams = (LinearLayout.LayoutParams) mNoContactView.getLayoutParams();
        if (!isShowProfileDeviceHeader() && !isShowNewJoinedContactHeader()) {
            int[] loc = new int[POSITION_NUM];
            mView.getLocationOnScreen(loc);
            int y = loc[POSITION_Y];
            noContactViewParams.topMargin = (mAxisOfFabY - y
                    - mNoContactViewHeight - mNetworkTipsViewHeight - mIncomingTipsViewHeight) / 2;
        } else {
            noContactViewParams.topMargin = getResources().getDimensionPixelSize(
                    R.dimen.detail_header_min_height);
        }
        mNoContactView.setLayoutParams(noContactViewParams);
    }

    /**
     * The params are LinearLayout.LayoutParams, which matches a LinearLayout parent of the
     * delegate list.
     */
    private void setLinearLayout(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mHiContactList.getDelegateListView().setLayoutParams(layoutParams);
    }

    /**
     * Links the list's over-scroll to the app bar. The linkage state is read from the app bar's
     * expanded status, top over-scroll distances are forwarded, and returning to 0 refreshes the
     * subtitle.
     */
    private void initHwOverScrollLayout() {
        mHwOverScrollLayout = mView.findViewById(R.id.contact_list_overscroll_layout);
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
                Log.debug(TAG, "MeetimeFragment: isLinkageViewOverScrolled()");
                return false;
            }

            @Override
            public int getLinkageViewHeight() {
                Log.debug(TAG, "MeetimeFragment: getLinkageViewHeight()");
                return 0;
            }

            @Override
            public int getLinkageViewState() {
                if (mAppbarHost != null) {
                    return mAppbarHost.getExpandedStatus();
                }
                return 0;
            }
        });
        mHwOverScrollLayout.setOnHwOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onTopOverScroll(int overDistance) {
                if (mAppbarHost != null) {
                    mAppbarHost.notifyContentOverScroll(overDistance);
                    if (overDistance == 0) {
                        mAppbarHost.updateSubTitleAndSetAppbar(mCount, false, 1);
                    }
                }
            }

            @Override
            public void onBottomOverScroll(int overDistance) {
            }

            @Override
            public void onLeftOverScroll(int overDistance) {
            }

            @Override
            public void onRightOverScroll(int overDistance) {
            }
        });
    }

    /**
     * Returns -1 before the loader exists, the same value used elsewhere to mean no contact is
     * selected.
     */
    public long getCurrentContactId() {
        if (mHiContactsLoader != null) {
            return mHiContactsLoader.getCurrentContactId();
        }
        return -1;
    }
    /**
     * The flag is stored for a loader created later. A contact id is passed only when the tab is
     * on the action bar.
     */
    public void onTabSelected(boolean isOnActionBar, long contactId, String subTitle) {
        mIsCurrentTabSelected = isOnActionBar;
        if (mHiContactsLoader != null) {
            mHiContactsLoader.setCurrentTabSelected(mIsCurrentTabSelected);
            if (isOnActionBar) {
                mHiContactsLoader.setCurrentContactId(contactId, subTitle);
            }
        }
    }

    /**
     * EventBus delivers on the main thread. Id -1 means the newly joined row is the selection, so
     * it is highlighted. Any other id selects that contact in the loader and clears the row's
     * highlight.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectStatusChange(HiContactSelectedStatusEvent hiContactSelectedStatusEvent) {
        if (mNewJoinedContactsHeaderView == null) {
            return;
        }
        if (hiContactSelectedStatusEvent.getContactId() != -1L){
            mHiContactsLoader.setSelectedContact(hiContactSelectedStatusEvent.getContactId(), hiContactSelectedStatusEvent.getSubTitle());
            mNewJoinedContactsHeaderView.setNewViewBackgroundColor(false);
        }else {
            mNewJoinedContactsHeaderView.setNewViewBackgroundColor(true);
        }
    }

    private void handleQueryUserProfileResult() {
        Log.info(TAG, "handleQueryUserProfileResult");
    }

    /**
     * A star section shows the star image. A letter shows capped-size text and vibrates only when
     * the letter differs from the last one and the change did not come from scrolling. A null text
     * changes only visibility, and the view then fades in or out.
     */
    private void handleOverLayViewDisplay(boolean isShow, String text, boolean isFromScroll) {
        if (mOverLayView == null) {
            Log.error(TAG, "OverLayView is null, cannot execute show or hide overlay indexer.");
            return;
        }
        if (mIsFreedomWindowMode) {
            Log.error(TAG, "Do not display OverLayView in freedom window mode");
            return;
        }
        if (text != null) {
            if ("☆".equals(text)) {
                mOverLayImageView.setVisibility(View.VISIBLE);
                mOverLayTextView.setVisibility(View.GONE);
            } else {
                mOverLayImageView.setVisibility(View.GONE);
                mOverLayTextView.setVisibility(View.VISIBLE);
                if (mFontSizeScale >= DEFAULT_MAXIMUM_FONT) {
                    mOverLayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOverLayTextViewFontSize * DEFAULT_MAXIMUM_FONT);
                }
                mOverLayTextView.setText(text);
                // Vibrate only when the indexer letter changes outside of list scrolling
                if (mIsSupportHwVibrator && mText != null && !mText.equals(text) && !isFromScroll) {
                    mVibrator.vibrate("haptic.slide.type6");
                }
                mText = text;
            }
        }
        if (isShow) {
            Log.info(TAG, "Show overLayView");
            ContactEntryListFade.show(mOverLayView);
        } else {
            Log.info(TAG, "Hide overLayView");
            ContactEntryListFade.hide(mOverLayView, View.GONE);
        }
    }

    /**
     * Does nothing until the newly joined header exists.
     */
    private void refreshBadge(int secondCount) {
        if (mNewJoinedContactsHeaderView != null) {
            mNewJoinedContactsHeaderView.setBadgeIcon(secondCount);
        }
    }

    /**
     * The count comes from the unwrapped adapter, so header rows are not counted.
     */
    public int getHiContactListItemCount() {
        Optional<AlphaIndexerListAdapter> adapter = getAlphaIndexerListAdapter();
        if (adapter.isPresent()) {
            return adapter.get().getCount();
        }
        return 0;
    }

    public boolean isFragmentValid() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Device data is filtered and applied on the main thread. Headers are rebuilt only when the
     * list flips between empty and non-empty or crosses three entries. For example, going from 2
     * to 5 devices crosses three and triggers a rebuild. The report counts the raw, unfiltered
     * list.
     */
    @Override
    public void notifyUpdateDeviceData(List<SmartDevice> smartDevices) {
        if (smartDevices == null) {
            return;
        }
        // The device list is rebuilt on the main thread. The device count is updated there as well,
        // using the filtered size.
        mHandler.post(() -> {
            if (isFragmentValid() && mDeviceListAdapter != null) {
                mSmartDeviceList = buildSmartDevices(smartDevices);
                Log.info(TAG, "mSmartDeviceList.size = " + mSmartDeviceList.size());
                // When raw devices exist but all are filtered out, the count is zeroed and headers
                // rebuilt at once. The comparisons below then see no change.
                if (!smartDevices.isEmpty() && mSmartDeviceList.isEmpty()) {
                    mDeviceCount = 0;
                    updateHeaderViews();
                }
                mDeviceListAdapter.setSmartDevices(getPartEntries(mSmartDeviceList, mIsShowMoreDevice));
                int size = mSmartDeviceList.size();
                boolean isEmptyStateChanged = size > 0 && mDeviceCount == 0 || size == 0 && mDeviceCount > 0;
                boolean isShowMoreStateChanged = size > DEFAULT_ENTRIES_NUM_SHOW && mDeviceCount <= DEFAULT_ENTRIES_NUM_SHOW
                        || size <= DEFAULT_ENTRIES_NUM_SHOW && mDeviceCount > DEFAULT_ENTRIES_NUM_SHOW;
                if (isEmptyStateChanged || isShowMoreStateChanged) {
                    sendMessageToUpdateHeaders();
                }
                mDeviceCount = size;
            }
        });
        HiAnalyticsHelper.sendReport(6211, MapHelper.getValue(6211), smartDevices.size());
    }

    /**
     * Re-reads the window mode after a configuration change. Freedom or multi-window mode hides
     * the index bar and shows the plain scroll bar; otherwise the index bar returns (except on the
     * car screen) and the scroll bar hides. Any guide popup is dismissed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.debug(TAG, "onConfigurationChanged");
        Activity activity = getActivity();
        if (activity == null) {
            Log.warn(TAG, "onConfigurationChanged, activity is null, return.");
            return;
        }
        CommonNotchMethods.adjustPceScreenLayout(getActivity(), mView);
        mIsFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this) || activity.isInMultiWindowMode();
        mHiContactList = mView.findViewById(R.id.contact_list);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mHiContactList.getDelegateListView().setLayoutParams(layoutParams);
        if (mIsFreedomWindowMode) {
            Log.debug(TAG, "hide AlphaScroller in freedom window or multi window mode");
            mHiContactList.setDrawAlphaIndexer(false);
            mHiContactList.getDelegateListView().setVerticalScrollBarEnabled(true);
        } else {
            mHiContactList.setDrawAlphaIndexer(!HiCarUtils.isInHiCarScreen(mContext));
            mHiContactList.getDelegateListView().setVerticalScrollBarEnabled(false);
        }
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.dismiss();
        }
    }

    /**
     * mContext is set first because the following registrations use it. Each listener registered
     * here is removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mHiCallDeviceFinder = DeviceFinder.Companion.getInstance(mContext);
        setHasOptionsMenu(false);
        mLoginStatus = LoginStatus.Companion.getInstance();
        mIsPreHiCallEnable = mLoginStatus.isHiCallEnable();
        SmcHelperApi.create().listenPhoneState(mContext, PhoneStateListener.LISTEN_SERVICE_STATE, mPhoneStateListener);
        registerNetworkChangeListener();
        registerWifiNetworkChangeListener();
        mMeetimeAccountHelper = MeetimeAccountHelper.getsInstance();
        mMeetimeAccountHelper.addAccountInfoUpdateListener(mAccountUpdateListener);
        mMeetimeAccountHelper.addProfileInfoQueryListener(mProfileQueryListener);
        mConfiguration = getResources().getConfiguration();
        mVibrator = VibratorApi.create();
        mIsSupportHwVibrator = mVibrator.isSupportHwVibrator("haptic.slide.type6");
        initProfileObserver();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds the view tree. When the activity is finishing, the inflated view is returned
     * uninitialized. The device list is created before the contact list, and the network tip is
     * refreshed only after the headers exist. On the first run it clears the query flag and saves
     * new contacts on the thread pool.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView");
        mView = inflater.inflate(R.layout.meetime_fragment_container, container, false);
        CommonNotchMethods.adjustPceScreenLayout(getActivity(), mView);
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            Log.warn(TAG, "onCreateView, activity is finish or detached, return.");
            return mView;
        }
        mIsFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this) || activity.isInMultiWindowMode();
        initProfileListView();
        initListView(inflater);
        addFootView();
        // The tab-guide flag must be set before refreshTipsNetworkView reads it.
        isShowTabGuide = SmcHelperApi.create().isSupportDiversionCapacity(mContext);
        refreshTipsNetworkView();
        DeviceFinder.Companion.getInstance(getContext()).addListener(this);
        initHwOverScrollLayout();
        if (mHiContactList != null) {
            ViewUtils.clearLeftAndRightInsets(getContext(), getActivity(), mHiContactList.getDelegateListView());
        }
        Context appContext = activity.getApplicationContext();
        if (SharedPreferencesUtils.getIsQuery(appContext)) {
            ContactsThreadPool.getInstance().execute(() -> {
                Log.info(TAG, "first query");
                // The flag is cleared before the database save starts, so the save runs once even
                // if another view is created meanwhile.
                SharedPreferencesUtils.putIsQuery(appContext, false);
                NewContactUtil.saveToDatabaseSync(appContext);
            });
        }
        return mView;
    }

    /**
     * Queries the profile at most once per resume while enabled, then shows this tab's subtitle
     * with the second argument set to true.
     */
    public void onCurrentSelectedTab() {
        if (mIsPreHiCallEnable && !mIsQueryMyDevice) {
            mMeetimeAccountHelper.queryUserProfile();
            mIsQueryMyDevice = true;
        }
        if (mAppbarHost != null) {
            mAppbarHost.updateSubTitleAndSetAppbar(mCount, true, 1);
        }
    }

    /**
     * Pairs with addListener in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DeviceFinder.Companion.getInstance(getContext()).removeListener(this);
    }

    /**
     * Ignored unless the fragment is attached to a live activity. Otherwise headers are rebuilt
     * after the delay and the badge updated at once.
     */
    @Override
    public void onFindCompleted(int count, int secondCount) {
        if (isFragmentValid()) {
            sendMessageToUpdateHeaders();
            refreshBadge(secondCount);
        }
    }

    /**
     * Scroll-to-top is enabled only while the fragment is visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(mHiContactList.getDelegateListView(), !hidden);
        }
    }

    /**
     * Queries the profile on a false-to-true change of the enabled flag, stores the new value, and
     * starts or stops the guide tips to match.
     */
    public void onMeetimeStateChanged() {
        Log.info(TAG, "onMeetimeStateChanged");
        if (mLoginStatus == null) {
            Log.info(TAG, "onMeetimeStateChanged,mLoginStatus not initialized,return");
            return;
        }
        boolean isHiCallEnable = mLoginStatus.isHiCallEnable();
        if (isHiCallEnable && mIsPreHiCallEnable != isHiCallEnable) {
            mMeetimeAccountHelper.queryUserProfile();
        }
        mIsPreHiCallEnable = isHiCallEnable;
        if (mGuideTipsPresenter != null) {
            if (isHiCallEnable) {
                mGuideTipsPresenter.start();
            } else {
                mGuideTipsPresenter.stop();
            }
        }
    }

    /**
     * Leaving multi-window mode restores the index bar except on the car screen.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            Log.debug(TAG, "hide AlphaScroller in multi window mode");
            mHiContactList.setDrawAlphaIndexer(false);
        } else {
            mHiContactList.setDrawAlphaIndexer(!HiCarUtils.isInHiCarScreen(mContext));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        Log.error(TAG, "getParentFragment() selection is not in the menu list");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the per-resume query mark, stops the guide tips and scroll-to-top, and turns off the
     * immediate change delivery switched on in initContentObserver.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsQueryMyDevice = false;
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(mHiContactList.getDelegateListView(), false);
        }
        ObserverMgrProxyApi.create().makeChangeImmediately(false);
    }

    /**
     * Re-applies side safe padding to the pinned header and the list whenever insets change.
     */
    @Override
    public void onWindowInsetsChange(Rect rect) {
        if (getContext() == null) {
            Log.error(TAG,
                    "case context is null, let it return, it will process onWindowInsetsChange again with context not null.");
            return;
        }
        if (mHeaderView != null) {
            BaseWindow.Companion.setSideRegionSafePadding(mHeaderView);
        }
        if (mHiContactList != null) {
            BaseWindow.Companion.setSideRegionSafePadding(mHiContactList, BaseWindow.Companion.getHorizontalSafePadding(mContext), 0);
        }
    }

    /**
     * The callback may arrive off the UI thread, so the list refresh is posted to it. It runs only
     * in the main menu activity.
     */
    @Override
    public void refreshStory() {
        if (isFragmentValid() && CommonUtils.isMainMenuActivity(getActivity())) {
            Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                if (mHiContactsLoader != null) {
                    mHiContactsLoader.refreshList();
                }
            }));
        }
    }

    public void requestFocusOnHiContactList() {
        if (mHiContactList != null) {
            mHiContactList.getDelegateListView().requestFocus();
        }
    }

    /**
     * Does nothing when the fragment is not attached; otherwise schedules a header rebuild.
     */
    public void setHiCallDeviceFound() {
        if (!isAdded()) {
            return;
        }
        Log.info(TAG, "setHiCallDeviceFound");
        sendMessageToUpdateHeaders();
    }

    /**
     * Guide tips run only while visible to the user and enabled. Scroll-to-top follows visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mGuideTipsPresenter != null) {
            if (isVisibleToUser && mIsPreHiCallEnable) {
                mGuideTipsPresenter.start();
            } else {
                mGuideTipsPresenter.stop();
            }
        }
        if (mHiContactList != null) {
            ReflectionUtil.setListViewScrollTopEnabled(mHiContactList.getDelegateListView(), isVisibleToUser);
        }
    }

    /**
     * Routes index-bar touches. In China-area Chinese mode the family-name indexer shows or hides
     * the section; otherwise the overlay letter shows. On release, the overlay hide is scheduled
     * three seconds later, replacing any hide already pending.
     */
    public final class OverLayActionListener implements ContactEntryListFragmentApi.OnOverLayActionListener {
        @Override
        public void onStateChange(int position, String section, boolean isShow) {
            if (mOverLayView == null) {
                Log.error(TAG, "mOverLayView is null, onStateChange return.");
                return;
            }
            if (isShow) {
                if (EmuiFeatureManager.isChinaArea() && mFamilyNameIndexer != null
                        && CommonUtilMethods.isChineseLanguage(mContext) && !mIsFreedomWindowMode) {
                    mFamilyNameIndexer.show(section, false);
                } else {
                    handleOverLayViewDisplay(true, section, false);
                }
            } else if (EmuiFeatureManager.isChinaArea() && mFamilyNameIndexer != null
                    && CommonUtilMethods.isChineseLanguage(mContext)) {
                Log.info(TAG, "Hide mFamilyNameIndexer");
                mFamilyNameIndexer.hideDelay();
            } else {
                if (mHandler.hasMessages(MSG_HIDE_OVERLAY)) {
                    mHandler.removeMessages(MSG_HIDE_OVERLAY);
                }
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, MSG_DELAY_TIME_HIDE_OVERLAY);
            }
        }
    }

    /**
     * Any contacts database change triggers a full reload, once the loader exists.
     */
    public class ContactObserver implements BaseObserver {
        private ContactObserver() {
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mHiContactsLoader != null) {
                mHiContactsLoader.load();
                Log.debug(TAG, "ContactObserver onChange.");
            }
        }
    }

    /**
     * Holds the fragment weakly and drops messages once it is gone or detached, so delayed
     * messages cannot touch views of a destroyed fragment.
     */
    public static class MyHandler extends Handler {
        private WeakReference<MeetimeFragment> mWeakRef;

        private MyHandler(MeetimeFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            MeetimeFragment fragment = mWeakRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    fragment.refreshViews(fragment.mView);
                    break;
                case MSG_HIDE_OVERLAY:
                    ContactEntryListFade.hide(fragment.mOverLayView, View.GONE);
                    break;
                case MSG_REFRESH_TIPS_NETWORK_LISTENER:
                    // Only a nested Message is accepted here; anything else ends handling.
                    if (!(msg.obj instanceof Message)) {
                        return;
                    }
                    Bundle data = ((Message) msg.obj).getData();
                    fragment.refreshNoNetworkContainer(data.getBoolean(IS_DISPLAY_TAB_GUIDE_KEY),
                            data.getBoolean(IS_NETWORK_AVAILABLE_KEY));
                    break;
                case MSG_UPDATE_LIST_MORE_BTN:
                    fragment.updateShowMoreView();
                    break;
                case MSG_UPDATE_LIST_HEADER:
                    fragment.updateHeaderViews();
                    break;
                case MSG_REFRESH_TIPS_NETWORK:
                    fragment.refreshTipsNetworkView();
                    break;
                default:
                    break;
            }
        }
    }
}
