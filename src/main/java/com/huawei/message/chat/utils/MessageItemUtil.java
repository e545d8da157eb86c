package com.huawei.message.chat.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.himsg.calllogsync.SyncCallLogInfo;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.jscard.JsUniversalCardTemplateData;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupInviteItem;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.official.OfficialMenuSearchInfo;
import com.huawei.himsg.official.OfficialTeletextContentEntity;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.tips.model.GroupInfo;
import com.huawei.himsg.tips.model.GroupInfoChangeTip;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.QueryMessageType;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.kidwatch.ImChatManager;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.chat.adapter.viewholder.ViewHolderHelper;
import com.huawei.message.chat.swipetoreply.SwipeControllerInfo;
import com.huawei.message.chat.ui.MessageCapabilityManager;
import com.huawei.message.officialaccount.common.template.view.OfficialCardFactory;
import com.huawei.message.personification.template.ChatCardFactory;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility for MessageItem
 *
 */
public class MessageItemUtil {
    /**
     * Substring searched for in system-notify bodies; when it is present and no earlier check
     * matched, getSystemNotifyViewType returns MESSAGE_VIEW_TYPE_JS_CARD_PLAY_HINT.
     */
    public static final String DEVICE_SYSTEM_NOTIFY_KEY = "device_system_notify";
    /**
     * Service-type value that makes getOtherOptViewType classify a message from its body text
     * instead of its content type; isSupportForward also rejects text messages whose service type
     * is the literal 9.
     */
    public static final int MESSAGE_SYSTEM_NOTIFY = 9;

    /**
     * updateOtherAlikeGroupInviteItems compares its status argument only with INVITE_FLAG_CONFIRM;
     * any other status, INVITE_FLAG_INVALID included, sets the invalid flag instead of the confirm
     * flag.
     */
    public static final int INVITE_FLAG_CONFIRM = 2;
    public static final int INVITE_FLAG_INVALID = 1;

    /**
     * Parsed once at class load from an ARGB hex string: white with alpha 0xDB, roughly 86 percent
     * opacity.
     */
    public static final int NIGHT_MODE_HYPERLINKS_TEXT_COLOR = Color.parseColor("#DBFFFFFF");
    public static final int MESSAGE_OPT_TYPE_NORMAL = 1;
    /**
     * Compared against getMsgOpt together with MESSAGE_TYPE_BURN; either value routes the message
     * to the stealth layouts and makes isUnSupportMsg treat it as not forwardable.
     */
    public static final int MESSAGE_OPT_TYPE_STEALTH = 6;
    public static final int MESSAGE_OPT_TYPE_SYSTEM = 10;
    public static final int MESSAGE_OPT_TYPE_A2P = 15;

    /**
     * Despite the prefix, this value is compared against the message option (getMsgOpt), not
     * against getType.
     */
    public static final int MESSAGE_TYPE_BURN = 5;
    /**
     * Marker substring that convertToMessageData looks for before splitting a body into text and
     * link; getShareMessageData splits at its first occurrence, so any "http" inside the leading
     * text also counts.
     */
    public static final String MESSAGE_TYPE_HTTP = "http";
    public static final int MESSAGE_TYPE_MULTI_DEVICE_CLONE = 14;

    /**
     * Layout codes come in left/right pairs where right equals left plus one, for example 1/2,
     * 17/18 and 79/80; getViewType and getStealthOrBurningMessageViewType switch side by adding 1,
     * so a new pair must keep this spacing.
     */
    public static final int MESSAGE_VIEW_TYPE_TEXT_LEFT = 1;
    public static final int MESSAGE_VIEW_TYPE_TEXT_RIGHT = 2;
    /**
     * Fallback for system-notify messages whose body matches none of the markers checked in
     * getSystemNotifyViewType.
     */
    public static final int MESSAGE_VIEW_TYPE_INFO = 31;
    public static final int MESSAGE_VIEW_TYPE_STICKER_LEFT = 11;
    public static final int MESSAGE_VIEW_TYPE_STICKER_RIGHT = 12;
    public static final int MESSAGE_VIEW_TYPE_LOCATION_LEFT = 13;
    public static final int MESSAGE_VIEW_TYPE_LOCATION_RIGHT = 14;
    public static final int MESSAGE_VIEW_TYPE_CARD_LEFT = 15;
    public static final int MESSAGE_VIEW_TYPE_CARD_RIGHT = 16;
    /**
     * Used only when the option is 4 and the message type is 1 or 2; it has no right-side twin and
     * is not passed through getViewType.
     */
    public static final int MESSAGE_VIEW_TYPE_RECALL = 32;
    public static final int MESSAGE_VIEW_TYPE_ANNOUNCEMENT_LEFT = 33;
    public static final int MESSAGE_VIEW_TYPE_ANNOUNCEMENT_RIGHT = 34;
    public static final int MESSAGE_VIEW_TYPE_STORY_LEFT = 35;
    public static final int MESSAGE_VIEW_TYPE_STORY_RIGHT = 36;
    public static final int MESSAGE_VIEW_TYPE_HTTP_LEFT = 37;
    public static final int MESSAGE_VIEW_TYPE_HTTP_RIGHT = 38;
    /**
     * Has no right-side twin; VIEW_TYPE_MAP maps content type 23 straight to this code.
     */
    public static final int MESSAGE_VIEW_TYPE_SHARE_MEETIME = 39;
    public static final int MESSAGE_VIEW_TYPE_SHARE_PRODUCT_LEFT = 40;
    public static final int MESSAGE_VIEW_TYPE_SHARE_PRODUCT_RIGHT = 41;
    public static final int MESSAGE_VIEW_TYPE_SHARE_WEB_LEFT = 42;
    public static final int MESSAGE_VIEW_TYPE_SHARE_WEB_RIGHT = 43;
    public static final int MESSAGE_VIEW_TYPE_SHARE_MUSIC_LEFT = 44;
    public static final int MESSAGE_VIEW_TYPE_SHARE_MUSIC_RIGHT = 45;
    public static final int MESSAGE_VIEW_TYPE_SHARE_PRODUCT_PREVIEW_LEFT = 46;
    public static final int MESSAGE_VIEW_TYPE_SHARE_PRODUCT_PREVIEW_RIGHT = 47;
    public static final int MESSAGE_VIEW_TYPE_REPORT_RESULT = 48;
    /**
     * Placeholder layout for content that fails validity or support checks, for content types
     * missing from VIEW_TYPE_MAP, and for content type 35 when red packets are disabled.
     */
    public static final int MESSAGE_VIEW_TYPE_NOT_SUPPORTED_RIGHT_LEFT = 49;
    public static final int MESSAGE_VIEW_TYPE_NOT_SUPPORTED_RIGHT_RIGHT = 50;
    public static final int MESSAGE_VIEW_TYPE_SHARE_SHORT_VIDEO_LEFT = 51;
    public static final int MESSAGE_VIEW_TYPE_SHARE_SHORT_VIDEO_RIGHT = 52;
    public static final int MESSAGE_VIEW_TYPE_SHARE_LONG_VIDEO_LEFT = 62;
    public static final int MESSAGE_VIEW_TYPE_SHARE_LONG_VIDEO_RIGHT = 63;
    public static final int MESSAGE_VIEW_TYPE_JS_CARD_PLAY_HINT = 55;
    public static final int MESSAGE_VIEW_TYPE_AUDIO_EMOTIONS_LEFT = 58;
    public static final int MESSAGE_VIEW_TYPE_AUDIO_EMOTIONS_RIGHT = 59;
    public static final int MESSAGE_VIEW_TYPE_GROUP_INVITE_CARD_LEFT = 60;
    public static final int MESSAGE_VIEW_TYPE_GROUP_INVITE_CARD_RIGHT = 61;
    /**
     * Zero is also the "no match" result of several helpers; isAnnouncementType relies on it being
     * 0.
     */
    public static final int MESSAGE_VIEW_TYPE_UNKNOWN = 0;
    public static final int MESSAGE_VIEW_TYPE_RED_PKT_LEFT = 68;
    public static final int MESSAGE_VIEW_TYPE_RED_PKT_RIGHT = 69;
    /**
     * Returned only for system-notify bodies with a red-packet or transaction marker, and only
     * while AppConfig reports red-packet support.
     */
    public static final int MESSAGE_VIEW_TYPE_RED_PKT_HINT = 70;
    public static final int MESSAGE_VIEW_TYPE_CALL_LOG_LEFT = 71;
    public static final int MESSAGE_VIEW_TYPE_CALL_LOG_RIGHT = 72;
    public static final int MESSAGE_VIEW_TYPE_P2P_FILE_LEFT = 23;
    public static final int MESSAGE_VIEW_TYPE_P2P_FILE_RIGHT = 24;
    public static final int MESSAGE_VIEW_TYPE_P2P_VIDEO_LEFT = 25;
    public static final int MESSAGE_VIEW_TYPE_P2P_VIDEO_RIGHT = 26;
    public static final int MESSAGE_VIEW_TYPE_SMC_LOCATION_LEFT = 73;
    public static final int MESSAGE_VIEW_TYPE_SMC_LOCATION_RIGHT = 74;
    public static final int MESSAGE_VIEW_TYPE_SMC_REPLY_LEFT = 75;
    public static final int MESSAGE_VIEW_TYPE_SMC_REPLY_RIGHT = 76;
    public static final int MESSAGE_VIEW_TYPE_UNIVERSAL_CARD_LEFT = 77;
    public static final int MESSAGE_VIEW_TYPE_UNIVERSAL_CARD_RIGHT = 78;
    public static final int MESSAGE_VIEW_TYPE_ATOMIC_FORM_LEFT = 79;
    public static final int MESSAGE_VIEW_TYPE_ATOMIC_FORM_RIGHT = 80;
    public static final int MESSAGE_VIEW_TYPE_ATOMIC_SERVICE_LEFT = 81;
    public static final int MESSAGE_VIEW_TYPE_ATOMIC_SERVICE_RIGHT = 82;

