package com.huawei.hiassistant.voice.abilityconnector.operation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDecisionServiceAbilityProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages posted to the native decision service get their results back through the callback
 * each caller gave.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationAbilityProxyTest {
    /**
     * Adapters in the order executeEvent received them, so index 0 belongs to the first posted
     * message.
     */
    private final List<DecisionCallbackAdapter> pendingEvents = new ArrayList<>();

    @After
    public void tearDown() {
        ModuleInstanceFactory.Ability.registerDecisionServiceAbility(new PseudoDecisionServiceAbilityProxy());
    }

    /**
     * Both test messages share sender, receiver, event name and data id; only postInfo tells them
     * apart.
     */
    private static Intent nativeDsMessage(String postInfo) {
        return new Intent()
            .putExtra("sender", "app")
            .putExtra("receiver", "NativeDS")
            .putExtra("eventName", "queryEvent")
            .putExtra("dataId", "data1")
            .putExtra("postInfo", postInfo);
    }

    @Test
    public void eachPendingMessageGetsItsOwnResult() throws Exception {
        ModuleInstanceFactory.Ability.registerDecisionServiceAbility(new PseudoDecisionServiceAbilityProxy() {
            @Override
            public boolean executeEvent(String sourceId, String inFunCode, Map<String, Object> params,
                                        DecisionCallbackAdapter decisionAdapter, long timeOut) {
                // The adapter is only kept, and true is returned, so the message stays pending
                // until the test answers it.
                pendingEvents.add(decisionAdapter);
                return true;
            }
        });
        List<VoicekitCallbackInfo> firstResults = new ArrayList<>();
        List<VoicekitCallbackInfo> secondResults = new ArrayList<>();
        OperationAbilityProxy proxy = new OperationAbilityProxy();

        proxy.postMessage(nativeDsMessage("first"), firstResults::add);
        proxy.postMessage(nativeDsMessage("second"), secondResults::add);
        Map<String, Object> result = new HashMap<>();
        result.put("content", "answer to first");
        result.put("errorCode", "0");
        // The error code is the string "0", which the proxy turns into result code 0 for the first
        // caller.
        pendingEvents.get(0).onResult(result);

        assertEquals(1, firstResults.size());
        assertEquals(0, firstResults.get(0).getResultCode());
        // The second caller must get nothing, which shows results go to each caller's own adapter
        // and not to the latest one.
        assertEquals(0, secondResults.size());
    }
}
