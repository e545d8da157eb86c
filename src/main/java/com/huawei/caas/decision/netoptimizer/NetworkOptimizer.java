/*
 * Decides, for one call at a time, whether mobile data may run alongside Wi-Fi, as a singleton
 * whose state is driven on one handler thread. Call, thermal, media-type and user-switch events
 * reach StubEventHandler through onServiceEventChange and are posted as messages to that thread.
 * Each event updates the call fields, and freshNetOptState then queues a fresh message that asks
 * canStartDualNetwork whether to start or stop the mobile network request. Starting clears the
 * cached interface snapshots and queues a network-change message, which refreshes them through
 * updateNetworks and forwards changes to the RTX listener, DualLinkManager and CaasSockManager.
 * The RTX engine reads interface names back through mRtxAdapter, and init must run so that events
 * and that adapter are wired up.
 */
package com.huawei.caas.decision.netoptimizer;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.decision.speedup.CaasSockManager;
import com.huawei.caas.features.duallink.DualLinkManager;
import com.huawei.caas.features.netoptimizer.IINetOptEventHandler;
import com.huawei.caas.features.netoptimizer.NetOptConfig;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.optnet.IAbilitySupporter;
import com.huawei.caas.optnet.INetChangeListener;
import com.huawei.caas.optnet.RtxNetworkInfo;
import com.huawei.caas.rtx.RtxEngineManager;

import java.util.List;

/**
 * Most fields are read and written by StubEventHandler on the call_netopt thread; the public
 * notifyNetworkChanged only posts a message, so its work also lands there.
 */
public class NetworkOptimizer {
    private static final int AUDIO_TYPE = 0;
    private static final long INTERVAL_FOR_NETOPT = 1000;
    private static final int INVALID_TYPE = -1;
    private static final int MSG_FRESH_NETWORK = 100;
    private static final int MSG_FRESH_NETWORK_FORACTIVE = 101;

    private static final int THERMAL_LEVEL_THREASHOLD = 3;
    private static final String TAG = "NetworkOptimizer";
    private static final int UPD_CHK_DELAY = 1000;
    private static final int UPD_INTERVAL = 500;
    private static final int VIDEO_TYPE = 1;

