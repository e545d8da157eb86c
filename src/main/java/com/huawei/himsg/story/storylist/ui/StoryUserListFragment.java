/*
 * Shows a horizontal list of story users, with the current user's add-story entry first, and
 * manages a time-limited event icon for that list. Story lists arrive as messages on a main-looper
 * Handler registered with a dispatcher. They are filtered to saved contacts, marked as list items
 * and passed to the adapter with the self entry in front. The event icon is read from preferences
 * and re-checked when preferences change, when server time arrives, when an alarm fires or after a
 * download finishes. Depending on start and expiry versus server time, the icon is shown,
 * scheduled for later or deleted. A missing local icon file triggers a download through the
 * presenter, with limited retries.
 */
package com.huawei.himsg.story.storylist.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.R;
import com.huawei.himsg.model.story.StoryIconInfo;
import com.huawei.himsg.model.story.StoryListViewType;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.cache.OfficialAccountDataCache;
import com.huawei.himsg.story.event.PublishStoryEvent;
import com.huawei.himsg.story.receiver.DispatcherEvents;
import com.huawei.himsg.story.receiver.StoryListNotifyEvent;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.storylist.adapter.StoryUserListAdapter;
import com.huawei.himsg.story.storylist.logic.StoryUserListContract;
import com.huawei.himsg.story.storylist.logic.StoryUserListPresenter;
import com.huawei.himsg.story.util.StoryResourceEventUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.preview.event.RefreshAvatarAndNameEvent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoryUserListFragment extends Fragment implements
    BaseView<StoryUserListPresenter, StoryUserListContract.View>, StoryUserListContract.View {

    private static final String TAG = "StoryUserListFragment";
    public static final String STORY_ICON_INFO = "story_icon_info";
    private static final int FIRST_INDEX = 0;
    /**
     * Sentinel that getTimeDelay returns when the icon's start time is still ahead of server time.
     */
    private static final long EVENT_FOR_FUTURE = -1;
    /**
     * Cap on download retries; retryCount counts against it until a preference change or a new
     * view resets it.
     */
    private static final int MAX_RETRY_EVENT_ICON = 3;
    /**
     * Retry delay in seconds, turned into milliseconds where the retry is posted.
     */
    private static final int DOWNLOAD_DELAY = 3;
    /**
     * Non-null only while registered, so registerNetworkListener can skip adding a second
     * listener.
     */
    private StoryResourceDownloadRetry.NetworkListener mNetworkListener;
    /**
     * Listener of the pending alarm; setTimer and onDestroyView cancel it only while
     * mIsAlarmRunning is true.
     */
    private AlarmManager.OnAlarmListener mAlarmListener;
    private Context mContext;
    /**
     * Last server time read by updateStoryIconInfo; getTimeDelay and the future-start timer
     * measure against it.
     */
    private long mServerTime;
    private HwRecyclerView mStoryListRecyclerView;
    private StoryUserListAdapter mStoryUserListAdapter;
    private StoryPublishStatus publishStatus;
    private StoryUserListPresenter mStoryUserListPresenter;
    /**
     * Icon info currently accepted for display; null means no event icon is shown.
     */
    private StoryIconInfo mStoryIconInfo;
    private int retryCount;
    private SharedPreferences mSharedPreferences;
    private boolean mIsAlarmRunning;
    /**
     * Bound to the main looper so adapter updates from dispatched lists run on the UI thread; it
     * is registered under a key built from its hash code.
     */
    private final Handler mStoryListHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Object object = msg.obj;
            //消息内容为故事列表的通知事件而且fragment处于活动状态时，需要刷新
            if (object instanceof StoryListNotifyEvent &&
                ActivityHelper.isFragmentActive(StoryUserListFragment.this)) {
                // Only messages with what equal to 1001 are handled; any other message is ignored.
                if (msg.what == 1001) {
                    LogUtils.info(getLogTag(), "New story list received.");
                    StoryListNotifyEvent storyListEvent = (StoryListNotifyEvent) object;
                    Collection<StoryUserItem> statusList = storyListEvent.getStoryList();
                    //statusList为null时不用刷新
                    if (statusList != null) {
                        //过滤非联系人
                        List<StoryUserItem> list = statusList
                            .stream()
                            .filter(StoryUserItem::isSavedContact)
                            .collect(Collectors.toList());
                        // The filtered items are marked as ordinary list entries; the self entry
                        // added later keeps the add-story type.
                        list.forEach(strUserItem -> strUserItem.setStoryListViewType(StoryListViewType.LIST_ITEM));
                        dispatchMemberListUpdate(StoryUserListFragment.this, list);
                    }
                }
            }
        }
    };
    /**
     * Held in a field because SharedPreferences keeps change listeners only weakly. It reacts to
     * any key in the file, but only when the stored icon info has a non-empty path. It then clears
     * the retry count and the shown icon, so updateStoryIconInfo starts from scratch.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = (sharedPrefs, key) -> {
        StoryIconInfo storyIconInfo = StoryResourceEventUtils.getStoryIconInfoFromPreference();
        if (storyIconInfo == null ||
            TextUtils.isEmpty(storyIconInfo.getIconPath())) {
            return;
        }
        retryCount = 0;
        mStoryIconInfo = null;
        mStoryUserListAdapter.updateStoryIcon(null);
        updateStoryIconInfo();
    };

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static and holding only a weak reference, so a pending alarm does not keep a destroyed
     * fragment alive.
     */
    public static class AlarmListener implements AlarmManager.OnAlarmListener {
        WeakReference<StoryUserListFragment> mStoryUserListFragmentReference;

        public AlarmListener(StoryUserListFragment storyUserListFragment) {
            mStoryUserListFragmentReference = new WeakReference<>(storyUserListFragment);
        }

        @Override
        public void onAlarm() {
            LogUtils.info(getLogTag(), "Refresh Icon alarm received");
            StoryUserListFragment storyUserListFragment = mStoryUserListFragmentReference.get();
            if (storyUserListFragment != null) {
                Optional.ofNullable(storyUserListFragment.getActivity()).ifPresent(activity -> {
                    activity.runOnUiThread(() -> {
                        if (!ActivityHelper.isFragmentActive(storyUserListFragment)) {
                            return;
                        }
                        // Flag and listener are cleared before the refresh, because the refresh
                        // may call setTimer, which would otherwise try to cancel this
                        // already-fired alarm.
                        setAlarmRunning(storyUserListFragment, false);
                        setAlarmListener(storyUserListFragment, null);
                        storyUserListFragment.updateStoryIconInfo();
                    });
                });
            }
        }
    }

    @NonNull
    @Override
    public StoryUserListContract.View getContract() {
        return this;
    }

    /**
     * A server time of zero or less counts as unknown, and nothing happens; onServerTimeNotify
     * runs this again once time arrives. Example: start 1000, expiry 8000, server 5000 gives delay
     * 3000, so the icon is shown and an alarm is set. The alarm fires about a second after expiry,
     * where the delay is negative and the icon is removed.
     */
    private void updateStoryIconInfo() {
        mServerTime = CaasUtil.getCurServerTime();
        if (mServerTime <= 0) {
            return;
        }

        StoryIconInfo storyIconInfo = StoryResourceEventUtils.getStoryIconInfoFromPreference();
        if (storyIconInfo == null) {
            LogUtils.error(TAG, "storyIconInfo is null");
            return;
        }

        boolean isUpdated = isStoryIconInfoUpdated(storyIconInfo);
        if (!isUpdated) {
            return;
        }
        // Reaching here means isStoryIconInfoUpdated has just stored the preference value in
        // mStoryIconInfo.
        long delay = getTimeDelay(mServerTime);
        if (delay >= 0) {
            // An icon with no path or no valid local image is downloaded instead of shown;
            // downloadEventIconResponse stores the path and calls this method again.
            if (mStoryIconInfo != null && (TextUtils.isEmpty(mStoryIconInfo.getIconPath()) ||
                !CommonUtils.isValidLocalImg(mStoryIconInfo.getIconPath()))) {
                createEventIconDownloadRequest();
                return;
            }
            mStoryUserListAdapter.updateStoryIcon(mStoryIconInfo);
            //有过期时间时，在过期时刷新图标
            if (delay > 0) {
                setTimer(delay);
            }
        } else if (delay == EVENT_FOR_FUTURE) {
            //活动尚未开始，在开始时间刷新图标
            if (mStoryIconInfo != null) {
                // Example: start 9000 and server time 5000 give a timer of 4000 ms, after which
                // the icon is evaluated again.
                long futureTime = mStoryIconInfo.getStartTime() - mServerTime;
                setTimer(futureTime);
            }
        } else {
            //过期清除资源文件和图标信息
            StoryResourceEventUtils.deleteResourceFile();
            mStoryIconInfo = null;
            mStoryUserListAdapter.updateStoryIcon(null);
        }
    }

    /**
     * The parameter is the current server time. The result is -1 before the start time, 0 when
     * there is no expiry or no icon info, and otherwise the time left until expiry. A negative
     * value other than -1 means the event has ended.
     */
    private long getTimeDelay(long delay) {
        if (mStoryIconInfo == null) {
            LogUtils.info(TAG, "mStoryIconInfo is null");
            return 0L;
        }
        if (mStoryIconInfo.getStartTime() > delay) {
            //发布时间未到
            return EVENT_FOR_FUTURE;
        }
        if (mStoryIconInfo.getExpireTime() == 0L) {
            //没有过期时间
            return 0L;
        } else {
            //距离过期的剩余时间
            return mStoryIconInfo.getExpireTime() - delay;
        }
    }

    /**
     * While offline, the request waits for a network listener instead of calling the presenter;
     * the presenter is null after onDestroy.
     */
    private void createEventIconDownloadRequest() {
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            registerNetworkListener();
        } else {
            if (mStoryUserListPresenter != null) {
                mStoryUserListPresenter.downloadEventIcon();
            }
        }
    }

    /**
     * Each failed download uses up one attempt, even when it only waits for the network; after
     * three, failures are no longer retried.
     */
    private void retryEventIconDownloadRequest() {
        if (retryCount < MAX_RETRY_EVENT_ICON) {
            retryCount++;
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                registerNetworkListener();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                // A fresh main-looper handler posts the retry 3000 ms later.
                handler.postDelayed(new StoryResourceDownloadRetry.RetryRunnable(this), DOWNLOAD_DELAY * 1000L);
            }
        }
    }

    private void registerNetworkListener() {
        if (mNetworkListener == null) {
            mNetworkListener = new StoryResourceDownloadRetry.NetworkListener(this);
            NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
        }
    }

    /**
     * Public so it can be called from outside the fragment as well as from onDestroy; removing and
     * nulling allows a later registration.
     */
    public void unRegisterNetworkListener() {
        if (mNetworkListener != null) {
            NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
            mNetworkListener = null;
        }
    }

    /**
     * Returns true whenever the new info is non-null and stores it, without comparing contents. A
     * null new value clears any icon already shown.
     */
    private boolean isStoryIconInfoUpdated(StoryIconInfo storyIconInfo) {
        if (mStoryIconInfo == null && storyIconInfo == null) {
            return false;
        }

        if (mStoryIconInfo != null && storyIconInfo == null) {
            mStoryIconInfo = null;
            mStoryUserListAdapter.updateStoryIcon(null);
            return false;
        }
        mStoryIconInfo = storyIconInfo;
        return true;
    }

    /**
     * Uses the application context, so the lookup does not depend on the fragment still being
     * attached.
     */
    private Optional<AlarmManager> getAlarmManager() {
        Object managerObj = AppHolder.getInstance().getContext().getSystemService
            (Context.ALARM_SERVICE);
        if (managerObj instanceof AlarmManager) {
            return Optional.of((AlarmManager) managerObj);
        }
        return Optional.empty();
    }

    /**
     * Only one alarm is kept: a running one is cancelled before a new listener is set.
     * ELAPSED_REALTIME does not wake the device. The extra 1000 ms makes the alarm fire one second
     * after the computed boundary.
     */
    private void setTimer(long delay) {

        getAlarmManager()
            .ifPresent(alarmManager -> {
                if (mIsAlarmRunning) {
                    alarmManager.cancel(mAlarmListener);
                    mIsAlarmRunning = false;
                }
                //取消旧的定时器后重新设置定时器
                mAlarmListener = new AlarmListener(this);
                alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + delay + 1000L,
                    TAG,
                    mAlarmListener,
                    null
                );
                mIsAlarmRunning = true;
            });
    }

    /**
     * Stores the latest publish status; getPublishState hands it out.
     */
    private void setPublishState(StoryPublishStatus publishState) {
        this.publishStatus = publishState;
    }

    /**
     * start resource download
     */
    public void startResourceDownload() {
        // Unlike createEventIconDownloadRequest, this does not check the network first.
        if (Objects.nonNull(mStoryUserListPresenter)) {
            mStoryUserListPresenter.downloadEventIcon();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because initStatusListRecyclerView and the account lookups use it before
        // the view exists.
        mContext = getContext();
        bindPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The adapter must exist before updateStoryIconInfo runs, because that method may push an
        // icon into it.
        View view = inflater.inflate(R.layout.st_create_list_view_layout, container, false);
        initStatusListRecyclerView(view);
        updateStoryIconInfo();
        // The key includes the handler's hash code, and onDestroyView rebuilds the same key to
        // unregister.
        StoryUserListDispatcher.getInstance()
            .registerForStoryList("story_list_view" +
                mStoryListHandler.hashCode(), mStoryListHandler);
        EventUtils.eventBusRegister(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a contacts permission granted or revoked while away shows up
        // at once.
        initNoContactsPermissionView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindPresenter();
        // Drops any network listener still waiting to retry the icon download.
        unRegisterNetworkListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onCreateView and initStatusListRecyclerView, so none
        // outlive the view.
        StoryUserListDispatcher.getInstance()
            .unRegisterForStoryList("story_list_view" +
                mStoryListHandler.hashCode());
        EventBus.getDefault().unregister(this);
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        // A pending alarm is cancelled so it does not later refresh an icon for a destroyed view.
        getAlarmManager().ifPresent(alarmManager -> {
            if (mIsAlarmRunning) {
                alarmManager.cancel(mAlarmListener);
                mIsAlarmRunning = false;
            }
        });
    }

    /**
     * Server time may arrive after the view is created, and the first updateStoryIconInfo call
     * then returned early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerTimeNotify(DispatcherEvents.ServerTimeReceivedEvent event) {
        updateStoryIconInfo();
    }

    /**
     * Refresh story icon after alarm receiver
     */
    public static void refreshStoryIconInfo(StoryUserListFragment fragment) {
        fragment.updateStoryIconInfo();
    }

    /**
     * Sets the alarm listener.
     *
     * @param storyUserListFragment the story user list fragment
     * @param onAlarmListener       the alarm listener
     */
    public static void setAlarmListener(StoryUserListFragment storyUserListFragment, AlarmManager.OnAlarmListener onAlarmListener) {
        storyUserListFragment.mAlarmListener = onAlarmListener;
    }

    /**
     * Sets the alarm running flag.
     *
     * @param storyUserListFragment the story user list fragment
     * @param alarmRunning          flag to indicate whether alarm manager is running or not.
     */
    public static void setAlarmRunning(StoryUserListFragment storyUserListFragment, boolean alarmRunning) {
        storyUserListFragment.mIsAlarmRunning = alarmRunning;
    }

    /**
     * The first list holds only the self entry until the dispatcher delivers contacts; the retry
     * count starts at zero for each new view.
     */
    private void initStatusListRecyclerView(View view) {
        mSharedPreferences = SharedPreferencesHelper.getSharedPreferences(mContext, mContext.getPackageName(),
            Context.MODE_PRIVATE);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        mStoryListRecyclerView = view.findViewById(R.id.st_create_list_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
            LinearLayoutManager.HORIZONTAL, false);
        mStoryListRecyclerView.setLayoutManager(layoutManager);
        mStoryListRecyclerView.setHasFixedSize(true);
        mStoryUserListAdapter = new StoryUserListAdapter(mContext, this);
        // Stable ids let the RecyclerView match items across the full-list replacements done by
        // updateStoryData.
        mStoryUserListAdapter.setHasStableIds(true);
        mStoryListRecyclerView.setAdapter(mStoryUserListAdapter);
        List<StoryUserItem> storyUserItemUpList = new ArrayList<>();
        StoryUserItem selfStoryTypeUp = getSelfStoryItem();
        storyUserItemUpList.add(selfStoryTypeUp);
        mStoryUserListAdapter.updateStoryData(storyUserItemUpList);
        retryCount = 0;

    }

    /**
     * The entry carries the account id, read status 0 and the add-story view type, which keeps it
     * apart from contact rows.
     */
    private StoryUserItem getSelfStoryItem() {
        String myAccountId = AccountUtils.getAccountId(mContext);
        StoryUserItem storyUserItem = new StoryUserItem();
        storyUserItem.setUserId(myAccountId);
        storyUserItem.setReadStatus(0);
        storyUserItem.setStoryListViewType(StoryListViewType.ADD_STORY);
        return storyUserItem;
    }

    public static void dispatchMemberListUpdate(StoryUserListFragment fragment, List<StoryUserItem> memberItems) {
        fragment.handleMemberListUpdate(memberItems);
    }

    /**
     * With no account id the update is dropped and the list keeps its previous contents. Otherwise
     * the self entry is inserted at index 0 of the caller's list, which is changed in place.
     */
    private void handleMemberListUpdate(List<StoryUserItem> memberItems) {
        String accountId = AccountUtils.getAccountId(mContext);
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        memberItems.add(FIRST_INDEX, getSelfStoryItem());
        mStoryUserListAdapter.updateStoryData(memberItems);
    }

    @Override
    public void bindPresenter() {
        // Creates and binds a presenter only if none exists yet.
        if (mStoryUserListPresenter == null) {
            mStoryUserListPresenter = new StoryUserListPresenter();
            mStoryUserListPresenter.bindView(this);
        }
    }

    @Override
    public void unbindPresenter() {
        if (mStoryUserListPresenter != null) {
            mStoryUserListPresenter.unBindView();
            mStoryUserListPresenter = null;
        }
    }

    /**
     * 处理故事列表中属于官方号的数据
     *
     * @param officialStoryItems 官方故事列表
     */
    public void loadOfficialAccountDetails(String officialStoryItems) {
        if (Objects.nonNull(mStoryUserListPresenter)) {
            mStoryUserListPresenter.loadOfficialAccountDetails(officialStoryItems);
        }
    }

    @Override
    public void downloadEventIconResponse(String iconId, String id, boolean success) {
        LogUtils.info(TAG, "download success : " + success);
        Optional.ofNullable(getActivity())
            .ifPresent(activity -> {
                activity.runOnUiThread(() -> {
                    StoryIconInfo storyIconInfo = StoryResourceEventUtils.getStoryIconInfoFromPreference();
                    if (storyIconInfo != null) {
                        if (success) {
                            storyIconInfo.setIconPath(iconId);
                            StoryResourceEventUtils.putStoryIconInfoInPreference(storyIconInfo);
                            updateStoryIconInfo();
                            LogUtils.info(TAG, "added to preference");
                        } else {
                            retryEventIconDownloadRequest();
                        }
                    }
                });
            });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishStatusChangedEvent(PublishStoryEvent event) {
        if (!ActivityHelper.isFragmentActive(this) || event == null ||
            event.getPublishChangeEvent() == null) {
            return;
        }
        StoryPublishStatus publishStatus = event.getPublishChangeEvent();
        LogUtils.info(TAG, "onPublishStatusChangedEvent :" + publishStatus.getIndex());
        setPublishState(publishStatus);
        boolean isRetry = event.isRetry();
        // Only a new, non-retry publish scrolls back to the first position, where the self entry
        // sits.
        if (mStoryListRecyclerView != null && !isRetry &&
            publishStatus == StoryPublishStatus.PUBLISHING) {
            mStoryListRecyclerView.scrollToPosition(FIRST_INDEX);
        }
    }

    /**
     * 头像或名称变更后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAvatar(RefreshAvatarAndNameEvent refreshAvatarAndNameEvent) {
        // A full rebind, so every row reloads its avatar and name.
        if (mStoryUserListAdapter != null) {
            mStoryUserListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 检查用户是否授予通讯录权限，未授予时隐藏列表
     */
    private void initNoContactsPermissionView() {
        if (mStoryListRecyclerView == null) {
            return;
        }
        boolean checkContactPermit = PermissionManager.getInstance(getActivity())
            .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS);
        if (!checkContactPermit){
            LogUtils.info(TAG, "check permission is not grant");
            mStoryListRecyclerView.setVisibility(View.GONE);
            return;
        }
        mStoryListRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null until the first publish event has been received.
     */
    public StoryPublishStatus getPublishState() {
        return publishStatus;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfficialAccountSynced(OfficialAccountDataCache.OfficialAccountSyncEvent event) {
        if(!ActivityHelper.isFragmentActive(this)){
            return;
        }
        if(Objects.nonNull(mStoryUserListAdapter)){
            mStoryUserListAdapter.notifyDataSetChanged();
        }
    }

}
