/*
 * Adapts callbacks from the RTC engine's IRtcEngineEventHandler to the IRtxEngineEventHandler
 * passed to the constructor. Most callbacks forward their arguments unchanged to that handler. The
 * stats callbacks copy the engine's stats fields into new Rtx stats objects, log them and pass
 * them on. Remote video stats also get a video MOS score computed here from resolution, frame rate
 * and delay. Where the engine supplies less than the Rtx interface takes, fixed values are filled
 * in: a default stream id, an empty string, a constant error argument and a major flag on join.
 */
package com.huawei.caas.rtx.ngrtc;

import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.model.RtxJoinRoomResult;
import com.huawei.caas.utils.HwLogUtil;
import com.huawei.rtc.IRtcEngineEventHandler;

import java.math.BigDecimal;

public class NgRtcEngineEventHandler implements IRtcEngineEventHandler {
    /**
     * Lower bound of the score: with a non-zero size and a non-negative frame rate, both codecMos
     * and the final vMos stay at or above this value.
     */
    private static final float ES_MIN_CODEC_MOS = 1.6f;
    /**
     * Passed as the stream id on every resolution change, because the engine callback carries
     * none.
     */
    private static final String DEFAULT_STREAM_PUBLISH_ID = "DefaultVID";

    /**
     * Target of every forwarded callback; each callback dereferences it without a null check, so
     * it must be non-null before any event arrives.
     */
    private IRtxEngineEventHandler mHandler;

    private static final String LOG_TAG = "NgRtcEngineEventHandler";

    public NgRtcEngineEventHandler(IRtxEngineEventHandler handler) {
        mHandler = handler;
    }

    /**
     * Builds a score from a resolution tier, a frame-rate factor and a delay factor, then
     * truncates it to two decimals. Example: 1280x720 at 30 fps with 80 ms delay gives viewWidth
     * 720, qIBase 4.59, s 2, r 3, codecMos about 4.258, h 1.0, and a result of 4.25.
     */
    private float videoReCalculateVmos(int width, int height, int frameRate, int delay) {
        float vMos = 0f;
        if (width == 0 || height == 0) {
            // A zero width or height returns 0 at once and skips the rounding below, so callers
            // see exactly 0 rather than the 1.6 floor.
            return vMos;
        } else {
            // Uses the smaller side, so portrait 720x1280 and landscape 1280x720 score the same.
            int viewWidth = width < height ? width : height;

            float qIBase;
            float s = 2f;
            // At 1080 and above, s rises to 4, which makes the frame rate count more in r.
            if (viewWidth >= 1080) {
                qIBase = 4.76f;
                s = 4f;
            } else if (viewWidth >= 720) {
                qIBase = 4.59f;
            } else if (viewWidth >= 480) {
                // Linear from 4.00 at 480 up toward 4.59 at 720. For example, 600 gives 120 * 0.59
                // / 240 + 4 = about 4.295.
                qIBase = (viewWidth - 480) * 0.59000015f / 240f + 4.00f;
            } else if (viewWidth >= 360) {
                qIBase = 3.49f;
            } else {
                // Linear from 2.00 at 0 up to 3.49 at 360. For example, 180 gives about 2.745.
                qIBase = viewWidth * 1.49f / 360f + 2.00f;
            }
            float h;
            int level = 1;
            // Delay bands set level 5 down to 2; anything above 2000 ms keeps the initial level 1.
            if (delay <= 100) {
                level = 5;
            } else if (delay <= 500) {
                level = 4;
            } else if (delay <= 1000) {
                level = 3;
            } else if (delay <= 2000) {
                level = 2;
            }
            // Maps level 5, 4, 3, 2, 1 to h = 1.0, 0.8, 0.6, 0.4, 0.2. For example, a delay of 300
            // ms gives level 4 and h 0.8.
            h = 1 - (5 - level) * 0.2f;
            // At 0 fps, r is 1, so 1 - 1/r² is 0 and codecMos falls to the 1.6 floor. Higher frame
            // rates push r up and the score toward qIBase.
            float r = s * frameRate / 30f + 1f;

            // The factor 1 - 1/r² saturates. With s 2, 30 fps gives 0.889 and 60 fps gives 0.96.
            float codecMos = (qIBase - ES_MIN_CODEC_MOS) * (1f - 1f / r / r) + ES_MIN_CODEC_MOS;
            // Delay scales only the part above the floor, so even the worst delay keeps the score
            // at 1.6 or higher.
            vMos = (codecMos - ES_MIN_CODEC_MOS) * h + ES_MIN_CODEC_MOS;
        }

        // ROUND_DOWN truncates toward zero, so 4.2578 becomes 4.25 and is never rounded up.
        BigDecimal b = new BigDecimal(vMos);
        return b.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }

