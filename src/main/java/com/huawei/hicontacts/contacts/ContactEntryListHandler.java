/*
 * Turns queued message codes into overlay-hiding calls on the callback given at construction: code
 * 1 hides the phonebook overlay and code 2 hides the other overlay, each by passing false and
 * null, while other codes do nothing.
 */
package com.huawei.hicontacts.contacts;

import android.os.Handler;
import android.os.Message;

import com.huawei.contacts.standardlib.log.Log;

public class ContactEntryListHandler extends Handler {
    private static final String TAG = "ContactEntryListHandler";
    private static final int MSG_HIDE_FAMILYNAME_OVERLAY = 1;
    private static final int MSG_HIDE_OVERLAY = 2;

    private final IContactsEntryListCallBack mCallBack;

    public ContactEntryListHandler(IContactsEntryListCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no callback, every message is dropped here before the base handler sees it.
        if (null == mCallBack) {
            Log.info(TAG, "mCallBack is null, return");
            return;
        }

        // Senders must use these same codes in msg.what.
        switch (msg.what) {
            case MSG_HIDE_FAMILYNAME_OVERLAY:
                mCallBack.handlePhonebookOverLayViewDisplay(false, null);
                break;
            case MSG_HIDE_OVERLAY:
                mCallBack.handleOverLayViewDisplay(false, null);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
