/*
 * Keeps a process-wide registry of P2pChannelImpl objects keyed by remote id and app id. Each
 * channel is created on first request over a tunnel from P2pTunnelManager and attached to that
 * tunnel. The class also holds state listeners, and P2pTunnel.setState fans out to them through
 * notifyStateChanged. isServer picks this side's role for a peer by comparing ids. Channels leave
 * the registry through removeP2pChannel, which P2pChannelImpl.close calls.
 */
package com.huawei.caas.hitrans.p2p;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.fts.mode.FtsTaskMap;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * P2pChannelManager
 *
 */
public class P2pChannelManager {
    private static final String TAG = "Hifts_P2PChanelMgr";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile P2pChannelManager sInstance = null;

    // key is remoteComId_appId
    private FtsTaskMap<P2pChannelImpl, String, Integer> mP2pChannels =
            new FtsTaskMap<P2pChannelImpl, String, Integer>() {
                @Override
                public String createKey(String firstKey, Integer secondKey) {
                    // Example: remote id "abc" with app id 7 gives key "abc_7".
                    return firstKey + "_" + secondKey;
                }

                @Override
                public boolean isInputInvalid(String firstKey, Integer secondKey) {
                    return TextUtils.isEmpty(firstKey) || secondKey == null;
                }
            };

    /**
     * A set view over a ConcurrentHashMap, so adding a listener twice keeps one entry.
     * notifyStateChanged can iterate while listeners are added or removed.
     */
    private Set<ChannelStateListener> mStateListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<ChannelStateListener, Boolean>(1));

    private P2pChannelManager() {
        // Creates the tunnel manager singleton together with this one.
        P2pTunnelManager.getInstance();
    }

    /**
     * getInstance
     *
     * @return P2pChannelManager
     */
    public static P2pChannelManager getInstance() {
        if (sInstance == null) {
            synchronized (P2pChannelManager.class) {
                if (sInstance == null) {
                    sInstance = new P2pChannelManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * add Channel Listener
     *
     * @param listener Channel Listener
     */
    public void addChannelListener(ChannelStateListener listener) {
        if (listener != null) {
            mStateListeners.add(listener);
        }
    }

    /**
     * closeSpecialAppIdP2pChannels
     *
     * @param appId appId
     */
    public void closeSpecialAppIdP2pChannels(int appId) {
        for (P2pChannelImpl p2pChannel : mP2pChannels.values()) {
            if (p2pChannel.getAppId() == appId) {
                // close already removes the channel through removeP2pChannel before detaching it
                // from its tunnel.
                p2pChannel.close();
                removeP2pChannel(p2pChannel);
            }
        }
    }

    /**
     * get Or Create P2pChannel
     *
     * @param remoteComId remoteComId
     * @param appId appId
     * @return channel
     */
    public P2pChannel getOrCreateChannel(String remoteComId, int appId) {
        P2pChannelImpl channel = mP2pChannels.getTask(remoteComId, appId);
        if (channel == null) {
            // A missing channel is built on the peer's tunnel and attached to it before being
            // stored. Null is returned only when no tunnel can be obtained.
            P2pTunnel p2pTunnel = P2pTunnelManager.getInstance().getOrCreateTunnel(remoteComId);
            if (p2pTunnel == null) {
                return null;
            }
            channel = new P2pChannelImpl(p2pTunnel, appId);
            p2pTunnel.addTunnelApp(channel);
            mP2pChannels.putTask(remoteComId, appId, channel);
        }
        return channel;
    }

    /**
     * judge Is A Server
     *
     * @param remoteComId remoteComId
     * @return judge Is A Server
     */
    public boolean isServer(String remoteComId) {
        String localComId = P2pTunnelManager.getLocalComId();
        HwLogUtil.i(TAG, "isServer: localComId: " + MoreStrings.maskPhoneNumber(localComId) + ", remoteComId: "
            + MoreStrings.maskPhoneNumber(remoteComId));
        if (TextUtils.isEmpty(localComId)) {
            return false;
        }
        // True only when the remote id sorts after the local id by String.compareTo, so the two
        // peers pick opposite roles. For example, local "100" and remote "200" give true here and
        // false on the other side. An empty local id always gives false. P2pTunnel.connect passes
        // the negation on.
        return remoteComId != null && remoteComId.compareTo(localComId) > 0;
    }

    /**
     * notify State Changed
     *
     * @param remoteComId remoteComId
     * @param state state
     * @param reasonCode reasonCode
     */
    public void notifyStateChanged(String remoteComId, int state, int reasonCode) {
        for (ChannelStateListener listener : mStateListeners) {
            listener.onStateChanged(remoteComId, state, reasonCode);
        }
    }

    /**
     * remove Channel Listener
     *
     * @param listener Channel Listener
     */
    public void removeChannelListener(ChannelStateListener listener) {
        if (listener != null) {
            mStateListeners.remove(listener);
        }
    }

    /**
     * remove P2pChannel
     *
     * @param p2pChannel p2pChannel
     */
    public void removeP2pChannel(P2pChannelImpl p2pChannel) {
        if (p2pChannel == null) {
            HwLogUtil.e(TAG, "remove p2p channel error");
            return;
        }
        // The key is rebuilt from the channel's current tunnel, so a channel with no tunnel gives
        // an empty remote id, which isInputInvalid rejects.
        mP2pChannels.removeTask(p2pChannel.getRemoteComId(), p2pChannel.getAppId());
    }
}
