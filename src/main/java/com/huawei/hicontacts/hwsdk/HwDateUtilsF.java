package com.huawei.hicontacts.hwsdk;

import android.content.Context;

import com.huawei.android.text.format.HwDateUtilsEx;

public class HwDateUtilsF {
    private HwDateUtilsF() {
    }

    /**
     * Formats DateTime for specific languages
     *
     * @param context context
     * @param timeMillis time
     * @param formatSeting format string
     * @return date string
     */
    public static String formatChinaDateTime(Context context,
                                             long timeMillis, int formatSeting) {
        // Static forwarder. All three arguments go unchanged to HwDateUtilsEx.formatChinaDateTime.
        return HwDateUtilsEx.formatChinaDateTime(context, timeMillis, formatSeting);
    }
}
