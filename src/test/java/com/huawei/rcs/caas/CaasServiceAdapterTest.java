/*
 * Drives the adapter against a dynamic proxy attached to a plain Binder, which records only the
 * register and unregister calls it receives, each with its last argument. Two callbacks for the
 * groups 1504 and 1303 are registered, and the service must see a single registration. A response
 * is then pushed through the RcsCallbackManager singleton and must reach only the 1504 callback.
 * The two groups are unregistered in turn, and the service is told only when the second one
 * leaves.
 */
package com.huawei.rcs.caas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.hwvoipservice.ICaasMsgService;
import com.huawei.rcs.caas.utils.RcsCallbackManager;
import com.huawei.rcs.commonInterface.IfMsgplusCb;
import com.huawei.rcs.commonInterface.metadata.Capabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The RCS adapter over the VoIP module's message service: the app's callbacks for several event
 * groups are registered with the service once (under the app's package), unregistered when the
 * last group leaves, and a capability answer from the service reaches the capability group's
 * callback as the contact's number and capabilities, file transfer on once the contact is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class CaasServiceAdapterTest {
    @Test
    public void callbacksRegisterOnceAndCapabilityAnswerReachesItsGroup() throws Exception {
        // Each entry is the method name plus its last argument, so the assertions can check how
        // many calls reached the service and which package each one carried.
        List<String> serviceCalls = new ArrayList<>();
        ICaasMsgService service = (ICaasMsgService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasMsgService.class}, (proxy, method, args) -> {
                if (method.getName().startsWith("registerCallback")
                        || method.getName().startsWith("unregisterCallback")) {
                    serviceCalls.add(method.getName() + ":" + args[args.length - 1]);
                }
                return null;
            });
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface for this descriptor return the proxy itself,
        // so calls made through the binder's local interface reach the recording handler
        // in-process.
        binder.attachInterface(service, "com.huawei.hwvoipservice.ICaasMsgService");
        CaasServiceAdapter adapter = new CaasServiceAdapter(binder, RuntimeEnvironment.getApplication());

        List<Bundle> capabilityEvents = new ArrayList<>();
        // Every Callback asserts that each event comes under its own id, so an answer routed to
        // the wrong group fails inside handleEvent.
        IfMsgplusCb capabilityCallback = new Callback(1504, capabilityEvents);
        IfMsgplusCb messageCallback = new Callback(1303, new ArrayList<>());
        adapter.registerCallback(1504, capabilityCallback);
        adapter.registerCallback(1303, messageCallback);
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Two groups are registered but the service recorded exactly one call, and its last
        // argument is the app's package name.
        assertEquals(List.of("registerCallback:" + packageName), serviceCalls);

        Bundle answer = new Bundle();
        answer.putString("phone_number", "+8613800000000");
        answer.putBoolean("login_status", true);
        // The manager singleton is fed directly with the codes 115 and 115 and a bundle that holds
        // a number and a true login flag.
        RcsCallbackManager.getInstance().onResponse(115, 115, answer);
        assertEquals(1, capabilityEvents.size());
        Bundle event = capabilityEvents.get(0);
        assertEquals("+8613800000000", event.getString("phonenumber"));
        // The bundle is given the loader that holds Capabilities before the parcelable is read
        // from it.
        event.setClassLoader(Capabilities.class.getClassLoader());
        Capabilities capabilities = event.getParcelable("capabilitiesclass");
        // With login_status true, file transfer comes out on while video call stays off.
        assertTrue(capabilities.isFileTransferSupported());
        assertFalse(capabilities.isVideoCallSupported());
        // an answer whose code is not the capability type is dropped
        RcsCallbackManager.getInstance().onResponse(115, 0, answer);
        assertEquals(1, capabilityEvents.size());

        adapter.unRegisterCallback(1504, capabilityCallback);
        // After the first group leaves, the count is still one, so the service is not told while
        // another group remains.
        assertEquals(1, serviceCalls.size());
        adapter.unRegisterCallback(1303, messageCallback);
        // Only when the last group leaves does an unregister reach the service, again carrying the
        // package name.
        assertEquals("unregisterCallback:" + packageName, serviceCalls.get(1));
    }

    /**
     * A real Stub subclass, so the adapter receives a genuine callback binder; mEvents is the list
     * the test reads from.
     */
    private static class Callback extends IfMsgplusCb.Stub {
        private final int mEventId;

        private final List<Bundle> mEvents;

        Callback(int eventId, List<Bundle> events) {
            mEventId = eventId;
            mEvents = events;
        }

        @Override
        public void handleEvent(int eventId, Bundle bundle) {
            assertEquals(mEventId, eventId);
            mEvents.add(bundle);
        }
    }
}
