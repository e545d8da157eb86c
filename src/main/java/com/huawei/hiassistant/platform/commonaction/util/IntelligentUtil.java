/*
 * Checks whether an intent name is in a fixed whitelist of thirteen flight, express and logistics
 * intents, which is filled once when the class loads.
 */
package com.huawei.hiassistant.platform.commonaction.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IntelligentUtil {
    /**
     * This is only the initial capacity; the list would still grow if more names were added.
     */
    private static final int INTENT_NUMBER = 13;
    private static List<String> intentWhiteList = new ArrayList<>(INTENT_NUMBER);

    static {
        intentWhiteList.add("huawei.my.flight");
        intentWhiteList.add("flight.inquery");
        intentWhiteList.add("flight.departureTime");
        intentWhiteList.add("flight.gate");
        intentWhiteList.add("flight.checkIn");
        intentWhiteList.add("flight.terminal");
        intentWhiteList.add("flight.all");
        intentWhiteList.add("shopping.express");
        intentWhiteList.add("logistics.query");
        intentWhiteList.add("logistics.unsigned.query");
        intentWhiteList.add("logistics.signed.query");
        intentWhiteList.add("pendingorder.query");
        intentWhiteList.add("alllogistics.query");
    }

    private IntelligentUtil() {}

    public static boolean isIntelligentIntent(String intent) {
        // Null or empty input returns false before the lookup. Otherwise matching is exact and
        // case-sensitive through List.contains.
        if (TextUtils.isEmpty(intent)) {
            return false;
        }
        return intentWhiteList.contains(intent);
    }
}
