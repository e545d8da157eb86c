package com.huawei.caas.calladapter;

import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;

/**
 * Listener of rtc and mp
 *
 */
public class MediaEventListener {
    /**
     * On create room callback
     *
     * @param session Call session instance
     * @param displayRoomId Used to display on the UI
     * @param matchRoomId Used to match roomTag when join room
     * @param result Result of createRoom
     * @param reason Failed reason of create room
     */
    public void onCreateRoom(HwCallSession session, String displayRoomId, String matchRoomId, int result,
        String reason) {
    }

    /**
     * On a member's audio muted or unmuted
     *
     * @param session Call session instance
     * @param uid Room uid of the member
     * @param muted Whether the audio is muted
     */
    public void onUserMuteAudio(HwCallSession session, String uid, boolean muted) {
    }

    /**
     * On join room callback
     *
     * @param session Call session instance
     * @param uid room uid
     * @param result Result of join room
     * @param reason Failed reason of join room
     */
    public void onJoinRoom(HwCallSession session, String uid, int result, String reason) {
    }

    /**
     * On delete room callback
     *
     * @param roomId Room id of meeting
     * @param uid Room uid of local
     * @param result Result of delete room
     * @param reason Failed reason of delete room
     */
    public void onDeleteRoom(String roomId, String uid, int result, String reason) {
    }

    /**
     * On leave room callback
     *
     * @param session Call session instance
     * @param uid Own room uid
     * @param result Result of leave room
     * @param reason Failed reason of leave room
     */
    public void onLeaveRoom(HwCallSession session, String uid, int result, String reason) {
    }

    /**
     * On audio stream published callback
     *
     * @param uid Own room uid
     * @param result Result of audio stream published
     * @param reason Failed reason of audio stream published
     */
    public void onStreamPublished(String uid, int result, String reason) {
    }

    /**
     * On audio stream published callback
     *
     * @param session Call session instance
     * @param uid Own room uid
     * @param result Result of audio stream published
     * @param audioPublishInfoArray The info array of subscribed stream
     */
    public void onUserPublishAudio(HwCallSession session, String uid, int result,
        RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfoArray) {
    }

    /**
     * On video stream published callback
     *
     * @param session Call session instance
     * @param uid Own room uid
     * @param result 0: succeed, other: failed
     * @param videoPublishInfoArray The info array of subscribed stream
     */
    public void onUserPublishVideo(HwCallSession session, String uid, int result,
        RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfoArray) {
    }

    /**
     * On audio stream unpublished callback
     *
     * @param uid Own room uid
     * @param result Result of audio stream unpublished
     * @param reason Failed reason of audio stream unpublished
     */
    public void onStreamUnpublished(String uid, int result, String reason) {
    }

    /**
     * On audio subscribe callback
     *
     * @param session Call session instance
     * @param uid Remote uid
     * @param result 0: succeed, other: failed
     * @param roomUid Own room uid
     */
    public void onAudioSubscribe(HwCallSession session, String uid, int result, String roomUid) {
    }

    /**
     * On video subscribe callback
     *
     * @param session Call session instance
     * @param roomId Room id of meeting
     * @param uid Remote uid
     * @param result 0: succeed, other: failed
     * @param roomUid Own room uid
     */
    public void onVideoSubscribe(HwCallSession session, String roomId, String uid, int result, String roomUid) {
    }

    /**
     * on start screen shared, reserved
     *
     * @param roomId room id
     * @param roomUid room uid
     * @param result 0: succeed, other: failed
     * @param reason fail reason
     */
    public void onStartScreenShare(String roomId, String roomUid, int result, String reason) {
    }

    /**
     * on stop screen shared, reserved
     *
     * @param roomId room id
     * @param roomUid room uid
     * @param result 0: succeed, other: failed
     * @param reason fail reason
     */
    public void onStopScreenShare(String roomId, String roomUid, int result, String reason) {
    }

