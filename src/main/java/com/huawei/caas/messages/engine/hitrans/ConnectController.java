/*
 * Keeps one P2pChannel per remote id in a concurrent map and decides, for login, network,
 * cellular-permission, channel-state, retry and peer-notice events, whether and how each channel
 * reconnects. A Connector given to init does the connecting and the timer scheduling, and reports
 * whether this side holds the server role for a peer. Reconnection resets a channel's retry
 * counter and schedules onReconnectRetry, which then walks the FtsConstants.RECONNECT_INTERVALS
 * table. In that path the server side connects itself once checkConnectCondition passes, the
 * client side sends the peer a notice instead, and the client connects when onServerReady arrives.
 */
package com.huawei.caas.messages.engine.hitrans;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;
import com.huawei.caas.messages.engine.hitrans.statistics.StatisticsUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 连接管理器，统一为所有连接做连接生命周期管理
 *
 */
public class ConnectController {
    private static final String TAG = ConnectController.class.getSimpleName();

    /**
     * Reason codes handed to Connector.connect and scheduleReconnect and logged, so each attempt
     * carries the event that caused it; AUTO_RETRY marks attempts that onReconnectRetry schedules
     * for itself.
     */
    private static final int LOGIN_SUCCESS = 0;

    private static final int NETWORK_AVAILABLE = 1;

    private static final int ALLOW_CELLULAR = 2;

    private static final int TUNNEL_DISCONNECT = 3;

    private static final int REMOTE_NOTICE = 4;

    private static final int AUTO_RETRY = 5;

    private static final int SERVER_READY = 6;

    /**
     * Volatile so that the double-checked locking in init publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ConnectController sInstance;

    /**
     * Does the connects, the scheduled retries and the server-role check; it is set once in the
     * constructor and used by every reconnect path.
     */
    private Connector mConnector;

    private Context mContext;

    // 所有P2P通道
    private Map<String, P2pChannel> mP2pChannels = new ConcurrentHashMap<>();

    /**
     * Restarts the retry cycle of every registered channel with the same reason; iterating the
     * ConcurrentHashMap values does not fail if channels are added or removed meanwhile.
     */
    private void reconnect(int connectReason) {
        Log.i(TAG, "reconnect p2p channel size " + mP2pChannels.size());
        for (P2pChannel channel : mP2pChannels.values()) {
            reconnect(channel, connectReason);
        }
    }

    /**
     * 选择性重连
     *
     * @param p2pChannel P2P通道
     * @param reConnectReason 重连原因
     */
    private void reconnect(P2pChannel p2pChannel, int reConnectReason) {
        if (p2pChannel == null) {
            return;
        }
        Log.i(TAG, "reconnect channel come from " + reConnectReason);
        // A zero count makes the next onReconnectRetry take its first-attempt branch, which
        // connects at once and then continues the table at index 1.
        p2pChannel.setReconnectTimes(0);
        // The first callback comes after the first interval in the table; later delays are chosen
        // in onReconnectRetry.
        mConnector.scheduleReconnect(p2pChannel.getRemoteComId(),
                FtsConstants.RECONNECT_INTERVALS[0], reConnectReason);
    }

    /**
     * Private, so instances come only from init.
     */
    private ConnectController(Connector connector, Context context) {
        this.mConnector = connector;
        this.mContext = context;
    }