    /**
     * 0 means no call, 1 a pending call and 5 an active call; onCallPending and onCallActive set
     * it, onCallDisconnected resets it to 0, and onNetworkChanged ignores network changes while it
     * is 0.
     */
    private int mCallState = 0;
    /**
     * True between a startNetOpt and the next stopNetOpt; each of them returns 1 instead of 0 when
     * already in the requested state.
     */
    private boolean mIsNetOptStart = false;
    /**
     * Session-level permission read from "session_enable_netopt"; canStartDualNetwork requires it
     * for both pending and active calls.
     */
    private boolean mIsSsEnableOpt = false;
    /**
     * Uptime of the last real start or stop; isFreshNeedDelay uses it to push a fresh that comes
     * within one second of it back by one second.
     */
    private long mLastOpTime = 0;
    private NetUtils.NetAddressInfo mMobileInfo;
    /**
     * -1 until a type is known and again after disconnect; only 0 lets an active call start dual
     * networking, and -1 or 1 limit the RTX list to Wi-Fi.
     */
    private int mMediaType = INVALID_TYPE;
    private int mNetType;
    private int mRtxType;
    /**
     * Session id of the active call, -1 when none; disconnect and media-type events for other ids
     * are ignored against it.
     */
    private int mSessionId = -1;
    /**
     * Set by the RTX engine through setNetChangeListener; null means the adapter is not registered
     * yet, which checkDmcRegistered repairs.
     */
    private INetChangeListener mRtxListener;
    private int mThermalLevel = 0;
    private StubEventHandler mStubHandler;
    private NetUtils.NetAddressInfo mWifiInfo;
    /**
     * Gives the RTX engine the interface names taken from the mobile and Wi-Fi snapshots that
     * updateNetworks caches.
     */
    private IAbilitySupporter mRtxAdapter = new IAbilitySupporter() {
        @Override // com.huawei.caas.optnet.IAbilitySupporter
        public RtxNetworkInfo[] getRtxNetworkInfo() {
            RtxNetworkInfo infoLte = getRtxNetInfo(true);
            RtxNetworkInfo infoWlan = getRtxNetInfo(false);
            if (infoLte == null && infoWlan == null) {
                HwLogUtil.w(NetworkOptimizer.TAG, "getRtxNetworkInfo no network available !!!");
                return new RtxNetworkInfo[0];
            }
            if (infoLte != null && infoWlan != null) {
                if (NetworkOptimizer.this.mMediaType == -1 || NetworkOptimizer.this.mMediaType == 1) {
                    RtxNetworkInfo[] infoArray = {infoWlan};
                    HwLogUtil.i(NetworkOptimizer.TAG, "video getRtxNetworkInfo WIFI only ");
                    return infoArray;
                }
                RtxNetworkInfo[] infoArray2 = {infoWlan, infoLte};
                HwLogUtil.i(NetworkOptimizer.TAG, "getRtxNetworkInfo LTE + WIFI ");
                return infoArray2;
            } else if (infoLte != null) {
                RtxNetworkInfo[] infoArray3 = {infoLte};
                HwLogUtil.i(NetworkOptimizer.TAG, "getRtxNetworkInfo LTE only ");
                return infoArray3;
            } else {
                RtxNetworkInfo[] infoArray4 = {infoWlan};
                HwLogUtil.i(NetworkOptimizer.TAG, "getRtxNetworkInfo WIFI only ");
                return infoArray4;
            }
        }

        @Override // com.huawei.caas.optnet.IAbilitySupporter
        public void setNetChangeListener(INetChangeListener listener) {
            NetworkOptimizer.this.mRtxListener = listener;
        }

        @Override // com.huawei.caas.optnet.IAbilitySupporter
        public boolean isVideoLinkTurboOn() {
            return NetOptConfig.isMobileNetOptEnabled();
        }

        @Override // com.huawei.caas.optnet.IAbilitySupporter
        public boolean isAudioLinkTurboOn() {
            return NetOptConfig.isMobileNetOptEnabled();
        }

        // Null when the snapshot is missing or its interface name is empty, which
        // getRtxNetworkInfo treats as that network being unavailable.
        private RtxNetworkInfo getRtxNetInfo(boolean isMobile) {
            String iface = isMobile
                    ? NetworkOptimizer.this.mAbilityImpl.getMobileNetInterface()
                    : NetworkOptimizer.this.mAbilityImpl.getWifiNetInterface();
            if (TextUtils.isEmpty(iface)) {
                return null;
            }
            RtxNetworkInfo rtxInfo = new RtxNetworkInfo();
            rtxInfo.setNicName(iface);
            return rtxInfo;
        }
    };
    /**
     * Owns the cached snapshots mMobileInfo and mWifiInfo; the name getters return "" rather than
     * null when a snapshot is absent.
     */
    private INetworkAbilitySupporter mAbilityImpl = new INetworkAbilitySupporter() {
        @Override // com.huawei.caas.decision.netoptimizer.NetworkOptimizer.INetworkAbilitySupporter
        public String getMobileNetInterface() {
            return NetworkOptimizer.this.mMobileInfo == null ? "" : NetworkOptimizer.this.mMobileInfo.getNicName();
        }

        @Override // com.huawei.caas.decision.netoptimizer.NetworkOptimizer.INetworkAbilitySupporter
        public String getWifiNetInterface() {
            return NetworkOptimizer.this.mWifiInfo == null ? "" : NetworkOptimizer.this.mWifiInfo.getNicName();
        }

        @Override // com.huawei.caas.decision.netoptimizer.NetworkOptimizer.INetworkAbilitySupporter
        public boolean isWifiEnabled() {
            return NetworkOptimizer.this.mWifiInfo != null
                    && !TextUtils.isEmpty(NetworkOptimizer.this.mWifiInfo.getNicName());
        }

        @Override // com.huawei.caas.decision.netoptimizer.NetworkOptimizer.INetworkAbilitySupporter
        public boolean isMobileEnabled() {
            return NetworkOptimizer.this.mMobileInfo != null
                    && !TextUtils.isEmpty(NetworkOptimizer.this.mMobileInfo.getNicName());
        }

        @Override // com.huawei.caas.decision.netoptimizer.NetworkOptimizer.INetworkAbilitySupporter
        public int startNetOpt() {
            // The return of 1 here is what the fresh handler uses to tell that an active call
            // found networking already running.
            if (NetworkOptimizer.this.mIsNetOptStart) {
                HwLogUtil.i(NetworkOptimizer.TAG, "NetworkAbilitySupporter skip as already started.");
                return 1;
            }
            NetworkOptimizer.this.mLastOpTime = SystemClock.uptimeMillis();
            NetworkOptimizer.this.mIsNetOptStart = true;
            // Clearing both snapshots makes the next updateNetworks report a change for any
            // interface that is present.
            NetworkOptimizer.this.mWifiInfo = null;
            NetworkOptimizer.this.mMobileInfo = null;
            HwLogUtil.i(NetworkOptimizer.TAG, "NetworkAbilitySupporter startNetOpt.");
            // The same callback object is passed to stopMobileDataNetwork, so the request made
            // here can be released; the callback itself only logs.
            NetUtils.startMobileNetwork(HwCaasEngine.getContext(), mNetworkCallback);
            // Posts a (-1, -1) change one second later, which onNetworkChanged treats as the first
            // check after start.
            NetworkOptimizer.this.notifyNetworkChanged(-1, -1, 1000);
            return 0;
        }

        @Override // com.huawei.caas.decision.netoptimizer.NetworkOptimizer.INetworkAbilitySupporter
        public int stopNetOpt() {
            // Stopping keeps the snapshots, so they hold the last seen interfaces until the next
            // start or update.
            if (!NetworkOptimizer.this.mIsNetOptStart) {
                return 1;
            }
            NetworkOptimizer.this.mLastOpTime = SystemClock.uptimeMillis();
            NetworkOptimizer.this.mIsNetOptStart = false;
            HwLogUtil.i(NetworkOptimizer.TAG, "NetworkAbilitySupporter stopNetOpt.");
            NetUtils.stopMobileDataNetwork(HwCaasEngine.getContext(), mNetworkCallback);
            return 0;
        }

        @Override // com.huawei.caas.decision.netoptimizer.NetworkOptimizer.INetworkAbilitySupporter
        public boolean isNetOptStart() {
            return NetworkOptimizer.this.mIsNetOptStart;
        }

        @Override // com.huawei.caas.decision.netoptimizer.NetworkOptimizer.INetworkAbilitySupporter
        public boolean updateNetworks() {
            boolean mobileSame;
            boolean wifiSame;
            List<NetUtils.NetAddressInfo> activeNets = NetUtils.getAllAvailableNetwork(
                    HwCaasEngine.getContext());
            // On a null or empty list the snapshots stay untouched and false is returned, so
            // losing every network is not reported as a change here.
            if (activeNets == null || activeNets.size() == 0) {
                HwLogUtil.i(NetworkOptimizer.TAG, "updateNetworks no nic found");
                return false;
            }
            NetUtils.NetAddressInfo alternateInfo = null;
            NetUtils.NetAddressInfo nextMobileInfo = null;
            NetUtils.NetAddressInfo nextWifiInfo = null;
            // Type 1 is taken as mobile and type 2 as Wi-Fi; anything else is an alternate, and
            // when several entries share a class the last one in the list wins.
            for (NetUtils.NetAddressInfo netInfo : activeNets) {
                if (netInfo.getType() == 1) {
                    nextMobileInfo = netInfo;
                } else if (netInfo.getType() == 2) {
                    nextWifiInfo = netInfo;
                } else {
                    alternateInfo = netInfo;
                }
            }
            // An alternate fills the Wi-Fi slot only when no type 2 entry exists, so from then on
            // it is compared and reported as Wi-Fi.
            if (nextWifiInfo == null && alternateInfo != null) {
                HwLogUtil.i(NetworkOptimizer.TAG,
                        "switch wifi to alternate: " + alternateInfo.getType() + " - "
                                + alternateInfo.getNicName());
                nextWifiInfo = alternateInfo;
            }
            // A slot is unchanged when old and new are both null or matchNic says they match; e.g.
            // old Wi-Fi null and new Wi-Fi present gives wifiSame false, so the method returns
            // true.
            if ((NetworkOptimizer.this.mMobileInfo == null && nextMobileInfo == null)
                    || (NetworkOptimizer.this.mMobileInfo != null && nextMobileInfo != null
                    && nextMobileInfo.matchNic(NetworkOptimizer.this.mMobileInfo))) {
                mobileSame = true;
            } else {
                mobileSame = false;
            }
            if ((NetworkOptimizer.this.mWifiInfo == null && nextWifiInfo == null)
                    || (NetworkOptimizer.this.mWifiInfo != null && nextWifiInfo != null
                    && nextWifiInfo.matchNic(NetworkOptimizer.this.mWifiInfo))) {
                wifiSame = true;
            } else {
                wifiSame = false;
            }
            NetworkOptimizer.this.mMobileInfo = nextMobileInfo;
            NetworkOptimizer.this.mWifiInfo = nextWifiInfo;
            HwLogUtil.i(NetworkOptimizer.TAG,
                    "updateNetworks is same=" + wifiSame + " - " + mobileSame);
            return !mobileSame || !wifiSame;
        }

        // Only logs availability; network changes are picked up by polling through updateNetworks
        // instead.
        private ConnectivityManager.NetworkCallback mNetworkCallback =
                new ConnectivityManager.NetworkCallback() {
            @Override // android.net.ConnectivityManager.NetworkCallback
            public void onAvailable(Network network) {
                HwLogUtil.i(NetworkOptimizer.TAG, "NetworkCallback onAvailable. net:" + network);
            }

            @Override // android.net.ConnectivityManager.NetworkCallback
            public void onLost(Network network) {
                HwLogUtil.i(NetworkOptimizer.TAG, "NetworkCallback onLost. net:" + network);
            }
        };
    };

