package com.huawei.hicontacts.compatibility;

import android.database.Cursor;

/**
 * A call log cursor from a provider without the "subscription" column, with that column added
 * as 0 (the first SIM), so the call log readers can always read it.
 */
public class ExtendedSubscriptionCursor extends ExtendedColumnCursor {
    public ExtendedSubscriptionCursor(Cursor cursor) {
        super(cursor);
        extendColumn(new String[] {"subscription"}, new Object[] {0});
    }
}
