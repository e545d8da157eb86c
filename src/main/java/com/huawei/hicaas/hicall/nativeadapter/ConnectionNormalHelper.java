/*
 * Builds video encoder settings for a VoIP connection, turns internal disconnect reason codes into
 * telecom DisconnectCause objects, and answers a few device-state questions. Encoder settings come
 * from makeVideoEncoderParam, which applies values in layers: defaults, the connection's local
 * video status, then either multi-party values or small-window values with a TV aspect-ratio fix,
 * and finally debug property overrides. setVideoEncoder or updateVideoEncoder then hands the
 * result to HwCallApi. updateVideoEncoder also passes one of two static resolution ladders, chosen
 * by screen orientation, for single-party TV calls. getDisconnectCause combines three switch
 * tables keyed by the same reason code: a cause code, a reason string and a tone.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.telecom.DisconnectCause;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.VideoEncoderParam;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.rtx.model.RtxResolutionArch;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.MediaCaptureException;

/**
 * Static class for common methods
 *
 */
public class ConnectionNormalHelper {
    private static final String TAG = ConnectionNormalHelper.class.getSimpleName();

    /**
     * Each entry is also a string returned by toTelecomDisconnectCauseReason, for codes 5, 15, 10,
     * 13 and 26, so a reason built there can be matched here by isMatchShowRedialReason.
     */
    private static final String[] CAAS_REDIAL_REASON = {
            "huawei.telephony.DISCONNECT_REASON_USER_OFFLINE",
            "huawei.telephony.DISCONNECT_REASON_RTC_USER_OFFLINE",
            "huawei.telephony.DISCONNECT_REASON_NO_ANSWER",
            "huawei.telephony.DISCONNECT_REASON_NETWORK_EXCEPTION",
            "huawei.telephony.DISCONNECT_REASON_PEER_HICALL_DISABLE"
    };

    /**
     * Default encoder size and rate for makeVideoEncoderParam, and the defaults for the debug lock
     * properties.
     */
    private static final int VIDEO_HEIGHT = 1080;
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_FRAME_RATE = 30;

    private static final int FPS_30 = 30;
    private static final int FPS_18 = 18;
    private static final int FPS_20 = 20;
    private static final int FPS_8 = 8;
    private static final int VIDEO_BITRATE = 3000;

    private static final int RATIO_WIDTH_4X3 = 4;
    private static final int RATIO_WIDTH_16X9 = 16;
    private static final int RATIO_HEIGHT_4X3 = 3;
    private static final int RATIO_HEIGHT_16X9 = 9;
    private static final int ORIENTATION_0 = 0;
    private static final int ORIENTATION_90 = 90;
    private static final int ORIENTATION_180 = 180;
    private static final int ORIENTATION_270 = 270;

    private static final int DEBUG_DEFAULT_VIDEO_BITRATE = 1035;
    /**
     * Read only once, at class load, because the field is static final, so changing the property
     * has no effect until the class is loaded again; while false, getDebugEncoderParam changes
     * nothing.
     */
    private static final boolean IS_DEBUG_LOCK_RESOLUTION = CompatibleUtil.getSystemProperty(
            "hw_mc.hwvoip.debug_lock_resolution", false);

    private ConnectionNormalHelper() {
    }

    /**
     * Runs last in makeVideoEncoderParam, so when the lock is on, these four values override every
     * earlier choice, including multi-party and TV values; the bitrate default here is 1035
     * instead of the normal 3000.
     */
    private static void getDebugEncoderParam(VideoEncoderParam param) {
        if (IS_DEBUG_LOCK_RESOLUTION) {
            param.width = CompatibleUtil.getSystemProperty(
                    "hw_mc.hwvoip.debug_lock_width", VIDEO_WIDTH);
            param.height = CompatibleUtil.getSystemProperty(
                    "hw_mc.hwvoip.debug_lock_height", VIDEO_HEIGHT);
            param.frameRate = CompatibleUtil.getSystemProperty(
                    "hw_mc.hwvoip.debug_lock_rate", VIDEO_FRAME_RATE);
            param.bitrate = CompatibleUtil.getSystemProperty(
                    "hw_mc.hwvoip.debug_lock_bitrate", DEBUG_DEFAULT_VIDEO_BITRATE);
            Log.i(TAG, "debug lock VideoEncoderParam: " + param);
        }
    }

