/*
 * Wraps an awareness client connection to run snapshot queries and to register and unregister
 * fences, turning their results into JSON. Each query, register and unregister call first connects
 * when the connected flag is false, then blocks up to 500 ms on a one-count latch that the
 * connection, envelope and result callbacks count down. querySnapshot waits a second time for the
 * envelope receiver, which stores the parsed reply in resultObject before the method returns it.
 * After a successful batch dispatch, registerBatch stores the fence parameters and an empty
 * fenceResult object; each fence callback then fills that object through the mapping from
 * AwarenessMappingParser and passes it to the caller's listener. unregisterBatch clears that state
 * when its batch dispatch succeeds, and release runs it for the stored parameters before
 * disconnecting.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiai.awareness.client.AwarenessEnvelope;
import com.huawei.hiai.awareness.client.AwarenessFence;
import com.huawei.hiai.awareness.client.AwarenessManager;
import com.huawei.hiai.awareness.client.AwarenessRequest;
import com.huawei.hiai.awareness.client.AwarenessResult;
import com.huawei.hiai.awareness.client.AwarenessServiceConnection;
import com.huawei.hiai.awareness.client.AwarenessSnapshot;
import com.huawei.hiai.awareness.client.FenceState;
import com.huawei.hiai.awareness.client.OnEnvelopeReceiver;
import com.huawei.hiai.awareness.client.OnResultListener;
import com.huawei.hiassistant.platform.base.bean.AwarenessFenceParam;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ability.ExternalDataServiceAbilityInterface.AwareCallBackListener;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.abilityconnector.externaldata.ModalParamXmlBean.OutputElement;
import com.huawei.hiassistant.platform.framework.abilityconnector.externaldata.ModalParamXmlBean.OutputParam;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * hiai感知CA服务
 */
public class AwarenessDataManager {
    private static final String TAG = "AwarenessDataManager";

    /**
     * Client for the awareness service; it stays null until the first connectService call and is
     * replaced by a new instance on every later one.
     */
    private AwarenessManager awarenessManager;
    /**
     * Reply of the current snapshot query; querySnapshot resets it on entry, and the envelope
     * receiver replaces it when a reply with code 10000 and content arrives.
     */
    private JsonObject resultObject;
    /**
     * One-count latch shared by every blocking wait; awaitLatch replaces it each time, and the
     * callbacks count down whichever instance the field holds when they run.
     */
    private CountDownLatch connectLatch;
    /**
     * Set by the connection callbacks and cleared by release; while it is false, the next request
     * reconnects before it dispatches.
     */
    private boolean connected;
    /**
     * Shared JSON object handed to resolveFence on every fence callback; null until a batch
     * registration succeeds, and set back to null after a successful batch unregistration.
     */
    private JsonObject fenceResult;
    /**
     * Parameters of the last successful batch registration, kept so release can unregister the
     * same fences.
     */
    private List<AwarenessFenceParam> fenceParams;

    /**
     * Receives snapshot replies for querySnapshot; every path ends by counting down the latch, so
     * the waiting call can return before its timeout.
     */
    private OnEnvelopeReceiver.Stub envelopeReceiver = new OnEnvelopeReceiver.Stub() {
        @Override
        public void onReceive(AwarenessEnvelope awarenessEnvelope) {
            if (awarenessEnvelope == null || awarenessEnvelope.getArgs() == null) {
                if (connectLatch != null) {
                    connectLatch.countDown();
                }
                return;
            }
            Bundle args = awarenessEnvelope.getArgs();
            int code = args.getInt("Code");
            byte[] bytes = BaseUtils.getByteArrayFromBundle(args, "Content");
            // Only code 10000 with a non-empty Content array replaces resultObject; otherwise the
            // caller gets the object set at the start of querySnapshot, which holds dataId and
            // mode but no value.
            if (code == 10000 && bytes != null && bytes.length > 0) {
                int mode = args.getInt("Mode");
                int dataID = args.getInt("Data-ID");
                // Content bytes are decoded with the platform default charset.
                String result = new String(bytes, Charset.defaultCharset());
                resultObject = buildJson(dataID, mode, result);
                KitLog.debug(TAG, "result:" + resultObject);
            } else {
                KitLog.warn(TAG, "query error or result empty");
            }
            if (connectLatch != null) {
                connectLatch.countDown();
            }
        }
    };

