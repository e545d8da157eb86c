package com.huawei.caas.rtx;

import com.huawei.caas.rtx.model.RtxJoinRoomResult;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.utils.HwLogUtil;

/**
 * rtx engine handler interface
 *
 */
public interface IRtxEngineEventHandler {

    /**
     * 用户加入回调
     *
     * @param userId 用户ID
     * @param streamId 媒体流ID
     * @param result 结果
     */
    void onUserJoined(String userId, String streamId, String channelName, int result);

    /**
     * 开启关闭本地视频回调
     *
     * @param enable 是否开启
     * @param rtxType rtx类型
     * @param streamId 媒体流ID
     */
    void onEnableLocalVideo(boolean enable, int rtxType, String streamId);

    /**
     * join room result callback
     *
     * @param info  join room result info
     */
    default void onJoinRoomReport(RtxJoinRoomResult info) {

    }

    /**
     * 发布流回调
     *
     * @param streamId 媒体流ID
     * @param rtxType rtx类型
     * @param channelName 频道名
     */
    void onStreamPublished(String streamId, int rtxType, String channelName);

    /**
     * 订阅流回调
     *
     * @param streamId 媒体流ID
     * @param channelName 频道名
     * @param rtxType rtx类型
     * @param result 订阅结果
     */
    void onVideoSubscribe(String streamId, String channelName, int rtxType, String result);

    /**
     * 音频订阅回调
     *
     * @param streamId 媒体流ID
     * @param rtxType rtx类型
     * @param channelName 频道名
     */
    void onAudioSubscribe(String streamId, int rtxType, String channelName);

    /**
     * remote first audio packet callback
     *
     * @param userId ID
     * @param interval 发布间隔
     */
    default void onRecvFirstAudioData(String userId, long interval) {

    }

    /**
     * 取消发布回调
     *
     * @param streamId 媒体流ID
     * @param rtxType rtx类型
     * @param channelName 频道名
     */
    void onStreamUnpublished(String streamId, int rtxType, String channelName);

    /**
     * user publish audio change info
     *
     * @param userId ID
     * @param audioNum number of user publish audio
     * @param audioStreams user publish audio result info
     */
    void onUserPublishAudio(String userId, int audioNum, RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioStreams);

    /**
     * user publish video change info
     *
     * @param userId ID
     * @param videoNum number of user publish video
     * @param streamIndexes user publish video result info
     */
    void onUserPublishVideo(String userId, int videoNum, RtxPublishAndSubscribeInfo.VideoPublishInfo[] streamIndexes);

    /**
     * invoked when a remote user leaves the channel or drops offline.
     *
     * @param rtcRoomId  rtcRoomId
     * @param userID  userID
     * @param reasons  reasons
     */
   void onUserOffline(String rtcRoomId, String userID, int reasons);

    /**
     * 表示用户停止音频流的消息。
     *
     * @param userId ID
     * @param isMute 是否静音
     */
    void onUserMuteAudio(String userId, boolean isMute);

    /**
     * 本地静音结果回调
     *
     * @param isMute 是否静音
     * @param result 结果
     * @param reason 原因
     */
    void onMuteAudio(boolean isMute, int result, String reason);

    /** Set video subscription result.
     *
     * @param userId ID
     * @param streamId streamID
     * @param reason reason
     * @param result result
     */
    void onSetRmtSurface(String userId, String streamId, String reason, int result);

    /**
     * invoked when request create room result
     *
     * @param roomId roomId
     * @param userId userId
     * @param reason reason
     * @param result result
     */
    void onCreateRoom(String roomId, String userId, int reason, String result, String rsp);

    /**
     * invoked when request join room result
     *
     * @param roomId roomId
     * @param userId userId
     * @param reason reason
     * @param result result
     */
    void onJoinRoom(String roomId, String userId, int reason, String result);

    /**
     * invoked when request leave room result
     *
     * @param roomId roomId
     * @param userId userId
     * @param reason reason
     * @param result result
     */
    void onLeaveRoom(String roomId, String userId, int reason, String result);

    /**
     * invoked when request delete room result
     *
     * @param roomId roomId
     * @param userId userId
     * @param reason reason
     * @param result result
     */
    void onDeleteRoom(String roomId, String userId, int reason, String result);



    /**
     * 连接状态变更回调
     *
     * @param state 状态
     * @param detailReason 细节原因
     */
    void onConnectionStateChanged(int state, int detailReason);

