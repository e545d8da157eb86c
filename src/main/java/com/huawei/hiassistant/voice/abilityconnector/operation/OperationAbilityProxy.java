/*
 * Routes operation messages carried in intents by their receiver extra: messages for "VoiceKit"
 * are dropped, those for "NativeDS" become decision service events, and all others become cloud
 * HTTP requests. For the HTTP path, handleOperationRequest builds a request Bundle, then an
 * AuthRequest that reads its address from that Bundle, and hands both to a new
 * OperationRequestClient. Decision service results and timeouts reach the caller through
 * DecisionCallBackImpl, which wraps them as VoicekitCallbackInfo with an "operationResponse"
 * entry. The connector lifecycle methods do nothing.
 */
package com.huawei.hiassistant.voice.abilityconnector.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.OperationAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.util.Map;
import java.util.Optional;

/**
 * Implementation of the operation ability interface.
 *
 */
public class OperationAbilityProxy implements OperationAbilityInterface {
    private static final String TAG = "OperationAbilityProxy";

    private static final String PROPERTY_NAME_UID = "uid";

    private static final String PROPERTY_NAME_HW_AT = "huaweiAT";

    private static final String ERROR_CONTENT = "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}";

    /**
     * Timeout passed with each non-feedback NativeDS event; DecisionCallBackImpl.onTimeout answers
     * such a timeout with REPORT_DS_FAILED.
     */
    private static final long REPORT_DS_TIMEOUT = 1000L;

    private static final String DS_FEEDBACK_EVENT_NAME = "huawei.intent.action.feedBack";

    /**
     * Error code given to the caller on timeout and whenever a result has no errorCode or one that
     * is not a numeric String.
     */
    private static final int REPORT_DS_FAILED = -1;

    /**
     * A shared instance; each non-feedback NativeDS post uses its own DecisionCallBackImpl, so
     * results of an earlier call still pending go to that call's callback.
     */
    private DecisionCallBackImpl decisionCallbackImpl = new DecisionCallBackImpl();

    @Override
    public void initConnector() {
    }

    /**
     * initConnector starts nothing, so initialisation always counts as finished.
     */
    @Override
    public boolean isInitEngineFinished() {
        return true;
    }

