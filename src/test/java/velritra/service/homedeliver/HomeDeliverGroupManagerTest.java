/*
 * Tests HomeDeliverGroupManager against a dynamic proxy that stands in for the open service in
 * VelriTraServiceManager. The proxy records every call and answers sendCommandList at once through
 * its IResultCallback, using the reply and code the test has set. Results therefore arrive before
 * the manager call returns, so the assertions follow it directly. The manager singleton is cleared
 * before and after each test. Result captures whichever DataCallback path the manager takes.
 */
package velritra.service.homedeliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.velritra.service.feature.homemusic.HomeDeliverGroupInfoEntity;
import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.model.ServiceEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import velritra.openservice.aidl.EventListener2;
import velritra.openservice.aidl.IVelriTraOpenService;
import weldefen.framework.aidl.IResultCallback;
import weldefen.ipc.service.VelriTraServiceManager;

/**
 * The home music groups: the smart-home service's profile reply becomes the zone list (each zone
 * with its play task and whether a task plays in it), and a registration subscribes the device's
 * profile changes and passes on only the zone and play task services.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeliverGroupManagerTest {
    /**
     * A service array in which each data value is a JSON string inside the JSON. playTask1's
     * zoneList is nested one level deeper again. zone1 names a play task, zone2 has only a volume,
     * and zone3 has neither volume nor enable.
     */
    private static final String PROFILE = "["
        + "{\"sid\":\"zone1\",\"data\":\"{\\\"zoneId\\\":\\\"z1\\\",\\\"name\\\":\\\"Kitchen\\\",\\\"enable\\\":1,"
        + "\\\"volume\\\":35,\\\"playTask\\\":\\\"playTask1\\\"}\"},"
        + "{\"sid\":\"zone2\",\"data\":\"{\\\"zoneId\\\":\\\"z2\\\",\\\"name\\\":\\\"Hall\\\",\\\"volume\\\":20}\"},"
        + "{\"sid\":\"zone3\",\"data\":\"{\\\"zoneId\\\":\\\"z3\\\",\\\"name\\\":\\\"Bath\\\"}\"},"
        + "{\"sid\":\"playTask1\",\"data\":\"{\\\"taskId\\\":\\\"t9\\\",\\\"sourceType\\\":\\\"radio\\\","
        + "\\\"state\\\":\\\"1\\\",\\\"zoneList\\\":\\\"[\\\\\\\"zone1\\\\\\\",\\\\\\\"zone2\\\\\\\"]\\\"}\"}]";

    /**
     * Each entry holds a method name and its argument array, in call order.
     */
    private final List<Object[]> calls = new ArrayList<>();

    /**
     * Both the reply and its code are fields, so a test can change them between two requests.
     */
    private String reply = PROFILE;

    private int replyCode = 0;

    @Before
    public void setUp() {
        // A new proxy is installed before each test so that calls from earlier tests are not
        // recorded.
        VelriTraServiceManager.getInstance().service = (IVelriTraOpenService) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {IVelriTraOpenService.class}, (proxy, method, args) -> {
                calls.add(new Object[] {method.getName(), args});
                if ("sendCommandList".equals(method.getName())) {
                    ((IResultCallback) args[4]).onResult("", replyCode, replyCode == 0 ? "" : "busy", reply);
                }
                return null;
            });
        // Clearing the singleton gives each test a fresh manager.
        HomeDeliverGroupManager.instance = null;
    }

    @After
    public void tearDown() {
        VelriTraServiceManager.getInstance().service = null;
        // Clears the proxy so that later test classes do not reach it.
        HomeDeliverGroupManager.instance = null;
    }

    @Test
    public void groupsAreTheZonesWithTheirPlayTask() {
        Result<List<HomeDeliverGroupInfoEntity>> result = new Result<>();
        HomeDeliverGroupManager.getInstance().getHomeDeliverInfo("dev7", result);

        assertEquals("sendCommandList", calls.get(0)[0]);
        // The first argument is 1 and the third is the device id.
        assertEquals(1, ((Object[]) calls.get(0)[1])[0]);
        assertEquals("dev7", ((Object[]) calls.get(0)[1])[2]);
        List<HomeDeliverGroupInfoEntity> zones = result.value;
        // Only the three zone services become groups; playTask1 is not an entry of its own.
        assertEquals(3, zones.size());
        HomeDeliverGroupInfoEntity kitchen = zones.get(0);
        assertEquals("zone1", kitchen.getSid());
        assertEquals("z1", kitchen.getZoneId());
        assertEquals("Kitchen", kitchen.getName());
        assertEquals(1, kitchen.getEnable());
        assertEquals(35, kitchen.getVolume());
        // taskId, sourceType and playState come from playTask1 because zone1's playTask field
        // names it; playState is playTask1's state "1".
        assertEquals("t9", kitchen.getTaskId());
        assertEquals("radio", kitchen.getSourceType());
        assertEquals("1", kitchen.getPlayState());
        assertEquals(HomeDeliverGroupManager.SELECTED_STATE, kitchen.getState());
        // zone2 has no task of its own but is in playTask1's zone list; zone3 is in none.
        assertNull(zones.get(1).getTaskId());
        assertEquals(HomeDeliverGroupManager.SELECTED_STATE, zones.get(1).getState());
        assertEquals(0, zones.get(2).getState());
        // A missing volume reads as 0, and so does the state of a zone that is in no zone list.
        assertEquals(0, zones.get(2).getVolume());
    }

    @Test
    public void aZoneTakenOutOfThePlayTaskIsNoLongerSelected() {
        // The first request fills the manager; the second, with zone2 removed, shows that its
        // selection is not kept from before.
        HomeDeliverGroupManager.getInstance().getHomeDeliverInfo("dev7", new Result<>());
        // Removing the escaped ",\"zone2\"" leaves playTask1's zone list as ["zone1"].
        reply = PROFILE.replace(",\\\\\\\"zone2\\\\\\\"", "");
        Result<List<HomeDeliverGroupInfoEntity>> result = new Result<>();
        HomeDeliverGroupManager.getInstance().getHomeDeliverInfo("dev7", result);

        assertEquals(HomeDeliverGroupManager.SELECTED_STATE, result.value.get(0).getState());
        assertEquals(0, result.value.get(1).getState());
    }

    @Test
    public void failedOrEmptyRepliesAreFailures() {
        replyCode = 7;
        Result<List<HomeDeliverGroupInfoEntity>> failed = new Result<>();
        HomeDeliverGroupManager.getInstance().getHomeDeliverInfo("dev7", failed);
        // The failure code and message are passed through from the service callback.
        assertEquals(7, failed.code);
        assertEquals("busy", failed.message);

        replyCode = 0;
        reply = "[]";
        Result<List<HomeDeliverGroupInfoEntity>> empty = new Result<>();
        HomeDeliverGroupManager.getInstance().getHomeDeliverInfo("dev7", empty);
        // An empty array is reported as failure -1, and onSuccess is not called.
        assertEquals(-1, empty.code);
        assertNull(empty.value);
    }

    @Test
    public void registrationSubscribesAndPassesOnZoneAndTaskChanges() throws Exception {
        Result<List<ServiceEntity>> result = new Result<>();
        HomeDeliverGroupManager.getInstance().registerHomeDeliverInfo("dev7", result);

        Object[] subscribe = calls.get(0);
        assertEquals("subscribe", subscribe[0]);
        // The subscription's first argument is JSON listing the device under profileData; the
        // listener is the third argument.
        assertEquals("{\"profileData\":[\"dev7\"]}", ((Object[]) subscribe[1])[0]);
        EventListener2 listener = (EventListener2) ((Object[]) subscribe[1])[2];
        // Of three changed services only zone4 and playTask2 are passed on, in their order; light1
        // is dropped.
        listener.onEvent("deviceDataChanged", "{\"devId\":\"dev7\",\"services\":[{\"sid\":\"zone4\",\"data\":\"{}\"},"
            + "{\"sid\":\"light1\",\"data\":\"{}\"},{\"sid\":\"playTask2\",\"data\":\"{}\"}]}");
        assertNotNull(result.value);
        assertEquals(2, result.value.size());
        assertEquals("zone4", result.value.get(0).getServiceId());
        assertEquals("playTask2", result.value.get(1).getServiceId());

        HomeDeliverGroupManager.getInstance().unregisterHomeDeliverInfo();
        assertEquals("unsubscribe", calls.get(1)[0]);
        // Unsubscribe gets the same listener object, as its second argument.
        assertEquals(listener, ((Object[]) calls.get(1)[1])[1]);
    }

    /**
     * Keeps the last success value or failure; a path that is never called leaves its fields at
     * null or 0.
     */
    private static class Result<T> implements DataCallback<T> {
        T value;

        int code;

        String message;

        @Override
        public void onSuccess(T data) {
            value = data;
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            code = errorCode;
            message = errorMessage;
        }
    }
}
