package com.huawei.caas.hitrans.p2p;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspHiFts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * P2pTunnel
 *
 */
public class P2pTunnel implements UspHiFts.DataReceiver {
    /**
     * hifts jen error:0 no error
     */
    public static final int JEN_UHIFTS_ERR_NO = 0;

    /**
     * hifts jen error:1 inner error
     */
    public static final int JEN_UHIFTS_ERR_INNER = 1;

    /**
     * hifts jen error:2 timeout
     */
    public static final int JEN_UHIFTS_ERR_TIMEOUT = 2;

    /**
     * hifts jen error:3 fts error
     */
    public static final int JEN_UHIFTS_ERR_TRANS = 3;

    /**
     * hifts jen error:4 wrong parameter
     */
    public static final int JEN_UHIFTS_ERR_UIPARA = 4;

    /**
     * hifts jen error:5 server parameter error
     */
    public static final int JEN_UHIFTS_ERR_SRVPARA = 5;

    /**
     * hifts jen error:6 http error
     */
    public static final int JEN_UHIFTS_ERR_HTTP = 6;

    /**
     * hifts jen error:7 dns error
     */
    public static final int JEN_UHIFTS_ERR_DNS = 7;

    /**
     * hifts jen error:8 P2P error
     */
    public static final int JEN_UHIFTS_ERR_P2P_FAIL = 8;

    /**
     * hifts jen error:9 P2P tunnel creation timeout
     */
    public static final int JEN_UHIFTS_ERR_P2P_TIMEOUT = 9;

    /**
     * hifts jen error:10 P2P link failure cannot be accessed
     */
    public static final int JEN_UHIFTS_ERR_P2P_LINK = 10;

    /**
     * hifts jen error:11 P2P tunnel creation failed, or the maximum length of the broadcast
     * domain link has been reached, which cannot be accessed.
     */
    public static final int JEN_UHIFTS_ERR_TUNNEL_LINK = 11;

    /**
     * hifts jen error:100 tunnel operation error
     */
    public static final int JEN_UHIFTS_ERR_TUNNEL_OPERATION = 100;

    /**
     * hifts jen state: 0 ready to initial
     */
    public static final int JEN_UHIFTS_STA_IDLE = 0;

    /**
     * hifts jen state: 1 Connection established
     */
    public static final int JEN_UHIFTS_STA_CONNECTING = 1;

    /**
     * hifts jen state: 2 normal working status
     */
    public static final int JEN_UHIFTS_STA_WORKING = 2;

    /**
     * hifts jen state: 3 deleted
     */
    public static final int JEN_UHIFTS_STA_DELETE = 3;

    /**
     * hifts jen state: 4 initial
     */
    public static final int JEN_UHIFTS_STA_INITED = 4;

    /**
     * hifts jen Fts Scenario: 1 Default Scenario
     */
    public static final int FTS_SCENARIO_DEFAULT = 1;

    /**
     * hifts jen Fts Scenario: 2 VOLTE Scenario
     */
    public static final int FTS_SCENARIO_VOLTE = 2;

    /**
     * Tunnel to one remote id, shared by several apps keyed by appId; state changes go both to the
     * channel manager listeners and to every attached app.
     */
    private static final String TAG = "HiFts_P2pTunnel";

    private final String mRemoteComId;

    private int mScenario = FTS_SCENARIO_DEFAULT;

    private int mState;

    /**
     * -1 means no underlying tunnel is open; close and connect rely on this sentinel.
     */
    private int mTunnelId = -1;

    private Map<Integer, InfTunnelApp> mTunnelApps = new ConcurrentHashMap<>(1);

    /**
     * Instantiates a new Caas p2p tunnel.
     *
     * @param remoteComId the remote com id
     */
    public P2pTunnel(String remoteComId) {
        this.mRemoteComId = remoteComId;
        mState = JEN_UHIFTS_STA_IDLE;
    }

