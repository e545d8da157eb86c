package com.huawei.meetime.platformapi.contact.alphaindexerlistview;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 *
 * KeyEventInterceptableView for intercept Key Event.
 */
public interface KeyEventInterceptableViewApi {
    /**
     * module name
     */
    String MODULE_NAME = "StandardlibModule";

    /**
     * create object of this interface
     * @return instance of this interface
     */
    static KeyEventInterceptableViewApi create() {
        // Resolved from "StandardlibModule", the same module that provides
        // InterceptKeyEventListenerApi, which setInterceptKeyEventListener accepts.
        return PlatformApiFactory.create(MODULE_NAME, KeyEventInterceptableViewApi.class);
    }

    /**
     * set InterceptKeyEventListener.
     *
     * @param interceptKeyEventListenerEx InterceptKeyEventListenerEx.
     */
    void setInterceptKeyEventListener(InterceptKeyEventListenerApi interceptKeyEventListenerEx);
}
