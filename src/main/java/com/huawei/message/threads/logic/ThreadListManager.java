/*
 * Keeps the single app-wide cached conversation list and rebuilds it on a dedicated background
 * HandlerThread when thread-table, blacklist, satellite, SMS-info or received-message events
 * arrive. Each event goes through triggerQueryNewThreads. While a BlockQuery reason such as a list
 * fling is active, the request is only deferred; otherwise a query message is posted to
 * BackHandler and older pending ones are dropped, so bursts collapse. BackHandler runs
 * queryThreadAndNotify, which fetches the list through the presenter's contract, puts a banner
 * header at index 0, applies first-upgrade satellite pinning, replaces the cache and pushes it to
 * registered RefreshListeners. init must run before events flow, and recycle unregisters the
 * observers and stops the background thread.
 */
package com.huawei.message.threads.logic;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.contentobserver.DiffContentObserver;
import com.huawei.himsg.contentobserver.DiffDelayContentObserver;
import com.huawei.himsg.datasource.smsinfo.ISmsInfoChangeListener;
import com.huawei.himsg.datasource.smsinfo.SmsInfoRepository;
import com.huawei.himsg.datasource.smsinfo.model.SmsInfoModel;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadItemViewType;
import com.huawei.himsg.newfeaturefirstonline.NewFeatureFirstOnlineManager;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.himsg.utils.threadutils.ThreadProcessUtils;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.message.threads.logic.cache.decorator.ThreadSingleChatCacheDecorator;
import com.huawei.message.threads.ui.widgets.HwThreadsRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import smc2.SmcEncryptor;

/**
 * 会话列表管理类
 */
public class ThreadListManager implements ISmsInfoChangeListener {
    /**
     * 查询会话列表
     */
    private static final int QUERY_THREAD = 0;
    /**
     * 快速刷新（不重新查询会话列表，直接用缓存的列表通知界面）
     */
    private static final int FAST_QUERY_THREAD = 1;
    /**
     * 强制刷新会话列表
     */
    private static final int FORCED_QUERY_THREAD = 2;
    /**
     * 处理查询阻塞期间积压的查询请求
     */
    private static final int NEED_HANDLE_BLOCK_AND_UPDATE = 3;

    private static final int FAST_REFRESH_FROM_CACHE_STRANGER_DEVICES = 4;

    /**
     * 会话表变更
     */
    private static final int THREAD_OBSERVER = 4;

    /**
     * 全部的会话列表
     */
    private static final int ALL_THREADS = -1;

    /**
     * loadThreads only queries while the cache holds at most this many items. A queried list
     * carries the banner header at index 0, so a cache of banner plus one conversation (size 2)
     * still triggers a query, while size 3 does not.
     */
    private static final int THREADS_MIN_SIZE = 2;
    private static final String THREAD_TAG = "Message_back";
    /**
     * Delay in milliseconds for FAST_QUERY_THREAD, so fast refresh requests arriving within 5 ms
     * replace one another and produce a single notification.
     */
    private static final long MSG_DELAY_TIME = 5L;
    /**
     * When a thread-table change arrives while a THREAD_OBSERVER message is still queued, the
     * queued one is dropped and re-posted 300 ms later, so a burst of changes yields one query
     * after the burst settles.
     */
    private static final int THREAD_OBSERVER_DELAY_TIME = 300;
    private static final long DIFF_TIME = 0L;
    private static final String TAG = ThreadListManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so the background thread starts then, and the
     * presenter exists only if AppHolder already has a context at that moment.
     */
    private static ThreadListManager instance = new ThreadListManager();
    /**
     * Handler on mHandlerThread; every query and every notification to RefreshListeners runs on
     * its thread. stopBackgroundThread sets it to null.
     */
    private Handler mBackHandler;
    private ThreadPresenter mPresenter;
    private HandlerThread mHandlerThread;
    /**
     * Last built list, with the banner header first. queryThreadAndNotify and deleteThreadsCache
     * replace it with a new list instead of editing it, and getThreadList hands out the live
     * reference.
     */
    private List<ThreadItem> mThreadLists = new ArrayList<>();
    /**
     * 单独缓存陌生人消息
     */
    private List<ThreadItem> strangerThreads = new ArrayList<>();
    private List<ThreadItem> harmonyDeviceThreads = new ArrayList<>();
    /**
     * Marked read and typed BANNER_HEADER in the constructor. This same instance is inserted at
     * index 0 of every list that getNewThreadList returns once privacy is approved.
     */
    private ThreadItem mBannerHeaderThreadItem = new ThreadItem();
    /**
     * Stays 0 until init or tryUpdateTimeString stores CaasUtil's server time; tryUpdateTimeString
     * reformats dates only while it is 0.
     */
    private long serverTime = 0;
    private boolean isInitialized = false;
    private DiffContentObserver mThreadObserver;
    private DiffContentObserver mBlackListObserver;
    private final BlockQuery blockQuery = new BlockQuery();
    /**
     * Set when a query request arrives while blockQuery is active. The fling end,
     * removeOneBlockQuery or the 30 s NEED_HANDLE_BLOCK_AND_UPDATE message acts on it and clears
     * it. It is volatile because callers' threads and the background thread both read and write
     * it.
     */
    private volatile boolean isHaveQueryEvent = false;
    private List<RefreshListener> refreshListeners = new ArrayList<>(1);
    /**
     * Handlers keyed by caller-chosen strings; adding a second handler under the same key replaces
     * the earlier one. deleteThreadsCache posts an empty message with what 4 to each.
     */
    private final Map<String, Handler> mFastRefreshMessages = new TreeMap<>();

