/*
 * Forwards parsed decision-engine entries to the assistant controller over the framework bus. Each
 * HeaderPayload is serialized into a JSON object of the form {"events":[entry]} and sent from the
 * voice kit service module with message code 210007. Empty Optionals are ignored, and values of
 * any other type are only logged.
 */
package com.huawei.hiassistant.platform.framework.decision;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import java.util.Optional;

/**
 * listen the event from robot
 *
 */
public class RobotMsgParserListenerImpl implements DsMsgParserListener {
    @Override
    public void onEvent(Optional<?> payload) {
        // An empty Optional is ignored without any log.
        payload.ifPresent(this::handleData);
    }

    private void handleData(Object data) {
        if (data instanceof HeaderPayload) {
            sendRobotEvent((HeaderPayload) data);
        } else {
            KitLog.error("RobotMsgParserListenerImpl", "invalid donate data");
        }
    }

    private void sendRobotEvent(HeaderPayload headerPayload) {
        KitLog.info("RobotMsgParserListenerImpl", "handle robot data");
        if (headerPayload == null) {
            KitLog.error("RobotMsgParserListenerImpl", "invalid robot data");
            return;
        }
        JsonArray events = new JsonArray();
        // The whole entry, header and payload, is serialized as it is, as the only element of the
        // array.
        events.add(GsonUtils.toJsonElement(headerPayload));
        JsonObject obj = new JsonObject();
        obj.add("events", events);
        FrameworkBus.msg().sendMsg(PlatformModule.VOICE_KIT_SERVICE, PlatformModule.ASSISTANT_CONTROLLER, 210007, GsonUtils.toJson(obj));
    }
}
