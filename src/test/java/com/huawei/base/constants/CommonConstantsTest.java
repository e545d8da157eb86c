package com.huawei.base.constants;

import static org.junit.Assert.assertEquals;

import com.huawei.base.utils.SystemPropertiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a supported phone the side display modes are default 0, always 1 and never 2. The modes are
 * fixed when the class is first read, so the class runs in a sandbox of its own, where no other
 * test has read them on a phone that is not supported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.base.constants")
public class CommonConstantsTest {
    @Test
    public void defaultSideModeOnSupportedPhoneIsTheDefaultMode() {
        ReflectionHelpers.setStaticField(SystemPropertiesUtil.class, "isHwPhone", true);
        ReflectionHelpers.setStaticField(SystemPropertiesUtil.class, "isSystemTypeInited", true);
        assertEquals(0, CommonConstants.LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT);
        assertEquals(1, CommonConstants.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        assertEquals(2, CommonConstants.LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER);
    }
}
