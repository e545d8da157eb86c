package com.huawei.hicontacts.callreminder;


import com.huawei.hicontacts.callreminder.voip.CallReminderEntry;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.DevicesGuideTipsPresenter;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.vendor.api.drawable.EventBadgeApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * CallReminderView implement.
 */
public class CallReminderView implements IcallReminderView {
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "CallReminderViewMeetime";

    private static final int CONTACTS_PHOTO_COUNTS = 3;

    private static final String TO_SMC_MESSAGE_CHAT = "to_smc_message_chat";

    private static final String JUMP_TO_SMC_CHAT_VALUE = "1";

    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";

    private static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";

    private static final String CLASS_NAME_WIRELESS_SETTINGS
            = "android.settings.WIRELESS_SETTINGS";

    private static final String EXTRA_USE_EMUI = Constants.USE_SPECIFIC_UI;

    private static final String CALL_REMINDER_ACTIVITY =
            "com.huawei.hicontacts.callreminder.voip.CallReminderActivity";

    private static final String SMC_CHAT_ACTION = "com.huawei.intent.meetime.StartSmcChat";

    private static final String SMC_CHAT_ACTIVITY_CLASS_NAME
            = "com.huawei.meetime.SmcChatActivity";

    /**
     * Largest system font scale the text here follows. At a scale of 2.0, a 56px text is brought
     * back to 28px and set to 28 × 1.45 = 40.6px.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    private LayoutInflater inflater;

    private ViewGroup parentRootView;

    private View mRootView;

    private LinearLayout mLayout;

    private LinearLayout mDevicesLayout;

    private RelativeLayout mReminderLayout;

    private View mDivider;

    private TextView mEventBadgeView;

    private FrameLayout mPhotoContainer;

    private Fragment mFragment;

    private Context mContext;

    private View mNoNetworkContainer;

    private TextView mNoNetworkTitleTextView;

    private TextView mNoNetworkTextView;

    private int mPhotoSize;

    private int mPhotoMargin;

    private NetworkStatusManager mNetworkStatusManager;

    private boolean isShowTabGuide;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds this
     * view. The listeners below hop onto that thread before touching views.
     */
    private final Handler mHandler = new Handler();

    /**
     * Registered in initView before the layout is inflated. A callback arriving before then is
     * dropped by isAllowedRefresh.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            mHandler.post(() -> {
                LogUtils.info(TAG, "onServiceStateChanged: state is = " + serviceState);
                // Whatever changed, this only re-queries isSupportDiversionCapacity, and that
                // result alone decides whether the tip shows.
                refreshNoNetworkContainer(SmcHelperApi.create().isSupportDiversionCapacity(
                        mContext));
            });
        }
    };

    private final NetworkStatusManager.WifiNetworkStatusListener mWifiNetworkListener
            = new NetworkStatusManager.WifiNetworkStatusListener() {

        @Override
        public void onAvailableChange(boolean isNetworkAvaible) {
            mHandler.post(() -> {
                // The availability flag is only logged; it does not decide the tip's visibility.
                LogUtils.info(TAG, "wifi onAvailableChange: isAvailable is = "
                        + isNetworkAvaible);
                refreshNoNetworkContainer(SmcHelperApi.create().isSupportDiversionCapacity(
                        mContext));
            });
        }
    };

    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
            new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean isAvailable) {
                    mHandler.post(() -> {
                        LogUtils.info(TAG, "onAvailableChange：isAvailable is = "
                                + isAvailable);
                        refreshNoNetworkContainer(SmcHelperApi.create().isSupportDiversionCapacity(
                                mContext));
                    });
                }

                // Network type changes are ignored; only availability changes trigger a refresh.
                @Override
                public void onNetworkTypeChange(int networkType) {
                }
            };

    /**
     * Inflates nothing. Until initView runs, the other methods return early or report 0.
     */
    public CallReminderView(@NonNull Fragment fragment, @NonNull Context context,
                            @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container) {
        mFragment = fragment;
        mContext = context;
        inflater = layoutInflater;
        parentRootView = container;
    }

