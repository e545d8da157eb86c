package com.huawei.dmsdpsdk.partialrefresh.constant;

/**
 * <p>Enum of Status </p>
 */
public enum RefreshStatus {
    STATUS_START(0),
    STATUS_PAUSE(1),
    STATUS_STOP(2),
    STATUS_WAIT_BASE(3);

    int status;

    public int getStatus() {
        return status;
    }

    /**
     * Get status accroding to id
     *
     * @param status id of the status
     * @return status, or STATUS_STOP if no status matches
     */
    public static RefreshStatus getStatus(int status) {
        // Linear scan over the four values.
        RefreshStatus[] statusArray = RefreshStatus.values();
        for (RefreshStatus item : statusArray) {
            if (item.status == status) {
                return item;
            }
        }
        // Unknown ids fall back to STATUS_STOP rather than failing, so a bad id reads as stopped.
        return STATUS_STOP;
    }

    RefreshStatus(int status) {
        this.status = status;
    }
}
