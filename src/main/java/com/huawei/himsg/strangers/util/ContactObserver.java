/*
 * Forwards DiffContentObserver change callbacks, ignoring their argument, to the caller's handler
 * as empty message 100; observation itself uses the main looper.
 */
package com.huawei.himsg.strangers.util;

import android.os.Handler;
import android.os.Looper;

import com.huawei.himsg.contentobserver.DiffContentObserver;

public class ContactObserver extends DiffContentObserver {
    public ContactObserver(Handler handler) {
        super(new Handler(Looper.getMainLooper()), (changed) ->
                handler.sendEmptyMessage(100), 1000L, false);
    }
}
