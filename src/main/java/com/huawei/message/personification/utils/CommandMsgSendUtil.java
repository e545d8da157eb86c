/*
 * Builds call-related command messages through PersonificationUtil for the fragment's comId and
 * sends each one with PersonificationHelper.sendCommandMessageForCall. Each public method pairs
 * one builder with that sender. When a builder returns an empty Optional, nothing is sent or
 * logged.
 */
package com.huawei.message.personification.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.bean.CallMigrateOptCommandMsg;
import com.huawei.message.chat.ui.MessageChatFragment;

import java.util.Optional;

public class CommandMsgSendUtil {
    private static final String TAG = "CommandMsgSendUtil";

    /**
     * sendCommonCommandMsg
     *
     * @param fragment fragment
     * @param requestCommand command
     */
    public static void sendCommonCommandMsg(@NonNull MessageChatFragment fragment, @NonNull String requestCommand) {
        // Behaves like the three-argument form with no call types.
        sendCommonCommandMsg(fragment, requestCommand, null);
    }

    /**
     * sendCommonCommandMsg
     *
     * @param fragment fragment
     * @param requestCommand command
     * @param callTypes  callTypes
     */
    public static void sendCommonCommandMsg(@NonNull MessageChatFragment fragment, @NonNull String requestCommand,
                                            @Nullable String callTypes) {
        Optional<CallMigrateOptCommandMsg> commandMsgOptional;
        // An empty callTypes string becomes null before building, so an empty string and null give
        // the same message.
        if (TextUtils.isEmpty(callTypes)) {
            commandMsgOptional = PersonificationUtil
                    .constructCommonCommandMsg(requestCommand, fragment.getComId(), null);
        } else {
            commandMsgOptional = PersonificationUtil
                    .constructCommonCommandMsg(requestCommand, fragment.getComId(), callTypes);
        }
        // The lambda's commandMsg and commandMsgOptional.get() are the same object, so the get
        // call runs only when a value is present.
        commandMsgOptional.ifPresent(commandMsg -> {
                    LogUtils.info(TAG, "sendCommonCommandMsg, requestCommand = " + requestCommand);
                    PersonificationHelper.sendCommandMessageForCall(fragment, commandMsgOptional.get());
        });
    }

    /**
     * sendCallTransferCommandMsg
     *
     * @param fragment fragment
     * @param requestCommand command
     * @param deviceUdid deviceUdid
     * @param phoneNum TransferType
     * @param devType device type
     */
    public static void sendCallTransferCommandMsg(@NonNull MessageChatFragment fragment,
                                                  @NonNull String requestCommand, @Nullable String deviceUdid,
                                                  int phoneNum, @Nullable String devType) {
        // deviceUdid, phoneNum and devType are passed to the builder unchanged; phoneNum is a
        // primitive int, so it always has a value.
        Optional<CallMigrateOptCommandMsg> commandMsgOptional = PersonificationUtil
                .constructCallTransferCommandMsg(requestCommand, fragment.getComId(), deviceUdid, phoneNum, devType);
        commandMsgOptional.ifPresent(callMigrateOptCommandMsg ->{
                LogUtils.info(TAG, "sendCallTransferCommandMsg, requestCommand = " + requestCommand);
                PersonificationHelper.sendCommandMessageForCall(fragment, commandMsgOptional.get());
        });
    }

    /**
     * sendPushCallStateCommandMsg
     *
     * @param fragment fragment
     * @param requestCommand command
     */
    public static void sendPushCallStateCommandMsg(@NonNull MessageChatFragment fragment,
                                                   @NonNull String requestCommand) {
        // Needs only the command and the fragment's comId. As in the other senders, an empty
        // Optional from the builder means no message is sent.
        Optional<CallMigrateOptCommandMsg> commandMsgOptional = PersonificationUtil
                .constructPushCallStateCommandMsg(requestCommand, fragment.getComId());
        commandMsgOptional.ifPresent(callMigrateOptCommandMsg ->{
            LogUtils.info(TAG, "sendPushCallStateCommandMsg, requestCommand = " + requestCommand);
            PersonificationHelper.sendCommandMessageForCall(fragment, commandMsgOptional.get());
        });
    }
}
