/*
 * Holds one voice-assistant message whose directives, events and contexts are lists of
 * header/payload pairs, plus session identifiers and error fields, all read and written through
 * Gson. The static builders assemble messages for the UI and for errors. They fill a Session from
 * the current flow ids and append standard UserInteraction directives. The many accessors find one
 * entry with getVoicePayload by namespace and name, parse its JSON payload into NlpRecognizeInfo,
 * SlotsInfo, CpInfo or QaSlotsInfo, and pull out one value. When any step yields nothing, they
 * fall back to an empty string, an empty list, zero, false or an empty Optional.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.AbTestInfo;
import com.huawei.hiassistant.platform.base.bean.CpInfo;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.NlpRecognizeInfo;
import com.huawei.hiassistant.platform.base.bean.QaSlotsInfo;
import com.huawei.hiassistant.platform.base.bean.SlotsInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DirectiveUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Fields marked with SerializedName are pinned to fixed JSON keys. The others are named by
 * GsonUtils' own field mapping. copy depends on that mapping to carry every value across.
 */
public class VoiceKitMessage {
    /**
     * ERROR_NETWORK, ERROR_NETWORK_TIMEOUT, NETWORK_NOT_AVAILABLE and OTHER_TYPE_ERROR are
     * compared against ErrorInfo.getOriErrorCode() in buildDialogFinishedDirective to choose the
     * finish reason.
     */
    private static final int ERROR_NETWORK = -10000;
    private static final int ERROR_NETWORK_TIMEOUT = 20002;
    /**
     * These namespace and name strings match the literals that the accessors below pass to
     * getVoicePayload, so renaming one side alone breaks the lookup.
     */
    private static final String NAMESPACE_CP = "Cp";
    private static final String NAMESPACE_DIALOG_INFO = "DialogInfo";
    private static final String NAMESPACE_STATISTICS = "Statistics";
    private static final String NAMESPACE_USER_INTERACTION = "UserInteraction";
    private static final String NAME_ABTEST_INFO = "AbTestInfo";
    private static final String NAME_CP_INFO = "CpInfo";
    private static final String NAME_DIALOG_STATUS = "DialogStatus";
    private static final String NAME_DISPLAY_ASR = "DisplayASR";
    private static final String NAME_NLP_RECOGNIZER = "NLPRecognizer";
    private static final String NAME_SLOT_INFO = "Slotinfo";
    private static final int NETWORK_NOT_AVAILABLE = 801009;
    private static final int OTHER_TYPE_ERROR = 801999;
    private static final String TAG = "VoiceKitMessage";
    private String businessType;
    @SerializedName("directiveInfo")
    private DirectiveInfo directiveInfo;
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("errorMsg")
    private String errorMsg;
    private String eventType;
    @SerializedName("idsContext")
    private IdsContext idsContext;
    private String netProtocol;
    private int oriErrorCode;
    private String originContent;
    private int resultSourceType;
    @SerializedName("subErrorCode")
    private String subErrorCode;
    /**
     * Defaults to true, so a message built locally counts as the last NLP result unless setLastNlp
     * says otherwise.
     */
    @SerializedName("isLastNlp")
    private boolean isLastNlp = true;
    /**
     * Each list starts empty rather than null, so buildErrorInfoMessage can append to
     * getDirectives() on a new instance. A setter or deserialized JSON can still leave a list
     * null, which getVoicePayload and getDirectiveNames check for.
     */
    @SerializedName("directives")
    private List<HeaderPayload> directives = new ArrayList(1);
    @SerializedName("remoteDirectives")
    private List<RemoteDirectives> remoteDirectives = new ArrayList(1);
    /**
     * A Session exists from construction, so buildUiMessage can call getSession() and set its ids
     * without creating one first.
     */
    @SerializedName("session")
    private Session session = new Session();
    @SerializedName("events")
    private List<HeaderPayload> events = new ArrayList(1);
    @SerializedName("contexts")
    private List<HeaderPayload> contexts = new ArrayList(1);
    @SerializedName("latency")
    private int latency = 0;
    @SerializedName("isDialogFinished")
    private boolean isDialogFinished = false;
    /**
     * Starts at 1 and has no SerializedName annotation. It changes only through setDirectiveType
     * or the JSON mapping.
     */
    private int directiveType = 1;
    private boolean isTest = false;

