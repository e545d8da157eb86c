/*
 * Formats VoIP call quality statistics into readable multi-line text and judges whether audio or
 * video quality is low over a sliding window of samples. Stats objects are read out of a Bundle by
 * key and formatted with the templates here, and local text also gets the last stored phone signal
 * text appended. The QosStats classes each keep the newest 20 Parcelable samples fed through
 * update. Their isQualityLow counts low samples and answers true once half the window is low. The
 * phone signal text, the debug-print switch and the first-check flag used by RemoteVideoStats are
 * static, so every instance sees the same values.
 */
package com.huawei.hicallmanager.utils;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.Log;
import com.huawei.hwvoipservice.mpc.ParcelLocalAudioStats;
import com.huawei.hwvoipservice.mpc.ParcelLocalVideoStats;
import com.huawei.hwvoipservice.mpc.ParcelRemoteAudioStats;
import com.huawei.hwvoipservice.mpc.ParcelRemoteVideoStats;
import com.huawei.meetime.provider.CaasHiCallStatusProvider;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

public final class VoipQosUtils {
    /**
     * These are passed as isLocal arguments: QOS_LOCAL_TEXT (true) selects local stats and
     * QOS_REMOTE_TEXT (false) selects remote stats in the QosStats classes.
     */
    public static final boolean QOS_NO_TEXT = false;
    public static final boolean QOS_LOCAL_TEXT = true;
    public static final boolean QOS_REMOTE_TEXT = false;

    public static final boolean QOS_VIEW_VISIBLE = true;
    public static final boolean QOS_VIEW_HIDE = false;

    public static final int QOS_UPDATE_TIMER = 5000;
    public static final int VOIP_QOS_QUALITY_UPDATE = 1011;

    /**
     * Templates used by the getXxxQosData methods; the argument order there must match the
     * placeholder order here, and mos is the only float (%f) field.
     */
    public static final String LOCAL_AUDIO_STATUS =
        "audioLossRate == %d" + System.lineSeparator() +
        "delay == %d" + System.lineSeparator() +
        "jitter == %d" + System.lineSeparator() +
        "mos == %f" + System.lineSeparator() +
        "sendBitRate == %d" + System.lineSeparator() +
        "encBitRate == %d";
    public static final String REMOTE_AUDIO_STATUS =
        "audioLossRate == %d" + System.lineSeparator() +
        "delay == %d" + System.lineSeparator() +
        "jitter == %d" + System.lineSeparator() +
        "mos == %f" + System.lineSeparator() +
        "recvBitRate == %d";
    public static final String LOCAL_VIDEO_STATUS =
        "videoWidth == %d" + System.lineSeparator() +
        "videoHeight == %d" + System.lineSeparator() +
        "delay == %d" + System.lineSeparator() +
        "jitter == %d" + System.lineSeparator() +
        "videoLossRate == %d" + System.lineSeparator() +
        "frameRate == %d" + System.lineSeparator() +
        "sendBitRate == %d" + System.lineSeparator() +
        "encBitRate == %d";
    public static final String REMOTE_VIDEO_STATUS =
        "videoWidth == %d" + System.lineSeparator() +
        "videoHeight == %d" + System.lineSeparator() +
        "delay == %d" + System.lineSeparator() +
        "jitter == %d" + System.lineSeparator() +
        "videoLossRate == %d" + System.lineSeparator() +
        "frameRate == %d" + System.lineSeparator() +
        "recvBitRate == %d";
    /**
     * Filled by setPhoneSignal; the trailing line separator stays in the stored text.
     */
    private static final String PHONE_SIGNAL_STATUS =
        "RSRP == %s" + System.lineSeparator() +
        "SINR == %s" + System.lineSeparator() +
        "RSSI == %s" + System.lineSeparator();
    /**
     * Joins formatted local stats and the phone signal text with a line separator; only getResult
     * uses it.
     */
    private static final String QOS_RESULT =
        "%s" + System.lineSeparator() +
        "%s";

