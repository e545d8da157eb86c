/*
 * Builds the short text shown for personified device messages in notifications and the
 * conversation list, and parses device command JSON. Incoming text may be a pipeline envelope
 * whose textContent holds the command JSON; getOptCommandMsgJson unwraps it, and the typed parsers
 * turn the result into command objects. The notify-content methods join a type prefix from
 * getPrefixForPersonifyMsg with a snippet from getPersonifyMsgSnippet. It also reports whether the
 * foreground activity is the chat screen.
 */
package com.huawei.himsg.device.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.himsg.R;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.bean.CallMigrateOptCommandMsg;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;

import java.util.Optional;

public class DeviceMsgTextUtil {

    private static final String TAG = "DeviceMsgTextUtil";
    private static final int ROBOT_RESPONSE_SUCCESS = 0;
    private static final int ROBOT_RESPONSE_UNRECOGNIZE = 10005;

    /**
     * Resolves the snippet in priority order. A local missed-call card returns its fixed text at
     * once. Otherwise the inner content's snippet is used, and a screenshot command replaces it
     * with a screenshot text for result 1000 or an in-progress text for 1001. Other result codes
     * keep the inner snippet.
     */
    public static String getPersonifyMsgSnippet(OptCommandMsg msg) {
        if (msg == null) {
            return "";
        }
        String snippet = "";
        final Resources resources = AppHolder.getInstance().getContext().getResources();
        if ("LOCAL_MISSED_CALL".equals(msg.getMsg() != null ? msg.getMsg().getCardId() : null)) {
            snippet = resources.getString(R.string.device_chat_missed_call_action);
            return snippet;
        }
        if (msg.getMsg() != null) {
            snippet = getPersonifyMsgSnippet(msg.getMsg());
        }
        if ("screenshot".equals(msg.getRequestCommand())) {
            if (msg.getResultCode() == 1000) {
                snippet = resources.getString(R.string.device_chat_screenshot);
            } else if (msg.getResultCode() == 1001) {
                snippet = resources.getString(R.string.device_screenshot_ongoing);
            } else {
                LogUtils.debug(TAG, "no screen shot");
            }
        }
        return snippet;
    }

    /**
     * 获取云侧推送返回的视频卡片、会议卡片、贴贴卡片的内容
     */
    public static String getPersonifyMsgSnippet(@NonNull OptCommandContent content) {
        String snippet = "";
        final int msgType = content.getMsgType();
        // Types 2 and 3 get an empty snippet. Otherwise the description is used, falling back to
        // the parsed content's title, then to its text when the title is empty. For example, no
        // description, title "" and text "Hi" yield "Hi". Anything still unresolved becomes "".
        if (msgType != 2
                && msgType != 3) {
            String msgDescription = content.getMsgDescription();
            if (TextUtils.isEmpty(msgDescription)) {
                ContentMsg contentMsg = JsonUtils
                        .fromJson(content.getMsgContent(), ContentMsg.class);
                if (contentMsg != null) {
                    msgDescription = TextUtils.isEmpty(contentMsg.getTitle())
                            ? contentMsg.getText() : contentMsg.getTitle();
                }
            }
            snippet = msgDescription != null ? msgDescription : "";
        }
        return snippet;
    }


    /**
     * Empty input gives an empty Optional without parsing, and a null parse result is also wrapped
     * as empty.
     */
    public static Optional<CallMigrateOptCommandMsg> getCallMigrateOptCommandMsg(String textContent) {
        if (TextUtils.isEmpty(textContent)) {
            LogUtils.info(TAG, "received newPipelineMsgContent is illegal.");
            return Optional.empty();
        }
        return Optional.ofNullable(GsonUtils.parseObject(textContent, CallMigrateOptCommandMsg.class));
    }

    public static Optional<OptCommandMsg> getOptCommandMsg(String textContent) {
        if (TextUtils.isEmpty(textContent)) {
            LogUtils.info(TAG, "received newPipelineMsgContent is illegal.");
            return Optional.empty();
        }
        return Optional.ofNullable(GsonUtils.parseObject(textContent, OptCommandMsg.class));
    }

    /**
     * Unwraps the pipeline envelope. Returns "" when the text does not parse as an envelope or its
     * textContent is empty, so the result is never null.
     */
    public static String getOptCommandMsgJson(String textContent) {
        NewPipelineMsgContent newPipelineMsgContent = GsonUtils.parseObject(textContent, NewPipelineMsgContent.class);
        if (newPipelineMsgContent == null || TextUtils.isEmpty(newPipelineMsgContent.getTextContent())) {
            LogUtils.info(TAG, "received newPipelineMsgContent is illegal.");
            return "";
        }
        return newPipelineMsgContent.getTextContent();
    }