    /**
     * Gets error desc.
     *
     * @param error the error
     * @return the error desc
     */
    public static String getErrorDesc(int error) {
        switch (error) {
            case JEN_UHIFTS_ERR_NO:
                return "FTS_NO_ERROR";
            case JEN_UHIFTS_ERR_INNER:
                return "FTS_ERR_INNER";
            case JEN_UHIFTS_ERR_TIMEOUT:
                return "FTS_ERR_TIMEOUT";
            case JEN_UHIFTS_ERR_TRANS:
                return "FTS_ERR_TRANS";
            case JEN_UHIFTS_ERR_UIPARA:
                return "FTS_ERR_UIPARA";
            case JEN_UHIFTS_ERR_SRVPARA:
                // This one returns the constant's own name rather than the FTS_ prefix used by the
                // rest.
                return "JEN_UHIFTS_ERR_SRVPARA";
            case JEN_UHIFTS_ERR_HTTP:
                return "FTS_ERR_HTTP";
            case JEN_UHIFTS_ERR_DNS:
                return "FTS_ERR_DNS";
            case JEN_UHIFTS_ERR_P2P_FAIL:
                return "FTS_ERR_P2P_FAIL";
            case JEN_UHIFTS_ERR_P2P_TIMEOUT:
                return "FTS_ERR_P2P_TIMEOUT";
            case JEN_UHIFTS_ERR_P2P_LINK:
                return "FTS_ERR_P2P_LINK";
            case JEN_UHIFTS_ERR_TUNNEL_LINK:
                return "FTS_ERR_TUNNEL_LINK";
            default:
                return "FTS_ERR_UNKNOW";
        }
    }

    /**
     * Gets state desc.
     *
     * @param state the state
     * @return the state desc
     */
    public static String getStateDesc(int state) {
        // Unknown states fall into default and are shown as INVALID_STATE.
        switch (state) {
            case JEN_UHIFTS_STA_INITED:
                return "UHIFTS_STA_INITED";
            case JEN_UHIFTS_STA_CONNECTING:
                return "UHIFTS_STA_CONNECTING";
            case JEN_UHIFTS_STA_WORKING:
                return "UHIFTS_STA_WORKING";
            case JEN_UHIFTS_STA_DELETE:
                return "UHIFTS_STA_DELETE";
            case JEN_UHIFTS_STA_IDLE:
                return "UHIFTS_STA_IDLE";
            default:
                return "INVALID_STATE";
        }
    }

    /**
     * Add tunnel app.
     *
     * @param app the app
     */
    public void addTunnelApp(InfTunnelApp app) {
        if (app != null) {
            HwLogUtil.w(TAG, "addTunnelApp: " + app.getAppId());
            // One app per appId; adding a second app with the same id replaces the first.
            mTunnelApps.put(app.getAppId(), app);
        }
    }

    /**
     * Close.
     */
    public void close() {
        // Announces DELETE before releasing the native tunnel, so listeners are notified even when
        // no tunnel id is open.
        setState(JEN_UHIFTS_STA_DELETE, JEN_UHIFTS_ERR_TUNNEL_OPERATION);
        if (mTunnelId != -1) {
            UspHiFts.close(mTunnelId);
            mTunnelId = -1;
        }
    }

    /**
     * Connect int.
     *
     * @param isServer    the is server
     * @param isForceConn is force conn
     * @return the int
     */
    public int connect(boolean isServer, boolean isForceConn) {
        // Without force, a tunnel that is working, connecting or inited is left alone and 0 is
        // returned; force always tears down and reconnects.
        if (isForceConn == false) {
            if (mState == JEN_UHIFTS_STA_WORKING) {
                HwLogUtil.w(TAG, "connect tunnel already working." + mState);
                return 0;
            } else if (mState == JEN_UHIFTS_STA_CONNECTING || mState == JEN_UHIFTS_STA_INITED) {
                HwLogUtil.w(TAG, "connect tunnel already connecting." + mState);
                return 0;
            }
        }
        // Closing first sends a DELETE notification before the new INITED one.
        if (mTunnelId != -1) {
            HwLogUtil.w(TAG, "connect close exist one and connect." + mState);
            close();
        }
        // The last argument is passed as !isServer, so the side that is not server initiates. The
        // returned id is stored without a check, and the method always returns 0.
        mTunnelId = UspHiFts.connect(HwCaasEngine.getInitialInstanceId(), P2pTunnelManager.getLocalComId(),
            mRemoteComId, !isServer, mScenario, this);
        setState(JEN_UHIFTS_STA_INITED, JEN_UHIFTS_ERR_TUNNEL_OPERATION);
        HwLogUtil.w(TAG,
            "connect new tunnel  " + mTunnelId + (isForceConn == true ? " isForce" : " Normal"));

        return 0;
    }

