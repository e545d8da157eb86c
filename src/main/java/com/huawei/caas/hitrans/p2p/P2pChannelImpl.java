/*
 * Ties one app id to a P2pTunnel for one peer. sendData passes data to the tunnel tagged with this
 * app id, and the tunnel calls onDataReceived, onAck and onStateChanged. Those calls are forwarded
 * to the receiver and listener set here, and they are dropped while none is set. connect may move
 * the channel to another tunnel when the peer id differs, and close unregisters the channel from
 * P2pChannelManager and detaches it from its tunnel.
 */
package com.huawei.caas.hitrans.p2p;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;

/**
 * P2pChannelImpl
 *
 */
public class P2pChannelImpl implements P2pChannel, InfTunnelApp {
    private static final String TAG = "HiFts_P2pChanel";

    private static final int FAILED = -1;

    private ChannelStateListener mStateListener;

    private ChannelDataReceiver mDataReceiver;

    private P2pTunnel mP2pTunnel;

    private int mAppId;

    /**
     * Instantiates a new Caas p2p channel.
     *
     * @param p2pTunnel the caas p2p tunnel
     * @param appId     the app id
     */
    public P2pChannelImpl(P2pTunnel p2pTunnel, int appId) {
        this.mP2pTunnel = p2pTunnel;
        this.mAppId = appId;
    }

    @Override
    public void close() {
        HwLogUtil.w(TAG, "P2pChannel closed:" + mAppId);
        // Removal runs first and is keyed on the current tunnel's remote id plus the app id.
        // detach does not clear mP2pTunnel. If this was the tunnel's last app, the tunnel leaves
        // P2pTunnelManager and closes.
        P2pChannelManager.getInstance().removeP2pChannel(this);
        if (mP2pTunnel != null) {
            mP2pTunnel.detach(mAppId);
        }
    }

    @Override
    public int connect(String remoteComId, boolean isForce) {
        if (TextUtils.isEmpty(remoteComId)) {
            HwLogUtil.e(TAG, "connect invalid remoteComId");
            return 1001;
        }
        boolean isServer = P2pChannelManager.getInstance().isServer(remoteComId);
        // Reuses the current tunnel only when it points at the same peer; otherwise this channel
        // detaches from the old tunnel and moves to another one.
        if (mP2pTunnel != null && remoteComId.equals(mP2pTunnel.getRemoteComId())) {
            return mP2pTunnel.connect(isServer, isForce);
        }

        HwLogUtil.w(TAG, "create a new tunnel");
        if (mP2pTunnel != null) {
            // Detaching before the switch lets the old tunnel close if no other app is attached to
            // it.
            mP2pTunnel.detach(mAppId);
        }
        mP2pTunnel = P2pTunnelManager.getInstance().getOrCreateTunnel(remoteComId);
        if (mP2pTunnel == null) {
            // mP2pTunnel is now null, so getState reports STATE_DELETED and sendData returns
            // FAILED.
            return 1001;
        }
        // Registers this channel so the new tunnel routes this app id's data, acks and state
        // changes here.
        mP2pTunnel.addTunnelApp(this);
        return mP2pTunnel.connect(isServer, isForce);
    }

    @Override
    public int getAppId() {
        return mAppId;
    }

    /**
     * Gets p2p tunnel.
     *
     * @return the p2p tunnel
     */
    public P2pTunnel getP2pTunnel() {
        return mP2pTunnel;
    }

    @Override
    public String getRemoteComId() {
        return mP2pTunnel == null ? "" : mP2pTunnel.getRemoteComId();
    }

    @Override
    public int getState() {
        // Passes the tunnel's state through unchanged. That state can also be 4
        // (JEN_UHIFTS_STA_INITED), which has no STATE_ constant in P2pChannel.
        return mP2pTunnel == null ? STATE_DELETED : mP2pTunnel.getState();
    }

    @Override
    public void onAck(int ack) {
        if (mDataReceiver != null) {
            mDataReceiver.onAck(ack);
        }
    }

    @Override
    public void onDataReceived(byte[] data, int len) {
        HwLogUtil.i(TAG, "onDataReceived " + len + " >> " + mDataReceiver);
        if (mDataReceiver != null) {
            mDataReceiver.onDataReceived(data, len);
        }
    }

    @Override
    public void onStateChanged(String remoteComId, int state, int reasonCode) {
        HwLogUtil.i(TAG, "state changed to " + state + " " + mStateListener + " " + this);
        if (mStateListener != null) {
            mStateListener.onStateChanged(remoteComId, state, reasonCode);
        }
    }

    @Override
    public int sendData(byte[] data, int len) {
        if (mP2pTunnel != null) {
            return mP2pTunnel.sendData(mAppId, data, len);
        }
        return FAILED;
    }

    @Override
    public void setChannelDataReceiver(ChannelDataReceiver receiver) {
        this.mDataReceiver = receiver;
    }

    @Override
    public void setChannelStateListener(ChannelStateListener listener) {
        this.mStateListener = listener;
    }
}
