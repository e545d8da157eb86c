package com.huawei.hiassistant.platform.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An installed app's version is compared with the version a command requires.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {
    @Test
    public void multiDigitPatchIsLowerThanHigherMinor() {
        assertEquals(-1, PackageUtil.comparePackageVersion("10.0.12", "10.1.0"));
        assertEquals(1, PackageUtil.comparePackageVersion("10.1.0", "10.0.12"));
    }
}