    /**
     * startNetOpt and stopNetOpt return 0 when they changed state and 1 when it was already in
     * place; updateNetworks returns true when either snapshot changed.
     */
    public interface INetworkAbilitySupporter {
        String getMobileNetInterface();

        String getWifiNetInterface();

        boolean isMobileEnabled();

        boolean isNetOptStart();

        boolean isWifiEnabled();

        int startNetOpt();

        int stopNetOpt();

        boolean updateNetworks();
    }

    /**
     * Notify the network change.
     *
     * @param type Network type.
     * @param state Network state.
     */
    public void notifyNetworkChanged(int type, int state) {
        // External callers get the 500 ms delay; startNetOpt uses the one-second overload.
        notifyNetworkChanged(type, state, UPD_INTERVAL);
    }

    /**
     * Construction of the NetworkOptimizer.
     */
    private NetworkOptimizer() {
        // All handler work runs on this thread, and CaasSockManager is given the same thread, so
        // its work is serialised with these events.
        HandlerThread netOptThread = new HandlerThread("call_netopt");
        netOptThread.start();
        this.mStubHandler = new StubEventHandler(netOptThread.getLooper());
        CaasSockManager.getInst().setExeThread(netOptThread);
    }

    /**
     * Notify the network change.
     *
     * @param type Network type.
     * @param state Network state.
     * @param delay Delay time.
     */
    private void notifyNetworkChanged(int type, int state, int delay) {
        HwLogUtil.d(TAG, "notifyNetworkChanged network type " + type + " " + state);
        // Dropping any queued message 11 collapses bursts so only the latest type and state
        // arrive; e.g. two calls 200 ms apart with a 500 ms delay produce one onNetworkChanged
        // about 700 ms after the first.
        this.mStubHandler.removeMessages(11);
        Message msg = this.mStubHandler.obtainMessage(11, type, state);
        this.mStubHandler.sendMessageDelayed(msg, (long) delay);
    }

