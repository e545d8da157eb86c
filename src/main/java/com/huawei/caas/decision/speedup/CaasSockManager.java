/*
 * Tracks the remote media socket addresses of one active call and notifies the NetAccApi listener
 * when they change. onCallStateChanged posts start and finish events to a handler that
 * setExeThread builds; until setExeThread runs, every event is dropped. On start, the handler
 * records the session id and, one second later, asks RtxEngineManager for the media socket
 * addresses while arming a ten-second timeout. The engine's answer is posted back to the same
 * handler, dropped if the session has changed, and compared with the cached list. A changed list,
 * or a local mobile address change flagged by setMobielNetInfo, sends EVENT_REMOTE_ADDR_CHANGED
 * through NetAccApi.
 */
package com.huawei.caas.decision.speedup;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.decision.model.NetOptCapability;
import com.huawei.caas.rtx.RtxEngineManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 媒体socket地址管理
 */
public class CaasSockManager {
    private static final String TAG = "CaasSockManager";

    /**
     * 通话开始后延时1s获取ip
     */
    private static final int CHECK_DELAY = 1000;

    /**
     * 获取ip超时时间
     */
    private static final int FETCH_SOCK_TIMEOUT = 10000;

    /**
     * Shared instance returned by getInst, which is where NetAccApi reads mobile info and server
     * addresses.
     */
    private static final CaasSockManager S_INST = new CaasSockManager();

    private static final int MSG_CALL_START = 1;

    private static final int MSG_CALL_FINISH = 2;

    private static final int MSG_UPDATE_IPADDRS = 3;

    private static final int MSG_UPDATE_IPADDRS_TIMEOUT = 4;

    /**
     * Guarded by its own monitor because getServerIpAddrs can run on the thread that registers a
     * listener, not only on the handler thread.
     */
    private final ArrayList<String> mRemoteIpAddrs;

    private Handler mExHandler;

    /**
     * Volatile because setMobielNetInfo writes it on the caller's thread while NetAccApi may read
     * it on another.
     */
    private volatile NetUtils.NetAddressInfo mMobileInfo;

    /**
     * Zero means no call is tracked; a nonzero value is set only by a start message.
     */
    private int mCallSessId;

    /**
     * When true, freshServerIpAddr sends a notice even if the remote list is unchanged.
     */
    private boolean mForceUpd;

    /**
     * A null value means the capability has not been read yet, so isSupportWirelessAcceleration
     * asks again.
     */
    private Boolean mIsAccOpenedInTrs;

    public CaasSockManager() {
        this.mRemoteIpAddrs = new ArrayList<>();
        this.mMobileInfo = null;
        this.mCallSessId = 0;
        this.mForceUpd = false;
        this.mExHandler = null;
        this.mIsAccOpenedInTrs = null;
    }

    /**
     * Captures the current session id before the asynchronous request, so an answer that belongs
     * to a call that has since ended can be recognised and dropped.
     */
    private void fetchMediaSockAddresses() {
        this.mExHandler.removeMessages(MSG_UPDATE_IPADDRS_TIMEOUT);
        // Removing the pending timeout first keeps at most one timeout queued; if no usable answer
        // arrives within 10000 ms, MSG_UPDATE_IPADDRS_TIMEOUT fires.
        this.mExHandler.sendEmptyMessageDelayed(MSG_UPDATE_IPADDRS_TIMEOUT, FETCH_SOCK_TIMEOUT);
        final int fetchSessId = this.mCallSessId;
        RtxEngineManager.getInstance().getMediaSockIpAddrs((addrs) -> {
            // An empty or null answer leaves both the cache and the pending timeout untouched.
            if (addrs == null || addrs.size() == 0) {
                HwLogUtil.i(TAG, "getMediaSockIpAddrs fail no addresses: " + addrs);
                return;
            }
            // The addresses are copied and the work is posted to the handler, so the cache and
            // mCallSessId are only touched on the handler thread.
            final List<String> addrsCopy = new ArrayList<>(addrs);
            mExHandler.post(() -> {
                // For example, if call 5 ended and call 7 started before the answer arrived,
                // fetchSessId 5 differs from 7 and the answer is discarded.
                if (fetchSessId != mCallSessId) {
                    return;
                }
                mExHandler.removeMessages(MSG_UPDATE_IPADDRS_TIMEOUT);
                freshServerIpAddr(addrsCopy);
            });
        });
    }

