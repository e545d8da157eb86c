/*
 * Collects latency measurements for one interaction and turns them into two maintenance reports.
 * Callers fill three holders through chained setters: session identifiers, per-segment timestamps
 * and detail strings, and the network protocol used for each event. reportTimeDelayInfo asks the
 * data holder to calculate segment states, then builds a fresh map of shared identity fields for
 * each report. It appends the segment durations, showing missing ones as "NULL". It sends the
 * segmented report with event id 90004 and the end-to-end report with id 90003, and logs each one
 * as formatted text.
 */
package com.huawei.hiassistant.platform.base.timedelay;

import static com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.EventName.EVENT;
import static com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.EventName.SPEECHRECOGNIZE;
import static com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.EventName.TOKEN;
import static com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.Identification.*;
import static com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.Name.*;
import static com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.SegmentedDetailName.T108_DETAIL;
import static com.huawei.hiassistant.platform.base.timedelay.TimeDelayProperty.Time.DURATION;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.LinkedHashMap;
import java.util.Locale;

public class TimeDelayInfo {
    private static final String TAG = "TimeDelayInfo";
    /**
     * Initial capacity for both report maps. The segmented map ends with 32 entries (12 identity,
     * 11 wake, 8 more segment durations, 1 detail). The end-to-end map ends with 25 (12 identity,
     * 13 durations).
     */
    private static final int REPORT_DEFAULT_CAPACITY_IN_SEGMENT_OR_E2E_DELAY_MAP = 32;
    /**
     * Event id passed to the maintenance reporter with the end-to-end map.
     */
    private static final int TIME_DELAY_MANAGE_END_TO_END_REPORT_ID = 90003;
    /**
     * Event id passed to the maintenance reporter with the per-segment map.
     */
    private static final int TIME_DELAY_MANAGE_EACH_SEGMENT_REPORT_ID = 90004;
    /**
     * Identity strings such as session and interaction ids, read by prepareReportMap and
     * getSessionState.
     */
    private TimeDelayStructure.Session session = new TimeDelayStructure.Session();
    /**
     * Segment timestamps and detail strings, written by setSegmentState and setDataDetailState;
     * the reports read only DURATION values back from it.
     */
    private TimeDelayStructure.Data data = new TimeDelayStructure.Data();
    /**
     * Protocol recorded per network event; it is read only to build the netProt field.
     */
    private TimeDelayStructure.NetProtocol netProtocol = new TimeDelayStructure.NetProtocol();

    /**
     * Renders a duration as text and maps the -1 sentinel to "NULL": 350 becomes "350" and -1
     * becomes "NULL". The public getSegmentState returns the same -1 for a null name.
     */
    private String formatTime(long startTime) {
        return startTime == -1 ? "NULL" : String.valueOf(startTime);
    }

    private String generateNetport() {
        // Joins the three protocol entries into one labelled string in fixed order (speech
        // recognition, token, event), e.g. "speechreognize : A generateToken : B updateEvent : C".
        // String concatenation renders each value, so a null entry shows as "null".
        final String speechRecognizeTime = "speechreognize : " + netProtocol.get(SPEECHRECOGNIZE);
        final String generateTokenTime = " generateToken : " + netProtocol.get(TOKEN);
        final String updateEventTime = " updateEvent : " + netProtocol.get(EVENT);
        return new StringBuffer()
                .append(speechRecognizeTime)
                .append(generateTokenTime)
                .append(updateEventTime).toString();
    }

