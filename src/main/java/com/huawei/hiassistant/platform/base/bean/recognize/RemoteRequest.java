package com.huawei.hiassistant.platform.base.bean.recognize;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import java.util.List;

/**
 * A request to run on another device: the command data, how to execute it, whether to upload the result, and the responses to show.
 */
public class RemoteRequest {
    private CommandData commandData;

    private String execType;

    private boolean uploadFlag;

    private List<Response> responses;

    public CommandData getCommandData() {
        return commandData;
    }

    public String getExecType() {
        return execType;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public boolean isUploadFlag() {
        return uploadFlag;
    }
}
