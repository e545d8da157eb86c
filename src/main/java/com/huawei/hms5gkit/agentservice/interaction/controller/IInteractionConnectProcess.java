/*
 * Callback that receives connection information wrapped in an InteractionResponse.
 */
package com.huawei.hms5gkit.agentservice.interaction.controller;

import com.huawei.hms5gkit.agentservice.interaction.InteractionResponse;

public interface IInteractionConnectProcess {
    void sendConnectedInfo(InteractionResponse aidlConnect);
}
