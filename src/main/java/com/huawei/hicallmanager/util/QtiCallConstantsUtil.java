package com.huawei.hicallmanager.util;

/**
 * Defining the customized definitions added by the QTI one.
 *
 */
public class QtiCallConstantsUtil {
    // Key for extras parameter used for putting the call's cause
    public static final String SESSION_MODIFICATION_CAUSE_EXTRA_KEY =
            "SessionModificationCause";
    /**
     * Cause codes stored under SESSION_MODIFICATION_CAUSE_EXTRA_KEY.
     */
    public static final int CAUSE_CODE_UNSPECIFIED = 0;
    public static final int CAUSE_CODE_SESSION_MODIFY_DOWNGRADE_REMOTE_REQ = 4;
    public static final int CAUSE_CODE_SESSION_MODIFY_DOWNGRADE_RTP_TIMEOUT = 5;

    private QtiCallConstantsUtil(){}
}
