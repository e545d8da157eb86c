/*
 * Callback for InteractionResponse objects; the controller installs it as the message queue's
 * response sender.
 */
package com.huawei.hms5gkit.agentservice.interaction.controller;

import com.huawei.hms5gkit.agentservice.interaction.InteractionResponse;

public interface IInteractionResProcess {
    void sendResponse(InteractionResponse aidlResponse);
}
