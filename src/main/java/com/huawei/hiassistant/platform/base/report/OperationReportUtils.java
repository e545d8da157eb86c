/*
 * Collects per-turn voice interaction telemetry into mutable record objects owned by one shared
 * instance. Each report method flattens a record into an insertion-ordered string map and sends it
 * through ReportFactory's "operation" and/or "maintenance" reporter under a numeric event id.
 * Callers fetch a record through its getter and fill it while the interaction runs. They then call
 * the matching report method, which reads the record, adds session, dialog and interaction ids,
 * and for most records resets it afterwards. Outside oversea mode the app id is added and a
 * maintenance copy is usually sent. The NLU maintenance path derives latencies from stored
 * timestamps, clamps implausible values and attaches a JSON network snapshot.
 */
package com.huawei.hiassistant.platform.base.report;

import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.VoiceContact;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.ContactUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.BusinessFlowRecognizeRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.ChatModeReportRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.ContactUploadInfoRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.CoordinationDecisionInfoRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.DelayTimeRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.GrsInfoRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.IntentionExecuteRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.InterruptRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.KitLifeCycleRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.MultiIntentRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.NetworkChecker90006;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.NetworkStatusCollection;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.OperationNluIntentionCollect;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.ProviderExecuteRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.RecognizerSwitchCollection90005;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.RecordTypeRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.SkillDistributionRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.SwitchToHiaiCollection90007;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.TimeOutRecord;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants.TtsRecord;
import com.huawei.hiassistant.platform.base.util.PackageUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Operation report utils
 *
 */
public class OperationReportUtils {
    /**
     * The constant DEF_HASH_MAP_SIZE
     */
    public static final int DEF_HASH_MAP_SIZE = 16;
    private static final String TAG = "OperationReportUtils";
    /**
     * Separator used to join the device value, session id and interaction id into a translocation
     * id, for example "<dev>&abc&3" for session "abc" and interaction 3.
     */
    private static final String AND = "&";
    private static final long TIME_OUT = 8000L;
    /**
     * Turns a task type name into the numeric code sent as "taskType". It is filled once in the
     * static block, and any name not in it is reported as an empty string.
     */
    private static final Map<String, String> TASK_TYPE_MAP = new HashMap<>(4);
    /**
     * Empty until setAppId is called. It is copied into the "app" field only when
     * DeviceUtil.isOversea() is false.
     */
    private String appId = "";
    /**
     * Reported as "deviceType" by most events. It is empty until setDeviceType is called.
     */
    private String deviceType = "";
    /**
     * The public reportBusinessFlowRecognizeRecord fills this record, and the private overload
     * sends it and then clears it, so it holds data for one recognition result at a time.
     */
    private BusinessFlowRecognizeRecord businessFlowRecognizeRecord = new BusinessFlowRecognizeRecord();
    /**
     * The record fields below are created once and never replaced. Other components fill them
     * through the getters, and each matching report method reads them.
     */
    private TtsRecord ttsRecord = new TtsRecord();
    private IntentionExecuteRecord intentionExecuteRecord = new IntentionExecuteRecord();
    private ChatModeReportRecord chatModeReportRecord = new ChatModeReportRecord();
    private DelayTimeRecord delayTimeRecord = new DelayTimeRecord();
    private KitLifeCycleRecord kitLifeCycleRecord = new KitLifeCycleRecord();
    private RecordTypeRecord recordTypeRecord = new RecordTypeRecord();
    private InterruptRecord interruptRecord = new InterruptRecord();
    private SkillDistributionRecord skillDistributionRecord = new SkillDistributionRecord();
    private TimeOutRecord timeOutRecord = new TimeOutRecord();
    private ContactUploadInfoRecord contactUploadInfoRecord = new ContactUploadInfoRecord();
    private ProviderExecuteRecord providerExecuteRecord = new ProviderExecuteRecord();
    private MultiIntentRecord multiIntentRecord = new MultiIntentRecord();
    private GrsInfoRecord grsInfoRecord = new GrsInfoRecord();
    private OperationNluIntentionCollect operationNluIntentionCollect = new OperationNluIntentionCollect();
    /**
     * Scratch object filled and serialized by getNetworkStatusInfo. It is reset immediately after
     * serialization, so it never carries data between calls.
     */
    private NetworkStatusCollection networkStatusCollection = new NetworkStatusCollection();
    /**
     * These three collections back the 90005, 90006 and 90007 maintenance events. Each is filled
     * by its public report method, sent by its uploadData method, then reset.
     */
    private RecognizerSwitchCollection90005 recognizerSwitchCollection90005 = new RecognizerSwitchCollection90005();
    private NetworkChecker90006 networkChecker90006 = new NetworkChecker90006();
    private SwitchToHiaiCollection90007 switchToHiaiCollection90007 = new SwitchToHiaiCollection90007();
    /**
     * Set through setStartUpMode and only read when building the 90002 NLU maintenance map. It is
     * never reset here.
     */
    private int startUpMode;

    /**
     * private constructor
     */
    private OperationReportUtils() {
    }

    /**
     * 单例实例
     *
     * @return OperationReportUtils
     */
    public static OperationReportUtils getInstance() {
        // The instance is created when SingletonHolder is first loaded, which happens on the first
        // call here. Every caller then shares the same records and state.
        return SingletonHolder.INSTANCE;
    }

    static {
        // These four names are the only task types that get a code; for example, "CARRYON" is
        // reported as "2".
        TASK_TYPE_MAP.put("MULTITURN", "1");
        TASK_TYPE_MAP.put("CARRYON", "2");
        TASK_TYPE_MAP.put("FOLLOWUP", "3");
        TASK_TYPE_MAP.put("NEW", "4");
    }

    /**
     * 上报汇集打印-语义结果
     *
     * @param voiceResponse voiceResponse
     * @param finalResult   finalResult
     * @param directives    directives
     */
    public void reportBusinessFlowRecognizeRecord(VoiceKitMessage voiceResponse, boolean finalResult,
                                                  List<String> directives) {
        // A null message is logged and ignored. In that case neither the record nor any report is
        // touched.
        if (voiceResponse == null) {
            KitLog.error(TAG, "voiceResponse is null.");
            return;
        }

        // Copies the message into the shared record. The asr flag is "0" only when the ASR info
        // equals the empty string, so a null value still yields "1". The nlp flag is derived the
        // same way from the sub-domain id. The list fields go through buildStr, so ["a","b"]
        // becomes "a|b".
        businessFlowRecognizeRecord
                .setDialogId(String.valueOf(voiceResponse.getSession().getDialogId()))
                .setTurnId(String.valueOf(voiceResponse.getSession().getInteractionId()))
                .setDomainId(voiceResponse.getDomainId())
                .setSubDomainId(voiceResponse.getSubDomainId())
                .setIntentId(voiceResponse.getIntentId())
                .setAsrResult("".equals(voiceResponse.getAsrInfo()) ? "0" : "1")
                .setNlpResult("".equals(voiceResponse.getSubDomainId()) ? "0" : "1")
                .setFinished(finalResult ? "1" : "0")
                .setDirectives(buildStr(directives))
                .setTaskType(TASK_TYPE_MAP.get(voiceResponse.getTaskType()) == null
                        ? "" : TASK_TYPE_MAP.get(voiceResponse.getTaskType()))
                .setMissSlot(buildStr(voiceResponse.getMissSlots()))
                .setFilledSlots(buildStr(voiceResponse.getSlotsType()))
                .setSlotLowLevel(buildStr(voiceResponse.getSlotLowLevel()))
                .setTotalSlot(String.valueOf(voiceResponse.getTotalSlots()))
                .setDetailResult(String.valueOf(voiceResponse.getOriErrorCode()))
                .setIsChangeDomain(voiceResponse.isChangeDomain())
                .setOda(String.valueOf(voiceResponse.getResultSourceType()))
                .setModeStates(voiceResponse.getModeStates())
                .setNluProvider(voiceResponse.getNluProvider())
                .setIntentName(voiceResponse.getIntentName())
                .setNluIntentId(voiceResponse.getNluIntentId())
                .setNluIntentName(voiceResponse.getNluIntentName())
                .setIntentLevel(voiceResponse.getNluIntentLevel())
                .setFinalNluIntentId(voiceResponse.getFinalNluIntentId())
                .setFinalNluIntentName(voiceResponse.getFinalNluIntentName())
                .setSkillTriggerWord(voiceResponse.getSkillTriggerWordStr())
                .setSkillId(voiceResponse.getSkillId())
                .setSubError(voiceResponse.getSubErrorCode());
        // Order matters here: reportDirectivesReceived reads dialog, turn, oda and directives from
        // the record, and the private report that follows resets that record.
        reportDirectivesReceived();
        reportBusinessFlowRecognizeRecord();
    }

