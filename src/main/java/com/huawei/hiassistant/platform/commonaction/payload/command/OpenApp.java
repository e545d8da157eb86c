/*
 * Adds two integer codes and a list of responses to the inherited app info; the codes start at 0
 * and the list stays null until setResponses is called.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;

import java.util.List;

public class OpenApp extends AppInfo {
    private int commandCode;

    private int appCode;

    /**
     * Uses the common Response bean, not the nested Response type of ProviderPayload.
     */
    private List<Response> responses;

    public int getAppCode() {
        return appCode;
    }

    public int getCommandCode() {
        return commandCode;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setCommandCode(int commandCode) {
        this.commandCode = commandCode;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
