/*
 * Exposes the call's audio and video controls as static methods that either forward to UspMedia or
 * write settings through UspCfg. Most UspMedia calls carry the shared objId field, which stays 0
 * until setObjId changes it, so every later call targets the last id set. Configuration writers
 * resolve the instance id from UspSys.getInitialInstanceId, fall back to 0 when it is null, and
 * store a value under a numeric key of a UspCfg built with 40. Validating setters return 1 for
 * out-of-range input without writing anything. Otherwise they return 0 or whatever the underlying
 * call returns.
 */
package com.huawei.rtc;

import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMedia;
import com.huawei.usp.UspResolutionArch;
import com.huawei.usp.UspSys;

public class RtcMedia {
    private static final String LOG_TAG = "RtcMedia";

    /**
     * Host types span 0 to 6, and setAudioHostType accepts exactly this range.
     */
    public static final int MEDIA_HOSTTYPE_PHONE = 0;
    public static final int MEDIA_HOSTTYPE_WATCH = 1;
    public static final int MEDIA_HOSTTYPE_VISION_16K = 2;
    public static final int MEDIA_HOSTTYPE_VISION_48K = 3;
    public static final int MEDIA_HOSTTYPE_SPEAKER = 4;
    public static final int MEDIA_HOSTTYPE_STB = 5;
    public static final int MEDIA_HOSTTYPE_OLD_KID_WATCH = 6;

    /**
     * Encrypt modes 1 and 2 are the only values accepted by setMediaEncryptMode, and the only
     * encoder values accepted by setStartEncoderConfiguration.
     */
    public static final int MEDIA_SDK_ENCRYPT        = 1;
    public static final int MEDIA_THIRD_PATY_ENCRYPT = 2;

    /**
     * Negotiation modes 0 and 1 bound setMediaNegotiationMode.
     */
    public static final int MEDIA_CONFIG_ENCODER      = 1;
    public static final int MEDIA_NEGOTIATION_ENCODER = 0;

    public static final int MEDIA_AUDIO_OPENSL_ES = 0;
    public static final int MEDIA_AUDIO_JAVA_API  = 1;

    public static final int MEDIA_AUDIO_DISABLE_HC = 0;
    public static final int MEDIA_AUDIO_ENABLE_HC  = 1;

    /**
     * Render modes span 0 to 5, and both render-mode setters accept exactly this range.
     */
    public static final int MEDIA_VIDEO_RENDER_MODE_ADAPTIVE = 0;
    public static final int MEDIA_VIDEO_RENDER_MODE_FIT      = 1;
    public static final int MEDIA_VIDEO_RENDER_MODE_CROP     = 2;
    public static final int MEDIA_VIDEO_RENDER_MODE_ORIG     = 3;
    public static final int MEDIA_VIDEO_RENDER_MODE_ENCFIT   = 4;
    public static final int MEDIA_VIDEO_RENDER_MODE_ENCCROP  = 5;

    public static final int MEDIA_MAJOR_PATH = 1;
    public static final int MEDIA_MINOR_PATH = 2;

    /**
     * Shared id passed to UspMedia calls. It holds 0 until setObjId runs, and each setObjId
     * replaces it for all later calls.
     */
    private static int objId = 0;


    public static int MEDIA_VIDEO_LOG_LEVEL_NONE = 0;
    public static int MEDIA_VIDEO_LOG_LEVEL_API = 1;
    public static int MEDIA_VIDEO_LOG_LEVEL_ERROR = 2;
    public static int MEDIA_VIDEO_LOG_LEVEL_IO= 3;
    public static int MEDIA_VIDEO_LOG_LEVEL_ALL = 4;

    public static int MEDIA_AUDIO_LOG_LEVEL_NONE = 0;
    public static int MEDIA_AUDIO_LOG_LEVEL_ERROR = 1;
    public static int MEDIA_AUDIO_LOG_LEVEL_INFO = 2;
    public static int MEDIA_AUDIO_LOG_LEVEL_DEFAULT = 3;

    public static int AUDIO_ROUTE_USER_MODE = 0;
    public static int AUDIO_ROUTE_SDK_MODE = 1;

