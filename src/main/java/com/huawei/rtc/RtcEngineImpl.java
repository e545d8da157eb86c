package com.huawei.rtc;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspResolutionArch;
import com.huawei.usp.UspRoom;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;
import com.huawei.uspos.android.UspHmeAudio;
import com.huawei.uspos.android.UspHmeVideo;

/***
 * The RTC engine implementation, it defines the function interface with application layer
 */
public class RtcEngineImpl extends RtcEngine {
    private static final String LOG_TAG = "RtcEngineImpl";

    /**
     * These fields are static, so every engine instance shares one context, app id, handler and
     * init flags. Creating a second engine overwrites them for the first.
     */
    private static String appId;
    private static Context context;
    private static boolean isAudioInitial;
    private static boolean isVideoInitial;
    private static IRtcEngineEventHandler handler;
    private RtcNetwork rtcNetwork = null;
    /**
     * Create a RTC room
     *
     * @param userInfo The user's information
     * @param roomIdOrAddiInfo ID of the room or additional information
     * @param roomJoinType Joins the room type
     * @param mediaType Media type
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int createRoom(UserInfo userInfo, String roomIdOrAddiInfo, int roomJoinType, int mediaType) {
        if (checkCreateRoomPara(userInfo, roomIdOrAddiInfo, roomJoinType, mediaType)) {
            // Same validation as the other createRoom overload. The two differ only in the last
            // argument passed to RtcRoom.create, 5 here and 23 there.
            return RtcRoom.create(userInfo, roomIdOrAddiInfo, roomJoinType, mediaType, 5);
        } else {
            return 1;
        }
    }

    /**
     * Enable local video capture and preview
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int enableVideo() {
        UspLog.i(LOG_TAG, "enableVideo");
        // The flag is set before initial() returns, so it reads true even when initialisation
        // fails. disableVideo will then still call destroy.
        isVideoInitial = true;
        return UspHmeVideo.initial(context);
    }

    /**
     * Get RTC media UDP socket and port
     *
     * @return int[] sockFd
     */
    @Override
    public int[] getMediaSockFd() {
        UspLog.i(LOG_TAG, "get media sockFd");
        return RtcMedia.getMediaSockFd();
    }

    /**
     * Set the SurfaceView to the local video rendering window
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setLocalVideo(SurfaceView local) {
        if (local == null) {
            UspLog.e(LOG_TAG, "setLocalVideo : local is null.");
            return 1;
        }
        UspLog.i(LOG_TAG, "setLocalVideo: surface view");
        return RtcMedia.setLocalVideo(local);
    }

    /**
     * Set the SurfaceView rendering remote user video
     *
     * @param remote User's rendering Windows
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setRemoteVideo(String userId, SurfaceView remote) {
        UspLog.i(LOG_TAG, "setRemoteVideo, userId:" + userId);
        if (remote == null || userId == null) {
            UspLog.e(LOG_TAG, "setRemoteVideo,SurfaceView: remote is null or userId is null.");
            return 1;
        }

        // If there is no mapping, default to stream 0
        Integer strmId = RtcRoom.getStrm(userId);
        if (strmId == null) {
            strmId = 0;
        }
        return RtcMedia.setRemoteVideo(remote, strmId);
    }

    /**
     * Set the video encoding parameters
     *
     * @param width : Video width
     * @param height : Video height
     * @param frameRate : Frame rate
     * @param bitRate : bit rate
     * @param encoderType : Encoding Type
     * @param orientationMode : Direction Mode
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setVideoEncoder(int width, int height, int frameRate, int bitRate, int encoderType,
            int orientationMode) {
        UspLog.i(LOG_TAG, "set video encoder encoderType=" + encoderType + " width=" + width + " height=" + height
                + " frameRate " + frameRate + " bitrate=" + bitRate + " orientationMode=" + orientationMode);
        // The six-argument form always passes false for data-channel transfer.
        return RtcRoom.setVideoCodec(width, height, frameRate, bitRate, encoderType, orientationMode, false);
    }

    /**
     * Create a RTC room
     *
     * @param userInfo The user's information
     * @param roomJoinType Joins the room type
     * @param mediaType Media type
     * @param roomIdOrAddiInfo : ID of the room or additional information
     * @return Returns "0" if the operation is successful
     * Returns "1" if the operation fails
     */
    @Override
    public int createRoom(UserInfo userInfo, int roomJoinType, int mediaType, String roomIdOrAddiInfo) {
        if (checkCreateRoomPara(userInfo, roomIdOrAddiInfo, roomJoinType, mediaType)) {
            // This overload passes 23 as the final argument where the other passes 5; the
            // parameter order is the only other difference.
            return RtcRoom.create(userInfo, roomIdOrAddiInfo, roomJoinType, mediaType, 23);
        } else {
            return 1;
        }
    }

