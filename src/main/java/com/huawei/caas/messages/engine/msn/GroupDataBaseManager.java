/*
 * Keeps the local copy of chat groups and their members in step with the server by turning group
 * entities, notifications and version numbers into content-provider inserts, updates and deletes
 * on the groups, group members and common-records tables. All calls share the static context set
 * by init, and every table URI carries the current account id as a userId query parameter.
 * Multi-row changes are collected as ContentProviderOperation lists and applied in one applyBatch
 * call, with new member rows either back-referencing the group insert at index 0 or taking the row
 * id from queryGroupId. A per-group current version decides whether incoming data is newer, and a
 * version gap triggers a fresh server fetch. Members are matched by account id plus com_id or
 * device type for group types 8 and 9, and by account id on device types 0, 1 and 2 for any other
 * type.
 */
package com.huawei.caas.messages.engine.msn;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupIdEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteRespEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyBlockGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupInfoField;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupUserAddInfo;
import com.huawei.caas.messages.aidl.msn.common.NotifyResetGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupVersionEntity;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Save the group in the database.
 *
 */
public class GroupDataBaseManager {
    /**
     * reset command for the group name
     */
    public static final int GROUP_NAME_STATUS = 1;

    /**
     * reset command for the group announcement
     */
    public static final int GROUP_ANNOUNCEMENT_STATUS = 2;

    /**
     * group avatar
     */
    public static final int GROUP_AVATAR_STATUS = 3;

    /**
     * group description
     */
    public static final int GROUP_DESCRIPTION_STATUS = 4;

    /**
     * group cover
     */
    public static final int GROUP_COVER_STATUS = 5;

    /**
     * the tag for stick to top
     */
    public static final int USER_GROUP_TAG_STICK_TOP = 1;

    /**
     * update type: add group members
     */
    public static final int UPDATE_GROUP_MEMBER_ADD = 0;

    /**
     * update type: delete group members
     */
    public static final int UPDATE_GROUP_MEMBER_DELETE = 1;

    /**
     * Group default id
     */
    public static final int DEFAULT_ID = -1;

    /**
     * The result of initialization
     */
    private static final int DEFAULT_RESULT = 0;

    /**
     * The equal to
     */
    private static final String EQUAL_TO = " =? ";

    /**
     * The and
     */
    private static final String SQL_AND = " AND ";

    /**
     * The in
     */
    private static final String SQL_IN = " IN ";

    /**
     * Group member base selection
     */
    private static final String GROUP_MEMBER_BASE_SELECTION = "address" + EQUAL_TO + SQL_AND + "group_id" + EQUAL_TO;

    /**
     * Group member selection with comId
     */
    private static final String GROUP_MEMBER_SELECTION_COMID = GROUP_MEMBER_BASE_SELECTION + SQL_AND + "com_id"
        + EQUAL_TO;

    /**
     * Group member selection with deviceType
     */
    private static final String GROUP_MEMBER_SELECTION_DEVICE_TYPE = GROUP_MEMBER_BASE_SELECTION + SQL_AND
        + "device_type" + EQUAL_TO;

    /**
     * Group member selection with phone type
     */
    private static final String GROUP_MEMBER_SELECTION_PHONE_TYPE = GROUP_MEMBER_BASE_SELECTION + SQL_AND
        + "device_type" + SQL_IN + "(0,1,2)";

    private static final String LOG_TAG = "GroupDataBaseManager";

    /**
     * Zero serves two roles: it is the fallback version given to server groups that arrive without
     * one, and it is the cleared stick time written when the pin flag is removed.
     */
    private static final long GROUP_DEFAULT_VERSION = 0;

    /**
     * Bit mask 2. This is the same bit that getTagValue tests for USER_GROUP_TAG_STICK_TOP, since
     * 1 << 1 = 2. setGroupPipStickTime checks it in both the stored and the incoming user tags to
     * decide whether stick_time changes.
     */
    private static final long USER_GROUP_PIP_FLAG = 2;

    /**
     * Used by every query, update and batch below and set only once, by init. applyDatabase calls
     * getContentResolver on it directly, so init must run before any write.
     */
    private static Context sContext;

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private GroupDataBaseManager() {
    }

    /**
     * Add new group into database
     *
     * @param newGroupEntity Group info entity
     */
    public static void insertNewGroupInfoToDb(NewGroupEntity newGroupEntity) {
        // Only the first entry of the group list is stored. A null entity, a null list or an empty
        // list ends the call before the database is touched.
        if (newGroupEntity == null || newGroupEntity.getGroupInfoList() == null || newGroupEntity.getGroupInfoList().isEmpty()) {
            Log.e(LOG_TAG, "insertGroupInfoToDb newGroupEntity is null");
            return;
        }
        GroupInfoEntity groupInfo = newGroupEntity.getGroupInfoList().get(0);
        // A null first element also aborts the whole call, even if later entries in the list are
        // present.
        if (groupInfo == null) {
            Log.e(LOG_TAG, "newGroupInfo is null");
            return;
        }
        //Create a group info uri
        Uri groupUri = generateGroupUri();
        // The group insert is queued first so that it sits at index 0. Every member insert below
        // back-references that index to get the new row id as its group_id.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        //Add new group into groups table
        insertNewGroupInfo(operations, groupUri, groupInfo);
        //Add members into group_members table
        List<AccountInfoEntity> groupUserInfoList = groupInfo.getGroupUserInfoList();
        // With no member list at all, only the group row is inserted, and the fallback row for the
        // current user below is skipped as well.
        if (groupUserInfoList != null) {
            Uri memberUri = generateGroupMemberUri();
            boolean bMeInMember = false;
            // add group member
            for (AccountInfoEntity member : groupUserInfoList) {
                if (null == member) {
                    continue;
                }
                // isMe is passed as both the chairman and the is_me value. The current user's row
                // is therefore marked chairman and me, while every other member gets 0 for both.
                int isMe = 0;
                if (isMyAccount(member, groupInfo.getGroupType())) {
                    bMeInMember = true;
                    isMe = 1;
                }
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(memberUri);
                // withValueBackReference takes the id from the result of operation 0, the group
                // insert. This ties the member row to the group created in the same batch, before
                // that id is known.
                builder.withValueBackReference("group_id", 0);
                setGroupMemberValue(builder, member, isMe, isMe);
                operations.add(builder.build());
            }
            // If user is not in member, add me into group member
            if (!bMeInMember) {
                // When the current account was not among the listed members, a row for it is added
                // as chairman. It uses the stored account id, com_id and device type, together
                // with the manager entry's phone number.
                operations.add(ContentProviderOperation.newInsert(memberUri)
                    .withValueBackReference("group_id", 0)
                    .withValue("address", getAccountId())
                    .withValue("number", groupInfo.getGroupManagerInfo().getPhoneNumber())
                    .withValue("is_chairman", 1)
                    .withValue("is_me", 1)
                    .withValue("com_id", SharedPreferencesUtils.getComId())
                    .withValue("device_type", SharedPreferencesUtils.getDeviceType())
                    .build());
            }
        }
        // All inserts are applied together through one applyBatch. applyDatabase only logs
        // failures, so the thread creation below still runs either way.
        applyDatabase(MessageTable.getAuthority(), operations);
        // Creates or fetches the message thread for the global group id with message type 10.
        // Errors from that call are logged and swallowed inside insertThreadIntoDb.
        insertThreadIntoDb(groupInfo.getGroupId(), 10);
    }

