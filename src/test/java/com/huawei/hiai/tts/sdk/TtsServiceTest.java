/*
 * Registers a fake plugin service with Robolectric under the engine's component name. Binding then
 * hands back a binder whose getSplitBinder records the asked ability id and returns a fake TTS
 * plugin. The plugin is a dynamic proxy that, on doSpeak, calls the listener's start and then
 * finish with the utterance id. The app callback writes every start, finish and event into one
 * list, so each test compares the exact order of what reached the app. Each bind is followed by
 * idling the main looper, where Robolectric delivers onServiceConnected.
 */
package com.huawei.hiai.tts.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.huawei.hiai.pdk.interfaces.tts.ITtsListener;
import com.huawei.hiai.pdk.interfaces.tts.ITtsService;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Speech output through the engine's TTS plugin: the SDK binds the engine's plugin service, takes
 * the TTS plugin's binder, and the engine's start and finish of an utterance reach the app's
 * callback, followed by the SDK's own report that the request was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsServiceTest {
    /**
     * Callbacks write tagged strings here in arrival order: "start:" or "finish:" with the
     * utterance id, or "event:" with the event type and the bundle's method_id.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Ability ids passed to getSplitBinder, in the order they were asked for.
     */
    private final List<Integer> askedPlugins = new ArrayList<>();

    private TTSAPIMulService tts;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName("com.huawei.hiai", "com.huawei.hiai.plugin.PluginService"), pluginService());
        tts = new TTSAPIMulService(app, new TtsCallback() {
            @Override
            public void onSpeechStart(String utteranceId) {
                heard.add("start:" + utteranceId);
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                heard.add("finish:" + utteranceId);
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                heard.add("event:" + eventType + "/" + params.getInt("method_id"));
            }
        }, 0);
    }

    /**
     * The engine's TTS plugin: speaking an utterance starts and finishes it at once.
     */
    private static IBinder ttsPlugin() {
        Binder binder = new Binder();
        // asBinder returns the same binder the proxy is attached to; every other method except
        // doSpeak returns null.
        ITtsService engine = (ITtsService) Proxy.newProxyInstance(ITtsService.class.getClassLoader(),
            new Class<?>[] {ITtsService.class}, (proxy, method, args) -> {
                if ("asBinder".equals(method.getName())) {
                    return binder;
                }
                if ("doSpeak".equals(method.getName())) {
                    // doSpeak's second argument is the utterance id and its third the listener;
                    // start and finish both fire before doSpeak returns.
                    ITtsListener listener = (ITtsListener) args[2];
                    listener.onSpeechStart((String) args[1]);
                    listener.onSpeechFinish((String) args[1]);
                }
                return null;
            });
        // Attaching under the interface descriptor makes queryLocalInterface on this binder return
        // the proxy in-process, with no parcel transaction.
        binder.attachInterface(engine, "com.huawei.hiai.pdk.interfaces.tts.ITtsService");
        return binder;
    }

    /**
     * The engine's plugin service, which hands out the TTS plugin.
     */
    private IBinder pluginService() {
        Binder binder = new Binder();
        IBinder plugin = ttsPlugin();
        // Only getSplitBinder is observed; the rest return fixed values: every ability open,
        // checkPluginInstalled gives 0, and startInstallPlugin does nothing.
        IPluginService service = new IPluginService() {
            @Override
            public IBinder getSplitBinder(int abilityId) {
                askedPlugins.add(abilityId);
                return plugin;
            }

            @Override
            public String getPluginName(int abilityId) {
                return "tts";
            }

            @Override
            public String getSplitBinderName(int abilityId) {
                return "tts";
            }

            @Override
            public boolean isOpen(int abilityId) {
                return true;
            }

            @Override
            public int checkPluginInstalled(List<PluginRequest> requests) {
                return 0;
            }

            @Override
            public void startInstallPlugin(List<PluginRequest> requests, String packageName,
                    ILoadPluginCallback callback) {
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
        // Attaching under the plugin-service descriptor lets the in-process interface lookup on
        // the bound binder return this object.
        binder.attachInterface((IInterface) service, "com.huawei.hiai.pdk.pluginservice.IPluginService");
        return binder;
    }

    @Test
    public void spokenUtteranceReachesTheAppCallback() {
        tts.bindTtsService();
        // Without idling, the bind is still pending and doSpeak reports unbound, as the last test
        // shows.
        shadowOf(Looper.getMainLooper()).idle();
        tts.doSpeak("hello", "u1");

        // A single request for ability 524288 across bind and speak shows the plugin binder is
        // fetched once and then used for speaking.
        assertEquals(List.of(524288), askedPlugins);
        // Event 10 with method 1000 comes first, then the plugin's start and finish, and last
        // event 100 with method 1001.
        assertEquals(List.of("event:10/1000", "start:u1", "finish:u1", "event:100/1001"), heard);
    }

    @Test
    public void destroyAfterTheEngineDiedReleasesTheBinding() {
        Application app = RuntimeEnvironment.getApplication();
        tts.bindTtsService();
        shadowOf(Looper.getMainLooper()).idle();
        // The only bound connection is the SDK's; telling it the service disconnected is what
        // happens when the engine process dies.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(
            new ComponentName("com.huawei.hiai", "com.huawei.hiai.plugin.PluginService"));

        tts.destroy();

        // Even after the disconnect, destroy still unbinds, so no bound connection remains.
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void speakingBeforeTheEngineIsBoundReportsUnbound() {
        tts.doSpeak("hello", "u1");

        // Without a bind the plugin is never reached: no start or finish, only event 101 with
        // method 1001.
        assertEquals(List.of("event:101/1001"), heard);
    }
}
