package com.huawei.hiassistant.platform.base.module;

/**
 * Names the platform's modules. Entries carry no values, so callers rely only on the constant
 * names and their order.
 */
public enum PlatformModule {
    // assistant commander
    ASSISTANT_COMMANDER,
    // assistant controller
    ASSISTANT_CONTROLLER,
    // data acquisition
    DATA_ACQUISITION,
    // data process
    DATA_PROCESS,
    // intention handler
    INTENTION_HANDLER,
    // intention understand
    INTENTION_UNDERSTAND,
    // intention executor
    INTENTION_EXECUTOR,
    // ability connector
    ABILITY_CONNECTOR,
    // north interface
    NORTH_INTERFACE,
    // wake up
    WAKE_UP,
    // voice kit service
    VOICE_KIT_SERVICE
}
