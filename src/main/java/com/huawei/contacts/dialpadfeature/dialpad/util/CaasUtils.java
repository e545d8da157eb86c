/*
 * Helpers for HiCall/VoIP calling: a capability check delegated to the provider compatibility
 * manager, two call entry points, and decoders that read bits of a long feature value. Both call
 * methods follow one flow. When HiCall is supported, an unregistered account gets an upgrade
 * dialog and a failed status check stops the call. Otherwise, or once both checks pass, a call
 * intent for the number is built and placed. The decoders keep no state: isVoipNumber tests a +887
 * prefix and the length, and the feature methods test single bits in a fixed priority order.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;


import com.huawei.hicontacts.utils.CallUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.HiCallCheckDialog;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.HiCallUtils;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;

public class CaasUtils {
    private static final String TAG = "CaasUtils";

    /**
     * A number must start with this prefix and be exactly 14 or 15 characters long, prefix
     * included.
     */
    private static final String VOIP_NUMBER_PREFIX = "+887";
    private static final int VOIP_NUMBER_LENGTH_TEST = 14;
    private static final int VOIP_NUMBER_LENGTH_RELEASE = 15;
    private static final int SPEAKER_BOX_TYPE = 4;
    private static final int WATCH_TYPE = 5;
    private static final String CONTACTS_FEATURE_URI_STR = "content://com.android.contacts/feature";

    /**
     * Each mask is a single bit tested against the low 32 bits of a call's long feature value; the
     * positive int widens to long without sign extension.
     */
    public static final int VOIP_CALL = 0x40000000;
    public static final int VOIP_DEVICE_SPEAKER = 0x20000000;
    public static final int VOIP_DEVICE_WATCH = 0x8000000;
    public static final int FEATURES_DEVICE_TYPE_PAD = 0x2000000;
    public static final int FEATURES_DEVICE_TYPE_SERVICE = 0x1000000;
    public static final int FEATURES_DEVICE_TYPE_TV = 0x4000000;
    public static final int FEATURES_DEVICE_TYPE_PC = 0x200000;

    public static final String VIDEO_ALARM_SWITCH = "caas_video_alarm_switch";

    private CaasUtils() {
    }

    /**
     * Whether Hw provider support Caas.
     */
    public static boolean isHwProviderSupportCaas(Context context) {
        return ProviderCompatibilityManager.isHwProviderSupportCaas(context);
    }

    /**
     * Specify hicall number and start hicall call.
     */
    public static void callVoipNumber(Context context, String voipNumber,
            FragmentManager fragmentManager) {
        // Both are required because the dialogs below are shown through the fragment manager.
        if (context == null || fragmentManager == null) {
            Log.error(TAG, "callVoipNumber params is null");
            return;
        }
        if (MeetimeFeatureManager.Companion.isSupportHiCall(context)) {
            // An unregistered account gets the upgrade dialog and the method returns without
            // placing a call.
            if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                Log.info(TAG, "callVoipNumber service upgrade");
                HiCallCheckDialog upgradeFragment =
                        HiCallCheckDialog.newInstance("HiCall_Upgrade");
                upgradeFragment.show(fragmentManager, "HiCallCheckDialog");
                return;
            }
            // Further status handling is left to checkHiCallStatus, which receives the fragment
            // manager; a false result stops the call here.
            if (!HiCallUtils.Companion.checkHiCallStatus(context, fragmentManager)) {
                Log.info(TAG, "callVoipNumber checkHiCallStatus failed");
                return;
            }
        }
        // Devices without HiCall support skip both checks and reach this point directly.
        Intent intent = CallUtil.getCallIntent(context, voipNumber, 0);
        CallUtil.makeCall(context, intent);
    }

    /**
     * Specify hicall number and start hicall call.
     */
    public static void callVoipNumber(Activity activity, String voipNumber,
            FragmentManager fragmentManager, boolean finishActivity) {
        if (activity == null || fragmentManager == null) {
            Log.error(TAG, "callVoipNumber params is null");
            return;
        }
        if (MeetimeFeatureManager.Companion.isSupportHiCall(activity)) {
            if (!LoginStatus.Companion.getInstance().isHiCallRegistered()) {
                Log.info(TAG, "callVoipNumber service upgrade");
                HiCallCheckDialog upgradeFragment =
                        HiCallCheckDialog.newInstance("HiCall_Upgrade");
                // Only this overload forwards finishActivity, both to the upgrade dialog before it
                // is shown and to checkHiCallStatus; otherwise the flow matches the Context
                // overload.
                upgradeFragment.setNeedFinishActivity(finishActivity);
                upgradeFragment.show(fragmentManager, "HiCallCheckDialog");
                return;
            }
            if (!HiCallUtils.Companion.checkHiCallStatus(activity, fragmentManager,
                    finishActivity)) {
                Log.info(TAG, "callVoipNumber checkHiCallStatus failed");
                return;
            }
        }
        Intent intent = CallUtil.getCallIntent(activity, voipNumber, 0);
        CallUtil.makeCall(activity, intent);
    }

    /**
     * This function is used to judge whether the number is hicall number.
     *
     * Both the test and the release number lengths are accepted.
     */
    public static boolean isVoipNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // For example, "+887" plus 10 digits (14 chars) or plus 11 digits (15 chars) is accepted;
        // "+88712345" fails on length, and "+8861234567890" fails on the prefix.
        return phoneNumber.startsWith(CaasUtils.VOIP_NUMBER_PREFIX) && (phoneNumber.length()
                == CaasUtils.VOIP_NUMBER_LENGTH_TEST || phoneNumber.length()
                == CaasUtils.VOIP_NUMBER_LENGTH_RELEASE);
    }

    /**
     * This function is used to judge whether the NumberFeature is hicall number.
     *
     * @param numberFeatures feature id in long.
     * @return return true if the number is hicall number, return false if not.
     */
    public static boolean isVoipNumberbyFeature(long numberFeatures) {
        // Only the 0x40000000 bit matters and all other bits are ignored, so 0x60000000, which
        // also has the speaker bit set, still counts as VoIP.
        if ((numberFeatures & VOIP_CALL) == VOIP_CALL) {
            return true;
        }

        return false;
    }

    /**
     * This function is used to judge device type in number feature.
     *
     * @return return device type.
     */
    public static int getDeviceTypeByFeature(long numberFeatures) {
        int deviceType;
        Log.debug(TAG, "callFeature: " + numberFeatures);
        // Bits are checked in a fixed order and the first match wins, so 0x28000000, with both the
        // speaker and the watch bit set, yields the speaker type 4.
        if ((numberFeatures & VOIP_DEVICE_SPEAKER) == VOIP_DEVICE_SPEAKER) {
            deviceType = SPEAKER_BOX_TYPE;
        } else if ((numberFeatures & VOIP_DEVICE_WATCH) == VOIP_DEVICE_WATCH) {
            deviceType = WATCH_TYPE;
        } else if ((numberFeatures & FEATURES_DEVICE_TYPE_TV) == FEATURES_DEVICE_TYPE_TV) {
            deviceType = 7;
        } else if ((numberFeatures & FEATURES_DEVICE_TYPE_PAD) == FEATURES_DEVICE_TYPE_PAD) {
            deviceType = 9;
        } else if ((numberFeatures & FEATURES_DEVICE_TYPE_PC) == FEATURES_DEVICE_TYPE_PC) {
            deviceType = 16;
        } else if ((numberFeatures & FEATURES_DEVICE_TYPE_SERVICE)
                == FEATURES_DEVICE_TYPE_SERVICE) {
            deviceType = 15;
        } else {
            // Reached when no listed device bit is set, for example for 0 or for 0x40000000 alone.
            deviceType = 2;
            Log.debug(TAG, "set default device type");
        }
        return deviceType;
    }

    /**
     * This function is used to get video or voice string by numberFeatures.
     *
     * @param context context.
     * @param numberFeatures numberfeature.
     * @return return voice or video.
     */
    public static String getStringbyFeature(Context context, long numberFeatures) {
        // Without a context no resource can be read, so an empty string is returned instead.
        if (context == null) {
            return "";
        }
        final int videoMask = 1;
        Log.debug(TAG, "callFeature: " + numberFeatures);
        // Bit 0 marks video: 0x40000001 gives the video label and 0x40000000 gives the voice
        // label.
        if ((numberFeatures &  videoMask) == videoMask) {
            return context.getResources().getString(R.string.hicall_calllog_video);
        }
        return context.getResources().getString(R.string.hicall_calllog_voice);
    }
}
