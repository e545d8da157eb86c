/*
 * Classifies device-conversation messages and rewrites them by reading JSON command payloads out
 * of their bodies. Parsing goes through getCommandContent. For device-thread cards it reads a
 * DeviceResponse whose response text is itself JSON. For anything else it reads an OptCommandMsg,
 * taken from a pipeline wrapper's text content when one is present and otherwise from the raw
 * body. convertForPersonifyMsg uses that parsed content to turn a card into a plain text or
 * shared-web item on a clone, and returns the given item when parsing fails or the type has no
 * branch. The predicates tell original, forwarded, mock-received and recalled cards apart using
 * the same content-type constants and the DeviceResponse forward flag.
 */
package com.huawei.himsg.device.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.bean.ImageInfo;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.device.utils.Constants.OptCommandMessage;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Provides utility for device conversation
 */
public class DeviceChatMsgUtils {
    private static final String TAG = DeviceChatMsgUtils.class.getSimpleName();

    /**
     * Appended to "date " to form the sort clause, so message queries return the newest row first.
     */
    private static final String ORDER_TYPE = "DESC";

    /**
     * Compared with ThreadItem.getType; a thread needs this value and a card content type to count
     * as a device response.
     */
    private static final int THREAD_TYPE_DEVICE = 50;

    private static final int CONTENT_TYPE_PURE_TEXT = 1;

    private static final int CONTENT_TYPE_VIDEO = 3;

    private static final int CONTENT_TYPE_IMAGE = 4;

    private static final int CONTENT_TYPE_SHARE_WEB = 17;

    /**
     * Content type of a device-thread card; it selects the DeviceResponse parsing path in
     * getCommandContent and is required by every card predicate below.
     */
    private static final int CONTENT_TYPE_DEVICE_THREAD_CARD = 29;

    private static final int CONTENT_TYPE_DEVICE_THREAD_RECALLED = 33;

    /**
     * Returned by the map lookup for message types with no entry, such as MSG_TYPE_MODULE_CARD
     * (5); the conversion switch then falls to its default branch.
     */
    private static final int CONTENT_TYPE_UNSUPPORTED = -1;

    /**
     * Incoming direction value, compared with MessageItem.getType; mock-received cards are
     * switched to it so they display as received.
     */
    private static final int MESSAGE_DIRECTION_IN = 1;

    /**
     * Maps OptCommandMessage message types to local content types. Image (2 to 4) and video (3 to
     * 4 and 3) have entries, but the conversion switch has no branch for them, so they come back
     * unconverted.
     */
    private static final Map<Integer, Integer> CONTENT_TYPE_MAP = new HashMap<>();

    static {
        CONTENT_TYPE_MAP.put(OptCommandMessage.MSG_TYPE_TEXT, CONTENT_TYPE_PURE_TEXT);
        CONTENT_TYPE_MAP.put(OptCommandMessage.MSG_TYPE_IMAGE, CONTENT_TYPE_IMAGE);
        CONTENT_TYPE_MAP.put(OptCommandMessage.MSG_TYPE_VIDEO, CONTENT_TYPE_VIDEO);
        CONTENT_TYPE_MAP.put(OptCommandMessage.MSG_TYPE_WEB, CONTENT_TYPE_SHARE_WEB);
    }

    /**
     * Judge message item can use as DeviceResponse
     *
     * @param msgId msg id
     * @return true/false
     */
    public static boolean isDeviceResponseMsg(long msgId) {
        // Only the first row of the newest-first result is examined.
        List<MessageItem> items = MessageDbManager.getInstance().queryMessageByMsgId(msgId, "date " + ORDER_TYPE)
                .orElse(Collections.emptyList());
        // An empty result or a null first row counts as not a device response.
        if (items.isEmpty() || items.get(0) == null) {
            return false;
        }
        return isOriginalCardInDeviceChat(items.get(0));
    }