    /**
     * Bounds checked by setStartEncoderConfiguration. Width and height limits are inclusive, the
     * frame-rate minimum is exclusive, and the bit rate has only a floor.
     */
    public static int MEDIA_START_MIN_WIDTH = 176;
    public static int MEDIA_START_MIN_HEIGHT = 144;
    public static int MEDIA_START_MAX_WIDTH = 1920;
    public static int MEDIA_START_MAX_HEIGHT = 1088;
    public static int MEDIA_START_MIN_FRAME_RATE = 0;
    public static int MEDIA_START_MAX_FRAME_RATE = 30;
    public static int MEDIA_START_MIN_BIT_RATE = 80;

    /**
     * Unlike the overload taking a type, which goes through getAudioSockFd, this one asks
     * UspMedia.getMediaSockFd.
     */
    public static int[] getMediaSockFd() {
        return UspMedia.getMediaSockFd(objId);
    }

    public static int setLocalVideo(SurfaceView view) {
        return UspMedia.videoStartLocalPreview(objId,view);
    }

    public static int setRemoteVideo(SurfaceView view, int stream){

        return UspMedia.videoStartRmtDisplay(objId,view,stream);
    }

    public static int[] getMediaSockFd(int type) {
        return UspMedia.getAudioSockFd(objId,type);
    }

    public static int setLocalVideo(Surface surface) {
        return UspMedia.videoStartLocalPreview(objId,surface);
    }

    public static int setRemoteVideo(Surface surface, int stream){
        return UspMedia.videoStartRmtDisplay(objId,surface,stream);
    }

    public static int SetCameraRotate(int rotationdegree){

        return UspMedia.videoSetCameraRotate(objId, rotationdegree);

    }

    /**
     * Passing true stops the remote audio stream and passing false starts it, with the native
     * result returned either way.
     */
    public static int audioUpdateRemoteStream(boolean needUpdate) {

        if (needUpdate) {
            return UspMedia.audioStopRemoteStream(objId);
        } else {
            return UspMedia.audioStartRemoteStream(objId);
        }
    }

    /**
     * Forwards the frame's fields without objId. A null frame throws NullPointerException at the
     * first getter.
     */
    public static int captureInputData(RtcVideoFrame frame){

          return UspMedia.captureInputData(frame.getImgFromat(), frame.getUiWidth(), frame.getUiHeight(), frame.getImageData(), frame.getDataLen(), frame.getUiRotateAngle(), frame.getUiTextureId());
    }

    public static int enableLocalVideo(boolean enable) {
        if (enable) {
            return UspMedia.videoEnableCamera(objId,1);
        } else {
            return UspMedia.videoEnableCamera(objId,0);
        }
    }

