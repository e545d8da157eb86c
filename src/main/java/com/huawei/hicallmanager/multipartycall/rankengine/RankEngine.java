/*
 * Ranks call parties by voice volume on a dedicated HandlerThread. initRankEngine starts two
 * self-rescheduling messages on that thread. One runs every 1000 ms and pulls the latest volume
 * list from MultiPartyCallServiceClient into the executor. The other runs every 6000 ms, pulls one
 * more frame, ranks, hands the top party to the sort listeners and hands the result to the single
 * rank listener. Most public methods only post messages, so listener sets, the lock list and
 * executor data change on the rank thread. setRankListener, getRankLastList and the two can-sort
 * getters run directly on the caller's thread. unInit stops both chains, posts the clears and
 * quits the thread.
 */
package com.huawei.hicallmanager.multipartycall.rankengine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.Priority;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCallServiceClient;
import com.huawei.hicallmanager.multipartycall.rankengine.data.RankResultInfo;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeInfo;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeSortInfo;
import com.huawei.hwvoipservice.mpc.ParcelVolumeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Process-wide singleton whose fields outlive an unInit/initRankEngine pair. unInit does not clear
 * mIRankSortListeners; the next initRankEngine posts MSG_CLEAR_RANK_SORT_LISTENER, which empties
 * them.
 */
public class RankEngine {
    private static final String TAG = "RankEngine";

    // 拖动视频周期，10000毫秒
    private static final int DRAGGING_VIDEO_CYCLE = 10 * 1000;

    // 查询音量的周期，1000毫秒
    private static final int DATA_ACQUISITION_CYCLE = 1000;

    // 触发排序周期，6000毫秒
    private static final int TRIGGER_RANKING_CYCLE = 6000;

    // 大画面还原周期，6000毫秒
    private static final int ENLARGE_RETURN_VIDEO_CYCLE = 6000;

    /**
     * Codes for mRankHandler: 1 and 2 drive the periodic ticks, the listener, lock-list and volume
     * codes go to handleVolumeMsg, and the member codes carry a CallParty and go to
     * handleActionMsg.
     */
    private static final int MSG_CYCLE_QUERY_DATA = 1;
    private static final int MSG_CYCLE_RANKING = 2;
    private static final int MSG_SET_VOLUME_INFO_CATCH_DURATION = 3;
    private static final int MSG_MEMBER_QUIT = 4;
    private static final int MSG_MEMBER_NOT_SORTING_ONE_CYCLE = 8;
    private static final int MSG_MEMBER_NOT_SORTING_ONE_CYCLE_CANCEL = 9;
    private static final int MSG_MEMBER_CLEAR_LOCK_LIST = 10;
    private static final int MSG_CLEAR_ALL_VOLUME_MAP_DATA = 11;
    private static final int MSG_ADD_VOICE_INFO_LISTENER = 12;
    private static final int MSG_REMOVE_VOICE_INFO_LISTENER = 13;
    private static final int MSG_CLEAR_VOICE_INFO_LISTENER = 14;
    private static final int MSG_ADD_RANK_SORT_LISTENER = 15;
    private static final int MSG_CLEAR_RANK_SORT_LISTENER = 16;
    private static final int MSG_REMOVE_RANK_SORT_LISTENER = 17;

    /**
     * 获取服务层上报数据间隔
     */
    public static final int VOLUMEINFO_CATCH_DURATION = 4000;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RankEngine sInstance;

    /**
     * 排序所在的线程
     */
    private HandlerThread mRankHandlerThread;

    /**
     * 排序的handler
     */
    private Handler mRankHandler;

    /**
     * 核心类：排序者，负责处理声音排序
     */
    private IRankExecutor<List<ParcelVolumeInfo>> mRankExecutor = new RankExecutor();

    /**
     * 获取数据的handler是否处于循环状态
     */
    private boolean mIsRankGetDataHandlerLooping;

    /**
     * 排序的handler是否处于循环状态
     */
    private boolean mIsRankingHandlerLooping;

    /**
     * 是否已获取到VolumeInfo，获取后不再设置回传间隔
     */
    private boolean mHasEnableCatchDuration;

    /**
     * 排序结果回调
     */
    private IRankListener<Optional<RankResultInfo>> mIRankListener;