    /**
     * Builds a UserInteraction/DialogFinished directive that stops the dialog with reporting and
     * continuous listening off. For example, an oriErrorCode of 20002 gives finishReason
     * "timeout", while a code such as 500 with message "busy" gives finishReason "busy". errorInfo
     * must not be null.
     */
    private static HeaderPayload buildDialogFinishedDirective(ErrorInfo errorInfo) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("DialogFinished", "UserInteraction"));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isStopDialog", Boolean.TRUE);
        // The same false value fills both isNeedReport and isContinuousListening.
        Boolean bool = false;
        jsonObject.addProperty("isNeedReport", bool);
        // network and unknown errors are reported to the UI as a timeout
        if (errorInfo.getOriErrorCode() == NETWORK_NOT_AVAILABLE || errorInfo.getOriErrorCode() == ERROR_NETWORK_TIMEOUT || errorInfo.getOriErrorCode() == ERROR_NETWORK || errorInfo.getOriErrorCode() == OTHER_TYPE_ERROR) {
            jsonObject.addProperty("finishReason", "timeout");
        } else {
            jsonObject.addProperty("finishReason", errorInfo.getErrorMsg());
        }
        jsonObject.addProperty("isContinuousListening", bool);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * Produces a UserInteraction/DisplayASR directive with empty text flagged as final.
     * buildErrorInfoMessage places it ahead of the spoken error text.
     */
    private static HeaderPayload buildDisplayAsrDirective() {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("DisplayASR", "UserInteraction"));
        Payload payload = new Payload();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("text", "");
        jsonObject.addProperty("finalAsr", Boolean.TRUE);
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * Reads the session, interaction, dialog and message ids from the BusinessFlowId singleton,
     * and the audio stream id and full-duplex flag from FullDuplex, at the moment of the call. The
     * snapshot then goes to the three-argument builder.
     */
    public static VoiceKitMessage buildUiMessage(UiMessageType type, UiPayload payload) {
        return buildUiMessage(type, payload, new Session().setSessionId(BusinessFlowId.getInstance().getSessionId()).setInteractionId(BusinessFlowId.getInstance().getInteractionId()).setDialogId(BusinessFlowId.getInstance().getDialogId()).setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId()).setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode()).setMessageId(BusinessFlowId.getInstance().getMessageId()));
    }

    /**
     * A null type leaves directives as the default empty list. A null payload gives a directive
     * with a header and no payload. Only six session fields are copied into the message's own
     * Session, not the caller's object. Later edits to either Session therefore stay separate, and
     * any other Session field keeps its default. session must not be null.
     */
    public static VoiceKitMessage buildUiMessage(UiMessageType type, UiPayload payload, Session session) {
        VoiceKitMessage message = new VoiceKitMessage();
        if (type != null) {
            Header header = new Header(type.getName(), type.getNamespace());
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);
            if (payload != null) {
                headerPayload.setPayload(payload);
            }
            List<HeaderPayload> directives = new ArrayList<>();
            directives.add(headerPayload);
            message.setDirectives(directives);
        }
        // When the recognize context has no businessType, the empty default leaves the field null
        // instead of storing "".
        String businessType = VoiceKitSdkContext.getInstance().getRecognizeContext("businessType", String.class).orElse("");
        if (!TextUtils.isEmpty(businessType)) {
            message.setBusinessType(businessType);
        }
        message.getSession().setSessionId(session.getSessionId()).setInteractionId(session.getInteractionId()).setDialogId(session.getDialogId()).setAudioStreamId(session.getAudioStreamId()).setFullDuplexMode(session.isFullDuplexMode()).setMessageId(session.getMessageId());
        return message;
    }

    /**
     * Builds an error result ending in DialogFinished. Unless businessType is exactly
     * "AiAssistant", three directives come first: an empty final DisplayASR, then DisplayText and
     * Speak, both carrying errorInfo.getText(). That gives four directives in that order. Unlike
     * buildUiMessage, the caller's Session is stored by reference, so naming it "dialogResult"
     * also changes the caller's object.
     */
    public static VoiceKitMessage buildErrorInfoMessage(ErrorInfo errorInfo, Session session) {
        VoiceKitMessage kitMessage = new VoiceKitMessage();
        kitMessage.setErrorCode(errorInfo.getErrorCode());
        kitMessage.setOriErrorCode(errorInfo.getOriErrorCode());
        kitMessage.setErrorMsg(errorInfo.getErrorMsg());
        String businessType = VoiceKitSdkContext.getInstance().getRecognizeContext("businessType", String.class).orElse("");
        // A missing businessType becomes "" and does not equal "AiAssistant", so the three display
        // and speech directives are added in that case.
        if (!TextUtils.equals("AiAssistant", businessType)) {
            kitMessage.getDirectives().add(buildDisplayAsrDirective());
            String text = errorInfo.getText();
            kitMessage.getDirectives().add(DirectiveUtil.buildDisplayTextDirective(text));
            kitMessage.getDirectives().add(DirectiveUtil.buildSpeakDirective(text));
        }
        // DialogFinished always goes last, including when the other three are skipped.
        kitMessage.getDirectives().add(buildDialogFinishedDirective(errorInfo));
        kitMessage.setSession(session);
        kitMessage.getSession().setMessageName("dialogResult");
        kitMessage.setResultSourceType(errorInfo.getErrorSourceType());
        return kitMessage;
    }

    /**
     * Serializes this message to JSON with GsonUtils and parses it back into a new
     * VoiceKitMessage. Values that GsonUtils does not write to JSON are not carried over.
     */
    public VoiceKitMessage copy() {
        return GsonUtils.toBean(GsonUtils.toJson(this), VoiceKitMessage.class);
    }

    /**
     * Reads the "reportList" element of the Statistics/AbTestInfo payload and deserializes it as a
     * list of AbTestInfo. The result is empty when the entry, its payload, its JSON object or
     * reportList is missing. The raw list is logged at debug level before parsing.
     */
    public Optional<List<AbTestInfo>> getAbTestInfo() {
        return Optional.ofNullable(getVoicePayload("Statistics", "AbTestInfo"))
                .filter(payloadInfo -> payloadInfo != null && payloadInfo.getPayload() != null && payloadInfo.getPayload().getJsonObject() != null)
                .map(payloadInfo -> payloadInfo.getPayload().getJsonObject().get("reportList"))
                .map(reportGson -> {
                    KitLog.debug(TAG, reportGson.toString());
                    return (List<AbTestInfo>) GsonUtils.toBean(reportGson.toString(), new TypeToken<List<AbTestInfo>>() {
                    }.getType());
                });
    }

    /**
     * When an NLPRecognizer payload exists and parses, its asrText is returned as is, and
     * DisplayASR is not consulted. The DisplayASR "text" field is read only when that entry or its
     * payload is missing, or when parsing yields null. A missing text field gives "".
     */
    public String getAsrInfo() {
        HeaderPayload nlpRecognizer = getVoicePayload("DialogInfo", "NLPRecognizer");
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            NlpRecognizeInfo info = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (info != null) {
                return info.getAsrText();
            }
        }
        return Optional.ofNullable(getVoicePayload("UserInteraction", "DisplayASR"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get("text"))
                .map(JsonElement::getAsString)
                .orElse("");
    }

    public String getBusinessType() {
        return this.businessType;
    }

    public List<HeaderPayload> getContexts() {
        return this.contexts;
    }

    /**
     * Empty when no Cp/CpInfo entry or payload exists. Otherwise it holds whatever GsonUtils
     * parses from the payload's JSON object.
     */
    public Optional<CpInfo> getCpInfo() {
        return Optional.ofNullable(getVoicePayload("Cp", "CpInfo"))
                .filter(payloadInfo -> payloadInfo != null && payloadInfo.getPayload() != null)
                .map(payloadInfo -> GsonUtils.toBean(payloadInfo.getPayload().getJsonObject(), CpInfo.class));
    }

    public DirectiveInfo getDirectiveInfo() {
        return this.directiveInfo;
    }

    /**
     * Keeps directive order and duplicates and skips null entries or headers. For example,
     * directives [DisplayASR, null, Speak] give ["DisplayASR", "Speak"]. A null directives list
     * gives an empty list.
     */
    public List<String> getDirectiveNames() {
        List<String> directiveList = new ArrayList<>();
        List<HeaderPayload> list = this.directives;
        if (list != null) {
            for (HeaderPayload headerPayload : list) {
                if (headerPayload != null && headerPayload.getHeader() != null) {
                    directiveList.add(headerPayload.getHeader().getName());
                }
            }
        }
        return directiveList;
    }

    /**
     * Returns "" only when no DirectiveInfo is set. Otherwise it passes through whatever
     * DirectiveInfo holds.
     */
    public String getDirectivePolicy() {
        DirectiveInfo directiveInfo = this.directiveInfo;
        if (directiveInfo == null) {
            return "";
        }
        return directiveInfo.getDirectivePolicy();
    }

    public int getDirectiveType() {
        return this.directiveType;
    }

    public List<HeaderPayload> getDirectives() {
        return this.directives;
    }

    /**
     * Like the other NLPRecognizer accessors, this looks up and parses the payload on every call.
     * A caller that needs several values can parse once through getNluRecognizer.
     */
    public String getDomainId() {
        HeaderPayload nlpRecognizer = getVoicePayload("DialogInfo", "NLPRecognizer");
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            NlpRecognizeInfo info = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (info != null) {
                return info.getDomainId();
            }
        }
        return "";
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getEventType() {
        return this.eventType;
    }

    public List<HeaderPayload> getEvents() {
        return this.events;
    }

    /**
     * Takes the intent id of the first intention in finalNluResult. For example, intentions
     * [{intentId: "A"}, {intentId: "B"}] give "A". A missing result, a null list or an empty list
     * gives "".
     */
    public String getFinalNluIntentId() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getFinalNluResult)
                .map(NlpRecognizeInfo.FinalNluResult::getIntentions)
                .filter(intentionList -> !intentionList.isEmpty())
                .map(intentionList -> intentionList.get(0))
                .map(NlpRecognizeInfo.IntentionBean::getIntentId)
                .orElse("");
    }

    /**
     * Follows the same path as getFinalNluIntentId but returns the first intention's intentName.
     */
    public String getFinalNluIntentName() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getFinalNluResult)
                .map(NlpRecognizeInfo.FinalNluResult::getIntentions)
                .filter(intentionList -> !intentionList.isEmpty())
                .map(intentionList -> intentionList.get(0))
                .map(NlpRecognizeInfo.IntentionBean::getIntentName)
                .orElse("");
    }

    public IdsContext getIdsContext() {
        return this.idsContext;
    }

    /**
     * Reads the top-level intentId of the NLPRecognizer payload, not the one inside finalNluResult
     * that getFinalNluIntentId uses.
     */
    public String getIntentId() {
        HeaderPayload nlpRecognizer = getVoicePayload("DialogInfo", "NLPRecognizer");
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            NlpRecognizeInfo info = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (info != null) {
                return info.getIntentId();
            }
        }
        return "";
    }

    /**
     * Uses the top-level intentName. A missing entry, payload or JSON object, or a null value,
     * gives "".
     */
    public String getIntentName() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getIntentName)
                .orElse("");
    }

    public int getLatency() {
        return this.latency;
    }

    /**
     * Returns the parsed SlotsInfo list itself when present. Otherwise it returns a new empty
     * list, so the caller never receives null.
     */
    public List<String> getMissSlots() {
        HeaderPayload slotsInfo = getVoicePayload("Statistics", "Slotinfo");
        if (slotsInfo != null && slotsInfo.getPayload() != null) {
            SlotsInfo info = GsonUtils.toBean(slotsInfo.getPayload().getJsonObject(), SlotsInfo.class);
            if (info != null && info.getMissingSlots() != null) {
                return info.getMissingSlots();
            }
        }
        return new ArrayList();
    }

    /**
     * Joins the modeStates array of the DialogInfo/DialogStatus payload. For example, ["a", "b",
     * "c"] gives "a,b,c". A missing entry or missing modeStates field gives "".
     */
    public String getModeStates() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "DialogStatus"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get("modeStates"))
                .map(JsonElement::getAsJsonArray)
                .map(VoiceKitMessage::joinModeStates)
                .orElse("");
    }

    // joins the primitive entries of the array with commas
    private static String joinModeStates(JsonArray jsonArray) {
        StringBuffer modeStateString = new StringBuffer();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Objects, arrays and JSON nulls in the array are not JsonPrimitive, so they add no
            // text.
            if (jsonArray.get(i) instanceof JsonPrimitive) {
                modeStateString.append(jsonArray.get(i).getAsString());
                if (i != jsonArray.size() - 1) {
                    modeStateString.append(",");
                }
            }
        }
        return modeStateString.toString();
    }

    public String getNetProtocol() {
        return this.netProtocol;
    }

    /**
     * Returns the payload's nluIntentId, or "" when any step along the way is missing.
     */
    public String getNluIntentId() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getNluIntentId)
                .orElse("");
    }

    /**
     * The intent level reported here is the payload's decisionPriority value.
     */
    public String getNluIntentLevel() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getDecisionPriority)
                .orElse("");
    }

    /**
     * Returns the payload's nluIntentName, or "" when any step along the way is missing.
     */
    public String getNluIntentName() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getNluIntentName)
                .orElse("");
    }

    /**
     * Reads nluProvider from the first intention of finalNluResult, which is the same element
     * getFinalNluIntentId uses.
     */
    public String getNluProvider() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getFinalNluResult)
                .map(NlpRecognizeInfo.FinalNluResult::getIntentions)
                .filter(intentionList -> !intentionList.isEmpty())
                .map(intentionList -> intentionList.get(0))
                .map(NlpRecognizeInfo.IntentionBean::getNluProvider)
                .orElse("");
    }

    /**
     * Empty when the NLPRecognizer entry or its payload is missing, or when parsing returns null.
     * Otherwise it holds the whole parsed bean.
     */
    public Optional<NlpRecognizeInfo> getNluRecognizer() {
        HeaderPayload nlpRecognizer = getVoicePayload("DialogInfo", "NLPRecognizer");
        if (nlpRecognizer == null || nlpRecognizer.getPayload() == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class));
    }

    public int getOriErrorCode() {
        return this.oriErrorCode;
    }

    public String getOriginContent() {
        return this.originContent;
    }

    /**
     * Walks the first intention, then its first slot object, then the first tag. The slot object
     * is re-serialized and parsed as QaSlotsInfo. For example, a first slot of
     * {"tags":[{"origValue":"x"}]} gives "x". An empty list at any level gives "".
     */
    public String getQaTags() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getFinalNluResult)
                .map(NlpRecognizeInfo.FinalNluResult::getIntentions)
                .filter(intentionList -> !intentionList.isEmpty())
                .map(intentionList -> intentionList.get(0))
                .map(NlpRecognizeInfo.IntentionBean::getSlots)
                .filter(slotList -> !slotList.isEmpty())
                .map(slotList -> slotList.get(0))
                .map(jsonObject -> GsonUtils.toBean(GsonUtils.toJson(jsonObject), QaSlotsInfo.class))
                .map(QaSlotsInfo::getTags)
                .filter(tagList -> !tagList.isEmpty())
                .map(tagList -> tagList.get(0))
                .map(QaSlotsInfo.Tags::getOrigValue)
                .orElse("");
    }

    public List<RemoteDirectives> getRemoteDirectives() {
        return this.remoteDirectives;
    }

    public int getResultSourceType() {
        return this.resultSourceType;
    }

    /**
     * Joins six values with single spaces in the root locale: the session's secure info,
     * eventType, errorCode, errorMsg, domain id and intent id. String.format writes a null
     * eventType or errorMsg as "null". The session must not be null.
     */
    public String getSecureDmResult() {
        return String.format(Locale.ROOT, "%s %s %s %s %s %s", this.session.getSecureInfo(), this.eventType, Integer.valueOf(this.errorCode), this.errorMsg, getDomainId(), getIntentId());
    }

    public Session getSession() {
        return this.session;
    }

    /**
     * Follows the same path as getQaTags down to the first slot object. From there it reads the
     * first element of that object's "skillId" array and returns its "origValue" as a string. For
     * example, {"skillId":[{"origValue":"s1"}]} gives "s1". A missing array, a non-object element,
     * or a non-primitive origValue gives "".
     */
    public String getSkillId() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getFinalNluResult)
                .map(NlpRecognizeInfo.FinalNluResult::getIntentions)
                .filter(intentionList -> !intentionList.isEmpty())
                .map(intentionList -> intentionList.get(0))
                .map(NlpRecognizeInfo.IntentionBean::getSlots)
                .filter(slotList -> !slotList.isEmpty())
                .map(slotList -> slotList.get(0))
                .map(jsonObject -> jsonObject.getAsJsonArray("skillId"))
                .filter(jsonArray -> !jsonArray.isEmpty())
                .map(jsonArray -> jsonArray.get(0))
                .filter(JsonElement::isJsonObject)
                .map(JsonElement::getAsJsonObject)
                .map(jsonObject -> jsonObject.get("origValue"))
                .filter(JsonElement::isJsonPrimitive)
                .map(JsonElement::getAsString)
                .orElse("");
    }

    /**
     * Follows the same path as getSkillId but reads the "skillTriggerWord" array of the first slot
     * object.
     */
    public String getSkillTriggerWordStr() {
        return Optional.ofNullable(getVoicePayload("DialogInfo", "NLPRecognizer"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> GsonUtils.toBean(jsonObject, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getFinalNluResult)
                .map(NlpRecognizeInfo.FinalNluResult::getIntentions)
                .filter(intentionList -> !intentionList.isEmpty())
                .map(intentionList -> intentionList.get(0))
                .map(NlpRecognizeInfo.IntentionBean::getSlots)
                .filter(slotList -> !slotList.isEmpty())
                .map(slotList -> slotList.get(0))
                .map(jsonObject -> jsonObject.getAsJsonArray("skillTriggerWord"))
                .filter(jsonArray -> !jsonArray.isEmpty())
                .map(jsonArray -> jsonArray.get(0))
                .filter(JsonElement::isJsonObject)
                .map(JsonElement::getAsJsonObject)
                .map(jsonObject -> jsonObject.get("origValue"))
                .filter(JsonElement::isJsonPrimitive)
                .map(JsonElement::getAsString)
                .orElse("");
    }

    /**
     * Returns the priority list only when filledSlots is also non-null. If filledSlots is null,
     * the result is a new empty list even when priority is present.
     */
    public List<String> getSlotLowLevel() {
        HeaderPayload slotsInfo = getVoicePayload("Statistics", "Slotinfo");
        if (slotsInfo != null && slotsInfo.getPayload() != null) {
            SlotsInfo info = GsonUtils.toBean(slotsInfo.getPayload().getJsonObject(), SlotsInfo.class);
            if (info != null && info.getFilledSlots() != null && info.getPriority() != null) {
                return info.getPriority();
            }
        }
        return new ArrayList();
    }

    /**
     * Returns filledSlots from Statistics/Slotinfo, or a new empty list when it, the entry or the
     * payload is missing.
     */
    public List<String> getSlotsType() {
        HeaderPayload slotsInfo = getVoicePayload("Statistics", "Slotinfo");
        if (slotsInfo != null && slotsInfo.getPayload() != null) {
            SlotsInfo info = GsonUtils.toBean(slotsInfo.getPayload().getJsonObject(), SlotsInfo.class);
            if (info != null && info.getFilledSlots() != null) {
                return info.getFilledSlots();
            }
        }
        return new ArrayList();
    }

    /**
     * Returns the payload's subDomainId, or "" when the entry or payload is missing or parsing
     * yields null.
     */
    public String getSubDomainId() {
        HeaderPayload nlpRecognizer = getVoicePayload("DialogInfo", "NLPRecognizer");
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            NlpRecognizeInfo info = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (info != null) {
                return info.getSubDomainId();
            }
        }
        return "";
    }

    /**
     * Both null and "" come back as "", so callers can compare the result without a null check.
     */
    public String getSubErrorCode() {
        return TextUtils.isEmpty(this.subErrorCode) ? "" : this.subErrorCode;
    }

    /**
     * Returns the first intention's taskType. A null bean, a null finalNluResult, or a null or
     * empty intentions list each gives "".
     */
    public String getTaskType() {
        HeaderPayload nlpRecognizer = getVoicePayload("DialogInfo", "NLPRecognizer");
        if (nlpRecognizer != null && nlpRecognizer.getPayload() != null) {
            NlpRecognizeInfo info = GsonUtils.toBean(nlpRecognizer.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (!(info == null || info.getFinalNluResult() == null || info.getFinalNluResult().getIntentions() == null || info.getFinalNluResult().getIntentions().size() == 0)) {
                return info.getFinalNluResult().getIntentions().get(0).getTaskType();
            }
        }
        return "";
    }

    /**
     * Returns necessarySlotsNum from the parsed SlotsInfo, or 0 when no Slotinfo entry or payload
     * exists.
     */
    public int getTotalSlots() {
        HeaderPayload slotsInfo = getVoicePayload("Statistics", "Slotinfo");
        if (slotsInfo != null && slotsInfo.getPayload() != null) {
            SlotsInfo info = GsonUtils.toBean(slotsInfo.getPayload().getJsonObject(), SlotsInfo.class);
            if (info != null) {
                return info.getNecessarySlotsNum();
            }
        }
        return 0;
    }

    // searches directives, then events, then contexts for the first entry with the given header
    public HeaderPayload getVoicePayload(String headerNamespace, String headerName) {
        // A new combined list is built on every call. The first match is returned, so a directive
        // hides an event or context with the same namespace and name. Null lists are skipped and
        // null is returned when nothing matches.
        List<HeaderPayload> payloadList = new ArrayList<>(1);
        List<HeaderPayload> directiveList = this.directives;
        if (directiveList != null && directiveList.size() > 0) {
            payloadList.addAll(this.directives);
        }
        List<HeaderPayload> eventList = this.events;
        if (eventList != null && eventList.size() > 0) {
            payloadList.addAll(this.events);
        }
        List<HeaderPayload> contextList = this.contexts;
        if (contextList != null && contextList.size() > 0) {
            payloadList.addAll(this.contexts);
        }
        for (HeaderPayload headerPayload : payloadList) {
            if (headerPayload == null) {
                continue;
            }
            Header header = headerPayload.getHeader();
            // TextUtils.equals treats two nulls as equal, so a null argument matches a header
            // whose namespace or name is null.
            if (header != null && TextUtils.equals(header.getNamespace(), headerNamespace) && TextUtils.equals(header.getName(), headerName)) {
                return headerPayload;
            }
        }
        return null;
    }

    /**
     * True only when the DialogStatus payload contains isChangeDomain and it reads as true. A
     * missing entry, payload, JSON object or field gives false.
     */
    public boolean isChangeDomain() {
        HeaderPayload nlpRecognizer = getVoicePayload("DialogInfo", "DialogStatus");
        if (nlpRecognizer == null || nlpRecognizer.getPayload() == null || nlpRecognizer.getPayload().getJsonObject() == null) {
            return false;
        }
        JsonObject payloadObject = nlpRecognizer.getPayload().getJsonObject();
        if (!payloadObject.has("isChangeDomain") || !payloadObject.get("isChangeDomain").getAsBoolean()) {
            return false;
        }
        return true;
    }

    public boolean isDialogFinished() {
        return this.isDialogFinished;
    }

    public boolean isLastNlp() {
        return this.isLastNlp;
    }

    /**
     * A StartNewFullDuplexDialog rejection equal to "REJECT" in exactly that case makes this true
     * right away. Otherwise the result is the StartRecord payload's continueFrontVad value, and
     * false when that entry or field is missing.
     */
    public boolean isReject() {
        if (TextUtils.equals(Optional.ofNullable(getVoicePayload("System", "StartNewFullDuplexDialog"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get("rejection"))
                .map(JsonElement::getAsString)
                .orElse(""), "REJECT")) {
            return true;
        }
        return Optional.ofNullable(getVoicePayload("UserInteraction", "StartRecord"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(jsonObject -> jsonObject.get("continueFrontVad"))
                .map(JsonElement::getAsBoolean)
                .orElse(Boolean.FALSE);
    }

    public boolean isTest() {
        return this.isTest;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public void setDialogFinished(boolean dialogFinished) {
        this.isDialogFinished = dialogFinished;
    }

    public void setDirectiveInfo(DirectiveInfo directiveInfo) {
        this.directiveInfo = directiveInfo;
    }

    public void setDirectiveType(int directiveType) {
        this.directiveType = directiveType;
    }

    /**
     * The list is stored by reference, so the caller's later edits to it show up in
     * getDirectiveNames and getVoicePayload. Passing null is allowed by those two readers, but
     * buildErrorInfoMessage-style appends through getDirectives() then fail.
     */
    public void setDirectives(List<HeaderPayload> directives) {
        this.directives = directives;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }

    public void setIdsContext(IdsContext idsContext) {
        this.idsContext = idsContext;
    }

    public void setLastNlp(boolean lastNlp) {
        this.isLastNlp = lastNlp;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public void setNetProtocol(String netProtocol) {
        this.netProtocol = netProtocol;
    }

    public void setOriErrorCode(int oriErrorCode) {
        this.oriErrorCode = oriErrorCode;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public void setRemoteDirectives(List<RemoteDirectives> remoteDirectives) {
        this.remoteDirectives = remoteDirectives;
    }

    public void setResultSourceType(int resultSourceType) {
        this.resultSourceType = resultSourceType;
    }

    /**
     * The Session is stored by reference and not copied. A null session makes getSecureDmResult
     * throw and breaks any chained getSession() calls.
     */
    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * A null or empty value is reported as "" by getSubErrorCode.
     */
    public void setSubErrorCode(String subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public void setTest(boolean isTest) {
        this.isTest = isTest;
    }
}
