package com.huawei.contacts.dialpadfeature.dialpad.hap.roaming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hicontacts.roaming.RoamingDialPadDirectlyDataListener;

import java.util.Locale;

/**
 * Dialling while roaming abroad: a number written the home way (without a country code) would
 * reach the wrong phone in the visited country, so it is dialled in international form with the
 * home country's code. The user may be asked which of the two forms to dial.
 */
public class RoamingDialPadDirectlyManager {
    private RoamingDialPadDirectlyManager() {
    }

    /**
     * The number to dial for a speed dial or contact number while roaming: its international form
     * (the normalized number when there is one).
     */
    public static String getRoamingDialNumber(Context context, String number, String normalizedNumber,
            RoamingDialPadDirectlyDataListener listener) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        if (!TextUtils.isEmpty(normalizedNumber)) {
            return normalizedNumber;
        }
        return toInternational(context, number);
    }

    /**
     * The number to dial from the dialpad while roaming.
     *
     * @param isShowDialog whether the user picks between the number as typed and its international
     *                     form; then the pick goes to the listener and "" is returned
     * @return the number to dial now, or "" when the user is asked first
     */
    public static String getDialpadRoamingNumber(Activity activity, String number, Intent intent, boolean isRoaming,
            boolean isShowDialog, RoamingDialPadDirectlyDataListener listener) {
        if (!isRoaming || activity == null || TextUtils.isEmpty(number)) {
            return number;
        }
        String international = toInternational(activity, number);
        if (!isShowDialog || listener == null || TextUtils.equals(international, number)) {
            return international;
        }
        final String[] choices = {international, number};
        new AlertDialog.Builder(activity)
                .setItems(choices, (dialog, which) -> listener.selectedDirectlyData(choices[which]))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return "";
    }

    /** The number in international form with the home (SIM) country's code; unchanged if it has one. */
    private static String toInternational(Context context, String number) {
        String trimmed = number.trim();
        if (trimmed.startsWith("+") || trimmed.startsWith("00") || context == null) {
            return trimmed;
        }
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        String homeIso = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(homeIso)) {
            return trimmed;
        }
        String e164 = PhoneNumberUtils.formatNumberToE164(trimmed, homeIso.toUpperCase(Locale.ROOT));
        return TextUtils.isEmpty(e164) ? trimmed : e164;
    }
}
