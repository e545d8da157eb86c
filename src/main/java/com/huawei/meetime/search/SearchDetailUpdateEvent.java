package com.huawei.meetime.search;

/**
 * Immutable event whose three flags say which search detail sources changed; all fields are set
 * once in the constructor.
 */
public class SearchDetailUpdateEvent {
    private final boolean isContactUpdated;
    private final boolean isThreadUpdated;
    private final boolean isMessageUpdated;

    /**
     * Search Detail Update Event constructor.
     *
     * @param isContactUpdated  isContactUpdated
     * @param isThreadUpdated   isThreadUpdated
     * @param isMessageUpdated  isMessageUpdated
     * */
    public SearchDetailUpdateEvent(boolean isContactUpdated, boolean isThreadUpdated, boolean isMessageUpdated) {
        this.isContactUpdated = isContactUpdated;
        this.isThreadUpdated = isThreadUpdated;
        this.isMessageUpdated = isMessageUpdated;
    }

    /**
     * get contact Updated status.
     *
     * @return boolean
     * */
    public boolean getContactUpdated() {
        // The getters return the constructor values unchanged, so each event carries one fixed
        // snapshot.
        return isContactUpdated;
    }

    /**
     * get thread Updated status.
     *
     * @return boolean
     * */
    public boolean getThreadUpdated() {
        return isThreadUpdated;
    }

    /**
     * get message Updated status.
     *
     * @return boolean
     * */
    public boolean getMessageUpdated() {
        return isMessageUpdated;
    }
}