    /**
     * Thermal level 3 or more, or the configuration switch off, always refuses. A pending call
     * then needs only session permission; an active call also needs media type 0; any other call
     * state refuses.
     */
    private boolean canStartDualNetwork() {
        int thermalLevel = this.mThermalLevel;
        if (thermalLevel >= 3) {
            HwLogUtil.i(TAG, "startNetOpt skip as thermal. thermal level = " + this.mThermalLevel);
            return false;
        } else if (!NetOptConfig.isMobileNetOptEnabled()) {
            return false;
        } else {
            if (this.mCallState == 1 && this.mIsSsEnableOpt) {
                HwLogUtil.i(TAG, "startNetOpt as pending.");
                return true;
            } else if (this.mCallState != 5) {
                return false;
            } else {
                // e.g. an active call with media type 0 and session permission on gives true;
                // media type 1 gives false and logs the reason.
                boolean ret = this.mIsSsEnableOpt && this.mMediaType == 0;
                HwLogUtil.i(TAG, ret
                        ? "startNetOpt for call "
                        : "startNetOpt skip. Media" + this.mMediaType + " RtxType = " + this.mRtxType + (
                                this.mIsSsEnableOpt ? " Ss-ON" : " Ss-Off"));
                return ret;
            }
        }
    }

    private void checkDmcRegistered() {
        // Registers the adapter again when the RTX engine has not yet handed back a listener.
        if (this.mRtxListener == null) {
            HwLogUtil.w(TAG, "check dmc not registered, redo.");
            RtxEngineManager.getInstance().setNetOptSupporter(this.mRtxAdapter);
        }
    }

