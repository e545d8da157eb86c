/*
 * Holds the mutable state used to time one interaction: a session context of string identifiers, a
 * table of timed stages, and a map from network event to protocol. Session and NetProtocol
 * pre-fill a fixed key set with placeholder values, and their set methods only overwrite keys that
 * already exist, so neither key set ever grows. Data keeps SegmentRecord and DurationRecord
 * objects in insertion order. Callers write start, end or duration values through setSegmentState,
 * then calculateAllSegmentStates derives each duration, and readers fetch results with
 * getSegmentState. Each of the three holders guards its map with its own private lock object.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import static com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.Name.*;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.EventName;
import com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.Identification;
import com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.Name;
import com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.Protocol;
import com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.SegmentedDetailName;
import com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 时延底层结构体
 *
 */
public class TimeDelayStructure {

    /**
     * 用户会话DO
     *
     */
    public static class Session {
        // 会话相关信息
        private Map<Identification, String> sessionStatesMap = new HashMap<>();
        /**
         * Guards sessionStatesMap in get and set; being private, no outside code can synchronize
         * on it.
         */
        private final Object objectLock = new Object();

        /**
         * Every identifier starts as the literal string "NULL", the same placeholder get returns
         * for a null or absent key, so a caller cannot tell an unset field from a missing one.
         */
        public Session() {
            sessionStatesMap.put(Identification.APPID, "NULL");
            sessionStatesMap.put(Identification.SESSIONID, "NULL");
            sessionStatesMap.put(Identification.INTERACTIONID, "NULL");
            sessionStatesMap.put(Identification.TRANSLOCATIONID, "NULL");
            sessionStatesMap.put(Identification.RECOGNIZER, "NULL");
            sessionStatesMap.put(Identification.INTENTIONID, "NULL");
            sessionStatesMap.put(Identification.DEVICETYPE, "NULL");
            sessionStatesMap.put(Identification.STARTMODE, "NULL");
            sessionStatesMap.put(Identification.ISWARMSTART, "NULL");
            sessionStatesMap.put(Identification.DEVICEMODEL, "NULL");
            sessionStatesMap.put(Identification.FULLDUPLEXMODE, "NULL");
        }

        /**
         * 获取会话相关值
         *
         * @param key 会话状态枚举类
         * @return 会话上下文状态 String
         */
        public String get(Identification key) {
            if (key == null) {
                return "NULL";
            }
            String rst = "NULL";
            synchronized (objectLock) {
                // The entry is read twice, but both reads happen inside the lock, so they see the
                // same value.
                if (sessionStatesMap.get(key) != null) {
                    rst = sessionStatesMap.get(key);
                }
            }
            return rst;
        }

        /**
         * 重置会话信息
         */
        public void reset() {
            // Walks the pre-filled keys and writes "NULL" through set, which takes the lock once
            // per key; the iteration itself runs outside the lock.
            for (Identification key : sessionStatesMap.keySet()) {
                set(key, "NULL");
            }
        }

        /**
         * 设置会话相关值
         *
         * @param key 会话上下文属性对
         * @param value 会话上下文值
         * @return 会话上下文 Session
         */
        public Session set(Identification key, String value) {
            if (value == null || key == null) {
                return this;
            }
            synchronized (objectLock) {
                // A key outside the constructor's fixed set is dropped without notice, so an
                // Identification that was not pre-filled can never be stored.
                if (sessionStatesMap.containsKey(key)) {
                    sessionStatesMap.put(key, value);
                }
            }
            return this;
        }
    }

    /**
     * 数据流转DO
     *
     */
    public static class Data {
        // 数据流转状态信息
        private Map<Name, TimeRecord> segmentStatesMap = new LinkedHashMap<>();
        // 数据流转相关其他信息
        private Map<SegmentedDetailName, String> segmentStatesDetailMap = new LinkedHashMap<>();
        private final Object objectLock = new Object();

