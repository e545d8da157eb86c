/*
 * Before each test, clears the cached controller singletons and the keep-alive thread, so each
 * getInstance builds fresh state. The two controller tests register on a host without the service
 * apps and read what reaches the listener lambda. The third test calls the agent callback's binder
 * with hand-built parcels and reads the answer thread's queue.
 */
package com.huawei.hms5gkit.agentservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import com.huawei.hms5gkit.agentservice.CommonResponse;
import com.huawei.hms5gkit.agentservice.constants.ErrorCode;
import com.huawei.hms5gkit.agentservice.controller.impl.QueryModemController;
import com.huawei.hms5gkit.agentservice.interaction.controller.impl.InteractionQueryModemController;

import evdeza.AgentServiceConnector;

import keepalive.KeepAliveThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The 5G modem kit's connections: the agent service and the interaction service are system apps
 * that this device does not have, so registering reaches the bind check and reports the failure
 * to the connection listener; the agent's callback queues the service's answers for the answer
 * thread and reports an answer without data.
 */
@RunWith(RobolectricTestRunner.class)
public class ModemKitConnectTest {
    /**
     * Codes handed to connection listeners, in arrival order; JUnit creates a new test instance
     * per test, so each test starts with an empty list.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        // Without these resets, a controller, or the thread's queue, cached by an earlier test
        // would carry its state into this one.
        QueryModemController.instance = null;
        InteractionQueryModemController.instance = null;
        KeepAliveThread.instance = null;
    }

    @Test
    public void registeringWithoutTheAgentServiceReportsRegisterFailed() {
        QueryModemController controller = QueryModemController.getInstance();
        // With a null listener the registration still fails, but it has nowhere to report, so
        // codes gets nothing from this call.
        assertFalse(controller.registerCallback(RuntimeEnvironment.getApplication(), response -> { },
            null));

        boolean registered = controller.registerCallback(RuntimeEnvironment.getApplication(), response -> { },
            response -> codes.add(response.code));

        assertFalse(registered);
        // Exactly one code arrives, the register-failed code, from the call that had a listener.
        assertEquals(List.of(ErrorCode.AIDL_REGISTER_FAILED.getErrorCode()), codes);
        assertFalse(controller.getAidlConnectStatus());
        // With no connection, queryModem refuses the request and returns false.
        assertFalse(controller.queryModem("{}"));
    }

    @Test
    public void interactionRegistrationAnswersFalseAndReportsTheMissingService() {
        InteractionQueryModemController controller = InteractionQueryModemController.getInstance();

        boolean registered = controller.registerCallback(RuntimeEnvironment.getApplication(),
            response -> { }, response -> codes.add(response.getResultCode()), 1);

        assertFalse(registered);
        // The interaction controller reports its failure as result code 22, read through
        // getResultCode rather than the public code field the agent response uses.
        assertEquals(List.of(22), codes);
        assertFalse(controller.getAidlConnectStatus());
        assertFalse(controller.setState(null));
    }

    @Test
    public void agentAnswersAreQueuedAndAnAnswerWithoutDataIsReported() throws Exception {
        AgentServiceConnector connector = new AgentServiceConnector(RuntimeEnvironment.getApplication(),
            response -> codes.add(response.code));
        // The connector's registerCallback field holds the stub the agent service would call; the
        // cast gives access to transact on it.
        AgentServiceConnector.ResponseHandler callback = (AgentServiceConnector.ResponseHandler) connector.registerCallback;

        // An answer that has data returns 0 and is queued. A parcel whose flag says no response
        // follows returns -1 and reports the invalid-data code to the listener instead.
        assertEquals(0, answer(callback, new CommonResponse(0, "", "nr", "{\"rsrp\":-90}")));
        assertEquals(-1, answer(callback, null));

        // Only the answer with data was queued, and its value text arrives unchanged.
        List<CommonResponse> queued = KeepAliveThread.getInstance().messages;
        assertEquals(1, queued.size());
        assertEquals("{\"rsrp\":-90}", queued.get(0).value);
        assertEquals(List.of(ErrorCode.AIDL_RESPONSE_DATA_INVALID.getErrorCode()), codes);
    }

    /**
     * Writes the parcel an AIDL proxy would send: the interface token, a flag of 1 or 0 for
     * whether a response follows, then the response. Code 1 is the first transaction of the
     * interface. readException rethrows anything the stub wrote in place of a result, before the
     * int result is read.
     */
    private static int answer(AgentServiceConnector.ResponseHandler callback, CommonResponse response)
        throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.huawei.hms5gkit.agentservice.IClientInterface");
            if (response == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                response.writeToParcel(data, 0);
            }
            data.setDataPosition(0);
            callback.transact(1, data, reply, 0);
            reply.setDataPosition(0);
            reply.readException();
            return reply.readInt();
        } finally {
            // Both parcels return to the pool even when transact or readException throws.
            data.recycle();
            reply.recycle();
        }
    }
}
