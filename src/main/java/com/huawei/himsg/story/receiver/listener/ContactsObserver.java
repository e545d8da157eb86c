/*
 * Turns contact changes into a delayed refresh message 2004 on the given handler. Changes are
 * skipped while the dispatcher's story list is empty.
 */
package com.huawei.himsg.story.receiver.listener;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;

/**
 * ContactsObserver
 *
 */
public class ContactsObserver implements BaseObserver {
    private final StoryUserListDispatcher dispatcher;
    private final Handler handler;

    /**
     * Constructor
     *
     * @param dispatcher The dispatcher
     * @param handler Handler
     */
    public ContactsObserver(@NonNull StoryUserListDispatcher dispatcher, @NonNull Handler handler) {
        this.dispatcher = dispatcher;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (dispatcher.isStoryListEmpty()) {
            return;
        }
        // Removing any pending 2004 before posting makes a burst of changes collapse into one
        // refresh. For example, changes at 0 ms and 1500 ms give a single refresh at 3500 ms.
        if (handler.hasMessages(2004)) {
            handler.removeMessages(2004);
        }
        handler.sendEmptyMessageDelayed(2004, 2000L);
    }
}
