/*
 * Routes voice-dialog traffic between the assistant's message bus, the recognizer ability and the
 * decision service. User input arrives as an Intent or a plain string and is turned into a JSON
 * dialog request for the recognizer's dialog process. Results coming back are unpacked, get the
 * directive manager's pre-checked directives prepended, and are forwarded to the callback supplied
 * through init. The time a dialog result arrives is kept in intentHandleTime so the later
 * executor-result report can stamp its decision log with it; the field is then reset. Abort,
 * waiting, last-ASR and external decision-service requests become events or calls on the same
 * collaborators.
 */
package com.huawei.hiassistant.voice.intentionhandler;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.DecisionServiceParams;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface;
import com.huawei.hiassistant.platform.base.module.IntentionHandlerInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RecognizerIntent;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DirectiveUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.R;
import com.huawei.hiassistant.voice.abilityconnector.decision.DecisionUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.DecisionLearnParam;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.DecisionServiceManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleUtils;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * One instance holds the callback, the directive manager and the pending timestamp, so every
 * handler on that instance shares them.
 */
public class VoiceIntentionHandlerImpl implements IntentionHandlerInterface {

    private static final String TAG = "VoiceIntentionHandlerImpl";

    private static final int DEFAULT_LIST_CAPACITY = 10;

    private static final int EVENT_ID_SUCCESS = 1006;

    private static final int EVENT_ID_FAILED = 1007;

    private static final String KEY_NAMESPACE = "DialogInfo";

    private static final String KEY_NAME = "NLPRecognizer";

    private static final String KEY_FINAL_NLU_RESULT = "finalNluResult";

    private static final String KEY_INTENTIONS = "intentions";

    private static final String STRING_USER_INTERACTION = "UserInteraction";

    private static final String KEY_ASR_NAMESPACE = "DisplayASR";

    private static final String KEY_ASR_NAME = "UserInteraction";

    private static final String KEY_TEXT = "text";

    private static final String STRING_TEXT = "text";

    private static final String UNEXPECTED_INTENTION_LOG_PREFIX = "unexpected intention handle result type ";

    private static final int ERROR_CODE_SUCCESS = 0;

    /**
     * Set only through init. preCheckDirectives dereferences it, so init must run before any
     * dialog or context result is handled.
     */
    private DirectivesManagerInterface directivesManager;

    /**
     * Copied into each decision-log event as its via-green flag.
     */
    private boolean isViaGreen;

    /**
     * Zero means no dialog result has been timed yet. handleIntentionHandlerResult sets it, and
     * handleIntentionExecutorResult uses and resets it, falling back to the current time while it
     * is still zero.
     */
    private long intentHandleTime = 0L;

    /**
     * Placeholder until init installs the real callback. Each method only logs an error, so
     * results delivered before init go nowhere else.
     */
    private CallBack intentionHandlerCallBack = new CallBack() {
        @Override
        public void onResult(VoiceKitMessage result) {
            KitLog.error(TAG, "unexpected method onResult call");
        }

        @Override
        public void onUpdateVoiceContextResult(VoiceKitMessage result) {
            KitLog.error(TAG, "unexpected method onUpdateVoiceContextResult call");
        }

        @Override
        public void onEventResult(VoiceKitMessage result) {
            KitLog.error(TAG, "unexpected method onEventResult call");
        }

        @Override
        public void onDisResult(CmdData result) {
            KitLog.error(TAG, "unexpected method onDisResult call");
        }
    };

    @Override
    public void startIntentionHandler(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }

        Session session = assistantMessage.getHeader();

