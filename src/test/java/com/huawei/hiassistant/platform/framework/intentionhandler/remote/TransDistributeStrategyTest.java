/*
 * Checks that the strategy picked for a "trans" exec type passes the remote device's result code
 * to the caller's callback even when the result carries no data. The remote device is stood in for
 * by a dynamic proxy registered as the distributed-service ability. The callback's code is then
 * compared with the single expected value.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import static org.junit.Assert.assertEquals;

import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A "trans" request sent to the remote device hands the remote result code back to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class TransDistributeStrategyTest {
    @Before
    public void setUp() {
        // Gives the config singleton the Robolectric application before anything in the test asks
        // it for an app context.
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // The remote device answers at once: success, with no result data.
        ModuleInstanceFactory.Ability.registerDisServiceAbility((DisServiceAbilityInterface) Proxy.newProxyInstance(
            DisServiceAbilityInterface.class.getClassLoader(), new Class<?>[] {DisServiceAbilityInterface.class},
            (proxy, method, args) -> {
                // Only sendDisCommand answers, and it does so synchronously through its third
                // argument before returning. The assertion right after distribute therefore needs
                // no waiting, as long as the strategy relays the code on the same thread.
                if ("sendDisCommand".equals(method.getName())) {
                    ((DisCallbackAdapter) args[2]).onResult(0, 0, null);
                    return 0;
                }
                // Every other call on the ability gets 0 when it returns int and null otherwise.
                return method.getReturnType() == int.class ? 0 : null;
            }));
    }

    @Test
    public void uploadedTransResultWithoutDataStillReachesTheCaller() {
        // The JSON sets the exec type "trans", which chooses the strategy below, plus the upload
        // flag and a command-data device type.
        RemoteRequest request = GsonUtils.toBean(
            "{\"execType\":\"trans\",\"uploadFlag\":true,\"commandData\":{\"devType\":\"tv\"}}", RemoteRequest.class);
        List<Integer> done = new ArrayList<>();

        DistributeStrategyFactory.getStrategy(request.getExecType()).distribute(request, done::add);

        // Exactly one callback carrying code 0 must arrive; a missing or repeated call fails.
        assertEquals(List.of(0), done);
    }
}
