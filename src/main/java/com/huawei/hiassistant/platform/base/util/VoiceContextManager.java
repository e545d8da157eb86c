/*
 * Builds the client-context JSON that goes with recognition requests. The constructor loads a
 * ClientContextManagerInterface through VoiceServiceLoader and keeps the first one found.
 * updateClientContext asks it for an Intent and parses the "client_context" extra into a
 * RecognizeContext. It then makes sure a System/ClientContext entry exists and fills it with
 * device state: location service, network, debug flag, optional Wi-Fi SSID, screen lock, HMS
 * login, full-scene support, CA model parameters and TTS state. Values already present for
 * location service, screen lock and login are kept; the other fields are always written. The
 * serialized result is stored as the "client_context" recognize parameter.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.VoiceServiceLoader;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ClientContextManagerInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 组装识别请求的客户端上下文信息，包括定位、网络、登录状态等。
 */
public class VoiceContextManager {
    private static final String TAG = "VoiceContextManager";
    private static final String ASSET_NAME = "com.huawei.hiassistant.platform.base.module.ClientContextManagerInterface";
    private static final String NAMESPACE_SYSTEM = "System";
    private static final String NAME_CLIENT_CONTEXT = "ClientContext";
    /**
     * Milliseconds to wait for the HMS login lookup.
     */
    private static final int GET_LOGINSTATUS_TIMEOUT = 5000;
    /**
     * Stays null when the loader finds no implementation; updateClientContext then does nothing.
     */
    private ClientContextManagerInterface clientContextManagerImpl;

    public VoiceContextManager() {
        VoiceServiceLoader<ClientContextManagerInterface> serviceLoader =
                new VoiceServiceLoader<>(ClientContextManagerInterface.class);
        List<ClientContextManagerInterface> assetList = serviceLoader.getServiceList(
                IAssistantConfig.getInstance().getAppContext(), Arrays.asList(ASSET_NAME),
                Collections.emptyList());
        if (assetList == null || assetList.size() == 0) {
            KitLog.info(TAG, "VoiceContextManager list is null");
            return;
        }
        // Only the first implementation is used, even if several are found.
        clientContextManagerImpl = assetList.get(0);
    }

    public static class SingletonHolder {
        private static final VoiceContextManager INSTANCE = new VoiceContextManager();

        private SingletonHolder() {
        }
    }

    public static VoiceContextManager getInstance() {
        return VoiceContextManager.SingletonHolder.INSTANCE;
    }

    private void fillLocationServiceOn(JsonObject jsonObject) {
        // Filled only when absent, so a value supplied by the app wins.
        if (!jsonObject.has("isLocationServiceOn")) {
            KitLog.warn(TAG, "voice context has no isLocationServiceOn");
            jsonObject.addProperty("isLocationServiceOn",
                    LocationUtil.getInstance().isLocationServiceOn(IAssistantConfig.getInstance().getAppContext()));
        }
    }

    private void fillLoginStatus(JsonObject jsonObject) {
        // When HMS is not needed, no loginStatus key is added at all.
        if (!IAssistantConfig.getInstance().sdkConfig().isNeedHms()) {
            KitLog.warn(TAG, "fillLoginStatus ignore, do not need hms.");
            return;
        }
        if (jsonObject.has("loginStatus")) {
            KitLog.warn(TAG, "fillLoginStatus ignore, app set.");
            return;
        }
        // The lookup runs on the shared thread pool while this thread waits on the latch for at
        // most 5000 ms.
        AtomicReference<Boolean> atomicReference = new AtomicReference<>();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            atomicReference.set(HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(
                    IAssistantConfig.getInstance().getAppContext()));
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(GET_LOGINSTATUS_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            KitLog.error(TAG, "fillLoginStatus await error");
        }
        // Null if the task has not finished within the wait, the wait was interrupted, or
        // getLoginStatus returned null; in each case the key is left out.
        Boolean securedLoginStatus = atomicReference.get();
        if (securedLoginStatus != null) {
            jsonObject.addProperty("loginStatus", securedLoginStatus);
        }
    }

