/*
 * Static helpers for device-chat "personification" messages. They build and parse the layered JSON
 * bodies: OptCommandMsg or CallMigrateOptCommandMsg for commands, and DeviceResponse wrapping
 * OptCommandContent wrapping ContentMsg for card responses. They also classify message items by
 * content type, card id and device, and derive device names, thread snippets and forward previews.
 * A card response flows from insertResponse through insertInternal into a delayed post on the main
 * looper, and sendPersonificationCardMsg then builds the outgoing MessageItem, writes the card
 * data to a cache file and hands both to MessageFileHelper. Card thumbnails are drawn from the
 * view, rounded, saved off the caller's thread and written back to the message row. Shared state
 * is all static: a concurrent template cache, a lazily loaded card config, and support and usage
 * flags, some of them mirrored into system settings.
 */
package com.huawei.message.personification.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.PackageManagerUtil;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.JsonDeviceConfig;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.CallMigrateOptCommandMsg;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.device.utils.DeviceMsgTextUtil;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.personification.bean.ComInfo;
import com.huawei.message.personification.bean.CommandTextInfo;
import com.huawei.message.personification.template.CardConfig;
import com.huawei.message.personification.template.ChatCardFactory;
import com.huawei.message.personification.template.jscard.ChatJsCardViewHolder;
import com.huawei.message.personification.template.jscard.JsCardData;
import com.huawei.user.avatar.AvatarLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personification Util
 *
 */
public class PersonificationUtil {
    private static final String TAG = PersonificationUtil.class.getSimpleName();

    /**
     * Minimum byte size of a saved card thumbnail; saveCardBitmap deletes any smaller file and
     * reports failure, so a 9000-byte file is rejected while a 10240-byte file is kept.
     */
    private static final long NORMAL_THUMBNAIL_SIZE_THRESHOLD = 10240L;
    /**
     * Corner radius in dp for roundBitmap; it is added to ROUND_RADIUS_GAIN, so the mask is drawn
     * with 21 dp converted to pixels.
     */
    private static final int THUMBNAIL_ROUND_RADIUS = 20;

    private static final int ROUND_RADIUS_GAIN = 1;
    /**
     * Asset file read by initCardConfig and parsed into CardConfig, which maps card ids to
     * templates.
     */
    private static final String CARD_CONFIG_FILE = "CardConfig.json";
    /**
     * Appended to the current time in milliseconds by generateCardFileName, giving names of the
     * form "<millis>_card_data.txt" in the cardCache directory.
     */
    private static final String CARD_FILE_NAME_SUFFIX = "_card_data.txt";

    /**
     * Maps a feature string to a template token. ConcurrentHashMap rejects null keys and values,
     * which is why cacheCardTemplate filters empty input and why getCachedCardTemplate needs a
     * non-null feature.
     */
    private static final Map<String, String> CARD_TEMPLATE_CACHE = new ConcurrentHashMap<>();
    /**
     * One-entry action array attached by compatWithDeviceInfo only to LOCAL_TEXT_CARD responses
     * built for error code 10005.
     */
    private static final String ACTION_HELP =
            "[{\"actionName\":\"帮助\", \"url\":\"meeTime://sendCommand?type=requestVideoHelp&content=帮助\"}]";
    /**
     * Vertical dialog offset added to the keyboard height on non-tablet large screens in
     * isMagicKeyboardShowDialog; the PAD value below is used as a fixed offset on tablets instead.
     */
    private static final int DIALOG_PADDING_KEYBOARD = 50;
    private static final int DIALOG_PADDING_KEYBOARD_PAD = -200;

    /**
     * Loaded on first use by getCardConfig. If the asset cannot be parsed it stays null, and the
     * next getCardConfig call tries again.
     */
    private static CardConfig sCardConfig;

    /**
     * In-memory flag written only by setSupportPersonification; false until that is called.
     */
    private static boolean isSupportPersonification = false;

    private static boolean isSupportPersonificationAt = false;

    /**
     * Cached copy of the personification_usage_state system setting. It stays 0 until
     * setPersonificationUsedState reads it and becomes 1 once usage has been recorded, after which
     * that method returns at once.
     */
    private static int isUsedPersonification;

    /**
     * Upper bound, in seconds, that getWatchDeviceName waits for the background nickname lookup.
     */
    private static final int TIME_OUT_SECONDS = 1;
    /**
     * Delay in milliseconds before sendPersonifyCardMsg runs the actual card send on the main
     * thread.
     */
    private static final int SEND_PERSONIFY_CARD_MESSAGE_DELAY = 300;
    /**
     * Substring that isJsCardResponse(String) and isJsCard look for before, or instead of, any
     * JSON parsing.
     */
    private static final String CARD_RESPONSE_JSON_KEY_BODY = "responseText";

    /**
     * A card error response: the body must parse as DeviceResponse, the content type must be 29,
     * and the error code must be neither 0 nor -2. Successful and -2 responses return false.
     */
    public static boolean isJsCardResponse(MessageItem messageItem) {
        if (messageItem == null) {
            return false;
        }
        // The body is parsed before the content type is checked, so every non-null item pays for
        // one JSON parse.
        DeviceResponse deviceResponse = JsonUtils.fromJson(messageItem.getBody(), DeviceResponse.class);
        return deviceResponse != null && messageItem.getContentType() == 29 &&
                deviceResponse.getErrorCode() != 0 && deviceResponse.getErrorCode() != -2;
    }

    /**
     * Pure substring test with no parsing: any non-empty body containing "responseText" anywhere
     * returns true, including a plain text message that happens to contain that word.
     */
    public static boolean isJsCardResponse(String messageItemBody) {
        return !TextUtils.isEmpty(messageItemBody) && messageItemBody.contains(CARD_RESPONSE_JSON_KEY_BODY);
    }

    /**
     * Holds only static members, so it is not instantiable.
     */
    private PersonificationUtil() {
    }

    /**
     * cacheCardTemplate
     *
     * @param feature feature
     * @param token   token
     */
    public static void cacheCardTemplate(String feature, String token) {
        // Both values must be non-empty or the call does nothing. A later call for the same
        // feature replaces the earlier token.
        if (!TextUtils.isEmpty(feature) && !TextUtils.isEmpty(token)) {
            CARD_TEMPLATE_CACHE.put(feature, token);
        }
    }

    /**
     * checkVelriTraServiceReady
     *
     */
    public static boolean checkVelriTraServiceReady(Activity activity) {
        // Returns true only when the service package is installed with a version code of at least
        // the given minimum. Each failing case shows a dialog pointing to the app market and
        // returns false.
        if (activity == null) {
            return false;
        }
        // Installation is checked first, so a missing package gets the "not installed / download"
        // prompt rather than the version prompt.
        boolean isAppExist = PackageManagerUtil.checkAppIsExist(activity.getPackageManager(),
                "com.huawei.weldefen.framework");
        if (isAppExist) {
            boolean isSupportPersonify = isAppSupportPersonify(activity.getPackageManager(),
                    "com.huawei.weldefen.framework", 120000000L);
            // The package is installed but its version code is below 120000000, so the user is
            // offered an update instead.
            if (!isSupportPersonify) {
                showAppDownloadOrUpdateHint(activity,
                        activity.getString(R.string.app_version_need_upgrade,
                                activity.getString(R.string.personify_guide_velritra_service)),
                        activity.getString(R.string.app_go_to_update), "com.huawei.weldefen.framework");
                return false;
            }
        } else {
            // This branch is reached when the package lookup finds nothing.
            LogUtils.error(TAG, "not found target activity");
            showAppDownloadOrUpdateHint(activity,
                    activity.getString(R.string.app_not_install,
                            activity.getString(R.string.personify_guide_velritra_service)),
                    activity.getString(R.string.app_go_to_download), "com.huawei.weldefen.framework");
            return false;
        }
        return true;
    }

