package com.huawei.caas.features.netoptimizer;

import android.os.Bundle;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.features.duallink.DualLinkManager;

import java.util.List;

/**
 * Client network optimization processing class.
 */
public class NetOptStub implements CallManager.ICallStateListener, CallManager.ICallDetailsChangeListener {
    private static final String TAG = NetOptStub.class.getSimpleName();

    private static final String PUSH_TITLE_TUNNEL = "Tunnel";

    private static final int AUDIO_TYPE = 0;

    /**
     * Single listener; setting a new handler replaces the old one, and events are dropped while it
     * is null.
     */
    private IINetOptEventHandler mEventHandler = null;

    private NetOptStub() {
    }

    /**
     * Get the singleton instance of this class.
     *
     * @return singleton instance.
     */
    public static NetOptStub getInstance() {
        // Holder idiom: INSTANCE is created on first access of SingletonBuilder, which the class
        // loader makes thread safe.
        return SingletonBuilder.INSTANCE;
    }

    /**
     * Singleton builder class.
     */
    public static class SingletonBuilder {
        private static final NetOptStub INSTANCE = new NetOptStub();

        private SingletonBuilder() {
        }
    }

    /**
     * Call disconnect.
     *
     * @param session Call session.
     */
    private void notifyCallDisconnected(HwCallSession session) {
        HwLogUtil.d(TAG, "notifyCallDisconnected ");
        Bundle extras = new Bundle();
        // Disconnect carries only the session id, unlike notifyCallState.
        extras.putInt(IINetOptEventHandler.INTENT_PARA_SESSION_ID, session.getSessionId());
        sendEvent(IINetOptEventHandler.EVENT_CALL_DISCONNECTED, extras);
    }

    /**
     * Notify call state.
     *
     * @param event Call state.
     * @param session Call session.
     */
    private void notifyCallState(int event, HwCallSession session) {
        HwLogUtil.d(TAG, "notifyCallState ");
        Bundle extras = new Bundle();
        extras.putInt(IINetOptEventHandler.INTENT_PARA_SESSION_ID, session.getSessionId());
        extras.putInt(IINetOptEventHandler.INTENT_PARA_MEDIA_TYPE, session.getMediaType());
        extras.putInt(IINetOptEventHandler.INTENT_PARA_ENGINE_TYPE, session.getRoomRtxType());
        // Stored under the session enable key from the session's dup-audio flag.
        extras.putBoolean(IINetOptEventHandler.INTENT_PARA_SS_ENABLE_NETOPT, session.isEnableDupAudio());
        sendEvent(event, extras);
    }

    /**
     * Send event to the event handler.
     *
     * @param event Event.
     * @param extras Extra information.
     */
    private void sendEvent(int event, Bundle extras) {
        if (mEventHandler == null) {
            return;
        }
        mEventHandler.onServiceEventChange(event, extras);
    }

    /**
     * Enable or disable Audio Link Turbo.
     *
     * @param isEnable Turbo enabled or disabled.
     * @param isUserSet Is it set by user
     */
    public void enableAudioOptimize(boolean isEnable, boolean isUserSet) {
        // isUserSet is not used; both user and non-user calls are persisted the same way.
        HwLogUtil.d(TAG, "enableAudioLinkTurbo isEnabled=" + isEnable);
        NetOptConfig.saveAudioNetOptSwitch(HwCaasEngine.getContext(),
                isEnable);
        // The event carries a null bundle; the handler reads the new state through NetOptConfig.
        sendEvent(IINetOptEventHandler.EVENT_NETOPT_SWITCHED, null);
    }

    /**
     * Enable or disable Video Link Turbo deprecated now.
     *
     * @param isEnable Turbo enabled or disabled.
     * @param isUserSet Is it set by user
     */
    public void enableVideoOptimize(boolean isEnable, boolean isUserSet) {
        // No-op; both arguments are ignored.
        HwLogUtil.d(TAG, "enableVideoOptimize isEnabled is deprecated");
    }

