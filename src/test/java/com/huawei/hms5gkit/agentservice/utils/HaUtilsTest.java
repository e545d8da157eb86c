/*
 * Feeds one HaUtils instance three event maps. The map sent before init keeps its single entry.
 * The map sent after init gains service, package, brand and pub_mfc. The empty map gains no common
 * fields. init also sets up the application's shared HMSBIInitializer, so the test checks both the
 * instance flag and that initializer.
 */
package com.huawei.hms5gkit.agentservice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.utils.HMSBIInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

/**
 * The analytics hand-off: the kit sets analytics up once, then fills each event's common fields
 * before handing it on; before set-up nothing is handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class HaUtilsTest {
    @Test
    public void eventsGetTheirCommonFieldsOnlyAfterSetUp() {
        HaUtils haUtils = new HaUtils();
        LinkedHashMap<String, Object> early = new LinkedHashMap<>();
        early.put("apn", "ims");
        haUtils.uploadInfos(early);
        // Before init uploadInfos adds nothing, so the map still holds only its own entry.
        assertEquals(1, early.size());

        haUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(haUtils.initialized);
        assertTrue(HMSBIInitializer.getInstance(RuntimeEnvironment.getApplication()).isInit());

        LinkedHashMap<String, Object> event = new LinkedHashMap<>();
        event.put("apn", "ims");
        haUtils.uploadInfos(event);
        assertEquals("5GKit.CrowdTesting", event.get("service"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), event.get("package"));
        assertTrue(event.containsKey("brand"));
        assertTrue(event.containsKey("pub_mfc"));

        LinkedHashMap<String, Object> empty = new LinkedHashMap<>();
        // Even after set-up, an empty map gets no service field, so uploadInfos fills common
        // fields only into events that have content.
        haUtils.uploadInfos(empty);
        assertFalse(empty.containsKey("service"));
    }
}
