/*
 * Turns quality reports from the call layer into packed byte buffers and passes each buffer to
 * every native MPP2P handle in HiMpp2pManager's shared list. Local audio and remote video each
 * write fixed int fields, then a bracketed timestamp and any string as zero-terminated UTF-8, into
 * a buffer from JniBuffer. They hand that buffer and its filled length to UspHiMpp2p.onMediaQos.
 * Nothing is built when no handle is stored. The other callbacks do nothing.
 */
package com.huawei.caas.mpp2p;

import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.common.JniBuffer;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.net.HwNetInfo;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.usp.UspHiMpp2p;
import com.huawei.usp.UspSys;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Qos业务状态监听
 *
 */
public class QosStateEventHandler implements IQosStateEventHandler {
    private static final String TAG = "QosStateEventHandler";
    private static final int INVALID_UOBJ_ID = 0;
    /**
     * getRssi reports Wi-Fi signal when the Wi-Fi state equals this value, and it checks Wi-Fi
     * before cellular.
     */
    private static final int WIFI_ID = 1;
    private static final int CELLULAR_STATE = 1;


    @Override
    public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats stats) {
        List<Integer> objIdList = HiMpp2pManager.getMpp2pObjList();
        // Returns before any work when no handle would receive the report.
        if (stats == null || objIdList == null || objIdList.isEmpty()) {
            return;
        }
        int rssi = getRssi();
        ByteBuffer buf = JniBuffer.crateDefaultBuffer();
        String currentTime = getCurrentTimeString();
        byte[] timeArr = currentTime.getBytes(StandardCharsets.UTF_8);
        // MOS is multiplied by 100 and truncated toward zero, so 3.456 becomes 345; the zero byte
        // ends the time string.
        buf.putInt((int) (stats.mos * 100)).putInt(stats.jitter).putInt(stats.delay)
           .putInt(stats.audioLossRate).putInt(rssi).put(timeArr).put((byte) 0);
        int sysInstanceId = UspSys.getInitialInstanceId();
        // position after the puts is the number of bytes written; the buffer is not flipped, so
        // the length is passed separately.
        int bufLen = buf.position();

        // Every handle receives the same buffer and length with code 9.
        for (Integer objId : objIdList) {
            UspHiMpp2p.onMediaQos(sysInstanceId, objId,
                                  9, buf , bufLen);

        }
    }

    @Override
    public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats stats) {
        return;
    }

    @Override
    public void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats stats) {
        return;
    }

    @Override
    public void onRemoteResolutionChanged(String uid, int width, int height) {
        return;
    }

    @Override
    public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats stats) {
        List<Integer> objIdList = HiMpp2pManager.getMpp2pObjList();
        if (stats == null || objIdList == null || objIdList.isEmpty()) {
            return;
        }

        getRssi();
        ByteBuffer buf = JniBuffer.crateDefaultBuffer();
        String currentTime = getCurrentTimeString();
        byte[] timeArr = currentTime.getBytes(StandardCharsets.UTF_8);
        // stats.userId must not be null; it follows the time string, and each of the two strings
        // ends in a zero byte.
        byte[] userIdArr = stats.userId.getBytes(StandardCharsets.UTF_8);
        try {
            // Ten ints, 40 bytes, come before the strings; sVMosScore is scaled by 100 and
            // truncated, as the audio MOS is.
            buf.putInt(stats.width).putInt(stats.height).putInt(stats.recvFramRate).putInt(stats.recvBitRate)
               .putInt(stats.uplinkJitter).putInt(stats.delay).putInt(stats.uplinkLossRate)
               .putInt(stats.uplinkNotRecvData).putInt(stats.uplinkRssi)
               .putInt((int) (stats.sVMosScore * 100)) // * 100此处数值转换
               .put(timeArr).put((byte) 0).put(userIdArr).put((byte) 0);
        } catch (BufferOverflowException e) {
            // If the strings overflow the default buffer, the report is dropped for all handles.
            HwLogUtil.e(TAG, "onRemoteAudioStats fail");
            return;
        }
        int sysInstanceId = UspSys.getInitialInstanceId();
        int bufLen = buf.position();

        for (Integer objId : objIdList) {
            // Sent with code 12 to each handle, using one shared buffer.
            UspHiMpp2p.onMediaQos(sysInstanceId, objId,
                                  12, buf , bufLen);
        }
    }

    @Override
    public void onExtraStats(IRtxEngineEventHandler.ExtraStats stats) {
    }

    /**
     * Wi-Fi wins: wifiRssi when the Wi-Fi state equals WIFI_ID, else lteRsrp when the cellular
     * state equals CELLULAR_STATE, else 0 with a warning. mCurNetInfo must be set before this
     * runs.
     */
    private static int getRssi() {
        int rssi = 0;
        HwNetInfo netInfo = HwNetNotifyManager.getInstance().mCurNetInfo;
        if (netInfo.getWifiState() == WIFI_ID) {
            rssi = netInfo.wifiRssi;
        } else if (netInfo.getCellularState() == CELLULAR_STATE) {
            rssi = netInfo.lteRsrp;
        } else {
            HwLogUtil.w(TAG, "onExtraStats, no internet");
        }
        return rssi;
    }

    /**
     * Gives the same bracketed millisecond timestamp as HiMpp2pManager.getCurrentTimeString, with
     * a new formatter on each call.
     */
    private String getCurrentTimeString() {
        Date nowDate = new Date();
        String simpleDateFormat = "yyyy/MM/dd HH:mm:ss.SSS";
        SimpleDateFormat timeFormat = new SimpleDateFormat(simpleDateFormat);
        return "[" + timeFormat.format(nowDate) + "]";
    }
}
