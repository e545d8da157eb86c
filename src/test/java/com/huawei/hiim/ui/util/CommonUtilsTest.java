/*
 * Checks CommonUtils.formatTimeToMmSs while the default time zone has a half-hour offset.
 */
package com.huawei.hiim.ui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The message board's shared helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Test
    public void durationIsNotShiftedByAHalfHourTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 125000 ms is 2 min 5 s, giving 02:05; a +5:30 shift applied to the duration would
            // change the result.
            assertEquals("02:05", CommonUtils.formatTimeToMmSs(125000L));
        } finally {
            // Restores the default zone for other tests.
            TimeZone.setDefault(zone);
        }
    }
}
