package com.huawei.hicontacts.callreminder.voip;

import java.util.ArrayList;

/**
 * interface of CallReminderFragment for View of MVP model
 */
public interface IcallReminderFragment {
    /**
     * Called on the handler's thread with a non-empty list.
     */
    void showCallReminderLogs(ArrayList<CallReminderEntry> entryList);

    /**
     * Called when the list is absent or empty.
     */
    void showCallReminderEmpty();

    void setGuideTipsVisibility(int visibility);
}
