package com.huawei.hiassistant.platform.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.message.personification.HiVoiceAdapter;
import com.huawei.message.personification.HiVoiceManager;
import com.huawei.message.personification.HiVoiceServiceListener;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.ziri.service.VoiceKitServerInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The voice kit service takes a request through its binder, finds the event it carries and hands
 * it to the matching executor, which asks the app for the engine that the event needs. The app's
 * listener (HiVoiceServiceListener, which the message start registers) creates its voice SDK for
 * such a request; the SDK's engines then answer with their own errors here (README): the ability
 * connector's cloud recognizer finds no speech server.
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
    public void requestThroughTheAppsListenerCreatesTheAppsVoiceSdkWhoseRecognizerAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // The voice kit keys of the app's personification config (decrypted on a device).
        ReflectionHelpers.setStaticField(HiVoiceAdapter.class, "sMeeTimeAK", "ak");
        ReflectionHelpers.setStaticField(HiVoiceAdapter.class, "sMeeTimeSK", "sk");
        PersonificationUtil.setSupportPersonification(true);
        IAssistantConfig.getInstance().setCallServiceListener(new HiVoiceServiceListener(app));
        // The speech server's address as the routing service gave it earlier (GrsHelper keeps it).
        SharedPreferences routes = SharedPreferencesUtil.getSharedPreferences(app, ".grs").get();
        routes.edit().putString("com.huawei.hiassistant_phone_trs_value", "https://trs.invalid").commit();
        try {
            voiceKit.callVoice(eventMessage("robotActiveChat"));
            await(() -> HiVoiceManager.VOICE_PROXY.isSdkReady());
            assertTrue(ModuleInstanceFactory.State.platformState().isSdkCreated());
            // The SDK starts its recognition through the ability connector's cloud recognizer, whose
            // session reaches no server: the app's recognize listener hears the network error.
            await(() -> !recognizeErrors().isEmpty());
            assertEquals("RecognizeListener init failed, errorCode=1, errorMsg=network error",
                recognizeErrors().stream().findFirst().orElse("no answer"));
        } finally {
            routes.edit().clear().commit();
            HiVoiceManager.getInstance().terminate(app);
            PersonificationUtil.setSupportPersonification(false);
            ReflectionHelpers.setStaticField(HiVoiceAdapter.class, "sMeeTimeAK", "");
            ReflectionHelpers.setStaticField(HiVoiceAdapter.class, "sMeeTimeSK", "");
            await(() -> !ModuleInstanceFactory.State.platformState().isSdkCreated());
        }
    }

    private static List<String> recognizeErrors() {
        return ShadowLog.getLogs().stream().map(log -> log.msg)
            .filter(msg -> msg.startsWith("RecognizeListener init failed")).collect(Collectors.toList());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestsWithoutAKnownEventAskForNothing() throws Exception {
        voiceKit.callVoice(null);
        voiceKit.callVoice(eventMessage("noSuchEvent"));

        assertEquals(List.of(), calls);
    }
}
