/*
 * A mutable holder for one recognition output: the final text plus the session and task ids it
 * belongs to.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

public class RecognizeResult2 {
    /**
     * Starts as null, so getFinalText returns null until setFinalText is called.
     */
    private String finalText = null;

    private String extraInfo = null;

    private String sessionId;

    private String taskId;

    public String getFinalText() {
        return this.finalText;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setFinalText(String finalText) {
        this.finalText = finalText;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
