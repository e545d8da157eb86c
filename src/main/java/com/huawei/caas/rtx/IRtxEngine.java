package com.huawei.caas.rtx;

import android.opengl.EGLContext;
import android.view.Surface;

import com.huawei.caas.optnet.RtxNetworkInfo;
import com.huawei.caas.rtx.model.RtxAudioSrtpKey;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.rtx.model.RtxJoinRoomParam;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.rtx.model.RtxResolutionArch;
import com.huawei.caas.rtx.model.RtxUserInfo;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.rtx.model.RtxVideoFrame;
import com.huawei.caas.rtx.model.RtxVideoSrtpKey;
import com.huawei.caas.rtx.model.RtxVolumeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * rtx over rtn public interface
 */
public interface IRtxEngine {
    /**
     * Returns the id of the engine object this instance wraps; the interface does not define its
     * numbering.
     */
    int getEngineObjId();

    /**
     * Returns the id of the media object this engine works with.
     */
    int getMediaObjId();

    /**
     * Returns the current engine type; updateEngineType may change it after creation.
     */
    int getEngineType();

    /**
     * The four getP2p...RecvFunc methods return receive entry points as long values. Callers
     * should treat each one as an opaque handle and should not do arithmetic on it.
     */
    long getP2pAudioRtcpRecvFunc();

    long getP2pAudioRtpRecvFunc();

    long getP2pVideoRtcpRecvFunc();

    long getP2pVideoRtpRecvFunc();

    /**
     * When this returns false, callers should not issue room or media calls on this engine.
     */
    boolean isAvailable();

    /**
     * The default does nothing, so only implementations that override it support link switching.
     */
    default void setAutoSwitchLink(boolean isAutoSwitchLink) {
    }

    /**
     * The default ignores the accept notification and the network type.
     */
    default void notifyAccept(int netType) {
    }

    /**
     * The default ignores the request, so getEngineType keeps returning the old type unless an
     * implementation overrides this.
     */
    default void updateEngineType(int engineType) {
    }

    /**
     * Passes the current set of networks to the engine; the meaning of the result code depends on
     * the implementation.
     */
    int setRtxNetwork(RtxNetworkInfo[] info);

    /**
     * join room
     *
     * @param rtxUserInfo     rtx user info
     * @param joinRoomParam   join room param
     * @param rtxExtraInfo    rtx extra info
     * @return join room result
     */
    default int joinRoom(RtxUserInfo rtxUserInfo, RtxJoinRoomParam joinRoomParam, RtxExtraInfo rtxExtraInfo) {
        // The default reports 0 without joining anything. Elsewhere in this interface,
        // stopMinorLinks, deleteRmtUser, sendUdpPacket, setVideoOpenGpuCodec and the array form of
        // setVideoEncoder default to 1, so a caller cannot treat 0 as meaning work was done.
        return 0;
    }

    /**
     * create room
     *
     * @param rtxUserInfo  local user info
     * @param publishType  audio publish type
     * @param subType      video subscribe type
     * @param magicStr     magic string for room create
     * @return             create room result
     */
    int createRoom(RtxUserInfo rtxUserInfo, int publishType, int subType, String magicStr);

    /**
     * Leaving a room differs from deleteRoom, which has its own result callback in
     * IRtxEngineEventHandler.
     */
    int leaveRoom();

    /**
     * delete room
     *
     * @return  delete room result
     */
    int deleteRoom();

    /**
     * Turns local video on or off; IRtxEngineEventHandler.onEnableLocalVideo reports the result.
     */
    int enableLocalVideo(boolean bEnable);

    /**
     * The parameter is named bEnable, but for this method true selects the muted state.
     */
    int muteLocalAudioStream(boolean bEnable);

    /**
     * mute remote audio stream
     *
     * @param userId  user id
     * @param bEnable mute or unmute
     * @return result
     */
    int muteRemoteAudioStream(String userId, boolean bEnable);

    /**
     * set local video
     *
     * @param cameraId camera id
     * @param holder   surface
     * @return result
     */
    int setLocalVideo(int cameraId, Surface holder);

    /**
     * The parameter name positon is spelled as it stands and is passed through with renderMode.
     */
    int setLocalRenderMode(int renderMode, int positon);

    /**
     * Replaces the local render surface without changing the camera selection made through
     * setLocalVideo.
     */
    int updateLocalSurface(Surface holder);

    /**
     * set remote video
     *
     * @param userId   user id
     * @param streamId stream id
     * @param holder   surface
     * @return result
     */
    int setRemoteVideo(String userId, String streamId, Surface holder);

    /**
     * Replaces the surface for a remote stream that was already bound with setRemoteVideo.
     */
    int updateRemoteSurface(String userId, String streamId, Surface holder);

