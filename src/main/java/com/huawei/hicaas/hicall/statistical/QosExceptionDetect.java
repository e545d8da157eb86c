/*
 * Watches per-sample call statistics and turns quality problems into reported events. Most
 * problems are reported only once per instance. Each of the four public detect methods first skips
 * its first two calls, counting them in mFilter. After that it runs threshold checks on non-null
 * stats. Each check is guarded by a slot in mReportFlags: when it fires, a report method packs
 * selected fields and a version string into a Bundle and sends it, then the slot is marked so
 * later samples skip the check. Some checks keep state across calls, namely the consecutive
 * low-MOS counters and the previous decOverTime used to compute video lag.
 */
package com.huawei.hicaas.hicall.statistical;

import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.rtx.IRtxEngineEventHandler.LocalAudioStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.LocalVideoStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.RemoteAudioStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.RemoteVideoStats;
import com.huawei.hicaas.base.utils.CaasCommonUtil;

public class QosExceptionDetect {
    private static final float AUDIO_MOS_LOW = 2.5f;

    private static final int BIT_RATE = 10000;

    private static final int DELAY = 1000;

    private static final int ENCODE_OR_DECODE_DELAY = 300;

    /**
     * Size of mReportFlags; the INDEX_ constants below take the slots 0 to 13, one per kind of
     * event.
     */
    private static final int EVENT_COUNT = 14;

    private static final int INDEX_AUDIO_LAGS = 12;

    private static final int INDEX_AUDIO_MOS_LOW = 0;

    private static final int INDEX_DOWNLINK_AUDIO_RECEIVE = 9;

    private static final int INDEX_DOWNLINK_VIDEO_DECODE = 11;

    private static final int INDEX_DOWNLINK_VIDEO_RECEIVE = 10;

    private static final int INDEX_NETWORK_DELAY_AUDIO = 2;

    private static final int INDEX_NETWORK_DELAY_VIDEO = 3;

    private static final int INDEX_UPLINK_CAPTURE = 4;

    private static final int INDEX_UPLINK_ENCODE_AUDIO = 7;

    private static final int INDEX_UPLINK_ENCODE_VIDEO = 8;

    private static final int INDEX_UPLINK_SEND_AUDIO = 5;

    private static final int INDEX_UPLINK_SEND_VIDEO = 6;

    private static final int INDEX_VIDEO_LAGS = 13;

    private static final int INDEX_VIDEO_MOS_LOW = 1;

    private static final int JITTER = 300;

    private static final int LAG_TIME = 1000;

    private static final int LOSS = 30;

    private static final float VIDEO_MOS_LOW = 3.0f;

    private static final int VIDEO_FRAMERATE = 8;

    /**
     * Number of warm-up samples per stream that are dropped before any check runs.
     */
    private static final int NEED_FILTER_COUNT = 2;

    private static final int QOS_LOCAL_AUDIO = 0;

    private static final int QOS_LOCAL_VIDEO = 1;

    private static final int QOS_REMOTE_AUDIO = 2;

    private static final int QOS_REMOTE_VIDEO = 3;

    /**
     * Size of mFilter, one warm-up counter per stream, indexed by the QOS_ constants.
     */
    private static final int QOS_DATA_COUNT = 4;

    private static final int TYPE_AUDIO = 0;

    private static final int TYPE_VIDEO = 1;

    private static final int NOT_REPORTED = 0;

    private static final int ALREADY_REPORTED = 1;

    /**
     * Number of consecutive low-MOS samples needed before a MOS-low event is sent.
     */
    private static final int MOS_LOW_INTERVEL = 10;

    /**
     * Upper cap on the video lag computed in detectVideoLags; for example, a jump of 5000 is sent
     * as 2000.
     */
    private static final int UPLOAD_DURATION = 2000;

    /**
     * Depth limit shared by both network delay checks: audio compares it with recvBufLength, video
     * with jBCurrentDepth.
     */
    private static final int AJB_DEPTH = 500;

    private static final String TAG = "QosExceptionDetect";

    /**
     * Once a slot reaches NEED_FILTER_COUNT it is no longer incremented, so detection runs on
     * every later call for that stream.
     */
    private int[] mFilter = new int[QOS_DATA_COUNT];

    /**
     * A slot holding ALREADY_REPORTED suppresses that event for the rest of this object's life.
     */
    private int[] mReportFlags = new int[EVENT_COUNT];

    private int mAudioMosLowCount = 0;

    private int mVideoMosLowCount = 0;

