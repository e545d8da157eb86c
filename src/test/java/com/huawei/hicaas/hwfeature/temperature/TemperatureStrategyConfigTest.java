package com.huawei.hicaas.hwfeature.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * Thermal thresholds are chosen per product: the product code is the part of the device model
 * before the first '-', e.g. "COL" for a "COL-AL10".
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureStrategyConfigTest {
    @Test
    public void productModelSelectsItsOwnThresholds() {
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setModel("COL-AL10");

        TemperatureStrategyConfig config = TemperatureStrategyConfig.getTemperatureStrategyConfig();

        assertNotNull("no thermal config for a COL device", config);
        // COL: 42 and 45 degrees, in the millidegrees of the sysfs temp files
        assertEquals(42000, config.getThresholdLevel1());
        assertEquals(45000, config.getThresholdLevel2());
    }
}
