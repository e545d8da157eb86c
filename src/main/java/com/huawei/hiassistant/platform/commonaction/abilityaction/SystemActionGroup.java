/*
 * Annotated handlers for system-level commands. They re-arm or cancel interrupt timer 205004 for
 * the current session and interaction, send a permission-scoped broadcast and restart recording
 * after an interrupt. They also continue or cancel a full-duplex dialog, push HMS access info into
 * the voice context and request an HMS login. Results go back through the inherited
 * intentionExecutorCallBack or sendControlMessage, and interrupt state is read from the platform
 * state, keyed by the session and interaction ids held in BusinessFlowId.
 */
package com.huawei.hiassistant.platform.commonaction.abilityaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.commonaction.payload.system.CleanInterruptStatus;
import com.huawei.hiassistant.platform.commonaction.payload.system.HmsLoginPayload;
import com.huawei.hiassistant.platform.commonaction.payload.system.StartNewFullDuplexDialog;
import com.huawei.hiassistant.platform.commonaction.payload.system.SystemPayload;
import com.huawei.hiassistant.platform.commonaction.util.CommonUtil;

import java.util.Optional;

/**
 * 和系统能力强相关的公共action方法
 */
public class SystemActionGroup extends BaseActionGroup {

    private static final String TAG = "SystemActionGroup";

    private static final String PACKAGE_NAME = "packageName";

    private static final String SCENE_CODE = "sceneCode";

    /**
     * Stands for a missing sceneCode; an explicit -1 in the payload is rejected the same way.
     */
    private static final int DEFAULT_SCENE_CODE = -1;

    /**
     * Only receivers that hold this permission get the broadcast.
     */
    private static final String SUPER_POWER_SAVING_BROADCAST_PERMISSION =
        "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM";

