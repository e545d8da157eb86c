/*
 * Handler that runs a full phone-contact refresh through Utils.updateAllPhoneContact on the thread
 * owning the given Looper whenever it receives QUERY_CONTACTS; any other message code is only
 * logged.
 */
package com.huawei.meetime.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.base.utils.LogUtils;

public class ContactsQueryHandler extends Handler {
    public static final int QUERY_CONTACTS = 1100;

    private static final String TAG = "ContactsQueryHandler";

    public ContactsQueryHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // A null message is ignored.
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case QUERY_CONTACTS:
                LogUtils.info(TAG, "updateAllPhoneContact");
                Utils.updateAllPhoneContact();
                break;
            default:
                LogUtils.warn(TAG, "BackHandler default msg.what:" + msg.what);
                break;
        }
    }
}
