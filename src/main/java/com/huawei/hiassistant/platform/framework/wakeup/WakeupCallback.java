/*
 * Relays standard wakeup engine callbacks to the north interface over the framework bus. Each
 * event is packed into a Bundle whose callbackMethod names it. Unlike the free-wakeup variant, it
 * passes the init string through unparsed and sends nothing to data acquisition.
 */
package com.huawei.hiassistant.platform.framework.wakeup;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * WakeupCallback
 *
 */
public class WakeupCallback implements WakeupAbilityInterface.Callback {
    @Override
    public void onInit(String resulsts) {
        Bundle param = new Bundle();
        param.putString("callbackMethod", "onInit");
        // The raw init string is forwarded as is, with no JSON parsing, so this step cannot fail
        // on malformed input.
        param.putString("initResult", resulsts);
        FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                        107013, param);
    }

    @Override
    public void onError(int err, String resultMsg) {
        // The error code and message are passed straight through under errorCode and errorMsg.
        Bundle param = new Bundle();
        param.putString("callbackMethod", "onError");
        param.putInt("errorCode", err);
        param.putString("errorMsg", resultMsg);
        FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                        107013, param);
    }

    @Override
    public void onWakeup(boolean isSuccess, String content) {
        Bundle param = new Bundle();
        param.putString("callbackMethod", "onWakeup");
        param.putBoolean("wakeupResult", isSuccess);
        param.putString("wakeupInfo", content);
        FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                        107013, param);
    }

    @Override
    public void onRecycleWakeupEngine() {
        // Recycling only logs; no bus message is sent.
        KitLog.debug("WakeupAbilityProxy", "onRecycleWakeupEngine do nothing");
    }
}
