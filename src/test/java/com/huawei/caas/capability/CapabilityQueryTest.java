package com.huawei.caas.capability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.usp.UspCfg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Capability query: HiCallCapabilityManager reads each call capability's switch from the engine's
 * feature configuration (configuration 16, tags 64 to 69). Asked before it is initialized, it
 * refuses. The engine's configuration store is a device here: the shadow keeps the values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CapabilityQueryTest.ShadowUspCfg.class, instrumentedPackages = "com.huawei.usp")
public class CapabilityQueryTest {
    @Test
    public void capabilitiesAreReadFromFeatureConfiguration() {
        HiCallCapabilityManager.destroy();
        assertThrows(HiCallCapabilityException.class, HiCallCapabilityManager::getInstance);

        UspCfg.setUint(0, 16, 66, 1);
        UspCfg.setUint(0, 16, 69, 0);
        HiCallCapabilityManager manager = HiCallCapabilityManager.init("");

        assertEquals(1, manager.getHiCallCapabilityStatus(HiCallCapabilityEnum.CALL_TRANSFER));
        assertEquals(0, manager.getHiCallCapabilityStatus(HiCallCapabilityEnum.BEAUTY));
        assertEquals(manager, HiCallCapabilityManager.getInstance());
        HiCallCapabilityManager.destroy();
    }

    /**
     * The engine's configuration store.
     */
    @Implements(UspCfg.class)
    public static class ShadowUspCfg {
        private static final Map<String, Integer> VALUES = new HashMap<>();

        @Implementation
        protected static int setUint(int instId, int cfgId, int propTag, int value) {
            VALUES.put(cfgId + "/" + propTag, value);
            return 0;
        }

        @Implementation
        protected static int getUint(int instId, int cfgId, int propTag) {
            return VALUES.getOrDefault(cfgId + "/" + propTag, 0);
        }
    }
}
