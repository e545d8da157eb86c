/*
 * Keeps one P2P tunnel per remote comId and routes messages from the USP HiFts layer to those
 * tunnels. getInstance builds the manager, initialises UspHiFts and registers an inner callback
 * bound to that instance, and destroy undoes this and drops the singleton. Incoming messages carry
 * a tunnel id, so the handlers scan the comId-keyed map for the matching tunnel, forward state
 * changes and acks to it, and pass state events to registered listeners as Bundles. getLocalComId
 * separately reads and decrypts the local comId, caching the last result.
 */
package com.huawei.caas.hitrans.p2p;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.usp.UspHiFts;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * P2P隧道管理类
 */
public class P2pTunnelManager {
    private static final String TAG = "HiFts_P2pTunnelMgr";

    private static final int FAILED = -1;

    private static final int SUCCESS = 0;

    private static final int SOCK_ALL = 0x3;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance that another
     * thread published.
     */
    private static volatile P2pTunnelManager sInstance = null;

    /**
     * Set by the constructor, and init hands this object to UspHiFts, so the constructor must run
     * before init. As an inner-class instance it routes callbacks to the manager that created it.
     */
    private static UspTunnelStateCallback sUspCallback = null;

    /**
     * Together with sEncryptId this caches the decrypted comId for the last encrypted value read
     * from preferences.
     */
    private static volatile String sLocalComId;

    private static volatile String sEncryptId;