    /**
     * Enable local video capture and preview
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int enableVideo(EGLContext sharedContext) {
        UspLog.i(LOG_TAG, "enableVideo");
        // As with the no-argument overload, the flag is set whether or not initialisation
        // succeeds.
        isVideoInitial = true;
        return UspHmeVideo.initial(context, sharedContext);
    }

    /**
     * get RTC audio UDP socket and port
     *
     * @return int[] sockFd
     */
    @Override
    public int[] getMediaSockFd(int mediaType) {
        UspLog.i(LOG_TAG, "get audio sockFd, path = " + mediaType);
        return RtcMedia.getMediaSockFd(mediaType);
    }

    /**
     * Set local renderer view
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setLocalVideo(Surface surface) {
        UspLog.e(LOG_TAG, "setLocalVideo:surface");
        return RtcMedia.setLocalVideo(surface);
    }

    /**
     * Set the video encoding parameters
     *
     * @param dataChannelTransferEnable true:transfer by channel; false:normal
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    public int setVideoEncoder(int width, int height, int frameRate, int bitRate, int encoderType, int orientationMode,
            boolean dataChannelTransferEnable) {
        UspLog.i(LOG_TAG, "set video encoder encoderType=" + encoderType + " width=" + width + " height=" + height
                + " frameRate " + frameRate + " bitrate=" + bitRate + " orientationMode=" + orientationMode
                + " dataChannel " + dataChannelTransferEnable);
        return RtcRoom.setVideoCodec(width, height, frameRate, bitRate, encoderType, orientationMode,
                dataChannelTransferEnable);
    }

    /**
     * Set the video encoding parameters
     *
     * @param videoEncoderInfo Encoder parameter information structure
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setVideoEncoder(VideoEncoderInfo videoEncoderInfo) {
        // This delegates to the seven-argument overload, so the data-channel flag is passed
        // through. videoEncoderInfo must not be null.
        return setVideoEncoder(videoEncoderInfo.getWidth(), videoEncoderInfo.getHeight(),
                videoEncoderInfo.getFrameRate(), videoEncoderInfo.getBitrate(), videoEncoderInfo.getEncoderType(),
                videoEncoderInfo.getOrientationMode(), videoEncoderInfo.getDataChannel());
    }

    /**
     * Set up the remote renderer view
     *
     * @param surface Specifies the rendered Surface
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setRemoteVideo(String userId, Surface surface) {
        UspLog.i(LOG_TAG, "set remote surface, userId:" + userId);
        if (surface == null || userId == null) {
            UspLog.e(LOG_TAG, "setRemoteVideo,Surface: remote is null or userId is null.");
            return 1;
        }

        // If no mapping is found, default to stream 0
        Integer strmId = RtcRoom.getStrm(userId);
        if (strmId == null) {
            strmId = 0;
        }
        return RtcMedia.setRemoteVideo(surface, strmId);
    }

    /**
     * Create the RTC engine: registers the callback, sets up network monitoring and device information
     *
     * @param con Application context
     * @param keyId Application id
     * @param eventHandler Engine event handler
     */
    public RtcEngineImpl(Context con, String keyId, IRtcEngineEventHandler eventHandler) {
        // The context, app id and handler go into the static fields before setCallBack, because
        // the callback wraps the handler stored here.
        context = con;
        appId = keyId;
        handler = eventHandler;

        // Register and set the service callback function
        setCallBack(new RtcCallBack(handler));

        // Monitor the network connection status changes
        if (rtcNetwork == null) {
            rtcNetwork = new RtcNetwork(con);
        }

        // Set the device information
        String Info1 = SystemUtil.getSystemVersion();
        String Info2 = SystemUtil.getSystemModel();
        String Info3 = SystemUtil.getDeviceBrand();

        int rssi = 0;
        // rtcNetwork was assigned just above, so only the network type decides this; the RSSI is
        // read only on Wi-Fi and otherwise stays 0.
        boolean netType = rtcNetwork != null && RtcNetwork.GetNetworkType(con).equals("WIFI");
        if (netType) {
            rssi = RtcNetwork.getWifiRssi(con);
        }

        // The instance id can be null. Here it falls back to instance 0, but setCallBack above
        // passes it to instanceSolutionGet without that fallback.
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        // The UspCfg object is not kept; only its construction for this instance matters. It comes
        // before the setCfgStr calls below, so the config exists before the device strings are
        // written.
        new UspCfg(instanceId, 40);
        RtcRoom.setCfgStr(14, Info1);
        RtcRoom.setCfgStr(15, Info2);
        RtcRoom.setCfgStr(16, Info3);
        RtcRoom.setCfgStr(17, Integer.toString(rssi));

        // Set the encryption mode
        setMediaEncryptMode(1);
    }

