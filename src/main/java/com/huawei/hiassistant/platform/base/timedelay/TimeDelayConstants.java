/*
 * Holds constants for delay reporting: two JSON format strings, default and sentinel values, the
 * names of timing segments and the event codes for end-to-end and segmented delay reports. The
 * end-to-end format takes 25 %s arguments: 12 context fields, then T001-1 to T007. The segmented
 * format takes 32: the same 12 fields, then T100 to T110, T401 to T404, T410, T411, T901, T902 and
 * T108-detail. Arguments must be passed in exactly that order. INIT_IDENTIFICATION is the text
 * that marks an identification as unset.
 */
package com.huawei.hiassistant.platform.base.timedelay;

/**
 * 常量定义
 *
 */
public class TimeDelayConstants {
    /**
     * 特征上报的字符串format
     */
    public static final String E2EDELAYTIMERECORDSTRING = "{"
        + "\"app\":\"%s\","
        + "\"session\":\"%s\","
        + "\"interaction\":\"%s\","
        + "\"translocationId\":\"%s\","
        + "\"recognizer\":\"%s\","
        + "\"intention\":\"%s\","
        + "\"deviceType\":\"%s\","
        + "\"netProt\":\"%s\","
        + "\"startMode\": \"%s\","
        + "\"deviceModel\": \"%s\","
        + "\"isWarmStart\": \"%s\","
        + "\"fullDuplexMode\": \"%s\","
        + "\"T001-1\":\"%s\","
        + "\"T001-2\":\"%s\","
        + "\"T001-3\":\"%s\","
        + "\"T001-4\":\"%s\","
        + "\"T001-5\":\"%s\","
        + "\"T001-6\":\"%s\","
        + "\"T002\":\"%s\","
        + "\"T003\":\"%s\","
        + "\"T004\":\"%s\","
        + "\"T005\":\"%s\","
        + "\"T005-1\":\"%s\","
        + "\"T006\":\"%s\","
        + "\"T007\":\"%s\""
        + "}";

    /**
     * 特征上报的字符串format
     */
    public static final String SEGMENTEDDELAYTIMERECORDSTRING = "{"
        + "\"app\": \"%s\","
        + "\"session\": \"%s\","
        + "\"interaction\": \"%s\","
        + "\"translocationId\": \"%s\","
        + "\"recognizer\": \"%s\","
        + "\"intention\": \"%s\","
        + "\"deviceType\": \"%s\","
        + "\"netProt\": \"%s\","
        + "\"startMode\": \"%s\","
        + "\"deviceModel\": \"%s\","
        + "\"isWarmStart\": \"%s\","
        + "\"fullDuplexMode\": \"%s\","
        + "\"T100\": \"%s\","
        + "\"T101\": \"%s\","
        + "\"T102\": \"%s\","
        + "\"T103\": \"%s\","
        + "\"T104\": \"%s\","
        + "\"T105\": \"%s\","
        + "\"T106\": \"%s\","
        + "\"T107\": \"%s\","
        + "\"T108\": \"%s\","
        + "\"T109\": \"%s\","
        + "\"T110\": \"%s\","
        + "\"T401\": \"%s\","
        + "\"T402\": \"%s\","
        + "\"T403\": \"%s\","
        + "\"T404\": \"%s\","
        + "\"T410\": \"%s\","
        + "\"T411\": \"%s\","
        + "\"T901\": \"%s\","
        + "\"T902\": \"%s\","
        + "\"T108-detail\": \"%s\""
        + "}";

    /**
     * 初始化的时间戳值
     */
    public static final long INIT_TIME = -1;

    /**
     * 网络检测不存在，默认值为0
     */
    public static final long NETWORK_CHECK_UNVAILD_DEFAULT_TIME = 0;

    /**
     * 初始化的值
     */
    public static final String INIT_IDENTIFICATION = "NULL";

    /**
     * 错误的交互id
     */
    public static final int ERROR_INTERACTIONID = -1;

    /**
     * TimeDelayHandle passes this as a zero delay to postDelayed, so the flush of all pending
     * records is queued on the thread pool rather than run inside the caller.
     */
    public static final long AVOID_NUM = 0;

    /**
     * 下划线
     */
    public static final String UNDERLINE = "_";

    /**
     * 数据初始大小
     */
    public static final int DEF_HASH_MAP_SIZE = 32;

    /**
     * The T001-x and T005-1 values spell keys of the end-to-end format; their Java names drop the
     * hyphen.
     */
    public static final String T00101 = "T001-1";

    public static final String T00102 = "T001-2";

    public static final String T00103 = "T001-3";

    public static final String T00104 = "T001-4";

    public static final String T00105 = "T001-5";

    public static final String T00106 = "T001-6";

    public static final String T00501 = "T005-1";

    public static final String T002 = "T002";

    public static final String T003 = "T003";

    public static final String T004 = "T004";

    public static final String T005 = "T005";

    public static final String T006 = "T006";

    public static final String T007 = "T007";

    /**
     * T100 to T110 match keys of the segmented format, and TimeDelayCreateInfo registers a segment
     * record for each of the matching Name values.
     */
    public static final String T100 = "T100";

    public static final String T101 = "T101";

    public static final String T102 = "T102";

    /**
     * In reportTimeState, T103 and T104 go to the shared create info instead of a per-interaction
     * record and reach a record only when T109 ends.
     */
    public static final String T103 = "T103";

    public static final String T104 = "T104";

    public static final String T105 = "T105";

    public static final String T106 = "T106";

    public static final String T107 = "T107";

    public static final String T108 = "T108";

    public static final String T108_DETAIL = "T108-detail";

    /**
     * A T109 start goes to the shared create info, while a T109 end triggers the merge of shared
     * values into the current interaction's record.
     */
    public static final String T109 = "T109";

    public static final String T110 = "T110";

    /**
     * T201 to T203 and T310, like T301, T302 and T902, serve as case labels in reportTimeState, so
     * they must stay compile-time constants equal to the matching Name's getName().
     */
    public static final String T201 = "T201";

    public static final String T202 = "T202";

    public static final String T203 = "T203";

    public static final String T210 = "T210";

    public static final String T301 = "T301";

    public static final String T302 = "T302";

    public static final String T310 = "T310";

    public static final String T401 = "T401";

    public static final String T402 = "T402";

    public static final String T403 = "T403";

    public static final String T404 = "T404";

    public static final String T410 = "T410";

    public static final String T411 = "T411";

    public static final String T901 = "T901";

    public static final String T902 = "T902";

    public static final String MAINTENANCE = "maintenance";

    public static final String DURATION = "duration";

    /**
     * STARTTIME and ENDTIME are compared with Time.getName() in the T109 branch of
     * reportTimeState; any other time name there is logged and dropped.
     */
    public static final String STARTTIME = "startTime";

    public static final String ENDTIME = "endTime";

    public static final int TYPE_MAINTENANCE = 1;

    /**
     * 分段时延事件上报
     */
    public static final int EVENT_MAINTENANCE_VOICEKIT_SEGMENTEDDELAYTIME = 90004;

    /**
     * 端到端时延事件上报
     */
    public static final int EVENT_MAINTENANCE_VOICEKIT_E2EDELAYTIME = 90003;

    /**
     * The private constructor keeps this holder of static constants from being instantiated.
     */
    private TimeDelayConstants() {
    }
}
