/*
 * Each test builds an ApiClient whose callbacks append strings to events, so the order of outcomes
 * can be compared as a list. installHmsCore adds the HMS Core package to the shadow package
 * manager and binds a FakeKitService to the kit-service intent. setContext then drives a real bind
 * and kit connect request against the fake, and the main looper must be idled before the bind and
 * the answer are delivered. Without that install, no service is found and the failure arrives at
 * once.
 */
package com.huawei.hmskit.kitsupport.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.hms.kit.aidl.IKitAIDLCallback;
import com.huawei.hms.kit.aidl.IKitAIDLInvoke;
import com.huawei.hms.kit.aidl.KitDataBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit client's connection: without HMS Core it fails with "service missing"; with HMS Core it
 * binds the kit service, sends the kit connect request and reports what the service answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientConnectTest {
    /**
     * Package that the kit-service bind intent is addressed to, and that installHmsCore installs.
     */
    private static final String HMS_PACKAGE = "com.huawei.hwid";

    /**
     * Outcomes as "connected", "suspended <code>" or "failed <code>", in the order the callbacks
     * ran.
     */
    private final List<String> events = new ArrayList<>();

    private ApiClient newClient(Application app) {
        return new ApiClient.Builder(app)
                .setConnectionCallbacks(new ApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        events.add("connected");
                    }

                    @Override
                    public void onConnectionSuspended(int errorCode) {
                        events.add("suspended " + errorCode);
                    }
                })
                .setConnectionFailedListener(result -> events.add("failed " + result.getErrorCode()))
                .build();
    }

    /**
     * A kit service that answers each request with the given status and records the request's api.
     */
    private static final class FakeKitService extends IKitAIDLInvoke.Stub {
        /**
         * The api_name of each request in arrival order, so a test can check that exactly one
         * kit_connect request was sent.
         */
        final List<String> apis = new ArrayList<>();

        private final int statusCode;

        FakeKitService(int statusCode) {
            this.statusCode = statusCode;
        }

        @Override
        public void kitAsyncCall(KitDataBuffer buffer, IKitAIDLCallback callback) throws RemoteException {
            try {
                // The request's api sits under header.api_name; the answer repeats that name under
                // the same key, together with the status code this fake was built with.
                String api = new JSONObject(buffer.json).getJSONObject("header").getString("api_name");
                apis.add(api);
                JSONObject header = new JSONObject().put("api_name", api).put("status_code", statusCode);
                callback.call(new KitDataBuffer(new JSONObject().put("header", header).toString()));
            } catch (JSONException e) {
                // Bad request JSON reaches the caller as a RemoteException, the checked exception
                // the AIDL method declares.
                throw new RemoteException(e.getMessage());
            }
        }
    }

    private static FakeKitService installHmsCore(Application app, int statusCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = HMS_PACKAGE;
        info.versionCode = 60000000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HMS_PACKAGE;
        info.applicationInfo.enabled = true;
        // Installing the package lets the client find HMS Core. The next call routes a bind for
        // the kit-service action in that package to the fake, under the given component name.
        shadowOf(app.getPackageManager()).installPackage(info);
        FakeKitService service = new FakeKitService(statusCode);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.huawei.hms.kit.kitservice").setPackage(HMS_PACKAGE),
                new ComponentName(HMS_PACKAGE, "KitService"), service);
        return service;
    }

    @Test
    public void withoutHmsCoreTheConnectionFailsAsServiceMissing() {
        Application app = RuntimeEnvironment.getApplication();
        ApiClient client = newClient(app);

        // Without HMS Core, setContext alone ends the attempt: the failure listener gets code 1
        // with no looper idling, and the client is not left connecting.
        client.setContext(app);

        assertEquals(List.of("failed 1"), events);
        assertTrue(!client.isConnecting());
    }

    @Test
    public void kitServiceAnswerDecidesTheConnection() {
        Application app = RuntimeEnvironment.getApplication();
        FakeKitService service = installHmsCore(app, 0);
        ApiClient client = newClient(app);

        client.setContext(app);
        // Idling runs the queued service connection and the fake's answer; neither has happened
        // before this.
        shadowOf(Looper.getMainLooper()).idle();

        // One kit_connect request reached the service, and status 0 led to onConnected.
        assertEquals(List.of("kit_connect"), service.apis);
        assertEquals(List.of("connected"), events);
        assertTrue(client.isConnected());
    }

    @Test
    public void kitServiceRefusalFailsWithItsStatus() {
        Application app = RuntimeEnvironment.getApplication();
        // A nonzero status makes the connection fail, and the failure result carries that same
        // code.
        installHmsCore(app, 907135000);
        ApiClient client = newClient(app);

        client.setContext(app);
        shadowOf(Looper.getMainLooper()).idle();

        // The client unbinds; this host then also reports the binding's end (a device does not).
        assertEquals("failed 907135000", events.get(0));
        assertTrue(!client.isConnected());
    }

    @Test
    public void teardownWhileBindingLetsALaterConnectionStartAgain() {
        Application app = RuntimeEnvironment.getApplication();
        FakeKitService service = installHmsCore(app, 0);
        // As on a device, unbinding reports no end of the binding.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ApiClient client = newClient(app);

        client.setContext(app);
        // Calling connect while the bind from setContext is still pending leaves no connection and
        // no request once the looper runs.
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!client.isConnected());
        assertTrue(service.apis.isEmpty());

        // A second setContext starts over and completes, so the earlier teardown left nothing that
        // blocks a new bind.
        client.setContext(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("kit_connect"), service.apis);
        assertTrue(client.isConnected());
    }
}
