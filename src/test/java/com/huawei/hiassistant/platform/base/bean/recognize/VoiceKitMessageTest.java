/*
 * Parses two cloud-shaped JSON strings with GsonUtils.toBean. The first has a directive whose
 * payload is JSON null. The second has a Slotinfo event whose payload holds only filledSlots. The
 * test checks that the parse and the business-flow report both cope with these gaps.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A recognize result as the cloud sends it is parsed into a VoiceKitMessage and then reported.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceKitMessageTest {
    @Test
    public void resultWithNullDirectivePayloadStillParses() {
        VoiceKitMessage message = GsonUtils.toBean("{\"directives\": [{\"header\": {\"namespace\": \"UserInteraction\","
            + " \"name\": \"DisplayASR\"}, \"payload\": null}]}", VoiceKitMessage.class);

        assertNotNull(message);
        // A null payload comes back as a payload with an empty JSON object, so the chain of
        // getters here does not throw.
        assertEquals(0, message.getVoicePayload("UserInteraction", "DisplayASR").getPayload().getJsonObject().size());
    }

    @Test
    public void slotInfoWithoutPriorityIsReported() {
        VoiceKitMessage message = GsonUtils.toBean("{\"events\": [{\"header\": {\"namespace\": \"Statistics\","
            + " \"name\": \"Slotinfo\"}, \"payload\": {\"filledSlots\": [\"city\"]}}]}", VoiceKitMessage.class);

        // The report runs over a slot info that has only filledSlots, and the low-level slot list
        // left on the message is empty.
        OperationReportUtils.getInstance().reportBusinessFlowRecognizeRecord(message, true, new ArrayList<>());
        assertTrue(message.getSlotLowLevel().isEmpty());
    }
}
