package com.huawei.hicontacts.meetime.casskit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server config of the contacts sync: without the caas service the number validation config
 * falls back to its defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class TrsConfigHelperTest {
    @Test
    public void validateConfigWithoutServiceIsTheDefault() {
        TrsConfigHelper.ContactsNumValidateConfig config = new TrsConfigHelper("com-id-1", null).getContactsNumValidateConfig();
        assertEquals(TrsConfigHelper.SWITCH_OFF, config.getValidateSwitch());
    }
}