    /**
     * 媒体协商结束回调
     *
     * @param result 结果
     * @param reason 原因
     */
    void onMediaNegotiationEnd(int result, int reason);

   /**
     * 上报给上层的通知
     *
     * @param warn 通知信息
     */
    void onWarning(int warn);

    /**
     * 远端视频流质量上报
     *
     * @param remoteVideoStats 远端视频流质量统计
     */
    void onUserRemoteVideoStats(RemoteVideoStats remoteVideoStats);

    /**
     * 远端音频流质量上报
     *
     * @param remoteAudioStats 远端音频流质量统计
     */
    void onUserRemoteAudioStats(RemoteAudioStats remoteAudioStats);

    /**
     * 上传本地视频流质量
     *
     * @param localVideoStats 上传视频流质量统计
     */
    void onLocalVideoStats(LocalVideoStats localVideoStats);

    /**
     * 上传本地音频流质量
     *
     * @param localAudioStats 上传音频流质量统计
     */
    void onLocalAudioStats(LocalAudioStats localAudioStats);

    /**
     * 网络质量上报
     *
     * @param extraStatsInfo 网络质量统计
     */
    void onExtraStats(ExtraStats extraStatsInfo);

    /**
     * 分辨率变更上报
     *
     * @param userId 用户ID
     * @param streamId 流ID
     * @param width 宽
     * @param height 高
     */
    void onResolutionChanged(String userId, String streamId, int width, int height);

    /**
     * 实际编码参数
     */
    void onEncoderParams(int height, int width, int fps, int bit);

    /**
     * 发生错误
     *
     * @param errorcode 错误码
     */
    void onError(int errorType, int errorcode);

    /**
     * 开始屏幕共享
     */
    void onStartScreenShare(String rtcRoomId, String userID, int result, String failReason);

    /**
     * 停止屏幕共享
     */
    void onStopScreenShare(String rtcRoomId, String userID, int result, String failReason);

    /**
     * 用户开始屏幕共享通知
     */
    void onUserStartScreenShare(String rtcRoomId, String userID, String streamID);

    /**
     * 用户停止屏幕共享通知
     */
    void onUserStopScreenShare(String rtcRoomId, String userID, String streamID);

    /**
     * 用户编码参数变化通知
     */
    default void onUserVideoScaleUpdated(String rtcRoomId, String streamId, int oriWidth, int oriHeight, int curWidth) {
    }

    /**
     * 开启关闭视频通知
     */
    void onUserEnableLocalVideo(String userId, boolean bEnable);

    /**
     * net type switch
     */
    void onSwitchMedia(int errorCode, int netCode, String rtcRoomId);

    /**
     * remote user net type switch
     */
    void onUserSwitchMedia(String userId, int errorCode, int netCode);

    /**
     * onPubKeyVersionNotMatch
     *
     */
    void onPubKeyVersionNotMatch(String userId, int keyVersion, int maxKeyVersionNum);

    /**
     * recv udp packet
     */
    default void onRecvUdpPacket(String socketAddress, byte[] message) {
    }

    /**
     * 带宽测试上报
     *
     * @param bps 被占用的可用带宽
     */
    default void onBandwidthEstimationUpdated(int bps) {
    }

    /**
     * 发送底层需要关键帧
     */
    default void onRecvKeyFrameRequest() {
    }

    /**
     * rtx轮询网络上报
     */
    default void onTrafficStats(TrafficStats trafficStats) {
    }

    /**
     * start preview
     * @param cameraId camera id
     */
    default void onStartPreview(int cameraId) {
    }

    /**
     * mediaSocket change
     */
    default void onMediaSocketChanged(int family, int port, int ip) {
    }

    /**
     * number of user switch camera
     *
     * @param userId user id
     * @param errorCode error code
     * @param currentIndex current index
     */
    void onSwitchRendererView(String userId, int errorCode, String currentIndex);

    /**
     * local pub key not match
     */
    default void onLocalPubKeyVersionNotMatch(int preVersion, int curVersion) {
    }

    /**
     * local video status report
     */
    default void onLocalVideoStatusUpdated(RtxConstants.MpLocalVideoActionEnum state) {
    }

    /**
     * remote local video status report
     */
    default void onRemoteVideoStatusUpdated(String userId, RtxConstants.MpRemoteVideoActionEnum state) {
    }

