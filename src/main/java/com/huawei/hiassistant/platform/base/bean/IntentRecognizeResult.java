/*
 * Collects the outcome of an intent recognition: the recognized text, session, dialog and turn
 * ids, an error code and message, domain, sub-domain, intent and skill names, the raw response
 * object and slot details. A fresh instance reports INTENT_RECOGNIZE_NO_INITIAL (-100) as its
 * error code and "no_word" as its text, so an unfilled result differs from a success, which uses
 * INTENT_RECOGNIZE_RESULT_OK (0). The two string constants name the voice and text recognizer
 * types; setRecognizerType itself accepts any string.
 */
package com.huawei.hiassistant.platform.base.bean;

public class IntentRecognizeResult {
    /**
     * Int recognize result ok
     */
    public static final int INTENT_RECOGNIZE_RESULT_OK = 0;

    /**
     * Int recognize no initial
     */
    public static final int INTENT_RECOGNIZE_NO_INITIAL = -100;

    /**
     * Int recognize no domain identified
     */
    public static final int INTENT_RECOGNIZE_NO_DOMAIN_IDENTIFIED = -5;

    /**
     * Int recognize no speech
     */
    public static final int INTENT_RECOGNIZE_NO_SPEECH = -11;

    /**
     * Int recognize other error
     */
    public static final int INTENT_RECOGNIZE_OTHER_ERROR = -6;

    /**
     * 语音识别类型
     */
    public static final String VOICE_RECOGNIZE_TYPE = "voice";

    /**
     * 文本识别类型
     */
    public static final String TEXT_RECOGNIZE_TYPE = "text";

    private String asrResult;

    private String sessionId = "";
    private String dialogId = "";
    private String turnId = "";

    /**
     * Starts at -100 (INTENT_RECOGNIZE_NO_INITIAL). The other negative constants cover no domain
     * identified (-5), other error (-6) and no speech (-11), but setErrorCode accepts any int.
     */
    private int errorCode = INTENT_RECOGNIZE_NO_INITIAL;

    private String errorMsg = "";

    private String domainName = "";

    private String subDomainId = "";

    private String intentName = "";

    private String skillId = "";

    /**
     * Typed as Object with no check, so a reader must cast it to whatever type the producer
     * stored; it stays null until set.
     */
    private Object recognizeResponse = null;

    private String recognizerType = "";

    private String lastNlp = "";

    private String missSlot = "";

    private String slotType = "";

    /**
     * Only asrResult is assigned here. Every other string field is initialised to an empty string
     * at its declaration, so those getters return "" rather than null until set.
     */
    public IntentRecognizeResult() {
        asrResult = "no_word";
    }

    public String getAsrResult() {
        return asrResult;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getDomainName() {
        return domainName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getLastNlp() {
        return lastNlp;
    }

    public String getMissSlot() {
        return missSlot;
    }

    public Object getRecognizeResponse() {
        return recognizeResponse;
    }

    public String getRecognizerType() {
        return recognizerType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getSlotType() {
        return slotType;
    }

    public String getSubDomainId() {
        return subDomainId;
    }

    public String getTurnId() {
        return turnId;
    }

    public void setAsrResult(String asrResult) {
        this.asrResult = asrResult;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setLastNlp(String lastNlp) {
        this.lastNlp = lastNlp;
    }

    public void setMissSlot(String missSlot) {
        this.missSlot = missSlot;
    }

    public void setRecognizeResponse(Object recognizeResponse) {
        this.recognizeResponse = recognizeResponse;
    }

    public void setRecognizerType(String recognizerType) {
        this.recognizerType = recognizerType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public void setSubDomainId(String subDomainId) {
        this.subDomainId = subDomainId;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }

    @Override
    public String toString() {
        // Prints the error code and message plus the domain, sub-domain, intent and skill; the
        // recognized text, the ids, the slot details and the response object are left out.
        return "[errorCode : " + errorCode + ","
            + "errorMsg : " + errorMsg + ","
            + "domainName : " + domainName + ","
            + "subDomainId : " + subDomainId + ","
            + "intentName : " + intentName + ","
            + "skillId : " + skillId + "]";
    }
}