    /**
     * Check input parameters for creating a room
     *
     * @param userInfo Authentication information of the user in the room
     * @param roomIdOrAddiInfo ID of the room or additional information
     * @param roomJoinType channel type
     * @param mediaType media type
     * @return Returns true if the condition is met; otherwise returns false
     */
    private boolean checkCreateRoomPara(UserInfo userInfo, String roomIdOrAddiInfo, int roomJoinType, int mediaType) {
        if (userInfo == null || roomIdOrAddiInfo == null) {
            UspLog.e(LOG_TAG, "createRoom: userInfo is null or roomIdOrAddiInfo is null.");
            return false;
        }
        // Join types outside 0..4 and media types outside 0..1 are rejected. The same ranges are
        // checked again in joinRoom.
        if (roomJoinType < 0 || 4 < roomJoinType) {
            UspLog.e(LOG_TAG, "createRoom: channelType is invalid.");
            return false;
        }
        if (mediaType < 0 || 1 < mediaType) {
            UspLog.e(LOG_TAG, "createRoom: mediaType is invalid.");
            return false;
        }

        UspLog.i(LOG_TAG, "create room, roomIdOrAddiInfo:" + roomIdOrAddiInfo + ", channelType:" + roomJoinType
                + ", user id :" + userInfo.getUserId() + ", mediaType:" + mediaType);
        return true;
    }