        Object body = assistantMessage.getBody();
        // Intent bodies take two routes. With a text extra, the text becomes part of a freshly
        // built dialog request. Otherwise the intent's client_context string is passed to the
        // dialog process as the request itself.
        if (body != null && body instanceof Intent) {
            Optional<Intent> intentOptional = BaseUtils.getTargetInstance(body, Intent.class);
            Intent intent = intentOptional.get();
            if (intent.hasExtra(STRING_TEXT)) {
                String inputText = SecureIntentUtil.getSecureIntentString(intent, "text");
                // The client context is taken from the intent only when its dataType marks the
                // text as NLU data. Otherwise the empty string lets getCurrentContext fall back to
                // the SDK-wide context.
                String clientContext = "";
                if (TextUtils
                    .equals(SecureIntentUtil.getSecureIntentString(intent, "dataType"), RecognizerIntent.NLU_DATA_TYPE)) {
                    clientContext = SecureIntentUtil.getSecureIntentString(intent, "client_context");
                }
                ModuleInstanceFactory.Ability.recognize().startDialogProcess(session,
                    constructDmServiceParam(session, inputText, clientContext), intent);
            } else {
                ModuleInstanceFactory.Ability.recognize().startDialogProcess(session,
                    SecureIntentUtil.getSecureIntentString(intent, "client_context"), intent);
            }
        } else {
            // Any other body is used only if it is a String, and no Intent is forwarded in this
            // case. Bodies of other types are ignored without a log.
            assistantMessage.getBody(String.class)
                .ifPresent(inputText -> ModuleInstanceFactory.Ability.recognize()
                    .startDialogProcess(session, constructDmServiceParam(session, inputText, ""), null));
        }
    }

    @Override
    public void handleIntentionExecutorResult(VoiceKitMessage result) {
        KitLog.debug(TAG, "handleIntentionExecutorResult");
        if (result == null) {
            KitLog.warn(TAG, "result is null");
            return;
        }
        // The report is addressed from this app's package to the decision service by rewriting the
        // session's sender and receiver in place.
        String appName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        Session session = result.getSession();
        if (session != null) {
            session.setSender(appName).setReceiver("DS");
        }
        DecisionLearnParam.EventInfo eventInfo = new DecisionLearnParam.EventInfo();
        eventInfo.setTimeStamp(intentHandleTime == 0L ? System.currentTimeMillis() : intentHandleTime)
            .setSession(session)
            .setApp(appName)
            .setOrigText(extractAsrTextFromDm(result))
            .setViaGreen(isViaGreen)
            .setIntentions(extractIntentionsFromDm(result));
        List<DecisionLearnParam.EventInfo> events = new ArrayList<>(DEFAULT_LIST_CAPACITY);
        events.add(eventInfo);
        // Error code 0 files the event under the success id and any other code under the failure
        // id. The log is marked local.
        DecisionLearnParam param = new DecisionLearnParam()
            .setEventId(result.getErrorCode() == ERROR_CODE_SUCCESS ? EVENT_ID_SUCCESS : EVENT_ID_FAILED)
            .setLocal(true)
            .setEventInfo(events);
        DecisionServiceManager.getInstance().reportDecisionLog(param);
        // Cleared after each report, so a later report with no new dialog result in between uses
        // the current time rather than an old stamp.
        intentHandleTime = 0L;
        //Report smart suggestion info.
        DecisionUtil.reportSmartSuggestion(result);
    }

    @Override
    public void handleLastResultAcquired(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            KitLog.warn(TAG, "handleLastResultAcquired assistantMessage is null");
            return;
        }
        Session session = assistantMessage.getHeader();
        if (session == null) {
            KitLog.warn(TAG, "handleLastResultAcquired session is null");
            return;
        }
        // Only results for the current interaction or a newer one pass. For example, a session
        // with interaction id 4 is dropped when the flow is already at 5, while id 5 or 6 goes on.
        long sessionId = session.getInteractionId();
        long currentInteractionId = BusinessFlowId.getInstance().getInteractionId();
        if (sessionId < currentInteractionId) {
            KitLog.info(TAG, "onLastAsrAcquired not current session");
            return;
        }
        // Signals the end of ASR to the callback as an event carrying a single ASREnded directive
        // in the System namespace with an empty payload.
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header("ASREnded", "System");
        Payload payload = new Payload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        List<HeaderPayload> list = voiceKitMessage.getDirectives();
        list.add(headerPayload);
        voiceKitMessage.setSession(session);
        intentionHandlerCallBack.onEventResult(voiceKitMessage);
    }

    @Override
    public void handleIntentionHandlerResult(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        VoiceKitMessage msg = null;
        Object body = assistantMessage.getBody();
        // Error bodies are wrapped into an error message. The error's own session is preferred
        // over the bus header, so the callback sees the session the error belongs to.
        if (body instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) body;
            KitLog.info(TAG, "onDmResult error "
                + errorInfo.getErrorCode() + " " + errorInfo.getErrorMsg());
            Session head = errorInfo.getSession() != null ? errorInfo.getSession() : assistantMessage.getHeader();
            msg = VoiceKitMessage.buildErrorInfoMessage(errorInfo, head);
        } else if (body instanceof VoiceKitMessage) {
            msg = (VoiceKitMessage) body;
        } else {
            KitLog.warn(TAG, UNEXPECTED_INTENTION_LOG_PREFIX + (body == null ? "NULL" : body.getClass().toString()));
            return;
        }
        // Stamps the arrival time for the next decision-log report in
        // handleIntentionExecutorResult.
        intentHandleTime = System.currentTimeMillis();
        // Messages named dialogControl reach the callback unchanged. All others first get the
        // manager's pre-checked directives placed in front of their own.
        if (msg != null && !"dialogControl".equals(msg.getSession().getMessageName())) {
            preCheckDirectives(msg);
        }
        intentionHandlerCallBack.onResult(msg);
    }

    @Override
    public void handleUpdateVoiceContextResult(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        Object body = assistantMessage.getBody();
        if (body instanceof VoiceKitMessage) {
            VoiceKitMessage msg = (VoiceKitMessage) body;
            KitLog.info(TAG,
                    String.format(Locale.ROOT, "onDmResult context %s ", msg.getSecureDmResult()));
            // Context updates are always pre-checked, unlike dialog results, which skip the check
            // for dialogControl.
            preCheckDirectives(msg);
            intentionHandlerCallBack.onUpdateVoiceContextResult(msg);
        } else {
            KitLog.warn(TAG, UNEXPECTED_INTENTION_LOG_PREFIX + (body == null ? "NULL" : body.getClass().toString()));
        }
    }

    @Override
    public void handleEventResult(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        Object body = assistantMessage.getBody();
        if (body instanceof VoiceKitMessage) {
            intentionHandlerCallBack.onEventResult((VoiceKitMessage) body);
        } else {
            KitLog.warn(TAG, UNEXPECTED_INTENTION_LOG_PREFIX + (body == null ? "NULL" : body.getClass().toString()));
        }
    }

    @Override
    public void handleDisResult(AssistantMessage<?> assistantMessage) {
        KitLog.info(TAG, "handleDisResult");
        if (assistantMessage == null) {
            KitLog.info(TAG, "disResult is null");
            return;
        }
        Object body = assistantMessage.getBody();
        if (body instanceof String) {
            // The string body is treated as JSON and mapped onto CmdData before it reaches the
            // callback.
            CmdData cmdData = GsonUtils.toBean((String) body, CmdData.class);
            intentionHandlerCallBack.onDisResult(cmdData);
        } else {
            KitLog.warn(TAG, UNEXPECTED_INTENTION_LOG_PREFIX + (body == null ? "NULL" : body.getClass().toString()));
        }
    }

    @Override
    public void handleDmWaitingResult() {
        // Sends one speak directive holding the localized network-waiting text. It is delivered
        // through onEventResult rather than as a dialog result.
        HeaderPayload speakDirective = DirectiveUtil
                .buildSpeakDirective(IAssistantConfig.getInstance().getString(R.string.tts_network_waiting));
        VoiceKitMessage msg = new VoiceKitMessage();
        List<HeaderPayload> list = msg.getDirectives();
        list.add(speakDirective);
        KitLog.info(TAG, String.format(Locale.ROOT, "onDmResult waiting dm %s ", msg.getSecureDmResult()));
        intentionHandlerCallBack.onEventResult(msg);
    }

    @Override
    public void init(CallBack callBack, DirectivesManagerInterface manager) {
        if (callBack == null) {
            KitLog.error(TAG, "IntentionHandlerInterface callBack null");
        }
        // Both values are stored exactly as given once the null check has been logged.
        directivesManager = manager;
        intentionHandlerCallBack = callBack;
    }

    @Override
    public void handleCallDecisionService(AssistantMessage<?> assistantMessage) {
        KitLog.debug(TAG, "intentHandler externalCallDs");
        if (assistantMessage == null) {
            KitLog.info(TAG, "externalCallDs message is null");
            return;
        }
        Object body = assistantMessage.getBody();
        // Only DecisionServiceParams bodies are forwarded to the decision service; anything else
        // is logged and dropped.
        if (body instanceof DecisionServiceParams) {
            DecisionServiceManager.getInstance().callDecisionService((DecisionServiceParams) body);
        } else {
            KitLog.warn(TAG, "message body data type not match");
        }
    }

    @Override
    public void handleBusinessAbort(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            KitLog.warn(TAG, "handleBusinessAbort message is null");
            return;
        }
        Session session = assistantMessage.getHeader();
        // The abort reaches the dialog manager only when the body is an Intent whose ext_stop_type
        // extra is stopAllBusiness. Other stop types and non-Intent bodies do nothing here.
        Optional<Intent> intentOptional = assistantMessage.getBody(Intent.class);
        intentOptional.filter((intent) -> TextUtils
            .equals("stopAllBusiness", SecureIntentUtil.getSecureIntentString(intent, "ext_stop_type")))
            .ifPresent((intent) -> notifyDmAbortBusiness(session));
    }

    /**
     * Builds the JSON request for the dialog manager. Non-empty text is parsed as an NluResult,
     * and its session, if present, replaces the given one. That session's audio stream id selects
     * a saved full-duplex context; without one, a new request is built from the session plus the
     * client context. The NLU text and response are then appended, the session is renamed for the
     * DM, cached visible info is added, and the request is serialized.
     */
    private String constructDmServiceParam(Session session, String text, String clientContext) {
        Optional<NluResult> nluResultOptional = Optional.ofNullable(text)
            .filter(param -> !TextUtils.isEmpty(text))
            .map(jsonStr -> GsonUtils.toBean(text, NluResult.class));

        Session dmSession = nluResultOptional.map(NluResult::getSession)
            .orElse(session);
        // A missing session yields an empty stream id, so the full-duplex lookup still gets a
        // non-null key.
        String audioStreamId = Optional.ofNullable(dmSession).map(Session::getAudioStreamId).orElse("");
        KitLog.debug(TAG, "constructDmServiceParam session={}", dmSession);
        DialogRequestParam dialogRequestParam =
            GsonUtils.toBean(FullDuplex.stateManager().getContextByAudioStreamId(audioStreamId),
                    DialogRequestParam.class);
        // There is no saved full-duplex context for this stream, so a fresh request is started and
        // the client context is merged into it.
        if (dialogRequestParam == null) {
            dialogRequestParam = getCurrentContext(new DialogRequestParam(dmSession), clientContext);
        }
        // The map is used only for its side effect of adding the recognized text. A missing body
        // or text skips it.
        nluResultOptional.map(NluResult::getBody)
                .map(NluResult.NluResponseBody::getText)
                .filter(nluText -> nluText != null)
                .map(dialogRequestParam::addAsrRecognize);
        // Copied to an effectively final variable because dialogRequestParam may be reassigned
        // above, and the lambda cannot capture it.
        DialogRequestParam finalDialogRequestParam = dialogRequestParam;
        nluResultOptional.ifPresent(nluResult -> finalDialogRequestParam.addNluResponse(nluResult));

        // The message name follows the session's mode. Full-duplex sessions get
        // startRecognizeByFullDuplex; all others, including a null session, get startRecognize.
        // Both go to receiver DM.
        if (dmSession != null && dmSession.isFullDuplexMode()) {
            dialogRequestParam.getSession().setMessageName("startRecognizeByFullDuplex")
                    .setReceiver("DM");
        } else {
            dialogRequestParam.getSession().setMessageName("startRecognize")
                    .setReceiver("DM");
        }

        VisibleUtils.addVisibleInfoContext(dialogRequestParam,
                ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo());

        String dmServiceParam = GsonUtils.toJson(dialogRequestParam);

        KitLog.debug(TAG, "constructDmServiceParam dmServiceParam ={}", dmServiceParam);
        return dmServiceParam;
    }

    /**
     * Merges contexts and events from a client-context JSON into the request. A non-empty argument
     * wins; otherwise the client_context stored in the SDK context is used. With neither, the
     * request is returned unchanged.
     */
    private DialogRequestParam getCurrentContext(DialogRequestParam dialogRequestParam, String clientContext) {
        if (dialogRequestParam != null) {
            String context = clientContext;
            if (TextUtils.isEmpty(context)) {
                context = VoiceKitSdkContext.getInstance().get("client_context", String.class)
                    .orElse("");
            }
            KitLog.debug(TAG, "constructDmServiceParam clientContext: {}", context);
            if (!TextUtils.isEmpty(context)) {
                // If the JSON does not map to a RecognizeContext, the request is left as it is.
                RecognizeContext recognizeContext = GsonUtils.toBean(context, RecognizeContext.class);
                if (recognizeContext != null) {
                    KitLog.debug(TAG,
                        "constructDmServiceParam recognizeContext: " + recognizeContext + ", " + "contexts: "
                            + recognizeContext.getContexts().size());
                    dialogRequestParam.addContexts(recognizeContext.getContexts());
                    dialogRequestParam.addEvents(recognizeContext.getEvents());
                }
            }
        } else {
            KitLog.error(TAG, "getCurrentContext dialogRequestParam is null");
        }
        return dialogRequestParam;
    }

    /**
     * Sends the recognizer, for the given session, a JSON voice event with a single AbortBusiness
     * directive in the System namespace and an empty payload.
     */
    private void notifyDmAbortBusiness(Session session) {
        KitLog.info(TAG, "notifyDmAbortBusiness");
        VoiceEvent voiceEvent = new VoiceEvent();
        Header header = new Header("AbortBusiness", "System");
        Payload payload = new Payload();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        List<HeaderPayload> list = voiceEvent.getEvents();
        list.add(headerPayload);
        ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(session, GsonUtils.toJson(voiceEvent));
    }

    /**
     * Prepends the directives returned by the manager to the message's own list. The manager
     * receives a copy, so it cannot change the original list while checking it; the original list
     * is then edited in place.
     */
    private void preCheckDirectives(VoiceKitMessage msg) {
        if (msg == null) {
            KitLog.warn(TAG, "preCheckDirectives msg is null");
            return;
        }

        List<HeaderPayload> directives = msg.getDirectives();
        List<HeaderPayload> preCheckedDirectives =
            directivesManager.preCheckDirectives(msg, new ArrayList<>(directives));
        // The returned list itself is reversed in place. For example, with directives [D1, D2] and
        // pre-checked [P1, P2], the reversed [P2, P1] is inserted at the front one by one. This
        // gives [P2, D1, D2] and then [P1, P2, D1, D2].
        if (preCheckedDirectives != null && !preCheckedDirectives.isEmpty()) {
            // reversed, so that inserting each at index 0 keeps their original order
            Collections.reverse(preCheckedDirectives);
            // add pre checked directive in index 0
            for (HeaderPayload directive : preCheckedDirectives) {
                directives.add(0, directive);
            }
        } else {
            KitLog.warn(TAG, "preCheckDirectives is null or empty");
        }
    }

    /**
     * Reads the text field from the payload looked up with the ASR name and namespace keys. If the
     * payload, its JSON object or the text field is missing, it returns an empty string.
     */
    private String extractAsrTextFromDm(VoiceKitMessage msg) {
        String asrText = "";
        if (msg == null) {
            return asrText;
        }

        HeaderPayload headerPayload = msg.getVoicePayload(KEY_ASR_NAME, KEY_ASR_NAMESPACE);
        if (headerPayload == null || headerPayload.getPayload() == null
            || headerPayload.getPayload().getJsonObject() == null
            || headerPayload.getPayload().getJsonObject().get(KEY_TEXT) == null) {
            return asrText;
        }

        asrText = headerPayload.getPayload().getJsonObject().get(KEY_TEXT).getAsString();
        return asrText;
    }

    /**
     * Returns the intentions array under finalNluResult in the payload looked up with the
     * dialog-info keys. An empty array comes back when the message, payload, JSON object or
     * finalNluResult is missing.
     */
    private JsonArray extractIntentionsFromDm(VoiceKitMessage msg) {
        JsonArray intentionsArray = new JsonArray();
        if (msg == null) {
            return intentionsArray;
        }
        HeaderPayload headerPayload = msg.getVoicePayload(KEY_NAMESPACE, KEY_NAME);
        if (headerPayload == null || headerPayload.getPayload() == null
            || headerPayload.getPayload().getJsonObject() == null) {
            return intentionsArray;
        }
        JsonObject result = headerPayload.getPayload().getJsonObject().getAsJsonObject(KEY_FINAL_NLU_RESULT);
        if (result == null) {
            return intentionsArray;
        }
        intentionsArray = result.getAsJsonArray(KEY_INTENTIONS);
        return intentionsArray;
    }
}