    /**
     * decOverTime from the previous remote video sample, so that detectVideoLags works on the rise
     * per sample rather than on the running value.
     */
    private int mLastLagTime = 0;

    /**
     * Both arrays are zero-filled when they are created, which equals NOT_REPORTED and an empty
     * warm-up count, so a new instance starts with every event unreported and every stream in
     * warm-up.
     */
    public QosExceptionDetect() {
        for (int i = 0, size = mReportFlags.length; i < size; i++) {
            mReportFlags[mReportFlags[i]] = NOT_REPORTED;
        }
        for (int i = 0, size = mFilter.length; i < size; i++) {
            mFilter[mFilter[i]] = 0;
        }
    }

    /**
     * The first two calls only advance the warm-up counter. From the third call on, non-null stats
     * go through the uplink send and encode bitrate checks.
     */
    public void detectLocalAudioStats(final LocalAudioStats stats) {
        if (mFilter[QOS_LOCAL_AUDIO] < NEED_FILTER_COUNT) {
            mFilter[QOS_LOCAL_AUDIO]++;
            return;
        }

        if (stats != null) {
            detectUplinkSendAudio(stats);
            detectUplinkEncodeAudio(stats);
        }
    }

    /**
     * Same warm-up as the audio entry, then the capture, send frame rate and encode delay checks
     * run in that order.
     */
    public void detectLocalVideoStats(final LocalVideoStats stats) {
        if (mFilter[QOS_LOCAL_VIDEO] < NEED_FILTER_COUNT) {
            mFilter[QOS_LOCAL_VIDEO]++;
            return;
        }

        if (stats != null) {
            detectUplinkCapture(stats);
            detectUplinkSendVideo(stats);
            detectUplinkEncodeVideo(stats);
        }
    }

    /**
     * After warm-up, the MOS check runs on every sample until it reports, so its consecutive-low
     * counter only sees samples from the third call on.
     */
    public void detectRemoteAudioStats(final RemoteAudioStats stats) {
        if (mFilter[QOS_REMOTE_AUDIO] < NEED_FILTER_COUNT) {
            mFilter[QOS_REMOTE_AUDIO]++;
            return;
        }

        if (stats != null) {
            detectAudioMos(stats);
            detectDownlinkAudioReceive(stats);
            detectNetworkDelayAudio(stats);
            detectAudioLags(stats);
        }
    }

    /**
     * Of the checks called here, only the video MOS check can report more than once.
     */
    public void detectRemoteVideoStats(final RemoteVideoStats stats) {
        if (mFilter[QOS_REMOTE_VIDEO] < NEED_FILTER_COUNT) {
            mFilter[QOS_REMOTE_VIDEO]++;
            return;
        }

        if (stats != null) {
            detectVideoMos(stats);
            detectNetworkDelayVideo(stats);
            detectDownlinkVideoReceive(stats);
            detectDownlinkVideoDecode(stats);
            detectVideoLags(stats);
        }
    }

    /**
     * Reports once, as soon as a sample has a positive RtpLoss10Cnt. The lag time passed is 0
     * because the audio payload does not use it.
     */
    private void detectAudioLags(final RemoteAudioStats stats) {
        if (mReportFlags[INDEX_AUDIO_LAGS] == ALREADY_REPORTED) {
            return;
        }
        if (stats.RtpLoss10Cnt > 0) {
            Log.i(TAG, "report audio lags");
            reportLags(stats, null, 0);
            mReportFlags[INDEX_AUDIO_LAGS] = ALREADY_REPORTED;
        }

    }

    /**
     * Lag is the rise in decOverTime since the previous sample, capped at UPLOAD_DURATION. For
     * example, a previous value of 500 and a current value of 2000 give 1500, which is above
     * LAG_TIME and so is reported once.
     */
    private void detectVideoLags(final RemoteVideoStats stats) {
        int lagTime = stats.decOverTime - mLastLagTime;
        if (lagTime > UPLOAD_DURATION) {
            lagTime = UPLOAD_DURATION;
        }

        if (mReportFlags[INDEX_VIDEO_LAGS] != ALREADY_REPORTED && lagTime > LAG_TIME) {
            Log.i(TAG, "report video lags");
            reportLags(null, stats, lagTime);
            mReportFlags[INDEX_VIDEO_LAGS] = ALREADY_REPORTED;

        }
        // Updated on every sample, including after a report, so each difference covers a single
        // interval.
        mLastLagTime = stats.decOverTime;
    }

