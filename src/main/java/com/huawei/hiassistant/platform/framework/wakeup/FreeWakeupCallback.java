/*
 * Relays free-wakeup engine callbacks onto the framework bus. Results and errors go to the north
 * interface as a Bundle tagged with callbackMethod. Init also tells data acquisition the wakeup
 * mode and whether the engine records audio itself. A recycle request is forwarded to data
 * acquisition with no payload.
 */
package com.huawei.hiassistant.platform.framework.wakeup;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FreeWakeupCallback
 *
 */
public class FreeWakeupCallback implements WakeupAbilityInterface.Callback {
    @Override
    public void onError(int err, String resultMsg) {
        Bundle param = new Bundle();
        param.putString("callbackMethod", "onError");
        param.putInt("errorCode", err);
        param.putString("errorMsg", resultMsg);
        FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                        107013, param);
    }

    @Override
    public void onInit(String resulsts) {
        try {
            // The init string must be a JSON object. A parse failure or a missing initResult key
            // ends in the catch below, which only logs.
            JSONObject init = new JSONObject(resulsts);
            // callback to app,free wakeup need init result message
            String initResult = init.getString("initResult");
            Bundle param = new Bundle();
            param.putString("callbackMethod", "onInit");
            param.putString("initResult", initResult);
            FrameworkBus.msg()
                    .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                            107013, param);

            Intent intent = new Intent();
            intent.putExtra("wakeup_mode", "free_wakeup_mode");
            // getBoolean throws if wakeup_self_record is absent or not convertible to a boolean.
            // By then the app has already received onInit, so only the data acquisition message is
            // skipped.
            intent.putExtra("wakeup_self_record", init.getBoolean("wakeup_self_record"));
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_ACQUISITION,
                    108015, intent);

        } catch (JSONException e) {
            KitLog.error("FreeWakeupAbilityCallBackImpl", "onAsrResult:exception");
        }
    }

    @Override
    public void onRecycleWakeupEngine() {
        // Unlike WakeupCallback, recycling is not ignored here: it is passed on to data
        // acquisition.
        FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_ACQUISITION,
                        108016);
    }

    @Override
    public void onWakeup(boolean isSuccess, String content) {
        // isSuccess and content go out unchanged; the content is not parsed.
        Bundle param = new Bundle();
        param.putString("callbackMethod", "onWakeup");
        param.putBoolean("wakeupResult", isSuccess);
        param.putString("wakeupInfo", content);
        FrameworkBus.msg()
                .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                        107013, param);
    }
}
