/*
 * Static entry point that gives one registered listener the local mobile addresses and the remote
 * server addresses. Both address getters prefer the network info held by CaasSockManager and fall
 * back to UspCfg entries when it is null. sendNotice calls the listener synchronously on the
 * caller's thread. For EVENT_REMOTE_ADDR_CHANGED it first packs the server addresses and both
 * local addresses into a Bundle. It does nothing when acceleration is unsupported or no listener
 * is set.
 */
package com.huawei.caas.decision.speedup;

import android.os.Bundle;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * 网络加速api
 */
public class NetAccApi {
    private static final String TAG = "NetAccApi";

    public static final int EVENT_REMOTE_ADDR_CHANGED = 3;

    public static final String KEY_REMOTE_ADDRESSES = "remote_ip addresses";

    public static final String KEY_MOBILE_IPV4_ADDR = "local_ipv4_addresse";

    public static final String KEY_MOBILE_IPV6_ADDR = "local_ipv6_addresse";

    /**
     * A single listener slot, so registering a new listener replaces the old one.
     */
    private static volatile ISockChangeListener sListener = null;

    /**
     * 获取IPV4地址
     *
     * @return IPV4地址
     */
    public static final String getMobileIpV4Addr() {
        NetUtils.NetAddressInfo info = CaasSockManager.getInst().getMobileInfo();
        if (info != null) {
            return info.getIpV4Address();
        }
        // Used only when CaasSockManager holds no mobile info.
        return new UspCfg(UspSys.getInitialInstanceId(), 16).getString(33);
    }

    /**
     * 获取IPV6地址
     *
     * @return IPV6地址
     */
    public static final String getMobileIpV6Addr() {
        NetUtils.NetAddressInfo info = CaasSockManager.getInst().getMobileInfo();
        if (info != null) {
            return info.getIpV6Address();
        }
        return new UspCfg(UspSys.getInitialInstanceId(), 16).getString(34);
    }

    /**
     * 判断是否支持网络加速功能
     *
     * @return 是否支持网络加速功能
     */
    public static boolean isSupportWirelessAcceleration() {
        return CaasSockManager.getInst().isSupportWirelessAcceleration();
    }

    /**
     * 发送消息
     *
     * @param what 消息内容
     */
    public static void sendNotice(int what) {
        if (!isSupportWirelessAcceleration()) {
            return;
        }
        // A local copy is taken so that a listener cleared on another thread after the null check
        // cannot be called as null.
        ISockChangeListener listener = sListener;
        if (listener == null) {
            return;
        }
        // Events other than EVENT_REMOTE_ADDR_CHANGED are delivered with a null Bundle.
        Bundle data = null;
        if (what == EVENT_REMOTE_ADDR_CHANGED) {
            data = new Bundle();
            data.putStringArray(KEY_REMOTE_ADDRESSES, CaasSockManager.getInst().getServerIpAddrs());
            data.putString(KEY_MOBILE_IPV4_ADDR, getMobileIpV4Addr());
            data.putString(KEY_MOBILE_IPV6_ADDR, getMobileIpV6Addr());
        }
        listener.onStateChanged(what, data);
    }

    /**
     * 设置监听
     *
     * @param listener ISockChangeListener
     */
    public static void setSockChangeListener(ISockChangeListener listener) {
        sListener = listener;
        if (sListener != null) {
            // Registering delivers the current state at once; outside a call, the address array is
            // empty.
            sendNotice(EVENT_REMOTE_ADDR_CHANGED);
        }
        HwLogUtil.i(TAG, (listener == null ? "unset" : "set") + " SockChangeListener: ");
    }

    public interface ISockChangeListener {
        /**
         * 状态变化
         *
         * @param event 事件
         * @param data  数据
         */
        void onStateChanged(int event, Bundle data);
    }
}
