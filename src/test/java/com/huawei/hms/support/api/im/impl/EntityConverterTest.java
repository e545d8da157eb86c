/*
 * Calls the static EntityConverter methods directly, with no shared state between tests. There are
 * four cases: a JSON object with a nested list is parsed and then serialized again; a partial
 * object leaves the absent fields null; parseBean skips a field whose bean type arrives as text;
 * and a JSON array, where an object is expected, gives an entity with nothing set.
 */
package com.huawei.hms.support.api.im.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.hms.support.api.im.entity.im.ConnectionStatus;
import com.huawei.hms.support.api.imclient.module.entity.MessageReadInfo;
import com.huawei.hms.support.api.imclient.module.entity.MessageReadListResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * IM entities cross to and from JSON by their packed fields, nested entities and lists included.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityConverterTest {
    @Test
    public void entityWithNestedListSurvivesTheRoundTrip() throws Exception {
        MessageReadListResp resp = EntityConverter.convertStringToEntity(
            "{\"messageReadInfos\":[{\"msgId\":\"m1\",\"ts\":\"10\"},{\"msgId\":\"m2\",\"ts\":\"20\"}]}",
            MessageReadListResp.class);

        // The two JSON objects become two MessageReadInfo entities in their array order, so index
        // 1 holds m2, and its ts stays the text "20".
        assertEquals(2, resp.getMessageReadInfos().size());
        MessageReadInfo second = resp.getMessageReadInfos().get(1);
        assertEquals("m2", second.getMsgId());
        assertEquals("20", second.getTs());

        // The serialized text is parsed again, so the check reads one nested value rather than
        // depending on the exact text entityToJson produces.
        JSONObject back = new JSONObject(EntityConverter.entityToJson(resp));
        assertEquals("m1", back.getJSONArray("messageReadInfos").getJSONObject(0).getString("msgId"));
    }

    @Test
    public void missingFieldsStayUnsetAndNullEntityGivesEmptyText() {
        MessageReadInfo info = EntityConverter.convertStringToEntity("{\"msgId\":\"m1\"}", MessageReadInfo.class);

        assertEquals("m1", info.getMsgId());
        assertNull(info.getTs());
        // A null entity gives the empty string, not the text "null" and not an exception.
        assertEquals("", EntityConverter.entityToJson(null));
    }

    @Test
    public void beanFieldSentAsTextIsSkippedAndTheRestIsRead() {
        ConnectionStatus status = EntityConverter.parseBean("{\"offlineInfo\":\"\",\"status\":2}",
            ConnectionStatus.class);

        assertNotNull(status);
        // The empty string under offlineInfo is not read into the bean field, which stays null,
        // while status, which follows it, is still read as 2.
        assertNull(status.getOfflineInfo());
        assertEquals(2, status.getStatus());
    }

    @Test
    public void textThatIsNoJsonObjectGivesAnEmptyEntity() {
        // "[1,2]" is valid JSON but an array, so the converter still returns an entity and only
        // its fields stay unset.
        MessageReadInfo info = EntityConverter.convertStringToEntity("[1,2]", MessageReadInfo.class);

        assertNull(info.getMsgId());
    }
}
