package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.content.Intent;

import com.huawei.contacts.dialpadfeature.dialpad.RoamingData;

/**
 * Builds the intent that a list row starts when it is tapped; the intent is made only then.
 */
public abstract class IntentProvider {
    /** Name shown for the number while the call goes through roaming dialing. */
    public static final String EXTRA_ROAMING_NAME = "roaming_name";

    public static final String EXTRA_ROAMING_NORMALIZED_NUMBER = "roaming_normalized_number";

    public static final String EXTRA_ROAMING_COUNTRY_ISO = "roaming_country_iso";

    public static final String EXTRA_ROAMING_LOOKUP_URI = "roaming_lookup_uri";

    public static final String EXTRA_ROAMING_DURATION = "roaming_duration";

    /**
     * The intent to start.
     *
     * @param context the starting context
     */
    public abstract Intent getIntent(Context context);

    /** Adds the contact's data for roaming dialing (name, number, country, lookup) to the intent. */
    public static void addRoamingDataIntent(Intent intent, RoamingData data) {
        if (intent == null || data == null) {
            return;
        }
        intent.putExtra(EXTRA_ROAMING_NAME, data.getName());
        intent.putExtra(EXTRA_ROAMING_NORMALIZED_NUMBER, data.getNormalizedNumber());
        intent.putExtra(EXTRA_ROAMING_COUNTRY_ISO, data.getCountryIso());
        intent.putExtra(EXTRA_ROAMING_LOOKUP_URI, data.getLookupUri());
        intent.putExtra(EXTRA_ROAMING_DURATION, data.getDuration());
    }
}