    private void freshNetOptState(boolean activeImmediately) {
        // A queued active-call fresh absorbs every later request, including another active one,
        // until it has run.
        if (this.mStubHandler.hasMessages(101)) {
            HwLogUtil.i(TAG, "skip dulipcate state check");
            return;
        }
        // The fresh is held back one second when it follows a start or stop by less than a second,
        // or for video while both networks are connected.
        boolean delayed = isFreshNeedDelay();
        if (!delayed && this.mMediaType == 1 && hasDualNetWorks()) {
            delayed = true;
        }
        HwLogUtil.i(TAG, "freshNetOptState schedual delay = " + delayed + " mediaType = "
                + this.mMediaType);
        // A queued plain fresh is replaced; e.g. a thermal change 300 ms after startNetOpt queues
        // a fresh for 1000 ms later.
        this.mStubHandler.removeMessages(100);
        Message msg = this.mStubHandler.obtainMessage(
                activeImmediately ? MSG_FRESH_NETWORK_FORACTIVE : 100);
        this.mStubHandler.sendMessageDelayed(msg, delayed ? 1000 : 0);
    }

    /**
     * The holder class builds the instance on first access, so the handler thread also starts
     * then.
     */
    public static NetworkOptimizer getInstance() {
        return SingletonBuilder.SWITCH_NETWORK_MANAGER;
    }

    /**
     * Both snapshots must exist and each must report connected.
     */
    private boolean hasDualNetWorks() {
        NetUtils.NetAddressInfo mobileInfo = this.mMobileInfo;
        return mobileInfo != null && this.mWifiInfo != null
                && mobileInfo.isConnected() && this.mWifiInfo.isConnected();
    }

    private boolean isFreshNeedDelay() {
        return SystemClock.uptimeMillis() - this.mLastOpTime < INTERVAL_FOR_NETOPT;
    }

