/*
 * Provides static helpers for HiCall device rows in the contact detail list. One sets which action
 * buttons are shown from the entry's profile bits. Two choose the label and the note shown for a
 * device. The private constructor means the class is only used through its static methods.
 */
package com.huawei.hicontacts.detail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.detail.ContactDetailEntry.DetailViewEntry;
import com.huawei.hicontacts.utils.HiCallUtils;

public class HiCallContactDetailAdapterHelper {
    private static final String TAG = "HiCallContactDetailAdapterHelper";

    private HiCallContactDetailAdapterHelper() {
    }

    /**
     * The SMS button is always hidden. Bit 2 of the profile controls videoAction and bit 1
     * controls primaryActionButton. For example, a profile of 3 shows both, 2 shows only video,
     * and 0 hides both.
     */
    public static void setCustomPhoneActionListenerForHiCallSharedDevice(
            Activity activity, ContactDetailEntryCache.DetailViewCache viewCache,
            ContactDetailEntry.DetailViewEntry entry) {
        if (activity == null || viewCache == null || entry == null) {
            Log.error(TAG, "param is invalid");
            return;
        }

        viewCache.hiCallSendSmsActionButton.setVisibility(View.GONE);

        boolean isVideoSupported = (entry.getHiCallProfile() & 2) != 0;
        viewCache.videoAction.setVisibility(isVideoSupported ? View.VISIBLE : View.GONE);

        boolean isAudioSupported = (entry.getHiCallProfile() & 1) != 0;
        viewCache.primaryActionButton.setVisibility(isAudioSupported ? View.VISIBLE : View.GONE);
    }

    /**
     * A private device gets one of two fixed strings, picked by isPrivate. Any other device is
     * named by HiCallUtils from its device type, with the extra flag set to true.
     */
    public static String getDeviceName(Context context, DetailViewEntry entry, boolean isPrivate) {
        if (entry == null || context == null) {
            return "";
        }

        if (entry.getIsPrivateDevice()) {
            return isPrivate ? context.getResources().getString(R.string.device_name_phone)
                    : context.getResources().getString(R.string.contact_detail_entry_hicall);
        } else {
            HiCallUtils.Companion callUtils = HiCallUtils.Companion;
            return callUtils.getDeviceName(context, entry.getDeviceType(), true);
        }
    }

    /**
     * A non-empty stored note is returned as is. Otherwise the note falls back to the device name
     * for the entry's type, using the two-argument HiCallUtils overload.
     */
    public static String getDeviceNote(Context context, DetailViewEntry entry) {
        if (entry == null || context == null) {
            return "";
        }

        String note = entry.getDeviceNote();
        if (!TextUtils.isEmpty(note)) {
            return note;
        } else {
            HiCallUtils.Companion callUtils = HiCallUtils.Companion;
            return callUtils.getDeviceName(context, entry.getDeviceType());
        }
    }
}