    /**
     * Byte counters for one polling report, delivered through onTrafficStats. Each direction and
     * media type is split into bytes carried over the rtn path and bytes carried over the P2p
     * path. Totals are therefore the sum of both paths: for example, 600 video bytes sent by rtn
     * plus 400 by P2p gives 1000 video bytes sent. Command traffic is counted only for rtn.
     */
    public static class TrafficStats {
        public String roomName;
        public String localUserId;
        /**
         * The code gives rtnType no meaning of its own; it is included in the report as received.
         */
        public int rtnType;
        public long sendVideoBytesByRtn;
        public long sendAudioBytesByRtn;
        public long sendCmdBytesByRtn;
        public long receiveCmdBytesByRtn;
        public long receiveVideoBytesByRtn;
        public long receiveAudioBytesByRtn;
        public long sendVideoBytesByP2p;
        public long sendAudioBytesByP2p;
        public long receiveVideoBytesByP2p;
        public long receiveAudioBytesByP2p;

        @Override
        public String toString() {
            // This is a single-threaded local buffer, so StringBuffer's synchronization gives no
            // benefit here.
            StringBuffer buffer = new StringBuffer();
            buffer.append("TrafficStats: ");
            // Unlike the remote stats classes, this output prints roomName and localUserId
            // unmasked.
            buffer.append("roomName = " + roomName);
            buffer.append(", localUserId = " + localUserId);
            buffer.append(", rtnType = " + rtnType);
            buffer.append(", sendVideoBytesByRtn = " + sendVideoBytesByRtn);
            buffer.append(", sendAudioBytesByRtn = " + sendAudioBytesByRtn);
            buffer.append(", sendCmdBytesByRtn = " + sendCmdBytesByRtn);
            buffer.append(", receiveCmdBytesByRtn = " + receiveCmdBytesByRtn);
            buffer.append(", receiveVideoBytesByRtn = " + receiveVideoBytesByRtn);
            buffer.append(", receiveAudioBytesByRtn = " + receiveAudioBytesByRtn);
            buffer.append(", sendVideoBytesByP2p = " + sendVideoBytesByP2p);
            buffer.append(", sendAudioBytesByP2p = " + sendAudioBytesByP2p);
            buffer.append(", receiveVideoBytesByP2p = " + receiveVideoBytesByP2p);
            buffer.append(", receiveAudioBytesByP2p = " + receiveAudioBytesByP2p);
            return buffer.toString();
        }
    }

