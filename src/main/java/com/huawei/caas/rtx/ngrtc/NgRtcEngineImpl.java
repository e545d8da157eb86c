/*
 * Adapts the IRtxEngine interface onto one RtcEngine instance. Most methods forward to the engine
 * as they are, some drop view, camera, stream or user ids the engine call does not take, and a few
 * translate Rtx model objects (user info, encoder settings, resolution levels, SRTP keys, video
 * frames) into their rtc counterparts. Instances come only from the static create, which sets
 * global RtcConfig values, builds the engine with the caller's handler wrapped in
 * NgRtcEngineEventHandler, and keeps the same handler to report preview results directly. Network
 * binding and socket address discovery take socket descriptors from the engine and hand them to
 * UspHiRtx. Input validation failures return 1; some methods are synchronized on the instance
 * while others are not.
 */
package com.huawei.caas.rtx.ngrtc;

import android.content.Context;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.caas.optnet.RtxNetworkInfo;
import com.huawei.caas.rtx.IRtxEngine;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.model.RtxAudioSrtpKey;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.rtx.model.RtxJoinRoomParam;
import com.huawei.caas.rtx.model.RtxResolutionArch;
import com.huawei.caas.rtx.model.RtxUserInfo;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.rtx.model.RtxVideoFrame;
import com.huawei.caas.rtx.model.RtxVideoSrtpKey;
import com.huawei.caas.utils.HwLogUtil;
import com.huawei.rtc.AudioSrtpKey;
import com.huawei.rtc.RtcConfig;
import com.huawei.rtc.RtcEngine;
import com.huawei.rtc.RtcMedia;
import com.huawei.rtc.RtcVideoFrame;
import com.huawei.rtc.UserInfo;
import com.huawei.rtc.VideoEncoderInfo;
import com.huawei.rtc.VideoSrtpKey;
import com.huawei.usp.UspHiRtx;
import com.huawei.usp.UspResolutionArch;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond the wrapped engine and the handler, both fixed at construction.
 */
public class NgRtcEngineImpl implements IRtxEngine {
    private static final String TAG = "NgRtcEngineImpl";

    /**
     * Never null when the object comes from create, because create returns null instead of
     * building an instance around a failed engine.
     */
    private RtcEngine mRtcEngine;
    /**
     * The handler that create also wraps for engine events; in this class it is used only by
     * startPreview to report its result.
     */
    private IRtxEngineEventHandler mHandler;

    /**
     * enable video
     *
     * @return 0:success;other values: failed
     */
    @Override
    public int enableVideo() {
        return mRtcEngine.enableVideo();
    }

    /**
     * set encoder
     *
     * @param width width
     * @param height height
     * @param frameRate frame rate
     * @param bitrate bitrate
     * @param videoCodecMode video codec mode
     * @param orientationMode orientation mode
     * @return  0:success;other values: failed
     */
    @Override
    public int setVideoEncoder(int width, int height, int frameRate, int bitrate,
                               int videoCodecMode, int orientationMode) {
        return mRtcEngine.setVideoEncoder(width, height, frameRate, bitrate, videoCodecMode, orientationMode);
    }

    /**
     * enable video
     *
     * @param eglContext EGL context
     * @return int
     */
    @Override
    public int enableVideo(EGLContext eglContext) {
        return mRtcEngine.enableVideo(eglContext);
    }

