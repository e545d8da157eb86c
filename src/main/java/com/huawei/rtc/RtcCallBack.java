/*
 * Receives each native message through onRecvMsg, updates the static state in RtcRoom, RtcMedia
 * and RtcNetwork, and forwards the outcome to the registered IRtcEngineEventHandler. Dispatch has
 * two levels: the message type picks a branch, and types 3 and 7 are dispatched again on an
 * operation or state field by onUpdateMsg and onNotifyMsg. Quality statistics and negotiation
 * results arrive as length-prefixed integer blocks. RtcBaseUtil.Bytes2Int decodes them into lists
 * that are read by fixed position. Besides the handler, the only per-instance state is remoteUid.
 * A user-join notification sets it, and later offline and remote video reports read it.
 */
package com.huawei.rtc;

import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.ArrayList;
import java.util.List;

public class RtcCallBack implements UspSysCb {
    private final static String LOG_TAG = "RtcCallBack";
    /**
     * Target of every callback; while it is null, onRecvMsg refuses to dispatch and returns 1.
     */
    private IRtcEngineEventHandler handler = null;
    /**
     * Holds one remembered remote user: notify state 0 sets it and states 1 and 2 clear it to
     * empty. Message 11 offline reports and remote video stats use it as the uid, so with several
     * users it holds the latest joiner.
     */
    private String remoteUid = "";
    public RtcCallBack(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Swaps the callback target for later messages; passing null makes onRecvMsg reject each
     * message with 1.
     */
    public void setHandlder(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    private void sendResolutionChangedProc(UspMessage msg) {
        String uid = msg.getString(0);
        // Height is read from field 56 and width from 57. They are passed height first to match
        // the onResolutionChanged parameter order.
        int height = msg.getUint(56,0);
        int width = msg.getUint(57,0);
        UspLog.i(LOG_TAG, "sendResolutionChangedProc userId:" + uid + ", height: " + height + ", width: " + width);
        handler.onResolutionChanged(uid, height, width);
    }

    private void sendErrorProc(UspMessage msg) {
        int error = msg.getUint(48,0);
        UspLog.i(LOG_TAG, "sendErrorProc error:" + error);
        handler.onError(error);
    }

    private void sendWarningProc(UspMessage msg) {
        int warning = msg.getUint(47,0);
        UspLog.i(LOG_TAG, "sendWarningProc warning:" + warning);
        handler.onWarning(warning);
    }

    private void SendUserOfflineProc(UspMessage msg) {
        String roomId = msg.getString(6);
        // The uid comes from remoteUid, not from the message, so it is empty if no join was seen
        // or after a quit or room deletion.
        String uid = remoteUid;
        int reason = msg.getUint(46,0);
        UspLog.i(LOG_TAG, "SendUserOfflineProc roomid:" + roomId+", userId:"+uid+", reason:"+reason);
        handler.onUserOffline(roomId,uid,reason);
    }

    private void SendConnectStateChange(UspMessage msg) {
        int state = msg.getUint(44, 0);
        int reaseon = msg.getUint(45, 0);
        UspLog.i(LOG_TAG, "SendConnectStateChange state:" + state+"reason"+reaseon);
        handler.onConnectionStateChanged(state,reaseon);
    }

    private void getAudioSendQosData(UspMessage msg) {
        // Bytes2Int fills the list. Field 50 must decode to at least six values; otherwise
        // list.get throws, and onRecvMsg catches and logs the exception.
        List<Integer> list = new ArrayList<Integer>();
        byte[] audioDataSend = msg.getByteArray(50);
        if(audioDataSend == null ) {
            UspLog.e(LOG_TAG, "get audio send qos data from sdk failed.");
            return;
        }

        if(RtcBaseUtil.Bytes2Int(audioDataSend,list) !=0 ) {
            UspLog.e(LOG_TAG, "get audio send qos data failed.");
            return;
        }

        IRtcEngineEventHandler.LocalAudioStats audioSendQosData = new IRtcEngineEventHandler.LocalAudioStats();
        // The MOS arrives as an integer scaled by 100, so a raw 345 becomes 3.45.
        audioSendQosData.mos = (float)(list.get(0))/(float)100;
        audioSendQosData.jitter = list.get(1);
        audioSendQosData.delay = list.get(2);
        audioSendQosData.audioLossRate = list.get(3);
        audioSendQosData.encBitRate = list.get(4);
        audioSendQosData.sendBitRate = list.get(5);

        handler.onLocalAudioStats(audioSendQosData);
    }

    private void getAudioRecvQosData( UspMessage msg) {
        List<Integer> list = new ArrayList<Integer>();
        // Field 51 must decode to at least eight values, read in a fixed order: MOS, jitter,
        // delay, loss rate, bit rate, loss count, RtpLoss10Cnt, buffer length.
        byte[] audioDataRecv = msg.getByteArray(51);
        if(audioDataRecv == null ) {
            UspLog.e(LOG_TAG, "get audio recv qos data from sdk failed.");
            return;
        }

        if(RtcBaseUtil.Bytes2Int(audioDataRecv,list) !=0 ) {
            UspLog.e(LOG_TAG, "get audio recv qos data failed.");
            return;
        }

        IRtcEngineEventHandler.RemoteAudioStats audioRecvQosData = new IRtcEngineEventHandler.RemoteAudioStats();
        // Also scaled by 100: raw 412 gives 4.12.
        audioRecvQosData.mos = (float)(list.get(0))/(float)100;
        audioRecvQosData.jitter = list.get(1);
        audioRecvQosData.delay = list.get(2);
        audioRecvQosData.audioLossRate = list.get(3);
        audioRecvQosData.recvBitRate = list.get(4);
        audioRecvQosData.RtpLoss = list.get(5);
        audioRecvQosData.RtpLoss10Cnt = list.get(6);
        audioRecvQosData.recvBufLength = list.get(7);
        handler.onUserRemoteAudioStats(audioRecvQosData);
    }

    private void getVideoSendQosData(UspMessage msg) {
        List<Integer> list = new ArrayList<Integer>();
        // Field 52 must supply at least fifteen values; their positions fix the mapping below, so
        // a reordered payload would fill the wrong fields.
        byte[] videoDataSend = msg.getByteArray(52);
        if(videoDataSend == null ) {
            UspLog.e(LOG_TAG, "get video send qos data from sdk failed.");
            return;
        }

        if(RtcBaseUtil.Bytes2Int(videoDataSend,list) !=0 ) {
            UspLog.e(LOG_TAG, "get video send qos data failed.");
            return;
        }

        IRtcEngineEventHandler.LocalVideoStats videoSendQosData = new IRtcEngineEventHandler.LocalVideoStats();
        videoSendQosData.width=list.get(0);
        videoSendQosData.height = list.get(1);
        videoSendQosData.sendFramRate = list.get(2);
        videoSendQosData.encBitRate = list.get(3);
        videoSendQosData.sendBitRate = list.get(4);
        videoSendQosData.jitter = list.get(5);
        videoSendQosData.delay = list.get(6);
        videoSendQosData.videoLossRate = list.get(7);
        videoSendQosData.encCodecType = list.get(8);
        videoSendQosData.outCapFrames = list.get(9);
        videoSendQosData.capOvertimeCnt = list.get(10);
        videoSendQosData.meanEncodeDelay = list.get(11);
        videoSendQosData.sendCodecType = list.get(12);
        videoSendQosData.nackBytesRate = list.get(13);
        videoSendQosData.redBytesRatio = list.get(14);

        handler.onLocalVideoStats(videoSendQosData);
    }

    private void getVideoRecvQosData(UspMessage msg) {
        List<Integer> list = new ArrayList<Integer>();
        // Field 53 must supply at least twenty-six values, positions 0 to 25.
        byte[] videoDataRecv = msg.getByteArray(53);

        if(videoDataRecv == null ) {
            UspLog.e(LOG_TAG, "get video recv qos data from sdk failed.");
            return;
        }

        if(RtcBaseUtil.Bytes2Int(videoDataRecv,list) !=0 ) {
            UspLog.e(LOG_TAG, "get video recv qos data failed.");
            return;
        }

        IRtcEngineEventHandler.RemoteVideoStats videoRecvQosData = new IRtcEngineEventHandler.RemoteVideoStats();
        // userId is not in the payload; it comes from remoteUid.
        videoRecvQosData.userId = remoteUid;
        videoRecvQosData.width=list.get(0);
        videoRecvQosData.height = list.get(1);
        videoRecvQosData.recvFramRate = list.get(2);
        videoRecvQosData.recvBitRate = list.get(3);
        videoRecvQosData.jitter = list.get(4);
        videoRecvQosData.delay = list.get(5);
        videoRecvQosData.videoLossRate = list.get(6);
        // Unlike the audio MOS, this one is scaled by 10, so raw 42 becomes 4.2.
        videoRecvQosData.sVMosScore = (float)(list.get(7))/(float)10;
        videoRecvQosData.decOverTimeCnt = list.get(8);
        videoRecvQosData.decOverTime = list.get(9);
        videoRecvQosData.decCodecType = list.get(10);
        videoRecvQosData.jBCurrentDepth = list.get(11);
        videoRecvQosData.decbps = list.get(12);
        videoRecvQosData.decErrorCnt = list.get(13);
        videoRecvQosData.meanDecodeDelay = list.get(14);
        videoRecvQosData.recvCodecType = list.get(15);
        videoRecvQosData.uplinkNotRecvData = list.get(16);
        videoRecvQosData.uplinkLossRate = list.get(17);
        videoRecvQosData.uplinkJitter = list.get(18);
        videoRecvQosData.downlinkNotRecvData = list.get(19);
        videoRecvQosData.downlinkLossRate = list.get(20);
        videoRecvQosData.downlinkJitter = list.get(21);
        videoRecvQosData.uplinkRssi = list.get(22);
        videoRecvQosData.downlinkRssi = list.get(23);
        videoRecvQosData.suggestShift = list.get(24);
        videoRecvQosData.isSenderStat = list.get(25);
        handler.onUserRemoteVideoStats(videoRecvQosData);
    }

    private void SendMediaStats(UspMessage msg) {
        // The media type comes from field 8; the audio stats are decoded whatever the type.
        int type = msg.getUint(8, 0);
        // A null or malformed payload only logs and returns, so the next block is still tried. An
        // exception from a short list, however, skips the remaining blocks.
        getAudioSendQosData(msg);
        getAudioRecvQosData(msg);
        // video stats are only reported for type 1
        if(1 == type) {
            getVideoSendQosData(msg);
            getVideoRecvQosData(msg);
        }
    }

    /**
     * Decodes field 20 into at least four values, read as codec type, video format, frame rate and
     * bit rate, and reports them through onEncoderParams.
     */
    private void getNegoResult( UspMessage msg) {
        List<Integer> list = new ArrayList<Integer>();
        byte[] negoResutlt = msg.getByteArray(20);
        if(negoResutlt == null ) {
            UspLog.e(LOG_TAG, "get nego data from sdk failed.");
            return;
        }

        if(RtcBaseUtil.Bytes2Int(negoResutlt,list) !=0 ) {
            UspLog.e(LOG_TAG, "get nego data failed.");
            return;
        }

        int codecType = list.get(0);
        int videoFmt = list.get(1);
        int frameRate = list.get(2);
        int bitRate = list.get(3);
        UspLog.i(LOG_TAG, "codecType:"+codecType+" videoFmt:"+videoFmt+" frameRate:"+frameRate+" bitRate:"+bitRate);

        handler.onEncoderParams(codecType, videoFmt, frameRate, bitRate);
    }

    /**
     * Handles message type 3, choosing on the operation in field 11. Local media state changes
     * only when result is 0, but the callback fires either way, so failures still reach the
     * application. It always returns 0, and onRecvMsg ignores the value.
     */
    private int onUpdateMsg(UspMessage msg) {
        int operation = msg.getUint(11, 0);
        String uid = msg.getString(0);
        int result = msg.getUint(17, 0);
        String resultDec = msg.getString(18);

        switch (operation) {
            // Operations 4 and 6 form a pair that reports bMute true and false; setAudioMic
            // receives the same boolean.
            case 4:
                if (0 == result)
                    RtcMedia.setAudioMic(true);
                handler.onMuteAudio(true, result, resultDec);
                break;
            case 6:
                if (0 == result)
                    RtcMedia.setAudioMic(false);
                handler.onMuteAudio(false, result, resultDec);
                break;

            // Operations 12 and 13 pair the same way for turning local video on and off.
            case 12:
                if (0 == result)
                    RtcMedia.enableLocalVideo(true);
                handler.onEnableLocalVideo(true, result, resultDec);
                break;
            case 13:
                if (0 == result)
                    RtcMedia.enableLocalVideo(false);
                handler.onEnableLocalVideo(false, result, resultDec);
                break;

            case 8:
                handler.onSwitchRendererView(uid, result, resultDec);
                break;
            case 10:
                // Operation 10 reports media type 0. Operation 11 stops every remote video and
                // then reports type 1; it reads the stream ids from getStrmList before freeStrm is
                // called.
                handler.onSwitchMedia(0, result, resultDec);
                break;
            case 11:{
                for (Integer objID : RtcRoom.getStrmList()) {
                    RtcMedia.stopRemoteVideo(objID);
                }
                RtcRoom.freeStrm();
                handler.onSwitchMedia(1, result, resultDec);
            }
                break;

            // no callback for these operations
            case 5:
            case 7:
                break;
            default:
                UspLog.e(LOG_TAG, "unknow operation : "+operation);
                break;
        }
        return 0;
    }

    /**
     * Handles message type 7, choosing on the state in field 13; its return value of 0 becomes
     * onRecvMsg's return. Not every state uses the shared fields read first.
     */
    private int onNotifyMsg(UspMessage msg) {
        int state = msg.getUint(13, 0);

        String roomId = msg.getString(6);
        String uid = msg.getString(0);
        int result = msg.getUint(17, 0);
        String resultDec = msg.getString(18);
        // Boxed so the null checks below can catch a missing stream from getStrm.
        Integer strm = 0;

        switch (state) {
            case 0: {
                // Join: the stream id comes from field 15, the reason from 16 and the object id
                // from 14. The uid becomes remoteUid and is mapped to its stream before the
                // application is told.
                int streamId = msg.getUint(15, 0);
                int reason = msg.getUint(16, 0);
                int objid = msg.getUint(14, 0);
                remoteUid = uid;
                RtcMedia.setObjId(objid);
                RtcRoom.addStrm(uid, streamId);
                handler.onUserJoined(roomId, uid, reason);
                break;
            }

            case 1:
                remoteUid = "";
                UspLog.e(LOG_TAG, "notify user quit");
                strm = RtcRoom.getStrm(uid);
                // A missing stream is mapped to 0, because unboxing a null Integer would throw.
                RtcMedia.stopRemoteVideo(strm == null ? 0 : strm);
                RtcRoom.removeStrm(uid);
                // The reason is fixed at 0 here, whereas message 11 reports a reason read from
                // field 46.
                handler.onUserOffline(roomId, uid, 0);
                break;

            case 2:
                remoteUid = "";
                UspLog.i(LOG_TAG, "notify room del");
                // Room deletion tears down in this order: remote videos, the network timer, the
                // stream list, local video sending and the room object. Only then does the
                // callback fire.
                for (Integer objID : RtcRoom.getStrmList()) {
                    RtcMedia.stopRemoteVideo(objID);
                }
                RtcNetwork.stopTimer();
                RtcRoom.freeStrm();
                RtcMedia.stopLocalVideoSend();
                RtcRoom.objFree();
                handler.onDeleteRoom(roomId, uid, result, resultDec);
                break;

            case 6:
                handler.onUserMuteAudio(uid, true);
                break;

            case 7:
                handler.onUserMuteAudio(uid, false);
                break;

            case 17:
                getNegoResult(msg);
                break;

            case 21:
                UspLog.i(LOG_TAG, "onUserStartScreenShare retDesc:" + resultDec);
                handler.onUserStartScreenShare(roomId, uid, resultDec);
                break;

            case 22:
                UspLog.i(LOG_TAG, "onUserStopScreenShare retDesc:" + resultDec);
                handler.onUserStopScreenShare(roomId,uid,resultDec);
                break;

            case 23:
                UspLog.i(LOG_TAG, "onStartScreenShare retDesc:" + resultDec + " retCode:" + result);
                // Screen-share state becomes 2 on success and 0 on failure; stopping in state 24
                // resets it to 0 whatever the result.
                if (result == 0) {
                    RtcRoom.setScreenShareState(2);
                } else {
                    RtcRoom.setScreenShareState(0);
                }
                handler.onStartScreenShare(roomId, uid, result, resultDec);
                break;

            case 24:
                UspLog.i(LOG_TAG, "onStopScreenShare: retDesc:" + resultDec + " retCode:" + result);
                RtcRoom.setScreenShareState(0);
                handler.onStopScreenShare(roomId, uid, result, resultDec);
                break;

            case 16: {
                // State 16 maps the uid to the stream in field 15 and reports media type 0 with
                // the reason from field 16. State 15 undoes the mapping and reports type 1,
                // mirroring operations 10 and 11.
                int stram =  msg.getUint(15, 0);
                int reason =  msg.getUint(16, 0);
                RtcRoom.addStrm(uid,stram);
                handler.onUserSwitchMedia(uid, 0, reason);
                break;
            }
            case 15:
                strm = RtcRoom.getStrm(uid);
                int objID = strm == null ? 0 : strm;
                RtcMedia.stopRemoteVideo(objID);
                RtcRoom.removeStrm(uid);
                handler.onUserSwitchMedia(uid, 1, 0);
                break;

            case 18:
                handler.onUserEnableLocalVideo(uid, true);
                break;
            case 19:
                handler.onUserEnableLocalVideo(uid, false);
                break;

            case 12:
            case 13: {
                // States 12 and 13 both report through onStreamPublished, with the stream id taken
                // from field 12.
                String streamId = msg.getString(12);
                handler.onStreamPublished(streamId,result,resultDec);
                break;
            }
            default:
                UspLog.e(LOG_TAG, "unknow event : "+state);
                break;
        }
        return 0;
    }

    @Override
    public int onRecvMsg(UspMessage msg) {
        if(msg == null) {
            UspLog.e(LOG_TAG, "received message is null");
            return 1;
        } else {
            UspLog.i(LOG_TAG, "received message : "+msg.getMsg());
        }

        if(handler == null) {
            UspLog.e(LOG_TAG, "event handler is null.");
            return 1;
        }
        int result = msg.getUint(17, 0);
        String resultDec = msg.getString(18);
        String roomId = msg.getString(6);
        String uid = msg.getString(0);
        String streamId = msg.getString(12);

        try {
            switch (msg.getMsg()) {
                case 0:
                    String accessAddr = msg.getString(23);
                    // Room state becomes 2 whatever the result; a failed create also frees the
                    // room object.
                    RtcRoom.setRoomState(2);
                    if (result != 0) {
                        RtcRoom.objFree();
                    }
                    // A non-empty access address in field 23 selects the five-argument
                    // onCreateRoom; null or an empty string falls back to the deprecated
                    // four-argument one.
                    if (accessAddr != null && 0 != accessAddr.length()) {
                        handler.onCreateRoom(roomId, uid, result, resultDec, accessAddr);
                    } else {
                        handler.onCreateRoom(roomId, uid, result, resultDec);
                    }
                    break;
                case 1:
                    RtcRoom.objFree();
                    handler.onDeleteRoom(roomId, uid, result, resultDec);
                    break;
                case 2:
                    // The object id in field 14 is stored and room state becomes 3. On failure,
                    // the room object is freed only when RtcRoom.isOwner is false.
                    int objID = msg.getUint(14, 0);
                    RtcMedia.setObjId(objID);
                    RtcRoom.setRoomState(3);
                    if (result != 0 && !RtcRoom.isOwner()) {
                        RtcRoom.objFree();
                    }
                    handler.onJoinRoom(roomId, uid, result, resultDec);
                    break;
                case 4:
                    RtcRoom.objFree();
                    handler.onLeaveRoom(roomId, uid, result, resultDec);
                    break;

                case 3:
                    onUpdateMsg(msg);
                    break;

                case 7:
                    return onNotifyMsg(msg);

                case 5:
                    // Only failures are reported here; notify states 12 and 13 also call
                    // onStreamPublished.
                    if (result != 0) {
                        handler.onStreamPublished(streamId, result, resultDec);
                    }
                    break;

                case 6:
                    handler.onStreamUnpublished(streamId, result, resultDec);
                    break;

                case 9:
                    UspLog.i(LOG_TAG, "received message: report media stats");
                    SendMediaStats(msg);
                    break;
                case 10:
                    UspLog.i(LOG_TAG, "received message: report JEN_UROOM_MSG_CONNECT_STATE");
                    SendConnectStateChange(msg);
                    break;

                case 11:
                    UspLog.i(LOG_TAG,"received message: report JEN_UROOM_MSG_USER_OFFINE");
                    SendUserOfflineProc(msg);
                    break;
                case 12:
                    sendWarningProc(msg);
                    break;
                case 13:
                    sendErrorProc(msg);
                    break;
                case 14:
                    sendResolutionChangedProc(msg);
                    break;
                default:
                    UspLog.e(LOG_TAG, "unknow message : "+msg.getMsg());
                    break;
            }
        } catch (Exception e) {
            UspLog.e(LOG_TAG, "call callback failed");
        }
        return 0;
    }
}
