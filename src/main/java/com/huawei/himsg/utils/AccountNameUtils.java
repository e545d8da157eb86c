/*
 * Resolves display names for accounts, group members and devices by trying sources in a fixed
 * priority order. The order is the signed-in user's saved nickname, a user lookup through
 * ChatUtils or the group manager, the member's group nickname, a synchronous AvatarLoader lookup,
 * the caller's contact name, and lastly the member's phone number. Lookups that find nothing give
 * empty strings, and callers chain them with TextUtils.isEmpty checks, which treat null and empty
 * alike. Overloads taking a String group ID read GroupCache, while those taking a long group ID
 * query GroupDbManager. Also detects profile-reset report messages and formats device names by
 * device type.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.R;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.hiriskcontrollib.report.ReportResult;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * AccountNameUtils
 */
public class AccountNameUtils {
    /**
     * 群聊“@”标志符
     */
    public static final String ADDRESSED_MARK = "@";

    private static final String TAG = AccountNameUtils.class.getSimpleName();

    /**
     * Event type that isResetUserInfo compares against the event type of the parsed report body.
     */
    private static final String EVENT_TYPE_USER_PROFILE_RESET = "USER_PROFILE_RESET";

    /**
     * getCacheNickName
     * @param context Context
     * @param accountId String
     * @param groupId String
     * @param contactName String
     * @return String
     */
    public static String getCacheNickName(Context context, String accountId, String groupId, String contactName) {
        // Without a context or account ID no lookup can run, so the caller's contact name is
        // returned unchanged, even when it is null or empty.
        if (context == null || TextUtils.isEmpty(accountId)) {
            return contactName;
        }
        // The signed-in account is named by the nickname kept in shared preferences, skipping
        // every cache; accountId is already known non-empty here, so an empty current ID never
        // matches.
        if (TextUtils.equals(getCurrentUserId(), accountId)) {
            return HiSharedPreferencesUtils.getMtNickName(context);
        }
        String defaultName = contactName;
        // A non-empty groupId marks a group chat for ChatUtils.getCacheUser; unlike getNickName,
        // this path reads only caches and never calls AvatarLoader.
        String cacheUserName = getCacheNameByAccountId(accountId, defaultName, !TextUtils.isEmpty(groupId));
        if (!TextUtils.isEmpty(cacheUserName)) {
            return cacheUserName;
        }
        // Reached only when no cached user name exists; gives "" when groupId is empty.
        return getCacheGroupNickName(accountId, groupId);
    }