    private static final String TAG = VoipQosUtils.class.getSimpleName();
    /**
     * Gate for printQosDetails; it is written from the executor thread by
     * initCaasQualityDebugEnable and forced to false whenever isDevMode returns false.
     */
    private static boolean isCaasQualityDebug = false;
    /**
     * Last signal text from setPhoneSignal, which getResult appends to local results.
     */
    private static String mPhoneSignal = "";
    /**
     * Shared by every RemoteVideoStats instance: while true, the next isQualityLow call runs the
     * one-off no-picture check and clears it; resetRemoteCheckState sets it back.
     */
    private static boolean isFirstCheck = true;

    private static final int ACCURACY_VALUE = 100;
    /**
     * MOS is compared as an integer scaled by 100, so 2.5 becomes 250; a MOS of 2.43 scales to 243
     * and counts as low.
     */
    private static final int VOIP_AUDIO_QOS_MOS_THRESHOLD = (int) (2.5 * ACCURACY_VALUE); // mos低于2.5分定义为音频质量低
    /**
     * Compared with a strict greater-than: a loss rate of 21 counts as low, 20 does not.
     */
    private static final int VOIP_QOS_LOSSRATE_THRESHOLD = 20; // 丢包率超过20%定义为音频质量低
    /**
     * Compared against the smaller of a frame's width and height: 640x360 gives 360 and passes,
     * 320x240 gives 240 and counts as low.
     */
    private static final int QOS_VIDEO_SCREEN_DENSITY_THRESHOLD = 360; // 最小摄像头阈值
    /**
     * A smaller side of 0 means no picture data; the generic video check ignores it, while
     * RemoteVideoStats counts it on its first check.
     */
    private static final int QOS_VIDEO_SCREEN_DENSITY_THRESHOLD_NO_IMG = 0; // 无视野阈值
    private static final String COLUMN_ID = "_id";
    private static final String KEY_HI_CALL_ABILITY_DEBUG_MODE = "hicall_ability_debug_mode";
    /**
     * Bit mask tested against the provider's debug value; only the lowest bit matters, so 3
     * enables debugging and 2 does not.
     */
    private static final long CAAS_QUALITY_DEBUG_ENABLE = 1L;
    /**
     * The value getColumnIndex returns when the column is absent; in that case the debug value
     * stays 0.
     */
    private static final int INVALID_COLUMN_INDEX = -1;

