/*
 * Serves awareness snapshots and user-profile data to callers, and passes fence registration and
 * removal to one AwarenessDataManager that is created on first use. A snapshot request is checked
 * on the calling thread and then built on the shared thread pool. Valid awareness ids are queried
 * through the manager, and the comma-separated profile keys go to UserProfileQuery. Each kind adds
 * a typed JSON object to one result array, which is handed to the callback. Every method that
 * touches the manager first creates it if needed while holding LOCK, so creation, snapshot
 * queries, registrations and destroy all run one at a time.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.awareness.client.AwarenessFence;
import com.huawei.hiassistant.platform.base.bean.AwarenessFenceParam;
import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.ExternalDataServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;
import java.util.Optional;

public class ExternalDataServiceAbilityProxy implements ExternalDataServiceAbilityInterface {
    private static final String TAG = "ExternalDataServiceAbilityProxy";
    /**
     * Guards fenceManager. Because the lock is static, it also makes these calls take turns across
     * every instance of the proxy.
     */
    private static final Object LOCK = new Object();

    /**
     * Created lazily by whichever method first needs it. destroy releases it but keeps the
     * reference.
     */
    private AwarenessDataManager fenceManager;

    public ExternalDataServiceAbilityProxy() {
    }

    /**
     * Runs on a pool thread. The callback, if present, receives the array built below, and the
     * elapsed time is only logged. A null callback still pays for the full query.
     */
    private void dispatchResult(List<AwarenessReqParam> awarenessParams, String userProfileParam,
            AwareAndUserProfileCallBack callback) {
        long start = SystemClock.elapsedRealtime();
        JsonArray result = buildResultArray(awarenessParams, userProfileParam);
        if (callback != null) {
            callback.onResult(result);
        }
        KitLog.debug(TAG, "cost:{} result:{}", SystemClock.elapsedRealtime() - start, result);
    }

    private JsonArray buildResultArray(List<AwarenessReqParam> awarenessParams, String userProfileParam) {
        KitLog.debug(TAG, "getAwareAndUserProfile awarenessParam:{} userProfileParam：{}",
                GsonUtils.toJson(awarenessParams), userProfileParam);
        // split keeps inner empty keys but drops trailing ones. So "a,,b" gives three keys, while
        // "," gives an empty array, which the length check below treats as no profile request.
        String[] userProfileArray = !TextUtils.isEmpty(userProfileParam)
                ? userProfileParam.split(",")
                : null;
        JsonArray result = new JsonArray();

        if (awarenessParams != null && !awarenessParams.isEmpty()) {
            // LOCK is held for every snapshot query, so a slow query delays registration calls
            // made on other threads.
            synchronized (LOCK) {
                if (fenceManager == null) {
                    fenceManager = new AwarenessDataManager();
                }
                JsonObject awarenessJson = new JsonObject();
                awarenessJson.addProperty("type", "awareness");
                JsonArray awarenessArray = new JsonArray();
                // Null params and params with dataId 0 are skipped. If every param is skipped, the
                // "awareness" object is still added with an empty params array. Example: params
                // with data ids 5 and 0 produce one snapshot.
                awarenessParams.stream().filter(ExternalDataServiceAbilityProxy::isValidParam)
                        .forEach(param -> addAwarenessParam(awarenessArray, param));
                awarenessJson.add("params", awarenessArray);
                result.add(awarenessJson);
            }
        }
        if (userProfileArray != null && userProfileArray.length > 0) {
            JsonObject userProfileJson = new JsonObject();
            userProfileJson.addProperty("type", "pengine");
            // A null, empty or invalid-JSON profile result leaves this object with only its
            // "type", yet it is still appended. Each non-empty request kind therefore yields one
            // entry.
            Optional.ofNullable(UserProfileQuery.queryUserProfile(
                    IAssistantConfig.getInstance().getAppContext(), userProfileArray))
                    .filter(ExternalDataServiceAbilityProxy::isValidJson)
                    .ifPresent(value -> addPengineParams(userProfileJson, value));
            result.add(userProfileJson);
        }
        return result;
    }

    private static boolean isValidParam(AwarenessReqParam param) {
        return param != null && param.getDataId() != 0;
    }

    private void addAwarenessParam(JsonArray awarenessArray, AwarenessReqParam param) {
        // Reached only from the filtered stream inside the LOCK block, after fenceManager has been
        // created.
        awarenessArray.add(fenceManager.querySnapshot(param.getDataId(), param.getMode()));
    }

    private static boolean isValidJson(String profileParams) {
        return GsonUtils.isJsonValid(profileParams);
    }

    private static void addPengineParams(JsonObject userProfileJson, String value) {
        // If the text is valid JSON but not an object, getAsJsonObject throws on the pool thread.
        JsonObject profileParam = JsonParser.parseString(value).getAsJsonObject();
        userProfileJson.add("params", profileParam);
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        // Releases the manager only if one exists; nothing is created here.
        synchronized (LOCK) {
            if (fenceManager != null) {
                fenceManager.release();
            }
        }
    }

    @Override
    public void getAwareAndUserProfileShot(List<AwarenessReqParam> awarenessParams,
            String userProfileParams, AwareAndUserProfileCallBack callback) {
        KitLog.info(TAG, "getAwareAndUserProfileShot");
        // When both inputs are empty, the callback gets an empty array at once on the caller's
        // thread. Otherwise it is called later from the pool.
        if ((awarenessParams == null || awarenessParams.isEmpty()) && TextUtils.isEmpty(userProfileParams)) {
            KitLog.warn(TAG, "params empty");
            if (callback != null) {
                callback.onResult(new JsonArray());
            }
            return;
        }
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(
                () -> dispatchResult(awarenessParams, userProfileParams, callback));
    }

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }

    @Override
    public void registerBatchAware(String params, AwareCallBackListener listener) {
        KitLog.debug(TAG, "registerBatchAware:{}", params);
        if (listener == null) {
            KitLog.warn(TAG, "dispatchAwareBatch no listener");
            return;
        }
        List<AwarenessFenceParam> reqList = (List<AwarenessFenceParam>) GsonUtils.toBean(params,
                new TypeToken<List<AwarenessFenceParam>>() {
                }.getType());
        if (reqList == null || reqList.isEmpty()) {
            KitLog.warn(TAG, "param trans error");
            listener.onResult("");
            return;
        }
        synchronized (LOCK) {
            if (fenceManager == null) {
                fenceManager = new AwarenessDataManager();
            }
            fenceManager.registerBatch(reqList, listener);
        }
    }

    @Override
    public void registerTimeFence(long time, String identifier) {
        KitLog.debug(TAG, "registerTimeFence:{} {}", time, identifier);
        if (time <= 0 || TextUtils.isEmpty(identifier)) {
            KitLog.warn(TAG, "registerTimeFence error");
            return;
        }
        AwarenessFence awarenessFence = AwarenessFence.create("time_fence")
                .putArg("mode", "instant")
                .putArg("time", time);
        awarenessFence.setIdentifier(identifier);
        Context context = IAssistantConfig.getInstance().getAppContext();
        Intent intent = new Intent(context, CaFenceReceiveService.class);
        intent.putExtra("identifier", identifier);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0x8000000);
        synchronized (LOCK) {
            if (fenceManager == null) {
                fenceManager = new AwarenessDataManager();
            }
            fenceManager.registerFenceByIntent(awarenessFence, pendingIntent);
        }
    }

    @Override
    public void unRegisterBatchAware(String params) {
        KitLog.debug(TAG, "unRegisterBatchAware:{}", params);
        List<AwarenessFenceParam> reqList = (List<AwarenessFenceParam>) GsonUtils.toBean(params,
                new TypeToken<List<AwarenessFenceParam>>() {
                }.getType());
        if (reqList == null || reqList.isEmpty()) {
            KitLog.warn(TAG, "unRegisterBatchAware trans error");
            return;
        }
        synchronized (LOCK) {
            if (fenceManager == null) {
                fenceManager = new AwarenessDataManager();
            }
            fenceManager.unregisterBatch(reqList);
        }
    }

    @Override
    public void unRegisterFence(String identifier) {
        KitLog.debug(TAG, "unRegisterFence:{}", identifier);
        if (TextUtils.isEmpty(identifier)) {
            KitLog.warn(TAG, "unRegisterFence error");
            return;
        }
        synchronized (LOCK) {
            if (fenceManager == null) {
                fenceManager = new AwarenessDataManager();
            }
            fenceManager.unregisterFenceByIdentifier(identifier);
        }
    }
}
