package com.huawei.caas.messages.engine.im;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The message engine keeps per process what its first init set up: the sender, receiver and data
 * manager (with their IM service and store context), the app state listener, the user config
 * callback and the per-user message stores. Tests share one JVM: each test that starts the engine
 * forgets it before and after, so that its engine talks to its own service and store.
 */
public final class EngineState {
    private EngineState() {
    }

    /** Forgets the engine's per-process state. */
    public static void forget() {
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
        ReflectionHelpers.setStaticField(MessageSender.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MessageReceiver.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MessageDataManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MessageDataManager.class, "sContext", null);
        AppStateManager.unsetAppStateListener(
            (AppStateManager.AppStateListener) ReflectionHelpers.getStaticField(HwMsgManager.class, "sImAppStateListener"));
        HwMsgManager.setUserConfigInfoCallback(null);
        com.huawei.caas.messages.engine.common.SharedPreferencesUtils.setImService(null);
    }
}