    @Override
    public void onCallStateChanged(int status, HwCallSession session) {
        // Returns before the dual link calls as well, so DualLinkManager gets no call events while
        // no handler is set.
        if (mEventHandler == null || session == null) {
            HwLogUtil.w(TAG, "skip call state as no handler " + status);
            return;
        }
        HwLogUtil.i(TAG, "onCallStateChanged state: " + status + ", id: " + session.getSessionId());
        switch (status) {
            // States 1, 3 and 4 all count as call setup; DualLinkManager is told before the
            // handler so both see the session.
            case 1:
            case 3:
            case 4:
                DualLinkManager.getInstance().onCallInitialized(session);
                notifyCallState(IINetOptEventHandler.EVENT_CALL_PENDING, session);
                break;
            case 5:
                notifyCallState(IINetOptEventHandler.EVENT_CALL_ACTIVE, session);
                break;
            case 7:
                // DualLinkManager is told before the handler, matching the setup order.
                DualLinkManager.getInstance().onCallDisconnected(session);
                notifyCallDisconnected(session);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallEvent(HwCallSession session, String event, Bundle extras) {
        // do nothing
    }

    @Override
    public final void onCallTypeChanged(int type, HwCallSession session) {
        if (session == null) {
            return;
        }
        Bundle extras = new Bundle();
        // Uses the new type from the argument, not the session's stored media type.
        extras.putInt(IINetOptEventHandler.INTENT_PARA_MEDIA_TYPE, type);
        extras.putInt(IINetOptEventHandler.INTENT_PARA_ENGINE_TYPE, session.getRoomRtxType());
        extras.putInt(IINetOptEventHandler.INTENT_PARA_SESSION_ID, session.getSessionId());
        sendEvent(IINetOptEventHandler.EVENT_CALL_TYPE_CHANGED, extras);
    }

    @Override
    public final void onUserEnableLocalVideo(String caasCallId, boolean isLocalVideoEnable) {
        // do nothing here
    }

    @Override
    public final void onEnableLocalVideo(boolean isLocalVideoEnable, int cameraSurfaceId, String path) {
        // do nothing here
    }

    @Override
    public final void onJoinRoom(String roomName, String appRoomId, int memberSize, String avatar) {
        // do nothing here
    }

    @Override
    public final void onLeaveRoom(String roomName, String appRoomId, int memberSize, String nickName) {
        // do nothing here
    }

    @Override
    public final void onSwitchLargeStream(int large, HwCallSession session) {
        // do nothing here
    }

    @Override
    public final void onRemoteDisplayModeChanged(HwCallSession callSession) {
        // do nothing here
    }

    @Override
    public final void onInitiatorShareVideoStatusChanged(HwCallSession session) {
        // do nothing here
    }

    @Override
    public final void onMultiPartyListChanged(int status, List<HwCallSession> multiPartySession) {
        // do nothing here
    }

    @Override
    public final void onStartPreview(int callType) {
        // do nothing here
    }

    @Override
    public final void onSetupLocalSurface() {
        // do nothing here
    }

    @Override
    public final void onSetupRemoteSurface(HwCallSession session) {
        // do nothing here
    }

    @Override
    public final void onTerminated(int state) {
        // do nothing here
    }

    /**
     * Process passive call.
     */
    public void onRecvPassiveCall() {
        HwLogUtil.d(TAG, "on tunnel passive create, try start dual link");
        // Sends the event only and does not call DualLinkManager, unlike onNewPush.
        sendEvent(IINetOptEventHandler.EVENT_TUNNEL_PASSIVE_CREATE, null);
    }

    /**
     * Callback on receive push message.
     *
     * @param pushTitle Title of push message.
     */
    public void onNewPush(String pushTitle) {
        HwLogUtil.i(TAG, "onNewPush title = " + pushTitle);
        // Matching is exact and case sensitive; a null title matches nothing.
        if (PUSH_TITLE_TUNNEL.equals(pushTitle)) {
            sendEvent(IINetOptEventHandler.EVENT_TUNNEL_PASSIVE_CREATE, null);
            // DualLinkManager gets a null session here, since a push has no call session.
            DualLinkManager.getInstance().onCallInitialized(null);
        }
    }

    /**
     * Callback on thermal change.
     *
     * @param thermalLevel level thermal.
     */
    public void onThermalChanged(int thermalLevel) {
        Bundle extras = new Bundle();
        // The level is passed through unchanged without a range check.
        extras.putInt(IINetOptEventHandler.INTENT_PARA_THERMAL_LEVEL, thermalLevel);
        sendEvent(IINetOptEventHandler.EVENT_THERMAL_CHANGED, extras);
    }

    /**
     * setEventHandler
     *
     * @param handler event handler
     */
    public void setEventHandler(IINetOptEventHandler handler) {
        HwLogUtil.d(TAG, "setEventHandler ");
        // Not synchronized; a null handler disables all events.
        mEventHandler = handler;
    }
}
