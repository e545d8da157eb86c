/*
 * Payload bean that describes how a dialog ended. It holds a finish reason and report contexts,
 * both kept as strings, and three flags for continuous listening, reporting and stopping the
 * dialog. The strings start as null and the flags start as false.
 */
package com.huawei.hiassistant.platform.commonaction.payload.userinteraction;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class DialogFinished extends Payload {
    private String finishReason;

    /**
     * This is a plain String, not a parsed Json type like those used by the other payloads here.
     */
    private String reportContexts;
    private boolean isContinuousListening;
    private boolean isNeedReport;
    private boolean isStopDialog;

    public String getFinishReason() {
        return finishReason;
    }

    public String getReportContexts() {
        return reportContexts;
    }

    public boolean isContinuousListening() {
        return isContinuousListening;
    }

    public boolean isNeedReport() {
        return isNeedReport;
    }

    public boolean isStopDialog() {
        return isStopDialog;
    }

    public void setFinishReason(String finishReason) {
        this.finishReason = finishReason;
    }

    public void setReportContexts(String reportContexts) {
        this.reportContexts = reportContexts;
    }

    /**
     * The boolean setters keep the is prefix, as in setIsContinuousListening, while the getters
     * are isContinuousListening and so on.
     */
    public void setIsContinuousListening(boolean isContinuousListening) {
        this.isContinuousListening = isContinuousListening;
    }

    public void setIsNeedReport(boolean isNeedReport) {
        this.isNeedReport = isNeedReport;
    }

    public void setIsStopDialog(boolean isStopDialog) {
        this.isStopDialog = isStopDialog;
    }
}
