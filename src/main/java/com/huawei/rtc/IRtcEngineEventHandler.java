package com.huawei.rtc;

/**
 * Callbacks are invoked from RtcCallBack.onRecvMsg; any exception thrown by an implementation is
 * caught and logged there, so a failing callback never stops dispatch of later messages.
 */
public interface IRtcEngineEventHandler {
	/** @if English
	 * userJoined
	 * @else
	 * 其它用户加入
	 * @endif
	 */
	void onUserJoined(String roomId, String uid, int reason);

	/** @if English
	 * userOffline
	 * @else
	 * 其它用户离开
	 * @endif
	 */
	void onUserOffline(String roomId, String uid, int reason);

	/** @if English
	 * Connection State Changed
	 * @else
	 * 连接状态发生变化
	 * @endif
	 */
	void onConnectionStateChanged(int state, int reason);

	/** @if English
	 * Error report
	 * @param ret error code
	 * @else
	 * 错误上报
	 * @param ret 错误码
	 * @endif
	 */
	void onError(int ret);

	/** @if English
	 * Warning report
	 * @param ret warning code
	 * @else
	 * 告警上报
	 * @param ret 告警码
	 * @endif
	 */
	void onWarning(int ret);

	/** @if English
	 * createRoom
	 * @else
	 * 创建房间
	 * @endif
	 */
	@Deprecated
	void onCreateRoom(String roomId, String state, int result, String resultDec);

	/** @if English
	 * createRoom with access address
	 * @else
	 * 创建房间(带接入地址)
	 * @endif
	 */
	void onCreateRoom(String roomId, String state, int result, String resultDec, String accessAddr);

	/** @if English
	 * deleteRoom
	 * @else
	 * 房间销毁
	 * @endif
	 */
	void onDeleteRoom(String roomId, String state, int result, String resultDec);

	/** @if English
	 * joinRoom
	 * @else
	 * 用户加入
	 * @endif
	 */
	 void onJoinRoom(String roomId, String state, int result, String resultDec);

	/** @if English
	 * userLeaveRoom
	 * @else
	 * 用户退出
	 * @endif
	 */
	void onLeaveRoom(String roomId, String state, int result, String resultDec);

	/** @if English
	 * startScreenShare
	 * @else
	 * 开始屏幕共享
	 * @endif
	 */
	void onStartScreenShare(String roomId, String uid, int result, String resultDec);

	/** @if English
	 * stopScreenShare
	 * @else
	 * 停止屏幕共享
	 * @endif
	 */
	void onStopScreenShare(String roomId, String uid, int result, String msg);

	/** @if English
	 * userStartScreenShare
	 * @else
	 * 其他用户开始屏幕共享
	 * @endif
	 */
	void onUserStartScreenShare(String roomId, String uid, String msg);

	/** @if English
	 * userStopScreenShare
	 * @else
	 * 其他用户停止屏幕共享
	 * @endif
	 */
	void onUserStopScreenShare(String roomId, String uid, String msg);

	/** @if English
	 * muteAudio
	 * @else
	 * 开启/静音本地录制
	 * @endif
	 */
	void onMuteAudio(boolean bMute, int result, String resultDec);

	/** @if English
	 * userMuteAudio
	 * @else
	 * 其它用户开启/静音音频
	 * @endif
	 */
	void onUserMuteAudio(String uid, boolean bMute);

	/** @if English
	 * enableLocalVideo
	 * @else
	 * 开启/关闭本地视频
	 * @endif
	 */
	void onEnableLocalVideo(boolean bMute, int iResult, String resultDec);

	/** @if English
	 * userEnableLocalVideo
	 * @else
	 * 其他用户开启/关闭视频
	 * @endif
	 */
	void onUserEnableLocalVideo(String uid, boolean bMute);

	/** @if English
	 * switchMedia
	 * @else
	 * 音视频切换
	 * @endif
	 */
	void onSwitchMedia(int iType, int iResult, String resultDec);

	/** @if English
	 * userSwitchMedia
	 * @else
	 * 其他用户切换音视频
	 * @endif
	 */
	void onUserSwitchMedia(String uid, int iType, int iResult);

	/** @if English
	 * streamPublished
	 * @else
	 * 旁录发布
	 * @endif
	 */
	void onStreamPublished(String url, int result, String resultDec);

	/** @if English
	 * streamUnpublished
	 * @else
	 * 旁录停止
	 * @endif
	 */
	void onStreamUnpublished(String url, int result, String resultDec);

	/** @if English
	 * switchRendererView
	 * @else
	 * 切换视频窗口
	 * @endif
	 */
	void onSwitchRendererView(String uid, int iRet, String msg);

    /** @if English
     * resolutionChanged
     * @else
     * 分辨率发生变化
     * @endif
     */
    void onResolutionChanged(String uid, int height, int width);