    /**
     * 刷新ip地址
     *
     * @param ipAddrs ip地址
     */
    private final void freshServerIpAddr(List<String> ipAddrs) {
        // The order of entries is ignored. With the same size and every new entry occurring equally
        // often in both, the lists count as equal; for example, [a,b] against [b,a] gives diff false.
        final int newSize = ipAddrs.size();
        boolean diff;
        int oldSize;
        synchronized (this.mRemoteIpAddrs) {
            oldSize = this.mRemoteIpAddrs.size();
            diff = true;
            if (oldSize == newSize) {
                diff = false;
                for (int i = 0; i < newSize; i++) {
                    if (Collections.frequency(this.mRemoteIpAddrs, ipAddrs.get(i))
                            != Collections.frequency(ipAddrs, ipAddrs.get(i))) {
                        diff = true;
                        break;
                    }
                }
            }
            // The cache is replaced with the new list whether or not it differed.
            this.mRemoteIpAddrs.clear();
            for (int i = 0; i < newSize; i++) {
                this.mRemoteIpAddrs.add(ipAddrs.get(i));
            }
        }
        HwLogUtil.i(TAG, "freshServerIpAddr: " + newSize + " <- " + oldSize);
        // For example, with the same remote list but a changed mobile IPv4 address, diff is false
        // but mForceUpd is true, so the notice is still sent; the notice is sent outside the lock
        // because sendNotice reads the list through getServerIpAddrs.
        if (diff || this.mForceUpd) {
            NetAccApi.sendNotice(NetAccApi.EVENT_REMOTE_ADDR_CHANGED);
        }
    }

    /**
     * 获取CaasSockManager实例
     *
     * @return S_INST
     */
    public static CaasSockManager getInst() {
        return S_INST;
    }

    /**
     * 返回蜂窝网络信息
     *
     * @return NetAddressInfo
     */
    public NetUtils.NetAddressInfo getMobileInfo() {
        return this.mMobileInfo;
    }

    /**
     * 获取服务器ip
     *
     * @return 服务器ip
     */
    public final String[] getServerIpAddrs() {
        String[] ret;
        synchronized (this.mRemoteIpAddrs) {
            // The cache is copied into a new array, so callers cannot change it; outside a call
            // the array is empty.
            ret = this.mRemoteIpAddrs.toArray(new String[this.mRemoteIpAddrs.size()]);
        }
        return ret;
    }

    /**
     * 判断是否支持网络加速功能
     *
     * @return 是否支持网络加速功能
     */
    public final boolean isSupportWirelessAcceleration() {
        // A null result from NetOptCapability is not cached as false, so the lookup is repeated on
        // the next call.
        if (mIsAccOpenedInTrs == null) {
            mIsAccOpenedInTrs = NetOptCapability.isSupportWirelessAcceleration();
            HwLogUtil.i(TAG, "isSupportWirelessAcceleration: " + mIsAccOpenedInTrs);
        }
        if (mIsAccOpenedInTrs == null) {
            return false;
        }
        return mIsAccOpenedInTrs;
    }

    /**
     * 在通话过程中监听状态变化
     *
     * @param event 通话状态
     * @param data  数据
     */
    public final void onCallStateChanged(int event, Bundle data) {
        // Events that arrive before setExeThread are dropped, not queued.
        if (this.mExHandler == null) {
            HwLogUtil.i(TAG, "onCallStateChanged skip " + this.mExHandler);
            return;
        }
        if (!isSupportWirelessAcceleration()) {
            HwLogUtil.i(TAG, "onCallStateChanged skip not supportWirelessAcceleration");
            return;
        }
        // A missing Bundle or missing key gives 0.
        int sessId = data == null ? 0 : data.getInt("call_session_id", 0);
        HwLogUtil.i(TAG, "onCallStateChanged " + event + " sessId:" + sessId);
        // Event 2 posts a start and event 3 posts a finish; any other event is ignored.
        if (event == 2) {
            // A start with id 0 is refused because 0 marks the idle state in mCallSessId.
            if (sessId == 0) {
                return;
            }
            this.mExHandler.obtainMessage(MSG_CALL_START, sessId, 0).sendToTarget();
        } else if (event == 3) {
            this.mExHandler.obtainMessage(MSG_CALL_FINISH, sessId, 0).sendToTarget();
        }
    }

    /**
     * 设置handler
     *
     * @param handler 线程管理HandlerThread
     */
    public void setExeThread(HandlerThread handler) {
        // The given thread must already be started; otherwise getLooper has no looper to give the
        // handler.
        this.mExHandler = new ExHandler(handler.getLooper());
    }

