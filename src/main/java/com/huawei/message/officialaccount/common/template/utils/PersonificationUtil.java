package com.huawei.message.officialaccount.common.template.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.device.utils.DeviceMsgTextUtil;
import com.huawei.himsg.jscard.JsCardData;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.officialaccount.common.template.jscard.CardConfig;
import com.huawei.message.officialaccount.common.template.view.ChatJsCardViewHolder;
import com.huawei.user.avatar.AvatarLoader;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personification utils class
 *
 */
public class PersonificationUtil {
    private static final String TAG = com.huawei.message.personification.utils.PersonificationUtil.class.getSimpleName();

    private static final String CARD_FILE_NAME_SUFFIX = "_card_data.txt";

    /**
     * card config file name.
     */
    private static final String CARD_CONFIG_FILE = "CardConfig.json";

    /**
     * card response key in json body
     */
    private static final String CARD_RESPONSE_JSON_KEY_BODY = "responseText";

    /*thumbnail roundRadius default value*/
    private static final int THUMBNAIL_ROUND_RADIUS = 20;

    /**
     * Normal thumbnail size threshold, in bytes.
     */
    private static final long NORMAL_THUMBNAIL_SIZE_THRESHOLD = 10240L;

    /**
     * round radius gain between thumbnail radius and thumbnailCardView radius
     */
    private static final int ROUND_RADIUS_GAIN = 1;

    /*whether personification is supported*/
    private static boolean isSupportPersonification = false;
    /*whether personification at is supported*/
    private static boolean isSupportPersonificationAt = false;
    /*whether personification has been used*/
    private static int isUsedPersonification = 0;
    /*current card configuration*/
    private static CardConfig sCardConfig;

    /**
     * Concurrent map because templates can be cached and read from different threads.
     */
    private static final Map<String, String> CARD_TEMPLATE_CACHE = new ConcurrentHashMap<>();

    /**
     * get device name with account name.
     *
     * @param context context
     * @param selfAccountInfo self account info
     * @param otherAccountInfo other account info
     * @param type device
     * @return device name with account name.
     */
    public static String getDeviceName(@NonNull Context context, @NonNull AccountInfo selfAccountInfo,
        @NonNull AccountInfo otherAccountInfo, int type) {
        String deviceName = com.huawei.message.personification.utils.PersonificationUtil.getDeviceClassName(context, type);
        if (TextUtils.isEmpty(deviceName)) {
            return "";
        }
        // The account name prefix is added only when both ids are known and differ. A matching or
        // missing id returns the bare device class name.
        if (selfAccountInfo.getAccountId() != null && otherAccountInfo.getAccountId() != null &&
            !selfAccountInfo.getAccountId().equals(otherAccountInfo.getAccountId())) {
            String accountName = "";
            // The self account is checked first, so when both sides are supported device types the
            // self account's name is used.
            if (SmartDeviceUtils.isSupportedDeviceType(selfAccountInfo.getDeviceType())) {
                // loadAccountNameSync is a synchronous load, so this method is not meant for the
                // UI thread.
                accountName = AvatarLoader.getInstance(context).loadAccountNameSync(selfAccountInfo.getAccountId(), false);
            } else if (SmartDeviceUtils.isSupportedDeviceType(otherAccountInfo.getDeviceType())) {
                accountName = AvatarLoader.getInstance(context).loadAccountNameSync(otherAccountInfo.getAccountId(), false);
            }
            if (!TextUtils.isEmpty(accountName)) {
                deviceName = context.getResources()
                    .getString(R.string.device_chat_group_chat_share_name, accountName, deviceName);
            }
        }
        return deviceName;
    }

    /**
     * get device name with account name.
     *
     * @param context context
     * @param accountId account id
     * @param type device
     * @return device name with account name.
     */
    public static String getDeviceName(@NonNull Context context, String accountId, int type) {
        String deviceName = com.huawei.message.personification.utils.PersonificationUtil.getDeviceClassName(context, type);
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(accountId)) {
            return "";
        }

        // The own account gets the bare device class name; any other account needs a resolvable
        // account name, otherwise an empty string is returned rather than the device name alone.
        if (isSelfDevice(accountId)) {
            return deviceName;
        }

