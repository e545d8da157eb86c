/*
 * Turns invalidate messages (what equal to 1) into a notifyChange call on the callback, on the
 * handler's looper thread; other message codes are ignored.
 */
package com.huawei.hicontacts.contacts;

import android.os.Handler;
import android.os.Message;

import com.huawei.contacts.standardlib.log.Log;

public class ListViewUpdateHandler extends Handler {
    private static final String TAG = "ListViewUpdateHandler";

    private final IContactsEntryListCallBack mCallBack;

    private static final int LIST_VIEW_INVALIDATE = 1;


    public ListViewUpdateHandler(IContactsEntryListCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mCallBack == null) {
            Log.info(TAG, "mCallBack is null, return");
            return;
        }

        if (msg.what == LIST_VIEW_INVALIDATE) {
            Log.debug(TAG, "ListView is invalidated on Cache Updated");
            // Dropping queued invalidate messages first collapses a burst of posts into one
            // notifyChange call, since each queued duplicate would only repeat the refresh.
            removeMessages(LIST_VIEW_INVALIDATE);
            mCallBack.notifyChange();
        }
    }
}