    /**
     * Fires once if buffer length, jitter or delay is over its limit. The buffer length is sent as
     * the jBCurrentDepth payload value.
     */
    private void detectNetworkDelayAudio(final RemoteAudioStats stats) {
        if (mReportFlags[INDEX_NETWORK_DELAY_AUDIO] == ALREADY_REPORTED) {
            return;
        }
        if (stats.recvBufLength > AJB_DEPTH || stats.jitter > JITTER || stats.delay > DELAY) {
            Log.i(TAG, "report audio network delay");
            reportNetworkDelay(stats.delay, stats.recvBufLength, stats.jitter);
            mReportFlags[INDEX_NETWORK_DELAY_AUDIO] = ALREADY_REPORTED;
        }
    }

    private void detectNetworkDelayVideo(final RemoteVideoStats stats) {
        if (mReportFlags[INDEX_NETWORK_DELAY_VIDEO] == ALREADY_REPORTED) {
            return;
        }
        if (stats.jBCurrentDepth > AJB_DEPTH || stats.jitter > JITTER || stats.delay > DELAY) {
            Log.i(TAG, "report video network delay");
            reportNetworkDelay(stats.delay, stats.jBCurrentDepth, stats.jitter);
            mReportFlags[INDEX_NETWORK_DELAY_VIDEO] = ALREADY_REPORTED;
        }

    }

    /**
     * A received bitrate below 10000 or an audio loss rate above 30 triggers a single report.
     */
    private void detectDownlinkAudioReceive(final RemoteAudioStats stats) {
        if (mReportFlags[INDEX_DOWNLINK_AUDIO_RECEIVE] == ALREADY_REPORTED) {
            return;
        }
        if (stats.recvBitRate < BIT_RATE || stats.audioLossRate > LOSS) {
            Log.i(TAG, "report downlink audio receive");
            reportDownlinkAudioRecv(stats);
            mReportFlags[INDEX_DOWNLINK_AUDIO_RECEIVE] = ALREADY_REPORTED;
        }
    }

    /**
     * A received frame rate below 8 or a video loss rate above 30 triggers a single report.
     */
    private void detectDownlinkVideoReceive(final RemoteVideoStats stats) {
        if (mReportFlags[INDEX_DOWNLINK_VIDEO_RECEIVE] == ALREADY_REPORTED) {
            return;
        }
        if (stats.recvFramRate < VIDEO_FRAMERATE || stats.videoLossRate > LOSS) {
            Log.i(TAG, "report downlink video receive");
            reportDownlinkVideoRecv(stats);
            mReportFlags[INDEX_DOWNLINK_VIDEO_RECEIVE] = ALREADY_REPORTED;
        }
    }

    /**
     * Fires once when the mean decode delay exceeds 300. The payload carries only the decode error
     * count.
     */
    private void detectDownlinkVideoDecode(final RemoteVideoStats stats) {
        if (mReportFlags[INDEX_DOWNLINK_VIDEO_DECODE] == ALREADY_REPORTED) {
            return;
        }
        if (stats.meanDecodeDelay > ENCODE_OR_DECODE_DELAY) {
            Log.i(TAG, "report downlink video decode");
            reportDownlinkVideoDecode(stats);
            mReportFlags[INDEX_DOWNLINK_VIDEO_DECODE] = ALREADY_REPORTED;
        }
    }

    /**
     * Counts consecutive samples with mos below 2.5, and any sample at or above that resets the
     * run. The tenth consecutive low sample sends the event and sets the flag, so later samples
     * return early.
     */
    private void detectAudioMos(final RemoteAudioStats stats) {
        if (mReportFlags[INDEX_AUDIO_MOS_LOW] == ALREADY_REPORTED) {
            return;
        }
        if (stats.mos < AUDIO_MOS_LOW) {
            mAudioMosLowCount++;
        } else {
            mAudioMosLowCount = 0;
        }

        if (mAudioMosLowCount == MOS_LOW_INTERVEL) {
            Log.i(TAG, "report audio mos low event");
            reportAudioMosLow(stats);
            mReportFlags[INDEX_AUDIO_MOS_LOW] = ALREADY_REPORTED;
        }

    }

    /**
     * Counts in the same way as detectAudioMos, but the flag is never set here. Instead the
     * counter is reset after a report, so another event fires after each further run of ten low
     * samples.
     */
    private void detectVideoMos(final RemoteVideoStats stats) {
        if (mReportFlags[INDEX_VIDEO_MOS_LOW] == ALREADY_REPORTED) {
            return;
        }
        if (stats.sVMosScore < VIDEO_MOS_LOW) {
            mVideoMosLowCount++;
        } else {
            mVideoMosLowCount = 0;
        }

        if (mVideoMosLowCount == MOS_LOW_INTERVEL) {
            Log.i(TAG, "report video mos low event");
            reportVideoMosLow(stats);
            mVideoMosLowCount = 0;
        }
    }