        String accountName = AvatarLoader.getInstance(context).loadAccountNameSync(accountId, false);
        if (TextUtils.isEmpty(accountName)) {
            return "";
        }
        return context.getResources().getString(R.string.device_chat_group_chat_share_name, accountName, deviceName);
    }

    private PersonificationUtil() {}

    /**
     * Empty ids or templates are ignored. A later call with the same id replaces the cached
     * template.
     */
    public static void cacheCardTemplate(String cardId, String template) {
        if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(template)) {
            return;
        }
        CARD_TEMPLATE_CACHE.put(cardId, template);
    }

    /**
     * construct command params.
     *
     * @param title title
     * @param command command
     * @param commandId command id
     * @return command params
     */
    public static Optional<OptCommandMsg> constructCommandParams(@NonNull String title, @NonNull String command
        , @Nullable String commandId) {
        // Blank strings are rejected even though the parameters are marked non-null.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(command)) {
            LogUtils.warn(TAG, "constructCommandParams title or command is empty.");
            return Optional.empty();
        }

        OptCommandMsg commandMsg = new OptCommandMsg();
        commandMsg.setRequestCommand(command);
        commandMsg.setCommandId(commandId);
        // The message id is a random id of length 20.
        commandMsg.setMsgId(GlobalMessageIdGenerator.generateRandomMsgId(20));
        OptCommandContent optCommandContent = new OptCommandContent();
        // Message type 1 is used for every command built here; the title is wrapped as ContentMsg
        // JSON inside the command content.
        optCommandContent.setMsgType(1);
        ContentMsg contentMsg = new ContentMsg();
        contentMsg.setText(title);
        String content = JsonUtils.toJson(contentMsg);
        optCommandContent.setMsgContent(content);
        commandMsg.setMsg(optCommandContent);
        return Optional.of(commandMsg);
    }

    /**
     * create ContentMsg with response text.
     *
     * @param response personification card response.
     * @return ContentMsg with response text.
     */
    public static ContentMsg createContentMsgForPersonificationCard(@NonNull DeviceResponse response) {
        ContentMsg contentMsg = new ContentMsg();
        contentMsg.setText(response.getResponseText());
        return contentMsg;
    }

    public static String generateCardFileName() {
        // File names use the current time in milliseconds, so two names generated within the same
        // millisecond are equal.
        return System.currentTimeMillis() + CARD_FILE_NAME_SUFFIX;
    }

    /**
     * to get All supported DeviceType, Identify it through DeviceMsgService field information.
     *
     * @return List<SmartDevice> Supported device.
     */
    public static List<SmartDevice> getAllSupportPersonifyDevices() {
        // Filters the cached device list by its message service field; the result is a new list,
        // so callers may change it.
        return DeviceInfoCache.getInstance().getMyDeviceList().stream()
            .filter(
                deviceInfo -> SmartDeviceUtils.isSupportPersonificationMessage(deviceInfo.getDeviceMsgService()))
            .collect(Collectors.toList());
    }

    public static String getCachedCardTemplate(String cardId) {
        return CARD_TEMPLATE_CACHE.get(cardId);
    }

    /**
     * get card bitmap from view.
     *
     * @param cardBody view
     * @return bitmap of card
     */
    public static Optional<Bitmap> getCardBitmap(View cardBody) {
        LogUtils.info(TAG, "getCardBitmap");
        if (cardBody == null) {
            LogUtils.error(TAG, "cardBody is null, can't generate bitmap");
            return Optional.empty();
        }

        int width = cardBody.getWidth();
        int height = cardBody.getHeight();
        LogUtils.info(TAG, "cardBody w:" + width + ", h:" + height);
        // A view that has not been laid out yet reports zero size; createBitmap would throw for a
        // zero or negative size, so an empty Optional is returned instead.
        if (width <= 0 || height <= 0) {
            return Optional.empty();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        /*white background*/
        canvas.drawColor(0XFFFFFFFF);
        cardBody.draw(canvas);
        return Optional.of(bitmap);
    }

    /**
     * get card config.
     *
     * @param context context
     * @return {@link CardConfig}
     */
    private static CardConfig getCardConfig(@NonNull Context context) {
        // Loaded lazily from the asset on first use and then cached for the process; it is
        // reloaded on a later call only when the last parse produced null.
        if (sCardConfig == null) {
            initCardConfig(context);
        }
        return sCardConfig;
    }

    /**
     * get CardMessage max width in Tablet.
     *
     * @param context Context.
     * @param cardId card id.
     * @return maxWidth in Tablet.
     */
    public static int getCardMessageWidthInTablet(Context context, String cardId) {
        if (context == null) {
            return 0;
        }
        /* Set the chat box width to 5 columns */
        int columnNumber = 5;
        // The video card uses 6 columns instead of 5, except on an unfolded fold screen.
        if (TextUtils.equals(cardId, "JS_CARD_VIDEO")
            && !MessageColumnUtils.isFoldScreenAndUnfolded(context)) {
            columnNumber = 6;
        }
        int contentLeftPadding =
            context.getResources().getDimensionPixelSize(R.dimen.pad_device_chat_card_margin_start);
        // The start margin is subtracted from the column width, so the result is the space left
        // for the card itself.
        return UiUtils.getColumnsWidth(context, columnNumber) - contentLeftPadding;
    }

    /**
     * get message content
     *
     * @param message message
     * @return message content
     */
    public static Optional<ContentMsg> getContentMsgForCommandMsg(@NonNull MessageItem message) {
        // The call goes to the class of the same simple name in the personification.utils package,
        // which is a different class from this one.
        OptCommandMsg commandMsg = com.huawei.message.personification.utils.PersonificationUtil.getOptCommandMsg(message.getBody()).orElse(null);
        if (commandMsg == null || commandMsg.getMsg() == null || TextUtils.isEmpty(commandMsg.getMsg()
            .getMsgContent())) {
            LogUtils.warn(TAG, "invalid command msg.");
            return Optional.empty();
        }

        ContentMsg contentMsg =
            JsonUtils.fromJson(commandMsg.getMsg().getMsgContent(), ContentMsg.class);

        // takes a screenshot and handles special display contents
        if (contentMsg != null && commandMsg.getResultCode() == 1000
            && TextUtils.equals(commandMsg.getMsg().getCardId(), "LOCAL_PHOTO_SCREENSHOT")) {
            contentMsg.setIconResId(R.drawable.ic_title_screen_capture);
            contentMsg.setTitle(contentMsg.getText());
            contentMsg.setText("");
        }
        return Optional.ofNullable(contentMsg);
    }

    /**
     * get message content from DeviceResponse
     *
     * @param message message
     * @return message content from DeviceResponse
     */
    public static Optional<ContentMsg> getContentMsgForPersonificationCard(@NonNull MessageItem message) {
        DeviceResponse response = JsonUtils.fromJson(message.getBody(), DeviceResponse.class);
        if (response == null || TextUtils.isEmpty(response.getResponseText())) {
            return Optional.empty();
        }
        // The response text is itself JSON of a command content, whose message content is JSON of
        // a ContentMsg, so the body is nested three levels deep.
        OptCommandContent optCommandContent = JsonUtils.fromJson(response.getResponseText(), OptCommandContent.class);
        ContentMsg contentMsg = null;
        if (optCommandContent != null) {
            contentMsg = JsonUtils.fromJson(optCommandContent.getMsgContent(), ContentMsg.class);
        }
        // When either inner level fails to parse, the raw response text is used as the message
        // text instead, so a non-empty response text always yields a ContentMsg.
        if (contentMsg == null) {
            contentMsg = createContentMsgForPersonificationCard(response);
        }
        return Optional.of(contentMsg);
    }

    /**
     * Get the device name of the class
     *
     * @param context context
     * @param deviceType device
     * @return deviceName
     */
    public static String getDeviceClassName(Context context, int deviceType) {
        if (context == null) {
            return "";
        }
        // Only TV has its own label; every other device type, including unknown ones, falls back
        // to the generic smart device label.
        switch (DeviceTypeEnum.getDeviceTypeEnum(deviceType)) {
            case TV:
                return context.getString(R.string.hicall_smart_screen);
            default:
                return context.getString(R.string.device_chat_smart_device);
        }
    }

    /**
     * get OptCommandMsg from body
     *
     * @param body body
     * @return OptCommandMsg
     */
    public static Optional<OptCommandMsg> getOptCommandMsg(String body) {
        // The body may be a pipeline wrapper whose text content holds the command JSON, or the
        // command JSON itself. When there is no wrapper or its text content is empty, the whole
        // body is parsed directly.
        NewPipelineMsgContent newPipelineMsgContent = GsonUtils.toBean(body, NewPipelineMsgContent.class);
        if (newPipelineMsgContent == null || TextUtils.isEmpty(newPipelineMsgContent.getTextContent())) {
            return Optional.ofNullable(GsonUtils.toBean(body, OptCommandMsg.class));
        }
        return Optional.ofNullable(GsonUtils.toBean(newPipelineMsgContent.getTextContent(), OptCommandMsg.class));
    }

    /**
     * get optCommand string from body
     *
     * @param body body
     * @return optCommand string
     */
    public static String getOptCommandString(String body) {
        OptCommandMsg optCommandMsg = getOptCommandMsg(body).orElse(null);
        return DeviceMsgTextUtil.getPersonifyMsgSnippet(optCommandMsg);
    }

    private static String getThumbLocalPath(MessageItem message) {
        if (message != null && message.getFirstMessageFileItem() != null) {
            return message.getFirstMessageFileItem().getThumbLocalPath();
        }
        return "";
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * if exists device support Personify.
     *
     * @return exists device support Personify.
     */
    public static boolean hasDeviceSupportPersonify() {
        // Builds the full filtered list just to test for emptiness.
        return !getAllSupportPersonifyDevices().isEmpty();
    }

    private static void initCardConfig(@NonNull Context context) {
        String content = FileUtil.getContentFromAsset(context, CARD_CONFIG_FILE);
        sCardConfig = JsonUtils.fromJson(content, CardConfig.class);
    }

    /**
     * Identify the current session
     *
     * @return Whether the current session is a smart device
     */
    public static boolean isChattingWithDevice(String hid, int type) {
        // Holds only when the stored HMS info equals hid and the type is a known device type.
        // getHmsInfo must not return null, or equals throws.
        boolean isSelfHdid = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()).equals(hid);
        return type != DeviceTypeEnum.UNKNOWN.value() && isSelfHdid;
    }

    /**
     * if current message is command request
     *
     * @param message message
     * @return true if current is command request
     */
    public static boolean isCommandRequest(MessageItem message) {
        // Content type 33 marks command messages; a command request is one whose result code is
        // still -1.
        if (message == null || message.getContentType() != 33) {
            return false;
        }

        OptCommandMsg optCommandMsg = com.huawei.message.personification.utils.PersonificationUtil.getOptCommandMsg(message.getBody()).orElse(null);
        return optCommandMsg != null && optCommandMsg.getResultCode() == -1;
    }

    /**
     * Determines the device BY UDID Whether the personality chat is supported
     *
     * @param udid device unique identifier
     * @return Whether personalized chat is supported
     */
    public static boolean isDeviceSupportPersonify(@NonNull String udid) {
        Optional<SmartDevice> deviceInfo = DeviceInfoCache.getInstance().getDeviceByUdid(udid);
        return deviceInfo.filter(
            smartDevice -> SmartDeviceUtils.isSupportPersonificationMessage(smartDevice.getDeviceMsgService()))
            .isPresent();
    }

    /**
     *  if enable long click in card.
     *
     * @param holder message holder
     * @param message message
     * @return true if not long click in card.
     */
    public static boolean isEnableCardLongClick(ChatBaseViewHolder holder, MessageItem message) {
        // Long click is disabled only for a JS card holder showing a body that passes isJsCard;
        // all other holders and null messages keep it.
        return !(holder instanceof ChatJsCardViewHolder) || message == null || !isJsCard(message.getBody());
    }

    /**
     * if current item is forward personification msg
     *
     * @param message item
     * @return true if current item is forward personification msg.
     */
    public static boolean isForwardPersonificationMsg(MessageItem message) {
        if (message == null) {
            LogUtils.error(TAG, "isForwardPersonificationMsg, item is null.");
            return false;
        }
        // Content type 33 is checked through the command JSON's forward flag; every other content
        // type is delegated to the card check.
        if (message.getContentType() == 33) {
            OptCommandMsg optCommandMsg = getOptCommandMsg(message.getBody()).orElse(null);
            return optCommandMsg != null && optCommandMsg.isForward();
        }
        return DeviceChatMsgUtils.isForwardPersonificationCard(message);
    }

    /**
     * determine whether it is a group chat
     *
     * @param threadType type of thread
     * @return true if this thread is group.
     */
    public static boolean isGroup(int threadType) {
        return threadType == 10;
    }

    /**
     * if is js card data
     *
     * @param cardBody body
     * @return true if card body is card data
     */
    public static boolean isJsCard(String cardBody) {
        if (TextUtils.isEmpty(cardBody)) {
            return false;
        }
        // The check is a plain substring match on "responseText", so any body containing that text
        // anywhere counts as a card, parsed or not. isJsCardResponse applies the same rule.
        return cardBody.contains(CARD_RESPONSE_JSON_KEY_BODY);
    }

    /**
     * if is js card response
     *
     * @param body body
     * @return true if body is card response
     */
    public static boolean isJsCardResponse(String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }

        return body.contains(CARD_RESPONSE_JSON_KEY_BODY);
    }

    /**
     * is real send personification msg.
     *
     * @param item the MessageItem
     * @return true while real send personification msg.
     */
    public static boolean isRealSendPersonificationMsg(MessageItem item) {
        if (item == null) {
            return false;
        }
        // Messages outside thread type 50 always count. Inside type 50, content type 29 counts
        // only when it is a forwarded personification card.
        return (item.getThreadType() != 50) ||
            (item.getThreadType() == 50 &&
                (item.getContentType() != 29
                    || DeviceChatMsgUtils.isForwardPersonificationCard(item)));
    }

    /**
     * if is same personification msg
     *
     * @param oldItem oldItem
     * @param newItem newItem
     * @return true if is same personification msg
     */
    public static boolean isSamePersonificationMsg(@NonNull MessageItem oldItem, @NonNull MessageItem newItem) {
        List<MessageFileItem> oldFileItems = oldItem.getMessageFileItems();
        List<MessageFileItem> newFileItems = newItem.getMessageFileItems();

        boolean isSameFilePath = false;
        // When only one side has file items, or either list is empty, the paths count as
        // different, so the messages are not the same even with equal bodies.
        if (oldFileItems == null && newFileItems == null) {
            // neither message has file items
            isSameFilePath = true;
        } else if (oldFileItems != null && newFileItems != null && oldFileItems.size() > 0 && newFileItems.size() > 0) {
            // only the first file item is compared
            isSameFilePath = TextUtils.equals(oldFileItems.get(0).getFileLocalPath(),
                newFileItems.get(0).getFileLocalPath());
        }

        return TextUtils.equals(oldItem.getBody(), newItem.getBody()) && isSameFilePath;
    }

    /**
     * Identify if the sender is yourself based on the account ID
     *
     * @param accountId account ID
     * @return Whether the sender is self.
     */
    public static boolean isSelfDevice(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return false;
        }
        String selfAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        return Objects.equals(accountId, selfAccountId);
    }

    /**
     * Whether the smart device avatar is displayed in the list of messages from the smart device.
     *
     * @param messageItem message item
     * @param adapter recyclerview adapter
     * @return logo show or not.
     */
    public static boolean isShowDeviceTypeBadgeInChat(@Nullable MessageItem messageItem,
        @Nullable RecyclerView.Adapter adapter) {
        // The three adapter checks are independent; a message can match at most one because each
        // adapter type is tested separately.
        if (messageItem == null || adapter == null) {
            return false;
        }
        // message list page.
        if ((adapter instanceof MessageListAdapter) && SmartDeviceUtils.isSupportedDeviceType(messageItem.getDeviceType())
            && messageItem.getType() == 1 && !com.huawei.message.personification.utils.PersonificationUtil.isSelfDevice(
            messageItem.getSenderAccountId())) {
            return true;
        }
        // forward message page.
        if (adapter instanceof MessageForwardPreviewAdapter) {
            // Forward mode 0 never shows the badge on the forward preview page.
            if (((MessageForwardPreviewAdapter)adapter).getForwardMode() == 0) {
                return false;
            }
            // Content type 29 cards show the badge only when they are the original card in a
            // device chat; other messages need a supported device type and message type 1.
            if (messageItem.getContentType() == 29) {
                // Processing non-forwarded personification card
                if (DeviceChatMsgUtils.isOriginalCardInDeviceChat(messageItem)) {
                    return true;
                }
            } else {
                if (SmartDeviceUtils.isSupportedDeviceType(messageItem.getDeviceType())
                    && messageItem.getType() == 1) {
                    return true;
                }
            }
        }
        // merge forward message page
        if (adapter instanceof MergeForwardMsgPreviewAdapter) {
            if (messageItem.getContentType() == 29) {
                if (DeviceChatMsgUtils.isOriginalCardInDeviceChat(messageItem)) {
                    return true;
                }
            } else {
                // The merge-forward page has no message type or sender check here, unlike the list
                // page.
                if (SmartDeviceUtils.isSupportedDeviceType(messageItem.getDeviceType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * if show video play icon.
     *
     * @param isDeviceChat is device chat.
     * @param deviceId com id of the device.
     * @return true if show video play icon.
     */
    public static boolean isShowVideoPlayIcon(
        boolean isDeviceChat,
        String deviceId
    ) {
        if (isDeviceChat) {
            Optional<SmartDevice> smartDevice = DeviceInfoCache.getInstance()
                .getDeviceByComId(deviceId);
            // A com id with no cached device passes an empty udid, which the cache lookup is
            // expected not to match, giving false.
            return
                isDeviceSupportPersonify(
                    smartDevice.isPresent() ? smartDevice.get().getDeviceId() : ""
                );
        }
        // Outside a device chat the icon depends on whether any of the user's devices supports
        // personification.
        return hasDeviceSupportPersonify();
    }

    /**
     * is support personification interface or not.
     *
     * @return true is supported, otherwise false.
     */
    public static boolean isSupportPersonification() {
        return isSupportPersonification;
    }

    /**
     * is support personification at or not
     *
     * @return isSupportPersonificationAt
     */
    public static boolean isSupportPersonificationAt() {
        return isSupportPersonificationAt;
    }

    /**
     * Determine whether the message is an image or video message
     *
     * @param messageItem messageItem {@link MessageItem}.
     * @return Whether the message is an image or video message
     */
    public static boolean isVideoOrImageMessage(MessageItem messageItem) {
        return messageItem != null && messageItem.getMessageFileItems() != null
            && messageItem.getMessageFileItems().stream().anyMatch(item -> !TextUtils.isEmpty(item.getFileUrl()));
    }

    /**
     * parse device play hint message.
     *
     * @param body message body.
     * @return device play hint message
     */
    public static String parseDevicePlayHintMessage(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        try {
            // Leading and trailing whitespace is trimmed before parsing. A missing key gives an
            // empty string through optString, and malformed JSON also gives an empty string.
            JSONObject jsonObject = new JSONObject(body.trim());
            return jsonObject.optString("device_system_notify");
        } catch (JSONException e) {
            LogUtils.error(TAG, "parseDevicePlayHintMessage, JSONException");
            return "";
        }
    }

    public static Optional<Bitmap> roundBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return Optional.empty();
        }

        // The output is always ARGB_8888, whatever the source config, because the cut-off corners
        // need an alpha channel.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        // Starts from a fully transparent canvas so the corners outside the rounded shape stay
        // transparent in the output.
        canvas.drawARGB(0, 0, 0, 0);
        // The radius adds ROUND_RADIUS_GAIN to THUMBNAIL_ROUND_RADIUS, so 20 + 1 = 21 dp is
        // converted to pixels, one dp larger than the thumbnail radius.
        float r = DensityUtils.dp2px(context, THUMBNAIL_ROUND_RADIUS + ROUND_RADIUS_GAIN);
        // The rounded rectangle is drawn first with a plain paint so it becomes the mask;
        // switching the paint to SRC_IN afterwards keeps only the bitmap pixels that fall inside
        // that shape, so swapping these two steps gives an unclipped image.
        canvas.drawRoundRect(rectF, r, r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return Optional.of(output);
    }

    /**
     * save card screen - shot.
     *
     * @param context context
     * @param bitmap {@link Bitmap}
     * @param messageId msg id of bitmap
     */
    private static void saveAndUpdateBitmap(Context context, Bitmap bitmap, long messageId) {
        LogUtils.info(TAG, "saveAndUpdateBitmap id:" + messageId);
        // Runs off the UI thread. If rounding or saving fails the chain stops and the
        // thumb_local_path column is left unchanged, so a later saveCardThumbnail call can try
        // again.
        com.huawei.message.personification.utils.PersonificationUtil.roundBitmap(context, bitmap)
            .ifPresent(roundBitmap -> com.huawei.message.personification.utils.PersonificationUtil.saveCardBitmap(
            context,
            roundBitmap
        )
            .ifPresent(filePath -> {
                // Writes the saved path into the thumb_local_path column of the row with this
                // message id.
                DeviceMessageDbManager.getInstance()
                    .updateColumnsFilePathByMsgId(messageId,
                        filePath,
                        "thumb_local_path");
            }));
    }

    /**
     * save card bitmap.
     *
     * @param context context.
     * @param bitmap bitmap.
     * @return Optional local file path.
     */
    public static Optional<String> saveCardBitmap(Context context, Bitmap bitmap) {
        LogUtils.info(TAG, "saveCardBitmap");
        if (context == null || bitmap == null) {
            LogUtils.error(TAG, "context or bitmap is null");
            return Optional.empty();
        }
        String filePath = FileHelper.generateFilePath(context, "cardScreenShot_", ".jpg");
        // The extension is cut off before saving because the path passed to saveBitmap has no
        // extension; the path it returns is the one used from here on. A path with no '.' is
        // rejected.
        int index = filePath.lastIndexOf('.');
        if (index < 0) {
            LogUtils.error(TAG, "Do not exit in this character sequence!");
            return Optional.empty();
        }
        // The path returned here replaces the generated one, so the existence and size checks run
        // on the file that was actually written.
        filePath = MediaUtils.saveBitmap(context, bitmap, 2, filePath.substring(0, index), 0);

        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.error(TAG, "save thumbnail file failed");
            return Optional.empty();
        }

        long size = file.length();
        // Files under NORMAL_THUMBNAIL_SIZE_THRESHOLD (10240 bytes, 10 KB) are treated as invalid
        // and deleted, so a 9 KB result gives an empty Optional and no database update.
        if (size < NORMAL_THUMBNAIL_SIZE_THRESHOLD) {
            LogUtils.info(TAG, "invalid thumbnail size:" + size);
            if (!file.delete()) {
                LogUtils.error(TAG, "delete invalid thumbnail file failed");
            }
            return Optional.empty();
        }
        LogUtils.info(TAG, "save thumbnail size:" + size);
        return Optional.of(filePath);
    }

    /**
     * save card thumbnail.
     *
     * @param context context
     * @param messageItem the message item.
     * @param view card view
     * @param id {@code item} id.
     */
    public static void saveCardThumbnail(Context context, MessageItem messageItem, View view, long id) {
        String thumbLocalPath = getThumbLocalPath(messageItem);
        // A thumbnail is only produced when the message has no thumb local path yet; an existing
        // path makes this a no-op, so each card is captured at most once per stored path.
        if (!TextUtils.isEmpty(thumbLocalPath)) {
            return;
        }
        LogUtils.info(TAG, "no thumb local path, update");
        // The bitmap is taken from the view on the calling thread, because drawing a view needs
        // its current layout; only rounding, saving and the database write go to ThreadExecutor.
        com.huawei.message.personification.utils.PersonificationUtil.getCardBitmap(view)
            .ifPresent(bitmap -> ThreadExecutor.getInstance().execute(
                () -> saveAndUpdateBitmap(context, bitmap, id)));
    }

    /**
     * parse forward personification card msg
     *
     * @param context context
     * @param spanText SpannableStringBuilder
     * @param msg forward msg
     */
    public static void setPersonificationCardContent(
        @NonNull Context context,
        SpannableStringBuilder spanText,
        @NonNull ForwardMessageInfo msg
    ) {
        if (context == null || spanText == null || msg == null) {
            return;
        }
        String accountName =
            getDeviceClassName(context, msg.getCallerAccountInfo().getDeviceType());
        // Each entry after the first starts on a new line; the device class name is used as the
        // speaker label.
        if (!TextUtils.isEmpty(spanText.toString())) {
            spanText.append(System.lineSeparator());
        }
        spanText.append(accountName).append(": ");
        DeviceResponse response = JsonUtils.fromJson(msg.getTextContent(), DeviceResponse.class);
        if (response == null) {
            return;
        }
        // Prefix and snippet are added only when the response text parses as command content;
        // otherwise just the label is added.
        OptCommandContent optCommandContent = JsonUtils.fromJson(response.getResponseText(), OptCommandContent.class);
        if (optCommandContent != null) {
            String prefixMsgName = DeviceMsgTextUtil.getPrefixForPersonifyMsg(context, optCommandContent.getMsgType());
            spanText.append(prefixMsgName);
            String contentMsg = DeviceMsgTextUtil.getPersonifyMsgSnippet(optCommandContent);
            if (!TextUtils.isEmpty(contentMsg)) {
                spanText.append(contentMsg);
            }
        }
    }

    public static void setPersonificationUsedState() {
        // The value 1 is kept in memory once known, so after the first call the settings provider
        // is never read again.
        if (isUsedPersonification == 1) {
            return;
        }
        ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
        // Reads the stored state first so the setting is written only when it is not already 1,
        // avoiding redundant writes.
        isUsedPersonification = Settings.System.getInt(contentResolver, "personification_usage_state", 0);
        if (isUsedPersonification != 1) {
            Settings.System.putInt(contentResolver, "personification_usage_state", 1);
            isUsedPersonification = 1;
        }
    }

    /**
     * set is support personification or not.
     *
     * @param isSupported personification
     */
    public static void setSupportPersonification(boolean isSupported) {
        LogUtils.info(TAG, "is support personification=" + isSupported);
        isSupportPersonification = isSupported;
        // Only a true value is written to system settings; passing false clears the in-memory flag
        // but never resets the stored setting to 0.
        if (isSupported) {
            ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
            if (Settings.System.getInt(contentResolver, "is_support_personification_feature", 0) != 1) {
                Settings.System.putInt(contentResolver, "is_support_personification_feature", 1);
            }
        }
    }

    /**
     * set is support personification at or not
     *
     * @param isSupported personification at or not
     */
    public static void setSupportPersonificationAt(boolean isSupported) {
        LogUtils.info(TAG, "is support personification at =" + isSupported);
        isSupportPersonificationAt = isSupported;
    }

    /**
     * should show small logo.
     *
     * @param type notify type of command msg
     * @return show or not
     */
    private static boolean shouldShowTypeLogo(int type) {
        // Only notify types 2, 3 and 5 get the small type logo.
        return type == 2 || type == 3
            || type == 5;
    }

    /**
     * Update the access token asynchronously; the request result is reported through the callback.
     *
     * @param context context
     */
    public static void updateHuaweiAT(@NonNull Context context) {
        // The result is only logged; callers are not told whether the refresh succeeded.
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(context, new HmsListener() {
            @Override
            public void onFail() {
                LogUtils.error(PersonificationUtil.getTag(), "Get uid and hat failed.");
            }

            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> optional1) {
                LogUtils.info(PersonificationUtil.getTag(), "Get uid and hat success.");
            }
        });
    }

    /**
     * update threadItem snippet and short logo
     *
     * @param context context
     * @param threadItem threadItem
     */
    public static void updateOptCommandMsgSnippet(@NonNull Context context, @NonNull ThreadItem threadItem) {
        // Returns without changes when the snippet cannot be parsed as a command message, so the
        // stored snippet stays raw JSON in that case.
        OptCommandMsg optCommandMsg = getOptCommandMsg(threadItem.getSnippet()).orElse(null);
        if (optCommandMsg == null) {
            return;
        }
        OptCommandContent optCommandContent = optCommandMsg.getMsg();
        String cardId = null;
        if (optCommandContent != null) {
            threadItem.setShowTypeLogo(shouldShowTypeLogo(optCommandContent.getMsgType()));
            cardId = optCommandMsg.getMsg().getCardId();
        }

        // This decision overrides the value set just above from the message type. The logo is
        // shown for result codes 1000 and 1001 or the LOCAL_MISSED_CALL card, and hidden in every
        // other case.
        if (optCommandMsg.getResultCode() == 1000 ||
            optCommandMsg.getResultCode() == 1001 || "LOCAL_MISSED_CALL".equals(cardId)) {
            threadItem.setShowTypeLogo(true);
        } else {
            threadItem.setShowTypeLogo(false);
        }

        String linkStr = "";
        // Message type 4 gets the link label prefixed to the snippet text.
        if (optCommandContent != null && optCommandContent.getMsgType() == 4) {
            linkStr = context.getString(com.huawei.himsg.R.string.msg_chat_link);
        }
        linkStr += DeviceMsgTextUtil.getPersonifyMsgSnippet(optCommandMsg);
        threadItem.setSnippet(linkStr);
    }

    public static void updateOptCommandMsgSnippetForPersonificationCard(@NonNull Context context,
        @NonNull ThreadItem threadItem) {
        // Unlike the command-message variant, the result-code rules do not apply here; the logo
        // comes only from the message type, and nothing changes when the inner content fails to
        // parse.
        DeviceResponse response = JsonUtils.fromJson(threadItem.getSnippet(), DeviceResponse.class);
        if (response == null) {
            return;
        }
        OptCommandContent optCommandContent = JsonUtils.fromJson(response.getResponseText(), OptCommandContent.class);
        if (optCommandContent != null) {
            String linkStr = "";
            if (optCommandContent.getMsgType() == 4) {
                linkStr = context.getString(com.huawei.himsg.R.string.msg_chat_link);
            }
            String contentMsg = DeviceMsgTextUtil.getPersonifyMsgSnippet(optCommandContent);
            linkStr += contentMsg;
            threadItem.setSnippet(linkStr);
            threadItem.setShowTypeLogo(shouldShowTypeLogo(optCommandContent.getMsgType()));
        }
    }

    /**
     * update second name of ThreadItem if needed: if selfDevice has the caller's phone number but another
     * account id, the smart device name is shown instead of senderName.
     *
     * @param context context
     * @param selfDevice selfDevice
     * @param caller caller
     * @param senderName senderName
     * @return smart device name if needed, otherwise senderName; empty string if any argument is null
     */
    public static String updateSecondNameIfNeeded(Context context, AccountInfo selfDevice, AccountInfo caller,
                                                  String senderName) {
        if (context == null || selfDevice == null || caller == null) {
            return "";
        }
        // Same phone number but a different account id means the caller is one of the user's own
        // smart devices, so the generic device label replaces the sender name.
        if (TextUtils.equals(selfDevice.getPhoneNumber(), caller.getPhoneNumber())
            && !TextUtils.equals(selfDevice.getAccountId(), caller.getAccountId())) {
            return context.getString(R.string.device_chat_smart_device);
        }
        return senderName;
    }

    /**
     * update template info.
     *
     * @param context context
     * @param jsCardData card data
     */
    public static void updateTemplateInfo(Context context, JsCardData jsCardData) {
        if (context == null || jsCardData == null) {
            return;
        }
        // The config is parsed from an asset; its template maps are read directly without a null
        // check.
        CardConfig config = getCardConfig(context);
        // A card id maps to a template key, and the key maps to a template. A card id with no
        // entry yields a null key, and the lookup with that key ends the update when it finds no
        // template.
        String templateKey = config.getTemplateIdMap().get(jsCardData.getCardId());
        CardConfig.Template template = config.getTemplates().get(templateKey);
        if (template == null) {
            return;
        }
        jsCardData.setTemplateId(template.getTemplateId());
        // The card url is overwritten only when the template has a non-empty url; otherwise the
        // card keeps its current url.
        if (!TextUtils.isEmpty(template.getTemplateUrl())) {
            jsCardData.setCardUrl(template.getTemplateUrl());
        }
    }
}
