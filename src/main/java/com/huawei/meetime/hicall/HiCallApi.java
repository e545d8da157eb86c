/*
 * Routes an outgoing call request either down an in-app calling path or down a plain system path,
 * and hands it to TelecomManager once runtime permissions are granted. startHiCall unwraps the
 * nested call Intent. If that Intent carries EXTRA_ENABLE_HICALL, checkCallState must return 0
 * before processHiCall runs; otherwise handleError opens the call screen with the error code. Both
 * process methods request permissions and, from the callback, place the call unless
 * interruptPendingOutgoingCall fired while the request was pending. Static flags hold that
 * interrupt state and the auto-degrade result across calls, and they must be reset after each
 * attempt.
 */
package com.huawei.meetime.hicall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.telecom.TelecomManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.hiuikit.permission.PermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.videoringtone.VideoRingtoneSettings;

import java.util.ArrayList;
import java.util.List;

public class HiCallApi {
    /**
     * Error codes returned by checkCallState and sent to the call screen as EXTRA_CALL_ERROR.
     * checkCallState returns the same values as literals, so a change here must be mirrored there.
     */
    public static final int ERROR_OK = 0;
    public static final int ERROR_CHILD_ACCOUNT = 1000;
    public static final int ERROR_DEVICE_IN_KICKOUT = 1005;
    public static final int ERROR_HICALL_NOT_ENABLED = 1003;
    public static final int ERROR_INVALID = -1;
    public static final int ERROR_INVALID_NETWOKR = 1002;
    public static final int ERROR_INVALID_PIPL_STATUS = 1001;
    public static final int ERROR_NEED_VERIFY_NUMBER = 1006;
    public static final int ERROR_NUMBER_NOT_BIND = 1004;
    public static final String EXTRA_CALL_ERROR = "inner_call_error";
    public static final String EXTRA_ENABLE_HICALL = "extra_is_hicall";

    private static final int AUDIO_ONLY = 0;
    private static final int BIDIRECTIONAL = 3;
    private static final String CALL_ACTIVITY_NAME = "com.huawei.meetime.telecom.PlaceCallActivity";
    private static final String EXTRA_CALL_INTENT = "call_intent";
    private static final String EXTRA_IS_AUTO_PLAY_WAITING_TONE = "extra_is_auto_play_waiting_tone";
    private static final String INTENT_KEY_IS_MULTI_CALL = "key_is_multiparty_call";
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    private static final String PLACE_CALL_ACTION = "com.huawei.meetime.PLACE_CALL";
    private static final int RX_ENABLED = 2;
    private static final String TAG = "HiCallApi";
    private static final int TX_ENABLED = 1;

    /**
     * Process-wide state shared by every call attempt. isAutoDegrade is set by processIntent, and
     * the other two form the interrupt handshake between onRequesting,
     * interruptPendingOutgoingCall and the permission callbacks. None of these fields is volatile
     * or guarded by a lock.
     */
    private static boolean isAutoDegrade = false;
    private static boolean isInterrupted = false;
    private static boolean isRequestingPermission = false;

    public static boolean isInterrupted() {
        return isInterrupted;
    }

    public static void setRequestingPermission(boolean requestingPermission) {
        isRequestingPermission = requestingPermission;
    }

    /**
     * Must run after every permission outcome. Without it, a stale isInterrupted left by one
     * attempt would make the next granted call skip placeOutgoingCall.
     */
    public static void resetCallFlags() {
        clearFlag();
    }

    /**
     * Runs the checks in a fixed order and returns the code of the first one that fails, so only
     * one reason is reported even when several apply. For example, a child account that is also
     * offline yields 1000, not 1002. The PIPL check applies only when AppConfig reports the switch
     * as supported.
     */
    public static int checkCallState() {
        if (SharedPreferencesUtils.isChildAccount(AppHolder.getInstance().getContext())) {
            LogUtils.warn(TAG, "It's a child account");
            return 1000;
        } else if (AppConfig.getInstance().isSupportPiplSwitch() && !SharedPreferencesUtils.getPiplStatus(AppHolder.getInstance().getContext())) {
            LogUtils.warn(TAG, "not agree pipl");
            return 1001;
        } else if (!NetworkUtil.checkConnectivityStatus(AppHolder.getInstance().getContext())) {
            LogUtils.warn(TAG, "network unavailable");
            return 1002;
        } else if (!LoginUtils.isHiCallEnable(AppHolder.getInstance().getContext())) {
            LogUtils.warn(TAG, "hicall is not enable");
            return 1003;
        } else if (CaasUtil.isStartBindPhoneNumber(AppHolder.getInstance().getContext())) {
            LogUtils.warn(TAG, "phone number is empty");
            return 1004;
        } else if (RegisterModeUtils.isDeviceInKickout(AppHolder.getInstance().getContext())) {
            LogUtils.warn(TAG, "device is in kickout");
            return 1005;
        } else if (!RegisterModeUtils.isNeedVerifyNumber(AppHolder.getInstance().getContext())) {
            return 0;
        } else {
            LogUtils.warn(TAG, "force verify number");
            return 1006;
        }
    }

