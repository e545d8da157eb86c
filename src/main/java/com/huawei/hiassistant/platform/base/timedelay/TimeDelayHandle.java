/*
 * Collects delay measurements per interaction and reports them, keyed by
 * "sessionId_interactionId". Timings and identifications sent with an id go to a TimeDelayInfo in
 * infosMap, created on first use. T103, T104, the T109 start and id-less identifications instead
 * wait in the shared timeDelayCreateInfo. When T109 ends, the shared values are merged into the
 * current interaction's record and the shared info is reset. Each record is reported and removed
 * by its own 60 second timer, or earlier by reportAllTimeDelayInfos; once removed, its key is
 * skipped by later runs.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分段时延入口
 **/
public class TimeDelayHandle {
    private static final String TAG = "TimeDelayHandle";

    /**
     * Delay in milliseconds (60 s) after which a newly created record is reported and removed.
     */
    private static final long CLEAN_TIME = 60000;

    private TimeDelayCreateInfo timeDelayCreateInfo = new TimeDelayCreateInfo();
    /**
     * A concurrent map, because entries are added by reporting calls and removed by tasks running
     * on the thread pool.
     */
    private ConcurrentHashMap<String, TimeDelayInfo> infosMap = new ConcurrentHashMap<>();

    /**
     * 接收 Engine 的token或者session state
     *
     * @param state specific identification of token, sessionid, interactionid
     * @param value value
     * @param id sessionId and interactionId
     */
    public void reportSessionState(TimeDelayProperty.Identification state, String value, String id) {
        if (value == null || id == null || state == null) {
            KitLog.error(TAG, "reportSessionState failed, params contains null value.");
            return;
        }
        KitLog.debug(TAG, "reportSessionState , key = {}, session state = {}, info = {}",
                id, state, value);
        // The null checks come first so a null id never reaches key parsing; the value is dropped
        // if the key is rejected.
        getTargetTimeDelayInfo(id)
                .ifPresent(timeDelayInfo -> timeDelayInfo.setSessionState(state, value));
    }

    /**
     * 接收 Engine 的token或者session state
     *
     * @param state specific identification of token, sessionid, interactionid
     * @param value value
     */
    public void reportSessionState(TimeDelayProperty.Identification state, String value) {
        if (value == null || state == null) {
            KitLog.error(TAG, "reportSessionState failed, params contains null value.");
            return;
        }
        KitLog.debug(TAG, "reportSessionState createInfo , session state = {}, info = {}",
                state, value);
        // Without an id, the value goes to the shared info and reaches a record only at the T109
        // end, and then only for identifications the record still holds as "NULL".
        timeDelayCreateInfo.setSessionState(state, value);
    }

    private String getCurrentId() {
        // For session "s1" and interaction 3, the key is "s1_3"; the interaction id is cast to int
        // so the second part is a plain whole number.
        return BusinessFlowId.getInstance().getSessionId() + TimeDelayConstants.UNDERLINE
                + (int) BusinessFlowId.getInstance().getInteractionId();
    }

    private Optional<TimeDelayInfo> getTargetTimeDelayInfo(String key) {
        // "s1_" is rejected as well, because split drops trailing empty strings and yields only
        // one part.
        if (TextUtils.isEmpty(key) || !key.contains("_") || key.split("_").length < 2) {
            KitLog.error(TAG,
                    "getTargetTimeDelayInfo failed, key's form is incorrect. key = "
                            + KitLog.getSecurityString(key));
            return Optional.empty();
        }
        String sessionId = key.split("_")[0];
        int interactionId = NumberUtil.parseInt(key.split("_")[1], TimeDelayConstants.ERROR_INTERACTIONID, TAG);
        // Only keys of the current session whose interaction is not ahead of the current one are
        // accepted: while the current interaction is 3, "s1_2" passes and "s1_5" does not.
        if (!TextUtils.equals(sessionId, BusinessFlowId.getInstance().getSessionId())
                || interactionId > BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.error(TAG,
                    "getTargetTimeDelayInfo failed, key's form is incorrect. key = "
                            + KitLog.getSecurityString(key));
            return Optional.empty();
        }

        // The check is only a fast path; putIfAbsent below keeps a single record and timer when two
        // threads report the same new key at once.
        if (infosMap.containsKey(key)) {
            return Optional.ofNullable(infosMap.get(key));
        }

        // The new record is seeded with both ids from the key, so it carries them even if no
        // identification is sent later.
        TimeDelayInfo info = new TimeDelayInfo();
        info.setSessionState(TimeDelayProperty.Identification.SESSIONID, key.split("_")[0]);
        info.setSessionState(TimeDelayProperty.Identification.INTERACTIONID, key.split("_")[1]);
        TimeDelayInfo existing = infosMap.putIfAbsent(key, info);
        if (existing != null) {
            return Optional.of(existing);
        }
        // Only the thread whose putIfAbsent inserted the record starts its timer, so each key has
        // one pending cleanup.
        startTimer(key);
        return Optional.ofNullable(info);
    }

