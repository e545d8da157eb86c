/*
 * Refresh states start, pause and stop, each tied to an integer code.
 */
package com.hihonor.dmsdpsdk.partialrefresh.constant;

public enum RefreshStatus {
    STATUS_START(0x00),
    STATUS_PAUSE(0x01),
    STATUS_STOP(0x02);

    int status;

    RefreshStatus(int statusCode) {
        this.status = statusCode;
    }
}