    @Override
    public void onCreateRoom(String channelName, String userId, int result, String desc, String errorKey) {
        mHandler.onCreateRoom(channelName, userId, result, desc, errorKey);
    }

    @Override
    @Deprecated
    public void onCreateRoom(String channelName, String userId, int result, String desc) {
        // This deprecated overload only logs an error and does not notify mHandler; only the
        // overload with errorKey is forwarded.
        HwLogUtil.e(LOG_TAG, "onCreateRoom, obsolete interface.");
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        mHandler.onConnectionStateChanged(state, reason);
    }

    @Override
    public void onDeleteRoom(String channelName, String userId, int result, String desc) {
        mHandler.onDeleteRoom(channelName, userId, result, desc);
    }

    @Override
    public void onEnableLocalVideo(boolean enabled, int result, String desc) {
        mHandler.onEnableLocalVideo(enabled, result, desc);
    }

    @Override
    public void onEncoderParams(int type, int format, int frame, int bitrate) {
        mHandler.onEncoderParams(type, format, frame, bitrate);
        HwLogUtil.d(LOG_TAG, "onEncoderParams, codecType: " + type + " videoFmt: " +
                format + " frameRate: " + frame + " bitRate: " + bitrate);
    }

    @Override
    public void onError(int code) {
        // The engine gives only a code; each error is forwarded with a fixed second argument of 8.
        mHandler.onError(code, 8);
    }

    @Override
    public void onJoinRoom(String channelName, String userId, int result, String desc) {
        // Builds a result object flagged as major. It is reported before the plain onJoinRoom
        // call, so listeners see the report first.
        RtxJoinRoomResult joinRoomResult = new RtxJoinRoomResult();

        joinRoomResult.setDesc(desc);
        joinRoomResult.setResult(result);
        joinRoomResult.setMajor(true);
        joinRoomResult.setUserId(userId);
        joinRoomResult.setChannel(channelName);

        mHandler.onJoinRoomReport(joinRoomResult);
        mHandler.onJoinRoom(channelName, userId, result, desc);
    }