    /**
     * 音量实时监听
     */
    private Set<IVoiceInfoListener> mIVoiceInfoListeners;

    /**
     * 视频大画面监听，对排序后的头部元素进行监听
     */
    private Set<IRankSortListener> mIRankSortListeners;

    /**
     * 不参与下次排序的列表/锁定列表
     */
    private ArrayList<CallParty> mNotSortCallPartys;

    /**
     * 实时音量信息回调
     */
    public interface IVoiceInfoListener {
        /**
         * 音量实时信息列表
         *
         * @param volumeInfoList 列表
         */
        void onVoiceInfoListener(List<VolumeInfo> volumeInfoList);
    }

    /**
     * 视频排序监听
     */
    public interface IRankSortListener {
        /**
         * 选择排序后的首列表
         * 一般应用于视频大画面
         *
         * @param rankSortTopOne 第一名
         */
        void onRankSortTopOne(Optional<CallParty> rankSortTopOne);
    }

    /**
     * 排序结果回调
     *
     * @param <T> 需要返回数据的类型
     */
    public interface IRankListener<T> {
        /**
         * 当一次排序完成通知
         *
         * @param maybeRankResultInfo 排序结果
         */
        void onRankFinishListener(T maybeRankResultInfo);

        /**
         * 一次排序终止通知
         *
         * @param callParty     排序者
         * @param taskPriority 该排序task属性
         */
        void onNotSortingOneCycleCanceled(CallParty callParty, int taskPriority);

        /**
         * 获取参与排序的用户列表
         *
         * @return 列表
         */
        List<CallParty> getQueueMembersList();

        /**
         * 获取可拖动用户列表
         *
         * @return 列表
         */
        List<CallParty> getVideoDynamicMembersList();
    }

    /**
     * Private, so getInstance is the only way to obtain the engine.
     */
    private RankEngine() {
    }

