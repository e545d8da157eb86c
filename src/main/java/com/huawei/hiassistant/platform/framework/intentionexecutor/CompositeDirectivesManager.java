/*
 * Gathers every loaded DirectivesManagerInterface and acts as a single one that runs them all in
 * loader order. preCheckDirectives gives each manager the same message and payloads and keeps the
 * first payload returned for each header key. Later duplicates are dropped and first-seen order is
 * kept. In full-duplex sessions it also reads the original input payloads, not the merged result,
 * for a dialog-control directive. When that directive turns continuous listening off, it notifies
 * the assistant controller.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceServiceLoader;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CompositeDirectivesManager implements DirectivesManagerInterface {

    private List<DirectivesManagerInterface> directivesManagers = new ArrayList<>();

    /**
     * Yields TRUE only when the first dialog-control payload carries isContinuousListening set to
     * false, for example false, inverted, gives TRUE. With no such payload or no such field, the
     * Optional chain goes empty and the result is FALSE. Only the first matching payload is read,
     * even if later ones differ.
     */
    private static Boolean hasContinuousListening(List<HeaderPayload> payloadList, Session session) {
        return payloadList.stream()
                .filter(CompositeDirectivesManager::isDialogControlPayload)
                .findFirst()
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(CompositeDirectivesManager::getContinuousListeningElement)
                .map(JsonElement::getAsBoolean)
                .map(CompositeDirectivesManager::invert)
                .orElse(Boolean.FALSE);
    }

    /**
     * Either header key counts as a dialog-control directive, and findFirst takes whichever of
     * them comes first.
     */
    private static boolean isDialogControlPayload(HeaderPayload headerPayload) {
        return "System.StartNewFullDuplexDialog".equals(headerPayload.getHeaderKey())
                || "UserInteraction.DialogFinished".equals(headerPayload.getHeaderKey());
    }

    /**
     * Returns null when the field is absent, which Optional.map turns into an empty result and so
     * FALSE.
     */
    private static JsonElement getContinuousListeningElement(JsonObject jsonObject) {
        return jsonObject.get("isContinuousListening");
    }

    private static Boolean invert(Boolean bool) {
        return !bool;
    }

    public CompositeDirectivesManager() {
        VoiceServiceLoader<DirectivesManagerInterface> serviceLoader =
                new VoiceServiceLoader<>(DirectivesManagerInterface.class);
        List<DirectivesManagerInterface> directivesManagerInterfaces = serviceLoader.getServiceList(
                IAssistantConfig.getInstance().getAppContext(),
                Arrays.asList("com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface"),
                Collections.emptyList()
        );
        // With a null list no managers are kept, so preCheckDirectives returns an empty list but
        // still runs the full-duplex check.
        if (directivesManagerInterfaces == null) {
            KitLog.warn("DirectivesManager", "DirectivesManager list is null");
            return;
        }
        directivesManagers.addAll(directivesManagerInterfaces);
    }

    @Override
    public List<HeaderPayload> preCheckDirectives(VoiceKitMessage voiceKitMessage, List<HeaderPayload> headerPayloads) {
        // LinkedHashMap keeps insertion order, so the output follows the order in which keys were
        // first returned across managers.
        Map<String, HeaderPayload> optionalDirectives = new LinkedHashMap<>();

        List<HeaderPayload> finalDirectives = new ArrayList<>();

        for (DirectivesManagerInterface directivesManagerInterface : directivesManagers) {
            List<HeaderPayload> list = directivesManagerInterface.preCheckDirectives(voiceKitMessage, headerPayloads);
            for (HeaderPayload headerPayload : list) {
                // putIfAbsent makes the earliest manager's payload win for a key. For example, if
                // managers A and B both return key K, only A's payload survives.
                optionalDirectives.putIfAbsent(headerPayload.getHeaderKey(), headerPayload);
            }
        }

        finalDirectives.addAll(optionalDirectives.values());

        // 双工模式下，若对话控制指令的isContinuousListening为false，需要发送事件给AssistantController
        boolean isContinuous = Optional.ofNullable(voiceKitMessage)
                .map(VoiceKitMessage::getSession)
                .filter(Session::isFullDuplexMode)
                .map(session -> hasContinuousListening(headerPayloads, session))
                .orElse(Boolean.FALSE);
        // The message is sent as a side effect on every call that meets the condition. The
        // returned list is unaffected either way.
        if (isContinuous) {
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.ASSISTANT_CONTROLLER,
                    304111);
        }
        return finalDirectives;
    }


}
