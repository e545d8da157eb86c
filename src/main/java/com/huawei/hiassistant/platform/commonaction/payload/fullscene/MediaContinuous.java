package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * Payload of a media hand-over to another device: the command data to send, the continuation type and the responses to show.
 */
public class MediaContinuous extends com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload {
    private CommandData commandData;

    private int type;

    private List<Response> responses;

    public CommandData getCommandData() {
        return commandData;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public int getType() {
        return type;
    }
}