        /**
         * Builds every record up front, and the order matters. calculateAllSegmentStates walks
         * this LinkedHashMap in insertion order, so the plain SegmentRecords used as children are
         * calculated before any DurationRecord that sums them.
         */
        public Data() {
            // init all segment+detailed states
            segmentStatesMap.put(Name.T100, new SegmentRecord(Name.T100.getName()));
            segmentStatesMap.put(T101, new SegmentRecord(T101.getName()));
            segmentStatesMap.put(T102, new SegmentRecord(T102.getName()));
            segmentStatesMap.put(T103, new SegmentRecord(T103.getName()));
            segmentStatesMap.put(T104, new SegmentRecord(T104.getName()));
            segmentStatesMap.put(T105, new SegmentRecord(T105.getName()));
            segmentStatesMap.put(T106, new SegmentRecord(T106.getName()));
            segmentStatesMap.put(T107, new SegmentRecord(T107.getName()));
            segmentStatesMap.put(T108, new SegmentRecord(T108.getName()));
            segmentStatesMap.put(T109, new SegmentRecord(T109.getName()));
            segmentStatesMap.put(T110, new SegmentRecord(T110.getName()));
            segmentStatesMap.put(T201, new SegmentRecord(T201.getName()));
            segmentStatesMap.put(T202, new SegmentRecord(T202.getName()));
            segmentStatesMap.put(T203, new SegmentRecord(T203.getName()));
            segmentStatesMap.put(T210, new SegmentRecord(T210.getName()));
            segmentStatesMap.put(T301, new SegmentRecord(T301.getName()));
            segmentStatesMap.put(T302, new SegmentRecord(T302.getName()));
            segmentStatesMap.put(T310, new SegmentRecord(T310.getName()));
            segmentStatesMap.put(T401, new SegmentRecord(T401.getName()));
            segmentStatesMap.put(T402, new SegmentRecord(T402.getName()));
            segmentStatesMap.put(T403, new SegmentRecord(T403.getName()));
            segmentStatesMap.put(T404, new SegmentRecord(T404.getName()));
            segmentStatesMap.put(T410, new SegmentRecord(T410.getName()));
            segmentStatesMap.put(T411, new SegmentRecord(T411.getName()));
            segmentStatesMap.put(T901, new SegmentRecord(T901.getName()));
            segmentStatesMap.put(T902, new SegmentRecord(T902.getName()));
            // detailed
            segmentStatesMap.put(T00101, new DurationRecord(T00101.getName()));
            segmentStatesMap.put(T00102, new DurationRecord(T00102.getName()));
            segmentStatesMap.put(T00103, new DurationRecord(T00103.getName()));
            segmentStatesMap.put(T00104, new DurationRecord(T00104.getName()));
            segmentStatesMap.put(T00105, new DurationRecord(T00105.getName()));
            segmentStatesMap.put(T00106, new DurationRecord(T00106.getName()));
            // T002 starts with start and end at 0, so its own span adds nothing and it is valid as
            // soon as its children are. Its duration is then the sum of its children: for example
            // T201 = 120, T901 = 40 and T210 = 15 give 0 - 0 + 175 = 175.
            DurationRecord duration = new DurationRecord(T002.getName());
            duration.set(Time.START, 0);
            duration.set(Time.END, 0);
            duration.addTimeRecord(segmentStatesMap.get(T201));
            duration.addTimeRecord(segmentStatesMap.get(T901));
            duration.addTimeRecord(segmentStatesMap.get(T210));
            segmentStatesMap.put(T002, duration);
            // T003 follows the same zero-span pattern over four children. T202, T203, T901 and
            // T210 are the very objects held in the map, so a value written to T202 shows up in
            // every record that lists it.
            DurationRecord duration3 = new DurationRecord(T003.getName());
            duration3.set(Time.START, 0);
            duration3.set(Time.END, 0);
            duration3.addTimeRecord(segmentStatesMap.get(T202));
            duration3.addTimeRecord(segmentStatesMap.get(T203));
            duration3.addTimeRecord(segmentStatesMap.get(T901));
            duration3.addTimeRecord(segmentStatesMap.get(T210));
            segmentStatesMap.put(T003, duration3);
            // T004 through T007 keep start and end at -1, so they stay invalid and calculate
            // returns -1 until a caller sets both ends. After that, their duration is their own
            // span plus the children's durations. Resetting any of them also resets the shared
            // children.
            DurationRecord duration4 = new DurationRecord(T004.getName());
            duration4.addTimeRecord(segmentStatesMap.get(T202));
            duration4.addTimeRecord(segmentStatesMap.get(T203));
            duration4.addTimeRecord(segmentStatesMap.get(T901));
            segmentStatesMap.put(T004, duration4);
            DurationRecord duration5 = new DurationRecord(T005.getName());
            duration5.addTimeRecord(segmentStatesMap.get(T202));
            duration5.addTimeRecord(segmentStatesMap.get(T203));
            duration5.addTimeRecord(segmentStatesMap.get(T901));
            segmentStatesMap.put(T005, duration5);
            // T00501 gets no children, so only its own span counts.
            segmentStatesMap.put(T00501, new DurationRecord(T00501.getName()));
            DurationRecord duration6 = new DurationRecord(T006.getName());
            duration6.addTimeRecord(segmentStatesMap.get(T202));
            duration6.addTimeRecord(segmentStatesMap.get(T203));
            duration6.addTimeRecord(segmentStatesMap.get(T901));
            segmentStatesMap.put(T006, duration6);
            DurationRecord duration7 = new DurationRecord(T007.getName());
            duration7.addTimeRecord(segmentStatesMap.get(T202));
            duration7.addTimeRecord(segmentStatesMap.get(T203));
            duration7.addTimeRecord(segmentStatesMap.get(T901));
            segmentStatesMap.put(T007, duration7);
        }

