/*
 * Packs local and remote audio and video quality statistics into a native byte buffer and forwards
 * them to every decision object that HiDecisionManager currently reports. Each stats callback
 * follows the same path: read the decision object list, stop if it is empty, write the metrics as
 * ints, then a bracketed timestamp and a zero terminator, and finally call UspHiDec.onMediaQos
 * once per decision object. All calls use the same engine handle and byte length. Each handler
 * passes its own type code: 8, 9, 10 or 11. Resolution-change and extra-stats callbacks do
 * nothing.
 */
package com.huawei.caas.decision;

import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.common.JniBuffer;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.usp.UspHiDec;
import com.huawei.usp.UspSys;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * QosStateEventHandler
 *
 */
public class QosStateEventHandler implements IQosStateEventHandler {
    private static final String TAG = "QosStateEventHandler";

    private static final int INVALID_UOBJ_ID = 0;

    @Override
    public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats localAudioStats) {
        // The list is read on every callback, so objects that register or unregister between
        // callbacks are picked up with no state kept here.
        List<Integer> decisionObjList = HiDecisionManager.getDecisionObjList();
        // With no receivers, the buffer and timestamp are never built.
        if (decisionObjList == null || decisionObjList.isEmpty()) {
            return;
        }

        ByteBuffer buffer = JniBuffer.crateDefaultBuffer();
        String timeString = getCurrentTimeString();
        byte[] timeStrBytes = timeString.getBytes(StandardCharsets.UTF_8);
        try {
            // MOS is scaled by 100 and truncated toward zero to fit an int, so 4.237 becomes 423.
            buffer.putInt((int) (localAudioStats.mos * 100));
            buffer.putInt(localAudioStats.jitter);
            buffer.putInt(localAudioStats.delay);
            buffer.putInt(localAudioStats.audioLossRate);
            buffer.putInt(localAudioStats.encBitRate);
            buffer.putInt(localAudioStats.sendBitRate);
            // The timestamp is ASCII, so it takes 25 bytes, and the zero byte after it ends it as
            // a C-style string for the native side.
            buffer.put(timeStrBytes);
            buffer.put((byte) 0x00);
        } catch (BufferOverflowException e) {
            HwLogUtil.e(TAG, "onLocalAudioStats fail");
            return;
        }

        int hiDecEnginehandle = UspSys.getInitialInstanceId();
        // The position after writing equals the number of bytes written, because the buffer is not
        // flipped. Here that is 6 ints (24 bytes) plus 25 timestamp bytes plus 1 zero byte, so 50.
        int bufferPosition = buffer.position();
        // The same buffer and length go to each object, so the native call must read the first
        // bufferPosition bytes, not the buffer's current position.
        for (Integer oneDecisionObj : decisionObjList) {
            UspHiDec.onMediaQos(hiDecEnginehandle, oneDecisionObj,
                    8, buffer, bufferPosition);
        }
    }

    @Override
    public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats localVideoStatsTest) {
        List<Integer> decisionObjList = HiDecisionManager.getDecisionObjList();
        if (decisionObjList == null || decisionObjList.isEmpty()) {
            return;
        }

        ByteBuffer buffer = JniBuffer.crateDefaultBuffer();
        String timeString = getCurrentTimeString();
        byte[] timeStrBytes = timeString.getBytes(StandardCharsets.UTF_8);
        try {
            // Eight ints, the timestamp and its terminator give a payload of 58 bytes.
            buffer.putInt(localVideoStatsTest.width);
            buffer.putInt(localVideoStatsTest.height);
            buffer.putInt(localVideoStatsTest.sendFramRate);
            buffer.putInt(localVideoStatsTest.jitter);
            buffer.putInt(localVideoStatsTest.delay);
            buffer.putInt(localVideoStatsTest.videoLossRate);
            buffer.putInt(localVideoStatsTest.encBitRate);
            buffer.putInt(localVideoStatsTest.sendBitRate);
            buffer.put(timeStrBytes);
            buffer.put((byte) 0x00);
        } catch (BufferOverflowException e) {
            HwLogUtil.e(TAG, "onRemoteAudioStats fail");
            return;
        }

        int hiDecEnginehandle = UspSys.getInitialInstanceId();
        int bufferPosition = buffer.position();
        for (Integer oneDecisionObj : decisionObjList) {
            UspHiDec.onMediaQos(hiDecEnginehandle, oneDecisionObj,
                    10, buffer,
                    bufferPosition);
        }
    }

    @Override
    public void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats audioStats) {
        List<Integer> decisionObjList = HiDecisionManager.getDecisionObjList();
        if (decisionObjList == null || decisionObjList.isEmpty()) {
            return;
        }

        ByteBuffer buffer = JniBuffer.crateDefaultBuffer();
        String timeString = getCurrentTimeString();
        byte[] timeStrBytes = timeString.getBytes(StandardCharsets.UTF_8);
        try {
            // Five ints here instead of six, so the payload is 46 bytes, and MOS is scaled by 100
            // as for local audio.
            buffer.putInt((int) (audioStats.mos * 100));
            buffer.putInt(audioStats.jitter);
            buffer.putInt(audioStats.delay);
            buffer.putInt(audioStats.audioLossRate);
            buffer.putInt(audioStats.recvBitRate);
            buffer.put(timeStrBytes);
            buffer.put((byte) 0x00);
        } catch (BufferOverflowException e) {
            HwLogUtil.e(TAG, "onRemoteAudioStats fail");
            return;
        }

        int hiDecEnginehandle = UspSys.getInitialInstanceId();
        int bufferPosition = buffer.position();
        for (Integer oneDecisionObj : decisionObjList) {
            UspHiDec.onMediaQos(hiDecEnginehandle, oneDecisionObj,
                    9, buffer,
                    bufferPosition);
        }
    }

    @Override
    public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats remoteVideoStats) {
        List<Integer> decisionObjList = HiDecisionManager.getDecisionObjList();
        if (decisionObjList == null || decisionObjList.isEmpty()) {
            return;
        }

        ByteBuffer buffer = JniBuffer.crateDefaultBuffer();
        String timeString = getCurrentTimeString();
        byte[] timeStrBytes = timeString.getBytes(StandardCharsets.UTF_8);
        try {
            buffer.putInt(remoteVideoStats.width);
            buffer.putInt(remoteVideoStats.height);
            buffer.putInt(remoteVideoStats.recvFramRate);
            buffer.putInt(remoteVideoStats.jitter);
            buffer.putInt(remoteVideoStats.delay);
            buffer.putInt(remoteVideoStats.videoLossRate);
            // The video MOS score is scaled by 100 and truncated, like the audio MOS.
            buffer.putInt((int) (remoteVideoStats.sVMosScore * 100));
            buffer.putInt(remoteVideoStats.recvBitRate);
            buffer.put(timeStrBytes);
            buffer.put((byte) 0x00);
            // The user id follows the timestamp as a second zero-terminated string, so this
            // payload's length depends on the id's UTF-8 byte count: 58 + length + 1.
            buffer.put(remoteVideoStats.userId.getBytes(StandardCharsets.UTF_8));
            buffer.put((byte) 0x00);
        } catch (BufferOverflowException e) {
            HwLogUtil.e(TAG, "onRemoteAudioStats fail");
            return;
        }

        int hiDecEnginehandle = UspSys.getInitialInstanceId();
        int bufferPosition = buffer.position();
        for (Integer oneDecisionObj : decisionObjList) {
            UspHiDec.onMediaQos(hiDecEnginehandle, oneDecisionObj,
                    11, buffer,
                    bufferPosition);
        }
    }

    /**
     * Resolution changes are not passed on to the decision objects.
     */
    @Override
    public void onRemoteResolutionChanged(String uid, int width, int height) {
    }

    @Override
    public void onExtraStats(IRtxEngineEventHandler.ExtraStats extraStats) {
        // Not used currently
    }

    /**
     * Returns local time in brackets, for example "[2020/01/02 03:04:05.006]". A new formatter on
     * each call means no SimpleDateFormat instance is shared between callbers on different
     * threads.
     */
    private String getCurrentTimeString() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        String strDate = simpleDateFormat.format(date);
        return "[" + strDate + "]";
    }
}
