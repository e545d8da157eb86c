package com.huawei.hicontacts.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contacts log front end: a message flagged private keeps its private arguments out of the
 * log and still shows its public ones.
 */
@RunWith(RobolectricTestRunner.class)
public class HwLogTest {
    @Test
    public void privateArgumentIsHiddenAndPublicOneShown() {
        assertEquals("number * state 2",
                HwLog.format(true, "number %{private}s state %{public}d", "13800138000", 2));
    }
}
