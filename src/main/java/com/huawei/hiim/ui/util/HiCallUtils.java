package com.huawei.hiim.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.util.Optional;

/**
 * HiCall utils
 */
public class HiCallUtils {
    /**
     * VideoState
     */
    public static class VideoState {
        /**
         * Specifies that video is not being transmitted, and video signals are not being received (i.e. a voice call).
         */
        public static final int AUDIO_ONLY = 0;

        /**
         * Specifies that video is being transmitted from the device.
         */
        public static final int TX_ENABLED = 1;

        /**
         * Specifies that video signals are being received by the device (i.e. the device is receiving a signal from the
         * remote party involved in the call).
         */
        public static final int RX_ENABLED = 2;

        /**
         * Specifies that video is being transmitted to/received from the remote party on the call (i.e. video is being
         * sent/received by the device).
         */
        public static final int BIDIRECTIONAL = 3;
    }

    /**
     * Make call
     *
     * @param context context
     * @param intent intent
     * @return true if make call success
     */
    public static boolean makeCall(Context context, Intent intent) {
        // Only null arguments are rejected. The result is true once placeCall has been issued, not
        // when the call actually connects.
        if (context == null || intent == null) {
            return false;
        }
        // getSystemService may return null on devices without telecom support, and there is no
        // null check before placeCall.
        TelecomManager service = context.getSystemService(TelecomManager.class);
        service.placeCall(intent.getData(), intent.getExtras());
        return true;
    }

    /**
     * get call uri
     *
     * @param phoneNumber phone number
     * @return call uri
     */
    public static Optional<Uri> getCallUri(String phoneNumber) {
        // Empty or null input gives an empty Optional and never a Uri.
        if (TextUtils.isEmpty(phoneNumber)) {
            return Optional.empty();
        }
        // An address containing "@" or "%40" is dialled as SIP; everything else is dialled as a
        // tel: number.
        if (NumberUtils.isUriNumber(phoneNumber)) {
            return Optional.ofNullable(Uri.fromParts(PhoneAccount.SCHEME_SIP, phoneNumber, null));
        } else {
            return Optional.ofNullable(Uri.fromParts(PhoneAccount.SCHEME_TEL, phoneNumber, null));
        }
    }

    private HiCallUtils() {
    }

    public static final String EXTRA_PHONE_NUMBERS = "extra_phone_numbers";

    public static final String EXTRA_DEVICE_COMID = "extra_deviceComId";

    public static final String EXTRA_IS_HICALL = "extra_is_hicall";

    public static final String EXTRA_IS_MY_OWN_DEVICE = "extra_is_my_own_device";

    public static final String EXTRA_DEVICE_TYPE = "extra_device_type";

    public static final String EXTRA_DISPLAY_NAME = "extra_display_name";
}