    /**
     * Heights and widths are in pixels, with height given before width. The setVideoEncoder and
     * setStartVideoEncoder overloads order width and height differently, so each call must match
     * its own signature.
     */
    int updateLocalResolution(String streamId, int height, int width, int fps, int bit);

    /**
     * This is the oldest encoder setup; it also takes a duration and a configuration id.
     */
    int setVideoEncoder(int height, int width, int fps, int bit, int durationTime, int configId);

    /**
     * set video encoder
     *
     * @param info video encoder info
     * @return result
     */
    int setVideoEncoder(RtxVideoEncoderInfo info);

    /**
     * query media socket
     *
     * @return result
     */
    int[] queryMediaSocket();

    /**
     * enable audio
     *
     * @return result
     */
    int enableAudio();

    /**
     * disable audio
     *
     * @return result
     */
    int disableAudio();

    /**
     * Route mode values are defined by the engine, not by this interface.
     */
    int setAudioRouteMode(int routeMode);

    /**
     * The result of this call is independent of the route mode set through setAudioRouteMode.
     */
    int setEnableSpeakerphone(boolean bEnable);

    /**
     * set remote render mode
     *
     * @param userId   user id
     * @param streamId stream id
     * @param renderMode render mode
     * @param pubVideoEnable video enable
     * @return result
     */
    int setRemoteRenderMode(String userId, String streamId, int renderMode, boolean pubVideoEnable);

    /**
     * Feeds an externally produced frame into the engine instead of capturing from the camera.
     */
    int captureInputData(RtxVideoFrame videoFrame);

    /**
     * The parameter is named micInputChannel, but it is passed as the howling control mode.
     */
    int setAudioHowlingControlMode(int micInputChannel);

    /**
     * Sets the audio log level. It is separate from setVideoLogLevel, so each level must be set on
     * its own.
     */
    void setAudioLogLevel(int rtxLogLevel);

    /**
     * Sets the video log level independently of the audio log level.
     */
    void setVideoLogLevel(int rtxNativeLogLevel);

    /**
     * start screen share
     *
     * @return result
     */
    int startScreenShare();

    /**
     * stop screen share
     *
     * @return result
     */
    int stopScreenShare();

    /**
     * set camera type
     *
     * @param cameraId camera id
     * @param cameraType camera type
     * @return result
     */
    int setCameraType(int cameraId, int cameraType);

    /**
     * set video camera rotate
     *
     * @param cameraId camera id
     * @param rotation camera rotation
     * @return result
     */
    int setVideoCameraRotate(int cameraId, int rotation);

    /**
     * start preview
     *
     * @param cameraId camera id
     * @param holder   surface
     * @return result
     */
    int startPreview(int cameraId, Surface holder);

    /**
     * stop preview
     *
     * @return result
     */
    int stopPreview(int cameraId);

    /**
     * set camera vendor param
     *
     * @param cameraId camera id
     * @param key      camera param key
     * @param value    camera param value
     * @return result
     */
    int setCameraVendorParam(int cameraId, String key, String value);

    /**
     * enable video
     *
     * @return result
     */
    int enableVideo();

    /**
     * Works like enableVideo(), but rendering shares the given EGL context so textures can be used
     * across both contexts.
     */
    int enableVideo(EGLContext sharedContext);

    /**
     * destroy engine
     */
    void destroy();

    /**
     * stop remote render
     *
     * @param streamId stream id
     * @return result
     */
    int stopRemoteRender(String streamId);

    /**
     * stop minor links
     *
     * @return result
     */
    default int stopMinorLinks() {
        // The default reports 1 without doing anything, so a caller that treats 0 as success sees
        // a failure unless the method is overridden.
        return 1;
    }

    /**
     * rm remote user
     *
     * @param socket socket addresses
     * @return result
     */
    default int deleteRmtUser(String socket) {
        // The default reports 1 and removes nothing.
        return 1;
    }

    /**
     * add remote pub key
     *
     * @param userId remote user id
     * @param keyVersion remote pub key version
     * @param keyType key type
     * @return result
     */
    default int addRemotePubKey(String userId, String keyVersion, int keyType) {
        // The default accepts the key and reports 0 without storing it.
        return 0;
    }

    /**
     * send udp packet
     *
     * @param socketAddress udp socket address
     * @return result
     */
    default int sendUdpPacket(String socketAddress, byte[] udpPacket) {
        // The default reports 1 and sends nothing; the packet is dropped.
        return 1;
    }

    /**
     * query cache voice strength
     *
     * @return result
     */
    default List<RtxVolumeInfo> queryCacheVoiceStrength() {
        // The default returns a new, modifiable empty list rather than null, so callers can
        // iterate over it without a null check.
        return new ArrayList<>();
    }