    /**
     * set encoder
     *
     * @param videoEncoderInfo video encoder info
     * @return  0:success;other values: failed
     */
    @Override
    public int setVideoEncoder(RtxVideoEncoderInfo videoEncoderInfo) {
        // A null argument returns 1 without calling the engine.
        if (videoEncoderInfo == null) {
            HwLogUtil.e(TAG, "setVideoEncoder, videoEncoderInfo is null, leave.");
            return 1;
        }
        // Copies every field into a fresh VideoEncoderInfo, including the data channel flag.
        VideoEncoderInfo encoderInfo = new VideoEncoderInfo();
        encoderInfo.setWidth(videoEncoderInfo.getWidth());
        encoderInfo.setHeight(videoEncoderInfo.getHeight());
        encoderInfo.setFrameRate(videoEncoderInfo.getFrameRate());
        encoderInfo.setBitrate(videoEncoderInfo.getBitrate());
        encoderInfo.setEncoderType(videoEncoderInfo.getEncoderType());
        encoderInfo.setOrientationMode(videoEncoderInfo.getOrientationMode());
        encoderInfo.setDataChannel(videoEncoderInfo.isDataChannel());
        return mRtcEngine.setVideoEncoder(encoderInfo);
    }

    /**
     * 通用编码参数
     *
     * @param width 编码宽
     * @param height 编码高
     * @param frameRate 帧率
     * @param bitrate 码率
     * @param rtxResolutionArch 分辨率架构
     * @return 0: 成功 ; 其他值: 失败
     */
    @Override
    public int setVideoEncoder(int width, int height, int frameRate, int bitrate, RtxResolutionArch[] rtxResolutionArch) {
        // Number of resolution levels passed to the engine; with the default table it can be
        // smaller than the table itself.
        int rtxResolutionArchLen = 0;

        if (rtxResolutionArch == null) {
            HwLogUtil.i(TAG, "setVideoEncoder, rtxResolutionArch is null, use default.");
            // With no caller levels, a fixed five-entry ladder is used, ordered by growing pixel
            // area from 320x180 to 1920x1080.
            rtxResolutionArch = new RtxResolutionArch[]{
                    new RtxResolutionArch(320, 180, 8, 20),
                    new RtxResolutionArch(640, 360, 18, 30),
                    new RtxResolutionArch(960, 540, 20, 30),
                    new RtxResolutionArch(1280, 720, 20, 30),
                    new RtxResolutionArch(1920, 1080, 20, 30),
            };
            // use default levels up to the first one covering the encode resolution
            for (int i = 0; i < 5; i += 1) {
                // The counter grows before the area test, so the first level that covers the
                // encode size is itself kept; for 1280x720 (921600 pixels) the levels 57600,
                // 230400 and 518400 fall short and 921600 matches, giving 4 levels. A size larger
                // than 1920x1080 keeps all 5, and a zero size keeps only the first.
                rtxResolutionArchLen += 1;
                if (rtxResolutionArch[i].getWidth() * rtxResolutionArch[i].getHeight() >= (width * height)) {
                    break;
                }
            }
        } else {
            // Caller-supplied levels are used in full and in the caller's order, with no trimming
            // or sorting.
            rtxResolutionArchLen = rtxResolutionArch.length;
        }

        HwLogUtil.i(TAG, "setVideoEncoder, rtxResolutionArch level is " + rtxResolutionArchLen);
        // Only the selected number of levels is converted, so default levels above the covering
        // one are never sent.
        UspResolutionArch[] uspResolutionArch = new UspResolutionArch[rtxResolutionArchLen];
        for (int i = 0; i < rtxResolutionArchLen; i += 1) {
            UspResolutionArch tempUspResolutionArch = new UspResolutionArch();
            tempUspResolutionArch.setWidth(rtxResolutionArch[i].getWidth());
            tempUspResolutionArch.setHeight(rtxResolutionArch[i].getHeight());
            tempUspResolutionArch.setMinFrameRate(rtxResolutionArch[i].getMinFrameRate());
            tempUspResolutionArch.setMaxFrameRate(rtxResolutionArch[i].getMaxFrameRate());
            uspResolutionArch[i] = tempUspResolutionArch;
        }
        // This overload goes through setHmeEncoderParam rather than setVideoEncoder.
        return mRtcEngine.setHmeEncoderParam(width, height, frameRate, bitrate, uspResolutionArch);
    }