    /**
     * Detach.
     *
     * @param appId the app id
     */
    public void detach(int appId) {
        // The last app detaching removes the tunnel from its manager and closes it; a later
        // connect must obtain a new tunnel.
        mTunnelApps.remove(appId);
        if (mTunnelApps.isEmpty()) {
            P2pTunnelManager.getInstance().removeP2pTunnel(this);
            close();
        }
    }

    /**
     * Gets remote com id.
     *
     * @return the remote com id
     */
    public String getRemoteComId() {
        return mRemoteComId;
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public int getState() {
        return mState;
    }

    /**
     * Gets tunnel id.
     *
     * @return the tunnel id
     */
    public int getTunnelId() {
        return mTunnelId;
    }

    /**
     * On ack.
     *
     * @param appId the app id
     * @param ack   the ack
     */
    public void onAck(int appId, int ack) {
        InfTunnelApp app = mTunnelApps.get(appId);
        if (app != null) {
            app.onAck(ack);
        } else {
            HwLogUtil.e(TAG, "onAck: this app not in manage, " + appId);
        }
    }

    @Override
    public void onDataReceived(int tunnelId, int appid, byte[] buffer, int len) {
        // Drops callbacks for a stale tunnel id, e.g. one that arrived after a reconnect replaced
        // mTunnelId.
        if (tunnelId != mTunnelId) {
            HwLogUtil.e(TAG, "tunnel error, tunnel id:" + mTunnelId);
            return;
        }

        InfTunnelApp app = mTunnelApps.get(appid);
        if (app == null) {
            HwLogUtil.e(TAG, "DataReceived app<" + appid + "> not in the tunnel: " + mTunnelId);
            return;
        }

        // Rejects a len that is negative or exceeds the buffer, so receivers can trust len <=
        // data.length.
        if (buffer == null || len < 0 || buffer.length < len) {
            HwLogUtil.e(TAG, "DataReceived invalid param");
            return;
        }
        HwLogUtil.w(TAG, "p2pTunnel receive data: " + appid + " len:" + len);
        app.onDataReceived(buffer, len);
    }

    public void onStateChanged(String remoteComId, int state, int reason) {
        setState(state, reason);
    }

    /**
     * Send data int.
     *
     * @param appId  the app id
     * @param buffer the buffer
     * @param len    the len
     * @return the int
     */
    public int sendData(int appId, byte[] buffer, int len) {
        // Only attached apps may send; sends while mTunnelId is -1 are still passed to UspHiFts.
        if (!mTunnelApps.containsKey(appId)) {
            HwLogUtil.e(TAG, "this app: " + appId + " not attach to this tunnel");
            return -1;
        }
        return UspHiFts.sendData(mTunnelId, appId, buffer, len);
    }

    /**
     * Sets scenario.
     *
     * @param scenario the scenario
     */
    public void setScenario(int scenario) {
        // Read only by the next connect(); it does not alter an open tunnel.
        this.mScenario = scenario;
    }

    /**
     * Sets state.
     *
     * @param state  the state
     * @param reason the reason
     */
    public void setState(int state, int reason) {
        HwLogUtil.w(TAG, "Tunnel <" + mTunnelId + "> StateChanged to : " + getStateDesc(state) + "(" + state + " <-- "
            + this.mState + ") reasonCode: " + reason);
        // No transition check: any state, including repeats, is stored and broadcast.
        this.mState = state;
        P2pChannelManager.getInstance().notifyStateChanged(mRemoteComId, mState, reason);
        for (InfTunnelApp app : mTunnelApps.values()) {
            app.onStateChanged(mRemoteComId, mState, reason);
        }
    }
}