    @Override
    public void onLeaveRoom(String channelName, String userId, int result, String desc) {
        mHandler.onLeaveRoom(channelName, userId, result, desc);
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats lAStats) {
        // Every local audio stats event first calls onExtraStats with null, before the audio stats
        // themselves are forwarded.
        mHandler.onExtraStats(null);

        // Copies field by field into the Rtx type. Fields of that type not set here keep their
        // defaults.
        IRtxEngineEventHandler.LocalAudioStats rtxLAStats = new IRtxEngineEventHandler.LocalAudioStats();
        rtxLAStats.mos = lAStats.mos;
        rtxLAStats.jitter = lAStats.jitter;
        rtxLAStats.delay = lAStats.delay;
        rtxLAStats.audioLossRate = lAStats.audioLossRate;
        rtxLAStats.encBitRate = lAStats.encBitRate;
        rtxLAStats.sendBitRate = lAStats.sendBitRate;
        HwLogUtil.d(LOG_TAG, "onLocalAudioStats, rtxStats: " + rtxLAStats);
        mHandler.onLocalAudioStats(rtxLAStats);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats lVStats) {
        // Same copying as for audio. Any new engine field needs its own line here to reach the
        // handler.
        IRtxEngineEventHandler.LocalVideoStats rtxLVStats = new IRtxEngineEventHandler.LocalVideoStats();
        rtxLVStats.width = lVStats.width;
        rtxLVStats.height = lVStats.height;
        rtxLVStats.sendFramRate = lVStats.sendFramRate;
        rtxLVStats.encBitRate = lVStats.encBitRate;
        rtxLVStats.sendBitRate = lVStats.sendBitRate;
        rtxLVStats.jitter = lVStats.jitter;
        rtxLVStats.delay = lVStats.delay;
        rtxLVStats.videoLossRate = lVStats.videoLossRate;
        rtxLVStats.encCodecType = lVStats.encCodecType;
        rtxLVStats.outCapFrames = lVStats.outCapFrames;
        rtxLVStats.capOvertimeCnt = lVStats.capOvertimeCnt;
        rtxLVStats.meanEncodeDelay = lVStats.meanEncodeDelay;
        rtxLVStats.sendCodecType = lVStats.sendCodecType;
        rtxLVStats.nackBytesRate = lVStats.nackBytesRate;
        rtxLVStats.redBytesRatio = lVStats.redBytesRatio;
        HwLogUtil.d(LOG_TAG, "onLocalVideoStats, rtxStats: " + rtxLVStats);
        mHandler.onLocalVideoStats(rtxLVStats);
    }

    @Override
    public void onMuteAudio(boolean enabled, int result, String desc) {
        mHandler.onMuteAudio(enabled, result, desc);
    }

    @Override
    public void onResolutionChanged(String userId, int width, int height) {
        // The engine reports no stream id, so the default one is always sent.
        mHandler.onResolutionChanged(userId, DEFAULT_STREAM_PUBLISH_ID, width, height);
    }

    @Override
    public void onStartScreenShare(String channelName, String userId, int result, String desc) {
        mHandler.onStartScreenShare(channelName, userId, result, desc);
    }

    @Override
    public void onStopScreenShare(String channelName, String userId, int result, String desc) {
        mHandler.onStopScreenShare(channelName, userId, result, desc);
    }

    @Override
    public void onStreamPublished(String channelName, int result, String desc) {
        mHandler.onStreamPublished(channelName, result, desc);
    }

    @Override
    public void onStreamUnpublished(String channelName, int result, String desc) {
        mHandler.onStreamUnpublished(channelName, result, desc);
    }

    @Override
    public void onSwitchMedia(int type, int result, String desc) {
        mHandler.onSwitchMedia(type, result, desc);
    }

    @Override
    public void onSwitchRendererView(String userId, int result, String desc) {
        mHandler.onSwitchRendererView(userId, result, desc);
    }

    @Override
    public void onUserEnableLocalVideo(String userId, boolean enabled) {
        mHandler.onUserEnableLocalVideo(userId, enabled);
    }

    @Override
    public void onUserJoined(String channelId, String userId, int role) {
        // The Rtx callback takes an extra string argument that the engine does not supply, so it
        // always receives an empty string.
        mHandler.onUserJoined(channelId, userId, "", role);
    }

    @Override
    public void onUserMuteAudio(String userId, boolean enabled) {
        mHandler.onUserMuteAudio(userId, enabled);
    }

    @Override
    public void onUserOffline(String channelId, String userId, int role) {
        mHandler.onUserOffline(channelId, userId, role);
    }

    @Override
    public void onUserRemoteAudioStats(RemoteAudioStats remoteAStats) {
        // The remote audio stats are copied without any score recomputation; mos comes straight
        // from the engine.
        IRtxEngineEventHandler.RemoteAudioStats rtxRAStats = new IRtxEngineEventHandler.RemoteAudioStats();
        rtxRAStats.mos = remoteAStats.mos;
        rtxRAStats.jitter = remoteAStats.jitter;
        rtxRAStats.delay = remoteAStats.delay;
        rtxRAStats.audioLossRate = remoteAStats.audioLossRate;
        rtxRAStats.recvBitRate = remoteAStats.recvBitRate;
        rtxRAStats.RtpLoss = remoteAStats.RtpLoss;
        rtxRAStats.RtpLoss10Cnt = remoteAStats.RtpLoss10Cnt;
        rtxRAStats.recvBufLength = remoteAStats.recvBufLength;
        HwLogUtil.d(LOG_TAG, "onUserRemoteAudioStats, rtxStats: " + rtxRAStats);
        mHandler.onUserRemoteAudioStats(rtxRAStats);
    }