    /**
     * Private, so create is the only way to get an instance.
     */
    private NgRtcEngineImpl(RtcEngine rtcEngine, IRtxEngineEventHandler handler) {
        mRtcEngine = rtcEngine;
        mHandler = handler;
    }

    /**
    * create engine instance
    *
    * @param context application context
    * @param rtxInfo RTX info
    * @param logFullPath log full path
    * @param handler rtc engine event handler
    * @return NgRtcEngine instance
    * @throws Exception creation exception
    */
    public static IRtxEngine create(
            Context context, String rtxInfo, String logFullPath, IRtxEngineEventHandler handler)
            throws Exception {
        // All four arguments are required; a missing one returns null instead of throwing, while
        // exceptions from RtcEngine.create still propagate.
        if (context == null || rtxInfo == null || logFullPath == null || handler == null) {
            HwLogUtil.e(TAG, "NgRtcEngineImpl create, illegal args, leave.");
            return null;
        }

        // The static RtcConfig settings are applied ahead of creating the engine and stay
        // process-wide for any later engine too.
        RtcConfig.setIsInitial(true);
        RtcConfig.setLogPath(logFullPath);

        // Engine callbacks reach the caller's handler only through this NgRtcEngineEventHandler
        // wrapper.
        RtcEngine rtcEngine = RtcEngine.create(
                context, rtxInfo, new NgRtcEngineEventHandler(handler));
        // A failed engine creation also yields null, so callers must check the result in both
        // failure cases.
        if (rtcEngine == null) {
            HwLogUtil.e(TAG, "RtcEngine create instance failed, leave.");
            return null;
        }

        return new NgRtcEngineImpl(rtcEngine, handler);
    }

    /**
     * get engine object id
     *
     * @return engine object id
     */
    @Override
    public int getEngineObjId() {
        // Fixed value; this implementation exposes no engine object id.
        return 0;
    }

    /**
     * get media object id
     *
     * @return media object id
     */
    @Override
    public int getMediaObjId() {
        return RtcMedia.getObjId();
    }

    /**
     * get engine type
     *
     * @return engine type
     */
    @Override
    public int getEngineType() {
        // Fixed engine type constant returned regardless of state.
        return 8;
    }

    @Override
    public boolean isAvailable() {
        // Reports availability unconditionally, even before rooms or media are set up.
        return true;
    }

    @Override
    public int createRoom(RtxUserInfo userInfo, int channelType, int mediaType, String channelFlag) {
        // channelType and mediaType are passed on unchecked; only the object arguments are
        // validated.
        if (userInfo == null || channelFlag == null) {
            HwLogUtil.e(TAG, "createRoom, userInfo or channelFlag is null, leave.");
            return 1;
        }

        // The user id and token fields are copied into the engine's UserInfo type.
        UserInfo rtcUserInfo = new UserInfo(userInfo.getUserId(), userInfo.getTokenType(), userInfo.getToken(),
                userInfo.getTokenTimeStamp());
        return mRtcEngine.createRoom(rtcUserInfo, channelType, mediaType, channelFlag);
    }

    @Override
    public int deleteRoom() {
        return mRtcEngine.deleteRoom();
    }

    @Override
    public int joinRoom(RtxUserInfo userInfo, RtxJoinRoomParam joinRoomParam, RtxExtraInfo extraInfo) {
        if (userInfo == null || joinRoomParam == null) {
            HwLogUtil.e(TAG, "joinRoom, userInfo or joinRoomParam is null, leave.");
            return 1;
        }

        String channelName = joinRoomParam.getChannelName();
        int channelType = joinRoomParam.getChannelType();
        int mediaType = joinRoomParam.getMediaType();
        // A null channel name is rejected here, while extraInfo is not used at all.
        if (channelName == null) {
            HwLogUtil.e(TAG, "joinRoom, channelName is null, leave.");
            return 1;
        }

        UserInfo rtcUserInfo = new UserInfo(userInfo.getUserId(), userInfo.getTokenType(), userInfo.getToken(),
                userInfo.getTokenTimeStamp());
        return mRtcEngine.joinRoom(rtcUserInfo, channelName, channelType, mediaType);
    }