    private VoipQosUtils() {
        Log.info(TAG, "Not Supported");
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean isFirstCheck() {
        return isFirstCheck;
    }

    public static void setFirstCheck(boolean isFirstCheck) {
        VoipQosUtils.isFirstCheck = isFirstCheck;
    }

    public static boolean isAudioQualityLow(int audioLossRate, int mos) {
        return isAudioQosQualityLow(audioLossRate, mos);
    }

    public static boolean isVideoQualityLow(int screenDensity) {
        return isVideoQosQualityLow(screenDensity);
    }

    /**
     * Returns an empty string for null stats, and getQosData then skips appending the signal text.
     */
    public static String getLocalAudioQosData(ParcelLocalAudioStats localAudioStats) {
        if (localAudioStats != null) {
            return String.format(Locale.ROOT, LOCAL_AUDIO_STATUS,
                localAudioStats.getAudioLossRate(),
                localAudioStats.getDelay(),
                localAudioStats.getJitter(),
                localAudioStats.getMos(),
                localAudioStats.getSendBitRate(),
                localAudioStats.getEncBitRate());
        }
        return "";
    }

    /**
     * Looks up the stats stored under the localAudioStatusChange key of the bundle; the other
     * three getters differ only in key and type.
     */
    public static ParcelLocalAudioStats getLocalAudioStats(Bundle voipQosInfoList) {
        return (ParcelLocalAudioStats) BundleHelper
            .getParcelableFromRemoteBundle(voipQosInfoList, "localAudioStatusChange", ParcelLocalAudioStats.class);
    }

    public static String getLocalVideoQosData(ParcelLocalVideoStats localVideoStats) {
        if (localVideoStats != null) {
            // The frame rate comes from the send frame rate here and from the receive frame rate
            // in the remote version.
            return String.format(Locale.ROOT, LOCAL_VIDEO_STATUS,
                localVideoStats.getWidth(),
                localVideoStats.getHeight(),
                localVideoStats.getDelay(),
                localVideoStats.getJitter(),
                localVideoStats.getVideoLossRate(),
                localVideoStats.getSendFramRate(),
                localVideoStats.getSendBitRate(),
                localVideoStats.getEncBitRate());
        }
        return "";
    }

    public static ParcelLocalVideoStats getLocalVideoStats(Bundle voipQosInfoList) {
        return (ParcelLocalVideoStats) BundleHelper
            .getParcelableFromRemoteBundle(voipQosInfoList, "localVideoStatusChange", ParcelLocalVideoStats.class);
    }

    /**
     * Picks one of four stat kinds by the two flags and formats it. For local stats with non-empty
     * text it also appends the phone signal, so isVideo=false, isLocal=true yields the six audio
     * lines, a line separator, then the RSRP, SINR and RSSI lines. Remote text and empty text are
     * returned as formatted.
     */
    public static String getQosData(boolean isVideo, boolean isLocal, Bundle voipQosInfoList) {
        String qosInfo;

        if (isVideo) {
            if (isLocal) {
                qosInfo = getLocalVideoQosData(getLocalVideoStats(voipQosInfoList));
            } else {
                qosInfo = getRemoteVideoQosData(getRemoteVideoStats(voipQosInfoList));
            }
        } else {
            if (isLocal) {
                qosInfo = getLocalAudioQosData(getLocalAudioStats(voipQosInfoList));
            } else  {
                qosInfo = getRemoteAudioQosData(getRemoteAudioStats(voipQosInfoList));
            }
        }

        if (isLocal && !TextUtils.isEmpty(qosInfo)) {
            qosInfo = getResult(qosInfo);
        }

        return qosInfo;
    }

    public static String getRemoteAudioQosData(ParcelRemoteAudioStats remoteAudioStats) {
        if (remoteAudioStats != null) {
            return String.format(Locale.ROOT, REMOTE_AUDIO_STATUS,
                remoteAudioStats.getAudioLossRate(),
                remoteAudioStats.getDelay(),
                remoteAudioStats.getJitter(),
                remoteAudioStats.getMos(),
                remoteAudioStats.getRecvBitRate());
        }
        return "";
    }

    public static ParcelRemoteAudioStats getRemoteAudioStats(Bundle voipQosInfoList) {
        return (ParcelRemoteAudioStats) BundleHelper
            .getParcelableFromRemoteBundle(voipQosInfoList, "remoteAudioStatusChange", ParcelRemoteAudioStats.class);
    }

    public static String getRemoteVideoQosData(ParcelRemoteVideoStats remoteVideoStats) {
        if (remoteVideoStats != null) {
            return String.format(Locale.ROOT, REMOTE_VIDEO_STATUS,
                remoteVideoStats.getWidth(),
                remoteVideoStats.getHeight(),
                remoteVideoStats.getDelay(),
                remoteVideoStats.getJitter(),
                remoteVideoStats.getVideoLossRate(),
                remoteVideoStats.getRecvFramRate(),
                remoteVideoStats.getRecvBitRate());
        }
        return "";
    }

    public static ParcelRemoteVideoStats getRemoteVideoStats(Bundle voipQosInfoList) {
        return (ParcelRemoteVideoStats) BundleHelper
            .getParcelableFromRemoteBundle(voipQosInfoList, "remoteVideoStatusChange", ParcelRemoteVideoStats.class);
    }

    private static String getResult(String qosData) {
        return String.format(Locale.ROOT, QOS_RESULT, qosData, mPhoneSignal);
    }

    /**
     * In dev mode the provider query runs on the ThreadExecutor and stores its result later, so
     * the value logged right after may still be the earlier one; otherwise the flag is cleared at
     * once.
     */
    public static void initCaasQualityDebugEnable() {
        if (isDevMode()) {
            ThreadExecutor.getInstance().execute(() -> isCaasQualityDebug = queryDebugEnable());
        } else {
            isCaasQualityDebug = false;
        }
        Log.info(TAG, "isCaasQualityDebugEnable:" + isCaasQualityDebug);
    }

    // 声音质量判断
    private static boolean isAudioQosQualityLow(int audioLossRate, int mos) {
        // Either condition alone is enough: loss 25 with scaled MOS 400 is low, and loss 10 with
        // scaled MOS 240 is low too.
        return audioLossRate > VOIP_QOS_LOSSRATE_THRESHOLD || mos < VOIP_AUDIO_QOS_MOS_THRESHOLD;
    }

    /**
     * Rechecks dev mode on every call, so the flag reads false whenever isDevMode is false,
     * whatever the background query stored.
     */
    public static boolean isCaasQualityDebug() {
        if (!isDevMode()) {
            isCaasQualityDebug = false;
        }
        return isCaasQualityDebug;
    }

    private static boolean isVideoQosQualityLow(int screenDensity) {
        // Calls whose active call has device type 5 are never judged low on video.
        if (isWatchDeviceCall()) {
            return false;
        }
        // screenDensity为0时视为无画面数据，不判定为低质量
        if (screenDensity == QOS_VIDEO_SCREEN_DENSITY_THRESHOLD_NO_IMG) {
            Log.info(TAG, "screenDensity is 0.");
            return false;
        }
        // 视野质量判断
        return screenDensity < QOS_VIDEO_SCREEN_DENSITY_THRESHOLD;
    }

    private static boolean isWatchDeviceCall() {
        // With no active call the check falls through to the normal density rules.
        Call call = CallList.getInstance().getActiveCall();
        if (call == null) {
            return false;
        }
        return call.getVoipDeviceType() == 5;
    }

    /**
     * Returns false as written, which keeps initCaasQualityDebugEnable from querying and keeps
     * isCaasQualityDebug false.
     */
    public static boolean isDevMode() {
        return false;
    }

    /**
     * Reads the debug mode from the first row of the CaaS ability provider and tests its lowest
     * bit; a null cursor, no rows, a missing column or any caught exception yields false.
     */
    private static boolean queryDebugEnable() {
        String[] queryColumns = { COLUMN_ID, KEY_HI_CALL_ABILITY_DEBUG_MODE };
        long debugMode = 0;
        boolean isDebugEnable = false;
        try {
            Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
                .query(CaasHiCallStatusProvider.CAAS_ABILITY_DEBUG_URI, queryColumns, null, null, null);
            // The inner try closes the cursor before rethrowing and adds any close failure as
            // suppressed; the outer catches then turn the exception into a false result.
            try {
                if (cursor == null) {
                    Log.error(TAG, "cursor is null");
                    return false;
                }

                if (!cursor.moveToFirst()) {
                    // Closed here because this early return skips the close after the try block.
                    cursor.close();
                    return false;
                }
                int debugModeIndex = cursor.getColumnIndex(KEY_HI_CALL_ABILITY_DEBUG_MODE);
                if (debugModeIndex != INVALID_COLUMN_INDEX) {
                    debugMode = cursor.getLong(debugModeIndex);
                }
                isDebugEnable = (debugMode & CAAS_QUALITY_DEBUG_ENABLE) == CAAS_QUALITY_DEBUG_ENABLE;
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                }
                throw e;
            }
            if (cursor != null) {
                cursor.close();
            }
            return isDebugEnable;
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, "queryDebugEnable: SQLException | IllegalArgumentException | SecurityException");
        } catch (Exception e) {
            Log.error(TAG, "queryDebugEnable: Exception");
        }
        return false;
    }

    /**
     * Makes the next RemoteVideoStats.isQualityLow call run its first-check path again.
     */
    public static void resetRemoteCheckState() {
        isFirstCheck = true;
    }

    /**
     * Stores the text shown under local stats; for example -95, 12, -70 gives the three lines RSRP
     * == -95, SINR == 12, RSSI == -70.
     */
    public static void setPhoneSignal(int rsrp, int sinr, int rssi) {
        mPhoneSignal = String.format(Locale.ROOT, PHONE_SIGNAL_STATUS,
                rsrp,
                sinr,
                rssi);
    }

    /**
     * Local audio window: each update records the sample and, when debug printing is on, logs the
     * whole window.
     */
    public static class LocalAudioQosStats extends AudioQosStats {
        public boolean isQualityLow() {
            return super.isQualityLow(QOS_LOCAL_TEXT);
        }

        @Override
        public void update(Parcelable data) {
            super.update(data);
            super.printQosDetails(QOS_LOCAL_TEXT);
        }
    }

    public static class RemoteAudioQosStats extends AudioQosStats {
        public boolean isQualityLow() {
            return super.isQualityLow(QOS_REMOTE_TEXT);
        }

        @Override
        public void update(Parcelable data) {
            super.update(data);
            super.printQosDetails(QOS_REMOTE_TEXT);
        }
    }

    public static class LocalVideoStats extends VideoQosStats {
        public boolean isQualityLow() {
            return super.isQualityLow(QOS_LOCAL_TEXT);
        }

        @Override
        public void update(Parcelable data) {
            super.update(data);
            super.printQosDetails(QOS_LOCAL_TEXT);
        }
    }

    /**
     * Remote video window whose first quality check after a reset uses a separate no-picture rule.
     */
    public static class RemoteVideoStats extends VideoQosStats {
        private static final int LOW_QUALITY_THRESHOLD = 5;

        /**
         * On the first check after a reset, counts frames with no picture (smaller side 0) among
         * whatever samples exist, without waiting for a full window, and reports low at five or
         * more; 6 zero frames out of 8 gives true. The flag is cleared either way, so later calls
         * use the sliding-window rule, where zero frames do not count as low.
         */
        public boolean isQualityLow() {
            int lowQualityRate = 0;
            if (isFirstCheck()) {
                for (Parcelable data : mDataList) {
                    // Items that are not remote video stats are skipped rather than cast.
                    if (!(data instanceof ParcelRemoteVideoStats)) {
                        Log.debug(getTag(), "isQualityLow data invalid");
                        continue;
                    }
                    int screenDensity = getScreenDensity(data, QOS_REMOTE_TEXT);
                    // 统计无画面的次数
                    if (screenDensity ==
                        QOS_VIDEO_SCREEN_DENSITY_THRESHOLD_NO_IMG) {
                        lowQualityRate++;
                    }
                }
                setFirstCheck(false);
                boolean isFirstCheckQualityLow = lowQualityRate >= LOW_QUALITY_THRESHOLD;
                Log.info(getTag(), "isQualityLow: isFirstCheckQualityLow " + isFirstCheckQualityLow);
                return isFirstCheckQualityLow;
            }
            return super.isQualityLow(QOS_REMOTE_TEXT);
        }

        @Override
        public void update(Parcelable data) {
            super.update(data);
            super.printQosDetails(QOS_REMOTE_TEXT);
        }
    }

    /**
     * Base sliding window; subclasses supply how samples are judged and logged.
     */
    public abstract static class QosStats {
        static int MAX_DATA_COUNT = 20;

        /**
         * Oldest sample at the head, newest at the tail; it holds at most MAX_DATA_COUNT items.
         */
        Deque<Parcelable> mDataList = new ArrayDeque<>();

        /**
         * True until the window holds 20 samples; the quality checks answer false meanwhile.
         */
        public boolean isDataInsufficient() {
            return mDataList != null && mDataList.size() < MAX_DATA_COUNT;
        }

        public abstract boolean isQualityLow(boolean isLocal);

        public abstract void printQosDetails(boolean isLocal);

        /**
         * Null samples are ignored; when the window is full, the oldest sample is dropped first so
         * the size stays at 20.
         */
        public void update(Parcelable data) {
            if (mDataList == null || data == null) {
                return;
            }

            if (mDataList.size() >= MAX_DATA_COUNT) {
                mDataList.removeFirst();
            }

            mDataList.addLast(data);
        }
    }

    public abstract static class AudioQosStats extends QosStats {
        @Override
        public boolean isQualityLow(boolean isLocal) {
            if (isDataInsufficient()) {
                return false;
            }
            int lowQualityRate = 0;
            for (Parcelable data : mDataList) {
                if (isDataInvalid(data, isLocal)) {
                    Log.debug(getTag(), "isQualityLow data invalid");
                    continue;
                }
                // 统计低质量的次数
                if (isAudioQualityLow(getLossRate(data, isLocal), (int)(getMos(data, isLocal) * ACCURACY_VALUE))) {
                    lowQualityRate++;
                }
                if (lowQualityRate >= MAX_DATA_COUNT / 2) {
                    Log.info(getTag(), "Audio Qos Quality is Low");
                    return true;
                }
            }
            return false;
        }

        @Override
        public void printQosDetails(boolean isLocal) {
            if (!isCaasQualityDebug()) {
                return;
            }

            String audioQosType = isLocal ? "LocalAudioQosStats" : "RemoteAudioQosStats";
            StringBuilder sb = new StringBuilder(audioQosType);
            sb.append("{");

            for (Parcelable data : mDataList) {
                if (isDataInvalid(data, isLocal)) {
                    Log.debug(getTag(), "printQosDetails not ParcelRemoteVideoStats");
                    return;
                }

                int lossRate = getLossRate(data, isLocal);
                int mos = (int)(getMos(data, isLocal) * ACCURACY_VALUE);

                sb.append("[");
                sb.append(lossRate);
                sb.append("-");
                sb.append(mos);
                sb.append("]");
            }

            sb.append(" }");
            Log.debug(getTag(), sb.toString());
        }

        /**
         * Local windows must hold ParcelLocalAudioStats and remote windows ParcelRemoteAudioStats;
         * the getters below cast and rely on this check running first.
         */
        private boolean isDataInvalid(Parcelable data, boolean isLocal) {
            return isLocal
                ? !(data instanceof ParcelLocalAudioStats)
                : !(data instanceof ParcelRemoteAudioStats);
        }

        private int getLossRate(Parcelable data, boolean isLocal) {
            return isLocal
                ? ((ParcelLocalAudioStats) data).getAudioLossRate()
                : ((ParcelRemoteAudioStats) data).getAudioLossRate();
        }

        private float getMos(Parcelable data, boolean isLocal) {
            return isLocal
                ? ((ParcelLocalAudioStats) data).getMos()
                : ((ParcelRemoteAudioStats) data).getMos();
        }
    }

    public abstract static class VideoQosStats extends QosStats {
        @Override
        public boolean isQualityLow(boolean isLocal) {
            if (isDataInsufficient()) {
                return false;
            }
            int lowQualityRate = 0;
            for (Parcelable data : mDataList) {
                if (isDataInvalid(data, isLocal)) {
                    Log.debug(getTag(), "isQualityLow data invalid");
                    continue;
                }
                // 统计低质量的次数
                if (isVideoQualityLow(getScreenDensity(data, isLocal))) {
                    lowQualityRate++;
                }
                if (lowQualityRate >= MAX_DATA_COUNT / 2) {
                    Log.info(getTag(), "Video Qos Quality is Low");
                    return true;
                }
            }
            return false;
        }

        @Override
        public void printQosDetails(boolean isLocal) {
            if (isCaasQualityDebug()) {
                String videoQosType = isLocal ? "LocalVideoStats" : "RemoteVideoStats";
                StringBuilder sb = new StringBuilder(videoQosType);
                sb.append("{");

                for (Parcelable data : mDataList) {
                    if (isDataInvalid(data, isLocal)) {
                        Log.debug(getTag(), "printQosDetails not ParcelRemoteVideoStats");
                        return;
                    }

                    int screenDensity = getScreenDensity(data, isLocal);

                    sb.append("[");
                    sb.append(screenDensity);
                    sb.append("]");
                }

                sb.append(" }");
                Log.debug(getTag(), sb.toString());
            }
        }

        private boolean isDataInvalid(Parcelable data, boolean isLocal) {
            return isLocal
                ? !(data instanceof ParcelLocalVideoStats)
                : !(data instanceof ParcelRemoteVideoStats);
        }

        /**
         * Takes the smaller of height and width, so orientation does not matter: 1280x720 and
         * 720x1280 both give 720.
         */
        public int getScreenDensity(Parcelable data, boolean isLocal) {
            return isLocal
                ? Math.min(((ParcelLocalVideoStats) data).getHeight(),
                    ((ParcelLocalVideoStats) data).getWidth())
                : Math.min(((ParcelRemoteVideoStats) data).getHeight(),
                    ((ParcelRemoteVideoStats) data).getWidth());
        }
    }
}