    /**
     * Adds the eleven wake-phase durations T100 to T110 to the given map and returns that same
     * instance, so callers can use either reference.
     */
    private LinkedHashMap<String, String> getWakeSegmentedDelayTimeInfo(LinkedHashMap<String, String> reportMap) {
        reportMap.put(T100.getName(), formatTime(data.getSegmentState(T100, DURATION)));
        reportMap.put(T101.getName(), formatTime(data.getSegmentState(T101, DURATION)));
        reportMap.put(T102.getName(), formatTime(data.getSegmentState(T102, DURATION)));
        reportMap.put(T103.getName(), formatTime(data.getSegmentState(T103, DURATION)));
        reportMap.put(T104.getName(), formatTime(data.getSegmentState(T104, DURATION)));
        reportMap.put(T105.getName(), formatTime(data.getSegmentState(T105, DURATION)));
        reportMap.put(T106.getName(), formatTime(data.getSegmentState(T106, DURATION)));
        reportMap.put(T107.getName(), formatTime(data.getSegmentState(T107, DURATION)));
        reportMap.put(T108.getName(), formatTime(data.getSegmentState(T108, DURATION)));
        reportMap.put(T109.getName(), formatTime(data.getSegmentState(T109, DURATION)));
        reportMap.put(T110.getName(), formatTime(data.getSegmentState(T110, DURATION)));
        return reportMap;
    }

    /**
     * Builds a new insertion-ordered map of the twelve identity fields keyed by report name (APPID
     * goes under "app"), so these come first in both reports. Device model comes from the device,
     * not the session holder, and netProt is the protocol summary string. A new map is built on
     * each call so the two reports share no entries.
     */
    private LinkedHashMap<String, String> prepareReportMap() {
        LinkedHashMap<String, String> reportMap
                = new LinkedHashMap<>(REPORT_DEFAULT_CAPACITY_IN_SEGMENT_OR_E2E_DELAY_MAP);
        reportMap.put(APPID.getReportName(), session.get(APPID));
        reportMap.put(SESSIONID.getReportName(), session.get(SESSIONID));
        reportMap.put(INTERACTIONID.getReportName(), session.get(INTERACTIONID));
        reportMap.put(TRANSLOCATIONID.getReportName(), session.get(TRANSLOCATIONID));
        reportMap.put(RECOGNIZER.getReportName(), session.get(RECOGNIZER));
        reportMap.put(INTENTIONID.getReportName(), session.get(INTENTIONID));
        reportMap.put(DEVICETYPE.getReportName(), session.get(DEVICETYPE));
        reportMap.put(NETPORT.getReportName(), this.generateNetport());
        reportMap.put(STARTMODE.getReportName(), session.get(STARTMODE));
        reportMap.put(DEVICEMODEL.getReportName(), DeviceUtil.getDeviceModel());
        reportMap.put(ISWARMSTART.getReportName(), session.get(ISWARMSTART));
        reportMap.put(FULLDUPLEXMODE.getReportName(), session.get(FULLDUPLEXMODE));
        return reportMap;
    }