    /**
     * Returns its argument; a null argument is logged and returned unchanged.
     */
    private TimeDelayInfo merge(TimeDelayInfo timeDelayInfo) {
        if (timeDelayInfo == null) {
            KitLog.error(TAG, "merge TimeDelayInfo failed , TimeDelayInfo is null.");
            return timeDelayInfo;
        }
        mergeSession(timeDelayInfo);
        // Only T103 start and end, T104 start and end and the T109 start are copied, which are the
        // values reportTimeState keeps in the shared info; each is copied as is, -1 included when
        // it was never set.
        mergeState(timeDelayInfo, timeDelayCreateInfo,
                TimeDelayProperty.Name.T103,
                TimeDelayProperty.Time.START);
        mergeState(timeDelayInfo, timeDelayCreateInfo,
                TimeDelayProperty.Name.T103,
                TimeDelayProperty.Time.END);
        mergeState(timeDelayInfo, timeDelayCreateInfo,
                TimeDelayProperty.Name.T104,
                TimeDelayProperty.Time.START);
        mergeState(timeDelayInfo, timeDelayCreateInfo,
                TimeDelayProperty.Name.T104,
                TimeDelayProperty.Time.END);
        mergeState(timeDelayInfo, timeDelayCreateInfo, TimeDelayProperty.Name.T109,
                TimeDelayProperty.Time.START);
        return timeDelayInfo;
    }

    private void mergeSession(TimeDelayInfo timeDelayInfo) {
        for (TimeDelayProperty.Identification state : TimeDelayProperty.Identification.values()) {
            // An identification is copied only if the record still has it as "NULL" and the shared
            // info has a real value, so values already set on the record win.
            if (TextUtils.equals(timeDelayInfo.getSessionState(state), TimeDelayConstants.INIT_IDENTIFICATION)
                    && !TextUtils.equals(timeDelayCreateInfo.getSessionState(
                    state), TimeDelayConstants.INIT_IDENTIFICATION)) {
                timeDelayInfo.setSessionState(state, timeDelayCreateInfo.getSessionState(state));
            }
        }
    }

    private void mergeState(TimeDelayInfo timeDelayInfo, TimeDelayCreateInfo createInfo,
                            TimeDelayProperty.Name state, TimeDelayProperty.Time timeRecordState) {
        timeDelayInfo.setSegmentState(state, timeRecordState,
                createInfo.getSegmentStateTime(state, timeRecordState));
    }

    private void reportTimeDelayInfo(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The record is reported before it is removed; if the key is already gone, for example
        // after the flush, nothing happens.
        if (infosMap.containsKey(key)) {
            infosMap.get(key).reportTimeDelayInfo();
            infosMap.remove(key);
        }
    }

    private void startTimer(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Runnable getDataMethod =
                () -> {
                    // This check skips keys that reportAllTimeDelayInfos has already reported and
                    // removed.
                    if (infosMap.containsKey(key)) {
                        reportTimeDelayInfo(key);
                    }
                };
        ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(getDataMethod, CLEAN_TIME);
    }

    /**
     * 上报所有未上报的埋点
     */
    public void reportAllTimeDelayInfos() {
        KitLog.info(TAG, "reportAllTimeDelayInfos");
        Runnable getDataMethod =
                () -> {
                    // ConcurrentHashMap iterators tolerate the removals that reportTimeDelayInfo
                    // makes during this loop.
                    for (String key : infosMap.keySet()) {
                        reportTimeDelayInfo(key);
                    }
                };
        ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(getDataMethod, TimeDelayConstants.AVOID_NUM);
    }