    /**
     * Both numbers are stored as strings, so dataID 3 and mode 1 give {"dataId":"3","mode":"1"};
     * "value" is added only when GsonUtils reports result as valid JSON, and that JSON must be an
     * object because getAsJsonObject is called on it.
     */
    private JsonObject buildJson(int dataID, int mode, String result) {
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty("dataId", String.valueOf(dataID));
        resultJson.addProperty("mode", String.valueOf(mode));
        if (GsonUtils.isJsonValid(result)) {
            resultJson.add("value", JsonParser.parseString(result).getAsJsonObject());
        }
        return resultJson;
    }

    /**
     * Disconnects any earlier manager before creating a new one; the return value of
     * connectService is only logged, and the outcome reaches callers through the connected flag
     * and the latch.
     */
    private void connectService() {
        if (awarenessManager != null) {
            awarenessManager.disconnectService();
        }
        awarenessManager = new AwarenessManager(IAssistantConfig.getInstance().getAppContext());
        AwarenessServiceConnection connection = new AwarenessServiceConnection() {

            @Override
            public void onConnected() {
                // 对外通知通道服务已经连接可用，可以发起请求了
                KitLog.info(TAG, "onConnected");
                // Releases any wait in progress on the current latch as soon as the service is up.
                connected = true;
                if (connectLatch != null) {
                    connectLatch.countDown();
                }
            }

            @Override
            public void onDisconnected() {
                // 对外通知通道服务已经连接中断，需要重新发起连接
                KitLog.info(TAG, "onDisconnected");
                // A disconnect also releases the wait, so a caller blocked in awaitLatch goes on
                // with connected false.
                connected = false;
                if (connectLatch != null) {
                    connectLatch.countDown();
                }
            }
        };
        boolean connectServiceIsSuccess = awarenessManager.connectService(connection);
        KitLog.info(TAG, "call connectService return:" + connectServiceIsSuccess);
    }

    /**
     * Counts down the previous latch first so no thread stays blocked on it, then waits up to 500
     * ms on a fresh one; a timeout or an interrupt is only logged, and the caller continues either
     * way.
     */
    private void awaitLatch() {
        if (connectLatch != null) {
            connectLatch.countDown();
        }
        connectLatch = new CountDownLatch(1);
        try {
            boolean isAwaitSuccess = connectLatch.await(500, TimeUnit.MILLISECONDS);
            KitLog.info(TAG, "isAwait:" + isAwaitSuccess);
        } catch (InterruptedException e) {
            KitLog.warn(TAG, "await fail");
        }
    }

    /**
     * 查询信息
     *
     * @param dataID 数据ID
     * @param mode 模式
     * @return JsonObject
     */
    public JsonObject querySnapshot(int dataID, int mode) {
        // Resets the reply before any wait, so a timeout returns dataId and mode without a value
        // rather than a reply left over from an earlier query.
        resultObject = buildJson(dataID, mode, "");
        if (!connected) {
            connectService();
            awaitLatch();
        }
        // The snapshot carries the Data-ID and Mode args, the same keys the envelope receiver
        // reads back from the reply.
        AwarenessSnapshot snapshot = AwarenessSnapshot.create(0).putArg("Data-ID", dataID).putArg("Mode", mode);
        AwarenessRequest getSnapshot = AwarenessRequest.getSnapshot(snapshot, envelopeReceiver)
                .addOnResultListener(new OnResultListener.Stub() {
                    @Override
                    public void onResult(AwarenessResult awarenessResult) throws RemoteException {
                        // On an unsuccessful result the latch is counted down so the wait below
                        // can end early; successful results leave that to the envelope receiver.
                        if (!awarenessResult.isSuccessful()) {
                            KitLog.warn(TAG, "can not get snapshot");
                            if (connectLatch != null) {
                                connectLatch.countDown();
                            }
                        }
                    }
                });
        boolean dispatchIsSuccess = awarenessManager.dispatch(getSnapshot);
        if (!dispatchIsSuccess && connectLatch != null) {
            connectLatch.countDown();
        }
        KitLog.info(TAG, "dispatch return:" + dispatchIsSuccess);
        // Second wait: blocks up to 500 ms for the envelope receiver, and returns whatever
        // resultObject holds when the wait ends.
        awaitLatch();
        return resultObject;
    }

    /**
     * The listener only logs the batch outcome; registerBatch checks the returned Boolean before
     * it stores any state.
     */
    private Boolean dispatchRegisterBatch(List registerRequests, AwarenessManager manager) {
        return manager.dispatchBatch(registerRequests, new OnResultListener.Stub() {
            @Override
            public void onResult(AwarenessResult result) throws RemoteException {
                KitLog.debug(TAG, "batch onResult:{}", new String[] {result != null ? result.getExtra() : "null"});
            }
        });
    }