    /**
     * get DisconnectCause
     *
     * @param reason disconnectReason.
     * @return DisconnectCause.
     */
    public static DisconnectCause getDisconnectCause(int reason, boolean isInitiative) {
        // A reason of -1 is treated as code 2, which gives DisconnectCause.LOCAL with code 2's
        // tone and a null reason string, the same result that reason 2 itself produces.
        if (-1 == reason) {
            return new DisconnectCause(toDisconnectCause(2,
                    isInitiative), null, null, null,
                    toTelecomDisconnectCauseTone(2));
        } else {
            // Arguments follow the telecom constructor order: code, label, description, reason,
            // tone. For example, reason 10 gives UNKNOWN, the NO_ANSWER reason string and tone -1.
            return new DisconnectCause(
                    toDisconnectCause(reason, isInitiative),
                    null, null,
                    toTelecomDisconnectCauseReason(reason),
                    toTelecomDisconnectCauseTone(reason));
        }
    }

    /**
     * Get real screen size
     *
     * @param context Context
     * @return Displayed metrics
     */
    public static DisplayMetrics getRealScreenSize(Context context) {
        // Returns null for a null context and also when no window service is available, so callers
        // must check for null. getRealMetrics reports the full display size, not the area left
        // after system decorations.
        if (context == null) {
            return null;
        }

        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics;
        }
        Log.e(TAG, "mWindowManager is null.");
        return null;
    }

    /**
     * Returns the shared static array itself, so changing its elements affects every later
     * updateVideoEncoder call.
     */
    public static RtxResolutionArch[] getResolutionArches_16X9() {
        return RESOLUTION_ARCHES_16X9;
    }

    public static RtxResolutionArch[] getResolutionArches_4X3() {
        return RESOLUTION_ARCHES_4X3;
    }

    /**
     * The connection's own orientation is used unless it is -1; only then is the configuration
     * checked, with portrait mapped to 0 and landscape to 90. Any other configuration returns -1,
     * which both callers' switches send to their default case.
     */
    private static int getScreenOrientation(CaasVoipConnection connection) {
        int orientation = connection.getScreenOrientation();
        int screenOrientation = -1;
        if (orientation != screenOrientation) {
            return orientation;
        }

        Context context = ContextHolder.getInstance().getContext();
        int ori = context.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            screenOrientation = ORIENTATION_0;
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = ORIENTATION_90;
        } else {
            Log.e(TAG, "setVideoEncoder, invalid orientation.");
        }

        return screenOrientation;
    }

    /**
     * Returns false both when no capture adapter exists and when the query throws.
     */
    public static boolean isFrontCamera() {
        boolean isFrontCamera = false;
        if (NativeAdapterUtil.getCaptureAdapterInstance() != null) {
            try {
                isFrontCamera = NativeAdapterUtil.getCaptureAdapterInstance().isFrontCamera();
            } catch (MediaCaptureException exception) {
                Log.e(TAG, "isFrontCamera is called fail.");
            }
        }

        return isFrontCamera;
    }

    /**
     * Checks whether the given reason is one of the redial reasons.
     */
    public static boolean isMatchShowRedialReason(String rtcReason) {
        // Calling equals on the constant makes a null rtcReason return false instead of throwing.
        // "INCOMING_REJECTED_BY_REMOTE" (code 14) also returns false.
        for (String redialReason : CAAS_REDIAL_REASON) {
            if (redialReason.equals(rtcReason)) {
                return true;
            }
        }
        return false;
    }

    /**
     * judge is screen lock?
     *
     * @param context Context
     * @return true means screen is locked, otherwise false.
     */
    public static boolean isScreenLocked(Context context) {
        if (context == null) {
            Log.e(TAG, "isScreenLocked: context is null");
            return false;
        }

        PowerManager powerManager = (PowerManager)context
                .getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager)context
                .getSystemService(Context.KEYGUARD_SERVICE);

        // A non-interactive screen counts as locked even without a keyguard. A missing service is
        // skipped, so if both services are null the result is false.
        if (powerManager != null && !powerManager.isInteractive()) {
            // screen off
            return true;
        } else if (keyguard != null && keyguard.isKeyguardLocked()) {
            // screen locked
            return true;
        }
        return false;
    }

    private static VideoEncoderParam makeVideoEncoderParam(CaasVoipConnection connection) {
        // Starts at 1920x1080, 30 fps, bitrate 3000. Later steps replace width, height and frame
        // rate, but only the debug step changes bitrate.
        VideoEncoderParam encoderParam = new VideoEncoderParam(VIDEO_WIDTH, VIDEO_HEIGHT,
                VIDEO_FRAME_RATE, 3);
        encoderParam.bitrate = VIDEO_BITRATE;
        ILocalVideoStatus.LocalVideoStatus localVideoStatus = connection.getLocalVideoStatus();
        if (localVideoStatus != null) {
            encoderParam.width = localVideoStatus.width;
            encoderParam.height = localVideoStatus.height;
            encoderParam.frameRate = localVideoStatus.frameRate;
        }

        // Multi-party calls replace size and rate with fixed values, which discards the
        // local-status and small-window values and skips the TV aspect fix.
        if (connection.isMultiParty()) {
            setEncoderParamForMultiCall(encoderParam);
        } else {
            // For single-party calls, small-window values override the local video status.
            VideoEncoderParam smallWindowEncoderParam = connection.getSmallWindowEncoderParam();
            if (smallWindowEncoderParam != null) {
                encoderParam.frameRate = smallWindowEncoderParam.frameRate;
                encoderParam.width = smallWindowEncoderParam.width;
                encoderParam.height = smallWindowEncoderParam.height;
            }
            int caasDeviceType = connection.getDeviceType();
            // Only width is recomputed, from the current height with integer division. Height 1080
            // gives 1440 at orientation 0 and 1920 at 90 or 270; height 500 at 0 gives 2000/3 =
            // 666. Orientations 180 and -1 leave width unchanged.
            if (caasDeviceType == DeviceTypeEnum.TV.value()) {
                int screenOrientation = getScreenOrientation(connection);
                switch (screenOrientation) {
                    case ORIENTATION_0:
                        encoderParam.width = encoderParam.height * RATIO_WIDTH_4X3
                                / RATIO_HEIGHT_4X3;
                        break;
                    case ORIENTATION_90:
                    case ORIENTATION_270:
                        encoderParam.width = encoderParam.height * RATIO_WIDTH_16X9
                                / RATIO_HEIGHT_16X9;
                        break;
                    default:
                        break;
                }
            }
        }
        getDebugEncoderParam(encoderParam);
        return encoderParam;
    }

    /**
     * Sets a fixed 960x540 at 15 fps, which drops to 640x360 when CompatibleUtil.isQcomPlatform()
     * is true; the frame rate stays 15 in that case.
     */
    private static void setEncoderParamForMultiCall(VideoEncoderParam encoderParam) {
        encoderParam.width = 960;
        encoderParam.height = 540;
        encoderParam.frameRate = 15;
        if (CompatibleUtil.isQcomPlatform()) {
            encoderParam.width = 640;
            encoderParam.height = 360;
        }
    }

    /**
     * set Video Encoder.
     *
     * @param connection the connection.
     */
    public static void setVideoEncoder(CaasVoipConnection connection) {
        if (connection == null) {
            return;
        }
        // Unlike updateVideoEncoder, this passes no resolution ladder.
        HwCallApi.setVideoEncoder(makeVideoEncoderParam(connection));
    }

    // Maps an internal disconnect reason to a telecom DisconnectCause code.
    private static int toDisconnectCause(int rtxCause, boolean isInitiative) {
        // Codes 6 and 14 both map to REJECTED. Code 4 gives MISSED when isInitiative is true and
        // CANCELED otherwise. Unlisted codes such as 5, 10 and 15 give UNKNOWN, and only their
        // reason string tells them apart.
        switch (rtxCause) {
            case 2:
                return DisconnectCause.LOCAL;
            case 3:
                return DisconnectCause.REMOTE;
            case 4:
                return isInitiative ? DisconnectCause.MISSED : DisconnectCause.CANCELED;
            case 6:
                return DisconnectCause.REJECTED;
            case 7:
                return DisconnectCause.BUSY;
            case 12:
                return DisconnectCause.ANSWERED_ELSEWHERE;
            case 14:
                return DisconnectCause.REJECTED;
            case 19:
                return DisconnectCause.OTHER;
            case 13:
            case 23:
            case 24:
            case 25:
            case 26:
                return DisconnectCause.ERROR;
            default:
                return DisconnectCause.UNKNOWN;
        }
    }

    /**
     * Returns null for codes with no string, including 2, 3, 4, 6, 7 and 12.
     */
    public static String toTelecomDisconnectCauseReason(int rtxCause) {
        switch (rtxCause) {
            case 5:
                return "huawei.telephony.DISCONNECT_REASON_USER_OFFLINE";
            case 15:
                return "huawei.telephony.DISCONNECT_REASON_RTC_USER_OFFLINE";
            case 10:
                return "huawei.telephony.DISCONNECT_REASON_NO_ANSWER";
            case 13:
                return "huawei.telephony.DISCONNECT_REASON_NETWORK_EXCEPTION";
            case 14:
                return "INCOMING_REJECTED_BY_REMOTE";
            case 19:
                return "REACH_LIMITED_DURATION";
            case 23:
                return "huawei.telephony.DISCONNECT_REASON_CREATE_ROOM_EXCEPTION";
            case 24:
                return "huawei.telephony.DISCONNECT_REASON_JOIN_ROOM_EXCEPTION";
            case 25:
                return "huawei.telephony.DISCONNECT_REASON_NO_STREAM_EXCEPTION";
            case 26:
                return "huawei.telephony.DISCONNECT_REASON_PEER_HICALL_DISABLE";
            default:
                return null;
        }
    }

    /**
     * getDisconnectCause passes this value through unchanged as the tone, so every code except the
     * six listed gets -1.
     */
    public static int toTelecomDisconnectCauseTone(int rtxCause) {
        switch (rtxCause) {
            case 2:
            case 3:
            case 6:
            case 7:
            case 19:
            case 26:
                return 27;
            default:
                return -1;
        }
    }

    /**
     * update video encoder param.
     *
     * @param connection the connection.
     */
    public static void updateVideoEncoder(CaasVoipConnection connection) {
        if (connection == null) {
            return;
        }
        boolean isMultiParty = connection.isMultiParty();
        int caasDeviceType = connection.getDeviceType();
        int screenOrientation = getScreenOrientation(connection);
        RtxResolutionArch[] arches = null;
        // arches stays null for multi-party calls, non-TV devices and orientations other than 0,
        // 90 and 270. The ladder's aspect matches the width that makeVideoEncoderParam sets under
        // the same conditions: 4:3 for 0 and 16:9 for 90 or 270.
        if (!isMultiParty && caasDeviceType == DeviceTypeEnum.TV.value()) {
            switch (screenOrientation) {
                case ORIENTATION_0:
                    arches = getResolutionArches_4X3();
                    break;
                case ORIENTATION_90:
                case ORIENTATION_270:
                    arches = getResolutionArches_16X9();
                    break;
                default:
                    break;
            }
        }

        HwCallApi.setVideoEncoder(makeVideoEncoderParam(connection), arches);
    }

    /**
     * The static block that fills these arrays must come after these declarations, because Java
     * runs static initializers in the order they appear in the source.
     */
    private static final RtxResolutionArch[] RESOLUTION_ARCHES_4X3 = new RtxResolutionArch[5];
    private static final RtxResolutionArch[] RESOLUTION_ARCHES_16X9 = new RtxResolutionArch[5];

    static {
        // Rungs at the same index share a height: 180, 360, 540, 720, 1080. 4:3 widths are
        // height*4/3 (240 to 1440) and 16:9 widths are height*16/9 (320 to 1920). Frame-rate
        // ranges are 8–20 for rung 0, 18–30 for rung 1, and 20–30 for rungs 2 to 4.
        RESOLUTION_ARCHES_4X3[0] = new RtxResolutionArch();
        RESOLUTION_ARCHES_4X3[0].setWidth(240);
        RESOLUTION_ARCHES_4X3[0].setHeight(180);
        RESOLUTION_ARCHES_4X3[0].setMinFrameRate(FPS_8);
        RESOLUTION_ARCHES_4X3[0].setMaxFrameRate(FPS_20);

        RESOLUTION_ARCHES_16X9[0] = new RtxResolutionArch();
        RESOLUTION_ARCHES_16X9[0].setWidth(320);
        RESOLUTION_ARCHES_16X9[0].setHeight(180);
        RESOLUTION_ARCHES_16X9[0].setMinFrameRate(FPS_8);
        RESOLUTION_ARCHES_16X9[0].setMaxFrameRate(FPS_20);

        RESOLUTION_ARCHES_4X3[1] = new RtxResolutionArch();
        RESOLUTION_ARCHES_4X3[1].setWidth(480);
        RESOLUTION_ARCHES_4X3[1].setHeight(360);
        RESOLUTION_ARCHES_4X3[1].setMinFrameRate(FPS_18);
        RESOLUTION_ARCHES_4X3[1].setMaxFrameRate(FPS_30);

        RESOLUTION_ARCHES_16X9[1] = new RtxResolutionArch();
        RESOLUTION_ARCHES_16X9[1].setWidth(640);
        RESOLUTION_ARCHES_16X9[1].setHeight(360);
        RESOLUTION_ARCHES_16X9[1].setMinFrameRate(FPS_18);
        RESOLUTION_ARCHES_16X9[1].setMaxFrameRate(FPS_30);

        RESOLUTION_ARCHES_4X3[2] = new RtxResolutionArch();
        RESOLUTION_ARCHES_4X3[2].setWidth(720);
        RESOLUTION_ARCHES_4X3[2].setHeight(540);
        RESOLUTION_ARCHES_4X3[2].setMinFrameRate(FPS_20);
        RESOLUTION_ARCHES_4X3[2].setMaxFrameRate(FPS_30);

        RESOLUTION_ARCHES_16X9[2] = new RtxResolutionArch();
        RESOLUTION_ARCHES_16X9[2].setWidth(960);
        RESOLUTION_ARCHES_16X9[2].setHeight(540);
        RESOLUTION_ARCHES_16X9[2].setMinFrameRate(FPS_20);
        RESOLUTION_ARCHES_16X9[2].setMaxFrameRate(FPS_30);

        RESOLUTION_ARCHES_4X3[3] = new RtxResolutionArch();
        RESOLUTION_ARCHES_4X3[3].setWidth(960);
        RESOLUTION_ARCHES_4X3[3].setHeight(720);
        RESOLUTION_ARCHES_4X3[3].setMinFrameRate(FPS_20);
        RESOLUTION_ARCHES_4X3[3].setMaxFrameRate(FPS_30);

        RESOLUTION_ARCHES_16X9[3] = new RtxResolutionArch();
        RESOLUTION_ARCHES_16X9[3].setWidth(1280);
        RESOLUTION_ARCHES_16X9[3].setHeight(720);
        RESOLUTION_ARCHES_16X9[3].setMinFrameRate(FPS_20);
        RESOLUTION_ARCHES_16X9[3].setMaxFrameRate(FPS_30);

        RESOLUTION_ARCHES_4X3[4] = new RtxResolutionArch();
        RESOLUTION_ARCHES_4X3[4].setWidth(1440);
        RESOLUTION_ARCHES_4X3[4].setHeight(1080);
        RESOLUTION_ARCHES_4X3[4].setMinFrameRate(FPS_20);
        RESOLUTION_ARCHES_4X3[4].setMaxFrameRate(FPS_30);

        RESOLUTION_ARCHES_16X9[4] = new RtxResolutionArch();
        RESOLUTION_ARCHES_16X9[4].setWidth(1920);
        RESOLUTION_ARCHES_16X9[4].setHeight(1080);
        RESOLUTION_ARCHES_16X9[4].setMinFrameRate(FPS_20);
        RESOLUTION_ARCHES_16X9[4].setMaxFrameRate(FPS_30);
    }
}