    private void onNetworkChanged(int currentNetType, int currentNetState) {
        // While no call exists the snapshots are not refreshed at all.
        if (this.mCallState == 0) {
            HwLogUtil.i(TAG, "onNetworkChanged. skip not incall. state= " + currentNetType + " "
                    + currentNetState);
            return;
        }
        // (-1, -1) marks the check queued by startNetOpt or by an active-call fresh.
        boolean firstChange = currentNetType == -1 && currentNetState == -1;
        boolean changed = this.mAbilityImpl.updateNetworks();
        boolean dualNetWork = hasDualNetWorks();
        HwLogUtil.d(TAG, "onNetworkChanged. changed=" + changed + " 1st = " + firstChange
                + " dual_net = " + dualNetWork + " opt_start = " + this.mAbilityImpl.isNetOptStart());
        // A first check with both networks connected is forwarded directly; otherwise only a real
        // change that is not the first check goes on. E.g. a first check with Wi-Fi only returns
        // here even when the snapshots changed.
        if (!firstChange || !hasDualNetWorks()) {
            if (!changed) {
                return;
            }
            if (firstChange) {
                return;
            }
        } else {
            HwLogUtil.d(TAG, "onNetworkChanged. start direct");
        }
        if (changed) {
            NetUtils.NetAddressInfo mobileInfo = this.mMobileInfo;
            if (mobileInfo == null && this.mWifiInfo == null) {
                HwLogUtil.w(TAG, "has no network when calling forbidden = "
                        + NetUtils.isNetForbiddened());
            }
        }
        // The RTX listener is told with code 1 and no payload; it reads the networks back through
        // getRtxNetworkInfo.
        INetChangeListener iNetChangeListener = this.mRtxListener;
        if (iNetChangeListener != null) {
            iNetChangeListener.onNetChanged(1, null);
        }
        // DualLinkManager and CaasSockManager get the current snapshots, either of which may be
        // null.
        DualLinkManager.getInstance().onNetChanged(this.mWifiInfo, this.mMobileInfo);
        CaasSockManager.getInst().setMobielNetInfo(this.mMobileInfo);
    }

    /**
     * Initialize network optimizer service.
     */
    public void init() {
        HwLogUtil.d(TAG, "init setback StubHandler");
        // Routes stub events to this handler, then makes sure the RTX adapter is registered.
        NetOptStub.getInstance().setEventHandler(this.mStubHandler);
        checkDmcRegistered();
    }

    /**
     * The stub event handler.
     */
    public class StubEventHandler extends Handler implements IINetOptEventHandler {
        private StubEventHandler(Looper looper) {
            super(looper);
        }

        private void onThermalLevelChanged(Bundle data) {
            if (data == null) {
                return;
            }
            int old = NetworkOptimizer.this.mThermalLevel;
            // A missing key reads as level 0.
            NetworkOptimizer.this.mThermalLevel = data.getInt("thermal_level", 0);
            // A fresh is queued only when the level crosses 3; e.g. 2 to 4 or 4 to 1 triggers one,
            // while 4 to 5 does not.
            if ((NetworkOptimizer.this.mThermalLevel >= 3) != (old >= 3)) {
                NetworkOptimizer.this.freshNetOptState(false);
                HwLogUtil.i(NetworkOptimizer.TAG, "EVENT_THERMAL_CHANGED frome " + old);
            }
            HwLogUtil.i(NetworkOptimizer.TAG,
                    "handle EVENT_THERMAL_CHANGED from " + old + " -> "
                            + NetworkOptimizer.this.mThermalLevel);
        }

        private void onUserOptionSwitched() {
            // A switch of the user option matters only during a call that allows session
            // optimisation.
            if (NetworkOptimizer.this.mCallState == 0) {
                return;
            }
            if (NetworkOptimizer.this.mIsSsEnableOpt) {
                NetworkOptimizer.this.freshNetOptState(false);
            }
        }

