package com.huawei.meetime.platformapi.contact.alphaindexerlistview;

import android.view.KeyEvent;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 *
 * InterceptKeyEventListenerEx for intercept Key Event.
 */
public interface InterceptKeyEventListenerApi {
    /**
     * module name
     */
    String MODULE_NAME = "StandardlibModule";

    /**
     * create object of this interface
     * @return instance of this interface
     */
    static InterceptKeyEventListenerApi create() {
        // Resolved from "StandardlibModule", not "ContactsModule", even though this interface sits
        // in the alphaindexerlistview package.
        return PlatformApiFactory.create(MODULE_NAME, InterceptKeyEventListenerApi.class);
    }

    /**
     * key event.
     *
     * @param event keyEvent.
     */
    boolean onInterceptKeyEvent(KeyEvent event);
}