    /**
     * enable cache voice strength
     *
     * @param durationMs duration
     */
    default void enableCacheVoiceStrength(int durationMs) {
    }

    /**
     * enable precise voice strength
     *
     * @param preciseVoiceStrength enable or not
     */
    default void enableFullSamplingRate(boolean preciseVoiceStrength) {
    }

    /**
     * on recv modem info change
     *
     * @param modemStatus current modem status
     * @param saId network sa id
     * @return result
     */
    default int onRecvModemInfo(int modemStatus, int saId) {
        // The default ignores modem status changes and reports 0.
        return 0;
    }

    /**
     * update assigned bandwidth
     *
     * @param socketAddr socket addresses
     * @param bandwidth bandwidth
     * @return result
     */
    default int updateAssignedBandwidth(String socketAddr, int bandwidth) {
        // The default ignores the bandwidth and reports 0.
        return 0;
    }

    /**
     * start video encoder
     *
     * @param width encoder resolution width
     * @param height encoder resolution height
     * @param fps encoder fps
     * @param bitrateKbps encoder bitrate, kbps
     * @param lowDelayFlag low delay or not
     * @param codecType video encoder codec type
     * @return result
     */
    int setStartVideoEncoder(int width, int height, int fps, int bitrateKbps, int lowDelayFlag, int codecType);

    /**
     * The default accepts any profile value and reports 0 without applying it.
     */
    default int setH264ProfileParams(int profile) {
        return 0;
    }

    /**
     * set audio api
     *
     * @param audioApi audio api
     * @return result
     */
    int setAudioApi(int audioApi);

    /**
     * set audio host type
     *
     * @param hostType audio host type
     * @return result
     */
    int setAudioHostType(int hostType);

    /**
     * set use dup audio
     *
     * @param isLowLatency enable or not
     */
    default void setUseDupAudio(boolean isLowLatency) {
    }

    /**
     * enable local video
     *
     * @param localVideoEnable enable or not
     * @return result
     */
    int setDefaultStartVideo(boolean localVideoEnable);

    /**
     * set local pub/pri key
     *
     * @param pubKey local pub key
     * @param priKey local pri key
     * @return result
     */
    default int setLocalPubAndPrvKey(String pubKey, String priKey, int version) {
        // The default reports 0 and stores neither key.
        return 0;
    }

    /**
     * enable local audio
     *
     * @param localAudioEnable enable or not
     * @return result
     */
    int setDefaultStartAudio(boolean localAudioEnable);

    /**
     * set remote recv bucket size
     *
     * @param videoFrequency video recv bucket size
     * @param videoBucket video recv bucket size
     * @param audioFrequency audio recv bucket size
     * @param audioBucket audio recv bucket size
     * @return result
     */
    int setMetricConfig(int videoFrequency, int videoBucket, int audioFrequency, int audioBucket);

    /**
     * enable sr model
     *
     * @param enable enable or not
     * @param srModelPath sr model path
     */
    default void enableSrModel(boolean enable, String srModelPath) {
    }

    /**
     * set local srtp key
     *
     * @param audioPublishSrtpInfo audio srtp info
     * @param videoPublishSrtpInfo video srtp info
     * @return result
     */
    int setLocalSrtpKey(RtxAudioSrtpKey audioPublishSrtpInfo, RtxVideoSrtpKey videoPublishSrtpInfo);

    /**
     * set remote srtp key
     *
     * @param streamId media stream id
     * @param audioSubscribeSrtpInfo audio srtp info
     * @param videoSubscribeSrtpInfo video srtp info
     * @return result
     */
    int setRmtSrtpKey(String streamId, RtxAudioSrtpKey audioSubscribeSrtpInfo, RtxVideoSrtpKey videoSubscribeSrtpInfo);

    /**
     * video switch camera
     */
    int switchCamera();

    /**
     * set video open gpu codec
     *
     * @return result
     */
    default int setVideoOpenGpuCodec(boolean defaultOpenGpuCodec, boolean defaultSurportHardCodingCodec) {
        // The default reports 1 and leaves the codec choice unchanged.
        return 1;
    }

    /**
     * set network negotiation mode
     *
     * @return result
     */
    int setMediaNegotiationMode(int mode);

    /**
     * set extra string param
     *
     * @param stringParamKey extra param key
     */
    default void setStringExtraParam(int stringParamKey, String stringParamValue) {
    }

    /**
     * The default reports 0 without applying the configuration.
     */
    default int setVqeConfig(int config) {
        return 0;
    }

