/*
 * Watches blacklist content and, on any change, posts an empty message 2016 to the given handler.
 * It passes 1000L and false to DiffContentObserver, and its callback ignores the changed value.
 */
package com.huawei.himsg.story.receiver.listener;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.himsg.contentobserver.DiffContentObserver;

/**
 * BlackListObserver
 *
 */
public class BlackListObserver extends DiffContentObserver {
    /**
     * Constructor
     *
     * @param handler Handler
     */
    public BlackListObserver(@NonNull Handler handler) {
        super(handler, changed -> handler.sendEmptyMessage(2016),
                1000L, false);
    }
}