    /**
     * getCacheGroupNickName
     * @param accountId String
     * @param groupId String
     * @return String
     */
    private static String getCacheGroupNickName(String accountId, String groupId) {
        LogUtils.info(TAG, "getCacheGroupNickName accountId: " + LogUtils.toLogSafeId(accountId));
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(groupId)) {
            LogUtils.warn(TAG, "getCacheGroupNickName Invalid id");
            return "";
        }
        String nickName = "";
        GroupMember groupMember = GroupCache.getInstance().getCacheGroupMember(groupId, accountId).orElse(null);
        // The address is checked against accountId again, so a cache entry for a different account
        // is never used.
        if (groupMember != null && TextUtils.equals(accountId, groupMember.getAddress())) {
            nickName = groupMember.getNickName();
        } else {
            LogUtils.error(TAG, "getCacheGroupNickName member Invalid");
        }
        return nickName;
    }

    /**
     * getCacheNameByAccountId
     * @param accountId String
     * @param contactName String
     * @param isGroupOrP2PChat boolean
     * @return String
     */
    private static String getCacheNameByAccountId(String accountId, String contactName, boolean isGroupOrP2PChat) {
        LogUtils.info(TAG, "getNameByAccountId accountId: " + LogUtils.toLogSafePhoneNumber(accountId));
        boolean isEmpty = TextUtils.isEmpty(accountId);
        if (isEmpty) {
            return "";
        }
        // A lambda cannot assign a local variable, so the name is appended to a builder; it stays
        // empty when no cached user is present.
        StringBuilder name = new StringBuilder("");
        ChatUtils.getCacheUser(accountId, contactName, isGroupOrP2PChat).ifPresent(user -> name.append(user.getName()));
        return name.toString();
    }

    /**
     * Priority chain: own nickname, local contact name (only if priorityLocalContactName), group
     * nickname from GroupCache, AvatarLoader name, contactName, then the group phone number.
     * Example: with priorityLocalContactName false and a cached member nickname "Ann", "Ann" is
     * returned even if a local contact name exists.
     */
    public static String getNickName(
            Context context, String accountId, String groupId, boolean priorityLocalContactName, String contactName) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            return contactName;
        }
        if (TextUtils.equals(getCurrentUserId(), accountId)) {
            return HiSharedPreferencesUtils.getMtNickName(context);
        }
        // The local name is looked up even when priorityLocalContactName is false, and is then
        // ignored.
        String localName = getNameByAccountId(accountId, contactName, !TextUtils.isEmpty(groupId));
        if (priorityLocalContactName && !TextUtils.isEmpty(localName)) {
            return localName;
        }
        // 优先级2：群成员昵称
        String groupNickName = getGroupNickName(accountId, groupId);
        if (!TextUtils.isEmpty(groupNickName)) {
            return groupNickName;
        }

        // 优先级3：上游加载美信昵称、默认昵称
        String meeTimeName = AvatarLoader.getInstance(context).loadAccountNameSync(accountId);
        if (!TextUtils.isEmpty(meeTimeName)) {
            return meeTimeName;
        }
        LogUtils.info(TAG, "get MeeTime name is null");

        if (!TextUtils.isEmpty(contactName)) {
            return contactName;
        }

        // The last fallback is the member's phone number, looked up through the group cache; it
        // returns empty when there is no group ID.
        return getPhoneNumberForGroup(accountId, groupId);
    }

    /**
     * Same chain as getNickName but keyed by a numeric database group ID, where zero means no
     * group; the long-ID helpers return "" for any ID at or below zero, so a one-to-one chat goes
     * straight to AvatarLoader and contactName.
     */
    public static String getNameByAccountId(
            Context context, String accountId, long groupId, boolean priorityLocalContactName, String contactName) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            return contactName;
        }
        if (TextUtils.equals(getCurrentUserId(), accountId)) {
            return HiSharedPreferencesUtils.getMtNickName(context);
        }
        String localName = getNameByAccountId(accountId, contactName, groupId != 0);
        if (priorityLocalContactName && !TextUtils.isEmpty(localName)) {
            return localName;
        }
        // 优先级2：群成员昵称
        String groupNickName = AccountNameUtils.getGroupNickName(accountId, groupId);
        if (!TextUtils.isEmpty(groupNickName)) {
            return groupNickName;
        }

        // 优先级3：上游加载美信昵称、默认昵称
        String meeTimeName = AvatarLoader.getInstance(context).loadAccountNameSync(accountId);
        if (!TextUtils.isEmpty(meeTimeName)) {
            return meeTimeName;
        }

        if (!TextUtils.isEmpty(contactName)) {
            return contactName;
        }

        // Gives "" when groupId is not positive.
        return getPhoneNumberForGroup(accountId, groupId);
    }

    /**
     * Get the group chat, input the userId to output the nick name
     *
     * @param accountId account ID
     * @param group group object
     * @return Group nick name
     */
    public static String getGroupNickName(String accountId, Group group) {
        // Scans the group's member list and takes the group nickname of the first member whose
        // account ID matches; gives "" when the group has no members or no match.
        String groupNickName = "";
        if (TextUtils.isEmpty(accountId) || group == null) {
            LogUtils.warn(TAG, "getGroupNickName. group : is null");
            return groupNickName;
        }
        List<AccountInfoEntity> groupMembers = group.getGroupMemberList();
        if (groupMembers == null || groupMembers.isEmpty()) {
            LogUtils.warn(TAG, "getGroupNickName. group members: is null");
            return groupNickName;
        }

        for (AccountInfoEntity groupMember : groupMembers) {
            // Null members and null account IDs are skipped, so equals is never called on null.
            if (groupMember != null && groupMember.getAccountId() != null
                    && groupMember.getAccountId().equals(accountId)) {
                groupNickName = groupMember.getGroupNickName();
                break;
            }
        }
        return groupNickName;
    }

    /**
     * getCurrentUserId
     * @return userId
     */
    public static String getCurrentUserId() {
        // Gives "" when no user is signed in, so comparing it with a non-empty account ID never
        // matches.
        Optional<User> user = AccountUtils.getCurrentUser();
        return user.map(User::getId).orElse("");
    }

    /**
     * getContactNameByAccountId
     *
     * @param accountId accountId
     * @return ContactName
     */
    public static String getContactNameByAccountId(String accountId) {
        // Gives "" without trying AvatarLoader when the group manager is unavailable.
        String contactName = "";
        IGroupManager groupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        if (groupManager != null) {
            // A missing map result is replaced by an empty map, so the get below yields null
            // instead of failing.
            Map<String, User> userMap =
                groupManager.getAllUsers(Collections.singletonList(accountId), true).orElse(Collections.emptyMap());
            User user = userMap.get(accountId);
            if (user != null) {
                contactName = user.getName();
            }
            LogUtils.info(TAG, "getContactNameByAccountId contactName:" + LogUtils.toLogSafeName(contactName));
            if (!TextUtils.isEmpty(contactName)) {
                return contactName;
            }
            // AvatarLoader is asked only after the user map yields no name, using the application
            // context from AppHolder.
            String loadName = AvatarLoader.getInstance(AppHolder.getInstance().getContext()).loadAccountNameSync(accountId);
            if (!TextUtils.isEmpty(loadName)) {
                return loadName;
            }
        }
        return "";
    }

    /**
     * Queries the database by local numeric group ID; IDs at or below zero are rejected before any
     * query.
     */
    public static String getGroupNickName(String accountNumber, long groupId) {
        LogUtils.info(TAG, "Get group nick name by group id. accountId: " + LogUtils.toLogSafeId(accountNumber));
        if (groupId <= 0) {
            LogUtils.warn(TAG, "Invalid group id");
            return "";
        }

        Optional<GroupMember> memberOptional = GroupDbManager.getInstance().queryGroupMember(accountNumber, groupId);
        GroupMember groupMember = memberOptional.orElse(null);
        String nickName = "";
        // The member is accepted only if its address equals accountNumber, guarding against a row
        // for another account.
        if (groupMember != null && groupMember.getAddress() != null && groupMember.getAddress().equals(accountNumber)) {
            nickName = groupMember.getNickName();
        }

        return nickName;
    }

    /**
     * Cache counterpart of the long-ID overload, keyed by the global group ID through
     * GroupCache.getSyncGroupMember; both IDs must be non-empty.
     */
    public static String getGroupNickName(String accountNumber, String globalGroupId) {
        LogUtils.info(TAG, "Get group nick name by group id. accountId: " + LogUtils.toLogSafeId(accountNumber));

        if (TextUtils.isEmpty(accountNumber) || TextUtils.isEmpty(globalGroupId)) {
            LogUtils.warn(TAG, "Invalid group id");
            return "";
        }

        Optional<GroupMember> memberOptional = GroupCache.getInstance().getSyncGroupMember(globalGroupId, accountNumber);
        GroupMember groupMember = memberOptional.orElse(null);
        String nickName = "";
        if (groupMember != null && TextUtils.equals(accountNumber, groupMember.getAddress())) {
            nickName = groupMember.getNickName();
        }

        return nickName;
    }

    /**
     * Reads the member's phone number from GroupCache by global group ID and passes it through
     * LogUtils.toLogSafePhoneNumber before returning it; gives "" for an empty account or group
     * ID.
     */
    public static String getPhoneNumberForGroup(String accountNumber, String globalGroupId) {
        if (TextUtils.isEmpty(accountNumber)) {
            LogUtils.warn(TAG, "Invalid account id");
            return "";
        }

        LogUtils.info(TAG, "getPhoneNumberForGroup. accountId: " + LogUtils.toLogSafeId(accountNumber));

        if (TextUtils.isEmpty(globalGroupId)) {
            LogUtils.warn(TAG, "Invalid global group id");
            return "";
        }

        Optional<GroupMember> memberOptional = GroupCache.getInstance().getSyncGroupMember(globalGroupId, accountNumber);
        GroupMember groupMember = memberOptional.orElse(null);
        String phoneNum = "";
        if (groupMember != null && TextUtils.equals(accountNumber, groupMember.getAddress())) {
            phoneNum = groupMember.getPhoneNum();
        }

        return LogUtils.toLogSafePhoneNumber(phoneNum);
    }

    /**
     * Database counterpart of the String-ID overload; a group ID at or below zero gives "" without
     * a query.
     */
    public static String getPhoneNumberForGroup(String accountNumber, long groupId) {
        LogUtils.info(TAG, "Get phone number by group id. accountId: " + LogUtils.toLogSafeId(accountNumber));
        if (groupId <= 0) {
            LogUtils.warn(TAG, "Invalid group id");
            return "";
        }

        Optional<GroupMember> memberOptional = GroupDbManager.getInstance().queryGroupMember(accountNumber, groupId);
        GroupMember groupMember = memberOptional.orElse(null);
        String phoneNum = "";
        if (groupMember != null && groupMember.getAddress() != null && groupMember.getAddress().equals(accountNumber)) {
            phoneNum = groupMember.getPhoneNum();
        }

        return LogUtils.toLogSafePhoneNumber(phoneNum);
    }

    /**
     * Gives "" when the ID is empty, the group manager is absent or no user matches.
     */
    public static String getNameByAccountId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        StringBuilder name = new StringBuilder("");
        HiMsgManagerFactory.getGroupInstance().flatMap(manager -> manager.getUserById(id))
            .ifPresent(user -> name.append(user.getName()));
        return name.toString();
    }

    /**
     * Non-cache counterpart of getCacheNameByAccountId: uses ChatUtils.getUser instead of
     * getCacheUser.
     */
    public static String getNameByAccountId(String accountId, String contactName, boolean isGroupOrP2PChat) {
        LogUtils.info(TAG, "getNameByAccountId accountId: " + LogUtils.toLogSafePhoneNumber(accountId));
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        StringBuilder name = new StringBuilder("");
        ChatUtils.getUser(accountId, contactName, isGroupOrP2PChat)
            .ifPresent(user -> name.append(user.getName()));

        return name.toString();
    }

    /**
     * With isFindLocalName, a local name matched by number wins; on a miss, isCache true returns
     * "" rather than calling AvatarLoader, so cache-only callers never trigger a load.
     */
    public static String getNumberName(
            Context context, String id, String number, boolean isFindLocalName, boolean isCache) {
        if (TextUtils.equals(getCurrentUserId(), id)) {
            return HiSharedPreferencesUtils.getMtNickName(context);
        }
        if (isFindLocalName) {
            String name = getNameByNumber(id, number, isCache);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            return isCache ? "" : AvatarLoader.getInstance(context).loadAccountNameSync(id, false);
        }
        return AvatarLoader.getInstance(context).loadAccountNameSync(id, false);
    }

    /**
     * An empty contactName gives "" at once, even when accountId is set.
     */
    public static String getNameByNumber(String accountId, String contactName, boolean isCache) {
        if (TextUtils.isEmpty(contactName)) {
            return "";
        }
        StringBuilder name = new StringBuilder("");
        if (isCache) {
            // First tries the account ID with the number, then retries with an empty account ID
            // and the last flag false.
            ChatUtils.getCacheUser(accountId, contactName, false, true)
                .ifPresent(user -> name.append(user.getName()));
            // The retry runs only when the first lookup appended nothing, so the builder never
            // holds two names joined together.
            if (TextUtils.isEmpty(name.toString())) {
                ChatUtils.getCacheUser("", contactName, false, false)
                    .ifPresent(user -> name.append(user.getName()));
            }
        } else {
            ChatUtils.getUser(accountId, contactName, false, true)
                .ifPresent(user -> name.append(user.getName()));
            if (TextUtils.isEmpty(name.toString())) {
                ChatUtils.getUser("", contactName, false, false)
                    .ifPresent(user -> name.append(user.getName()));
            }
        }
        return name.toString();
    }

    /**
     * True only when the body parses to a ReportResult whose event type is
     * EVENT_TYPE_USER_PROFILE_RESET; a null context, null message or null parse result yields
     * false.
     */
    public static boolean isResetUserInfo(Context context, MessageObj messageObj) {
        if (context == null || messageObj == null) {
            return false;
        }
        // only messages with service type 9 and content type 22 carry a profile reset report
        if (messageObj.getServiceType() != 9 || messageObj.getContentType() != 22) {
            return false;
        }
        ReportResult reportResult = JsonUtils.fromJson(messageObj.getBody(), ReportResult.class);
        return reportResult != null && EVENT_TYPE_USER_PROFILE_RESET.equals(reportResult.getEventType());
    }

    public static String getDeviceNameByComId(String deviceNumber, String contactName, String comId, int deviceType) {
        // Starts from the type-formatted default name; the AtomicReference lets the lambdas below
        // replace it.
        AtomicReference<String> deviceContactName = new AtomicReference<>(getDeviceDefaultName(contactName, deviceType));
        // For the user's own devices the nickname comes from DeviceInfoCache; a device missing
        // from that cache keeps the default name.
        if (DeviceUtil.isSelfDevice(deviceNumber)) {
            DeviceInfoCache.getInstance().getDeviceByComId(comId)
                .ifPresent(smartDevice -> deviceContactName.set(smartDevice.getDeviceNickName()));
        } else {
            ChatUtils.getDevice(comId, false).ifPresent(smartDevice -> {
                deviceContactName.set(smartDevice.getDeviceNickName());
                // The default was already wrapped for watches, but set above replaced it with the
                // bare nickname, so it is wrapped once again here.
                if (deviceType == DeviceTypeEnum.WATCH.value()) {
                    deviceContactName.set(AppHolder.getInstance().getContext().getString(R.string.hicall_device_type_child_watch,
                        deviceContactName.get()));
                }
            });
        }
        return deviceContactName.get();
    }

    /**
     * Smart TV, mobile TV and watch types wrap contactName in a type-specific string resource; any
     * other type returns contactName unchanged.
     */
    public static String getDeviceDefaultName(String contactName, int deviceType) {
        if (deviceType == DeviceTypeEnum.SMART_TV.value()) {
            contactName = AppHolder.getInstance().getContext()
                .getString(R.string.device_chat_other_tv, contactName);
        } else if (deviceType == DeviceTypeEnum.MOBILE_TV.value()) {
            contactName = AppHolder.getInstance().getContext()
                .getString(R.string.device_chat_study_vision, contactName);
        } else if (deviceType == DeviceTypeEnum.WATCH.value()) {
            contactName = AppHolder.getInstance().getContext().getString(R.string.hicall_device_type_child_watch,
                contactName);
        }
        return contactName;
    }

    /**
     * Every member is static, so instances are never needed.
     */
    private AccountNameUtils() {
    }
}