    /**
     * Completes the end-to-end report: it appends the thirteen durations T001-1 through T007 after
     * the identity fields, sends the map, then logs it.
     */
    private void reportE2eDelayTimeInfo(LinkedHashMap<String, String> e2eMap) {
        e2eMap.put(T00101.getName(), formatTime(data.getSegmentState(T00101, DURATION)));
        e2eMap.put(T00102.getName(), formatTime(data.getSegmentState(T00102, DURATION)));
        e2eMap.put(T00103.getName(), formatTime(data.getSegmentState(T00103, DURATION)));
        e2eMap.put(T00104.getName(), formatTime(data.getSegmentState(T00104, DURATION)));
        e2eMap.put(T00105.getName(), formatTime(data.getSegmentState(T00105, DURATION)));
        e2eMap.put(T00106.getName(), formatTime(data.getSegmentState(T00106, DURATION)));
        e2eMap.put(T002.getName(), formatTime(data.getSegmentState(T002, DURATION)));
        e2eMap.put(T003.getName(), formatTime(data.getSegmentState(T003, DURATION)));
        e2eMap.put(T004.getName(), formatTime(data.getSegmentState(T004, DURATION)));
        e2eMap.put(T005.getName(), formatTime(data.getSegmentState(T005, DURATION)));
        e2eMap.put(T00501.getName(), formatTime(data.getSegmentState(T00501, DURATION)));
        e2eMap.put(T006.getName(), formatTime(data.getSegmentState(T006, DURATION)));
        e2eMap.put(T007.getName(), formatTime(data.getSegmentState(T007, DURATION)));

        // The map is sent before the debug logging below, which only reads it.
        ReportFactory.getReporter("maintenance")
                .reportEvent(
                        1,
                        false,
                        TIME_DELAY_MANAGE_END_TO_END_REPORT_ID,
                        e2eMap);

        // Logs the report key as sessionId, "_", interactionId, e.g. "s1_i2".
        KitLog.debug(TAG, "reportE2EInfo key = {}{}{}", e2eMap.get(SESSIONID.getReportName()), "_",
                e2eMap.get(INTERACTIONID.getReportName()));
        // Formats the same values with REPORT_E2E_FORMAT for the debug log; the argument order
        // must match the template's 25 placeholders.
        KitLog.debug(TAG, "reportE2EInfo -> {}", String.format(Locale.ROOT,
                REPORT_E2E_FORMAT,
                e2eMap.get(APPID.getReportName()),
                e2eMap.get(SESSIONID.getReportName()),
                e2eMap.get(INTERACTIONID.getReportName()),
                e2eMap.get(TRANSLOCATIONID.getReportName()),
                e2eMap.get(RECOGNIZER.getReportName()),
                e2eMap.get(INTENTIONID.getReportName()),
                e2eMap.get(DEVICETYPE.getReportName()),
                e2eMap.get(NETPORT.getReportName()),
                e2eMap.get(STARTMODE.getReportName()),
                e2eMap.get(DEVICEMODEL.getReportName()),
                e2eMap.get(ISWARMSTART.getReportName()),
                e2eMap.get(FULLDUPLEXMODE.getReportName()),
                e2eMap.get(T00101.getName()),
                e2eMap.get(T00102.getName()),
                e2eMap.get(T00103.getName()),
                e2eMap.get(T00104.getName()),
                e2eMap.get(T00105.getName()),
                e2eMap.get(T00106.getName()),
                e2eMap.get(T002.getName()),
                e2eMap.get(T003.getName()),
                e2eMap.get(T004.getName()),
                e2eMap.get(T005.getName()),
                e2eMap.get(T00501.getName()),
                e2eMap.get(T006.getName()),
                e2eMap.get(T007.getName())));
    }

