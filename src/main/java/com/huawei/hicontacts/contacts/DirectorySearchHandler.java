/*
 * Handles messages on an Android Handler's thread. Each message whose what is 1 is unpacked and
 * passed to the callback's loadDirectoryPartition. Other messages are ignored.
 */
package com.huawei.hicontacts.contacts;

import android.os.Handler;
import android.os.Message;

import com.huawei.contacts.standardlib.log.Log;

public class DirectorySearchHandler extends Handler {
    private static final int DIRECTORY_SEARCH_MESSAGE = 1;
    private static final String TAG = "DirectorySearchHandler";
    private final IContactsEntryListCallBack mCallBack;

    public DirectorySearchHandler(IContactsEntryListCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        if (this.mCallBack == null) {
            Log.info(TAG, "mCallBack is null, return");
        } else if (message.what == 1) {
            // arg1 is passed through unchanged, obj must be a DirectoryPartition, and arg2 of 1
            // becomes true while any other value becomes false.
            this.mCallBack.loadDirectoryPartition(message.arg1, (DirectoryPartition) message.obj, message.arg2 == 1);
        }
    }
}
