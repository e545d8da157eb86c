/*
 * Connects an application-facing real-time media engine API to a native messaging layer. Each API
 * call does one of three things: it writes a value into a UspCfg for the initial instance id and
 * JUCFG_HIRTX, it sends a numbered UspMessage addressed to the engine object mObjId, or it calls a
 * UspHiRtx static directly. Native replies come back through onRecvMsg, which switches on the
 * message number, unpacks tagged fields into model objects or plain values, and forwards them to
 * the IRtxEngineEventHandler given at creation. One process-wide instance is built by create and
 * cleared by destroy. Room state fixed by joinRoom is cleared on leave, delete or failed join, and
 * asynchronous token replies check the cached channel name to drop results for rooms already left.
 */
package com.huawei.caas.rtx.rtx;

import android.content.Context;
import android.content.IntentFilter;
import android.opengl.EGLContext;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.AudioDeviceAndroid;
import com.huawei.caas.optnet.RtxNetworkInfo;
import com.huawei.caas.rtx.IRtxEngine;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.IRtxFeedbackContainer;
import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxAudioSrtpKey;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.rtx.model.RtxJoinRoomParam;
import com.huawei.caas.rtx.model.RtxJoinRoomResult;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.rtx.model.RtxResolutionArch;
import com.huawei.caas.rtx.model.RtxUserInfo;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.rtx.model.RtxVideoFrame;
import com.huawei.caas.rtx.model.RtxVideoSrtpKey;
import com.huawei.caas.rtx.model.RtxVolumeInfo;
import com.huawei.caas.rtx.utils.GRSUtil;
import com.huawei.caas.rtx.utils.RtxThreadPool;
import com.huawei.caas.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiRtx;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;
import com.huawei.usp.VolumeInfo;
import com.huawei.uspos.android.UspHmeAudio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IRtxEngine for outgoing calls and UspSysCb so the native layer can deliver replies to
 * onRecvMsg; the constructor registers this object as that callback under the container's solution
 * id.
 */
public class RtxEngineImpl implements IRtxEngine, UspSysCb {
    /**
     * Marks that no native engine object is held. createMsg allocates one lazily whenever mObjId
     * still equals this value, and destroy sets it back after freeing the object.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Chooses between the two audio setup methods in enableAudio: true runs enableRtxAudio with
     * its broadcast receiver, false runs enableRtcAudio.
     */
    private static final boolean IS_RTX_INITIALIZE_AUDIO = false;

    /**
     * Join types are sent under tag 85 in joinRoom; getJoinType picks JOIN_TYPE_EARLY when the
     * extra info asks for an early join and JOIN_TYPE_NORMAL otherwise, including when no extra
     * info is given.
     */
    private static final int JOIN_TYPE_EARLY = 1;

    private static final int JOIN_TYPE_NORMAL = 0;

    private static final int JOIN_TYPE_REALLY = 2;

    /**
     * cfg type static const
     */
    public static final int JUCFG_HIRTX = 0x54;

    private static final String LOG_TAG = "RtxEngineImpl";

    /**
     * Upper bound in bytes enforced by sendUdpPacket: a 1024-byte array is sent, while a 1025-byte
     * array is rejected with 1 before any message is built.
     */
    private static final int UDP_PACKET_MAX_LENGTH_LIMIT = 1024;

    /**
     * Base count of Rtn user ids for every channel type except 1. getMajorUserCount returns it,
     * and setRoomParas adds the minor count on top.
     */
    private static final int USER_COUNT_FOR_BOTHSIDE = 1;

    /**
     * Base count of Rtn user ids for channel type 1, returned by getMajorUserCount for that type
     * only.
     */
    private static final int USER_COUNT_FOR_MULTISIDE = 2;

    /**
     * Integer encoding of booleans for message tags and config keys. getBool treats only VAL_TRUE
     * as true, so a value such as 2 reads as false.
     */
    private static final int VAL_FALSE = 0;

    private static final int VAL_TRUE = 1;

    /**
     * Single process-wide instance, guarded by the class lock in create and destroy; destroy sets
     * it back to null so the next create builds a fresh engine.
     */
    private static RtxEngineImpl sRtxEngineImpl = null;

    /**
     * Set only by enableRtxAudio. destroy unregisters its broadcast receiver when it is non-null,
     * so it must stay assigned until then.
     */
    private AudioDeviceAndroid mAudioDeviceAndroid;

    /**
     * Channel of the current or pending join, set by setRoomParas and nulled by
     * resetLastRoomParas. The token callbacks compare it with their captured channel to discard
     * replies that arrive after a leave or a different join.
     */
    private String mChannelName;

    /**
     * Channel type of the current join, 0 after a reset. setRemoteRenderMode and setRemoteVideo
     * apply stream id rules for types 4 and 1 based on it.
     */
    private int mChannelType;

    /**
     * Engine object id.
     */
    private int mObjId = INVALID_UOBJ_ID;

    // for audio
    private boolean mIsEnableDupAudio = false;

    /**
     * Set by setAutoSwitchLink. When true, the minor user count equals the major count, and
     * joinRoom sends the flag under tag 67.
     */
    private boolean mIsAutoSwitchLink = false;

    // for audio
    private boolean mIsEnableAudio = false;

    // for video
    private boolean mIsEnableVideo = false;

    // for video
    private boolean mIsNegotiationFinish = false;

    // cache local mute info
    private boolean mIsLocalMute = false;

    // cache remote mute info
    private Map<String, Boolean> mIsRemoteMute = new HashMap<>();

    /**
     * Extra Rtn user ids beyond the major count, computed by setRoomParas and sent under tag 69.
     */
    private int mRtnMinorUserCount;

    /**
     * Total Rtn user ids for the join, major plus minor. It validates extra info and bounds every
     * loop that adds per-user ids and tokens to the join message.
     */
    private int mRtnUserCount;

    /**
     * Engine type from creation, replaceable through updateEngineType. It is sent under tag 43 in
     * create and join messages, passed to token requests, and reported with every onError call.
     */
    private int mRtxType;

    private Context mContext;

    /**
     * Receives each event decoded in onRecvMsg. It is never null because create rejects a null
     * handler before calling the private constructor.
     */
    private IRtxEngineEventHandler mHandler;

    /**
     * Supplies the instance id used by every config and message, the solution id for callback
     * registration, the high-priority audio flag, and the token lookup used by
     * joinRoomWithoutToken.
     */
    private IRtxFeedbackContainer mRtxFeedbackContainer;

    private RtxEngineImpl(Context context, String path, IRtxEngineEventHandler handler, IRtxFeedbackContainer container,
            int ratType) {
        HwLogUtil.i(LOG_TAG, "RtxEngineImpl, instance.");
        this.mRtxType = ratType;
        this.mContext = context;
        this.mHandler = handler;
        this.mRtxFeedbackContainer = container;
        // If native initialisation fails, the constructor stops here. No callback is registered
        // and mObjId stays INVALID_UOBJ_ID, yet create still stores and returns this instance, and
        // later createMsg calls try objAlloc again.
        int ret = UspHiRtx.initial();
        if (ret != 0) {
            HwLogUtil.e(LOG_TAG, "UspHiRtx initial fail.");
            return;
        }
        // Registers this object under the solution id so native messages reach onRecvMsg; destroy
        // reverses it with unsetCallback.
        UspHiRtx.setCallback(mRtxFeedbackContainer.getSolutionId(), this);
        mObjId = UspHiRtx.objAlloc(mRtxFeedbackContainer.getInitialInstanceId(), 0);
        UspCfg config = createCfg();
        // The path given to create is stored in config key 4 before message 0 goes to the newly
        // allocated engine object.
        config.setString(4, path);
        UspMessage msg = createMsg(0);
        msg.send();
    }

    /**
     * Static accessors used from the anonymous token callback. They read the instance's live
     * channel name, handler and user count at the moment a reply arrives, not the values at join
     * time.
     */
    public static String getChannelName(RtxEngineImpl instance) {
        return instance.mChannelName;
    }

    public static IRtxEngineEventHandler getHandler(RtxEngineImpl instance) {
        return instance.mHandler;
    }

    public static int getRtnUserCount(RtxEngineImpl instance) {
        return instance.mRtnUserCount;
    }

    /**
     * Lets the token callback clear room state when a join fails after the asynchronous token
     * request has returned.
     */
    public static void resetRoomParas(RtxEngineImpl instance) {
        instance.resetLastRoomParas();
    }

    /**
     * Returns the shared instance, building it on first use. Later calls still null-check their
     * arguments but otherwise ignore them, so a second call with another handler or path returns
     * the engine bound to the first one.
     */
    public static IRtxEngine create(Context context, String path, IRtxEngineEventHandler handler,
            IRtxFeedbackContainer container, int ratType) {
        if (context == null || path == null || handler == null || container == null) {
            HwLogUtil.e(LOG_TAG, "RtxEngineImpl create, illegal args, leave.");
            return null;
        }
        synchronized (RtxEngineImpl.class) {
            if (sRtxEngineImpl == null) {
                sRtxEngineImpl = new RtxEngineImpl(context, path, handler, container, ratType);
            }
        }
        // Runs for ratType 4096 on every create call, not only the first. It ensures an hrtsa
        // subdirectory exists under path, then initialises GRSUtil with a config from the shared
        // instance; an IOException is only logged.
        if (ratType == 4096) {
            String hrtsaLogPath = path + File.separator + "hrtsa";
            HwLogUtil.i(LOG_TAG, "sHrtsaLogPath:" + hrtsaLogPath);
            mkHrtsaLogPath(hrtsaLogPath);
            // Initializing GRS.
            try {
                GRSUtil.init(context, sRtxEngineImpl.createCfg());
            } catch (IOException e) {
                HwLogUtil.e(LOG_TAG, "GRSUtil initial fail.");
            }
        }
        return sRtxEngineImpl;
    }

    /**
     * Each call builds a new UspCfg handle for the initial instance id and JUCFG_HIRTX. Callers
     * set keys on it right away and then drop it.
     */
    private UspCfg createCfg() {
        return new UspCfg(mRtxFeedbackContainer.getInitialInstanceId(), JUCFG_HIRTX);
    }

    /**
     * Builds a message with the given number, addressed to the engine object. If no object is
     * held, for example after a failed native initial or after destroy, one is allocated first
     * with objAlloc.
     */
    private UspMessage createMsg(int msgId) {
        int instanceId = mRtxFeedbackContainer.getInitialInstanceId();
        if (mObjId == INVALID_UOBJ_ID) {
            mObjId = UspHiRtx.objAlloc(instanceId, 0);
        }
        return new UspMessage(instanceId, 168, 0, mObjId, msgId);
    }

    /**
     * Static wrappers let the Runnable in enableSrModel build messages and encode booleans through
     * an explicit instance reference.
     */
    public static UspMessage createMsgForEngine(RtxEngineImpl instance, int msg) {
        return instance.createMsg(msg);
    }

    public static int boolToInt(RtxEngineImpl instance, boolean isEnable) {
        return instance.getInt(isEnable);
    }

    /**
     * Always adds tag 75 from the manager's VsSwitch support. Tag 76, from isDisableLocalVideo, is
     * added only for media type 1 with non-null extra info; other cases send tag 75 alone.
     */
    private void addVsSwitchParams(UspMessage msg, int mediaType, RtxExtraInfo rtxExtraInfo) {
        msg.addUint(75, RtxEngineManager.getInstance().getSupportVsSwitch() ? 1 : 0);
        if (mediaType == 1 && rtxExtraInfo != null) {
            msg.addUint(76, getInt(rtxExtraInfo.isDisableLocalVideo()));
        }
    }

