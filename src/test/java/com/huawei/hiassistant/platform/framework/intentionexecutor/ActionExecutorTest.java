/*
 * Builds the real action registry with initActionsManagers and an executor whose callback records
 * each onUiProcess message. Each test wraps directives in a VoiceKitMessage with a new session and
 * adds it with addDirectiveSet. It then runs startExecutor(1) and looks for the hint payload among
 * the recorded UI messages. The message bus is a proxy that discards everything, so the callback
 * alone shows UI results. The Messenger test reads Robolectric's bind records instead.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.commonaction.abilityaction.UserInteractionActionGroup;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recognized directives reach the action that their namespace and name select: the executor
 * turns the payload into the action's bean and runs it, and the action's result goes to the UI.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionExecutorTest {
    /**
     * Every message passed to onUiProcess, in order; uiPayloads later keeps those whose first
     * directive carries a UiPayload.
     */
    private final List<Object> uiMessages = new ArrayList<>();

    private ActionExecutor executor;

    private AllActionsManager actionsManager;

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // The platform's message bus; nothing else listens in this test.
        FrameworkBus.registerMsgSender((MessageSenderInterface) Proxy.newProxyInstance(
            MessageSenderInterface.class.getClassLoader(), new Class<?>[] {MessageSenderInterface.class},
            (proxy, method, args) -> null));
        // Only onUiProcess is recorded; the callback's other methods return null.
        IntentionExecutorInterface.CallBack callBack = (IntentionExecutorInterface.CallBack) Proxy.newProxyInstance(
            IntentionExecutorInterface.CallBack.class.getClassLoader(),
            new Class<?>[] {IntentionExecutorInterface.CallBack.class}, (proxy, method, args) -> {
                if ("onUiProcess".equals(method.getName())) {
                    uiMessages.add(args[0]);
                }
                return null;
            });
        // The registry is initialized before it is handed to the executor, and its method map is
        // what actionsAreFoundByNamespaceAndName reads.
        actionsManager = new AllActionsManager();
        actionsManager.initActionsManagers();
        executor = new ActionExecutor(callBack, actionsManager);
    }

    /**
     * The Header constructor takes the name before the namespace. The directive list is a mutable
     * ArrayList so a test can append further directives to it.
     */
    private static VoiceKitMessage directive(String namespace, String name, String payloadJson) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header(name, namespace));
        Payload payload = new Payload();
        payload.setJsonObject(JsonParser.parseString(payloadJson).getAsJsonObject());
        headerPayload.setPayload(payload);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setSession(new Session());
        message.setDirectives(new ArrayList<>(Collections.singletonList(headerPayload)));
        return message;
    }

    @Test
    public void actionsAreFoundByNamespaceAndName() throws Exception {
        // Keys are namespace and name joined by a dot; the Hint key maps to displayHintChips,
        // whose parameter type is the bean the payload is turned into.
        Method hint = actionsManager.getActionMethods().get("UserInteraction.Hint");
        assertEquals(UserInteractionActionGroup.class.getMethod("displayHintChips",
            com.huawei.hiassistant.platform.base.bean.HintChipsPayload.class), hint);
        assertTrue(actionsManager.getActionMethods().containsKey("UserInteraction.DisplayText"));
        // A name with no action gives null from the map rather than an exception.
        assertNull(actionsManager.getActionMethods().get("UserInteraction.NoSuchAction"));
    }

    private List<UiPayload> uiPayloads() {
        List<UiPayload> payloads = new ArrayList<>();
        for (Object message : uiMessages) {
            // Only the first directive of each message is inspected, and payloads that are not a
            // UiPayload are skipped.
            Payload payload = ((VoiceKitMessage) message).getDirectives().get(0).getPayload();
            if (payload instanceof UiPayload) {
                payloads.add((UiPayload) payload);
            }
        }
        return payloads;
    }

    private UiPayload hintPayload() {
        // Gives the first UI payload whose content is "HINT", or null if none was sent, so a
        // missing hint fails the test with a NullPointerException.
        return uiPayloads().stream().filter(payload -> "HINT".equals(payload.getContent())).findFirst().orElse(null);
    }

    @Test
    public void hintDirectiveShowsItsChipsInTheUi() {
        executor.addDirectiveSet(directive("UserInteraction", "Hint", "{\"hints\":[{\"text\":\"weather\"},{\"text\":\"news\"}]}"));
        // The assertions follow at once, so the directives have run by the time startExecutor
        // returns.
        executor.startExecutor(1);

        UiPayload payload = hintPayload();
        Intent intent = payload.getIntent();
        // The hint texts reach the UI as a string list extra under HINT_DISPLAY_KEY, in the order
        // of the hints array.
        assertEquals(List.of("weather", "news"), intent.getStringArrayListExtra("HINT_DISPLAY_KEY"));
    }

    @Test
    public void directiveWithoutAnActionIsSkippedAndTheNextOneRuns() {
        VoiceKitMessage message = directive("UserInteraction", "NoSuchAction", "{}");
        // The Hint directive is appended to the same message after the unknown one, so both belong
        // to one execution.
        message.getDirectives().addAll(directive("UserInteraction", "Hint", "{\"hints\":[{\"text\":\"music\"}]}")
            .getDirectives());
        executor.addDirectiveSet(message);
        executor.startExecutor(1);

        // The music hint shows that an unknown directive does not stop the directives after it.
        assertEquals(List.of("music"), hintPayload().getIntent().getStringArrayListExtra("HINT_DISPLAY_KEY"));
    }

    @Test
    public void messengerWhoseServiceNeverConnectsIsNotLeftBound() {
        executor.addDirectiveSet(directive("Command", "Messenger",
            "{\"action\":\"com.example.MESSENGER\",\"packageName\":\"com.example.target\","
                + "\"callParams\":{\"key\":\"value\"}}"));
        executor.startExecutor(1);

        // The bind was requested but the service never connected within the bind wait.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // No connection is left bound after startExecutor returns, so the executor releases the
        // bind once its wait is over instead of holding it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
