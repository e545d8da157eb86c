/*
 * Extends QosExceptionDetect so that each QoS report still runs the parent's handling first. It
 * then copies selected stats into a Bundle and broadcasts the Bundle under an action string that
 * depends on the report kind. Every broadcast goes through sendChrBroadcast, which limits delivery
 * to one package and requires the receiver to hold a permission. Several extra keys (mos, jitter,
 * delay, loss, recvBitRate) are reused across actions, and downlink audio and video share one
 * action, so the action alone does not always identify the report. Nothing is sent when
 * ContextHolder has no Context.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hicall.statistical.QosExceptionDetect;

/**
 * Class for native QoS exception detect
 */
public class NativeQosExceptionDetect extends QosExceptionDetect {
    /**
     * Extra keys for the broadcast Bundle; each report fills only the subset it has data for.
     */
    private static final String INTENT_KEY_RECV_BITRATE = "recvBitRate";

    private static final String INTENT_KEY_MOS = "mos";

    private static final String INTENT_KEY_JITTER = "jitter";

    private static final String INTENT_KEY_DELAY = "delay";

    private static final String INTENT_KEY_LOSS = "loss";

    private static final String INTENT_KEY_SEND_BITRATE = "sendBitRate";

    /**
     * One broadcast action per report kind; the receiver tells reports apart by action.
     */
    private static final String INTENT_HICALL_VIDEO_MOS_CHR_REPORT = "com.android.intent.action.hicall_video_mos_chr_report";

    private static final String INTENT_HICALL_AUDIO_MOS_CHR_REPORT = "com.android.intent.action.hicall_audio_mos_chr_report";

    private static final String INTENT_HICALL_RECV_CHR_REPORT = "com.android.intent.action.hicall_recv_chr_report";

    private static final String INTENT_HICALL_SEND_CHR_REPORT = "com.android.intent.action.hicall_send_chr_report";

    private static final String INTENT_HICALL_NETWORK_DELAY_CHR_REPORT = "com.android.intent.action" +
        ".hicall_network_delay_chr_report";

    /**
     * Target package set on every intent, so the broadcast is not delivered to other apps.
     */
    private static final String CHR_APK_PACKEGE_NAME = "com.huawei.android.chr";

    /**
     * Receivers must hold this permission to get the broadcast.
     */
    private static final String CHR_BROADCAST_PERMISSION = "com.huawei.android.permission.GET_CHR_DATA";

    /**
     * report the audio MOS low message
     *
     * @param audioStats audio stats
     */
    @Override
    public void reportAudioMosLow(IRtxEngineEventHandler.RemoteAudioStats audioStats) {
        // The parent's handling always runs before the broadcast is built.
        super.reportAudioMosLow(audioStats);
        Bundle bundle = new Bundle();
        // MOS is stored as a float, while the other stats are ints.
        bundle.putFloat(INTENT_KEY_MOS, audioStats.mos);
        bundle.putInt(INTENT_KEY_JITTER, audioStats.jitter);
        bundle.putInt(INTENT_KEY_DELAY, audioStats.delay);
        bundle.putInt(INTENT_KEY_LOSS, audioStats.audioLossRate);
        sendChrBroadcast(INTENT_HICALL_AUDIO_MOS_CHR_REPORT, bundle);
    }

    /**
     * report the downLink audio message
     *
     * @param audioStats audio stats
     */
    @Override
    public void reportDownlinkAudioRecv(IRtxEngineEventHandler.RemoteAudioStats audioStats) {
        // Sends the receive bitrate and the audio loss rate under the shared receive action that
        // the video report also uses.
        super.reportDownlinkAudioRecv(audioStats);
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_KEY_RECV_BITRATE, audioStats.recvBitRate);
        bundle.putInt(INTENT_KEY_LOSS, audioStats.audioLossRate);
        sendChrBroadcast(INTENT_HICALL_RECV_CHR_REPORT, bundle);
    }

    /**
     * report the downLink video message
     *
     * @param videoStats video stats
     */
    @Override
    public void reportDownlinkVideoRecv(IRtxEngineEventHandler.RemoteVideoStats videoStats) {
        // Uses the same action and keys as the audio receive report, with the video loss rate put
        // under the loss key.
        super.reportDownlinkVideoRecv(videoStats);
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_KEY_RECV_BITRATE, videoStats.recvBitRate);
        bundle.putInt(INTENT_KEY_LOSS, videoStats.videoLossRate);
        sendChrBroadcast(INTENT_HICALL_RECV_CHR_REPORT, bundle);
    }

    /**
     * report the downLink network delay message
     *
     * @param delay network delay
     * @param lossRate the packet lossRate
     * @param jitter network jitter
     */
    @Override
    public void reportNetworkDelay(int delay, int lossRate, int jitter) {
        // Only jitter and delay are put in the Bundle; lossRate is passed on to the parent only.
        super.reportNetworkDelay(delay, lossRate, jitter);
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_KEY_JITTER, jitter);
        bundle.putInt(INTENT_KEY_DELAY, delay);
        sendChrBroadcast(INTENT_HICALL_NETWORK_DELAY_CHR_REPORT, bundle);
    }

    /**
     * report the uplink send message
     *
     * @param audioStats local audio stats
     * @param videoStats local video stats
     */
    @Override
    public void reportUplinkSend(IRtxEngineEventHandler.LocalAudioStats audioStats,
        IRtxEngineEventHandler.LocalVideoStats videoStats) {
        // Audio takes priority over video. When both are given, the audio sendBitRate is sent;
        // when only video is given, the video value is sent; when both are null, 0 is sent.
        super.reportUplinkSend(audioStats, videoStats);
        Bundle bundle = new Bundle();
        if (audioStats != null) {
            bundle.putInt(INTENT_KEY_SEND_BITRATE, audioStats.sendBitRate);
        } else if (videoStats != null) {
            bundle.putInt(INTENT_KEY_SEND_BITRATE, videoStats.sendBitRate);
        } else {
            bundle.putInt(INTENT_KEY_SEND_BITRATE, 0);
        }
        sendChrBroadcast(INTENT_HICALL_SEND_CHR_REPORT, bundle);
    }

    /**
     * report the video MOS low message
     *
     * @param videoStats video stats
     */
    @Override
    public void reportVideoMosLow(IRtxEngineEventHandler.RemoteVideoStats videoStats) {
        super.reportVideoMosLow(videoStats);
        Bundle bundle = new Bundle();
        // The video MOS score goes under the same mos key that the audio report uses.
        bundle.putFloat(INTENT_KEY_MOS, videoStats.sVMosScore);
        bundle.putInt(INTENT_KEY_JITTER, videoStats.jitter);
        bundle.putInt(INTENT_KEY_DELAY, videoStats.delay);
        bundle.putInt(INTENT_KEY_LOSS, videoStats.videoLossRate);
        bundle.putInt(INTENT_KEY_RECV_BITRATE, videoStats.recvBitRate);
        sendChrBroadcast(INTENT_HICALL_VIDEO_MOS_CHR_REPORT, bundle);
    }

    /**
     * Builds an explicit-package intent carrying the Bundle as extras. If no Context is available,
     * the report is dropped without logging.
     */
    private void sendChrBroadcast(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.setPackage(CHR_APK_PACKEGE_NAME);
        intent.putExtras(bundle);
        Context sysContext = ContextHolder.getInstance().getContext();
        if (sysContext != null) {
            sysContext.sendBroadcast(intent, CHR_BROADCAST_PERMISSION);
        }
    }
}