    public static void clearAutoDegradeFlag() {
        isAutoDegrade = false;
    }

    private static void clearFlag() {
        isRequestingPermission = false;
        isInterrupted = false;
    }

    public static void placeOutgoingCall(Intent intent) {
        placeCall(intent);
    }

    /**
     * Returns the Intent nested under "call_intent", the same key as EXTRA_CALL_INTENT. It returns
     * null when that extra is missing or holds some other Parcelable, and startHiCall treats null
     * as a request it cannot handle.
     */
    public static Intent getCallIntent(Intent intent) {
        Parcelable action = IntentHelper.getParcelableExtra(intent, "call_intent", null);
        if (action instanceof Intent) {
            return (Intent) action;
        }
        LogUtils.warn(TAG, "action is invalid");
        return null;
    }

    /**
     * Every call asks for four permissions, and CAMERA is added when isVideoCall is true, so a
     * video call asks for five.
     */
    private static ArrayList<String> getRequiredPermissions(boolean isVideoCall) {
        ArrayList<String> permList = new ArrayList<>();
        permList.add("android.permission.CALL_PHONE");
        permList.add("android.permission.READ_CALL_LOG");
        permList.add("android.permission.WRITE_CALL_LOG");
        permList.add("android.permission.RECORD_AUDIO");
        if (isVideoCall) {
            permList.add("android.permission.CAMERA");
        }
        return permList;
    }

    /**
     * The system path asks only for CALL_PHONE, which TelecomManager.placeCall requires.
     */
    private static ArrayList<String> getRequiredPermissionsForSystemCall() {
        ArrayList<String> permList = new ArrayList<>();
        permList.add("android.permission.CALL_PHONE");
        return permList;
    }

    /**
     * Reports a failed pre-check by opening the call activity in the app's own package, with the
     * code in EXTRA_CALL_ERROR. The flag value is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed
     * because the start uses the application context rather than an Activity.
     */
    private static void handleError(int error) {
        Intent intent = new Intent(PLACE_CALL_ACTION);
        intent.putExtra(EXTRA_CALL_ERROR, error);
        intent.setClassName(MEETIME_PACKAGE_NAME, CALL_ACTIVITY_NAME);
        intent.setFlags(268435456);
        ActivityHelper.startActivity(AppHolder.getInstance().getContext(), intent);
    }

    /**
     * Takes effect only while a permission request is pending, that is, after onRequesting has set
     * isRequestingPermission; the granted callback then skips placing the call. Calls outside that
     * window change nothing.
     */
    public static void interruptPendingOutgoingCall() {
        if (isRequestingPermission) {
            isInterrupted = true;
        }
    }

    public static boolean isAutoDegrade() {
        return isAutoDegrade;
    }

    /**
     * Returns true when video ringtones are unsupported. Otherwise it returns true for a video
     * call, a multiparty call, a mirror-link session, or a ringtone switch value other than 1.
     * Example: a single-party audio call with no mirror link and the switch at 1 gives false, and
     * then no auto-play extra is added.
     */
    private static boolean isAutoPlayCaasWaitingTone(boolean isVideo, boolean isMultiPartyCall) {
        if (!AppConfig.getInstance().isSupportVideoRingtone()) {
            return true;
        }
        return isVideo || isMultiPartyCall || HiCarUtils.isMirrorLink() || VideoRingtoneSettings.getVideoRingtoneSwitch(AppHolder.getInstance().getContext()) != 1;
    }

    /**
     * Passes the Intent's data Uri and extras to TelecomManager, using null for either one when it
     * is absent. A missing TelecomManager is ignored, and an IllegalStateException or
     * SecurityException is only logged, so callers get no sign that no call was placed.
     */
    private static void placeCall(Intent intent) {
        LogUtils.info(TAG, "start placeCall");
        try {
            TelecomManager telecomManager = AppHolder.getInstance().getContext().getSystemService(TelecomManager.class);
            if (telecomManager != null) {
                telecomManager.placeCall(IntentHelper.getData(intent).orElse(null), IntentHelper.getExtras(intent).orElse(null));
            }
        } catch (IllegalStateException | SecurityException e) {
            LogUtils.error(TAG, "placeCall error");
        }
    }

