package com.huawei.contacts.dialpadfeature.dialpad.numbermark;

import android.content.Context;
import android.content.Intent;

/**
 * Number mark texts and the mark screen's intent for the dialpad search.
 */
public class NumberMarkUtil {
    private NumberMarkUtil() {
    }

    /**
     * The localized name of a mark type (fraud, crank, express...); null for an unknown type.
     */
    public static String revertMarkTypeToMarkName(String markType, Context context) {
        return com.huawei.hicontacts.numbermark.NumberMarkUtil.revertMarkTypeToMarkName(markType, context)
                .orElse(null);
    }

    /**
     * The label shown under a marked number; null when there is nothing to show.
     */
    public static String getMarkLabel(Context context, NumberMarkInfo markInfo) {
        return com.huawei.hicontacts.numbermark.NumberMarkUtil.getMarkLabel(context, markInfo).orElse(null);
    }

    /**
     * The intent of the system screen where the user marks the number.
     */
    public static Intent getIntentForMark(Context context, String number) {
        return com.huawei.hicontacts.numbermark.NumberMarkUtil.getIntentForMark(context, number);
    }
}
