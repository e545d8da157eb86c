package com.huawei.meetime.util;

import static org.junit.Assert.assertEquals;

import com.huawei.base.utils.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device ID generated on a phone without a readable serial is kept in one form, whichever
 * getter creates it first.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephonyUtilTest {
    @Test
    public void generatedIdKeepsItsFormWhenTheRawGetterRunsFirst() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        TelephonyUtil.getUnEncryptSn();
        assertEquals(64, TelephonyUtil.getSn().length());
    }
}