    private Set<P2pEventListener> mP2pEventListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(1));

    /**
     * Keyed by remote comId, so lookups by USP tunnel id scan the values instead of using the key.
     */
    private Map<String, P2pTunnel> mP2pTunnels = new ConcurrentHashMap<>(1);

    private P2pTunnelManager() {
        // Each construction, including one after destroy, replaces the static callback that init
        // registers.
        sUspCallback = new UspTunnelStateCallback();
    }

    /**
     * 释放P2P隧道管理类单例
     */
    public static synchronized void destroy() {
        // Deactivating and unsetting the callback stop USP delivery before the singleton is
        // cleared. The next getInstance builds a fresh manager with empty tunnel and listener sets
        // and runs init again.
        UspHiFts.deactivate();
        UspHiFts.unsetCallback(HwCaasEngine.getSolutionId());
        sInstance = null;
    }

    /**
     * 获取P2P隧道管理类单例
     *
     * @return P2P隧道管理类单例
     */
    public static P2pTunnelManager getInstance() {
        if (sInstance == null) {
            synchronized (P2pTunnelManager.class) {
                if (sInstance == null) {
                    // init runs inside the lock before assignment, so no thread sees sInstance
                    // before setCallback has completed.
                    P2pTunnelManager instance = new P2pTunnelManager();
                    /* 初始化USP隧道功能 */
                    init();
                    sInstance = instance;
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取本端的comId
     *
     * @return 本端comId，获取失败时为空字符串
     */
    public static String getLocalComId() {
        // Returns the empty string when no comId is stored. It decrypts only when the stored
        // ciphertext differs from the cached one or the cached plaintext is empty, so two calls
        // with the same stored value decrypt once.
        String encryptData = SharedPreferencesUtils.getComId(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(encryptData)) {
            HwLogUtil.e(TAG, "getLocalComId fail.");
            return "";
        }
        /* 缓存comId加密后的数据及解密数据，避免重复解密。 */
        if (encryptData.equals(sEncryptId) && !TextUtils.isEmpty(sLocalComId)) {
            return sLocalComId;
        }
        sEncryptId = encryptData;
        sLocalComId = CaasSecurityManager.decrypt(encryptData);
        return sLocalComId;
    }

    /**
     * Returns null for a null message or an unknown tunnel id, which makes reportP2pEvent drop the
     * event. When fields 17 and 18 are absent they default to 0, field 19 defaults to 0x03 and
     * field 5 defaults to 0.
     */
    private Bundle getHiFtsP2pEvent(UspMessage routeMsg) {
        if (routeMsg == null) {
            return null;
        }
        int tunnelId = routeMsg.getSrcResId();
        P2pTunnel p2pTunnel = getP2pTunnelById(tunnelId);
        if (p2pTunnel == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("remoteComId", p2pTunnel.getRemoteComId());
        int localNATType = routeMsg.getUint(17, 0);
        int peerNATType = routeMsg.getUint(18, 0);
        int tunnelType = routeMsg.getUint(19, 0x03);
        bundle.putInt("localNATType", localNATType);
        bundle.putInt("remoteNATType", peerNATType);
        bundle.putInt("tunnelType", tunnelType);
        long traceId = routeMsg.getUllong(5, 0L);
        bundle.putLong("traceId", traceId);
        return bundle;
    }

    /**
     * Scans linearly because the map is keyed by comId, not by tunnel id, and returns the first
     * match or null.
     */
    private P2pTunnel getP2pTunnelById(int tunnelId) {
        for (P2pTunnel p2pTunnel : mP2pTunnels.values()) {
            if (p2pTunnel.getTunnelId() == tunnelId) {
                return p2pTunnel;
            }
        }
        return null;
    }

    /**
     * On a non-zero initial result the callback is not registered, yet getInstance still publishes
     * the instance, which then receives no USP messages.
     */
    private static void init() {
        int ret = UspHiFts.initial();
        if (ret != SUCCESS) {
            /* usp模块初始化失败 */
            HwLogUtil.e(TAG, "UspHiFts initial failed.");
            return;
        }
        UspHiFts.setCallback(HwCaasEngine.getSolutionId(), sUspCallback);
    }

    /**
     * Acks for tunnel ids that are not in the map are logged and dropped.
     */
    private void onAck(int tunnelId, int ackType, int result) {
        P2pTunnel p2pTunnel = getP2pTunnelById(tunnelId);
        if (p2pTunnel == null) {
            HwLogUtil.e(TAG, "onAck: this tunnel is not in manage, " + tunnelId);
            return;
        }
        p2pTunnel.onAck(ackType, result);
    }

    private void onError(int tunnelId, int errCode, String errMsg) {
        HwLogUtil.e(TAG, "onError:tunnelId: " + tunnelId + ", reasonCode: " + errCode + ", desc: " + errMsg);
    }

    /**
     * Unlike getP2pTunnelById, this loop does not stop at a match, so the last tunnel seen with
     * the id is used, and it gets its own remote comId along with the state.
     */
    private void onStateChanged(int tunnelId, int state, int errcode) {
        P2pTunnel p2pTunnel = null;
        for (P2pTunnel tunnel : mP2pTunnels.values()) {
            if (tunnel.getTunnelId() == tunnelId) {
                p2pTunnel = tunnel;
            }
        }
        if (p2pTunnel == null) {
            HwLogUtil.e(TAG, "onStateChanged: this tunnel is not in manage, " + tunnelId);
            return;
        }
        p2pTunnel.onStateChanged(p2pTunnel.getRemoteComId(), state, errcode);
    }

    /**
     * The set is backed by a ConcurrentHashMap, so listeners can be added or removed while this
     * loop runs without a ConcurrentModificationException.
     */
    private void reportP2pEvent(Bundle bundle) {
        if (bundle == null) {
            HwLogUtil.e(TAG, "bundle is null");
            return;
        }
        for (P2pEventListener l : mP2pEventListeners) {
            l.onP2pEvent(bundle);
        }
    }

    /**
     * 增加P2P状态监听器
     *
     * @param listener 监听器
     */
    public void addP2pEventListener(P2pEventListener listener) {
        // Null is ignored, and adding the same listener twice keeps a single entry because the
        // store is a set.
        if (listener != null) {
            mP2pEventListeners.add(listener);
        }
    }

    /**
     * 获取对端comId对应的P2P隧道，不存在时创建
     *
     * @param remoteComId 对端comId
     * @return 与remoteComId对应的隧道
     */
    public P2pTunnel getOrCreateTunnel(String remoteComId) {
        // Null or empty comIds return null instead of a tunnel, so callers must check the result.
        if (TextUtils.isEmpty(remoteComId)) {
            /* 如果remoteComId为空，不执行后续操作 */
            HwLogUtil.e(TAG, "connect: invalid params");
            return null;
        }
        // Get-then-put runs under the map lock so callers racing on a new comId get the same tunnel.
        synchronized (mP2pTunnels) {
            P2pTunnel p2pTunnel = mP2pTunnels.get(remoteComId);
            if (p2pTunnel != null) {
                return p2pTunnel;
            }
            P2pTunnel tunnel = new P2pTunnel(remoteComId);
            mP2pTunnels.put(remoteComId, tunnel);
            return tunnel;
        }
    }

    /**
     * 删除P2P状态监听器
     *
     * @param listener 监听器
     */
    public void removeP2pEventListener(P2pEventListener listener) {
        if (listener != null) {
            mP2pEventListeners.remove(listener);
        }
    }

    /**
     * 移除P2P隧道
     *
     * @param tunnel P2P隧道
     */
    public void removeP2pTunnel(P2pTunnel tunnel) {
        if (tunnel == null) {
            HwLogUtil.e(TAG, "remove error tunnel is null");
            return;
        }
        HwLogUtil.e(TAG, "removeP2pTunnel " + tunnel.getTunnelId());
        // Removal uses the remote comId, the same key getOrCreateTunnel stores under, so a later
        // getOrCreateTunnel for that comId creates a new tunnel.
        mP2pTunnels.remove(tunnel.getRemoteComId());
    }

    /**
     * Dispatches USP messages by id to the enclosing manager and takes the message's source
     * resource id as the tunnel id.
     */
    public class UspTunnelStateCallback implements UspSysCb {

        @Override
        public int onRecvMsg(UspMessage uspMessage) {
            if (uspMessage == null) {
                HwLogUtil.e(TAG, "received message is null");
                // A null message returns 1, while every other message returns SUCCESS, whether it
                // is handled or not.
                return 1;
            }
            int tunnelId = uspMessage.getSrcResId();
            int errCode;
            switch (uspMessage.getMsg()) {
                case 100:
                    int state = uspMessage.getUint(12, 0);
                    errCode = uspMessage.getUint(10, SUCCESS);
                    String errMsg = uspMessage.getString(11);
                    // The listener event is reported before the tunnel's own state handler runs.
                    reportP2pEvent(getHiFtsP2pEvent(uspMessage));
                    HwLogUtil.i(TAG, "STATUS_CHANGE state= " + P2pTunnel.getStateDesc(state) + "(" + state + ")"
                            + " Tunnel:" + tunnelId + ", reasonCode= " + errCode + ", reasonDesc: " + errMsg);
                    onStateChanged(tunnelId, state, errCode);
                    break;
                case 101:
                    errCode = uspMessage.getUint(10, 0);
                    String errDesc = uspMessage.getString(11);
                    HwLogUtil.w(TAG, "MSG_ERR errCode= " + errCode + P2pTunnel.getErrorDesc(errCode) + " ("
                            + errDesc + ") Tunnel:" + tunnelId);
                    onError(tunnelId, errCode, errDesc);
                    break;
                case 102:
                    // Field 2 gives the ack type and field 14 the result, and both default to 0.
                    int ackType = uspMessage.getUint(2, 0);
                    int ret = uspMessage.getUint(14, 0);
                    onAck(tunnelId, ackType, ret);
                    break;
                default:
                    break;
            }
            return SUCCESS;
        }
    }
}