    /**
     * Completes the per-segment report: wake durations, then the T4xx and T9xx durations, then the
     * T108 detail string.
     */
    private void reportSegmentedDelayTimeInfo(LinkedHashMap<String, String> segmentedMap) {

        // the wake segments are added to the same map instance that is returned here
        LinkedHashMap<String, String> segmentMap = getWakeSegmentedDelayTimeInfo(segmentedMap);
        segmentedMap.put(T401.getName(), formatTime(data.getSegmentState(T401, DURATION)));
        segmentedMap.put(T402.getName(), formatTime(data.getSegmentState(T402, DURATION)));
        segmentedMap.put(T403.getName(), formatTime(data.getSegmentState(T403, DURATION)));
        segmentedMap.put(T404.getName(), formatTime(data.getSegmentState(T404, DURATION)));
        segmentedMap.put(T410.getName(), formatTime(data.getSegmentState(T410, DURATION)));
        segmentedMap.put(T411.getName(), formatTime(data.getSegmentState(T411, DURATION)));
        segmentedMap.put(T901.getName(), formatTime(data.getSegmentState(T901, DURATION)));
        segmentedMap.put(T902.getName(), formatTime(data.getSegmentState(T902, DURATION)));
        // setDataDetailState stores a detail only when it is non-empty; an absent or empty value
        // is reported as "NULL", so this field always has text.
        String segmentT108Detail = data.getSegmentStatesDetailMap(T108_DETAIL);
        segmentT108Detail = (TextUtils.isEmpty(segmentT108Detail)) ? "NULL" : segmentT108Detail;
        segmentedMap.put(T108_DETAIL.getName(), segmentT108Detail);


        // segmentMap is the same object as segmentedMap, so the entries put after the wake call
        // are part of what is sent.
        ReportFactory.getReporter("maintenance")
                .reportEvent(
                        1,
                        false,
                        TIME_DELAY_MANAGE_EACH_SEGMENT_REPORT_ID,
                        segmentMap);

        KitLog.debug(TAG, "reportSegmentInfo key = {}{}{}", segmentMap.get(SESSIONID.getReportName()), "_",
                segmentMap.get(INTERACTIONID.getReportName()));
        // Debug-log copy built with REPORT_SEGMENT_FORMAT. Its 32 placeholders follow the order of
        // the arguments below, so adding a segment means updating the template and the arguments
        // together.
        KitLog.debug(TAG, "reportSegmentInfo -> {}", String.format(Locale.ROOT,
                REPORT_SEGMENT_FORMAT,
                segmentMap.get(APPID.getReportName()),
                segmentMap.get(SESSIONID.getReportName()),
                segmentMap.get(INTERACTIONID.getReportName()),
                segmentMap.get(TRANSLOCATIONID.getReportName()),
                segmentMap.get(RECOGNIZER.getReportName()),
                segmentMap.get(INTENTIONID.getReportName()),
                segmentMap.get(DEVICETYPE.getReportName()),
                segmentMap.get(NETPORT.getReportName()),
                segmentMap.get(STARTMODE.getReportName()),
                segmentMap.get(DEVICEMODEL.getReportName()),
                segmentMap.get(ISWARMSTART.getReportName()),
                segmentMap.get(FULLDUPLEXMODE.getReportName()),
                segmentMap.get(T100.getName()),
                segmentMap.get(T101.getName()),
                segmentMap.get(T102.getName()),
                segmentMap.get(T103.getName()),
                segmentMap.get(T104.getName()),
                segmentMap.get(T105.getName()),
                segmentMap.get(T106.getName()),
                segmentMap.get(T107.getName()),
                segmentMap.get(T108.getName()),
                segmentMap.get(T109.getName()),
                segmentMap.get(T110.getName()),
                segmentMap.get(T401.getName()),
                segmentMap.get(T402.getName()),
                segmentMap.get(T403.getName()),
                segmentMap.get(T404.getName()),
                segmentMap.get(T410.getName()),
                segmentMap.get(T411.getName()),
                segmentMap.get(T901.getName()),
                segmentMap.get(T902.getName()),
                segmentMap.get(T108_DETAIL.getName())));
    }

    /**
     * Returns -1 for a null name instead of passing it to the data holder; any other name is
     * delegated unchanged.
     */
    public long getSegmentState(TimeDelayProperty.Name name, TimeDelayProperty.Time time) {
        if (name == null) {
            return -1L;
        }
        return data.getSegmentState(name, time);
    }

    /**
     * Returns the text "NULL" for a null identification, the same text reports use for missing
     * values.
     */
    public String getSessionState(TimeDelayProperty.Identification identification) {
        if (identification == null) {
            return "NULL";
        }
        return session.get(identification);
    }

    /**
     * Segment states are calculated first so that the DURATION reads below see the result. The
     * JSON dump logs the whole object. The segmented report is then sent before the end-to-end
     * one, and each is built on its own identity map.
     */
    public void reportTimeDelayInfo() {
        data.calculateAllSegmentStates();
        KitLog.debug(TAG, "report content -> ");
        KitLog.debug(TAG, GsonUtils.toJson(this));
        reportSegmentedDelayTimeInfo(prepareReportMap());
        reportE2eDelayTimeInfo(prepareReportMap());
    }

    /**
     * Ignores null or empty detail and keeps any earlier value; returns this so setters can be
     * chained.
     */
    public TimeDelayInfo setDataDetailState(TimeDelayProperty.SegmentedDetailName name, String detail) {
        if (TextUtils.isEmpty(detail)) {
            return this;
        }
        data.setSegmentStatesDetailMap(name, detail);
        return this;
    }