    /**
     * on notify user join, reserved
     *
     * @param session local session
     * @param roomId room id
     * @param userId user id
     * @param result 0: succeed, other: failed
     */
    public void onUserJoined(HwCallSession session, String roomId, String userId, int result) {
    }

    /**
     * On notify mute audio room
     *
     * @param session Call session instance
     * @param isMute True for mute
     * @param result 0: succeed, other: failed
     * @param reason failed reason
     */
    public void onMuteAudio(HwCallSession session, boolean isMute, int result, String reason) {
    }

    /**
     * on notify enable video, reserved
     *
     * @param session local session
     * @param isEnabled true for enable, false for disable
     * @param result 0: succeed, other: failed
     * @param reason failed reason
     */
    public void onEnableLocalVideo(HwCallSession session, boolean isEnabled, int result, String reason) {
    }

    /**
     * on notify user disable video, reserved
     *
     * @param session local session
     * @param uid user id
     * @param isEnabled true for enable, false for disable
     */
    public void onUserEnableLocalVideo(HwCallSession session, String uid, boolean isEnabled) {
    }

    /**
     * on notify user video change action, reserved
     *
     * @param session local session
     * @param uid user id
     * @param action action
     */
    public void onRemoteVideoStatusUpdated(HwCallSession session, String uid,
        RtxConstants.MpRemoteVideoActionEnum action) {
    }

    /**
     * on error, reserved
     *
     * @param session local session
     * @param error rtc error code
     */
    public void onError(HwCallSession session, int error) {
    }

    /**
     * on warning, reserved
     *
     * @param session local session
     * @param warn rtc warning code
     */
    public void onWarning(HwCallSession session, int warn) {
    }

    /**
     * on switch renderer view, reserved
     *
     * @param exception rtc exception
     */
    public void onSwitchRendererView(String exception, int arg1, String arg2) {
    }

    /**
     * on encoder params
     *
     * @param width width
     * @param height height
     * @param frameRate frame rate
     * @param bitrate bit rate
     */
    public void onEncoderParams(int width, int height, int frameRate, int bitrate) {
    }

    /**
     * on notify user started screen shared, reserved
     *
     * @param roomId room id
     * @param userId user id
     * @param nickname nickname
     */
    public void onUserStartScreenShare(String roomId, String userId, String nickname) {
    }

    /**
     * on notify user stopped screen shared, reserved
     *
     * @param roomId room id
     * @param userId user id
     * @param nickname nickname
     */
    public void onUserStopScreenShare(String roomId, String userId, String nickname) {
    }

    /**
     * on notify connection state changed, reserved
     *
     * @param state connection state
     * @param reason changed reason
     */
    public void onConnectionStateChanged(int state, int reason) {
    }

    /**
     * on notify user offline, reserved
     *
     * @param session local session
     * @param uid user id
     * @param reason changed reason
     */
    public void onUserOffline(HwCallSession session, String uid, int reason) {
    }

    /**
     * for switch audio/video mode
     *
     * @param arg1 switch result
     * @param arg2 switch type
     * @param arg3 switch reason
     */
    public void onSwitchMedia(int arg1, int arg2, String arg3) {
    }

    /**
     * on notify user switch audio/video mode
     *
     * @param uid uid
     * @param arg1 switch result
     * @param arg2 switch type
     */
    public void onUserSwitchMedia(String uid, int arg1, int arg2) {
    }

    /**
     * on key version is not match
     *
     * @param session local session
     * @param uid user id
     * @param e2eVersion e2e version
     * @param trsType trs type
     */
    public void onPubKeyVersionNotMatch(HwCallSession session, String uid, int e2eVersion, int trsType) {
    }

    /**
     * on negotiate finished
     *
     * @param session local session
     * @param result 0: succeed, other: failed
     * @param entries entry num
     */
    public void onMediaNegotiationEnd(HwCallSession session, int result, int entries) {
    }
}
