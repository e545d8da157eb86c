/*
 * Routes one engine interface across several registered media engines, each stored under an
 * integer bitmask of the room types it serves. Settings meant for all engines, such as enabling
 * audio or video, encoder, camera and publish or subscribe defaults, loop over every registered
 * engine and fold the results into 0 only when each engine returned 0, otherwise 1. Per-call work
 * goes only to mRtxEngineForCall, which setCallSessionRtxEngine picks by matching a type bit
 * against the map keys. Engines must therefore be registered with addOrUpdateSupportRtxEngine and
 * a call engine selected before room, key or render calls, which otherwise return 1 or a neutral
 * value. createRoom and joinRoom copy the call engine into mRtxEngineForCurrRoom, so leaveRoom and
 * deleteRoom reach the engine the room was opened on even if the call engine is later switched.
 * Most methods lock on the adapter; startPreview and setVideoCameraRotate queue their work on
 * RtxThreadPool and return 0 at once.
 */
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
import com.huawei.caas.rtx.utils.RtxThreadPool;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.utils.HwLogUtil;
import com.huawei.usp.UspHiRtx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RtxEngineAdapter implements IRtxEngine {
    private static final String LOG_TAG = "RtxEngineAdapter";
    /**
     * Maps a bitmask of room types to the engine serving them; registering the same engine object
     * again ORs the new type into its existing key, so one engine keeps one entry. Being a
     * ConcurrentHashMap, it can be iterated by the few unsynchronized methods while registration
     * runs without throwing ConcurrentModificationException.
     */
    private Map<Integer, IRtxEngine> mSupportRtxEngineMap = new ConcurrentHashMap<>();
    /**
     * Holds each single type value passed to addOrUpdateSupportRtxEngine, separate from the
     * combined map keys; a plain HashSet, read and written here only from synchronized methods.
     */
    private Set<Integer> mSupportRtxTypeSet = new HashSet<>();
    /**
     * Engine the last createRoom or joinRoom ran on; leaveRoom and deleteRoom use it instead of
     * mRtxEngineForCall.
     */
    private IRtxEngine mRtxEngineForCurrRoom = null;
    /**
     * Engine chosen by setCallSessionRtxEngine and the target of every single-engine call; null
     * until chosen, after a type that matches no key, or after destroy.
     */
    private IRtxEngine mRtxEngineForCall = null;
    /**
     * Audio log level handed to every engine by enableAudio; setAudioLogLevel only stores it, so a
     * change takes effect at the next enableAudio.
     */
    private int mLogLevelForAudio = 3;
    /**
     * Video log level handed to every engine by both enableVideo overloads; setVideoLogLevel only
     * stores it.
     */
    private int mLogLevelForVideo = 4;

    /**
     * Pushes the stored video log level into each engine right before enabling video on it.
     * Returns 1 when no engine is registered or when any engine fails, and the loop still visits
     * the remaining engines after a failure.
     */
    @Override
    public synchronized int enableVideo() {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "enableVideo, No available RtxEngine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.setVideoLogLevel(mLogLevelForVideo);
            int ret = entry.enableVideo();
            if (ret != 0) {
                // Failure is sticky and normalized: engine results 0, 2, 0 give 1, not the last
                // result and not the raw code 2.
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "enableVideo, ret: " + retVal);
        return retVal;
    }

    /**
     * Same fan-out and 0/1 fold as enableVideo(), but each engine receives the given EGL context.
     */
    @Override
    public synchronized int enableVideo(EGLContext context) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "enableVideo, No available RtxEngine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.setVideoLogLevel(mLogLevelForVideo);
            int ret = entry.enableVideo(context);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "enableVideo with eglContext, ret: " + retVal);
        return retVal;
    }

    /**
     * Asks a single engine, the first one in map iteration order whose type is not 8; returns null
     * when the map is empty or every engine reports 8.
     */
    @Override
    public synchronized RtxExtraInfo getRtxExtraInfo(String udp, int ssrc) {
        IRtxEngine rtxEngine = getRtxEngineFromMap();
        if (rtxEngine != null) {
            return rtxEngine.getRtxExtraInfo(udp, ssrc);
        }
        HwLogUtil.e(LOG_TAG, "getRtxExtraInfo fail no engine");
        return null;
    }

    /**
     * Same engine choice as the two-argument overload; the audio and video flags are passed
     * through unchanged.
     */
    @Override
    public synchronized RtxExtraInfo getRtxExtraInfo(String udp, int ssrc, boolean needAudio, boolean needVideo) {
        IRtxEngine rtxEngine = getRtxEngineFromMap();
        if (rtxEngine != null) {
            return rtxEngine.getRtxExtraInfo(udp, ssrc, needAudio, needVideo);
        }
        HwLogUtil.e(LOG_TAG, "getRtxExtraInfo fail no engine");
        return null;
    }

    /**
     * Rejects a non-positive width or height before touching any engine, so either no engine or
     * every engine receives the settings. Each engine is called even after one fails; the result
     * is 1 if any failed.
     */
    @Override
    public synchronized int setVideoEncoder(int width, int height, int fps, int mtu, int payloadType, int encodetype) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, no rtx engine.");
            return 1;
        }
        // Checked after the empty-map test, so with no engine a bad size still returns 1 through
        // the first branch.
        if (width <= 0 || height <= 0) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, the width or the height is invalid.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setVideoEncoder(width, height, fps, mtu, payloadType, encodetype);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG,
            "setVideoEncoder, width: " + width + ", height: " + height + ", frameRate: " + fps + ", bitrate: " + mtu
                + ", encoderType: " + payloadType + ", orientationMode: " + encodetype + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Null and isValid checks run before the loop, so an invalid object never reaches any engine;
     * the getters are only read again for the log after the loop.
     */
    @Override
    public synchronized int setVideoEncoder(RtxVideoEncoderInfo videoEncoderInfo) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, no rtx engine.");
            return 1;
        }
        if (videoEncoderInfo == null) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, videoEncoderInfo is null, leave.");
            return 1;
        }
        if (!videoEncoderInfo.isValid()) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, the width and the height is invalid.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setVideoEncoder(videoEncoderInfo);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setVideoEncoder, width: " + videoEncoderInfo.getWidth() + ", height: "
            + videoEncoderInfo.getHeight() + ", frameRate: " + videoEncoderInfo.getFrameRate() + ", bitrate: "
            + videoEncoderInfo.getBitrate() + ", encoderType: " + videoEncoderInfo.getEncoderType()
            + ", orientationMode: " + videoEncoderInfo.getOrientationMode() + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Unlike the two other overloads, this one with a resolution-architecture array goes only to
     * the call engine, not to every registered engine, and returns that engine's raw result.
     */
    @Override
    public synchronized int setVideoEncoder(int width, int height, int fps, int mtu, RtxResolutionArch[] resArch) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, no rtx engine.");
            return 1;
        }
        if (width <= 0 || height <= 0) {
            HwLogUtil.e(LOG_TAG, "setVideoEncoder, the width or the height is invalid.");
            return 1;
        }
        // Arrays.toString prints "null" for a null array, so logging never throws here.
        HwLogUtil.i(LOG_TAG, "setVideoEncoder " + Arrays.toString(resArch));
        return mRtxEngineForCall.setVideoEncoder(width, height, fps, mtu, resArch);
    }

    /**
     * Not synchronized. Type bit 16 serves only as a gate: if no registered key contains that bit
     * nothing is fetched; otherwise the callback is handed to every registered engine, not just
     * the matching one.
     */
    @Override
    public void getMediaSockIpAddrs(IRtxEngine.IFetchSockAddressCb callback) {
        IRtxEngine rtxEngine = queryEngineWithRtxRoomType(16);
        if (rtxEngine == null) {
            HwLogUtil.e(LOG_TAG, "getMediaSockIpAddrs skip as rtx so not loaded.");
            return;
        }
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.getMediaSockIpAddrs(callback);
        }
    }

    /**
     * Forwards to the call engine only; the log records keyLen and the result, not the key
     * strings.
     */
    @Override
    public synchronized int addRemotePubKey(String rmtComId, String pubKey, int keyLen) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "addRemotePubKey, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.addRemotePubKey(rmtComId, pubKey, keyLen);
        HwLogUtil.i(LOG_TAG, "addRemotePubKey, version: " + keyLen + ", ret: " + ret);
        return ret;
    }

    /**
     * Returns 1 without any log line when no call engine is selected, unlike the other call-engine
     * methods here.
     */
    @Override
    public synchronized int captureInputData(RtxVideoFrame videoFrame) {
        if (mRtxEngineForCall == null) {
            return 1;
        }
        return mRtxEngineForCall.captureInputData(videoFrame);
    }

    /**
     * Uses the call engine and records it as the room engine before creating the room. The trace
     * point is emitted before the engine call, so it marks the start whether or not creation
     * succeeds.
     */
    @Override
    public synchronized int createRoom(RtxUserInfo userInfo, int channelsEstablished, int mediabitmap, String roomname) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "createRoom, No available RtxEngine.");
            return 1;
        }
        // Assigned before createRoom runs, so it stays set even when creation returns an error;
        // leaveRoom and deleteRoom will then still target this engine.
        mRtxEngineForCurrRoom = mRtxEngineForCall;
        CaasTraceManager.getInstance().pointOnTraceTag(
            CaasTrace.TagEnum.CALL,
            CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "createRoom")
                .setFuncName("RtxEngineAdapter#createRoom")
                .putValue("rtxType", mRtxEngineForCall.getEngineType())
                .putValue("channelFlag", roomname)
                .putValue("channelType", channelsEstablished)
                .putValue("mediaType", mediabitmap));
        int ret = mRtxEngineForCall.createRoom(userInfo, channelsEstablished, mediabitmap, roomname);
        HwLogUtil.i(LOG_TAG, "createRoom, ret: " + ret);
        return ret;
    }

    @Override
    public synchronized int deleteRmtUser(String rmtCompId) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "deleteRmtUser, no rtx engine.");
            return 1;
        }
        return mRtxEngineForCall.deleteRmtUser(rmtCompId);
    }

    /**
     * Uses the room engine rather than the call engine; returns 1 when no room was ever created or
     * joined through this adapter.
     */
    @Override
    public synchronized int deleteRoom() {
        if (mRtxEngineForCurrRoom == null) {
            HwLogUtil.e(LOG_TAG, "deleteRoom, No available RtxEngine.");
            return 1;
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
            .build(CaasTracePoint.TypeEnum.BEGIN, "deleteRoom")
            .setFuncName("RtxEngineAdapter#deleteRoom")
            .putValue("rtxType", mRtxEngineForCurrRoom.getEngineType()));
        int ret = mRtxEngineForCurrRoom.deleteRoom();
        HwLogUtil.i(LOG_TAG, "deleteRoom, ret: " + ret);
        return ret;
    }

    /**
     * Destroys every engine, then drops the call engine, the map and the type set. Afterwards
     * every fan-out method returns 1 and every call-engine method its no-engine value until
     * engines are registered and a call engine selected again.
     */
    @Override
    public synchronized void destroy() {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "destroy, No available RtxEngine.");
            return;
        }
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.destroy();
        }
        mRtxEngineForCall = null;
        mSupportRtxEngineMap.clear();
        mSupportRtxTypeSet.clear();
    }

    /**
     * Fans out to every engine with the 0/1 fold; unlike enableAudio it does not push the audio
     * log level.
     */
    @Override
    public synchronized int disableAudio() {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "disableAudio, No available RtxEngine.");
            return 1;
        }

        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.disableAudio();
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "disableAudio, ret: " + retVal);
        return retVal;
    }

    /**
     * Pushes the stored audio log level into each engine before enabling audio on it, then folds
     * results as enableVideo does.
     */
    @Override
    public synchronized int enableAudio() {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "enableAudio, No available RtxEngine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.setAudioLogLevel(mLogLevelForAudio);
            int ret = entry.enableAudio();
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "enableAudio, ret: " + retVal);
        return retVal;
    }

    /**
     * No empty-map check and no result: with no engine registered only the log line runs.
     */
    @Override
    public synchronized void enableCacheVoiceStrength(int ms) {
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.enableCacheVoiceStrength(ms);
        }
        HwLogUtil.i(LOG_TAG, "enableCacheVoiceStrength, period ms: " + ms);
    }

    /**
     * Broadcast with no result and no empty-map check; the log is written before the loop.
     */
    @Override
    public synchronized void enableFullSamplingRate(boolean enableRate) {
        HwLogUtil.i(LOG_TAG, "enableFullSamplingRate, enable = " + enableRate);
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.enableFullSamplingRate(enableRate);
        }
    }

    /**
     * Call-engine only; the raw engine result is returned and logged.
     */
    @Override
    public synchronized int enableLocalVideo(boolean enabled) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "enableLocalVideo, No available RtxEngine.");
            return 1;
        }
        int ret = mRtxEngineForCall.enableLocalVideo(enabled);
        HwLogUtil.i(LOG_TAG, "enableLocalVideo, isEnabled: " + enabled + ", ret: " + ret);
        return ret;
    }

    /**
     * Broadcast to every engine with no result; with no engine it does nothing.
     */
    @Override
    public synchronized void enableSrModel(boolean enabled, String modelPath) {
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.enableSrModel(enabled, modelPath);
        }
    }

    /**
     * Returns 0 as the no-engine value.
     */
    @Override
    public synchronized int getEngineObjId() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getEngineObjId, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getEngineObjId();
    }

    /**
     * Falls back to 8 when no call engine is selected, the same value getRtxEngineFromMap treats
     * as not eligible.
     */
    @Override
    public synchronized int getEngineType() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getEngineType, No available RtxEngine.");
            return 8;
        }
        return mRtxEngineForCall.getEngineType();
    }

    /**
     * Returns 0 as the no-engine value.
     */
    @Override
    public synchronized int getMediaObjId() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getMediaObjId, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getMediaObjId();
    }

    /**
     * The four getP2p methods below return the call engine's long value as is, or 0 when no call
     * engine is selected.
     */
    @Override
    public synchronized long getP2pAudioRtcpRecvFunc() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getP2pAudioRtcpRecvFunc, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getP2pAudioRtcpRecvFunc();
    }

    @Override
    public synchronized long getP2pAudioRtpRecvFunc() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getP2pAudioRtpRecvFunc, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getP2pAudioRtpRecvFunc();
    }

    @Override
    public synchronized long getP2pVideoRtcpRecvFunc() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getP2pVideoRtcpRecvFunc, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getP2pVideoRtcpRecvFunc();
    }

    @Override
    public synchronized long getP2pVideoRtpRecvFunc() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "getP2pVideoRtpRecvFunc, No available RtxEngine.");
            return 0;
        }
        return mRtxEngineForCall.getP2pVideoRtpRecvFunc();
    }

    /**
     * Returns the single registered type values, not the combined keys: registering one engine
     * with 1 and then 2 gives the map key 3 but this array holds 1 and 2, in HashSet order.
     */
    public synchronized Integer[] getSupportRtxEngine() {
        return mSupportRtxTypeSet.toArray(new Integer[0]);
    }

    /**
     * True as soon as any engine is registered, even when no call engine has been selected.
     */
    @Override
    public synchronized boolean isAvailable() {
        return !mSupportRtxEngineMap.isEmpty();
    }

    /**
     * Checks the call engine and joinRoomParam before any side effect. Only then does it set the
     * audio jitter buffer mode from the media type, record the room engine, trace and join.
     */
    @Override
    public synchronized int joinRoom(RtxUserInfo userInfo, RtxJoinRoomParam joinRoomParam,
        RtxExtraInfo rtxExtraInfo) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "joinRoom, no available RtxEngine.");
            return 1;
        }
        if (joinRoomParam == null) {
            HwLogUtil.e(LOG_TAG, "joinRoom, joinRoomParam is null.");
            return 1;
        }
        int mediaType = joinRoomParam.getMediaType();
        // A static call not tied to any engine, so it applies ahead of the engine's join.
        UspHiRtx.setAudioJitterBuffMode(mediaType);
        // Set before the join result is known, as in createRoom, so a failed join still leaves
        // this engine as the room engine.
        mRtxEngineForCurrRoom = mRtxEngineForCall;
        CaasTraceManager.getInstance().pointOnTraceTag(
            CaasTrace.TagEnum.CALL,
            CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "joinRoom")
                .setFuncName("RtxEngineAdapter#joinRoom")
                .putValue("rtxType", mRtxEngineForCall.getEngineType())
                .putValue("channelName", joinRoomParam.getChannelName())
                .putValue("channelType", joinRoomParam.getChannelType())
                .putValue("mediaType", mediaType)
                .putValue("DupSwitch", joinRoomParam.isAudioDupSwitchOn())
                .putValue("hasVpn", joinRoomParam.hasVpn()));
        int ret = mRtxEngineForCall.joinRoom(userInfo, joinRoomParam, rtxExtraInfo);
        HwLogUtil.i(LOG_TAG, "joinRoom, ret: " + ret);
        return ret;
    }

    /**
     * Uses the room engine recorded by createRoom or joinRoom; returns 1 if none was recorded.
     */
    @Override
    public synchronized int leaveRoom() {
        if (mRtxEngineForCurrRoom == null) {
            HwLogUtil.e(LOG_TAG, "leaveRoom, No available RtxEngine.");
            return 1;
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
            .build(CaasTracePoint.TypeEnum.BEGIN, "leaveRoom")
            .setFuncName("RtxEngineAdapter#leaveRoom")
            .putValue("rtxType", mRtxEngineForCurrRoom.getEngineType()));
        int ret = mRtxEngineForCurrRoom.leaveRoom();
        HwLogUtil.i(LOG_TAG, "leaveRoom, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only; returns the raw engine result.
     */
    @Override
    public synchronized int muteLocalAudioStream(boolean isMuted) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "muteLocalAudioStream, No available RtxEngine.");
            return 1;
        }
        int ret = mRtxEngineForCall.muteLocalAudioStream(isMuted);
        HwLogUtil.i(LOG_TAG, "muteLocalAudioStream, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only; compId and the flag are passed through and only the result is logged.
     */
    @Override
    public synchronized int muteRemoteAudioStream(String compId, boolean isMuted) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "muteRemoteAudioStream, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.muteRemoteAudioStream(compId, isMuted);
        HwLogUtil.i(LOG_TAG, "muteRemoteAudioStream, ret: " + ret);
        return ret;
    }

    /**
     * Not synchronized: reads the call engine field once into a local, so the null check and the
     * call use the same reference even if another thread changes the field between them.
     */
    @Override
    public void notifyAccept(int action) {
        IRtxEngine rtxEngine = mRtxEngineForCall;
        if (rtxEngine == null) {
            HwLogUtil.e(LOG_TAG, "notifyAccept, no available RtxEngine.");
            return;
        }
        rtxEngine.notifyAccept(action);
    }

    /**
     * Call-engine only, no log on success.
     */
    @Override
    public synchronized int onRecvModemInfo(int heartBeat, int statusCode) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "onRecvModemInfo, No available RtxEngine.");
            return 1;
        }
        return mRtxEngineForCall.onRecvModemInfo(heartBeat, statusCode);
    }

    /**
     * Returns a new empty list, not null, when no call engine is selected.
     */
    @Override
    public synchronized List<RtxVolumeInfo> queryCacheVoiceStrength() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "queryCacheVoiceStrength, no rtx engine.");
            return new ArrayList<>();
        }
        return mRtxEngineForCall.queryCacheVoiceStrength();
    }

    /**
     * Turns both a missing call engine and a null array from the engine into an empty array, so
     * callers can loop without a null check. Each descriptor is logged at debug level.
     */
    @Override
    public synchronized int[] queryMediaSocket() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "queryMediaSocket, no rtx engine.");
            return new int[0];
        }
        int[] socketFds = mRtxEngineForCall.queryMediaSocket();
        if (socketFds == null) {
            HwLogUtil.d(LOG_TAG, "queryMediaSocket, socketFds is null.");
            return new int[0];
        }
        for (int socketFd : socketFds) {
            HwLogUtil.d(LOG_TAG, "queryMediaSocket, item socketFd: " + socketFd);
        }
        return socketFds;
    }

    /**
     * Call-engine only; the packet bytes are passed through unlogged.
     */
    @Override
    public synchronized int sendUdpPacket(String direction, byte[] arrayOfByte) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "sendUdpPacket, no rtx engine.");
            return 1;
        }
        return mRtxEngineForCall.sendUdpPacket(direction, arrayOfByte);
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setAudioApi(int audioApi) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioApi, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setAudioApi(audioApi);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioApi, audioApi: " + audioApi + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setAudioDefaultPublish(boolean isPublish) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioDefaultPublish, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setAudioDefaultPublish(isPublish);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioDefaultPublish, isPublish: " + isPublish + ", ret:" + retVal);
        return retVal;
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setAudioDefaultSubscribe(boolean isSubscribe) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioDefaultSubscribe, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setAudioDefaultSubscribe(isSubscribe);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioDefaultSubscribe, isSubscribe: " + isSubscribe + ", ret:" + retVal);
        return retVal;
    }

    /**
     * Fan-out with the 0/1 fold; hostType is not logged.
     */
    @Override
    public synchronized int setAudioHostType(int hostType) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioHostType, No available RtxEngine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setAudioHostType(hostType);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioHostType, ret: " + retVal);
        return retVal;
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setAudioHowlingControlMode(int controlMode) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioHowlingControlMode, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setAudioHowlingControlMode(controlMode);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioHowlingControlMode, mode: " + controlMode + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Stores the level only; it reaches engines at the next enableAudio, not here.
     */
    @Override
    public synchronized void setAudioLogLevel(int logLevel) {
        mLogLevelForAudio = logLevel;
        HwLogUtil.i(LOG_TAG, "setAudioLogLevel, logLevel: " + logLevel);
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setAudioRouteMode(int routeMode) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setAudioRouteMode, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setAudioRouteMode(routeMode);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setAudioRouteMode, audioMode: " + routeMode + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Not synchronized and with no empty-map check; each engine gets the flag and no result is
     * collected.
     */
    @Override
    public void setAutoSwitchLink(boolean autoSwitchLink) {
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.setAutoSwitchLink(autoSwitchLink);
        }
    }

    /**
     * Picks the first engine, in map iteration order, whose key shares any bit with type, then
     * tells it which type it now serves. With keys 3 and 4, type 2 matches key 3 since 3 & 2 = 2,
     * while type 8 matches nothing. A miss replaces any earlier selection with null rather than
     * keeping it.
     */
    public synchronized void setCallSessionRtxEngine(int type) {
        HwLogUtil.i(LOG_TAG, "setCallSessionRtxEngine, rtx type: " + type);
        mRtxEngineForCall = queryEngineWithRtxRoomType(type);
        if (mRtxEngineForCall != null) {
            mRtxEngineForCall.updateEngineType(type);
        } else {
            HwLogUtil.e(LOG_TAG, "setCallSessionRtxEngine, No available rtx engine.");
        }
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setCameraType(int captureId, int cameraType) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setCameraType, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setCameraType(captureId, cameraType);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setCameraType, cameraType: " + cameraType + ", ret: " + retVal);
        return retVal;

    }

    /**
     * Call-engine only; param and value are not logged.
     */
    @Override
    public synchronized int setCameraVendorParam(int captureId, String param, String value) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setCameraVendorParam, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setCameraVendorParam(captureId, param, value);
        HwLogUtil.i(LOG_TAG, "setCameraVendorParam, ret: " + ret);
        return ret;
    }

    /**
     * Fan-out with the 0/1 fold; unlike setVideoEncoder it does no size check here.
     */
    @Override
    public synchronized int setCaptureResolution(int captureId, int width, int height, int frame) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setCaptureResolution, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setCaptureResolution(captureId, width, height, frame);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setCaptureResolution, captureId: " + captureId + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int setDefaultStartAudio(boolean defaultStart) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setDefaultStartAudio, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setDefaultStartAudio(defaultStart);
        HwLogUtil.i(LOG_TAG, "setDefaultStartAudio, defaultStart: " + defaultStart + ", ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int setDefaultStartVideo(boolean defaultStart) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setDefaultStartVideo, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setDefaultStartVideo(defaultStart);
        HwLogUtil.i(LOG_TAG, "setDefaultStartVideo, defaultStart: " + defaultStart + ", ret: " + ret);
        return ret;
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setEnableSpeakerphone(boolean enabled) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setEnableSpeakerphone, No available RtxEngine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setEnableSpeakerphone(enabled);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setEnableSpeakerphone, ret: " + retVal);
        return retVal;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int setH264ProfileParams(int profileLevel) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setH264ProfileParams, No available RtxEngine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setH264ProfileParams(profileLevel);
        HwLogUtil.i(LOG_TAG, "setH264ProfileParams, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only; the log records keyLen and the result, not the key strings.
     */
    @Override
    public synchronized int setLocalPubAndPrvKey(String pubKey, String prvKey, int keyLen) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setLocalPubAndPrvKey, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setLocalPubAndPrvKey(pubKey, prvKey, keyLen);
        HwLogUtil.i(LOG_TAG, "setLocalPubAndPrvKey, version: " + keyLen + ", ret: " + ret);
        return ret;

    }

    /**
     * Call-engine only; only rotationMode and the result are logged.
     */
    @Override
    public synchronized int setLocalRenderMode(int mirrorMode, int rotationMode) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setLocalRenderMode, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setLocalRenderMode(mirrorMode, rotationMode);
        HwLogUtil.i(LOG_TAG, "setLocalRenderMode, mode: " + rotationMode + ", ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only; the log records the result only, not the key objects.
     */
    @Override
    public synchronized int setLocalSrtpKey(RtxAudioSrtpKey audioSrtpKey, RtxVideoSrtpKey videoSrtpKey) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setLocalSrtpKey, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setLocalSrtpKey(audioSrtpKey, videoSrtpKey);
        HwLogUtil.i(LOG_TAG, "setLocalSrtpKey, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int setLocalVideo(int captureId, Surface surface) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setLocalVideo, No available RtxEngine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setLocalVideo(captureId, surface);
        HwLogUtil.i(LOG_TAG, "setLocalVideo, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int setMediaEncryptMode(int encryptType) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setMediaEncryptMode, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setMediaEncryptMode(encryptType);
        HwLogUtil.i(LOG_TAG, "setMediaEncryptMode, mode: " + encryptType + ", ret: " + ret);
        return ret;
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setMediaNegotiationMode(int isNegotiation) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setMediaNegotiationMode, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setMediaNegotiationMode(isNegotiation);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setMediaNegotiationMode, mode: " + isNegotiation + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Fan-out with the 0/1 fold; the four values are passed unchanged to every engine.
     */
    @Override
    public synchronized int setMetricConfig(int reportMode, int captureTimeInterval, int uploadTimeInterval,
        int limitSize) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setMetricConfig, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setMetricConfig(reportMode, captureTimeInterval, uploadTimeInterval, limitSize);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setMetricConfig, reportMode: " + reportMode + ", capTime: " + captureTimeInterval
            + ", reportTime: " + uploadTimeInterval + ", fileSize: " + limitSize + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int setRemoteRenderMode(String rtxType, String compId, int mirrorMode, boolean renderFullScreen) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setRemoteRenderMode, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setRemoteRenderMode(rtxType, compId, mirrorMode, renderFullScreen);
        HwLogUtil.i(LOG_TAG, "setRemoteRenderMode, mode: " + mirrorMode + ", ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only; the trace point uses the NORMAL type with the remote id, unlike the BEGIN
     * points of the room calls.
     */
    @Override
    public synchronized int setRemoteVideo(String rmtComId, String rtxType, Surface surface) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setRemoteVideo, No available RtxEngine.");
            return 1;
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
            .build(CaasTracePoint.TypeEnum.NORMAL, "setRemoteVideo")
            .setFuncName("RtxEngineAdapter#setRemoteVideo").putValue("rmtComId", rmtComId));
        int ret = mRtxEngineForCall.setRemoteVideo(rmtComId, rtxType, surface);
        HwLogUtil.i(LOG_TAG, "setRemoteVideo, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only; the key objects are not logged.
     */
    @Override
    public synchronized int setRmtSrtpKey(String rmtComId, RtxAudioSrtpKey audioSrtpKey, RtxVideoSrtpKey videoSrtpKey) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setRmtSrtpKey, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.setRmtSrtpKey(rmtComId, audioSrtpKey, videoSrtpKey);
        HwLogUtil.i(LOG_TAG, "setRmtSrtpKey, ret: " + ret);
        return ret;
    }

    /**
     * Rejects a null or empty array before forwarding; the array then goes to the call engine
     * only.
     */
    @Override
    public synchronized int setRtxNetwork(RtxNetworkInfo[] networkinfo) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setRtxNetwork, no rtx engine.");
            return 1;
        }
        if (networkinfo == null || networkinfo.length == 0) {
            HwLogUtil.e(LOG_TAG, "setRtxNetwork, empty param");
            return 1;
        }
        final int length = networkinfo.length;
        HwLogUtil.i(LOG_TAG, "setRtxNetwork engine." + mRtxEngineForCall + " " + length);
        return mRtxEngineForCall.setRtxNetwork(networkinfo);
    }

    /**
     * Same checks and 0/1 fold as the six-int setVideoEncoder, but each engine gets
     * setStartVideoEncoder.
     */
    @Override
    public synchronized int setStartVideoEncoder(int width, int height, int fps, int mtu, int payloadType,
        int encodetype) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setStartVideoEncoder, No available RtxEngine.");
            return 1;
        }
        if (width <= 0 || height <= 0) {
            HwLogUtil.e(LOG_TAG, "setStartVideoEncoder, width or height is invalid");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setStartVideoEncoder(width, height, fps, mtu, payloadType, encodetype);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG,
            "setVideoEncoder, width: " + width + ", height: " + height + ", frameRate: " + fps + ", bitrate: " + mtu
                + ", encoderType: " + payloadType + ", orientationMode: " + encodetype + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Broadcast with no result; with no engine only the log line runs.
     */
    @Override
    public synchronized void setStringExtraParam(int key, String value) {
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.setStringExtraParam(key, value);
        }
        HwLogUtil.i(LOG_TAG, "setStringExtraParam, entry: " + key +  " " + value);
    }

    /**
     * Broadcast with no result and no empty-map check.
     */
    @Override
    public synchronized void setUseDupAudio(boolean useDupAudio) {
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.setUseDupAudio(useDupAudio);
        }
    }

    /**
     * Returns 0 at once and applies the rotation later on RtxThreadPool; the engine result only
     * reaches the log, so callers never see a failure. The worker goes through
     * setVideoCameraRotateInternal to take the adapter lock and uses the call engine current when
     * it runs, not when this was called.
     */
    @Override
    public int setVideoCameraRotate(int captureId, int rotation) {
        RtxThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int ret = setVideoCameraRotateInternal(captureId, rotation);
                HwLogUtil.i(LOG_TAG, "setVideoCameraRotate, ret: " + ret);
            }
        });
        return 0;
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setVideoDefaultPublish(boolean isPublish) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setVideoDefaultPublish, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setVideoDefaultPublish(isPublish);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setVideoDefaultPublish, isPublish: " + isPublish + ", ret:" + retVal);
        return retVal;
    }

    /**
     * Fan-out with the 0/1 fold.
     */
    @Override
    public synchronized int setVideoDefaultSubscribe(boolean isSubscribe) {
        if (mSupportRtxEngineMap.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setVideoDefaultSubscribe, no rtx engine.");
            return 1;
        }
        int retVal = 0;
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            int ret = entry.setVideoDefaultSubscribe(isSubscribe);
            if (ret != 0) {
                retVal = 1;
            }
        }
        HwLogUtil.i(LOG_TAG, "setVideoDefaultSubscribe, isSubscribe: " + isSubscribe + ", ret:" + retVal);
        return retVal;
    }

    /**
     * Stores the level only; both enableVideo overloads hand it to the engines.
     */
    @Override
    public synchronized void setVideoLogLevel(int logLevel) {
        mLogLevelForVideo = logLevel;
        HwLogUtil.i(LOG_TAG, "setVideoLogLevel, logLevel: " + logLevel);
    }

    /**
     * Not synchronized; every engine is called, but the per-engine results are not collected and 0
     * is returned.
     */
    @Override
    public int setVideoOpenGpuCodec(boolean gpuEncoder, boolean gpuDecoder) {
        HwLogUtil.i(LOG_TAG, "setVideoOpenGpuCodec isGpuEncoder: " + gpuEncoder + ", isGpuDecoder: "
            + gpuDecoder);
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.setVideoOpenGpuCodec(gpuEncoder, gpuDecoder);
        }
        return 0;
    }

    /**
     * Goes around the engines to a static switch, so it runs and returns its value even with no
     * engine registered.
     */
    @Override
    public int setVqeConfig(int config) {
        return UspHiRtx.setVqeSwitch(config);
    }

    /**
     * Queued on RtxThreadPool and returns 0 immediately, so the engine result only reaches the
     * log.
     */
    @Override
    public int startPreview(int captureId, Surface surface) {
        RtxThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IRtxEngine rtxCfg;
                // Only the field read holds the adapter lock; the engine call below runs outside
                // it, so other adapter methods are not blocked while the preview starts.
                synchronized (RtxEngineAdapter.this) {
                    rtxCfg = mRtxEngineForCall;
                }
                if (rtxCfg == null) {
                    HwLogUtil.e(LOG_TAG, "startPreview, No available RtxEngine.");
                    return;
                }
                int ret = rtxCfg.startPreview(captureId, surface);
                HwLogUtil.i(LOG_TAG, "startPreview, ret: " + ret);
            }
        });
        return 0;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int startScreenShare() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "startScreenShare, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.startScreenShare();
        HwLogUtil.i(LOG_TAG, "startScreenShare, ret: " + ret);
        return ret;
    }

    /**
     * Not synchronized; each engine is told to stop and 0 is returned regardless of engine state.
     */
    @Override
    public int stopMinorLinks() {
        for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
            entry.stopMinorLinks();
        }
        return 0;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int stopPreview(int captureId) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "stopPreview, No available RtxEngine.");
            return 1;
        }
        int ret = mRtxEngineForCall.stopPreview(captureId);
        HwLogUtil.i(LOG_TAG, "stopPreview, ret: " + ret);
        return ret;
    }

    /**
     * Selects by type bit as setCallSessionRtxEngine does but leaves mRtxEngineForCall unchanged,
     * so it can stop a preview on an engine other than the call engine.
     */
    @Override
    public synchronized int stopPreviewWithRtxType(int iType, int captureId) {
        IRtxEngine entry = queryEngineWithRtxRoomType(iType);
        if (entry == null) {
            HwLogUtil.e(LOG_TAG, "stopPreviewWithRtxType, rtx engine no available:" + iType);
            return 1;
        }
        int ret = entry.stopPreview(captureId);
        HwLogUtil.i(LOG_TAG, "stopPreview, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int stopRemoteRender(String rmtComId) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "stopRemoteRender, No available RtxEngine.");
            return 1;
        }
        int ret = mRtxEngineForCall.stopRemoteRender(rmtComId);
        HwLogUtil.i(LOG_TAG, "stopRemoteRender, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int stopScreenShare() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "stopScreenShare, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.stopScreenShare();
        HwLogUtil.i(LOG_TAG, "stopScreenShare, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int switchCamera() {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "switchCamera, No available RtxEngine.");
            return 1;
        }
        int ret = mRtxEngineForCall.switchCamera();
        HwLogUtil.i(LOG_TAG, "switchCamera, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int switchMedia(int mediaOperation) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "switchMedia, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.switchMedia(mediaOperation);
        HwLogUtil.i(LOG_TAG, "switchMedia, mediaOper: " + mediaOperation + ", ret: " + ret);
        return ret;
    }

    /**
     * Logs the inputs before the null check, so they are recorded even when the call fails with 1.
     */
    @Override
    public synchronized int updateAssignedBandwidth(String compId, int mediaLable) {
        HwLogUtil.i(LOG_TAG, "updateAssignedBandwidth, streamId = " + compId
            + " bindwidth = " + mediaLable);
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateAssignedBandwidth, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.updateAssignedBandwidth(compId, mediaLable);
        HwLogUtil.i(LOG_TAG, "updateAssignedBandwidth, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only; the raw result is returned without a log.
     */
    @Override
    public synchronized int updateAudioPublish(RtxPublishAndSubscribeInfo.AudioPublishInfo[] infos) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateAudioPublish, no rtx engine.");
            return 1;
        }
        return mRtxEngineForCall.updateAudioPublish(infos);
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int updateAudioSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeinfo) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateAudioSubscribe, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.updateAudioSubscribe(subscribeinfo);
        HwLogUtil.i(LOG_TAG, "updateAudioSubscribe, ret: " + ret);
        return ret;
    }

    /**
     * Size is checked first, so a bad size returns 1 even with no engine. With a call engine
     * selected only it is updated and its raw result returned; otherwise every registered engine
     * is updated and the results are folded to 0 or 1.
     */
    @Override
    public synchronized int updateLocalResolution(String rtxType, int width, int height, int fps, int targetBitrateBps) {
        if (width <= 0 || height <= 0) {
            HwLogUtil.e(LOG_TAG, "updateLocalResolution, the width or the height is invalid.");
            return 1;
        }
        int retVal = 0;
        if (mRtxEngineForCall != null) {
            retVal = mRtxEngineForCall.updateLocalResolution(rtxType, width, height, fps, targetBitrateBps);
        } else {
            if (mSupportRtxEngineMap.isEmpty()) {
                HwLogUtil.e(LOG_TAG, "updateLocalResolution, no rtx engine.");
                return 1;
            }

            for (IRtxEngine entry : mSupportRtxEngineMap.values()) {
                int ret = entry.updateLocalResolution(rtxType, width, height, fps, targetBitrateBps);
                if (ret != 0) {
                    retVal = 1;
                }
            }
        }

        HwLogUtil.i(LOG_TAG,
            "updateLocalResolution, width: " + width + ", height: " + height + ", maxFrameRate: " + fps
                + ", maxBitRate: " + targetBitrateBps + ", ret: " + retVal);
        return retVal;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int updateLocalSurface(Surface surface) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateLocalSurface, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.updateLocalSurface(surface);
        HwLogUtil.i(LOG_TAG, "updateLocalSurface, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int updateRemoteSurface(String rmtCompId, String rtxType, Surface surface) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateRemoteSurface, No available RtxEngine.");
            return 1;
        }
        int ret = mRtxEngineForCall.updateRemoteSurface(rmtCompId, rtxType, surface);
        HwLogUtil.i(LOG_TAG, "updateRemoteSurface, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int updateVideoPublish(RtxPublishAndSubscribeInfo.VideoPublishInfo[] infos) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateVideoPublish, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.updateVideoPublish(infos);
        HwLogUtil.i(LOG_TAG, "updateVideoPublish, ret: " + ret);
        return ret;
    }

    /**
     * Call-engine only.
     */
    @Override
    public synchronized int updateVideoSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeinfo) {
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "updateVideoSubscribe, no rtx engine.");
            return 1;
        }
        int ret = mRtxEngineForCall.updateVideoSubscribe(subscribeinfo);
        HwLogUtil.i(LOG_TAG, "updateVideoSubscribe, ret: " + ret);
        return ret;
    }

    /**
     * get media engine with first valid media type
     *
     * @return IRtxEngine
     */
    private IRtxEngine getRtxEngineFromMap() {
        if (mSupportRtxEngineMap.isEmpty()) {
            return null;
        }
        // ConcurrentHashMap iterates in hash order, not registration order, so with several
        // eligible engines the choice follows key values.
        for (IRtxEngine rtxEngine : mSupportRtxEngineMap.values()) {
            if (rtxEngine.getEngineType() != 8) {
                return rtxEngine;
            }
        }
        return null;
    }

    /**
     * Finds the engine whose room type mask contains the given type.
     */
    private IRtxEngine queryEngineWithRtxRoomType(int type) {
        // Any shared bit counts: type 6 matches key 2 or key 4, and type 0 never matches. With
        // several matching keys the first in map iteration order wins.
        for (Map.Entry<Integer, IRtxEngine> iRtxEngineEntry : mSupportRtxEngineMap.entrySet()) {
            if ((iRtxEngineEntry.getKey() & type) != 0) {
                return iRtxEngineEntry.getValue();
            }
        }
        return null;
    }

    /**
     * Sets the camera rotation on the call engine.
     *
     * @param angle the rotation angle of the video
     */
    private synchronized int setVideoCameraRotateInternal(int captureId, int angle) {
        // Synchronized so the pooled worker from setVideoCameraRotate reads the call engine under
        // the same lock as every other caller.
        if (mRtxEngineForCall == null) {
            HwLogUtil.e(LOG_TAG, "setVideoCameraRotateInternal, No available RtxEngine.");
            return 1;
        }
        return mRtxEngineForCall.setVideoCameraRotate(captureId, angle);
    }

    /**
     * add new engine to RtxEngineAdapter
     *
     * @param type engine type of the new engine
     * @param rtxEngine new engine object
     */
    public synchronized void addOrUpdateSupportRtxEngine(int type, IRtxEngine rtxEngine) {
        // A null engine is logged and ignored, leaving the map and the type set unchanged.
        if (rtxEngine == null) {
            HwLogUtil.e(LOG_TAG, "addOrUpdateSupportRtxEngine, engine is null, rtxType: " + type);
            return;
        }
        Map.Entry<Integer, IRtxEngine> targetKey = null;
        // Compares by identity, not equals, to find whether this same engine object is already
        // registered.
        for (Map.Entry<Integer, IRtxEngine> entry : mSupportRtxEngineMap.entrySet()) {
            if (entry.getValue() == rtxEngine) {
                targetKey = entry;
                break;
            }
        }
        if (targetKey != null) {
            // The key itself changes, so the entry is removed and put back: an engine under key 1
            // registered again with type 4 ends up under key 5, and queryEngineWithRtxRoomType(4)
            // then finds it.
            mSupportRtxEngineMap.remove(targetKey.getKey());
            mSupportRtxEngineMap.put(targetKey.getKey() | type, rtxEngine);
        } else {
            // A new engine is stored under type as given; Map.put replaces whatever engine already
            // held that exact key.
            mSupportRtxEngineMap.put(type, rtxEngine);
        }
        // Records the single type even when it was merged into a combined key; getSupportRtxEngine
        // reports these single values.
        mSupportRtxTypeSet.add(type);
        HwLogUtil.i(LOG_TAG, "addOrUpdateSupportRtxEngine, add rtxType: " + type);
    }
}
