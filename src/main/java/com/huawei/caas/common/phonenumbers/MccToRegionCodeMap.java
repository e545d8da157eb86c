package com.huawei.caas.common.phonenumbers;

import com.android.internal.telephony.MccTable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Mobile country code (the first three digits of a subscriber id) to region code ("CN", upper
 * case), built from the platform's MCC table.
 */
public final class MccToRegionCodeMap {
    private static final int MCC_MIN = 200;

    private static final int MCC_MAX = 799;

    public static final Map<Integer, String> mccToRegionCodeMap = build();

    private MccToRegionCodeMap() {
    }

    private static Map<Integer, String> build() {
        Map<Integer, String> map = new HashMap<>();
        for (int mcc = MCC_MIN; mcc <= MCC_MAX; mcc++) {
            String region = MccTable.countryCodeForMcc(mcc);
            if (region != null && !region.isEmpty()) {
                map.put(mcc, region.toUpperCase(Locale.ROOT));
            }
        }
        return Collections.unmodifiableMap(map);
    }
}
