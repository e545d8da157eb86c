package com.huawei.himsg.story.receiver;

/**
 * Container for dispatcher event classes
 */
public class DispatcherEvents {
    /**
     * Holder only. The nested event classes carry no data and are posted by type alone.
     */
    private DispatcherEvents() {
    }

    /**
     * Story List Initialisation complete Event
     */
    public static class StoryListInitSuccessEvent {
    }

    /**
     * Server time received Event
     */
    public static class ServerTimeReceivedEvent {
    }
}
