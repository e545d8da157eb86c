package com.huawei.hiassistant.platform.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.IBinder;

import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.ziri.service.VoiceKitServerInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice kit service takes a request through its binder, finds the event it carries and hands
 * it to the matching executor, which asks the app for the engine that the event needs.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceKitServiceTest {
    private final List<String> calls = new ArrayList<>();

    private VoiceKitServerInterface voiceKit;

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setCallServiceListener(new CallServiceListener() {
            @Override
            public void onInitAiEngine() {
                calls.add("initAiEngine");
            }

            @Override
            public void onReleaseAiEngine() {
                calls.add("releaseAiEngine");
            }

            @Override
            public void onCreateSdk() {
                calls.add("createSdk");
            }

            @Override
            public void onCallService(Intent intent) {
                calls.add("callService");
            }
        });
        VoiceKitService service = Robolectric.buildService(VoiceKitService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        assertNotNull(binder);
        voiceKit = VoiceKitServerInterface.Stub.asInterface(binder);
    }

    @After
    public void tearDown() {
        IAssistantConfig.getInstance().setCallServiceListener(null);
    }

    private static Intent eventMessage(String eventName) {
        String message = "{\"session\":{\"messageName\":\"executeEvent\"},\"content\":{\"contentVersion\":\"1.0\","
            + "\"contentDatas\":[{\"header\":{\"namespace\":\"Event\",\"name\":\"" + eventName + "\"},"
            + "\"payload\":{}}]}}";
        return new Intent().putExtra("message", message);
    }

    @Test
    public void ttsBroadcastBeforeTheSdkExistsAsksTheAppToCreateIt() throws Exception {
        voiceKit.callVoice(eventMessage("ttsBroadcast"));

        assertEquals(List.of("createSdk"), calls);
    }

    @Test
    public void requestsWithoutAKnownEventAskForNothing() throws Exception {
        voiceKit.callVoice(null);
        voiceKit.callVoice(eventMessage("noSuchEvent"));

        assertEquals(List.of(), calls);
    }
}