    /**
     * Builds the JSON body of a locally created card message. For error code -2 the caller's text
     * is stored raw as responseText. For every other code, responseText holds JSON of an
     * OptCommandContent whose msgContent is itself JSON of a ContentMsg, so the text is
     * double-encoded, e.g. {"responseText":"{\"msgContent\":\"{\\\"text\\\":...}\"}"}.
     * getContentMsgForPersonificationCard undoes this layering.
     */
    private static String compatWithDeviceInfo(
            int errorCode, String responseText, String comId, int deviceType, int itemCount) {
        DeviceResponse deviceResponse = new DeviceResponse();
        deviceResponse.setDeviceType(deviceType);
        deviceResponse.setErrorCode(errorCode);
        if (errorCode == -2) {
            deviceResponse.setResponseText(responseText);
        } else {
            // The caller's text is set first, so the final branch (any code other than 0 and
            // 10005) keeps it with message type 1.
            ContentMsg contentMsg = new ContentMsg();
            contentMsg.setText(responseText);
            OptCommandContent optCommandContent = new OptCommandContent();
            if (errorCode == 0) {
                // On success the caller's text is replaced by a localized string, and the card is
                // a type-5 JS_CARD_VIDEO card with a localized description.
                contentMsg.setText(AppHolder.getInstance().getContext()
                        .getResources().getString(R.string.device_chat_search_video_response));
                optCommandContent.setMsgType(5);
                optCommandContent.setCardId("JS_CARD_VIDEO");
                optCommandContent.setMsgDescription(AppHolder.getInstance().getContext()
                        .getResources().getString(R.string.device_chat_video_card));
            } else if (errorCode == 10005) {
                contentMsg.setText(responseText);
                optCommandContent.setMsgType(5);
                optCommandContent.setCardId("LOCAL_TEXT_CARD");
                optCommandContent.setActions(ACTION_HELP);
            } else {
                optCommandContent.setMsgType(1);
            }
            optCommandContent.setMsgContent(JsonUtils.toJson(contentMsg));
            deviceResponse.setResponseText(JsonUtils.toJson(optCommandContent));
        }
        deviceResponse.setDeviceComId(comId);
        deviceResponse.setItemCount(itemCount);
        // The nickname is filled only when the device is in DeviceInfoCache; otherwise the field
        // is left unset.
        DeviceInfoCache.getInstance().getDeviceByComId(comId).ifPresent(smartDevice -> {
            deviceResponse.setDeviceNickName(smartDevice.getDeviceNickName());
        });
        // The owner id is set only when a group manager and a current user are both available.
        HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                .ifPresent(user -> deviceResponse.setDeviceOwnerId(user.getId()));
        return JsonUtils.toJson(deviceResponse);
    }

    /**
     * constructCallTransferCommandMsg
     *
     * @param commandName       commandName
     * @param commandId         commandId
     * @param transferToCommId  transferToCommId
     * @param transferToDevType transferToDevType
     * @return CallMigrateOptCommandMsg
     */
    public static Optional<CallMigrateOptCommandMsg>
        constructCallTransferCommandMsg(@NonNull String commandName, @Nullable String commandId,
                                        @Nullable String transferToCommId, int transferToDevType, @Nullable String msgId) {
        // Starts from the shared builder, which fills the command, id, message id and sender type,
        // then adds the transfer target. Both target fields may be null, and the Optional is
        // always present.
        CallMigrateOptCommandMsg optCommandMsg = getCallMigrateOptCommandMsg(commandName, commandId, msgId);
        optCommandMsg.setTransferToCommId(transferToCommId);
        optCommandMsg.setTransferToDeviceType(transferToDevType);
        return Optional.of(optCommandMsg);
    }

