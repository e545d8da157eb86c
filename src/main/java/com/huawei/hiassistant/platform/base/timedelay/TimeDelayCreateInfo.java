/*
 * Keeps timing and identification values that arrive before a per-interaction record is chosen, so
 * they can later be copied into one. The constructor registers 17 records: segment records for
 * T100 to T110 and duration records for T001-1 to T001-6. Setters quietly drop names outside that
 * set and null identification values, and getters fall back to -1 or "NULL". Setters return the
 * same instance so calls can be chained, and reset clears every record and the session together so
 * the object can be reused for the next interaction.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 配置状态和时间信息
 **/
public class TimeDelayCreateInfo {
    /**
     * Keyed by segment name; the key set is fixed by the constructor and is not changed
     * afterwards, since reset only clears the records themselves.
     */
    private Map<TimeDelayProperty.Name, TimeDelayStructure.TimeRecord> segmentStatesMap = new HashMap<>();

    private TimeDelayStructure.Session session = new TimeDelayStructure.Session();

    /**
     * 构造方法
     */
    public TimeDelayCreateInfo() {
        segmentStatesMap.put(TimeDelayProperty.Name.T100, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T100.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T101, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T101.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T102, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T102.getName()));

        segmentStatesMap.put(TimeDelayProperty.Name.T103, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T103.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T104, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T104.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T105, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T105.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T106, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T106.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T107, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T107.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T108, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T108.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T109, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T109.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T110, new TimeDelayStructure.SegmentRecord(
                TimeDelayProperty.Name.T110.getName()));
        // The T001 names get duration records instead of segment records; how each kind stores its
        // times is up to TimeDelayStructure.
        segmentStatesMap.put(TimeDelayProperty.Name.T00101, new TimeDelayStructure.DurationRecord(
                TimeDelayProperty.Name.T00101.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T00102, new TimeDelayStructure.DurationRecord(
                TimeDelayProperty.Name.T00102.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T00103, new TimeDelayStructure.DurationRecord(
                TimeDelayProperty.Name.T00103.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T00104, new TimeDelayStructure.DurationRecord(
                TimeDelayProperty.Name.T00104.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T00105, new TimeDelayStructure.DurationRecord(
                TimeDelayProperty.Name.T00105.getName()));
        segmentStatesMap.put(TimeDelayProperty.Name.T00106, new TimeDelayStructure.DurationRecord(
                TimeDelayProperty.Name.T00106.getName()));
    }

    /**
     * 获取Segment指定状态的时间
     *
     * @param segmentState Segment状态
     * @param timeRecordState Segment的细节状态
     * @return 对应的时间，不存在时返回-1
     */
    public long getSegmentStateTime(TimeDelayProperty.Name segmentState,
                                    TimeDelayProperty.Time timeRecordState) {
        // An unregistered name such as T201 yields -1, the same value as INIT_TIME; the map is
        // looked up twice, which gives the same record because the key set does not change.
        return segmentStatesMap.get(segmentState) != null ?
                segmentStatesMap.get(segmentState).get(timeRecordState) : -1;
    }

    /**
     * 获取session id或者interaction id
     *
     * @param target 需要获取的类型
     * @return 返回session id或者interaction
     */
    public String getSessionState(TimeDelayProperty.Identification target) {
        // "NULL" equals INIT_IDENTIFICATION, which TimeDelayHandle.mergeSession treats as not set,
        // so a missing value is not copied into a record.
        return session.get(target) != null ? session.get(target) : "NULL";
    }

    /**
     * 重置
     */
    public void reset() {
        for (TimeDelayStructure.TimeRecord segmentState : segmentStatesMap.values()) {
            segmentState.reset();
        }
        session.reset();
    }

    /**
     * 设置时间状态
     *
     * @param name Segment名
     * @param state Segment状态
     * @param time time
     * @return TimeDelayCreateInfo
     */
    public TimeDelayCreateInfo setSegmentState(TimeDelayProperty.Name name,
                                               TimeDelayProperty.Time state, long time) {
        // For example, setSegmentState(T201, START, t) does nothing because T201 was not
        // registered, while the same call for T103 stores t.
        Optional.ofNullable(segmentStatesMap.get(name))
            .ifPresent(segmentState -> segmentState.set(state, time));
        return this;
    }

    /**
     * 设置token或者session
     *
     * @param type 目标类型
     * @param state session id或interaction id
     * @return TimeDelayCreateInfo
     */
    public TimeDelayCreateInfo setSessionState(TimeDelayProperty.Identification type,
                                               String state) {
        // A null value is ignored so any earlier identification is kept.
        if (state == null) {
            return this;
        }
        session.set(type, state);
        return this;
    }


}
