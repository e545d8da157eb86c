package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;

/**
 * Constants of the dialpad, shared with the contacts module's own constants.
 */
public final class Constants {
    /** The contacts app that the dialpad hands contact screens to. */
    public static final String CONTACTS_PKG_NAME = com.huawei.hicontacts.utils.CommonConstants.getHwContactsPackageName();

    public static final String ACTION_CALL_PRIVILEGED = com.huawei.hicontacts.utils.Constants.ACTION_CALL_PRIVILEGED;

    public static final boolean IS_TABLET = com.huawei.hicontacts.utils.Constants.IS_TABLET;

    /** The name of the alert dialog theme of the system theme. */
    public static final String THEME_DIALOG_ALERT = com.huawei.meetime.vendor.constant.Constants.THEME_DIALOG_ALERT;

    /** The intent extra that carries the subscription (SIM slot). */
    public static final String SUBSCRIPTION_KEY = com.huawei.hicontacts.sim.SimConstants.SUBSCRIPTION_KEY;

    private Constants() {
    }

    public static boolean isFontScaleAged() {
        return com.huawei.hicontacts.utils.Constants.isFontScaleAged();
    }

    public static void updateFontSizeSettings(Context context) {
        com.huawei.hicontacts.utils.Constants.updateFontSizeSettings(context);
    }
}