    /**
     * constructCommandParams
     *
     * @param title       title
     * @param command     command
     * @param sceneChatId sceneChatId
     * @return OptCommandMsg
     */
    public static Optional<OptCommandMsg> constructCommandParams(@NonNull String title,
                                                                 @NonNull String command, @Nullable String sceneChatId) {
        // The only command builder here that can return empty: a missing title or command yields
        // Optional.empty and nothing is built.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(command)) {
            LogUtils.warn(TAG, "title or command is empty.");
            return Optional.empty();
        }
        OptCommandMsg optCommandMsg = new OptCommandMsg();
        optCommandMsg.setRequestCommand(command);
        // The scene chat id is stored as the command id, and each call gets a fresh random message
        // id.
        optCommandMsg.setCommandId(sceneChatId);
        optCommandMsg.setMsgId(GlobalMessageIdGenerator.generateRandomMsgId(20));
        OptCommandContent optCommandContent = new OptCommandContent();
        // The title is wrapped as a type-1 ContentMsg serialized into msgContent, the same nesting
        // that getContentMsgForCommandMsg later reads back.
        optCommandContent.setMsgType(1);
        ContentMsg contentMsg = new ContentMsg();
        contentMsg.setText(title);
        optCommandContent.setMsgContent(JsonUtils.toJson(contentMsg));
        optCommandMsg.setMsg(optCommandContent);
        return Optional.of(optCommandMsg);
    }

    /**
     * Serializes text and command as a CommandTextInfo; getCommandTextInfo parses this string
     * back.
     */
    public static String constructCommandTextString(String text, String command) {
        CommandTextInfo commandTextInfo = new CommandTextInfo();
        commandTextInfo.setText(text);
        commandTextInfo.setCommand(command);
        return JsonUtils.toJson(commandTextInfo);
    }

    /**
     * constructCommonCommandMsg
     *
     * @param commandName commandName
     * @param commandId   commandId
     * @return CallMigrateOptCommandMsg
     */
    public static Optional<CallMigrateOptCommandMsg>
    constructCommonCommandMsg(@NonNull String commandName, @Nullable String commandId, @Nullable String msgId) {
        // Always present; the id, message id and sender device type come from
        // getCallMigrateOptCommandMsg.
        return Optional.of(getCallMigrateOptCommandMsg(commandName, commandId, msgId));
    }

    /**
     * constructPushCallStateCommandMsg
     *
     * @param commandName commandName
     * @param commandId   commandId
     * @return CallMigrateOptCommandMsg
     */
    public static Optional<CallMigrateOptCommandMsg> constructPushCallStateCommandMsg(
            @NonNull String commandName, @Nullable String commandId) {
        // A null msgId makes the shared builder generate a random id, and the result code is fixed
        // at 1000.
        CallMigrateOptCommandMsg optCommandMsg = getCallMigrateOptCommandMsg(commandName, commandId, null);
        optCommandMsg.setResultCode(1000);
        return Optional.of(optCommandMsg);
    }

    /**
     * createContentMsgForPersonificationCard
     *
     * @param deviceResponse deviceResponse
     * @return ContentMsg
     */
    public static ContentMsg createContentMsgForPersonificationCard(@NonNull DeviceResponse deviceResponse) {
        // Fallback used when the response text is not nested card JSON: the whole responseText
        // becomes the ContentMsg text.
        ContentMsg contentMsg = new ContentMsg();
        contentMsg.setText(deviceResponse.getResponseText());
        return contentMsg;
    }

    public static String generateCardFileName() {
        // The name depends only on the millisecond clock, so two calls in the same millisecond
        // produce the same file name.
        return System.currentTimeMillis() + CARD_FILE_NAME_SUFFIX;
    }

    /**
     * Resolves the hosting activity from the two adapter kinds that carry one: the chat list goes
     * through its fragment, and the merge-forward preview asks the adapter directly. Any other
     * adapter, or a fragment without an activity, yields empty.
     */
    public static Optional<Activity> getActivity(RecyclerView.Adapter adapter) {
        if (adapter instanceof MessageListAdapter) {
            return Optional.ofNullable(((MessageListAdapter) adapter).getFragment().getActivity());
        }

        if (adapter instanceof MergeForwardMsgPreviewAdapter) {
            return ((MergeForwardMsgPreviewAdapter) adapter).getActivity();
        }
        return Optional.empty();
    }

    /**
     * Scans the current user's cached device list on every call. It keeps devices whose message
     * service supports personification messages and drops those that
     * SmartDeviceUtils.isHarmonyDevice reports for their device type.
     */
    public static List<SmartDevice> getAllSupportPersonifyDevices() {
        return DeviceInfoCache.getInstance().getMyDeviceList().stream()
                .filter(smartDevice -> SmartDeviceUtils
                        .isSupportPersonificationMessage(smartDevice.getDeviceMsgService()))
                .filter(smartDevice ->
                        !SmartDeviceUtils.isHarmonyDevice(smartDevice.getDeviceType()))
                .collect(Collectors.toList());
    }

    /**
     * Returns null when nothing was cached for the feature; a null feature is rejected by the
     * underlying ConcurrentHashMap.
     */
    public static String getCachedCardTemplate(String feature) {
        return CARD_TEMPLATE_CACHE.get(feature);
    }

    /**
     * Common core of the three call-migrate builders. An empty or null msgId is replaced by a
     * fresh random id, and the sender is always stamped with the local device type.
     */
    private static CallMigrateOptCommandMsg getCallMigrateOptCommandMsg(
            @NonNull String commandName, @Nullable String commandId, @Nullable String msgId) {
        CallMigrateOptCommandMsg optCommandMsg = new CallMigrateOptCommandMsg();
        optCommandMsg.setRequestCommand(commandName);
        optCommandMsg.setCommandId(commandId);
        if (TextUtils.isEmpty(msgId)) {
            optCommandMsg.setMsgId(GlobalMessageIdGenerator
                    .generateRandomMsgId(20));
        } else {
            optCommandMsg.setMsgId(msgId);
        }
        optCommandMsg.setSenderDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        return optCommandMsg;
    }

    /**
     * getCardBitmap
     *
     * @param cardBody cardBody
     * @return Bitmap
     */
    public static Optional<Bitmap> getCardBitmap(View cardBody) {
        // Renders a laid-out view into an ARGB_8888 bitmap of the same size over a white
        // background. A view that has not been measured yet reports width or height 0 and yields
        // empty.
        LogUtils.info(TAG, "getCardBitmap");
        if (cardBody == null) {
            LogUtils.error(TAG, "cardBody is null, can't generate bitmap");
            return Optional.empty();
        }

        int w = cardBody.getWidth();
        int h = cardBody.getHeight();
        LogUtils.info(TAG, "cardBody w:" + w + ", h:" + h);
        if (w <= 0 || h <= 0) {
            return Optional.empty();
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps transparent parts of the card from turning black when the bitmap is
        // later saved as a JPEG-style image.
        canvas.drawColor(Color.WHITE);
        cardBody.draw(canvas);

        return Optional.of(bitmap);
    }

    /**
     * Lazily loads the card config on first use, and again on each call while the config is still
     * null.
     */
    private static CardConfig getCardConfig(@NonNull Context context) {
        if (sCardConfig == null) {
            initCardConfig(context);
        }
        return sCardConfig;
    }

    /**
     * Get the width when the card message in a tablet
     *
     * @param context context
     * @param comId comId
     * @return the card width
     */
    public static int getCardMessageWidthInTablet(Context context, String comId) {
        // A null context yields width 0. Otherwise the width is six layout columns minus the
        // card's start margin; for example, columns of 600 px and a 24 px margin give 576.
        if (context == null) {
            return 0;
        }
        int paddingSize = context.getResources()
                .getDimensionPixelSize(R.dimen.pad_device_chat_card_margin_start);
        return UiUtils.getColumnsWidth(context, 6) - paddingSize;
    }

    /**
     * An unparseable or null snippet becomes an empty Optional instead of an exception.
     */
    public static Optional<CommandTextInfo> getCommandTextInfo(String snippet) {
        CommandTextInfo commandTextInfo = JsonUtils.fromJson(snippet, CommandTextInfo.class);
        return Optional.ofNullable(commandTextInfo);
    }

    /**
     * getContentMsgForCommandMsg
     *
     * @param item item
     * @return ContentMsg
     */
    public static Optional<ContentMsg> getContentMsgForCommandMsg(@NonNull MessageItem item) {
        // Parsed through getOptCommandMsg, so both the plain command JSON and the pipeline wrapper
        // are accepted. A missing payload or empty msgContent yields empty.
        OptCommandMsg optCommandMsg = getOptCommandMsg(item.getBody()).orElse(null);
        if (optCommandMsg == null || optCommandMsg.getMsg() == null
                || TextUtils.isEmpty(optCommandMsg.getMsg().getMsgContent())) {
            LogUtils.warn(TAG, "invalid command msg.");
            return Optional.empty();
        }

        ContentMsg contentMsg = JsonUtils.fromJson(optCommandMsg.getMsg().getMsgContent(), ContentMsg.class);
        if (contentMsg != null) {
            // Screenshot cards with result code 1000 are shown as a title with a capture icon: the
            // text moves to the title and the body text is cleared.
            if (optCommandMsg.getResultCode() == 1000
                    && TextUtils.equals(optCommandMsg.getMsg().getCardId(), "LOCAL_PHOTO_SCREENSHOT")) {
                contentMsg.setIconResId(R.drawable.ic_title_screen_capture);
                contentMsg.setTitle(contentMsg.getText());
                contentMsg.setText("");
            }
        }
        return Optional.ofNullable(contentMsg);
    }

    /**
     * getContentMsgForPersonificationCard
     *
     * @param item item
     * @return ContentMsg
     */
    public static Optional<ContentMsg> getContentMsgForPersonificationCard(@NonNull MessageItem item) {
        // Undoes the three-level nesting built by compatWithDeviceInfo (body to DeviceResponse,
        // responseText to OptCommandContent, msgContent to ContentMsg). It is empty only when the
        // outer parse fails or responseText is empty.
        DeviceResponse deviceResponse = JsonUtils.fromJson(item.getBody(), DeviceResponse.class);
        if (deviceResponse == null || TextUtils.isEmpty(deviceResponse.getResponseText())) {
            return Optional.empty();
        }

        OptCommandContent optCommandContent = JsonUtils.fromJson(deviceResponse.getResponseText(), OptCommandContent.class);
        // When either inner parse yields null, as for text stored raw under error code -2, the
        // whole responseText is used as the text, so a valid DeviceResponse always produces a
        // present result.
        ContentMsg contentMsg = optCommandContent != null ? JsonUtils
                .fromJson(optCommandContent.getMsgContent(), ContentMsg.class) : null;
        return Optional
                .of(contentMsg == null ?
                        createContentMsgForPersonificationCard(deviceResponse) :
                        contentMsg);
    }

    public static String getDeviceClassName(Context context, int deviceType) {
        if (context == null) {
            return "";
        }
        // Device types that DeviceTypeEnum cannot map fall back to UNKNOWN and so to the generic
        // smart-device label.
        switch(DeviceTypeEnum.getDeviceTypeEnum(deviceType).orElse(DeviceTypeEnum.UNKNOWN)) {
            case SMART_TV:
                return context.getString(R.string.hicall_smart_screen);
            case SMART_CAMERA_HAIQUE:
                return context.getString(R.string.device_name_smart_camera);
            case SMART_DOORBELL_HAIQUE:
                return context.getString(R.string.device_name_smart_doorbell);
            default:
                return context.getString(R.string.device_chat_smart_device);
        }
    }

    /**
     * Gives "owner name + device class" only when both account ids are present and differ, one of
     * the two accounts has a supported device type (the first is checked first) and its name
     * loads. In every other case the plain class name is returned, unlike the comId overload
     * below.
     */
    public static String getDeviceName(@NonNull Context context,
            @NonNull AccountInfo accountInfo1, @NonNull AccountInfo accountInfo2, int deviceType) {
        String className = getDeviceClassName(context, deviceType);
        if (TextUtils.isEmpty(className)) {
            return "";
        }
        // Equal account ids mean both sides belong to the same user, so no owner name is added.
        if (accountInfo1.getAccountId() != null && accountInfo2.getAccountId() != null &&
                !accountInfo1.getAccountId().equals(accountInfo2.getAccountId())) {
            String userName = "";

            if (SmartDeviceUtils.isSupportedDeviceType(accountInfo1.getDeviceType())) {
                userName = AvatarLoader.getInstance(context)
                        .loadAccountNameSync(accountInfo1.getAccountId(), false);
            } else if (SmartDeviceUtils.isSupportedDeviceType(accountInfo2.getDeviceType())) {
                userName = AvatarLoader.getInstance(context)
                        .loadAccountNameSync(accountInfo2.getAccountId(), false);
            }
            if (!TextUtils.isEmpty(userName)) {
                return context.getResources().getString(
                        R.string.device_chat_group_chat_share_name, userName, className);
            }
        }
        return className;
    }

    /**
     * getDeviceName
     *
     * @param context    context
     * @param peerComId  peerComId
     * @param deviceType deviceType
     * @return device name
     */
    public static String getDeviceName(@NonNull Context context, String peerComId, int deviceType) {
        // Returns "" for an empty peer id. It returns the bare class name when the peer is the
        // current account, and "name + class" for another account. If that account's name cannot
        // be loaded it returns "" rather than the class name.
        String className = getDeviceClassName(context, deviceType);
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(peerComId)) {
            return "";
        }
        if (isSelfDevice(peerComId)) {
            return className;
        }

        String userName = AvatarLoader.getInstance(context).loadAccountNameSync(peerComId, false);
        if (!TextUtils.isEmpty(userName)) {
            return context.getResources().getString(

                    R.string.device_chat_group_chat_share_name, userName, className);
        }
        return "";
    }

    public static Optional<FragmentManager> getFragmentManager(
            Activity activity, MessageChatFragment messageChatFragment) {
        // The merge-forward preview activity supplies its own support fragment manager. Any other
        // activity uses the chat fragment's manager, and with neither the result is empty.
        return Optional.ofNullable(activity instanceof MessageMergeForwardPreviewActivity
                ? ((MessageMergeForwardPreviewActivity) activity).getSupportFragmentManager()
                : messageChatFragment != null ? messageChatFragment.getFragmentManager() : null);
    }

    /**
     * Only the chat list adapter carries a chat fragment; every other adapter yields empty.
     */
    public static Optional<MessageChatFragment> getMessageChatFragment(RecyclerView.Adapter adapter) {
        if (adapter instanceof MessageListAdapter) {
            return Optional.ofNullable(((MessageListAdapter) adapter).getFragment());
        }
        return Optional.empty();
    }

    public static Optional<OptCommandMsg> getOptCommandMsg(String snippet) {
        // Accepts two shapes. In the first, a NewPipelineMsgContent wrapper holds the command JSON
        // as a string in textContent, e.g. {"textContent":"{\"requestCommand\":...}"}, and that
        // inner string is parsed. Otherwise the snippet itself is parsed as OptCommandMsg.
        NewPipelineMsgContent newPipelineMsgContent = GsonUtils.toBean(snippet, NewPipelineMsgContent.class);
        if (newPipelineMsgContent == null || TextUtils.isEmpty(newPipelineMsgContent.getTextContent())) {
            return Optional.ofNullable(GsonUtils.toBean(snippet, OptCommandMsg.class));
        }
        return Optional.ofNullable(GsonUtils.toBean(newPipelineMsgContent.getTextContent(), OptCommandMsg.class));
    }

    public static String getOptCommandString(String body) {
        // A body that cannot be parsed passes null to getPersonifyMsgSnippet, which then decides
        // the text.
        return DeviceMsgTextUtil.getPersonifyMsgSnippet(getOptCommandMsg(body).orElse(null));
    }

    /**
     * Returns "" when there is no item or no first file item, otherwise whatever thumbnail path
     * that file item holds.
     */
    private static String getThumbLocalPath(MessageItem messageItem) {
        if (messageItem == null || messageItem.getFirstMessageFileItem() == null) {
            return "";
        }
        return messageItem.getFirstMessageFileItem().getThumbLocalPath();
    }

    /**
     * Runs the nickname lookup on ThreadExecutor and blocks up to TIME_OUT_SECONDS for it. An
     * empty nickname, a submission that returns no Future, a timeout, an interruption or a failed
     * task all give "". A found name is wrapped in the child-watch label string.
     */
    public static String getWatchDeviceName(Context context, String comId, String watchUdid) {
        if (context == null || TextUtils.isEmpty(comId) || TextUtils.isEmpty(watchUdid)) {
            return "";
        }
        Optional<Future<String>> futureOptional = ThreadExecutor.getInstance().submit(() -> {
            return MessageItemUtil.getNickName(context, comId, "", watchUdid);
        });
        if (futureOptional.isPresent()) {
            try {
                String friendName = futureOptional.get().get(TIME_OUT_SECONDS, TimeUnit.SECONDS);
                if (!TextUtils.isEmpty(friendName)) {
                    return context.getResources().getString(
                            R.string.hicall_device_type_child_watch, friendName);
                }
            } catch (ExecutionException | InterruptedException | TimeoutException | CancellationException e) {
                LogUtils.error(TAG, "getWatchDeviceName fail.");
            }
        }
        return "";
    }

    /**
     * Recomputes the filtered device list on each call rather than caching the answer.
     */
    public static boolean hasDeviceSupportPersonify() {
        return !getAllSupportPersonifyDevices().isEmpty();
    }

    /**
     * A missing or unparseable asset leaves sCardConfig null.
     */
    private static void initCardConfig(@NonNull Context context) {
        sCardConfig = JsonUtils
                .fromJson(FileUtil.getContentFromAsset(context, CARD_CONFIG_FILE),
                        CardConfig.class);
    }

    /**
     * Sends a card message whenever the device comId is non-empty, even for errors, and returns
     * the serialized card data only when the card has items. With error code 0 and an item count
     * of 8, for example, the item count sent is min(8, 5) = 5, the card is re-timestamped, and the
     * slice returned by JsCardUtil.getCardData from index 0 becomes the file content.
     */
    private static String insertInternal(
            @NonNull ComInfo comInfo, final int errorCode, String display, String cardContent) {
        String responseContent = "";
        LogUtils.info(TAG, "insertJsCard");
        if (TextUtils.isEmpty(comInfo.getDeviceComId())) {
            LogUtils.info(TAG, "current chat device comId is empty.");
            return responseContent;
        }

        int totalIIs = 0;
        int errorCodeTmp = errorCode;
        // Default file content when there is no usable card data, so the cache file is never
        // written from a null string.
        String itemCountStr = "{}";
        JsCardData cardData = GsonUtils.toBean(cardContent, JsCardData.class);
        if (errorCode == 0 && cardData != null) {
            int cardItemCount = JsCardUtil.getCardItemCount(cardData.getCardParams());
            if (cardItemCount > 0) {
                totalIIs = Math.min(cardItemCount, 5);
                cardData.setTimestamp(DateUtil.getTimestamp());
                responseContent = GsonUtils.toJson(cardData);
                itemCountStr = JsCardUtil.getCardData(responseContent, 0);
            } else {
                // 卡片数据的信息项为空
                errorCodeTmp = -1;
            }
        }
        LogUtils.info(TAG, "insertJsCard, call insertCard, startIndex = " + 0);
        // The send is deferred to the main thread, so this method returns before the message is
        // built.
        sendPersonifyCardMsg(comInfo, errorCodeTmp, display, itemCountStr, totalIIs);
        return responseContent;
    }

    /**
     * insertResponse
     *
     * @param comInfo      comInfo
     * @param errorCode    errorCode
     * @param display      display
     * @param cardResponse cardResponse
     */
    public static String insertResponse(ComInfo comInfo, int errorCode, String display, String cardResponse) {
        // A null comInfo does nothing. Errors outside a device chat are only shown as a toast and
        // return "". Every other case reports analytics event 5018 with the display text and then
        // inserts the card through insertInternal.
        if (comInfo == null) {
            return "";
        }
        if (errorCode != 0 && !comInfo.isChatWithDevice()) {
            HiToast.makeHiText(IAssistantConfig.getInstance()
                    .getAppContext(), display, 0).show();
            return "";
        }

        LinkedHashMap<String, String> response = new LinkedHashMap<>();
        response.put("response", display);
        HaHelper.onEvent("5018", response);

        return insertInternal(comInfo, errorCode, display, cardResponse);
    }

    /**
     * isAppSupportPersonify
     *
     * @param packageManager packageManager
     * @param packageName    packageName
     * @param currentVersion currentVersion
     * @return The value of return
     */
    public static boolean isAppSupportPersonify(
            @NonNull PackageManager packageManager, String packageName, long currentVersion) {
        // A package that is not installed is treated as version 0, so it fails any positive
        // minimum. A version equal to the minimum passes.
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, packageName + " not installed!");
        }
        long versionCode = packageInfo != null ? packageInfo.getLongVersionCode() : 0L;
        LogUtils.info(TAG, "version code=" + versionCode);

        if (versionCode < currentVersion) {
            LogUtils.warn(TAG, "current app not support personify feature");
            return false;
        }
        return true;
    }

    /**
     * True if chat with Device, false if not.
     *
     * @param peerComId peerComId
     * @param deviceType device type
     * @return True if chat with Device, false if not.
     */
    public static boolean isChattingWithDevice(String peerComId, int deviceType) {
        // A device chat means the peer comId equals the locally stored HMS info value and the
        // device type is known.
        String localHsn = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        return localHsn.equals(peerComId) && deviceType != DeviceTypeEnum.UNKNOWN.value();
    }

    public static boolean isCommandRequest(MessageItem item) {
        if (item == null) {
            return false;
        }
        // Only content type 33 bodies are parsed; a command with result code -1 counts as a
        // pending request.
        if (item.getContentType() == 33) {
            OptCommandMsg optCommandMsg = getOptCommandMsg(item.getBody()).orElse(null);
            return optCommandMsg != null && optCommandMsg.getResultCode() == -1;
        }
        return false;
    }

    /**
     * Determine if the device supports personalized interaction.
     * @param deviceId deviceId
     * @return Return true if the device supports personalized interaction.
     */
    public static boolean isDeviceSupportPersonify(@NonNull String deviceId) {
        // Looks up by device UDID. An unknown device, or one without personification message
        // support, yields false.
        return DeviceInfoCache.getInstance().getDeviceByUdid(deviceId)
                .filter(smartDevice -> SmartDeviceUtils
                        .isSupportPersonificationMessage(smartDevice.getDeviceMsgService()))
                .isPresent();
    }

    /**
     * Determine if the device supports remote play
     * @param smartDevice smartDevice
     * @param productId productId
     * @return Return true if the device supports remote play
     */
    public static boolean isDeviceSupportRemotePlay(SmartDevice smartDevice, String productId) {
        if (smartDevice == null) {
            return false;
        } else {
            // The device's chat menu config lists product ids that cannot play remotely. When that
            // list is empty every product is allowed.
            JsonDeviceConfig jsonDeviceConfig = new JsonDeviceConfig(smartDevice.getChatMenu());
            if (TextUtils.isEmpty(jsonDeviceConfig.getNotSupportRemotePlayProductId())) {
                LogUtils.error(TAG, "isDeviceSupportRemotePlay device has not notSupportRemotePlayProductId");
                return true;
            }
            // This is a substring test on the config string, so with a list of "A1,B2" the product
            // id "A" is also treated as unsupported.
            return !jsonDeviceConfig.getNotSupportRemotePlayProductId().contains(productId);
        }
    }

    /**
     * isEnableCardLongClick
     *
     * @param viewHolder viewHolder
     * @param messageItem messageItem
     */
    public static boolean isEnableCardLongClick(ChatBaseViewHolder viewHolder, MessageItem messageItem) {
        // Long click is disabled only for a JS card view holder whose body really is a JS card
        // response; every other holder and a null item stay enabled.
        if (!(viewHolder instanceof ChatJsCardViewHolder) || messageItem == null) {
            return true;
        }
        return !isJsCard(messageItem.getBody());
    }

    public static boolean isForwardPersonificationMsg(MessageItem messageItem) {
        if (messageItem == null) {
            return false;
        }
        // Command messages (content type 33) carry their own forward flag. Every other content
        // type is judged by DeviceChatMsgUtils.
        if (messageItem.getContentType() == 33) {
            OptCommandMsg optCommandMessage = getOptCommandMsg(messageItem.getBody()).orElse(null);
            return optCommandMessage != null && optCommandMessage.isForward();
        } else {
            return DeviceChatMsgUtils.isForwardPersonificationCard(messageItem);
        }
    }

    public static boolean isGroup(int chatType) {
        return chatType == 10;
    }

    /**
     * The cheap substring test runs first, so only bodies containing the key pay for a full
     * DeviceResponse parse.
     */
    public static boolean isJsCard(String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        return body.contains(CARD_RESPONSE_JSON_KEY_BODY) && JsonUtils
                .fromJson(body, DeviceResponse.class) != null;
    }

    /**
     * Lifts the dialog above the keyboard only on tablets or unfolded foldables in a magic window
     * while a keyboard is showing. Tablets get a fixed offset of -200, and other devices get the
     * keyboard height plus 50, e.g. a 800 px keyboard gives y = 850.
     */
    private static void isMagicKeyboardShowDialog(Activity activity, AlertDialog dialog) {
        boolean isShow = (MessageColumnUtils.IS_TABLET || MessageColumnUtils
                .isFoldScreenAndUnfolded(activity)) && UiUtils.isInMagicWindow(activity);
        int keyboardHeight = KeyboardHelper.computeCurrentKeyboardHeight(activity);
        if (isShow && keyboardHeight != 0) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (MessageColumnUtils.IS_TABLET) {
                params.y = DIALOG_PADDING_KEYBOARD_PAD;
            } else {
                params.y = keyboardHeight + DIALOG_PADDING_KEYBOARD;
            }
            window.setAttributes(params);
        }
    }

    /**
     * isPersonifyMediaType
     *
     * @param msgType msgType
     * @param body    body
     * @return is or not the media type
     */
    public static boolean isPersonifyMediaType(int msgType, String body) {
        // Media cards are those whose card id, resolved from type and body, is the screenshot card
        // or the video-frame card.
        String cardId = ChatCardFactory.getCardIdFromMsg(msgType, body);
        return TextUtils.equals("LOCAL_PHOTO_SCREENSHOT", cardId)
                || TextUtils.equals("CARD_ID_VIDEO_FRAME", cardId);
    }

    public static boolean isPersonifyPictureFrameCard(int contentType, String body) {
        // Only command messages (content type 33) can be picture-frame cards, so other types skip
        // the card id lookup.
        if (contentType != 33) {
            return false;
        }
        String cardId = ChatCardFactory.getCardIdFromMsg(contentType, body);
        return TextUtils.equals("CARD_ID_PICTURE_FRAME", cardId);
    }

    public static boolean isPersonifyVideoFrameCard(int contentType, String body) {
        // Same gate as the picture-frame check, but matching the video-frame card id.
        if (contentType != 33) {
            return false;
        }
        String cardId = ChatCardFactory.getCardIdFromMsg(contentType, body);
        return TextUtils.equals("CARD_ID_VIDEO_FRAME", cardId);
    }

    /**
     * isRealSendPersonificationMsg
     *
     * @param messageItem messageItem
     * @return is or not send messagination message
     */
    public static boolean isRealSendPersonificationMsg(MessageItem messageItem) {
        // False only for a null item or for a type-29 card in thread type 50 that is not a
        // forwarded personification card. Every other thread type, and every other content type in
        // thread 50, returns true.
        if (messageItem == null) {
            return false;
        }
        return (messageItem.getThreadType() != 50)
                || (messageItem.getThreadType() == 50
                && (messageItem.getContentType() != 29
                || DeviceChatMsgUtils.isForwardPersonificationCard(messageItem)));
    }

    /**
     * isSamePersonificationMsg
     *
     * @param srcItem srcItem
     * @param newItem newItem
     * @return if or not same message
     */
    public static boolean isSamePersonificationMsg(@NonNull MessageItem srcItem, @NonNull MessageItem newItem) {
        // Same message means equal bodies plus matching images. Both file lists null counts as
        // matching, and two non-empty lists must agree on the first file's local path. Any other
        // mix, including two empty lists, counts as different.
        List<MessageFileItem> srcItems = srcItem.getMessageFileItems();
        List<MessageFileItem> newItems = newItem.getMessageFileItems();
        boolean isImageSame;
        if (srcItems == null && newItems == null) {
            isImageSame = true;
        } else if (srcItems != null && newItems != null && srcItems.size() > 0 && newItems.size() > 0) {
            isImageSame = TextUtils.equals(srcItems.get(0).getFileLocalPath(), newItems.get(0).getFileLocalPath());
        } else {
            isImageSame = false;
        }
        return TextUtils.equals(srcItem.getBody(), newItem.getBody()) && isImageSame;
    }

    public static boolean isSelfDevice(String comId) {
        // An empty comId never matches; otherwise it must equal the current account id.
        if (TextUtils.isEmpty(comId)) {
            return false;
        }
        return Objects.equals(comId, AccountUtils
                .getAccountId(AppHolder.getInstance().getContext()));
    }

    /**
     * check chat item types
     *
     * @param item    message item
     * @param adapter adapter
     * @return true or false
     */
    public static boolean isShowDeviceTypeBadgeInChat(@Nullable MessageItem item, @Nullable RecyclerView.Adapter adapter) {
        // Applies one rule per adapter kind; a null item or adapter, or any other adapter, gives
        // false.
        if (item == null || adapter == null) {
            return false;
        }
        // In the chat list, the badge needs an incoming (type 1) message from a supported device
        // type not sent by this account, inside thread type 50 or 70.
        if (adapter instanceof MessageListAdapter
                && SmartDeviceUtils.isSupportedDeviceType(item.getDeviceType())
                && item.getType() == 1
                && !isSelfDevice(item.getSenderAccountId())) {
            return item.getThreadType() == 50
                    || item.getThreadType() == 70;
        }
        if (adapter instanceof MessageForwardPreviewAdapter) {
            // Forward preview mode 0 never shows badges. Otherwise a type-29 card needs to be an
            // original device-chat card, and any other message needs a supported device type and
            // type 1.
            if (((MessageForwardPreviewAdapter) adapter).getForwardMode() == 0) {
                return false;
            }
            if (item.getContentType() == 29) {
                if (DeviceChatMsgUtils.isOriginalCardInDeviceChat(item)) {
                    return true;
                }
            } else if (SmartDeviceUtils.isSupportedDeviceType(item.getDeviceType())
                    && item.getType() == 1) {
                return true;
            }
        }
        if (adapter instanceof MergeForwardMsgPreviewAdapter) {
            // The merge-forward preview uses mergeForwardCheck, which skips the type-1
            // requirement.
            return mergeForwardCheck(item);
        }
        return false;
    }

    /**
     * Check whether the video play icon is displayed
     *
     * @param isChatWithDevice Whether to chat with the device
     * @param peerComId peerComId
     * @return true if displayed, false if not.
     */
    public static boolean isShowVideoPlayIcon(boolean isChatWithDevice, String peerComId) {
        // In a device chat only that device's capability counts, found by comId. An unknown device
        // is checked under an empty UDID, so it returns false unless a cached device has that
        // UDID. Outside a device chat any own device with support is enough.
        if (isChatWithDevice) {
            Optional<SmartDevice> smartDeviceOptional =
                    DeviceInfoCache.getInstance().getDeviceByComId(peerComId);
            return isDeviceSupportPersonify(smartDeviceOptional.isPresent()
                    ? smartDeviceOptional.get().getDeviceId()
                    : "");
        } else {
            return hasDeviceSupportPersonify();
        }
    }

    /**
     * Check whether to the message board
     * Now support it only the device is smart screen
     *
     * @param sceneChatId sceneChatId
     * @param deviceType deviceType
     * @return true if support, false if not.
     */
    public static boolean isSupportMessageBoard(String sceneChatId, int deviceType) {
        // Limited to SMART_TV devices that belong to this user and whose message service supports
        // both multimedia and personification messages.
        if (deviceType != DeviceTypeEnum.SMART_TV.value()) {
            return false;
        }
        SmartDevice smartDevice = DeviceInfoCache.getInstance()
                .getDeviceByComId(sceneChatId).orElse(null);
        if (smartDevice != null && smartDevice.isMyDevice()) {
            boolean supportMultiMsg = SmartDeviceUtils.isSupportMultiMediaMessage(
                    smartDevice.getDeviceMsgService());
            boolean supportPersonify = SmartDeviceUtils.isSupportPersonificationMessage(
                    smartDevice.getDeviceMsgService());
            return supportMultiMsg && supportPersonify;
        }
        return false;
    }

    public static boolean isSupportPersonification() {
        return isSupportPersonification;
    }

    public static boolean isSupportPersonificationAt() {
        return isSupportPersonificationAt;
    }

    /**
     * Decided by file URLs, not by media type: any attached file item with a non-empty URL makes
     * this true.
     */
    public static boolean isVideoOrImageMessage(MessageItem messageItem) {
        if (messageItem != null && messageItem.getMessageFileItems() != null) {
            return messageItem.getMessageFileItems().stream()
                    .anyMatch(messageFileItem ->
                            !TextUtils.isEmpty(messageFileItem.getFileUrl()));
        }
        return false;
    }

    /**
     * Like the forward-preview branch of isShowDeviceTypeBadgeInChat, but any supported device
     * type qualifies without checking the message type.
     */
    private static boolean mergeForwardCheck(@NonNull MessageItem item) {
        if (item.getContentType() == 29) {
            if (DeviceChatMsgUtils.isOriginalCardInDeviceChat(item)) {
                return true;
            }
        } else if (SmartDeviceUtils.isSupportedDeviceType(item.getDeviceType())) {
            return true;
        }
        return false;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * parseDevicePlayHintMessage
     *
     * @param context  context
     * @param jsonText jsonText
     * @return play hint message
     */
    public static String parseDevicePlayHintMessage(Context context, String jsonText) {
        // Null context or empty text gives "". Valid JSON yields its device_system_notify field,
        // or a default guide text when that field is missing or empty. Text that is not JSON gives
        // "".
        if (context == null || TextUtils.isEmpty(jsonText)) {
            return "";
        }
        String parsedText = "";
        // 提示信息，json格式
        try {
            JSONObject responseJsonObject = new JSONObject(jsonText.trim());
            // optString returns "" for a missing key, which is what triggers the default text
            // below.
            parsedText = responseJsonObject.optString("device_system_notify");
            if (TextUtils.isEmpty(parsedText)) {
                parsedText = context.getString(
                        R.string.personify_guide_register_weldefen,
                        context.getString(R.string.personify_guide_open_on_huawei_vision));
            }
        } catch (JSONException tr) {
            // 提示信息，非json格式
            LogUtils.error(TAG, "parseDevicePlayHintMessage, JSONException");
        }
        return parsedText;
    }

    /**
     * Get rounded Bitmap
     *
     * @param context context
     * @param bitmap bitmap
     * @return rounded Bitmap
     */
    public static Optional<Bitmap> roundBitmap(Context context, Bitmap bitmap) {
        // Returns a same-sized copy with rounded corners, or empty for a null context or bitmap.
        // With a radius of 21 dp on a density-3 screen, corners of 63 px become transparent.
        if (context == null || bitmap == null) {
            return Optional.empty();
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        // Clears the new canvas to fully transparent so the masked-out corners carry alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        float roundPx = DensityUtils.dp2px(context, THUMBNAIL_ROUND_RADIUS + ROUND_RADIUS_GAIN);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the original
        // bitmap shows through the rounded mask and nowhere else.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return Optional.of(output);
    }

    /**
     * Runs on an executor thread from saveCardThumbnail. The thumb_local_path column of row id is
     * updated only when rounding and saving both succeed; any failure leaves the row unchanged.
     */
    private static void saveAndUpdateBitmap(Context context, Bitmap cardBitmap, long id) {
        LogUtils.info(TAG, "saveAndUpdateBitmap id:" + id);
        roundBitmap(context, cardBitmap).ifPresent(bitmap -> {
            saveCardBitmap(context, bitmap).ifPresent(path -> {
                DeviceMessageDbManager.getInstance()
                .updateColumnsFilePathByMsgId(id, path,
                        "thumb_local_path");
            });
        });
    }

    /**
     * saveCardBitmap
     *
     * @param context context
     * @param cardBitmap cardBitmap
     * @return Path of returning
     */
    public static Optional<String> saveCardBitmap(Context context, Bitmap cardBitmap) {
        LogUtils.info(TAG, "saveCardBitmap");
        if (context == null || cardBitmap == null) {
            LogUtils.error(TAG, "context or bitmap is null");
            return Optional.empty();
        }
        // A fresh path ending in ".jpg" is generated, but MediaUtils.saveBitmap takes the path
        // without its extension, so everything from the last dot is cut off. The path it returns
        // is the file actually checked below.
        String filePath = FileHelper.generateFilePath(
                context, "cardScreenShot_", ".jpg");
        // strip the extension before saving
        int indexOfThePoint = filePath.lastIndexOf('.');
        if (indexOfThePoint < 0) {
            LogUtils.error(TAG, "Do not exit in this character sequence!");
            return Optional.empty();
        }
        filePath = filePath.substring(0, indexOfThePoint);
        String imagePath = MediaUtils.saveBitmap(context, cardBitmap,
                2, filePath,
                0);
        File imageFile = new File(imagePath);
        // A missing file or a file under NORMAL_THUMBNAIL_SIZE_THRESHOLD bytes counts as failure.
        // Undersized files are deleted, and a failed delete is only logged.
        if (!imageFile.exists()) {
            LogUtils.error(TAG, "save thumbnail file failed");
            return Optional.empty();
        } else {
            long length = imageFile.length();
            if (length < NORMAL_THUMBNAIL_SIZE_THRESHOLD) {
                LogUtils.error(TAG, "invalid thumbnail size:" + length);
                boolean isDeleteSuccess = imageFile.delete();
                if (!isDeleteSuccess) {
                    LogUtils.error(TAG, "delete invalid thumbnail file failed");
                }
                return Optional.empty();
            } else {
                LogUtils.info(TAG, "save thumbnail size:" + length);
                return Optional.of(imagePath);
            }
        }
    }

    /**
     * saveCardThumbnail
     *
     * @param context context
     * @param item    item
     * @param cardBody cardBody
     * @param id       id
     */
    public static void saveCardThumbnail(Context context, MessageItem item, View cardBody, long id) {
        // Items that already have a thumbnail path are left alone. The bitmap is drawn on the
        // calling thread because it reads the view, and only rounding, saving and the database
        // update move to ThreadExecutor.
        if (!TextUtils.isEmpty(getThumbLocalPath(item))) {
            return;
        }
        LogUtils.info(TAG, "no thumb local path, update");
        getCardBitmap(cardBody).ifPresent(cardBitmap -> {
            ThreadExecutor.getInstance().execute(() -> {
                saveAndUpdateBitmap(context, cardBitmap, id);
            });
        });
    }

    /**
     * Builds an outgoing (type 2) content-type-29 message from the current user to the peer. Its
     * body comes from compatWithDeviceInfo, and result is written as UTF-8 to a new file in the
     * cardCache directory. result must be non-null because getBytes is called on it, and a null
     * comInfo does nothing.
     */
    public static void sendPersonificationCardMsg(ComInfo comInfo,
            int errorCode, String subTitle, String result, int itemCount) {
        if (comInfo == null) {
            return;
        }
        MessageItem messageItem = new MessageItem();
        User user = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).orElse(null);
        // Without a current user the sender fields stay unset, but the message is still sent.
        if (user != null) {
            messageItem.setSenderAccountId(user.getId());
            messageItem.setLocalAddress(user.getComId());
            messageItem.setSenderPhoneNum(user.getNormalNum());
        }
        messageItem.setRecipientAccountId(comInfo.getPeerAccountId());
        messageItem.setRecipientPhoneNum(comInfo.getPeerPhoneNumber());
        messageItem.setAddress(comInfo.getPeerComId());
        messageItem.setBody(compatWithDeviceInfo(
                errorCode, subTitle, comInfo.getDeviceComId(), comInfo.getDeviceType(), itemCount));
        messageItem.setType(2);
        messageItem.setMsgOpt(14);
        messageItem.setContentType(29);
        messageItem.setDeviceType(comInfo.getDeviceType());
        messageItem.setChatType(2);
        messageItem.setRead(1);
        // MessageFileHelper is a shared instance, so the item and group flag are set on it right
        // before sendPersonificationCard reads them.
        MessageFileHelper helper = MessageFileHelper.getInstance();
        helper.setMessageItem(messageItem);
        helper.setIsGroup(comInfo.isGroup());
        helper.sendPersonificationCard(
                FileUtil.writeFile(FileUtil.getFileDir(
                        IAssistantConfig.getInstance().getAppContext(),
                        "cardCache"),
                        generateCardFileName(),
                        result.getBytes(StandardCharsets.UTF_8)), messageItem);
    }

    private static void sendPersonifyCardMsg(
            @NonNull ComInfo comInfo, int errorCode, String subTitle, String result, int itemCount) {
        // A new main-looper Handler posts the send after 300 ms. Nothing keeps the Runnable, so a
        // pending send cannot be cancelled from here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPersonificationCardMsg(comInfo, errorCode, subTitle, result, itemCount);
            }
        }, SEND_PERSONIFY_CARD_MESSAGE_DELAY);
    }

    /**
     * setPersonificationCardContent
     *
     * @param context          context
     * @param contentBuilder   contentBuilder
     * @param forwardMessageInfo forwardMessageInfo
     * @param senderName senderName
     */
    public static void setPersonificationCardContent(
            @NonNull Context context, SpannableStringBuilder contentBuilder,
            @NonNull ForwardMessageInfo forwardMessageInfo, String senderName) {
        // Appends one preview line, "sender: snippet", to the builder, with a line separator only
        // when the builder already has text. A caller on a supported device is named by its device
        // class instead of senderName, and a body that is not a DeviceResponse leaves just
        // "sender: ".
        if (context == null || contentBuilder == null || forwardMessageInfo == null) {
            return;
        }
        if (SmartDeviceUtils.isSupportedDeviceType(forwardMessageInfo.getCallerAccountInfo().getDeviceType())) {
            senderName = getDeviceClassName(context,
                    forwardMessageInfo.getCallerAccountInfo().getDeviceType());
        }
        if (!TextUtils.isEmpty(contentBuilder.toString())) {
            contentBuilder.append(System.lineSeparator());
        }
        contentBuilder.append(senderName).append(": ");
        DeviceResponse deviceResponse = JsonUtils.fromJson(forwardMessageInfo.getTextContent(), DeviceResponse.class);
        if (deviceResponse == null) {
            return;
        }
        OptCommandContent optCommandContent = JsonUtils.fromJson(deviceResponse.getResponseText(), OptCommandContent.class);
        // The type prefix is appended even when the snippet turns out empty, in which case the
        // fallback text below follows the prefix.
        if (optCommandContent != null) {
            String prefix = DeviceMsgTextUtil
                    .getPrefixForPersonifyMsg(context, optCommandContent.getMsgType());
            contentBuilder.append(prefix);
            String title = DeviceMsgTextUtil.getPersonifyMsgSnippet(optCommandContent);
            if (!TextUtils.isEmpty(title)) {
                contentBuilder.append(title);
                return;
            }
        }
        // Without nested card content, an error response shows its raw text, and a success shows
        // the personification-card type prefix plus the video card label.
        if (deviceResponse.getErrorCode() != 0) {
            contentBuilder.append(deviceResponse.getResponseText());
        } else {
            String typePrefix = DeviceUtil.getFormatStr(context,
                    com.huawei.himsg.R.string.im_thread_list_item_content_type_personification_card);
            contentBuilder.append(typePrefix).append(context.getResources()
                    .getString(com.huawei.himsg.R.string.device_chat_video_card));
        }

    }

    /**
     * setPersonificationUsedState
     *
     */
    public static void setPersonificationUsedState() {
        // Once usage is known to be recorded the method returns without touching settings.
        // Otherwise it reads the system setting and writes 1 only if that is not already set.
        if (isUsedPersonification == 1) {
            return;
        }
        ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
        isUsedPersonification = Settings.System.getInt(
                contentResolver, "personification_usage_state", 0);
        if (isUsedPersonification != 1) {
            Settings.System.putInt(contentResolver, "personification_usage_state", 1);
            isUsedPersonification = 1;
        }
    }

    /**
     * setSupportPersonification
     *
     * @param support support
     */
    public static void setSupportPersonification(boolean support) {
        // Only a true value is mirrored into the is_support_personification_feature system
        // setting, and only when it is not already 1. Passing false clears the in-memory flag but
        // leaves the setting as it was.
        LogUtils.info(TAG, "is support personification=" + support);
        isSupportPersonification = support;
        if (isSupportPersonification) {
            ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
            int supportPersonification = Settings.System.getInt(
                    contentResolver, "is_support_personification_feature", 0);
            if (supportPersonification != 1) {
                Settings.System.putInt(contentResolver, "is_support_personification_feature", 1);
            }
        }
    }

    /**
     * In-memory only; unlike setSupportPersonification, nothing is written to system settings.
     */
    public static void setSupportPersonificationAt(boolean support) {
        LogUtils.info(TAG, "is support personification at =" + support);
        isSupportPersonificationAt = support;
    }

    /**
     * Message types 2, 3 and 5 show a type logo next to the thread snippet.
     */
    private static boolean shouldShowTypeLogo(int msgType) {
        return msgType == 2
                || msgType == 3
                || msgType == 5;
    }

    /**
     * Shows a two-button dialog whose positive button opens the app market page for packageName; a
     * null activity does nothing. The theme is resolved by name at runtime, and button colors are
     * set in the show listener because AlertDialog buttons exist only after the dialog is shown.
     */
    public static void showAppDownloadOrUpdateHint(
            Activity activity, String message, String positiveText, String packageName) {
        if (activity == null) {
            return;
        }
        final int styleId = activity.getResources().getIdentifier(
                ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, styleId).create();
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, (d, i) -> {
            dialog.dismiss();
            ActivityStartUtils.startAppMarketDetailInfoActivity(activity, packageName);
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.missed_call_dialog_cancel),
                (d, i) -> dialog.dismiss());
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat
                    .getColor(activity, com.huawei.himsg.R.color.basic_theme_color));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat
                    .getColor(activity, com.huawei.himsg.R.color.basic_theme_color));
        });
        // The window is repositioned before show so that the keyboard offset applies on first
        // display.
        isMagicKeyboardShowDialog(activity, dialog);
        dialog.show();
    }

    /**
     * updateHuaweiAT
     *
     * @param context context
     */
    public static void updateHuaweiAT(@NonNull Context context) {
        // The request is asynchronous, so access info is stored later on success. An empty result
        // is ignored and a failure is only logged.
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(context,
                new HmsListener() {
                    @Override
                    public void onFail() {
                        LogUtils.error(TAG, "Get uid and hat failed.");
                    }

                    @Override
                    public void onSuccess(Optional<AuthHuaweiIdConversion> authHuaweiId) {
                        if (authHuaweiId.isPresent()) {
                            LogUtils.info(TAG, "Get uid and hat success.");
                            SharedPreferencesHelper.updateAccessInfo(context,
                                    authHuaweiId.get().getUid(), authHuaweiId.get().getAccessToken(), true);
                        }
                    }
                });
    }

    /**
     * Rewrites a thread's snippet from command JSON into display text. A type-4 message gets the
     * link prefix, and a snippet that does not parse leaves the thread unchanged.
     */
    public static void updateOptCommandMsgSnippet(@NonNull Context context, @NonNull ThreadItem threadItem) {
        if (context == null) {
            return;
        }
        OptCommandMsg optCommandMsg = getOptCommandMsg(threadItem.getSnippet()).orElse(null);
        if (optCommandMsg == null) {
            return;
        }
        String cardId = null;
        OptCommandContent optCommandContent = optCommandMsg.getMsg();
        if (optCommandContent != null) {
            threadItem.setShowTypeLogo(shouldShowTypeLogo(optCommandContent.getMsgType()));
            cardId = optCommandMsg.getMsg().getCardId();
        }

        // The final logo rule: shown for result codes 1000 to 1002 or the missed-call and
        // video-frame card ids, hidden otherwise.
        if (optCommandMsg.getResultCode() == 1000
                || optCommandMsg.getResultCode() == 1001
                || optCommandMsg.getResultCode() == 1002
                || "LOCAL_MISSED_CALL".equals(cardId)
                || "CARD_ID_VIDEO_FRAME".equals(cardId)) {
            threadItem.setShowTypeLogo(true);
        } else {
            threadItem.setShowTypeLogo(false);
        }

        String prefix = "";
        if (optCommandContent != null
                && optCommandContent.getMsgType() == 4) {
            prefix = context.getString(com.huawei.himsg.R.string.msg_chat_link);
        }
        // The prefix is "" for every message type except 4, so only link messages read as "<link
        // label><snippet>".
        threadItem.setSnippet(prefix + DeviceMsgTextUtil.getPersonifyMsgSnippet(optCommandMsg));
    }

    /**
     * updateOptCommandMsgSnippetForPersonificationCard
     *
     * @param context      context
     * @param threadItem threadItem
     */
    public static void updateOptCommandMsgSnippetForPersonificationCard(
            @NonNull Context context, @NonNull ThreadItem threadItem) {
        // Rewrites a card thread's snippet from DeviceResponse JSON in three cases. Nested card
        // content gives a prefixed snippet with the logo chosen by message type. An error response
        // shows its raw text without a logo. A success without nested content shows the video card
        // label with a logo.
        if (context == null) {
            return;
        }
        DeviceResponse deviceResponse = JsonUtils.fromJson(threadItem.getSnippet(), DeviceResponse.class);
        if (deviceResponse == null) {
            return;
        }
        OptCommandContent optCommandContent = JsonUtils.fromJson(deviceResponse.getResponseText(), OptCommandContent.class);
        if (optCommandContent != null) {
            String prefix = "";
            if (optCommandContent.getMsgType() == 4) {
                prefix = context.getString(com.huawei.himsg.R.string.msg_chat_link);
            }
            threadItem.setSnippet(prefix + DeviceMsgTextUtil.getPersonifyMsgSnippet(optCommandContent));
            threadItem.setShowTypeLogo(shouldShowTypeLogo(optCommandContent.getMsgType()));
        } else if (deviceResponse.getErrorCode() != 0) {
            threadItem.setSnippet(deviceResponse.getResponseText());
            threadItem.setShowTypeLogo(false);
        } else {
            threadItem.setSnippet(AppHolder.getInstance().getContext().getResources()
                    .getString(com.huawei.himsg.R.string.device_chat_video_card));
            threadItem.setShowTypeLogo(true);
        }
    }

    /**
     * Returns the generic smart-device label when both accounts share a phone number but have
     * different account ids, and secondName otherwise. Any null input gives "".
     */
    public static String updateSecondNameIfNeeded(Context context,
            AccountInfo callerAccountInfo, AccountInfo calleeAccountInfo, String secondName) {
        if (context == null || callerAccountInfo == null || calleeAccountInfo == null) {
            return "";
        }
        if (TextUtils.equals(callerAccountInfo.getPhoneNumber(), calleeAccountInfo.getPhoneNumber())
                && !TextUtils.equals(callerAccountInfo.getAccountId(), calleeAccountInfo.getAccountId())) {
            return context.getString(R.string.device_chat_smart_device);
        }
        return secondName;
    }

    /**
     * Maps the card id to a template id through CardConfig, then to a template. An unknown card or
     * template leaves cardData unchanged, and the card URL is replaced only when the template has
     * a non-empty one.
     */
    public static void updateTemplateInfo(Context context, JsCardData cardData) {
        if (context == null || cardData == null) {
            return;
        }
        CardConfig cardConfig = getCardConfig(context);
        String templateId = cardConfig.getTemplateIdMap().get(cardData.getCardId());
        CardConfig.Template template = cardConfig.getTemplates().get(templateId);
        if (template == null) {
            return;
        }
        cardData.setTemplateId(template.getTemplateId());
        if (!TextUtils.isEmpty(template.getTemplateUrl())) {
            cardData.setCardUrl(template.getTemplateUrl());
        }
    }
}