    /**
     * Fires once when the sent bitrate is below 10000. The video argument is passed as null so
     * that the audio branch is chosen.
     */
    private void detectUplinkSendAudio(final LocalAudioStats stats) {
        if (mReportFlags[INDEX_UPLINK_SEND_AUDIO] == ALREADY_REPORTED) {
            return;
        }
        if (stats.sendBitRate < BIT_RATE) {
            Log.i(TAG, "report uplink send audio");
            reportUplinkSend(stats, null);
            mReportFlags[INDEX_UPLINK_SEND_AUDIO] = ALREADY_REPORTED;
        }

    }

    private void detectUplinkSendVideo(final LocalVideoStats stats) {
        if (mReportFlags[INDEX_UPLINK_SEND_VIDEO] == ALREADY_REPORTED) {
            return;
        }
        if (stats.sendFramRate < VIDEO_FRAMERATE) {
            Log.i(TAG, "report uplink send video");
            reportUplinkSend(null, stats);
            mReportFlags[INDEX_UPLINK_SEND_VIDEO] = ALREADY_REPORTED;
        }
    }

    /**
     * Fires once when the encoded bitrate is below 10000.
     */
    private void detectUplinkEncodeAudio(final LocalAudioStats stats) {
        if (mReportFlags[INDEX_UPLINK_ENCODE_AUDIO] == ALREADY_REPORTED) {
            return;
        }
        if (stats.encBitRate < BIT_RATE) {
            Log.i(TAG, "report uplink encode audio");
            reportUplinkEncode(stats, null);
            mReportFlags[INDEX_UPLINK_ENCODE_AUDIO] = ALREADY_REPORTED;
        }
    }

    /**
     * Fires once when the mean encode delay exceeds 300.
     */
    private void detectUplinkEncodeVideo(final LocalVideoStats stats) {
        if (mReportFlags[INDEX_UPLINK_ENCODE_VIDEO] == ALREADY_REPORTED) {
            return;
        }
        if (stats.meanEncodeDelay > ENCODE_OR_DECODE_DELAY) {
            Log.i(TAG, "report uplink encode video");
            reportUplinkEncode(null, stats);
            mReportFlags[INDEX_UPLINK_ENCODE_VIDEO] = ALREADY_REPORTED;
        }
    }

    /**
     * A count of zero returns without reporting and without setting the flag, so only a positive
     * count below 8 raises the one-time capture event.
     */
    private void detectUplinkCapture(final LocalVideoStats stats) {
        if (mReportFlags[INDEX_UPLINK_CAPTURE] == ALREADY_REPORTED) {
            return;
        }
        if (stats.outCapFrames == 0) {
            return;
        }

        if (stats.outCapFrames < VIDEO_FRAMERATE) {
            Log.i(TAG, "report uplink capture");
            reportUplinkCapture(stats);
            mReportFlags[INDEX_UPLINK_CAPTURE] = ALREADY_REPORTED;
        }
    }

    /**
     * Base payload for every event: a fresh Bundle holding the version string under "ver".
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("ver", CaasCommonUtil.getVer());
        return bundle;
    }

    public void reportAudioMosLow(final RemoteAudioStats stats) {
        Bundle bundle = getBundle();
        bundle.putInt("recvBitRate", stats.recvBitRate);
        bundle.putInt("delay", stats.delay);
        bundle.putInt("jitter", stats.jitter);
        bundle.putInt("lossRate", stats.audioLossRate);
        bundle.putInt("rtpLoss", stats.RtpLoss);

        // Uses the same event codes as reportVideoMosLow, so the two payloads are told apart only
        // by their keys.
        reportEvent(1002, 1002, bundle);
    }

    public void reportVideoMosLow(final RemoteVideoStats stats) {
        Bundle bundle = getBundle();
        // Resolution is sent as a pixel count; for example, 1280 by 720 gives 921600.
        bundle.putInt("recvResolution", stats.width * stats.height);
        bundle.putInt("recvBitRate", stats.recvBitRate);
        bundle.putInt("recvFrameRate", stats.recvFramRate);
        bundle.putInt("delay", stats.delay);
        bundle.putInt("jitter", stats.jitter);
        bundle.putInt("lossRate", stats.videoLossRate);

        reportEvent(1002, 1002, bundle);

    }

    /**
     * Both network delay checks call this, passing either the audio receive buffer length or the
     * video jitter-buffer depth as the second argument.
     */
    public void reportNetworkDelay(int delay, int jBCurrentDepth, int jitter) {
        Bundle bundle = getBundle();
        bundle.putInt("jBCurrentDepth", jBCurrentDepth);
        bundle.putInt("delay", delay);
        bundle.putInt("jitter", jitter);

        reportEvent(1003, 1003, bundle);

    }