    /**
     * Records the protocol for one network event without null checks; the value appears in the
     * netProt field.
     */
    public TimeDelayInfo setNetprotocolState(TimeDelayProperty.EventName name, TimeDelayProperty.Protocol protocol) {
        netProtocol.set(name, protocol);
        return this;
    }

    /**
     * Stores a raw timestamp for one segment boundary; the reports read DURATION values only after
     * calculateAllSegmentStates runs in reportTimeDelayInfo.
     */
    public TimeDelayInfo setSegmentState(TimeDelayProperty.Name name, TimeDelayProperty.Time time, long timestamp) {
        this.data.setSegmentState(name, time, timestamp);
        return this;
    }

    /**
     * Drops null so an existing entry is kept; an empty string is still stored.
     */
    public TimeDelayInfo setSessionState(TimeDelayProperty.Identification identification, String value) {
        if (value == null) {
            return this;
        }
        this.session.set(identification, value);
        return this;
    }

    /**
     * Debug-log template for the end-to-end report; its keys mirror the map's report names and
     * duration names, with 12 identity placeholders followed by 13 duration placeholders.
     */
    private static final String REPORT_E2E_FORMAT = "{" +
            "\"app\":\"%s\"," +
            "\"session\":\"%s\"," +
            "\"interaction\":\"%s\"," +
            "\"translocationId\":\"%s\"," +
            "\"recognizer\":\"%s\"," +
            "\"intention\":\"%s\"," +
            "\"deviceType\":\"%s\"," +
            "\"netProt\":\"%s\"," +
            "\"startMode\": \"%s\"," +
            "\"deviceModel\": \"%s\"," +
            "\"isWarmStart\": \"%s\"," +
            "\"fullDuplexMode\": \"%s\"," +
            "\"T001-1\":\"%s\"," +
            "\"T001-2\":\"%s\"," +
            "\"T001-3\":\"%s\"," +
            "\"T001-4\":\"%s\"," +
            "\"T001-5\":\"%s\"," +
            "\"T001-6\":\"%s\"," +
            "\"T002\":\"%s\"," +
            "\"T003\":\"%s\"," +
            "\"T004\":\"%s\"," +
            "\"T005\":\"%s\"," +
            "\"T005-1\":\"%s\"," +
            "\"T006\":\"%s\"," +
            "\"T007\":\"%s\"}";

    /**
     * Debug-log template for the segmented report: 12 identity placeholders, 11 wake, 8 more
     * segment placeholders and the T108 detail, 32 in all.
     */
    private static final String REPORT_SEGMENT_FORMAT = "{" +
            "\"app\": \"%s\"," +
            "\"session\": \"%s\"," +
            "\"interaction\": \"%s\"," +
            "\"translocationId\": \"%s\"," +
            "\"recognizer\": \"%s\"," +
            "\"intention\": \"%s\"," +
            "\"deviceType\": \"%s\"," +
            "\"netProt\": \"%s\"," +
            "\"startMode\": \"%s\"," +
            "\"deviceModel\": \"%s\"," +
            "\"isWarmStart\": \"%s\"," +
            "\"fullDuplexMode\": \"%s\"," +
            "\"T100\": \"%s\"," +
            "\"T101\": \"%s\"," +
            "\"T102\": \"%s\"," +
            "\"T103\": \"%s\"," +
            "\"T104\": \"%s\"," +
            "\"T105\": \"%s\"," +
            "\"T106\": \"%s\"," +
            "\"T107\": \"%s\"," +
            "\"T108\": \"%s\"," +
            "\"T109\": \"%s\"," +
            "\"T110\": \"%s\"," +
            "\"T401\": \"%s\"," +
            "\"T402\": \"%s\"," +
            "\"T403\": \"%s\"," +
            "\"T404\": \"%s\"," +
            "\"T410\": \"%s\"," +
            "\"T411\": \"%s\"," +
            "\"T901\": \"%s\"," +
            "\"T902\": \"%s\"," +
            "\"T108-detail\": \"%s\"}";
}
