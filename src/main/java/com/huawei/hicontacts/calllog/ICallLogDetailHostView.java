package com.huawei.hicontacts.calllog;

/**
 * The screen that hosts the rows of a call's detail: a row asks it before calling a number and
 * to confirm deleting the row's call.
 */
public interface ICallLogDetailHostView {
    /**
     * Whether the host handles the call to the number itself (then the row does nothing more).
     */
    boolean checkAndInitCall(CharSequence number);

    /**
     * Asks the user to confirm deleting the call at the position.
     *
     * @param hasSameCallLogs whether recordings or other calls go with it
     */
    void showDeleteSingleCallLogDialog(int position, boolean hasSameCallLogs);
}
