/*
 * Turns the JSON bodies of system and group-event chat messages into display text, usually a
 * CharSequence whose names and action words carry clickable spans. format and getSystemMessageTip
 * record the event type in mEventType, then parseTipMessage and handleTipMessage route each type
 * to a parser that deserialises the body and calls bind helpers, which share the name-resolution
 * and span-building helpers further down. The caller sets the current Group, the account-to-User
 * name map and the chat fragment through setters before formatting. These fields, together with
 * the current user read at construction, decide which wording and which trailing tip are chosen.
 * Span clicks open profile, group-name, owner-confirm, revoke or number-setting screens, or send a
 * member-removal request that also drops the member from the cached group list on success.
 */
package com.huawei.message.chat.tips;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NumericUtils;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupRespEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.dialog.ContactNumberSelectActivity;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.members.ownerconfirm.MembersOwnerConfirm;
import com.huawei.himsg.members.ownerconfirm.MembersOwnerConfirmActivity;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.tips.model.AccountInfo;
import com.huawei.himsg.tips.model.ContactNumberTip;
import com.huawei.himsg.tips.model.CreateGroupTip;
import com.huawei.himsg.tips.model.DismissGroupTip;
import com.huawei.himsg.tips.model.GroupAnnouncementTip;
import com.huawei.himsg.tips.model.GroupInfo;
import com.huawei.himsg.tips.model.GroupInfoChangeTip;
import com.huawei.himsg.tips.model.GroupMemberRemovedTip;
import com.huawei.himsg.tips.model.GroupUserAddTip;
import com.huawei.himsg.tips.model.InviteGroupTip;
import com.huawei.himsg.tips.model.OwnerChangeTip;
import com.huawei.himsg.tips.model.QuitGroupTip;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.GroupDiskCacheHelper;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.NoDuplicateSpannableClick;
import com.huawei.hiriskcontrollib.report.ReportHelper;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.model.GroupTip;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.R;
import com.huawei.message.chat.group.ui.RevokeActivity;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.RedPktTipMsgUtil;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.setting.group.GroupNameSettingActivity;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

/**
 * This class deals with Message Item which is not Text Message and cannot be shown normally. eg :System message
 */
public class TipMessageFormatter {
    /**
     * Event type that format compares against first, so revoke tips are built from the
     * MessageItem's own fields and never from its body.
     */
    public static final String GRP_OR_SINGLE_CHAT_MESSAGE_REVOKE = "GRP_OR_SINGLE_CHAT_MESSAGE_REVOKE";

    private static final String TAG = TipMessageFormatter.class.getSimpleName();

    private static final String COMMA_SEPARATOR = ", ";

    /**
     * inviteType values read from InviteGroupTip in getGroupInviteTip: 0 selects
     * bindGroupInviteTip, 1 the owner-confirm tip with a confirm button, 2 the group-name-only
     * tip, and 3 bindGroupInvitorTip. Any other value yields an empty inner tip.
     */
    private static final int INVITE_TYPE_INVALID_USER = 3;

    private static final int INVITE_TYPE_DEFAULT = 0;

    private static final int INVITE_TYPE_OWNER_CONFIRM = 1;

    private static final int INVITE_TYPE_INVITEE_CONFIRM = 2;

    /**
     * Serves two roles: the fallback value when a groupTags entry cannot be parsed as a long, and
     * the inviteTime marker that addConfirmSpan reads as "already confirmed".
     */
    private static final long INVALID_GROUP_TAG = -1;

    // 3 days in milliseconds
    private static final long INVITATION_EXPIRATION_TIME = 1000 * 60 * 60 * 24 * 3;

    /**
     * Indexes into the two-element array returned by getNickNameFromGroup: slot 0 holds the
     * member's group nickname and slot 1 the user nickname.
     */
    private static final int GROUP_NICK_NAME = 0;

    private static final int USER_NICK_NAME = 1;

    /**
     * Used when the caller has no message id; it is forwarded unchanged into
     * MembersOwnerConfirm.setMessageId if an owner-confirm tip is clicked.
     */
    private static final long INVALID_MESSAGE_ID = -1;

    private static final String DELETE_DEVICE = "delete_device";

    // if it less than 13 min, can edit the message
    private static final long CAN_EDIT_MESSAGE_TIME = 13 * 60 * 1000;

    /**
     * Written to logs in place of the real joined names, so the logs record only whether a name
     * list came out empty.
     */
    private static final String EMPTY_CONSTANT = "empty";

    private static final String NON_EMPTY_CONSTANT = "not empty";

    private static final String DOUBLE_QUOTES = "\"\"";

    private static final String STR_QUOTE = "\"";

    private static final String STR_SEPARATOR_COMMA = ",";

    private static final String STR_SEPARATOR_SPACE = " ";

    /**
     * applyTag values on GroupUserAddTip. Either one makes getUserJoinTip render the join through
     * the invite-style bindGroupInviteTip instead of bindUserJoinTip; in bindUserJoinTip, value 5
     * also forces private-group wording.
     */
    private static final int APPLY_TAG_OWNER_CONFIRM = 3;

    private static final int APPLY_TAG_INVITEE_CONFIRM = 5;

    private static final int INVALID_CONTACT_ID = -1;

    /**
     * Used for strings, colours and as the launching context. Dialogs and the number-setting link
     * additionally require it to be an active FragmentActivity; otherwise they log and do nothing.
     */
    private final Context mContext;

    /**
     * Optional. When set, every span click returns early while it reports isStartForEvidence, and
     * the revoke edit link writes the revoked text into its input box.
     */
    private MessageChatFragment mMessageChatFragment;

    /**
     * Resolved once in the constructor. If no current user is available, isCurrentUser is always
     * false, so every tip falls back to its third-person wording.
     */
    private User mCurrentUser;

    /**
     * Supplied by setGroup and read lazily. It provides the group type (private or family), the
     * member list used for names and presence checks, the chairman flag and the ids passed to the
     * launched screens. Most readers tolerate null.
     */
    private Group mGroup;

    private long mThreadId = 0;

    /**
     * Written by format and getSystemMessageTip before parsing, then read back by getGroupTipEnd.
     * The end tip therefore follows the event type of the call currently in progress on this
     * instance.
     */
    private String mEventType;

    /**
     * Account id to User map from the caller; it may be null or empty. A non-empty map switches
     * getPrivacyTipMessage to stranger-only plural wording, and it is also the first name source
     * for revoke tips, multi-party calls and getOrderMembersName.
     */
    private Map<String, User> mNameMap;

