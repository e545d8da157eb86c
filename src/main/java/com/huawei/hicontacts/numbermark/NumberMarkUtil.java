package com.huawei.hicontacts.numbermark;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.server.telecom.common.NumberMarkInfo;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.Optional;

/**
 * Number mark texts of the contacts screens and the intent of the system's mark screen.
 */
public class NumberMarkUtil {
    /** Marked count meaning "more than the service counts". */
    public static final int MAX_MARK_COUNT = -501;

    private static final String EXTRA_NUMBER = "number";

    private NumberMarkUtil() {
    }

    /**
     * The localized name of a mark type (fraud, crank, express...); empty for an unknown type.
     */
    public static Optional<String> revertMarkTypeToMarkName(String markType, Context context) {
        if (context == null || TextUtils.isEmpty(markType)) {
            return Optional.empty();
        }
        NumberMarkInfo info = new NumberMarkInfo(null, null, markType, 0, true);
        return Optional.ofNullable(com.huawei.hicallmanager.numbermark.NumberMarkUtil
                .getNameByClassify(context, info, true));
    }

    /**
     * The label shown under a marked number: the mark name, with the count for a cloud mark.
     */
    public static Optional<String> getMarkLabel(Context context, NumberMarkInfo markInfo) {
        if (context == null || markInfo == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(com.huawei.hicallmanager.numbermark.NumberMarkUtil
                .getMarkLabel(context, markInfo, true));
    }

    /**
     * The mark name with how many users marked the number.
     *
     * @param isMaxCount the count is the service's "more than it counts" value
     */
    public static Optional<String> appendMarkCount(Context context, String markName, int markCount,
            boolean isMaxCount) {
        if (context == null || TextUtils.isEmpty(markName)) {
            return Optional.empty();
        }
        NumberMarkInfo info = new NumberMarkInfo(null, markName, null,
                isMaxCount ? MAX_MARK_COUNT : markCount, true);
        return Optional.ofNullable(com.huawei.hicallmanager.numbermark.NumberMarkUtil
                .getMarkLabel(context, info, true));
    }

    /**
     * The intent of the system screen where the user marks the number.
     */
    public static Intent getIntentForMark(Context context, String number) {
        Intent intent = new Intent(Constants.ACTION_MARK_PHONE_NUMBER);
        intent.putExtra(EXTRA_NUMBER, number);
        return intent;
    }
}
