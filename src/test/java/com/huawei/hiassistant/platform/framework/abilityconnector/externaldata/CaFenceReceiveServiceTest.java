/*
 * Replaces the framework's message sender with a proxy that records the arguments of each sendMsg
 * call. It then drives onHandleIntent directly on a service built by Robolectric. The
 * offline-report fence is checked through the shared OfflineReportManager flag and the last
 * recorded message. Any other identifier, and a null intent, must record nothing.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.policy.OfflineReportManager;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * When the offline-report time fence fires, the fence service leaves offline mode, reports, and
 * tells the north interface; other fences only get logged.
 */
@RunWith(RobolectricTestRunner.class)
public class CaFenceReceiveServiceTest {
    /**
     * Each entry is one sendMsg argument array: sender module, receiver module, message id, then
     * the message object.
     */
    private final List<Object[]> sent = new ArrayList<>();

    private CaFenceReceiveService service;

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        FrameworkBus.registerMsgSender((MessageSenderInterface) Proxy.newProxyInstance(
            MessageSenderInterface.class.getClassLoader(), new Class<?>[] {MessageSenderInterface.class},
            (proxy, method, args) -> {
                // Only sendMsg calls are recorded; every other sender method returns null.
                if ("sendMsg".equals(method.getName())) {
                    sent.add(args);
                }
                return null;
            }));
        // create() runs the service's onCreate, so onHandleIntent is called on a created instance
        // without starting it through an intent.
        service = Robolectric.buildService(CaFenceReceiveService.class).create().get();
    }

    @Test
    public void offlineReportFenceLeavesOfflineModeAndTellsTheNorthInterface() {
        // The mode is switched on first so the assertion below shows the fence turned it off.
        OfflineReportManager.getInstance().setOfflineReportMode(true);

        service.onHandleIntent(new Intent().putExtra("identifier", "offlineReportTimeFence"));

        assertFalse(OfflineReportManager.getInstance().isOfflineReportMode());
        // Earlier sends, if any, are not checked; only the last one must be the north-interface
        // message.
        Object[] last = sent.get(sent.size() - 1);
        assertEquals(PlatformModule.ABILITY_CONNECTOR, last[0]);
        assertEquals(PlatformModule.NORTH_INTERFACE, last[1]);
        assertEquals(107019, last[2]);
        VoiceKitMessage message = (VoiceKitMessage) last[3];
        assertEquals(UiMessageType.OFFLINE_REPORT_CA_RECEIVE.getName(),
            message.getDirectives().get(0).getHeader().getName());
    }

    @Test
    public void otherFencesAndEmptyIntentsSendNothing() {
        service.onHandleIntent(new Intent().putExtra("identifier", "someOtherFence"));
        // A null intent must pass without throwing and without a send.
        service.onHandleIntent(null);

        assertTrue(sent.isEmpty());
    }
}
