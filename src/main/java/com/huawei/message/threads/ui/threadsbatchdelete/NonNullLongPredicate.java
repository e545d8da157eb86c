package com.huawei.message.threads.ui.threadsbatchdelete;

import java.util.function.LongPredicate;

/**
 * Keeps the ids that name a thread: 0 is no thread.
 */
class NonNullLongPredicate implements LongPredicate {
    @Override
    public boolean test(long value) {
        return value != 0L;
    }
}