    /**
     * Builds one fence from a parameter: the caller's filter ensures a type, the identifier is set
     * only when non-empty, and each arg with a non-empty key goes through putFenceArg.
     */
    private AwarenessRequest buildRegisterRequest(final AwareCallBackListener awareCallBackListener, AwarenessFenceParam param) {
        KitLog.debug(TAG, "registerBatch type:{} identifier:{}", new String[] {param.getType(), param.getIdentifier()});
        AwarenessFence fence = AwarenessFence.create(param.getType());
        if (!TextUtils.isEmpty(param.getIdentifier())) {
            fence.setIdentifier(param.getIdentifier());
        }
        if (param.getArgs() != null) {
            param.getArgs().entrySet().stream()
                    .filter(thisEntry -> !TextUtils.isEmpty(thisEntry.getKey()))
                    .forEach(item -> putFenceArg(fence, item.getKey(), item.getValue()));
        }
        return registerFenceRequest(fence, awareCallBackListener);
    }

    /**
     * 批注册围栏
     *
     * @param fenceParams 围栏参数列表
     * @param awareCallBackListener 回调接口
     */
    public void registerBatch(List<AwarenessFenceParam> fenceParams, final AwareCallBackListener awareCallBackListener) {
        if (fenceParams == null || fenceParams.isEmpty()) {
            KitLog.warn(TAG, "no registerBatch params");
            return;
        }
        if (!connected) {
            connectService();
            awaitLatch();
        }
        // Null entries and entries without a type are dropped, so the batch can be smaller than
        // fenceParams, or even empty.
        List batchFenceRequests = fenceParams.stream()
                .filter(Objects::nonNull)
                .filter(param -> !TextUtils.isEmpty(param.getType()))
                .map(fenceParam -> buildRegisterRequest(awareCallBackListener, fenceParam))
                .collect(Collectors.toList());
        // Parameters are stored only when the manager exists and dispatchBatch returns true; the
        // stored list is the caller's full list, including any entries filtered out above.
        Optional.ofNullable(awarenessManager)
                .map(manager -> dispatchRegisterBatch(batchFenceRequests, manager))
                .filter(b -> b)
                .ifPresent(b -> storeFenceParams(fenceParams, b));
    }

    /**
     * Each callback parses the fence from the envelope, ignores it when its current state is not
     * 1, and sends the listener an empty string when the state has no identifier.
     */
    private AwarenessRequest registerFenceRequest(AwarenessFence fence, final AwareCallBackListener awareCallBackListener) {
        return AwarenessRequest.registerFence(fence, new OnEnvelopeReceiver.Stub() {
            @Override
            public void onReceive(AwarenessEnvelope envelope) throws RemoteException {
                KitLog.debug(TAG, "onReceive");
                AwarenessFence fence = AwarenessFence.parseFrom(envelope);
                if (fence.getState() == null || fence.getState().getCurrentState() != 1) {
                    KitLog.warn(TAG, "register fail");
                    return;
                }
                FenceState fenceState = fence.getState();
                KitLog.debug(TAG, "onReceive state:{}", new String[] {GsonUtils.toJson(fenceState)});
                if (TextUtils.isEmpty(fenceState.getIdentifier())) {
                    KitLog.error(TAG, "identifier empty");
                    awareCallBackListener.onResult("");
                    return;
                }
                // Before a successful batch registration, or after an unregistration, fenceResult
                // is null and the listener is not called.
                Optional.ofNullable(fenceResult)
                        .ifPresent(fenceJsonObj -> notifyResult(fenceState, awareCallBackListener, fenceJsonObj));
            }

            private void notifyResult(FenceState fenceState, AwareCallBackListener awareCallBackListener, JsonObject fenceJsonObj) {
                JsonObject result = resolveFence(fenceJsonObj, fenceState);
                awareCallBackListener.onResult(result.toString());
            }
        });
    }

    private void storeFenceParams(List<AwarenessFenceParam> fenceParams, Boolean b) {
        // Creates fenceResult only when it is null, so later successful batches keep the existing
        // object and the values already filled into it.
        Optional.ofNullable(fenceResult)
                .orElseGet(() -> {
                    fenceResult = new JsonObject();
                    return fenceResult;
                });
        this.fenceParams = fenceParams;
    }

