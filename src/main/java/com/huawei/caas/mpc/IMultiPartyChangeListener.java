package com.huawei.caas.mpc;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.rtx.RtxConstants;

import java.util.List;

/**
 * 多方通话变化的监听
 *
 */
public interface IMultiPartyChangeListener {
    /**
     * 响应邀请多方通话
     *
     * @param list    成员列表
     * @param session 呼叫会话
     * @param error   操作结果
     * @param roomId  通话的会议房间号
     */
    void onAddParty(List<CallPartyInfo> list, MultiPartyCallSession session, int error, String roomId);

    /**
     * 申请屏幕共享
     *
     * @param session session
     * @param error   error
     * @param roomId  通话的会议房间号
     */
    void onApplyScreenShare(MultiPartyCallSession session, int error, String roomId);

    /**
     * 退出屏幕共享
     *
     * @param session 当前呼叫会话
     * @param errorCode 错误码
     * @param conferenceId 会议Id
     */
    void onExitScreenShare(MultiPartyCallSession session, int errorCode, String conferenceId);

    /**
     * request stream info for subscribe video
     *
     * @param session     当前呼叫会话
     * @param error       错误
     * @param extra       扩展的参数
     * @param mediaType    媒体类型
     * @param conferenceId 会议Id
     */
    void onVideoSubscribe(MultiPartyCallSession session, String error, String extra, int mediaType, String conferenceId);

    /**
     * request stream info for subscribe audio
     *
     * @param session     当前呼叫会话
     * @param error       错误
     * @param mediaType    媒体类型
     * @param conferenceId 会议Id
     */
    void onAudioSubscribe(MultiPartyCallSession session, String error, int mediaType,
            String conferenceId);

    /**
     * 开关视频
     *
     * @param session 当前会话
     * @param enabled 是否开启
     * @param error   错误
     * @param extra   扩展字段
     */
    void onEnableLocalVideo(HwCallSession session, boolean enabled, int error, String extra);

    /**
     * onRemoteEnableLocalVideo
     *
     * @param session 当前会话
     * @param mediaInfo 媒体信息
     * @param enabled 是否开启
     */
    void onRemoteEnableLocalVideo(MultiPartyCallSession session, String mediaInfo, boolean enabled);

    /**
     * onRemoteMuteAudio
     *
     * @param session   当前会话
     * @param mediaInfo 媒体信息
     * @param muted     是否mute动作
     */
    void onRemoteMuteAudio(MultiPartyCallSession session, String mediaInfo, boolean muted);

    /**
     * 开关麦
     *
     * @param session 当前会话
     * @param enabled 是否开启
     * @param error   错误
     * @param event   事件
     */
    void onMuteAudio(HwCallSession session, boolean enabled, int error, String event);

    /**
     * 通话时长更新
     *
     * @param session  当前通话会话
     * @param duration 通话时长
     */
    void onCallDurationUpdate(MultiPartyCallSession session, int duration);

    /**
     * 呼叫方接收到被叫方响应多方通话
     *
     * @param error   操作结果
     * @param session 当前通话会话
     * @param event   event
     */
    void onSwitchToMultiCall(int error, MultiPartyCallSession session, int event);

    /**
     * 被叫方接收到呼叫方呼叫多方通话
     *
     * @param session 当前通话会话
     */
    void onRemoteSwitchToMultiCall(MultiPartyCallSession session);

    /**
     * 取消成员邀请
     *
     * @param session 当前呼叫会话
     * @param errorCode 错误码
     * @param partyIdList 成员id列表
     */
    void onCancelInvite(MultiPartyCallSession session, int errorCode, List<String> partyIdList);

    /**
     * 多方通话中，成员加入、变更、离开回调
     *
     * @param eventType 类型
     * @param callId    call Id
     * @param session  当前会话
     */
    void onCallPartyStateChange(int eventType, String callId, MultiPartyCallSession session);

    /**
     * onSwitchingRoom
     *
     * @param session  当前会话
     */
    void onSwitchingRoom(MultiPartyCallSession session);

    /**
     * 远端推流视频
     *
     * @param session  当前会话
     * @param userId  成员用户id
     * @param desktop   desktop
     * @param videoList   视频推流信息列表
     */
    void onRemotePublishVideo(MultiPartyCallSession session, String userId, int desktop,
            List<VideoPublishInfo> videoList);

    /**
     * onRemotePublishAudio
     *
     * @param session  当前会话
     * @param userId  成员用户id
     * @param desktop   desktop
     * @param audioList   音频推流信息列表
     */
    void onRemotePublishAudio(MultiPartyCallSession session, String userId, int desktop,
            List<AudioPublishInfo> audioList);

    /**
     * 媒体协商结束
     *
     * @param session 当前呼叫会话
     * @param isSubscript isSubscript
     * @param curUpVideoCount curUpVideoCount
     */
    void onMediaNegotiationEnd(MultiPartyCallSession session, int isSubscript, int curUpVideoCount);

    /**
     * onRemoteVideoStatusUpdated
     *
     * @param session  当前会话
     * @param userId   用户id
     * @param actionStatus 动作状态
     */
    void onRemoteVideoStatusUpdated(HwCallSession session, String userId,
            RtxConstants.MpRemoteVideoActionEnum actionStatus);

    /**
     * onRemoteAddCallParty
     *
     * @param partyList  添加成员列表
     * @param session 当前会话
     */
    void onRemoteAddCallParty(List<CallPartyInfo> partyList, MultiPartyCallSession session);
}
