package events;

/**
 * Posted on the event bus when contacts or groups changed, so that open lists search again: the
 * contact lists reload, search results refresh, and the global search runs its search again.
 */
public class ContactsRefreshEvent {
    private final boolean mShouldRefresh;
    private final boolean mShouldSearch;

    /**
     * @param shouldReload  the contact lists load their data again
     * @param shouldRefresh the contact and thread search results are searched again
     * @param shouldSearch  the global search runs its search again
     */
    public ContactsRefreshEvent(boolean shouldReload, boolean shouldRefresh, boolean shouldSearch) {
        mShouldRefresh = shouldRefresh;
        mShouldSearch = shouldSearch;
    }

    public boolean shouldRefresh() {
        return mShouldRefresh;
    }

    public boolean shouldSearch() {
        return mShouldSearch;
    }
}
