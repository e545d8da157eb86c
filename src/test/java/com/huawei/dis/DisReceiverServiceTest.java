/*
 * Tests DisReceiverService through the Messenger its onBind returns. sendCommand puts a requestId
 * plus session and callParams JSON strings into a Message whose replyTo handler, on the main
 * looper, collects copies into replies. The main looper is then idled so the service's handling
 * and any reply finish before the assertions. Receivers are registered by type on the
 * DisReceiverManager singleton, so state can carry between tests unless it is cleared.
 */
package com.huawei.dis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands from the directive interaction service come to the receiver service's Messenger; they
 * go to the registered receiver, whose answer goes back to the sender, and with no receiver the
 * sender gets an empty success at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DisReceiverServiceTest {
    private final List<Message> replies = new ArrayList<>();

    private Messenger service;

    private Messenger replyTo;

    @Before
    public void setUp() {
        DisReceiverService receiverService = Robolectric.buildService(DisReceiverService.class).create().get();
        service = new Messenger(receiverService.onBind(new Intent()));
        replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns, which would empty its data before the assertions read it.
                replies.add(Message.obtain(msg));
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the type-2 receiver so a callback from one test does not answer a command in the
        // next.
        DisReceiverManager.getInstance().registerReceiver(2, null);
    }

    private void sendCommand(String requestId) throws RemoteException {
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putString("requestId", requestId);
        data.putString("session", "{\"sessionId\":\"s1\"}");
        data.putString("callParams", "{\"intent\":\"play\"}");
        message.setData(data);
        message.replyTo = replyTo;
        service.send(message);
        // Runs everything queued on the main looper: the service's handling of the command and the
        // reply posted to replyTo.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandGoesToTheReceiverAndItsAnswerBack() throws Exception {
        List<String> received = new ArrayList<>();
        DisReceiverManager.getInstance().registerReceiver(2, new DisCallback() {
            @Override
            public void onResult(int type, int resultCode, String resultValue) {
                received.add(type + ":" + resultCode + ":" + resultValue);
                // The answer is keyed by the session id sent in the command, "s1", and arrives as
                // serviceReply on the reply for request r1.
                DisReceiverManager.getInstance().sendResponse("s1", 0, "done");
            }
        });

        sendCommand("r1");

        assertEquals(1, received.size());
        assertTrue(received.get(0).startsWith("2:0:"));
        // The text after the four characters "2:0:" is JSON in which session and callParams are
        // nested objects, not the raw strings that were sent.
        JSONObject data = new JSONObject(received.get(0).substring(4));
        assertEquals("s1", data.getJSONObject("session").getString("sessionId"));
        assertEquals("play", data.getJSONObject("callParams").getString("intent"));
        assertEquals(1, replies.size());
        assertEquals("r1", replies.get(0).getData().getString("requestId"));
        assertEquals("done", replies.get(0).getData().getString("serviceReply"));
    }

    @Test
    public void withoutAReceiverTheSenderGetsAnEmptySuccess() throws Exception {
        sendCommand("r2");

        assertEquals(1, replies.size());
        assertEquals(0, replies.get(0).getData().getInt("responseCode"));
        assertEquals("", replies.get(0).getData().getString("serviceReply"));
    }

    @Test
    public void unsupportedTypeDoesNotReplaceTheReceiver() throws Exception {
        List<String> received = new ArrayList<>();
        DisReceiverManager.getInstance().registerReceiver(3, new DisCallback() {
            @Override
            public void onResult(int type, int resultCode, String resultValue) {
                received.add(String.valueOf(type));
            }
        });
        // Registering a null callback for type 7 leaves the type-3 callback in place, so the
        // command below still reaches it.
        DisReceiverManager.getInstance().registerReceiver(7, null);

        sendCommand("r3");

        assertEquals(List.of("3"), received);
    }
}