    /**
     * processIntent must run first because it rewrites this same intent's extras (the waiting-tone
     * flag and a possible video downgrade) before the callback passes the intent to
     * placeOutgoingCall. The activity is finished on both grant and denial, and startHiCall passes
     * null for it.
     */
    public static void processHiCall(final Intent intent, final Activity activity) {
        boolean isVideoCall = processIntent(intent);
        PermissionManager.getInstance(AppHolder.getInstance().getContext()).requestRelatedPermissions(getRequiredPermissions(isVideoCall), new PermissionCallback() {
            @Override
            public void onGranted() {
                LogUtils.info(HiCallApi.TAG, "processCall,permission granted");
                // isInterrupted is read before resetCallFlags clears it; in the reverse order, an
                // interrupt raised during the request would be lost.
                if (!HiCallApi.isInterrupted()) {
                    HiCallApi.placeOutgoingCall(intent);
                }
                HiCallApi.resetCallFlags();
                ActivityHelper.finishActivityNotAnimate(activity);
            }

            @Override
            public void onDenied(List<String> list) {
                LogUtils.info(HiCallApi.TAG, "processCall,permission denied");
                HiCallApi.resetCallFlags();
                ActivityHelper.finishActivityNotAnimate(activity);
            }

            @Override
            public void onRequesting() {
                // Marks the request as pending, which lets interruptPendingOutgoingCall take
                // effect.
                HiCallApi.setRequestingPermission(true);
            }
        }, activity);
    }

    /**
     * Treats video state 3 (BIDIRECTIONAL) as a video call and changes the intent in place. The
     * returned flag is the value read before any downgrade, so a downgraded call still has CAMERA
     * in its permission list.
     */
    private static boolean processIntent(Intent intent) {
        boolean isVideo = IntentHelper.getIntExtra(intent, "android.telecom.extra.START_CALL_WITH_VIDEO_STATE", 0) == 3;
        boolean isMultiPartyCall = IntentHelper.getBooleanExtra(intent, INTENT_KEY_IS_MULTI_CALL, false);
        boolean isAutoPlayCaasWaitingTone = isAutoPlayCaasWaitingTone(isVideo, isMultiPartyCall);
        LogUtils.info(TAG, "processIntent: isVideo:" + isVideo + ", isMultiPartyCall:" + isMultiPartyCall + ", isAutoPlayCaasWaitingTone:" + isAutoPlayCaasWaitingTone);
        if (isAutoPlayCaasWaitingTone) {
            intent.putExtra(EXTRA_IS_AUTO_PLAY_WAITING_TONE, true);
        }
        // Reset on every call so that a downgrade from an earlier call does not carry over. It is
        // set again only when a mirror-link session cannot carry video and the call asked for
        // video; the video state extra is then rewritten to 0 (AUDIO_ONLY).
        isAutoDegrade = false;
        if (HiCarUtils.isMirrorLink() && !HiCarUtils.isSupportVideoCall() && isVideo) {
            LogUtils.info(TAG, "switch to audio call for hicar");
            isAutoDegrade = true;
            intent.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE", 0);
        }
        return isVideo;
    }

    /**
     * Uses the same grant, deny and interrupt handling as processHiCall, but passes the intent on
     * unchanged and requests only CALL_PHONE.
     */
    public static void processSystemCall(final Intent intent, final Activity activity) {
        PermissionManager.getInstance(AppHolder.getInstance().getContext()).requestRelatedPermissions(getRequiredPermissionsForSystemCall(), new PermissionCallback() {
            @Override
            public void onGranted() {
                LogUtils.info(HiCallApi.TAG, "processCall, permission granted");
                if (!HiCallApi.isInterrupted()) {
                    HiCallApi.placeOutgoingCall(intent);
                }
                HiCallApi.resetCallFlags();
                ActivityHelper.finishActivityNotAnimate(activity);
            }

            @Override
            public void onDenied(List<String> list) {
                LogUtils.info(HiCallApi.TAG, "processCall, permission denied");
                HiCallApi.resetCallFlags();
                ActivityHelper.finishActivityNotAnimate(activity);
            }

            @Override
            public void onRequesting() {
                HiCallApi.setRequestingPermission(true);
            }
        }, activity);
    }

    /**
     * Synchronized on the class, so two wrappers cannot run the pre-check and start a permission
     * request at the same time. The permission callbacks may run after it returns and are not
     * covered by the lock. Returns false only when the wrapper holds no call Intent; a failed
     * check still returns true because handleError has taken over reporting.
     */
    public static synchronized boolean startHiCall(Intent wrapIntent) {
        LogUtils.info(TAG, "startHiCall");
        Intent intent = getCallIntent(wrapIntent);
        if (intent == null) {
            return false;
        }
        // EXTRA_ENABLE_HICALL selects the in-app path with its account and network checks. Without
        // it, the request goes to the system path with no checks.
        if (IntentHelper.getBooleanExtra(intent, EXTRA_ENABLE_HICALL, false)) {
            int code = checkCallState();
            if (code != 0) {
                handleError(code);
                return true;
            }
            processHiCall(intent, null);
        } else {
            processSystemCall(intent, null);
        }
        return true;
    }
}