    public TipMessageFormatter(@NonNull Context context) {
        this.mContext = context;
        // Empty when either the group manager or its current user is absent, in which case
        // mCurrentUser stays null.
        this.mCurrentUser = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).orElse(null);
    }

    /**
     * Delegates with INVALID_MESSAGE_ID, so owner-confirm tips built this way carry no real
     * message id.
     */
    public String getSystemMessageTip(String mbody) {
        return getSystemMessageTip(mbody, INVALID_MESSAGE_ID);
    }

    /**
     * get system message tip from message item body.
     *
     * @param body message item body.
     * @param messageId message item id.
     * @return system message tip.
     */
    public String getSystemMessageTip(String body, long messageId) {
        // Always returns a non-null String; an empty body or missing context gives "".
        if (mContext == null || TextUtils.isEmpty(body)) {
            LogUtils.info(TAG, "getSystemMessageTip :: Context or body is null.");
            return "";
        }

        // device system notification
        if (body.contains("device_system_notify")) {
            // Matched by substring before any JSON parsing, so device hints bypass the GroupTip
            // event-type routing entirely.
            return PersonificationUtil.parseDevicePlayHintMessage(mContext, body);
        }

        // The body is parsed here only to read eventType; the type-specific parser later
        // deserialises the same body again into its own model.
        GroupTip tip = JsonUtils.fromJson(body, GroupTip.class);
        if (tip != null) {
            mEventType = tip.getEventType();
            LogUtils.info(TAG, "getSystemMessageTip :: eventType is : " + mEventType);

            CharSequence tipMessage = parseTipMessage(body, tip.getEventType(), messageId);
            if (!TextUtils.isEmpty(tipMessage)) {
                // toString drops every span, so tips returned from this method keep their text but
                // lose their clickable names and buttons.
                return tipMessage.toString();
            } else {
                LogUtils.info(TAG, "getSystemMessageTip :: Unable to parse system message");
            }
        }
        return "";
    }

    /**
     * Keeps the spans, unlike getSystemMessageTip. isGroupTag matters only for revoke tips, where
     * it chooses between group-aware and single-chat name lookup. An empty body returns "", while
     * an unparsable one returns whatever the parser produced, which may also be empty.
     */
    public CharSequence format(MessageItem messageItem, String type, boolean isGroupTag) {
        if (mContext == null || messageItem == null) {
            LogUtils.info(TAG, "format :: Context or messageItem is null.");
            return "";
        }

        mEventType = type;
        String body = messageItem.getBody();
        LogUtils.info(TAG, "format :: eventType is : " + mEventType);
        if (GRP_OR_SINGLE_CHAT_MESSAGE_REVOKE.equals(mEventType)) {
            return getMessageRevokeTip(messageItem, isGroupTag);
        }

        // for some tips, there is a check that body should not be null
        // in future if you want to access to body field or any other parameter, do the null
        // check there
        if (TextUtils.isEmpty(body)) {
            return "";
        }

        // The item id becomes the messageId embedded in any owner-confirm request built from this
        // tip.
        CharSequence tipMessage = parseTipMessage(body, mEventType, messageItem.getId());
        if (TextUtils.isEmpty(tipMessage)) {
            LogUtils.info(TAG, "format :: Unable to parse system message");
        }

        return tipMessage;
    }

    /**
     * Builds the "message revoked" line. Items of type 2 get the self wording, with an edit link
     * when content type is 1, msgOpt is not 6 and the item was sent less than 13 minutes ago. For
     * example, a gap of 600,000 ms shows the link; 840,000 ms does not. All other items name the
     * sender, resolved from several sources.
     */
    private CharSequence getMessageRevokeTip(MessageItem mMessageItem, boolean isContainsMultiName) {
        CharSequence revokeTipBuilder;
        if (mMessageItem.getType() == 2) {
            if (mMessageItem.getContentType() == 1
                    && mMessageItem.getMsgOpt() != 6
                    && CaasUtil.getCurServerTime() - mMessageItem.getSentDate() < CAN_EDIT_MESSAGE_TIME) {
                revokeTipBuilder = SpannableStringFormatter.format(mContext.getString(
                        R.string.im_message_self_revoke), addEditSpan(mMessageItem));
            } else {
                revokeTipBuilder = mContext.getString(R.string.im_message_self_revoke_no_edit);
            }
        } else {
            User revokeUser = null;
            if (isContainsMultiName) {
                revokeUser = ChatUtils.getUser(mMessageItem.getSenderAccountId(),
                    mMessageItem.getSenderPhoneNum(), true).orElse(null);
            } else {
                // A cached name-map entry is trusted only if its normal number equals the sender
                // phone number; otherwise ChatUtils is queried without the group flag.
                User user = Optional.ofNullable(CollectionHelper.isEmpty(mNameMap) ? null
                    : mNameMap.get(mMessageItem.getSenderAccountId()))
                    .filter(u -> Objects.equals(mMessageItem.getSenderPhoneNum(), u.getNormalNum())).orElse(null);
                if (user == null) {
                    user = ChatUtils.getUser(mMessageItem.getSenderAccountId(),
                        mMessageItem.getSenderPhoneNum(), false).orElse(null);
                }
                revokeUser = user;
            }

            String revokeUserName = "";
            if (revokeUser != null && !TextUtils.isEmpty(revokeUser.getName())) {
                revokeUserName = revokeUser.getName();
            } else {
                // Reached when no User or no User name is found; getRevokeName supplies a
                // phone-number or nickname fallback instead.
                revokeUserName = getRevokeName(mMessageItem, isContainsMultiName);
            }

            revokeTipBuilder = mContext.getString(R.string.im_message_other_user_revoke,
                revokeUserName);
        }
        return revokeTipBuilder;
    }

    /**
     * Single chats start from the formatted sender number, wrapped to force left-to-right in RTL
     * locales so the digits keep their order. Group chats start from the sender's group nickname
     * in mGroup's member list. If either is empty, the name loaded synchronously by AvatarLoader
     * is used, then the converted raw phone number.
     */
    private String getRevokeName(MessageItem mMessageItem, boolean isContainsMultiName) {
        String revokeName = null;
        if (!isContainsMultiName) {
            String phoneNumber = PhoneNumberUtil.getFormatNumber(mMessageItem.getSenderPhoneNum());

            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
                revokeName = CaasUtil.forceLeftToRight(phoneNumber);
            } else {
                revokeName = phoneNumber;
            }
        } else {
            String[] revokeNickNames = getNickNameFromGroup(mMessageItem.getSenderAccountId());
            revokeName = CollectionHelper.getValueFromList(Arrays.asList(revokeNickNames),
                GROUP_NICK_NAME).orElse(null);
        }

        if (TextUtils.isEmpty(revokeName)) {
            revokeName = AvatarLoader.getInstance(mContext)
                .loadAccountNameSync(mMessageItem.getSenderAccountId());
            if (TextUtils.isEmpty(revokeName)) {
                revokeName = CommonUtils.convertPhoneNumber(mMessageItem.getSenderPhoneNum());
            }
        }
        return revokeName;
    }

    /**
     * Rejecting an empty event type here also guarantees that getGroupTipEnd, which switches on
     * mEventType, never receives null.
     */
    private CharSequence parseTipMessage(String data, String eventType, long messageId) {
        if (TextUtils.isEmpty(eventType)) {
            LogUtils.info(TAG, "parseTipMessage :: eventType is empty.");
            return "";
        }

        LogUtils.info(TAG, "parseTipMessage eventType： " + eventType);
        return handleTipMessage(data, eventType, messageId);
    }

    /**
     * Unknown event types fall through to the default case and produce "". Both blacklist types
     * share one handler that picks the wording from eventType, and the three red-packet types are
     * rendered entirely by RedPktTipMsgUtil.
     */
    private CharSequence handleTipMessage(String body, String eventType, long messageId) {
        CharSequence message = "";
        switch (eventType) {
            case "GRP_USER_CREATE":
                message = getGroupCreateTip(body);
                break;

            case "GRP_USER_ADD":
                message = getUserJoinTip(body);
                break;

            case "GRP_USER_DELETE":
                message = getUserRemovedTip(body);
                break;

            case "GRP_INFO_CHANGE":
                message = getGroupInfoChangeTip(body);
                break;

            case "GRP_DISMISS":
                message = getGroupDismissedTip(body);
                break;

            case "GRP_USER_QUIT":
                message = getUserQuitTip(body);
                break;

            case "GRP_OWNER_CHANGE":
                message = getChairmanTransferTip(body);
                break;
            case "GRP_USER_INVITE":
                message = getGroupInviteTip(body, messageId);
                break;
            case "GRP_USER_INVALID":
                message = getUserInvalidTip(body);
                break;
            case "message_shield_the_other_party":
            case "message_blocked_by_the_other_party":
                message = getBlackTip(eventType);
                break;
            case DELETE_DEVICE:
                message = getDeviceDeleteTip(body);
                break;
            case "contact_number_change":
                message = getContactNumberTip(body);
                break;
            case "GROUP_MULTI_PARTY_CALL_PROGRESS":
                message = getMultiPartyTip(body);
                break;
            case "RED_PACKET_OPEN":
            case "RED_PACKET_GRAB":
            case "TRANSACTION_RISK_REMIND":
                message = RedPktTipMsgUtil.getTipMessage(mContext, body, eventType);
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Private-group wording is chosen only when mGroup is set and has a private type, so calling
     * without setGroup always uses the regular creation tip with its invalid, need-agree and
     * reject sections.
     */
    private CharSequence getGroupCreateTip(String body) {
        CharSequence groupTip = "";
        CreateGroupTip createGroupTip = JsonUtils.fromJson(body, CreateGroupTip.class);
        boolean isPrivateGroup = mGroup != null && GroupUtils.isPrivateGroup(mGroup.getType());
        if (createGroupTip != null) {
            groupTip = isPrivateGroup
                    ? bindPrivateGroupCreateTip(createGroupTip.getGroupManagerInfo(), createGroupTip.getGroupMemberInfo())
                    : bindGroupCreateTip(createGroupTip.getGroupManagerInfo(), createGroupTip.getGroupMemberInfo(),
                    createGroupTip.getInvalidUsers(), createGroupTip.getNeedInviteeAgreeUsers(),
                    createGroupTip.getRejectUsers());
        } else {
            LogUtils.info(TAG, "Group Create response is not proper.");
        }
        return groupTip;
    }

    /**
     * Confirm-style applyTags reuse the invite rendering, and a positive riskPrompt then appends
     * the privacy notice naming members. If the JSON is malformed, nothing is rendered.
     */
    private CharSequence getUserJoinTip(String body) {
        // Membership change for existing group
        GroupUserAddTip addTip = JsonUtils.fromJson(body, GroupUserAddTip.class);
        if (addTip == null) {
            LogUtils.info(TAG, "User Add response is not proper.");
            return "";
        }
        CharSequence bindGroupTip;

        int applyTag = addTip.getApplyTag();
        if (applyTag == APPLY_TAG_OWNER_CONFIRM || applyTag == APPLY_TAG_INVITEE_CONFIRM) {
            bindGroupTip = bindUserJoinAfterOwnerConfirmTip(addTip);
        } else {
            bindGroupTip = bindUserJoinTip(addTip);
        }

        if (addTip.getRiskPrompt() > 0) {
            return getPrivacyTipMessage(bindGroupTip, addTip.getGroupMemberInfo());
        }
        return bindGroupTip;
    }

    private CharSequence getUserRemovedTip(String body) {
        GroupMemberRemovedTip removedTip = JsonUtils.fromJson(body, GroupMemberRemovedTip.class);
        if (removedTip != null) {
            return bindUserRemoveTip(removedTip.getOperatorInfo(), removedTip.getGroupMemberInfo());
        } else {
            LogUtils.info(TAG, "User Remove response is not proper.");
            return "";
        }
    }

    /**
     * Three wordings: the current user as operator gets a list of removed members that includes a
     * self label; the current user among those removed gets a plain-string tip naming the
     * operator; anyone else gets a clickable operator and a clickable removed list. A null
     * operator yields "".
     */
    private CharSequence bindUserRemoveTip(AccountInfo operatorInfo, List<AccountInfo> removedMembers) {
        if (operatorInfo == null) {
            return "";
        }
        if (isCurrentUser(operatorInfo.getAccountId())) {
            return SpannableStringFormatter.format(
                    mContext.getString(R.string.im_group_tip_removed_group_members),
                    getSpannableGroupMembers(removedMembers, true, false, true, true));
        }
        if (isCurrentUserInList(removedMembers)) {
            return mContext.getString(R.string.im_group_tip_member_removed, getNameFromAccount(operatorInfo));
        }
        return SpannableStringFormatter.format(
                mContext.getString(R.string.im_group_tip_member_removed_other),
                addContactSpan(operatorInfo),
                getSpannableGroupMembers(removedMembers, false, false, true, true));
    }

    /**
     * Checks the fields in a fixed priority: a new group name first, then an announcement, then
     * the invitation-approval tag. The first non-empty result wins. Anything else is logged with
     * its keys and produces "".
     */
    private CharSequence getGroupInfoChangeTip(String body) {
        GroupInfoChangeTip groupInfoChangeTip = JsonUtils.fromJson(body, GroupInfoChangeTip.class);
        if (groupInfoChangeTip == null) {
            LogUtils.info(TAG, "Group info change response is not proper.");
            return "";
        }
        String newGroupName = getNewGroupName(groupInfoChangeTip);

        if (!TextUtils.isEmpty(newGroupName)) {
            AccountInfo memberInfo = groupInfoChangeTip.getGroupMemberInfo();
            if (memberInfo == null) {
                LogUtils.info(TAG, "Group member info is not available");
                return "";
            }
            // When the current user renamed the group, the result is a plain String with the self
            // label as subject, so it has no clickable span.
            if (isCurrentUser(memberInfo.getAccountId())) {
                String groupSelf = mContext.getString(R.string.im_group_self);
                return mContext.getString(R.string.im_group_tip_name_change, groupSelf, newGroupName);
            } else {
                return SpannableStringFormatter.format(
                        mContext.getString(R.string.im_group_tip_name_change_other),
                        addContactSpan(memberInfo),
                        newGroupName);
            }
        }

        String announcement = getGroupAnnouncement(groupInfoChangeTip);
        if (!TextUtils.isEmpty(announcement)) {
            return announcement;
        }

        CharSequence invitationTag = getInvitationApproval(groupInfoChangeTip);
        if (!TextUtils.isEmpty(invitationTag)) {
            return invitationTag;
        }

        LogUtils.info(mEventType + "Unsupported keys : " + getInfoKey(groupInfoChangeTip));
        return "";
    }

    /**
     * Returns the value of the first "groupName" entry, skipping null entries; a list without one
     * gives "".
     */
    private String getNewGroupName(GroupInfoChangeTip groupInfoChangeTip) {
        List<GroupInfo> groupInfoList = groupInfoChangeTip.getGroupInfoField();
        if (groupInfoList == null) {
            return "";
        }
        for (GroupInfo info : groupInfoList) {
            if (info != null && "groupName".equals(info.getKey())) {
                return info.getValue();
            }
        }
        return "";
    }

    /**
     * Used only for logging. Each key is followed by ", ", so keys a and b give "a, b, ".
     */
    private String getInfoKey(GroupInfoChangeTip groupInfoChangeTip) {
        StringBuilder keys = new StringBuilder();
        List<GroupInfo> groupInfoList = groupInfoChangeTip.getGroupInfoField();
        if (groupInfoList != null) {
            for (GroupInfo info : groupInfoList) {
                if (info != null) {
                    keys.append(info.getKey());
                    keys.append(COMMA_SEPARATOR);
                }
            }
        }
        return keys.toString();
    }

    private CharSequence getGroupInviteTip(String body, long messageId) {
        InviteGroupTip inviteGroupTip = JsonUtils.fromJson(body, InviteGroupTip.class);
        if (inviteGroupTip == null) {
            LogUtils.error(TAG, "Group Invite response is not proper.");
            return "";
        }
        CharSequence innerTip;
        switch (inviteGroupTip.getInviteType()) {
            case INVITE_TYPE_DEFAULT:
                innerTip = bindGroupInviteTip(inviteGroupTip.getGroupInvitorInfo(), inviteGroupTip.getGroupMemberInfo(),
                        inviteGroupTip.getInvalidUsers(),
                        inviteGroupTip.getNeedInviteeAgreeUsers(), inviteGroupTip.getRejectUsers());
                break;
            case INVITE_TYPE_OWNER_CONFIRM:
                innerTip = bindGroupInviteConfirmTip(body, inviteGroupTip, messageId);
                break;
            case INVITE_TYPE_INVITEE_CONFIRM:
                innerTip = bindGroupInviteConfirmTip(inviteGroupTip.getGroupId());
                break;
            case INVITE_TYPE_INVALID_USER:
                innerTip = bindGroupInvitorTip(inviteGroupTip);
                break;
            default:
                innerTip = "";
                break;
        }
        if (inviteGroupTip.getRiskPrompt() > 0) {
            return getPrivacyTipMessage(innerTip, inviteGroupTip.getGroupMemberInfo());
        }
        return innerTip;
    }

    /**
     * With a null or empty name map, the members built by getSpannableGroupMembers (no links, self
     * label included) are appended directly after the tip. With a map, the current user is
     * dropped, only non-friends are kept, and a plural notice sized by their count goes on a new
     * line; for example, two strangers select the plural form for 2. An empty tip or member list
     * returns the tip unchanged.
     */
    private CharSequence getPrivacyTipMessage(CharSequence tipMessage, List<AccountInfo> memberInfo) {
        if (TextUtils.isEmpty(tipMessage) || (memberInfo == null || memberInfo.isEmpty())) {
            return tipMessage;
        }
        SpannableStringBuilder privacyTipBuilder;
        if (mNameMap == null || mNameMap.isEmpty()) {
            privacyTipBuilder = new SpannableStringBuilder(tipMessage);
            SpannableStringBuilder memberStringBuilder = getSpannableGroupMembers(
                    memberInfo, false, true, true, false);
            if (TextUtils.isEmpty(memberStringBuilder.toString())) {
                LogUtils.info(TAG, "can't get other group members");
                return tipMessage;
            }
            privacyTipBuilder.append(memberStringBuilder);
            return privacyTipBuilder;
        } else {
            List<AccountInfo> groupMembers = getMemberListWithoutCurrentUser(memberInfo);
            List<AccountInfo> groupStrangerMembers = getNonFriendList(groupMembers);
            SpannableStringBuilder groupStrangersStringBuilder = getSpannableGroupMembers(
                    groupStrangerMembers, false, true, true, false);
            if (TextUtils.isEmpty(groupStrangersStringBuilder)) {
                return tipMessage;
            }
            Resources resources = mContext.getResources();
            String notFriendsTip = resources.getQuantityString(R.plurals.im_group_tip_privacy,
                    groupStrangerMembers.size(), groupStrangersStringBuilder);
            privacyTipBuilder = new SpannableStringBuilder(tipMessage);
            privacyTipBuilder.append(System.lineSeparator()).append(notFriendsTip);
            return privacyTipBuilder;
        }
    }

    /**
     * Owner-confirm rendering: a clickable invitor, a plural "requests to invite N" phrase (3
     * invitees select the form for 3 and insert 3), a space, and the confirm button, with any
     * reject tip appended after. A null invitor or an empty invitee list gives "", which also
     * keeps goGroupOwnerConfirm's later dereferences of the same body non-null.
     */
    private CharSequence bindGroupInviteConfirmTip(String body,
            InviteGroupTip inviteGroupTip, long messageId) {
        AccountInfo memberInfo = inviteGroupTip.getGroupInvitorInfo();
        List<AccountInfo> invitees = inviteGroupTip.getGroupMemberInfo();
        if (memberInfo == null || CollectionHelper.isEmpty(invitees)) {
            return "";
        }
        String membersStr = mContext.getResources().getQuantityString(
                R.plurals.im_group_tip_member_invite_request, invitees.size(), invitees.size());
        SpannedString resultWithContact = SpannableStringFormatter.format(
            mContext.getResources().getString(R.string.im_group_tip_member_invite_request_invitor),
            addContactSpan(memberInfo), membersStr);
        SpannableString confirmDetail = addConfirmSpan(body, inviteGroupTip, messageId);
        SpannableStringBuilder combinedTip = new SpannableStringBuilder(resultWithContact);
        combinedTip.append(" ").append(confirmDetail);

        if (!CollectionHelper.isEmpty(inviteGroupTip.getRejectUsers())) {
            // getRejectUsersTip appends a line separator to combinedTip itself before returning,
            // so the reject text starts on its own line.
            CharSequence refuseTip = getRejectUsersTip(combinedTip, inviteGroupTip.getRejectUsers());
            combinedTip.append(refuseTip);
        }
        return combinedTip;
    }

    /**
     * Invitee-confirm rendering uses only the group name from the cached search response, falling
     * back to the no-name wording when no cached name is found.
     */
    private CharSequence bindGroupInviteConfirmTip(String groupId) {
        Optional<String> searchGroupRespStr = GroupDiskCacheHelper.getInstance().getGroupSearchCache(groupId);
        SearchGroupRespEntity searchGroupResp = JsonUtils.fromJson(searchGroupRespStr.orElse(""), SearchGroupRespEntity.class);
        String groupName = "";
        if (searchGroupResp != null) {
            groupName = searchGroupResp.getGroupName();
        }
        SpannedString resultWithGroupName;
        if (!TextUtils.isEmpty(groupName)) {
            resultWithGroupName = SpannableStringFormatter.format(mContext.getString(R.string.im_chat_group_invite_thread_msg, groupName));
        } else {
            resultWithGroupName = SpannableStringFormatter.format(mContext.getString(R.string.im_chat_group_invite_thread_msg_noname));
        }

        SpannableStringBuilder combinedTip = new SpannableStringBuilder(resultWithGroupName);
        return combinedTip;
    }

    /**
     * Sends an analytics event each time the span is built. The label shows "confirmed" when
     * inviteTime equals -1 and "to confirm" otherwise; confirmed clicks only report analytics.
     */
    private SpannableString addConfirmSpan(final String updatedMsgAfterConfirm,
            final InviteGroupTip inviteGroupTip, final long messageId) {
        HaHelper.onEvent("1133");
        final boolean isConfirm = inviteGroupTip.getInviteTime() == INVALID_GROUP_TAG;
        String buttonString = isConfirm ? mContext.getString(R.string.im_group_tip_confirmed)
                : mContext.getString(R.string.im_group_tip_to_confirm);
        SpannableString spannableString = new SpannableString(buttonString);
        spannableString.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View widget) {
                if (mMessageChatFragment != null && mMessageChatFragment.isStartForEvidence()) {
                    return;
                }
                LinkedHashMap<String, String> clickEvents = new LinkedHashMap<>();
                if (isConfirm) {
                    clickEvents.put("operateType", "1");
                    HaHelper.onEvent("1134", clickEvents);
                    return;
                }
                clickEvents.put("operateType", "0");
                HaHelper.onEvent("1134", clickEvents);
                // The body is re-parsed on every click, so the inviteTime change made in
                // goGroupOwnerConfirm lands on a fresh object and not on anything used for
                // rendering.
                InviteGroupTip ownerConfirmInviteTip = JsonUtils.fromJson(updatedMsgAfterConfirm,
                        InviteGroupTip.class);
                if (ownerConfirmInviteTip == null) {
                    LogUtils.error(TAG, "Group Invite response is not proper.");
                    return;
                }
                if (!checkAllowOwnerConfirm(ownerConfirmInviteTip)) {
                    return;
                }
                goGroupOwnerConfirm(ownerConfirmInviteTip, messageId);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getTextActivatedColor());
                textPaint.setUnderlineText(false);
            }
        }, 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Fills a MembersOwnerConfirm with the group, inviter, invitee ids, reason and message id. It
     * also serialises a copy of the tip with inviteTime set to -1, a body that addConfirmSpan
     * would render with the confirmed label. Everything is handed to MembersOwnerConfirmActivity
     * as one JSON string extra.
     */
    private void goGroupOwnerConfirm(@NonNull InviteGroupTip ownerConfirnInviteTip, long messageId) {
        MembersOwnerConfirm membersOwnerConfirm = new MembersOwnerConfirm();
        membersOwnerConfirm.setGroupId(ownerConfirnInviteTip.getGroupId());
        membersOwnerConfirm.setInviterAccountId(ownerConfirnInviteTip.getGroupInvitorInfo().getAccountId());
        List<AccountInfo> groupMemberInfo = ownerConfirnInviteTip.getGroupMemberInfo();
        membersOwnerConfirm.setInviteeAccountIds(
                groupMemberInfo.stream().map(AccountInfo::getAccountId).collect(Collectors.toList()));
        membersOwnerConfirm.setInviteReason(ownerConfirnInviteTip.getInviteReason());
        membersOwnerConfirm.setMessageId(messageId);

        // 设为确认后的状态，隐藏“未确认”按钮
        ownerConfirnInviteTip.setInviteTime(INVALID_GROUP_TAG);
        String updatedMsgAfterConfirm = JsonUtils.toJson(ownerConfirnInviteTip);
        membersOwnerConfirm.setUpdatedMsgAfterConfirm(updatedMsgAfterConfirm);

        Bundle bundle = new Bundle();
        bundle.putString("members owner confirm needed",
                JsonUtils.toJson(membersOwnerConfirm));
        Intent intent = new Intent(mContext, MembersOwnerConfirmActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * Check if allowed to confirm, show the reason when not allowed
     *
     * @param inviteGroupTip invite tip from the message item
     * @return if allowed confirm
     */
    private boolean checkAllowOwnerConfirm(InviteGroupTip inviteGroupTip) {
        // Checks run in order and stop at the first failure, each showing a dialog: invitation
        // age, then chairman status, then the inviter id, member list and the inviter's presence
        // in the list. For example, an invitation sent four days earlier differs by 345,600,000
        // ms, which exceeds 259,200,000, so it reports a timeout.
        if (CaasUtil.getCurServerTime() - inviteGroupTip.getInviteTime()
                > INVITATION_EXPIRATION_TIME) {
            showCannotOwnerConfirmHint(
                    mContext.getString(R.string.im_group_tip_owner_confirm_invitation_time_out));
            return false;
        }
        if (!mGroup.isChairman()) {
            showCannotOwnerConfirmHint(
                    mContext.getString(R.string.im_group_tip_owner_confirm_not_owner));
            return false;
        }

        String inviterAccountId = inviteGroupTip.getGroupInvitorInfo().getAccountId();
        if (TextUtils.isEmpty(inviterAccountId)) {
            ownerConfirmInvitorInvalid();
            return false;
        }

        List<AccountInfoEntity> groupMembers = mGroup.getGroupMemberList();
        if (groupMembers == null) {
            ownerConfirmInvitorInvalid();
            return false;
        }
        List<AccountInfoEntity> groupMembersWithInviter = groupMembers.stream().filter(Objects::nonNull)
                .filter(groupMember -> inviterAccountId.equals(groupMember.getAccountId()))
                .collect(Collectors.toList());
        if (groupMembersWithInviter.size() == 0) {
            ownerConfirmInvitorInvalid();
            return false;
        }

        return true;
    }

    /**
     * The three inviter failures (empty id, no member list, inviter not found) share this single
     * "inviter not in group" message.
     */
    private void ownerConfirmInvitorInvalid() {
        String inviterNotInGroupTip = mContext.getString(
                R.string.im_group_tip_owner_confirm_inviter_not_in_group);
        showCannotOwnerConfirmHint(inviterNotInGroupTip);
    }

    /**
     * Skips the dialog unless the context is an active FragmentActivity. Following
     * showRemoveDialog's layout, slot 1 holds the message and slot 2 the single button label,
     * while slots 0 and 3 stay null. Both listener callbacks are empty because the dialog is
     * informational.
     */
    private void showCannotOwnerConfirmHint(String tip) {
        if (!(mContext instanceof FragmentActivity)) {
            LogUtils.error(TAG, "showCannotOwnerConfirmHint, context is not valid activity");
            return;
        }
        FragmentActivity activity = (FragmentActivity) mContext;
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.error(TAG, "showCannotOwnerConfirmHint, activity is inactive");
            return;
        }
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        };
        String buttonText = mContext.getString(R.string.msg_dialog_button_known);
        String[] dialogTexts = new String[4];
        dialogTexts[1] = tip;
        dialogTexts[2] = buttonText;
        GeneralAlertDialogFragment.showDialog(dialogTexts,
                activity.getSupportFragmentManager(), listener);
    }

    /**
     * Builds the regular invite tip as sections joined by line separators: invited members plus an
     * end tip, then need-agree users, then invalid users, then rejected users. Returns "" when the
     * invitor is null or the member, invalid and need-agree lists are all empty; a tip with only
     * rejected users therefore renders nothing.
     */
    private CharSequence bindGroupInviteTip(AccountInfo memberInfo, List<AccountInfo> memberList,
                                            List<AccountInfo> invalidUsers,
                                            List<AccountInfo> needAgreeUsers,
                                            List<AccountInfo> rejectUsers) {
        if (memberInfo == null || (CollectionHelper.isEmpty(memberList)
                && CollectionHelper.isEmpty(invalidUsers) && CollectionHelper.isEmpty(needAgreeUsers))) {
            return "";
        }

        SpannableStringBuilder groupInviteStringBuilder = new SpannableStringBuilder();
        SpannedString invitedMembers = null;
        boolean isCurrentUser = isCurrentUser(memberInfo.getAccountId());
        // Collects the accounts that getGroupTipEnd must leave out of "other members": the
        // invitees, plus the invitor when the invitor is not the current user.
        List<AccountInfo> members = new ArrayList<>(1);
        if (!CollectionHelper.isEmpty(memberList)) {
            members.addAll(memberList);
            if (isCurrentUser) {
                invitedMembers = SpannableStringFormatter.format(mContext.getString(
                        R.string.im_group_tip_owner_invite),
                        getSpannableGroupMembers(memberList, true, true, true, false));
            } else {
                invitedMembers = SpannableStringFormatter.format(mContext.getString(
                        R.string.im_group_tip_member_invite_other),
                        addContactSpan(memberInfo),
                        getSpannableGroupMembers(memberList, true, true, true, false));
                members.add(memberInfo);
            }
        }

        if (!CollectionHelper.isEmpty(memberList)) {
            // Composite account whose id and number are the members' values joined by ",". For
            // example, invitees a and b give id "a,b", which the revoke span later splits to
            // choose a multi-member screen or a single-member dialog.
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setAccountId(getGroupMembersId(memberList));
            accountInfo.setPhoneNumber(getGroupMemberNumbers(memberList));
            // Whether the current user is among the invitees decides the joiner branch of the end
            // tip, which lists the other group members.
            boolean isContainsMultiName = isCurrentUserInList(memberList);
            CharSequence endTip = getGroupTipEnd(accountInfo,
                    members, isCurrentUser, isContainsMultiName);
            groupInviteStringBuilder.append(invitedMembers).append(endTip);
        }

        if (!CollectionHelper.isEmpty(needAgreeUsers)) {
            CharSequence useNeedCheckTips = getNeedAgreeUsersTip(needAgreeUsers);
            groupInviteStringBuilder.append(System.lineSeparator()).append(useNeedCheckTips);
        }

        if (!CollectionHelper.isEmpty(invalidUsers)) {
            CharSequence invalidUsersTip = getInValidUsersTip(invalidUsers);
            groupInviteStringBuilder.append(System.lineSeparator()).append(invalidUsersTip);
        }

        if (!CollectionHelper.isEmpty(rejectUsers)) {
            CharSequence rejectUsersNamesList = getRejectUsersTip(groupInviteStringBuilder, rejectUsers);
            groupInviteStringBuilder.append(rejectUsersNamesList);
        }

        return groupInviteStringBuilder;
    }

    /**
     * initiator is dereferenced without a check, so callers must pass a non-null manager. A
     * self-created group lists the other members as plain text. Otherwise, one member uses the
     * invite wording and several use the creation wording. An empty member list gives the generic
     * "chat created" text. All forms are followed by the group-name link and the optional
     * need-agree, invalid and reject sections.
     */
    private CharSequence bindGroupCreateTip(AccountInfo initiator,
                                            List<AccountInfo> memberList, List<AccountInfo> invalidUsers,
                                            List<AccountInfo> needAgreeUsers, List<AccountInfo> rejectUsers) {
        SpannableStringBuilder groupCreatedStringBuilder = new SpannableStringBuilder();
        if (!CollectionHelper.isEmpty(memberList)) {
            CharSequence spannableMembersTip;
            if (isCurrentUser(initiator.getAccountId())) {
                String members = getGroupMembersName(memberList);
                spannableMembersTip = mContext.getString(R.string.im_group_tip_create_owner, members);
            } else {
                if (memberList.size() == 1) {
                    spannableMembersTip = SpannableStringFormatter.format(
                            mContext.getString(R.string.im_group_tip_member_invite_other),
                            addContactSpan(initiator),
                            getSpannableGroupMembers(memberList, true, true, true, false));
                } else {
                    spannableMembersTip = SpannableStringFormatter.format(
                            mContext.getString(R.string.im_group_tip_create_other),
                            addContactSpan(initiator),
                            getSpannableGroupMembers(memberList, true, true, false, false));
                }
            }

            groupCreatedStringBuilder.append(spannableMembersTip);
            groupCreatedStringBuilder.append(" ");
        } else {
            groupCreatedStringBuilder.append(mContext.getString(
                    R.string.im_group_tip_invalid_user_join_group_chat_created));
            groupCreatedStringBuilder.append(" ");
        }
        CharSequence spannedGroupName = addGroupNameSpan();
        groupCreatedStringBuilder.append(spannedGroupName);

        if (!CollectionHelper.isEmpty(needAgreeUsers)) {
            CharSequence useNeedCheckTips = getNeedAgreeUsersTip(needAgreeUsers);
            groupCreatedStringBuilder.append(System.lineSeparator()).append(useNeedCheckTips);
        }

        if (!CollectionHelper.isEmpty(invalidUsers)) {
            CharSequence invalidUserName = getInValidUsersTip(invalidUsers);
            groupCreatedStringBuilder.append(System.lineSeparator()).append(invalidUserName);
        }

        if (!CollectionHelper.isEmpty(rejectUsers)) {
            CharSequence leaveUsersNamesList = getRejectUsersTip(groupCreatedStringBuilder, rejectUsers);
            groupCreatedStringBuilder.append(leaveUsersNamesList);
        }

        return groupCreatedStringBuilder;
    }

    /**
     * The current user as initiator gets the owner wording. A member gets the other-creator
     * wording naming the non-self members, or the self wording when no other name resolves. If the
     * current user is neither, the result is "". A non-empty tip is followed by the group-name
     * link.
     */
    private CharSequence bindPrivateGroupCreateTip(AccountInfo initiator, List<AccountInfo> members) {
        boolean isCurrentAsInitiator = isCurrentUser(initiator.getAccountId());
        boolean isCurrentInMembers = isCurrentUserInList(members);
        String otherNickName;
        String groupTip;
        if (isCurrentAsInitiator) {
            groupTip = mContext.getString(R.string.im_group_tip_private_group_create_owner);
        } else if (isCurrentInMembers) {
            otherNickName = getGroupMembersName(members);
            if (!TextUtils.isEmpty(otherNickName)) {
                groupTip = mContext.getString(R.string.im_group_tip_private_group_create_other, otherNickName);
            } else {
                groupTip = mContext.getString(R.string.im_group_tip_private_group_self);
            }
        } else {
            LogUtils.info(TAG, "should not reach this point");
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(groupTip);
        builder.append(" ").append(addGroupNameSpan());
        return builder;
    }

    /**
     * Resolves the transactor from the invitor and the joiner from the first member, then picks
     * one of four wordings by who the current user is. The result is empty when the needed account
     * is missing. A non-empty tip is followed by the end tip for GRP_USER_ADD.
     */
    private CharSequence bindUserJoinTip(GroupUserAddTip addTip) {
        // GRP_USER_ADD
        String transactorAccountId = "";
        AccountInfo userInfo = addTip.getGroupInvitorInfo();
        if (userInfo != null) {
            transactorAccountId = userInfo.getAccountId();
        }

        String joinerAccountId = "";
        AccountInfo memberInfo = CollectionHelper.getValueFromList(
                addTip.getGroupMemberInfo(), 0).orElse(null);
        String userPhoneNum = "";
        if (memberInfo != null) {
            joinerAccountId = memberInfo.getAccountId();
            userPhoneNum = memberInfo.getPhoneNumber();
        }

        int applyTag = addTip.getApplyTag();
        boolean isCurrentTransactor = isCurrentUser(transactorAccountId);
        boolean isCurrentJoiner = isCurrentUser(joinerAccountId);
        // Because && binds tighter than ||, invitee-confirm apply tags force private wording even
        // when mGroup is null.
        boolean isPrivateGroup = mGroup != null && GroupUtils.isPrivateGroup(mGroup.getType())
                || applyTag == APPLY_TAG_INVITEE_CONFIRM;
        CharSequence qrJoinGroupTipBuilder;
        if (isCurrentTransactor) {
            if (memberInfo != null) {
                qrJoinGroupTipBuilder =  SpannableStringFormatter.format(
                    isPrivateGroup
                    ? mContext.getString(R.string.im_group_tip_private_group)
                    : mContext.getString(R.string.im_group_tip_qr_code_provider),
                    addContactSpan(memberInfo));
            } else {
                qrJoinGroupTipBuilder = "";
            }
        } else if (isCurrentJoiner) {
            qrJoinGroupTipBuilder = mContext.getString(
                    isPrivateGroup
                    ? R.string.im_group_tip_private_group_self
                    : R.string.im_group_tip_qr_code_joiner_self);
        } else if (!TextUtils.isEmpty(transactorAccountId) && !isPrivateGroup) {
            if (memberInfo != null && userInfo != null) {
                qrJoinGroupTipBuilder = SpannableStringFormatter
                    .format(mContext.getString(R.string.im_group_tip_qr_code_others),
                    addContactSpan(memberInfo), addContactSpan(userInfo));
            } else {
                qrJoinGroupTipBuilder = "";
            }
        } else if (memberInfo != null) {
            qrJoinGroupTipBuilder = SpannableStringFormatter
                    .format(isPrivateGroup
                    ? mContext.getString(R.string.im_group_tip_private_group)
                    : mContext.getString(R.string.im_group_tip_qr_code_no_manager),
                    addContactSpan(memberInfo));
        } else {
            qrJoinGroupTipBuilder = "";
        }
        if (TextUtils.isEmpty(qrJoinGroupTipBuilder)) {
            return "";
        }
        CharSequence resultTip =  qrJoinGroupTipBuilder;
        // append the end tip: revoke link or names of the other group members
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccountId(joinerAccountId);
        accountInfo.setPhoneNumber(userPhoneNum);

        CharSequence endTip = getGroupTipEnd(accountInfo, addTip.getGroupMemberInfo(),
            isCurrentTransactor, isCurrentJoiner);
        SpannableStringBuilder qrJoinGroupTip = new SpannableStringBuilder(resultTip);
        qrJoinGroupTip.append(endTip);
        return qrJoinGroupTip;
    }

    /**
     * True as soon as any one of the ids is in mGroup's member list, not only when all are. For
     * example, ids a and b with only b still present returns true.
     */
    private boolean isMemberPresentInGroup(String[] accountIds) {
        if (mGroup == null || mGroup.getGroupMemberList() == null || accountIds == null) {
            return false;
        }
        for (String accountId : accountIds) {
            for (AccountInfoEntity accountInfoEntity : mGroup.getGroupMemberList()) {
                if(accountInfoEntity != null){
                    if (TextUtils.equals(accountInfoEntity.getAccountId(), accountId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Owner- or invitee-confirmed additions reuse the invite layout with an empty invalid-user
     * list, so only member, need-agree and reject sections can appear.
     */
    private CharSequence bindUserJoinAfterOwnerConfirmTip(GroupUserAddTip addTip) {
        return bindGroupInviteTip(addTip.getGroupInvitorInfo(),
                addTip.getGroupMemberInfo(), new ArrayList(), addTip.getNeedInviteeAgreeUsers(),
                addTip.getRejectUsers());
    }

    /**
     * A confirmed invite shows just the owner-invite wording naming the need-agree users, or "" if
     * there are none. An unconfirmed invite stacks the need-agree, invalid and reject sections
     * instead.
     */
    private CharSequence bindGroupInvitorTip(InviteGroupTip inviteGroupTip) {
        if (inviteGroupTip.isInviteConfirmed()) {
            return CollectionHelper.isEmpty(inviteGroupTip.getNeedInviteeAgreeUsers()) ? ""
                    : SpannableStringFormatter.format(
                            mContext.getString(R.string.im_group_tip_owner_invite),
                            getSpannableGroupMembers(inviteGroupTip.getNeedInviteeAgreeUsers(),
                                    true, true, true, false));
        }

        SpannableStringBuilder inviteTipBuilder = new SpannableStringBuilder();
        if (!CollectionHelper.isEmpty(inviteGroupTip.getNeedInviteeAgreeUsers())) {
            inviteTipBuilder.append(getNeedAgreeUsersTip(
                    inviteGroupTip.getNeedInviteeAgreeUsers()));
        }
        if (!CollectionHelper.isEmpty(inviteGroupTip.getInvalidUsers())) {
            CharSequence invalidUsersTip = getInValidUsersTip(inviteGroupTip.getInvalidUsers());
            inviteTipBuilder.append(System.lineSeparator()).append(invalidUsersTip);
        }
        if (!CollectionHelper.isEmpty(inviteGroupTip.getRejectUsers())) {
            CharSequence InvalidUser = getRejectUsersTip(inviteTipBuilder,
                    inviteGroupTip.getRejectUsers());
            inviteTipBuilder.append(InvalidUser);
        }
        return inviteTipBuilder;
    }

    /**
     * Names are plain text from getInvalidUserNickname, with no click spans, and are joined with
     * ", " inside the invitation template.
     */
    private CharSequence getInValidUsersTip(List<AccountInfo> inValidUsers) {
        if (CollectionHelper.isEmpty(inValidUsers)) {
            LogUtils.info(TAG, "No Invalid Users");
            return "";
        }
        SpannableStringBuilder inValidUserTipStringBuilder = new SpannableStringBuilder();
        String otherMemberInvalidName = inValidUsers.stream().filter(Objects::nonNull)
                .map(users -> getInvalidUserNickname(users))
                .collect(Collectors.joining(COMMA_SEPARATOR));
        inValidUserTipStringBuilder.append(otherMemberInvalidName);
        return SpannableStringFormatter.format(
                mContext.getString(R.string.im_chat_group_invite_tips_user_invitation),
                inValidUserTipStringBuilder);
    }

    /**
     * Has a side effect: when the caller's builder already holds text, a line separator is
     * appended to it, so the caller's following append starts on a new line. The rejected users
     * are clickable names joined with ", " inside the refusal template.
     */
    private CharSequence getRejectUsersTip(SpannableStringBuilder rejectUsersNameBuilder,
                                           List<AccountInfo> rejectAccountInfos) {
        if (!TextUtils.isEmpty(rejectUsersNameBuilder.toString())) {
            rejectUsersNameBuilder.append(System.lineSeparator());
        }
        if (CollectionHelper.isEmpty(rejectAccountInfos)) {
            LogUtils.info(TAG, "No reject Users");
            return "";
        }
        SpannableStringBuilder rejectAfterInvite = new SpannableStringBuilder();
        for (int i = 0; i < rejectAccountInfos.size(); i++) {
            if (i > 0) {
                rejectAfterInvite.append(COMMA_SEPARATOR);
            }
            rejectAfterInvite.append(addContactSpan(rejectAccountInfos.get(i)));
        }
        return SpannableStringFormatter.format(
                mContext.getString(R.string.im_message_refused_add_group), rejectAfterInvite);
    }

    /**
     * A quitting member whose name resolves to empty produces no tip at all, rather than a
     * sentence with a blank subject.
     */
    private CharSequence getUserQuitTip(String body) {
        QuitGroupTip quitGroupTip = JsonUtils.fromJson(body, QuitGroupTip.class);
        if (quitGroupTip == null) {
            LogUtils.info(TAG, "Quit user response is not proper.");
            return "";
        }

        AccountInfo accountInfo = quitGroupTip.getGroupMemberInfo();
        if (accountInfo == null) {
            LogUtils.info(TAG, "Quit user info is not available.");
            return "";
        }
        SpannableStringBuilder nameTipBuilder = new SpannableStringBuilder();
        CharSequence contactSpan = addContactSpan(accountInfo);
        if (TextUtils.isEmpty(contactSpan)) {
            LogUtils.info(TAG, "Quit user info contact is null");
            return "";
        }
        nameTipBuilder.append(contactSpan);
        return SpannableStringFormatter.format(
                mContext.getString(R.string.im_group_tip_quit_user), nameTipBuilder);
    }

    /**
     * Becoming the new owner yourself gives a plain self message; any other new owner is shown as
     * a clickable name.
     */
    private CharSequence getChairmanTransferTip(String body) {
        OwnerChangeTip ownerChangeTip = JsonUtils.fromJson(body, OwnerChangeTip.class);
        if (ownerChangeTip == null) {
            LogUtils.info(TAG, "owner change response is not proper.");
            return "";
        }
        AccountInfo newOwnerInfo = ownerChangeTip.getNewGroupManagerInfo();
        if (newOwnerInfo == null) {
            LogUtils.info(TAG, "new owner details are not proper.");
            return "";
        }

        // When current owner is changed to other member,
        // show member's name contained in owner change tip
        // tip:New Chairman is XXXX.
        if (isCurrentUser(newOwnerInfo.getAccountId())) {
            return mContext.getString(R.string.im_group_tip_membership_changed_self);
        }
        SpannableStringBuilder ownerBuilder = new SpannableStringBuilder();
        ownerBuilder.append(addContactSpan(newOwnerInfo));
        return SpannableStringFormatter.format(
                mContext.getString(R.string.im_group_tip_membership_changed), ownerBuilder);
    }

    /**
     * The inner JSON must carry the same delete_device event type again; otherwise the tip is
     * empty.
     */
    private CharSequence getDeviceDeleteTip(String body) {
        LogUtils.info(TAG, "getDeviceDeleteTip");
        ContactNumberTip contactNumberTip = JsonUtils.fromJson(body, ContactNumberTip.class);
        if (contactNumberTip == null) {
            LogUtils.info(TAG, "Invalid weldefen device_delete_message.");
            return "";
        }
        if (DELETE_DEVICE.equals(contactNumberTip.getEventType())) {
            return mContext.getString(R.string.device_chat_unsupported_meetime);
        } else {
            return "";
        }
    }

    private CharSequence getBlackTip(String eventType) {
        String blackTipText =
                "message_shield_the_other_party".equals(eventType)
                        ? mContext.getResources().getString(R.string.im_message_shield_the_other_party_tips)
                        : mContext.getResources().getString(R.string.im_message_blocked_the_other_party_tips);
        return blackTipText;
    }

    /**
     * Reads the same body shape as a creation tip but uses only its member list, rendered as
     * plain, comma-joined names.
     */
    private CharSequence getUserInvalidTip(String body) {
        CreateGroupTip invalidTip = JsonUtils.fromJson(body, CreateGroupTip.class);
        if (invalidTip == null) {
            LogUtils.info(TAG, "Invalid user response is not proper.");
            return "";
        }
        List<AccountInfo> invalidUsers = invalidTip.getGroupMemberInfo();
        if (invalidUsers == null || invalidUsers.isEmpty()) {
            LogUtils.info(TAG, "Invalid user info is not available.");
            return "";
        }
        SpannableStringBuilder invalidUsersBuilder = new SpannableStringBuilder();
        String invalidUsersName = invalidUsers.stream().filter(Objects::nonNull)
                .map(users -> getInvalidUserNickname(users))
                .collect(Collectors.joining(COMMA_SEPARATOR));
        invalidUsersBuilder.append(invalidUsersName);
        return SpannableStringFormatter.format(
                mContext.getString(R.string.im_chat_group_invite_tips_user_invitation),
                invalidUsersBuilder);
    }

    /**
     * The sub-event type selects one of four templates. The default-number and setting-number
     * variants also append the clickable number-setting link, and an unknown sub type gives "".
     * The logged number passes through the log-safe phone formatter.
     */
    private CharSequence getContactNumberTip(String body) {
        ContactNumberTip contactNumberTip = JsonUtils.fromJson(body, ContactNumberTip.class);
        if (contactNumberTip == null) {
            return "";
        }
        // force left-to-right for the phone number in RTL layouts
        String phoneNumber = PhoneNumberUtil.getFormatNumber(contactNumberTip.getPhoneNumber());

        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL){
            phoneNumber = CaasUtil.forceLeftToRight(phoneNumber);
        }
        CharSequence contactNumber = "";
        if (TextUtils.equals(contactNumberTip.getSubEventType(),
                "sub_event_contact_default_number")) {
            LogUtils.info(TAG, "SUB_EVENT_CONTACT_DEFAULT_NUMBER");
            contactNumber = SpannableStringFormatter.format(mContext.getString(
                    R.string.im_message_tip_contact_default_number_ta),
                    phoneNumber, addContactNumberSettingSpan(contactNumberTip));
        } else if (TextUtils.equals(contactNumberTip.getSubEventType(),
                "sub_event_contact_setting_number")) {
            LogUtils.info(TAG, "SUB_EVENT_CONTACT_SETTING_NUMBER");
            contactNumber = SpannableStringFormatter.format(mContext.getString(
                    R.string.im_message_tip_contact_setting_number_ta),
                    phoneNumber, addContactNumberSettingSpan(contactNumberTip));
        } else if (TextUtils.equals(contactNumberTip.getSubEventType(),
                "sub_event_contact_number_auto_change")) {
            LogUtils.info(TAG, "SUB_EVENT_CONTACT_NUMBER_AUTO_CHANGE");
            contactNumber = SpannableStringFormatter.format(mContext.getString(
                    R.string.im_message_tip_contact_number_change_auto_ta, phoneNumber));
        } else if (TextUtils.equals(contactNumberTip.getSubEventType(),
                "sub_event_contact_number_change")) {
            LogUtils.info(TAG, "SUB_EVENT_CONTACT_NUMBER_CHANGE");
            contactNumber = SpannableStringFormatter.format(mContext.getString(
                    R.string.im_message_tip_contact_number_change, phoneNumber));
        } else {
            LogUtils.info(TAG, "invalid type");
        }
        LogUtils.info(TAG, "getContactNumberTip. contactNumberSpannable:"
                + contactNumberTip.getSubEventType() + ", phoneNumber: "
                + LogUtils.toLogSafePhoneNumber(contactNumberTip.getPhoneNumber()));
        return contactNumber;
    }

    /**
     * Only the "begin" progress names the caller, as the self label for the current user or
     * otherwise the nickname, falling back to mNameMap. Every other progress value, including
     * null, renders the end message.
     */
    private CharSequence getMultiPartyTip(String body) {
        GroupTip callInfoTip = JsonUtils.fromJson(body, GroupTip.class);
        if (callInfoTip == null) {
            LogUtils.info(TAG, "Invalid user response is not proper.");
            return "";
        }
        String callProgress = callInfoTip.getCallProgress();
        if("begin".equals(callProgress)){
            String sourceName = AccountNameUtils.getNickName(
                    AppHolder.getInstance().getContext(),
                    callInfoTip.getSourceAccountId(),
                    callInfoTip.getGroupId(),
                    true,
                    "");
            if (sourceName == null || sourceName.isEmpty()) {
                LogUtils.info(TAG, "sourceName is not available.");
                sourceName = getNameFromMap(callInfoTip.getSourceAccountId());
            }

            SpannableStringBuilder tips = new SpannableStringBuilder();
            tips.append(sourceName);
            String groupSelf = mContext.getString(R.string.im_group_self);
            boolean isCurrentUser = isCurrentUser(callInfoTip.getSourceAccountId());
            return SpannableStringFormatter.format(
                mContext.getString(R.string.im_group_multiparty_call_begin),
                isCurrentUser ? groupSelf : tips);
        } else {
            return SpannableStringFormatter.format(
                mContext.getString(R.string.im_group_multiparty_call_end));
        }
    }

    /**
     * Returns "" instead of null when the map, the key, the entry or its name is missing.
     */
    private String getNameFromMap(String owner) {
        if (mNameMap == null || owner == null) {
            return "";
        }
        User user = mNameMap.get(owner);
        if (user == null || user.getName() == null) {
            return "";
        }
        return user.getName();
    }

    /**
     * Returns "" with no span when no name resolves, so callers can test emptiness. The id and
     * name are captured so a click opens that account's profile.
     */
    private CharSequence addContactSpan(@NonNull final AccountInfo accountInfo) {
        String accountId = accountInfo.getAccountId();
        String name = getNameFromAccount(accountInfo);
        if (name == null) {
            name = "";
        }
        String contactName = name;
        SpannableStringBuilder nameTipBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(contactName)) {
            SpannableString spannableString = new SpannableString(contactName);
            spannableString.setSpan(new NoDuplicateSpannableClick() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View widget) {
                    if (mMessageChatFragment != null && mMessageChatFragment.isStartForEvidence()) {
                        return;
                    }
                    launchViewProfile(accountId, contactName);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(getTextActivatedColor());
                    textPaint.setUnderlineText(false);
                }
            }, 0, spannableString.length(), 0);
            nameTipBuilder.append(spannableString);
            return nameTipBuilder;
        }
        return "";
    }

    /**
     * The label is upper-cased with the default locale. The composite account built by the invite
     * or join path is passed to showRemoveMembersOption on click.
     */
    private CharSequence addRevokeSpan(AccountInfo accountInfo) {
        SpannableString spannableString = new SpannableString(
                mContext.getString(R.string.im_group_tip_revoke).toUpperCase());
        spannableString.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View widget) {
                if (mMessageChatFragment != null && mMessageChatFragment.isStartForEvidence()) {
                    return;
                }
                showRemoveMembersOption(accountInfo);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getTextActivatedColor());
                textPaint.setUnderlineText(false);
            }
        }, 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Family groups get no link at all. For other groups, or when mGroup is null, a fixed label
     * opens the group-name settings screen on click.
     */
    private CharSequence addGroupNameSpan() {
        if (mGroup != null && GroupUtils.isFamilyGroup(mGroup.getType())) {
            LogUtils.info("No end tip for this group type.");
            return "";
        }
        SpannableString spannableString = new SpannableString(
                mContext.getString(R.string.im_group_tip_text_group_a_name));
        spannableString.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View widget) {
                if (mMessageChatFragment != null && mMessageChatFragment.isStartForEvidence()) {
                    return;
                }
                handleGroupNameClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getTextActivatedColor());
                textPaint.setUnderlineText(false);
            }
        }, 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Upper-cases the label with the first locale in the resource configuration. A click hides the
     * keyboard and starts the number picker for a result, passing the account id, current number
     * and thread id from the tip.
     */
    private CharSequence addContactNumberSettingSpan(ContactNumberTip contactNumberTip) {
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.getLocales().get(0);
        String toUpperStr = mContext.getString(R.string.im_message_tip_contact_number_setting);
        SpannableString spannableString = new SpannableString(toUpperStr.toUpperCase(locale));
        spannableString.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View widget) {
                if (mMessageChatFragment != null && mMessageChatFragment.isStartForEvidence()) {
                    return;
                }
                if (!(mContext instanceof FragmentActivity)) {
                    LogUtils.error(TAG, "addContactNumberSettingSpan, context is not valid activity");
                    return;
                }
                FragmentActivity activity = (FragmentActivity) mContext;
                if (!ActivityHelper.isActivityActive(activity)) {
                    LogUtils.error(TAG, "addContactNumberSettingSpan, activity is inactive");
                    return;
                }
                KeyboardHelper.hideKeyboard(activity);

                Intent intent = new Intent(mContext, ContactNumberSelectActivity.class);
                intent.putExtra("extra_account_id", contactNumberTip.getAccountId());
                intent.putExtra("extra_current_number", contactNumberTip.getPhoneNumber());
                intent.putExtra("extra_thread_id", contactNumberTip.getThreadId());
                ActivityHelper.startActivityForResultWithoutAnim(activity, intent, 109);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getTextActivatedColor());
                textPaint.setUnderlineText(false);
            }

        }, 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * A click copies the revoked message body into the fragment's input box; this needs a fragment
     * and a non-empty body.
     */
    private SpannableString addEditSpan(MessageItem mMessageItem) {
        SpannableString spannableString = new SpannableString(
                mContext.getString(R.string.im_message_revoke_edit).toUpperCase());
        spannableString.setSpan(new NoDuplicateSpannableClick() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View widget) {
                if (mMessageChatFragment != null && mMessageChatFragment.isStartForEvidence()) {
                    return;
                }
                if (mMessageChatFragment != null) {
                    if (!TextUtils.isEmpty(mMessageItem.getBody())) {
                        mMessageChatFragment.setSendMessageEditText(mMessageItem.getBody());
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getTextActivatedColor());
                textPaint.setUnderlineText(false);
            }
        }, 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Splits the composite id on commas. If any id is still in the group, several ids open the
     * revoke screen and one id opens the removal dialog; otherwise a toast reports that the member
     * or members are already gone.
     */
    private void showRemoveMembersOption(@NonNull AccountInfo accountInfo) {
        String[] members = accountInfo.getAccountId().split(",");
        if (isMemberPresentInGroup(members)) {
            if (members.length > 1) {
                launchRevokeMemberActivity(accountInfo.getAccountId());
            } else {
                showRemoveDialog(accountInfo);
            }
        } else {
            showMemberNotPresentMessage(members.length > 1);
        }
    }

    private void showMemberNotPresentMessage(boolean isMembers) {
        int id = R.string.im_group_tip_member_revoked_message;
        if (isMembers) {
            id = R.string.im_group_tip_members_revoked_message;
        }
        HiToast.makeHiText(mContext, id, 0).show();
    }

    /**
     * The network is checked when the dialog is confirmed, not when it is shown, so going offline
     * in between produces the no-network toast.
     */
    private void showRemoveDialog(@NonNull AccountInfo finalAccountInfo) {
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) this.mContext;
        String[] dialogTexts = new String[4];
        dialogTexts[0] = null;
        dialogTexts[1] = mContext.getString(R.string.im_group_revoke_remove_member_message,
                getNameFromAccount(finalAccountInfo));
        dialogTexts[2] = mContext.getString(R.string.im_group_revoke_remove);
        dialogTexts[3] = mContext.getString(android.R.string.cancel);
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                dialogTexts,
                activity.getSupportFragmentManager(),
                new GeneralAlertDialogFragment.Listener() {
                    @Override
                    public void onConfirm() {
                        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                            LogUtils.info(TAG, "Internet unavailable");
                            HiToast.makeHiText(AppHolder.getInstance().getContext(),
                                    R.string.im_message_no_network_warning,
                                    0).show();
                            return;
                        }
                        revokeMember(finalAccountInfo.getAccountId(),
                                finalAccountInfo.getPhoneNumber());
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.info(TAG, "Dialog cancelled.");
                    }
                });
    }

    /**
     * Does nothing unless the group is in normal state, not disbanded and not restricted, and the
     * user carries no restriction string.
     */
    private void handleGroupNameClick() {
        if (mGroup == null) {
            return;
        }
        if (!GroupUtils.isNormalState(mGroup.getStatus())
                || GroupsInfoRepository.getInstance().isGroupDisband(mGroup.getGlobalGroupId())
                || MessageReportHelper.isGroupRestricted(mGroup)
                || !TextUtils.isEmpty(ReportHelper.getUserRestrictString(mContext))) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("group setting global group ID",
                mGroup.getGlobalGroupId());
        bundle.putLong("group setting group ID", mGroup.getId());
        bundle.putString("group name", mGroup.getName());
        bundle.putString("group local name", mGroup.getLocalName());
        bundle.putString("group log tag", TAG);
        Intent intent = new Intent(mContext, GroupNameSettingActivity.class);
        intent.putExtras(bundle);
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * Applies a successful server removal to the cached member list by dropping the first entry
     * with a matching id.
     */
    private void updateGroup(String accountId) {
        if (mGroup == null || mGroup.getGroupMemberList() == null) {
            return;
        }
        AccountInfoEntity accountInfo = null;
        for (AccountInfoEntity mAccountInfoEntity : mGroup.getGroupMemberList()) {
            if (mAccountInfoEntity != null && TextUtils.equals(
                    mAccountInfoEntity.getAccountId(), accountId)) {
                accountInfo = mAccountInfoEntity;
                break;
            }
        }
        if (accountInfo != null) {
            mGroup.getGroupMemberList().remove(accountInfo);
        }
    }

    /**
     * Ids are joined with a bare "," so showRemoveMembersOption can split them back; null accounts
     * are skipped.
     */
    private String getGroupMembersId(List<AccountInfo> groupMembers) {
        StringJoiner groupMemberString = new StringJoiner(",");
        if (groupMembers != null) {
            for (AccountInfo account : groupMembers) {
                if (account != null) {
                    groupMemberString.add(account.getAccountId());
                }
            }
        }
        LogUtils.info(TAG, "getGroupMembersId : "
                + (TextUtils.isEmpty(groupMemberString.toString()) ? EMPTY_CONSTANT : NON_EMPTY_CONSTANT));
        return groupMemberString.toString();
    }

    private String getGroupMemberNumbers(List<AccountInfo> groupMembers) {
        StringJoiner groupMemberString = new StringJoiner(",");
        if (groupMembers != null) {
            for (AccountInfo account : groupMembers) {
                if (account != null) {
                    groupMemberString.add(account.getPhoneNumber());
                }
            }
        }
        LogUtils.info(TAG, "getGroupMemberNumbers : "
                + (TextUtils.isEmpty(groupMemberString.toString()) ? EMPTY_CONSTANT : NON_EMPTY_CONSTANT));
        return groupMemberString.toString();
    }

    /**
     * Excludes the current user and uses getNameFromAccount, so the result is plain text joined
     * with ", ".
     */
    private String getGroupMembersName(List<AccountInfo> groupMembers) {
        StringJoiner groupMemberString = new StringJoiner(COMMA_SEPARATOR);
        if (groupMembers != null) {
            for (AccountInfo account : groupMembers) {
                if (account != null) {
                    if (!isCurrentUser(account.getAccountId())) {
                        groupMemberString.add(getNameFromAccount(account));
                    }
                }
            }
        }
        LogUtils.info(TAG, "getGroupMembersName : "
                + (TextUtils.isEmpty(groupMemberString.toString()) ? EMPTY_CONSTANT : NON_EMPTY_CONSTANT));
        return groupMemberString.toString();
    }

    /**
     * An empty account id gives "". Otherwise the nickname from MessageItemUtil, which is scoped
     * to mGroup's global id when one is set, comes first, then the account's own user nickname.
     */
    private String getNameFromAccount(@NonNull AccountInfo accountInfo) {
        String accountId = accountInfo.getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        String nickName = MessageItemUtil.getNickName(mContext, accountId,
                mGroup != null ? mGroup.getGlobalGroupId() : "",
                accountInfo.getPhoneNumber());
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        String nickNameFromAccount = accountInfo.getUserNickName();
        if (!TextUtils.isEmpty(nickNameFromAccount)) {
            return nickNameFromAccount;
        }
        LogUtils.info(TAG, "getNameFromAccount name: " + LogUtils.toLogSafeName(nickNameFromAccount));
        return "";
    }

    /**
     * isIncludeSelf prepends the self label when the current user is listed; the user is then
     * removed from the list. The result is empty whenever mGroup has exactly one member. A
     * two-member list containing self drops the ", " joiner. Each name is followed by ",", or by a
     * space when isSeparateStr is false, and one trailing character is deleted. For example,
     * members A and B with isSeparateStr true and isNeedAnd false give "A,B," and then "A,B".
     */
    private SpannableStringBuilder getSpannableGroupMembers(List<AccountInfo> groupMembers,
            boolean isSetClick, boolean isNeedAnd, boolean isIncludeSelf, boolean isSeparateStr) {
        SpannableStringBuilder groupMemberSpannableString = new SpannableStringBuilder();
        if (groupMembers != null) {
            boolean isNeedAddAnd = isNeedAnd;
            boolean isCurrentUserInList = isCurrentUserInList(groupMembers);
            if (isCurrentUserInList) {
                if (isIncludeSelf) {
                    String groupSelf = mContext.getString(R.string.im_group_self);
                    groupMemberSpannableString.append(groupSelf);
                    if (groupMembers.size() > 1) {
                        groupMemberSpannableString.append(STR_SEPARATOR_SPACE);
                    }
                }
                groupMembers = getMemberListWithoutCurrentUser(groupMembers);
                LogUtils.info(TAG, "group members size : " + groupMembers.size());
                if (mGroup != null
                    && mGroup.getGroupMembers() != null
                    && mGroup.getGroupMembers().size() == 1) {
                    LogUtils.info(TAG, "no others but current user");
                    return new SpannableStringBuilder("");
                }
                // in case that only current user and one other member
                if (isNeedAddAnd && groupMembers.size() == 1) {
                    isNeedAddAnd = false;
                }
            }

            boolean needAppendAnd = isNeedAddAnd && groupMembers.size() > 1;
            for (int i = 0; i < groupMembers.size(); i++) {
                if (isSetClick) {
                    CharSequence contactSpan = addContactSpan(groupMembers.get(i));
                    groupMemberSpannableString.append(contactSpan);
                } else {
                    groupMemberSpannableString.append(
                            getNameFromAccount(groupMembers.get(i)));
                }
                if (needAppendAnd && i != groupMembers.size() - 1) {
                    groupMemberSpannableString.append(COMMA_SEPARATOR).append(STR_SEPARATOR_SPACE);
                }

                if (isSeparateStr) {
                    groupMemberSpannableString.append(STR_SEPARATOR_COMMA);
                } else {
                    groupMemberSpannableString.append(STR_SEPARATOR_SPACE);
                }
            }

            if (groupMembers.size() > 0) {
                groupMemberSpannableString = groupMemberSpannableString.delete(
                        groupMemberSpannableString.length() - 1, groupMemberSpannableString.length());
            }
        }
        LogUtils.info(TAG, "getSpannableGroupMembers : "
                + (TextUtils.isEmpty(groupMemberSpannableString) ? EMPTY_CONSTANT : NON_EMPTY_CONSTANT));
        return groupMemberSpannableString;
    }

    /**
     * Builds a new list without null entries and without the current user; the input is left
     * untouched.
     */
    private List<AccountInfo> getMemberListWithoutCurrentUser(List<AccountInfo> groupMembers) {
        List<AccountInfo> groupMemberList = new ArrayList<>();
        if (groupMembers != null) {
            for (AccountInfo accountInfo : groupMembers) {
                if (accountInfo != null && !isCurrentUser(accountInfo.getAccountId())) {
                    groupMemberList.add(accountInfo);
                }
            }
        }
        return groupMemberList;
    }

    private boolean isCurrentUserInList(List<AccountInfo> groupMembers) {
        if (groupMembers != null) {
            for (AccountInfo accountInfo : groupMembers) {
                if (accountInfo != null && isCurrentUser(accountInfo.getAccountId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only Remove request on Group Chat allowed Other scenarios not allowed
     */
    private void revokeMember(String accountId, String phoneNumberForGroup) {
        if (mGroup == null) {
            LogUtils.info(TAG, "Group not initialised. Can not revoke member");
            return;
        }
        if (!isMemberPresentInGroup(new String[] {accountId})) {
            showMemberNotPresentMessage(false);
            LogUtils.info(TAG, "Group member already removed");
            return;
        }
        List<AccountInfoEntity> groupUserInfoList = new ArrayList<>(1);
        AccountInfoEntity entity = new AccountInfoEntity();
        entity.setAccountId(accountId);
        groupUserInfoList.add(entity);
        DeleteGroupMemberEntity deleteGroupMemberEntity = new DeleteGroupMemberEntity();
        deleteGroupMemberEntity.setGroupUserInfoList(groupUserInfoList);
        deleteGroupMemberEntity.setPhoneNumber(mCurrentUser.getNormalNum());
        deleteGroupMemberEntity.setDeviceType(AccountUtils.getDeviceType());
        deleteGroupMemberEntity.setGroupId(mGroup.getGlobalGroupId());
        HwMsnManager.deleteGroupMember(deleteGroupMemberEntity,
                new MsgRequestCallback<DeleteGroupMemberRespEntity>() {
                    @Override
                    public void onSuccess(int code, DeleteGroupMemberRespEntity response) {
                        LogUtils.info(TAG, "onRequestSuccess deleteGroupMember success");
                        updateGroup(accountId);
                        if (response == null
                            || response.getDeletedUsers() == null
                            || response.getDeletedUsers().size() == 0) {
                            LogUtils.info("deleteGroupMember no new deleted members");
                        }

                        HaHelper.onSuccessEvent("1803");
                    }

                    @Override
                    public void onFailure(int code, String content) {
                        LogUtils.info(TAG, "onRequestFailure deleteGroupMember fail");
                        LinkedHashMap<String, String> requestKey = new LinkedHashMap<>();
                        requestKey.put("errorCode", String.valueOf(code));
                        requestKey.put("reason", content);
                        HaHelper.onReportException("1427",
                                requestKey);
                    }
                });
    }

    /**
     * Compares against the current user's id; a null id matches only when that id is also null.
     */
    private boolean isCurrentUser(String accountId) {
        if (mCurrentUser == null) {
            return false;
        }
        return TextUtils.equals(accountId, mCurrentUser.getId());
    }

    /**
     * Name fallback order: mNameMap name, group nickname, user nickname from the cached member
     * list, synchronously loaded account name, the account's group and user nicknames, the phone
     * number stored for the group, and finally the account's own phone number. Each phone-based
     * name is converted before it is returned.
     */
    private String getOrderMembersName(AccountInfo accountInfo) {
        String accountId = accountInfo.getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        String groupName = "";
        User user;
        if (mNameMap != null && (user = mNameMap.get(accountId)) != null) {
            groupName = user.getName();
        }
        if (!TextUtils.isEmpty(groupName)) {
            return groupName;
        }
        String[] nickNames = getNickNameFromGroup(accountId);
        String localAccountName = CollectionHelper.getValueFromList(Arrays.asList(nickNames),
            GROUP_NICK_NAME).orElse(null);
        if (!TextUtils.isEmpty(localAccountName)) {
            return localAccountName;
        }
        String userProfileNickName = CollectionHelper.getValueFromList(Arrays.asList(nickNames),
            USER_NICK_NAME).orElse(null);
        if (!TextUtils.isEmpty(userProfileNickName)) {
            return userProfileNickName;
        }
        String meTimeNickname = AvatarLoader.getInstance(mContext).loadAccountNameSync(accountId,
                false);
        if (!TextUtils.isEmpty(meTimeNickname)) {
            return meTimeNickname;
        }
        String accountNickName = accountInfo.getGroupNickName();
        if (!TextUtils.isEmpty(accountNickName)) {
            return accountNickName;
        }
        String contactNickName = accountInfo.getUserNickName();
        if (!TextUtils.isEmpty(contactNickName)) {
            return contactNickName;
        }
        long contactGroupId = getGroupId();
        if (contactGroupId > 0) {
            contactNickName = AccountNameUtils.getPhoneNumberForGroup(accountId, contactGroupId);
        }
        if (!TextUtils.isEmpty(contactNickName)) {
            return CommonUtils.convertPhoneNumber(contactNickName);
        }
        if (!TextUtils.isEmpty(accountInfo.getPhoneNumber())) {
            return CommonUtils.convertPhoneNumber(accountInfo.getPhoneNumber());
        }
        return "";
    }

    /**
     * Returns 0 when there is no group or no local id, which makes getOrderMembersName skip the
     * per-group phone lookup.
     */
    private long getGroupId() {
        if (mGroup != null && mGroup.getId() != null) {
            return mGroup.getId();
        }
        return 0L;
    }

    // for example, the name1 & name2 & name3 are in the group:
    // input: accountInfoList
    //     1) [name1]: return name2, name3
    //     2) [name2]: return name1, name3
    //     3) [name]: return name1, name2, name3
    private String getOtherGroupMemberName(List<AccountInfo> accountInfoList) {
        if (mGroup == null) {
            return "";
        }
        // all other accountInfos we want to exclude
        List<String> accountIds = new ArrayList<>(1);
        // A null list here would throw, so callers always pass the member list they already built.
        for (AccountInfo accountInfo : accountInfoList) {
            if (accountInfo != null) {
                accountIds.add(accountInfo.getAccountId());
            }
        }

        StringJoiner groupNames = new StringJoiner(COMMA_SEPARATOR);
        List<AccountInfoEntity> groupMembers = mGroup.getGroupMemberList();
        AccountInfo accountInfo;
        if (groupMembers != null) {
            for (AccountInfoEntity groupMember : groupMembers) {
                if (groupMember != null && !accountIds.contains(groupMember.getAccountId())) {
                    accountInfo = new AccountInfo();
                    accountInfo.setAccountId(groupMember.getAccountId());
                    accountInfo.setPhoneNumber(groupMember.getPhoneNumber());
                    accountInfo.setGroupNickName(groupMember.getGroupNickName());
                    accountInfo.setUserNickName(groupMember.getUserNickName());
                    groupNames.add(getOrderMembersName(accountInfo));
                }
            }
        }

        LogUtils.info(TAG, "getOtherGroupMemberName : "
                + (TextUtils.isEmpty(groupNames.toString()) ? EMPTY_CONSTANT : NON_EMPTY_CONSTANT));
        return groupNames.toString();
    }

    /**
     * Only GRP_USER_ADD and GRP_USER_INVITE add anything. A current-user transactor gets a space
     * plus the revoke link, and a current-user joiner gets a space plus the other members' names,
     * or "" when there are none. Every other case, including other event types, returns an empty
     * builder with no separator.
     */
    private CharSequence getGroupTipEnd(AccountInfo mAccountInfo, List<AccountInfo> accountInfoList,
            boolean isCurrentTransactor, boolean isCurrentJoiner) {
        SpannableStringBuilder endTipBuilder = new SpannableStringBuilder();
        CharSequence endTip = "";
        String name = "";
        String separator = STR_SEPARATOR_SPACE;
        switch (mEventType) {
            case "GRP_USER_ADD":
                if (isCurrentTransactor) {
                    endTip = addRevokeSpan(mAccountInfo);
                } else if (isCurrentJoiner) {
                    name = getOtherGroupMemberName(accountInfoList);
                    if (TextUtils.isEmpty(name)) {
                        return "";
                    }
                    endTip = mContext.getString(R.string.im_group_tip_end_group_members, name);
                } else {
                    LogUtils.info(TAG, "getGroupTipEnd this scenario show no end tip");
                    separator = "";
                }
                break;
            case "GRP_USER_INVITE":
                if (isCurrentTransactor) {
                    endTip = addRevokeSpan(mAccountInfo);
                } else if (isCurrentJoiner) {
                    name = getOtherGroupMemberName(accountInfoList);
                    if (TextUtils.isEmpty(name)) {
                        return "";
                    }
                    endTip = mContext.getString(
                        R.string.im_group_tip_end_other_group_members, name);
                } else {
                    LogUtils.info(TAG, "getGroupTipEnd GROUP_USER_INVITE else branch");
                    separator = "";
                }
                break;
            default:
                separator = "";
                break;
        }

        endTipBuilder.append(separator);
        endTipBuilder.append(endTip);
        return endTipBuilder;
    }

    /**
     * Tapping your own name opens a fixed story screen by class name. Other accounts open the
     * contact detail page with the group's name (falling back to its local name) and the group
     * nickname, or the user's own nickname when there is no group.
     */
    private void launchViewProfile(String accountId, String userDisplayName) {
        if (mContext != null) {
            String currentAccountId = AccountUtils.getAccountId(mContext);
            if (!TextUtils.isEmpty(currentAccountId) && currentAccountId.equals(accountId)) {
                Intent intent = new Intent();
                intent.setClassName(mContext, "com.huawei.moments.story.ui.UserStoryActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setPackage("com.huawei.meetime");
                LocationFeatureInstallUtils.startActivity(mContext, intent);
                return;
            }

            String groupName =
                    Optional.ofNullable(mGroup)
                            .map(group -> TextUtils.isEmpty(group.getName()) ? group.getLocalName() : group.getName())
                            .orElse("");
            String groupNickname;
            if (mGroup != null) {
                groupNickname = mGroup.getNickName();
            } else {
                groupNickname = AccountUtils.getMtNickName(mContext);
            }
            AccountUtils.gotoContactDetailPage(accountId, mContext, groupName, userDisplayName, groupNickname);
        }
    }

    /**
     * The comma-joined ids are passed as a single string extra with the group's global id.
     */
    private void launchRevokeMemberActivity(String accountId) {
        if (mGroup == null) {
            LogUtils.info(TAG, "Group not initialised");
            return;
        }
        Intent intent = new Intent(mContext, RevokeActivity.class);
        intent.putExtra("global_group_id",
                mGroup.getGlobalGroupId());
        intent.putExtra("revoke_member_list", accountId);
        ActivityHelper.startActivity(mContext, intent);
    }

    public void setGroup(Group group) {
        this.mGroup = group;
    }

    public void setMessageChatFragment(MessageChatFragment mMessageChatFragment) {
        this.mMessageChatFragment = mMessageChatFragment;
    }

    private int getTextActivatedColor() {
        return mContext.getColor(R.color.emui_tips_color_blue);
    }

    /**
     * Uses the same invitation template as invalid users, but its names come from
     * getSpannableGroupMembers, so the current user appears as the self label.
     */
    private CharSequence getNeedAgreeUsersTip(List<AccountInfo> needAgreeUsers) {
        if (CollectionHelper.isEmpty(needAgreeUsers)) {
            LogUtils.info(TAG, "No Invalid Users");
            return "";
        }
        CharSequence needAgreeUsersTip = SpannableStringFormatter.format(mContext.getString(
                R.string.im_chat_group_invite_tips_user_invitation),
            getSpannableGroupMembers(needAgreeUsers, false, true, true, false));
        SpannableStringBuilder needAgreeUsersBuilder = new SpannableStringBuilder(needAgreeUsersTip);
        return needAgreeUsersBuilder;
    }

    /**
     * An empty or missing account id gives "". The first lookup passes null for the phone number,
     * so only the account id identifies the user there.
     */
    private String getInvalidUserNickname(AccountInfo user) {
        if (user == null || TextUtils.isEmpty(user.getAccountId())) {
            return "";
        }
        String invalidName = ChatUtils.getUser(user.getAccountId(), null, true, false)
                .map(User::getName).orElse(null);

        // 从msn或者群设置里拿不到，再从MeTime里拿
        if (TextUtils.isEmpty(invalidName)) {
            String meTimeNickname = AvatarLoader.getInstance(
                    AppHolder.getInstance().getContext()).loadAccountNameSync(
                    user.getAccountId(), false);
            // 都拿不到，再用本地nickName
            if (TextUtils.isEmpty(meTimeNickname)) {
                invalidName = TextUtils.isEmpty(user.getUserNickName()) ? ""
                        : user.getUserNickName();
            } else {
                invalidName = AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                        .loadAccountNameSync(user.getAccountId(),false);
            }
        }
        return invalidName;
    }

    /**
     * Always returns a two-element array, filled with "" when mGroup, its members or the matching
     * id are missing, so index 0 and 1 lookups cannot go out of bounds.
     */
    private String[] getNickNameFromGroup(String accountId) {
        if (mGroup != null) {
            List<AccountInfoEntity> groupMembers = mGroup.getGroupMemberList();
            if (groupMembers == null || groupMembers.isEmpty()) {
                return new String[]{"", ""};
            }
            for (AccountInfoEntity accountInfo : groupMembers) {
                if (accountInfo == null) {
                    continue;
                }
                if (TextUtils.equals(accountId, accountInfo.getAccountId())) {
                    return new String[]{accountInfo.getGroupNickName(), accountInfo.getUserNickName()};
                }
            }
        }
        return new String[]{"", ""};
    }

    public void setThreadId(long threadId) {
        this.mThreadId = threadId;
    }

    public void setNameMap(Map<String, User> nameMap) {
        this.mNameMap = nameMap;
    }

    /**
     * Only called when mNameMap is non-empty. An account counts as a stranger when it is absent
     * from the map, or present with a contact id of -1.
     */
    private List<AccountInfo> getNonFriendList(List<AccountInfo> groupMembers) {
        List<AccountInfo> tempGroupMembers = new ArrayList<>();
        for (AccountInfo accountInfo : groupMembers) {
            if (accountInfo == null) {
                continue;
            }
            if (!mNameMap.containsKey(accountInfo.getAccountId())) {
                tempGroupMembers.add(accountInfo);
                continue;
            }
            User nameInAddressBook = mNameMap.get(accountInfo.getAccountId());
            if (nameInAddressBook != null && nameInAddressBook.getContactId() == -1) {
                tempGroupMembers.add(accountInfo);
            }
        }
        return tempGroupMembers;
    }

    /**
     * The current user as manager gets the owner text. A manager cached as an official account of
     * the matching type gets the generic dismissal text, and anyone else is shown as a clickable
     * name.
     */
    private CharSequence getGroupDismissedTip(String body) {
        DismissGroupTip dismissGroupTip = JsonUtils.fromJson(body, DismissGroupTip.class);
        if (dismissGroupTip == null) {
            LogUtils.info(TAG, "getGroupDismissedTip, dismiss group response is not proper.");
            return "";
        }
        AccountInfo groupManagerInfo = dismissGroupTip.getGroupManagerInfo();
        if (groupManagerInfo == null) {
            LogUtils.info(TAG, "getGroupDismissedTip, group manager info is null.");
            return "";
        }
        String groupManagerId = groupManagerInfo.getAccountId();
        if (isCurrentUser(groupManagerId)) {
            return mContext.getString(R.string.im_group_tip_dismissed_owner);
        }
        // group dismissed by an official account
        boolean isOfficialOrCs;
        Optional<OfficialAccountData> officialCacheMap =
                OfficialAccountMenuManager.getInstance().getOfficialCacheMap(groupManagerId);
        isOfficialOrCs = officialCacheMap.isPresent() && officialCacheMap.get().getOfficialAccountType()
                == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue();

        if (isOfficialOrCs) {
            return mContext.getString(R.string.im_group_tip_dismissed_user);
        }
        SpannableStringBuilder managerBuilder = new SpannableStringBuilder();
        managerBuilder.append(addContactSpan(groupManagerInfo));
        return SpannableStringFormatter.format(mContext.getString(
                R.string.im_group_tip_dismissed_others), managerBuilder);
    }

    /**
     * Static, so it can be used without an instance; it returns the parsed notes of the first
     * "groupAnnouncement" entry, or "".
     */
    public static String getGroupAnnouncement(GroupInfoChangeTip groupInfoChangeTip) {
        if (groupInfoChangeTip == null) {
            return "";
        }
        List<GroupInfo> groupInfoList = groupInfoChangeTip.getGroupInfoField();
        if (groupInfoList != null) {
            for (GroupInfo info : groupInfoList) {
                if (info != null && "groupAnnouncement".equals(info.getKey())) {
                    return parseGroupAnnouncement(info.getValue());
                }
            }
        }
        return "";
    }

    private static String parseGroupAnnouncement(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        // The value arrives with escaped quotes. For example, {\"notes\":\"hi\"} becomes
        // {"notes":"hi"}, which parses to "hi".
        body = body.replace("\\\"", "\"");
        GroupAnnouncementTip groupAnnouncementTip = JsonUtils.fromJson(body, GroupAnnouncementTip.class);
        if (groupAnnouncementTip != null) {
            String notes = groupAnnouncementTip.getNotes();
            if (!TextUtils.isEmpty(notes)) {
                return notes;
            }
        } else {
            LogUtils.info(TAG, "Announcement response is not proper.");
        }
        return "";
    }

    /**
     * Scans for a "groupTags" entry whose value parses as a long and renders the open or closed
     * approval wording for the operator, depending on GroupUtils.getInviteApproval. Unparsable
     * tags are skipped, and the first valid one decides the result.
     */
    private CharSequence getInvitationApproval(GroupInfoChangeTip tip) {
        List<GroupInfo> infoList = tip.getGroupInfoField();
        AccountInfo accountInfo = tip.getGroupMemberInfo();
        if (infoList == null || infoList.size() == 0 || accountInfo == null) {
            return "";
        }
        for (GroupInfo info : infoList) {
            if (info == null) {
                continue;
            }
            if ("groupTags".equals(info.getKey())) {
                long tag = NumericUtils.parseLong(info.getValue(), INVALID_GROUP_TAG);
                if (tag == INVALID_GROUP_TAG) {
                    continue;
                }
                if (GroupUtils.getInviteApproval(tag)) {
                    return SpannableStringFormatter.format(mContext.getString(
                            R.string.im_group_tip_invitation_approval_open),
                            addContactSpan(accountInfo));
                } else {
                    return SpannableStringFormatter.format(mContext.getString(
                            R.string.im_group_tip_invitation_approval_close),
                            addContactSpan(accountInfo));
                }
            }
        }
        return "";
    }
}