    @Override
    public void setDividerVisibility() {
        if (mRootView == null) {
            Log.warn(TAG, "setDividerVisibility mRootView is null");
            return;
        }
        // This only ever shows the divider. refreshSyncDevicesView(false) and hideReminderView
        // hide it.
        mDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshSyncDevicesView(boolean isShow) {
        if (mRootView == null) {
            Log.warn(TAG, "refreshSyncDevicesView mRootView is null");
            return;
        }
        if (isShow) {
            mDevicesLayout.setVisibility(View.VISIBLE);
        } else {
            mDevicesLayout.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the visible sections, from 0 to 2. Returns 0 before initView.
     */
    @Override
    public int getCallReminderViewShowCount() {
        if (mRootView == null) {
            Log.warn(TAG, "refreshSyncDevicesView mRootView is null");
            return 0;
        }
        int count = 0;
        View layout = mDevicesLayout;
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            count++;
        }
        View view = mReminderLayout;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            count++;
        }
        return count;
    }

    @Override
    public void showReminderView(final ArrayList<CallReminderEntry> contacts) {
        if (mRootView == null || mPhotoContainer == null) {
            Log.warn(TAG, "hideView mRootView or mPhotoContainer is null");
            return;
        }
        if (contacts == null || contacts.isEmpty()) {
            hideReminderView();
            return;
        }

        // Stays visible even when every entry is read; then it shows no photos and no badge.
        mReminderLayout.setVisibility(View.VISIBLE);

        // Photos from the previous call are removed first, so repeated calls do not stack views.
        clearPhotos();

        List<CallReminderEntry> photoParams = new ArrayList<>();
        Vector<String> existsName = new Vector<>();
        int greater3Counts = 0;
        int photoCounts = 0;
        Iterator<CallReminderEntry> it = contacts.iterator();
        while (it.hasNext()) {
            // Null and read entries are skipped and not counted toward the badge.
            CallReminderEntry entry = it.next();
            if (entry == null) {
                continue;
            }
            if (entry.isRead()) {
                continue;
            }
            // Counts every unread entry, including duplicates and entries past the third. Five
            // unread entries from two contacts give a badge of 5 and two photos.
            greater3Counts++;
            // Entries match only on both name and id, so two contacts with the same name still get
            // separate photos.
            String name = entry.getContactName() + "_" + entry.getContactId();
            // The loop keeps running after the photo limit so the badge count stays complete.
            if (existsName.contains(name) || photoCounts >= CONTACTS_PHOTO_COUNTS) {
                continue;
            }
            photoParams.add(entry);
            existsName.add(name);
            photoCounts++;
        }

        if (!photoParams.isEmpty()) {
            int count = photoParams.size();
            // Entries are applied in reverse. With A, B, C, view 0 (end edge, no margin) gets C
            // and view 2 (margin 2 × mPhotoMargin) gets A. A is added last, so the frame draws it
            // above the others.
            for (int i = 0; i < count; i++) {
                ImageView photoView = addPhotoView(i);
                CallReminderEntry entry = photoParams.get(count - 1 - i);
                setPhotoView(photoView, entry);
            }
        }

        if (greater3Counts > 0) {
            // The badge shows the full unread count, not the number of photos.
            EventBadgeApi.create().setCompoundDrawables(mContext, mEventBadgeView,
                    greater3Counts);
            mEventBadgeView.setVisibility(View.VISIBLE);
        } else {
            mEventBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the avatar in priority order: an account photo if the entry has one, then a group
     * avatar if it has a group id, else a generated local image.
     */
    private void setPhotoView(ImageView photoView, CallReminderEntry entry) {
        if (!TextUtils.isEmpty(entry.getContactPhoto())) {
            // Runs when the loader delivers a result. It writes into the photoView captured here
            // and falls back to a default avatar when the path is empty.
            AvatarLoader.OnAvatarWithIdAvailableListener onAvatarWithIdAvailableListener
                    = (String accountId, String avatarPath) -> {
                if (TextUtils.isEmpty(avatarPath)) {
                    ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                            new ContactPhotoManager.DefaultImageRequest(entry.getContactName(),
                                    NewContactsRepository.getIdentifierByAccountId(
                                            accountId),
                                    true);
                    photoView.setImageDrawable(
                            ContactPhotoManager.getDefaultAvatarDrawableForContact(
                                    mContext.getResources(), defaultImageRequest));
                } else {
                    AvatarUtils.setImageViewRoundPhoto(photoView, avatarPath, accountId,
                            null);
                }
            };
            AvatarLoader.AvatarRequest avatarRequest =
                    new AvatarLoader.AvatarRequest.Builder()
                            .accountId(entry.getHwAccountId())
                            .idListener(onAvatarWithIdAvailableListener)
                            .build();
            AvatarLoader.getInstance(mContext)
                    .loadAccountPhoto(avatarRequest, TAG);
        } else {
            if (!TextUtils.isEmpty(entry.getGroupId())) {
                // Queried synchronously on the calling thread, unlike the account photo above.
                String avatarPath = GroupDbHelperApi
                        .create().queryGroupAvatar(entry.getGroupId(), 0);
                if (!TextUtils.isEmpty(avatarPath)) {
                    AvatarUtils.setImageViewRoundPhoto(photoView, avatarPath,
                            entry.getHwAccountId(), null);
                } else {
                    ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                            new ContactPhotoManager.DefaultImageRequest(entry.getContactName(),
                                    NewContactsRepository.getIdentifierByAccountId(
                                            entry.getHwAccountId()),
                                    true);
                    photoView.setImageDrawable(
                            ContactPhotoManager.getDefaultAvatarDrawableForContact(
                                    mContext.getResources(), defaultImageRequest));
                }
            } else {
                // Self-device entries pass a null name, so their image comes from the device type
                // and com id, not a contact name.
                String name = null;
                if (!entry.isSelfDevice()) {
                    name = entry.getContactName();
                }
                Drawable drawable;
                if (entry.isSelfDevice()) {
                    String newId = com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                            .convertDeviceComIdIdentifier(entry.getComId());
                    drawable = com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                            .getDeviceImageForContact(
                                    mContext.getResources(), name, newId, entry.getDeviceType());
                } else {
                    String newId = com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                            .convertContactIdToLocal(
                                    String.valueOf(entry.getContactId()));
                    drawable = com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                            .getDefaultImageForContact(
                                    mContext.getResources(), name, newId);
                }
                photoView.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void hideReminderView() {
        if (mRootView == null) {
            Log.warn(TAG, "hideReminderView mRootView is null");
            return;
        }
        // Hides the divider and badge too, and removes the photos, so a later showReminderView
        // starts empty.
        mReminderLayout.setVisibility(View.GONE);
        mEventBadgeView.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        clearPhotos();
    }

    @Override
    public void refreshNetworkView() {
        refreshTipsNetworkView();
    }

    /**
     * Runs once. Later calls return because mRootView is already set.
     */
    @Override
    public void initView() {
        if (mRootView != null) {
            return;
        }
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        SmcHelperApi.create().listenPhoneState(mContext,
                PhoneStateListener.LISTEN_SERVICE_STATE, mPhoneStateListener);
        mRootView = inflater.inflate(R.layout.hicall_call_reminder_view, parentRootView, false);
        // The network tip views must be found before refreshTipsNetworkView and refreshFontSize,
        // which use them.
        mNoNetworkContainer =
                mRootView.findViewById(R.id.no_network_list_item_layout);
        mNoNetworkTitleTextView = mNoNetworkContainer.findViewById(R.id.network_error_text);
        mNoNetworkTextView = mNoNetworkContainer.findViewById(R.id.network_error_set_network);
        mNetworkStatusManager.addNetworkStatusListener(mNetworkListener);
        mNetworkStatusManager.addWifiNetworkStatusListener(mWifiNetworkListener);
        // Caches the capability check. refreshTipsNetworkView relies on this cached value; the
        // listeners replace it.
        isShowTabGuide = SmcHelperApi.create()
                .isSupportDiversionCapacity(mContext);
        refreshTipsNetworkView();
        refreshFontSize();
        mLayout = mRootView.findViewById(R.id.call_reminder_devices_layout);
        mDevicesLayout = mRootView.findViewById(R.id.call_device_sync_settings_layout);
        mReminderLayout = mRootView.findViewById(R.id.call_reminder_content);
        mDivider = mRootView.findViewById(R.id.call_divider);
        setTextFontSize();
        Resources resources = mContext.getResources();
        mEventBadgeView = mRootView.findViewById(R.id.call_reminder_event_badge);
        mPhotoContainer = mRootView.findViewById(R.id.photo_container);

        // addPhotoView uses these sizes, so showReminderView draws photos correctly only after
        // this point.
        mPhotoMargin = resources.getDimensionPixelSize(R.dimen.hicall_new_joined_contact_photo_margin);
        mPhotoSize = resources.getDimensionPixelSize(R.dimen.hicall_new_joined_contact_photo_size);
        setOnClickListener();
        mNoNetworkTextView.setOnClickListener(button -> setNetwork());
    }

    /**
     * The lambda reuses the same Intent, changing only package and action, so extras and flags set
     * above stay on it.
     */
    private void setNetwork() {
        if (isShowTabGuide) {
            LogUtils.info(TAG, "setNetwork：tab error tips is clicked");
            Intent it = new Intent();
            it.setPackage("com.huawei.meetime");
            it.setClassName(mContext, SMC_CHAT_ACTIVITY_CLASS_NAME);
            // NEW_TASK is required when mContext is not an Activity. CLEAR_TASK clears any
            // existing task the chat activity would join.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            it.putExtra(TO_SMC_MESSAGE_CHAT, JUMP_TO_SMC_CHAT_VALUE);
            ActivityHelper.startActivityWithoutAnim(mContext, it,
                    () -> {
                        it.setPackage("com.huawei.meetime");
                        it.setAction(SMC_CHAT_ACTION);
                        ActivityHelper.startActivityWithoutAnimation(mContext, it);
                    });
        } else {
            LogUtils.info(TAG, "setNetwork：original event is clicked");
            Intent it = new Intent();
            it.setPackage(PACKAGE_NAME_SETTINGS);
            it.setAction(CLASS_NAME_WIRELESS_SETTINGS);
            it.putExtra(EXTRA_USE_EMUI, true);
            ActivityHelper.startActivityWithoutAnim(mContext, it, () -> {
                it.setPackage(PACKAGE_NAME_SETTINGS);
                it.setAction(null);
                it.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_SETTINGS);
                ActivityHelper.startActivityWithoutAnimation(mContext, it);
            });
        }
    }


    /**
     * Redraws from the cached isShowTabGuide without re-querying the capability.
     */
    private void refreshTipsNetworkView() {
        if (!isAllowedRefresh("refreshTipsNetworkView")) {
            LogUtils.error(TAG, "refreshTipsNetworkView："
                    + "isAllowedRefresh is false");
            return;
        }
        refreshErrorNetworkView(isShowTabGuide);
    }

    private void refreshNoNetworkContainer(boolean isShowTabView) {
        if (!isAllowedRefresh("refreshNoNetworkContainer")) {
            LogUtils.error(TAG, "refreshNoNetworkContainer："
                    + "isAllowedRefresh is false");
            return;
        }
        // The cache is updated before redrawing, so a later refreshNetworkView keeps the latest
        // state.
        isShowTabGuide = isShowTabView;
        refreshErrorNetworkView(isShowTabGuide);
    }

    private void refreshErrorNetworkView(boolean isShowTabView) {
        Context context = mContext;
        if (context == null) {
            LogUtils.error(TAG, "refreshErrorNetworkView: context is null");
            return;
        }
        // Only the action text is replaced. The title keeps its layout text.
        if (isShowTabView) {
            TextView networkErrorText = mNoNetworkTextView;
            networkErrorText.setText(context.getResources()
                    .getString(R.string.meetime_using_beidou_satellite_messages));
            mNoNetworkContainer.setVisibility(View.VISIBLE);
        } else {
            mNoNetworkContainer.setVisibility(View.GONE);
        }
    }

    private void refreshFontSize() {
        initFontSize(mNoNetworkTitleTextView);
        initFontSize(mNoNetworkTextView);
    }

    private boolean isAllowedRefresh(String refreshMethodName) {
        if (mNoNetworkContainer == null) {
            LogUtils.error(TAG, refreshMethodName + "：mNoNetworkContainer is null");
            return false;
        }
        return true;
    }

    /**
     * Passing false does nothing; it does not stop a presenter that is already running.
     */
    @Override
    public void showDevicesTips(boolean isShowTips, DevicesGuideTipsPresenter guideTipsPresenter) {
        if (mRootView == null || guideTipsPresenter == null) {
            Log.warn(TAG, "showDevicesTips mRootView or guideTipsPresenter is null");
            return;
        }
        if (isShowTips) {
            guideTipsPresenter.setMultipleDevicesView(mDevicesLayout);
            guideTipsPresenter.start();
        }
    }

    @Override
    public View getViewAsHeader() {
        return mRootView;
    }

    /**
     * Does nothing before initView, since the manager is only fetched there.
     */
    @Override
    public void destroyNetworkListener() {
        if (mNetworkStatusManager != null) {
            mNetworkStatusManager
                    .removeNetworkStatusListener(mNetworkListener);
            mNetworkStatusManager.removeWifiNetworkStatusListener(
                    mWifiNetworkListener);
        }
    }

    @Override
    public void destroyPhoneListener() {
        // Runs even if initView never registered the listener.
        SmcHelperApi.create().unListenPhoneState(mContext,
                PhoneStateListener.LISTEN_NONE,
                mPhoneStateListener);
    }

    /**
     * Add a photo view to the photo container.
     * index is the index of the added photo view,
     * the new photo view is placed mPhotoMargin * index from the end of the container
     *
     * @param index the index of the photo view
     * @return ImageView
     */
    public ImageView addPhotoView(int index) {
        ImageView photoView = new ImageView(mContext);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPhotoSize, mPhotoSize);
        params.gravity = Gravity.END;
        // With a 12px margin, indexes 0, 1 and 2 sit 0, 12 and 24px from the end. Photos overlap
        // whenever the margin is smaller than mPhotoSize.
        params.setMarginEnd(mPhotoMargin * index);

        photoView.setLayoutParams(params);
        photoView.setBackgroundResource(R.drawable.callreminder_new_joined_contact_photo_frame);
        mPhotoContainer.addView(photoView);

        return photoView;
    }

    private void clearPhotos() {
        mPhotoContainer.removeAllViews();
    }

    private void setOnClickListener() {
        // Repeated taps are dropped by NoDuplicateClickListener. Checks run in order: consent,
        // attached activity, connectivity (shows a dialog), then the device manager opens.
        mDevicesLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (!ContactsUtils.isPiplAndChildAgree()) {
                    Log.info(TAG, "pipl not agree or is child account");
                    return;
                }
                if (mFragment == null || mFragment.getActivity() == null) {
                    Log.warn(TAG, "fragment or activity is null");
                    return;
                }
                if (!CommonUtilMethods.checkConnectivityStatus()) {
                    HiCallCheckDialog dialog = HiCallCheckDialog
                            .newInstance("NetWorkDisableNormal");
                    CommonUtilMethods.showFragment(
                            mFragment.getFragmentManager(), dialog, "HiCallCheckDialog");
                    return;
                }
                RegisterModeUtils.startDeviceManagerActivity(mFragment.getActivity());
            }

            @Override
            public void onDuplicateClick() {
                // no need action
            }
        });
        mReminderLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (!ContactsUtils.isPiplAndChildAgree()) {
                    Log.info(TAG, "pipl not agree or is child account");
                    return;
                }
                HiAnalyticsHelper.report(6605);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.huawei.meetime",
                        CALL_REMINDER_ACTIVITY));
                ActivityStartHelper.startActivity(mContext, intent);
                // Only in this mode is the badge hidden at once. Otherwise it stays until the next
                // showReminderView.
                if (CommonUtilMethods.isInMagicWindow(mContext)) {
                    mEventBadgeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDuplicateClick() {
                // no need action
            }
        });
    }

    private void setTextFontSize() {
        TextView devicesTextView = mRootView.findViewById(R.id.text_hicall_multi_device);
        TextView reminderTextView = mRootView.findViewById(R.id.call_reminder_title);
        // Same view as mEventBadgeView.
        TextView eventBadgeView = mRootView.findViewById(R.id.call_reminder_event_badge);
        initFontSize(devicesTextView);
        initFontSize(reminderTextView);
        initFontSize(eventBadgeView);
    }

    /**
     * Only at scale ≥ 1.45 is the size capped; below that, the text is untouched. The current size
     * is assumed to already include the scale, so calling this twice on one view shrinks it again;
     * initView adjusts each view once.
     */
    private void initFontSize(TextView view) {
        float scale = DensityUtils.getFontSizeScale();
        if (scale >= DEFAULT_MAXIMUM_FONT) {
            float currentFontSize = view.getTextSize() / scale;
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    currentFontSize * DEFAULT_MAXIMUM_FONT);
        }
    }
}