    /**
     * switch network
     *
     * @param netType network type
     * @return result
     */
    int switchMedia(int netType);

    /**
     * set capture resolution
     *
     * @param width capture resolution width
     * @param height capture resolution height
     * @param fps capture fps
     * @param captureStrategy capture strategy
     * @return result
     */
    default int setCaptureResolution(int width, int height, int fps, int captureStrategy) {
        // The default reports 0, and the capture resolution stays unchanged.
        return 0;
    }

    /**
     * set media encrypt mode
     *
     * @param encryptAlgoId algorithm id
     * @return result
     */
    int setMediaEncryptMode(int encryptAlgoId);

    /**
     * audio publish subscribe
     *
     * @param publishInfo audio publish info
     */
    default int updateAudioPublish(RtxPublishAndSubscribeInfo.AudioPublishInfo[] publishInfo) {
        // The four update...Publish and update...Subscribe defaults report 0 and ignore their
        // arrays, including null or empty arrays.
        return 0;
    }

    /**
     * audio publish subscribe
     *
     * @param subscribeInfos audio subscribe infos
     */
    default int updateAudioSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfos) {
        return 0;
    }

    /**
     * video publish subscribe
     *
     * @param publishInfos video publish infos
     */
    default int updateVideoPublish(RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishInfos) {
        return 0;
    }

    /**
     * video publish subscribe
     *
     * @param subscribeInfos video subscribe infos
     */
    default int updateVideoSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfos) {
        return 0;
    }

    /**
     * set video default publish mode
     *
     * @param videoDefaultPublish default publish mode, true is on the stage, false is on the Audience
     * @return result
     */
    default int setVideoDefaultPublish(boolean videoDefaultPublish) {
        // The four default publish and subscribe mode setters report 0 and record nothing unless
        // they are overridden.
        return 0;
    }

    /**
     * set video default subscribe mode
     *
     * @param videoDefaultSubscribe default subscribe mode, true is automatic, false is channel
     * @return result
     */
    default int setVideoDefaultSubscribe(boolean videoDefaultSubscribe) {
        return 0;
    }

    /**
     * set audio default subscribe mode
     *
     * @param audioDefaultSubscribe default subscribe mode, true is automatic, false is channel
     * @return result
     */
    default int setAudioDefaultSubscribe(boolean audioDefaultSubscribe) {
        return 0;
    }

    /**
     * set audio default publish mode
     *
     * @param audioDefaultPublish default publish mode, true is on the stage, false is on the Audience
     * @return result
     */
    default int setAudioDefaultPublish(boolean audioDefaultPublish) {
        return 0;
    }

    /**
     * get rtx extra info
     *
     * @param audioDeviceReset reset devices after phone get out in audio confs
     * @param videoDeviceReset reset devices after phone get out in video confs
     * @return result
     */
    default RtxExtraInfo getRtxExtraInfo(String mode, int supportAgc, boolean audioDeviceReset, boolean videoDeviceReset) {
        // The default drops both reset flags and delegates to the two-argument overload, so only
        // implementations that override this method see those flags.
        return getRtxExtraInfo(mode, supportAgc);
    }

    /**
     * set video encoder
     *
     * @param encodeWidth          encoder resolution width
     * @param encodeHeight         encoder resolution height
     * @param encodeFrameRate      encoder fps
     * @param encodeBitrateKbps    encoder bitrate, kbps
     * @param resolutionArches     video resolution arches
     * @return result
     */
    default int setVideoEncoder(
            int encodeWidth, int encodeHeight, int encodeFrameRate, int encodeBitrateKbps,
            RtxResolutionArch[] resolutionArches) {
        // The default reports 1 and applies neither the encoder settings nor the resolution
        // arches.
        return 1;
    }

    /**
     * get rtx extra info
     *
     * @return rtx extra info
     */
    default RtxExtraInfo getRtxExtraInfo(String mode, int capInfo) {
        // The default returns null, so callers must check for null before reading the extra info.
        return null;
    }

    /**
     * get Media VS ip addrs
     *
     * @param ipCb call back
     */
    default void getMediaSockIpAddrs(IFetchSockAddressCb ipCb) {
    }

    /**
     * stop preview with rtx type
     *
     * @return result
     */
    default int stopPreviewWithRtxType(int rtxType, int cameraType) {
        // The default reports 0 without stopping any preview.
        return 0;
    }

    /**
     * This callback is passed to getMediaSockIpAddrs. The default of that method never invokes it,
     * so a caller must not wait on it unless the engine overrides that method.
     */
    interface IFetchSockAddressCb {
        /**
         * rtxCallBack
         *
         * @param list mediaSocket
         */
        void onAddressFetched(List<String> list);
    }
}