    @Override
    public void onUserRemoteVideoStats(RemoteVideoStats remoteVStats) {
        IRtxEngineEventHandler.RemoteVideoStats rtxRVStats = new IRtxEngineEventHandler.RemoteVideoStats();
        rtxRVStats.userId = remoteVStats.userId;
        // Chained assignments store each value in the Rtx object and also keep a local copy for
        // the score computation below.
        int width = rtxRVStats.width = remoteVStats.width;
        int height = rtxRVStats.height = remoteVStats.height;
        int frameRate = rtxRVStats.recvFramRate = remoteVStats.recvFramRate;
        rtxRVStats.recvBitRate = remoteVStats.recvBitRate;
        rtxRVStats.jitter = remoteVStats.jitter;
        int delay = rtxRVStats.delay = remoteVStats.delay;
        rtxRVStats.videoLossRate = remoteVStats.videoLossRate;
        rtxRVStats.decOverTimeCnt = remoteVStats.decOverTimeCnt;
        rtxRVStats.decOverTime = remoteVStats.decOverTime;
        rtxRVStats.decCodecType = remoteVStats.decCodecType;
        rtxRVStats.jBCurrentDepth = remoteVStats.jBCurrentDepth;
        rtxRVStats.decbps = remoteVStats.decbps;
        rtxRVStats.decErrorCnt = remoteVStats.decErrorCnt;
        rtxRVStats.meanDecodeDelay = remoteVStats.meanDecodeDelay;
        rtxRVStats.recvCodecType = remoteVStats.recvCodecType;
        rtxRVStats.uplinkNotRecvData = remoteVStats.uplinkNotRecvData;
        rtxRVStats.uplinkLossRate = remoteVStats.uplinkLossRate;
        rtxRVStats.uplinkJitter = remoteVStats.uplinkJitter;
        rtxRVStats.downlinkNotRecvData = remoteVStats.downlinkNotRecvData;
        rtxRVStats.downlinkLossRate = remoteVStats.downlinkLossRate;
        rtxRVStats.downlinkJitter = remoteVStats.downlinkJitter;
        rtxRVStats.uplinkRssi = remoteVStats.uplinkRssi;
        rtxRVStats.downlinkRssi = remoteVStats.downlinkRssi;
        rtxRVStats.suggestShift = remoteVStats.suggestShift;
        rtxRVStats.isSenderStat = remoteVStats.isSenderStat;
        // sVMosScore is not copied from the engine; it is computed here from the values captured
        // above.
        rtxRVStats.sVMosScore = videoReCalculateVmos(width, height, frameRate, delay);
        HwLogUtil.d(LOG_TAG, "onUserRemoteVideoStats, rtxStats: " + rtxRVStats);
        // The log line above already includes the computed score.
        mHandler.onUserRemoteVideoStats(rtxRVStats);
    }

    @Override
    public void onUserStartScreenShare(String channelName, String userId, String desc) {
        mHandler.onUserStartScreenShare(channelName, userId, desc);
    }

    @Override
    public void onUserStopScreenShare(String channelName, String userId, String desc) {
        mHandler.onUserStopScreenShare(channelName, userId, desc);
    }

    /**
     * Forwarded as is; the argument order (userId, type, result) is the same on both interfaces.
     */
    @Override
    public void onUserSwitchMedia(String userId, int type, int result) {
        mHandler.onUserSwitchMedia(userId, type, result);
    }

    @Override
    public void onWarning(int code) {
        // Warnings are forwarded as is, unlike onError, which adds a second argument.
        mHandler.onWarning(code);
    }

}