    /**
     * Initialises UspHmeAudio with the stored context. Any exception is logged and swallowed, so
     * the method returns 0 whether or not initialisation succeeded.
     */
    private int enableRtcAudio() {
        HwLogUtil.i(LOG_TAG, "enableRtcAudio");
        try {
            UspHmeAudio.initial(mContext);
        } catch (Exception ex) {
            HwLogUtil.i(LOG_TAG, "enableAudio, exception.");
        }
        return 0;
    }

    /**
     * Returns 1 with no setup when the context is null. Otherwise it loads the HME-Audio library,
     * hands the context to AudioDeviceAndroid, and listens for SCO audio, headset plug and
     * Bluetooth headset audio and connection state broadcasts.
     */
    private int enableRtxAudio() {
        if (mContext == null) {
            HwLogUtil.e(LOG_TAG, "mContext is null");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "enableRtxAudio");
        // for audio device
        UspSys.loadLibrary("HME-Audio");
        AudioDeviceAndroid.SetContext(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        // The receiver registered from this object is the one destroy unregisters, which is why it
        // is kept in a field rather than a local.
        mAudioDeviceAndroid = new AudioDeviceAndroid();
        mContext.registerReceiver(mAudioDeviceAndroid.broadcastReceiver, filter);
        return 0;
    }

    private boolean getBool(int value) {
        return value == VAL_TRUE;
    }

    private int getInt(boolean value) {
        return value ? VAL_TRUE : VAL_FALSE;
    }

    private int getJoinType(RtxExtraInfo rtxExtraInfo) {
        return (rtxExtraInfo != null && rtxExtraInfo.getIsEarlyJoin()) ? JOIN_TYPE_EARLY : JOIN_TYPE_NORMAL;
    }

    /**
     * Channel type 1 needs USER_COUNT_FOR_MULTISIDE ids; every other value, including 0 and
     * negatives, gets USER_COUNT_FOR_BOTHSIDE.
     */
    private static int getMajorUserCount(int channelType) {
        return channelType == 1 ? USER_COUNT_FOR_MULTISIDE : USER_COUNT_FOR_BOTHSIDE;
    }

    /**
     * With auto switch link on, the minor count mirrors the major count; otherwise it is 1 with
     * dup audio and 0 without. Example: channel type 1 with auto switch off and dup on gives 2
     * plus 1, total 3; with auto switch on it gives 2 plus 2, total 4.
     */
    private static int getMinorUserCount(int channelType, boolean isDupAudio, boolean isAutoSwitchLink) {
        return isAutoSwitchLink ? getMajorUserCount(channelType) : (isDupAudio ? 1 : 0);
    }

    private void onAudioSubscribe(UspMessage message) {
        String userId = message.getString(4);
        int result = message.getUint(0, 0);
        String detail = message.getString(1);
        mHandler.onAudioSubscribe(userId, result, detail);
    }

    private void onBandwidthEstimationUpdated(UspMessage message) {
        int bandwidth = message.getUint(51, 0);
        HwLogUtil.d(LOG_TAG, "onBandwidthEstimationUpdated, bandwidth: " + bandwidth);
        mHandler.onBandwidthEstimationUpdated(bandwidth);
    }

    /**
     * Only a non-zero result reaches the handler, as an error tagged with the engine type.
     * createRoom already fired the success callback when the request was sent.
     */
    private void onCreateRoom(UspMessage msg) {
        int result = msg.getUint(0, 0);
        if (result != 0) {
            mHandler.onError(result, mRtxType);
        }
    }

    private void onDeleteRoom(UspMessage msg) {
        String channel = msg.getString(5);
        String uid = msg.getString(4);
        int result = msg.getUint(0, 0);
        String desc = msg.getString(1);
        mHandler.onDeleteRoom(channel, uid, result, desc);
    }

    /**
     * A cause code of 1 under tag 33 is reported as enabled; any other value is reported as
     * disabled, together with the result and detail text.
     */
    private void onEnableLocalVideo(UspMessage message) {
        int causeCode = message.getUint(33, 0);
        int result = message.getUint(0, 0);
        String detail = message.getString(1);
        boolean enable = (causeCode == 1);
        mHandler.onEnableLocalVideo(enable, result, detail);
    }

    private void onEncoderParams(UspMessage msg) {
        int codecType = msg.getUint(222, 0);
        int width = msg.getUint(8, 0);
        int height = msg.getUint(28, 0);
        int bitrate = msg.getUint(205, 0);
        mHandler.onEncoderParams(codecType, width, height, bitrate);
        HwLogUtil.d(LOG_TAG,
            "onEncoderParams, codecType: " + codecType + " videoFmt: " + width + " frameRate: " + height + " bitRate: "
                + bitrate);
    }

    /**
     * The error code comes from tag 25 and is reported with the engine type, the same handler call
     * onCreateRoom uses for a failed creation.
     */
    private void onError(UspMessage message) {
        int engine = message.getUint(25, 0);
        mHandler.onError(engine, mRtxType);
    }

    /**
     * Always passes null stats. onRecvMsg calls it before onLocalAudioStats for message 2012, so
     * the handler receives it even while local mute suppresses the audio stats.
     */
    private void onExtraStats() {
        mHandler.onExtraStats(null);
    }

    private void onJoinRoom(UspMessage msg) {
        onJoinRoomInternal(msg, true);
    }

    /**
     * Shared by major replies (1003) and minor replies (1076). Both are reported through
     * onJoinRoomReport with the isMajor flag set, but only a major reply also fires onJoinRoom, so
     * minor links never trigger a handler that waits on onJoinRoom.
     */
    private void onJoinRoomInternal(UspMessage message, boolean isMajor) {
        String channelName = message.getString(5);
        String userId = message.getString(4);
        int result = message.getUint(0, 0);
        String desc = message.getString(1);
        String rtnUserId = message.getString(38);
        RtxJoinRoomResult joinResult = new RtxJoinRoomResult();
        joinResult.setResult(result);
        joinResult.setChannel(channelName);
        joinResult.setUserId(userId);
        joinResult.setRtnUserId(rtnUserId);
        joinResult.setMajor(isMajor);
        joinResult.setDesc(desc);
        mHandler.onJoinRoomReport(joinResult);
        if (isMajor) {
            mHandler.onJoinRoom(channelName, userId, result, desc);
        }
    }

    private void onLeaveRoom(UspMessage msg) {
        String channel = msg.getString(5);
        String uid = msg.getString(4);
        int result = msg.getUint(0, 0);
        String desc = msg.getString(1);
        mHandler.onLeaveRoom(channel, uid, result, desc);

        /* delete global ref */
        UspHiRtx.deleteGlobalRef();
    }

    private void onLocalAudioStats(UspMessage message) {
        /*
         * If the local is muted, do nothing.
         */
        if (mIsLocalMute) {
            return;
        }
        IRtxEngineEventHandler.LocalAudioStats audioStats = new IRtxEngineEventHandler.LocalAudioStats();
        // MOS arrives as an integer scaled by 100, so 385 becomes 3.85f; the float multiply keeps
        // the fraction that integer division would lose.
        audioStats.mos = message.getUint(101, 0) * 1.0f / 100.0f;
        audioStats.jitter = message.getUint(102, 0);
        audioStats.delay = message.getUint(103, 0);
        audioStats.audioLossRate = message.getUint(104, 0);
        audioStats.encBitRate = message.getUint(105, 0);
        audioStats.sendBitRate = message.getUint(106, 0);
        audioStats.upMeanSpeechLevel = message.getUint(113, 0);
        audioStats.upMeanNoiseLevel = message.getUint(114, 0);
        audioStats.sendMeanSpeechLevel = message.getUint(115, 0);
        audioStats.sendMeanNoiseLevel = message.getUint(116, 0);
        audioStats.packetsSent = message.getUint(128, 0);
        audioStats.recordDeltaTime = message.getUint(129, 0);
        mHandler.onLocalAudioStats(audioStats);
    }

    private void onLocalPubKeyVersionNotMatch(UspMessage msg) {
        HwLogUtil.i(LOG_TAG, "onLocalPubKeyVersionNotMatch, enter.");
        int localLastPubKeyVersion = msg.getUint(47, 0);
        int localCurrentPubKeyVersion = msg.getUint(48, 0);
        mHandler.onLocalPubKeyVersionNotMatch(localCurrentPubKeyVersion, localLastPubKeyVersion);
    }

    private void onLocalVideoStats(UspMessage message) {
        IRtxEngineEventHandler.LocalVideoStats videoStats = new IRtxEngineEventHandler.LocalVideoStats();
        videoStats.mStreamId = message.getString(307);
        videoStats.width = message.getUint(201, 0);
        videoStats.height = message.getUint(202, 0);
        videoStats.sendFramRate = message.getUint(203, 0);
        videoStats.encBitRate = message.getUint(204, 0);
        videoStats.sendBitRate = message.getUint(205, 0);
        videoStats.jitter = message.getUint(206, 0);
        videoStats.delay = message.getUint(207, 0);
        videoStats.videoLossRate = message.getUint(208, 0);
        videoStats.encCodecType = message.getUint(209, 0);
        videoStats.outCapFrames = message.getUint(210, 0);
        videoStats.capOvertimeCnt = message.getUint(211, 0);
        videoStats.meanEncodeDelay = message.getUint(212, 0);
        videoStats.sendCodecType = message.getUint(213, 0);
        videoStats.nackBytesRate = message.getUint(214, 0);
        videoStats.redBytesRatio = message.getUint(215, 0);
        videoStats.sendFirRequestCount = message.getUint(246, 0);
        videoStats.sendFirFrameCount = message.getUint(247, 0);
        videoStats.lowBwModemStatus = message.getUint(250, 0);
        mHandler.onLocalVideoStats(videoStats);
    }

    private void onLocalVideoStatusChanged(UspMessage msg) {
        int localVideoAction = msg.getUint(0, 0);
        RtxConstants.MpLocalVideoActionEnum action = RtxConstants.MpLocalVideoActionEnum.getInstance(localVideoAction);
        HwLogUtil.d(LOG_TAG, "onLocalVideoStatusChanged, action: [" + action + "]");
        mHandler.onLocalVideoStatusUpdated(action);
    }

    /**
     * A video codec of 0 leaves mIsNegotiationFinish false, which keeps updateVideoPublish
     * rejecting calls. Any non-zero codec allows them until resetLastRoomParas clears the flag.
     */
    private void onMediaNegotiationEnd(UspMessage msg) {
        int vCodec = msg.getUint(30, 0);
        int videoStreamCount = msg.getUint(37, 0);
        mIsNegotiationFinish = vCodec != 0;
        mHandler.onMediaNegotiationEnd(vCodec, videoStreamCount);
        HwLogUtil.i(LOG_TAG,
            "onMediaNegotiationEnd, videoCodecType: " + vCodec + ", videoStreamCount: " + videoStreamCount);
    }

    private void onMediaSocketChanged(UspMessage msg) {
        int socketFd = msg.getUint(46, 0);
        int type = msg.getUint(79, 0);
        int bps = msg.getUint(80, 0);
        HwLogUtil.d(LOG_TAG, "onMediaSocketChanged, socketFd: " + socketFd + ", socketType: " + type);
        mHandler.onMediaSocketChanged(socketFd, type, bps);
    }

    private void onMinorJoinRoom(UspMessage msg) {
        onJoinRoomInternal(msg, false);
    }

    /**
     * Caches the local mute state the engine reports. While it is true, onLocalAudioStats drops
     * stats; it is also cleared on reset. muteLocalAudioStream does not set it directly.
     */
    private void onMuteAudio(UspMessage message) {
        int ready = message.getUint(34, 0);
        int result = message.getUint(0, 0);
        String detail = message.getString(1);
        boolean isMute = (ready == 1);
        mIsLocalMute = isMute;
        mHandler.onMuteAudio(isMute, result, detail);
    }

    private void onPubKeyVersionNotMatch(UspMessage msg) {
        HwLogUtil.i(LOG_TAG, "onPubKeyVersionNotMatch, enter.");
        String userId = msg.getString(4);
        int lastPubKeyVersion = msg.getUint(47, 0);
        int currentPubKeyVersion = msg.getUint(48, 0);
        mHandler.onPubKeyVersionNotMatch(userId, lastPubKeyVersion, currentPubKeyVersion);
    }

    /**
     * A zero timestamp is replaced with SystemClock.elapsedRealtime, so the handler gets
     * milliseconds since boot at processing time instead of 0.
     */
    private void onRecvFirstAudioData(UspMessage msg) {
        String userId = msg.getString(4);
        long timeStamp = msg.getUllong(86, 0L);
        if (timeStamp == 0L) {
            HwLogUtil.i(LOG_TAG, "onRecvFirstAudioData event time is 0");
            timeStamp = SystemClock.elapsedRealtime();
        }
        mHandler.onRecvFirstAudioData(userId, timeStamp);
    }

    /**
     * A null byte array is logged as size 0 and still passed to the handler unchanged.
     */
    private void onRecvUdpPacket(UspMessage msg) {
        String userId = msg.getString(4);
        byte[] udpPacket = msg.getByteArray(65);
        HwLogUtil.d(LOG_TAG, "onRecvUdpPacket, from userId: " + HwLogUtil.getMaskedUserId(userId)
            + " , data size: " + (udpPacket == null ? 0 : udpPacket.length));
        mHandler.onRecvUdpPacket(userId, udpPacket);
    }

    private void onRemoteAudioStats(UspMessage message) {
        IRtxEngineEventHandler.RemoteAudioStats audioStats = new IRtxEngineEventHandler.RemoteAudioStats();
        audioStats.mUserId = message.getString(4);
        // Stats are dropped only for users whose last onUserMuteAudio event said muted. Unknown
        // users and users recorded as false pass through, so the Boolean unboxing runs only after
        // containsKey succeeds.
        if (mIsRemoteMute.containsKey(audioStats.mUserId) && mIsRemoteMute.get(audioStats.mUserId)) {
            return;
        }
        audioStats.mos = message.getUint(101, 0) * 1.0f / 100.0f;
        audioStats.jitter = message.getUint(102, 0);
        audioStats.delay = message.getUint(103, 0);
        audioStats.audioLossRate = message.getUint(104, 0);
        audioStats.recvBitRate = message.getUint(107, 0);
        audioStats.RtpLoss = message.getUint(108, 0);
        audioStats.RtpLoss10Cnt = message.getUint(109, 0);
        audioStats.recvBufLength = message.getUint(110, 0);
        audioStats.redudancyDepth = message.getUint(111, 0);
        audioStats.totalLoss = message.getUint(112, 0);
        audioStats.recvMeanSpeechLevel = message.getUint(117, 0);
        audioStats.recvMeanNoiseLevel = message.getUint(118, 0);
        audioStats.downMeanSpeechLevel = message.getUint(119, 0);
        audioStats.downMeanNoiseLevel = message.getUint(120, 0);
        audioStats.packetsReceived = message.getUint(126, 0);
        audioStats.plcCount = message.getUint(127, 0);
        audioStats.playerDeltaTime = message.getUint(130, 0);
        audioStats.freezeCount = message.getUint(131, 0);
        audioStats.freezeTimes = message.getUint(132, 0);
        mHandler.onUserRemoteAudioStats(audioStats);
    }

    private void onRemoteVideoStats(UspMessage message) {
        IRtxEngineEventHandler.RemoteVideoStats videoStats = new IRtxEngineEventHandler.RemoteVideoStats();
        videoStats.userId = message.getString(4);
        videoStats.mStreamId = message.getString(307);
        videoStats.width = message.getUint(201, 0);
        videoStats.height = message.getUint(202, 0);
        videoStats.recvFramRate = message.getUint(217, 0);
        videoStats.recvBitRate = message.getUint(218, 0);
        videoStats.jitter = message.getUint(206, 0);
        videoStats.delay = message.getUint(207, 0);
        videoStats.videoLossRate = message.getUint(208, 0);
        // Scaled by 100 like the audio MOS, so 420 becomes 4.2f.
        videoStats.sVMosScore = message.getUint(219, 0) * 1.0f / 100.0f;
        videoStats.decOverTimeCnt = message.getUint(220, 0);
        videoStats.decOverTime = message.getUint(221, 0);
        videoStats.decCodecType = message.getUint(222, 0);
        videoStats.jBCurrentDepth = message.getUint(223, 0);
        videoStats.decbps = message.getUint(224, 0);
        videoStats.decErrorCnt = message.getUint(225, 0);
        videoStats.meanDecodeDelay = message.getUint(226, 0);
        videoStats.recvCodecType = message.getUint(227, 0);
        videoStats.tmmbr = message.getUint(228, 0);
        videoStats.recoveryFrameByLtr = message.getUint(229, 0);
        videoStats.redundanceUtilization = message.getUint(230, 0);
        videoStats.redundanceRate = message.getUint(231, 0);
        videoStats.uplinkNotRecvData = message.getUint(236, 0);
        videoStats.uplinkLossRate = message.getUint(237, 0);
        videoStats.uplinkJitter = message.getUint(238, 0);
        videoStats.downlinkNotRecvData = message.getUint(239, 0);
        videoStats.downlinkLossRate = message.getUint(240, 0);
        videoStats.downlinkJitter = message.getUint(241, 0);
        videoStats.uplinkRssi = message.getUint(242, 0);
        videoStats.downlinkRssi = message.getUint(243, 0);
        videoStats.suggestShift = message.getUint(244, 0);
        videoStats.isSenderStat = message.getUint(245, 0);
        videoStats.rcvFirRequestCount = message.getUint(248, 0);
        videoStats.rcvFirFrameCount = message.getUint(249, 0);
        mHandler.onUserRemoteVideoStats(videoStats);
    }

    /**
     * The raw action from tag 0 is mapped through MpRemoteVideoActionEnum.getInstance before
     * forwarding; the user id is masked in the log but passed to the handler in full.
     */
    private void onRemoteVideoStatusChanged(UspMessage msg) {
        String userId = msg.getString(4);
        int remoteVideoAction = msg.getUint(0, 0);
        RtxConstants.MpRemoteVideoActionEnum action = RtxConstants.MpRemoteVideoActionEnum.getInstance(remoteVideoAction);
        HwLogUtil.d(LOG_TAG,
            "onRemoteVideoStatusChanged, userId: " + HwLogUtil.getMaskedUserId(userId) + " , action: [" + action
                + "]");
        mHandler.onRemoteVideoStatusUpdated(userId, action);
    }

    /**
     * The handler takes height before width. Tag 27 feeds height and tag 26 feeds width, the same
     * tags the encoder and resolution requests write for height and width.
     */
    private void onResolutionChanged(UspMessage msg) {
        String userId = msg.getString(4);
        String streamMark = msg.getString(307);
        int height = msg.getUint(27, 0);
        int width = msg.getUint(26, 0);
        mHandler.onResolutionChanged(userId, streamMark, height, width);
    }

    private void onSetRmtSurface(UspMessage msg) {
        String channel = msg.getString(5);
        String userId = msg.getString(4);
        String rtnUserId = msg.getString(38);
        int frameRate = msg.getUint(8, 0);
        mHandler.onSetRmtSurface(channel, userId, rtnUserId, frameRate);
    }

    private void onStartScreenShare(UspMessage msg) {
        String channel = msg.getString(5);
        String userId = msg.getString(4);
        int result = msg.getUint(0, 0);
        String detail = msg.getString(1);
        mHandler.onStartScreenShare(channel, userId, result, detail);
    }

    private void onStopScreenShare(UspMessage msg) {
        String channel = msg.getString(5);
        String userId = msg.getString(4);
        int result = msg.getUint(0, 0);
        String detail = msg.getString(1);
        mHandler.onStopScreenShare(channel, userId, result, detail);
    }

    private void onSwitchMedia(UspMessage msg) {
        int mediaType = msg.getUint(7, 0);
        int result = msg.getUint(0, 0);
        String detail = msg.getString(1);
        mHandler.onSwitchMedia(mediaType, result, detail);
    }

    /**
     * Reads 64-bit byte counters with getUllong, split by direction, media kind and the Rtn or P2p
     * path as the field names give them. They fill one TrafficStats object that is logged whole
     * and then forwarded.
     */
    private void onTrafficStats(UspMessage message) {
        HwLogUtil.i(LOG_TAG, "onTrafficStats: enter");
        IRtxEngineEventHandler.TrafficStats trafficStats = new IRtxEngineEventHandler.TrafficStats();
        trafficStats.roomName = message.getString(5);
        trafficStats.localUserId = message.getString(4);
        trafficStats.rtnType = message.getUint(6, 0);
        trafficStats.sendVideoBytesByRtn = message.getUllong(232, 0L);
        trafficStats.sendAudioBytesByRtn = message.getUllong(121, 0L);
        trafficStats.sendCmdBytesByRtn = message.getUllong(45, 0L);
        trafficStats.receiveCmdBytesByRtn = message.getUllong(44, 0L);
        trafficStats.receiveVideoBytesByRtn = message.getUllong(233, 0L);
        trafficStats.receiveAudioBytesByRtn = message.getUllong(122, 0L);
        trafficStats.sendVideoBytesByP2p = message.getUllong(234, 0L);
        trafficStats.sendAudioBytesByP2p = message.getUllong(123, 0L);
        trafficStats.receiveVideoBytesByP2p = message.getUllong(235, 0L);
        trafficStats.receiveAudioBytesByP2p = message.getUllong(124, 0L);
        HwLogUtil.d(LOG_TAG, "onTrafficStats: " + trafficStats);
        mHandler.onTrafficStats(trafficStats);
    }

    private void onUserEnableLocalVideo(UspMessage message) {
        String userId = message.getString(4);
        boolean isEnable = message.getUint(33, 0) == 1;
        mHandler.onUserEnableLocalVideo(userId, isEnable);
    }

    private void onUserJoined(UspMessage msg) {
        String channel = msg.getString(5);
        String userId = msg.getString(4);
        String rtnUserId = msg.getString(38);
        int role = msg.getUint(8, 0);
        mHandler.onUserJoined(channel, userId, rtnUserId, role);
    }

    /**
     * Records each remote user's latest mute state by user id; a repeated event overwrites the
     * earlier value, and resetLastRoomParas empties the map between rooms.
     */
    private void onUserMuteAudio(UspMessage message) {
        String userId = message.getString(4);
        boolean isMute = (message.getUint(34, 0) == VAL_TRUE);
        mIsRemoteMute.put(userId, isMute);
        mHandler.onUserMuteAudio(userId, isMute);
    }

    private void onUserOffline(UspMessage msg) {
        String channel = msg.getString(5);
        String userId = msg.getString(4);
        int role = msg.getUint(9, 0);
        mHandler.onUserOffline(channel, userId, role);
    }

    private void onUserPublishAudio(UspMessage message) {
        String userId = message.getString(4);
        // The number of entries under tag 304 sizes the array. Each index i then reads stream id i
        // from tag 307 and publish flag i from tag 304, so both lists must line up by index.
        int streamSize = message.getTagCount(304);
        HwLogUtil.i(LOG_TAG, "onUserPublishAudio, streamSize=" + streamSize + " resubscribe=" + message
            .getUint(305, 0) + "user=" + userId);
        // An empty publish list is logged and not forwarded, so the handler never gets a
        // zero-length array.
        if (streamSize == 0) {
            HwLogUtil.w(LOG_TAG, "no audio stream to update.");
            return;
        }
        RtxPublishAndSubscribeInfo.AudioPublishInfo[] infoList =
            new RtxPublishAndSubscribeInfo.AudioPublishInfo[streamSize];
        for (int i = 0; i < streamSize; i++) {
            RtxPublishAndSubscribeInfo.AudioPublishInfo publishInfo = new RtxPublishAndSubscribeInfo.AudioPublishInfo();
            publishInfo.setStreamId(message.getString(307, i));
            // As in the video path below, getBool treats VAL_TRUE as published.
            publishInfo.setIsPublish(getBool(message.getUint(304, i, VAL_FALSE)));
            infoList[i] = publishInfo;
            HwLogUtil.i(LOG_TAG, "onUserPublishAudio - " + publishInfo);
        }
        mHandler.onUserPublishAudio(userId, streamSize, infoList);
    }

    private void onUserPublishVideo(UspMessage message) {
        HwLogUtil.i(LOG_TAG, "onUserPublishVideo, enter.");
        String userId = message.getString(4);
        // Unlike the audio path, the count comes from the tag 307 stream ids, and each index also
        // reads service type, width, height and frame rate from their own indexed tags.
        int publishCount = message.getTagCount(307);
        if (publishCount == 0) {
            HwLogUtil.w(LOG_TAG, "no video stream to update.");
            return;
        }
        RtxPublishAndSubscribeInfo.VideoPublishInfo[] infoList =
            new RtxPublishAndSubscribeInfo.VideoPublishInfo[publishCount];
        for (int i = 0; i < publishCount; i++) {
            RtxPublishAndSubscribeInfo.VideoPublishInfo publishInfo = new RtxPublishAndSubscribeInfo.VideoPublishInfo();
            publishInfo.setStreamId(message.getString(307, i));
            publishInfo.setServiceType(message.getUint(310, i, 0));
            publishInfo.setIsPublish(getBool(message.getUint(304, i, 0)));
            publishInfo.setWidth(message.getUint(26, i, 0));
            publishInfo.setHeight(message.getUint(27, i, 0));
            publishInfo.setFrameRate(message.getUint(28, i, 0));
            infoList[i] = publishInfo;
            HwLogUtil.i(LOG_TAG, "onUserPublishVideo - " + publishInfo);
        }
        mHandler.onUserPublishVideo(userId, publishCount, infoList);
    }

    private void onUserStartScreenShare(UspMessage message) {
        String channelName = message.getString(5);
        String userId = message.getString(4);
        String resDetail = message.getString(1);
        mHandler.onUserStartScreenShare(channelName, userId, resDetail);
    }

    private void onUserStopScreenShare(UspMessage message) {
        String channelName = message.getString(5);
        String userId = message.getString(4);
        String resDetail = message.getString(1);
        mHandler.onUserStopScreenShare(channelName, userId, resDetail);
    }

    private void onUserSwitchMedia(UspMessage message) {
        String userId = message.getString(4);
        int mediaType = message.getUint(7, 0);
        int callType = message.getUint(8, 0);
        mHandler.onUserSwitchMedia(userId, mediaType, callType);
    }

    private void onUserVideoScaleUpdated(UspMessage msg) {
        String userId = msg.getString(4);
        String streamId = msg.getString(307);
        int streamType = msg.getUint(52, 0);
        int scaleLevel = msg.getUint(53, 0);
        int levelCount = msg.getUint(54, 0);
        HwLogUtil.d(LOG_TAG,
            "onUserVideoScaleUpdated, userId: " + HwLogUtil.getMaskedUserId(userId) + " , streamId: " + streamId
                + " , streamType: " + streamType + " , scaleLevel: " + scaleLevel + " , levelCount: " + levelCount);
        mHandler.onUserVideoScaleUpdated(userId, streamId, streamType, scaleLevel, levelCount);
    }

    private void onVideoSubscribe(UspMessage message) {
        HwLogUtil.i(LOG_TAG, "onVideoSubscribe, enter.");
        String userId = message.getString(4);
        String streamId = message.getString(307);
        int result = message.getUint(0, 0);
        String detail = message.getString(1);
        mHandler.onVideoSubscribe(userId, streamId, result, detail);
    }

    private void onWarning(UspMessage message) {
        int warn = message.getUint(24, 0);
        mHandler.onWarning(warn);
    }

    /**
     * Clears cached room state and writes config key 9 as VAL_TRUE and key 8 as VAL_FALSE, the
     * values enableVideo and enableAudio set. It runs on leave, delete, every failed join and
     * failed token replies. The user counts are left as they were until the next setRoomParas.
     */
    private void resetLastRoomParas() {
        mChannelName = null;
        mChannelType = 0;
        mIsNegotiationFinish = false;
        mIsLocalMute = false;
        mIsRemoteMute.clear();
        UspCfg config = createCfg();
        config.setUint(9, VAL_TRUE);
        config.setUint(8, VAL_FALSE);
    }

    /**
     * Packs every entry into one message 3002 as indexed tags, with user id, subscribe flag and
     * stream id sharing index i, and returns the send result. Entries are not validated here.
     */
    private int sendSubscribeAudioRequest(RtxPublishAndSubscribeInfo.SubscribeInfo[] infoList) {
        UspMessage msg = createMsg(3002);
        for (int i = 0; i < infoList.length; i++) {
            HwLogUtil.i(LOG_TAG, "updateAudioSubscribe - " + infoList[i]);
            msg.addString(4, i, infoList[i].getUserId());
            msg.addUint(305, i, getInt(infoList[i].isSubscribe()));
            msg.addString(307, i, infoList[i].getStreamId());
        }
        return msg.send();
    }

    /**
     * Must run before the join message is built, because the counts it computes are sent and used
     * to check extra info. It reads the dup audio and auto switch flags, so setUseDupAudio and
     * setAutoSwitchLink affect only later joins.
     */
    private void setRoomParas(String channel, int type) {
        this.mChannelName = channel;
        this.mChannelType = type;
        this.mRtnMinorUserCount = getMinorUserCount(type, mIsEnableDupAudio, mIsAutoSwitchLink);
        this.mRtnUserCount = getMajorUserCount(type) + mRtnMinorUserCount;
        HwLogUtil.w(LOG_TAG, new StringBuilder(96).append("setRoomParas userCount=").append(this.mRtnUserCount)
            .append(" NetOpt:").append(mIsEnableDupAudio).append(" ").append(mIsAutoSwitchLink).toString());
    }

    /**
     * Sends message 2010 with size, frame rate, bitrate, codec, mode and an auto flag. The
     * int-argument overload always passes false for the flag; the RtxVideoEncoderInfo overload
     * passes isDataChannel.
     */
    private int setVideoEncoderInternal(int width, int height, int frameRate, int bitrate, int codec, int mode,
            boolean autoMode) {
        HwLogUtil.i(LOG_TAG, "setVideoEncoderInternal, width: " + width + " height: " + height);
        UspMessage msg = createMsg(2010);
        msg.addUint(26, width);
        msg.addUint(27, height);
        msg.addUint(28, frameRate);
        msg.addUint(29, bitrate);
        msg.addUint(30, codec);
        msg.addUint(31, mode);
        msg.addUint(32, getInt(autoMode));
        return msg.send();
    }

    /**
     * Sets mIsEnableVideo, which updateVideoPublish requires. No method in this class sets it back
     * to false, so it stays true for the life of the instance.
     */
    @Override
    public int enableVideo() {
        HwLogUtil.i(LOG_TAG, "enableVideo, enter.");
        mIsEnableVideo = true;
        UspHiRtx.initHmeVideo(mContext, null);
        UspCfg config = createCfg();
        config.setUint(9, VAL_TRUE);
        return 0;
    }

    @Override
    public int enableVideo(EGLContext eglContext) {
        HwLogUtil.i(LOG_TAG, "enableVideo with eglContext, enter.");
        mIsEnableVideo = true;
        UspHiRtx.initHmeVideo(mContext, eglContext);
        UspCfg config = createCfg();
        config.setUint(9, VAL_TRUE);
        return 0;
    }

    @Override
    public int setVideoEncoder(int width, int height, int frameRate, int bitrate, int codec, int mode) {
        return setVideoEncoderInternal(width, height, frameRate, bitrate, codec, mode, false);
    }

    @Override
    public int setVideoEncoder(RtxVideoEncoderInfo encoderInfo) {
        if (encoderInfo == null) {
            HwLogUtil.e(LOG_TAG, "params is null");
            return 1;
        }
        return setVideoEncoderInternal(encoderInfo.getWidth(), encoderInfo.getHeight(), encoderInfo.getFrameRate(),
            encoderInfo.getBitrate(), encoderInfo.getEncoderType(), encoderInfo.getOrientationMode(),
            encoderInfo.isDataChannel());
    }

    /**
     * The arch array is not used; the call becomes updateLocalResolution for the DefaultVID
     * stream.
     */
    @Override
    public int setVideoEncoder(int width, int height, int frameRate, int bitrate, RtxResolutionArch[] archs) {
        return updateLocalResolution("DefaultVID", width, height, frameRate, bitrate);
    }

    /**
     * Returns 1 for an empty user id or key or a negative version, while a version of 0 is
     * accepted. Otherwise message 1028 carries all three values.
     */
    @Override
    public int addRemotePubKey(String userId, String publicKey, int lastRemoteKeyVersion) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(publicKey) || lastRemoteKeyVersion < 0) {
            HwLogUtil.e(LOG_TAG, "setRemotePubKey, illegal args.");
            return 1;
        }
        UspMessage rtxMsg = createMsg(1028);
        rtxMsg.addString(4, userId);
        rtxMsg.addString(41, publicKey);
        rtxMsg.addUint(47, lastRemoteKeyVersion);
        return rtxMsg.send();
    }

    @Override
    public int captureInputData(RtxVideoFrame videoFrame) {
        if (videoFrame == null) {
            HwLogUtil.e(LOG_TAG, "captureInputData, videoFrame is null, leave.");
            return 1;
        }
        return UspHiRtx.captureInputData(videoFrame.getImgFromat(), videoFrame.getUiWidth(),
            videoFrame.getUiHeight(), videoFrame.getImageData(), videoFrame.getDataLen(),
            videoFrame.getUiRotateAngle(), videoFrame.getUiTextureId(), videoFrame.getCaptureId());
    }

    /**
     * Reports success to the handler synchronously once the send succeeds, passing roomPass as
     * both the channel and the final argument with a fixed description. A later non-zero native
     * reply arrives separately as an error through onCreateRoom.
     */
    @Override
    public int createRoom(RtxUserInfo userInfo, int videoDefType, int videoEncoder, String roomPass) {
        HwLogUtil.i(LOG_TAG, "createRoom enter.");
        if (userInfo == null || roomPass == null) {
            HwLogUtil.e(LOG_TAG, "createRoom, illegal args, leave.");
            return 1;
        }
        UspMessage msg = createMsg(1000);
        msg.addUint(43, mRtxType);
        msg.addString(4, userInfo.getUserId());
        msg.addString(5, roomPass);
        msg.addUint(6, videoDefType);
        msg.addUint(7, videoEncoder);
        int result = msg.send();
        if (result != 0) {
            HwLogUtil.e(LOG_TAG, "createRoom, failed to send msg.");
            return 1;
        }
        mHandler.onCreateRoom(roomPass, userInfo.getUserId(), result, "no need", roomPass);
        return 0;
    }

    @Override
    public int deleteRmtUser(String userId) {
        int result = 0;
        if (userId == null) {
            HwLogUtil.e(LOG_TAG, "deleteRmtUser, illegal user.");
            return 1;
        }
        UspMessage msg = createMsg(1070);
        msg.addString(4, userId);
        result = msg.send();
        return result;
    }

    /**
     * Local room state is reset before the request is sent, so token replies arriving afterwards
     * see a null channel name and are dropped even if this send fails.
     */
    @Override
    public int deleteRoom() {
        resetLastRoomParas();
        UspMessage msg = createMsg(1026);
        return msg.send();
    }

    /**
     * Tears down in order: the audio receiver, the callback registration, the native object and
     * native deactivation, then clears the singleton. A null context returns before any of these
     * steps.
     */
    @Override
    public void destroy() {
        if (mContext == null) {
            HwLogUtil.e(LOG_TAG, "mContext is null");
            return;
        }
        if (mAudioDeviceAndroid != null) {
            mContext.unregisterReceiver(mAudioDeviceAndroid.broadcastReceiver);
        }
        UspHiRtx.unsetCallback(mRtxFeedbackContainer.getSolutionId());
        // Freeing only a held object and then resetting the id means a second destroy skips
        // objFree; a later createMsg would allocate a new object.
        if (mObjId != INVALID_UOBJ_ID) {
            UspHiRtx.objFree(mObjId);
            mObjId = INVALID_UOBJ_ID;
        }
        UspHiRtx.deactivate();
        synchronized (RtxEngineImpl.class) {
            sRtxEngineImpl = null;
        }
    }

    @Override
    public int disableAudio() {
        mIsEnableAudio = false;
        return 0;
    }

    /**
     * Runs SRTP library setup, then the audio setup path chosen by the constant, writes config key
     * 8 as VAL_FALSE, and initialises HME audio. mIsEnableAudio is set last, which lets
     * updateAudioPublish accept calls.
     */
    @Override
    public int enableAudio() {
        UspHiRtx.initHmeAudoLibSrtp();
        if (IS_RTX_INITIALIZE_AUDIO) {
            enableRtxAudio();
        } else {
            enableRtcAudio();
        }
        UspCfg config = createCfg();
        config.setUint(8, VAL_FALSE);
        UspHiRtx.initHmeAudio(mContext);
        mIsEnableAudio = true;
        return 0;
    }

    /**
     * Accepts timeWindow from 0 to 60000 inclusive; 60001 or -1 is logged and dropped without
     * touching config. queryCacheVoiceStrength later reads the volume data cached over this
     * window.
     */
    @Override
    public void enableCacheVoiceStrength(int timeWindow) {
        if (timeWindow < 0 || timeWindow > 60000) {
            HwLogUtil.e(LOG_TAG, "enableCacheVoiceStrength, invalid param.");
            return;
        }
        UspCfg config = createCfg();
        config.setUint(1002, timeWindow);
        // notify the native side that this config changed
        notifyNaiveCfgChanged(1002);
    }

    /**
     * Writes only config key 1003; unlike enableCacheVoiceStrength, no change notice message
     * follows.
     */
    @Override
    public void enableFullSamplingRate(boolean enable) {
        HwLogUtil.i(LOG_TAG, "enableFullSamplingRate, enable = " + enable);
        UspCfg config = createCfg();
        config.setUint(1003, getInt(enable));
    }

    /**
     * Message 1016 carries no tags of its own. The enable flag travels only through config key 9,
     * which is written just before the send.
     */
    @Override
    public int enableLocalVideo(boolean isEnable) {
        HwLogUtil.i(LOG_TAG, "enableLocalVideo, enter");
        UspCfg config = createCfg();
        config.setUint(9, getInt(isEnable));
        UspMessage msg = createMsg(1016);
        return msg.send();
    }

    /**
     * Returns at once and does the work on the shared thread pool. When enabling, it calls
     * DeviceInfo.initSrModel by reflection; a false result or a RuntimeException lowers the value
     * to 0, so message 2021 reports the state actually reached. Disabling sends 0 with no
     * reflection call.
     */
    @Override
    public void enableSrModel(final boolean isEnable, final String srModelPath) {
        RtxThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean initSuccess = isEnable;
                if (isEnable) {
                    try {
                        boolean result = (Boolean) RtxEngineManager.callStaticMethodForReturn(
                            "com.huawei.videoengine.DeviceInfo", "initSrModel", new Class[] {String.class},
                            new Object[] {srModelPath});
                        if (!result) {
                            HwLogUtil.e(LOG_TAG, "enableSrModel, fail to initSrModel.");
                            initSuccess = false;
                        }
                    } catch (RuntimeException ex) {
                        HwLogUtil.e(LOG_TAG, "enableSrModel, invoke error.");
                        initSuccess = false;
                    }
                }
                UspMessage msg = createMsgForEngine(RtxEngineImpl.this, 2021);
                msg.addUint(84, boolToInt(RtxEngineImpl.this, initSuccess));
                msg.send();
                HwLogUtil.i(LOG_TAG,
                    "enableSrModel, expect: " + isEnable + ", finalVal: " + initSuccess);
            }
        });
    }

    @Override
    public int getEngineObjId() {
        return mObjId;
    }

    @Override
    public int getEngineType() {
        return mRtxType;
    }

    @Override
    public int getMediaObjId() {
        return 0;
    }

    @Override
    public long getP2pAudioRtcpRecvFunc() {
        /*
         * Get rtcp receive function pointer for audio channel.
         */
        long rtcpRecvFunc = UspHiRtx.getP2pAudioRtcpRecvFunc();
        return rtcpRecvFunc;
    }

    @Override
    public long getP2pAudioRtpRecvFunc() {
        /*
         * Get rtp receive function pointer for audio channel.
         */
        long rtpRecvFunc = UspHiRtx.getP2pAudioRtpRecvFunc();
        return rtpRecvFunc;
    }

    @Override
    public long getP2pVideoRtcpRecvFunc() {
        /*
         * Get rtcp receive function pointer for video channel.
         */
        long rtcpRecvFunc = UspHiRtx.getP2pVideoRtcpRecvFunc();
        return rtcpRecvFunc;
    }

    @Override
    public long getP2pVideoRtpRecvFunc() {
        /*
         * Get rtp receive function pointer for  video channel.
         */
        long rtpRecvFunc = UspHiRtx.getP2pVideoRtpRecvFunc();
        return rtpRecvFunc;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Validates inputs, fixes room state through setRoomParas, then builds message 1002. Each
     * failure reports onJoinRoom with result 1 and returns 1; failures after setRoomParas also
     * call resetLastRoomParas so a stale channel name does not remain.
     */
    @Override
    public int joinRoom(RtxUserInfo userInfo, RtxJoinRoomParam joinRoomParam, RtxExtraInfo rtxExtraInfo) {
        if (joinRoomParam == null) {
            HwLogUtil.e(LOG_TAG, "joinRoomParam is null.");
            mHandler.onJoinRoom(null, null, 1, "joinRoomParam is null.");
            return 1;
        }
        String rtxChannelName = joinRoomParam.getChannelName();
        if (userInfo == null) {
            HwLogUtil.e(LOG_TAG, "UserInfo is null.");
            mHandler.onJoinRoom(rtxChannelName, null, 1, "UserInfo or joinRoomParam is null.");
            return 1;
        }
        if (TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(rtxChannelName)) {
            HwLogUtil.e(LOG_TAG, "Illegal args.");
            mHandler.onJoinRoom(rtxChannelName, userInfo.getUserId(), 1, "Illegal args.");
            return 1;
        }
        int rtxChannelType = joinRoomParam.getChannelType();
        int rtxMediaType = joinRoomParam.getMediaType();
        int netOptimizationEnable = joinRoomParam.isAudioDupSwitchOn() ? 1 : 0;
        int joinType = getJoinType(rtxExtraInfo);
        // From here on the room state is set, so every failure path below resets it before
        // returning.
        setRoomParas(rtxChannelName, rtxChannelType);
        HwLogUtil.i(LOG_TAG,
            "joinRoom, channelName: " + rtxChannelName + " channelType: " + rtxChannelType + " mediaType: "
                + rtxMediaType + " userCount" + mRtnUserCount + "/" + mRtnMinorUserCount + "; netOpt("
                + (netOptimizationEnable != 0) + "," + mIsEnableDupAudio + "," + mIsAutoSwitchLink + "), joinType = "
                + joinType);
        UspMessage msg = createMsg(1002);
        msg.addUint(43, mRtxType);
        msg.addString(4, userInfo.getUserId());
        msg.addString(5, rtxChannelName);
        msg.addUint(6, rtxChannelType);
        msg.addUint(7, rtxMediaType);
        msg.addUint(66, mIsEnableDupAudio ? 1 : 0);
        msg.addUint(67, mIsAutoSwitchLink ? 1 : 0);
        msg.addUint(78, mRtxFeedbackContainer.isHighPriorityAudioEnable() ? 1 : 0);
        msg.addUint(68, mRtnUserCount);
        msg.addUint(69, mRtnMinorUserCount);
        msg.addUint(55, rtxExtraInfo == null ? 0 : rtxExtraInfo.getOptionsFlag());
        msg.addUint(85, joinType);
        msg.addUint(89, joinRoomParam.isDelayActive() ? 1 : 0);
        msg.addUint(87, userInfo.getCallRole());
        msg.addUint(88, netOptimizationEnable);
        msg.addUint(90, joinRoomParam.hasVpn() ? 1 : 0);
        addVsSwitchParams(msg, rtxMediaType, rtxExtraInfo);
        // With a non-empty caller token list, everything goes out in one synchronous send.
        // Otherwise the still-unsent message is passed to joinRoomWithoutToken, which requests
        // tokens from the feedback container and completes the message in the callback.
        if (rtxExtraInfo != null && rtxExtraInfo.getTokenList() != null && !rtxExtraInfo.getTokenList().isEmpty()) {
            HwLogUtil.i(LOG_TAG, "joinRoom with rtxExtraInfo.");
            // Salt, user list size and token count are checked against mRtnUserCount before the
            // loop below reads indices 0 to mRtnUserCount - 1 from both lists.
            if (!rtxExtraInfo.isSaltValid() || !rtxExtraInfo.isUserSizeValid(mRtnUserCount) || !rtxExtraInfo
                .isTokenValid(mRtnUserCount)) {
                mHandler.onJoinRoom(rtxChannelName, userInfo.getUserId(), 1, "The rtxExtraInfo is invalid.");
                HwLogUtil.e(LOG_TAG, "Illegal rtxExtraInfo.");
                resetLastRoomParas();
                return 1;
            }
            msg.addString(40, rtxExtraInfo.getSalt());
            msg.addString(2, rtxExtraInfo.getAppId());
            // For a total of 3, relay ids and tokens 0, 1 and 2 go under tags 38 and 3 at matching
            // indices.
            for (int i = 0; i < mRtnUserCount; i++) {
                msg.addString(38, i, rtxExtraInfo.getRtnUserIdList().get(i));
                msg.addString(3, i, rtxExtraInfo.getTokenList().get(i));
            }
            if (msg.send() != 0) {
                HwLogUtil.e(LOG_TAG, "Failed to send message.");
                mHandler.onJoinRoom(rtxChannelName, userInfo.getUserId(), 1, "Failed to send message.");
                resetLastRoomParas();
                return 1;
            }
        } else if (joinRoomWithoutToken(userInfo, rtxChannelName, rtxChannelType, msg, rtxExtraInfo) != 0) {
            HwLogUtil.e(LOG_TAG, "Failed to join room with token.");
            mHandler.onJoinRoom(rtxChannelName, userInfo.getUserId(), 1, "Failed to join room.");
            resetLastRoomParas();
            return 1;
        }
        return 0;
    }

    /**
     * Derives the user count from the given switches the same way setRoomParas does, asks the
     * native layer for that many Rtn user ids, and splits the reply. Returns null for an empty
     * channel, a non-positive count, a reply shorter than 16 characters, or a wrong number of ids.
     */
    @Override
    public RtxExtraInfo getRtxExtraInfo(String channelName, int channelType, boolean switchVpn,
            boolean switchRtnProxy) {
        if (TextUtils.isEmpty(channelName)) {
            HwLogUtil.e(LOG_TAG, "Illegal args.");
            return null;
        }
        int minorUserCount = getMinorUserCount(channelType, switchVpn, switchRtnProxy);
        int userCount = getMajorUserCount(channelType) + minorUserCount;
        if (userCount <= 0) {
            HwLogUtil.e(LOG_TAG, "Illegal room type.");
            return null;
        }
        HwLogUtil.i(LOG_TAG,
            "getRtxExtraInfo channel=" + channelType + " userCount=" + userCount + "/" + minorUserCount);
        String rtxExtraInfo = UspHiRtx.getRtnUserId(channelName, userCount);
        if (rtxExtraInfo == null || rtxExtraInfo.length() < 16) {
            HwLogUtil.e(LOG_TAG, "Fail to getRtnUserId.");
            return null;
        }
        // the first 16 chars are the salt, the rest are the rtn user ids joined by "_"
        String rtxSalt = rtxExtraInfo.substring(0, 16);
        // Example: with userCount 3, the reply must hold 16 salt characters followed by three ids
        // joined by underscores. Java's split drops trailing empty strings, so a tail such as a_b_
        // yields two items and fails the count check.
        String[] rtxItems = rtxExtraInfo.substring(16).split("_");
        if (rtxItems.length != userCount) {
            HwLogUtil.e(LOG_TAG, "Fail to split the rtnUserIds.");
            return null;
        }
        return new RtxExtraInfo(rtxSalt, Arrays.asList(rtxItems));
    }

    /**
     * Uses the engine's current dup audio and auto switch settings as the two switches.
     */
    @Override
    public RtxExtraInfo getRtxExtraInfo(String channelName, int channelType) {
        return getRtxExtraInfo(channelName, channelType, mIsEnableDupAudio, mIsAutoSwitchLink);
    }

    /**
     * Without caller extra info, it fetches one from the native layer. Either way it needs a valid
     * salt and a user list that fits mRtnUserCount. It adds the salt to the pending message, asks
     * the container for tokens for those ids, and returns the container's status; the callback
     * completes and sends the message.
     */
    private int joinRoomWithoutToken(final RtxUserInfo userInfo, final String channelName, final int channelType,
            UspMessage msg, RtxExtraInfo rtxExtraInfo) {
        RtxExtraInfo getExtraInfo;
        if (rtxExtraInfo == null) {
            getExtraInfo = getRtxExtraInfo(userInfo.getUserId(), channelType);
        } else {
            getExtraInfo = rtxExtraInfo;
        }
        if (getExtraInfo != null && getExtraInfo.isSaltValid() && getExtraInfo.isUserSizeValid(mRtnUserCount)) {
            HwLogUtil.i(LOG_TAG, "joinRoomWithoutToken " + channelName + " type: " + channelType);
            msg.addString(40, getExtraInfo.getSalt());
            if (mRtxType == 16 && !TextUtils.isEmpty("")) {
                for (int i = 0; i < mRtnUserCount; i++) {
                    msg.addString(38, i, getExtraInfo.getRtnUserIdList().get(i));
                    msg.addString(3, i, "");
                }
                if (msg.send() != 0) {
                    HwLogUtil.e(LOG_TAG, "Failed to send message.");
                    return 1;
                }
                return 0;
            }
            // The callback keeps a reference to the unsent message, so the salt added above stays
            // in it and the key and per-user entries are appended when the reply arrives.
            IRtxFeedbackContainer.IGetRtxTokenCallback callback = getRtxTokenCallback(userInfo, channelName, msg);
            int res = 0;
            IRtxFeedbackContainer.RtxTokenFeedbackEntity feedbackObj =
                new IRtxFeedbackContainer.RtxTokenFeedbackEntity();
            feedbackObj.setChannelName(channelName);
            feedbackObj.setChannelType(channelType);
            feedbackObj.setUserIds(getExtraInfo.getRtnUserIdList());
            feedbackObj.setRtxType(mRtxType);
            feedbackObj.setValueType(2);
            feedbackObj.setCallback(callback);
            res = mRtxFeedbackContainer.getRtxToken(feedbackObj);
            if (res != 0) {
                HwLogUtil.e(LOG_TAG, "Failed to get rtx token.");
            }
            return res;
        }
        HwLogUtil.e(LOG_TAG, "joinRoomWithoutToken Failed." + getExtraInfo);
        return 1;
    }

    /**
     * Both callbacks first compare the live channel name with the one captured at join time. A
     * null or different name means the room was left, deleted or joined again, and the reply is
     * dropped without resetting state or notifying the handler.
     */
    private IRtxFeedbackContainer.IGetRtxTokenCallback getRtxTokenCallback(final RtxUserInfo userInfo,
            final String channelName, final UspMessage msg) {
        return new IRtxFeedbackContainer.IGetRtxTokenCallback() {
            @Override
            public void onRequestFailure(int reason, String detail) {
                HwLogUtil.e(LOG_TAG, "Failed to request, reason: " + reason);
                if (getChannelName(RtxEngineImpl.this) == null || !getChannelName(RtxEngineImpl.this)
                    .equals(channelName)) {
                    HwLogUtil.i(LOG_TAG, "joinRoomWithoutToken already leave/delete room when rtx token return");
                    return;
                }
                resetRoomParas(RtxEngineImpl.this);
                getHandler(RtxEngineImpl.this).onJoinRoom(channelName, userInfo.getUserId(), 1, "Failed to request.");
            }

            @Override
            public void onRequestSuccess(String rtxSeckey, List<String> rtxtoken, List<String> rtxuserid) {
                HwLogUtil.i(LOG_TAG, "getRtxToken - sucess");
                if (getChannelName(RtxEngineImpl.this) == null || !getChannelName(RtxEngineImpl.this)
                    .equals(channelName)) {
                    HwLogUtil.i(LOG_TAG, "joinRoomWithoutToken already leave/delete room when rtx token return");
                } else if (rtxSeckey == null || rtxtoken == null || rtxuserid == null || rtxuserid
                    .size() < getRtnUserCount(RtxEngineImpl.this)) {
                    HwLogUtil.e(LOG_TAG, "The response is invalid.");
                    resetRoomParas(RtxEngineImpl.this);
                    getHandler(RtxEngineImpl.this)
                        .onJoinRoom(channelName, userInfo.getUserId(), 1, "The response is invalid.");
                } else {
                    msg.addString(2, rtxSeckey);
                    for (int i = 0; i < getRtnUserCount(RtxEngineImpl.this); i++) {
                        msg.addString(38, i, rtxtoken.get(i));
                        msg.addString(3, i, rtxuserid.get(i));
                    }
                    // A failed send resets room state and reports a failed join. On success
                    // nothing is reported here; the engine's join reply follows through onRecvMsg.
                    if (msg.send() != 0) {
                        HwLogUtil.e(LOG_TAG, "Failed to send message.");
                        resetRoomParas(RtxEngineImpl.this);
                        getHandler(RtxEngineImpl.this)
                            .onJoinRoom(channelName, userInfo.getUserId(), 1, "Failed to send message.");
                    }
                }
            }
        };
    }

    /**
     * An existing directory is left alone; mkdirs also creates missing parents, and a failure is
     * only logged.
     */
    private static void mkHrtsaLogPath(String path) {
        File logDir = new File(path);
        if (!logDir.exists() && !logDir.mkdirs()) {
            HwLogUtil.e(LOG_TAG, "mkHrtsaLogPath: create log dir failed");
        }
    }

    /**
     * Tells the engine through message 1063 which config key changed; cascade is that key, for
     * example 1002 from enableCacheVoiceStrength.
     */
    private int notifyNaiveCfgChanged(int cascade) {
        UspMessage msg = createMsg(1063);
        msg.addUint(64, cascade);
        return msg.send();
    }

    @Override
    public int leaveRoom() {
        resetLastRoomParas();
        UspMessage msg = createMsg(1004);
        return msg.send();
    }

    /**
     * The mute flag is written to config key 8, and message 1020 carries no tags. mIsLocalMute is
     * updated only when the engine answers with message 1032.
     */
    @Override
    public int muteLocalAudioStream(boolean isMute) {
        HwLogUtil.i(LOG_TAG, "muteLocalAudioStream, mute: " + isMute);
        UspCfg config = createCfg();
        config.setUint(8, getInt(isMute));
        UspMessage msg = createMsg(1020);
        return msg.send();
    }

    /**
     * userId is not checked here. The cached remote mute map changes only when the engine reports
     * message 1021 for that user.
     */
    @Override
    public int muteRemoteAudioStream(String userId, boolean isMute) {
        HwLogUtil.i(LOG_TAG, "muteRemoteAudioStream, mute: " + isMute);
        UspMessage msg = createMsg(3000);
        msg.addString(4, userId);
        msg.addUint(34, getInt(isMute));
        return msg.send();
    }

    @Override
    public void notifyAccept(int mediaType) {
        HwLogUtil.i(LOG_TAG, "notifyAccept, enter");
        UspMessage msg = createMsg(1074);
        msg.addUint(7, mediaType);
        int result = msg.send();
        if (result != 0) {
            HwLogUtil.e(LOG_TAG, "notifyAccept error: " + result);
        }
    }

    @Override
    public int onRecvModemInfo(int first, int second) {
        UspMessage msg = createMsg(1072);
        msg.addUint(81, first);
        msg.addUint(82, second);
        return msg.send();
    }

    /**
     * Dispatches on the message number. Unknown numbers fall to default and are ignored, and every
     * non-null message returns 0 whatever its handler does.
     */
    @Override
    public int onRecvMsg(UspMessage uspMessage) {
        if (uspMessage == null) {
            HwLogUtil.e(LOG_TAG, "onRecvMsg, received message is null.");
            return 1;
        }
        int msg = uspMessage.getMsg();
        switch (msg) {
            case 1001:
                onCreateRoom(uspMessage);
                break;
            case 1003:
                onJoinRoom(uspMessage);
                break;
            case 1005:
                onLeaveRoom(uspMessage);
                break;
            case 1006:
                onUserJoined(uspMessage);
                break;
            case 1007:
                onUserOffline(uspMessage);
                break;
            case 1010:
                onWarning(uspMessage);
                break;
            case 1011:
                onError(uspMessage);
                break;
            case 1013:
                // Message 1013 carries both start and stop replies: tag 36 equal to 1 means start
                // and any other value means stop. Message 1022 uses the same rule for remote
                // users.
                if (uspMessage.getUint(36, 0) == 1) {
                    onStartScreenShare(uspMessage);
                } else {
                    onStopScreenShare(uspMessage);
                }
                break;
            case 1017:
                onEnableLocalVideo(uspMessage);
                break;
            case 1019:
                onSwitchMedia(uspMessage);
                break;
            case 1021:
                onUserMuteAudio(uspMessage);
                break;
            case 1022:
                if (uspMessage.getUint(36, 0) == 1) {
                    onUserStartScreenShare(uspMessage);
                } else {
                    onUserStopScreenShare(uspMessage);
                }
                break;
            case 1024:
                onUserEnableLocalVideo(uspMessage);
                break;
            case 1025:
                onUserSwitchMedia(uspMessage);
                break;
            case 1027:
                onDeleteRoom(uspMessage);
                break;
            case 1030:
                onTrafficStats(uspMessage);
                break;
            case 1031:
                onPubKeyVersionNotMatch(uspMessage);
                break;
            case 1032:
                onMuteAudio(uspMessage);
                break;
            case 1055:
                onBandwidthEstimationUpdated(uspMessage);
                break;
            case 1057:
                onUserVideoScaleUpdated(uspMessage);
                break;
            case 1065:
                onLocalPubKeyVersionNotMatch(uspMessage);
                break;
            case 1067:
                onRecvUdpPacket(uspMessage);
                break;
            case 1076:
                onMinorJoinRoom(uspMessage);
                break;
            case 1078:
                onSetRmtSurface(uspMessage);
                break;
            case 1200:
                // Socket address replies go back to UspHiRtx with the socket from tag 46 and the
                // string from tag 72, without reaching the handler.
                UspHiRtx.onSockAddressFetched(uspMessage.getUint(46, 0), uspMessage.getString(72));
                break;
            case 2012:
                onExtraStats();
                onLocalAudioStats(uspMessage);
                break;
            case 2013:
                onRemoteAudioStats(uspMessage);
                break;
            case 2014:
                onLocalVideoStats(uspMessage);
                break;
            case 2015:
                onRemoteVideoStats(uspMessage);
                break;
            case 2016:
                onEncoderParams(uspMessage);
                break;
            case 2017:
                onResolutionChanged(uspMessage);
                break;
            case 2018:
                onMediaSocketChanged(uspMessage);
                break;
            case 2020:
                // Key frame requests carry no fields to decode, so the handler is called with no
                // arguments.
                mHandler.onRecvKeyFrameRequest();
                break;
            case 2022:
                onRecvFirstAudioData(uspMessage);
                break;
            case 3005:
                onMediaNegotiationEnd(uspMessage);
                break;
            case 3006:
                onUserPublishAudio(uspMessage);
                break;
            case 3007:
                onUserPublishVideo(uspMessage);
                break;
            case 3008:
                onAudioSubscribe(uspMessage);
                break;
            case 3009:
                onVideoSubscribe(uspMessage);
                break;
            case 3012:
                onLocalVideoStatusChanged(uspMessage);
                break;
            case 3013:
                onRemoteVideoStatusChanged(uspMessage);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Converts native volume records to model objects. A null array yields an empty list; records
     * with a null or empty user id or null frame array are skipped; null frames are dropped, so a
     * record whose frames are all null still appears with an empty frame list.
     */
    @Override
    public List<RtxVolumeInfo> queryCacheVoiceStrength() {
        VolumeInfo[] volumeInfoArray = UspHiRtx.getVolumeInfo();
        if (volumeInfoArray == null) {
            return new ArrayList<RtxVolumeInfo>();
        }
        List<RtxVolumeInfo> rtxVolumeInfoList = new ArrayList<RtxVolumeInfo>();
        for (VolumeInfo volumeInfoItem : volumeInfoArray) {
            if (volumeInfoItem == null || TextUtils.isEmpty(volumeInfoItem.userId)
                || volumeInfoItem.frameInfos == null) {
                continue;
            }
            List<RtxVolumeInfo.RtxVolumeFrameInfo> rtxFrameInfoList = new ArrayList<RtxVolumeInfo.RtxVolumeFrameInfo>();
            for (VolumeInfo.FrameInfo frameInfoItem : volumeInfoItem.frameInfos) {
                if (frameInfoItem != null) {
                    RtxVolumeInfo.RtxVolumeFrameInfo rtxVolumeFrameInfoItem = new RtxVolumeInfo.RtxVolumeFrameInfo();
                    rtxVolumeFrameInfoItem.setStrength(frameInfoItem.strength);
                    rtxVolumeFrameInfoItem.setTimeStamp(frameInfoItem.timeStamp);
                    rtxFrameInfoList.add(rtxVolumeFrameInfoItem);
                }
            }
            RtxVolumeInfo volumeInfo = new RtxVolumeInfo();
            volumeInfo.setUserId(volumeInfoItem.userId);
            volumeInfo.setFrameInfos(rtxFrameInfoList);
            rtxVolumeInfoList.add(volumeInfo);
        }
        return rtxVolumeInfoList;
    }

    @Override
    public int[] queryMediaSocket() {
        return UspHiRtx.queryMediaSocket();
    }

    /**
     * Rejects null, empty and over-limit data before building message 1066, which carries the user
     * id and raw bytes; the user id itself is not checked.
     */
    @Override
    public int sendUdpPacket(String userId, byte[] data) {
        if (data == null || data.length == 0) {
            HwLogUtil.e(LOG_TAG, "sendUdpPacket, empty data.");
            return 1;
        }
        if (data.length > UDP_PACKET_MAX_LENGTH_LIMIT) {
            HwLogUtil.e(LOG_TAG, "sendUdpPacket, len > 1024.");
            return 1;
        }
        HwLogUtil.d(LOG_TAG,
            "sendUdpPacket, to userId: " + HwLogUtil.getMaskedUserId(userId) + " , data size: " + data.length);
        UspMessage msg = createMsg(1066);
        msg.addString(4, userId);
        msg.addByteArray(65, data);
        return msg.send();
    }

    @Override
    public int setAudioApi(int api) {
        return 0;
    }

    /**
     * The only synchronized instance method; it serialises setAudioHostType calls on this object,
     * while every other call runs unsynchronised.
     */
    @Override
    public synchronized int setAudioHostType(int type) {
        return UspHiRtx.setAudioHostType(type);
    }

    @Override
    public int setAudioHowlingControlMode(int mode) {
        return UspHiRtx.setAudioHowlingControlMode(mode);
    }

    @Override
    public void setAudioLogLevel(int level) {
        UspCfg config = createCfg();
        config.setUint(6, level);
    }

    @Override
    public int setAudioRouteMode(int routeMode) {
        return UspHiRtx.setAudioRouteMode(routeMode);
    }

    /**
     * Takes effect at the next joinRoom or getRtxExtraInfo call, both of which read the flag to
     * size the user list.
     */
    @Override
    public void setAutoSwitchLink(boolean enable) {
        this.mIsAutoSwitchLink = enable;
    }

    @Override
    public int setCameraType(int camera, int index) {
        UspHiRtx.setCameraType(camera, index);
        return 0;
    }

    @Override
    public int setCameraVendorParam(int deviceIndex, String key, String value) {
        return UspHiRtx.setCameraVendorParam(deviceIndex, key, value);
    }

    @Override
    public int setCaptureResolution(int width, int height, int maxFrameRate, int maxBitRate) {
        UspHiRtx.setCaptureResolution(width, height, maxFrameRate, maxBitRate);
        return 0;
    }

    @Override
    public int setDefaultStartAudio(boolean start) {
        return 0;
    }

    @Override
    public int setDefaultStartVideo(boolean start) {
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean enable) {
        return UspHiRtx.setEnableSpeakerphone(enable);
    }

    @Override
    public int setH264ProfileParams(int profile) {
        return UspHiRtx.setH264ProfileParams(profile);
    }

    /**
     * The private key goes only into config key 5, while the public key and version are sent in
     * message 1029. An empty key or a negative version returns 1 before either is written.
     */
    @Override
    public int setLocalPubAndPrvKey(String publicKey, String prvKey, int localKeyVersion) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(prvKey) || localKeyVersion < 0) {
            HwLogUtil.e(LOG_TAG, "setLocalPubAndPrvKey, illegal args.");
            return 1;
        }
        UspCfg config = createCfg();
        config.setString(5, prvKey);
        UspMessage rtxMsg = createMsg(1029);
        rtxMsg.addString(41, publicKey);
        rtxMsg.addUint(47, localKeyVersion);
        return rtxMsg.send();
    }

    @Override
    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        UspHiRtx.setLocalRenderMode(renderMode, mirrorMode);
        return 0;
    }

    @Override
    public int setLocalSrtpKey(RtxAudioSrtpKey rtxAudioSrtpKey, RtxVideoSrtpKey rtxVideoSrtpKey) {
        return 0;
    }

    @Override
    public int setLocalVideo(int streamType, Surface surface) {
        UspHiRtx.setLocalVideo(streamType, surface);
        return 0;
    }

    @Override
    public int setMediaEncryptMode(int mode) {
        return 0;
    }

    @Override
    public int setMediaNegotiationMode(int mode) {
        return 0;
    }

    /**
     * Writes the four quality values to config keys 0 to 3 and returns 0 without sending a
     * message.
     */
    @Override
    public int setMetricConfig(int localVideoQuality, int localAudioQuality, int remoteVideoQuality,
            int remoteAudioQuality) {
        UspCfg config = createCfg();
        config.setUint(0, localVideoQuality);
        config.setUint(1, localAudioQuality);
        config.setUint(2, remoteVideoQuality);
        config.setUint(3, remoteAudioQuality);
        return 0;
    }

    /**
     * Channel type 4 accepts only the DefaultVID stream id, and type 1 needs a non-empty one.
     * Other types, including 0 before any join, accept any stream id including null.
     */
    @Override
    public int setRemoteRenderMode(String userId, String streamId, int renderMode, boolean isNeedRawData) {
        if (TextUtils.isEmpty(userId)) {
            HwLogUtil.e(LOG_TAG, "userId is null");
            return 1;
        }
        if ((mChannelType == 4 && !"DefaultVID".equals(streamId))) {
            HwLogUtil.e(LOG_TAG, "streamId is invalid");
            return 1;
        }
        if ((mChannelType == 1) && TextUtils.isEmpty(streamId)) {
            HwLogUtil.e(LOG_TAG, "streamId is null");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "isNeedRawData: " + isNeedRawData);
        UspHiRtx.setRemoteRenderMode(userId, streamId, renderMode, isNeedRawData);
        return 0;
    }

    /**
     * Uses the same stream id rules as setRemoteRenderMode and also requires a non-null surface;
     * updateRemoteSurface delegates here.
     */
    @Override
    public int setRemoteVideo(String userId, String streamId, Surface surface) {
        HwLogUtil.i(LOG_TAG, "setRemoteVideo, enter.");
        if (TextUtils.isEmpty(userId) || surface == null) {
            HwLogUtil.e(LOG_TAG, "params is null");
            return 1;
        }
        if ((mChannelType == 4 && !"DefaultVID".equals(streamId))) {
            HwLogUtil.e(LOG_TAG, "streamId is invalid");
            return 1;
        }
        if ((mChannelType == 1) && TextUtils.isEmpty(streamId)) {
            HwLogUtil.e(LOG_TAG, "streamId is null");
            return 1;
        }
        return UspHiRtx.setRemoteVideo(userId, streamId, surface);
    }

    @Override
    public int setRmtSrtpKey(String userId, RtxAudioSrtpKey rtxAudioSrtpKey, RtxVideoSrtpKey rtxVideoSrtpKey) {
        return 0;
    }

    @Override
    public int setRtxNetwork(RtxNetworkInfo[] rtxNetworkInfos) {
        if (rtxNetworkInfos == null || rtxNetworkInfos.length == 0) {
            HwLogUtil.e(LOG_TAG, "setRtxNetwork invalid parameter");
            return 1;
        }
        UspMessage msg = createMsg(1060);
        msg.addUint(60, rtxNetworkInfos.length);
        for (int i = 0; i < rtxNetworkInfos.length; ++i) {
            HwLogUtil.i(LOG_TAG, "RTX setRtxNetwork netInfo: " + rtxNetworkInfos[i].toString());
            msg.addString(61, i, rtxNetworkInfos[i].getNicName());
        }
        return msg.send();
    }

    /**
     * Sends the same size, rate, bitrate, codec and mode tags as setVideoEncoderInternal, but as
     * message 2009 and without the auto flag tag 32.
     */
    @Override
    public int setStartVideoEncoder(int width, int height, int frameRate, int bitrate, int codec, int mode) {
        HwLogUtil.i(LOG_TAG, "setStartVideoEncoder, width: " + width + " height: " + height);
        UspMessage msg = createMsg(2009);
        msg.addUint(26, width);
        msg.addUint(27, height);
        msg.addUint(28, frameRate);
        msg.addUint(29, bitrate);
        msg.addUint(30, codec);
        msg.addUint(31, mode);
        return msg.send();
    }

    @Override
    public void setStringExtraParam(int key, String value) {
        UspCfg config = createCfg();
        config.setString(key, value);
    }

    /**
     * Like setAutoSwitchLink, this affects only joins and extra info requests made after it.
     */
    @Override
    public void setUseDupAudio(boolean enable) {
        HwLogUtil.i(LOG_TAG, "setUseDupAudio, enableDupAudio: " + enable);
        this.mIsEnableDupAudio = enable;
    }

    @Override
    public int setVideoCameraRotate(int type, int angle) {
        return UspHiRtx.setVideoCameraRotate(type, angle);
    }

    @Override
    public void setVideoLogLevel(int level) {
        UspCfg config = createCfg();
        config.setUint(7, level);
    }

    /**
     * The parameters are disable flags, but config keys 1004 and 1005 store enable values. Passing
     * isDisableEnc true therefore writes VAL_FALSE to key 1004.
     */
    @Override
    public int setVideoOpenGpuCodec(boolean isDisableEnc, boolean isDisableDec) {
        UspCfg config = createCfg();
        config.setUint(1004, getInt(!isDisableEnc));
        config.setUint(1005, getInt(!isDisableDec));
        return 0;
    }

    /**
     * The handler receives the native result synchronously, success or not, and the same value is
     * returned.
     */
    @Override
    public int startPreview(int streamType, Surface surface) {
        int res = UspHiRtx.startPreview(streamType, surface);
        mHandler.onStartPreview(res);
        return res;
    }

    /**
     * Start and stop both use message 1012 and differ only in tag 36; the reply comes back as
     * 1013, where that tag chooses onStartScreenShare or onStopScreenShare.
     */
    @Override
    public int startScreenShare() {
        HwLogUtil.i(LOG_TAG, "startScreenShare, enter");
        UspMessage msg = createMsg(1012);
        msg.addUint(36, VAL_TRUE);
        return msg.send();
    }

    @Override
    public int stopMinorLinks() {
        UspMessage msg = createMsg(1068);
        return msg.send();
    }

    @Override
    public int stopPreview(int streamType) {
        return UspHiRtx.stopPreview(streamType);
    }

    @Override
    public int stopRemoteRender(String userId) {
        HwLogUtil.i(LOG_TAG, "stopRemoteRender, enter.");
        return 0;
    }

    @Override
    public int stopScreenShare() {
        HwLogUtil.i(LOG_TAG, "stopScreenShare, enter");
        UspMessage msg = createMsg(1012);
        msg.addUint(36, VAL_FALSE);
        return msg.send();
    }

    @Override
    public int switchCamera() {
        return UspHiRtx.switchCamera();
    }

    /**
     * The reply arrives as message 1019 and is reported through onSwitchMedia with the same media
     * type tag.
     */
    @Override
    public int switchMedia(int mediaType) {
        HwLogUtil.i(LOG_TAG, "switchMedia, enter");
        UspMessage msg = createMsg(1018);
        msg.addUint(7, mediaType);
        return msg.send();
    }

    /**
     * An empty stream id returns 1. bps is sent unchecked under tag 51, the same tag
     * onBandwidthEstimationUpdated reads.
     */
    @Override
    public int updateAssignedBandwidth(String streamId, int bps) {
        HwLogUtil.i(LOG_TAG, "updateAssignedBandwidth, streamId = " + streamId);
        if (TextUtils.isEmpty(streamId)) {
            HwLogUtil.e(LOG_TAG, "the streamId is null");
            return 1;
        }
        UspMessage msg = createMsg(2019);
        msg.addString(307, streamId);
        msg.addUint(51, bps);
        return msg.send();
    }

    /**
     * A null list returns 1, but an empty array is sent as message 3001 with no stream entries;
     * each stream id and publish flag share index i.
     */
    @Override
    public int updateAudioPublish(RtxPublishAndSubscribeInfo.AudioPublishInfo[] infoList) {
        HwLogUtil.i(LOG_TAG, "updateAudioPublish, enter.");
        if (infoList == null) {
            HwLogUtil.e(LOG_TAG, "audio publish list is null.");
            return 1;
        }
        // Calls are rejected until enableAudio has set mIsEnableAudio and disableAudio has not
        // cleared it.
        if (!mIsEnableAudio) {
            HwLogUtil.w(LOG_TAG, "tryPublishAudio, not enable audio.");
            return 1;
        }
        UspMessage msg = createMsg(3001);
        for (int i = 0; i < infoList.length; i++) {
            HwLogUtil.i(LOG_TAG, "updateAudioPublish - " + infoList[i]);
            msg.addString(307, i, infoList[i].getStreamId());
            msg.addUint(304, i, getInt(infoList[i].isPublish()));
        }
        return msg.send();
    }

    /**
     * A non-empty list is sent as a single message 3002 by sendSubscribeAudioRequest.
     */
    @Override
    public int updateAudioSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] infoList) {
        HwLogUtil.i(LOG_TAG, "updateAudioSubscribe, enter.");
        if (infoList == null || infoList.length == 0) {
            HwLogUtil.e(LOG_TAG, "updateAudioSubscribe, infoList is invalid.");
            return VAL_FALSE;
        }
        return sendSubscribeAudioRequest(infoList);
    }

    /**
     * Affects messages, token requests and error reports made after the call; messages already
     * built keep the old type under tag 43.
     */
    @Override
    public void updateEngineType(int engineType) {
        this.mRtxType = engineType;
    }

    /**
     * No argument is validated; streamId may be null or empty and is sent as given with message
     * 2011.
     */
    @Override
    public int updateLocalResolution(String streamId, int width, int height, int frameRate, int bitrate) {
        HwLogUtil.i(LOG_TAG,
            "width: " + width + " height: " + height + " maxFrameRate: " + frameRate + " maxBitRate: " + bitrate
                + " streamId: " + streamId);
        UspMessage msg = createMsg(2011);
        msg.addString(307, streamId);
        msg.addUint(26, width);
        msg.addUint(27, height);
        msg.addUint(28, frameRate);
        msg.addUint(29, bitrate);
        return msg.send();
    }

    /**
     * Always updates stream type 0.
     */
    @Override
    public int updateLocalSurface(Surface localSurface) {
        UspHiRtx.updateLocalVideo(0, localSurface);
        return 0;
    }

    @Override
    public int updateRemoteSurface(String userId, String streamId, Surface remoteSurface) {
        return setRemoteVideo(userId, streamId, remoteSurface);
    }

    /**
     * Needs video enabled and negotiation finished. Each entry must pass isValid, and the first
     * invalid entry returns 1 without sending, dropping any entries already added to the message.
     */
    @Override
    public int updateVideoPublish(RtxPublishAndSubscribeInfo.VideoPublishInfo[] infoList) {
        HwLogUtil.i(LOG_TAG, "updateVideoPublish, enter.");
        if (infoList == null) {
            HwLogUtil.e(LOG_TAG, "video publish list is null.");
            return 1;
        }
        if (!mIsEnableVideo) {
            HwLogUtil.w(LOG_TAG, "updateVideoPublish, not enable video.");
            return 1;
        }
        if (!mIsNegotiationFinish) {
            HwLogUtil.e(LOG_TAG, "updateVideoPublish, will wait for completing negotiation.");
            return 1;
        }
        UspMessage msg = createMsg(3003);
        for (int i = 0; i < infoList.length; i++) {
            HwLogUtil.i(LOG_TAG, "updateVideoPublish - " + infoList[i]);
            if (!infoList[i].isValid()) {
                HwLogUtil.w(LOG_TAG, "video publish info is invalid.");
                return 1;
            }
            msg.addString(307, i, infoList[i].getStreamId());
            msg.addUint(340, i, infoList[i].getHighLowStreamFlag());
            msg.addUint(304, i, getInt(infoList[i].isPublish()));
            msg.addUint(202, i, infoList[i].getHeight());
            msg.addUint(201, i, infoList[i].getWidth());
            msg.addUint(203, i, infoList[i].getFrameRate());
            msg.addUint(310, i, infoList[i].getServiceType());
            msg.addUint(50, i, infoList[i].getCaptureId());
        }
        // Tag 308 is always sent as VAL_FALSE after the per-stream entries.
        msg.addUint(308, getInt(false));
        return msg.send();
    }

    /**
     * Unlike the audio path, each entry goes to UspHiRtx directly, and one failure does not stop
     * the loop. Invalid or failed entries make the result 1 while the rest are still applied; for
     * three entries with the second invalid, the first and third are applied and 1 is returned.
     */
    @Override
    public int updateVideoSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] infoList) {
        HwLogUtil.i(LOG_TAG, "updateVideoSubscribe, enter.");
        if (infoList == null || infoList.length == 0) {
            HwLogUtil.e(LOG_TAG, "updateVideoSubscribe, infoList is invalid.");
            return 1;
        }
        int res = 0;
        for (int i = 0; i < infoList.length; i++) {
            HwLogUtil.i(LOG_TAG, "updateVideoSubscribe - " + infoList[i]);
            if (!infoList[i].isValid()) {
                HwLogUtil.e(LOG_TAG, "updateVideoSubscribe, video subscribe info is invalid.");
                res = 1;
            } else {
                int s = UspHiRtx.updateVideoSubscribe(infoList[i].getUserId(), getInt(infoList[i].isSubscribe()),
                    infoList[i].getStreamId(), infoList[i].getVideoStreamPriority());
                if (s != 0) {
                    res = 1;
                }
            }
        }
        return res;
    }
}