    /**
     * The banner item is set up first. The presenter is created only when a context exists; init
     * and getNewThreadList retry through initPresenter. The background thread is always started,
     * so mBackHandler is usable before init.
     */
    private ThreadListManager() {
        mBannerHeaderThreadItem.setRead(1);
        mBannerHeaderThreadItem.setThreadItemViewType(ThreadItemViewType.BANNER_HEADER);
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.warn(TAG, "context is null");
        } else {
            initPresenter();
        }
        startBackgroundThread();
    }

    public static ThreadListManager getInstance() {
        return instance;
    }

    /**
     * Lazy creation; repeat calls keep the existing presenter, so later callers can build it if
     * the constructor had no context.
     */
    private void initPresenter() {
        if (mPresenter == null) {
            mPresenter = new ThreadPresenter(AppHolder.getInstance().getContext());
        }
    }

    /**
     * 首次升级且未取消置顶时，将尚未置顶的卫星会话默认置顶
     */
    private void isSetPinnedTop(List<ThreadItem> newThreadLists) {
        // Pins only when the first-upgrade flag is set, the user never cancelled pinning and SMC
        // is supported. Each satellite thread not yet pinned is pinned and written to the
        // database, and the first-upgrade flag is cleared then. If no item qualifies, the flag
        // stays set and the check repeats on the next query.
        boolean isFirstUpgradeStatus = SharedPreferencesUtilsHelper.getFirstUpgradeStatus(AppHolder.getInstance().getContext());
        boolean isCancelStatus = SharedPreferencesUtilsHelper.getCancelPinnedTopStatus(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "isSetPinnedTop " + "isFirstUpgradeStatus：" + isFirstUpgradeStatus + ",isCancelStatus:" + isCancelStatus);
        if (isFirstUpgradeStatus && !isCancelStatus && SmcEncryptor.getInstance().isSupportSmc()) {
            newThreadLists.stream()
                    .filter(threadItem -> ThreadUtils.isSatelliteThread(threadItem)
                            && !ThreadProcessUtils.isItemPinnedTop(threadItem))
                    .forEach(threadItem -> {
                        LogUtils.info(TAG, "processFirstUpgradeDefaultPinnedTopFeature pinned top");
                        ThreadProcessUtils.processSetTopAndUpdateDb(threadItem);
                        SharedPreferencesUtilsHelper.saveFirstUpgradeStatus(AppHolder.getInstance().getContext(), false);
                    });
        }
    }

    /**
     * 通知已注册的监听者刷新会话列表
     *
     * @param newThreadLists 需要展示的会话列表
     */
    private synchronized void notifyRefreshUi(List<ThreadItem> newThreadLists) {
        // Synchronized with register and unregister, so the listener list does not change during
        // iteration. It runs on the calling thread, which is the background thread for both query
        // paths.
        LogUtils.info(TAG, "notifyRefreshUi");
        refreshListeners.forEach(listener -> listener.notifyRefreshUi(newThreadLists));
    }

    /**
     * 注册黑名单变更监听
     */
    private void registerBlackListChangeListener() {
        if (mBlackListObserver == null) {
            // Created once and reused across re-registration. A blacklist change uses source
            // CassMsgReceiverShield, which makes the query carry arg1 FORCED_QUERY_THREAD as its
            // query type.
            mBlackListObserver = new DiffDelayContentObserver(null, isChanged -> {
                LogUtils.info(TAG, "black list occur change.");
                triggerQueryNewThreads("CassMsgReceiverShield");
            }, DIFF_TIME, true);
        }
        Uri blackDbUri = BlacklistApi.getBlackDbUri();
        Context context = AppHolder.getInstance().getContext();
        // Registered with notifyForDescendants true, so changes under any child URI of the
        // blacklist URI also fire.
        context.getContentResolver().registerContentObserver(blackDbUri, true,
                mBlackListObserver);
    }

    /**
     * 注册官方订阅号的变化
     */
    private void registerOfficialAccountContentObserver() {
        AccountDataCache.getInstance().registerObserverOnDb(mBackHandler);
    }

    /**
     * 注册卫星长时间无网状态及新功能首次上线状态的变化监听，变化时刷新会话列表
     */
    private void registerSatelliteInfoChangeListener() {
        // Entering the strong-remind state first stores the current time through the presenter on
        // the shared executor, then queries; leaving it only queries. The new-feature callbacks
        // query normally when the feature goes online. When its status becomes invalid they force
        // a refresh, so the UI is notified even if the list is unchanged.
        SatelliteThreadStatusManager.getInstance()
            .addLongTimeNoNetworkCallBack(() -> {
                MsgThreadExecutor.getInstance().execute(() -> {
                    mPresenter.updateSatelliteDateIntoDb(System.currentTimeMillis());
                    triggerQueryNewThreads("into long time no network strong remind status");
                });
            }, () -> triggerQueryNewThreads("out of long time no network strong remind status"));
        // Satellite observers run on the background looper, so mBackHandler must already exist;
        // the constructor ensures that.
        SatelliteThreadStatusManager.getInstance()
            .registerSatelliteAboutObservers(mBackHandler.getLooper());
        NewFeatureFirstOnlineManager.getInstance()
                .addFirstOnlineStatusChangeCallback(
                        () -> triggerQueryNewThreads("new feature first online"),
                        () -> triggerQueryNewThreads("new feature first online status invalid", true));
    }

    /**
     * 注册会话表变化监听接口
     */
    private void registerThreadObserver() {
        LogUtils.info(TAG, "registerThreadObserver");
        // 新消息接收注册
        CaasKitMsgDispatcher.getInstance()
                .registerReceiver("receiver_new_message", mBackHandler);
        if (mThreadObserver == null) {
            mThreadObserver = new DiffDelayContentObserver(null, isChanged -> {
                // The first change posts THREAD_OBSERVER at once. Later changes, while it is still
                // queued, push it back, and BackHandler turns it into a normal query.
                if (mBackHandler.hasMessages(THREAD_OBSERVER)) {
                    mBackHandler.removeMessages(THREAD_OBSERVER);
                    LogUtils.info(TAG, "removeMessages THREAD_OBSERVER");
                    mBackHandler.sendEmptyMessageDelayed(THREAD_OBSERVER, THREAD_OBSERVER_DELAY_TIME);
                } else {
                    mBackHandler.sendEmptyMessage(THREAD_OBSERVER);
                }
            }, DIFF_TIME, true);
        }
        // Requires mPresenter, which is why init calls initPresenter before this method. The
        // manager also registers itself as the SMS-info listener, so onUpdate queries on any model
        // change.
        mPresenter.getContract().registerThreadContentObserver(mThreadObserver);
        SmsInfoRepository.getInstance().register(this);
    }

    /**
     * 开启后台线程
     */
    private void startBackgroundThread() {
        // Starts a new thread only when none exists or the previous one has died, then binds a
        // fresh BackHandler to its looper.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(THREAD_TAG, -1);
            mHandlerThread.start();
            mBackHandler = new BackHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * 关闭后台线程
     */
    private void stopBackgroundThread() {
        if (mHandlerThread != null) {
            // Pending messages are cleared before quitSafely, so no queued query runs during
            // shutdown; a message already being handled still finishes.
            mBackHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quitSafely();
        }
        mBackHandler = null;
        mHandlerThread = null;
    }

    /**
     * 取消注册黑名单变更监听
     */
    private void unregisterBlackListChangeListener() {
        if (mBlackListObserver == null) {
            LogUtils.error(TAG, "unregisterBlackListChangeListener mBlackListObserver is null.");
            return;
        }
        // A SecurityException from the resolver is logged and swallowed, so the rest of recycle
        // still runs.
        try {
            AppHolder
                .getInstance()
                .getContext()
                .getContentResolver()
                .unregisterContentObserver(mBlackListObserver);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "unregisterBlackListChangeListener fail.");
        }
    }

    private void unregisterOfficialAccountContentObserver() {
        AccountDataCache.getInstance().unRegisterObserver();
    }

    /**
     * 取消注册会话列表变更监听
     */
    private void unregisterThreadObserver() {
        LogUtils.info(TAG, "unregisterThreadObserver");
        if (mThreadObserver != null) {
            // Cancels the observer's timer, then unregisters it. The receiver, the SMS listener
            // and the single-chat contacts observer are released even when mThreadObserver was
            // never created.
            mThreadObserver.cancelTimerDown();
            mPresenter.getContract().unregisterThreadContentObserver(mThreadObserver);
        }
        CaasKitMsgDispatcher.getInstance()
                .unregisterReceiver("receiver_new_message");
        SmsInfoRepository.getInstance().unregister();
        ThreadSingleChatCacheDecorator.getInstance().unregisterContractsObserver();
    }

    /**
     * 触发查询会话列表，强制刷新时无论会话是否变化都会通知界面刷新
     */
    public void triggerQueryNewThreads(String source, boolean isForcedRefresh) {
        LogUtils.info(TAG, "triggerQueryNewThreads " + source + " isForcedRefresh:" + isForcedRefresh);
        // While any block reason is active, the request is only remembered and a
        // NEED_HANDLE_BLOCK_AND_UPDATE message is posted 30 s later; every blocked call posts
        // another such message.
        if (this.blockQuery.isBlockQuery()) {
            this.isHaveQueryEvent = true;
            this.mBackHandler.sendEmptyMessageDelayed(NEED_HANDLE_BLOCK_AND_UPDATE, 30000L);
            LogUtils.info(TAG, "triggerQueryNewThreads " + source + " block query. return");
            return;
        }
        // Both branches first drop pending QUERY_THREAD and 1004 messages, since the new query
        // supersedes them. arg1 becomes the query type passed to refreshMessageThreads: 1 for a
        // forced refresh from MessageMainFragment.onResume, 2 for a normal query from
        // CassMsgReceiverShield, otherwise 0 as Message.obtain leaves it. Example:
        // triggerQueryNewThreads("CassMsgReceiverShield") posts QUERY_THREAD with arg1 2, so
        // BackHandler calls queryThreadAndNotify(false, 2).
        this.isHaveQueryEvent = false;
        Message message = Message.obtain();
        if (isForcedRefresh) {
            checkRemoveMessage();
            // A forced request also replaces any queued forced request, so at most one forced
            // query waits at a time.
            if (this.mBackHandler.hasMessages(FORCED_QUERY_THREAD)) {
                this.mBackHandler.removeMessages(FORCED_QUERY_THREAD);
                LogUtils.info(TAG, "triggerQueryNewThreads ForcedRefresh removeMessages");
            }
            message.what = FORCED_QUERY_THREAD;
            if ("MessageMainFragment.onResume".equals(source)) {
                message.arg1 = FAST_QUERY_THREAD;
            }
            this.mBackHandler.sendMessage(message);
        } else {
            checkRemoveMessage();
            message.what = QUERY_THREAD;
            if ("CassMsgReceiverShield".equals(source)) {
                message.arg1 = FORCED_QUERY_THREAD;
            }
            this.mBackHandler.sendMessage(message);
        }
    }

    /**
     * 非强制查询会话列表，会话有变化时才刷新界面
     */
    public void triggerQueryNewThreads(String source) {
        triggerQueryNewThreads(source, false);
    }
    /**
     * 移除尚未处理的查询消息和新消息接收消息
     */
    private void checkRemoveMessage() {
        // A queued 1004 received-message event is dropped along with queued queries, because the
        // query being posted reads the same data.
        if (this.mBackHandler.hasMessages(QUERY_THREAD)
            || this.mBackHandler.hasMessages(1004)) {
            this.mBackHandler.removeMessages(QUERY_THREAD);
            this.mBackHandler.removeMessages(1004);
            LogUtils.info(TAG, "triggerQueryNewThreads removeMessages");
        }
    }

    public ThreadPresenter getPresenter() {
        return mPresenter;
    }

    public List<ThreadItem> getHarmonyDevicesThreadList() {
        return harmonyDeviceThreads;
    }

    /**
     * Returns an empty list, without the banner header, when the privacy agreement is not
     * approved. Otherwise it asks the contract for incremental threads over all threads
     * (ALL_THREADS is -1), passing the current cache as the previous list, and prepends the banner
     * header. A null or empty result becomes a list holding only the banner.
     */
    public List<ThreadItem> getNewThreadList(int queryThreadType) {
        initPresenter();
        if (!SharedPreferencesUtils.getPrivacyStatus()) {
            LogUtils.info(TAG, "privacy protocol not approved, no threads");
            return new ArrayList<>();
        }
        List<ThreadItem> newList = mPresenter.getContract().refreshMessageThreads(
                QueryThreadType.ONLY_INCREMENTAL_THREADS, ALL_THREADS, mThreadLists, queryThreadType);
        if (CollectionHelper.isEmpty(newList)) {
            newList = new ArrayList<>();
        }
        LogUtils.info(TAG, "add banner header threadItem");
        newList.add(0, mBannerHeaderThreadItem);
        return newList;
    }

    public List<ThreadItem> getStrangerThreadList() {
        return strangerThreads;
    }

    public List<ThreadItem> getThreadList() {
        return mThreadLists;
    }

    /**
     * Idempotent under the instance lock. The first call wires the observers and listeners,
     * queries if the cache is nearly empty and records the server time; later calls return at
     * once. initPresenter must come before registerThreadObserver, which uses the presenter's
     * contract.
     */
    public synchronized void init() {
        if (isInitialized) {
            LogUtils.info(TAG, "isInitialized, do nothing.");
            return;
        }
        isInitialized = true;
        initPresenter();
        registerThreadObserver();
        registerOfficialAccountContentObserver();
        registerSatelliteInfoChangeListener();
        registerBlackListChangeListener();
        loadThreads("ThreadListManager.init");
        serverTime = CaasUtil.getCurServerTime();
        LogUtils.info(TAG, "init serverTime:" + serverTime);
    }

    /**
     * Does nothing once the cache has more than THREADS_MIN_SIZE items, so repeated loads do not
     * re-query.
     */
    public void loadThreads(String triggerFrom) {
        LogUtils.info(TAG, "loadThreads " + triggerFrom + " threadsCount:" + mThreadLists.size());
        if (mThreadLists.size() <= THREADS_MIN_SIZE) {
            triggerQueryNewThreads(triggerFrom);
        }
    }

    @Override
    public void onUpdate(Optional<SmsInfoModel> optModel) {
        LogUtils.info(TAG, "onUpdate-sms info model changed");
        triggerQueryNewThreads("onUpdate-sms");
    }

    /**
     * Stops the background thread only after the observers that post to it are unregistered. The
     * satellite and new-feature callbacks are not touched here.
     */
    public void recycle() {
        unregisterThreadObserver();
        unregisterOfficialAccountContentObserver();
        unregisterBlackListChangeListener();
        stopBackgroundThread();
    }

    /**
     * Null is rejected, and a listener already present is not added twice.
     */
    public synchronized void registerRefreshListener(RefreshListener listener) {
        if (listener == null) {
            LogUtils.warn(TAG, "registerRefreshListener listener is null");
            return;
        }
        if (!refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    /**
     * 添加快速刷新回调，删除会话时会向该handler发送一条空消息
     * @param key 回调的key
     * @param handler 接收快速刷新通知的handler
     */
    public void addFastRefreshCallback(String key, Handler handler) {
        if (key == null || handler == null) {
            LogUtils.error(TAG, "invalid key or handler");
            return;
        }
        mFastRefreshMessages.put(key, handler);
    }

    /**
     * 从缓存中提前删除会话，并通知快速刷新
     * @param ids 会话 id(s)
     */
    public void deleteThreadsCache(long[] ids) {
        // Removes the ids from the main, stranger and device caches without a database query,
        // building new lists so holders of the old references see no change. Example: ids {3, 7}
        // and cached ids 3, 5, 7 leave only 5. The fast refresh then pushes the filtered cache
        // after 5 ms, and each fast-refresh handler gets an empty message with what 4.
        Set<Long> idsSet = Arrays.stream(ids).boxed().collect(Collectors.toSet());
        mThreadLists = mThreadLists.stream()
                .filter(threadItem -> !idsSet.contains(threadItem.getId())).collect(Collectors.toList());
        strangerThreads = strangerThreads.stream()
                .filter(threadItem -> !idsSet.contains(threadItem.getId())).collect(Collectors.toList());
        harmonyDeviceThreads = harmonyDeviceThreads.stream()
                .filter(threadItem -> !idsSet.contains(threadItem.getId())).collect(Collectors.toList());
        triggerFastQueryNewThreads("deleteThreads");
        mFastRefreshMessages.values().stream()
                .filter(Objects::nonNull)
                .forEach(handler -> handler.sendEmptyMessage(THREAD_OBSERVER));
    }

    /**
     * 后台线程处理会话查询、会话表变更和新消息接收等消息
     */
    public class BackHandler extends Handler {
        public BackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // FAST_QUERY_THREAD only re-sends the cached list without querying. THREAD_OBSERVER
            // goes back through triggerQueryNewThreads, so blocking and de-duplication still
            // apply. NEED_HANDLE_BLOCK_AND_UPDATE calls handleBlockReason only while a deferred
            // request has not yet been replayed.
            switch (msg.what) {
                case QUERY_THREAD:
                    TraceLogUtils.beginTrace("QUERY_THREAD");
                    queryThreadAndNotify(false, msg.arg1);
                    TraceLogUtils.endTrace("QUERY_THREAD");
                    break;
                case FAST_QUERY_THREAD:
                    TraceLogUtils.beginTrace("FAST_QUERY_THREAD");
                    notifyRefreshUi(mThreadLists);
                    TraceLogUtils.endTrace("FAST_QUERY_THREAD");
                    break;
                case FORCED_QUERY_THREAD:
                    TraceLogUtils.beginTrace("FORCED_QUERY_THREAD");
                    queryThreadAndNotify(true, msg.arg1);
                    TraceLogUtils.endTrace("FORCED_QUERY_THREAD");
                    break;
                case THREAD_OBSERVER:
                    TraceLogUtils.beginTrace("THREAD_OBSERVER");
                    triggerQueryNewThreads("ThreadObserver");
                    TraceLogUtils.endTrace("THREAD_OBSERVER");
                    break;
                case NEED_HANDLE_BLOCK_AND_UPDATE:
                    TraceLogUtils.beginTrace("NEED_HANDLE_BLOCK_AND_UPDATE");
                    if (isHaveQueryEvent) {
                        blockQuery.handleBlockReason();
                    }
                    TraceLogUtils.endTrace("NEED_HANDLE_BLOCK_AND_UPDATE");
                    break;
                case 1004:
                    TraceLogUtils.beginTrace("MSG_RECEIVED");
                    // A received MessageObj with operation type 2 or 3 skips the query; any other
                    // object or type requests one.
                    Object receivedContent = msg.obj;
                    if (receivedContent instanceof MessageObj && isBreak((MessageObj) receivedContent)) {
                        return;
                    }
                    triggerQueryNewThreads("CassMsgReceiver");
                    TraceLogUtils.endTrace("MSG_RECEIVED");
                    break;
                // 1043 uses the CassMsgReceiverShield source, so its query carries query type 2.
                case 1043:
                    TraceLogUtils.beginTrace("MSG_RECEIVED");
                    triggerQueryNewThreads("CassMsgReceiverShield");
                    TraceLogUtils.endTrace("MSG_RECEIVED");
                    break;
                default:
                    LogUtils.warn(TAG, "BackHandler default, msg what = " + msg.what);
            }
        }

        /**
         * Logs the message kinds and returns true for operation types 2 and 3.
         */
        private boolean isBreak(MessageObj messageObj) {
            LogUtils.info(TAG, "MSG_RECEIVED serviceType:" + messageObj.getServiceType()
                    + " msgOptTpe:" + messageObj.getOperationType() + " ContentType:"
                    + messageObj.getContentType());
            return messageObj.getOperationType() == 2
                    || messageObj.getOperationType() == 3;
        }
    }

    /**
     * Receives the full list on the background thread; from the query paths the list starts with
     * the banner header.
     */
    public interface RefreshListener {
        void notifyRefreshUi(List<ThreadItem> updataList);
    }

    /**
     * Null is ignored. The shared scrollFlingListener instance is used, so
     * unRegisterScrollFlingListener can remove the same object.
     */
    public void registerScrollFlingListener(HwThreadsRecyclerView recyclerView) {
        if (recyclerView == null) {
            LogUtils.warn(TAG, "registerScrollFlingListener recyclerView is null");
            return;
        }
        recyclerView.registerScrollFinishedListener(scrollFlingListener);
    }
    private final HwThreadsRecyclerView.ScrollFlingListener scrollFlingListener = new HwThreadsRecyclerView.ScrollFlingListener() {
        @Override
        public void onScrollFlingFinished() {
            LogUtils.info(TAG, "onScrollFlingFinished");
            // Removes only the FLING reason. If a request was deferred it is replayed; if another
            // reason is still active, that replay is deferred again and posts another 30 s
            // message.
            blockQuery.removeBlockQuery(BlockQuery.BlockReason.FLING);
            if (isHaveQueryEvent) {
                isHaveQueryEvent = false;
                triggerQueryNewThreads("onScrollFlingFinished-compensatingQuery");
            }
        }

        @Override
        public void onScrollFlingStart() {
            LogUtils.info(TAG, "onScrollFlingStart isBlockQuery:" + blockQuery.isBlockQuery() + " isHaveQueryEvent:" + isHaveQueryEvent);
            // Adds FLING only when nothing blocks yet. A queued QUERY_THREAD is pulled out and
            // recorded in isHaveQueryEvent, so the fling end replays it; queued
            // FORCED_QUERY_THREAD messages are left in place.
            if (!blockQuery.isBlockQuery()) {
                blockQuery.addBlockQuery(BlockQuery.BlockReason.FLING);
                isHaveQueryEvent = false;
                if (mBackHandler.hasMessages(QUERY_THREAD)) {
                    mBackHandler.removeMessages(QUERY_THREAD);
                    isHaveQueryEvent = true;
                    LogUtils.info(TAG, "onScrollFlingStart mBackHandler removeMessages");
                }
            }
        }
    };


    /**
     * 构建会话列表的逻辑
     * @param isForcedRefresh 是否强制刷新界面
     * @param fastQueryType 查询类型
     */
    private void queryThreadAndNotify(boolean isForcedRefresh, int fastQueryType) {
        // Runs on the background thread. The new list is pinned and stored in mThreadLists before
        // notifying, so a later FAST_QUERY_THREAD sends this same list. Listeners are told only
        // when the presenter reports a change or the refresh is forced.
        List<ThreadItem> newThreadLists = getNewThreadList(fastQueryType);
        LogUtils.info(TAG, "queryThreadAndNotify mThreadLists size:" + mThreadLists.size()
            + ", newThreadLists size:" + newThreadLists.size() + " isForcedRefresh:" + isForcedRefresh);
        isSetPinnedTop(newThreadLists);
        mThreadLists = newThreadLists;
        if (mPresenter.isThreadsChange() || isForcedRefresh) {
            notifyRefreshUi(newThreadLists);
        } else {
            LogUtils.info(TAG, "no need notifyRefreshUi");
        }
    }

    public void triggerFastQueryNewThreads(String source) {
        LogUtils.info(TAG, "triggerFastQueryNewThreads " + source);
        // Replaces any queued fast refresh and posts a new one 5 ms out; a fast refresh sends the
        // cached list and never queries.
        if (mBackHandler.hasMessages(FAST_QUERY_THREAD)) {
            mBackHandler.removeMessages(FAST_QUERY_THREAD);
            LogUtils.info(TAG, "triggerFastQueryNewThreads mBackHandler removeMessages");
        }
        mBackHandler.sendEmptyMessageDelayed(FAST_QUERY_THREAD, MSG_DELAY_TIME);
    }

    public void tryUpdateTimeString() {
        // Runs only outside the China area and while serverTime is still 0. It then fetches the
        // server time and reformats the date text, with format type 2, of each cached item that
        // has a date. If the fetched time is 0 again, the next call retries.
        if (!CaasUtil.isChinaArea() && serverTime == 0) {
            serverTime = CaasUtil.getCurServerTime();
            mThreadLists.forEach(threadItem -> {
                if (threadItem.getDate() != null) {
                    threadItem.setNewestMessageDateText(MessageDateUtils
                            .getTextFormatTime(AppHolder.getInstance().getContext(), threadItem
                                    .getDate(), 2));
                }
            });
        }
    }

    public synchronized void unRegisterRefreshListener(RefreshListener listener) {
        // Unlike register, a null listener is only logged here. The removal then finds nothing,
        // since register never stores null.
        if (listener == null) {
            LogUtils.warn(TAG, "unRegisterRefreshListener listener is null");
        }
        if (refreshListeners.contains(listener)) {
            refreshListeners.remove(listener);
        }
    }

    public void unRegisterScrollFlingListener(HwThreadsRecyclerView recyclerView) {
        if (recyclerView == null) {
            LogUtils.warn(TAG, "unRegisterScrollFlingListener recyclerView is null");
            return;
        }
        recyclerView.unregisterScrollFinishedListener(scrollFlingListener);
    }

    /**
     * Toggles only the SMS-info listener; registerThreadObserver also makes this registration, and
     * unregisterThreadObserver drops it.
     */
    public void registerSmsChangeObserver(boolean isRegister) {
        if (isRegister) {
            SmsInfoRepository.getInstance().register(this);
        } else {
            SmsInfoRepository.getInstance().unregister();
        }
    }

    public void removeAllBlockQuery() {
        // Clears every block reason but does not replay a deferred request; that waits for the 30
        // s message or a later trigger.
        blockQuery.removeAllBlockQuery();
    }

    /**
     * 移除快速刷新回调
     * @param key 需要移除的回调的key
     */
    public void removeFastRefreshCallback(String key) {
        if (key == null) {
            LogUtils.error(TAG, "invalid key");
            return;
        }
        mFastRefreshMessages.remove(key);
    }

    public void removeOneBlockQuery(BlockQuery.BlockReason blockReason) {
        // Null is ignored. When removing this reason leaves no block and a request was deferred,
        // the pending 30 s messages are cancelled and one normal query runs, with the reason's
        // name as its source.
        if (blockReason == null) {
            return;
        }
        LogUtils.info(TAG, "remove block reason " + blockReason.toString());
        blockQuery.removeBlockQuery(blockReason);
        if (!this.blockQuery.isBlockQuery() && this.isHaveQueryEvent) {
            if (this.mBackHandler.hasMessages(NEED_HANDLE_BLOCK_AND_UPDATE)) {
                this.mBackHandler.removeMessages(NEED_HANDLE_BLOCK_AND_UPDATE);
            }
            this.isHaveQueryEvent = false;
            this.triggerQueryNewThreads(blockReason.toString());
        }
    }

    /**
     * 添加阻塞查询的原因，阻塞期间的查询请求会延后处理
     * @param blockReason 阻塞查询的原因
     * @param time 阻塞时长
     * @param handler 阻塞超时后需要处理的handler
     */
    public void setBlockQuery(BlockQuery.BlockReason blockReason, long time, BlockQuery.BlockOverTimeHandler handler) {
        // Null reasons are ignored. The duration and timeout handler are handed to BlockQuery
        // unchanged, and triggerQueryNewThreads defers requests while it reports blocking.
        if (blockReason != null) {
            LogUtils.info(TAG, "start block query because " + blockReason.toString());
            blockQuery.addBlockQuery(blockReason, time, handler);
        }
    }

    public void setHarmonyDevicesThreadList(List<ThreadItem> harmonyDeviceThreadItems) {
        // Stores the caller's list by reference; deleteThreadsCache later swaps it for a filtered
        // copy.
        harmonyDeviceThreads = harmonyDeviceThreadItems;
    }

    public void setStrangerThreads(List<ThreadItem> strangerThreadItems) {
        // Stored by reference like the device list, and likewise replaced by a filtered copy in
        // deleteThreadsCache.
        strangerThreads = strangerThreadItems;
    }
}