    /**
     * 上报汇集打印-语义结果
     */
    private void reportBusinessFlowRecognizeRecord() {
        // A LinkedHashMap keeps the fields in insertion order, so the report lists them in the
        // order they are put.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        // oversea no need this attr.
        if (!DeviceUtil.isOversea()) {
            // The app id and reporter device id are only attached outside oversea mode; oversea
            // reports omit these keys entirely.
            map.put("app", appId);
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }

        // session维度
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        // turn维度
        map.put("dialog", businessFlowRecognizeRecord.getDialogId());
        // The interaction value is the turn id captured from the message, not the live
        // BusinessFlowId counter.
        map.put("interaction", businessFlowRecognizeRecord.getTurnId());

        map.put("domain", businessFlowRecognizeRecord.getDomainId());
        map.put("subDomain", businessFlowRecognizeRecord.getSubDomainId());
        map.put("intent", businessFlowRecognizeRecord.getIntentId());

        // These are the "0"/"1" flags computed in the public overload, not the raw ASR or NLU
        // text.
        map.put("asr", businessFlowRecognizeRecord.getAsrResult());
        map.put("nlp", businessFlowRecognizeRecord.getNlpResult());
        map.put("isFinished", businessFlowRecognizeRecord.getFinished());
        map.put("directive", businessFlowRecognizeRecord.getDirectives());
        // This holds the code from TASK_TYPE_MAP, or an empty string when the task type was
        // unknown.
        map.put("taskType", businessFlowRecognizeRecord.getTaskType());
        map.put("missSlot", businessFlowRecognizeRecord.getMissSlot());
        map.put("slotType", businessFlowRecognizeRecord.getFilledSlots());
        map.put("slotLowLevel", businessFlowRecognizeRecord.getSlotLowLevel());
        map.put("totalSlot", businessFlowRecognizeRecord.getTotalSlot());
        map.put("detailResult", businessFlowRecognizeRecord.getDetailResult());
        // The boolean is written as the string "true" or "false".
        map.put("isChangeDomain", String.valueOf(businessFlowRecognizeRecord.isChangeDomain()));

        map.put("deviceType", deviceType);
        // The network state is sampled at send time, not when the message arrived.
        map.put("netType", String.valueOf(NetworkUtil.getNetworkState(
                IAssistantConfig.getInstance().getAppContext())));

        // The oda field is the message's result source type, converted with String.valueOf.
        map.put("oda", businessFlowRecognizeRecord.getOda());
        map.put("modeStates", businessFlowRecognizeRecord.getModeStates());

        // nlp之外的数据
        map.put("nluProvider", businessFlowRecognizeRecord.getNluProvider());
        map.put("intentName", businessFlowRecognizeRecord.getIntentName());
        map.put("intentLevel", businessFlowRecognizeRecord.getIntentLevel());

        //端侧路由意图
        map.put("nluIntentId", businessFlowRecognizeRecord.getNluIntentId());
        map.put("nluIntentName", businessFlowRecognizeRecord.getNluIntentName());

        //云侧精排意图
        map.put("finalNluIntentId", businessFlowRecognizeRecord.getFinalNluIntentId());
        map.put("finalNluIntentName", businessFlowRecognizeRecord.getFinalNluIntentName());

        //技能触发词
        map.put("skillTriggerWord", businessFlowRecognizeRecord.getSkillTriggerWord());
        //内部错误码
        map.put("subError", businessFlowRecognizeRecord.getSubError());
        map.put("skillId", businessFlowRecognizeRecord.getSkillId());

        // Event 2029 is sent with the second argument true, both to the operation reporter and to
        // the maintenance reporter below. Both receive the same map instance.
        ReportFactory.getReporter("operation")
                .reportEvent(0, true, 2029, map);

        // 上报故障
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, true, 2029, map);
        }
        // The record is cleared only after both sends, so the next recognition result starts from
        // an empty record.
        businessFlowRecognizeRecord.reset();
    }

    /**
     * 上报操作报表-操作信息(当打印到操作行为的时候进行上报)
     */
    public void reportActiveInteractionRequestRecord(String event, String type) {
        // This report builds everything from the live BusinessFlowId ids and the arguments. It
        // uses no record, so nothing is reset.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        map.put("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        map.put("event", event);
        map.put("type", type);
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3081, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3081, map);
        }
    }

    /**
     * 上报操作报表-开始录音
     */
    public void reportStartRecord() {
        // The start type is taken from recordTypeRecord, which this method does not reset, so the
        // value stays for later reports.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        map.put("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        map.put("deviceType", deviceType);
        map.put("startType", recordTypeRecord.getRecordType());
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3004, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3004, map);
        }

    }

    /**
     * 上报操作报表-结束录音
     *
     */
    public void reportEndRecord() {
        // Reports the end type and count from recordTypeRecord. Only the count is cleared
        // afterwards.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        map.put("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        map.put("deviceType", deviceType);
        // The count is read before it is zeroed below, so each end-of-record report carries the
        // count accumulated since the previous one.
        map.put("count", String.valueOf(recordTypeRecord.getCount()));
        map.put("endType", recordTypeRecord.getEndType());
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3005, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3005, map);
        }
        // Only the count is zeroed. The record and end types survive for reportRecordTypeRecord
        // and later start reports.
        recordTypeRecord.setCount(0);
    }

    /**
     * 上报操作报表-数据上行
     *
     * @param oda  oda
     * @param type type
     */
    public void reportDataUpstream(String oda, String type) {
        // The oda and type arguments are passed straight through; the network state is sampled
        // when the event is sent.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        map.put("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));

        map.put("deviceType", deviceType);
        map.put("netType", String.valueOf(NetworkUtil.getNetworkState(
                IAssistantConfig.getInstance().getAppContext())));

        map.put("oda", oda);
        map.put("type", type);
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3006, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3006, map);
        }
    }

    /**
     * 上报操作报表-Directive接收
     */
    public void reportDirectivesReceived() {
        // Dialog, interaction, oda and directives come from businessFlowRecognizeRecord, so a
        // standalone call reports whatever that record currently holds.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("dialog", businessFlowRecognizeRecord.getDialogId());
        map.put("interaction", businessFlowRecognizeRecord.getTurnId());
        map.put("deviceType", deviceType);
        map.put("netType", String.valueOf(NetworkUtil.getNetworkState(
                IAssistantConfig.getInstance().getAppContext())));
        map.put("oda", businessFlowRecognizeRecord.getOda());
        // The directives value here is already the pipe-joined string built by buildStr.
        map.put("directives", businessFlowRecognizeRecord.getDirectives());

        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3007, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3007, map);
        }
    }

    /**
     * 上报操作报表-Directive执行
     *
     * @param directive directive
     * @param result    result
     */
    public void reportDirectiveExecuteResult(String directive, int result) {
        // This uses the live BusinessFlowId ids. The integer result is sent as its decimal string.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        map.put("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        map.put("directive", directive);
        map.put("result", String.valueOf(result));
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3009, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3009, map);
        }
    }

    /**
     * 上报操作报表-端云协同决策结果
     *
     * @param decisionInfo 端云协同结果
     */
    public void reportCoordinationDecisionResult(CoordinationDecisionInfoRecord decisionInfo) {
        // decisionInfo is dereferenced without a check, so it and its session must be non-null.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);

        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        // All ids come from the decision's own session rather than BusinessFlowId, so the report
        // matches the turn the decision was made for.
        map.put("session", decisionInfo.getSession().getSessionId());
        map.put("dialog", String.valueOf(decisionInfo.getSession().getDialogId()));
        map.put("interaction", String.valueOf(decisionInfo.getSession().getInteractionId()));
        map.put("messageId", decisionInfo.getSession().getMessageId());
        map.put("audioStreamId", decisionInfo.getSession().getAudioStreamId());
        map.put("domain", decisionInfo.getDomainId());
        map.put("subDomain", decisionInfo.getSubDomainId());
        map.put("intent", decisionInfo.getIntentId());
        map.put("result", decisionInfo.getDecisionResult());
        map.put("decisionTime", decisionInfo.getDecisionTime());
        map.put("decisionType", decisionInfo.getDecisionType());
        map.put("hiaiStatus", decisionInfo.getHiaiStatus());
        map.put("hiaiResultTime", decisionInfo.getHiaiResultTime());
        map.put("cloudStatus", decisionInfo.getCloudStatus());
        map.put("cloudResultTime", decisionInfo.getCloudResultTime());
        map.put("hiaiIntentId", decisionInfo.getHiaiIntentId());
        map.put("cloudIntentId", decisionInfo.getCloudIntentId());
        map.put("unmatchType", decisionInfo.getUnmatchType());

        // Event 3010 copies every decision field as-is; no values are validated or converted here.
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3010, map);

        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3010, map);
        }
    }

    /**
     * 上报日志-TTS
     *
     */
    public void reportTtsRecord() {
        // Sends one TTS record as event 2031. Two durations are derived from its timestamps.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }

        // session维度
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        // turn维度
        map.put("dialog", ttsRecord.getDialogId());
        map.put("interaction", ttsRecord.getInteraction());
        // Delay is broadcast start minus command start, or "0" when either is zero or the order is
        // reversed. For example, a command at 1000 and a broadcast at 1300 give "300".
        map.put("delayTime", (isInValidTimeRecord(ttsRecord.getTtsCommandStartTime(),
                ttsRecord.getTtsBroadCastStartTime())) ? "0" :
                String.valueOf(ttsRecord.getTtsBroadCastStartTime() - ttsRecord.getTtsCommandStartTime()));
        // Playback time is broadcast end minus broadcast start, using the same guard as the delay.
        map.put("ttsTime", (isInValidTimeRecord(ttsRecord.getTtsBroadCastStartTime(),
                ttsRecord.getTtsBroadCastEndTime())) ? "0" :
                String.valueOf(ttsRecord.getTtsBroadCastEndTime() - ttsRecord.getTtsBroadCastStartTime()));

        map.put("isTtsFinished", ttsRecord.getIsTtsFinished());
        map.put("textLength", ttsRecord.getTextLength());
        map.put("errorCode", ttsRecord.getErrorCode());
        // Any tone value above 1000000 is reported as 10. A value such as 7 passes through
        // unchanged.
        map.put("voice", String.valueOf(ttsRecord.getToneColor() > 1000000L ?
                10 : ttsRecord.getToneColor()));

        // Hash values of the spoken and displayed text are sent, not the text itself.
        map.put("speakTextHash", ttsRecord.getSpeakTextHash());
        map.put("displayTextHash", ttsRecord.getDisplayTextHash());

        map.put("deviceType", deviceType);
        map.put("oda", ttsRecord.getOda());
        map.put("tts", ttsRecord.getTts());

        // Here the operation copy uses false as the second argument while the maintenance copy
        // below uses true.
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 2031, map);

        // 上报故障
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, true, 2031, map);
        }

        // The reset after sending means each TTS playback must refill the record before the next
        // report.
        ttsRecord.reset();
    }

    /**
     * 上报日志-意图执行
     */
    public void reportIntentionExecuteRecord() {
        // Sends the intention execution record as event 182.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        // A record with an empty dialog id is discarded without reporting. It is still reset with
        // false, so stale fields do not leak into the next turn.
        if ("".equals(intentionExecuteRecord.getDialogId())) {
            intentionExecuteRecord.reset(false);
            return;
        }

        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }

        // session维度
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        // turn维度
        map.put("dialog", intentionExecuteRecord.getDialogId());
        // The interaction comes from the record, and generateFullDuplexState later parses it back
        // from this map.
        map.put("interaction", intentionExecuteRecord.getInteractionId());
        map.put("startTime", intentionExecuteRecord.getStartTime());
        map.put("endTime", intentionExecuteRecord.getEndTime());
        map.put("domain", intentionExecuteRecord.getDomain());
        map.put("subDomain", intentionExecuteRecord.getSubDomain());
        map.put("intent", intentionExecuteRecord.getIntent());
        map.put("result", intentionExecuteRecord.getResult());
        map.put("accomplish", intentionExecuteRecord.getAccomplish());
        map.put("count", intentionExecuteRecord.getCount());
        map.put("netType", intentionExecuteRecord.getNetType());
        map.put("recognizer", intentionExecuteRecord.getRecognizer());
        map.put("deviceType", deviceType);
        // This line must follow the "session" and "interaction" puts, because
        // generateFullDuplexState reads both back out of the map.
        map.put("fullDuplex", generateFullDuplexState(map));
        // The language is the current voice language from the assistant config at send time.
        map.put("language", IAssistantConfig.getCurrentVoiceLang());
        map.put("from", intentionExecuteRecord.getSourceType());
        map.put("speechAccent", intentionExecuteRecord.getSpeechAccent());
        map.put("modeStates", intentionExecuteRecord.getModeStates());
        map.put("intentName", intentionExecuteRecord.getIntentName());

        //端侧路由意图
        map.put("nluIntentId", intentionExecuteRecord.getNluIntentId());
        map.put("nluIntentName", intentionExecuteRecord.getNluIntentName());

        //云侧精排意图
        map.put("finalNluIntentId", intentionExecuteRecord.getFinalNluIntentId());
        map.put("finalNluIntentName", intentionExecuteRecord.getFinalNluIntentName());

        //技能触发词
        map.put("skillTriggerWord", intentionExecuteRecord.getSkillTriggerWord());
        //内部错误码
        map.put("subError", intentionExecuteRecord.getSubError());
        map.put("skillId", intentionExecuteRecord.getSkillId());
        map.put("firstRoundIntentId", intentionExecuteRecord.getFirstRoundIntentId());
        // The boolean is written as "true" or "false".
        map.put("isChangeDomain", String.valueOf(intentionExecuteRecord.isChangeDomain()));

        // As with TTS, the operation copy passes false and the maintenance copy passes true.
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 182, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, true, 182, map);
        }
        // This reset also passes false, like the empty-dialog path; the public reset() is the only
        // caller here that passes true.
        intentionExecuteRecord.reset(false);
    }

    /**
     * Looks up the full-duplex state for the session and interaction in the map. It returns "1"
     * when the state is NONE and "0" for any other state.
     */
    private String generateFullDuplexState(Map<String, String> map) {
        String result;
        try {
            // The interaction string must parse as a short. A value such as "abc", or a missing
            // key (parseShort(null)), throws NumberFormatException.
            FullDuplex.State state = FullDuplex.stateManager()
                    .getCurrentState(InteractionIdInfo.build(map.get("session"),
                            Short.parseShort(map.get("interaction"))));
            result = (state == FullDuplex.State.NONE) ? "1" : "0";
        } catch (NumberFormatException exception) {
            // An unparsable interaction yields "-1" instead of a state flag.
            result = "-1";
            KitLog.error(TAG, "parseShort error");
        }
        return result;
    }

    /**
     * 上报日志-多意图
     *
     */
    public void reportMultiIntentRecord() {
        // Every id here comes from the multi-intent record itself, not from BusinessFlowId.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);

        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        map.put("session", multiIntentRecord.getSession());
        map.put("dialog", multiIntentRecord.getDialog());
        map.put("interaction", multiIntentRecord.getInteraction());
        map.put("totalIndex", multiIntentRecord.getTotalIndex());
        map.put("multiIntentInfo", multiIntentRecord.getMultiIntentInfo());
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3085, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3085, map);
        }
        // The record is reset after both sends, so each multi-intent report needs fresh data.
        multiIntentRecord.reset();
    }

    /**
     * 上报日志-提供方执行
     */
    public void reportProviderExecuteRecord() {
        // This event carries session and dialog but no interaction id.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);

        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        map.put("intentName", providerExecuteRecord.getIntentName());
        map.put("errorCode", providerExecuteRecord.getErrorCode());
        map.put("errorSource", providerExecuteRecord.getErrorSource());
        map.put("targetDevice", providerExecuteRecord.getTargetDevice());
        // Cost time is end time minus start time with no guard. For example, a start of 200 and an
        // end of 950 give "750".
        map.put("costTime", String.valueOf(providerExecuteRecord.getEndTime() - providerExecuteRecord.getStartTime()));

        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3052, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3052, map);
        }
        providerExecuteRecord.reset();
    }

    /**
     * 上报日志-联系人上传信息
     *
     */
    public void reportContactUploadInfo() {
        // Sends the contact upload counts as event 517, together with the live session, dialog and
        // interaction ids.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }
        map.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));

        // Both counts are converted with String.valueOf. The result string is copied unchanged.
        map.put("contactNum", String.valueOf(contactUploadInfoRecord.getContactNum()));
        map.put("uploadNum", String.valueOf(contactUploadInfoRecord.getUploadNum()));
        map.put("result", contactUploadInfoRecord.getResult());

        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 517, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 517, map);
        }
        // Counts and result are cleared after sending.
        contactUploadInfoRecord.reset();
    }

    /**
     * 上报日志-闲聊
     */
    public void reportChatModeRecord() {
        // Sends a chat mode record as event 522.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        // A report needs both an ability and a dialog id. If either is empty, the record is reset
        // and nothing is sent.
        if (TextUtils.isEmpty(chatModeReportRecord.getAbility()) || TextUtils.isEmpty(chatModeReportRecord.getDialogId())) {
            KitLog.warn(TAG, "invalid chat report");
            chatModeReportRecord.reset();
            return;
        }

        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        // Session, dialog and interaction come from the chat record itself.
        map.put("session", chatModeReportRecord.getSessionId());
        map.put("dialog", chatModeReportRecord.getDialogId());
        map.put("interaction", chatModeReportRecord.getInteractionId());
        map.put("cpname", chatModeReportRecord.getCpName());
        map.put("ability", chatModeReportRecord.getAbility());
        map.put("abtestInfo", chatModeReportRecord.getAbtestInfo());

        // Unlike most events, this one goes only to the maintenance reporter, and it is sent
        // whether or not the device is in oversea mode.
        ReportFactory.getReporter("maintenance")
                .reportEvent(0, false, 522, map);
        chatModeReportRecord.reset();
    }

    /**
     * 上报日志-kit生命周期
     */
    public void reportKitLifeCycleRecord() {
        // Sends the kit lifecycle record as event 2020.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            // The app value here comes from the lifecycle record, not from the appId field.
            map.put("app", kitLifeCycleRecord.getApp());
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }

        map.put("session", BusinessFlowId.getInstance().getSessionId());
        // "time" is end time minus start time of the kit lifecycle, with no check for zero or
        // reversed values.
        map.put("time", String.valueOf(kitLifeCycleRecord.getEndTime() - kitLifeCycleRecord.getStartTime()));
        map.put("deviceType", deviceType);
        map.put("appPkgName", kitLifeCycleRecord.getAppPkgName());
        map.put("appPkgVersion", kitLifeCycleRecord.getAppPkgVersion());
        map.put("voiceKitSdkVersion", kitLifeCycleRecord.getVoiceKitSdkVersion());
        map.put("error", kitLifeCycleRecord.getError());

        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 2020, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 2020, map);
        }
        kitLifeCycleRecord.reset();
    }

    /**
     * 上报日志-录音类型
     *
     */
    public void reportRecordTypeRecord() {
        // Sends the record type as event 2023. recordTypeRecord is not reset here, so its values
        // remain for the start and end recording reports.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        map.put("recordType", recordTypeRecord.getRecordType());
        // The "type" key carries the record's end type.
        map.put("type", recordTypeRecord.getEndType());
        map.put("deviceType", deviceType);

        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 2023, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 2023, map);
        }
    }

    /**
     * 上报日志-中断逻辑
     */
    public void reportInterruptRecord() {
        // Sends the interrupt record as event 335. Dialog, interaction and timing all come from
        // the record.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());

        map.put("dialog", interruptRecord.getDialogId());
        map.put("interaction", interruptRecord.getInteraction());

        map.put("breakDiag", interruptRecord.getBreakDiag());
        map.put("startTime", interruptRecord.getStartTime());
        map.put("resultTime", interruptRecord.getResultTime());
        map.put("breakResult", interruptRecord.getBreakResult());
        map.put("errorCode", interruptRecord.getErrorCode());

        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 335, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 335, map);
        }
        interruptRecord.reset();
    }

    /**
     * 上报日志-技能分发
     */
    public void reportSkillDistributionRecord() {
        // Sends the skill distribution record as event 387. Type, devices, distance, result and
        // delay are copied as strings from the record.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));

        map.put("type", skillDistributionRecord.getType());
        map.put("fromDevType", skillDistributionRecord.getFromDevType());
        map.put("destDevType", skillDistributionRecord.getDestDevType());
        map.put("distance", skillDistributionRecord.getDistance());
        map.put("result", skillDistributionRecord.getResult());
        map.put("delay", skillDistributionRecord.getDelay());

        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 387, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 387, map);
        }
        skillDistributionRecord.reset();
    }

    /**
     * 上报日志-时延
     */
    public void reportDelayTimeRecord() {
        // An interaction of "-1" marks a record with no turn behind it. It is cleared without
        // reporting.
        if ("-1".equals(delayTimeRecord.getInteraction())) {
            delayTimeRecord.reset();
            return;
        }
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("interaction", delayTimeRecord.getInteraction());

        // T1 is the absolute recording start time. Every later T value is an offset from it, and
        // any timestamp still at 0 is reported as "-1".
        map.put("T1", (delayTimeRecord.getRecordStartTime() == 0L ? "-1" : String.valueOf(delayTimeRecord.getRecordStartTime())));
        // For example, a recording start of 10000 and a speech start of 10250 give T2 = "250".
        map.put("T2", (delayTimeRecord.getSpeechStartTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getSpeechStartTime() - delayTimeRecord.getRecordStartTime())));

        // T3 through T12 follow the same rule: each is its own timestamp minus the recording
        // start, or "-1" when that timestamp was never set.
        map.put("T3", (delayTimeRecord.getFirstAsrTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getFirstAsrTime() - delayTimeRecord.getRecordStartTime())));
        map.put("T4", (delayTimeRecord.getSpeechEndTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getSpeechEndTime() - delayTimeRecord.getRecordStartTime())));

        map.put("T5", (delayTimeRecord.getLastAsrTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getLastAsrTime() - delayTimeRecord.getRecordStartTime())));
        map.put("T6", (delayTimeRecord.getRecordEndTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getRecordEndTime() - delayTimeRecord.getRecordStartTime())));

        map.put("T7", (delayTimeRecord.getIntentionExecuteStartTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getIntentionExecuteStartTime() - delayTimeRecord.getRecordStartTime())));
        map.put("T8", (delayTimeRecord.getTtsStartTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getTtsStartTime() - delayTimeRecord.getRecordStartTime())));

        map.put("T9", (delayTimeRecord.getTtsEndTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getTtsEndTime() - delayTimeRecord.getRecordStartTime())));
        map.put("T10", (delayTimeRecord.getIntentionExecuteEndTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getIntentionExecuteEndTime() - delayTimeRecord.getRecordStartTime())));

        map.put("T11", (delayTimeRecord.getCancelRecognizeTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getCancelRecognizeTime() - delayTimeRecord.getRecordStartTime())));
        map.put("T12", (delayTimeRecord.getCancelTtsTime() == 0L ? "-1" :
                String.valueOf(delayTimeRecord.getCancelTtsTime() - delayTimeRecord.getRecordStartTime())));
        // Sends the delay record as event 431. The record is reset after both sends.
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 431, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 431, map);
        }
        delayTimeRecord.reset();
    }

    /**
     * 上报日志-超时
     *
     */
    public void reportTimeOutRecord() {
        // Sends the timeout record as event 452. Only its tips are taken from the record; the ids
        // are live values.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
            map.put("deviceId", DeviceUtil.getReporterUdid());
        }
        map.put("dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        map.put("tips", timeOutRecord.getTips());

        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 452, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 452, map);
        }
        timeOutRecord.reset();
    }

    /**
     * 上报操作报表-VoiceKit释放
     *
     * @param error error
     */
    public void reportVoiceKitRelease(String error) {
        // The release error string is passed straight through. No record is involved, so nothing
        // is reset.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        if (!DeviceUtil.isOversea()) {
            map.put("app", appId);
        }
        map.put("session", BusinessFlowId.getInstance().getSessionId());
        map.put("error", error);
        ReportFactory.getReporter("operation")
                .reportEvent(0, false, 3002, map);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(0, false, 3002, map);
        }
    }

    /**
     * 上报GRS运维报表信息
     *
     */
    public void reportGrsInfo() {
        // This GRS report has no oversea gate and no session ids. It goes only to maintenance,
        // with 1 as the first argument.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);

        // The deviceType key here holds DeviceUtil.getDeviceName(), not the deviceType field used
        // elsewhere.
        map.put("deviceType", String.valueOf(DeviceUtil.getDeviceName()));
        map.put("startTime", String.valueOf(grsInfoRecord.getStartTime()));
        map.put("endTime", String.valueOf(grsInfoRecord.getEndTime()));
        map.put("runTime", String.valueOf(grsInfoRecord.getRunTime()));
        map.put("result", String.valueOf(grsInfoRecord.getResult()));
        map.put("detailResult", String.valueOf(grsInfoRecord.getDetailResult()));

        ReportFactory.getReporter("maintenance")
                .reportEvent(1, false, 60001, map);
        grsInfoRecord.reset();
    }

    /**
     * 上报语义运维报表信息
     *
     */
    public void reportNluMaintenanceData(VoiceKitMessage voiceResponse) {
        // A null message is logged and ignored. The NLU collection is then neither updated nor
        // reset.
        if (voiceResponse == null) {
            KitLog.warn(TAG, "reportNluMaintenanceData failed, voiceResponse is null.");
            return;
        }
        // 设置 translocationId
        String translocationId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext()) + AND +
                BusinessFlowId.getInstance().getSessionId() + AND + BusinessFlowId.getInstance().getInteractionId();
        // The translocation id built just above combines the device value, the session id and the
        // interaction id, joined by AND.
        operationNluIntentionCollect.setSessionId(BusinessFlowId.getInstance().getSessionId());
        operationNluIntentionCollect.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
        operationNluIntentionCollect.setTranslocationId(translocationId);
        operationNluIntentionCollect.setNluErrorCode(voiceResponse.getOriErrorCode());
        operationNluIntentionCollect.setNluDomainId(voiceResponse.getDomainId());
        operationNluIntentionCollect.setNluIntent(voiceResponse.getIntentId());
        // The run time starts as now minus speech end. The voice branch zeroes it when no speech
        // end was recorded, and convertValidNluMaintenance clamps it to 0 when it falls outside 0
        // to 60000.
        operationNluIntentionCollect.setRunTime(System.currentTimeMillis() - getInstance().getOperationNluIntentionCollect().getSpeechEndTime());
        // Takes a fresh JSON network snapshot and stores it as the detail results.
        operationNluIntentionCollect.setDetailResults(getNetworkStatusInfo());
        operationNluIntentionCollect.setNetProtocol(voiceResponse.getNetProtocol());

        // 语音请求时计算各项时延
        if (TextUtils.equals(operationNluIntentionCollect.getReqType(), "voice")) {
            // A voice request missing the first ASR reply, the speech end or the last ASR reply
            // gets ASR error code 17002016.
            if (operationNluIntentionCollect.getFirstAsrRepliedTime() == 0L
                    || operationNluIntentionCollect.getSpeechEndTime() == 0L
                    || operationNluIntentionCollect.getLastAsrRepliedTime() == 0) {
                operationNluIntentionCollect.setAsrErrorCode(17002016);
            }

            // First word cost is the first ASR reply minus speech start. For example, 5000 and
            // 5400 give 400; an invalid pair gives 0.
            operationNluIntentionCollect.setFirstWordCost(isInValidTimeRecord(operationNluIntentionCollect.getSpeechStartTime(),
                    operationNluIntentionCollect.getFirstAsrRepliedTime()) ? 0L :
                    operationNluIntentionCollect.getFirstAsrRepliedTime() - operationNluIntentionCollect.getSpeechStartTime());
            // Last word cost is the last ASR reply minus speech end, with the same guard.
            operationNluIntentionCollect.setLastWordCost(isInValidTimeRecord(operationNluIntentionCollect.getSpeechEndTime(),
                    operationNluIntentionCollect.getLastAsrRepliedTime()) ? 0L :
                    operationNluIntentionCollect.getLastAsrRepliedTime() - operationNluIntentionCollect.getSpeechEndTime());
            // Voice stream time is speech end minus speech start, with the same guard.
            operationNluIntentionCollect.setVoiceStreamTime(isInValidTimeRecord(operationNluIntentionCollect.getSpeechStartTime(),
                    operationNluIntentionCollect.getSpeechEndTime()) ? 0L :
                    operationNluIntentionCollect.getSpeechEndTime() - operationNluIntentionCollect.getSpeechStartTime());
            operationNluIntentionCollect.setRunTime(operationNluIntentionCollect.getSpeechEndTime() == 0L ?
                    0L : operationNluIntentionCollect.getRunTime());
        } else {
            // A non-voice request has no audio timing, so every timestamp and derived cost is
            // zeroed before reporting.
            resetTime();
        }
        // Order matters: out-of-range values are clamped first, and then the report is sent and
        // the collection reset.
        convertValidNluMaintenance();
        reportNluMaintenance();
    }

    /**
     * A pair is invalid when either end is unset (0) or the start comes after the end. For
     * example, (0, 5) and (500, 300) are both invalid, while (300, 500) is valid.
     */
    private boolean isInValidTimeRecord(long startTime, long endTime) {
        return (startTime == 0 || endTime == 0 || startTime > endTime);
    }

    /**
     * nlp运维报表
     */
    private void reportNluMaintenance() {
        // Builds event 90002, which is always sent to maintenance with 1 as the first argument and
        // no oversea gate.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("deviceType", String.valueOf(DeviceUtil.getDeviceName()));
        map.put("appLanguage", IAssistantConfig.getCurrentVoiceLang());
        // The system language comes from the first entry of the default LocaleList; an empty
        // string is used when that entry is null.
        map.put("systemLanguage", LocaleList.getDefault().get(0) == null ? "" : LocaleList.getDefault().get(0).getLanguage());
        map.put("serverUrl", operationNluIntentionCollect.getAsServerUrl());
        map.put("startTime", String.valueOf(operationNluIntentionCollect.getSpeechStartTime()));
        map.put("endTime", String.valueOf(operationNluIntentionCollect.getSpeechEndTime()));
        map.put("firstWordCost", String.valueOf(operationNluIntentionCollect.getFirstWordCost()));
        // A negative last word cost is reported as 0.
        map.put("lastWordCost", String.valueOf(operationNluIntentionCollect.getLastWordCost() < 0 ?
                0 : operationNluIntentionCollect.getLastWordCost()));

        map.put("asrErrorCode", String.valueOf(operationNluIntentionCollect.getAsrErrorCode()));
        map.put("voiceStreamTime", String.valueOf(operationNluIntentionCollect.getVoiceStreamTime()));
        map.put("uploadVoiceSize", String.valueOf(operationNluIntentionCollect.getUploadVoiceSize()));

        map.put("runTime", String.valueOf(operationNluIntentionCollect.getRunTime()));
        map.put("domain", operationNluIntentionCollect.getNluDomainId());
        map.put("intent", operationNluIntentionCollect.getNluIntent());
        map.put("nluErrorCode", String.valueOf(operationNluIntentionCollect.getNluErrorCode()));
        map.put("detailResults", operationNluIntentionCollect.getDetailResults());
        map.put("reqType", operationNluIntentionCollect.getReqType());

        // The app error code is 24001 when reportCallFault found the contact on the phone earlier
        // in the same turn; otherwise it is whatever the collection holds.
        map.put("appErrorCode", String.valueOf(operationNluIntentionCollect.getAppErrorCode()));

        map.put("translocationId", operationNluIntentionCollect.getTranslocationId());
        map.put("netProt", operationNluIntentionCollect.getNetProtocol());
        // The startUpMode field is written here as its decimal string.
        map.put("startUpMode", String.valueOf(startUpMode));
        map.put("sessionId", operationNluIntentionCollect.getSessionId());
        map.put("interactionId", String.valueOf(operationNluIntentionCollect.getInteractionId()));
        ReportFactory.getReporter("maintenance")
                .reportEvent(1, false, 90002, map);
        // The reset after sending clears the timestamps, error codes and ids for the next request.
        operationNluIntentionCollect.reset();
    }

    /**
     * Fills the network status scratch object, serializes it to JSON through GsonUtils, then
     * resets it.
     */
    private String getNetworkStatusInfo() {
        String translocationId = DeviceUtil.getDevF(
                IAssistantConfig.getInstance().getAppContext()) + AND + BusinessFlowId.getInstance().getSessionId()
                + AND + BusinessFlowId.getInstance().getInteractionId();

        networkStatusCollection.setTranslocationId(translocationId);
        networkStatusCollection.setNetType(NetworkUtil.getNetworkType(IAssistantConfig.getInstance().getAppContext()));
        // RSRP, QoE data and the availability check all come from the network check provider of
        // ModuleInstanceFactory.Commander. The availability check is stored as 1 or 0.
        networkStatusCollection.setRsrp(ModuleInstanceFactory.Commander.networkCheckProvider().getRsrp());
        networkStatusCollection.setNetQoeData(ModuleInstanceFactory.Commander
                .networkCheckProvider().getNetworkQoeInfo());
        networkStatusCollection.setNetCheckResult(ModuleInstanceFactory.Commander
                .networkCheckProvider().isHiVoiceAvailable() ? 1 : 0);
        // Serialization happens before reset, so the returned string keeps the values while the
        // object is emptied.
        String str = GsonUtils.toJson(networkStatusCollection);
        networkStatusCollection.reset();

        return str;
    }

    /**
     * 上报通话意图中手机已有联系人的故障
     */
    public void reportCallFault(VoiceKitMessage voiceResponse) {
        // voiceResponse is dereferenced directly, so it must be non-null.
        KitLog.debug(TAG, "reportCallFault");
        // Only a recognizer result whose intent name is "CALL" is examined; any other intent ends
        // the chain with no effect.
        voiceResponse.getNluRecognizer().filter(it ->
                TextUtils.equals(it.getIntentName(), "CALL"))
                .map(it -> {
                    String contactName = "";
                    boolean hasMatchedContact = false;
                    // Scans the slots. The first origValue of a "contact" slot becomes the contact
                    // name, and any "matchResult.contact" slot marks the contact as already
                    // matched.
                    for (JsonObject jsonElement : it.getSlots()) {
                        if (jsonElement == null) {
                            continue;
                        }
                        // Every non-null slot is expected to have a "name" member, which is read
                        // as a string.
                        String type = jsonElement.get("name").getAsString();
                        JsonArray jsonOrigValue = jsonElement.getAsJsonArray("origValue");
                        // A contact slot with a missing or empty origValue array is skipped, so
                        // the name stays empty.
                        if (TextUtils.equals(type, "contact") && jsonOrigValue != null && jsonOrigValue.size() > 0) {
                            contactName = jsonOrigValue.get(0).getAsString();
                        } else if (TextUtils.equals(type, "matchResult.contact")) {
                            hasMatchedContact = true;
                        } else {
                            KitLog.debug(TAG, "othe type:{}", jsonElement.get("name").getAsString());
                        }
                    }
                    // An empty name, or a contact that was already matched, maps to "", which the
                    // next filter drops.
                    if (TextUtils.isEmpty(contactName) || hasMatchedContact) {
                        return "";
                    }
                    return contactName;
                })
                .filter(contactName -> !TextUtils.isEmpty(contactName))
                .ifPresent(contactName -> {
                    // Looks up phone contacts whose display name equals the unmatched contact
                    // name.
                    Context context = IAssistantConfig.getInstance().getAppContext();
                    List<VoiceContact> voiceContacts = ContactUtils.getContactByDisplayName(context, contactName);
                    // A fault is raised only when at least one phone contact has that name; a null
                    // or empty result does nothing.
                    if (voiceContacts != null && !voiceContacts.isEmpty()) {
                        // 上报故障信息
                        DefaultFaultReporter.getInstance().getFaultRecord()
                                .setErrorCode(24001)
                                .setDescription("contact exist on phone")
                                .setAppVersion(PackageUtil.getAppVersionByCache(context))
                                .setAppPkgName(context.getPackageName());
                        // The fault record is filled first, then reported, so error code 24001 and
                        // the description go out with fault 941002010.
                        DefaultFaultReporter.getInstance().reportFault(941002010);
                        // Setting the app error code here only reaches the report if it happens
                        // before the next reportNluMaintenanceData, which resets the collection.
                        operationNluIntentionCollect.setAppErrorCode(24001);
                    }
                });
    }

    /**
     * Zeroes every audio timestamp, the derived costs and the upload size, so a non-voice request
     * reports 0 for all of them.
     */
    private void resetTime() {
        operationNluIntentionCollect.setSpeechStartTime(0L);
        operationNluIntentionCollect.setSpeechEndTime(0L);
        operationNluIntentionCollect.setFirstWordCost(0L);
        operationNluIntentionCollect.setLastWordCost(0L);
        operationNluIntentionCollect.setVoiceStreamTime(0L);
        operationNluIntentionCollect.setFirstAsrRepliedTime(0L); // asr 发来的第一字的回复时间
        operationNluIntentionCollect.setLastAsrRepliedTime(0L); // asr 发来的全部文本的回复时间
        operationNluIntentionCollect.setUploadVoiceSize(0L);
    }

    /**
     * Any run time, stream time or word cost above 60000 or below 0 is replaced by 0, and ASR
     * error code 17002006 is set. For example, a run time of 70000 is reported as 0 with that
     * error code.
     */
    private void convertValidNluMaintenance() {
        if (operationNluIntentionCollect.getRunTime() > 60000L || operationNluIntentionCollect.getRunTime() < 0) {
            operationNluIntentionCollect.setRunTime(0L);
            operationNluIntentionCollect.setAsrErrorCode(17002006);
        }
        if (operationNluIntentionCollect.getVoiceStreamTime() > 60000L || operationNluIntentionCollect.getVoiceStreamTime() < 0) {
            operationNluIntentionCollect.setVoiceStreamTime(0L);
            operationNluIntentionCollect.setAsrErrorCode(17002006);
        }
        if (operationNluIntentionCollect.getLastWordCost() > 60000L || operationNluIntentionCollect.getLastWordCost() < 0) {
            operationNluIntentionCollect.setLastWordCost(0L);
            operationNluIntentionCollect.setAsrErrorCode(17002006);
        }
        if (operationNluIntentionCollect.getFirstWordCost() > 60000L || operationNluIntentionCollect.getFirstWordCost() < 0) {
            operationNluIntentionCollect.setFirstWordCost(0L);
            operationNluIntentionCollect.setAsrErrorCode(17002006);
        }
    }

    /**
     * 上报切换语音识别器事件
     */
    public void reportSwitchRecognizerEvent() {
        // Fills the 90005 collection with device type, translocation id, ids and the current time,
        // sends it and resets it.
        recognizerSwitchCollection90005.setDeviceType(deviceType);
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        String translocationId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext()) + AND +
                sessionId + AND + interactionId;
        recognizerSwitchCollection90005.setTranslocationId(translocationId);
        recognizerSwitchCollection90005.setSession(sessionId);
        recognizerSwitchCollection90005.setInteraction(interactionId);
        if (!DeviceUtil.isOversea()) {
            // Outside oversea mode the app id is set; otherwise the field keeps the value left by
            // the last reset.
            recognizerSwitchCollection90005.setApp(appId);
        }
        recognizerSwitchCollection90005.setCurTimestamp(System.currentTimeMillis());
        // The net check history is refreshed just before upload, so the event includes the latest
        // checks.
        recognizerSwitchCollection90005.updateLast5NetCheckDetail();
        // 上报故障
        uploadData90005();

        // The reset runs after upload, so the next switch event starts from an empty collection.
        recognizerSwitchCollection90005.reset();
    }

    /**
     * 上报90006网络检查运维事件
     */
    public void reportNetworkChecker90006() {
        // Fills the 90006 network check collection with the device type, translocation id and ids,
        // then uploads and resets it.
        networkChecker90006.setDeviceType(deviceType);

        String sessionId = BusinessFlowId.getInstance().getSessionId();
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        String translocationId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext()) + AND +
                sessionId + AND + interactionId;
        networkChecker90006.setTranslocationId(translocationId);
        networkChecker90006.setSessionId(sessionId);
        networkChecker90006.setInteractionId(interactionId);

        if (!DeviceUtil.isOversea()) {
            networkChecker90006.setApp(appId);
        }

        // 上报网络检查事件
        uploadData90006();
        // The reset discards the check results and cost list once they are reported.
        networkChecker90006.reset();
    }

    /**
     * 上报切换到HiAI事件
     */
    public void reportSwitchToHiaiEvent() {
        // Fills the 90007 collection, including the current network type, then uploads and resets
        // it.
        switchToHiaiCollection90007.setDeviceType(deviceType);
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        String translocationId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext()) + AND +
                sessionId + AND + interactionId;
        switchToHiaiCollection90007.setTranslocationId(translocationId);
        switchToHiaiCollection90007.setSession(sessionId);
        switchToHiaiCollection90007.setInteraction(interactionId);
        if (!DeviceUtil.isOversea()) {
            switchToHiaiCollection90007.setApp(appId);
        }
        switchToHiaiCollection90007.setCurTimestamp(System.currentTimeMillis());
        // The network type is sampled at report time and stored as a string.
        switchToHiaiCollection90007.setNetType(String.valueOf(NetworkUtil.getNetworkType(
                IAssistantConfig.getInstance().getAppContext())));
        // 上报故障
        uploadData90007();

        switchToHiaiCollection90007.reset();
    }

    /**
     * 90005运维上报数据
     */
    private void uploadData90005() {
        // Flattens the 90005 collection in fixed key order. The numeric fields are converted with
        // String.valueOf.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        map.put("deviceType", recognizerSwitchCollection90005.getDeviceType());
        map.put("translocationId", recognizerSwitchCollection90005.getTranslocationId());
        map.put("app", recognizerSwitchCollection90005.getApp());
        map.put("session", recognizerSwitchCollection90005.getSession());
        map.put("interaction", String.valueOf(recognizerSwitchCollection90005.getInteraction()));
        map.put("lastNetCheckTime", String.valueOf(recognizerSwitchCollection90005.getLastNetCheckTime()));
        map.put("lastNetCheckRes", recognizerSwitchCollection90005.getLastNetCheckRes());
        map.put("curTimestamp", String.valueOf(recognizerSwitchCollection90005.getCurTimestamp()));
        map.put("last5NetCheckDetail", recognizerSwitchCollection90005.getLast5NetCheckDetail());
        // Event 90005 is sent only outside oversea mode, even though the map is always built.
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(1, false, 90005, map);
        }
    }

    /**
     * 90006运维上报数据
     */
    private void uploadData90006() {
        // Flattens the 90006 collection. The result and failure counters are followed by per-check
        // cost slots.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        map.put("deviceType", networkChecker90006.getDeviceType());
        map.put("translocationId", networkChecker90006.getTranslocationId());
        map.put("app", networkChecker90006.getApp());
        map.put("session", networkChecker90006.getSessionId());
        map.put("interaction", String.valueOf(networkChecker90006.getInteractionId()));
        map.put("startCondition", networkChecker90006.getStartCondition());
        map.put("result", networkChecker90006.getAllResult());
        map.put("failCount", String.valueOf(networkChecker90006.getFailedCount()));
        map.put("maxContinousFailCount", String.valueOf(networkChecker90006.getMaxContinuousFailedCount()));

        // Adds the R1 to R20 cost keys before sending.
        addNetworkCheckCostInfo(map);

        // Event 90006 is likewise sent only outside oversea mode.
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(1, false, 90006, map);
        }
    }

    /**
     * 90007运维上报数据
     */
    private void uploadData90007() {
        // Flattens the 90007 collection, including recognize type, network type and error code.
        Map<String, String> map = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        map.put("deviceType", switchToHiaiCollection90007.getDeviceType());
        map.put("translocationId", switchToHiaiCollection90007.getTranslocationId());
        map.put("app", switchToHiaiCollection90007.getApp());
        map.put("session", switchToHiaiCollection90007.getSession());
        map.put("interaction", String.valueOf(switchToHiaiCollection90007.getInteraction()));
        map.put("lastNetCheckTime", String.valueOf(switchToHiaiCollection90007.getLastNetCheckTime()));
        map.put("lastNetCheckRes", switchToHiaiCollection90007.getLastNetCheckRes());
        map.put("curTimestamp", String.valueOf(switchToHiaiCollection90007.getCurTimestamp()));
        map.put("recognizeType", switchToHiaiCollection90007.getRecognizeType());
        map.put("netType", switchToHiaiCollection90007.getNetType());
        map.put("errorCode", String.valueOf(switchToHiaiCollection90007.getErrorCode()));
        // Event 90007 is sent only outside oversea mode.
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance")
                    .reportEvent(1, false, 90007, map);
        }
    }

    /**
     * 添加各次网络检查耗时到map上报(R1~R20，不足的项填-2)
     */
    private void addNetworkCheckCostInfo(Map<String, String> map) {
        // A null cost list is treated as empty, so all twenty slots are filled with -2.
        List<Integer> checkCostList = networkChecker90006.getNetworkCheckCostList();
        int checkNum = checkCostList != null ? checkCostList.size() : 0;
        int firstSlot = 1;
        // Writes one key per recorded cost, starting at R1. A list longer than 20 writes R21 and
        // beyond, and the padding loop then does nothing.
        for (int i = firstSlot; i <= checkNum; ++i) {
            map.put("R" + i, String.valueOf(checkCostList.get(i - 1)));
        }

        // Pads the rest up to R20 with -2. For example, 3 costs fill R1 to R3, and R4 to R20
        // become "-2".
        for (int i = checkNum + firstSlot; i <= 20; ++i) {
            map.put("R" + i, String.valueOf(-2));
        }
    }

    /**
     * Joins the entries with "|" by appending a separator after each one and then cutting off the
     * last character. ["a","b"] gives "a|b", and an empty list gives "". The list must be
     * non-null.
     */
    private String buildStr(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list.size() != 0) {
            for (String slot : list) {
                stringBuilder.append(slot).append("|");
            }
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * reset
     */
    public void reset() {
        // The only place the intention record is reset with true. The report paths reset it with
        // false.
        intentionExecuteRecord.reset(true);
    }

    /**
     * SingletonHolder
     */
    public static class SingletonHolder {
        /**
         * Created on first load of the holder class, which the JVM initializes once.
         */
        private static final OperationReportUtils INSTANCE = new OperationReportUtils();

        private SingletonHolder() {
        }
    }

    /**
     * This and the other record getters return the live field, not a copy, so changes made by
     * callers are what the report methods later send.
     */
    public ContactUploadInfoRecord getContactUploadInfoRecord() {
        return contactUploadInfoRecord;
    }

    public TtsRecord getTtsRecord() {
        return ttsRecord;
    }

    public IntentionExecuteRecord getIntentionExecuteRecord() {
        return intentionExecuteRecord;
    }

    public ChatModeReportRecord getChatModeReportRecord() {
        return chatModeReportRecord;
    }

    public DelayTimeRecord getDelayTimeRecord() {
        return delayTimeRecord;
    }

    public KitLifeCycleRecord getKitLifeCycleRecord() {
        return kitLifeCycleRecord;
    }

    public RecordTypeRecord getRecordTypeRecord() {
        return recordTypeRecord;
    }

    public InterruptRecord getInterruptRecord() {
        return interruptRecord;
    }

    public SkillDistributionRecord getSkillDistributionRecord() {
        return skillDistributionRecord;
    }

    public TimeOutRecord getTimeOutRecord() {
        return timeOutRecord;
    }

    public ProviderExecuteRecord getProviderExecuteRecord() {
        return providerExecuteRecord;
    }

    public MultiIntentRecord getMultiIntentRecord() {
        return multiIntentRecord;
    }

    public OperationNluIntentionCollect getOperationNluIntentionCollect() {
        return operationNluIntentionCollect;
    }

    public NetworkStatusCollection getNetworkStatusCollection() {
        return networkStatusCollection;
    }

    public RecognizerSwitchCollection90005 getRecognizerSwitchCollection90005() {
        return recognizerSwitchCollection90005;
    }

    public NetworkChecker90006 getNetworkChecker90006() {
        return networkChecker90006;
    }

    public SwitchToHiaiCollection90007 getSwitchToHiaiCollection90007() {
        return switchToHiaiCollection90007;
    }

    /**
     * 解析设备数据
     *
     * @param devicesListFormDis devicesListFormDis
     * @return 选中设备类型
     */
    public static String parseDevicesListToReport(String devicesListFormDis) {
        // A null or empty input yields an empty string without parsing.
        if (TextUtils.isEmpty(devicesListFormDis)) {
            KitLog.info(TAG, "parseDevicesListToReport devicesListFormDis is empty");
            return "";
        }
        try {
            JsonParser parser = new JsonParser();
            // A top level that is not a JSON object throws IllegalStateException, which is caught
            // below.
            JsonObject jsonDeviceListObject = parser.parse(devicesListFormDis).getAsJsonObject();
            JsonArray deviceArray = jsonDeviceListObject.getAsJsonArray("deviceList");
            // A missing "deviceList" array yields an empty string.
            if (deviceArray == null) {
                return "";
            }
            // Only the first device that has a "distanceType" decides the result. Its devType is
            // returned when that type is "local", and "" otherwise. For example,
            // [{"devType":"x"},{"distanceType":"local","devType":"y"}] gives "y".
            for (JsonElement jsonObj : deviceArray) {
                JsonObject deviceObject = jsonObj.getAsJsonObject();
                // Entries without a distance type are skipped.
                if (deviceObject == null || !deviceObject.has("distanceType")) {
                    continue;
                }
                // 以第一个带距离类型的设备为准
                return TextUtils.equals(deviceObject.get("distanceType").getAsString(), "local")
                        ? deviceObject.get("devType").getAsString() : "";
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged and falls through to the empty result.
            KitLog.error(TAG, "device type is wrong");
        } catch (IllegalStateException e) {
            // A list entry that is not an object also throws IllegalStateException, so it ends the
            // scan with "".
            KitLog.error(TAG, "deviceList not a jsonObject");
        }
        // Reached on any parse failure, or when no device carries a distance type.
        return "";
    }

    public GrsInfoRecord getGrsInfoRecord() {
        return grsInfoRecord;
    }

    /**
     * The stored mode appears only in the 90002 NLU maintenance report.
     */
    public void setStartUpMode(int startupMode) {
        startUpMode = startupMode;
    }

    /**
     * Used by most reports as the "deviceType" field. The GRS and 90002 maps use the device name
     * instead.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Used as the "app" field outside oversea mode. The kit lifecycle report uses the app stored
     * in its own record instead.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public BusinessFlowRecognizeRecord getBusinessFlowRecognizeRecord() {
        return businessFlowRecognizeRecord;
    }
}
