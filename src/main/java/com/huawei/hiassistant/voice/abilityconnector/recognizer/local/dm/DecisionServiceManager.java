/*
 * Sends data to the platform decision service through a single lazily created instance.
 * reportDecisionLog wraps one DecisionLearnParam in a JSON array and fires a fixed log event
 * tagged with the app's package name. callDecisionService passes a caller-built
 * DecisionServiceParams, with its callback and timeout, to the same service. Both methods check
 * their input and return quietly on null or unusable values instead of throwing.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.DecisionServiceParams;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecisionServiceManager {
    private static final String TAG = "DecisionServiceManager";

    private static final Object LOCK = new Object();

    /**
     * volatile, together with the second null check under LOCK, lets threads that skip the lock
     * still see a fully constructed instance.
     */
    private static volatile DecisionServiceManager instance;

    private DecisionServiceManager() {
    }

    public static DecisionServiceManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DecisionServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * dsLog
     *
     * @param data dsLog data
     */
    public void reportDecisionLog(DecisionLearnParam data) {
        KitLog.debug(TAG, "DecisionService log");
        if (data == null) {
            return;
        }
        // Stops here unless PropertyUtil.isGreaterThanEmuiEleven() is true, so on other systems
        // the record is dropped with only an info log.
        if (!PropertyUtil.isGreaterThanEmuiEleven()) {
            KitLog.info(TAG, "10.x not support dsLog");
            return;
        }

        // packageName stays null when the config or its app context is missing, and it is still
        // passed on as null.
        String packageName = (IAssistantConfig.getInstance() == null
                || IAssistantConfig.getInstance().getAppContext() == null)
                ? null : IAssistantConfig.getInstance().getAppContext().getPackageName();
        // The single record is wrapped in a list so the JSON is an array, e.g.
        // [{"eventId":5,...}], stored under the extras key logData.
        List<DecisionLearnParam> dataList = new ArrayList<>(1);
        dataList.add(data);
        String logData = GsonUtils.toJson(dataList);
        HashMap<String, Object> extras = new HashMap<>(1);
        extras.put("logData", logData);
        KitLog.debug(TAG, "logData:{}", logData);
        ModuleInstanceFactory.Ability.decisionService()
                .executeEvent("com.huawei.intent.dis.log", packageName, extras, false);
    }

    /**
     * callDs
     *
     * @param params dsParams
     */
    public void callDecisionService(DecisionServiceParams params) {
        KitLog.debug(TAG, "callDecisionService");
        if (params == null) {
            KitLog.warn(TAG, "callDecisionService dsInfo is null");
            return;
        }
        String eventName = params.getEventName();
        if (TextUtils.isEmpty(eventName)) {
            KitLog.warn(TAG, "callDecisionService eventName is null");
            return;
        }
        String dataId = params.getDataId();
        Map<String, Object> extras = params.getExtras();
        DecisionCallbackAdapter callback = params.getCallback();
        long timeout = params.getTimeout();
        // The whole params object is serialized only for the debug log; executeEvent receives the
        // individual fields read above.
        String logData = GsonUtils.toJson(params);
        KitLog.debug(TAG, "callDsData:{}", logData);
        ModuleInstanceFactory.Ability.decisionService()
                .executeEvent(eventName, dataId, extras, callback, timeout);
    }
}
