/*
 * Holds group helpers: converting group members into display members, reading and writing per-user
 * group flags packed as bits in a Long, checking group tag and status values, and deciding whether
 * a notification removes the current account from the current group. Every flag getter and setter
 * goes through getTagValue or setTagValue, each with one fixed bit position. groupMembers2Members
 * runs two batch lookups keyed by address before it walks the list, so each member is resolved
 * from maps rather than by one lookup per entry.
 */
package com.huawei.himsg.utils;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.user.manager.MemberDbManager;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Group utility class
 */
public final class GroupUtils {
    public static final int F2F_AGREE_JOIN_GROUP = 3;
    public static final int GRP_OWNER_AGREE_JOIN_GROUP = 2;
    public static final int INVITE_AGREE_TO_JOIN_GROUP = 1;
    public static final String FROM_STORY_PAGE_TYPE = "from_story_page_type";
    public static final String GROUP_LIST = "group_list";
    public static final String GROUP_STATUS = "group_status";
    public static final int DISCOVERY_STORY_FRAGMENT = 1;
    public static final int USER_STORY_FRAGMENT = 2;
    public static final int STORY_LIST_VIEW = 3;

    private static final String TAG = "GroupUtils";

    /**
     * Status value that isNormalState compares against.
     */
    public static final int GROUP_NORMAL_STATE = 0;
    /**
     * Bit positions inside the per-user group config Long: mute 0, stick top 1, save contact 2,
     * screen names 3.
     */
    public static final int USER_GROUP_TAG_MUTE = 0;
    public static final int USER_GROUP_TAG_STICK_TOP = 1;
    public static final int USER_GROUP_TAG_SAVE_CONTACT = 2;
    public static final int USER_GROUP_TAG_SCREEN_NAMES = 3;
    /**
     * Bit position inside a group feature Long; it is the same position as mute, so passing the
     * per-user config here would read the mute bit.
     */
    public static final int GROUP_FEATURE_TAG_INVITE_APPROVAL = 0;

    private GroupUtils() {
    }