    @Override
    public int leaveRoom() {
        return mRtcEngine.leaveRoom();
    }

    @Override
    public int enableAudio() {
        // The SRTP audio library setup runs on every call, always before the engine enables audio.
        UspHiRtx.initHmeAudoLibSrtp();
        return mRtcEngine.enableAudio();
    }

    @Override
    public int disableAudio() {
        return mRtcEngine.disableAudio();
    }

    @Override
    public synchronized int setAudioApi(int apiType) {
        return mRtcEngine.setAudioApi(apiType);
    }

    @Override
    public synchronized int setAudioHostType(int hostType) {
        return mRtcEngine.setAudioHostType(hostType);
    }

    @Override
    public void setAudioLogLevel(int logLevel) {
        RtcConfig.setAudioLogLevel(logLevel);
    }

    @Override
    public synchronized int setCameraVendorParam(int cameraId, String key, String val) {
        // cameraId is not passed on; the key and value apply to whatever camera the engine uses.
        return mRtcEngine.setCameraVendorParam(key, val);
    }

    @Override
    public void setVideoLogLevel(int logLevel) {
        RtcConfig.setVideoLogLevel(logLevel);
    }

    @Override
    public synchronized int setAudioHowlingControlMode(int audioHowlingControlMode) {
        return mRtcEngine.setAudioHowlingControlMode(audioHowlingControlMode);
    }

    @Override
    public int setVideoOpenGpuCodec(boolean gpuCodec, boolean softCodec) {
        return mRtcEngine.setVideoOpenGpuCodec(gpuCodec, softCodec);
    }

    @Override
    public int setRtxNetwork(RtxNetworkInfo[] rtxNetworkInfo) {
        // Null or empty input returns 1 without binding anything.
        int rtxNetworkInfoLen = rtxNetworkInfo == null ? 0 : rtxNetworkInfo.length;
        if (rtxNetworkInfoLen == 0) {
            return 1;
        }

        // Path 1 always uses the first entry; path 2 uses the second entry, or the first again
        // when only one is given.
        int ret = updateSocketInfo(1, rtxNetworkInfo[0]);
        if (rtxNetworkInfoLen > 1) {
            ret += updateSocketInfo(2, rtxNetworkInfo[1]);
        } else {
            ret += updateSocketInfo(2, rtxNetworkInfo[0]);
        }
        // ret is the total count of rebound sockets across both paths, so any rebinding gives 0;
        // for example a first entry that rebinds 2 sockets and a second entry with an empty NIC
        // name gives ret 2 and a result of 0, while nothing rebound gives 1.
        return ret <= 0 ? 1 : 0;
    }

    /**
     * Returns how many sockets of the path were bound to the NIC, or 0 when the entry is null, its
     * NIC name is empty, or the path has no sockets.
     */
    private int updateSocketInfo(int pathId, RtxNetworkInfo rtxNetworkInfo) {
        if (rtxNetworkInfo == null || TextUtils.isEmpty(rtxNetworkInfo.getNicName())) {
            HwLogUtil.e(TAG, "bindSocket, invalide nic" + rtxNetworkInfo);
            return 0;
        }

        // Sockets are fetched per path id, unlike queryMediaSocket which asks for all of them.
        int[] sockets = mRtcEngine.getMediaSockFd(pathId);
        if (sockets == null || sockets.length == 0) {
            HwLogUtil.e(TAG, "getMediaSockFd fail for path " + pathId);
            return 0;
        }

        HwLogUtil.i(TAG, "bindSocket <" + pathId + "> to " + rtxNetworkInfo.getNicName());
        // Every socket of the path is bound to the same NIC name.
        for (int i = 0; i < sockets.length; i += 1) {
            UspHiRtx.updateSockNic(sockets[i], rtxNetworkInfo.getNicName());
        }

        return sockets.length;
    }

