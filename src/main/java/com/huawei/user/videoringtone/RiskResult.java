package com.huawei.user.videoringtone;

/**
 * video ringtone publish result.
 *
 */
public enum RiskResult {
    /**
     * video ringtone not set or deleted.
     */
    NOT_SET(0),
    /**
     * video ringtone review passed.
     */
    CHECK_PASS(1),

    /**
     * video ringtone review checking.
     */
    CHECKING(2),

    /**
     * video ringtone review failed.
     */
    CHECK_FAIL(3),

    /**
     * text content result.
     */
    SET_CONTENT(4);

    /**
     * The index is the status int stored on VideoRingtoneModel and received in risk notifies. A
     * value of 0 in an update notify means the ringtone was deleted.
     */
    private int riskIndex;

    RiskResult(int index) {
        this.riskIndex = index;
    }

    /**
     * get enum index.
     */
    public int getIndex() {
        return riskIndex;
    }
}
