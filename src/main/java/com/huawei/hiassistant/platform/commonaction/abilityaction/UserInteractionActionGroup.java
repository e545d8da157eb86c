/*
 * Handles the UserInteraction actions: it shows recognized and reply text, chips, hints and cards,
 * starts speech output, starts or stops recording, and ends the dialog. Each handler turns its
 * payload into an Intent or UI message. It then passes that on through the inherited UI send
 * helpers or through intentionExecutorCallBack. Handlers share state through sharedDataMap.
 * DialogFinished sets isVisibleOmt, which the card handler reads, and recognize_session supplies
 * the session for NLU resends and for stopping the recording. Delayed resends go through a
 * Handler, and each new request cancels the one still pending.
 */
package com.huawei.hiassistant.platform.commonaction.abilityaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.HintChipsPayload;
import com.huawei.hiassistant.platform.base.bean.Indication;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.ResendTextInfo;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayText;
import com.huawei.hiassistant.platform.base.bean.recognize.common.JsViewCard;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.commonrejection.CommonRejection;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.multipintentions.MultiIntentionManager;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.InterruptUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.platform.base.util.VoiceContextManager;
import com.huawei.hiassistant.platform.commonaction.payload.userinteraction.DialogFinished;
import com.huawei.hiassistant.platform.commonaction.payload.userinteraction.StartRecord;
import com.huawei.hiassistant.platform.commonaction.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sharedDataMap, intentionExecutorCallBack and the send helpers used below are inherited, so every
 * handler works on the same shared map and callback.
 */
public class UserInteractionActionGroup extends BaseActionGroup {
    private static final String TAG = "UserInteractionActionGroup";

    private static final String ASR_TEXT_KEY = "asrText";

    /**
     * Matches "#{" followed by zero or more word characters and "}", such as "#{city}" or "#{}",
     * but not "#{a-b}", because the hyphen is not a word character.
     */
    private static final String MATCHER_REGEX = "#\\{[\\w]*\\}";

    /**
     * The only message code the resend handler acts on. resendMsg also uses it to cancel a pending
     * resend.
     */
    private static final int MSG_RESEND = 272;

    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile(MATCHER_REGEX);

    private static final String CHIPS_TYPE_DIALOG = "dialog";

    private static final String UI_PAYLOAD_CONTENT_DIALOG_CHIPS = "DIALOG_CHIPS";

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * group, so delayed resends run on that thread.
     */
    private Handler messageHandler = new ResendMessageHandler();

    @Action(name = "DisplayASR", nameSpace = "UserInteraction")
    public int displayAsr(DisplayAsr displayAsr) {
        // A null payload is skipped and still returns 0, so the dialog flow is not interrupted.
        if (null != displayAsr) {
            ModuleInstanceFactory.Ability.visible().setAsrText(displayAsr.getText());
            // Storing the same text here lets resendNlu later resend the most recent recognized
            // text.
            MultiIntentionManager.setLastAsrText(displayAsr.getText());
            sendHumanContentToUi(displayAsr.getText(), displayAsr.isCorrectable());
        }
        return 0;
    }

    @Action(name = "Chips", nameSpace = "UserInteraction")
    public void displayChips(ChipsPayload chipsPayload) {
        KitLog.debug(TAG, "displayChips");
        if (chipsPayload == null) {
            KitLog.warn(TAG, "displayChips chipsPayload is null");
            return;
        }
        String chipsType = chipsPayload.getChipsType();
        KitLog.debug(TAG, "displayChips chipsType=" + chipsType);
        // A null or unknown chipsType takes the general chips path; only the exact string "dialog"
        // goes to the background dialog-chips path.
        if (CHIPS_TYPE_DIALOG.equals(chipsType)) {
            sendDialogChipsMsgToUi(chipsPayload);
        } else {
            sendChipsMsgToUi(chipsPayload);
        }
    }

    @Action(name = "Hint", nameSpace = "UserInteraction")
    public void displayHintChips(HintChipsPayload hintChipsPayload) {
        KitLog.debug(TAG, "displayHintChips");
        if (null == hintChipsPayload) {
            return;
        }
        List<HintChipsPayload.HintChipsData> hintChipsDataList = hintChipsPayload.getHints();
        if (null == hintChipsDataList) {
            return;
        }
        Intent uiIntent = new Intent();
        ArrayList<String> listExtra = new ArrayList<>();
        // Hint texts are collected in list order. An empty hint list still sends an empty
        // HINT_DISPLAY_KEY list to the UI.
        for (HintChipsPayload.HintChipsData chipsData : hintChipsDataList) {
            listExtra.add(chipsData.getText());
        }
        uiIntent.putStringArrayListExtra("HINT_DISPLAY_KEY", listExtra);
        sendCacheableMsgToUi("HINT", uiIntent);
    }