        private void onCallPending(Bundle data, int wakeUpType) {
            boolean isEnableOpt = true;
            // Event 1 takes the media type only while it is still unknown, staying -1 without
            // data; event 14 leaves it as it is.
            if (wakeUpType == 1 && NetworkOptimizer.this.mMediaType == -1) {
                NetworkOptimizer.this.mMediaType = data != null
                        ? data.getInt("media_type", 0) : -1;
            }
            // A second pending call, or a pending event during an active call, is refused here,
            // though the media type above may already have been set.
            if (NetworkOptimizer.this.mCallState == 1 || NetworkOptimizer.this.mCallState == 5) {
                HwLogUtil.e(NetworkOptimizer.TAG,
                        "onCallPending not support two audio state: " + NetworkOptimizer.this.mCallState);
                return;
            }
            NetworkOptimizer.this.mCallState = 1;
            NetworkOptimizer networkOptimizer = NetworkOptimizer.this;
            // Without data the permission defaults to true; with data, a missing key reads as
            // false.
            if (data != null) {
                isEnableOpt = data.getBoolean("session_enable_netopt");
            }
            networkOptimizer.mIsSsEnableOpt = isEnableOpt;
            NetworkOptimizer.this.freshNetOptState(false);
        }

        private void onCallActive(Bundle data) {
            if (data == null) {
                return;
            }
            int activeId = data.getInt("call_session_id", 0);
            // Re-delivery for the same session id is accepted and refreshes the call fields.
            if (NetworkOptimizer.this.mCallState == 5 && NetworkOptimizer.this.mSessionId != activeId) {
                HwLogUtil.e(NetworkOptimizer.TAG,
                        "Not support two active call: " + NetworkOptimizer.this.mCallState + " "
                                + activeId);
                return;
            }
            NetworkOptimizer.this.mCallState = 5;
            NetworkOptimizer.this.mSessionId = activeId;
            // Missing keys give engine type 16 and media type 0.
            NetworkOptimizer.this.mRtxType = data.getInt("engine_type", 16);
            NetworkOptimizer.this.mMediaType = data.getInt("media_type", 0);
            NetworkOptimizer.this.mIsSsEnableOpt = data.getBoolean("session_enable_netopt");
            NetworkOptimizer.this.checkDmcRegistered();
            NetworkOptimizer.this.freshNetOptState(true);
        }

        private void onCallDisconnected(Bundle data) {
            if (data == null || NetworkOptimizer.this.mCallState == 0) {
                HwLogUtil.e(NetworkOptimizer.TAG,
                        "onCallDisconnected skiped." + NetworkOptimizer.this.mCallState);
                return;
            }
            int callId = data.getInt("call_session_id", 0);
            // A mismatched session id is ignored only while CallManager still reports a live call;
            // otherwise the state resets anyway so it cannot stay stuck.
            if (callId != NetworkOptimizer.this.mSessionId
                    && CallManager.getInstance().hasNonDisconnectCall()) {
                HwLogUtil.e(NetworkOptimizer.TAG, "onCallDisconnected session mismatch." + callId);
                return;
            }
            NetworkOptimizer.this.mCallState = 0;
            NetworkOptimizer.this.mMediaType = -1;
            // Stops directly; a fresh still queued later finds call state 0, so
            // canStartDualNetwork refuses and stopNetOpt just returns 1.
            NetworkOptimizer.this.mAbilityImpl.stopNetOpt();
            NetworkOptimizer.this.mSessionId = -1;
        }

        private void onMediaTypeChanged(Bundle data) {
            // Applies only to the active call's own session.
            if (NetworkOptimizer.this.mCallState == 5 && data != null) {
                if (data.getInt("call_session_id", 0) != NetworkOptimizer.this.mSessionId) {
                    return;
                }
                int ori = NetworkOptimizer.this.mMediaType;
                NetworkOptimizer.this.mMediaType = data.getInt("media_type", 0);
                HwLogUtil.i(NetworkOptimizer.TAG,
                        "onMediaTypeChanged from " + ori + " to " + NetworkOptimizer.this.mMediaType);
                NetworkOptimizer.this.freshNetOptState(false);
            }
        }