    @Action(name = "ASREnded", nameSpace = "System")
    public int handleAsrEnded(Payload payload) {
        KitLog.debug(TAG, "handleAsrEnded");
        InterruptInfo interruptInfo =
            ModuleInstanceFactory.State.platformState().getInterruptInfo(
                InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                    BusinessFlowId.getInstance().getInteractionId()));
        if (interruptInfo == null) {
            KitLog.info(TAG, "handleAsrEnded interruptTtsInfo is null");
            return 0;
        }
        InterruptTtsInfo interruptTtsInfo = interruptInfo.getInterruptTtsInfo();
        if (interruptTtsInfo == null) {
            KitLog.info(TAG, "handleAsrEnded interruptTtsInfo is null");
            return 0;
        }
        if (ModuleInstanceFactory.Ability.tts().isSpeaking()) {
            KitLog.info(TAG, "handleAsrEnded tts not finished");
            return 0;
        }
        if (interruptInfo.getInterruptStatus() == 2) {
            KitLog.info(TAG, "handleAsrEnded not normal");
            return 0;
        }
        KitLog.info(TAG, "handleAsrEnded fire timeout message");
        removeTimer(205004);
        startTimer(interruptTtsInfo.getInterruptWaitTime(), 205004);
        return 0;
    }

    @Action(name = "SendBroadcast", nameSpace = "System")
    public int handleFirstRoundDeny(SystemPayload systemPayload) {
        KitLog.debug(TAG, "handleFirstRoundDeny");
        if (systemPayload == null) {
            KitLog.error(TAG, "handleFirstRoundDeny ProviderPayload is null.");
            return 0;
        }
        KitLog.debug(TAG, "handleFirstRoundDeny payload:" + GsonUtils.toJson(systemPayload));
        String action = systemPayload.getAction();
        String packageName = systemPayload.getPackageName();
        // A null callParams, or one without the key, falls through to -1.
        int sceneCode = Optional.ofNullable(systemPayload.getCallParams())
            .filter(jsonObject -> jsonObject.get(SCENE_CODE) != null)
            .map(jsonObject -> {
                return jsonObject.get(SCENE_CODE).getAsInt();
            })
            .orElse(DEFAULT_SCENE_CODE);
        KitLog.debug(TAG, "params not null action={}, packageName={}, sceneCode={}",
            action, packageName, sceneCode);
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName) || (sceneCode == DEFAULT_SCENE_CODE)) {
            KitLog.warn(TAG, "params action or packageName or sceneCode is null");
            return 0;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(packageName);
        intent.putExtra(PACKAGE_NAME, packageName);
        intent.putExtra(SCENE_CODE, sceneCode);
        IAssistantConfig.getInstance().getAppContext()
            .sendBroadcast(intent, SUPER_POWER_SAVING_BROADCAST_PERMISSION);
        return 0;
    }

    @Action(name = "CleanInterruptStatus", nameSpace = "System")
    public int handleInterruptFail(CleanInterruptStatus cleanInterruptStatus) {
        KitLog.debug(TAG, "handleInterruptFail");
        if (!ModuleInstanceFactory.Ability.tts().isSpeaking()) {
            KitLog.info(TAG, "handleInterruptFail tts completed");
            removeTimer(205004);
            intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT,
                Boolean.TRUE);
            return 0;
        }
        if (!cleanInterruptStatus.isInterruptRecord()) {
            KitLog.info(TAG, "handleInterruptFail no need interrupt again");
            return 0;
        }
        InterruptInfo interruptInfo
            = ModuleInstanceFactory.State.platformState().getInterruptInfo(
                InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                    BusinessFlowId.getInstance().getInteractionId()));
        if (interruptInfo == null) {
            return 0;
        }
        InterruptTtsInfo interruptTtsInfo = interruptInfo.getInterruptTtsInfo();
        if (interruptTtsInfo == null || !IAssistantConfig.getInstance().sdkConfig().isSupportInterrupt()) {
            return 0;
        }
        KitLog.info(TAG, "handleInterruptFail tts not completed");
        Intent intent = new Intent();
        // Passes the TTS interrupt details to the START_RECORD handling under the "interruptInfo"
        // extra.
        intent.putExtra("interruptInfo", interruptTtsInfo);
        sendControlMessage("START_RECORD", intent);
        return 1;
    }

    @Action(name = "StartNewFullDuplexDialog", nameSpace = "System")
    public int handleRejectRecognize(StartNewFullDuplexDialog startNewFullDuplexDialog) {
        KitLog.debug(TAG, "handleRejectRecognize startNewFullDuplexDialog={}", startNewFullDuplexDialog);
        if (intentionExecutorCallBack == null) {
            KitLog.error(TAG, "intentionExecutorCallBack is null.");
            return 0;
        }
        if (!startNewFullDuplexDialog.isContinuousListening()) {
            KitLog.info(TAG, "handleRejectRecognize isContinuousListening = false");
            intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.CANCEL_FULLDUPLEX_RECOGNIZE, null);
            return 0;
        }
        String rejection = startNewFullDuplexDialog.getRejection();
        KitLog.info(TAG, "handleRejectRecognize rejection = " + rejection);
        Intent intent = new Intent();
        RecognizeContext recognizeContext = new RecognizeContext();
        RecognizeContext clientContext = CommonUtil.setContextProperty(recognizeContext,
            "System", "ClientContext",
            "continuousListening", new JsonPrimitive(true));
        intent.putExtra("client_context", GsonUtils.toJson(clientContext));
        if (TextUtils.equals(rejection, "REJECT")) {
            intent.putExtra("fullduplex_rejection", true);
            // The execute record is stamped with the current time and reported only when its
            // dialog-finished flag is set.
            if (OperationReportUtils.getInstance().getIntentionExecuteRecord().isDialogFinishedFlag()) {
                OperationReportUtils.getInstance().getIntentionExecuteRecord()
                    .setEndTime(String.valueOf(System.currentTimeMillis()));
                OperationReportUtils.getInstance().reportIntentionExecuteRecord();
            }
        }
        // The comparison is case-sensitive, so "accept" maps to OTHER.
        RecordStartType type = TextUtils.equals(rejection, "ACCEPT")
            ? RecordStartType.CONTINUE : RecordStartType.OTHER;
        intent.putExtra("recordType", type.getType());
        intentionExecutorCallBack.onCommanderProcess(
            IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, intent);
        return 0;
    }

    @Action(name = "RequestHuaweiAT", nameSpace = "Common")
    public void requestHuaweiAt(Payload payload) {
        KitLog.info(TAG, "requestHuaweiAt");
        Context context = IAssistantConfig.getInstance().getAppContext();
        JsonObject jsonObject =
            HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoSynchronize(context);
        Header header = new Header("HuaweiAT", "System");
        Payload realPayload = new Payload();
        realPayload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(realPayload);
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        intentionExecutorCallBack.onCommanderProcess(
            IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT, GsonUtils.toJson(voiceContext));
    }

    @Action(name = "RequestHuaweiLogin", nameSpace = "Common")
    public int requestHuaweiLogin(HmsLoginPayload payload) {
        KitLog.info(TAG, "requestHuaweiLogin");
        Intent intent = new Intent();
        intent.putExtra("utterance", payload.getUtterance());
        sendControlMessage("HMS_LOGIN", intent);
        return 0;
    }
}
