/*
 * Defines the codes and string values that label statistic reports, plus mutable record classes
 * that each gather the fields of one report while an interaction runs. Callers fill a record
 * through its setters, most of which return the record so calls can be chained. They read it back
 * through its getters and call reset to restore defaults before the record is used again. No code
 * here sends a report, and only the net-check list in RecognizerSwitchCollection90005 guards
 * against concurrent access. IntentionExecuteRecord reads the global full-duplex state whenever it
 * resets.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.northinterface.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The constants are sorted by name, not by meaning. Several string groups reuse the same small
 * values "0" through "3", so constants from different groups can be equal strings. Only the report
 * field a value is written to tells such values apart.
 */
public class OperationReportConstants {
    /**
     * The int constants are numeric codes of several kinds, named by suffix: STATISTIC_OBJECT,
     * OPERATION_POINT, EVENT and plain codes. Nothing in this class checks them for clashes, so a
     * new code must be compared with the existing ones by hand.
     */
    public static final int ACTIVE_VOICE_INTERACTION_EVENT_OPERATION_POINT = 3081;
    /**
     * ALL_REJECT, CLOUD_REJECT, HIAI_REJECT and NOT_REJECT form one scale from "0" to "3". The
     * name sort places them far apart, so check all four before adding another value to the scale.
     */
    public static final String ALL_REJECT = "3";
    /**
     * Both ASR error codes are ints, unlike the string result codes around them. Their type
     * matches int fields such as asrErrorCode in OperationNluIntentionCollect, not the String
     * fields of the other records.
     */
    public static final int ASR_ERROR_CODE_TIMEOUT = 17002016;
    public static final int ASR_ERROR_CODE_UNKNOW = 17002006;
    /**
     * A literal marker string rather than a numeric code. It can be compared with equals against
     * text taken from a recognition result.
     */
    public static final String ASR_RESULT_HAS_NO_WORD = "no_word";
    public static final int BUSSINESS_FLOW_RECOGNIZE_STATISTIC_OBJECT = 2029;
    /**
     * CLOUD_REJECT is "2", one of the four values on the reject scale described above ALL_REJECT.
     */
    public static final String CLOUD_REJECT = "2";
    public static final int CONTACT_NOT_FOUND_ERROR = 24001;
    /**
     * In every group that pairs a cloud value with an on-device one, the cloud side is "0" and the
     * other side is "1". The same pairing holds for the DATA_UPSTREAM oda types, the NLU oda types
     * and the TTS oda types, where TTS_ODA_TYPE_LOCAL takes the place of HIAI.
     */
    public static final String COORDINATION_DECISION_RESULT_CLOUD = "0";
    public static final String COORDINATION_DECISION_RESULT_HIAI = "1";
    /**
     * COORDINATION_DECISION_RESULT_STATISTIC_OBJECT is an int code, separate from the two string
     * decision results just above it that share its prefix.
     */
    public static final int COORDINATION_DECISION_RESULT_STATISTIC_OBJECT = 3010;
    /**
     * Failure is "-1" and success is "0". RELEASE_SDK_SUCCESS also uses "0", so creation and
     * release success are the same string.
     */
    public static final String CREATE_SDK_FAILED = "-1";
    public static final String CREATE_SDK_SUCCESS = "0";
    /**
     * Same "0" for cloud and "1" for HIAI pairing as the coordination decision results.
     */
    public static final String DATA_UPSTREAM_ODA_TYPE_CLOUD = "0";
    public static final String DATA_UPSTREAM_ODA_TYPE_HIAI = "1";
    public static final int DATA_UPSTREAM_STATISTIC_OBJECT = 3006;
    /**
     * The three upstream data types are lower-case words. "text" and "voice" are the same strings
     * as REQUEST_TYPE_TEXT and REQUEST_TYPE_VOICE, so equals treats either pair as
     * interchangeable.
     */
    public static final String DATA_UPSTREAM_TYPE_INTENTION = "intention";
    public static final String DATA_UPSTREAM_TYPE_TEXT = "text";
    public static final String DATA_UPSTREAM_TYPE_VOICE = "voice";
    public static final int DEEPLINK_JUMP_OPERATION_POINT = 688;
    /**
     * DelayRecord starts its objectId at 0, the same value as this constant, and has no setter for
     * that field.
     */
    public static final int DELAY_STATISTIC_OBJECT = 0;
    public static final int DELAY_TIME_STATISTIC_OBJECT = 431;
    public static final int DIRECTIVES_DELIVERY_STATISTIC_OBJECT = 3007;
    public static final int DIRECTIVE_EXECUTE_STATISTIC_OBJECT = 3009;
    public static final int END_RECORD_STATISTIC_OBJECT = 3005;
    /**
     * The numbers 90005, 90006 and 90007 are also the name suffixes of
     * RecognizerSwitchCollection90005, NetworkChecker90006 and SwitchToHiaiCollection90007 further
     * down.
     */
    public static final int EVENT_MAINTENANCE_NETWORK_ERROR = 90008;
    public static final int EVENT_MAINTENANCE_NET_CHECKER_RESULT = 90006;
    public static final int EVENT_MAINTENANCE_SWITCH_RECOGNIZER = 90005;
    public static final int EVENT_MAINTENANCE_SWITCH_TO_HIAI = 90007;
    public static final int EVENT_MAINTENANCE_VOICEKIT_NLU = 90002;
    /**
     * FAULT, MAINTENANCE and OPERATION are lower-case words that pair by name with TYPE_FAULT,
     * TYPE_MAINTENANCE and TYPE_OPERATION.
     */
    public static final String FAULT = "fault";
    /**
     * FULL_DUPLEX_ON is "0" and FULL_DUPLEX_OFF is "1", the reverse of a 1-means-on flag.
     * FULL_DUPLEX_UNKNOWN is "-1". Swapping ON and OFF compiles cleanly but flips the reported
     * mode.
     */
    public static final String FULL_DUPLEX_OFF = "1";
    public static final String FULL_DUPLEX_ON = "0";
    public static final String FULL_DUPLEX_UNKNOWN = "-1";
    public static final int GET_GRS_INFO = 60001;
    public static final String HIAI_REJECT = "1";
    /**
     * IntentionExecuteRecord starts accomplish at "1" and reset returns it to "1", the value of
     * INTENTION_EXECUTION_ACCOMPLISH_COMMON. The execution values in this group are "1", "2", "3"
     * and "6".
     */
    public static final String INTENTION_EXECUTION_ACCOMPLISH_COMMON = "1";
    public static final String INTENTION_EXECUTION_ACCOMPLISH_SIMULATINGCLICK = "2";
    public static final String INTENTION_EXECUTION_END_WITH_NEW_DIALOG = "3";
    public static final String INTENTION_EXECUTION_RESULT_INTERRUPT = "6";
    public static final int INTENTION_EXECUTION_STATISTIC_OBJECT = 182;
    /**
     * INTENTION_RESULT_ASR and INTENTION_RESULT_FINISHED are both "1", and INTENTION_RESULT_NO_ASR
     * and INTENTION_RESULT_NOT_FINISHED are both "0". A reader of a stored value cannot tell which
     * pair was meant without knowing the field.
     */
    public static final String INTENTION_RESULT_ASR = "1";
    public static final String INTENTION_RESULT_FINISHED = "1";
    public static final String INTENTION_RESULT_NOT_FINISHED = "0";
    public static final String INTENTION_RESULT_NO_ASR = "0";
    /**
     * Break results run "1" for success, "2" for failure and "3" for no speech. InterruptRecord
     * starts breakResult at "" and reset restores "", so an unset result matches none of the
     * three.
     */
    public static final String INTERRUPT_BREAK_RESULT_FAILED = "2";
    public static final String INTERRUPT_BREAK_RESULT_NO_SPEECH = "3";
    public static final String INTERRUPT_BREAK_RESULT_SUCCESS = "1";
    /**
     * INTERRUPT_STATISTIC_OBJECT is an int, while the break results above are strings.
     */
    public static final int INTERRUPT_STATISTIC_OBJECT = 335;
    public static final String MAINTENANCE = "maintenance";
    /**
     * MAX_NETWORK_CHECK_COST_COUNT and NETWORK_CHECK_COST_DEFAULT_VALUE are plain ints.
     * NetworkChecker90006 stores its cost list exactly as the caller passes it and applies neither
     * value itself.
     */
    public static final int MAX_NETWORK_CHECK_COST_COUNT = 20;
    public static final int MULTI_INTENT_OPERATION_POINT = 3085;
    public static final int NETWORK_CHECK_COST_DEFAULT_VALUE = -2;
    /**
     * "0" means not supported and "1" means supported, the same strings as the NLU oda types just
     * below with a different meaning.
     */
    public static final String NLP_RESULT_NOT_SUPPORT = "0";
    public static final String NLP_RESULT_SUPPORT = "1";
    public static final String NLU_ODA_TYPE_CLOUD = "0";
    public static final String NLU_ODA_TYPE_HIAI = "1";
    public static final String NOT_REJECT = "0";
    /**
     * NO_NETWORK_AND_DM_PLUGIN is "2", equal to CLOUD_REJECT and to several other "2" values.
     */
    public static final String NO_NETWORK_AND_DM_PLUGIN = "2";
    public static final String OPERATION = "operation";
    public static final int OPERATION_ADDITIONAL_VALUE = 991670000;
    public static final int OPERATION_REPORT_EVENTID_CHATMODE = 522;
    public static final int OPERATION_REPORT_EVENTID_CONTACT = 517;
    public static final int PROVIDER_EXECUTE_OPERATION_POINT = 3052;
    /**
     * The intention id is kept as a String, not a number, so it is compared with equals and never
     * goes through numeric conversion or overflow.
     */
    public static final String QA_INTENTION_ID = "1002102400020000";
    /**
     * End types run "1" for interrupt, "2" for normal and "3" for VAD. RecordTypeRecord starts
     * endType at "2", the normal value, and reset restores it.
     */
    public static final String RECORD_END_TYPE_INTERRUPT = "1";
    public static final String RECORD_END_TYPE_NORMAL = "2";
    public static final String RECORD_END_TYPE_VAD = "3";
    public static final int RECORD_TYPE_STATISTIC_OBJECT = 2023;
    /**
     * Same "0" as CREATE_SDK_SUCCESS.
     */
    public static final String RELEASE_SDK_SUCCESS = "0";
    /**
     * The same strings as DATA_UPSTREAM_TYPE_TEXT and DATA_UPSTREAM_TYPE_VOICE.
     */
    public static final String REQUEST_TYPE_TEXT = "text";
    public static final String REQUEST_TYPE_VOICE = "voice";
    public static final int SDK_CREATE_STATISTIC_OBJECT = 3001;
    public static final int SDK_LIFE_CYCLE_STATISTIC_OBJECT = 2020;
    public static final int SDK_RELEASE_STATISTIC_OBJECT = 3002;
    public static final int SKILL_DISTRIBUTION_STATISTIC_OBJECT = 387;
    /**
     * IntentionExecuteRecord starts sourceType at "" and reset restores "", so this value appears
     * only after an explicit setSourceType call.
     */
    public static final String SOURCE_TYPE_CONTINUOUS = "2";
    public static final int START_RECORD_STATISTIC_OBJECT = 3004;
    public static final int THRESHOLD_TIMEOUT = 60000;
    public static final int TIMEOUT_STATISTIC_OBJECT = 452;
    /**
     * TTS ends use "1" for interrupt and "2" for normal, the same order as
     * RECORD_END_TYPE_INTERRUPT and RECORD_END_TYPE_NORMAL.
     */
    public static final String TTS_END_INTERRUPT = "1";
    public static final String TTS_END_NORMAL = "2";
    /**
     * TTS uses LOCAL where the other oda groups use HIAI, with the same "0"/"1" split.
     */
    public static final String TTS_ODA_TYPE_CLOUD = "0";
    public static final String TTS_ODA_TYPE_LOCAL = "1";
    public static final int TTS_STATISTIC_OBJECT = 2031;
    /**
     * The three TYPE ints run 0 for operation, 1 for maintenance and 2 for fault.
     */
    public static final int TYPE_FAULT = 2;
    public static final int TYPE_MAINTENANCE = 1;
    public static final int TYPE_OPERATION = 0;
    public static final int UPLOAD_HOTWORDS_OPERATION_POINT = 561;
    public static final int VISIBLE_OPERATION_POINT = 3040;
    public static final int VISIBLE_TIPS_HIT_TIMES_OPERATION_POINT = 3092;
    public static final int VISIBLE_TIPS_SHOW_TIMES_OPERATION_POINT = 3091;
    public static final String WAIT_SPEECH_TIMEOUT = "1";

