/*
 * Hooks the app supplies so it can block received or sent messages, process a received bundle
 * before database insertion, detect duplicate messages, and choose whether and what to insert into
 * the inbox.
 */
package com.huawei.caas.messages.engine.common;

import android.os.Bundle;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMessageData;

public interface MeetimeMessageCallback {
    boolean blockReceiveMessage(Bundle data);

    int beforeMsgInsertDb(Bundle data);

    boolean shouldAppInsertRecvMessage(HwMessageData info);

    HwMessageData getInsertRecvMessageData(HwMessageData info);

    boolean hasDuplicatedBeiDouMessages(Bundle data);

    boolean blockSendMessage(MessageParams messageParams);

    boolean shouldAppInsertSentMessage(HwMessageData info);

    HwMessageData getInsertSentMessageData(HwMessageData info);
}
