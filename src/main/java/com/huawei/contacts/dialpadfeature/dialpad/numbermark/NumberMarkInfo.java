package com.huawei.contacts.dialpadfeature.dialpad.numbermark;

/**
 * The mark of a number as the dialpad and call log read it from the call log's mark columns: the
 * system's number mark record (classify, name, count, cloud or user mark).
 */
public class NumberMarkInfo extends com.android.server.telecom.common.NumberMarkInfo {
    public NumberMarkInfo() {
    }

    /**
     * @param number      the marked number
     * @param name        the mark's text (mark content)
     * @param classify    the mark type
     * @param markedCount how many users marked it
     * @param isCloudMark whether the mark comes from the cloud rather than this user
     */
    public NumberMarkInfo(String number, String name, String classify, int markedCount, boolean isCloudMark) {
        super(number, name, classify, markedCount, isCloudMark);
    }
}