    /**
     * The private constructor means the class is never instantiated. Only its constants and static
     * nested record classes are used.
     */
    private OperationReportConstants() {
    }

    /**
     * The three id fields start null, while the other three start as "". reset sets all six to "",
     * so after a reset no getter returns null unless a setter was given null.
     */
    public static class ChatModeReportRecord {
        private String ability = "";
        private String abtestInfo = "";
        private String cpName = "";
        private String dialogId;
        private String interactionId;
        private String sessionId;

        public String getAbility() {
            return this.ability;
        }

        public String getAbtestInfo() {
            return this.abtestInfo;
        }

        public String getCpName() {
            return this.cpName;
        }

        public String getDialogId() {
            return this.dialogId;
        }

        public String getInteractionId() {
            return this.interactionId;
        }

        public String getSessionId() {
            return this.sessionId;
        }

        /**
         * Unlike the field initialisers, reset also turns the id fields into "". A record that has
         * been reset therefore differs from a new one.
         */
        public void reset() {
            this.sessionId = "";
            this.dialogId = "";
            this.interactionId = "";
            this.cpName = "";
            this.ability = "";
            this.abtestInfo = "";
        }

        /**
         * Each setter stores the value as given, including null, and returns this so calls can be
         * chained.
         */
        public ChatModeReportRecord setAbility(String ability) {
            this.ability = ability;
            return this;
        }

        public ChatModeReportRecord setAbtestInfo(String abtestInfo) {
            this.abtestInfo = abtestInfo;
            return this;
        }

        public ChatModeReportRecord setCpName(String cpName) {
            this.cpName = cpName;
            return this;
        }

        public ChatModeReportRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public ChatModeReportRecord setInteractionId(String interactionId) {
            this.interactionId = interactionId;
            return this;
        }