    /**
     * Register the event callback function with the engine
     *
     * @param cb Event callback function
     */
    private void setCallBack(UspSysCb cb) {
        // A null callback is only logged and then registered anyway; this method never rejects it.
        if (cb == null) {
            UspLog.e(LOG_TAG, "setCallBack: cb is null");
        }
        UspLog.i(LOG_TAG, "setCallBack");
        UspRoom.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()), cb);
    }

    /**
     * Log out the callback function from the RTC engine
     */
    private void unsetCallBack() {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        UspRoom.unsetCallback(UspSys.instanceSolutionGet(instanceId));
    }

    // Public Methods
    /**
     * Re-register the engine event callback function for Java applications
     */
    @Override
    public void addHandler(IRtcEngineEventHandler eventHandler) {
        // A null handler is only logged. It still replaces the stored handler and is wrapped in a
        // new RtcCallBack.
        if (eventHandler == null) {
            UspLog.e(LOG_TAG, "addHandler: handler is null");
        }
        UspLog.i(LOG_TAG, "addHandler");
        handler = eventHandler;
        setCallBack(new RtcCallBack(handler));
    }

    /**
     * Adds a real-time streaming URL address to the CDN
     *
     * @param url push streaming address
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int addPublishStreamUrl(String url) {
        if (url == null) {
            UspLog.e(LOG_TAG, "addPublishStreamUrl, url is null");
            return 1;
        }
        UspLog.i(LOG_TAG, "addPublishStreamUrl, url : " + url);
        return RtcRoom.addPublishStreamUrl(url);
    }

    /**
     * Adjust the playback signal volume; not supported, always returns 0
     *
     * @param volume Volume of audio playback
     * @return Returns "0"
     */
    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    /**
     * Adjust the capture signal volume; not supported, always returns 0
     *
     * @param volume Audio capture signal volume
     * @return Returns "0"
     */
    @Override
    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    /**
     * Capture input data
     *
     * @param videoFrame Input data structure
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int captureInputData(RtcVideoFrame videoFrame) {
        return RtcMedia.captureInputData(videoFrame);
    }

    /**
     * Delete the room
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int deleteRoom() {
        UspLog.i(LOG_TAG, "deleteRoom");
        // Remote video for every known stream is stopped before freeStrm clears the stream list.
        // After that the list would be empty and the loop would do nothing.
        for (Integer strmId : RtcRoom.getStrmList()) {
            RtcMedia.stopRemoteVideo(strmId);
        }
        // This stops the network timer that joinRoom started, so no metrics keep running after the
        // room is gone.
        RtcNetwork.stopTimer();
        RtcRoom.freeStrm();
        return RtcRoom.delete();
    }

    /**
     * Disable Audio engine
     * Note: This method releases the audio engine if it was initialized.
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int disableAudio() {
        UspLog.i(LOG_TAG, "disableAudio isAudioInitial:" + isAudioInitial);
        int ret = 0;
        // The flag is cleared before destroy, so a second disableAudio returns 0 without calling
        // destroy again, even if the first destroy failed.
        if (isAudioInitial) {
            isAudioInitial = false;
            ret = UspHmeAudio.destroy();
        }
        return ret;
    }

    /**
     * Disable Video engine
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int disableVideo() {
        UspLog.i(LOG_TAG, "disableVideo isVideoInitial:" + isVideoInitial);
        int ret = 0;
        // The flag is cleared before destroy, so repeated calls are no-ops that return 0.
        if (isVideoInitial) {
            isVideoInitial = false;
            ret = UspHmeVideo.destroy();
        }
        return ret;
    }

    /**
     * Destruct method for RTC engine release
     */
    public void doDestroy() {
        // The timer is stopped before the callback is unregistered, so no timer work runs after
        // the engine is torn down.
        RtcNetwork.stopTimer();
        // Log out the network listener
        if (rtcNetwork != null && context != null) {
            try {
                context.unregisterReceiver(rtcNetwork);
            } catch (IllegalArgumentException e) {
                // An "not registered" IllegalArgumentException is expected when the receiver was
                // never registered, so it is silently ignored. getMessage() could be null here,
                // which would throw.
                if (!e.getMessage().contains("Receiver not registered")) {
                    UspLog.e(LOG_TAG, "doDestroy unregisterReceiver fail");
                }
            }
        }
        // Log out the callback function from the RTC engine
        unsetCallBack();
    }

    /**
     * Enable Audio engine
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int enableAudio() {
        UspLog.i(LOG_TAG, "enableAudio");
        // The flag is set before initial() runs, so a failed init still leads disableAudio to call
        // destroy.
        isAudioInitial = true;
        return UspHmeAudio.initial(context);
    }

    /**
     * Enable audio quality indication; not supported, always returns 0
     *
     * @param enable Whether to enable the indication
     * @return Returns "0"
     */
    @Override
    public int enableAudioQualityIndication(boolean enable) {
        return 0;
    }

    /**
     * Enable voice volume indication; not supported, always returns 0
     *
     * @param interval Speaker volume prompt interval
     * @param smooth Number of independently smoothed voice subsections
     * @return Returns "0"
     */
    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    /**
     * Enable or disable local video streaming
     *
     * @param enable Whether to enable local video streaming
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int enableLocalVideo(boolean enable) {
        UspLog.i(LOG_TAG, "enable LocalVideo : " + enable);
        int cameraTyp = RtcMedia.getCameraTypeConfiguration();
        // Camera type 1000 means frames come from captureInputData. Local capture toggling is then
        // ignored, and 0 is returned rather than an error.
        if (cameraTyp == 1000) {
            UspLog.e(LOG_TAG, "camera: ROOM_VIDEO_CAMERA_WITH_INPUT_DATA. enableLocalVideo: no allow!");
            return 0;
        }
        // The enabled state is stored even before joining, so it takes effect later. It is pushed
        // to the room only in state 3.
        RtcMedia.setLocalVideoEnabled(enable);
        // Outside state 3 this returns success after only storing the local flag.
        if (RtcRoom.getRoomState() != 3) {
            UspLog.i(LOG_TAG, "enableLocalVideo: roomState is not joined, roomState:" + RtcRoom.getRoomState());
            return 0;
        }
        return RtcRoom.enableLocalVideo(enable);
    }

    /**
     * Set whether to enable indicator reporting as required
     *
     * @param enable Whether to enable indicator reporting
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int enableMetricReport(boolean enable) {
        // The flag is inverted when stored: enable gives 0 and disable gives 1 in config 10.
        int status = enable ? 0 : 1;
        return RtcRoom.setCfgUint(10, status);
    }

    /**
     * Enable multipath transmission; only the audio setting is applied
     *
     * @param audio Whether to enable audio multipath
     * @param video Whether to enable video multipath (logged only)
     * @return Returns "0"
     */
    @Override
    public int enableMultiPath(boolean audio, boolean video) {
        UspLog.i(LOG_TAG, "enableMultiPath Audio: " + audio + " Video: " + video);
        // Only the audio flag is applied; the video argument is just logged.
        RtcRoom.setOpenAudioMp(audio);
        return 0;
    }

    /**
     * Speakerphone Status
     *
     * @return Always returns true
     */
    @Override
    public boolean isSpeakerphoneEnabled() {
        return true;
    }

    /**
     * Join the room
     *
     * @param userInfo Authentication information of the user in the room
     * @param roomId Unique ID of the conference
     * @param channelCfg channel type
     * @param channelType media type
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int joinRoom(UserInfo userInfo, String roomId, int channelCfg, int channelType) {
        // The network info is written to config before the parameters are validated, so it is
        // updated even when the join is then rejected.
        String netType = RtcNetwork.GetNetworkType(context);
        String nt = "NULL";
        int rssi = 0;
        // Ethernet is treated like Wi-Fi and still queries the Wi-Fi RSSI. The mobile type is
        // filled only on other network types, and otherwise stays "NULL".
        if (netType.equals("WIFI") || netType.equals("ETHERNET")) {
            rssi = RtcNetwork.getWifiRssi(context);
        } else {
            nt = RtcNetwork.getMobileType(context);
        }
        RtcRoom.setCfgStr(12, netType);
        RtcRoom.setCfgStr(13, nt);
        RtcRoom.setCfgStr(17, Integer.toString(rssi));

        if (userInfo == null || roomId == null) {
            UspLog.e(LOG_TAG, "joinRoom: userInfo is null or channelId is null.");
            return 1;
        }
        if (channelCfg < 0 || 4 < channelCfg) {
            UspLog.e(LOG_TAG, "joinRoom: channelType is invalid.");
            return 1;
        }
        if (channelType < 0 || 1 < channelType) {
            UspLog.e(LOG_TAG, "joinRoom: mediaType is invalid.");
            return 1;
        }
        // Room states other than 0 or 2 are not rejected. The stale room object is freed and the
        // join goes ahead.
        if ((RtcRoom.getRoomState() != 0)
                && (RtcRoom.getRoomState() != 2)) {
            UspLog.e(LOG_TAG, "joinRoom: roomState is invalid, roomState:" + RtcRoom.getRoomState());
            RtcRoom.objFree();
        }

        UspLog.i(LOG_TAG, "joinRoom, roomId:" + roomId + ", channelType:" + channelCfg + ", user id :"
                + userInfo.getUserId() + ", mediaType:" + channelType);
        // The network timer starts before join, even when the join then fails. leaveRoom or
        // deleteRoom stops it.
        RtcNetwork.startTimer();
        return RtcRoom.join(userInfo, roomId, channelCfg, channelType);
    }

    /**
     * Exit room
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int leaveRoom() {
        UspLog.i(LOG_TAG, "leaveRoom");
        // Leaving is refused only in room state 1; every other state goes through teardown.
        if (RtcRoom.getRoomState() == 1) {
            UspLog.e(LOG_TAG, "leaveRoom: roomState is invalid, roomState:" + RtcRoom.getRoomState());
            return 1;
        }
        // Same teardown order as deleteRoom: stop renderers while the stream list still exists,
        // then free it, then leave.
        for (Integer strmId : RtcRoom.getStrmList()) {
            RtcMedia.stopRemoteVideo(strmId);
        }
        RtcNetwork.stopTimer();
        RtcRoom.freeStrm();
        return RtcRoom.leave();
    }

    /**
     * Mute audio streams of all remote users; not supported, always returns 0
     *
     * @param muted Whether to stop playing the remote audio
     * @return Returns "0"
     */
    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    /**
     * Stop or restart local audio capturing
     *
     * @param mute Whether to stop sending the local audio.
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int muteLocalAudioStream(boolean mute) {
        UspLog.i(LOG_TAG, "muteLocalAudioStream, mute : " + mute);
        // Muting needs room state 3; any other state returns 1 without changing anything.
        if (RtcRoom.getRoomState() != 3) {
            UspLog.e(LOG_TAG, "muteLocalAudioStream: roomState is invalid, roomState:" + RtcRoom.getRoomState());
            return 1;
        }
        return RtcRoom.muteLocalAudio(mute);
    }

    /**
     * Mute the recording signal; not supported, always returns 0
     *
     * @param userId userId
     * @param muted  Whether to mute the local audio signal
     * @return Returns "0"
     */
    @Override
    public int muteRecordingSignal(String userId, boolean muted) {
        return 0;
    }

    /**
     * Start/Stop playing the remote audio streams.
     *
     * @param userId userId
     * @param mute   Whether to stop playing remote audio
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int muteRemoteAudioStream(String userId, boolean mute) {
        // The userId is only logged. The mute goes to audioUpdateRemoteStream with no user, so it
        // affects remote audio generally.
        if (userId != null) {
            UspLog.e(LOG_TAG, "muteRemoteAudioStream, usrId:" + userId + ", mute:" + mute);
        }
        if (RtcRoom.getRoomState() != 3) {
            UspLog.e(LOG_TAG, "muteRemoteAudioStream: roomState is invalid, roomState:" + RtcRoom.getRoomState());
            return 1;
        }

        return RtcMedia.audioUpdateRemoteStream(mute);
    }

    /**
     * Remove A RTMP URL
     *
     * @param url Media streaming address
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int removePublishStreamUrl(String url) {
        if (url == null) {
            UspLog.e(LOG_TAG, "removePublishStreamUrl, url is null");
            return 1;
        }

        UspLog.i(LOG_TAG, "removePublishStreamUrl,url : " + url);
        return RtcRoom.removePublishStreamUrl(url);
    }

    /**
     * Renew the token; not supported, always returns 0
     *
     * @param appToken app token
     * @param roomToken room token
     * @return Returns "0"
     */
    @Override
    public int renewToken(String appToken, String roomToken) {
        return 0;
    }

    /**
     * Selects an audio engine
     *
     * @param api Selects an audio engine
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setAudioApi(int api) {
        UspLog.i(LOG_TAG, "set setAudioApi apiSolution= " + api);
        return RtcMedia.setAudioApi(api);
    }

    /**
     * Sets the audio profile; not supported, always returns 0
     *
     * @param profile Audio profile
     * @param scenario Audio application scenario
     * @return Returns "0"
     */
    @Override
    public int setAudioConfiguration(int profile, int scenario) {
        return 0;
    }

    /**
     * Sets the device type.
     *
     * @param audioHostType audio host type
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setAudioHostType(int audioHostType) {
        UspLog.i(LOG_TAG, "set setAudioHostType = " + audioHostType);
        // The host type goes to both the audio module and RtcMedia, so they stay consistent.
        UspHmeAudio.setAudioHostType(audioHostType);
        return RtcMedia.setAudioHostType(audioHostType);
    }

    /**
     * Sets the Audio howling control mode.
     *
     * @param audioHowlingMode howling control mode
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setAudioHowlingControlMode(int audioHowlingMode) {
        UspLog.i(LOG_TAG, "set audioHowlingConctrl mode= " + audioHowlingMode);
        return RtcMedia.setAudioHowlingControlMode(audioHowlingMode);
    }

    /**
     * Sets the audio routing of the media stream.
     *
     * @param audioRoute Sets the audio route
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setAudioRouteMode(int audioRoute) {
        return RtcMedia.setAudioRouteMode(audioRoute);
    }

    /**
     * Sets the camera type.
     *
     * @param cameraType camera type, 1000 is ROOM_VIDEO_CAMERA_WITH_INPUT_DATA
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails.
     */
    @Override
    public int setCameraType(int cameraType) {
        UspLog.i(LOG_TAG, "set cameraType= " + cameraType);
        return RtcMedia.setCameraTypeConfiguration(cameraType);
    }

    /**
     * Set a camera vendor parameter (key up to 32 chars, value up to 128 chars)
     *
     * @param key parameter key
     * @param value parameter value
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setCameraVendorParam(String key, String value) {
        if (key == null || value == null) {
            UspLog.e(LOG_TAG, "setCameraVendorParam: params is null.");
            return 1;
        }

        // Key is capped at 32 characters and value at 128. Equal lengths are accepted.
        if (key.length() > 32 || value.length() > 128) {
            UspLog.e(LOG_TAG, "setCameraVendorParam: params length is invalid. key: " + key + ", value: " + value);
            return 1;
        }

        UspLog.i(LOG_TAG, "setCameraVendorParam: key:" + key + ",value:" + value);
        return RtcMedia.setCameraVendorParam(key, value);
    }

    /**
     * Set the default mute attribute of all remote audio streams; not supported, always returns 0
     *
     * @param muted Whether to disable remote audio streams by default
     * @return Returns "0"
     */
    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    /**
     * Default Audio capture status
     *
     * @param enable Whether to capture Audio by default
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setDefaultStartAudio(boolean enable) {
        UspLog.i(LOG_TAG, "set default start audio:" + enable);
        return RtcRoom.setDefaultStartAudio(enable);
    }

    /**
     * Default Video capture status
     *
     * @param enable Whether Video capture is enabled by default
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setDefaultStartVideo(boolean enable) {
        UspLog.i(LOG_TAG, "set default start video:" + enable);
        return RtcRoom.setDefaultStartVideo(enable);
    }

    /**
     * Open or close Speakerphone
     *
     * @param enable Whether to use the speakerphone
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setEnableSpeakerphone(boolean enable) {
        UspLog.i(LOG_TAG, "setEnableSpeakerphone, enable:" + enable);
        return RtcMedia.setEnableSpeakerphone(enable);
    }

    /**
     * Sets video encoding parameters for HME Encoders
     *
     * @param Rtph264LocalIdentify local identifier
     * @param Rtph264RemoteIdentify remote identifier
     * @param w w
     * @param h h
     * @param ss resolution architectures
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setHmeEncoderParam(int Rtph264LocalIdentify, int Rtph264RemoteIdentify, int w, int h,
            UspResolutionArch[] ss) {
        UspLog.i(LOG_TAG, "setHmeEncoderParam");
        return RtcMedia.setHmeEncoderParam(Rtph264LocalIdentify, Rtph264RemoteIdentify, w, h, ss);
    }

    /**
     * Set local rendering modes
     *
     * @param localRMode local render mode
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setLocalRenderMode(int localRMode) {
        UspLog.i(LOG_TAG, "set video local render mode:" + localRMode);
        return RtcMedia.setLocalRenderMode(localRMode);
    }

    /**
     * Sets local SRTP key
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setLocalSrtpKey(AudioSrtpKey audioKey, VideoSrtpKey videoKey) {
        UspLog.i(LOG_TAG, "set local srtp key");
        return RtcMedia.setLocalSrtpKey(audioKey, videoKey);
    }

    /**
     * Sets the encryption mode for media stream encryption.
     *
     * @param encryptMode The encryption mode used for media stream encryption.
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails.
     */
    @Override
    public int setMediaEncryptMode(int encryptMode) {
        return RtcMedia.setMediaEncryptMode(encryptMode);
    }

    /**
     * Sets Media Negotiation (PT) mode
     *
     * @param mode Negotiation mode
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setMediaNegotiationMode(int mode) {
        UspLog.i(LOG_TAG, "set Negotiation Mode= " + mode);
        return RtcMedia.setMediaNegotiationMode(mode);
    }

    /**
     * Sets the reporting configuration of quality indicators
     *
     * @param reportMode Index reporting mode (unused)
     * @param timerLen Index report period in seconds, limited to 2..30
     * @param reportInterval Interval for indicator reporting in seconds, limited to 30..1800
     * @param reportCount Number of reporting times (unused)
     * @return Sum of the configuration results, "0" if all succeed
     */
    @Override
    public int setMetricConfig(int reportMode, int timerLen, int reportInterval, int reportCount) {
        // timerLen is clamped to 2..30. For example, 45 becomes 30 and 0 becomes 2. RtcNetwork
        // gets the clamped value too.
        if (timerLen >= 30) {
            timerLen = 30;
        }
        if (timerLen < 2) {
            timerLen = 2;
        }

        RtcNetwork.setTimerLen(timerLen);
        int ret = RtcRoom.setCfgUint(8, timerLen);

        // reportInterval is clamped to 30..1800. For example, 10 becomes 30 and 3600 becomes 1800.
        if (reportInterval >= 1800) {
            reportInterval = 1800;
        }
        if (reportInterval < 30) {
            reportInterval = 30;
        }

        // The return codes are summed, so the result counts failures when each failure returns 1.
        // Config 11 is always set to 0, and reportMode and reportCount are ignored.
        ret += RtcRoom.setCfgUint(9, reportInterval);
        ret += RtcRoom.setCfgUint(11, 0);
        return ret;
    }

    /**
     * Sets the render mode for remote video
     *
     * @param userId remote user id
     * @param remMode remote render mode
     * @param needCallBack whether raw data is needed
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setRemoteRenderMode(String userId, int remMode, boolean needCallBack) {
        UspLog.i(LOG_TAG, "set video remote render mode, mode:" + remMode + ", isNeedRawData:" + needCallBack);
        if (userId == null) {
            UspLog.e(LOG_TAG, "setRemoteRenderMode: userId is null.");
            return 1;
        }

        // userId is only checked for null; the mode is applied without a per-user stream.
        return RtcMedia.setRemoteRenderMode(remMode, needCallBack);
    }

    /**
     * set the remote streams'srtp key
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setRmtSrtpKey(String userId, AudioSrtpKey audioKey, VideoSrtpKey videoKey) {
        UspLog.i(LOG_TAG, "set remote srtp key, userId:" + userId);
        return RtcMedia.setRmtSrtpKey(userId, audioKey, videoKey);
    }

    /**
     * Sets the room mode; not supported, always returns 0
     *
     * @param roomMode room mode
     * @return Returns "0"
     */
    @Override
    public int setRoomMode(int roomMode) {
        return 0;
    }

    /**
     * Set video encoding parameters before joining the conference room
     *
     * @param w Video width
     * @param h Video height
     * @param fps Frame rate
     * @param bitRate Bit rate
     * @param encoderType Encoding type
     * @param orientationMode Direction mode (unused)
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setStartVideoEncoder(int w, int h, int fps, int bitRate, int encoderType, int orientationMode) {
        UspLog.i(LOG_TAG, "set start video encoder encoderType=" + encoderType);
        return RtcMedia.setStartEncoderConfiguration(w, h, fps, bitRate, encoderType);
    }

    /**
     * Set the user role; not supported, always returns 0
     *
     * @param role Role
     * @return Returns "0"
     */
    @Override
    public int setUserRole(int role) {
        return 0;
    }

    /**
     * Sets the video rotation angle on the preview window of the local camera.
     *
     * @param rotateAngle Rotation angle of the local video capture window
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setVideoCameraRotate(int rotateAngle) {
        UspLog.i(LOG_TAG, "set camera rotate : " + rotateAngle);
        int cameraType = RtcMedia.getCameraTypeConfiguration();
        // Camera type 1000 blocks rotation but returns 0, so callers see success.
        if (cameraType == 1000) {
            UspLog.e(LOG_TAG, "camera: ROOM_VIDEO_CAMERA_WITH_INPUT_DATA. setVideoCameraRotate: no allow!");
            return 0;
        }
        return RtcMedia.SetCameraRotate(rotateAngle);
    }

    /**
     * Sets whether to enable GPU acceleration
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int setVideoOpenGpuCodec(boolean enableEncoder, boolean enableDecoder) {
        UspLog.i(LOG_TAG, "setVideoOpenGpuCodec");
        return RtcMedia.setVideoOpenGpuCodec(enableEncoder, enableDecoder);
    }

    /**
     * Previews the local video before joining the conference room.
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int startPreview(Surface sur) {
        UspLog.i(LOG_TAG, "startPreview");
        int ret = 1;
        int cameraTyp = RtcMedia.getCameraTypeConfiguration();
        // A null surface is allowed only for camera type 1000, because preview then comes from
        // input data.
        if (sur == null && cameraTyp != 1000) {
            UspLog.i(LOG_TAG, "startPreview local is null and not ROOM_VIDEO_CAMERA_WITH_INPUT_DATA");
            return ret;
        }
        ret = RtcMedia.startEarlierPreview(sur);
        return ret;
    }

    /**
     * Begin screen sharing.
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails.
     */
    @Override
    public int startScreenShare() {
        UspLog.i(LOG_TAG, "startScreenShare");
        return RtcRoom.startScreenShare();
    }

    /**
     * stop Preview
     *
     * @return Returns "0"
     */
    @Override
    public int stopPreview() {
        UspLog.i(LOG_TAG, "stopPreview");
        RtcMedia.stopEarlierPreview();
        return 0;
    }

    /**
     * Stop remote rendering
     *
     * @param userId remote user id to be stopped
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int stopRemoteRender(String userId) {
        if (userId == null) {
            UspLog.e(LOG_TAG, "stopRemoteRender userId is null.");
            return 1;
        }

        UspLog.i(LOG_TAG, "stop remote render, userId:" + userId);
        // An unknown userId stops stream 0 rather than returning an error.
        Integer strmId = RtcRoom.getStrm(userId);
        if (strmId == null) {
            strmId = 0;
        }
        return RtcMedia.stopRemoteRender(strmId);
    }

    /**
     * Stop screen sharing.
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails.
     */
    @Override
    public int stopScreenShare() {
        UspLog.i(LOG_TAG, "stopScreenShare");
        return RtcRoom.stopScreenShare();
    }

    /**
     * Switch the front/rear camera
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int switchCamera() {
        UspLog.i(LOG_TAG, "switch camera");

        int cameraType = RtcMedia.getCameraTypeConfiguration();
        // With camera type 1000 there is no camera to switch; this returns 0 without doing
        // anything.
        if (cameraType == 1000) {
            UspLog.e(LOG_TAG, "camera:ROOM_VIDEO_CAMERA_WITH_INPUT_DATA. no allow switch!");
            return 0;
        }
        return RtcMedia.switchCamera();
    }

    /**
     * Sets the interface for dynamically adding and deleting audio and video streams.
     *
     * @param mediaOper Sets audio or video streaming
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails.
     */
    @Override
    public int switchMedia(int mediaOper) {
        // Only 0 and 1 are valid media operations.
        if (mediaOper < 0 || mediaOper > 1) {
            UspLog.e(LOG_TAG, "switchMedia, mediaOper is invalid");
            return 1;
        }
        UspLog.i(LOG_TAG, "switch media, mediaOper :" + mediaOper);

        return RtcRoom.switchMedia(mediaOper);
    }

    /**
     * Switches the View
     *
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int switchRendererView(String userId) {
        if (userId == null) {
            UspLog.e(LOG_TAG, "switchRendererView: userId is null.");
            return 1;
        }
        UspLog.i(LOG_TAG, "switchRendererView, usrId: " + userId);
        return RtcRoom.switchRendererView(userId);
    }

    /**
     * Updates local video resolution and bitRate.
     *
     * @param width Video width, unit: pixel;
     * @param height Video height, unit: pixel;
     * @param maxFrameRate Maximum frame rate, unit: fps;
     * @param maxBitRate Maximum bitrate, unit: kbps;
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int updateLocalResolution(int width, int height, int maxFrameRate, int maxBitRate) {
        UspLog.i(LOG_TAG, "updateLocalResolution: width=" + width + ", height=" + height + ", maxBitRate=" + maxBitRate
                + ", maxFrameRate=" + maxFrameRate);
        // Non-positive dimensions, frame rate or bitrate return 1 before anything reaches the
        // media layer.
        if (width <= 0 || height <= 0) {
            return 1;
        }
        if (maxFrameRate <= 0) {
            return 1;
        }
        if (maxBitRate <= 0) {
            return 1;
        }
        return RtcMedia.updateLocalResolution(width, height, maxFrameRate, maxBitRate);
    }

    /**
     * Replace the local video preview rendering window
     *
     * @param sur Specifies the new Surface for rendering
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int updateLocalSurface(Surface sur) {
        UspLog.i(LOG_TAG, "updateLocalSurface");
        int cameraType = RtcMedia.getCameraTypeConfiguration();
        // For camera type 1000 this returns 0 before the null check, so even a null surface
        // reports success.
        if (cameraType == 1000) {
            UspLog.e(LOG_TAG, "updateLocalSurface not allow update.");
            return 0;
        }

        if (sur == null) {
            UspLog.e(LOG_TAG, "updateLocalSurface: local surface is null.");
            return 1;
        }
        return RtcMedia.updateLocalSurface(sur);
    }

    /**
     * Replace the rendering Surface of a remote user
     *
     * @param userId remote user id
     * @param surface Specifies the new Surface for rendering
     * @return Returns "0" if the operation is successful.
     * Returns "1" if the operation fails
     */
    @Override
    public int updateRemoteSurface(String userId, Surface surface) {
        UspLog.i(LOG_TAG, "updateRemoteSurface");
        if (userId == null || surface == null) {
            UspLog.e(LOG_TAG, "updateRemoteSurface: remote surface is null or userId is null.");
            return 1;
        }
        return RtcMedia.updateRemoteSurface(userId, surface);
    }
}