    /**
     * Convert {@link GroupMember} list to {@link  Member} list
     *
     * @param groupManager       {@link IGroupManager}
     * @param groupMembers       groupMember list
     * @param isGroupAdminOrNotP2P is admin or not p2p chat
     * @return {@link Member} list
     */
    public static List<Member> groupMembers2Members(IGroupManager groupManager,
                                                    List<GroupMember> groupMembers,
                                                    boolean isGroupAdminOrNotP2P) {
        // Null or empty input, or a null manager, gives a new empty list.
        if (groupMembers == null || groupMembers.size() == 0 || groupManager == null) {
            return new ArrayList<>();
        }

        // Null members and null addresses are dropped, so the batch lookups only receive real
        // keys.
        List<String> addressList = groupMembers.stream().filter(Objects::nonNull)
                .map(GroupMember::getAddress)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // Contacts are fetched in one call; an empty Optional becomes an empty map, so the later
        // containsKey checks still work.
        Map<String, User> userMap = ContactCache.getInstance()
                .getSyncAllUser(addressList, false).orElse(new HashMap<>());
        Map<String, MemberAvatar> memberAvatarMap = MemberDbManager.getInstance().queryMembers(addressList);
        // Removing the signed-in account keeps the current user on the group-member data instead
        // of having them replaced by a contact entry below.
        userMap.remove(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        List<Member> members = new ArrayList<>(groupMembers.size());
        for (GroupMember groupMember : groupMembers) {
            if (groupMember == null) {
                continue;
            }

            String userAddress = groupMember.getAddress();
            // A stored member nickname overwrites the user nickname on the caller's GroupMember
            // before copying; a null avatar entry leaves it as it was.
            if (memberAvatarMap.containsKey(userAddress)) {
                MemberAvatar memberAvatar = memberAvatarMap.get(userAddress);
                if (memberAvatar != null) {
                    groupMember.setUserNickName(memberAvatar.getMemberNickname());
                }
            }

            Member member = Member.copyFromGroupMember(groupMember);
            // When the caller is an admin or the chat is not one-to-one, the display name and sort
            // key both come from the user nickname.
            if (isGroupAdminOrNotP2P) {
                member.setName(groupMember.getUserNickName());
                member.setSortKey(groupMember.getUserNickName());
            }
            // A known contact replaces the member built above entirely, which drops the admin name
            // override; only the two nicknames are carried over from the group member.
            if (userMap.containsKey(userAddress)) {
                member = Member.copyFromUser(userMap.get(userAddress));
                member.setNickName(groupMember.getNickName());
                member.setUserNickName(groupMember.getUserNickName());
            }

            // The output keeps input order and leaves out null entries.
            members.add(member);
        }
        return members;
    }

    /**
     * Null gives false; only the exact tag value 1 gives true.
     */
    public static boolean isFamilyGroup(Integer groupTag) {
        if (groupTag == null) {
            return false;
        }
        return groupTag == 1;
    }

    /**
     * Null gives false; only the exact tag value 7 gives true.
     */
    public static boolean isPrivateGroup(Integer groupTag) {
        if (groupTag == null) {
            return false;
        }
        return groupTag == 7;
    }

    /**
     * Determine whether the group status is normal
     *
     * @param groupTag group status值
     * @return true if normal state
     */
    public static boolean isNormalState(Integer groupTag) {
        if (groupTag == null) {
            return false;
        }
        return groupTag == GROUP_NORMAL_STATE;
    }

    /**
     * Each getter reads one bit through getTagValue; a null config reads as false for every flag.
     */
    public static boolean getMute(Long groupConfig) {
        return getTagValue(groupConfig, USER_GROUP_TAG_MUTE);
    }

    public static boolean getStickTop(Long groupConfig) {
        return getTagValue(groupConfig, USER_GROUP_TAG_STICK_TOP);
    }

    public static boolean getSaveContact(Long groupConfig) {
        return getTagValue(groupConfig, USER_GROUP_TAG_SAVE_CONTACT);
    }

    public static boolean getScreenNames(Long groupConfig) {
        return getTagValue(groupConfig, USER_GROUP_TAG_SCREEN_NAMES);
    }

    public static boolean getInviteApproval(Long groupConfig) {
        return getTagValue(groupConfig, GROUP_FEATURE_TAG_INVITE_APPROVAL);
    }

    /**
     * Each setter returns a Long with one bit changed and all other bits kept; a null current
     * value starts from 0.
     */
    public static Long setMute(Long curTag, boolean valueBool) {
        return setTagValue(curTag, USER_GROUP_TAG_MUTE, valueBool);
    }

    public static Long setStickTop(Long curTag, boolean valueBool) {
        return setTagValue(curTag, USER_GROUP_TAG_STICK_TOP, valueBool);
    }

    public static Long setSaveContact(Long curTag, boolean valueBool) {
        return setTagValue(curTag, USER_GROUP_TAG_SAVE_CONTACT, valueBool);
    }

    public static Long setScreenNames(Long curTag, boolean valueBool) {
        return setTagValue(curTag, USER_GROUP_TAG_SCREEN_NAMES, valueBool);
    }

    public static Long setInviteApproval(Long curTag, boolean valueBool) {
        return setTagValue(curTag, GROUP_FEATURE_TAG_INVITE_APPROVAL, valueBool);
    }

    /**
     * Bit operation：Set the bit to 1 or 0
     *
     * @param curTag   original number
     * @param pos       bit position
     * @param valueBool bit value, ture is 1, false is 0
     * @return updated number
     */
    public static Long setTagValue(Long curTag, int pos, boolean valueBool) {
        // Null is treated as 0, so setMute(null, true) returns 1.
        Long value = curTag == null ? 0L : curTag;
        // Example: setStickTop(5L, true) gives 5 | 2 = 7, and setMute(7L, false) gives 7 & ~1 = 6.
        // The int mask is widened to long, and its complement is negative, so sign extension keeps
        // the upper 32 bits when a bit is cleared.
        return valueBool ? (value | (1 << pos)) : (value & (~(1 << pos)));
    }

    /**
     * Bit operation：Get the bit of a digit at a certain position
     *
     * @param longValue  original number
     * @param pos position
     * @return true if 1, else false
     */
    public static boolean getTagValue(Long longValue, int pos) {
        if (longValue == null) {
            return false;
        }
        // Example: getTagValue(6L, 1) computes 6 & 2 = 2, which is non-zero, so it returns true.
        return (longValue & (1 << pos)) != 0;
    }

    /**
     * Is quitGroup
     */
    public static boolean isUserQuitGroup(String curGlobalGroupId, String curAccountId, Object o) {
        // An empty id or a null object gives false before any logging.
        if (TextUtils.isEmpty(curAccountId) || TextUtils.isEmpty(curGlobalGroupId) || o == null) {
            return false;
        }
        boolean result = false;
        // Each instanceof branch handles one kind of notification; dismissing the current group
        // counts as leaving it, whatever the account.
        if (o instanceof NotifyDismissGroupEntity) {
            NotifyDismissGroupEntity notifyDismissGroupEntity = (NotifyDismissGroupEntity) o;
            LogUtils.debug(TAG, "DismissGroup groupId:"
                + notifyDismissGroupEntity.getGroupId());
            // Dismiss group
            if (TextUtils.equals(notifyDismissGroupEntity.getGroupId(), curGlobalGroupId)) {
                result = true;
            }
        }

        // For a member deletion, the group must match and the current account must appear in the
        // deleted list. An empty list, another group, or a null entry reached before a match
        // returns false at once and skips the summary log.
        if (o instanceof NotifyDeleteMemberGroupEntity) {
            NotifyDeleteMemberGroupEntity entity = (NotifyDeleteMemberGroupEntity) o;
            List<AccountInfoEntity> accountIdList = entity.getGroupMemberInfo();
            LogUtils.debug(TAG, "DeleteMember groupId:" + entity.getGroupId());
            if (CollectionHelper.isEmpty(accountIdList)) {
                return false;
            }

            if (!TextUtils.equals(entity.getGroupId(), curGlobalGroupId)) {
                return false;
            }

            for (AccountInfoEntity accountId : accountIdList) {
                if (accountId == null) {
                    return false;
                }
                LogUtils.debug(TAG, "DeleteMember entity accountId:"
                    + LogUtils.toLogSafeId(accountId.getAccountId()));
                if (TextUtils.equals(accountId.getAccountId(), curAccountId)) {
                    result = true;
                    break;
                }
            }
        }

        // For a quit, both the group and the quitting account must match; null member info returns
        // false.
        if (o instanceof NotifyQuitGroupEntity) {
            NotifyQuitGroupEntity quitGroupEntity = (NotifyQuitGroupEntity) o;
            if (quitGroupEntity.getGroupMemberInfo() == null) {
                return false;
            }
            LogUtils.debug(TAG, "QuitGroup entity accountId:"
                    + LogUtils.toLogSafeId(quitGroupEntity.getGroupMemberInfo().getAccountId())
                    + ", groupId:" + quitGroupEntity.getGroupId());
            if (TextUtils.equals(quitGroupEntity.getGroupId(), curGlobalGroupId)
                    && TextUtils.equals(quitGroupEntity.getGroupMemberInfo().getAccountId(), curAccountId)) {
                result = true;
            }
        }
        // Only paths that reach the end are logged here, and account ids are masked first.
        LogUtils.info(TAG, "isUserQuitGroup curGlobalGroupId  " + curGlobalGroupId
                + ", curAccountId:" + LogUtils.toLogSafeId(curAccountId)
                + ", entiry:" + o.getClass().getSimpleName() + ", result: " + result);
        return result;
    }
}