    /**
     * 接收 Engine 的具体细节数据埋点信息上报
     *
     * @param detailName detailName
     * @param info Engine SDK内部细节信息
     * @param id Session ID and Interaction ID
     */
    public void reportDataDetailState(TimeDelayProperty.SegmentedDetailName detailName,
                                      String info, String id) {
        if (info == null || id == null || detailName == null) {
            KitLog.error(TAG, "reportDataDetailState failed, params contains null value.");
            return;
        }
        KitLog.debug(TAG, "reportDataDetailState , key = {}, session state = {}, info = {}",
                id, detailName, info);
        getTargetTimeDelayInfo(id)
                .ifPresent(timeDelayInfo ->
                        timeDelayInfo.setDataDetailState(detailName, info));
    }

    /**
     * 接收 Engine 的eventName和Protocol
     *
     * @param eventName eventName
     * @param protocol Protocol
     * @param id Session ID and Interaction ID
     */
    public void reportNetprotocolState(TimeDelayProperty.EventName eventName,
                                       TimeDelayProperty.Protocol protocol, String id) {
        if (eventName == null || id == null || protocol == null) {
            KitLog.error(TAG, "reportNetprotocolState failed, params contains null value.");
            return;
        }
        KitLog.debug(TAG, "reportNetprotocolState , key = {}, eventName = {}, protocol = {}",
                id, eventName, protocol);
        getTargetTimeDelayInfo(id)
                .ifPresent(timeDelayInfo ->
                        timeDelayInfo.setNetprotocolState(eventName, protocol));
    }

    /**
     * 接收 Engine 的状态和时间信息
     *
     * @param timeDelayState specific event of time delay
     * @param timeState specific time value
     * @param time time
     * @param id Session ID and Interaction ID
     */
    public void reportTimeState(TimeDelayProperty.Name timeDelayState,
                                TimeDelayProperty.Time timeState, long time, String id) {
        if (timeState == null || timeDelayState == null || id == null) {
            KitLog.error(TAG, "reportTimeState failed, params contains null value.");
            return;
        }
        KitLog.debug(TAG, "reportTimeState , key = {}, segment state = {}, timeRecordState = {}",
                id, timeDelayState, timeState);
        // Routes by segment name: T201 to T203, T310, T301, T302 and T902 go to the record for id;
        // T103 and T104 go to the shared info; T109 is routed by its time kind; any other name
        // goes to the record for id or, if id is empty, the current one.
        switch (timeDelayState.getName()) {
            case TimeDelayConstants.T201:
            case TimeDelayConstants.T202:
            case TimeDelayConstants.T203:
            case TimeDelayConstants.T310:
                getTargetTimeDelayInfo(id)
                        .ifPresent(timeDelayInfo -> timeDelayInfo.setSegmentState(timeDelayState, timeState, time));
                break;
            case TimeDelayConstants.T301:
            case TimeDelayConstants.T302:case TimeDelayConstants.T902:
                getTargetTimeDelayInfo(id)
                        .ifPresent(timeDelayInfo -> timeDelayInfo.setSegmentState(timeDelayState, timeState, time));
                break;
            // T103 and T104 ignore id; they are held until a T109 end merges them into a record.
            case TimeDelayConstants.T103:
            case TimeDelayConstants.T104:
                timeDelayCreateInfo
                        .setSegmentState(timeDelayState, timeState, time);
                break;
            case TimeDelayConstants.T109:
                if (TextUtils.equals(timeState.getName(), TimeDelayConstants.STARTTIME)) {
                    timeDelayCreateInfo
                            .setSegmentState(timeDelayState, timeState, time);
                    return;
                }

                if (TextUtils.equals(timeState.getName(), TimeDelayConstants.ENDTIME)) {
                    // The end goes to the current interaction's record, not to id. The end is set
                    // first, then the shared values are merged and the shared info is reset, so
                    // the next interaction starts empty. If the current key is rejected, nothing
                    // is merged or reset.
                    getTargetTimeDelayInfo(getCurrentId()).ifPresent(timeDelayInfo -> {
                        timeDelayInfo.setSegmentState(timeDelayState, timeState, time);
                        merge(timeDelayInfo);
                        timeDelayCreateInfo.reset();
                    });
                    return;
                }

                // Time kinds other than start and end are logged and dropped.
                KitLog.error(TAG, "T104 report failed.");
                break;
            default:
                // Only an empty id is replaced here, since a null id was rejected above.
                if (TextUtils.isEmpty(id)) {
                    id = getCurrentId();
                }
                getTargetTimeDelayInfo(id)
                        .ifPresent(timeDelayInfo -> timeDelayInfo.setSegmentState(timeDelayState, timeState, time));
        }


    }
}