    @Override
    public int[] queryMediaSocket() {
        return mRtcEngine.getMediaSockFd();
    }

    @Override
    public int enableLocalVideo(boolean enable) {
        return mRtcEngine.enableLocalVideo(enable);
    }

    @Override
    public int setLocalRenderMode(int viewId, int renderMode) {
        // viewId is dropped; the engine takes a single local render mode.
        return mRtcEngine.setLocalRenderMode(renderMode);
    }

    @Override
    public int setRemoteRenderMode(String userId, String streamId, int renderMode, boolean isSmall) {
        // streamId is dropped; the remote view is chosen by user id and the isSmall flag.
        return mRtcEngine.setRemoteRenderMode(userId, renderMode, isSmall);
    }

    @Override
    public void setUseDupAudio(boolean multiPathEnable) {
        // Maps the duplicate-audio switch to enableMultiPath with its second flag fixed to false.
        mRtcEngine.enableMultiPath(multiPathEnable, false);
    }

    @Override
    public void getMediaSockIpAddrs(IFetchSockAddressCb cb) {
        // A null callback clears any pending address hook and returns.
        if (cb == null) {
            HwLogUtil.e(TAG, "getMediaSockIpAddrs clear exists.");
            UspHiRtx.hookMediaSockIpAddr(null);
            return;
        }

        // With no sockets the hook is cleared and the callback gets null synchronously, before
        // this method returns.
        int[] sockets = mRtcEngine.getMediaSockFd();
        if (sockets == null || sockets.length == 0) {
            HwLogUtil.e(TAG, "getMediaSockIpAddrs fail no active sock");
            UspHiRtx.hookMediaSockIpAddr(null);
            cb.onAddressFetched(null);
            return;
        }

        // Collects distinct host addresses; two sockets on the same address add one entry.
        List<String> inetSocketAddresList = new ArrayList<>(sockets.length);
        HwLogUtil.w(TAG, "getMediaSockIpAddrs total = " + sockets.length);
        // The hook shares the sockets array with this method and changes it on each report, so
        // each call registers a fresh tracking state.
        UspHiRtx.hookMediaSockIpAddr((fd, hostAddress) -> {
            // reported sockets are cleared to 0; report once every socket has been seen
            boolean allSocketsFetched = true;
            // An entry already set to 0 counts as reported, so a descriptor whose value is 0 is
            // treated as done from the start.
            for (int i = 0; i < sockets.length; i += 1) {
                if (sockets[i] == 0) {
                    continue;
                }

                // A matching descriptor is cleared so a repeated report for it neither adds again
                // nor blocks completion.
                if (sockets[i] == fd) {
                    sockets[i] = 0;
                    if (!inetSocketAddresList.contains(hostAddress)) {
                        inetSocketAddresList.add(hostAddress);
                    }
                } else {
                    // Any still-unreported socket other than the current one means the results are
                    // not complete yet.
                    allSocketsFetched = false;
                }
            }

            // For sockets {5, 7}: a report for 5 leaves {0, 7} and waits; a report for 7 leaves
            // {0, 0}, delivers the list and removes the hook, so the callback fires at most once
            // per registration.
            if (allSocketsFetched) {
                cb.onAddressFetched(inetSocketAddresList);
                UspHiRtx.hookMediaSockIpAddr(null);
            }
        });
    }

    @Override
    public long getP2pAudioRtpRecvFunc() {
        // Like the other three P2P receive getters, returns 0 and offers no receive function.
        return 0L;
    }

    @Override
    public long getP2pAudioRtcpRecvFunc() {
        return 0L;
    }

    @Override
    public long getP2pVideoRtpRecvFunc() {
        return 0L;
    }

    @Override
    public long getP2pVideoRtcpRecvFunc() {
        return 0L;
    }