    @Override
    public void postMessage(Intent intent, VoicekitCallback callBack) {
        KitLog.info(TAG, "postMessage");
        // A null intent or callback, and below an empty sender or receiver, ends the call without
        // any callback, so the caller gets no result.
        if (intent == null || callBack == null) {
            KitLog.error(TAG, "postOperationMessage operationInfo or callBack is Null");
            return;
        }
        String sender = SecureIntentUtil.getSecureIntentString(intent, "sender");
        String receiver = SecureIntentUtil.getSecureIntentString(intent, "receiver");
        if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(receiver)) {
            KitLog.error(TAG, "post message params error: sender or receiver is empty.");
            return;
        }
        // "VoiceKit" messages are ignored here and also get no callback.
        if ("VoiceKit".equals(receiver)) {
            return;
        } else if ("NativeDS".equals(receiver)) {
            // Missing extras become empty strings; all three are required, and an empty one ends
            // the call without a callback.
            String eventName = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent,
                    "eventName")).orElse("");
            String dataId = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent,
                    "dataId")).orElse("");
            String postInfo = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent,
                    "postInfo")).orElse("");

            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(dataId)
                    || TextUtils.isEmpty(postInfo)) {
                KitLog.warn(TAG, "eventName or dataId or postInfo is empty.");
                return;
            }

            // The decision service gets postInfo under the key "content"; onResult later reads a
            // "content" key from its result.
            Map<String, Object> param = new ArrayMap<>();
            param.put("content", postInfo);
            // Feedback events are sent with no callback and false as the last argument, so this
            // code never answers the caller for them.
            if (DS_FEEDBACK_EVENT_NAME.equals(eventName)) {
                ModuleInstanceFactory.Ability.decisionService()
                        .executeEvent(eventName, dataId, param, false);
            } else {
                // The caller's callback is answered by onResult or onTimeout of this object.
                DecisionCallBackImpl decisionCallback = new DecisionCallBackImpl();
                decisionCallback.setCallBack(callBack);
                ModuleInstanceFactory.Ability.decisionService().executeEvent(
                        eventName, dataId, param, decisionCallback, REPORT_DS_TIMEOUT);
            }
        } else {
            handleOperationRequest(intent, callBack);
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * Needs messageName, OperationMsg, sender and receiver; OperationMsg becomes the request body.
     */
    private void handleOperationRequest(Intent operationInfo, VoicekitCallback callBack) {
        KitLog.info(TAG, "handleOperationRequest");
        String sender = SecureIntentUtil.getSecureIntentString(operationInfo, "sender");
        String receiver = SecureIntentUtil.getSecureIntentString(operationInfo, "receiver");
        String messageName = SecureIntentUtil.getSecureIntentString(operationInfo, "messageName");
        String postInfo = SecureIntentUtil.getSecureIntentString(operationInfo, "OperationMsg");
        if (TextUtils.isEmpty(messageName) || TextUtils.isEmpty(postInfo)
                || TextUtils.isEmpty(sender) || TextUtils.isEmpty(receiver)) {
            KitLog.error(TAG, "postOperationMessage params error");
            return;
        }
        KitLog.debug(TAG, "handleOperationRequest " + postInfo);

        // The Bundle must be built first because buildAuthRequest reads its recognizeUrl as the
        // connect address.
        Bundle requestBundle = getRequestBundle(postInfo, messageName, sender, receiver,
                operationInfo);
        AuthRequest authRequest = buildAuthRequest(requestBundle, operationInfo);

        // The whole AuthRequest, with token and uid when the intent supplied them, travels as JSON
        // under authRequestBody.
        requestBundle.putString("authRequestBody", GsonUtils.toJson(authRequest));
        // uploadUserEvents also carries the token and uid as separate entries, taken from the
        // AuthRequest rather than directly from the intent.
        if ("uploadUserEvents".equals(messageName)) {
            requestBundle.putString("huaweiAT", authRequest.getHwAt());
            requestBundle.putString("hwUid", authRequest.getUid());
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        // A new client per request keeps the token-retry flag separate for each request.
        new OperationRequestClient(callBack, authRequest, context, requestBundle).sendRequest();
    }

    /**
     * Collects the values the HTTP sender reads: body, event, message name, sender, receiver,
     * session and interaction ids and the TRS address. Example: an intent without an event extra
     * yields requestEvent "postOperationMessage".
     */
    private Bundle getRequestBundle(String postInfo, String messageName, String sender,
            String receiver, Intent operationInfo) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("requestBody", postInfo);
        String event = SecureIntentUtil.getSecureIntentString(operationInfo, "event");
        if (!TextUtils.isEmpty(event)) {
            requestBundle.putString("requestEvent", event);
        } else {
            requestBundle.putString("requestEvent", "postOperationMessage");
        }
        requestBundle.putString("messageName", messageName);
        requestBundle.putString("sender", sender);
        requestBundle.putString("receiver", receiver);
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        String interactionId = String.valueOf((BusinessFlowId.getInstance().getInteractionId()));
        requestBundle.putString("sessionId", sessionId);
        requestBundle.putString("interactionId", interactionId);
        // Unlike the QUIC hint in HttpClientManager, which passes false, this lookup passes the
        // current real-machine status.
        String trsAddress = GrsHelper.getInstance().getTrsAddress(IAssistantConfig.getInstance().getAppContext(),
                RealMachineStatusManager.getInstance().isRealMachineStatus(),
                DeviceUtil.getDeviceName());
        requestBundle.putString("recognizeUrl", trsAddress);
        return requestBundle;
    }

    /**
     * Starts from the SDK-wide AuthRequest and overrides token and uid only when the intent has
     * both; with either one missing, neither is taken from the intent.
     */
    private AuthRequest buildAuthRequest(Bundle requestBundle, Intent operationInfo) {
        AuthRequest authRequest = CommonDataUtil.buildAuthRequest(VoiceKitSdkContext.getInstance());
        String hwAt = SecureIntentUtil.getSecureIntentString(operationInfo, PROPERTY_NAME_HW_AT);
        String uid = SecureIntentUtil.getSecureIntentString(operationInfo, PROPERTY_NAME_UID);
        if (TextUtils.isEmpty(hwAt) || TextUtils.isEmpty(uid)) {
            KitLog.info(TAG, "invalid hwAT");
        } else {
            KitLog.info(TAG, "valid hwAT");
            authRequest.setHwAt(hwAt);
            authRequest.setUid(uid);
        }
        authRequest.setConnectAddress(requestBundle.getString("recognizeUrl"));
        return authRequest;
    }

    /**
     * The DecisionCallBackImpl class is responsible for add callback.
     *
     */
    public static class DecisionCallBackImpl implements DecisionCallbackAdapter {
        /**
         * Caller to answer; when null, results and timeouts are dropped.
         */
        private VoicekitCallback callBack;

        /**
         * Private, so only OperationAbilityProxy can create instances.
         */
        private DecisionCallBackImpl() {
            // do nothing as constructor
        }

        public VoicekitCallback getCallBack() {
            return callBack;
        }

        public void setCallBack(VoicekitCallback callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onResult(Map resultMaps) throws RemoteException {
            KitLog.info(TAG, "onResult.");

            KitLog.debug(TAG, "ds post result: {}", GsonUtils.toJson(resultMaps));
            Object dataObj = Optional.ofNullable(resultMaps.get("content"))
                    .orElse("");
            Object errCodeObj = Optional.ofNullable(resultMaps.get("errorCode"))
                    .orElse(String.valueOf(REPORT_DS_FAILED));

            int errCode = REPORT_DS_FAILED;
            if (errCodeObj instanceof String) {
                try {
                    errCode = Integer.parseInt((String) errCodeObj);
                } catch (NumberFormatException exception) {
                    KitLog.error(TAG, "isResultValid NumberFormatException");
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("operationResponse", GsonUtils.toJson(dataObj));
            VoicekitCallbackInfo callbackInfo = new VoicekitCallbackInfo(errCode, bundle);
            Optional.ofNullable(callBack).ifPresent(back -> back.onCallback(callbackInfo));
        }

        @Override
        public void onTimeout() {
            KitLog.error(TAG, "onTimeout.");
            VoicekitCallbackInfo callbackInfo = new VoicekitCallbackInfo(REPORT_DS_FAILED,
                    new Bundle());
            Optional.ofNullable(callBack).ifPresent(back -> back.onCallback(callbackInfo));
        }
    }
}