    /**
     * Reads key 27, the same key setAudioRouteMode writes, so it reflects the last stored route
     * mode rather than querying the native layer.
     */
    public static int getAudioRouteMode() {
        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }
        return (new UspCfg(instId, 40)).getUint(27);
    }

    public static int getCameraTypeConfiguration() {
        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }
        return (new UspCfg(instId, 40)).getUint(56);
    }

    public static int getObjId() {
        return objId;
    }

    /**
     * Accepts only 0 or 1. For example, 2 returns 1 and leaves key 61 unchanged.
     */
    public static int setAudioApi(int type) {
        if (type < MEDIA_AUDIO_OPENSL_ES || type > MEDIA_AUDIO_JAVA_API) {
            return 1;
        }
        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }
        (new UspCfg(instId, 40)).setUint(61, type);
        UspLog.i("rtcMedia", "setAudioApi instId=" + instId + " apiSolution=" + type);
        return 0;
    }

    public static int setAudioHostType(int type) {
        if (type < MEDIA_HOSTTYPE_PHONE || type > MEDIA_HOSTTYPE_OLD_KID_WATCH) {
            return 1;
        }
        Integer instId = UspSys.getInitialInstanceId();
         if (null == instId) {
            instId = 0;
        }
        (new UspCfg(instId, 40)).setUint(65, type);
        UspLog.i("rtcMedia", "setAudioHostType instId=" + instId + " hostType=" + type);
        return 0;
    }

    /**
     * Validates the mode against 0 and 1 and ignores the native return value, so a valid mode
     * always yields 0.
     */
    public static int setAudioHowlingControlMode(int iHowlingControlMode)
    {
        if (iHowlingControlMode < MEDIA_AUDIO_DISABLE_HC || iHowlingControlMode > MEDIA_AUDIO_ENABLE_HC) {
            return 1;
        }

        UspMedia.setAudioHowlingControlMode(iHowlingControlMode);
        return 0;
    }

    /**
     * Stores the flag as 1 or 0 under key 66 before calling audioSetMic. The config write happens
     * even if the native call fails, and the native result is returned.
     */
    public static int setAudioMic(boolean enable) {
        int instId = 0;
        Integer abc = UspSys.getInitialInstanceId();
        if (null == abc) {
            instId = 0;
        } else {
            instId = abc;
        }

        UspCfg cfg = new UspCfg(instId, 40);
        UspLog.i("RtcMedia", "setAudioMic : " + (enable ? 1 : 0));
        cfg.setUint(66, enable ? 1 : 0);

        return UspMedia.audioSetMic(objId, enable ? 1 : 0);
    }

    /**
     * The check rejects 2 and above and any negative value, so only 0 and 1 reach key 27 and
     * audioSetRouteMode.
     */
    public static int setAudioRouteMode(int audioRouteMode) {
        if (audioRouteMode < 0 || audioRouteMode >= 2) {
            return 1;
        }

        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }

        UspCfg cfg = new UspCfg(instId, 40);
        UspLog.i("RtcMedia", "setAudioRouteMode audioMode : " + audioRouteMode);
        cfg.setUint(27, audioRouteMode);

        return UspMedia.audioSetRouteMode(audioRouteMode);
    }

    /**
     * Writes the type unvalidated to key 56, which getCameraTypeConfiguration reads back.
     */
    public static int setCameraTypeConfiguration(int type) {
        Integer instId = UspSys.getInitialInstanceId();
         if (null == instId) {
            instId = 0;
        }
        (new UspCfg(instId, 40)).setUint(56, type);
        UspLog.i("RtcMedia", "setCameraTypeConfiguration instId=" + instId + " cameraType=" + type);
        return 0;
    }

    public static int setCameraVendorParam(String name, String value)
    {
        return UspMedia.setCameraVendorParam(name, value);
    }

    /**
     * Refuses with 1 while the stored route mode read by getAudioRouteMode is 0. Speakerphone
     * changes therefore need the route mode stored as 1 first, for example via
     * setAudioRouteMode(1).
     */
    public static int setEnableSpeakerphone(final boolean enable) {

        int iTmeDev = AUDIO_ROUTE_USER_MODE;
        if (iTmeDev == getAudioRouteMode())
        {
            UspLog.e("RtcMedia", "setEnableSpeakerphone audio : " + AUDIO_ROUTE_USER_MODE);
            return 1;
        }

        // The flag becomes 1 or 0, written to key 28 and then passed to audioSetRoute, whose
        // result is returned.
        int iLoudSpeak = 0;
        if (enable) {
            iLoudSpeak = 1;
        }

        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }

        UspLog.i("RtcMedia", "etEnableSpeakerphone audio +loudspeak: " + instId);
        UspCfg cfg = new UspCfg(instId, 40);
        cfg.setUint(28, iLoudSpeak);
        return UspMedia.audioSetRoute(objId, iLoudSpeak);
    }

    /**
     * Writes the same five keys as setStartEncoderConfiguration but with no range checks, so any
     * values, including 0 or negatives, are stored and 0 is returned.
     */
    public static int setEncoderConfiguration(int width, int height, int fp, int br, int encoder) {
        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }
        UspCfg cfg = new UspCfg(instId, 40);
        cfg.setUint(42, width);
        cfg.setUint(43, height);
        cfg.setUint(38, fp);
        cfg.setUint(40, br);
        cfg.setUint(55, encoder);

        StringBuilder var = new StringBuilder();
        var.append("encoder config insID=" + instId);
        var.append("  w=" + width);
        var.append("  h=" + height);
        var.append("  fp=" + fp);
        var.append("  br=" + br);
        var.append("  encoder=" + encoder);

        UspLog.i("RtcMedia", var.toString());
        return 0;
    }

    public static int setHmeEncoderParam(final int eStreamType, final int szPort, final int eIntraReffType, final int ucIntraRank, final UspResolutionArch[] astResArch) {
        UspLog.i("RtcMedia", "setHmeEncoderParam");
        return UspMedia.setHmeEncoderParam(objId, eStreamType, szPort, eIntraReffType, ucIntraRank, astResArch);
    }

    /**
     * Logs the mode before validating, so rejected modes still appear in the log. Only modes 0 to
     * 5 are written to key 53.
     */
    public static int setLocalRenderMode(int mode) {
        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }

        UspLog.e("RtcMedia", "set local render mode:" + mode);
        if (mode >= MEDIA_VIDEO_RENDER_MODE_ADAPTIVE && mode <= MEDIA_VIDEO_RENDER_MODE_ENCCROP) {
            UspCfg cfg = new UspCfg(instId, 40);
            cfg.setUint(53, mode);
            return 0;
        }
        return 1;
    }

    /**
     * Ignores any outcome of the native call and always returns 0.
     */
    public static int setLocalSrtpKey(AudioSrtpKey obAudioSendKey, VideoSrtpKey obVideoSendKey){
        UspMedia.setLocalSrtpKey(obAudioSendKey, obVideoSendKey);
        return 0;
    }

    /**
     * Only records the flag under key 62. No UspMedia call is made, so the effect depends on later
     * code reading that key.
     */
    public static int setLocalVideoEnabled(boolean enable){
        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }

        UspCfg cfg = new UspCfg(instId, 40);
        cfg.setUint(62, enable ? 1 : 0);

        UspLog.i("RtcMedia", "setLocalVideoEnable,iEnable: " + (enable ? 1 : 0));

        return 0;
    }

    /**
     * Unlike most setters, returns the result of setUint itself rather than a fixed 0.
     */
    public static int setMediaEncryptMode(int mode) {
        UspLog.e("rtcMedia", "setMediaEncryptMode:" + mode);
        if (mode < MEDIA_SDK_ENCRYPT || mode > MEDIA_THIRD_PATY_ENCRYPT) {
            return 1;
        }

        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }

        return (new UspCfg(instId, 40)).setUint(59, mode);
    }

    public static int setMediaNegotiationMode(int mode) {
        if (mode < MEDIA_NEGOTIATION_ENCODER || mode > MEDIA_CONFIG_ENCODER) {
            return 1;
        }

        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }
        (new UspCfg(instId, 40)).setUint(60, mode);
        UspLog.i("rtcMedia", "setMediaNegotiationMode instId=" + instId + " mode=" + mode);
        return 0;
    }

    public static void setObjId(int mediaId) {
        objId = mediaId;
    }

    /**
     * The raw-data flag is computed and logged even for an invalid mode. With mode 6, for
     * instance, it returns 1 before keys 54 and 57 or the native call are touched.
     */
    public static int setRemoteRenderMode(final int mode, final boolean hasRawData) {
        int iNeedRawData = 0;
        if (hasRawData) {
            iNeedRawData = 1;
        }

        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }

        UspLog.i("RtcMedia", "set remote render mode: " + mode + ", needRawData: " + iNeedRawData);
        if (mode < MEDIA_VIDEO_RENDER_MODE_ADAPTIVE || mode > MEDIA_VIDEO_RENDER_MODE_ENCCROP) {
            return 1;
        }

        UspCfg cfg = new UspCfg(instId, 40);
        cfg.setUint(54, mode);
        cfg.setUint(57, iNeedRawData);

        // Also pushes the mode to the native renderer immediately; its return value is discarded.
        UspMedia.videoSetRemoteRenderMode(objId, mode);
        return 0;
    }

    /**
     * Always returns 0, whatever the native call does.
     */
    public static int setRmtSrtpKey(String uspid, AudioSrtpKey obAudioRevKey, VideoSrtpKey obVideoRevKey){
        UspMedia.setRmtSrtpKey(uspid, obAudioRevKey, obVideoRevKey);
        return 0;
    }

    /**
     * Each check returns 1 on the first failure. For example, 1280x720 at fp 30 and br 1500 with
     * encoder 1 passes. fp 0 fails because the lower bound is exclusive. Height 1088 passes and
     * 1089 fails.
     */
    public static int setStartEncoderConfiguration(int width, int height, int fp, int br, int encoder) {
        if (fp <= MEDIA_START_MIN_FRAME_RATE || fp > MEDIA_START_MAX_FRAME_RATE) {
            return 1;
        }

        if (width < MEDIA_START_MIN_WIDTH || width > MEDIA_START_MAX_WIDTH) {
            return 1;
        }

        if (height < MEDIA_START_MIN_HEIGHT || height > MEDIA_START_MAX_HEIGHT) {
            return 1;
        }

        if (br < MEDIA_START_MIN_BIT_RATE) {
            return 1;
        }

        if (encoder != MEDIA_SDK_ENCRYPT && encoder != MEDIA_THIRD_PATY_ENCRYPT) {
            return 1;
        }

        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }

        UspCfg cfg = new UspCfg(instId, 40);
        cfg.setUint(42, width);
        cfg.setUint(43, height);
        cfg.setUint(38, fp);
        cfg.setUint(40, br);
        cfg.setUint(55, encoder);

        StringBuilder var = new StringBuilder();
        var.append("start encoder config insID=" + instId);
        var.append("  w=" + width);
        var.append("  h=" + height);
        var.append("  fp=" + fp);
        var.append("  br=" + br);
        var.append("  encoder=" + encoder);
        UspLog.i("RtcMedia", var.toString());

        return 0;
    }

    /**
     * Stores the inverse of each flag: enabling the hardware encoder writes 0 at index 0 of key
     * 22, and disabling it writes 1. Index 1 holds the decoder in the same way.
     */
    public static int setVideoOpenGpuCodec(boolean hardEncoderEnable, boolean hardDecoderEnable) {

        UspLog.i("RtcMedia", "setVideoOpenGpuCodec : " + hardEncoderEnable + " " + hardDecoderEnable);
        Integer instId = UspSys.getInitialInstanceId();
        if (null == instId) {
            instId = 0;
        }

        UspCfg cfg = new UspCfg(instId, 40);
        cfg.arraySetUint(22, 0, hardEncoderEnable ? 0 : 1);
        cfg.arraySetUint(22, 1, hardDecoderEnable ? 0 : 1);
        return 0;
    }

    /**
     * Unlike setLocalVideo, the earlier-preview calls carry no objId.
     */
    public static int startEarlierPreview(Surface surface) {
        return UspMedia.videoStartEarlierPreview(surface);
    }

    /**
     * Starts the preview first and sends only if the preview did not return 1. Any other nonzero
     * preview result, such as 2, still proceeds to videoStartSend and may be overwritten by its
     * result.
     */
    public static int startLocalVideo(Surface surface) {
        int eRet = UspMedia.videoStartLocalPreview(objId,surface);
        if(1 == eRet){
            UspLog.e("RtcMedia","videoStartLocalPreview failed");
            return eRet;
        }
        eRet = UspMedia.videoStartSend(objId);
        if(1 == eRet){
            UspLog.e("RtcMedia","videoStartSend failed");
        }
        return eRet;
    }

    public static int stopEarlierPreview() {
       return UspMedia.videoStopEarlierPreview();
    }

    /**
     * Mirrors startLocalVideo in reverse order: capture is stopped before sending. A return of 1
     * from videoStopCapture leaves sending running.
     */
    public static int stopLocalVideo() {
        int eRet = UspMedia.videoStopCapture(objId);
        if(1 == eRet){
            UspLog.e("RtcMedia","videoStopCapture failed");
            return eRet;
        }
        eRet = UspMedia.videoStopSend(objId);
        if(1 == eRet){
            UspLog.e("RtcMedia","videoStopSend failed");
        }
        return eRet;
    }

    /**
     * Stops only the outgoing video and leaves capture untouched.
     */
    public static int stopLocalVideoSend() {
        int eRet = UspMedia.videoStopSend(objId);
        if(1 == eRet){
            UspLog.e("RtcMedia","videoStopSend failed");
        }
        return eRet;
    }

    public static int stopRemoteRender(int stream) {
        return UspMedia.videoStopRmtRender(objId, stream);
    }

    public static int stopRemoteVideo(int stream) {
        return UspMedia.videoStopRmtDisplay(objId, stream);
    }

    public static int switchCamera() {
        return UspMedia.switchCamera(objId);
    }

    public static int updateLocalResolution(int width, int height, int fp, int br) {
        return UspMedia.updateLocalResolution(objId, width, height, fp, br);
    }

    public static int updateLocalSurface(Surface surface){
        return UspMedia.videoUpdateLocalSurface(surface);
    }

    /**
     * Maps the user to a stream through RtcRoom.getStrm. An unknown user yields null and falls
     * back to stream 0, so the surface then goes to stream 0.
     */
    public static int updateRemoteSurface(String userId, Surface surface){
        Integer stream = RtcRoom.getStrm(userId);
        if(null == stream) {
            stream = 0;
        }
        return UspMedia.videoUpdateRmtSurface(objId, surface, stream);
    }
}
