/*
 * Tracks 16 loader slots, each with a pending flag and an optional deferred Message. setQueue
 * marks a slot and stores its message. releaseQueue later posts that message to the handler after
 * 300 ms, or clears the flag when no message is stored. isLoadIdInQueue reports the flag, and all
 * three methods ignore ids outside the slot range.
 */
package com.huawei.hicontacts.contacts;

import android.os.Handler;
import android.os.Message;

public class QueryLoaderQueue {
    private static final int DIRECTORY_SEARCH_DELAY_MILLIS = 300;
    private static final int MAX_QUEUE_NUM = 16;
    private Handler mDelayedDirectorySearchHandler;
    private boolean[] newLoaderFlag = new boolean[16];
    private Message[] loadMsg = new Message[16];

    public QueryLoaderQueue(Handler delayedDirectorySearchHandler) {
        this.mDelayedDirectorySearchHandler = delayedDirectorySearchHandler;
        for (int i = 0; i < 16; i++) {
            this.newLoaderFlag[i] = false;
            this.loadMsg[i] = null;
        }
    }

    // Loader ids map onto queue slots starting at 1073741823.
    private boolean isInputRight(int index) {
        // Accepts ids 1073741823 through 1073741838. For example, 1073741830 maps to slot 7, while
        // 1073741839 gives 16 and is rejected.
        return index - 1073741823 < 16 && index >= 1073741823;
    }

    public boolean isLoadIdInQueue(int index) {
        if (isInputRight(index)) {
            return this.newLoaderFlag[index - 1073741823];
        }
        return false;
    }

    public boolean releaseQueue(int index) {
        if (!isInputRight(index)) {
            return false;
        }
        int arrayIndex = index - 1073741823;
        // Posting empties the message slot but leaves the flag true, so the id still reads as
        // queued until a later release finds no message. With a null handler, the flag is cleared
        // instead.
        if (this.loadMsg[arrayIndex] != null && this.mDelayedDirectorySearchHandler != null) {
            this.mDelayedDirectorySearchHandler.sendMessageDelayed(this.loadMsg[arrayIndex], 300);
            this.loadMsg[arrayIndex] = null;
            return true;
        }
        this.newLoaderFlag[arrayIndex] = false;
        return false;
    }

    public void setQueue(int index, Message msg) {
        if (isInputRight(index)) {
            // Overwrites any message already held for this id. A null msg only sets the flag.
            this.newLoaderFlag[index - 1073741823] = true;
            this.loadMsg[index - 1073741823] = msg;
        }
    }
}
