package com.huawei.rtc;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMedia;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspResolutionArch;
import com.huawei.usp.UspRest;
import com.huawei.usp.UspRoom;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspTls;

import java.io.IOException;

/**
 * Define media engine.
 * <p>Before calling other methods you must call create method to create a RtcEngine instance.
 * RtcEngine is a singleton class.
 * When the media is no longer needed, the destroy method should be called to destroy the engine object.
 * </p>
 */
public abstract class RtcEngine {
    private static final String LOG_TAG = "RtcEngine";
    /**
     * @ignore
     */
    private static RtcEngineImpl rtcEngine;

    /**
     * Create a RtcEngine instance.
     *
     * @param context     android application context.
     * @param appId       user identify.
     * @param eventHander event handler for rtc event.
     * @see IRtcEngineEventHandler.
     */
    public synchronized static RtcEngine create(Context context, String appId, IRtcEngineEventHandler eventHander) throws Exception {
        // Repeated calls return the existing instance and ignore the new context, appId and
        // handler until destroy() runs.
        if (rtcEngine != null) {
            return rtcEngine;
        }

        // When RtcConfig reports an earlier initialisation, the shared uSP layers (sys, protocol,
        // TLS, HTTP, REST) are assumed to be initialised already and are skipped. destroy() uses
        // the same flag so it does not tear down layers it did not start.
        if (!RtcConfig.getIsInitial()) {
            // A null path from getAppPath is passed straight to UspSys.initial.
            String appAbslutelyPath = getAppPath(context);

            // Logging is configured before UspSys.initial, so output from initialisation follows
            // these settings.
            UspSys.setLogConfig(RtcConfig.getLogCfg());

            RtcSysInterface sysInterface = new RtcSysInterface(context);
            // Each layer is started only after the one before it succeeds. Any failure returns
            // null and leaves layers that already started running, with no rollback.
            if (UspSys.initial(appAbslutelyPath, RtcConfig.getLogPath(), sysInterface) != 0) {
                UspLog.e(LOG_TAG, "UspSys initial fail.");
                return null;
            }

            if (UspProtocol.initial() != 0) {
                UspLog.e(LOG_TAG, "UspProtocol initial fail.");
                return null;
            }

            if (UspTls.initial() != 0) {
                UspLog.e(LOG_TAG, "UspTls initial fail.");
                return null;
            }

            if (UspHttp.initial() != 0) {
                UspLog.e(LOG_TAG, "UspHttp initial fail.");
                return null;
            }

            if (UspRest.initial() != 0) {
                UspLog.e(LOG_TAG, "UspRest initial fail.");
                return null;
            }
        }
        // Falls back to instance 0 when uSP reports no initial instance id.
        Integer instanceID = UspSys.getInitialInstanceId();
        if (null == instanceID) {
            instanceID = 0;
        }

        if (UspMedia.initial() != 0) {
            UspLog.e(LOG_TAG, "UspMedia initial failed.");
            return null;
        }

        // These log and media settings are written after UspMedia.initial and before
        // UspRoom.initial. The numeric table and field ids are uSP configuration keys.
        UspCfg uspLogCfg = new UspCfg(instanceID, 1);
        uspLogCfg.setString(14, RtcConfig.getLogPath());
        UspCfg mediaCfg = new UspCfg(instanceID, 40);
        mediaCfg.setUint(11, RtcConfig.getVideoLogLevel());
        UspLog.i(LOG_TAG, "video log level:" + RtcConfig.getVideoLogLevel());
        mediaCfg.setUint(10, RtcConfig.getAudioLogLevel());
        UspLog.i(LOG_TAG, "audio log level:" + RtcConfig.getAudioLogLevel());

        if (UspRoom.initial() != 0) {
            UspLog.e(LOG_TAG, "UspRoom initial failed.");
            return null;
        }

        // The appId goes into the room configuration before the engine object is built.
        RtcRoom.setCfgStr(2, appId);

        // The static field is set only after every initialisation step succeeds, so a failed
        // create leaves it null and a later call tries again.
        rtcEngine = new RtcEngineImpl(context, appId, eventHander);
        UspLog.i(LOG_TAG, "sdk ver:" + UspRoom.getVersion() + UspRoom.getProductVersion() + UspRoom.getBuildTime());
        UspLog.i(LOG_TAG, "sdk build:" + UspRoom.getBuildTime());
        UspLog.i(LOG_TAG, "appid:" + appId);

        return rtcEngine;
    }