    private void reportUplinkCapture(final LocalVideoStats stats) {
        Bundle bundle = getBundle();
        bundle.putInt("capResolution", stats.width * stats.height);
        bundle.putInt("capFrameRate", stats.outCapFrames);

        reportEvent(1004, 1004, bundle);

    }

    /**
     * Audio stats take precedence when both are given. If both are null, the error is logged and
     * the event is still sent, carrying only the version key.
     */
    public void reportUplinkSend(final LocalAudioStats stats, LocalVideoStats videoStats) {
        Bundle bundle = getBundle();
        if (stats != null) {
            bundle.putInt("type", TYPE_AUDIO);
            bundle.putInt("audioSendBitRate", stats.sendBitRate);
        } else if (videoStats != null) {
            bundle.putInt("type", TYPE_VIDEO);
            bundle.putInt("sendResolution",
                    videoStats.width * videoStats.height);
            bundle.putInt("sendFrameRate", videoStats.sendFramRate);
            bundle.putInt("videoSendBitRate", videoStats.sendBitRate);
        } else {
            Log.e(TAG, "reportUplinkSend null param");
        }

        reportEvent(1005, 1005, bundle);
    }

    /**
     * Uses the same precedence and both-null handling as reportUplinkSend.
     */
    public void reportUplinkEncode(final LocalAudioStats stats, LocalVideoStats videoStats) {
        Bundle bundle = getBundle();
        if (stats != null) {
            bundle.putInt("type", TYPE_AUDIO);
            bundle.putInt("encBitRate", stats.encBitRate);
        } else if (videoStats != null) {
            bundle.putInt("type", TYPE_VIDEO);
            bundle.putInt("meanDecodeDelay", videoStats.meanEncodeDelay);
        } else {
            Log.e(TAG, "reportUplinkEncode null param");
        }

        reportEvent(1006, 1006, bundle);
    }

    public void reportDownlinkVideoRecv(final RemoteVideoStats stats) {
        Bundle bundle = getBundle();
        bundle.putInt("recvResolution", stats.width * stats.height);
        bundle.putInt("recvBitRate", stats.recvBitRate);
        bundle.putInt("recvFrameRate", stats.recvFramRate);
        bundle.putInt("lossRate", stats.videoLossRate);

        reportEvent(1008, 1008, bundle);
    }

    public void reportDownlinkVideoDecode(final RemoteVideoStats stats) {
        Bundle bundle = getBundle();
        bundle.putInt("decErrorCnt", stats.decErrorCnt);

        reportEvent(1009, 1009, bundle);
    }

    public void reportDownlinkAudioRecv(final RemoteAudioStats stats) {
        Bundle bundle = getBundle();
        bundle.putInt("recvBitRate", stats.recvBitRate);
        bundle.putInt("recvBuffLength", stats.recvBufLength);
        bundle.putInt("rtpLoss", stats.RtpLoss);
        reportEvent(1007, 1007, bundle);
    }

    /**
     * lagTime is written only in the video branch. The audio branch sends loss figures instead.
     */
    private void reportLags(final RemoteAudioStats audioStats, final RemoteVideoStats videoStats,
                            final int lagTime) {
        Bundle bundle = getBundle();
        if (audioStats != null) {
            bundle.putInt("type", TYPE_AUDIO);
            bundle.putInt("rtpLoss10", audioStats.RtpLoss10Cnt);
            bundle.putInt("rtpLoss", audioStats.RtpLoss);
            bundle.putInt("lossRate", audioStats.audioLossRate);
        } else if (videoStats != null) {
            bundle.putInt("type", TYPE_VIDEO);
            bundle.putInt("lagTime", lagTime);
        } else {
            Log.e(TAG, "reportLags null param");
        }

        reportEvent(1010, 1010, bundle);
    }

    /**
     * eventId and eventType are passed into the EventEntity together with the fixed value 153 and
     * a null argument. The entity is handed to the shared EventReporter instance with 1 as the
     * first argument.
     */
    private void reportEvent(int eventId, int eventType, Bundle bundle) {
        EventEntity entity = new EventEntity(153, eventId,
                eventType, null, bundle);
        EventReporter.getInstance().report(1, entity);
    }
}