    /**
     * 通过PendingIntent注册围栏
     *
     * @param fence 围栏
     * @param intent 意图
     */
    public void registerFenceByIntent(AwarenessFence fence, PendingIntent intent) {
        if (fence == null || intent == null) {
            KitLog.warn(TAG, "registerFenceByPendingIntent error");
            return;
        }
        if (!connected) {
            connectService();
            awaitLatch();
        }
        // The fence reports through the PendingIntent instead of an envelope receiver; the
        // dispatch result is only logged.
        AwarenessRequest awarenessRequest = AwarenessRequest.registerFence(fence, intent);
        Optional.ofNullable(awarenessManager)
                .ifPresent(manager -> dispatchFenceRequest(awarenessRequest, manager));
    }

    private static void dispatchFenceRequest(AwarenessRequest request, AwarenessManager manager) {
        boolean result = manager.dispatch(request);
        KitLog.info(TAG, "registerFenceByPendingIntent " + result);
    }

    /**
     * 按标识符取消围栏
     *
     * @param identifier 标识符
     */
    public void unregisterFenceByIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            KitLog.warn(TAG, "unRegisterFenceByIdentifier error");
            return;
        }
        if (!connected) {
            connectService();
            awaitLatch();
        }
        // Removes one fence by identifier and leaves fenceParams and fenceResult untouched.
        AwarenessRequest request = AwarenessRequest.unregisterFence(identifier);
        Optional.ofNullable(awarenessManager)
                .ifPresent(manager -> dispatchUnregisterRequest(request, manager));
    }

    private static void dispatchUnregisterRequest(AwarenessRequest request, AwarenessManager manager) {
        boolean result = manager.dispatch(request);
        KitLog.info(TAG, "unRegisterFenceByIdentifier " + result);
    }

    /**
     * 批量取消围栏
     *
     * @param fenceParams 参数
     */
    public void unregisterBatch(List<AwarenessFenceParam> fenceParams) {
        KitLog.info(TAG, "unRegisterBatch");
        if (fenceParams == null || fenceParams.isEmpty()) {
            KitLog.warn(TAG, "no unRegisterBatch params");
            return;
        }
        if (!connected) {
            connectService();
            awaitLatch();
        }
        // Unregister requests are built from the same type, identifier and args as at
        // registration, and filtered the same way.
        List batchFenceRequests = fenceParams.stream()
                .filter(Objects::nonNull)
                .filter(param -> !TextUtils.isEmpty(param.getType()))
                .map(this::buildUnregisterRequest)
                .collect(Collectors.toList());
        // Stored fence state is cleared only when the batch dispatch returns true.
        Optional.ofNullable(awarenessManager)
                .map(manager -> dispatchUnregisterBatch(batchFenceRequests, manager))
                .filter(b -> b)
                .ifPresent(this::clearFenceState);
    }

    private AwarenessRequest buildUnregisterRequest(AwarenessFenceParam param) {
        KitLog.debug(TAG, "unRegisterBatch type:{} identifier:{}", new String[] {param.getType(), param.getIdentifier()});
        AwarenessFence fence = AwarenessFence.create(param.getType());
        if (!TextUtils.isEmpty(param.getIdentifier())) {
            fence.setIdentifier(param.getIdentifier());
        }
        if (param.getArgs() != null) {
            param.getArgs().entrySet().stream()
                    .filter(item -> !TextUtils.isEmpty(item.getKey()))
                    .forEach(item -> putFenceArg(fence, item.getKey(), item.getValue()));
        }
        return AwarenessRequest.unregisterFence(fence);
    }

    /**
     * Each primitive is tried as int first, then float, then string, so "5" is stored as 5 and
     * "5.5" as 5.5f.
     */
    private void putFenceArg(AwarenessFence awarenessFence, String key, JsonElement value) {
        // Booleans are primitives too and fail both number parses, so true is stored as the string
        // "true"; "3000000000" overflows int and is stored as a float.
        if (value.isJsonPrimitive()) {
            try {
                int val = Integer.valueOf(value.getAsString()).intValue();
                awarenessFence.putArg(key, val);
                return;
            } catch (NumberFormatException e) {
                // 非整型，尝试按浮点数处理
            }
            try {
                float floatValue = Float.valueOf(value.getAsString()).floatValue();
                awarenessFence.putArg(key, floatValue);
                return;
            } catch (NumberFormatException e) {
                // 非浮点数，按字符串处理
            }
            awarenessFence.putArg(key, value.getAsString());
            return;
        }
        // The array is converted to int[] first; when that gives null, the same array is converted
        // to String[] instead.
        if (value.isJsonArray()) {
            int[] intArray = GsonUtils.toBean(value, int[].class);
            if (intArray == null) {
                String[] strings = GsonUtils.toBean(value, String[].class);
                awarenessFence.putArg(key, strings);
            } else {
                awarenessFence.putArg(key, intArray);
            }
            return;
        }
        // JSON objects and JSON null reach this point and are skipped with a warning.
        KitLog.warn(TAG, "invalid args");
    }

    private Boolean dispatchUnregisterBatch(List requests, AwarenessManager manager) {
        return manager.dispatchBatch(requests, new OnResultListener.Stub() {
            @Override
            public void onResult(AwarenessResult result) throws RemoteException {
                KitLog.debug(TAG, "batch onResult:{}", new String[] {result != null ? result.getExtra() : "null"});
            }
        });
    }

    private void clearFenceState(Boolean b) {
        fenceResult = null;
        fenceParams = null;
    }

    /**
     * 释放连接
     */
    public void release() {
        // Unregisters the fences kept from the last successful registerBatch; with none stored it
        // returns early, otherwise it may reconnect before dispatching.
        unregisterBatch(fenceParams);
        if (awarenessManager != null) {
            awarenessManager.disconnectService();
        }
        // Clearing connected makes the next request reconnect, and the countdown frees any thread
        // still waiting.
        connected = false;
        if (connectLatch != null) {
            connectLatch.countDown();
        }
    }

    /**
     * The shared object is filled in place and returned, so values written by earlier callbacks
     * stay in it; when the identifier has no mapping entry, or that entry has no output param
     * type, the object comes back unchanged.
     */
    private JsonObject resolveFence(JsonObject fenceJsonObj, FenceState fenceState) {
        if (fenceJsonObj == null) {
            KitLog.error(TAG, "no jsonObject");
            return new JsonObject();
        }
        if (TextUtils.isEmpty(fenceState.getIdentifier())) {
            KitLog.error(TAG, "identifier empty");
            return fenceJsonObj;
        }
        ModalParamXmlBean bean = AwarenessMappingParser.getInstance().getMappingMap().get(fenceState.getIdentifier());
        OutputParam output = Optional.ofNullable(bean)
                .map(ModalParamXmlBean::getOutputParam)
                .orElse(null);
        if (output == null || output.getParamType() == null) {
            return fenceJsonObj;
        }
        fillElement(output, fenceJsonObj, fenceState);
        return fenceJsonObj;
    }

    /**
     * Reads each value from the fence extras under the element's mappingKey and writes it under
     * the element's name; Bundle gives 0 for a missing Float or Integer key, and a missing String
     * adds JSON null.
     */
    private void fillElement(OutputElement element, JsonObject result, FenceState fenceState) {
        Bundle bundle = fenceState.getExtras();
        if (bundle == null) {
            KitLog.warn(TAG, "fence getExtras null");
            return;
        }
        String paramType = element.getParamType();

        JsonObject jsonData;
        switch (paramType) {
        case "Float":
            result.addProperty(element.getName(), Float.valueOf(bundle.getFloat(element.getMappingKey())));
            break;
        case "Integer":
            result.addProperty(element.getName(), Integer.valueOf(bundle.getInt(element.getMappingKey())));
            break;
        case "String":
            result.addProperty(element.getName(), bundle.getString(element.getMappingKey()));
            break;
        // Reuses an existing object under the same name or creates one, then fills each child into
        // it; for example, an OutputParam loc of type JsonObject with a Float child lat mapped to
        // key x gives {"loc":{"lat":1.5}} when the extras hold x = 1.5.
        case "JsonObject":
            // Only an OutputParam has child elements, so a plain OutputElement typed JsonObject
            // adds nothing.
            if (!(element instanceof OutputParam)) {
                break;
            }
            OutputParam output = (OutputParam) element;
            jsonData = null;
            if (result.get(output.getName()) == null) {
                jsonData = new JsonObject();
                result.add(output.getName(), jsonData);
            } else if (result.get(output.getName()).isJsonObject()) {
                jsonData = result.get(output.getName()).getAsJsonObject();
            } else {
                // 已有同名的非对象值，不做填充
                break;
            }
            JsonObject finalJsonData = jsonData;
            output.getElementList().stream().forEach(elm -> fillElement(elm, finalJsonData, fenceState));
            break;
        // Any other paramType adds nothing to the result.
        default:
            break;
        }
    }
}