        /**
         * 计算所有阶段状态
         */
        public void calculateAllSegmentStates() {
            // Holding the lock across the whole pass keeps any setSegmentState call from landing
            // between a child's calculation and its parent's sum. An invalid record returns -1 and
            // keeps whatever duration it had stored.
            synchronized (objectLock) {
                for (TimeRecord rec : segmentStatesMap.values()) {
                    rec.calculate();
                }
            }
        }

        /**
         * 获取数据流转时长
         *
         * @param key Name
         * @param time Time
         * @return long
         */
        public long getSegmentState(Name key, Time time) {
            // -1 stands for both an unset value and a null or unknown key, matching the sentinel
            // used inside TimeRecord.
            long rst = -1;
            if (key == null || time == null) {
                return rst;
            }
            synchronized (objectLock) {
                if (segmentStatesMap.get(key) != null) {
                    rst = segmentStatesMap.get(key).get(time);
                }
            }
            return rst;
        }

        /**
         * 获取数据流转其他信息
         *
         * @param key SegmentedDetailName
         * @return String
         */
        public String getSegmentStatesDetailMap(SegmentedDetailName key) {
            // This returns an empty string for a missing or null key. The detail map is read here
            // under the lock.
            synchronized (objectLock) {
                return segmentStatesDetailMap.getOrDefault(key, "");
            }
        }

        /**
         * 更新数据流转信息
         *
         * @param key Name
         * @param time Time
         * @param value long
         * @return Data
         */
        public Data setSegmentState(Name key, Time time, long value) {
            if (key == null || time == null) {
                return this;
            }
            synchronized (objectLock) {
                // A value of -1 is always passed straight through, for any key and Time, so it is
                // how a field gets cleared. Clearing DURATION this way also sets start to 0 and
                // end to -1.
                if (value == -1) {
                    Optional.ofNullable(segmentStatesMap.get(key))
                            .ifPresent(segmentedState -> segmentedState.set(time, value));
                }
                else if (key == T301 || key == T302 || key == Name.T310 || key == T411 || key == T902) {
                    if (time != Time.DURATION) {
                        return this;
                    }
                    Optional.ofNullable(segmentStatesMap.get(key)).ifPresent(segmentedState -> {
                        if (segmentedState.get(Time.DURATION) != -1) {
                            segmentedState.set(Time.DURATION, segmentedState.getDuration() + value);
                        }
                        else {
                            segmentedState.set(time, value);
                        }
                    });
                }
                else {
                    // Every other key takes the value as given, replacing any earlier one; a key
                    // not in the map is ignored.
                    Optional.ofNullable(segmentStatesMap.get(key))
                            .ifPresent(segmentedState -> segmentedState.set(time, value));
                }
            }
            return this;
        }