    /**
     * Judge threadItem can use as DeviceResponse
     *
     * @param item thread item
     * @return true/false
     */
    public static boolean isDeviceResponseMsg(ThreadItem item) {
        if (item == null) {
            return false;
        }
        // Both checks must hold: a card content type in a thread of another type returns false.
        return item.getType() == THREAD_TYPE_DEVICE
                && item.getContentType() == CONTENT_TYPE_DEVICE_THREAD_CARD;
    }

    private DeviceChatMsgUtils() {
    }

    /**
     * Convert a MessageItem to the Personify Message Item.
     *
     * @param context context
     * @param item Message Item
     * @return the Personify Message Item
     */
    @NonNull
    public static MessageItem convertForPersonifyMsg(@NonNull Context context, @NonNull MessageItem item) {
        LogUtils.info(TAG, "convertForPersonifyMsg");
        // The item's content type decides whether the body is read as a DeviceResponse card or as
        // a command message.
        OptCommandContent content = getCommandContent(item.getContentType(), item.getBody()).orElse(null);
        // Module cards keep their card form, so the original item is returned.
        if (content == null || content.getMsgType() == OptCommandMessage.MSG_TYPE_MODULE_CARD) {
            LogUtils.info(TAG, "convertForPersonifyMsg, invalid data or no need convert.");
            return item;
        }
        // The command content's own text is a second JSON layer; if it does not parse, nothing is
        // converted.
        ContentMsg msgContent = JsonUtils.fromJson(content.getMsgContent(), ContentMsg.class);
        if (msgContent == null) {
            LogUtils.info(TAG, "convertForPersonifyMsg, content invalid");
            return item;
        }
        // Type fields are changed only on the clone, so the default branch below can still hand
        // back the caller's item.
        MessageItem targetItem = item.clone();
        // An outgoing, non-forwarded card is marked as incoming.
        if (isMockReceivedPersonifyMsg(item)) {
            targetItem.setType(MESSAGE_DIRECTION_IN);
        }
        LogUtils.info(TAG, "convertForPersonifyMsg, mstTyp = " + content.getMsgType());
        // For example msgType 4 maps to 17 and takes the web branch; msgType 2 maps to 4 and
        // reaches the default branch.
        targetItem.setContentType(getMappedContentTypeForMsgType(content.getMsgType()));
        switch (targetItem.getContentType()) {
            case CONTENT_TYPE_PURE_TEXT:
                return convertToCommonTextFormat(targetItem, msgContent);
            case CONTENT_TYPE_SHARE_WEB:
                return convertToShareWebFormat(targetItem, msgContent);
            default:
                LogUtils.info(TAG, "current unsupported msgType = " + content.getMsgType());
                return item;
        }
    }

    @NonNull
    private static MessageItem convertToCommonTextFormat(@NonNull MessageItem item, @NonNull ContentMsg msg) {
        LogUtils.info(TAG, "convertToShareWebFormat");
        item.setBody(msg.getText());
        return item;
    }

    @NonNull
    private static MessageItem convertToShareWebFormat(@NonNull MessageItem item, @NonNull ContentMsg msg) {
        LogUtils.info(TAG, "convertToShareWebFormat");
        item.setBody(msg.getText());
        item.setShareTitle(msg.getText());
        if (msg.getWebInfo() != null) {
            item.setShareUrl(msg.getWebInfo().getUrl());
        }

        // The result holds two file entries in fixed order: first a MESSAGE entry with the
        // description and preview image, then an INFO entry with the title and icon.
        MessageFileItem fileItem = new MessageFileItem();
        fileItem.setFileNote(msg.getDescription());
        if (!CollectionHelper.isEmpty(msg.getImageInfo())) {
            // Only the first image entry is used; getImageUrl picks its size and returns "" if
            // none has a URL.
            fileItem.setFileLocalPath(getImageUrl(msg.getImageInfo().get(0)));
        }
        // 1 means MESSAGE
        fileItem.setShareFileType(1);

        List<MessageFileItem> msgFileItem = new ArrayList<>();
        msgFileItem.add(fileItem);
        MessageFileItem infoItem = new MessageFileItem();
        infoItem.setFileNote(msg.getTitle());
        // The dark icon is used only in night mode and only when it is non-empty; otherwise the
        // regular icon is used.
        infoItem.setFileLocalPath(CommonUtils.isNightMode(AppHolder.getInstance().getContext())
                && !TextUtils.isEmpty(msg.getDarkIcon())
                ? msg.getDarkIcon() : msg.getIcon());
        // 2 means INFO
        infoItem.setShareFileType(2);
        msgFileItem.add(infoItem);

        item.setMessageFileItems(msgFileItem);
        return item;
    }