    /**
     * 获取实例对象
     *
     * @return 对象
     */
    public static RankEngine getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (RankEngine.class) {
                if (sInstance == null) {
                    sInstance = new RankEngine();
                }
            }
        }

        return sInstance;
    }

    /**
     * Binds the handler to the rank thread's looper, so every handleMessage call runs there one at
     * a time. mRankHandlerThread must already be started, because getLooper needs a running
     * thread.
     */
    private void createHandler() {
        Log.info(TAG, "createHandler");
        mRankHandler = new Handler(mRankHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.debug(TAG, "handleMessage:" + msg.what);
                switch (msg.what) {
                    case MSG_CYCLE_QUERY_DATA:
                        // The flag is read on every tick. Once pauseRank or unInit sets it false,
                        // a delivered tick does no work and does not post the next one, which ends
                        // the chain.
                        if (mIsRankGetDataHandlerLooping) {
                            // 周期获取服务层的VolumeInfo
                            handleGetCallsVolumeInfo();
                            // The next tick is posted after the work finishes, so the real period
                            // is 1000 ms plus the time spent fetching, not a fixed rate.
                            sendEmptyMessageDelayed(MSG_CYCLE_QUERY_DATA, DATA_ACQUISITION_CYCLE);
                        }
                        break;
                    case MSG_CYCLE_RANKING:
                        if (mIsRankingHandlerLooping) {
                            // 周期性排序
                            handleGetCallsVolumeInfo();
                            // A frame was fetched just above, so each ranking includes volume up
                            // to this tick, in addition to the frames the one-second chain added.
                            handleRankAll();
                            // Like the data chain, the 6000 ms wait starts only after ranking and
                            // all listener callbacks return.
                            sendEmptyMessageDelayed(MSG_CYCLE_RANKING, TRIGGER_RANKING_CYCLE);
                        }
                        break;
                    // These codes touch listener sets, the lock list or executor data and carry no
                    // CallParty; handleVolumeMsg dispatches them.
                    case MSG_MEMBER_CLEAR_LOCK_LIST:
                    case MSG_CLEAR_ALL_VOLUME_MAP_DATA:
                    case MSG_SET_VOLUME_INFO_CATCH_DURATION:
                    case MSG_ADD_VOICE_INFO_LISTENER:
                    case MSG_REMOVE_VOICE_INFO_LISTENER:
                    case MSG_CLEAR_VOICE_INFO_LISTENER:
                    case MSG_ADD_RANK_SORT_LISTENER:
                    case MSG_CLEAR_RANK_SORT_LISTENER:
                    case MSG_REMOVE_RANK_SORT_LISTENER:
                        handleVolumeMsg(msg);
                        break;
                    // These codes need a CallParty in msg.obj; handleActionMsg checks for it and
                    // drops the message otherwise.
                    case MSG_MEMBER_QUIT:
                    case MSG_MEMBER_NOT_SORTING_ONE_CYCLE:
                    case MSG_MEMBER_NOT_SORTING_ONE_CYCLE_CANCEL:
                        handleActionMsg(msg);
                        break;
                    default:
                        // no default
                        break;
                }
            }
        };
    }

    /**
     * 初始化排序引擎
     */
    public void initRankEngine() {
        // Safe to call more than once: the thread and the handler are each created only when null,
        // so a second call before unInit changes nothing.
        Log.debug(TAG, "initRankEngine");
        // mRankHandlerThread初始化时为空
        if (mRankHandlerThread == null) {
            Log.info(TAG, "create HandlerThread");
            // 创建数据接收器线程，并开始处理数据
            mRankHandlerThread = new HandlerThread("RankHandlerThread");
            // The thread must be started before createHandler, which asks it for its looper.
            mRankHandlerThread.start();
        }

        // All setup sits under this check, so repeated calls neither start a second pair of tick
        // chains nor clear listeners again.
        if (mRankHandler == null) {
            // 初始化handler
            createHandler();

            // 设置handler处于loop状态
            mIsRankGetDataHandlerLooping = true;
            // Both flags are set before the first delayed ticks are posted, so those ticks see
            // them as true.
            mIsRankingHandlerLooping = true;

            // These clears go into the queue ahead of any listener added later through
            // addVoiceInfoListener or addRankSortListListener, so listeners added after init
            // survive them.
            clearVoiceInfoListener();
            clearRankSortListListener();

            // 清除音量数据
            setMsgClearAllVolumeMapData();

            // 启动周期倒计时
            mRankHandler.sendEmptyMessageDelayed(MSG_CYCLE_QUERY_DATA, DATA_ACQUISITION_CYCLE);
            // The chains start 1000 ms and 6000 ms after init. By the first ranking the data chain
            // has added roughly five frames, fewer if fetching is slow.
            mRankHandler.sendEmptyMessageDelayed(MSG_CYCLE_RANKING, TRIGGER_RANKING_CYCLE);
        }
    }

    /**
     * Posted rather than called, so removeAll runs on the rank thread behind any message already
     * queued.
     */
    private void setMsgClearAllVolumeMapData() {
        mRankHandler.sendEmptyMessage(MSG_CLEAR_ALL_VOLUME_MAP_DATA);
    }

    /**
     * 对该用户临时不进行排序，一个排序周期后恢复
     */
    public void pauseSortingOneCycle(CallParty finalDraggedObject, Priority priority) {
        // Ignored for a null party or before initRankEngine. priority must not be null, because
        // getPriority is read from it.
        if (finalDraggedObject != null && mRankHandler != null) {
            Message msg = Message.obtain();
            // The first message puts the party on the lock list as soon as the queue reaches it.
            // The second removes it 6000 ms later. For example, a pause at t=0 keeps the party out
            // of getVideoCanSortList until about t=6000, which covers exactly one ranking period.
            msg.what = MSG_MEMBER_NOT_SORTING_ONE_CYCLE;
            msg.obj = finalDraggedObject;
            mRankHandler.sendMessage(msg);

            msg = Message.obtain();
            msg.what = MSG_MEMBER_NOT_SORTING_ONE_CYCLE_CANCEL;
            msg.obj = finalDraggedObject;
            // The numeric priority travels in arg1 so the cancel handler can strip that priority
            // from the party and report it to the rank listener.
            msg.arg1 = priority.getPriority();
            mRankHandler.sendMessageDelayed(msg, TRIGGER_RANKING_CYCLE);
        }
    }

    /**
     * 成员离开会议时候，将其移除排序队列
     */
    public void memberQuitRanking(CallParty memberEndCallParty) {
        // Removal runs on the rank thread, after any tick already in the queue, so a ranking
        // already queued can still include the member.
        if (memberEndCallParty != null && mRankHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_MEMBER_QUIT;
            msg.obj = memberEndCallParty;
            mRankHandler.sendMessage(msg);
        }
    }

    /**
     * 清理不参与排序List
     */
    public void clearAllLockList() {
        // Does nothing before initRankEngine or after unInit.
        if (mRankHandler != null) {
            mRankHandler.sendEmptyMessage(MSG_MEMBER_CLEAR_LOCK_LIST);
        }
    }

    /**
     * 设置服务层音量数据回传间隔
     */
    public void setVolumeInfoCatchDuration() {
        // Before init there is no thread to run the request on, so it is only logged and dropped.
        if (mRankHandler == null) {
            Log.error(TAG, "setVolumeInfoCatchDuration mRankHandler null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_SET_VOLUME_INFO_CATCH_DURATION;
        mRankHandler.sendMessage(msg);
    }

    /**
     * 设置服务层音量数据回传间隔，已获取到数据时不再设置
     */
    private void handleSetVolumeInfoCatchDuration() {
        // Becomes true once a non-empty volume list has arrived, after which the request is not
        // sent again. unInit resets it, so the next session sends the request once more.
        if (mHasEnableCatchDuration) {
            return;
        }

        // Asks the service layer for a 4000 ms reporting interval.
        MultiPartyCallServiceClient.getInstance()
                .setVolumeInfoCatchDuration(VOLUMEINFO_CATCH_DURATION);
    }

    /**
     * 每隔一段时间通过mRankHandlerThread从MultiPartyCallServiceClient获取一次VolumeInfo数据，用于排序
     */
    private void handleGetCallsVolumeInfo() {
        // Called from both ticks and always on the rank thread.
        Log.debug(TAG, "handleGetCallsVolumeInfo");
        List<ParcelVolumeInfo> volumeInfo =
                MultiPartyCallServiceClient.getInstance().getVolumeInfo();

        // On a null or empty result no frame reaches the executor, but each registered voice
        // listener is given a new empty list.
        if (volumeInfo == null || volumeInfo.isEmpty()) {
            Log.error(TAG, "volumeInfo null");

            // The set is created lazily by the first add, so it is null until a voice listener has
            // been added.
            if (mIVoiceInfoListeners == null) {
                return;
            }

            for (IVoiceInfoListener iVoiceInfoListener : mIVoiceInfoListeners) {
                Log.debug(TAG, "onVoiceInfoListener isEmpty");
                iVoiceInfoListener.onVoiceInfoListener(new ArrayList<>());
            }
            return;
        }

        Log.debug(TAG, "handleGetCallsVolumeInfo" + volumeInfo.size());

        // 已拿到VolumeInfo列表，无需再设置回传间隔
        mHasEnableCatchDuration = true;

        // 添加到排序器
        mRankExecutor.addVolumeFrameInfo(volumeInfo);
    }

    /**
     * 处理VolumeInfo相关消息
     *
     * @param msg 消息
     */
    private void handleVolumeMsg(Message msg) {
        // Runs on the rank thread; each case hands off to one handler method.
        switch (msg.what) {
            case MSG_SET_VOLUME_INFO_CATCH_DURATION:
                // 设置服务层数据收集间隔
                handleSetVolumeInfoCatchDuration();
                break;
            case MSG_MEMBER_CLEAR_LOCK_LIST:
                // 清除不进行排序List
                handleClearLockList();
                break;
            case MSG_CLEAR_ALL_VOLUME_MAP_DATA:
                // 清除VolumeInfo
                handleClearVolumeMap();
                break;
            case MSG_ADD_VOICE_INFO_LISTENER:
                // 添加音量信息监听
                handleAddVoiceInfoListener(msg);
                break;
            case MSG_REMOVE_VOICE_INFO_LISTENER:
                // 移除音量信息监听
                handleRemoveVoiceInfoListener(msg);
                break;
            case MSG_CLEAR_VOICE_INFO_LISTENER:
                // 清空音量信息监听集合
                handleClearVoiceInfoListeners();
                break;
            case MSG_ADD_RANK_SORT_LISTENER:
                // 向监听集合中添加排序监听
                handleAddRankSortListListener(msg);
                break;
            case MSG_CLEAR_RANK_SORT_LISTENER:
                // 清空排序监听集合
                handleClearRankSortListListeners();
                break;
            case MSG_REMOVE_RANK_SORT_LISTENER:
                // 移除指定的排序监听
                handleRemoveRankSortListListeners(msg);
                break;
            default:
                // no default
                break;
        }
    }

    /**
     * 处理成员相关行为，二次分发
     *
     * @param msg 消息
     */
    private void handleActionMsg(Message msg) {
        // Any other object, including null, drops the message without effect.
        Object o = msg.obj;
        if (!(o instanceof CallParty)) {
            return;
        }
        CallParty memberCallParty = (CallParty) o;
        switch (msg.what) {
            case MSG_MEMBER_NOT_SORTING_ONE_CYCLE:
                handleMemberNotSortingOneCycle(memberCallParty);
                break;
            case MSG_MEMBER_NOT_SORTING_ONE_CYCLE_CANCEL:
                // arg1 is the priority value packed by pauseSortingOneCycle.
                handleMemberNotSortingOneCycleCancel(memberCallParty, msg.arg1);
                break;
            case MSG_MEMBER_QUIT:
                handleMemberQuit(memberCallParty);
                break;
            default:
                // no default
                break;
        }
    }

    /**
     * 执行一次排序，并通知排序监听
     */
    private void handleRankAll() {
        // Ranking always runs first, so executor state advances each cycle even when nobody is
        // notified.
        Log.error(TAG, "handleRankAll");
        if (mRankExecutor == null) {
            Log.error(TAG, "rankExecutor null");
            return;
        }

        // 进行排序，获取排序后的一次结果
        Optional<RankResultInfo> rankResultInfo = mRankExecutor.executeRanking();

        // Without a rank listener the method returns here, so rank-sort listeners are also not
        // notified. setRankListener is needed for any callbacks at all.
        if (mIRankListener == null) {
            Log.error(TAG, "mIRankListener null");
            return;
        }

        // Read after executeRanking, so it reflects this cycle's order. It is passed to sort
        // listeners even when empty.
        Optional<CallParty> rankSortTopOne = mRankExecutor.getRankSortTopOne();
        if (mIRankSortListeners == null || mIRankSortListeners.isEmpty()) {
            Log.debug(TAG, "handleRankAll rankSortList null");
        } else {
            for (IRankSortListener listener : mIRankSortListeners) {
                listener.onRankSortTopOne(rankSortTopOne);
            }
        }

        // Only a present result reaches the rank listener, and the Optional itself is passed on.
        if (rankResultInfo.isPresent()) {
            mIRankListener.onRankFinishListener(rankResultInfo);
        } else {
            Log.error(TAG, "handleRankAll rankResultInfo null");
        }
    }

    /**
     * The list accepts duplicates. Pausing the same party twice adds it twice, and each later
     * cancel removes one occurrence.
     */
    private void handleMemberNotSortingOneCycle(CallParty memberCallParty) {
        if (memberCallParty == null) {
            return;
        }

        if (mNotSortCallPartys == null) {
            mNotSortCallPartys = new ArrayList<>();
        }
        mNotSortCallPartys.add(memberCallParty);
    }

    /**
     * If the lock list is empty, for example after clearAllLockList ran during the 6000 ms wait,
     * this returns early. The priority is then not stripped and onNotSortingOneCycleCanceled is
     * not called.
     */
    private void handleMemberNotSortingOneCycleCancel(CallParty memberCallParty, int priority) {
        if (memberCallParty == null) {
            return;
        }

        if (mNotSortCallPartys == null || mNotSortCallPartys.isEmpty()) {
            return;
        }
        // List.remove(Object) drops only the first element equal to the party.
        mNotSortCallPartys.remove(memberCallParty);

        // The priority is removed from the party only when a rank listener is set, and the
        // listener then gets that same value.
        if (mIRankListener != null) {
            memberCallParty.removePriority(priority);
            mIRankListener.onNotSortingOneCycleCanceled(memberCallParty, priority);
        }
    }

    /**
     * Delegates to the executor, which drops the party from ranking.
     */
    private void handleMemberQuit(CallParty memberCallParty) {
        if (memberCallParty == null) {
            return;
        }
        mRankExecutor.removeRankMember(memberCallParty);
    }

    /**
     * Empties the lock list, so every party is again eligible in getVideoCanSortList.
     */
    private void handleClearLockList() {
        if (mNotSortCallPartys != null && !mNotSortCallPartys.isEmpty()) {
            mNotSortCallPartys.clear();
        }
    }

    /**
     * Drops all volume frames the executor holds; listeners and the lock list are kept.
     */
    private void handleClearVolumeMap() {
        if (mRankExecutor != null) {
            mRankExecutor.removeAll();
        }
    }

    /**
     * The set is created even when msg carries no listener. Each valid add installs the same kind
     * of executor callback again, one that fans out to the whole set.
     */
    private void handleAddVoiceInfoListener(Message msg) {
        if (mIVoiceInfoListeners == null) {
            mIVoiceInfoListeners = new HashSet<>();
        }

        if (msg != null && msg.obj != null) {
            Object obj = msg.obj;
            if (obj instanceof IVoiceInfoListener) {
                mIVoiceInfoListeners.add((IVoiceInfoListener) obj);

                mRankExecutor.setVoiceInfoListener(input -> {
                    // The lambda reads the field when called, so later adds and removals apply
                    // without installing the callback again.
                    if (mIVoiceInfoListeners == null || mIVoiceInfoListeners.isEmpty()) {
                        return;
                    }

                    for (IVoiceInfoListener iVoiceInfoListener : mIVoiceInfoListeners) {
                        // A null input is replaced once, before the first listener, and the same
                        // empty list goes to the rest.
                        if (input == null) {
                            input = new ArrayList<>();
                        }
                        Log.debug(TAG, "onVoiceInfoListener:" + Arrays.toString(input.toArray()));
                        iVoiceInfoListener.onVoiceInfoListener(input);
                    }
                });
            }
        }
    }

    /**
     * 添加排序列表监听
     *
     * @param addRankSortListener listener
     */
    public void addRankSortListListener(IRankSortListener addRankSortListener) {
        // Ignored for null or before initRankEngine; the add happens later, on the rank thread.
        if (addRankSortListener != null && mRankHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_ADD_RANK_SORT_LISTENER;
            msg.obj = addRankSortListener;
            mRankHandler.sendMessage(msg);
        }
    }

    /**
     * 处理排序列表监听
     */
    private void handleAddRankSortListListener(Message msg) {
        // A HashSet holds the listeners, so adding the same listener twice keeps a single entry.
        if (msg == null) {
            return;
        }

        if (mIRankSortListeners == null) {
            mIRankSortListeners = new HashSet<>();
        }

        Object obj = msg.obj;
        if (obj instanceof IRankSortListener) {
            mIRankSortListeners.add((IRankSortListener) obj);
        }
    }

    /**
     * 处理移除排序监听
     */
    private void handleRemoveRankSortListListeners(Message msg) {
        // Only removes the entry. The set stays allocated even when it becomes empty.
        if (mIRankSortListeners != null && msg != null) {
            Object obj = msg.obj;
            if (obj instanceof IRankSortListener) {
                mIRankSortListeners.remove(obj);
            }
        }
    }

    /**
     * Posted by initRankEngine so each session starts with no sort listeners.
     */
    private void handleClearRankSortListListeners() {
        if (mIRankSortListeners != null && !mIRankSortListeners.isEmpty()) {
            mIRankSortListeners.clear();
        }
    }

    /**
     * Also detaches the executor's callback, so it stops calling back until the next add installs
     * one again.
     */
    private void handleClearVoiceInfoListeners() {
        if (mIVoiceInfoListeners != null && !mIVoiceInfoListeners.isEmpty()) {
            mIVoiceInfoListeners.clear();
        }

        if (mRankExecutor != null) {
            mRankExecutor.setVoiceInfoListener(null);
        }
    }

    /**
     * 处理移除声音监听
     */
    private void handleRemoveVoiceInfoListener(Message msg) {
        // Unlike clearing, this leaves the executor callback in place. With an empty set the
        // lambda simply returns.
        if (mIVoiceInfoListeners != null && msg != null) {
            Object obj = msg.obj;
            if (obj instanceof IVoiceInfoListener) {
                mIVoiceInfoListeners.remove(obj);
            }
        }
    }

    /**
     * 设置排序结果监听（必须设置）
     *
     * @param iRankListener 监听
     */
    public void setRankListener(IRankListener<Optional<RankResultInfo>> iRankListener) {
        // Stored directly on the caller's thread and may be set before initRankEngine. unInit
        // nulls it, so it must be set again for a new session.
        Log.debug(TAG, "setRankListener");
        mIRankListener = iRankListener;
    }

    /**
     * 添加音量信息监听（可选属性）
     *
     * @param voiceInfoListener 监听
     */
    public void addVoiceInfoListener(IVoiceInfoListener voiceInfoListener) {
        // Ignored for null or before initRankEngine, so voice listeners can only be added once the
        // handler exists.
        if (voiceInfoListener != null && mRankHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_ADD_VOICE_INFO_LISTENER;
            msg.obj = voiceInfoListener;
            mRankHandler.sendMessage(msg);
        }
    }

    /**
     * 清空音量监听
     */
    private void clearVoiceInfoListener() {
        // Only posts when the handler exists. initRankEngine calls it right after createHandler.
        if (mRankHandler == null) {
            return;
        }
        mRankHandler.sendEmptyMessage(MSG_CLEAR_VOICE_INFO_LISTENER);
    }

    private void clearRankSortListListener() {
        if (mRankHandler == null) {
            return;
        }
        mRankHandler.sendEmptyMessage(MSG_CLEAR_RANK_SORT_LISTENER);
    }

    /**
     * 移除音量监听
     *
     * @param voiceInfoListener 监听
     */
    public void removeVoiceInfoListener(IVoiceInfoListener voiceInfoListener) {
        // Ignored for null or when no handler exists.
        if (mRankHandler == null || voiceInfoListener == null) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = MSG_REMOVE_VOICE_INFO_LISTENER;
        msg.obj = voiceInfoListener;
        mRankHandler.sendMessage(msg);
    }

    /**
     * 移除排序监听
     *
     * @param removeRankSortListener listener
     */
    public void removeRankSortListListener(IRankSortListener removeRankSortListener) {
        // Removal is posted, so a tick already queued may still notify this listener.
        if (removeRankSortListener != null && mRankHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_REMOVE_RANK_SORT_LISTENER;
            msg.obj = removeRankSortListener;
            mRankHandler.sendMessage(msg);
        }
    }


    /**
     * 获取成员的最新排序(上一次排序后剩下的)
     *
     * @return 返回排序结果，可能为空
     */
    public Optional<ArrayList<VolumeSortInfo>> getRankLastList() {
        // Reads the executor directly on the caller's thread, not through the handler.
        if (mRankExecutor == null) {
            return Optional.empty();
        }

        return mRankExecutor.getRankSortList();
    }

    /**
     * 解锁恢复排序，一个排序周期后执行排序
     */
    public void restartRank() {
        // Returns early if the ranking chain is already flagged as running, so repeated calls
        // never start a second chain. After pauseRank, the next ranking runs 6000 ms after this
        // call.
        if (mIsRankingHandlerLooping) {
            Log.error(TAG, "has restartRank");
            return;
        }

        // 恢复状态
        mIsRankingHandlerLooping = true;
        if (mRankHandler != null) {
            mRankHandler.sendEmptyMessageDelayed(MSG_CYCLE_RANKING, TRIGGER_RANKING_CYCLE);
        }
    }

    /**
     * 锁定停止排序
     */
    public void pauseRank() {
        // 停止排序
        mIsRankingHandlerLooping = false;

        // Clearing the flag and removing the queued tick together keep the ranking chain from
        // rescheduling itself.
        if (mRankHandler != null) {
            mRankHandler.removeMessages(MSG_CYCLE_RANKING);
        }
    }

    /**
     * 立即执行一次排序
     */
    public void triggerSortingOnce() {
        if (mRankHandler == null) {
            return;
        }
        // Replaces the pending tick with an immediate one, and that tick reschedules itself, so
        // the 6000 ms period restarts from now. While paused, the flag makes this tick do nothing.
        mRankHandler.removeMessages(MSG_CYCLE_RANKING);
        mRankHandler.sendEmptyMessage(MSG_CYCLE_RANKING);
    }

    /**
     * 获取当前可参与排序的队列
     *
     * @return 列表
     */
    public List<CallParty> getAudioCanSortList() {
        // Returns an empty list without a rank listener. Otherwise it returns the listener's list
        // unchanged, which may be null. Unlike the video list, it is not filtered by the lock
        // list.
        if (mIRankListener == null) {
            return new ArrayList<>();
        }
        // 获取可参与音频渲染的成员
        List<CallParty> audioList = mIRankListener.getQueueMembersList();

        if (audioList == null || audioList.isEmpty()) {
            Log.debug(TAG, "getAudioCanSortList null");
        } else {
            Log.debug(TAG, "getAudioCanSortList:" + Arrays.toString(audioList.toArray()));
        }
        return audioList;
    }

    /**
     * 获取可参与视频排序的队列
     *
     * @return 列表
     */
    public List<CallParty> getVideoCanSortList() {
        // Without a rank listener this returns a new empty list. Otherwise it removes locked
        // parties from the very list object that getVideoDynamicMembersList returned.
        if (mIRankListener == null) {
            return new ArrayList<>();
        }

        // 1.获取视频动态成员
        List<CallParty> videoList = mIRankListener.getVideoDynamicMembersList();

        if (mNotSortCallPartys == null || mNotSortCallPartys.isEmpty()) {
            return videoList;
        }

        // 2.移除掉不参与排序的成员，获取那些能进行参与渲染的对象
        for (int i = 0; i < mNotSortCallPartys.size(); i++) {
            // A null or already emptied list skips the remaining removals. For example, video [A,
            // B, C] with lock list [B] yields [A, C].
            if (videoList == null || videoList.isEmpty()) {
                continue;
            }
            videoList.remove(mNotSortCallPartys.get(i));
        }

        if (videoList == null || videoList.isEmpty()) {
            Log.debug(TAG, "getVideoCanSortList null");
        } else {
            Log.debug(TAG, "getVideoCanSortList:" + Arrays.toString(videoList.toArray()));
        }
        return videoList;
    }

    /**
     * 注销
     */
    public void unInit() {
        Log.debug(TAG, "unInit");
        // 设置handler挂起状态，并destroy
        mIsRankGetDataHandlerLooping = false;
        // The flags are cleared first, so a tick that is still delivered does no work and does not
        // reschedule.
        mIsRankingHandlerLooping = false;
        // Reset so the next session asks the service for the reporting interval again.
        mHasEnableCatchDuration = false;

        if (mRankHandler != null) {
            // Also drops pending one-cycle cancels, so those parties keep their priority and no
            // cancel callback is sent.
            mRankHandler.removeCallbacksAndMessages(null);
            // The clears are posted to the rank thread so they never overlap a running tick.
            mRankHandler.sendEmptyMessage(MSG_MEMBER_CLEAR_LOCK_LIST);
            mRankHandler.sendEmptyMessage(MSG_CLEAR_ALL_VOLUME_MAP_DATA);
            mRankHandler.sendEmptyMessage(MSG_CLEAR_VOICE_INFO_LISTENER);
        } else {
            // Without a handler no rank thread runs, so the clears run on the calling thread.
            handleClearLockList();
            // Without a handler there is no rank thread running, so clearing here cannot overlap a
            // tick.
            handleClearVolumeMap();
            handleClearVoiceInfoListeners();
        }

        if (mRankHandlerThread != null) {
            // quitSafely still delivers messages already due, including the three clears just
            // posted, before the looper stops.
            mRankHandlerThread.quitSafely();
        }

        // Public methods that post messages become no-ops until initRankEngine creates a new
        // thread and handler.
        mRankHandler = null;
        mRankHandlerThread = null;
        // The rank listener is dropped, so getAudioCanSortList and getVideoCanSortList return
        // empty lists until setRankListener is called again.
        mIRankListener = null;
    }
}
