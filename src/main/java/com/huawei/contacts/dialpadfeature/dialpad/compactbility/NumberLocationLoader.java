package com.huawei.contacts.dialpadfeature.dialpad.compactbility;

import android.content.Context;

import com.huawei.contacts.dialpadfeature.dialpad.util.NumberLocationCache;

/**
 * The location of the number that the dialpad shows under the digits.
 */
public class NumberLocationLoader {
    private NumberLocationLoader() {
    }

    /**
     * The number's location: the cached one, or worked out now when there is none or when asked
     * to refresh it.
     */
    public static String getAndUpdateGeoNumLocation(Context context, String number, boolean isNeedUpdate) {
        String location = NumberLocationCache.getLocation(number);
        if (location != null && !isNeedUpdate) {
            return location;
        }
        return com.huawei.hicontacts.compatibility.NumberLocationLoader.getAndUpdateGeoNumLocation(context, number);
    }
}