        public ChatModeReportRecord setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }
    }

    /**
     * Every field starts as "" or false. reset restores exactly those values, so a reset record
     * matches a freshly built one. Counts and flags such as finished, missSlot and totalSlot are
     * kept as strings, so setters take text rather than numbers.
     */
    public static class BusinessFlowRecognizeRecord {
        private String asrResult = "";
        private String detailResult = "";
        private String dialogId = "";
        private String directives = "";
        private String domainId = "";
        private String filledSlots = "";
        private String finalNluIntentId = "";
        private String finalNluIntentName = "";
        private String finished = "";
        /**
         * The only non-string field. Its setter is setIsChangeDomain, unlike
         * IntentionExecuteRecord, which names the same idea setChangeDomain.
         */
        private boolean isChangeDomain = false;
        private String intentId = "";
        private String intentLevel = "";
        private String intentName = "";
        private String missSlot = "";
        private String modeStates = "";
        private String nlpResult = "";
        private String nluIntentId = "";
        private String nluIntentName = "";
        private String nluProvider = "";
        private String oda = "";
        private String skillId = "";
        private String skillTriggerWord = "";
        private String slotLowLevel = "";
        private String subDomainId = "";
        private String subError = "";
        private String taskType = "";
        private String totalSlot = "";
        private String turnId = "";

        public String getAsrResult() {
            return this.asrResult;
        }

        public String getDetailResult() {
            return this.detailResult;
        }

        public String getDialogId() {
            return this.dialogId;
        }

        public String getDirectives() {
            return this.directives;
        }

        public String getDomainId() {
            return this.domainId;
        }

        public String getFilledSlots() {
            return this.filledSlots;
        }

        public String getFinalNluIntentId() {
            return this.finalNluIntentId;
        }

        public String getFinalNluIntentName() {
            return this.finalNluIntentName;
        }

        public String getFinished() {
            return this.finished;
        }

        public String getIntentId() {
            return this.intentId;
        }

        public String getIntentLevel() {
            return this.intentLevel;
        }

        public String getIntentName() {
            return this.intentName;
        }

        public String getMissSlot() {
            return this.missSlot;
        }

        public String getModeStates() {
            return this.modeStates;
        }

        public String getNlpResult() {
            return this.nlpResult;
        }

        public String getNluIntentId() {
            return this.nluIntentId;
        }

        public String getNluIntentName() {
            return this.nluIntentName;
        }

        public String getNluProvider() {
            return this.nluProvider;
        }

        public String getOda() {
            return this.oda;
        }

        public String getSkillId() {
            return this.skillId;
        }

        public String getSkillTriggerWord() {
            return this.skillTriggerWord;
        }

        public String getSlotLowLevel() {
            return this.slotLowLevel;
        }

        public String getSubDomainId() {
            return this.subDomainId;
        }

        public String getSubError() {
            return this.subError;
        }

        public String getTaskType() {
            return this.taskType;
        }

        public String getTotalSlot() {
            return this.totalSlot;
        }

        public String getTurnId() {
            return this.turnId;
        }

        public boolean isChangeDomain() {
            return this.isChangeDomain;
        }

        /**
         * Each of the 28 fields is listed here. A field added to the class must also be added
         * here, or its value carries into the next use of the record.
         */
        public void reset() {
            this.dialogId = "";
            this.turnId = "";
            this.asrResult = "";
            this.nlpResult = "";
            this.domainId = "";
            this.subDomainId = "";
            this.intentId = "";
            this.finished = "";
            this.missSlot = "";
            this.detailResult = "";
            this.filledSlots = "";
            this.slotLowLevel = "";
            this.taskType = "";
            this.directives = "";
            this.totalSlot = "";
            this.isChangeDomain = false;
            this.oda = "";
            this.modeStates = "";
            this.nluProvider = "";
            this.intentName = "";
            this.intentLevel = "";
            this.nluIntentId = "";
            this.nluIntentName = "";
            this.finalNluIntentId = "";
            this.finalNluIntentName = "";
            this.subError = "";
            this.skillTriggerWord = "";
            this.skillId = "";
        }

        public BusinessFlowRecognizeRecord setAsrResult(String asrResult) {
            this.asrResult = asrResult;
            return this;
        }

        public BusinessFlowRecognizeRecord setDetailResult(String detailResult) {
            this.detailResult = detailResult;
            return this;
        }

        public BusinessFlowRecognizeRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public BusinessFlowRecognizeRecord setDirectives(String directives) {
            this.directives = directives;
            return this;
        }

        public BusinessFlowRecognizeRecord setDomainId(String domainId) {
            this.domainId = domainId;
            return this;
        }

        public BusinessFlowRecognizeRecord setFilledSlots(String filledSlots) {
            this.filledSlots = filledSlots;
            return this;
        }

        public BusinessFlowRecognizeRecord setFinalNluIntentId(String finalNluIntentId) {
            this.finalNluIntentId = finalNluIntentId;
            return this;
        }

        public BusinessFlowRecognizeRecord setFinalNluIntentName(String finalNluIntentName) {
            this.finalNluIntentName = finalNluIntentName;
            return this;
        }

        public BusinessFlowRecognizeRecord setFinished(String finished) {
            this.finished = finished;
            return this;
        }

        public BusinessFlowRecognizeRecord setIntentId(String intentId) {
            this.intentId = intentId;
            return this;
        }

        public BusinessFlowRecognizeRecord setIntentLevel(String intentLevel) {
            this.intentLevel = intentLevel;
            return this;
        }

        public BusinessFlowRecognizeRecord setIntentName(String intentName) {
            this.intentName = intentName;
            return this;
        }

        /**
         * Chainable like the string setters. It takes a boolean and has no string form.
         */
        public BusinessFlowRecognizeRecord setIsChangeDomain(boolean isChangeDomain) {
            this.isChangeDomain = isChangeDomain;
            return this;
        }

        public BusinessFlowRecognizeRecord setMissSlot(String missSlot) {
            this.missSlot = missSlot;
            return this;
        }

        public BusinessFlowRecognizeRecord setModeStates(String modeStates) {
            this.modeStates = modeStates;
            return this;
        }

        public BusinessFlowRecognizeRecord setNlpResult(String nlpResult) {
            this.nlpResult = nlpResult;
            return this;
        }

        public BusinessFlowRecognizeRecord setNluIntentId(String nluIntentId) {
            this.nluIntentId = nluIntentId;
            return this;
        }

        public BusinessFlowRecognizeRecord setNluIntentName(String nluIntentName) {
            this.nluIntentName = nluIntentName;
            return this;
        }

        public BusinessFlowRecognizeRecord setNluProvider(String nluProvider) {
            this.nluProvider = nluProvider;
            return this;
        }

        public BusinessFlowRecognizeRecord setOda(String oda) {
            this.oda = oda;
            return this;
        }

        public BusinessFlowRecognizeRecord setSkillId(String skillId) {
            this.skillId = skillId;
            return this;
        }

        public BusinessFlowRecognizeRecord setSkillTriggerWord(String skillTriggerWord) {
            this.skillTriggerWord = skillTriggerWord;
            return this;
        }

        public BusinessFlowRecognizeRecord setSlotLowLevel(String slotLowLevel) {
            this.slotLowLevel = slotLowLevel;
            return this;
        }

        public BusinessFlowRecognizeRecord setSubDomainId(String subDomainId) {
            this.subDomainId = subDomainId;
            return this;
        }

        public BusinessFlowRecognizeRecord setSubError(String subError) {
            this.subError = subError;
            return this;
        }

        public BusinessFlowRecognizeRecord setTaskType(String taskType) {
            this.taskType = taskType;
            return this;
        }

        public BusinessFlowRecognizeRecord setTotalSlot(String totalSlot) {
            this.totalSlot = totalSlot;
            return this;
        }

        public BusinessFlowRecognizeRecord setTurnId(String turnId) {
            this.turnId = turnId;
            return this;
        }
    }

    /**
     * This class has no reset, so a record keeps its values until each setter is called again.
     * Every string field starts null. Times such as cloudResultTime and decisionTime are held as
     * strings.
     */
    public static class CoordinationDecisionInfoRecord {
        private String cloudIntentId;
        private String cloudResultTime;
        private String cloudStatus;
        private String decisionResult;
        private String decisionTime;
        private String decisionType;
        private String domainId;
        private String hiaiIntentId;
        private String hiaiResultTime;
        private String hiaiStatus;
        private String intentId;
        /**
         * The session starts as a new Session, so getSession returns non-null until setSession is
         * given null. The getter hands out the stored object itself, so changes made through it
         * change this record.
         */
        private Session session = new Session();
        private String subDomainId;
        private String unmatchType;

        public String getCloudIntentId() {
            return this.cloudIntentId;
        }

        public String getCloudResultTime() {
            return this.cloudResultTime;
        }

        public String getCloudStatus() {
            return this.cloudStatus;
        }

        public String getDecisionResult() {
            return this.decisionResult;
        }

        public String getDecisionTime() {
            return this.decisionTime;
        }

        public String getDecisionType() {
            return this.decisionType;
        }

        public String getDomainId() {
            return this.domainId;
        }

        public String getHiaiIntentId() {
            return this.hiaiIntentId;
        }

        public String getHiaiResultTime() {
            return this.hiaiResultTime;
        }

        public String getHiaiStatus() {
            return this.hiaiStatus;
        }

        public String getIntentId() {
            return this.intentId;
        }

        public Session getSession() {
            return this.session;
        }

        public String getSubDomainId() {
            return this.subDomainId;
        }

        public String getUnmatchType() {
            return this.unmatchType;
        }

        public CoordinationDecisionInfoRecord setCloudIntentId(String cloudIntentId) {
            this.cloudIntentId = cloudIntentId;
            return this;
        }

        public CoordinationDecisionInfoRecord setCloudResultTime(String cloudResultTime) {
            this.cloudResultTime = cloudResultTime;
            return this;
        }

        public CoordinationDecisionInfoRecord setCloudStatus(String cloudStatus) {
            this.cloudStatus = cloudStatus;
            return this;
        }

        public CoordinationDecisionInfoRecord setDecisionResult(String decisionResult) {
            this.decisionResult = decisionResult;
            return this;
        }

        public CoordinationDecisionInfoRecord setDecisionTime(String decisionTime) {
            this.decisionTime = decisionTime;
            return this;
        }

        public CoordinationDecisionInfoRecord setDecisionType(String decisionType) {
            this.decisionType = decisionType;
            return this;
        }

        public CoordinationDecisionInfoRecord setDomainId(String domainId) {
            this.domainId = domainId;
            return this;
        }

        public CoordinationDecisionInfoRecord setHiaiIntentId(String hiaiIntentId) {
            this.hiaiIntentId = hiaiIntentId;
            return this;
        }

        public CoordinationDecisionInfoRecord setHiaiResultTime(String hiaiResultTime) {
            this.hiaiResultTime = hiaiResultTime;
            return this;
        }

        public CoordinationDecisionInfoRecord setHiaiStatus(String hiaiStatus) {
            this.hiaiStatus = hiaiStatus;
            return this;
        }

        public CoordinationDecisionInfoRecord setIntentId(String intentId) {
            this.intentId = intentId;
            return this;
        }

        /**
         * Replaces the stored Session reference. It does not copy the object, and null is
         * accepted.
         */
        public CoordinationDecisionInfoRecord setSession(Session session) {
            this.session = session;
            return this;
        }

        public CoordinationDecisionInfoRecord setSubDomainId(String subDomainId) {
            this.subDomainId = subDomainId;
            return this;
        }

        public CoordinationDecisionInfoRecord setUnmatchType(String unmatchType) {
            this.unmatchType = unmatchType;
            return this;
        }
    }

    /**
     * result starts null and becomes "" only after reset. The two counters start at 0 and are
     * independent, so nothing keeps uploadNum at or below contactNum.
     */
    public static class ContactUploadInfoRecord {
        private int contactNum;
        private String result;
        private int uploadNum;

        public int getContactNum() {
            return this.contactNum;
        }

        public String getResult() {
            return this.result;
        }

        public int getUploadNum() {
            return this.uploadNum;
        }

        /**
         * Clears the two counters to 0 and result to "".
         */
        public void reset() {
            this.contactNum = 0;
            this.uploadNum = 0;
            this.result = "";
        }

        public ContactUploadInfoRecord setContactNum(int contactNum) {
            this.contactNum = contactNum;
            return this;
        }

        public ContactUploadInfoRecord setResult(String result) {
            this.result = result;
            return this;
        }

        public ContactUploadInfoRecord setUploadNum(int uploadNum) {
            this.uploadNum = uploadNum;
            return this;
        }
    }

    /**
     * The six delays start at -1 and have no reset method. dialogId and turnId start at 1,
     * sessionId at "" and objectId at 0. isValid comes from the constructor, and objectId has no
     * setter. The delay setters return void, so unlike the id setters they cannot be chained.
     */
    public static class DelayRecord {
        /**
         * The six %d placeholders follow the argument order in toFormattedString. A delay field
         * added or moved must change both places, or the labels stop matching the values.
         */
        private static final String CONST_TIME_FORMAT = "E2E time delay:{T201(FirstAsr):%dms, T202(LastAsr):%dms, T203(CardEnd):%dms, T204(AppStart):%dms, T205(AppEnd):%dms, T206(TtsStart):%dms}";
        private static final long INIT_TIME = -1;
        private long dialogId = 1;
        private boolean isValid;
        private int objectId = 0;
        private String sessionId = "";
        /**
         * The initial -1 stays until the setter is called, and toFormattedString prints it as
         * -1ms.
         */
        private long speechEndtoAppEnd = -1;
        private long speechEndtoAppStart = -1;
        private long speechEndtoCardEnd = -1;
        private long speechEndtoLastAsr = -1;
        private long speechEndtoTtsStart = -1;
        private long speechStartToFirstAsr = -1;
        /**
         * A short holds at most 32767. The caller must keep the turn count within that range,
         * because a wider value is cut when cast to short.
         */
        private short turnId = 1;

        /**
         * Only the validity flag is taken here. Every other field starts from its initialiser.
         */
        public DelayRecord(boolean isValid) {
            this.isValid = isValid;
        }

        public long getDialogId() {
            return this.dialogId;
        }

        public int getObjectId() {
            return this.objectId;
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public long getSpeechEndtoAppEnd() {
            return this.speechEndtoAppEnd;
        }

        public long getSpeechEndtoAppStart() {
            return this.speechEndtoAppStart;
        }

        public long getSpeechEndtoCardEnd() {
            return this.speechEndtoCardEnd;
        }

        public long getSpeechEndtoLastAsr() {
            return this.speechEndtoLastAsr;
        }

        public long getSpeechEndtoTtsStart() {
            return this.speechEndtoTtsStart;
        }

        public long getSpeechStartToFirstAsr() {
            return this.speechStartToFirstAsr;
        }

        public short getTurnId() {
            return this.turnId;
        }

        public boolean isValid() {
            return this.isValid;
        }

        public DelayRecord setDialogId(long dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        /**
         * Chainable, so validity can be changed after construction along with the dialog and
         * session ids.
         */
        public DelayRecord setIsValid(boolean isValid) {
            this.isValid = isValid;
            return this;
        }

        public DelayRecord setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * The delay setters return void, so each must be its own statement.
         */
        public void setSpeechEndtoAppEnd(long speechEndtoAppEnd) {
            this.speechEndtoAppEnd = speechEndtoAppEnd;
        }

        public void setSpeechEndtoAppStart(long speechEndtoAppStart) {
            this.speechEndtoAppStart = speechEndtoAppStart;
        }

        public void setSpeechEndtoCardEnd(long speechEndtoCardEnd) {
            this.speechEndtoCardEnd = speechEndtoCardEnd;
        }

        public void setSpeechEndtoLastAsr(long speechEndtoLastAsr) {
            this.speechEndtoLastAsr = speechEndtoLastAsr;
        }

        public void setSpeechEndtoTtsStart(long speechEndtoTtsStart) {
            this.speechEndtoTtsStart = speechEndtoTtsStart;
        }

        public void setSpeechStartToFirstAsr(long speechStartToFirstAsr) {
            this.speechStartToFirstAsr = speechStartToFirstAsr;
        }

        /**
         * Chainable, and takes a short. Callers holding an int must cast it.
         */
        public DelayRecord setTurnId(short turnId) {
            this.turnId = turnId;
            return this;
        }

        /**
         * Example: with speechStartToFirstAsr 320 and every other delay unset, the result begins
         * "E2E time delay:{T201(FirstAsr):320ms, T202(LastAsr):-1ms" and the rest show -1ms.
         * Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
         */
        public String toFormattedString() {
            return String.format(Locale.ENGLISH, CONST_TIME_FORMAT, Long.valueOf(this.speechStartToFirstAsr), Long.valueOf(this.speechEndtoLastAsr), Long.valueOf(this.speechEndtoCardEnd), Long.valueOf(this.speechEndtoAppStart), Long.valueOf(this.speechEndtoAppEnd), Long.valueOf(this.speechEndtoTtsStart));
        }
    }

    /**
     * Keeps two sets of recording timestamps. The main set runs from recordStartTime to
     * recordEndTime, and the interruptRecord set is a cache held apart from it. Alongside them sit
     * intention, TTS and cancel times and an interaction string. reset clears the main and other
     * times but never the cache, and resetCache clears only the cache.
     */
    public static class DelayTimeRecord {
        /**
         * interaction starts as "-1" and reset restores "-1", unlike the "" used by most other
         * records.
         */
        private String interaction = "-1";
        private long intentionExecuteEndTime = 0;
        private long intentionExecuteStartTime = 0;
        private long cancelRecognizeTime = 0;
        private long cancelTtsTime = 0;
        private long firstAsrTime = 0;
        private long interruptRecordEndTime = 0;
        private long interruptRecordFirstAsrTime = 0;
        private long interruptRecordLastAsrTime = 0;
        private long interruptRecordSpeechEndTime = 0;
        private long interruptRecordSpeechStartTime = 0;
        private long interruptRecordStartTime = 0;
        private long lastAsrTime = 0;
        private long recordEndTime = 0;
        private long recordStartTime = 0;
        private long speechEndTime = 0;
        private long speechStartTime = 0;
        private long ttsEndTime = 0;
        private long ttsStartTime = 0;

        /**
         * Moves the six cached interrupt timestamps into the matching main fields, then zeroes the
         * cache. Example: with interruptRecordStartTime 5000 and interruptRecordEndTime 9000,
         * afterwards recordStartTime is 5000, recordEndTime is 9000 and both cache fields are 0.
         * The TTS, intention, cancel and interaction fields are left as they were.
         */
        public void copyCacheValue() {
            this.recordStartTime = this.interruptRecordStartTime;
            this.speechStartTime = this.interruptRecordSpeechStartTime;
            this.firstAsrTime = this.interruptRecordFirstAsrTime;
            this.speechEndTime = this.interruptRecordSpeechEndTime;
            this.lastAsrTime = this.interruptRecordLastAsrTime;
            this.recordEndTime = this.interruptRecordEndTime;
            // Must run after the six copies. Clearing first would copy zeros into every main
            // field.
            resetCache();
        }

        public long getCancelRecognizeTime() {
            return this.cancelRecognizeTime;
        }

        public long getCancelTtsTime() {
            return this.cancelTtsTime;
        }

        public long getFirstAsrTime() {
            return this.firstAsrTime;
        }

        public long getIntentionExecuteEndTime() {
            return this.intentionExecuteEndTime;
        }

        public long getIntentionExecuteStartTime() {
            return this.intentionExecuteStartTime;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public long getInterruptRecordEndTime() {
            return this.interruptRecordEndTime;
        }

        public long getInterruptRecordFirstAsrTime() {
            return this.interruptRecordFirstAsrTime;
        }

        public long getInterruptRecordLastAsrTime() {
            return this.interruptRecordLastAsrTime;
        }

        public long getInterruptRecordSpeechEndTime() {
            return this.interruptRecordSpeechEndTime;
        }

        public long getInterruptRecordSpeechStartTime() {
            return this.interruptRecordSpeechStartTime;
        }

        public long getInterruptRecordStartTime() {
            return this.interruptRecordStartTime;
        }

        public long getLastAsrTime() {
            return this.lastAsrTime;
        }

        public long getRecordEndTime() {
            return this.recordEndTime;
        }

        public long getRecordStartTime() {
            return this.recordStartTime;
        }

        public long getSpeechEndTime() {
            return this.speechEndTime;
        }

        public long getSpeechStartTime() {
            return this.speechStartTime;
        }

        public long getTtsEndTime() {
            return this.ttsEndTime;
        }

        public long getTtsStartTime() {
            return this.ttsStartTime;
        }

        /**
         * Leaves the six interruptRecord fields untouched. Call resetCache as well when both sets
         * should start over.
         */
        public void reset() {
            this.interaction = "-1";
            this.recordStartTime = 0;
            this.speechStartTime = 0;
            this.firstAsrTime = 0;
            this.speechEndTime = 0;
            this.lastAsrTime = 0;
            this.recordEndTime = 0;
            this.intentionExecuteStartTime = 0;
            this.ttsStartTime = 0;
            this.ttsEndTime = 0;
            this.intentionExecuteEndTime = 0;
            this.cancelRecognizeTime = 0;
            this.cancelTtsTime = 0;
        }

        /**
         * Zeroes only the interrupt cache. The main timestamps and interaction are kept.
         */
        public void resetCache() {
            this.interruptRecordStartTime = 0;
            this.interruptRecordSpeechStartTime = 0;
            this.interruptRecordFirstAsrTime = 0;
            this.interruptRecordSpeechEndTime = 0;
            this.interruptRecordLastAsrTime = 0;
            this.interruptRecordEndTime = 0;
        }

        public DelayTimeRecord setCancelRecognizeTime(long cancelRecognizeTime) {
            this.cancelRecognizeTime = cancelRecognizeTime;
            return this;
        }

        public DelayTimeRecord setCancelTtsTime(long cancelTtsTime) {
            this.cancelTtsTime = cancelTtsTime;
            return this;
        }

        public DelayTimeRecord setFirstAsrTime(long firstAsrTime) {
            this.firstAsrTime = firstAsrTime;
            return this;
        }

        public DelayTimeRecord setIntentionExecuteEndTime(long intentionExecuteEndTime) {
            this.intentionExecuteEndTime = intentionExecuteEndTime;
            return this;
        }

        public DelayTimeRecord setIntentionExecuteStartTime(long intentionExecuteStartTime) {
            this.intentionExecuteStartTime = intentionExecuteStartTime;
            return this;
        }

        public DelayTimeRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        /**
         * The interrupt setters return void, so they cannot be chained with the main-set setters,
         * which return this.
         */
        public void setInterruptRecordEndTime(long interruptRecordEndTime) {
            this.interruptRecordEndTime = interruptRecordEndTime;
        }

        public void setInterruptRecordFirstAsrTime(long interruptRecordFirstAsrTime) {
            this.interruptRecordFirstAsrTime = interruptRecordFirstAsrTime;
        }

        public void setInterruptRecordLastAsrTime(long interruptRecordLastAsrTime) {
            this.interruptRecordLastAsrTime = interruptRecordLastAsrTime;
        }

        public void setInterruptRecordSpeechEndTime(long interruptRecordSpeechEndTime) {
            this.interruptRecordSpeechEndTime = interruptRecordSpeechEndTime;
        }

        public void setInterruptRecordSpeechStartTime(long interruptRecordSpeechStartTime) {
            this.interruptRecordSpeechStartTime = interruptRecordSpeechStartTime;
        }

        public void setInterruptRecordStartTime(long interruptRecordStartTime) {
            this.interruptRecordStartTime = interruptRecordStartTime;
        }

        public DelayTimeRecord setLastAsrTime(long lastAsrTime) {
            this.lastAsrTime = lastAsrTime;
            return this;
        }

        public DelayTimeRecord setRecordEndTime(long recordEndTime) {
            this.recordEndTime = recordEndTime;
            return this;
        }

        public DelayTimeRecord setRecordStartTime(long recordStartTime) {
            this.recordStartTime = recordStartTime;
            return this;
        }

        public DelayTimeRecord setSpeechEndTime(long speechEndTime) {
            this.speechEndTime = speechEndTime;
            return this;
        }

        public DelayTimeRecord setSpeechStartTime(long speechStartTime) {
            this.speechStartTime = speechStartTime;
            return this;
        }

        public DelayTimeRecord setTtsEndTime(long ttsEndTime) {
            this.ttsEndTime = ttsEndTime;
            return this;
        }

        public DelayTimeRecord setTtsStartTime(long ttsStartTime) {
            this.ttsStartTime = ttsStartTime;
            return this;
        }
    }

    /**
     * runTime is stored as given. Nothing here derives it from startTime and endTime, so a caller
     * that wants it consistent must set it. Every setter returns void, and reset returns every
     * field to 0.
     */
    public static class GrsInfoRecord {
        private long endTime;
        private long runTime;
        private long startTime;
        private int result = 0;
        private int detailResult = 0;

        public int getDetailResult() {
            return this.detailResult;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public int getResult() {
            return this.result;
        }

        public long getRunTime() {
            return this.runTime;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void reset() {
            this.startTime = 0;
            this.endTime = 0;
            this.runTime = 0;
            this.result = 0;
            this.detailResult = 0;
        }

        public void setDetailResult(int detailResult) {
            this.detailResult = detailResult;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setRunTime(long runTime) {
            this.runTime = runTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Every field, including the two times, is a string that starts as "" and returns to "" on
     * reset.
     */
    public static class InterruptRecord {
        private String breakDiag = "";
        private String breakResult = "";
        private String dialogId = "";
        private String errorCode = "";
        private String interaction = "";
        private String resultTime = "";
        private String startTime = "";

        public String getBreakDiag() {
            return this.breakDiag;
        }

        public String getBreakResult() {
            return this.breakResult;
        }

        public String getDialogId() {
            return this.dialogId;
        }

        public String getErrorCode() {
            return this.errorCode;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public String getResultTime() {
            return this.resultTime;
        }

        public String getStartTime() {
            return this.startTime;
        }

        /**
         * Restores all seven fields to "", so an unset breakResult matches none of the
         * INTERRUPT_BREAK_RESULT values.
         */
        public void reset() {
            this.dialogId = "";
            this.interaction = "";
            this.breakDiag = "";
            this.startTime = "";
            this.resultTime = "";
            this.breakResult = "";
            this.errorCode = "";
        }

        public InterruptRecord setBreakDiag(String breakDiag) {
            this.breakDiag = breakDiag;
            return this;
        }

        public InterruptRecord setBreakResult(String breakResult) {
            this.breakResult = breakResult;
            return this;
        }

        public InterruptRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public InterruptRecord setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public InterruptRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public InterruptRecord setResultTime(String resultTime) {
            this.resultTime = resultTime;
            return this;
        }

        public InterruptRecord setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }
    }

    /**
     * Most strings start as "". accomplish, count, netType and recognizer start as "1",
     * speechAccent as "mandarin" and isNewReportTurn as true, and reset restores the same values.
     * startTime and cacheTime work together through setStartTime and reset to carry a start time
     * across full-duplex turns.
     */
    public static class IntentionExecuteRecord {
        private String accomplish = "1";
        private String count = "1";
        private String dialogId = "";
        private String domain = "";
        private String endTime = "";
        private String finalNluIntentId = "";
        private String finalNluIntentName = "";
        private String firstRoundIntentId = "";
        private String intent = "";
        private String intentName = "";
        private String interactionId = "";
        private boolean isChangeDomain = false;
        /**
         * Starts false by Java default, and reset sets it back to false.
         */
        private boolean isDialogFinishedFlag;
        private boolean isNewReportTurn = true;
        private String modeStates = "";
        private String netType = "1";
        private String nluIntentId = "";
        private String nluIntentName = "";
        private String recognizer = "1";
        private String result = "";
        private String scene = "";
        private String skillId = "";
        private String skillState = "";
        private String skillTriggerWord = "";
        private String sourceType = "";
        private String speechAccent = "mandarin";
        private String startTime = "";
        private String subDomain = "";
        private String subError = "";
        /**
         * Holds the most recent start time offered while startTime was already filled. reset does
         * not clear it.
         */
        private String cacheTime = "";

        public String getAccomplish() {
            return this.accomplish;
        }

        public String getCount() {
            return this.count;
        }

        public String getDialogId() {
            return this.dialogId;
        }

        public String getDomain() {
            return this.domain;
        }

        public String getEndTime() {
            return this.endTime;
        }

        public String getFinalNluIntentId() {
            return this.finalNluIntentId;
        }

        public String getFinalNluIntentName() {
            return this.finalNluIntentName;
        }

        public String getFirstRoundIntentId() {
            return this.firstRoundIntentId;
        }

        public String getIntent() {
            return this.intent;
        }

        public String getIntentName() {
            // A null name set through setIntentName comes back as "". The other getters return
            // null as stored.
            String intentName = this.intentName;
            return intentName == null ? "" : intentName;
        }

        public String getInteractionId() {
            return this.interactionId;
        }

        public String getModeStates() {
            return this.modeStates;
        }

        public String getNetType() {
            return this.netType;
        }

        public String getNluIntentId() {
            return this.nluIntentId;
        }

        public String getNluIntentName() {
            return this.nluIntentName;
        }

        public String getRecognizer() {
            return this.recognizer;
        }

        public String getResult() {
            return this.result;
        }

        public String getScene() {
            return this.scene;
        }

        public String getSkillId() {
            return this.skillId;
        }

        public String getSkillState() {
            return this.skillState;
        }

        public String getSkillTriggerWord() {
            return this.skillTriggerWord;
        }

        public String getSourceType() {
            return this.sourceType;
        }

        public String getSpeechAccent() {
            return this.speechAccent;
        }

        public String getStartTime() {
            return this.startTime;
        }

        public String getSubDomain() {
            return this.subDomain;
        }

        public String getSubError() {
            return this.subError;
        }

        public boolean isChangeDomain() {
            return this.isChangeDomain;
        }

        public boolean isDialogFinishedFlag() {
            return this.isDialogFinishedFlag;
        }

        public boolean isNewReportTurn() {
            return this.isNewReportTurn;
        }

        /**
         * TextUtils.equals treats null safely, so a null scene gives false. It is true only for
         * the two listed scene names, and reset sets scene to "", which gives false.
         */
        public boolean isSkillScene() {
            return TextUtils.equals(this.scene, "compositeSkill") || TextUtils.equals(this.scene, "orchestratedSkill");
        }

        /**
         * Reads the full-duplex state from FullDuplex on every call, so the result depends on
         * global state at that moment and not only on the argument. Example: in full-duplex mode
         * setStartTime("100") fills startTime and setStartTime("200") goes to cacheTime.
         * reset(false) then leaves startTime "200", while reset(true) or non-duplex mode leaves it
         * "".
         */
        public void reset(boolean isFirstRound) {
            this.isDialogFinishedFlag = false;
            this.dialogId = "";
            this.interactionId = "";
            // in full-duplex mode a start time cached during the previous turn carries over
            if (!FullDuplex.stateManager().isFullDuplexMode() || isFirstRound) {
                this.startTime = "";
            } else {
                // cacheTime is not cleared here, so a second reset(false) without a new
                // setStartTime restores the same cached value again.
                this.startTime = this.cacheTime;
            }
            this.endTime = "";
            this.domain = "";
            this.subDomain = "";
            this.intent = "";
            this.result = "";
            // These five fields return to their non-empty defaults, not to "", matching the
            // initialisers.
            this.accomplish = "1";
            this.count = "1";
            this.netType = "1";
            this.recognizer = "1";
            this.sourceType = "";
            this.speechAccent = "mandarin";
            this.modeStates = "";
            this.intentName = "";
            this.nluIntentId = "";
            this.nluIntentName = "";
            this.finalNluIntentId = "";
            this.finalNluIntentName = "";
            this.subError = "";
            this.skillTriggerWord = "";
            this.skillId = "";
            this.firstRoundIntentId = "";
            // Set back to true, the same as its initialiser.
            this.isNewReportTurn = true;
            this.skillState = "";
            this.scene = "";
            this.isChangeDomain = false;
        }

        public IntentionExecuteRecord setAccomplish(String accomplish) {
            this.accomplish = accomplish;
            return this;
        }

        /**
         * Same role as setIsChangeDomain in BusinessFlowRecognizeRecord, under a different name.
         */
        public IntentionExecuteRecord setChangeDomain(boolean changeDomain) {
            this.isChangeDomain = changeDomain;
            return this;
        }

        public IntentionExecuteRecord setCount(String count) {
            this.count = count;
            return this;
        }

        public IntentionExecuteRecord setDialogFinishedFlag(boolean isDialogFinishedFlag) {
            this.isDialogFinishedFlag = isDialogFinishedFlag;
            return this;
        }

        public IntentionExecuteRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public IntentionExecuteRecord setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public IntentionExecuteRecord setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public IntentionExecuteRecord setFinalNluIntentId(String finalNluIntentId) {
            this.finalNluIntentId = finalNluIntentId;
            return this;
        }

        public IntentionExecuteRecord setFinalNluIntentName(String finalNluIntentName) {
            this.finalNluIntentName = finalNluIntentName;
            return this;
        }

        public IntentionExecuteRecord setFirstRoundIntentId(String firstRoundIntentId) {
            this.firstRoundIntentId = firstRoundIntentId;
            return this;
        }

        public IntentionExecuteRecord setIntent(String intent) {
            this.intent = intent;
            return this;
        }

        /**
         * Accepts null. getIntentName then reports "".
         */
        public IntentionExecuteRecord setIntentName(String intentName) {
            this.intentName = intentName;
            return this;
        }

        public IntentionExecuteRecord setInteractionId(String interactionId) {
            this.interactionId = interactionId;
            return this;
        }

        public IntentionExecuteRecord setModeStates(String modeStates) {
            this.modeStates = modeStates;
            return this;
        }

        public IntentionExecuteRecord setNetType(String netType) {
            this.netType = netType;
            return this;
        }

        public IntentionExecuteRecord setNewReportTurn(boolean isNewReportTurn) {
            this.isNewReportTurn = isNewReportTurn;
            return this;
        }

        public IntentionExecuteRecord setNluIntentId(String nluIntentId) {
            this.nluIntentId = nluIntentId;
            return this;
        }

        public IntentionExecuteRecord setNluIntentName(String nluIntentName) {
            this.nluIntentName = nluIntentName;
            return this;
        }

        public IntentionExecuteRecord setRecognizer(String recognizer) {
            this.recognizer = recognizer;
            return this;
        }

        public IntentionExecuteRecord setResult(String result) {
            this.result = result;
            return this;
        }

        public IntentionExecuteRecord setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public IntentionExecuteRecord setSkillId(String skillId) {
            this.skillId = skillId;
            return this;
        }

        public IntentionExecuteRecord setSkillState(String skillState) {
            this.skillState = skillState;
            return this;
        }

        public IntentionExecuteRecord setSkillTriggerWord(String skillTriggerWord) {
            this.skillTriggerWord = skillTriggerWord;
            return this;
        }

        public IntentionExecuteRecord setSourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public IntentionExecuteRecord setSpeechAccent(String speechAccent) {
            this.speechAccent = speechAccent;
            return this;
        }

        /**
         * The first value after a reset wins. Example: with startTime "", setStartTime("100")
         * stores it, and a later setStartTime("200") only updates cacheTime, leaving startTime
         * "100". reset is the only way to clear startTime back to "".
         */
        public IntentionExecuteRecord setStartTime(String startTime) {
            // The equals call is on the literal, so a null startTime does not throw. It just
            // counts as filled, and the new value goes to cacheTime.
            if ("".equals(this.startTime)) {
                this.startTime = startTime;
            } else {
                this.cacheTime = startTime;
            }
            return this;
        }

        public IntentionExecuteRecord setSubDomain(String subDomain) {
            this.subDomain = subDomain;
            return this;
        }

        public IntentionExecuteRecord setSubError(String subError) {
            this.subError = subError;
            return this;
        }
    }

    /**
     * error starts as "0" and reset restores "0". The two times are longs starting at 0. Every
     * setter returns this.
     */
    public static class KitLifeCycleRecord {
        private String app = "";
        private String appPkgName = "";
        private String appPkgVersion = "";
        private long endTime = 0;
        private String error = "0";
        private String session = "";
        private long startTime = 0;
        private String voiceKitSdkVersion = "";

        public String getApp() {
            return this.app;
        }

        public String getAppPkgName() {
            return this.appPkgName;
        }

        public String getAppPkgVersion() {
            return this.appPkgVersion;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public String getError() {
            return this.error;
        }

        public String getSession() {
            return this.session;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public String getVoiceKitSdkVersion() {
            return this.voiceKitSdkVersion;
        }

        /**
         * Restores every field, including error to "0".
         */
        public void reset() {
            this.app = "";
            this.session = "";
            this.startTime = 0;
            this.endTime = 0;
            this.appPkgName = "";
            this.appPkgVersion = "";
            this.voiceKitSdkVersion = "";
            this.error = "0";
        }

        public KitLifeCycleRecord setApp(String app) {
            this.app = app;
            return this;
        }

        public KitLifeCycleRecord setAppPkgName(String appPkgName) {
            this.appPkgName = appPkgName;
            return this;
        }

        public KitLifeCycleRecord setAppPkgVersion(String appPkgVersion) {
            this.appPkgVersion = appPkgVersion;
            return this;
        }

        public KitLifeCycleRecord setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public KitLifeCycleRecord setError(String error) {
            this.error = error;
            return this;
        }

        public KitLifeCycleRecord setSession(String session) {
            this.session = session;
            return this;
        }

        public KitLifeCycleRecord setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public KitLifeCycleRecord setVoiceKitSdkVersion(String voiceKitSdkVersion) {
            this.voiceKitSdkVersion = voiceKitSdkVersion;
            return this;
        }
    }

    /**
     * The fields have package access, so classes in the same package can read or write them
     * without the accessors. They stay null until set or until reset makes them "".
     */
    public static class MultiIntentRecord {
        String dialog;
        String interaction;
        String multiIntentInfo;
        String session;
        String totalIndex;

        public String getDialog() {
            return this.dialog;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public String getMultiIntentInfo() {
            return this.multiIntentInfo;
        }

        public String getSession() {
            return this.session;
        }

        public String getTotalIndex() {
            return this.totalIndex;
        }

        /**
         * Sets all five fields to "", replacing the initial nulls.
         */
        public void reset() {
            this.session = "";
            this.dialog = "";
            this.interaction = "";
            this.totalIndex = "";
            this.multiIntentInfo = "";
        }

        public MultiIntentRecord setDialog(String dialog) {
            this.dialog = dialog;
            return this;
        }

        public MultiIntentRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public MultiIntentRecord setMultiIntentInfo(String multiIntentInfo) {
            this.multiIntentInfo = multiIntentInfo;
            return this;
        }

        public MultiIntentRecord setSession(String session) {
            this.session = session;
            return this;
        }

        public MultiIntentRecord setTotalIndex(String totalIndex) {
            this.totalIndex = totalIndex;
            return this;
        }
    }

    /**
     * sessionId, translocationId and networkCheckCostList start null. reset sets the list back to
     * null, so getNetworkCheckCostList can return null at any time. Every setter returns void.
     */
    public static class NetworkChecker90006 {
        private String allResult = "";
        private String app = "";
        private String deviceType = "";
        private int failedCount;
        /**
         * Kept as a short, so a caller's int id must be cast and is cut if it exceeds 32767.
         */
        private short interactionId;
        private int maxContinuousFailedCount;
        private List<Integer> networkCheckCostList;
        private String sessionId;
        private String startCondition = "";
        private String translocationId;

        public String getAllResult() {
            return this.allResult;
        }

        public String getApp() {
            return this.app;
        }

        public String getDeviceType() {
            return this.deviceType;
        }

        public int getFailedCount() {
            return this.failedCount;
        }

        public short getInteractionId() {
            return this.interactionId;
        }

        public int getMaxContinuousFailedCount() {
            return this.maxContinuousFailedCount;
        }

        public List<Integer> getNetworkCheckCostList() {
            return this.networkCheckCostList;
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public String getStartCondition() {
            return this.startCondition;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }

        /**
         * Returns the list to null rather than an empty list, so readers must check for null
         * before iterating.
         */
        public void reset() {
            this.translocationId = "";
            this.sessionId = "";
            this.interactionId = 0;
            this.app = "";
            this.deviceType = "";
            this.startCondition = "";
            this.allResult = "";
            this.failedCount = 0;
            this.maxContinuousFailedCount = 0;
            this.networkCheckCostList = null;
        }

        public void setAllResult(String allResult) {
            this.allResult = allResult;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setFailedCount(int failedCount) {
            this.failedCount = failedCount;
        }

        public void setInteractionId(short interactionId) {
            this.interactionId = interactionId;
        }

        public void setMaxContinuousFailedCount(int maxContinuousFailedCount) {
            this.maxContinuousFailedCount = maxContinuousFailedCount;
        }

        /**
         * Stores the caller's list itself. Later changes to that list show through
         * getNetworkCheckCostList.
         */
        public void setNetworkCheckCostList(List<Integer> networkCheckCostList) {
            this.networkCheckCostList = networkCheckCostList;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setStartCondition(String startCondition) {
            this.startCondition = startCondition;
        }

        public void setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
        }
    }

    /**
     * The constructor runs reset, so netType and netCheckResult start at -1, rsrp at 0 and the
     * strings at "". translocationId is not set by reset, so it stays null until
     * setTranslocationId is called.
     */
    public static class NetworkStatusCollection {
        private static final int INVALID_VALUE = -1;
        private String exception;
        private String httpMeterData;
        private String ipAddr;
        private int netCheckResult;
        private String netQoeData;
        private int netType;
        private int rsrp;
        private String translocationId;

        /**
         * reset fills every field except translocationId.
         */
        public NetworkStatusCollection() {
            reset();
        }

        public String getException() {
            return this.exception;
        }

        public String getHttpMeterData() {
            return this.httpMeterData;
        }

        public String getIpAddr() {
            return this.ipAddr;
        }

        public int getNetCheckResult() {
            return this.netCheckResult;
        }

        public String getNetQoeData() {
            return this.netQoeData;
        }

        public int getNetType() {
            return this.netType;
        }

        public int getRsrp() {
            return this.rsrp;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }

        /**
         * Declared final, so the constructor's call always runs this body and cannot reach a
         * subclass override. It leaves translocationId as it is.
         */
        public final void reset() {
            this.netType = -1;
            this.httpMeterData = "";
            this.rsrp = 0;
            this.netQoeData = "";
            this.exception = "";
            this.ipAddr = "";
            this.netCheckResult = -1;
        }

        // appends to the text collected so far
        public void setException(String exception) {
            // Example: starting from "", passing "timeout" gives "timeout", and then passing
            // "retry" gives "timeout retry". The trim removes only the leading space of the first
            // entry. A null argument is appended as the text "null".
            this.exception = new StringBuilder(this.exception).append(" ").append(exception).toString().trim();
        }

        // appends to the text collected so far
        public void setHttpMeterData(String httpMeterData) {
            // Same joining as setException: each value follows a single space, and trim drops the
            // space before the first one.
            this.httpMeterData = new StringBuilder(this.httpMeterData).append(" ").append(httpMeterData).toString().trim();
        }

        public void setIpAddr(String ipAddr) {
            // An empty or null address is ignored, so the last non-empty value stays. Only reset
            // clears it.
            if (!TextUtils.isEmpty(ipAddr)) {
                this.ipAddr = ipAddr;
            }
        }

        public void setNetCheckResult(int netCheckResult) {
            this.netCheckResult = netCheckResult;
        }

        public void setNetQoeData(String netQoeData) {
            this.netQoeData = netQoeData;
        }

        public void setNetType(int netType) {
            this.netType = netType;
        }

        public void setRsrp(int rsrp) {
            this.rsrp = rsrp;
        }

        public void setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
        }
    }

    /**
     * reset clears most fields but leaves sessionId, interactionId, asServerUrl and netProtocol as
     * they were. Only setAppErrorCode, setDetailResults, setReqType and setTranslocationId return
     * this. The other setters return void and cannot be chained.
     */
    public static class OperationNluIntentionCollect {
        /**
         * All fields start at Java defaults, with strings null and numbers 0, until reset or a
         * setter runs.
         */
        private int appErrorCode;
        private String appLanguage;
        private String asServerUrl;
        private int asrErrorCode;
        private String detailResults;
        private long firstAsrRepliedTime;
        private long firstWordCost;
        private short interactionId;
        private long lastAsrRepliedTime;
        private long lastWordCost;
        private String netProtocol;
        private String nluDomainId;
        private int nluErrorCode;
        private String nluIntent;
        private String reqType;
        private long runTime;
        private String sessionId;
        private long speechEndTime;
        private long speechStartTime;
        private String systemLanguage;
        private String translocationId;
        private long uploadVoiceSize;
        private long voiceStreamTime;

        public int getAppErrorCode() {
            return this.appErrorCode;
        }

        public String getAppLanguage() {
            return this.appLanguage;
        }

        public String getAsServerUrl() {
            return this.asServerUrl;
        }

        public int getAsrErrorCode() {
            return this.asrErrorCode;
        }

        public String getDetailResults() {
            return this.detailResults;
        }

        public long getFirstAsrRepliedTime() {
            return this.firstAsrRepliedTime;
        }

        public long getFirstWordCost() {
            return this.firstWordCost;
        }

        public short getInteractionId() {
            return this.interactionId;
        }

        public long getLastAsrRepliedTime() {
            return this.lastAsrRepliedTime;
        }

        public long getLastWordCost() {
            return this.lastWordCost;
        }

        public String getNetProtocol() {
            return this.netProtocol;
        }

        public String getNluDomainId() {
            return this.nluDomainId;
        }

        public int getNluErrorCode() {
            return this.nluErrorCode;
        }

        public String getNluIntent() {
            return this.nluIntent;
        }

        public String getReqType() {
            return this.reqType;
        }

        public long getRunTime() {
            return this.runTime;
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public long getSpeechEndTime() {
            return this.speechEndTime;
        }

        public long getSpeechStartTime() {
            return this.speechStartTime;
        }

        public String getSystemLanguage() {
            return this.systemLanguage;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }

        public long getUploadVoiceSize() {
            return this.uploadVoiceSize;
        }

        public long getVoiceStreamTime() {
            return this.voiceStreamTime;
        }

        /**
         * Not called by any constructor, so a new instance keeps null strings until reset runs
         * once.
         */
        public void reset() {
            this.appLanguage = "";
            this.systemLanguage = "";
            this.speechStartTime = 0;
            this.speechEndTime = 0;
            this.asrErrorCode = 0;
            this.uploadVoiceSize = 0;
            this.nluDomainId = "";
            this.nluIntent = "";
            this.firstAsrRepliedTime = 0;
            this.lastAsrRepliedTime = 0;
            this.nluErrorCode = 0;
            this.runTime = 0;
            this.reqType = "";
            this.detailResults = "";
            this.voiceStreamTime = 0;
            this.firstWordCost = 0;
            this.lastWordCost = 0;
            this.appErrorCode = 0;
            this.translocationId = "";
        }

        /**
         * One of the four chainable setters in this class.
         */
        public OperationNluIntentionCollect setAppErrorCode(int appErrorCode) {
            this.appErrorCode = appErrorCode;
            return this;
        }

        public void setAppLanguage(String appLanguage) {
            this.appLanguage = appLanguage;
        }

        public void setAsServerUrl(String asServerUrl) {
            this.asServerUrl = asServerUrl;
        }

        public void setAsrErrorCode(int asrErrorCode) {
            this.asrErrorCode = asrErrorCode;
        }

        public OperationNluIntentionCollect setDetailResults(String detailResults) {
            this.detailResults = detailResults;
            return this;
        }

        public void setFirstAsrRepliedTime(long firstAsrRepliedTime) {
            this.firstAsrRepliedTime = firstAsrRepliedTime;
        }

        public void setFirstWordCost(long firstWordCost) {
            this.firstWordCost = firstWordCost;
        }

        /**
         * Takes a short, like the interaction ids in the network records.
         */
        public void setInteractionId(short interactionId) {
            this.interactionId = interactionId;
        }

        public void setLastAsrRepliedTime(long lastAsrRepliedTime) {
            this.lastAsrRepliedTime = lastAsrRepliedTime;
        }

        public void setLastWordCost(long lastWordCost) {
            this.lastWordCost = lastWordCost;
        }

        public void setNetProtocol(String netProtocol) {
            this.netProtocol = netProtocol;
        }

        public void setNluDomainId(String nluDomainId) {
            this.nluDomainId = nluDomainId;
        }

        public void setNluErrorCode(int nluErrorCode) {
            this.nluErrorCode = nluErrorCode;
        }

        public void setNluIntent(String nluIntent) {
            this.nluIntent = nluIntent;
        }

        public OperationNluIntentionCollect setReqType(String reqType) {
            this.reqType = reqType;
            return this;
        }

        public void setRunTime(long runTime) {
            this.runTime = runTime;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setSpeechEndTime(long speechEndTime) {
            this.speechEndTime = speechEndTime;
        }

        public void setSpeechStartTime(long speechStartTime) {
            this.speechStartTime = speechStartTime;
        }

        public void setSystemLanguage(String systemLanguage) {
            this.systemLanguage = systemLanguage;
        }

        public OperationNluIntentionCollect setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
            return this;
        }

        public void setUploadVoiceSize(long uploadVoiceSize) {
            this.uploadVoiceSize = uploadVoiceSize;
        }

        public void setVoiceStreamTime(long voiceStreamTime) {
            this.voiceStreamTime = voiceStreamTime;
        }
    }

    /**
     * errorCode and errorSource start as "-1" and reset restores "-1", so "-1" marks an error that
     * was never set. The times start at 0.
     */
    public static class ProviderExecuteRecord {
        private String errorCode = "-1";
        private String errorSource = "-1";
        private long endTime = 0;
        private String intentName = "";
        private long startTime = 0;
        private String targetDevice = "";

        public long getEndTime() {
            return this.endTime;
        }

        public String getErrorCode() {
            return this.errorCode;
        }

        public String getErrorSource() {
            return this.errorSource;
        }

        public String getIntentName() {
            return this.intentName;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public String getTargetDevice() {
            return this.targetDevice;
        }

        /**
         * Restores the same defaults as the initialisers, including "-1" for both error fields.
         */
        public void reset() {
            this.intentName = "";
            this.startTime = 0;
            this.endTime = 0;
            this.errorCode = "-1";
            this.errorSource = "-1";
            this.targetDevice = "";
        }

        public ProviderExecuteRecord setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public ProviderExecuteRecord setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public ProviderExecuteRecord setErrorSource(String errorSource) {
            this.errorSource = errorSource;
            return this;
        }

        public ProviderExecuteRecord setIntentName(String intentName) {
            this.intentName = intentName;
            return this;
        }

        public ProviderExecuteRecord setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public ProviderExecuteRecord setTargetDevice(String targetDevice) {
            this.targetDevice = targetDevice;
            return this;
        }
    }

    /**
     * recordType comes from RecordStartType.OTHER at construction and again on reset. endType
     * starts as "2", the value of RECORD_END_TYPE_NORMAL.
     */
    public static class RecordTypeRecord {
        private int count = 0;
        private String endType = "2";
        private String interaction = "";
        private String recordType = RecordStartType.OTHER.getType();

        public int getCount() {
            return this.count;
        }

        public String getEndType() {
            return this.endType;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public String getRecordType() {
            return this.recordType;
        }

        /**
         * Returns every field to its initial value, including the OTHER record type and count 0.
         */
        public void reset() {
            this.interaction = "";
            this.recordType = RecordStartType.OTHER.getType();
            this.endType = "2";
            this.count = 0;
        }

        public RecordTypeRecord setCount(int count) {
            this.count = count;
            return this;
        }

        public RecordTypeRecord setEndType(String endType) {
            this.endType = endType;
            return this;
        }

        public RecordTypeRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public RecordTypeRecord setRecordType(String recordType) {
            this.recordType = recordType;
            return this;
        }
    }

    /**
     * The constructor runs reset, so strings start as "", numbers as 0 and the heartbeat list
     * empty. The list holds at most five results, newest first, and updateLast5NetCheckDetail
     * turns it into a single string.
     */
    public static class RecognizerSwitchCollection90005 {
        private static final int MAX_LIST_SIZE = 5;
        private String app;
        private long curTimestamp;
        private String deviceType;
        private short interaction;
        private String last5NetCheckDetail;
        private String lastNetCheckRes;
        private long lastNetCheckTime;
        /**
         * A synchronized wrapper makes single calls atomic. Check-then-act sequences and streams
         * still need a lock on the list, which addNetCheckResult and updateLast5NetCheckDetail
         * take.
         */
        private List<NetworkCheckInterface.HiVoiceHeartbeatResult> networkCheckerList = Collections.synchronizedList(new ArrayList<>());
        private String session;
        private String translocationId;

        public RecognizerSwitchCollection90005() {
            reset();
        }

        // keeps the newest results first, dropping the oldest once five are held
        public void addNetCheckResult(NetworkCheckInterface.HiVoiceHeartbeatResult result) {
            // Holding the lock across the size check, removal and insert keeps two concurrent
            // adders from pushing the list past five entries.
            synchronized (this.networkCheckerList) {
                // Example: holding e, d, c, b, a with e the newest, adding f removes a from the
                // end and inserts f at index 0, giving f, e, d, c, b.
                if (this.networkCheckerList.size() >= 5) {
                    List<NetworkCheckInterface.HiVoiceHeartbeatResult> list = this.networkCheckerList;
                    list.remove(list.size() - 1);
                }
                this.networkCheckerList.add(0, result);
            }
        }

        public String getApp() {
            return this.app;
        }

        public long getCurTimestamp() {
            return this.curTimestamp;
        }

        public String getDeviceType() {
            return this.deviceType;
        }

        public short getInteraction() {
            return this.interaction;
        }

        public String getLast5NetCheckDetail() {
            return this.last5NetCheckDetail;
        }

        public String getLastNetCheckRes() {
            return this.lastNetCheckRes;
        }

        public long getLastNetCheckTime() {
            return this.lastNetCheckTime;
        }

        public String getSession() {
            return this.session;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }

        /**
         * Final, so the constructor's call cannot be overridden. clear on the synchronized list is
         * atomic without extra locking.
         */
        public final void reset() {
            this.deviceType = "";
            this.translocationId = "";
            this.app = "";
            this.session = "";
            this.interaction = 0;
            this.lastNetCheckTime = 0;
            this.lastNetCheckRes = "";
            this.curTimestamp = 0;
            this.last5NetCheckDetail = "";
            this.networkCheckerList.clear();
        }

        public void setApp(String app) {
            this.app = app;
        }

        public void setCurTimestamp(long curTimestamp) {
            this.curTimestamp = curTimestamp;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setInteraction(short interaction) {
            this.interaction = interaction;
        }

        public void setLastNetCheckRes(String lastNetCheckRes) {
            this.lastNetCheckRes = lastNetCheckRes;
        }

        public void setLastNetCheckTime(long lastNetCheckTime) {
            this.lastNetCheckTime = lastNetCheckTime;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public void setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
        }

        /**
         * The detail string is a snapshot. It changes only when this method runs, not when results
         * are added. Example: heartbeat values 1, 0 and 1, newest first, give "101". With no
         * separator, values of more than one character run together.
         */
        public void updateLast5NetCheckDetail() {
            synchronized (this.networkCheckerList) {
                // Streaming a synchronized list must happen under its lock, or a concurrent add
                // could break the iteration.
                this.last5NetCheckDetail = String.join("", (List) this.networkCheckerList.stream().map(result -> String.valueOf(result.getValue())).collect(Collectors.toList()));
            }
        }
    }

    /**
     * Every field, including delay and distance, is a string that starts as "" and returns to ""
     * on reset.
     */
    public static class SkillDistributionRecord {
        private String delay = "";
        private String destDevType = "";
        private String distance = "";
        private String fromDevType = "";
        private String result = "";
        private String type = "";

        public String getDelay() {
            return this.delay;
        }

        public String getDestDevType() {
            return this.destDevType;
        }

        public String getDistance() {
            return this.distance;
        }

        public String getFromDevType() {
            return this.fromDevType;
        }

        public String getResult() {
            return this.result;
        }

        public String getType() {
            return this.type;
        }

        public void reset() {
            this.type = "";
            this.fromDevType = "";
            this.destDevType = "";
            this.distance = "";
            this.result = "";
            this.delay = "";
        }

        public SkillDistributionRecord setDelay(String delay) {
            this.delay = delay;
            return this;
        }

        public SkillDistributionRecord setDestDevType(String destDevType) {
            this.destDevType = destDevType;
            return this;
        }

        public SkillDistributionRecord setDistance(String distance) {
            this.distance = distance;
            return this;
        }

        public SkillDistributionRecord setFromDevType(String fromDevType) {
            this.fromDevType = fromDevType;
            return this;
        }

        public SkillDistributionRecord setResult(String result) {
            this.result = result;
            return this;
        }

        public SkillDistributionRecord setType(String type) {
            this.type = type;
            return this;
        }
    }

    /**
     * The constructor runs reset, so strings start as "" and the numbers as 0. Unlike
     * RecognizerSwitchCollection90005, it holds no heartbeat list, only the last net-check result
     * and time.
     */
    public static class SwitchToHiaiCollection90007 {
        private String app;
        private long curTimestamp;
        private String deviceType;
        private int errorCode;
        private short interaction;
        private String lastNetCheckRes;
        private long lastNetCheckTime;
        private String netType;
        private String recognizeType;
        private String session;
        private String translocationId;

        public SwitchToHiaiCollection90007() {
            reset();
        }

        public String getApp() {
            return this.app;
        }

        public long getCurTimestamp() {
            return this.curTimestamp;
        }

        public String getDeviceType() {
            return this.deviceType;
        }

        public int getErrorCode() {
            return this.errorCode;
        }

        public short getInteraction() {
            return this.interaction;
        }

        public String getLastNetCheckRes() {
            return this.lastNetCheckRes;
        }

        public long getLastNetCheckTime() {
            return this.lastNetCheckTime;
        }

        public String getNetType() {
            return this.netType;
        }

        public String getRecognizeType() {
            return this.recognizeType;
        }

        public String getSession() {
            return this.session;
        }

        public String getTranslocationId() {
            return this.translocationId;
        }

        /**
         * Final, so the constructor's call always runs this body. errorCode returns to 0, which is
         * also the int default.
         */
        public final void reset() {
            this.deviceType = "";
            this.translocationId = "";
            this.app = "";
            this.session = "";
            this.interaction = 0;
            this.lastNetCheckTime = 0;
            this.lastNetCheckRes = "";
            this.curTimestamp = 0;
            this.recognizeType = "";
            this.netType = "";
            this.errorCode = 0;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public void setCurTimestamp(long curTimestamp) {
            this.curTimestamp = curTimestamp;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setInteraction(short interaction) {
            this.interaction = interaction;
        }

        public void setLastNetCheckRes(String lastNetCheckRes) {
            this.lastNetCheckRes = lastNetCheckRes;
        }

        public void setLastNetCheckTime(long lastNetCheckTime) {
            this.lastNetCheckTime = lastNetCheckTime;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public void setRecognizeType(String recognizeType) {
            this.recognizeType = recognizeType;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public void setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
        }
    }

    /**
     * Four strings that start as "" and return to "" on reset. Every setter returns this.
     */
    public static class TimeOutRecord {
        private String dialogId = "";
        private String interaction = "";
        private String session = "";
        private String tips = "";

        public String getDialogId() {
            return this.dialogId;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public String getSession() {
            return this.session;
        }

        public String getTips() {
            return this.tips;
        }

        public void reset() {
            this.dialogId = "";
            this.session = "";
            this.interaction = "";
            this.tips = "";
        }

        public TimeOutRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public TimeOutRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public TimeOutRecord setSession(String session) {
            this.session = session;
            return this;
        }

        public TimeOutRecord setTips(String tips) {
            this.tips = tips;
            return this;
        }
    }

    /**
     * isTtsFinished is the string "true" and textLength the string "0", not a boolean and an int.
     * toneColor starts at Constants.Tts.DEFAULT_TONE_COLOR. The three broadcast and command times
     * are longs starting at 0.
     */
    public static class TtsRecord {
        private String dialogId = "";
        private String displayTextHash = "";
        private String errorCode = "";
        private String interaction = "";
        private String isTtsFinished = "true";
        private String oda = "";
        private String speakTextHash = "";
        private String textLength = "0";
        private int toneColor = Constants.Tts.DEFAULT_TONE_COLOR;
        private String tts = "";
        private long ttsBroadCastEndTime = 0;
        private long ttsBroadCastStartTime = 0;
        private long ttsCommandStartTime = 0;

        public String getDialogId() {
            return this.dialogId;
        }

        public String getDisplayTextHash() {
            return this.displayTextHash;
        }

        public String getErrorCode() {
            return this.errorCode;
        }

        public String getInteraction() {
            return this.interaction;
        }

        public String getIsTtsFinished() {
            return this.isTtsFinished;
        }

        public String getOda() {
            return this.oda;
        }

        public String getSpeakTextHash() {
            return this.speakTextHash;
        }

        public String getTextLength() {
            return this.textLength;
        }

        public int getToneColor() {
            return this.toneColor;
        }

        public String getTts() {
            return this.tts;
        }

        public long getTtsBroadCastEndTime() {
            return this.ttsBroadCastEndTime;
        }

        public long getTtsBroadCastStartTime() {
            return this.ttsBroadCastStartTime;
        }

        public long getTtsCommandStartTime() {
            return this.ttsCommandStartTime;
        }

        /**
         * Restores every field to its initial value, including "true", "0" and the default tone
         * color, so a reset record matches a new one.
         */
        public void reset() {
            this.dialogId = "";
            this.interaction = "";
            this.ttsCommandStartTime = 0;
            this.ttsBroadCastStartTime = 0;
            this.ttsBroadCastEndTime = 0;
            this.isTtsFinished = "true";
            this.textLength = "0";
            this.errorCode = "";
            this.toneColor = Constants.Tts.DEFAULT_TONE_COLOR;
            this.speakTextHash = "";
            this.displayTextHash = "";
            this.oda = "";
            this.tts = "";
        }

        public TtsRecord setDialogId(String dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public TtsRecord setDisplayTextHash(String displayTextHash) {
            this.displayTextHash = displayTextHash;
            return this;
        }

        public TtsRecord setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public TtsRecord setInteraction(String interaction) {
            this.interaction = interaction;
            return this;
        }

        public TtsRecord setIsTtsFinished(String isTtsFinished) {
            this.isTtsFinished = isTtsFinished;
            return this;
        }

        public TtsRecord setOda(String oda) {
            this.oda = oda;
            return this;
        }

        public TtsRecord setSpeakTextHash(String speakTextHash) {
            this.speakTextHash = speakTextHash;
            return this;
        }

        public TtsRecord setTextLength(String textLength) {
            this.textLength = textLength;
            return this;
        }

        public TtsRecord setToneColor(int toneColor) {
            this.toneColor = toneColor;
            return this;
        }

        public TtsRecord setTts(String tts) {
            this.tts = tts;
            return this;
        }

        public TtsRecord setTtsBroadCastEndTime(long ttsBroadCastEndTime) {
            this.ttsBroadCastEndTime = ttsBroadCastEndTime;
            return this;
        }

        public TtsRecord setTtsBroadCastStartTime(long ttsBroadCastStartTime) {
            this.ttsBroadCastStartTime = ttsBroadCastStartTime;
            return this;
        }

        public TtsRecord setTtsCommandStartTime(long ttsCommandStartTime) {
            this.ttsCommandStartTime = ttsCommandStartTime;
            return this;
        }
    }
}