    /**
     * Get command content
     *
     * @param contentType content type
     * @param body text message
     * @return command content
     */
    public static Optional<OptCommandContent> getCommandContent(int contentType, @NonNull String body) {
        // Any content type other than the device card, including unknown ones, is parsed as a
        // command message.
        if (contentType == CONTENT_TYPE_DEVICE_THREAD_CARD) {
            return getCommandContentForPersonificationCard(body);
        }
        return getCommandContentForCommandMsg(body);
    }

    /**
     * Get command content for opt command msg
     *
     * @param body text message
     * @return command content
     */
    @NonNull
    public static Optional<OptCommandContent> getCommandContentForCommandMsg(@NonNull String body) {
        OptCommandMsg fromJson = getOptCommandMsg(body).orElse(null);
        if (fromJson == null) {
            LogUtils.warn(TAG, "invalid command msg.");
            return Optional.empty();
        }
        // A command message that parses but has no msg part also yields empty.
        return Optional.ofNullable(fromJson.getMsg());
    }

    /**
     * Get command content for personification card
     *
     * @param body text message
     * @return command content
     */
    @NonNull
    public static Optional<OptCommandContent> getCommandContentForPersonificationCard(@NonNull String body) {
        // Two-stage parse: the body is a DeviceResponse, and its response text holds the
        // OptCommandContent JSON. An empty response text yields empty.
        DeviceResponse fromJson = JsonUtils.fromJson(body, DeviceResponse.class);
        if (fromJson == null || TextUtils.isEmpty(fromJson.getResponseText())) {
            return Optional.empty();
        }
        return Optional.ofNullable(JsonUtils.fromJson(fromJson.getResponseText(), OptCommandContent.class));
    }

    /**
     * Get image url with priority of small, medium, large
     *
     * @param imageInfo image info
     * @return image url
     */
    public static String getImageUrl(@Nullable ImageInfo imageInfo) {
        // Returns "" rather than null, so callers can pass the result straight to setters.
        if (imageInfo == null) {
            return "";
        }
        // A size counts only when its object exists and its URL is non-empty. For example, small
        // with an empty URL and medium with a URL gives medium.
        if (imageInfo.getSmall() != null && !TextUtils.isEmpty(imageInfo.getSmall().getUrl())) {
            return imageInfo.getSmall().getUrl();
        }
        if (imageInfo.getMedium() != null && !TextUtils.isEmpty(imageInfo.getMedium().getUrl())) {
            return imageInfo.getMedium().getUrl();
        }
        if (imageInfo.getLarge() != null && !TextUtils.isEmpty(imageInfo.getLarge().getUrl())) {
            return imageInfo.getLarge().getUrl();
        }
        return "";
    }

    private static int getMappedContentTypeForMsgType(int msgType) {
        // unmapped msg types fall through to the unsupported branch
        return CONTENT_TYPE_MAP.getOrDefault(msgType, CONTENT_TYPE_UNSUPPORTED);
    }

    /**
     * get card id from command massage
     *
     * @param body command massage body
     * @return opt command card id
     */
    public static String getOptCommandCardId(String body) {
        Optional<OptCommandMsg> optionalOptCommandMsg = getOptCommandMsg(body);
        // Stays "" when parsing fails or the command message has no msg part.
        String cardId = "";
        if (optionalOptCommandMsg.isPresent()) {
            OptCommandMsg optCommandMsg = optionalOptCommandMsg.get();
            cardId = optCommandMsg.getMsg() != null ? optCommandMsg.getMsg().getCardId() : "";
        }
        return cardId;
    }