	/** @if English
	 * negotiated encoder parameters
	 * @else
	 * 编码参数协商结果
	 * @endif
	 */
	void onEncoderParams(int codecType, int videoFmt, int frameRate, int bitRate);

	/** @if English
	 * localVideoStats
	 * @else
	 * 本地视频质量上报
	 * @endif
	 */
	void onLocalVideoStats(LocalVideoStats stats);

	/** @if English
	 * remoteVideoStats
	 * @else
	 * 远端视频质量上报
	 * @endif
	 */
	void onUserRemoteVideoStats(RemoteVideoStats stats);

	/** @if English
	 * localAudioStats
	 * @else
	 * 本地音频质量上报
	 * @endif
	 */
	void onLocalAudioStats(LocalAudioStats stats);

	/** @if English
	 * remoteAudioStats
	 * @else
	 * 远端音频质量上报
	 * @endif
	 */
	void onUserRemoteAudioStats(RemoteAudioStats stats);

	/** @if English
	 * This class includes details about user remote video stream.
	 * @else
	 * This class includes details about user remote video stream.
	 * @endif
	 */
	class RemoteVideoStats {
		/**
		 * Filled from the most recent remote uid seen in a user-joined notification, so it is
		 * empty after that user leaves or the room is deleted.
		 */
		public String userId;                   /// <远端用户Id

		public int  width;//远端视频宽
		public int  height;//远端视频高
		/**
		 * Values come in the order of the unpacked QoS list in RtcCallBack.getVideoRecvQosData;
		 * field order here does not matter, but list index order does.
		 */
		public int  recvFramRate;
		public int  recvBitRate;//远端视频码率
		public int  jitter;
		public int  delay;
		public int videoLossRate;//视频丢包率
		/**
		 * Delivered as an integer scaled by 10 and divided back, so a raw 35 becomes 3.5.
		 */
		public float sVMosScore;//视频MOS评分

		public int decOverTimeCnt;///< 解码超时次数统计
		public int decOverTime; ///< 解码超时
		public int decCodecType; ///< 解码器类型
		public int jBCurrentDepth; //jitter buffer当前深度
		public int decbps;              ///< 解码码率
		public int decErrorCnt;         ///< 视频解码错误
		public int meanDecodeDelay;     ///< 视频解码平均延时
		public int recvCodecType; ///< 远端视频码的类型
		public int uplinkNotRecvData;    ///< 不接收上行数据次数
		public int uplinkLossRate;       ///< 上行丢包率
		public int uplinkJitter;         ///< 上行jitter
		public int downlinkNotRecvData; ///< 不接收下行数据次数
		public int downlinkLossRate;     ///< 下行丢包率
		public int downlinkJitter;       ///< 下行jitter
		public int uplinkRssi;          ///< 上行rssi信号质量
		public int downlinkRssi;        ///< 下行rssi信号质量
		public int suggestShift;        ///< 建议窗口调整
		public int isSenderStat;
	}

	/** @if English
	 * This class includes details about user remote audio stream.
	 * @else
	 * This class includes details about user remote audio stream.
	 * @endif
	 */
	class RemoteAudioStats {
		/**
		 * Delivered as an integer scaled by 100 and divided back, so a raw 412 becomes 4.12.
		 */
		public float  mos;
		public int  jitter;
		public int  delay;
		public int audioLossRate; //收的rtp丢包率
		public int  RtpLoss10Cnt;
		public int  RtpLoss;//收的rtp的丢包数
		public int recvBufLength;
		public int  recvBitRate;
	}

	/** @if English
	 * This class includes details about local video stream.
	 * @else
	 * This class includes details about local video stream.
	 * @endif
	 */
	class LocalVideoStats {
		/**
		 * Filled from list indexes 0 to 14 in RtcCallBack.getVideoSendQosData; adding a field
		 * needs a matching index there.
		 */
		public int  width;//上报抓取图像的宽
		public int  height;//上报抓取图像的高
		public int  sendBitRate;//上报发送的码率
		public int videoLossRate; //本上行丢包率

		public int  encBitRate;//编码码率
		public int jitter;
		public int  sendFramRate;
		public int  delay;

		public int outCapFrames;      ///< 抓图数统计
		public int capOvertimeCnt;    ///< 抓图超时
		public int meanEncodeDelay;   ///< 视频编码平均延时
		public int encCodecType; ///< 编码器类型
		public int sendCodecType; ///< 最后发往网络码流类型
		public int nackBytesRate;
		public int redBytesRatio; ///< 冗余码流/非冗余码流
	}

	/** @if English
	 * This class includes details about local audio stream.
	 * @else
	 * This class includes details about local audio stream.
	 * @endif
	 */

	class LocalAudioStats {
		/**
		 * Scaled by 100 like the remote audio score, so a raw 380 becomes 3.8.
		 */
		public float mos;
		public int jitter;
		public int delay;
		public int audioLossRate; //本上行丢包率
		public int  encBitRate;
		public int  sendBitRate;
	}

}