    /**
     * Network state reported through onExtraStats. This toString prints every field without
     * masking, since none of them holds a user id.
     */
    class ExtraStats {
        public int channel;
        public int wifiState;
        public int wifiRssi;
        public int cellularState;
        public int cellularRsrp;
        /**
         * Records whether duplicate audio was active; setUseDupAudio on the engine is the call
         * that requests it.
         */
        public boolean dupAudioEnable;

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("ExtraStats: ");
            buffer.append("channel = " + channel);
            buffer.append(", wifiState = " + wifiState);
            buffer.append(", wifiRssi = " + wifiRssi);
            buffer.append(", cellularState = " + cellularState);
            buffer.append(", cellularRsrp = " + cellularRsrp);
            buffer.append(", dupAudioEnable = " + dupAudioEnable);
            return buffer.toString();
        }
    }

    /**
     * Quality figures for the local audio upstream, delivered through onLocalAudioStats. Units are
     * whatever the engine reports, and no field is checked or converted here.
     */
    class LocalAudioStats {
        /**
         * mos is the only fractional field in this class; all the others are ints.
         */
        public float mos;
        public int jitter;
        public int delay;
        public int audioLossRate;
        public int encBitRate;
        public int sendBitRate;
        public int upMeanSpeechLevel;
        public int upMeanNoiseLevel;
        public int sendMeanSpeechLevel;
        public int sendMeanNoiseLevel;
        public int packetsSent;
        public int recordDeltaTime;

        @Override
        public String toString() {
            // Unlike TrafficStats and ExtraStats, this class passes the prefix to the constructor.
            StringBuffer buffer = new StringBuffer("LocalAudioStats: ");
            buffer.append("mos = " + mos);
            buffer.append(", jitter = " + jitter);
            buffer.append(", delay = " + delay);
            buffer.append(", audioLossRate = " + audioLossRate);
            buffer.append(", encBitRate = " + encBitRate);
            buffer.append(", sendBitRate = " + sendBitRate);
            buffer.append(", upMeanSpeechLevel = " + upMeanSpeechLevel);
            buffer.append(", upMeanNoiseLevel = " + upMeanNoiseLevel);
            buffer.append(", sendMeanSpeechLevel = " + sendMeanSpeechLevel);
            buffer.append(", sendMeanNoiseLevel = " + sendMeanNoiseLevel);
            buffer.append(", packetsSent = " + packetsSent);
            buffer.append(", recordDeltaTime = " + recordDeltaTime);
            return buffer.toString();
        }
    }

    /**
     * Quality figures for the local video upstream of one stream, delivered through
     * onLocalVideoStats.
     */
    class LocalVideoStats {
        public String mStreamId;
        public int width;
        public int height;
        /**
         * The field is named sendFramRate. Any code that parses the toString output relies on this
         * spelling.
         */
        public int sendFramRate;
        public int encBitRate;
        public int sendBitRate;
        public int jitter;
        public int delay;
        public int videoLossRate;
        public int encCodecType;
        public int outCapFrames;
        public int capOvertimeCnt;
        public int meanEncodeDelay;
        public int sendCodecType;
        public int nackBytesRate;
        public int redBytesRatio;
        public int sendFirRequestCount;
        public int sendFirFrameCount;
        public int lowBwModemStatus;

        @Override
        public String toString() {
            // This output uses "name: value" pairs, while the other stats classes use "name =
            // value", so log parsers must handle both forms.
            StringBuffer buffer = new StringBuffer("LocalVideoStats: ");
            buffer.append("mStreamId: " + mStreamId);
            buffer.append(", width: " + width);
            buffer.append(", height: " + height);
            buffer.append(", sendFramRate: " + sendFramRate);
            buffer.append(", encBitRate: " + encBitRate);
            buffer.append(", sendBitRate: " + sendBitRate);
            buffer.append(", jitter: " + jitter);
            buffer.append(", delay: " + delay);
            buffer.append(", videoLossRate: " + videoLossRate);
            buffer.append(", encCodecType: " + encCodecType);
            buffer.append(", outCapFrames: " + outCapFrames);
            buffer.append(", capOvertimeCnt: " + capOvertimeCnt);
            buffer.append(", meanEncodeDelay: " + meanEncodeDelay);
            buffer.append(", sendCodecType: " + sendCodecType);
            buffer.append(", nackBytesRate: " + nackBytesRate);
            buffer.append(", redBytesRatio: " + redBytesRatio);
            buffer.append(", sendFirRequestCount: " + sendFirRequestCount);
            buffer.append(", sendFirFrameCount: " + sendFirFrameCount);
            buffer.append(", lowBwModemStatus: " + lowBwModemStatus);
            return buffer.toString();
        }
    }

    /**
     * Quality figures for one remote video stream, delivered through onUserRemoteVideoStats. It
     * holds both uplink and downlink link figures, and isSenderStat distinguishes which side the
     * report came from.
     */
    class RemoteVideoStats {
        public String userId;
        public String mStreamId;
        public int width;
        public int height;
        public int recvFramRate;
        public int recvBitRate;
        public int jitter;
        public int delay;
        public int videoLossRate;
        public float sVMosScore;
        public int decOverTimeCnt;
        public int decOverTime;
        public int decCodecType;
        public int jBCurrentDepth;
        public int decbps;
        public int decErrorCnt;
        public int meanDecodeDelay;
        public int recvCodecType;
        public int tmmbr;
        public int recoveryFrameByLtr;
        public int redundanceUtilization;
        public int redundanceRate;
        public int uplinkNotRecvData;
        public int uplinkLossRate;
        public int uplinkJitter;
        public int downlinkNotRecvData;
        public int downlinkLossRate;
        public int downlinkJitter;
        public int uplinkRssi;
        public int downlinkRssi;
        public int suggestShift;
        public int isSenderStat;
        public int rcvFirRequestCount;
        public int rcvFirFrameCount;

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("RemoteVideoStats: ");
            // The user id goes through HwLogUtil.getMaskedUserId so that the raw id never appears
            // in this string. The stream id is printed as it is.
            buffer.append("userId = " + HwLogUtil.getMaskedUserId(userId));
            buffer.append(", mStreamId = " + mStreamId);
            buffer.append(", width = " + width);
            buffer.append(", height = " + height);
            buffer.append(", recvFramRate = " + recvFramRate);
            buffer.append(", recvBitRate = " + recvBitRate);
            buffer.append(", jitter = " + jitter);
            buffer.append(", delay = " + delay);
            buffer.append(", videoLossRate = " + videoLossRate);
            buffer.append(", sVMosScore = " + sVMosScore);
            buffer.append(", decOverTimeCnt = " + decOverTimeCnt);
            buffer.append(", decOverTime = " + decOverTime);
            buffer.append(", decCodecType = " + decCodecType);
            buffer.append(", jBCurrentDepth = " + jBCurrentDepth);
            buffer.append(", decbps = " + decbps);
            buffer.append(", decErrorCnt = " + decErrorCnt);
            buffer.append(", meanDecodeDelay = " + meanDecodeDelay);
            buffer.append(", recvCodecType = " + recvCodecType);
            buffer.append(", tmmbr = " + tmmbr);
            buffer.append(", recoveryFrameByLtr = " + recoveryFrameByLtr);
            buffer.append(", redundanceUtilization = " + redundanceUtilization);
            buffer.append(", redundanceRate = " + redundanceRate);
            buffer.append(", uplinkNotRecvData = " + uplinkNotRecvData);
            buffer.append(", uplinkLossRate = " + uplinkLossRate);
            buffer.append(", uplinkJitter = " + uplinkJitter);
            buffer.append(", downlinkNotRecvData = " + downlinkNotRecvData);
            buffer.append(", downlinkLossRate = " + downlinkLossRate);
            buffer.append(", downlinkJitter = " + downlinkJitter);
            buffer.append(", uplinkRssi = " + uplinkRssi);
            buffer.append(", downlinkRssi = " + downlinkRssi);
            buffer.append(", suggestShift = " + suggestShift);
            buffer.append(", isSenderStat = " + isSenderStat);
            buffer.append(", rcvFirRequestCount = " + rcvFirRequestCount);
            buffer.append(", rcvFirFrameCount = " + rcvFirFrameCount);
            return buffer.toString();
        }
    }

    /**
     * Quality figures for one remote audio stream, delivered through onUserRemoteAudioStats.
     */
    class RemoteAudioStats {
        public String mUserId;
        public float mos;
        public int jitter;
        public int delay;
        public int audioLossRate;
        public int recvBitRate;
        /**
         * RtpLoss and RtpLoss10Cnt start with a capital letter. Renaming them would break any code
         * that reads these public fields directly.
         */
        public int RtpLoss;
        public int RtpLoss10Cnt;
        public int recvBufLength;
        public int redudancyDepth;
        public int totalLoss;
        public int recvMeanSpeechLevel;
        public int recvMeanNoiseLevel;
        public int downMeanSpeechLevel;
        public int downMeanNoiseLevel;
        public int packetsReceived;
        public int plcCount;
        public int playerDeltaTime;
        public int freezeCount;
        public int freezeTimes;

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("RemoteAudioStats: ");
            // The user id is masked here for the same reason as in RemoteVideoStats.
            buffer.append("mUserId = " + HwLogUtil.getMaskedUserId(mUserId));
            buffer.append(", mos = " + mos);
            buffer.append(", jitter = " + jitter);
            buffer.append(", delay = " + delay);
            buffer.append(", audioLossRate = " + audioLossRate);
            buffer.append(", recvBitRate = " + recvBitRate);
            buffer.append(", RtpLoss = " + RtpLoss);
            buffer.append(", RtpLoss10Cnt = " + RtpLoss10Cnt);
            buffer.append(", recvBufLength = " + recvBufLength);
            buffer.append(", redudancyDepth = " + redudancyDepth);
            buffer.append(", totalLoss = " + totalLoss);
            buffer.append(", recvMeanSpeechLevel = " + recvMeanSpeechLevel);
            buffer.append(", recvMeanNoiseLevel = " + recvMeanNoiseLevel);
            buffer.append(", downMeanSpeechLevel = " + downMeanSpeechLevel);
            buffer.append(", downMeanNoiseLevel = " + downMeanNoiseLevel);
            buffer.append(", packetsReceived = " + packetsReceived);
            buffer.append(", plcCount = " + plcCount);
            buffer.append(", playerDeltaTime = " + playerDeltaTime);
            buffer.append(", freezeCount = " + freezeCount);
            buffer.append(", freezeTimes = " + freezeTimes);
            return buffer.toString();
        }
    }

}
