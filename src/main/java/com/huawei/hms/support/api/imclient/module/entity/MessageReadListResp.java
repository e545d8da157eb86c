/*
 * Wraps an ArrayList of MessageReadInfo as one @Packed field. Unlike LoginDeviceRsp, the list is
 * not created up front, so getMessageReadInfos returns null until a list is set.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.ArrayList;

public class MessageReadListResp implements IMessageEntity {
    @Packed
    private ArrayList<MessageReadInfo> messageReadInfos;

    public MessageReadListResp() {
    }

    public ArrayList<MessageReadInfo> getMessageReadInfos() {
        return messageReadInfos;
    }

    public void setMessageReadInfos(ArrayList<MessageReadInfo> messageReadInfos) {
        this.messageReadInfos = messageReadInfos;
    }
}
