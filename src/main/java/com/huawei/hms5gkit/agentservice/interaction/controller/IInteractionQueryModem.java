/*
 * Contract for the interaction controller: register the callbacks with a client id to bind, then
 * send notify, query or setState requests, check the connection status and unregister.
 */
package com.huawei.hms5gkit.agentservice.interaction.controller;

import android.content.Context;

import com.huawei.hms5gkit.agentservice.interaction.model.InteractionArg;

public interface IInteractionQueryModem {
    boolean getAidlConnectStatus();

    boolean notify(InteractionArg interactionArg);

    boolean query(InteractionArg interactionArg);

    boolean registerCallback(
        Context context, IInteractionResProcess resProcess, IInteractionConnectProcess connectProcess, int clientId);

    boolean setState(InteractionArg interactionArg);

    void unRegisterCallback();
}
