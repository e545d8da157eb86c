/*
 * Provides two hooks for adding extras to a call-log Intent, one from a Cursor and one from entry
 * ids; both leave the Intent unchanged here.
 */
package com.android.contacts.calllog;

import android.content.Intent;
import android.database.Cursor;

public class HwCustIntentProviderUtil {
    public HwCustIntentProviderUtil() {
    }

    public void addCustomizedIntentExtras(Intent intent, Cursor cursor) {
        // overridden by sub-classes
    }

    public void addCustomizedIntentExtras(Intent intent, int[] entrys_ids) {
        // overridden by sub-classes
    }

}
