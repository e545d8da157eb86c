package android.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

/*
 * Stand-in for the system extension android.telephony.PhoneNumberUtilsEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class PhoneNumberUtilsEx {
    private PhoneNumberUtilsEx() {
    }

    /**
     * Whether the number is an emergency number where the device is.
     */
    public static boolean isLocalEmergencyNumber(Context context, int subId, String number) {
        if (context == null || number == null) {
            return false;
        }
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        try {
            return tm != null && tm.isEmergencyNumber(number);
        } catch (IllegalStateException | UnsupportedOperationException e) {
            return false;
        }
    }
}