    /**
     * Update group current version and last version
     *
     * @param groupId groupId
     * @param newVersion newVersion
     */
    public static void updateDMQGroupVersionToDb(String groupId, Long newVersion) {
        Log.d(LOG_TAG, "updateDMQGroupVersionToDb begin");
        if (TextUtils.isEmpty(groupId)) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group id is null");
            return;
        }
        // newVersion is a boxed Long that is unboxed for this comparison. Negative versions are
        // rejected before the database is read.
        if (newVersion < 0L) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group version is less than 0, return. ");
            return;
        }
        // queryGroupCurrentVersion returns -1 when the group row is missing. Any non-negative
        // version then passes the check below, and the update that follows finds no row to change.
        long lastVersion = queryGroupCurrentVersion(groupId);
        // Only a strictly higher version is stored. With a stored version of 5, an incoming 5 or 4
        // is ignored and an incoming 6 is written.
        if (newVersion <= lastVersion) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, version is low with current version");
            return;
        }
        ContentValues values = new ContentValues();
        // The previous current version is shifted into group_last_version. After 6 is stored over
        // 5, the row holds last 5 and current 6.
        values.put("group_last_version", lastVersion);
        values.put("group_current_version", newVersion);
        Uri updateUri = generateGroupUri();
        Log.d(LOG_TAG, "updateDMQGroupVersionToDb, oldVersion :" + lastVersion +  " , newVersion : " + newVersion);
        String[] selectionArgs = new String[] {groupId};
        Log.i(LOG_TAG, "updateDMQGroupVersionToDb, update count :"
            + SqlUtil.update(sContext, updateUri, values, "global_group_id" + EQUAL_TO, selectionArgs));
    }

    /**
     * Update group entity to the database
     *
     * @param groupInfo Group entity
     * @param status Group update status
     * @param userInfo user information
     */
    public static void updateGroupInfo(GroupInfoEntity groupInfo, int status, AccountInfoEntity userInfo) {
        if (groupInfo == null) {
            Log.e(LOG_TAG, "updateGroupInfo groupInfo is null return");
            return;
        }
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccountId())) {
            Log.e(LOG_TAG, "updateGroupInfo accountId is null");
            return;
        }
        // Reads the stick-to-top bit (value 2) from the user tags. When that bit is clear, or the
        // tags are null, the stick time is reset to 0 before saving, so an unpinned group never
        // keeps an old stick time.
        boolean isPin = getTagValue(groupInfo.getUserGroupTags(),
            USER_GROUP_TAG_STICK_TOP);
        groupInfo.setStickTime(isPin ? groupInfo.getStickTime() : 0);
        // Columns are written first and the version is bumped after. The version step only moves
        // forward, so a repeated call with the same version rewrites the columns but leaves both
        // version columns unchanged.
        updateGroupInfoEntityToDb(groupInfo, status, userInfo);
        updateDMQGroupVersionToDb(groupInfo.getGroupId(),
            groupInfo.getGroupVersion());
    }

    /**
     * Writes a prepared set of group columns to the row whose global_group_id equals the entity's
     * group id. updateGroupInfoEntityToDb uses it as its last step.
     */
    private static void updateGroupInfoToDb(ContentValues values, GroupInfoEntity groupInfo) {
        Uri updateUri = generateGroupUri();
        Log.i(LOG_TAG, "updateGroupInfoEntityToDb count : "
            + SqlUtil.update(sContext, updateUri, values,
            "global_group_id" + EQUAL_TO, new String[] {groupInfo.getGroupId()}));
    }

    /**
     * Update group info to local database
     *
     * @param updateGroupInfoEntity update group info entity
     * @param groupVersionInfo groupVersionInfo
     */
    public static void updateGroupInfoToDb(UpdateGroupInfoEntity updateGroupInfoEntity,
        GroupVersionEntity groupVersionInfo) {
        if ((updateGroupInfoEntity == null) || (groupVersionInfo == null)) {
            Log.e(LOG_TAG, "updateGroupInfoToDb groupInfo is null");
            return;
        }
        Uri updateUri = generateGroupUri();
        // The _id lookup only checks that the group already exists locally; the id value itself is
        // never read. No change is written for a group that is not yet stored.
        final Cursor query = SqlUtil.query(sContext, updateUri, new String[] {"_id"},
            "global_group_id" + EQUAL_TO, new String[] {updateGroupInfoEntity.getGroupId()});
        if (query == null || query.getCount() <= 0) {
            Log.d(LOG_TAG, "updateGroupInfoToDb no adapt data");
            if (query != null) {
                query.close();
            }
            return;
        }
        query.moveToFirst();
        ContentValues values = new ContentValues();
        String groupName = updateGroupInfoEntity.getGroupName();
        // Each field is written only when the partial update carries it. Empty names and
        // descriptions are treated as absent and leave the stored values in place.
        if (!TextUtils.isEmpty(groupName)) {
            values.put("name", groupName);
        }
        GroupAnnouncementEntity groupAnnouncement = updateGroupInfoEntity.getGroupAnnouncement();
        if ((groupAnnouncement != null) && (groupAnnouncement.getNotes() != null)) {
            // The announcement is stored as the JSON of the whole announcement entity, but only
            // when its notes are non-null. A serialization that comes out empty is stored as SQL
            // NULL.
            String notes = GsonUtils.parseJsonString(groupAnnouncement);
            values.put("announcement", TextUtils.isEmpty(notes) ? null : notes);
        }
        String groupDescription = updateGroupInfoEntity.getGroupDescription();
        if (!TextUtils.isEmpty(groupDescription)) {
            values.put("description", groupDescription);
        }
        // group_feature receives the entity's group tags, while group_tag below receives the
        // per-user tags.
        Long groupFeature = updateGroupInfoEntity.getGroupTags();
        if (groupFeature != null) {
            values.put("group_feature", groupFeature);
        }
        Long userGroupTags = updateGroupInfoEntity.getUserGroupTags();
        // The pin stick time is evaluated only when user tags are present. This also keeps
        // setGroupPipStickTime from unboxing a null tag value.
        if (userGroupTags != null) {
            values.put("group_tag", userGroupTags);
            setGroupPipStickTime(updateGroupInfoEntity, values, groupVersionInfo);
        }
        String groupNickName = updateGroupInfoEntity.getGroupNickName();
        // A non-null nickname, even an empty one, is written both to the group row and to the
        // current user's member row.
        if (groupNickName != null) {
            values.put("group_nick_name", groupNickName);
            // getMyAccountInfo returns null when no account id is stored. In that case
            // updateMemberNickInfo returns early and only the group row gets the nickname.
            AccountInfoEntity myAccountInfo = getMyAccountInfo();
            updateMemberNickInfo(myAccountInfo, updateGroupInfoEntity.getGroupId(), groupNickName);
        }
        Integer groupType = updateGroupInfoEntity.getGroupType();
        if (groupType != null) {
            values.put("type", groupType);
        }
        Log.i(LOG_TAG, "updateGroupInfoToDb count : "
            + SqlUtil.update(sContext, updateUri, values,
            "global_group_id" + EQUAL_TO, new String[] {updateGroupInfoEntity.getGroupId()}));
        // The lookup cursor stays open across the update and is closed only once the write has
        // been issued.
        query.close();
    }

    /**
     * Update group info
     *
     * @param accountInfoEntity account info entity
     * @param groupInfoFields group info fields
     * @param globalGroupId global group id
     * @param groupType group type
     */
    public static void updateGroupInfo(AccountInfoEntity accountInfoEntity, List<NotifyGroupInfoField> groupInfoFields,
        String globalGroupId, int groupType) {
        // A null or empty field list ends the call early. A list whose keys map to no column also
        // ends early, through the size check after createGroupInfoContentValues.
        if ((groupInfoFields == null) || (groupInfoFields.size() <= 0)) {
            Log.d(LOG_TAG, "updateGroupInfo groupInfoFields is null or size is 0");
            return;
        }
        // Building the values can already write to the member table when an mbNickName field is
        // present. That write happens even if no group column changes afterwards.
        ContentValues values =
            createGroupInfoContentValues(accountInfoEntity, groupInfoFields, globalGroupId, groupType);
        // Empty values mean no group column was touched, for example when every key was unknown or
        // the nickname belonged to another member.
        if (values.size() == 0) {
            Log.d(LOG_TAG, "updateGroupInfo no need update return");
            return;
        }
        Uri updateUri = generateGroupUri();
        Log.i(LOG_TAG, "updateGroupInfo count : "
            + SqlUtil.update(sContext, updateUri, values, "global_group_id" + EQUAL_TO,
            new String[] {globalGroupId}));
    }

    /**
     * Update group current version and last version
     *
     * @param groupId groupId
     * @param newVersion newVersion
     */
    public static void updateDMQGroupVersionToDb(String groupId, String newVersion) {
        Log.d(LOG_TAG, "updateDMQGroupVersionToDb begin");
        if (TextUtils.isEmpty(groupId)) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group id is null");
            return;
        }
        if (TextUtils.isEmpty(newVersion)) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group version is null");
            return;
        }
        long queryNewVersion;
        try {
            // Parses the decimal string and hands it to the Long overload, which compares it with
            // the stored version. "12" becomes 12, while "-3" or "abc" are dropped with a log
            // entry.
            queryNewVersion = Long.parseLong(newVersion);
            if (queryNewVersion < 0L) {
                Log.e(LOG_TAG, "updateDMQGroupVersionToDb, group version is less than 0, return. ");
                return;
            }
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "updateDMQGroupVersionToDb NumberFormatException, return");
            return;
        }
        updateDMQGroupVersionToDb(groupId, queryNewVersion);
    }

    /**
     * Add the no error group information into the new group when the group information is obtained.
     *
     * @param webResultInfo group info
     * @param myNumber my accountId
     */
    public static void insertNewGroupInfoToDb(GroupInfoEntity webResultInfo, String myNumber) {
        if (webResultInfo == null) {
            Log.e(LOG_TAG, "insertNewGroupInfoToDb groupInfo is null");
            return;
        }
        // An empty account id aborts the insert. Which rows count as the current user's is decided
        // by isMyAccount against the stored account.
        if (TextUtils.isEmpty(myNumber)) {
            Log.e(LOG_TAG, "insertGroupInfoToDb accountId is null");
            return;
        }
        Log.d(LOG_TAG, "insertNewGroupInfoToDb start");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        AccountInfoEntity groupManagerInfo = webResultInfo.getGroupManagerInfo();
        // The manager uid defaults to an empty string, so group_manager_uid is never null when the
        // server sends no manager or a manager without an id.
        String managerUid = "";
        if (groupManagerInfo != null && !TextUtils.isEmpty(groupManagerInfo.getAccountId())) {
            managerUid = webResultInfo.getGroupManagerInfo().getAccountId();
        }
        // Empty or null group names are stored as empty strings in both name and local_name. This
        // insert is operation 0, the target of every back reference below.
        operations.add(ContentProviderOperation.newInsert(generateGroupUri())
            .withValue("name", TextUtils.isEmpty(webResultInfo.getGroupName()) ? ""
                : webResultInfo.getGroupName())
            .withValue("local_name", TextUtils.isEmpty(webResultInfo.getGroupName()) ? ""
                : webResultInfo.getGroupName())
            .withValue("global_group_id", webResultInfo.getGroupId())
            .withValue("update_time", System.currentTimeMillis())
            .withValue("type", webResultInfo.getGroupType())
            .withValue("open_apps", GsonUtils.parseJsonString(webResultInfo.getOpenAppList()))
            .withValue("description", webResultInfo.getGroupDescription())
            .withValue("group_manager_uid", managerUid)
            .build());
        List<AccountInfoEntity> groupUserInfos = webResultInfo.getGroupUserInfoList();
        Uri groupMemberUri = generateGroupMemberUri();
        // The manager gets its own row with is_chairman 1. The member list is then inserted as it
        // is, with is_chairman 0 for every entry.
        if (groupManagerInfo != null) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(groupMemberUri);
            builder.withValueBackReference("group_id", 0);
            setGroupMemberValue(builder, groupManagerInfo, 1,
                isMyAccount(groupManagerInfo, webResultInfo.getGroupType()) ? 1 : 0);
            operations.add(builder.build());
        }
        if ((groupUserInfos != null) && (groupUserInfos.size() > 0)) {
            // add group member info
            for (AccountInfoEntity member : groupUserInfos) {
                if (null == member) {
                    continue;
                }
                // isMyAccount compares account ids. For group types 8 and 9 it also compares
                // device type and com_id.
                final int isMe = isMyAccount(member, webResultInfo.getGroupType()) ? 1 : 0;
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(groupMemberUri);
                builder.withValueBackReference("group_id", 0);
                setGroupMemberValue(builder, member, 0, isMe);
                operations.add(builder.build());
            }
        }
        applyDatabase(MessageTable.getAuthority(), operations);
        insertThreadIntoDb(webResultInfo.getGroupId(), 10);
        Log.d(LOG_TAG, "insertNewGroupInfoToDb end");
    }

    /**
     * Tests one bit of a nullable tag mask. With targetBit 1 the mask is 1 << 1 = 2, so tags 3
     * give true, while tags 1 or null give false. The shift is done on an int, so targetBit must
     * stay below 31 to test a single bit.
     */
    private static boolean getTagValue(Long oriTags, int targetBit) {
        if (null == oriTags) {
            return false;
        }
        return (oriTags & (1 << targetBit)) != 0;
    }

    /**
     * Wraps getOrCreateThreadId so that an IllegalArgumentException or IllegalStateException is
     * only logged. Any group rows already written stay in place.
     */
    private static void insertThreadIntoDb(String groupId, int messageType) {
        try {
            // Set thread id
            MessageDataManager.getOrCreateThreadId(sContext, groupId, messageType);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            Log.e(LOG_TAG, "IllegalArgumentException when getOrCreateThreadId fail");
        }
    }

    private static ContentValues createGroupInfoContentValues(AccountInfoEntity accountInfoEntity,
        List<NotifyGroupInfoField> groupInfoFields, String globalGroupId, int groupType) {
        // Maps each notification field key to a groups column. ContentValues keeps one value per
        // column, so a later field with the same key overwrites an earlier one; unknown keys are
        // only logged.
        ContentValues values = new ContentValues();
        for (NotifyGroupInfoField groupInfoField : groupInfoFields) {
            if (null == groupInfoField) {
                continue;
            }
            String groupInfoKey = groupInfoField.getKey();
            String groupInfoValue = groupInfoField.getValue();
            if ("groupName".equals(groupInfoKey)) {
                // A missing group name is stored as an empty string rather than null.
                if (TextUtils.isEmpty(groupInfoValue)) {
                    groupInfoValue = "";
                }
                values.put("name", groupInfoValue);
            } else if ("groupAnnouncement".equals(groupInfoKey)) {
                // The announcement arrives as JSON. It is parsed, then serialized again, and
                // stored only when its notes are non-null; an empty serialization is stored as
                // NULL.
                GroupAnnouncementEntity groupAnnouncement = GsonUtils.parseObject(groupInfoValue,
                    GroupAnnouncementEntity.class);
                if ((groupAnnouncement != null) && (groupAnnouncement.getNotes() != null)) {
                    String notes = GsonUtils.parseJsonString(groupAnnouncement);
                    values.put("announcement", TextUtils.isEmpty(notes) ? null : notes);
                }
            } else if ("groupTags".equals(groupInfoKey)) {
                // groupTags, groupDescription, stickTime, userGroupTags and groupType are put into
                // their columns as the raw strings the notification carries.
                values.put("group_feature", groupInfoValue);
            } else if ("groupDescription".equals(groupInfoKey)) {
                values.put("description", groupInfoValue);
            } else if ("stickTime".equals(groupInfoKey)) {
                values.put("stick_time", groupInfoValue);
            } else if ("openAppList".equals(groupInfoKey)) {
                // The openAppList string goes through parseJsonString, and an empty result is
                // stored as an empty string.
                String openApps = GsonUtils.parseJsonString(groupInfoValue);
                values.put("open_apps", TextUtils.isEmpty(openApps) ? "" : openApps);
            } else if ("mbNickName".equals(groupInfoKey)) {
                // The member's nickname row is updated for whichever member the notification
                // names. The group's own nickname column changes only when that member is the
                // current user.
                updateMemberNickInfo(accountInfoEntity, globalGroupId, groupInfoValue);
                if (isMyAccount(accountInfoEntity, groupType)) {
                    values.put("group_nick_name", groupInfoValue);
                }
            } else if ("userGroupTags".equals(groupInfoKey)) {
                values.put("group_tag", groupInfoValue);
            } else if ("groupType".equals(groupInfoKey)) {
                Log.d(LOG_TAG, "GROUPINFO_FIELD_GROUPTYPE: " + groupInfoValue);
                values.put("type", groupInfoValue);
            } else {
                Log.d(LOG_TAG,
                    " test log updateGroupInfo key :" + MoreStrings.toSafeString(groupInfoKey) + " not insert to db");
            }
        }
        return values;
    }

    /**
     * Update group members information locally.
     *
     * @param members Member list
     * @param globalGroupId global group id
     * @param updateOrDelete update type
     * @param queryGroupType queryGroupType
     */
    public static void updateGroupMemberToDb(List<AccountInfoEntity> members, String globalGroupId,
        int updateOrDelete, int queryGroupType) {
        // A null member list or an empty global id ends the call early. An empty list still calls
        // applyDatabase, with no operations.
        if ((members == null) || TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "updateGroupMemberToDb members or globalGroupId is null return");
            return;
        }
        // The local row id comes from queryGroupId, which returns -1 when the group is not stored.
        long id = queryGroupId(globalGroupId);
        Uri groupMemberUri = generateGroupMemberUri();
        Log.d(LOG_TAG, "updateGroupMemberToDb id :" + id);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(members.size());
        // Any value other than UPDATE_GROUP_MEMBER_ADD takes the delete branch below, not only
        // UPDATE_GROUP_MEMBER_DELETE.
        if (updateOrDelete == UPDATE_GROUP_MEMBER_ADD) {
            for (AccountInfoEntity member : members) {
                if (null == member) {
                    continue;
                }
                // Added members are never marked as chairman or as the current user. Unlike
                // setGroupMemberValue, this insert does not set nick_name.
                operations.add(ContentProviderOperation.newInsert(groupMemberUri)
                    .withValue("group_id", id)
                    .withValue("address", member.getAccountId())
                    .withValue("number", member.getPhoneNumber())
                    .withValue("is_chairman", 0)
                    .withValue("is_me", 0)
                    .withValue("user_nick_name", member.getUserNickName())
                    .withValue("com_id", member.getComId())
                    .withValue("device_type", member.getDeviceType())
                    .build());
            }
        } else {
            // delete group member
            for (AccountInfoEntity member : members) {
                // deleteMemberFromGroupMemberDb skips null entries. queryGroupType picks which
                // selection it uses.
                deleteMemberFromGroupMemberDb(operations, member, id, groupMemberUri, queryGroupType);
            }
        }
        applyDatabase(MessageTable.getAuthority(), operations);
    }

    /**
     * Query Group Id.
     *
     * @param globalGroupId global group id
     * @return groupId
     */
    public static int queryGroupId(String globalGroupId) {
        // Returns the local _id for a global id, or DEFAULT_ID (-1) when no row matches or the
        // query gives no cursor. Only the first matching row is read.
        Uri groupUri = generateGroupUri();
        Cursor query = SqlUtil.query(sContext, groupUri,
            new String[] {"_id"}, "global_group_id" + EQUAL_TO,
            new String[] {globalGroupId});
        int groupId = DEFAULT_ID;
        if (query != null && query.getCount() > 0) {
            query.moveToFirst();
            int columnIndex = query.getColumnIndex("_id");
            groupId = query.getInt(columnIndex);
        } else {
            Log.d(LOG_TAG, "queryGroupId not find globalGroupId : " + globalGroupId);
        }
        if (query != null) {
            query.close();
        }
        return groupId;
    }

    /**
     * Query update Group Type
     *
     * @param globalGroupId global group id
     * @return Group Type
     */
    public static int queryGroupType(String globalGroupId) {
        Uri groupUri = generateGroupUri();
        Cursor query = SqlUtil.query(sContext, groupUri,
            new String[] {"type"},
            "global_group_id" + EQUAL_TO, new String[] {String.valueOf(globalGroupId)});
        // 7 is the fallback type when the group is not found. checkGroupType returns false for it,
        // so member matching falls back to the device type 0, 1 and 2 rule.
        int groupType = 7;
        if (query != null && query.getCount() > 0) {
            query.moveToFirst();
            int columnIndex = query.getColumnIndex("type");
            groupType = query.getInt(columnIndex);
        } else {
            Log.e(LOG_TAG, "queryGroupType not find groupId : " + globalGroupId);
        }
        if (query != null) {
            query.close();
        }
        return groupType;
    }

    /**
     * Query GroupCurrent Version
     *
     * @param globalGroupId global group id
     * @return CurrentVersion
     */
    public static long queryGroupCurrentVersion(String globalGroupId) {
        Uri groupUri = generateGroupUri();
        Cursor query = SqlUtil.query(sContext, groupUri,
            new String[] {"group_current_version"},
            "global_group_id" + EQUAL_TO, new String[] {globalGroupId});
        // -1 marks a missing group. Callers compare against it; for example, startQueryGroupInfo
        // treats any incoming version above 0 as a gap in that case.
        long groupCurrentVersion = -1L;
        if (query != null && query.getCount() > 0) {
            query.moveToFirst();
            int columnIndex = query.getColumnIndex("group_current_version");
            groupCurrentVersion = query.getLong(columnIndex);
        } else {
            Log.d(LOG_TAG, "query GroupCurrentVersion not find");
        }
        if (query != null) {
            query.close();
        }
        return groupCurrentVersion;
    }

    /**
     * Query GroupCurrent Tag
     *
     * @param globalGroupId global group id
     * @return current user group tag
     */
    public static long queryGroupCurrentUserTag(String globalGroupId) {
        Uri groupUri = generateGroupUri();
        Cursor query = null;
        long groupCurrentTag = -1;
        try {
            query = SqlUtil.query(sContext, groupUri,
                new String[] {"group_tag"},
                "global_group_id" + EQUAL_TO, new String[] {globalGroupId});
            // Reads column 0 of the first row directly. -1 is returned when the group is missing
            // or the query throws SecurityException or SQLException, and closeQuietly closes the
            // cursor on every path.
            if ((query != null) && query.moveToNext()) {
                return query.getLong(0);
            }
        } catch (SecurityException exception) {
            Log.e(LOG_TAG, "getMessageInfo, message SecurityException");
        } catch (SQLException exception) {
            Log.e(LOG_TAG, "getMessageInfo, message SQLException");
        } finally {
            SqlUtil.closeQuietly(query);
        }
        return groupCurrentTag;
    }

    /**
     * Query GroupLast Version
     *
     * @param globalGroupId global group id
     * @return LastVersion
     */
    public static long queryGroupLastVersion(String globalGroupId) {
        Uri groupUri = generateGroupUri();
        Cursor query = SqlUtil.query(sContext, groupUri,
            new String[] {"group_last_version"},
            "global_group_id" + EQUAL_TO, new String[] {globalGroupId});
        // Same lookup as queryGroupCurrentVersion but for group_last_version, again giving -1 when
        // no row is found.
        long groupLastVersion = -1L;
        if (query != null && query.getCount() > 0) {
            query.moveToFirst();
            int columnIndex = query.getColumnIndex("group_last_version");
            groupLastVersion = query.getLong(columnIndex);
        } else {
            Log.d(LOG_TAG, "query GroupCurrentVersion not find");
        }
        if (query != null) {
            query.close();
        }
        return groupLastVersion;
    }

    /**
     * Applies the batch through the content resolver. OperationApplicationException and
     * RemoteException are logged and not rethrown, so callers carry on without knowing whether the
     * write succeeded.
     */
    private static void applyDatabase(String authority, ArrayList<ContentProviderOperation> operations) {
        try {
            sContext.getContentResolver().applyBatch(authority, operations);
        } catch (OperationApplicationException exception) {
            Log.e(LOG_TAG, "applyDatabase-OAE");
        } catch (RemoteException exception) {
            Log.e(LOG_TAG, "applyDatabase-RE");
        }
    }

    /**
     * delete the group member
     *
     * @param operations ContentProviderOperation
     * @param accountInfoEntity accountInfoEntity
     * @param groupId groupId
     * @param groupMemberUri groupMemberUri
     * @param groupType groupType
     */
    private static void deleteMemberFromGroupMemberDb(ArrayList<ContentProviderOperation> operations,
                                                      AccountInfoEntity accountInfoEntity,
                                                      long groupId,
                                                      Uri groupMemberUri,
                                                      int groupType) {
        if (accountInfoEntity == null) {
            Log.e(LOG_TAG, "deleteMemberFromGroupMemberDb member is null");
            return;
        }
        Log.i(LOG_TAG, "deleteMemberFromGroupMemberDb groupType: " + groupType);
        // For group types 8 and 9, a member row is identified by account id plus com_id, or by
        // device type when the entity has no com_id. For any other type, every row of that account
        // in the group with device type 0, 1 or 2 is removed.
        if (isComIdDiff(groupType)) {
            //if com_id exists, match by com_id
            if (accountInfoEntity.getComId() != null) {
                // Selection arguments follow the placeholder order: address first, then group_id
                // as text, then com_id.
                String[] args = new String[] {
                    accountInfoEntity.getAccountId(), String.valueOf(groupId), accountInfoEntity.getComId()};
                operations.add(ContentProviderOperation.newDelete(groupMemberUri).withSelection(
                    GROUP_MEMBER_SELECTION_COMID, args).build());
            } else {
                //com_id does not exist, match by device type
                String[] args = new String[] {accountInfoEntity.getAccountId(), String.valueOf(groupId),
                    String.valueOf(accountInfoEntity.getDeviceType())};
                operations.add(ContentProviderOperation.newDelete(groupMemberUri).withSelection(
                    GROUP_MEMBER_SELECTION_DEVICE_TYPE, args).build());
            }
        } else {
            // Two arguments fill the two placeholders. The device type list is literal SQL in the
            // selection itself.
            String[] args = new String[] {accountInfoEntity.getAccountId(), String.valueOf(groupId)};
            operations.add(ContentProviderOperation.newDelete(groupMemberUri).withSelection(
                GROUP_MEMBER_SELECTION_PHONE_TYPE, args).build());
        }
    }

    /**
     * Deletes every member row of a local group id at once, outside any batch. This delete is
     * committed before the inserts that updateExistGroupToDb queues afterwards.
     */
    private static void clearMemberFromDb(int id) {
        Uri groupMemberUri = generateGroupMemberUri();
        String [] args = new String[] {String.valueOf(id)};
        Log.i(LOG_TAG, "clearMemberFromDb delete count :"
            + SqlUtil.delete(sContext, groupMemberUri, "group_id" + EQUAL_TO, args));
    }

    /**
     * Fills the member columns shared by all member inserts. The caller supplies group_id, either
     * as a back reference or as a fixed id, and passes the chairman and is_me flags as 0 or 1.
     */
    private static void setGroupMemberValue(ContentProviderOperation.Builder builder, AccountInfoEntity member,
                                            int isChairMan, int isMe) {
        builder.withValue("address", member.getAccountId());
        builder.withValue("number", member.getPhoneNumber());
        builder.withValue("nick_name", member.getGroupNickName());
        builder.withValue("user_nick_name", member.getUserNickName());
        builder.withValue("is_chairman", isChairMan);
        builder.withValue("is_me", isMe);
        builder.withValue("com_id", member.getComId());
        builder.withValue("device_type", member.getDeviceType());
    }

    /**
     * add or update group info and members in the database
     *
     * @param groupInfoEntityList list of groupInfoEntity
     */
    public static void insertGroupInfoToDb(List<GroupInfoEntity> groupInfoEntityList) {
        Log.i(LOG_TAG, "insertGroupInfoToDb begin");
        if (groupInfoEntityList == null) {
            Log.e(LOG_TAG, "insertGroupInfoToDb rspGetUserGroupInfoList is null return");
            return;
        }
        // Read once and passed as the account guard to each new-group insert in the loop.
        String accountId = getAccountId();
        for (GroupInfoEntity groupInfoEntity : groupInfoEntityList) {
            if (null == groupInfoEntity) {
                continue;
            }
            Log.i(LOG_TAG, "insertGroupInfoToDb groupInfoEntity.getGroupId() : " + groupInfoEntity.getGroupId());
            // A missing version is set to 0 on the entity itself, so the version steps below, and
            // the caller, see 0.
            if (groupInfoEntity.getGroupVersion() == null) {
                Log.e(LOG_TAG, "insertGroupInfoToDb GroupVersion is null");
                groupInfoEntity.setGroupVersion(GROUP_DEFAULT_VERSION);
            }
            Uri groupQueryUri = generateGroupUri();
            Cursor cursor = SqlUtil.query(sContext, groupQueryUri,
                new String[] {"_id", "group_current_version"},
                "global_group_id" + EQUAL_TO, new String[] {groupInfoEntity.getGroupId()});
            // When there is no local row, the group is created first. updateGroupInfo then fills
            // the columns the insert leaves out and records the version, so the two calls must
            // stay in this order.
            if ((cursor == null) || (cursor.getCount() <= 0)) {
                Log.i(LOG_TAG, "insertGroupInfoToDb new group");
                insertNewGroupInfoToDb(groupInfoEntity, accountId);
                updateGroupInfo(groupInfoEntity, DEFAULT_RESULT, getMyAccountInfo());
            } else {
                Log.i(LOG_TAG, "insertGroupInfoToDb exist group");
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                long oldVersion = cursor.getLong(cursor.getColumnIndex("group_current_version"));
                // An existing group is rewritten only when the server version is strictly newer
                // than the stored one and the stored one is not -1. With stored 3, an incoming 4
                // rewrites members and columns, while an incoming 3 does nothing.
                if ((groupInfoEntity.getGroupVersion() > oldVersion) && (oldVersion != DEFAULT_ID)) {
                    // update group info to DB which version is great than current version
                    updateExistGroupToDb(groupInfoEntity, id);
                    updateGroupInfo(groupInfoEntity, DEFAULT_RESULT, getMyAccountInfo());
                } else {
                    Log.i(LOG_TAG, "don't updateExistGroupToDb, groupVersion is same");
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(LOG_TAG, "insertGroupInfoToDb end");
    }

    /**
     * Replace the members of an existing group
     *
     * @param webResultInfo group info
     * @param id  group id
     */
    public static void updateExistGroupToDb(GroupInfoEntity webResultInfo, int id) {
        // A negative id, such as -1 from queryGroupId for a missing group, aborts before any
        // member row is deleted.
        if ((webResultInfo == null) || (id < 0)) {
            Log.e(LOG_TAG, "updateExistGroupToDb groupInfo is null or groupId not match");
            return;
        }
        // The old members are cleared before the new list is built, so the table ends up holding
        // exactly the manager and the listed members.
        clearMemberFromDb(id);
        Uri groupMemberUri = generateGroupMemberUri();
        List<AccountInfoEntity> members = webResultInfo.getGroupUserInfoList();
        AccountInfoEntity groupManagerInfo = webResultInfo.getGroupManagerInfo();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
        if (groupManagerInfo != null) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(groupMemberUri);
            // The known row id is used directly instead of a back reference, because this batch
            // inserts no group row.
            builder.withValue("group_id", id);
            setGroupMemberValue(builder, groupManagerInfo, 1,
                isMyAccount(groupManagerInfo, webResultInfo.getGroupType()) ? 1 : 0);
            operations.add(builder.build());
        }
        if ((members != null) && (members.size() > 0)) {
            // add group member info
            for (AccountInfoEntity member : members) {
                if (null == member) {
                    continue;
                }
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(groupMemberUri);
                builder.withValue("group_id", id);
                setGroupMemberValue(builder, member, 0, isMyAccount(member, webResultInfo.getGroupType()) ? 1 : 0);
                operations.add(builder.build());
            }
        }
        applyDatabase(MessageTable.getAuthority(), operations);
    }

    /**
     * update group information in the database.
     *
     * @param groupInfoEntity Group information entry
     * @param status status
     * @param userInfo user information
     */
    public static void updateGroupInfoEntityToDb(GroupInfoEntity groupInfoEntity, int status,
        AccountInfoEntity userInfo) {
        Log.i(LOG_TAG, "updateGroupInfoEntityToDb begin");
        if (groupInfoEntity == null) {
            Log.e(LOG_TAG, "updateGroupInfoEntityToDb groupInfo is null return");
            return;
        }
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccountId())) {
            Log.e(LOG_TAG, "updateGroupInfoEntityToDb member or accountId is null");
            return;
        }
        // This path checks the context before writing, unlike most methods here.
        if (null == sContext) {
            Log.e(LOG_TAG, "updateGroupInfoEntityToDb fialed for context is null");
            return;
        }
        // Unlike the partial updates, this writes a full snapshot. Absent strings become empty
        // strings, while stick time, QR expiry, command, start and end time are copied as given.
        ContentValues values = new ContentValues();
        String newGroupName = groupInfoEntity.getGroupName();
        values.put("name", TextUtils.isEmpty(newGroupName) ? "" : newGroupName);
        values.put("update_time", System.currentTimeMillis());
        values.put("type", groupInfoEntity.getGroupType());
        String openApps = GsonUtils.parseJsonString(groupInfoEntity.getOpenAppList());
        values.put("open_apps", TextUtils.isEmpty(openApps) ? "" : openApps);
        values.put("stick_time", groupInfoEntity.getStickTime());
        Long groupTag = groupInfoEntity.getGroupTags();
        if (groupTag != null) {
            values.put("group_feature", groupTag);
        }
        Long userGroupTag = groupInfoEntity.getUserGroupTags();
        if (userGroupTag != null) {
            values.put("group_tag", userGroupTag);
        }
        String groupNickName = groupInfoEntity.getGroupNickName();
        // The nickname is stored on the group row and also pushed to the member row that matches
        // userInfo.
        values.put("group_nick_name", TextUtils.isEmpty(groupNickName) ? "" : groupNickName);
        updateMemberNickInfo(userInfo, groupInfoEntity.getGroupId(), groupNickName);
        GroupAnnouncementEntity groupAnnouncement = groupInfoEntity.getGroupAnnouncement();
        Log.i(LOG_TAG, "updateGroupInfoEntityToDb announcement: " + groupAnnouncement);
        if ((groupAnnouncement != null) && (groupAnnouncement.getNotes() != null)) {
            String notes = GsonUtils.parseJsonString(groupAnnouncement);
            values.put("announcement", TextUtils.isEmpty(notes) ? null : notes);
        }
        String qrCode = groupInfoEntity.getQrCode();
        values.put("qrcode", TextUtils.isEmpty(qrCode) ? "" : qrCode);
        values.put("qrcode_expirytime", groupInfoEntity.getQrExpireTime());
        // status is the caller's value. insertGroupInfoToDb passes DEFAULT_RESULT 0, while
        // setGroupStatusToDisable writes 1 through its own update.
        values.put("status", status);
        String groupDescription = groupInfoEntity.getGroupDescription();
        Log.d(LOG_TAG, "updateGroupInfoEntityToDb groupInfo description : "
            + MoreStrings.toSafeString(groupDescription));
        values.put("description", TextUtils.isEmpty(groupDescription) ? "" : groupDescription);
        values.put("command", groupInfoEntity.getCommand());

        // The capacity array is kept as its Arrays.toString form, for example [1, 2, 3]. A null or
        // empty array leaves the column unchanged.
        int[] capacity = groupInfoEntity.getCapacityList();
        if ((capacity != null) && (capacity.length > 0)) {
            values.put("capacityList", Arrays.toString(capacity));
        }

        values.put("startTime", groupInfoEntity.getStartTime());
        values.put("endTime", groupInfoEntity.getEndTime());
        // The manager uid is overwritten only when the entity carries a manager.
        if (groupInfoEntity.getGroupManagerInfo() != null) {
            values.put("group_manager_uid", groupInfoEntity.getGroupManagerInfo().getAccountId());
        }
        updateGroupInfoToDb(values, groupInfoEntity);
    }

    /**
     * update group info in TABLE_GROUP_MEMBERS by accountInfoEntity when user set group nickName
     *
     * @param accountInfoEntity accountInfoEntity
     * @param globalGroupId globalGroupId
     * @param groupNickName groupNickName
     */
    public static void updateMemberNickInfo(AccountInfoEntity accountInfoEntity, String globalGroupId, String groupNickName) {
        // Two lookups, queryGroupId and queryGroupType, give the local row id and the matching
        // rule. A missing group yields id -1 and type 7.
        if ((accountInfoEntity == null) || TextUtils.isEmpty(accountInfoEntity.getAccountId())
            || TextUtils.isEmpty(globalGroupId)) {
            Log.i(LOG_TAG, "updateMemberNickInfo memberAccountId or globalGroupId is Empty return");
            return;
        }
        ContentValues values = new ContentValues();
        // A null nickname is written to the member row as SQL NULL. The group row, by contrast,
        // gets an empty string from updateGroupInfoEntityToDb.
        values.put("nick_name", groupNickName);
        int count = updateGroupMemberInfo(accountInfoEntity, queryGroupId(globalGroupId), values,
            queryGroupType(globalGroupId));
        Log.i(LOG_TAG, "updateMemberNickInfo update count :" + count);
    }

    /**
     * isMyAccount
     *
     * @param member AccountInfoEntity
     * @param groupType groupType
     * @return isMy
     */
    public static boolean isMyAccount(AccountInfoEntity member, int groupType) {
        // Builds the current user's identity from shared preferences on every call. Returns false
        // when no account id is stored.
        return isSameAccountInfo(getMyAccountInfo(), member, groupType);
    }

    /**
     * True only for group types 8 and 9. Those types also compare com_id and device type, not just
     * the account id.
     */
    private static boolean isComIdDiff(int groupType) {
        return checkGroupType(groupType);
    }

    private static void insertNewGroupInfo(ArrayList<ContentProviderOperation> operations, Uri groupUri,
        GroupInfoEntity groupInfo) {
        if ((operations == null) || (groupUri == null) || (groupInfo == null)) {
            return;
        }
        // Queues the groups row for a group described by a NewGroupEntity. group_manager_uid is
        // set to the current account rather than read from the entity, and both tag columns are
        // copied as given.
        operations.add(ContentProviderOperation.newInsert(groupUri)
            .withValue("name", groupInfo.getGroupName())
            .withValue("local_name", groupInfo.getGroupName())
            .withValue("global_group_id", groupInfo.getGroupId())
            .withValue("type", groupInfo.getGroupType())
            .withValue("open_apps", GsonUtils.parseJsonString(groupInfo.getOpenAppList()))
            .withValue("description", groupInfo.getGroupDescription())
            .withValue("group_manager_uid", getAccountId())
            .withValue("group_tag", groupInfo.getUserGroupTags())
            .withValue("group_feature", groupInfo.getGroupTags())
            .build());
    }

    private static String getAccountId() {
        return SharedPreferencesUtils.getAccountId();
    }

    private static Uri generateCommonRecordsUri() {
        return MessageTable.CommonRecords.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", getAccountId()).build();
    }

    private static Uri generateGroupUri() {
        // Each table URI carries the current account id as the userId query parameter, read again
        // on every call.
        return MessageTable.Groups.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", getAccountId()).build();
    }

    private static Uri generateGroupMemberUri() {
        return MessageTable.GroupMembers.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", getAccountId()).build();
    }

    /**
     * init
     *
     * @param context consumer's context
     */
    public static synchronized void init(Context context) {
        // Only the first non-null context is kept, and later calls leave it unchanged. A null
        // argument leaves sContext null, so a later call can still set it.
        if (sContext == null) {
            sContext = context;
        }
    }

    /**
     * Look up the phone number that belongs to an account ID.
     *
     * @param webResultInfo member list
     * @param webNumber group manager info
     * @param myNumber Account ID
     * @return user number
     */
    private static String getNumberFromAccountId(List<AccountInfoEntity> webResultInfo, AccountInfoEntity webNumber,
                                                String myNumber) {
        if (webNumber != null && TextUtils.equals(myNumber, webNumber.getAccountId())) {
            return webNumber.getPhoneNumber();
        }
        if (webResultInfo == null) {
            Log.e(LOG_TAG, "getNumberFromAccountId memberList is null");
            return "";
        }
        for (AccountInfoEntity member : webResultInfo) {
            if (null == member) {
                continue;
            }
            if (TextUtils.equals(myNumber, member.getAccountId())) {
                return member.getPhoneNumber();
            }
        }
        Log.e(LOG_TAG, "getNumberFromAccountId match fail is null");
        return "";
    }

    private static boolean isSameAccountInfo(AccountInfoEntity myAccount, AccountInfoEntity member, int groupType) {
        // Both identities must be present, or the result is false.
        if (myAccount == null || member == null) {
            Log.e(LOG_TAG, "isSameAccountInfo members is null");
            return false;
        }
        // Account ids must match. For types 8 and 9 the device type and com_id must match too, and
        // two null com_ids count as equal under TextUtils.equals. With the same id but device 1
        // versus 2, a type 8 group gives false and a type 7 group gives true.
        if (TextUtils.equals(myAccount.getAccountId(), member.getAccountId())) {
            if (isComIdDiff(groupType)) {
                return (myAccount.getDeviceType() == member.getDeviceType()) && TextUtils.equals(myAccount.getComId(), member.getComId());
            } else {
                return true;
            }
        }
        return false;
    }

    private static AccountInfoEntity getMyAccountInfo() {
        // Returns a fresh entity on each call, holding the account id, com_id and device type from
        // shared preferences, or null when no account id is stored.
        AccountInfoEntity myAccount = null;
        if (!TextUtils.isEmpty(getAccountId())) {
            myAccount = new AccountInfoEntity();
            myAccount.setAccountId(getAccountId());
            myAccount.setComId(SharedPreferencesUtils.getComId());
            myAccount.setDeviceType(SharedPreferencesUtils.getDeviceType());
        }
        return myAccount;
    }

    private static int updateGroupMemberInfo(AccountInfoEntity accountInfoEntity, int id, ContentValues values, int groupType) {
        // Uses the same three matching rules as deleteMemberFromGroupMemberDb, but runs them as
        // direct updates and returns the row count. Returns 0 without touching the database when
        // the entity is null or there is nothing to set.
        if (accountInfoEntity == null || values == null || values.size() == 0) {
            return 0;
        }
        Log.i(LOG_TAG, "updateGroupMemberInfo start, deviceType: " + accountInfoEntity.getDeviceType());
        Uri groupMemberUri = generateGroupMemberUri();
        int count = 0;
        if (isComIdDiff(groupType)) {
            if (accountInfoEntity.getComId() != null) {
                // update member which has comId
                count = SqlUtil.update(sContext, groupMemberUri, values, GROUP_MEMBER_SELECTION_COMID,
                    new String[] {accountInfoEntity.getAccountId(), String.valueOf(id), accountInfoEntity.getComId()});
            } else {
                // update member which has no comId, matched by device type
                count = SqlUtil.update(sContext, groupMemberUri, values, GROUP_MEMBER_SELECTION_DEVICE_TYPE,
                    new String[] {accountInfoEntity.getAccountId(), String.valueOf(id),
                        String.valueOf(accountInfoEntity.getDeviceType())});
            }
        } else {
            // update member on phone device types, without comId
            count =  SqlUtil.update(sContext, groupMemberUri, values, GROUP_MEMBER_SELECTION_PHONE_TYPE,
                new String[] {accountInfoEntity.getAccountId(), String.valueOf(id)});
        }

        return count;
    }

    /**
     * update me to owner
     *
     * @param newAccountInfo newAccountInfo
     * @param oldAccountInfo oldAccountInfo
     * @param globalGroupId globalGroupId
     */
    public static void updateOwnerToDb(AccountInfoEntity newAccountInfo, AccountInfoEntity oldAccountInfo,
                                       String globalGroupId) {
        if ((newAccountInfo == null) || (oldAccountInfo == null)) {
            Log.e(LOG_TAG, "updateOwnerToDb newManageris or oldManager is null");
            return;
        }

        if (TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "updateOwnerToDb globalGroupId is empty");
            return;
        }

        // 更新群成员表中的原群主和新群主
        int id = queryGroupId(globalGroupId);
        // The group type decides which member-matching rule updateGroupMemberInfo uses.
        int groupType = queryGroupType(globalGroupId);
        ContentValues values = new ContentValues();
        values.put("is_chairman", 0);
        // The same ContentValues is reused. The old owner's row is cleared first, then is_chairman
        // is overwritten to 1 for the new owner; if both entities match one row, that row ends as
        // chairman.
        int oldGroupMember = updateGroupMemberInfo(oldAccountInfo, id, values, groupType);
        values.put("is_chairman", 1);
        int newGroupMember = updateGroupMemberInfo(newAccountInfo, id, values, groupType);

        // 更新群信息表中的群主信息
        values = new ContentValues();
        // The groups row records only the new owner's account id.
        values.put("group_manager_uid", newAccountInfo.getAccountId());
        int result = SqlUtil.update(sContext, generateGroupUri(),
            values, "global_group_id" + EQUAL_TO,
            new String[] {globalGroupId});

        Log.i(LOG_TAG, new StringBuilder(64).append("transferGroupOwnerToDb oldGroupMember : ")
            .append(oldGroupMember)
            .append(" newGroupMember : ")
            .append(newGroupMember)
            .append(" result : ")
            .append(result)
            .toString());
    }

    private static boolean checkGroupType(int groupType) {
        return groupType == 8
            || groupType == 9;
    }

    /**
     * Quit group member
     *
     * @param member quit member
     * @param globalGroupId global group id
     * @param groupType groupType
     */
    public static void deleteQuitMemberFromDb(AccountInfoEntity member, String globalGroupId, int groupType) {
        if (member == null) {
            Log.e(LOG_TAG, "deleteQuitMemberFromDb member is null return");
            return;
        }
        if (TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "deleteQuitMemberFromDb groupId is empty");
            return;
        }
        Log.i(LOG_TAG, " deleteQuitMemberFromDb menber accountId: " + MoreStrings.maskPhoneNumber(
            member.getAccountId()) + " menber globalGroupId: " + globalGroupId);
        // When the leaving member is the current user, the group row is marked status 1 and the
        // member rows are kept. Otherwise only the matching member rows are deleted.
        if (isMyAccount(member, groupType)) {
            Log.i(LOG_TAG, "quit member is me and set status disable");
            setGroupStatusToDisable(globalGroupId);
            return;
        }
        int id = queryGroupId(globalGroupId);
        Uri groupMemberUri = generateGroupMemberUri();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        deleteMemberFromGroupMemberDb(operations, member, id, groupMemberUri, groupType);
        applyDatabase(MessageTable.getAuthority(), operations);
        Log.i(LOG_TAG, "deleteQuitMemberFromDb delete group :" + id);
    }

    /**
     * remove group member from  database.
     *
     * @param deleteGroupMemberEntity Group member to be deleted
     * @param globalGroupId global group id
     */
    public static void removeGroupMemberToDb(DeleteGroupMemberRespEntity deleteGroupMemberEntity,
                                             String globalGroupId) {
        if ((deleteGroupMemberEntity == null) || TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "removeGroupMemberToDb sdkDeleteGroupMemberEntity or groupId is null");
            return;
        }
        // Query the groupId by globalGroupId at GroupsTable.
        long id = queryGroupId(globalGroupId);
        Log.i(LOG_TAG, "removeGroupMemberToDb id :" + id);
        int groupType = queryGroupType(globalGroupId);
        List<AccountInfoEntity> memberList = deleteGroupMemberEntity.getDeletedUsers();
        // The list size sets the initial capacity; the batch runs only when the list has entries.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(memberList == null ? 0 : memberList.size());
        Uri uri = generateGroupMemberUri();
        if (memberList == null || memberList.size() == 0) {
            Log.e(LOG_TAG, "removeGroupMemberToDb memberList is null");
        } else {
            // delete group member
            for (AccountInfoEntity member : memberList) {
                // queryGroupType's value chooses the matching rule for each deleted member, and
                // null entries are skipped inside the helper.
                deleteMemberFromGroupMemberDb(operations, member, id, uri, groupType);
            }
            applyDatabase(MessageTable.getAuthority(), operations);
        }
    }

    /**
     * set group status to disable
     *
     * @param globalGroupId global group id
     */
    public static void setGroupStatusToDisable(String globalGroupId) {
        // Only a null id is rejected here, while other methods also reject empty ids.
        if (globalGroupId == null) {
            Log.e(LOG_TAG, "setGroupStatusToDisable GroupRequestEntity is null return");
            return;
        }
        //mark the group as disabled
        ContentValues values = new ContentValues();
        // Status 1 is the value this class writes for a disabled group, and deleteQuitMemberFromDb
        // relies on this update.
        values.put("status", 1);
        String[] args = new String[] {globalGroupId};
        Uri updateUri = generateGroupUri();
        int result = SqlUtil.update(sContext, updateUri, values, "global_group_id" + EQUAL_TO, args);
        Log.i(LOG_TAG, "setGroupStatusToDisable result : " + result);
    }

    /**
     * Add group member of the group to the database.
     *
     * @param joinUserEntity group member which be join(Group members who have applied to enter the group)
     * @param globalGroupId global group id
     */
    public static void addInviteMemberToDb(InviteRespEntity joinUserEntity, String globalGroupId) {
        if ((joinUserEntity == null) || TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "addInviteMemberToDb inviteJoinGroupEntity or groupId is null");
            return;
        }
        // Query the groupId by globalGroupId at GroupsTable.
        long id = queryGroupId(globalGroupId);
        List<AccountInfoEntity> memberList = joinUserEntity.getJoinUsers();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Uri uri = generateGroupMemberUri();
        if (memberList != null && !memberList.isEmpty()) {
            for (AccountInfoEntity member : memberList) {
                if (null == member) {
                    continue;
                }
                // Joined members are added with is_chairman and is_me set to 0. The batch runs
                // even when the list is empty or null, with no operations.
                ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newInsert(uri).withValue("group_id", id);
                setGroupMemberValue(builder, member, 0, 0);
                operations.add(builder.build());
            }
        }
        applyDatabase(MessageTable.getAuthority(), operations);
    }

    /**
     * Update group Blocking Information to database.
     *
     * @param groupEntity grpup Entity
     */
    public static void updateBlockInfo(NotifyBlockGroupEntity groupEntity) {
        if ((groupEntity == null) || TextUtils.isEmpty(groupEntity.getGroupId())) {
            Log.e(LOG_TAG, "updateBlockInfo enrty is null or groupId not match");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("command", groupEntity.getCommand());
        String blockStartTime = groupEntity.getStartTime();
        // Missing start or end times and an empty or null capacity list are written as empty
        // strings. A block notification therefore always overwrites all four block columns.
        values.put("startTime", TextUtils.isEmpty(blockStartTime) ? "" : blockStartTime);
        String blockEndTime = groupEntity.getEndTime();
        values.put("endTime", TextUtils.isEmpty(blockEndTime) ? "" : blockEndTime);
        int[] blockCapacity = groupEntity.getCapacityList();
        values.put("capacityList",
            (blockCapacity == null || blockCapacity.length < 1) ? "" : Arrays.toString(blockCapacity));
        Uri updateUri = generateGroupUri();
        int result = SqlUtil.update(sContext, updateUri, values, "global_group_id" + EQUAL_TO,
            new String[] {groupEntity.getGroupId()});
        Log.i(LOG_TAG, "updateBlockInfo count : " + result);
    }

    /**
     * Update group reset to database
     *
     * @param groupEntity group entity
     */
    public static void updateResetInfo(NotifyResetGroupEntity groupEntity) {
        if ((groupEntity == null) || TextUtils.isEmpty(groupEntity.getGroupId())) {
            Log.e(LOG_TAG, "updateResetInfo enrty is null or groupId not match");
            return;
        }
        ContentValues values = new ContentValues();
        int command = groupEntity.getCommand();
        Log.i(LOG_TAG, "updateResetInfo, command status : " + command);
        // Only name, announcement and description resets change a column, each set to an empty
        // string. Other commands, such as GROUP_AVATAR_STATUS (3) or GROUP_COVER_STATUS (5),
        // return before any update.
        switch (command) {
            case GROUP_NAME_STATUS:
                values.put("name", "");
                break;
            case GROUP_ANNOUNCEMENT_STATUS:
                values.put("announcement", "");
                break;
            case GROUP_DESCRIPTION_STATUS:
                values.put("description", "");
                break;
            default:
                Log.i(LOG_TAG, "updateResetInfo command values not exist");
                return;
        }
        Uri updateUri = generateGroupUri();
        int result = SqlUtil.update(sContext, updateUri, values, "global_group_id" + EQUAL_TO,
            new String[] {groupEntity.getGroupId()});
        Log.i(LOG_TAG, "updateResetInfo count : " + result);
    }

    /**
     * update qrCode info
     *
     * @param qrCodeEntity Update qrcode
     * @param globalGroupId global group id
     */
    public static void updateQrCodeInfoToDb(GroupQrCodeEntity qrCodeEntity, String globalGroupId) {
        // The code and its expiry time are both required. If either is missing, nothing is written
        // and the stored pair stays together.
        if ((qrCodeEntity == null) || TextUtils.isEmpty(qrCodeEntity.getQrCode())
            || qrCodeEntity.getQrExpireTime() == null || TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "updateExistGroupToDb groupInfo is null or groupId not match");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("qrcode", qrCodeEntity.getQrCode());
        values.put("qrcode_expirytime", qrCodeEntity.getQrExpireTime());
        Uri updateUri = generateGroupUri();
        Log.i(LOG_TAG, "updateQrCodeInfoToDb count : "
            + SqlUtil.update(sContext, updateUri, values, "global_group_id" + EQUAL_TO,
            new String[] {globalGroupId}));
    }

    /**
     * set or clear the pip stick time when the pip tag changes
     *
     * @param groupInfo group info
     * @param values values to update
     * @param groupVersionInfo groupVersionInfo
     */
    private static void setGroupPipStickTime(UpdateGroupInfoEntity groupInfo, ContentValues values,
        GroupVersionEntity groupVersionInfo) {
        long oldTag = queryGroupCurrentUserTag(groupInfo.getGroupId());
        // A stored tag of -1, which is returned when the lookup fails, has every bit set and so
        // counts as already pinned.
        boolean isOldPip2Top = (oldTag & USER_GROUP_PIP_FLAG) > 0;
        // getUserGroupTags is unboxed here, which relies on updateGroupInfoToDb checking it for
        // null first.
        boolean isNewPip2Top = (groupInfo.getUserGroupTags() & USER_GROUP_PIP_FLAG) > 0;
        // Turning the pin on sets stick_time to the version's timestamp, or to 0 without one;
        // turning it off sets 0. When the bit is unchanged, stick_time is left as it is. For
        // example, old tag 0 with new tag 2 writes the timestamp.
        if (isNewPip2Top && (!isOldPip2Top)) {
            Log.i(LOG_TAG, "isGroupPip2Top, Set Pip Top");
            long stickTime = (groupVersionInfo.getGroupTimeStamp() != null) ? groupVersionInfo.getGroupTimeStamp() :
                GROUP_DEFAULT_VERSION;
            values.put("stick_time", stickTime);
        } else if (isOldPip2Top && (!isNewPip2Top)) {
            Log.i(LOG_TAG, "isGroupPip2Top, Clear Pip Top");
            values.put("stick_time", GROUP_DEFAULT_VERSION);
        }
    }

    /**
     * start query group Info
     *
     * @param groupVersionInfo group version Info
     * @param groupInfo group Info
     */
    public static void startQueryGroupInfo(GroupVersionEntity groupVersionInfo, UpdateGroupInfoEntity groupInfo) {
        if ((groupVersionInfo == null) || (groupInfo == null)) {
            Log.e(LOG_TAG, "startQueryGroupInfo, group version info is null");
            return;
        }
        long oldVersion = queryGroupCurrentVersion(groupInfo.getGroupId());
        // A jump of more than one version means intermediate changes were missed, so the full
        // group is fetched again. With stored 5, an incoming 7 triggers the fetch, while an
        // incoming 6 does not.
        if (groupVersionInfo.getGroupVersion() > (oldVersion + 1)) {
            Log.d(LOG_TAG, "startQueryGroupInfo");
            GetGroupInfoEntity getGroupInfoEntity = new GetGroupInfoEntity();
            getGroupInfoEntity.setPhoneNumber(groupInfo.getPhoneNumber());
            getGroupInfoEntity.setDeviceType(groupInfo.getDeviceType());
            GroupIdEntity groupIdEntity = new GroupIdEntity();
            groupIdEntity.setGroupId(groupInfo.getGroupId());
            List<GroupIdEntity> list = new ArrayList<>();
            list.add(groupIdEntity);
            getGroupInfoEntity.setGroupInfoList(list);
            // The fetch is asynchronous and GroupCallbackImpl only logs the outcome; this method
            // does not wait for it.
            HwMsnManager.getGroupInfo(getGroupInfoEntity, new GroupCallbackImpl());
        }
    }

    /**
     * onTransfer Manager To AccountInfo
     *
     * @param entity TransferGroupEntity
     */
    public static void transferGroupOwnerToDb(TransferGroupEntity entity) {
        if (entity == null) {
            Log.e(LOG_TAG, "transferGroupOwnerToDb transferGroupEntity is null return");
            return;
        }
        AccountInfoEntity newManager = entity.getGroupUserInfo();
        // The old owner is taken to be the current user. With no stored account id this entity is
        // null, and updateOwnerToDb returns early.
        AccountInfoEntity oldManager = getMyAccountInfo();
        updateOwnerToDb(newManager, oldManager, entity.getGroupId());
    }

    /**
     * insertGroupUserAddInfo
     *
     * @param userAddInfo NotifyGroupUserAddInfo
     */
    public static void insertGroupUserAddInfo(NotifyGroupUserAddInfo userAddInfo) {
        if ((userAddInfo == null) || TextUtils.isEmpty(userAddInfo.getGroupId())) {
            Log.e(LOG_TAG, "userAddInfo or groupId is null");
            return;
        }
        // Stores the whole notification as JSON in the common-records table under type
        // type_invalid_user. It is keyed by the global group id, not the local row id.
        Uri insertUri = generateCommonRecordsUri();
        ContentValues values = new ContentValues();
        values.put("type", "type_invalid_user");
        values.put("group_id", userAddInfo.getGroupId());
        values.put("body", GsonUtils.parseJsonString(userAddInfo));
        SqlUtil.insert(sContext, insertUri, values);
    }

    /**
     * The class callback for group info
     */
    public static class GroupCallbackImpl implements IRequestCallback<GetUserGroupInfoRespEntity> {
        /**
         * Private constructor: instances are created only inside GroupDataBaseManager, as in
         * startQueryGroupInfo.
         */
        private GroupCallbackImpl() {
        }

        @Override
        public void onRequestSuccess(int statusCode, GetUserGroupInfoRespEntity response) {
            Log.i(LOG_TAG, "GroupCallbackImpl, onRequestSuccess." + "statusCode=" + statusCode);
            Binder.clearCallingIdentity();
        }

        @Override
        public void onRequestFailure(int errorCode, String errorMessage) {
            Log.i(LOG_TAG, "GroupCallbackImpl, onRequestFailure." + "statusCode=" + errorCode);
            Binder.clearCallingIdentity();
        }
    }
}
