package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.View;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;

/**
 * Enterprise device management (MDM) rules of the dialer: a managed device may hide the phone
 * numbers (they show masked) and disable the dialer's extra buttons.
 */
public final class MdmUtils {
    private static final int VISIBLE_DIGITS = 3;

    private static final char MASK = '*';

    private MdmUtils() {
    }

    /** Numbers are hidden when the device management forbids showing them (no outgoing calls). */
    public static boolean isPhoneNumberShowDisabled() {
        Context context = AppHolder.getInstance().getContext();
        UserManager manager = context == null ? null : context.getSystemService(UserManager.class);
        return manager != null && manager.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS);
    }

    /** The number with all but its last digits masked when numbers are hidden. */
    public static String hideNumberForEnterprise(String number) {
        if (!isPhoneNumberShowDisabled() || TextUtils.isEmpty(number)) {
            return number;
        }
        StringBuilder builder = new StringBuilder(number.length());
        int keep = Math.min(VISIBLE_DIGITS, number.length());
        for (int i = 0; i < number.length() - keep; i++) {
            builder.append(Character.isDigit(number.charAt(i)) ? MASK : number.charAt(i));
        }
        builder.append(number.substring(number.length() - keep));
        return builder.toString();
    }

    /** The name to show for a call: masked when it is the call's number itself. */
    public static String hideNumberIfNeeded(String name, PhoneCallDetails details) {
        if (details != null && details.number != null && TextUtils.equals(name, details.number.toString())) {
            return hideNumberForEnterprise(name);
        }
        return name;
    }

    /** No context menu (copy number) when numbers are hidden. */
    public static void clearContextMenuForSpecialView(View view) {
        if (view != null && isPhoneNumberShowDisabled()) {
            view.setOnCreateContextMenuListener(null);
            view.setLongClickable(false);
        }
    }

    /** The dialer's first row of extra buttons is disabled when numbers are hidden. */
    public static void refreshTableRow0ForDialer(View row) {
        if (row != null) {
            row.setEnabled(!isPhoneNumberShowDisabled());
        }
    }

    /** The extra button of the landscape dialer is disabled when numbers are hidden. */
    public static void refreshAddtionButtonsForLandscapeDialer(View button, int position) {
        if (button != null) {
            button.setEnabled(!isPhoneNumberShowDisabled());
        }
    }
}