    @Action(name = "DisplayText", nameSpace = "UserInteraction")
    public int displayText(DisplayText displayText) {
        // The text goes through placeholder substitution first, so an empty or null text reaches
        // the UI as "".
        sendRobotContentToUi(getUpdateText(displayText.getText()));
        return 0;
    }

    @Action(name = "DialogFinished", nameSpace = "UserInteraction")
    public int executeDialogFinished(DialogFinished dialogFinished) {
        // Resets the evaluation flag before any early return, so a card shown later reads false
        // until something sets it again.
        sharedDataMap.put("isVisibleOmt", false);
        boolean isNeedBreak = getSharedDataInDialog("dialog_finished_break", Boolean.class)
                .orElse(false);
        KitLog.debug(TAG, "isNeedBreak:{}", isNeedBreak);
        // The break flag works once: it is cleared and the handler returns 0 before finish reasons
        // are reported. The next DialogFinished then runs the normal path.
        if (isNeedBreak) {
            sharedDataMap.put("dialog_finished_break", false);
            return 0;
        }
        // Finish reasons are reported before the full-duplex check, so they reach the app in
        // either mode.
        sendFinishReasonToAppIfNeeded(dialogFinished.getFinishReason());
        // In full-duplex mode the handler only continues or cancels recognition and returns 0. It
        // never calls stopRecordIfNeeded and never returns 3.
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            if (dialogFinished.isContinuousListening()) {
                KitLog.info(TAG, "DialogFinished in fullduplex isContinuousListening =ture, continueDialog");
                intentionExecutorCallBack.onCommanderProcess(
                        IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, new Intent());
            } else {
                KitLog.info(TAG, "DialogFinished in fullduplex isContinuousListening =false, abortbusiness");
                intentionExecutorCallBack.onCommanderProcess(
                        IntentionExecutorInterface.CommanderCode.CANCEL_FULLDUPLEX_RECOGNIZE, null);
            }
            return 0;
        }
        if (dialogFinished.isContinuousListening()) {
            // Builds a fresh context rather than reusing the stored client_context. It sets
            // continuousListening to true and the vadfonttimems setting to the string "8000", and
            // records with the CONTINUE type.
            RecognizeContext recognizeContext = new RecognizeContext();
            CommonUtil.setContextProperty(recognizeContext, "System", "ClientContext", "continuousListening",
                    new JsonPrimitive(true));

            CommonUtil.setContextProperty(recognizeContext, "System", "ASRSettingsParameter",
                    "vadfonttimems", new JsonPrimitive("8000"));
            String contextInfo = GsonUtils.toJson(recognizeContext);
            Intent intent = new Intent();
            intent.putExtra("client_context", contextInfo);
            intent.putExtra("recordType", RecordStartType.CONTINUE.getType());
            intentionExecutorCallBack.onCommanderProcess(
                    IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, intent);
            sharedDataMap.put("continuousDialogue", true);
        }
        // Runs whether or not listening continues, so common-rejection recording is stopped before
        // the handler returns 3.
        stopRecordIfNeeded();
        return 3;
    }

    @Action(name = "StartRecord", nameSpace = "UserInteraction")
    public int expectSpeech(StartRecord startRecord) {
        KitLog.debug(TAG, "expectSpeech: begin");
        // In full-duplex mode the StartRecord payload is ignored and only a continue-dialog
        // command is sent.
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            KitLog.info(TAG, "StartRecord in fullduplex, continueDialog");
            intentionExecutorCallBack.onCommanderProcess(
                    IntentionExecutorInterface.CommanderCode.SEND_APP_CONTINUE_DIALOG, new Intent());
            return 0;
        }
        Intent intent = new Intent();
        // A null StartRecord counts as false here, so the later startRecord calls inside the if
        // block only run on a non-null payload.
        boolean isContinueFrontVad = Optional.ofNullable(startRecord).map(StartRecord::isContinueFrontVad)
                .orElse(false);
        if (isContinueFrontVad) {
            KitLog.info(TAG, "startRecord isContinueFrontVad= " + startRecord.isContinueFrontVad());
            // The rejection is reported before the timeout check. On timeout the recording is
            // stopped, 3 is returned, and START_RECORD is never sent.
            sendRejectionInfoToApp("rejection");
            if (CommonRejection.Helper.calculator().isTimeOut()) {
                KitLog.info(TAG, "commonRejection isTimeOut");
                stopRecordIfNeeded();
                return 3;
            }
            intent.putExtra("continueFrontVad", startRecord.isContinueFrontVad());
        }
        // Reuses the client context stored for this dialog and marks its dataType as AUDIO before
        // it goes to the UI.
        String clientContextStr = getSharedDataInDialog("client_context", String.class).orElse("");
        RecognizeContext clientContext = GsonUtils.toBean(clientContextStr, RecognizeContext.class);
        CommonUtil.setContextProperty(clientContext, "System", "ClientContext", "dataType",
                new JsonPrimitive("AUDIO"));
        String contextInfo = GsonUtils.toJson(clientContext);
        intent.putExtra("client_context", contextInfo);

        KitLog.info(TAG, "send START_RECORD to ui.");
        // MULTI_TURN sets this apart from the CONTINUE record type that DialogFinished sends for
        // continuous listening.
        intent.putExtra("recordType", RecordStartType.MULTI_TURN.getType());
        sendControlMessage("START_RECORD", intent);
        return 0;
    }

    @Action(name = "Indication", nameSpace = "UserInteraction")
    public int handleIndication(Indication indication) {
        KitLog.debug(TAG, "handleIndication");
        if (indication != null) {
            // A null Indication changes neither the interrupt timeout nor the stored indication.
            InterruptUtil.setInterruptTimeOut(indication.getInterruptWaitTime());
            sharedDataMap.put("UserInteraction_Indication", indication);
        }
        return 0;
    }

    @Action(name = "ResendMsg", nameSpace = "UserInteraction")
    public int resendMsg(ResendTextInfo resendTextInfo) {
        int delay = resendTextInfo.getDelay();
        // Removing the pending message first keeps only the latest request. For example, two
        // ResendMsg actions inside one delay window deliver only the second.
        messageHandler.removeMessages(MSG_RESEND);
        Message message =
                messageHandler.obtainMessage(MSG_RESEND,
                        TextUtils.isEmpty(resendTextInfo.getText()) ? "" : resendTextInfo.getText());
        messageHandler.sendMessageDelayed(message, delay);
        return 0;
    }

    @Action(name = "ResendNlu", nameSpace = "UserInteraction")
    public int resendNlu(Payload payload) {
        KitLog.debug(TAG, "resendNlu");
        Session session = null;
        // A missing recognize_session, or a value that is not a Session, ends the action with 0
        // and nothing is resent.
        if (sharedDataMap != null && sharedDataMap.containsKey("recognize_session")) {
            Object objSession = sharedDataMap.get("recognize_session");
            if (objSession instanceof Session) {
                session = (Session) objSession;
            }
        }
        if (session == null) {
            KitLog.debug(TAG, "resendNlu session is null");
            return 0;
        }
        // The client context is updated before resending. An empty last recognized text skips the
        // RESEND_NLU command but still returns 0.
        VoiceContextManager.getInstance().updateClientContext();
        final String asrText = MultiIntentionManager.getLastAsrText();
        if (!TextUtils.isEmpty(asrText)) {
            intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.RESEND_NLU,
                    AssistantMessage.builder(asrText, session).build());
        }
        return 0;
    }

    @Action(name = "DisplayHWCard", nameSpace = "UserInteraction")
    public int showJsViewCard(JsViewCard displayHWCard) {
        UiConversationCard conversationCard = new UiConversationCard();

        // A card with a URL uses the fixed "JsCard" template. Otherwise the card id itself names
        // the template.
        if (!TextUtils.isEmpty(displayHWCard.getCardUrl())) {
            conversationCard.setTemplateName("JsCard");
        } else {
            conversationCard.setTemplateName(displayHWCard.getCardId());
        }

        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        JSONObject cardParams = displayHWCard.getCardParams();

        // cardParams is wrapped under the key "cardParams". With org.json, putting a null value
        // removes the key, so a null cardParams gives "{}".
        JSONObject dataInJs = new JSONObject();
        try {
            dataInJs.put("cardParams", cardParams);
        } catch (JSONException e) {
            KitLog.error(TAG, "cardParams JSONException");
        }

        // These four keys are set even when their values are empty. Only the optional fields below
        // are checked before they are added.
        templateData.setKeyValue("jsParameters", dataInJs.toString());
        templateData.setKeyValue("jsTemplateId", displayHWCard.getCardId());
        templateData.setKeyValue("jsUrl", displayHWCard.getCardUrl());
        templateData.setKeyValue("minPlatformVer", displayHWCard.getMinPlatformVer());

        String cardType = displayHWCard.getCardType();
        if (!TextUtils.isEmpty(cardType)) {
            KitLog.debug(TAG, "cardType {}", cardType);
            templateData.setKeyValue("jsCardType", cardType);
        }
        JSONObject ohosAbilityForm = displayHWCard.getOhosAbilityForm();
        if (ohosAbilityForm != null) {
            // The form object is wrapped under "ohosAbilityForm" in the same way as cardParams. If
            // put fails, the error is logged and the wrapper is still sent.
            JSONObject dataInForm = new JSONObject();
            try {
                dataInForm.put("ohosAbilityForm", ohosAbilityForm);
            } catch (JSONException e) {
                KitLog.error(TAG, "ohosAbilityForm JSONException");
            }
            templateData.setKeyValue("jsOhosAbilityForm", dataInForm.toString());
        }

        if (displayHWCard.getOhosAbilityForms() != null) {
            templateData.setKeyValue("jsOhosAbilityForms", displayHWCard.getOhosAbilityForms().toString());
        }

        if (displayHWCard.getAbilityInfos() != null) {
            templateData.setKeyValue("jsAbilityInfos", displayHWCard.getAbilityInfos().toString());
        }
        // String.valueOf turns a missing value into "null", which parses as false. Only Boolean
        // true or the string "true" (ignoring case) turns evaluation on.
        templateData.setShowEvaluation(Boolean.parseBoolean(String.valueOf(sharedDataMap.get("isVisibleOmt"))));

        conversationCard.setTemplateData(templateData);
        sendCardMsgToUi(conversationCard);
        return 0;
    }

    @Action(name = "Speak", nameSpace = "UserInteraction")
    public int speak(Speak speak) {
        Intent intent = new Intent();
        intent.putExtra("TtsType", "normal");
        boolean isAsync = speak.isAsync();
        // Synchronous speech returns 1. Asynchronous speech returns 0 and tags the utterance with
        // a random id, which is stored as ignoreTtsId and also put on the intent as utteranceId.
        int result = 1;
        if (isAsync) {
            String ignoreTtsId = UUID.randomUUID().toString();
            KitLog.debug(TAG, "ignoreTtsId: {}", ignoreTtsId);
            sharedDataMap.put("ignoreTtsId", ignoreTtsId);
            intent.putExtra("utteranceId", ignoreTtsId);
            result = 0;
        } else {
            KitLog.info(TAG, "normal speak");
        }

        String language = speak.getLanguage();
        KitLog.debug(TAG, "language: {}", language);
        intent.putExtra("language", language);

        String text = speak.getText();
        String textType = speak.getType();
        intent.putExtra("textType", textType);
        // For SSML the plain text is replaced by the SSML content, which then goes through
        // placeholder substitution like plain text.
        if ("ssml".equals(textType)) {
            text = speak.getSsml();
        }
        int toneColor;
        // -1 means no tone color. An empty person, or one that NumberUtil.parseInt maps to its -1
        // fallback, leaves the toneColor extra off. A person of "3" adds toneColor 3.
        if (TextUtils.isEmpty(speak.getPerson())) {
            toneColor =  -1;
        } else {
            toneColor = NumberUtil.parseInt(speak.getPerson(), -1, TAG);
        }
        if (toneColor != -1) {
            intent.putExtra("toneColor", toneColor);
        }

        sendTextToSpeak("speak_success", getUpdateText(text), intent);

        return result;
    }

    // Replaces each #{...} placeholder, in order, with the matching entry of the shared placeholder values.
    private String getUpdateText(String text) {
        // Null or empty input returns "" without reading the placeholder values.
        if (TextUtils.isEmpty(text)) {
            KitLog.warn(TAG, "content is empty");
            return "";
        }

        final Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);

        Object sharedDataValue = sharedDataMap.get("placeHolderValues");

        List<Object> dataList = new ArrayList<>();
        // A missing value, or one that is not a List, leaves an empty list, so every placeholder
        // in the text is removed.
        if (sharedDataValue instanceof List<?>) {
            dataList = (List<Object>) sharedDataValue;
        }

        final int listSize = dataList.size();
        int index = 0;
        String resultString = text;
        // Matches are found in the original text but replaced in resultString. Example: "Hi #{a},
        // #{b}!" with ["Tom"] gives "Hi Tom, !", because index 1 is past the list. With "#{x}
        // #{x}" and ["A","B"], the first replace already changes both to "A".
        while (matcher.find()) {
            final String groupString = matcher.group();
            int currentIndex = index;
            if (currentIndex > listSize - 1) {
                KitLog.warn(TAG, "out of match list");
                resultString = resultString.replace(groupString, "");
            } else {
                Object obj = dataList.get(currentIndex);
                // A list entry that is not a String removes its placeholder but still uses up its
                // index, so later placeholders keep their positions.
                if (obj instanceof String) {
                    String value = (String) obj;
                    resultString = resultString.replace(groupString, value);
                } else {
                    KitLog.warn(TAG, "content is not string");
                    resultString = resultString.replace(groupString, "");
                }
            }
            index++;
        }
        KitLog.debug(TAG, "resultString{}", resultString);
        return resultString;

    }

    private void sendDialogChipsMsgToUi(ChipsPayload chipsPayload) {
        // The payload object itself is tagged DIALOG_CHIPS before it is wrapped as a background UI
        // message.
        chipsPayload.setContent(UI_PAYLOAD_CONTENT_DIALOG_CHIPS);
        VoiceKitMessage uiMessage =
                VoiceKitMessage.buildUiMessage(UiMessageType.UI_BACKGROUD, chipsPayload);
        intentionExecutorCallBack.onUiProcess(uiMessage);
    }

    private void sendFinishReasonToAppIfNeeded(String finishReason) {
        if (TextUtils.isEmpty(finishReason)) {
            return;
        }
        // Only these five reasons reach the app as rejection info. Any other reason is dropped
        // silently.
        switch (finishReason) {
            case "rejection":
            case "timeout":
            case "cloudServiceError":
            case "slbOverload":
            case "asrOverload":
                sendRejectionInfoToApp(finishReason);
                break;
            default:
                break;
        }
    }

    /**
     * Called by both DialogFinished and StartRecord. The app gets the reason as the finishReason
     * extra with a reject-recognize command.
     */
    private void sendRejectionInfoToApp(String finishReason) {
        KitLog.info(TAG, "sendRejectionInfoToApp");
        Intent intentToApp = new Intent();
        intentToApp.putExtra("finishReason", finishReason);
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.SEND_APP_REJECT_RECOGNIZE, intentToApp);
    }

    private void stopRecordIfNeeded() {
        Session session = null;
        // The ids default to the current business-flow session. If a Session is stored in
        // recognize_session, its ids replace the defaults.
        InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                BusinessFlowId.getInstance().getInteractionId());
        Object obj = sharedDataMap.get("recognize_session");
        if (obj instanceof Session) {
            session = (Session) obj;
            interactionIdInfo = InteractionIdInfo.build(session.getSessionId(), session.getInteractionId());
        }
        // STOP_RECORD is sent only in common-rejection mode. session may be null here when no
        // Session was stored.
        if (CommonRejection.Helper.stateManager().isCommonRejectionMode(interactionIdInfo)) {
            KitLog.info(TAG, "stopRecordIfNeeded, commonRejection stopRecord");
            intentionExecutorCallBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.STOP_RECORD, session);
        }
    }

    /**
     * Handles delayed resend messages: resends the text for recognition, or continues the dialog when it is empty.
     */
    public class ResendMessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // A null message, another message code, or an obj that is not a String is ignored.
            if (null == message) {
                return;
            }
            if (message.what == MSG_RESEND) {
                KitLog.info(TAG, "resendMsg");
                Object obj = message.obj;
                if (obj instanceof String) {
                    String text = (String) obj;
                    // An empty text asks for a DialogContinue voice-context update with an empty
                    // JSON object. Any other text is sent for recognition as if the user had said
                    // it.
                    if (TextUtils.isEmpty(text)) {
                        intentionExecutorCallBack.onCommanderProcess(
                                IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT,
                                CommonUtil.buildVoiceContext("System", "DialogContinue", new JsonObject()));
                    } else {
                        sendTextToRecognize(text);
                    }
                }
            }
        }
    }
}