    @Override
    public synchronized int updateLocalSurface(Surface surface) {
        // Synchronized on the instance, like the other setters marked so, while the remote surface
        // update is not.
        return mRtcEngine.updateLocalSurface(surface);
    }

    @Override
    public int updateRemoteSurface(String userId, String streamId, Surface surface) {
        // streamId is dropped; the remote surface is bound by user id only.
        return mRtcEngine.updateRemoteSurface(userId, surface);
    }

    @Override
    public int setMetricConfig(int type, int svrIp, int svrPort, int transProtocol) {
        return mRtcEngine.setMetricConfig(type, svrIp, svrPort, transProtocol);
    }

    @Override
    public int setStartVideoEncoder(int width, int height, int encoderType,
                                    int encodeType, int totalBitrate, int orientationMode) {
        return mRtcEngine.setStartVideoEncoder(width, height, encoderType, encodeType, totalBitrate, orientationMode);
    }

    @Override
    public int updateLocalResolution(String userId,
                                     int encoderType, int encodeType, int totalBitrate, int encodeMode) {
        // userId is dropped; the engine updates only the local resolution.
        return mRtcEngine.updateLocalResolution(encoderType, encodeType, totalBitrate, encodeMode);
    }

    @Override
    public int setEnableSpeakerphone(boolean enableSpeaker) {
        return mRtcEngine.setEnableSpeakerphone(enableSpeaker);
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        return mRtcEngine.muteLocalAudioStream(mute);
    }

    @Override
    public synchronized int muteRemoteAudioStream(String userId, boolean mute) {
        return mRtcEngine.muteRemoteAudioStream(userId, mute);
    }

    @Override
    public int setAudioRouteMode(int routeMode) {
        return mRtcEngine.setAudioRouteMode(routeMode);
    }

    @Override
    public synchronized int setLocalSrtpKey(RtxAudioSrtpKey audioSrtpKey,
                                            RtxVideoSrtpKey videoSrtpKey) {
        // Both keys are required; the audio key is converted first and the video key only when
        // that succeeds, and a nonzero setKey result is returned unchanged without reaching the
        // engine.
        if (audioSrtpKey == null || videoSrtpKey == null) {
            HwLogUtil.e(TAG, "setLocalSrtpKey, audioSrtpKey or videoSrtpKey is null, leave.");
            return 1;
        }

        AudioSrtpKey neAudioSrtpKey = new AudioSrtpKey();
        int ret = neAudioSrtpKey.setKey(audioSrtpKey.getKey());
        if (0 != ret) {
            HwLogUtil.e(TAG, "setLocalSrtpKey, set audio key err, ret is " + ret);
            return ret;
        }

        VideoSrtpKey neVideoSrtpKey = new VideoSrtpKey();
        ret = neVideoSrtpKey.setKey(videoSrtpKey.getKey());
        if (0 != ret) {
            HwLogUtil.e(TAG, "setLocalSrtpKey, set video key err, ret is " + ret);
            return ret;
        }

        return mRtcEngine.setLocalSrtpKey(neAudioSrtpKey, neVideoSrtpKey);
    }

    @Override
    public synchronized int setRmtSrtpKey(String userId, RtxAudioSrtpKey audioSrtpKey,
                                          RtxVideoSrtpKey videoSrtpKey) {
        // Same order and error handling as setLocalSrtpKey, with userId required as well.
        if (userId == null || audioSrtpKey == null || videoSrtpKey == null) {
            HwLogUtil.e(TAG, "setRmtSrtpKey, userId or audioSrtpKey or videoSrtpKey is null, leave.");
            return 1;
        }

        AudioSrtpKey neAudioSrtpKey = new AudioSrtpKey();
        int ret = neAudioSrtpKey.setKey(audioSrtpKey.getKey());
        if (0 != ret) {
            HwLogUtil.e(TAG, "setRmtSrtpKey, set audio key err, ret is " + ret);
            return ret;
        }

        VideoSrtpKey neVideoSrtpKey = new VideoSrtpKey();
        ret = neVideoSrtpKey.setKey(videoSrtpKey.getKey());
        if (0 != ret) {
            HwLogUtil.e(TAG, "setRmtSrtpKey, set video key err, ret is " + ret);
            return ret;
        }

        return mRtcEngine.setRmtSrtpKey(userId, neAudioSrtpKey, neVideoSrtpKey);
    }

