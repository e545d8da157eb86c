/*
 * Checks that WorkingMessage.send on a message that never had text set still calls its
 * MessageStatusListener. The message is given a new conversation with no recipient, so the
 * expected call is onMessageSendFailed; the other callbacks do nothing.
 */
package com.huawei.hiim.ui.data;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkingMessageTest {
    /**
     * A message sent before any text was set still reaches the listener: here, with no recipient,
     * as a failure.
     */
    @Test
    public void sendBeforeSetTextReportsToListener() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The failure may be reported off the test thread, so a latch counts it and the test waits
        // on it rather than checking at once.
        CountDownLatch failed = new CountDownLatch(1);
        WorkingMessage message = WorkingMessage.createEmpty(context, new WorkingMessage.MessageStatusListener() {
            @Override
            public void onPreMessageSent() {
            }

            @Override
            public void onMessageSent() {
            }

            @Override
            public void onMessageSendFailed(String reason) {
                failed.countDown();
            }

            @Override
            public void onPreAudioMessageSent() {
            }
        });
        message.setConversation(Conversation.createNew(context));

        message.send();

        // Waits up to five seconds; false means onMessageSendFailed was never called.
        assertTrue(failed.await(5, TimeUnit.SECONDS));
    }
}