    /**
     * 设置移动网络信息
     *
     * @param mobileInfo 网络信息
     */
    public final void setMobielNetInfo(NetUtils.NetAddressInfo mobileInfo) {
        // Network info is not stored until a handler exists.
        if (this.mExHandler == null) {
            return;
        }
        // Going from no info to no info is not a change, so nothing is scheduled.
        if (this.mMobileInfo == null && mobileInfo == null) {
            return;
        }
        HwLogUtil.i(TAG, "setMobielNetInfo " + (mobileInfo == null ? "Empty" : mobileInfo.getNicName()));
        // Gaining or losing mobile info always forces an update; otherwise an update is forced
        // only if the IPv4 or IPv6 address differs.
        this.mForceUpd = (this.mMobileInfo == null || mobileInfo == null);
        if (!this.mForceUpd) {
            this.mForceUpd = ((TextUtils.equals(this.mMobileInfo.getIpV4Address(), mobileInfo.getIpV4Address()) && TextUtils.equals(this.mMobileInfo.getIpV6Address(), mobileInfo.getIpV6Address())) ? false : true);
        }
        this.mMobileInfo = mobileInfo;
        // Schedules a refresh after CHECK_DELAY; the handler skips it when no call is tracked.
        this.mExHandler.sendEmptyMessageDelayed(MSG_UPDATE_IPADDRS, CHECK_DELAY);
    }

    /**
     * 清除ip缓存
     */
    private final void clearServerIpAddr() {
        // Clearing sends no notice to the listener.
        synchronized (this.mRemoteIpAddrs) {
            this.mRemoteIpAddrs.clear();
        }
    }

    /**
     * 处理通话中网络地址发生变化事件
     */
    public class ExHandler extends Handler {
        private ExHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // arg1 carries the session id for start and finish messages; other messages carry 0.
            int sessId = msg.arg1;
            switch (msg.what) {
                case CaasSockManager.MSG_CALL_START:
                    // A second start while a call is tracked is ignored, so the first session is
                    // followed until its own finish.
                    if (CaasSockManager.this.mCallSessId != 0) {
                        HwLogUtil.i(CaasSockManager.TAG, "onCallStateChanged alreay in call");
                        return;
                    }
                    CaasSockManager.this.mCallSessId = sessId;
                    // Waits the same 1000 ms as CHECK_DELAY before the first address fetch.
                    sendEmptyMessageDelayed(CaasSockManager.MSG_UPDATE_IPADDRS, 1000L);
                    return;
                case CaasSockManager.MSG_CALL_FINISH:
                    // For example, a finish for session 7 while session 5 is tracked is logged and
                    // ignored.
                    if (sessId != CaasSockManager.this.mCallSessId) {
                        HwLogUtil.i(CaasSockManager.TAG, "onCallStateChanged sess " + sessId + " mismatch act: " + CaasSockManager.this.mCallSessId);
                        return;
                    }
                    HwLogUtil.i(CaasSockManager.TAG, "onCallStateChanged CALL_FINISH");
                    CaasSockManager.this.mCallSessId = 0;
                    // Emptying the cache makes getServerIpAddrs return an empty array between
                    // calls.
                    CaasSockManager.this.clearServerIpAddr();
                    return;
                case CaasSockManager.MSG_UPDATE_IPADDRS:
                    // A fetch needs a tracked call, the capability, and at least one local mobile
                    // address; those address getters fall back to configuration when no mobile
                    // info is set.
                    if (CaasSockManager.this.mCallSessId == 0 || !CaasSockManager.this.isSupportWirelessAcceleration()) {
                        HwLogUtil.i(CaasSockManager.TAG, "fetchMediaSockAddresses skipped " + CaasSockManager.this.mCallSessId);
                        return;
                    } else if (TextUtils.isEmpty(NetAccApi.getMobileIpV4Addr()) && TextUtils.isEmpty(NetAccApi.getMobileIpV6Addr())) {
                        HwLogUtil.i(CaasSockManager.TAG, "fetchMediaSockAddresses skipped as no local ip ");
                        return;
                    } else {
                        CaasSockManager.this.fetchMediaSockAddresses();
                        return;
                    }
                case CaasSockManager.MSG_UPDATE_IPADDRS_TIMEOUT:
                    // On timeout, the engine is called again with a null callback, and the cached
                    // list is left as it was.
                    RtxEngineManager.getInstance().getMediaSockIpAddrs(null);
                    return;
                default:
                    return;
            }
        }
    }
}