        @Override // com.huawei.caas.features.netoptimizer.IINetOptEventHandler
        public void onServiceEventChange(int eventId, Bundle data) {
            HwLogUtil.i(NetworkOptimizer.TAG, "onServiceEventChange " + eventId);
            // Events are queued only on devices that support the feature; CaasSockManager is told
            // in every case, on the caller's thread.
            if (NetOptConfig.isDeviceSupportNetOpt()) {
                obtainMessage(eventId, 0, 0, data).sendToTarget();
            }
            CaasSockManager.getInst().onCallStateChanged(eventId, data);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // Messages without a Bundle payload, such as the fresh and network-change ones, reach
            // the handlers with null data.
            Bundle data = msg.obj instanceof Bundle ? (Bundle) msg.obj : null;
            int what = msg.what;
            if (what == 1) {
                HwLogUtil.i(NetworkOptimizer.TAG, "handle EVENT_CALL_PENDING");
                onCallPending(data, 1);
            } else if (what == 2) {
                HwLogUtil.i(NetworkOptimizer.TAG, "handle EVENT_CALL_ACTIVE");
                onCallActive(data);
            } else if (what == 3) {
                HwLogUtil.i(NetworkOptimizer.TAG, "handle EVENT_CALL_DISCONNECTED");
                onCallDisconnected(data);
            } else if (what == 4 || what == 5) {
                HwLogUtil.i(NetworkOptimizer.TAG, "skip EVENT_CALL_RESUME");
            } else if (what == 12) {
                HwLogUtil.i(NetworkOptimizer.TAG, "handle EVENT_CALL_TYPE_CHANGED");
                onMediaTypeChanged(data);
            } else if (what == 13) {
                onThermalLevelChanged(data);
            } else if (what == 14) {
                HwLogUtil.i(NetworkOptimizer.TAG, "handle EVENT_TUNNEL_PASSIVE_CREATE");
                onCallPending(data, 14);
            } else if (what == 100 || what == 101) {
                // A pending fresh for an active call supersedes a plain fresh.
                if (what == 100 && NetworkOptimizer.this.mStubHandler.hasMessages(101)) {
                    HwLogUtil.w(NetworkOptimizer.TAG, "skip dulipcate fresh");
                    return;
                }
                // An active fresh whose start returned 1 found networking already running, so no
                // check was queued by startNetOpt; the (-1, -1) check below gives the active call
                // the current networks.
                boolean isActive = msg.what == 101;
                int ret;
                if (NetworkOptimizer.this.canStartDualNetwork()) {
                    ret = NetworkOptimizer.this.mAbilityImpl.startNetOpt();
                } else {
                    ret = NetworkOptimizer.this.mAbilityImpl.stopNetOpt();
                }
                HwLogUtil.i(NetworkOptimizer.TAG,
                        "handle MSG_FRESH_NETWORK msg = " + msg.what + " ret = " + ret);
                if (isActive && ret == 1 && NetworkOptimizer.this.mAbilityImpl.isNetOptStart()) {
                    NetworkOptimizer.this.onNetworkChanged(-1, -1);
                }
            } else if (what == 10) {
                HwLogUtil.i(NetworkOptimizer.TAG, "handle EVENT_NETOPT_SWITCHED");
                onUserOptionSwitched();
            } else if (what == 11) {
                // arg1 and arg2 carry the type and state given to notifyNetworkChanged.
                NetworkOptimizer.this.onNetworkChanged(msg.arg1, msg.arg2);
            }
        }
    }

    /**
     * Holder that creates the singleton lazily through class initialisation.
     */
    public static final class SingletonBuilder {
        public static final NetworkOptimizer SWITCH_NETWORK_MANAGER = new NetworkOptimizer();

        private SingletonBuilder() {
        }
    }
}
