/*
 * Abstract base for event-report handlers; it only forwards the event name to JsbBase.
 */
package com.huawei.hms.ads;

public abstract class AbstractEventReportHandler extends JsbBase {

    public AbstractEventReportHandler(String event) {
        super(event);
    }

}