    private void fillCaModelParams(JsonObject jsonObject) {
        // Only a non-empty String under "requestNluCaInfo" is parsed; a missing value, a
        // non-string value or a null parse result gives an empty object, and nothing is added.
        JsonObject nluCaJson = Optional.ofNullable(VoiceKitSdkContext.getInstance().get("requestNluCaInfo"))
                .filter(value -> value instanceof String)
                .map(String::valueOf)
                .filter(value -> !TextUtils.isEmpty(value))
                .map(value -> GsonUtils.toBean(value, JsonObject.class)).orElse(new JsonObject());

        // Each top-level entry is copied and overwrites any same-named key already set above, for
        // example isNetworkAvailable.
        nluCaJson.entrySet().forEach(nluCa -> {
            if (nluCa == null || nluCa.getKey() == null) {
                return;
            }
            JsonElement value = nluCa.getValue();
            jsonObject.add(nluCa.getKey(), value);
        });
    }

    private String updateByVoiceKit(Intent intent) {
        RecognizeContext recognizeContext;
        String clientContext;
        // A null Intent gives an empty context, so the defaults below still get filled.
        if (intent == null) {
            recognizeContext = new RecognizeContext();
        } else {
            String extVoiceContext = SecureIntentUtil.getSecureIntentString(intent, "client_context");
            KitLog.debug(TAG, "extVoiceContext is {}", extVoiceContext);
            recognizeContext = Optional.ofNullable(extVoiceContext)
                    .filter(value -> !TextUtils.isEmpty(value))
                    .map(value -> GsonUtils.toBean(value, RecognizeContext.class)).orElse(new RecognizeContext());
        }
        // If no System/ClientContext entry exists, or it has no payload, a new header entry is
        // appended to the context list.
        HeaderPayload headerPayload = recognizeContext.getContextsPayload(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
        if (headerPayload == null || headerPayload.getPayload() == null) {
            headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM));
            recognizeContext.getContexts().add(headerPayload);
        }

        Payload payload = headerPayload.getPayload();
        JsonObject jsonObject = payload.getJsonObject();
        // A fresh object is attached back to the payload by setJsonObject below.
        if (jsonObject == null) {
            KitLog.warn(TAG, "jsonObject is null");
            jsonObject = new JsonObject();
        }
        fillLocationServiceOn(jsonObject);
        jsonObject.addProperty("isNetworkAvailable",
                NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext()));
        jsonObject.addProperty("isDebugOn", IAssistantConfig.getInstance().isLogDebug());
        // The SSID is reported only when the SDK config asks for it.
        if (IAssistantConfig.getInstance().sdkConfig().isNeedSsid()) {
            jsonObject.addProperty("wifiSsid", NetworkUtil.getWifiSsid());
        }
        if (!jsonObject.has("screenLockerStatus")) {
            jsonObject.addProperty("screenLockerStatus", KeyguardUtil.isKeyguardLocked());
        }
        fillLoginStatus(jsonObject);
        // jsonObject is reassigned above, so the lambda needs this effectively-final copy.
        final JsonObject contextObject = jsonObject;
        Optional.ofNullable(VoiceKitSdkContext.getInstance().get("isSupportFullScene"))
                .ifPresent(value -> contextObject.addProperty("isSupportFullScene", value.toString()));
        fillCaModelParams(jsonObject);
        // 上报TTS是否正在播报
        jsonObject.addProperty("isTtsSpeaking", ModuleInstanceFactory.Ability.tts().isSpeaking());
        payload.setJsonObject(jsonObject);
        // The whole RecognizeContext is serialized, including any other contexts that came in the
        // Intent.
        clientContext = GsonUtils.toJson(recognizeContext);
        return clientContext;
    }

    /**
     * clientContext of request payload to nlu/asr.
     */
    public void updateClientContext() {
        if (clientContextManagerImpl == null) {
            KitLog.info(TAG, "clientContextManagerImpl is null.");
            return;
        }
        // getClientContext may return null; updateByVoiceKit then starts from an empty context.
        String clientContext = updateByVoiceKit(clientContextManagerImpl.getClientContext());
        KitLog.debug(TAG, "updated appClientContext: {}.", clientContext);
        VoiceKitSdkContext.getInstance().setRecognizeParam("client_context", clientContext);
    }
}