        /**
         * 存储关于数据流转的其他信息
         *
         * @param key SegmentedDetailName
         * @param response String
         */
        public void setSegmentStatesDetailMap(SegmentedDetailName key, String response) {
            if (key == null) {
                return;
            }
            // TextUtils.isEmpty also rejects null, so a null or empty response never replaces an
            // existing entry.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            synchronized (objectLock) {
                segmentStatesDetailMap.put(key, response);
            }
        }
    }

    /**
     * 协议适配DO
     *
     */
    public static class NetProtocol {
        // 协议适配信息
        private Map<EventName, Protocol> protolMap = new HashMap<>();
        /**
         * Guards protolMap in get and set.
         */
        private final Object objectLock = new Object();

        /**
         * Only these three events can ever hold a protocol; set ignores any other EventName.
         */
        public NetProtocol() {
            protolMap.put(EventName.TOKEN, Protocol.UNUSED);
            protolMap.put(EventName.EVENT, Protocol.UNUSED);
            protolMap.put(EventName.SPEECHRECOGNIZE, Protocol.UNUSED);
        }

        /**
         * 根据eventname获取具体协议
         *
         * @param key EventName
         * @return Protocol
         */
        public Protocol get(EventName key) {
            if (key == null) {
                return Protocol.UNUSED;
            }
            Protocol rst = Protocol.UNUSED;
            synchronized (objectLock) {
                if (protolMap.get(key) != null) {
                    rst = protolMap.get(key);
                }
            }
            return rst;
        }

        /**
         * 重置协议适配
         */
        public void reset() {
            // Writes UNUSED back to each pre-filled event through set, one lock acquisition per
            // key.
            for (EventName name : protolMap.keySet()) {
                set(name, Protocol.UNUSED);
            }
        }

        /**
         * 填写协议类型
         *
         * @param key EventName
         * @param value Protocol
         * @return NetProtocol
         */
        public NetProtocol set(EventName key, Protocol value) {
            if (value == null || key == null) {
                return this;
            }
            synchronized (objectLock) {
                if (protolMap.containsKey(key)) {
                    protolMap.put(key, value);
                }
            }
            return this;
        }
    }

    /**
     * 时间阶段抽象类
     *
     */
    public static abstract class TimeRecord {
        private String name;
        /**
         * -1 marks a field as not yet set, and valid and the DurationRecord checks depend on that
         * sentinel, so a real timestamp of -1 cannot be told apart from an unset one.
         */
        private long start = -1;
        private long duration = -1;
        private long end = -1;

        public TimeRecord(String name) {
            this.name = name;
        }

        /**
         * 计算时长
         *
         * @return 时长，无效时为-1
         */
        public abstract long calculate();

        /**
         * 获取时间
         *
         * @param key Time
         * @return long
         */
        public long get(Time key) {
            // Dispatches on the Time's name string rather than on the enum constant, so a Time
            // whose name matches none of the three literals below reads as -1.
            if (key == null || TextUtils.isEmpty(key.getName())) {
                return -1;
            }
            String temp = key.getName();
            switch (temp) {
                case "startTime":
                    return start;
                case "endTime":
                    return end;
                case "duration":
                    return duration;
                default:
                    return -1;
            }
        }

        public String getName(){
            return name;
        }

        public long getDuration() {
            return duration;
        }

        public long getEnd() {
            return end;
        }

        public long getStart() {
            return start;
        }

        /**
         * 恢复值
         */
        public void reset() {
            start = -1;
            end = -1;
            duration = -1;
        }

        /**
         * 设置时间
         *
         * @param key Time
         * @param value long
         * @return TimeRecord
         */
        public TimeRecord set(Time key, long value) {
            if (key == null || TextUtils.isEmpty(key.getName())) {
                return this;
            }
            String temp = key.getName();
            switch (temp) {
                case "startTime":
                    start = value;
                    break;
                case "endTime":
                    end = value;
                    break;
                // Setting a duration also rewrites the span to 0..value, which keeps valid() true
                // and makes calculate reproduce the same duration from end minus start.
                case "duration":
                    duration = value;
                    start = 0;
                    end = value;
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         * Unlike set with DURATION, these plain setters change one field only, so span and
         * duration can disagree until the next calculate recomputes the duration.
         */
        public TimeRecord setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public TimeRecord setEnd(long end) {
            this.end = end;
            return this;
        }

        public TimeRecord setStart(long start) {
            this.start = start;
            return this;
        }

        /**
         * 检查是否有效
         *
         * @return boolean
         */
        public boolean valid() {
            // Both ends must be set and end must not come before start; a zero-length span such as
            // 0..0 counts as valid.
            return start != -1 && end != -1 && end >= start;
        }
    }

    /**
     * 整体时长记录
     *
     */
    public static class DurationRecord extends TimeRecord {
        private List<TimeRecord> durationList = new ArrayList<>();

        public DurationRecord(String name) {
            super(name);
        }

        /**
         * 添加时间
         *
         * @param timeRecord TimeRecord
         * @return DurationRecord
         */
        public DurationRecord addTimeRecord(TimeRecord timeRecord) {
            if (timeRecord == null) {
                return this;
            }
            durationList.add(timeRecord);
            return this;
        }

        @Override
        public long calculate() {
            // Children's stored durations are read here, not recalculated, so they must be
            // calculated first. Data arranges this through the insertion order of its map.
            long result = 0;
            if (valid()) {
                for (TimeRecord rec : durationList) {
                    result += rec.getDuration();
                }
                super.setDuration(super.getEnd() - super.getStart() + result);
                return super.getDuration();
            }
            return -1;
        }

        @Override
        public void reset() {
            // Resets the children too. Because Data shares child objects between records,
            // resetting one DurationRecord clears those children for every record that lists them.
            super.reset();
            if (!durationList.isEmpty()){
                for (TimeRecord rec : durationList) {
                    rec.reset();
                }
            }
        }

        @Override
        public boolean valid() {
            // A child blocks validity only when it has no duration and no valid span; a child
            // whose duration was set directly passes, whatever its span.
            for (TimeRecord rec : durationList) {
                if (rec.getDuration() == -1 && !rec.valid()) {
                    return false;
                }
            }
            return super.valid();
        }
    }
    /**
     * 单段时长记录
     *
     */
    public static class SegmentRecord extends TimeRecord {

        public SegmentRecord(String name) {
            super(name);
        }

        @Override
        public long calculate() {
            // Example: start 1000 and end 1250 give 250. A missing end, or an end before start,
            // returns -1 and leaves the stored duration unchanged.
            if (super.valid()) {
                super.setDuration(super.getEnd() - super.getStart());
                return super.getDuration();
            }
            return -1;
        }
    }
}
