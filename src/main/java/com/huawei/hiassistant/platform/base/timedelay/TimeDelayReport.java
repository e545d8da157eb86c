/*
 * Collects voice-assistant latency milestones and session attributes and hands each one to a
 * single TimeDelayHandle, usually keyed by a "sessionId_interactionId" string. Assistant-message
 * hooks mark start and end times for named T-segments, mostly with System.currentTimeMillis().
 * reportPostMsg accepts an intent from one expected sender; its JSON payload is flattened into a
 * Bundle and routed by name shape to a segmented or an end-to-end handler. Many segments are
 * opened in one hook and closed in another, so the start and end of a segment share a key only
 * when both hooks resolve the same session and interaction. reportAll asks the handle to publish
 * everything gathered.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.report.NetworkErrorReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class TimeDelayReport {
    private static final String AND = "&";
    private static final String APPID = "appId";
    private static final String ENDTIME = "endTime";
    private static final String INTERACTIONDID = "interactionId";
    private static final String ISWARMSTART = "isWarmStart";
    private static final String NAME = "name";
    /**
     * End-to-end names are T, three digits, a dash and exactly one digit. "T001-5" matches;
     * "T001-15" does not.
     */
    private static final String PATTERN_E2E = "^T\\d{3}-\\d{1}$";
    /**
     * Segment names are T plus exactly three digits, such as "T108". No name can match both this
     * pattern and the end-to-end one.
     */
    private static final String PATTERN_SEGMENT = "^T\\d{3}$";
    private static final String SESSIONID = "sessionId";
    private static final String STARTMODE = "startMode";
    private static final String STARTTIME = "startTime";
    private static final String TAG = "TimeDelayReport";
    private static final String DURATION = "duration";
    /**
     * Every report in this class goes through this one handle. A segment's start and end, sent
     * from different hooks, reach the same handle only when those hooks are called on the same
     * TimeDelayReport.
     */
    private TimeDelayHandle timeDelayHandle = new TimeDelayHandle();

    /**
     * Builds the key from the message header when it has a non-empty session ID and a positive
     * interaction ID: "abc" and 3 give "abc_3". A null message, a null header, an empty session or
     * interaction 0 falls back to the current BusinessFlowId pair. The fallback string is built on
     * every call because orElse takes an already computed value.
     */
    private String getKey(AssistantMessage<?> assistantMessage) {
        return Optional.ofNullable(assistantMessage).map(AssistantMessage::getHeader)
            .filter(header -> !TextUtils.isEmpty(header.getSessionId()) && header.getInteractionId() > 0)
            .map(header -> header.getSessionId() + "_" + header.getInteractionId())
            .orElse(BusinessFlowId.getInstance().getSessionId() + "_"
                + BusinessFlowId.getInstance().getInteractionId());
    }

    /**
     * Flattens the request map into a Bundle with fixed keys, so a null map still yields a
     * complete bundle. Missing text fields become "". An empty session or interaction ID falls
     * back to BusinessFlowId. Times use -1 as the NumberUtil.parseLong default. For example,
     * {"name":"T100","duration":"250"} yields name "T100", duration 250 and startTime/endTime -1.
     */
    private Bundle getMaintenanceBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        bundle.putString("appId", Optional.ofNullable(map).map(data -> data.get(APPID)).orElse(""));
        bundle.putString(SESSIONID, Optional.ofNullable(map)
            .map(data -> data.get(SESSIONID))
            .filter(sessionId -> !TextUtils.isEmpty(sessionId))
            .orElse(BusinessFlowId.getInstance().getSessionId()));
        // The BusinessFlowId interaction number is converted with String.valueOf so that
        // isVaildMaintenanceRequest can test it as text, like a value taken from the map.
        bundle.putString(INTERACTIONDID, Optional.ofNullable(map)
            .map(data -> data.get(INTERACTIONDID))
            .filter(interactionId -> !TextUtils.isEmpty(interactionId))
            .orElse(String.valueOf(BusinessFlowId.getInstance().getInteractionId())));
        bundle.putString(NAME, Optional.ofNullable(map).map(data -> data.get(NAME)).orElse(""));
        bundle.putString(STARTMODE, Optional.ofNullable(map).map(data -> data.get(STARTMODE)).orElse(""));
        bundle.putString(ISWARMSTART, Optional.ofNullable(map).map(data -> data.get(ISWARMSTART)).orElse(""));
        String appRecognizeCreateTimeStr = Optional.ofNullable(map)
            .map(data -> data.get(TimeDelayProperty.SegmentedDetailName.T108_DETAIL.getName())).orElse("");
        bundle.putString(TimeDelayProperty.SegmentedDetailName.T108_DETAIL.getName(), appRecognizeCreateTimeStr);
        // -1 marks a missing or unparsable time. Nothing below filters it out, so it is passed to
        // the handle unchanged.
        long startTime = Optional.ofNullable(map)
            .map(data -> NumberUtil.parseLong(data.get(STARTTIME), -1L, TAG)).orElse(-1L);
        long endTime = Optional.ofNullable(map)
            .map(data -> NumberUtil.parseLong(data.get(ENDTIME), -1L, TAG)).orElse(-1L);
        long duration = Optional.ofNullable(map)
            .map(data -> NumberUtil.parseLong(data.get(DURATION), -1L, TAG)).orElse(-1L);
        bundle.putLong(STARTTIME, startTime);
        bundle.putLong(ENDTIME, endTime);
        bundle.putLong(DURATION, duration);
        return bundle;
    }

    /**
     * For T108 the duration is always reported. Start mode, the warm-start flag and the detail
     * string are attached only when they are non-empty, so a request carrying only a duration adds
     * no empty identifications.
     */
    private void handleAppReognizeCreateTime(String sessionId, long duration, String startMode,
        String isWarmStart, String appRecognizeCreateTimeStr) {
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T108, TimeDelayProperty.Time.DURATION,
            duration, sessionId);
        if (!TextUtils.isEmpty(startMode)) {
            timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.STARTMODE, startMode, sessionId);
        }
        if (!TextUtils.isEmpty(isWarmStart)) {
            timeDelayHandle
                .reportSessionState(TimeDelayProperty.Identification.ISWARMSTART, isWarmStart, sessionId);
        }
        if (!TextUtils.isEmpty(appRecognizeCreateTimeStr)) {
            timeDelayHandle.reportDataDetailState(TimeDelayProperty.SegmentedDetailName.T108_DETAIL,
                appRecognizeCreateTimeStr, sessionId);
        }
    }

    /**
     * Handles "T001-n" names. Variants 1 to 4 each open their own sub-segment and also open T00105
     * at the same start time, so T00105 measures from whichever entry variant ran. "T001-5" closes
     * T00105, and "T001-6" carries a ready-made duration. Any other digit after the dash passes
     * the pattern but reports nothing here.
     */
    private void handleE2eDelayTimeRecord(Bundle bundle, VoicekitCallback callback) {
        if (!isVaildMaintenanceRequest(bundle)) {
            return;
        }
        // The key is rebuilt as sessionId_interactionId, the same shape getKey produces, so a
        // posted request and an assistant message for the same interaction report under one key.
        String sessionId = bundle.getString(SESSIONID) + "_" + bundle.getString(INTERACTIONDID);
        long startTime = bundle.getLong(STARTTIME);
        long endTime = bundle.getLong(ENDTIME);
        long duration = bundle.getLong(DURATION);
        String name = bundle.getString(NAME, "");
        String startMode = bundle.getString(STARTMODE, "");
        if (name == null) {
            KitLog.error(TAG, "handleE2eDelayTimeRecord name is null.");
            return;
        }

        switch (name) {
            case "T001-1":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00101, TimeDelayProperty.Time.START,
                    startTime, sessionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00105, TimeDelayProperty.Time.START,
                    startTime, sessionId);
                break;
            case "T001-2":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00102, TimeDelayProperty.Time.START,
                    startTime, sessionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00105, TimeDelayProperty.Time.START,
                    startTime, sessionId);
                break;
            case "T001-3":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00103, TimeDelayProperty.Time.START,
                    startTime, sessionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00105, TimeDelayProperty.Time.START,
                    startTime, sessionId);
                break;
            case "T001-4":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00104, TimeDelayProperty.Time.START,
                    startTime, sessionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00105, TimeDelayProperty.Time.START,
                    startTime, sessionId);
                break;
            case "T001-5":
                handleWakeupTime(endTime, sessionId, startMode);
                break;
            case "T001-6":
                reprotDurationTimeState(TimeDelayProperty.Name.T00106, duration, sessionId);
                break;
            default:
                break;
        }
    }

    /**
     * T101 takes both its ends from the request. Its end time is also the start of T102, so T102
     * runs from the end of T101 until a later "T102" request supplies an end.
     */
    private void handleFirstWakeupTime(String sessionId, long startTime, long endTime) {
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T101, TimeDelayProperty.Time.START,
            startTime, sessionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T101, TimeDelayProperty.Time.END,
            endTime, sessionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T102, TimeDelayProperty.Time.START,
            endTime, sessionId);
    }

    /**
     * Routes by name shape: "T105" goes to the segmented handler and "T001-3" to the end-to-end
     * handler. Anything else, such as "T1050" or "", is only logged at debug level.
     */
    private void handleMaintenanceRequest(Bundle bundle, VoicekitCallback callback) {
        if (bundle == null) {
            KitLog.error(TAG, "handleMaintenanceRequest requestBundle is Null");
            return;
        }
        String name = bundle.getString(NAME, "");
        if (Pattern.matches(PATTERN_SEGMENT, name)) {
            handleSegmentedDelayTimeRecord(bundle, callback);
        } else if (Pattern.matches(PATTERN_E2E, name)) {
            handleE2eDelayTimeRecord(bundle, callback);
        } else {
            KitLog.debug(TAG, "handleMaintenanceRequest postMsg name is incorrect.");
        }
    }

    /**
     * Handles three-digit names in two passes. The switch here covers the names T100 to T110
     * listed below. handleSegmentedRecognizeTime then covers T210, T401, T402 and T411. The two
     * case sets do not overlap, so each name triggers at most one branch, and a name in neither
     * set reports nothing.
     */
    private void handleSegmentedDelayTimeRecord(Bundle bundle, VoicekitCallback callback) {
        if (!isVaildMaintenanceRequest(bundle)) {
            return;
        }
        String sessionId = bundle.getString(SESSIONID) + "_" + bundle.getString(INTERACTIONDID);
        long startTime = bundle.getLong(STARTTIME);
        long endTime = bundle.getLong(ENDTIME);
        long duration = bundle.getLong(DURATION);
        String startMode = bundle.getString(STARTMODE, "");
        String isWarmStart = bundle.getString(ISWARMSTART, "");
        String name = bundle.getString(NAME, "");
        String appRecognizeCreateTimeStr = bundle
            .getString(TimeDelayProperty.SegmentedDetailName.T108_DETAIL.getName(), "");
        if (name == null) {
            KitLog.error(TAG, "handleSegmentedDelayTimeRecord name is null.");
            return;
        }

        switch (name) {
            case "T101":
                handleFirstWakeupTime(sessionId, startTime, endTime);
                break;
            case "T102":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T102, TimeDelayProperty.Time.END, endTime,
                    sessionId);
                break;
            case "T100":
                reprotDurationTimeState(TimeDelayProperty.Name.T100, duration, sessionId);
                break;
            case "T105":
                reprotDurationTimeState(TimeDelayProperty.Name.T105, duration, sessionId);
                break;
            case "T106":
                reprotDurationTimeState(TimeDelayProperty.Name.T106, duration, sessionId);
                break;
            case "T107":
                reprotDurationTimeState(TimeDelayProperty.Name.T107, duration, sessionId);
                break;
            case "T110":
                reprotDurationTimeState(TimeDelayProperty.Name.T110, duration, sessionId);
                break;
            case "T108":
                handleAppReognizeCreateTime(sessionId, duration, startMode, isWarmStart, appRecognizeCreateTimeStr);
                break;
            default:
                break;
        }
        // Runs after every switch outcome. Names handled above hit its default, and names that
        // only it lists are reported here.
        handleSegmentedRecognizeTime(name, endTime, sessionId, duration);
    }

    /**
     * T402 and T411 also close a wider segment at the same end time: T402 ends T004 and T411 ends
     * T006, both opened by reportLastAsr. Here T411 takes the duration given in the request,
     * whereas reportOperAppDuration computes it from times in the intent.
     */
    private void handleSegmentedRecognizeTime(String name, long endTime, String sessionId,
        long duration) {
        switch (name) {
            case "T210":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T210, TimeDelayProperty.Time.END, endTime,
                    sessionId);
                break;
            case "T401":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T401, TimeDelayProperty.Time.END, endTime,
                    sessionId);
                break;
            case "T402":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T402, TimeDelayProperty.Time.END, endTime,
                    sessionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T004, TimeDelayProperty.Time.END, endTime,
                    sessionId);
                break;
            case "T411":
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T411, TimeDelayProperty.Time.DURATION,
                    duration, sessionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T006, TimeDelayProperty.Time.END, endTime,
                    sessionId);
                break;
            default:
                break;
        }
    }

    /**
     * Closes T00105, which the "T001-1" to "T001-4" variants opened. Start mode is attached only
     * when the request gives one.
     */
    private void handleWakeupTime(long endTime, String sessionId, String startMode) {
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00105, TimeDelayProperty.Time.END, endTime,
            sessionId);
        if (!TextUtils.isEmpty(startMode)) {
            timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.STARTMODE, startMode, sessionId);
        }
    }

    /**
     * Keeps the server hops reported for a dialogue result: the three hops accepted by
     * isUpdateRspCaredDuration plus T201, T202 and T203. A null entry or any other hop is dropped.
     */
    private boolean isDmResultCaredDuration(Session.Duration duration) {
        if (duration == null) {
            return false;
        }
        return isUpdateRspCaredDuration(duration)
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T201.getName())
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T202.getName())
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T203.getName());
    }

    /**
     * Keeps only T301, T302 and T310. Matching uses each constant's getName(), so the hop string
     * must equal that name exactly, including case.
     */
    private boolean isUpdateRspCaredDuration(Session.Duration duration) {
        if (duration == null) {
            return false;
        }
        return TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T301.getName())
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T302.getName())
            || TextUtils.equals(duration.getHop(), TimeDelayProperty.Name.T310.getName());
    }

    /**
     * Requires a non-empty session ID, interaction ID and name. On the reportPostMsg path the name
     * has already matched a pattern, so this mainly guards the two IDs, which stay empty when the
     * BusinessFlowId fallback is empty.
     */
    private boolean isVaildMaintenanceRequest(Bundle bundle) {
        if (bundle == null
            || TextUtils.isEmpty(bundle.getString(SESSIONID))
            || TextUtils.isEmpty(bundle.getString(INTERACTIONDID))
            || TextUtils.isEmpty(bundle.getString(NAME))) {
            KitLog.error(TAG, "handleSegmentedDelayTimeRecord postMsg param is not right.");
            return false;
        }
        return true;
    }

    /**
     * Opens T401, T402 and T404 at one shared timestamp, so all three measure from the same
     * moment. T404 is closed by reportExecuteDirectivesFinished; T401 and T402 are closed by
     * posted "T401" and "T402" requests. A null key reports nothing.
     */
    private void reportDmResult(String key) {
        if (key == null) {
            return;
        }
        long curTime = System.currentTimeMillis();
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T401, TimeDelayProperty.Time.START, curTime, key);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T402, TimeDelayProperty.Time.START, curTime, key);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T404, TimeDelayProperty.Time.START, curTime, key);
    }

    /**
     * Only the exact value "h2" is reported as HTTP. Every other non-null protocol string,
     * including an empty one, is reported as QUIC. A null message or a null protocol reports
     * nothing.
     */
    private void reportNetProtocol(String key, VoiceKitMessage voiceKitMessage) {
        Optional.ofNullable(voiceKitMessage).map(data -> data.getNetProtocol())
            .ifPresent(netProtocol -> {
                if ("h2".equals(netProtocol)) {
                    timeDelayHandle.reportNetprotocolState(TimeDelayProperty.EventName.SPEECHRECOGNIZE,
                        TimeDelayProperty.Protocol.HTTP, key);
                } else {
                    timeDelayHandle.reportNetprotocolState(TimeDelayProperty.EventName.SPEECHRECOGNIZE,
                        TimeDelayProperty.Protocol.QUIC, key);
                }
            });
    }

    /**
     * Used for segments whose length the sender already measured. Only a DURATION value is
     * recorded, with no start or end time.
     */
    private void reprotDurationTimeState(TimeDelayProperty.Name name, long duration, String sessionId) {
        timeDelayHandle.reportTimeState(name, TimeDelayProperty.Time.DURATION, duration, sessionId);
    }

    /**
     * Copies three fields from the request into the shared record returned by
     * NetworkErrorReportUtil.getPowerKitStatRecord(), before the request is routed. A missing map
     * or flag gives false, since Boolean.parseBoolean is true only for "true" in any case. Missing
     * or bad lengths use -1 as the parse default.
     */
    private void savePowerKitStatData(Map<String, String> map) {
        boolean isInPowerKitWl = Optional.ofNullable(map)
            .map((timeDelayRequest) -> Boolean.parseBoolean(timeDelayRequest.get("isInPowerKitWl")))
            .orElse(Boolean.FALSE);
        long powerKitConnTimeLength = Optional.ofNullable(map)
            .map((timeDelayRequest) -> NumberUtil
                .parseLong(timeDelayRequest.get("powerKitConnTimeLength"), -1L, TAG))
            .orElse(-1L);
        long powerKitApplyTimeLength = Optional.ofNullable(map)
            .map((timeDelayRequest) -> NumberUtil
                .parseLong(timeDelayRequest.get("powerKitApplyTimeLength"), -1L, TAG))
            .orElse(-1L);
        NetworkErrorReportUtil.getPowerKitStatRecord().setInPowerKitWl(isInPowerKitWl)
            .setPowerKitConnTimeLength(powerKitConnTimeLength)
            .setPowerKitApplyTimeLength(powerKitApplyTimeLength);
    }

    /**
     * 上报所有时延信息
     */
    public void reportAll(AssistantMessage<?> assistantMessage) {
        // The message is not read; the handle is asked to publish what it has gathered.
        timeDelayHandle.reportAllTimeDelayInfos();
    }

    /**
     * 服务端错误码
     */
    public void reportCloudError(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        // A cloud error opens the same T401, T402 and T404 segments as a normal dialogue result,
        // so those segments still get a start when the interaction fails on the server side.
        reportDmResult(sessionId);
    }

    /**
     * T103 创建结束
     */
    public void reportCreateEnd(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        // Uses the same empty key as reportCreateStart, so the T103 pair is not tied to any
        // session.
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T103, TimeDelayProperty.Time.END, System.currentTimeMillis(),
                "");
    }

    /**
     * T103 创建开始
     */
    public void reportCreateStart(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        // The start time comes from the intent's kitCreateTime extra and defaults to the current
        // time. A message without an Intent body reports nothing.
        assistantMessage.getBody(Intent.class).ifPresent(intent -> {
            long kitCreateTime = SecureIntentUtil.getSecureIntentLong(intent,
                "kitCreateTime",
                System.currentTimeMillis());
            timeDelayHandle
                .reportTimeState(TimeDelayProperty.Name.T103, TimeDelayProperty.Time.START, kitCreateTime, "");
        });
    }

    /**
     * T007 话题内任务结束
     */
    public void reportExecuteDirectivesFinished(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        long curTime = System.currentTimeMillis();
        // Closes T404, opened by reportDmResult, and T007, opened by reportLastAsr, at one shared
        // instant so both ends agree.
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T404, TimeDelayProperty.Time.END, curTime, sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T007, TimeDelayProperty.Time.END, curTime, sessionId);
    }

    /**
     * T210 第一包语音上报
     *
     * @param assistantMessage 收到的消息
     */
    public void reportFirstAsr(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        // A Long body supplies the start time; without one the current time is used. A posted
        // "T210" request ends this segment.
        long firstPackageTime = assistantMessage.getBody(Long.class).orElse(System.currentTimeMillis());
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T210, TimeDelayProperty.Time.START,
            firstPackageTime, sessionId);
    }

    /**
     * T104 初始化结束
     */
    public void reportInitFinish(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        // The empty key matches the one used by reportInitRecognizeEngine when it starts T104.
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T104, TimeDelayProperty.Time.END, System.currentTimeMillis(),
                "");
    }

    /**
     * T104 初始化开始
     */
    public void reportInitRecognizeEngine(Intent intent) {
        if (intent == null) {
            return;
        }
        // deviceId3rd is reported as the APPID identification, and a missing value becomes "". A
        // missing deviceName falls back to DeviceUtil.getDeviceName().
        String appId = SecureIntentUtil.getSecureIntentString(intent, "deviceId3rd");
        String deviceType = SecureIntentUtil.getSecureIntentString(intent, "deviceName");
        timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.APPID, appId == null ? "" : appId);
        timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.DEVICETYPE,
            deviceType == null ? DeviceUtil.getDeviceName() : deviceType);
        // The transaction ID joins the getDevF value, the session ID and the interaction ID with
        // "&": session "abc" and interaction 3 give "<devF>&abc&3". Both IDs are read from
        // BusinessFlowId at this moment, not from a message.
        String transactionId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext())
            + AND + BusinessFlowId.getInstance().getSessionId()
            + AND + BusinessFlowId.getInstance().getInteractionId();
        timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.TRANSLOCATIONID, transactionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T104, TimeDelayProperty.Time.START,
            System.currentTimeMillis(), "");
    }

    /**
     * T402 服务端意图接收时长
     */
    public void reportIntentionHandlerResult(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        // The result segments are opened first. With no VoiceKitMessage body, only reportDmResult
        // runs and the durations list below is empty.
        reportDmResult(sessionId);
        List<Session.Duration> durations = assistantMessage.getBody(VoiceKitMessage.class)
            .map(data -> {
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.INTENTIONID,
                    data.getIntentId(), sessionId);
                // Result source type 2 is labelled Cloud; every other value is labelled Local. The
                // label also controls the T901 value below.
                String recognizer =
                    (data.getResultSourceType() == 2) ? "Cloud" : "Local";
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.RECOGNIZER, recognizer,
                    sessionId);
                reportNetProtocol(sessionId, data);
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.DEVICETYPE,
                    DeviceUtil.getDeviceName(), sessionId);
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T902, TimeDelayProperty.Time.DURATION,
                    data.getLatency(), sessionId);
                // T901 uses the last valid network-check cost only for Cloud results, and a
                // negative cost becomes 0. Cloud with -5 gives 0, Cloud with 120 gives 120, and
                // Local with 120 gives 0.
                long networkCostTime =
                    ModuleInstanceFactory.Commander.networkCheckProvider().getLastValidCostTime();
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T901, TimeDelayProperty.Time.DURATION,
                    "Cloud".equals(recognizer) ? (networkCostTime < 0 ? 0 : networkCostTime) : 0,
                    sessionId);
                // A null session makes the Optional empty. The remaining map steps are then
                // skipped and durations ends up as an empty list.
                return data.getSession();
            })
            .map(data -> {
                timeDelayHandle
                    .reportSessionState(TimeDelayProperty.Identification.APPID, data.getAppId(), sessionId);
                // The server-side transaction ID is reported only when devF and the session ID are
                // non-null and the interaction ID is positive. Otherwise no TRANSLOCATIONID is
                // sent for this key here.
                if (null != data.getDevF() && null != data.getSessionId()
                    && data.getInteractionId() > 0) {
                    String transactionId = data.getDevF() + AND + data.getSessionId()
                        + AND + data.getInteractionId();
                    timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.TRANSLOCATIONID,
                        transactionId, sessionId);
                }
                String fullDuplexMode = data.isFullDuplexMode() ? "1" : "0";
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.FULLDUPLEXMODE,
                    fullDuplexMode, sessionId);
                return data.getDurations();
            })
            .map(data -> data.stream().filter(duration -> isDmResultCaredDuration(duration))
                .collect(Collectors.toList()))
            .orElse(new ArrayList<>());
        // Each kept hop reports its server-measured duration under the Name constant found by
        // valueOf on the hop string.
        for (Session.Duration duration : durations) {
            timeDelayHandle
                .reportTimeState(TimeDelayProperty.Name.valueOf(duration.getHop()),
                    TimeDelayProperty.Time.DURATION,
                    duration.getDuration(), sessionId);
        }
    }

    /**
     * T004 指令下发
     *
     * @param assistantMessage 消息
     */
    public void reportLastAsr(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        long lastPackageTime = assistantMessage.getBody(Long.class).orElse(System.currentTimeMillis());
        // The last-package time opens five segments at once. T004 is closed by a posted T402
        // request, and T005 and T00501 by reportTtsStart. T006 is closed by reportOperAppDuration
        // or a posted T411 request, and T007 by reportExecuteDirectivesFinished.
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T004, TimeDelayProperty.Time.START, lastPackageTime,
                sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T005, TimeDelayProperty.Time.START, lastPackageTime,
                sessionId);
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T00501, TimeDelayProperty.Time.START,
            lastPackageTime, sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T006, TimeDelayProperty.Time.START, lastPackageTime,
                sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T007, TimeDelayProperty.Time.START, lastPackageTime,
                sessionId);
    }

    /**
     * T411 更新app时长
     * 从intent中取更新开始时间和更新结束时间并计算更新app时长
     */
    public void reportOperAppDuration(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        assistantMessage.getBody(Intent.class).ifPresent(data -> {
            // startTime defaults to 0 and endTime to now. A start of 1000 and an end of 1600 give
            // a T411 duration of 600. The same endTime closes T006.
            long startTime = SecureIntentUtil.getSecureIntentLong(data,
                STARTTIME,
                0L);
            long endTime = SecureIntentUtil.getSecureIntentLong(data,
                ENDTIME,
                System.currentTimeMillis());
            timeDelayHandle
                .reportTimeState(TimeDelayProperty.Name.T411, TimeDelayProperty.Time.DURATION,
                    endTime - startTime,
                    sessionId);
            timeDelayHandle
                .reportTimeState(TimeDelayProperty.Name.T006, TimeDelayProperty.Time.END, endTime,
                    sessionId);
        });
    }

    /**
     * 上报时延
     *
     * @param intent 上游传入的intent
     */
    public void reportPostMsg(Intent intent, VoicekitCallback callback) {
        // Nothing is reported unless both the intent and the callback are non-null.
        if (intent == null || callback == null) {
            KitLog.error(TAG, "postOperationMessage operationInfo or callBack is Null");
            return;
        }
        String sender = SecureIntentUtil.getSecureIntentString(intent, "sender");
        // Only intents whose receiver, messageName and sender extras all equal the expected
        // constants are handled. Any other intent is ignored without a log line.
        if ("VoiceKit".equals(SecureIntentUtil.getSecureIntentString(intent, "receiver"))
            && "e2eTimeStat".equals(SecureIntentUtil.getSecureIntentString(intent, "messageName"))
            && "hiVoiceApp".equals(sender)) {
            String timeDelayRequest =
                SecureIntentUtil.getSecureIntentString(intent, "OperationMsg");
            if (TextUtils.isEmpty(timeDelayRequest)) {
                KitLog.error(TAG, "postMaintenanceRequest params error");
                return;
            }
            KitLog.debug(TAG, "postMsg timeDelayRequest -> {}", timeDelayRequest);
            // The OperationMsg JSON becomes a flat map. The power-kit figures are saved first, and
            // then the same map is turned into a bundle and routed by name.
            Map<String, String> requestMap = GsonUtils.toBean(timeDelayRequest, Map.class);
            savePowerKitStatData(requestMap);
            handleMaintenanceRequest(getMaintenanceBundle(requestMap), callback);
        }
    }

    /**
     * 上报传输ID及实际使用的识别器
     *
     * @param assistantMessage 收到的消息
     */
    public void reportRealRecognizer(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        // The key's underscores become "&" to form the transaction ID: "abc_3" gives
        // "<devF>&abc&3". replace changes every underscore, so an underscore inside a session ID
        // also becomes a separator.
        Optional.ofNullable(sessionId)
            .filter(data -> data.contains("_"))
            .ifPresent(data -> {
                String transactionId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext())
                    + AND + data.replace("_", AND);
                timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.TRANSLOCATIONID,
                    transactionId, sessionId);
            });
        // A String body, when present, is reported as the recognizer label exactly as given.
        assistantMessage.getBody(String.class)
            .ifPresent(data -> {
                timeDelayHandle
                    .reportSessionState(TimeDelayProperty.Identification.RECOGNIZER, data, sessionId);
            });
    }

    /**
     * T403 发送文本到TTS
     */
    public void reportSendTxtToTts(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        // Prefers the Session parcelled under "recognize_session" in a Bundle body: session "abc"
        // with interaction 3 gives "abc_3". A missing Bundle, a parcel that is not a Session, an
        // empty session ID or interaction 0 falls back to getKey.
        String sessionId = assistantMessage.getBody(Bundle.class)
            .map(bundle -> bundle.getParcelable("recognize_session"))
            .filter(data -> data instanceof Session)
            .map(data -> (Session) data)
            .filter(data -> !TextUtils.isEmpty(data.getSessionId()) && data.getInteractionId() > 0)
            .map(data -> data.getSessionId() + "_" + data.getInteractionId())
            .orElse(getKey(assistantMessage));
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T403, TimeDelayProperty.Time.START, System.currentTimeMillis(),
                sessionId);
    }

    /**
     * T109 建立时间，开始录音
     */
    public void reportStartRecognize(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        // APPID is set to the privacy UUID and the device type to DeviceUtil.getDeviceName(). T109
        // then starts under an empty key, while reportStartRecord ends it under a session key.
        timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.APPID,
            UuidUtils.getPrivacyUuid());
        timeDelayHandle
            .reportSessionState(TimeDelayProperty.Identification.DEVICETYPE, DeviceUtil.getDeviceName());
        timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T109, TimeDelayProperty.Time.START,
            System.currentTimeMillis(), "");
    }

    /**
     * 开始录音结束 结束拾音
     */
    public void reportStartRecord(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        long curTime = System.currentTimeMillis();
        // One timestamp ends T109 and all four entry sub-segments T00101 to T00104, so whichever
        // of them a posted "T001-n" request opened gets closed here.
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T109, TimeDelayProperty.Time.END, curTime, sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T00101, TimeDelayProperty.Time.END, curTime, sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T00102, TimeDelayProperty.Time.END, curTime, sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T00103, TimeDelayProperty.Time.END, curTime, sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T00104, TimeDelayProperty.Time.END, curTime, sessionId);
        // The full-duplex flag is reported as "1" or "0", and only when the message has a header.
        if (assistantMessage.getHeader() != null) {
            boolean isFullDuplexMode = assistantMessage.getHeader().isFullDuplexMode();
            String fullDuplexMode = isFullDuplexMode ? "1" : "0";
            timeDelayHandle.reportSessionState(TimeDelayProperty.Identification.FULLDUPLEXMODE,
                fullDuplexMode, sessionId);
        }
    }

    /**
     * T403 TTS开始播报
     */
    public void reportTtsStart(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        // The time is captured once so that T403, T005 and T00501 all end at exactly the same
        // instant.
        long curTime = System.currentTimeMillis();
        // Uses the same key resolution as reportSendTxtToTts, so the start and end of T403 share a
        // key when both messages carry the same session.
        String sessionId = assistantMessage.getBody(Bundle.class)
            .map(bundle -> bundle.getParcelable("recognize_session"))
            .filter(data -> data instanceof Session)
            .map(data -> (Session) data)
            .filter(data -> !TextUtils.isEmpty(data.getSessionId()) && data.getInteractionId() > 0)
            .map(data -> data.getSessionId() + "_" + data.getInteractionId())
            .orElse(getKey(assistantMessage));
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T403, TimeDelayProperty.Time.END, curTime, sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T005, TimeDelayProperty.Time.END, curTime, sessionId);
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T00501, TimeDelayProperty.Time.END, curTime, sessionId);
    }

    /**
     * T410 更新上下文开始
     */
    public void reportVoiceContext(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        // Opens T410, which reportVoiceContextRsp closes under the getKey result of its own
        // message.
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T410, TimeDelayProperty.Time.START, System.currentTimeMillis(),
                sessionId);
    }

    /**
     * T410 更新上下文结束 T301 302 310
     */
    public void reportVoiceContextRsp(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        String sessionId = getKey(assistantMessage);
        // Latency goes to T902 whenever a VoiceKitMessage body exists, even when it has no session
        // or durations. After that, only the T301, T302 and T310 hops are reported.
        List<Session.Duration> durations = assistantMessage.getBody(VoiceKitMessage.class)
            .map(data -> {
                timeDelayHandle.reportTimeState(TimeDelayProperty.Name.T902, TimeDelayProperty.Time.DURATION,
                    data.getLatency(), sessionId);
                return data;
            })
            .map(VoiceKitMessage::getSession)
            .map(Session::getDurations)
            .map(data -> data.stream().filter(duration -> isUpdateRspCaredDuration(duration))
                .collect(Collectors.toList()))
            .orElse(new ArrayList<>());
        for (Session.Duration duration : durations) {
            timeDelayHandle
                .reportTimeState(TimeDelayProperty.Name.valueOf(duration.getHop()),
                    TimeDelayProperty.Time.DURATION,
                    duration.getDuration(), sessionId);
        }
        // T410 is closed even when the body is missing or carries no durations, so the start from
        // reportVoiceContext always gets an end here.
        timeDelayHandle
            .reportTimeState(TimeDelayProperty.Name.T410, TimeDelayProperty.Time.END, System.currentTimeMillis(),
                sessionId);
    }
}