    /**
     * True only for the five call-state and call-migration request commands. An envelope that
     * fails to unwrap yields "", which parses to nothing and so gives false.
     */
    public static boolean isCallTransferMsg(String textContent) {
        String optCommandMsgJson = getOptCommandMsgJson(textContent);
        CallMigrateOptCommandMsg callMigrateOptCommandMsg =
                DeviceMsgTextUtil.getCallMigrateOptCommandMsg(optCommandMsgJson).orElse(null);
        if (callMigrateOptCommandMsg != null) {
            String requestCommand = callMigrateOptCommandMsg.getRequestCommand();
            return requestCommand != null && (requestCommand.equals("query_call_state")
                    || requestCommand.equals("subscribe_call_state")
                    || requestCommand.equals("unsubscribe_call_state")
                    || requestCommand.equals("push_call_state")
                    || requestCommand.equals("video_call_migrate"));
        }
        return false;
    }

    private static String getOptCommandMsgNotifyContent(String textContent) {
        if (TextUtils.isEmpty(textContent)) {
            return "";
        }
        Context context = AppHolder.getInstance().getContext();
        String optCommandJsonContent = getOptCommandMsgJson(textContent);
        // Uses the unwrapped JSON when there is some and otherwise tries the raw text, so both
        // enveloped and bare command JSON are accepted.
        OptCommandMsg optCommandMsg = DeviceMsgTextUtil
                .getOptCommandMsg(!TextUtils.isEmpty(optCommandJsonContent) ?
                        optCommandJsonContent : textContent).orElse(null);
        if (optCommandMsg == null) {
            return "";
        }
        String result = DeviceUtil.getFormatStr(context,
                R.string.im_thread_list_item_content_type_personification_card);
        // The prefix follows the inner message's type; without an inner message, the generic
        // personification-card label is used.
        return (optCommandMsg.getMsg() != null ?
                getPrefixForPersonifyMsg(context, optCommandMsg.getMsg().getMsgType()) : result)
                + getPersonifyMsgSnippet(optCommandMsg);
    }

    // 解析stub消息的文本，设置贴贴卡片&视频卡片通知栏文案
    private static String getPersonifyCardNotifyContent(String textContent) {
        DeviceResponse deviceResponse = JsonUtils.fromJson(textContent, DeviceResponse.class);
        if (deviceResponse == null) {
            return "";
        }
        Context context = AppHolder.getInstance().getContext();
        // The response text is first tried as command content. When it does not parse, a non-zero
        // error code shows the raw response text; otherwise a generic card label plus video-card
        // text is returned.
        OptCommandContent optCommandContent = JsonUtils.fromJson(
                deviceResponse.getResponseText(), OptCommandContent.class);
        if (optCommandContent != null) {
            return getPrefixForPersonifyMsg(AppHolder.getInstance().getContext(), optCommandContent.getMsgType())
                    + getPersonifyMsgSnippet(optCommandContent);
        }

        if (deviceResponse.getErrorCode() != 0) {
            return deviceResponse.getResponseText();
        }
        return DeviceUtil.getFormatStr(context,
                R.string.im_thread_list_item_content_type_personification_card)
                + context.getResources().getString(R.string.device_chat_video_card);
    }

    public static String getPersonifyMsgNotifyContent(String textContent, int contentType) {
        // Content type 29 is read as a device response and 33 as a command message; any other type
        // gives "".
        switch (contentType) {
            case 29:
                return getPersonifyCardNotifyContent(textContent);
            case 33:
                return getOptCommandMsgNotifyContent(textContent);
            default:
                LogUtils.info(TAG, "unknown content type=" + contentType);
                return "";
        }
    }

    /**
     * 根据推送的消息类型，获取会话列表消息提示文字
     */
    public static String getPrefixForPersonifyMsg(@NonNull Context context, int msgType) {
        String prefix = "";
        // Types not listed here, 1 among them, get an empty prefix.
        switch (msgType) {
            case 5:
                prefix = DeviceUtil.getFormatStr(context,
                        R.string.im_thread_list_item_content_type_personification_card);
                break;
            case 3:
                // 来电卡片（肖像卡片）--”来电“
                prefix = context.getString(R.string.msg_notification_head_video);
                break;
            case 2:
                // 贴贴图片--”[图片]“
                prefix = context.getString(R.string.msg_notification_head_pic);
                break;
            case 4:
                // 网页链接   --”[链接]"
                prefix = context.getString(R.string.msg_chat_link);
                break;
            default:
                break;
        }
        return prefix;
    }

    public static Optional<String> getTopActivity(Context context) {
        // Empty when the app is not in the foreground or no message manager instance exists, so
        // callers only get a component name while the app is in the foreground.
        if (!HiMsgManagerFactory.getMessageInstance().map(IMessageManager::isAppInForeground)
                .orElse(false)) {
            return Optional.empty();
        }
        return ActivityHelper.getComponentName(context);
    }

    public static boolean isPersonifyChat(Context context) {
        Optional<String> curTopActivity = DeviceMsgTextUtil.getTopActivity(context);
        if (curTopActivity.isPresent()) {
            LogUtils.debug(TAG, "curTopActivity = " + curTopActivity.get());
            // Uses a substring match, so any component name that contains the chat activity class
            // name counts.
            if (curTopActivity.get().contains("com.huawei.message.chat.ui.MessageChatActivity")) {
                return true;
            }
        } else {
            LogUtils.debug(TAG, "topActivity is null");
        }
        return false;
    }
}