    /**
     * getCommViewType sets this code for third-party share types with the required ability,
     * replacing whatever the content-type mapping produced.
     */
    public static final int MESSAGE_VIEW_TYPE_SHARE_FA_LEFT = 64;
    public static final int MESSAGE_VIEW_TYPE_SHARE_FA_RIGHT = 65;
    public static final int MESSAGE_VIEW_TYPE_SHARE_MEETIME_LEFT = 66;
    public static final int MESSAGE_VIEW_TYPE_SHARE_MEETIME_RIGHT = 67;
    public static final int MESSAGE_VIEW_TYPE_AUDIO_LEFT = 3;
    public static final int MESSAGE_VIEW_TYPE_AUDIO_RIGHT = 4;
    public static final int MESSAGE_VIEW_TYPE_VIDEO_LEFT = 5;
    public static final int MESSAGE_VIEW_TYPE_VIDEO_RIGHT = 6;
    public static final int MESSAGE_VIEW_TYPE_FILE_LEFT = 9;
    public static final int MESSAGE_VIEW_TYPE_FILE_RIGHT = 10;
    public static final int MESSAGE_VIEW_TYPE_VIDEO_MESSAGE_LEFT = 56;
    public static final int MESSAGE_VIEW_TYPE_VIDEO_MESSAGE_RIGHT = 57;
    public static final int MESSAGE_VIEW_TYPE_MERGEFORWARD_LEFT = 19;
    public static final int MESSAGE_VIEW_TYPE_MERGEFORWARD_RIGHT = 20;
    public static final int MESSAGE_VIEW_TYPE_MULTI_MEDIA_LEFT = 21;
    public static final int MESSAGE_VIEW_TYPE_MULTI_MEDIA_RIGHT = 22;
    public static final int MESSAGE_VIEW_TYPE_IMAGE_LEFT = 7;
    public static final int MESSAGE_VIEW_TYPE_IMAGE_RIGHT = 8;
    public static final int MESSAGE_VIEW_TYPE_STEALTH_LEFT = 17;
    public static final int MESSAGE_VIEW_TYPE_STEALTH_RIGHT = 18;

    /**
     * Reached from VIEW_TYPE_MAP content types 43 and 44.
     */
    public static final int MESSAGE_VIEW_TYPE_SMC_LOCATION_IMG_LEFT = 83;
    public static final int MESSAGE_VIEW_TYPE_SMC_LOCATION_IMG_RIGHT = 84;
    public static final int MESSAGE_VIEW_TYPE_SMC_LOCATION_AUDIO_LEFT = 85;
    public static final int MESSAGE_VIEW_TYPE_SMC_LOCATION_AUDIO_RIGHT = 86;

    private static final String TAG = MessageItemUtil.class.getSimpleName();
    /**
     * Content type to left-side layout code. It holds only left variants; the right side is
     * derived later by adding 1. Written only in the static initialiser, and class initialisation
     * makes those writes visible to every thread before any read, so the unsynchronised HashMap is
     * only ever read concurrently.
     */
    private static final Map<Integer, Integer> VIEW_TYPE_MAP = new HashMap<>();

    /**
     * Universal cards (content type 38) whose nested card type differs from this value are shown
     * with the not-supported layout.
     */
    private static final int CARD_TYPE_IMAGE = 1;

    // content type -> left view type
    static {
        // Several content types may share one layout, such as 4 and 6 both mapping to the image
        // layout. A content type absent from the map yields UNKNOWN, which
        // getViewTypeByContentType turns into the not-supported layout. Content types 22 and 23
        // are checked for express cards before this map is consulted.
        VIEW_TYPE_MAP.put(1, MESSAGE_VIEW_TYPE_TEXT_LEFT);
        VIEW_TYPE_MAP.put(19, MESSAGE_VIEW_TYPE_HTTP_LEFT);
        VIEW_TYPE_MAP.put(2, MESSAGE_VIEW_TYPE_AUDIO_LEFT);
        VIEW_TYPE_MAP.put(3, MESSAGE_VIEW_TYPE_VIDEO_LEFT);
        VIEW_TYPE_MAP.put(4, MESSAGE_VIEW_TYPE_IMAGE_LEFT);
        VIEW_TYPE_MAP.put(6, MESSAGE_VIEW_TYPE_IMAGE_LEFT);
        VIEW_TYPE_MAP.put(5, MESSAGE_VIEW_TYPE_FILE_LEFT);
        VIEW_TYPE_MAP.put(7, MESSAGE_VIEW_TYPE_LOCATION_LEFT);
        VIEW_TYPE_MAP.put(12, MESSAGE_VIEW_TYPE_MERGEFORWARD_LEFT);
        VIEW_TYPE_MAP.put(21, MESSAGE_VIEW_TYPE_MULTI_MEDIA_LEFT);
        VIEW_TYPE_MAP.put(15, MESSAGE_VIEW_TYPE_SHARE_PRODUCT_LEFT);
        VIEW_TYPE_MAP.put(17, MESSAGE_VIEW_TYPE_SHARE_WEB_LEFT);
        VIEW_TYPE_MAP.put(18, MESSAGE_VIEW_TYPE_SHARE_MUSIC_LEFT);
        VIEW_TYPE_MAP.put(25, MESSAGE_VIEW_TYPE_P2P_FILE_LEFT);
        VIEW_TYPE_MAP.put(26, MESSAGE_VIEW_TYPE_P2P_VIDEO_LEFT);
        VIEW_TYPE_MAP.put(23, MESSAGE_VIEW_TYPE_SHARE_MEETIME);
        VIEW_TYPE_MAP.put(16, MESSAGE_VIEW_TYPE_SHARE_SHORT_VIDEO_LEFT);
        VIEW_TYPE_MAP.put(22, MESSAGE_VIEW_TYPE_REPORT_RESULT);
        VIEW_TYPE_MAP.put(31, MESSAGE_VIEW_TYPE_VIDEO_MESSAGE_LEFT);
        VIEW_TYPE_MAP.put(32, MESSAGE_VIEW_TYPE_AUDIO_EMOTIONS_LEFT);
        VIEW_TYPE_MAP.put(30, MESSAGE_VIEW_TYPE_SHARE_LONG_VIDEO_LEFT);
        VIEW_TYPE_MAP.put(35, MESSAGE_VIEW_TYPE_RED_PKT_LEFT);
        VIEW_TYPE_MAP.put(37, MESSAGE_VIEW_TYPE_SMC_LOCATION_LEFT);
        VIEW_TYPE_MAP.put(40, MESSAGE_VIEW_TYPE_SMC_REPLY_LEFT);
        VIEW_TYPE_MAP.put(38, MESSAGE_VIEW_TYPE_UNIVERSAL_CARD_LEFT);
        VIEW_TYPE_MAP.put(41, MESSAGE_VIEW_TYPE_ATOMIC_FORM_LEFT);
        VIEW_TYPE_MAP.put(43, MESSAGE_VIEW_TYPE_SMC_LOCATION_IMG_LEFT);
        VIEW_TYPE_MAP.put(44, MESSAGE_VIEW_TYPE_SMC_LOCATION_AUDIO_LEFT);
    }

