/*
 * Sends analytics events through HaHelper for personification commands, command responses and
 * video playback. Each method builds an ordered map of string parameters and reports it under a
 * fixed event id. For command responses, the branch depends on the card id: missed-call cards
 * report caller details, and all other responses report the result code.
 */
package com.huawei.message.personification.utils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.personification.bean.MissedCallInfo;

import java.util.LinkedHashMap;

/**
 * 个性化代码打桩类
 */
public class PersonificationStubUtil {
    private static final String TAG = "PersonificationStubUtil";

    /**
     * 个性化指令处理时的一些逻辑打桩
     *
     * @param action 当前的指令动作
     */
    public static void commandMessageStub(@NonNull String action) {
        // Returns early on a null action, so the switch never receives null.
        if (action == null) {
            return;
        }
        // Only the "screenshot" action is reported; every other action is just logged.
        switch (action) {
            case "screenshot":
                HaHelper.onEvent("5031");
                break;

            default:
                LogUtils.info(TAG, "unknown action=" + action);
                break;
        }
    }

    /**
     * A null command reports nothing. For a LOCAL_MISSED_CALL card, the content is parsed as
     * MissedCallInfo and the caller device type and comId are reported; if it cannot be parsed,
     * nothing is sent. Any other response, including one with no inner content, reports its result
     * code.
     */
    public static void commandMsgResponse(OptCommandMsg commandMsg) {
        if (commandMsg == null) {
            return;
        }

        OptCommandContent commandContent = commandMsg.getMsg();
        // LinkedHashMap keeps the parameters in the order they were inserted.
        LinkedHashMap<String, String> stubParam = new LinkedHashMap<>();
        if (commandContent != null && "LOCAL_MISSED_CALL".equals(commandContent.getCardId())) {
            MissedCallInfo missedCallInfo = GsonUtils.toBean(commandContent.getMsgContent(), MissedCallInfo.class);
            if (missedCallInfo == null) {
                return;
            }

            stubParam.put("callerDeviceType", String.valueOf(missedCallInfo.getDeviceType()));
            stubParam.put("callerComId", missedCallInfo.getComId());
            HaHelper.onEvent("5033", stubParam);
        } else {
            stubParam.put("resultCode", String.valueOf(commandMsg.getResultCode()));
            HaHelper.onEvent("5032", stubParam);
        }
    }

    /**
     * Passes the three arguments straight into the play type, status and device keys, without
     * checking for null.
     */
    public static void videoPlayStub(String videoType, String distributionDevice, String action) {
        LinkedHashMap<String, String> stubParam = new LinkedHashMap<>();
        stubParam.put("playType", videoType);
        stubParam.put("playStatus", action);
        stubParam.put("playDevice", distributionDevice);

        HaHelper.onEvent("5014", stubParam);
    }
}
