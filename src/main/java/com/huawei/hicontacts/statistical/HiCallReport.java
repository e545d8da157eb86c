/*
 * Event ids (BASE 6600 plus offsets 0 to 5) and small values for enter points, callback types and
 * call types, plus one dispatcher that turns an enter point into the event id reported for a call.
 */
package com.huawei.hicontacts.statistical;

public class HiCallReport {
    public static final int BASE = 6600;

    public static final int ID_HICALL_CALL_REMINDER_MAKE_CALL = BASE;

    public static final int ID_HICALL_CALL_REMINDER_CLEAR_LOGS = BASE + 2;

    public static final int ID_HICALL_CALL_REMINDER_CALL_BACK = BASE + 3;

    public static final int ID_HICALL_CALL_REMINDER_TIPS_DELETE = BASE + 4;

    public static final int ID_HICALL_CALL_REMINDER_CLICK = BASE + 5;

    public static final int CALL_AT_LIST = 1;

    public static final int CALL_AT_DETAIL = 2;

    public static final int CALL_AT_ONLINE_SEARCH = 3;

    public static final int ID_MISSEDCALL_CALLBACK_TYPE = BASE + 1;

    public static final int CALL_BACK_TYPE_AUDIO = 1;

    public static final int CALL_BACK_TYPE_VIDEO = 2;

    public static final int CALL_BACK_TYPE_MESSAGE = 3;

    public static final int TYPE_VOICE = 1;

    public static final int TYPE_VIDEO = 2;

    private HiCallReport() {
    }

    /**
     * Picks the event id by enterPoint and passes type before deviceType, the reverse of this
     * method's parameter order; for example enterPoint 2 reports id 6020 with the same type and
     * deviceType, and any enterPoint other than 1, 2 or 3 reports nothing.
     */
    public static void reportStatisticsForCall(int deviceType, int type, int enterPoint) {
        switch (enterPoint) {
        case CALL_AT_LIST:
            ReportMoreParameter.reportCallTypeAndDeviceType(
                    ContactListReport.ID_HICALL_DIAL_BY_CONTACT_LIST, type, deviceType);
            break;
        case CALL_AT_DETAIL:
            ReportMoreParameter.reportCallTypeAndDeviceType(
                    ContactDetailReport.ID_HICALL_DIAL_BY_DETAIL, type, deviceType);
            break;
        case CALL_AT_ONLINE_SEARCH:
            ReportMoreParameter.reportCallTypeAndDeviceType(
                    OtherReport.ID_HICALL_DIAL_BY_SEARCH_HICALL_RESULT, type, deviceType);
            break;
        default:
            break;
        }
    }
}
