package com.huawei.message.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.huawei.message.chat.utils.delayutils.DeduplicateController;
import com.huawei.message.chat.utils.delayutils.MsgDBUriComparedCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat's refresh on message store changes (the chat's message observer throttles them through
 * DeduplicateController over MsgDBUriComparedCache): the first change refreshes at once, the
 * changes of the next second together give one more refresh at its end, and a quiet second gives
 * none.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageChangeThrottleTest {
    @Test
    public void changesWithinASecondGiveOneTrailingRefresh() {
        List<Object> refreshes = new ArrayList<>();
        Handler chat = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == DeduplicateController.RETURN_MESSAGE) {
                refreshes.add(msg.obj);
            }
            return true;
        });
        DeduplicateController<Uri> throttle = new DeduplicateController<>(new MsgDBUriComparedCache(), chat);
        Uri first = Uri.parse("content://com.huawei.caas.message/messages/1?userId=u1");

        throttle.deduplicate(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes.size());
        throttle.deduplicate(Uri.parse("content://com.huawei.caas.message/messages/2?userId=u1"));
        throttle.deduplicate(Uri.parse("content://com.huawei.caas.message/messages/3?userId=u1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, refreshes.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, refreshes.size());
        assertEquals(first, refreshes.get(1));

        // After the window a change refreshes at once again; with nothing after it, its window
        // closes without a second refresh.
        Uri later = Uri.parse("content://com.huawei.caas.message/messages/4?userId=u1");
        throttle.deduplicate(later);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(3, refreshes.size());
        assertEquals(later, refreshes.get(2));
    }
}