    @Override
    public synchronized int setMediaEncryptMode(int encryptMode) {
        return mRtcEngine.setMediaEncryptMode(encryptMode);
    }

    @Override
    public int startPreview(int videoViewId, Surface videoSurface) {
        // The result goes to the handler before it is returned, for success and failure alike.
        int ret = mRtcEngine.startPreview(videoSurface);
        mHandler.onStartPreview(ret);
        return ret;
    }

    @Override
    public int stopPreview(int localViewId) {
        // localViewId is not used; the engine stops its only preview.
        return mRtcEngine.stopPreview();
    }

    @Override
    public int setDefaultStartVideo(boolean startVideo) {
        return mRtcEngine.setDefaultStartVideo(startVideo);
    }

    @Override
    public int setDefaultStartAudio(boolean startAudio) {
        return mRtcEngine.setDefaultStartAudio(startAudio);
    }

    @Override
    public int setRemoteVideo(String userId, String userVersion, Surface videoSurface) {
        // userVersion is not used; the remote video is bound by user id.
        return mRtcEngine.setRemoteVideo(userId, videoSurface);
    }

    @Override
    public int stopRemoteRender(String userId) {
        return mRtcEngine.stopRemoteRender(userId);
    }

    @Override
    public synchronized int setMediaNegotiationMode(int mediaMode) {
        return mRtcEngine.setMediaNegotiationMode(mediaMode);
    }

    @Override
    public void destroy() {
        // Calls the static RtcEngine.destroy rather than a method on mRtcEngine, and leaves this
        // object's fields unchanged.
        RtcEngine.destroy();
    }

    /**
     * set current camera type
     *
     * @param cameraId camera id
     * @param cameraType camera type
     * @return 0:success;other values:failed
     */
    @Override
    public int setCameraType(int cameraId, int cameraType) {
        // cameraId is dropped; only the type reaches the engine.
        return mRtcEngine.setCameraType(cameraType);
    }

    @Override
    public int switchCamera() {
        return mRtcEngine.switchCamera();
    }

    @Override
    public int startScreenShare() {
        return mRtcEngine.startScreenShare();
    }

    @Override
    public int stopScreenShare() {
        return mRtcEngine.stopScreenShare();
    }

    @Override
    public int setLocalVideo(int videoViewId, Surface videoSurface) {
        return mRtcEngine.setLocalVideo(videoSurface);
    }

    @Override
    public int captureInputData(RtxVideoFrame rtxVideoFrame) {
        if (rtxVideoFrame == null) {
            HwLogUtil.e(TAG, "captureInputData, illegal args, leave.");
            return 1;
        }

        // Copies the format, size, data, length, rotation and texture id into the engine's frame
        // type in constructor order.
        RtcVideoFrame rtcVideoFrame = new RtcVideoFrame(rtxVideoFrame.getImgFromat(),
                rtxVideoFrame.getUiWidth(),
                rtxVideoFrame.getUiHeight(),
                rtxVideoFrame.getImageData(),
                rtxVideoFrame.getDataLen(),
                rtxVideoFrame.getUiRotateAngle(),
                rtxVideoFrame.getUiTextureId());
        return  mRtcEngine.captureInputData(rtcVideoFrame);
    }

    @Override
    public int setVideoCameraRotate(int cameraId, int angle) {
        // cameraId is dropped; the rotation angle applies to the engine's current camera.
        return mRtcEngine.setVideoCameraRotate(angle);
    }

    @Override
    public int switchMedia(int mediaType) {
        return mRtcEngine.switchMedia(mediaType);
    }
}
