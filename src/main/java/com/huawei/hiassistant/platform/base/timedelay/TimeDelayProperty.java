/*
 * Defines the fixed keys used to record and report latency data: timestamp kinds, segment names,
 * session identifiers, network events, protocols and segment detail names. Each constant carries a
 * string. Where a constant carries two strings, getReportName gives the key used in report maps
 * and log output, and getName gives the other label.
 */
package com.huawei.hiassistant.platform.base.timedelay;

public class TimeDelayProperty {
    /**
     * Selects which value of a segment is set or read; the reports read only DURATION.
     */
    public enum Time {
        START("startTime"),
        END("endTime"),
        DURATION("duration");

        private final String name;

        Time(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Segment identifiers. getName is the map key and log label in reports, so T00101 appears as
     * "T001-1" and T00501 as "T005-1".
     */
    public enum Name {
        T100("T100"),
        T101("T101"),
        T102("T102"),
        T103("T103"),
        T104("T104"),
        T105("T105"),
        T106("T106"),
        T107("T107"),
        T108("T108"),
        T109("T109"),
        T110("T110"),
        T201("T201"),
        T202("T202"),
        T203("T203"),
        T210("T210"),
        T301("T301"),
        T302("T302"),
        T310("T310"),
        T401("T401"),
        T402("T402"),
        T403("T403"),
        T404("T404"),
        T410("T410"),
        T411("T411"),
        T901("T901"),
        T902("T902"),
        T00101("T001-1"),
        T00102("T001-2"),
        T00103("T001-3"),
        T00104("T001-4"),
        T00105("T001-5"),
        T00106("T001-6"),
        T002("T002"),
        T003("T003"),
        T004("T004"),
        T005("T005"),
        T00501("T005-1"),
        T006("T006"),
        T007("T007");

        private final String name;

        Name(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Session fields. reportName is the report map key, e.g. APPID is reported as "app" and
     * INTENTIONID as "intention", which matches the keys in the log templates.
     */
    public enum Identification {
        APPID("appId", "app"),
        SESSIONID("sessionId", "session"),
        INTERACTIONID("interactionId", "interaction"),
        TRANSLOCATIONID("translocationId", "translocationId"),
        RECOGNIZER("recognizer", "recognizer"),

        INTENTIONID("intentionId", "intention"),
        DEVICETYPE("deviceType", "deviceType"),
        /**
         * TimeDelayInfo builds this field from the protocol entries instead of reading it from the
         * session.
         */
        NETPORT("netProt", "netProt"),
        STARTMODE("startMode", "startMode"),
        DEVICEMODEL("deviceModel", "deviceModel"),
        ISWARMSTART("isWarmStart", "isWarmStart"),
        FULLDUPLEXMODE("fullDuplexMode", "fullDuplexMode");

        private final String name;
        private final String reportName;

        Identification(String name, String reportName) {
            this.name = name;
            this.reportName = reportName;
        }

        public String getName() {
            return name;
        }

        public String getReportName() {
            return reportName;
        }
    }

    /**
     * Network events whose protocol is recorded; TimeDelayInfo labels them in its netProt string
     * with its own text.
     */
    public enum EventName {
        TOKEN("generateToken", "generateToken"),
        EVENT("updateEvent", "updateEvent"),
        SPEECHRECOGNIZE("speechRecognize", "speechRecognize");

        private final String name;
        private final String reportName;

        EventName(String name, String reportName) {
            this.name = name;
            this.reportName = reportName;
        }

        public String getName() {
            return name;
        }

        public String getReportName() {
            return reportName;
        }
    }

    /**
     * UNUSED carries the text "null" as both of its labels.
     */
    public enum Protocol {
        UNUSED("null", "null"),
        QUIC("quic", "quic"),
        HTTP("http", "http");

        private final String name;
        private final String reportName;

        Protocol(String name, String reportName) {
            this.name = name;
            this.reportName = reportName;
        }

        public String getName() {
            return name;
        }


        public String getReportName() {
            return reportName;
        }
    }

    /**
     * Names of free-text segment details; T108_DETAIL is reported under "T108-detail", with "NULL"
     * when the detail is empty.
     */
    public enum SegmentedDetailName {
        T108_DETAIL("T108-detail");

        private final String name;

        SegmentedDetailName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
