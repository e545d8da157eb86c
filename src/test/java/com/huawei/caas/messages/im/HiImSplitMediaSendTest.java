/*
 * Sends one split video through HiImManager and inspects the single UspMessage captured by the
 * recording shadow of MessageServicesThroughPoolTest. After init, the manager's own login callback
 * is taken by reflection and reports login state 1 before the send. SENT is cleared just before
 * sendMessage, so only this send is counted.
 */
package com.huawei.caas.messages.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.huawei.caas.calladapter.CallManagerTest;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.message.application.MessageServicesThroughPoolTest;
import com.huawei.usp.UspMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * A big video sent in parts (split media): the IM send hands the engine the video's own fields
 * and one entry per part, which the receiver downloads and joins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CallManagerTest.ShadowUspSys.class, MessageServicesThroughPoolTest.RecordingUspMessage.class},
    instrumentedPackages = {"com.huawei.usp"})
public class HiImSplitMediaSendTest {
    @Test
    public void splitVideoIsSentWithItsParts() {
        HiImManager.init(RuntimeEnvironment.getApplication(), 0);
        HiImManager manager = HiImManager.get();
        // mLoginCallback is a private field, so ReflectionHelpers reads it to call
        // onLoginStateChange directly.
        ReflectionHelpers.<HiImManager.LoginCallback>getField(manager, "mLoginCallback").onLoginStateChange(1, 0, 0);
        MessageParams video = new MessageParams();
        video.setMsgServiceType(5);
        video.setMsgContentType(4);
        video.setSplitMediaTag(2);
        video.setFileContent(file("trip.mp4"));
        // Two parts beside the whole file in setFileContent; the assertions expect them at indexes
        // 0 and 1 of bundle list 25.
        video.setFileContentList(Arrays.asList(file("trip_0.mp4"), file("trip_1.mp4")));
        MessageServicesThroughPoolTest.SENT.clear();

        manager.sendMessage(7L, "peer", video);

        assertEquals(1, MessageServicesThroughPoolTest.SENT.size());
        UspMessage sent = MessageServicesThroughPoolTest.SENT.get(0);
        // Key 102 holds a file name: the video's own name at the top level, and each part's name
        // inside its entry of list 25. Index 1, for example, gives trip_1.mp4.
        assertEquals("trip.mp4", sent.getString(102));
        assertNotNull("the first part", sent.getBundle(25, 0));
        assertEquals("trip_1.mp4", sent.getBundle(25, 1).getString(102));
    }

    // Each file gets a URL built from its name and a size of 1024.
    private static MessageFileContent file(String name) {
        MessageFileContent content = new MessageFileContent();
        content.setFileName(name);
        content.setFileUrl("https://media.example/" + name);
        content.setFileSize(1024);
        return content;
    }
}