    /**
     * Parse opt command msg, from the pipeline text content if present, else from the body itself
     *
     * @param body message body
     * @return opt command msg
     */
    public static Optional<OptCommandMsg> getOptCommandMsg(String body) {
        // The pipeline wrapper is tried first. If the body is not such a wrapper, or its text
        // content is empty, the body itself is parsed as an OptCommandMsg.
        NewPipelineMsgContent pipelineContent = JsonUtils.fromJson(body, NewPipelineMsgContent.class);
        if (pipelineContent == null || TextUtils.isEmpty(pipelineContent.getTextContent())) {
            return Optional.ofNullable(JsonUtils.fromJson(body, OptCommandMsg.class));
        }
        return Optional.ofNullable(JsonUtils.fromJson(pipelineContent.getTextContent(), OptCommandMsg.class));
    }

    /**
     * is forward personification card
     *
     * @param item message item检查
     * @return 是否为转发的时空门
     */
    public static boolean isForwardPersonificationCard(MessageItem item) {
        if (item == null || item.getContentType() != CONTENT_TYPE_DEVICE_THREAD_CARD) {
            return false;
        }
        DeviceResponse response = JsonUtils.fromJson(item.getBody(), DeviceResponse.class);
        // The forward flag is read from the card body; an unparsable body is treated as not
        // forwarded.
        return response != null && response.isForward();
    }

    /**
     * is Mock Personify Msg
     *
     * @param item MessageItem
     * @return is mock Personify Msg or not
     */
    public static boolean isMockReceivedPersonifyMsg(@NonNull MessageItem item) {
        // Outgoing, device-card content type, and not forwarded: all three conditions are needed.
        return item.getType() != MESSAGE_DIRECTION_IN
                && item.getContentType() == CONTENT_TYPE_DEVICE_THREAD_CARD
                && !isForwardPersonificationCard(item);
    }

    /**
     * is personification card in device thread
     *
     * @param item msg item
     * @return 是否为设备会话中的原始时空门
     */
    public static boolean isOriginalCardInDeviceChat(@Nullable MessageItem item) {
        if (item == null || item.getContentType() != CONTENT_TYPE_DEVICE_THREAD_CARD) {
            return false;
        }
        DeviceResponse response = JsonUtils.fromJson(item.getBody(), DeviceResponse.class);
        // The card must parse, name a device type that SmartDeviceUtils supports, and not be
        // forwarded.
        return response != null && SmartDeviceUtils.isSupportedDeviceType(response.getDeviceType())
                && !response.isForward();
    }

    /**
     * is personification msg
     *
     * @param contentType content type
     * @return true/false
     */
    public static boolean isPersonificationMsg(int contentType) {
        // Covers both live cards and recalled cards.
        return contentType == CONTENT_TYPE_DEVICE_THREAD_CARD
                || contentType == CONTENT_TYPE_DEVICE_THREAD_RECALLED;
    }

    /**
     * is send message
     *
     * @param obj MessageObj
     * @return true/false
     */
    public static boolean isSendRevokeMsg(MessageObj obj) {
        // Only recalled-card messages with a non-empty body are examined; all others give false.
        if (obj != null && obj.getContentType() == CONTENT_TYPE_DEVICE_THREAD_RECALLED
                && !TextUtils.isEmpty(obj.getBody())) {
            // The command JSON is extracted from the body first; if nothing is extracted, the
            // message is not a sent revoke.
            String json = DeviceMsgTextUtil.getOptCommandMsgJson(obj.getBody());
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            OptCommandMsg optCommandMsg = DeviceMsgTextUtil.getOptCommandMsg(json).orElse(null);
            // Both a success result code (1000) and the screenshot request command are required.
            return optCommandMsg != null && optCommandMsg.getResultCode() == OptCommandMessage.RESULT_SUCCESS
                    && OptCommandMessage.COMMAND_SCREENSHOT.equals(optCommandMsg.getRequestCommand());
        }
        return false;
    }
}