    /**
     * Destroy RtcEngine object.
     */
    public synchronized static void destroy() {
        UspLog.i(LOG_TAG, "destroy engine.");
        if (rtcEngine == null) {
            return;
        }
        rtcEngine.disableAudio();
        rtcEngine.disableVideo();
        UspRoom.deactivate();
        UspMedia.deactivate();
        // Must check the same flag that create checked, so shared layers are torn down only when
        // this class started them.
        if (!RtcConfig.getIsInitial()) {
            UspRest.deactivate();
            UspHttp.deactivate();
            UspTls.deactivate();
            UspProtocol.deactivate();
        }

        rtcEngine.doDestroy();

        if (!RtcConfig.getIsInitial()) {
            UspSys.deactivate();
        }
        rtcEngine = null;
    }
    
    /**
     * Returns the parent of the app's canonical files directory, for example
     * "/data/user/0/pkg/files" becomes "/data/user/0/pkg". Returns null if the context or files
     * directory is null.
     */
    private static String getAppPath(Context context) {
    	if (context == null) {
    		Log.e(LOG_TAG,"context is null.");
    		return null;
    	}
    	if (context.getFilesDir() == null) {
    		Log.e(LOG_TAG,"contex file dir is null.");
    		return null;
    	}
    	
    	String absolutelyPath = null;
    	try {
    		absolutelyPath = context.getFilesDir().getCanonicalPath(); 
    		if (absolutelyPath == null) {
    			Log.e(LOG_TAG,"get app absolute path is null.");
    			return null;
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
		}
    	
    	Log.d(LOG_TAG,"get app path = " + absolutelyPath);
    	// A path whose only slash is at index 0, such as "/files", is returned unchanged rather
    	// than cut down to an empty string.
    	if (absolutelyPath.lastIndexOf("/") > 0) {
    		absolutelyPath = absolutelyPath.substring(0, absolutelyPath.lastIndexOf("/"));
    	}
    	
    	return absolutelyPath;
    }

    /**
     * Get version.
     *
     * @return Version information.
     */
    public static String getSdkVersion() {
        UspLog.i(LOG_TAG, "getSdkVersion");
        // Joins version, product version and build time with no separators, the same order create
        // logs them in.
        StringBuffer version = new StringBuffer();
        version.append(UspRoom.getVersion());
        version.append(UspRoom.getProductVersion());
        version.append(UspRoom.getBuildTime());
        return version.toString();
    }

    /**
     * Set log path.
     *
     * @param logPath Log path.
     */
    public static void setLogPath(String logPath) {
        // Only stores the path in RtcConfig. It takes effect for logging only if called before
        // create, which reads it during initialisation.
        RtcConfig.setLogPath(logPath);
    }

    /**
     * Register event handler.
     *
     * @param eventHandler See {@link IRtcEngineEventHandler}.
     */
    public abstract void addHandler(IRtcEngineEventHandler eventHandler);

    /**
     * Start local video video preview.
     *
     * @param preview See {@link Surface}
     */
    public abstract int startPreview(Surface preview);

    /**
     * Stop local video preview.
     */
    public abstract int stopPreview();

    /**
     * set local video renderer.
     *
     * @param surface Local video call surface.
     */
    public abstract int setLocalVideo(SurfaceView surface);

    /**
     * @param surface Local video call surface.
     * @ignore
     */
    public abstract int setLocalVideo(Surface surface);

    /**
     * set remote video renderer and bind remote user id with the surface view.
     *
     * @param surface Remote video call view.
     */
    public abstract int setRemoteVideo(String peerUid, SurfaceView surface);

    /**
     * set remote video renderer and bind remote user id with the surface view.
     *
     * @param surface Remote video call surface.
     * @ignore
     */
    public abstract int setRemoteVideo(String peerUid, Surface surface);

    /**
     * To remove a existing remote mapping(user id, view/surface), the only one what you need is to provide user id/
     *
     * @param peerUid for the mapping user.
     * @see #setRemoteVideo.
     */
    public abstract int stopRemoteRender(String peerUid);

    /**
     * Enable camera of device if turned off by user.
     *
     * @param enable If enable, turn on camera; Otherwise, turn off camera.
     */
    public abstract int enableLocalVideo(boolean enable);

    /**
     * Switch device camera for front to back, and vice versa.
     */
    public abstract int switchCamera();

    /**
     * Start screen sharing.
     */
    public abstract int startScreenShare();

    /**
     * Stop screen sharing.
     */
    public abstract int stopScreenShare();

    /**
     * Set RTC user role when joining a room.
     *
     * @param roleType Rtc user role type: 0--Room audience(default); 1--Room common user.
     */
    public abstract int setUserRole(int roleType);

    /**
     * Create a room.
     *
     * @param userInfo  user info.
     * @param roomToken Identify specific room instance.
     */
    public abstract int createRoom(UserInfo userInfo, int userId, int media, String roomToken);

    /**
     * Create a room.
     *
     * @param userInfo  user info.
     * @param roomToken Identify specific room instance.
     * @param mode      Talking mode & role related. See {@link RtcRoomMode}.
     */
    @Deprecated
    public abstract int createRoom(UserInfo userInfo, String roomToken, int mode, int role);

    /**
     * Join in a room.
     *
     * @param roomToken roomToken Identify specific room instance.
     * @param mode      Talking mode & role(optional) related. See {@link RtcRoomMode}.
     */
    public abstract int joinRoom(UserInfo userInfo, String roomToken, int mode, int role);

    /**
     * Exit a room.
     */
    public abstract int leaveRoom();

    /**
     * Delete a room.
     */
    public abstract int deleteRoom();

    /**
     * Switch Media for audio/video type.
     *
     * @param mediaType See {@link EnumMedia};
     */
    public abstract int switchMedia(int mediaType);

    /**
     * Get socket fds for datachannel usage.
     *
     * @return int array. {rtp socket fd, rtcp socket fd}
     */
    public abstract int[] getMediaSockFd();

    /**
     * Get socket fds for datachannel usage.
     *
     * @return int array. {index: 0(rtp)/1(rtcp), sockFd}
     */
    public abstract int[] getMediaSockFd(int index);

    /**
     * Set media negotiation mode.
     *
     * @param mode 0-disabled; 1-none iceless;
     */
    public abstract int setMediaNegotiationMode(int mode);

    /**
     * Set media encryption mode.
     *
     * @param mode 0-no encryption; 1-srtp.
     */
    public abstract int setMediaEncryptMode(int mode);

    /**
     * Set encryption Key for local.
     *
     * @param ak Audio key stream.
     * @param vk Video key stream.
     */
    public abstract int setLocalSrtpKey(AudioSrtpKey ak, VideoSrtpKey vk);

    /**
     * Set remote encryption Key.
     *
     * @param ak Audio key stream.
     * @param vk Video key stream.
     */
    public abstract int setRmtSrtpKey(String peerUid, AudioSrtpKey ak, VideoSrtpKey vk);

    /**
     * Enable audio.
     */
    public abstract int enableAudio();

    /**
     * Disable audio.
     */
    public abstract int disableAudio();

    /**
     * Enable video.
     *
     * @param eGLContext A EGL texture context related to OPENGL texture.
     */
    public abstract int enableVideo(EGLContext eGLContext);

    /**
     * Enable video.
     */
    public abstract int enableVideo();

    /**
     * Disable video.
     */
    public abstract int disableVideo();

    /**
     * Update surface view.
     *
     * @param surface
     */
    public abstract int updateLocalSurface(Surface surface);

    /**
     * Set open media call stats.
     *
     * @param enableMetricReport
     */
    public abstract int enableMetricReport(boolean enableMetricReport);

    /**
     * Set media call stats config.
     *
     * @param type     The time type，0-media module，1-engine module（ms → second）
     * @param interval If time type is 0, It means the time interval at which the media indicator
     *                 data is reported every second; if time type is 1, and the interval for sending data.
     * @param number   If time type is 0, It represents the average statistical period which
     *                 depends on interval and number.eg:2000ms * 6
     *                 if time type is 1, The number of interval times of data transmission.
     * @param vqeLog   Set vqe log level.
     *                 possible values:
     *                 |AQM_TRACE_DEBUG| AQM_TRACE_INFO| AQM_TRACE_WARN| AQM_TRACE_ERROR|
     *                 |AQM_TRACE_FATAL| AQM_TRACE_EVENT
     */
    public abstract int setMetricConfig(int type, int interval, int number, int vqeLog);

    /**
     * Enable audio quality indication.
     */
    public abstract int enableAudioQualityIndication(boolean audioQualityIndication);

    /**
     * start to display.
     */
    public abstract int enableAudioVolumeIndication(int interval, int smooth);

    /**
     * Set volume of listener.
     *
     * @param volume Set volume, range from 0-400.
     */
    public abstract int adjustRecordingSignalVolume(int volume);

    /**
     * Set volume of speaker.
     *
     * @param volume Set volume, range from 0-400.
     */
    public abstract int adjustPlaybackSignalVolume(int volume);

    /**
     * Set Audio hardware type.
     *
     * @param type ordinary(default) or hisi
     */
    public abstract int setAudioHostType(int type);

    /**
     * Set camera type.
     *
     * @param type back/front(default)/extend.
     */
    public abstract int setCameraType(int type);

    /**
     * Set Audio routing with headset/speaker/receiver.
     *
     * @param type headset/speaker/receiver(default)
     */
    public abstract int setAudioRouteMode(int type);

    /**
     * Set speakerphone mode of current device.
     *
     * @param enable Enable speakerphone or not.
     */
    public abstract int setEnableSpeakerphone(boolean enable);

    /**
     * Set Audio api for hardware acceleration.
     *
     * @param type opensles(default)/ganshuo
     */
    public abstract int setAudioApi(int type);

    /**
     * Set audio howling control mode.
     */
    public abstract int setAudioHowlingControlMode(int type);

    /**
     * Set audio mixer mode for bandwith consumption.
     *
     * @param type wideband/balanced/narrowband
     */
    public abstract int setAudioConfiguration(int type, int model);

    /**
     * set video camera rotate.
     *
     * @param angle Camera rotation angle, 0/90/180/270.
     */
    public abstract int setVideoCameraRotate(int angle);

    /**
     * set video Encoder info.
     *
     * @param viewVideoEncoderInfo Encoder info.
     */
    public abstract int setVideoEncoder(VideoEncoderInfo viewVideoEncoderInfo);

    /**
     * set video Encoder info.
     *
     * @param width      Encoder resolution width.
     * @param height     Encoder resolution height.
     * @param framerate  Encoder framerate.
     * @param bitrate    Encoder bitrate.
     * @param minBitrate Encoder min bitrate.
     * @param maxBitrate Encoder max bitrate.
     */
    public abstract int setVideoEncoder(int width, int height, int framerate, int bitrate, int minBitrate, int maxBitrate);

    /**
     * set start video Encoder info.
     *
     * @param width      Encoder resolution width.
     * @param height     Encoder resolution height.
     * @param framerate  Encoder framerate.
     * @param bitrate    Encoder bitrate.
     * @param minBitrate Encoder min bitrate.
     * @param maxBitrate Encoder max bitrate.
     */
    public abstract int setStartVideoEncoder(int width, int height, int framerate, int bitrate, int minBitrate, int maxBitrate);

    /**
     * set hisi Encoder parameter.
     *
     * @param width          Encoder resolution width.
     * @param height         Encoder resolution height.
     * @param framerate      Encoder framerate.
     * @param bitrate        Encoder bitrate.
     * @param uspResoArchtem Expand fields.
     */
    public abstract int setHmeEncoderParam(int width, int height, int framerate, int bitrate, UspResolutionArch[] uspResoArchtem);

    /**
     * Set hardware codec config.
     *
     * @param encoder enable encoder.
     * @param decoder enable decoder.
     */
    public abstract int setVideoOpenGpuCodec(boolean encoder, boolean decoder);

    /**
     * fill in the external video frame data.
     *
     * @param videoData RTC video frame data.
     */
    public abstract int captureInputData(RtcVideoFrame videoData);

    /**
     * set video on or off, before you join room.
     *
     * @param onOff on or off.
     */
    public abstract int setDefaultStartVideo(boolean onOff);

    /**
     * set audio on or off, before you join room.
     *
     * @param onOff on or off.
     */
    public abstract int setDefaultStartAudio(boolean onOff);

    /**
     * set audio mode, before you join room.
     *
     * @param audioMode APP_MODE.
     */
    public abstract int setRoomMode(int audioMode);

    /**
     * add stream to CDN.
     *
     * @param url The URL address of the CDN to which a stream is added.
     */
    public abstract int addPublishStreamUrl(String url);

    /**
     * remove stream from the CDN.
     *
     * @param url The URL address of the CDN from which a stream is removed.
     */
    public abstract int removePublishStreamUrl(String url);

    /**
     * Refresh token.
     *
     * @param token The new token.
     */
    public abstract int renewToken(String peerUid, String token);

    /**
     * Mute local audio stream.
     */
    public abstract int muteLocalAudioStream(boolean mute);

    /**
     * Get speakerphone mode of current device.
     *
     * @return Speaker is enabled or not.
     */
    public abstract boolean isSpeakerphoneEnabled();

    /**
     * Enable multiple path.
     *
     * @param wifi Multipath support of wifi serials.
     * @param cell Multipath support of cellular serials.
     */
    public abstract int enableMultiPath(boolean wifi, boolean cell);

    /**
     * Revert to default remote audio playback (receive and play remote audio streams).
     * When audio, user's audio streams are default received. You can call this method to change the settings
     *
     * @param mute Mute remote audio streams or not.
     */
    public abstract int muteAllRemoteAudioStreams(boolean mute);

    /**
     * User(including anchor) mute/unmute remote as default.
     * After you call this method, the setting is remember, so you dont need to call
     * muteAllRemoteAudioStreams before you receive remote audio, the user is muted as default.
     * Note that this setting persists valid in joining the room which has joined, and will still be valid when
     * you re-join the room
     * The audience can receive remote audio default, you can call this method to mute remote as default.
     *
     * @return On success, return 0.
     * @param mute Mute remote audio streams or not.
     */
    public abstract int setDefaultMuteAllRemoteAudioStreams(boolean mute);

    /**
     * Mute remote audio.
     * After calling, the anchors audio voice is stopped or playing in the app.
     * The audience will unsubscribe (subscribe) the mute maintain by the server.
     *
     * @return On success, return 0.
     * @param userId For user id.
     * @param mute   Mute remote audio streams or not.
     */
    public abstract int muteRemoteAudioStream(String userId, boolean mute);

    /**
     * Change the play stream of a player.
     *
     * @param userId The player that wants to change.
     */
    public abstract int switchRendererView(String userId);

    /**
     * Mute on-site recording signals.
     *
     * @return On success, return 0, otherwise, return a values.
     * @param mute The on-site recording signal is muted or not.
     */
    public abstract int muteRecordingSignal(String peerId, boolean mute);

    /**
     * Set video rendering of surfaceview.
     *
     * @param mode Video render mode. The value range from 1 to 3. The default value is 1,
     *             corresponding render Mode {@link RtcVideoRenderMode}.
     */
    public abstract int setLocalRenderMode(int mode);

    /**
     * Set video rendering of surfaceview.
     *
     * @param peerId The remote user ID.
     * @param mode   Video render mode. The value range from 1 to 3. The default value is 1,
     *               corresponding {@link RtcVideoRenderMode}.
     * @param mirror Mirror remote render view or not.
     */
    public abstract int setRemoteRenderMode(String peerId, int mode, boolean mirror);

    /**
     * Update local video resolution.
     *
     * @param width     Video width to set.
     * @param height    Video height to set.
     * @param framerate Video framerate to set.
     * @param bitrate   Video bitrate to set.
     */
    public abstract int updateLocalResolution(int width, int height, int framerate, int bitrate);

    /**
     * Update remote video surface.
     *
     * @param peerId  remote user id.
     * @param surface new surface.
     */
    public abstract int updateRemoteSurface(String peerId, Surface surface);

    /**
     * Set camera parameting.
     *
     * @param cameraParam camera parameting.
     */
    public abstract int setCameraVendorParam(String vendor, String cameraParam);
}