    // 上报连接统计信息
    private void channelStateChangeEventReport(int oldState, int newState, int errorCode,
            String remoteComId) {
        // Statistics are keyed by the peer's working task message id, so a transition with no
        // working task is dropped without a report.
        TaskRecord task = HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteComId);
        if (task == null) {
            Log.w(TAG, "channel state changed, but no working task");
            return;
        }
        long msgId = task.getMsgId();
        String connectEventId = null;
        // Maps transitions to event ids: 1 to 2 gives 4001, 1 to 0 or 3 gives 4000, and 2 to 0, 1
        // or 3 gives 4002; other pairs, such as 0 to 1, report nothing. For example a channel
        // going 1, then 2, then 0 reports 4001 and then 4002.
        if (oldState == 1) {
            if (newState == 2) {
                connectEventId = "4001";
            } else if (newState == 0) {
                connectEventId = "4000";
            } else if (newState == 3) {
                connectEventId = "4000";
            }
        } else if (oldState == 2
                && (newState == 3
                        || newState == 0
                        || newState == 1)) {
            connectEventId = "4002";
        }
        if (connectEventId != null) {
            StatisticsUtils.reportP2pEvent(connectEventId, msgId, errorCode, remoteComId,
                    task.isSendTask());
        }
    }

    // 只满足一个条件不足以进行P2P连接，需同时满足多个条件才算满足P2P连接条件
    // 例如：登录、网络可用、流量允许而且存在任务，才可以进行P2P连接
    private boolean checkConnectCondition(String remoteComId) {
        // A peer with no registered channel never passes, whatever the other conditions are.
        P2pChannel p2pChannel = getP2pChannel(remoteComId);
        if (p2pChannel == null) {
            Log.e(TAG, "no p2p channel" + MoreStrings.maskPhoneNumber(remoteComId));
            return false;
        }
        boolean isNetworkAvailable = HwFtsNetworkManager.getInstance().isNetworkAvailable();
        boolean isWifi = HwFtsNetworkManager.getInstance().isWifiNet();

        boolean allowCellularTask = HwFtsTaskRecords.getInstance().hasAllowCellularTask(remoteComId);
        boolean workingTask = HwFtsTaskRecords.getInstance().hasWorkingTask(remoteComId);
        boolean isLogin = getLoginState();
        Log.i(TAG, "isLogin: " + isLogin + ", isNetworkAvailable: " + isNetworkAvailable
                + ", isWifi: " + isWifi + ", isAllowCellular: " + allowCellularTask);
        // All must hold, but cellular permission counts only off Wi-Fi, so on Wi-Fi a task without
        // that permission still passes.
        return workingTask && isLogin && isNetworkAvailable && (isWifi || allowCellularTask);
    }

    // 这里进行连接的条件检测
    private void doConnect(String remoteComId, int connectReason) {
        Log.i(TAG, "do connect reason " + connectReason);
        // When the conditions fail nothing is scheduled here; a later event or the retry timer has
        // to try again.
        if (checkConnectCondition(remoteComId)) {
            mConnector.connect(remoteComId, connectReason);
        }
    }

    // 具有远端连接身份的发起连接，否则通知对端
    private void doReconnect(P2pChannel p2pChannel, int connectReason) {
        if (p2pChannel == null) {
            return;
        }

        String remoteComId = p2pChannel.getRemoteComId();
        // Only the server-role side dials; the other side asks its peer to connect through
        // noticeServer.
        if (isServer(remoteComId)) {
            doConnect(remoteComId, connectReason);
        } else {
            noticeServer(remoteComId);
        }
    }

    private boolean getLoginState() {
        return AppStateManager.isLogin();
    }

    /**
     * 连接管理的初始化
     *
     * @param connector 连接具体执行者
     * @param context 上下文
     * @return 连接控制器
     */
    public static ConnectController init(Connector connector, Context context) {
        // Later calls return the first instance and ignore their connector and context arguments.
        if (sInstance == null) {
            synchronized (ConnectController.class) {
                if (sInstance == null) {
                    sInstance = new ConnectController(connector, context);
                }
            }
        }
        return sInstance;
    }

    private boolean isServer(String remoteComId) {
        return mConnector.isServer(remoteComId);
    }

    private void noticeRemoteClientDoConnect(String remoteComId) {
        TaskRecord task = HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteComId);
        // -1 serves as the no-task marker, so the notice is skipped when the peer has no working
        // task.
        long msgId = task == null ? -1L : task.getMsgId();
        if (msgId == -1L) {
            Log.i(TAG, "noticeRemoteClientDoConnect no message matched!");
            return;
        }
        Log.i(TAG, "noticeRemoteClientDoConnect. msgId:" + msgId);

        // Reached when a server-side channel enters state 1; the peer gets code 11 together with
        // the working message id.
        HwFtsManager.sendUserChoice(mContext, 11, msgId);
    }

    private void noticeServer(String remoteComId) {
        TaskRecord task = HwFtsTaskRecords.getInstance().getWorkingTaskByRemoteId(remoteComId);
        long msgId = task == null ? -1L : task.getMsgId();
        if (msgId == -1L) {
            Log.e(TAG, "no msg to send notice");
            return;
        }
        Log.i(TAG, "notice server start check");
        // The notice is sent only when this side's own login, network, cellular and task
        // conditions hold.
        if (checkConnectCondition(remoteComId)) {
            Log.i(TAG, "notice server check success");
            HwFtsManager.sendUserChoice(mContext, 19, msgId);
        }
    }

    /**
     * 添加p2P通道配置，这里为具有远端连接身份的默认配置
     *
     * @param remoteComId 远端Id号
     */
    public void addP2pChannel(String remoteComId) {
        // TextUtils.isEmpty also rejects null, so the map never holds a null or empty key.
        if (TextUtils.isEmpty(remoteComId)) {
            Log.e(TAG, "Empty remoteId");
            return;
        }
        P2pChannel p2pChannel = new P2pChannel();
        // A new channel starts in state 0 with a zero retry count; an id that is already present
        // is replaced, losing the old channel's state.
        p2pChannel.setChannelState(0);
        p2pChannel.setReconnectState(1);
        p2pChannel.setReconnectTimes(0);
        p2pChannel.setRemoteComId(remoteComId);
        mP2pChannels.put(remoteComId, p2pChannel);
    }

    /**
     * 获取特定P2P通道
     *
     * @param remoteComId 远端Id号
     * @return P2P通道
     */
    public P2pChannel getP2pChannel(String remoteComId) {
        // The null guard is needed because ConcurrentHashMap.get throws on a null key.
        if (remoteComId != null) {
            return mP2pChannels.get(remoteComId);
        }
        return null;
    }

    /**
     * 移动数据允许事件回调
     *
     * @param remoteComId 远端Id号
     */
    public void onAllowCellular(String remoteComId) {
        P2pChannel channel = getP2pChannel(remoteComId);
        // For an unregistered id the channel is null and reconnect ignores it.
        reconnect(channel, ConnectController.ALLOW_CELLULAR);
    }

    /**
     * P2P通道状态变化事件回调
     *
     * @param remoteComId 远端Id号
     * @param channelState P2P通道状态
     * @param errorCode 通道状态变化原因
     */
    public void onChannelStateChanged(String remoteComId, int channelState,
            int errorCode) {
        Log.i(TAG, "onChannelStateChanged: " + MoreStrings.maskPhoneNumber(remoteComId) + ", " + channelState);
        P2pChannel p2pChannel = getP2pChannel(remoteComId);
        if (p2pChannel == null) {
            Log.w(TAG, "channel is closed");
            return;
        }

        // Reported before the new state is stored, because the report compares the previous state
        // with the new one.
        channelStateChangeEventReport(p2pChannel.getChannelState(), channelState, errorCode,
                p2pChannel.getRemoteComId());

        p2pChannel.setChannelState(channelState);// 更新状态再回调
        switch (channelState) {
            case 0:
                // State 0: only the server side restarts the retry cycle, with reason
                // TUNNEL_DISCONNECT.
                if (isServer(remoteComId)) {
                    reconnect(p2pChannel, ConnectController.TUNNEL_DISCONNECT);
                }
                break;
            case 1:
                // State 1: the server side tells the client to connect.
                if (isServer(remoteComId)) {
                    noticeRemoteClientDoConnect(remoteComId);
                }
                break;
            case 2:
                // State 2: any pending retry for this peer is cancelled.
                mConnector.cancelReconnect(remoteComId);
                break;
            default:
                break;
        }
    }

    /**
     * APP登录事件回调
     */
    public void onLogin() {
        Log.i(TAG, "reconnect all channel come from onLogin");
        reconnect(ConnectController.LOGIN_SUCCESS);
    }

    /**
     * 网络变化事件回调
     */
    public void onNetworkCapabilitiesChanged() {
        Log.i(TAG, "reconnect all channel come from onNetworkCapabilitiesChanged");
        reconnect(ConnectController.NETWORK_AVAILABLE);
    }

    /**
     * 重连尝试回调
     *
     * @param remoteComId 远端Id号
     * @param reConnectReason 重连原因
     *
     */
    public void onReconnectRetry(String remoteComId, int reConnectReason) {
        // A channel removed while a retry was pending ends its cycle here.
        P2pChannel p2pChannel = getP2pChannel(remoteComId);
        if (p2pChannel == null) {
            Log.w(TAG, "p2p channel has closed");
            return;
        }
        Log.i(TAG, "reconnect channel: " + p2pChannel.toString());
        int reconnectTimes = p2pChannel.getReconnectTimes();
        // Count 0 means a cycle just started by reconnect: attempt now, then schedule interval
        // index 1, which needs a table of at least two entries.
        if (reconnectTimes == 0) {
            doReconnect(p2pChannel, reConnectReason);
            reconnectTimes++;
            p2pChannel.setReconnectTimes(reconnectTimes);
            long delayTime = FtsConstants.RECONNECT_INTERVALS[reconnectTimes];
            mConnector.scheduleReconnect(remoteComId, delayTime, AUTO_RETRY);
        } else {
            int channelState = p2pChannel.getChannelState();
            // Already in state 2: the cycle stops and the count is reset without scheduling.
            if (channelState == 2) {
                Log.w(TAG, "channel already connected");
                p2pChannel.setReconnectTimes(0);
                return;
            }
            // With a four-entry table, count 1 schedules index 2, count 2 schedules index 3, and
            // count 3 gives 4, which is out of range, so the count returns to 0 and nothing more
            // is scheduled, though one last attempt still follows below.
            int nextReconnectTimes = reconnectTimes + 1;
            if (nextReconnectTimes < FtsConstants.RECONNECT_INTERVALS.length) {
                long delayTime = FtsConstants.RECONNECT_INTERVALS[nextReconnectTimes];
                mConnector.scheduleReconnect(remoteComId, delayTime, AUTO_RETRY);
                p2pChannel.setReconnectTimes(nextReconnectTimes);
            } else {
                p2pChannel.setReconnectTimes(0);
            }
            // Scheduling has already happened above, so a channel in state 1 skips only this
            // attempt.
            if (channelState == 1) {
                Log.w(TAG, "channel is connecting");
                return;
            }
            doReconnect(p2pChannel, reConnectReason);
        }

    }

    /**
     * 服务准备就绪回调
     *
     * @param remoteComId 远端Id号
     */
    public void onServerReady(String remoteComId) {
        P2pChannel channel = getP2pChannel(remoteComId);
        if (channel == null) {
            Log.e(TAG, "slave channel has closed");
            return;
        }

        // Only the client side answers server ready; doConnect still checks the connect
        // conditions.
        if (!isServer(remoteComId)) {
            doConnect(remoteComId, ConnectController.SERVER_READY);
        } else {
            Log.e(TAG, "server but receive server ready!");
        }
    }

    /**
     * 从端唤醒主端后回调
     *
     * @param remoteComId 远端Id号
     */
    public void onSlaveNotice(String remoteComId) {
        // Only the server side connects on a peer notice; doConnect also fails if no channel is
        // registered for the id.
        if (isServer(remoteComId)) {
            doConnect(remoteComId, ConnectController.REMOTE_NOTICE);
        } else {
            Log.e(TAG, "Error state: slave receive slave notice");
        }
    }

    /**
     * 移除P2P通道
     *
     * @param remoteComId 远端Id号
     */
    public void removeP2pChannel(String remoteComId) {
        // After removal, pending retries and state callbacks for this id return early.
        if (remoteComId != null) {
            mP2pChannels.remove(remoteComId);
        }
    }

    /**
     * 连接器具体实现接口
     */
    public interface Connector {
        /**
         * 取消重连
         *
         * @param remoteComId 远端Id号
         */
        void cancelReconnect(String remoteComId);

        /**
         * 主动发起连接
         *
         * @param remoteComId 远端Id号
         * @param connectReason 连接原因
         */
        void connect(String remoteComId, int connectReason);

        /**
         * 获取通道工作模式
         *
         * @param remoteComId 远端Id号
         * @return 是否server模式
         */
        boolean isServer(String remoteComId);

        /**
         * 定时重连任务
         *
         * @param remoteComId 远端Id号
         * @param delayTime 重连时间
         * @param reconnectReason 重连原因
         */
        void scheduleReconnect(String remoteComId, long delayTime, int reconnectReason);
    }
}