    private static String dealWithNoPrintingChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        Pattern pattern = Pattern.compile("[\\f\\n\\r\\t\\v]");
        Matcher matcher = pattern.matcher(text);
        // replaceAll resets the matcher before replacing, so the earlier find does not cause the
        // first match to be skipped.
        if (matcher.find()) {
            text = matcher.replaceAll(" ");
        }
        return text;
    }

    /**
     * Prefers the nickname cached by AvatarLoader for the account and falls back to the group
     * member's user nickname; the result can still be empty, and callers handle that case.
     * groupMember must be non-null whenever the avatar has no nickname.
     */
    private static String getAccountNickName(Context context, String accountId, GroupMember groupMember) {
        String nickName = "";
        Optional<MemberAvatar> memberAvatar = AvatarLoader.getInstance(context).getMember(accountId);
        if (memberAvatar.isPresent()) {
            nickName = memberAvatar.get().getMemberNickname();
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = groupMember.getUserNickName();
        }
        return nickName;
    }

    /**
     * When the content type is a third-party share type and the item has the extra share ability,
     * the content-type result is discarded in favour of the share layout; the chosen left code
     * then goes through getViewType to pick its side.
     */
    private static int getCommViewType(@NonNull MessageItem messageItem, int msgType, int viewType) {
        int type = viewType;

        if (ThirdAppShareUtils.isSupportSharedType(messageItem.getContentType()) &&
                ThirdAppShareUtils.hasHarmonyAbility(messageItem)) {
            LogUtils.info(TAG, "support fa for share");
            type = MESSAGE_VIEW_TYPE_SHARE_FA_LEFT;
        }
        return getViewType(messageItem, msgType, type);
    }

    /**
     * Parses the body as a GroupInviteItem; a null item, an empty body or a body that fails to
     * parse all give an empty string.
     */
    public static String getGroupInviteGroupId(MessageItem messageItem) {
        if (messageItem == null) {
            return "";
        }

        String groupId = "";
        if (!TextUtils.isEmpty(messageItem.getBody())) {
            GroupInviteItem groupInviteItem = JsonUtils.fromJson(messageItem.getBody(), GroupInviteItem.class);
            if (groupInviteItem != null) {
                groupId = groupInviteItem.getGroupId();
            }
        }
        return groupId;
    }

    /**
     * get the group invited item message status
     *
     * @param body the message item body
     * @return true if the invite is confirmed, otherwise false
     */
    public static boolean getGroupInviteMessageStatus(String body) {
        // An empty body or one that does not parse counts as not confirmed.
        if (!TextUtils.isEmpty(body)) {
            GroupInviteItem inviteItem = JsonUtils.fromJson(body, GroupInviteItem.class);
            return inviteItem != null && inviteItem.isInviteConfirmed();
        }
        return false;
    }

    public static String getGroupNickName(String groupId, Group group) {
        return AccountNameUtils.getGroupNickName(groupId, group);
    }

    /**
     * The value 10 must stay in step with isGroupThread, which tests the same literal.
     */
    public static int getMessageThreadType(boolean isGroupChat) {
        return isGroupChat ? 10 : 0;
    }

    /**
     * get message item view type
     *
     * @param messageItem message data
     * @param currId current user id
     * @return message item view type
     */
    public static int getMessageViewType(@NonNull MessageItem messageItem, String currId) {
        // The parameter is annotated non-null, yet a null item still returns UNKNOWN rather than
        // throwing.
        if (messageItem == null) {
            return MESSAGE_VIEW_TYPE_UNKNOWN;
        }
        int messageType = messageItem.getType();
        int contentType = messageItem.getContentType();
        int opt = messageItem.getMsgOpt();
        String body = messageItem.getBody();
        int viewType = 0;
        LogUtils.info(TAG, "Get message id:" + messageItem.getId() + ", content type:" + contentType + ", type:" + messageType +
                ", opt type:" + opt);
        // Option 4 (shown as a recall notice) skips the validity check, so a recalled message of
        // an unsupported content type still shows the recall layout; teletext content that can be
        // forwarded is also exempt.
        if (opt != 4
                && (!HiImConstants.isValidMessageType(contentType, opt)
                || isUnSupportMessage(messageItem))
                && !OfficialTeletextMessageFactory.isSupportTeletextForward(contentType, body)) {
            return getViewType(messageItem, messageType, MESSAGE_VIEW_TYPE_NOT_SUPPORTED_RIGHT_LEFT);
        }
        //阅批类媒体检测
        if (checkUniversalCard(contentType, messageItem)) {
            return getViewType(messageItem, messageType, MESSAGE_VIEW_TYPE_NOT_SUPPORTED_RIGHT_LEFT);
        }
        // Option 11 uses the story layout regardless of content type; only the side is decided
        // afterwards.
        if (opt == 11) {
            return getViewType(messageItem, messageType, MESSAGE_VIEW_TYPE_STORY_LEFT);
        }
        if (opt == 4) {
            // With option 4 and a message type other than 1 or 2, viewType stays 0 (UNKNOWN).
            if (messageType == 2 || messageType == 1) {
                viewType = MESSAGE_VIEW_TYPE_RECALL;
            }
        } else if (opt == MESSAGE_OPT_TYPE_STEALTH || opt == MESSAGE_TYPE_BURN) {
            viewType = getStealthOrBurningMessageViewType(messageType, contentType);
        } else {
            // Every other option, normal ones included, passes through here with 0 as the default
            // result.
            viewType = getOtherOptViewType(messageItem, currId, viewType);
        }
        LogUtils.info(TAG, "Current view type is " + viewType);
        return viewType;
    }

    public static String getNickName(Context context, String accountId, String phoneNum, String defaultName) {
        return AccountNameUtils.getNickName(context, accountId, phoneNum, true, defaultName);
    }

    public static String getNameByAccountId(String accountId) {
        return AccountNameUtils.getNameByAccountId(accountId);
    }

    public static String getNameByAccountId(Context context, String accountId, long threadId, String defaultName) {
        return AccountNameUtils.getNameByAccountId(context, accountId, threadId, true, defaultName);
    }

    /**
     * Service type takes precedence over message type: system-notify items are classified from
     * their body, with INFO as the fallback. Message types 1, 2, 4, 5 and 7 go through the
     * content-type mapping and then getCommViewType; any other type returns the incoming default
     * unchanged.
     */
    private static int getOtherOptViewType(@NonNull MessageItem messageItem, String currId, int viewType) {
        int messageType = messageItem.getType();
        int contentType = messageItem.getContentType();
        int messageServerType = messageItem.getServiceType();
        String body = messageItem.getBody();

        int type = viewType;
        if (messageServerType == MESSAGE_SYSTEM_NOTIFY) {
            type = getSystemNotifyViewType(body, currId, messageItem.getAddress());
            if (type == MESSAGE_VIEW_TYPE_UNKNOWN) {
                type = MESSAGE_VIEW_TYPE_INFO;
            }
        } else if (messageType == 1
                || messageType == 2
                || messageType == 4
                || messageType == 5
                || messageType == 7) {
            type = getViewTypeByContentType(contentType, body, messageItem);
            type = getCommViewType(messageItem, messageType, type);
        } else {
            LogUtils.info(TAG, "Current else view type is " + type);
        }
        return type;
    }

    private static void getShareMessageData(String body, HwMessageData hw) {
        if (!TextUtils.isEmpty(body) && hw != null) {
            int httpIndex = body.indexOf(MESSAGE_TYPE_HTTP);
            String message = body.substring(0, httpIndex);
            String shareUrl = body.substring(httpIndex);
            if (!TextUtils.isEmpty(message.trim())) {
                ShareInfo shareInfo = new ShareInfo();
                String url = dealWithNoPrintingChar(shareUrl);
                // Control characters were turned into spaces just above, so a link followed by a
                // newline is cut there too.
                if (url.contains(" ")) {
                    int urlLabelIndex = url.indexOf(" ");
                    shareInfo.setShareUrl(url.substring(0, urlLabelIndex));
                } else {
                    shareInfo.setShareUrl(url);
                }
                shareInfo.setShareTitle(message);
                hw.setTextContent(message);
                hw.setMsgContentType(19);
                hw.setShareInfo(shareInfo);
            }
        }
    }

    /**
     * Accepts two body formats: a NewPipelineMsgContent wrapper whose text content holds the
     * location JSON, or the location JSON directly in the body. Returns null for a null item or
     * when neither parse yields data.
     */
    @Nullable
    public static SmcMapLocationData getSmcMapLocationData(MessageItem messageItem) {
        if (messageItem == null) {
            return null;
        }
        NewPipelineMsgContent newPipelineMsgContent = JsonUtils.fromJson(messageItem.getBody(), NewPipelineMsgContent.class);
        //兼容老版本json格式
        SmcMapLocationData data = newPipelineMsgContent != null && !TextUtils.isEmpty(newPipelineMsgContent.getTextContent())
                ? JsonUtils.fromJson(newPipelineMsgContent.getTextContent(), SmcMapLocationData.class)
                : JsonUtils.fromJson(messageItem.getBody(), SmcMapLocationData.class);
        return data;
    }

    /**
     * Only message types 1, 2, 4 and 5 combined with content types 1 to 7, 21 or 32 get the
     * stealth layout. For example, message type 1 with content 3 gives 17 (left), and message type
     * 2 with content 4 gives 18 (right).
     */
    private static int getStealthOrBurningMessageViewType(int messageType, int contentType) {
        int type = MESSAGE_VIEW_TYPE_UNKNOWN;
        if (messageType == 1 || messageType == 2
                || messageType == 4
                || messageType == 5) {
            if (contentType == 21 || contentType == 32
                    || (contentType >= 1 && contentType <= 7)) {
                type = MESSAGE_VIEW_TYPE_STEALTH_LEFT;
            }
        }
        // Any message type other than 1 gets the right-side code by adding 1 to whatever was
        // chosen above.
        return messageType == 1 ? type : type + 1;
    }

    /**
     * Checks body markers in a fixed order and returns at the first marker found; a body
     * containing the announcement marker therefore never reaches the call-log or invite checks,
     * even when checkAnnouncementType returns UNKNOWN.
     */
    private static int getSystemNotifyViewType(String body, String currId, String smsAddress) {
        if (!TextUtils.isEmpty(body)) {
            if (body.contains("groupAnnouncement")) {
                return checkAnnouncementType(body, currId);
            }
            if (body.contains("message_app_one_party_call_record")) {
                return checkCallLogType(body);
            }
            if (body.contains("GRP_USER_INVITE")) {
                GroupInviteItem groupInviteItem = JsonUtils.fromJson(body, GroupInviteItem.class);
                // Invite bodies addressed to "SysNotify" are shown with the fallback INFO layout,
                // because UNKNOWN makes the caller substitute INFO.
                if (groupInviteItem == null || TextUtils.equals(smsAddress, "SysNotify")) {
                    return MESSAGE_VIEW_TYPE_UNKNOWN;
                }
                // Only "SysNotifyInvite" items that carry inviter info become invite cards: right
                // when the inviter is the current user, left otherwise. Other invite bodies fall
                // through to the remaining marker checks.
                if (TextUtils.equals(smsAddress, "SysNotifyInvite") && groupInviteItem.getGroupInvitorInfo() != null) {
                    String accountId = groupInviteItem.getGroupInvitorInfo().getAccountId();
                    return accountId.equals(currId) ? MESSAGE_VIEW_TYPE_GROUP_INVITE_CARD_RIGHT
                            : MESSAGE_VIEW_TYPE_GROUP_INVITE_CARD_LEFT;
                }
            }
            if (body.contains(DEVICE_SYSTEM_NOTIFY_KEY)) {
                return MESSAGE_VIEW_TYPE_JS_CARD_PLAY_HINT;
            }
            // Red-packet hints appear only while AppConfig reports red-packet support; otherwise
            // such bodies end as UNKNOWN.
            if (AppConfig.getInstance().getSupportRedPkt()
                    && (body.contains("RED_PACKET_GRAB")
                    || body.contains("RED_PACKET_OPEN")
                    || body.contains("TRANSACTION_RISK_REMIND"))) {
                return MESSAGE_VIEW_TYPE_RED_PKT_HINT;
            }
        }

        return MESSAGE_VIEW_TYPE_UNKNOWN;
    }

    /**
     * Only template type 1 is filled in; every other type gives an empty Optional. Missing keys do
     * not fail, because org.json optInt yields 0 and optString yields an empty string. The entity
     * passed in is changed in place and returned.
     */
    private static Optional<OfficialTeletextContentEntity> getTeletext(OfficialTeletextContentEntity teletextContentEntity, int templateType, String content) {
        if (TextUtils.isEmpty(content)) {
            return Optional.empty();
        }

        try {
            if (templateType == 1) {
                JSONObject contentJson = new JSONObject(content);
                int templateId = contentJson.optInt("templateId");
                String url = contentJson.optString("url");
                String introduction = contentJson.optString("introduction");
                String title = contentJson.optString("title");
                int urlType = contentJson.optInt("urlType");
                teletextContentEntity.setTemplateId(templateId);
                teletextContentEntity.setUrl(url);
                teletextContentEntity.setTitle(title);
                teletextContentEntity.setUrlType(urlType);
                teletextContentEntity.setIntroduction(introduction);
                return Optional.of(teletextContentEntity);
            }

        } catch (JSONException e) {
            LogUtils.error(TAG, "getTeletextMessage catch JSONException.");
        }
        return Optional.empty();
    }

    /**
     * 处理图文消息
     *
     * @param message message body in json format
     * @return teletext content
     */
    public static Optional<OfficialTeletextContentEntity> getTeletextMessage(String message) {
        // The body is a JSON object whose "content" field is itself a JSON string, for example
        // {"templateType":1,"content":"{\"title\":\"T\",\"url\":\"u\"}"}. Malformed JSON at either
        // level is logged and gives an empty Optional.
        if (TextUtils.isEmpty(message)) {
            LogUtils.warn(TAG, "telemessage body is null");
            return Optional.empty();
        }
        OfficialTeletextContentEntity teletextContentEntity = new OfficialTeletextContentEntity();

        try {
            JSONObject json = new JSONObject(message);
            int templateType = json.optInt("templateType");
            String content = json.optString("content");
            return getTeletext(teletextContentEntity, templateType, content);
        } catch (JSONException e) {
            LogUtils.error(TAG, "getTeletextMessage catch JSONException.");
        }

        return Optional.empty();
    }

    /**
     * Builds a User for a member who is not in the user map; contact id and photo id are set to -1
     * to mark that no contact exists. The name falls back from the member nickname to the account
     * nickname and finally to a masked form of the normalised number.
     */
    private static User getUserForStranger(@NonNull Context context, @NonNull GroupMember groupMember) {
        User user = new User();
        user.setId(groupMember.getAddress());
        user.setContactId(-1L);
        user.setPhotoId(-1L);
        user.setNumber(groupMember.getPhoneNum());
        user.setNormalNum(PhoneNumberUtil.formatHwAccountNumber(context, groupMember.getPhoneNum()));
        String nickName = groupMember.getNickName();

        if (TextUtils.isEmpty(nickName)) {
            nickName = getAccountNickName(context, user.getId(), groupMember);
            if (TextUtils.isEmpty(nickName)) {
                user.setName(LogUtils.toLogSafePhoneNumber(user.getNormalNum()));
            } else {
                user.setName(nickName);
            }
        } else {
            user.setName(nickName);
        }
        return user;
    }

    /**
     * get user information by account id
     *
     * @param accountId user account id
     * @param group group
     * @return user by group
     */
    public static Optional<User> getUserFromGroupByAccountId(String accountId, Group group) {
        // Only users with a positive contact id and a non-null id are compared, so group members
        // without a linked contact are never returned; the first match wins.
        if (TextUtils.isEmpty(accountId) || group == null) {
            return Optional.empty();
        }

        List<User> userList = group.getGroupMembers();
        if (userList == null || userList.size() == 0) {
            return Optional.empty();
        }

        for (User user : userList) {
            if (user == null || user.getContactId() <= 0 || user.getId() == null) {
                continue;
            }

            if (TextUtils.equals(user.getId(), accountId)) {
                return Optional.ofNullable(user);
            }
        }
        return Optional.empty();
    }

    /**
     * get the user for a group member
     *
     * @param context context
     * @param groupMember group member
     * @param userMap user map
     * @return user
     */
    public static User getUserFromGroupMember(@NonNull Context context, @NonNull GroupMember groupMember,
                                              @NonNull Map<String, User> userMap) {
        // Looks up the member by address in userMap and changes that map entry in place, filling a
        // missing number and normalised number from the member. For the current user the name is
        // always replaced by the account nickname, even an empty one. For anyone else an existing
        // name is kept; otherwise the name is taken from the member nickname, then the account
        // nickname, then the masked number.
        if (userMap == null) {
            return getUserForStranger(context, groupMember);
        }

        User user = userMap.get(groupMember.getAddress());
        if (user == null) {
            return getUserForStranger(context, groupMember);
        }

        if (TextUtils.isEmpty(user.getNumber())) {
            user.setNumber(groupMember.getPhoneNum());
        }
        if (TextUtils.isEmpty(user.getNormalNum())) {
            user.setNormalNum(PhoneNumberUtil.formatHwAccountNumber(context, groupMember.getPhoneNum()));
        }
        String currentId = AccountNameUtils.getCurrentUserId();
        // The current user id is dereferenced here, so it must not be null at this point.
        user.setMe(currentId.equals(user.getId()));
        if (TextUtils.equals(user.getId(), currentId)) {
            user.setName(getAccountNickName(context, user.getId(), groupMember));
            return user;
        }
        String accountNickName = getAccountNickName(context, user.getId(), groupMember);
        String nickName = groupMember.getNickName();
        if (!TextUtils.isEmpty(user.getName())) {
            return user;
        }

        if (!TextUtils.isEmpty(nickName)) {
            user.setName(nickName);
        } else if (!TextUtils.isEmpty(accountNickName)) {
            user.setName(accountNickName);
        } else {
            user.setName(LogUtils.toLogSafePhoneNumber(user.getNumber()));
        }

        return user;
    }

    /**
     * Adds 1 to switch to the right side only when the message type is not 1, the code is not the
     * SMC reply layout, and PersonificationUtil reports a real-send personification message. For
     * example, type 2 with code 1 under those conditions gives 2, while code 75 stays 75.
     */
    private static int getViewType(@NonNull MessageItem messageItem, int messageType, int viewType) {
        return messageType != 1 && viewType !=
                MESSAGE_VIEW_TYPE_SMC_REPLY_LEFT
                && PersonificationUtil.isRealSendPersonificationMsg(messageItem)
                ? viewType + 1 : viewType;
    }

    /**
     * Decision order: personification cards (33, 29) ask ChatCardFactory; supported express cards
     * (22, 23) ask OfficialCardFactory; forwardable teletext outside service type 8 asks the
     * teletext factory; everything else uses VIEW_TYPE_MAP. An atomic share then adds 2, turning
     * for example content 41 from 79 (atomic form left) into 81 (atomic service left).
     */
    private static int getViewTypeByContentType(int contentType, String body, MessageItem item) {
        int viewType;
        //个性化消息 需要单独处理
        if (contentType == 33 || contentType == 29) {
            return ChatCardFactory.getInstance().getViewTypeByCardId(contentType, body);
        }
        //快递卡片
        if (((contentType == 22
                || contentType == 23))
                && OfficialCardFactory.getInstance().isSupportExpress(contentType, body)) {
            return OfficialCardFactory.getInstance().getViewTypeByCardType(body, item.getExtParams());
        }
        if (OfficialTeletextMessageFactory.isSupportTeletextForward(contentType, body)
                && item.getServiceType() != 8) {
            return OfficialTeletextMessageFactory.getInstance().getOfficialTeletextViewType(contentType, item);
        }
        Integer mappedType = VIEW_TYPE_MAP.get(contentType);
        viewType = mappedType == null ? MESSAGE_VIEW_TYPE_UNKNOWN : mappedType;
        // Content type 35 is mapped to the red-packet layout but falls back to not supported while
        // AppConfig disables red packets.
        if (viewType == MESSAGE_VIEW_TYPE_UNKNOWN || (contentType
                == 35 && !AppConfig.getInstance().getSupportRedPkt())) {
            viewType = MESSAGE_VIEW_TYPE_NOT_SUPPORTED_RIGHT_LEFT;
        }
        if (ViewHolderHelper.parseAtomicShareServiceInfo(item) != null) {
            viewType = viewType + 2;
        }
        return viewType;
    }

    /**
     * is announcement type text message
     *
     * @param body body
     * @return is announcement type
     */
    public static boolean isAnnouncementType(String body) {
        // Passes an empty account id, so only whether an announcement was found matters here, not
        // which side it would appear on.
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        String address = "";
        int type = checkAnnouncementType(body, address);
        return type != 0;
    }

    /**
     * check message content is contact number tip type
     *
     * @param messageItem message item
     * @return is contact number tip type
     */
    public static boolean isContactNumberTipType(MessageItem messageItem) {
        // Detected only by the placeholder address "ContactNumberTip"; body and content type are
        // not examined.
        if (messageItem == null) {
            return false;
        }
        String address = messageItem.getAddress();
        if (TextUtils.equals(address, "ContactNumberTip")) {
            return true;
        }
        return false;
    }

    /**
     * 多条消息转发，是否包含不支持转发的消息
     *
     * @param messageItem message item
     * @return contain not supported message
     */
    public static boolean isContainNotSupportedForwardMsg(MessageItem messageItem) {
        // Only merged-forward messages (content type 12) are inspected. The body is a JSON array
        // of ForwardMessageInfo parsed through ListTypeToken. The method returns true at the first
        // entry with an invalid or unsupported content type, unless that entry is forwardable
        // teletext. Null entries are skipped, and an empty or unparsable list gives false.
        if (messageItem == null) {
            return false;
        }
        int contentType = messageItem.getContentType();
        if (contentType == 12) {
            List<ForwardMessageInfo> forwardMessageInfos = JsonUtils.fromJson(messageItem.getBody(),
                    new ListTypeToken().getType());
            if (forwardMessageInfos == null || forwardMessageInfos.isEmpty()) {
                return false;
            }
            for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfos) {
                if (forwardMessageInfo == null) {
                    continue;
                }
                if (!HiImConstants.isValidContentType(forwardMessageInfo.getMsgContentType())
                        || isUnSupportMessage(forwardMessageInfo.getMsgContentType(), forwardMessageInfo.getTextContent())) {
                    if (OfficialTeletextMessageFactory.isSupportTeletextForward(forwardMessageInfo.getMsgContentType(),
                            forwardMessageInfo.getTextContent())) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是嵌套合并转发消息
     *
     * @param messageItem 消息
     * @return 返回是否是嵌套合并转发
     */
    public static boolean isDoubleLayerForwardMsg(MessageItem messageItem) {
        // Same scan as isContainNotSupportedForwardMsg, but an entry that is itself a merged
        // forward (content type 12) also makes the result true, unless it is forwardable teletext.
        if (messageItem == null) {
            LogUtils.info(TAG, "isDoubleLayerForwardMsg item is null");
            return false;
        }
        int contentType = messageItem.getContentType();
        if (contentType == 12) {
            List<ForwardMessageInfo> forwardMessageInfos = JsonUtils.fromJson(messageItem.getBody(),
                    new ListTypeToken().getType());
            if (forwardMessageInfos == null || forwardMessageInfos.isEmpty()) {
                return false;
            }
            boolean isSupportType;
            for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfos) {
                if (forwardMessageInfo == null) {
                    continue;
                }
                // The flag named isSupportType is true when the entry's content type is invalid or
                // the entry is unsupported.
                isSupportType = !HiImConstants.isValidContentType(forwardMessageInfo.getMsgContentType())
                        || isUnSupportMessage(forwardMessageInfo.getMsgContentType(), forwardMessageInfo.getTextContent());
                if (forwardMessageInfo.getMsgContentType() == 12
                        || isSupportType) {
                    if (OfficialTeletextMessageFactory.isSupportTeletextForward(forwardMessageInfo.getMsgContentType(),
                            forwardMessageInfo.getTextContent())) {
                        continue;
                    }

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回此消息是否失效
     *
     * @param body 消息体(json格式)
     * @return 消息是否失效
     */
    public static boolean isGroupInviteItemInvalid(String body) {
        // An empty body or one that does not parse counts as still valid.
        if (!TextUtils.isEmpty(body)) {
            GroupInviteItem inviteItem = JsonUtils.fromJson(body, GroupInviteItem.class);
            return inviteItem != null && inviteItem.isInvalid();
        }
        return false;
    }

    /**
     * is group thread
     *
     * @param threadType thread type
     * @return is group thread
     */
    public static boolean isGroupThread(int threadType) {
        // Must stay in step with getMessageThreadType, which produces the value 10 for group
        // chats.
        return threadType == 10;
    }

    /**
     * is item swiping
     *
     * @param swipeControllerInfo swipe controller information
     * @param ignore ignore
     * @return is message swiping
     */
    public static boolean isItemSwiping(SwipeControllerInfo swipeControllerInfo, boolean ignore) {
        // True only when swipe info is present, isSwipeProper reports true and the caller has not
        // asked to ignore swiping.
        if (swipeControllerInfo != null) {
            boolean isLayoutSwiping = swipeControllerInfo.isSwipeProper();
            LogUtils.info(TAG, "mLayoutManager is swiping : " + isLayoutSwiping);
            if (isLayoutSwiping && !ignore) {
                return true;
            }
        }
        return false;
    }

    /**
     * is message item is message has date
     *
     * @param messageItem message item
     * @return is message has date
     */
    public static boolean isMessageHasDate(Optional<MessageItem> messageItem) {
        // An empty Optional gives false; the Optional argument itself must not be null.
        return messageItem.map(item -> item.isMessageWithDate()).orElse(false);
    }

    /**
     * check is message stranger tips type
     *
     * @param messageItem message item
     * @return is message stranger tips type
     */
    public static boolean isMessageStrangerTipsType(MessageItem messageItem) {
        // Detected only by the placeholder address "StrangerMessageTip".
        if (messageItem == null) {
            return false;
        }
        String address = messageItem.getAddress();
        if (TextUtils.equals(address, "StrangerMessageTip")) {
            return true;
        }
        return false;
    }

    /**
     * Rejects burning, invalid, reported or unsupported items unless they are forwardable
     * teletext. Plain text and link content (1, 19) may be forwarded unless the service type is 9.
     * For other content, only message types 1 and 2 reach the per-content-type rules; all other
     * types give false.
     */
    public static boolean isSupportForward(MessageItem messageItem, int threadType) {
        if (messageItem == null) {
            return false;
        }
        if (isUnSupportMsg(messageItem)
                && !OfficialTeletextMessageFactory.isSupportTeletextForward(messageItem.getContentType(), messageItem.getBody())) {
            return false;
        }
        int contentType = messageItem.getContentType();
        if (contentType == 1
                || contentType == 19) {
            return messageItem.getServiceType() != 9;
        }
        if (messageItem.getType() == 2 || messageItem.getType() == 1) {
            return isSupportForwardByContentType(contentType, messageItem, threadType);
        }
        return false;

    }

    /**
     * Media content (3, 4, 6, 21) needs both the media capability and the expired-file check;
     * content 5 and 7 need only the expired-file check; personification cards defer to
     * MessageCapabilityManager; content 41 is always forwardable.
     */
    private static boolean isSupportForwardByContentType(int contentType, MessageItem messageItem, int threadType) {
        if (messageItem == null) {
            return false;
        }
        switch (contentType) {
            //富媒体
            case 3:
            case 4:
            case 6:
            case 21:
                return MessageCapabilityManager.isMediaSupportForward(messageItem)
                        && MessageCapabilityManager.isExpiredFileSupportForward(messageItem);
            case 5:
            case 7:
                return MessageCapabilityManager.isExpiredFileSupportForward(messageItem);
            //个性化卡片
            case 29:
            case 32:
            case 33:
                return MessageCapabilityManager.isPersonificationCardSupportForward(messageItem);
            case 41: {
                return true;
            }
            //转发消息
            case 12: {
                // In threads of type 1 nested merged forwards are blocked; everywhere else only
                // merged forwards that contain unsupported entries are rejected.
                if (threadType == 1
                        && isDoubleLayerForwardMsg(messageItem)) {
                    return false;
                }
                return !isContainNotSupportedForwardMsg(messageItem);
            }
            case 31: {
                // Content 31 may be forwarded only when the message type is 2 and the thread type
                // is not 1.
                return messageItem.getType() == 2 && threadType != 1;
            }
            default:
                break;
        }
        // Content types left over after the switch are third-party shares, which need the
        // expired-file check, or forwardable teletext, judged by the A2P rule; anything else
        // cannot be forwarded.
        if (ThirdAppShareUtils.isSupportSharedType(contentType)) {
            return MessageCapabilityManager.isExpiredFileSupportForward(messageItem);
        }
        if (OfficialTeletextMessageFactory.isSupportTeletextForward(contentType, messageItem.getBody())) {
            return MessageUtils.isA2pMessageSupportForward(contentType, messageItem);
        }
        return false;
    }

    /**
     * Recomputes the full view type using the account id from the application context, then
     * returns true only for announcements, group invite cards and call-log cards.
     */
    public static boolean isSupportSelectType(MessageItem messageItem) {
        if (messageItem == null) {
            return false;
        }
        String currId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        int viewType = getMessageViewType(messageItem, currId);
        boolean isAnnouncement =
                MessageItemUtil.isAnnouncementType(messageItem.getBody());
        if (isAnnouncement || viewType == MessageItemUtil.MESSAGE_VIEW_TYPE_GROUP_INVITE_CARD_RIGHT
                || viewType == MessageItemUtil.MESSAGE_VIEW_TYPE_GROUP_INVITE_CARD_LEFT
                || viewType == MessageItemUtil.MESSAGE_VIEW_TYPE_CALL_LOG_RIGHT
                || viewType == MessageItemUtil.MESSAGE_VIEW_TYPE_CALL_LOG_LEFT) {
            return true;
        }
        return false;
    }

    /**
     * check is message item is system notify type
     *
     * @param messageItem message item
     * @return is sys notify type
     */
    public static boolean isSysNotifyType(MessageItem messageItem) {
        // Matches only the exact placeholder address "SysNotify"; "SysNotifyInvite" items give
        // false.
        if (messageItem == null) {
            return false;
        }
        String address = messageItem.getAddress();
        return TextUtils.equals(address, "SysNotify");
    }

    /**
     * message is unsupport message
     *
     * @param contentType content type
     * @param body body
     * @return is unsupport message
     */
    public static boolean isUnSupportMessage(int contentType, String body) {
        // Delegates with isBurning set to true, so content type 32 is judged by whether the body
        // parses as an emoji bean.
        return isUnSupportMessage(contentType, body, true);
    }

    /**
     * message is unsupport message
     *
     * @param contentType content type
     * @param body body
     * @param isBurning is burning message
     * @return is unsupport message
     */
    public static boolean isUnSupportMessage(int contentType, String body, boolean isBurning) {
        // Content 7 is unsupported while the system version code is below 21. For content 32, a
        // non-burning message is unsupported only when its body is empty, and a burning one only
        // when the emoji bean fails to parse. Content 25 and 26 defer to P2pUtils. Content 31 is
        // not checked by this overload; every other type gives false.
        if (contentType == 7) {
            return EmuiVersionUtil.getEmuiVersionCode() < 21;
        } else if (contentType == 32) {
            if (!isBurning) {
                return TextUtils.isEmpty(body);
            }
            return AudioEmojiMessageUtils.obtainEmojiMessageBean(body) == null;
        } else if (contentType == 25 || contentType == 26) {
            return P2pUtils.isUnSupportP2pMessage(contentType);
        }
        return false;
    }

    /**
     * message is unsupport message
     *
     * @param messageItem message item
     * @return is unsupport message
     */
    public static boolean isUnSupportMessage(MessageItem messageItem) {
        // A null item counts as unsupported. Unlike the overload taking a content type, this one
        // also checks content 31 through AudioVideoUtil.
        if (messageItem == null) {
            return true;
        }
        int contentType = messageItem.getContentType();
        if (contentType == 7) {
            return EmuiVersionUtil.getEmuiVersionCode() < 21;
        }
        if (contentType == 25 || contentType == 26) {
            return P2pUtils.isUnSupportP2pMessage(messageItem.getContentType());
        }
        if (contentType == 31) {
            return AudioVideoUtil.isUnSupportVideoMessage(messageItem);
        }
        if (contentType == 32) {
            String body = messageItem.getBody();
            // A burning audio-emotion message with an empty body skips the parse and is treated as
            // supported; in every other case the body must parse as an emoji bean.
            if (!MessageFileHelper.isBurningMessage(messageItem.getMsgOpt()) || !TextUtils.isEmpty(body)) {
                return AudioEmojiMessageUtils.obtainEmojiMessageBean(body) == null;
            }
        }
        return false;
    }

    private static boolean isUnSupportMsg(MessageItem messageItem) {
        //阅后即焚
        boolean isBurnMessage = messageItem.getMsgOpt() == MESSAGE_OPT_TYPE_STEALTH
                || messageItem.getMsgOpt() == MESSAGE_TYPE_BURN;
        boolean isSupport = HiImConstants.isValidMessageType(messageItem.getContentType(), messageItem.getMsgOpt());
        boolean isUnSupportAndReport =
                MessageUtils.isReportedMsgItem(messageItem) || isUnSupportMessage(messageItem);
        return isBurnMessage || !isSupport || isUnSupportAndReport;
    }

    /**
     * shareTextToSendMessage
     *
     * @param text text
     * @param members members
     * @param groups groups
     */
    public static void shareTextToSendMessage(String text, List<Member> members, List<SelectorGroup> groups) {
        // Groups take precedence: when any group is given, only the first group receives the text
        // and the members are ignored; otherwise only the first member receives it. Both calls
        // pass configDelivery as false, which makes convertToMessageData split out shared links.
        LogUtils.info(TAG, "shareTextToSendMessage");
        if (TextUtils.isEmpty(text)) {
            LogUtils.error(TAG, "shareTextToSendMessage text is empty.");
            return;
        }
        if (groups != null && !groups.isEmpty()) {
            Optional<MessageItem> messageItem = createNormalMessageForGroup(groups.get(0));
            messageItem.ifPresent(item -> {
                shareTextToSendMessage(text, item, true, false);
            });
            return;
        }
        if (members != null && !members.isEmpty()) {
            Optional<MessageItem> messageItem = createNormalMessageForContact(members.get(0));
            messageItem.ifPresent(item -> {
                shareTextToSendMessage(text, item, false, false);
            });
            return;
        }
        LogUtils.error(TAG, "shareTextToSendMessage members and groups are empty.");
    }

    /**
     * shareTextToSendMessage
     *
     * @param content content
     * @param messageItem messageItem
     * @param isGroupChat isGroupChat
     * @param configDelivery configDelivery
     */
    public static void shareTextToSendMessage(String content, MessageItem messageItem, boolean isGroupChat, boolean configDelivery) {
        // Overwrites the item's body with the text and sets content type 1, so the caller's item
        // is changed. Service type 8 marks an official recipient.
        if (TextUtils.isEmpty(content) || messageItem == null) {
            LogUtils.error(TAG, "shareTextToSendMessage: invalid data");
            return;
        }

        messageItem.setBody(content);
        messageItem.setContentType(1);
        HwMessageData data = null;
        if (messageItem.getServiceType() == 8) {
            data = convertToMessageData(messageItem, isGroupChat, !configDelivery, true);
        } else {
            data = convertToMessageData(messageItem, isGroupChat, !configDelivery, false);
        }
        // One-to-one chats always request delivery receipts and request display receipts only when
        // MessageDeliveryHelper allows it; group chats request neither here.
        if (!isGroupChat) {
            if (MessageDeliveryHelper.getInstance().isDisplayEnable()) {
                data.setDisplayEnable(1);
            }
            data.setDeliveryEnable(1);
        }
        // A message without a recipient address is dropped without logging an error.
        if (TextUtils.isEmpty(data.getRecipient())) {
            return;
        }
        LogUtils.info(TAG, "Sending message: threadId is:" + data.getThreadId() + "comId is:" + LogUtils.toLogSafePhoneNumber(data.getRecipient()));
        if (ContactMemberUtils.isWatchMember(messageItem.getDeviceType())) {
            ImChatManager.getInstance().shareMessage(data);
        } else {
            // data is assigned twice above and is therefore not effectively final, so the lambda
            // needs this final copy.
            HwMessageData finalData1 = data;
            HiMsgManagerFactory.getMessageInstance().ifPresent(iMessageManager -> {
                // Nothing is sent when the login attempt before sending fails.
                if (!iMessageManager.tryLoginBeforeSendingMessage()) {
                    return;
                }
                // A message with no thread id and service type 11 or 5 gets its thread id from
                // MessageDbHelper on ThreadExecutor, and is sent from that same task so the send
                // always sees the resolved id.
                if (finalData1.getThreadId() == 0
                        && (finalData1.getMsgServiceType() == 11
                        || finalData1.getMsgServiceType() == 5)) {
                    ThreadExecutor.getInstance().execute(() -> {
                        finalData1.setThreadId(MessageDbHelper.queryAndUpdateThreadType(finalData1.getRecipientPhoneNumber(), 0));
                        HwMsgManager.sendMessage(finalData1);
                    });
                } else {
                    HwMsgManager.sendMessage(finalData1);
                }
            });
        }
    }

    /**
     *  校验公告消息类型
     */
    private static int checkAnnouncementType(String body, String currId) {
        // Parses the body as a GroupInfoChangeTip and scans its field list for the key
        // "groupAnnouncement". The first such entry whose member account id is non-empty decides
        // the side: right when the account id equals currId, left otherwise. A body that only
        // mentions the marker outside that field, or fails to parse, gives UNKNOWN.
        int type = MESSAGE_VIEW_TYPE_UNKNOWN;
        if (!TextUtils.isEmpty(body) && body.contains("groupAnnouncement")) {
            GroupInfoChangeTip groupInfoChangeTip = JsonUtils.fromJson(body, GroupInfoChangeTip.class);
            if (groupInfoChangeTip == null) {
                return type;
            }
            List<GroupInfo> groupInfos = groupInfoChangeTip.getGroupInfoField();
            if (groupInfos == null) {
                return type;
            }
            int size = groupInfos.size();
            for (int i = 0; i < size; i++) {
                GroupInfo groupInfo = groupInfos.get(i);
                if (groupInfo == null) {
                    continue;
                }
                String key = groupInfo.getKey();
                if ("groupAnnouncement".equals(key)) {
                    String accountId = groupInfoChangeTip.getGroupMemberInfo().getAccountId();
                    if (!TextUtils.isEmpty(accountId)) {
                        type = accountId.equals(currId) ? MESSAGE_VIEW_TYPE_ANNOUNCEMENT_RIGHT
                                : MESSAGE_VIEW_TYPE_ANNOUNCEMENT_LEFT;
                        break;
                    }
                }
            }
        } else {
            LogUtils.info(TAG, "default type unknown.");
        }
        return type;
    }

    /**
     * Call type 2 is shown on the right and every other call type on the left; a body that fails
     * to parse gives UNKNOWN.
     */
    private static int checkCallLogType(String body) {
        int type = MESSAGE_VIEW_TYPE_UNKNOWN;
        if (!TextUtils.isEmpty(body) && body.contains("message_app_one_party_call_record")) {
            SyncCallLogInfo callLogInfo = JsonUtils.fromJson(body, SyncCallLogInfo.class);
            if (callLogInfo == null) {
                return type;
            }
            type = callLogInfo.getCallType() == 2 ? MESSAGE_VIEW_TYPE_CALL_LOG_RIGHT
                    : MESSAGE_VIEW_TYPE_CALL_LOG_LEFT;
        }
        return type;
    }

    /**
     * A true result means "show as not supported". For content type 38 the body must parse, its
     * text content must parse as a nested JSON card, and the card type must equal CARD_TYPE_IMAGE;
     * every other content type gives false.
     */
    private static boolean checkUniversalCard(int type, MessageItem messageItem) {
        if (type == 38) {
            JsUniversalCardTemplateData jsUniversalCardTemplateData = JsonUtils.fromJson(messageItem.getBody(), JsUniversalCardTemplateData.class);
            if (jsUniversalCardTemplateData == null) {
                LogUtils.info(TAG, "jsUniversalCardTemplateData is null.");
                return true;
            }
            JsUniversalCardTemplateData.TextContent textContent =
                    JsonUtils.fromJson(jsUniversalCardTemplateData.getTextContent(), JsUniversalCardTemplateData.TextContent.class);
            if (textContent == null) {
                LogUtils.info(TAG, "textContent is null");
                return true;
            }
            if (textContent.getCardType() != CARD_TYPE_IMAGE) {
                return true;
            }
        }
        return false;
    }

    /**
     * message item convert to messageData
     *
     * @param messageItem message item
     * @param isGroupChat is group chat
     * @param resetServiceType whether to parse share info from the body
     * @param isToOfficial isToOfficial
     * @return message data
     */
    public static HwMessageData convertToMessageData(@NonNull MessageItem messageItem, boolean isGroupChat, boolean resetServiceType,
                                                     boolean isToOfficial) {
        String content = messageItem.getBody();
        // Group chat takes precedence over the official flag: the constructor receives 7 for
        // groups, 8 for official chats and 5 otherwise. setMsgContentType below then sets the
        // item's own content type.
        int msgContentType = isGroupChat ? 7 : (isToOfficial ? 8 : 5);
        HwMessageData hw = new HwMessageData(msgContentType, content);
        if (isToOfficial) {
            hw.setMsgServiceType(8);
            OfficialMenuSearchInfo officialMenuSearchInfo = new OfficialMenuSearchInfo();
            officialMenuSearchInfo.setDeviceId(TelephonyUtil.getDeviceId());
            // Builds the locale as language, an underscore and the lower-cased country, for
            // example "en_us" for English and United States.
            officialMenuSearchInfo.setLocale(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase());
            hw.setExtraMsg(JsonUtils.toJson(officialMenuSearchInfo));
        }
        hw.setMsgOptionType(messageItem.getMsgOpt());
        hw.setMsgContentType(messageItem.getContentType());
        hw.setSenderAccountId(messageItem.getSenderAccountId());
        hw.setSenderPhoneNumber(messageItem.getSenderPhoneNum());
        hw.setRecipientAccountId(messageItem.getRecipientAccountId());
        hw.setRecipientPhoneNumber(messageItem.getRecipientPhoneNum());
        hw.setRefGlobalMsgId(messageItem.getQuotedGlobalMsgId());
        hw.setThreadId(messageItem.getThreadId());
        hw.setRecipient(messageItem.getAddress());
        hw.setSender(messageItem.getLocalAddress());
        hw.setRecipientDevType(messageItem.getDeviceType());
        hw.setChatType(messageItem.getChatType());
        // Mentioned accounts are attached only for group chats, one UserInfo per account id in the
        // item's addressed list; a null or empty list attaches nothing.
        if (isGroupChat) {
            List<String> addressedMembersList = messageItem.getAddressedMembersList();
            if (addressedMembersList != null && !addressedMembersList.isEmpty()) {
                List<HwMessageData.UserInfo> hws = new ArrayList<>();
                for (String accountId : addressedMembersList) {
                    hws.add(new HwMessageData.UserInfo(accountId));
                }
                LogUtils.info(TAG, "addressed member size : " + hws.size());
                hw.setAtAccounts(hws);
            }
        }

        // Share parsing runs last, so when it succeeds it replaces the content type set above with
        // 19 and the text content with the text before the link. Items created by dragging are
        // never split.
        if (resetServiceType && !TextUtils.isEmpty(content)) {
            if (content.contains(MESSAGE_TYPE_HTTP) && !messageItem.getIsFromDrag()) {
                getShareMessageData(content, hw);
            }
        }
        return hw;
    }

    /**
     * 分享内容给直接发送成员
     *
     * @param member 选择联系人分享
     * @return 底层MessageItem
     */
    public static Optional<MessageItem> createNormalMessageForContact(Member member) {
        // The sender comes from the current user when a group manager is available; otherwise
        // sender ids stay unset and the sender phone stays empty. The recipient device type starts
        // from the locally stored user and is replaced by the member's own device type whenever
        // that is not UNKNOWN.
        if (member == null) {
            return Optional.empty();
        }
        MessageItem messageItem = new MessageItem();
        String senderPhone = "";
        User user = HiMsgManagerFactory.getGroupInstance().flatMap(groupManager -> groupManager.getCurrentUser()).orElse(null);
        if (user != null) {
            messageItem.setSenderAccountId(user.getId());
            messageItem.setLocalAddress(user.getComId());
            senderPhone = user.getNormalNum();
        }
        int deviceType = 0;
        String threadAddress = member.getAccountId();
        String recipientPhone = member.getNormNumber();
        User localUser = ChatUtils.getUser(threadAddress, recipientPhone, false).orElse(null);
        if (localUser != null) {
            deviceType = localUser.getDeviceType();
            String localAccount = localUser.getMeetimeNumber();
            // When the recipient resolves to the user's own account with a different number, that
            // account's number is used as the sender phone.
            if (!TextUtils.equals(senderPhone, localAccount) && ChatUtils.isSelfChatting(localAccount, AppHolder.getInstance().getContext())) {
                senderPhone = localUser.getMeetimeNumber();
            }
        }
        if (member.getDeviceType() != DeviceTypeEnum.UNKNOWN.value()) {
            deviceType = member.getDeviceType();
        }
        messageItem.setSenderPhoneNum(senderPhone);
        messageItem.setRecipientAccountId(member.getAccountId());
        messageItem.setRecipientPhoneNum(member.getNormNumber());
        messageItem.setAddress(member.getComId());
        // Type 2 and the normal option give an item that getMessageViewType routes through the
        // content-type mapping.
        messageItem.setType(2);
        messageItem.setMsgOpt(MESSAGE_OPT_TYPE_NORMAL);
        messageItem.setDeviceType(deviceType);
        return Optional.of(messageItem);
    }

    /**
     * 分享内容给单个群组
     *
     * @param selectorGroup 选择群分享
     * @return 底层MessageItem
     */
    public static Optional<MessageItem> createNormalMessageForGroup(SelectorGroup selectorGroup) {
        // Unlike the contact variant, no recipient ids or device type are set; the address is the
        // global group id.
        if (selectorGroup == null) {
            return Optional.empty();
        }
        MessageItem messageItem = new MessageItem();
        User user = HiMsgManagerFactory.getGroupInstance().flatMap(groupManager -> groupManager.getCurrentUser()).orElse(null);
        if (user != null) {
            messageItem.setSenderAccountId(user.getId());
            messageItem.setLocalAddress(user.getComId());
            messageItem.setSenderPhoneNum(user.getNormalNum());
        }
        messageItem.setAddress(selectorGroup.getGlobalGroupId());
        messageItem.setType(2);
        messageItem.setMsgOpt(MESSAGE_OPT_TYPE_NORMAL);
        return Optional.of(messageItem);
    }

    /**
     * update the other pending invite items of the same group in the thread
     *
     * @param item invite message
     * @param status status
     * @param isCancel is cancel
     */
    public static void updateOtherAlikeGroupInviteItems(MessageItem item, int status, boolean isCancel) {
        // Loads every message in the item's thread in ascending date order and keeps
        // "SysNotifyInvite" notices for the same group id that are neither confirmed nor invalid.
        // The item passed in is not excluded, so it is updated too while its stored copy is still
        // pending.
        if (item == null) {
            return;
        }
        String groupId = getGroupInviteGroupId(item);
        String sortOrder = "date" + " ASC";
        List<MessageItem> items = MessageDbManager.getInstance().queryMessageByThread(
                QueryMessageType.ALL_MESSAGE, item.getThreadId(), sortOrder).orElse(Collections.emptyList())
                .stream()
                .filter(Objects::nonNull)
                .filter(cur -> TextUtils.equals(cur.getAddress(), "SysNotifyInvite")
                        && TextUtils.equals(groupId, getGroupInviteGroupId(cur)))
                .filter(cur -> !getGroupInviteMessageStatus(cur.getBody()) && !isGroupInviteItemInvalid(cur.getBody()))
                .peek(cur -> {
                    // With the confirm status, isCancel is passed on as the confirm flag; with any
                    // other status it becomes the invalid flag.
                    if (status == INVITE_FLAG_CONFIRM) {
                        setGroupInviteMessageStatus(cur, isCancel);
                    } else {
                        setGroupInviteItemInvalidFlag(cur, isCancel);
                    }
                }).collect(Collectors.toList());
        if (!CollectionHelper.isEmpty(items)) {
            LogUtils.info(TAG, "update alike group invite items, groupId: " + groupId + " item count: " + items.size());
        }
        // Runs even when nothing matched, so it is called with an empty list in that case.
        MessageDbManager.getInstance().updateInviteMessageStatus(items);
    }

    /**
     * update the invite message invalid flag
     *
     * @param item invite message
     * @param isCancel is canceled
     */
    public static void setGroupInviteItemInvalidFlag(MessageItem item, boolean isCancel) {
        // Changes only the in-memory body by parsing it, setting the flag and serialising it
        // again; the caller must write the item back. A null item, an empty body or a body that
        // fails to parse leaves the item unchanged.
        if (item != null && !TextUtils.isEmpty(item.getBody())) {
            GroupInviteItem inviteItem = JsonUtils.fromJson(item.getBody(), GroupInviteItem.class);
            if (inviteItem != null) {
                inviteItem.setInvalid(isCancel);
                item.setBody(JsonUtils.toJson(inviteItem));
            }
        }
    }

    /**
     * update the invite message status
     *
     * @param messageItem invite message
     * @param isConfirm is confirmed
     */
    public static void setGroupInviteMessageStatus(MessageItem messageItem, boolean isConfirm) {
        // Same parse, set and serialise round trip as setGroupInviteItemInvalidFlag, applied to
        // the confirmed flag; persisting the result is left to the caller.
        if (messageItem != null && !TextUtils.isEmpty(messageItem.getBody())) {
            GroupInviteItem groupInviteItem = JsonUtils.fromJson(messageItem.getBody(), GroupInviteItem.class);
            if (groupInviteItem != null) {
                groupInviteItem.setInviteConfirmed(isConfirm);
                messageItem.setBody(JsonUtils.toJson(groupInviteItem));
            }
        }
    }

    /**
     * inner class for list type token
     */
    public static class ListTypeToken extends TypeToken<List<ForwardMessageInfo>> {
    }
}
