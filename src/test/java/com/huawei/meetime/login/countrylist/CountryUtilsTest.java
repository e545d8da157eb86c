package com.huawei.meetime.login.countrylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The country chosen for a phone number: its entry in the country code list gives the name in
 * the user's language and the calling code, which the row shows as "name +code".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class CountryUtilsTest {
    @Test
    public void countryIsoGivesNameAndCallingCode() {
        Context context = RuntimeEnvironment.getApplication();
        // Without a code the region's first listed one is taken.
        Map<String, String> us = CountryUtils.getCountryInfo(context, "US", "");
        assertEquals("1", us.get(CountryUtils.COUNTRY_CODE));
        assertEquals("United States", us.get(CountryUtils.COUNTRY_NAME));
        assertEquals("United States \u202d+1\u202c", us.get(CountryUtils.COUNTRY_INFO));
        assertEquals("853", CountryUtils.getCountryInfo(context, "MO", "853").get(CountryUtils.COUNTRY_CODE));
        // A region outside the list, or none, gives nothing.
        assertTrue(CountryUtils.getCountryInfo(context, "XX", "").isEmpty());
        assertTrue(CountryUtils.getCountryInfo(context, "", "1").isEmpty());
    }
}
