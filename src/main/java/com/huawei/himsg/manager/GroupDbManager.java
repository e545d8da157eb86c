/*
 * Reads and writes chat-group rows and group-member rows through the app's content provider, using
 * one shared instance that the nested holder class creates. Each query builds a URI from
 * GroupDbHelper, adds a selection with bound or inlined arguments and walks the cursor, turning
 * rows into Group, GroupMember, SelectorGroup objects or plain maps. When nothing matches or the
 * query throws, most queries return an empty list or map; a few return Optional.empty() instead.
 * Writes go either one row at a time through ContentResolver.update or as batches of
 * ContentProviderOperation applied against the message table authority. Several lookups chain
 * together: a global group id is first turned into the internal row id by queryIdByGroupId, and
 * that id then selects member rows.
 */
package com.huawei.himsg.manager;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.DatabaseUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.callback.IContactsQueryCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.loader.GroupMembersLoader;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.CommonDbUtils;
import com.huawei.himsg.utils.GroupMembersDBHelper;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.meetime.platformapi.message.model.MatchType;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.user.manager.MemberDbManager;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 群组数据增删改查管理类。
 *
 */
public final class GroupDbManager {
    /**
     * 群类型：对讲群
     */
    public static final int INTERCOM_GROUP = 9;

    private static final String TAG = "GroupDbManager";

    /**
     * Padded with spaces on both sides, so it can be placed straight between two finished
     * conditions without extra spacing.
     */
    private static final String AND = " AND ";

    /**
     * Paired with escapeForSearchText: every LIKE in this class binds "/" as its escape character,
     * so a literal % or _ in the user's key matches itself and does not act as a wildcard.
     */
    private static final String ESCAPE = " ESCAPE ?";

    private static final String REGEX_LIKE = " LIKE ?";

    private static final String EQUAL_TO = "=?";

    /**
     * Wraps the escaped key on both sides to give a "contains" match. For a key whose escaped form
     * is ab, the bound argument is %ab%.
     */
    private static final String REGEX_WILDCARD = "%";

    /**
     * Only rows with this status count as usable groups in queryGroupsByType and getFilterGroups.
     */
    private static final int VALID_GROUP_STATUS = 0;

    /**
     * Has the same value as the public INTERCOM_GROUP constant. getFilterGroups uses it to leave
     * intercom groups out of selector results.
     */
    private static final int INTERCOM_GROUP_TYPE = 9;

    // 音箱设备类型
    private static final int DEVICE_TYPE_SPEAKER = 4;

    // 是我
    private static final int GROUP_MEMBER_IS_ME = 1;

    /**
     * The constructor is private, so the only instance is the one that GroupManagerInner creates
     * and getInstance returns.
     */
    private GroupDbManager() {
    }

    /**
     * 根据群组id查询群组成员
     *
     * @param groupId：群组内部id
     * @param manager：加载器管理
     * @param callback：回调函数
     */
    public void queryGroupMembersById(long groupId, LoaderManager manager, IContactsQueryCallback callback) {
        // No result is returned here. GroupMembersLoader is handed the LoaderManager and the
        // callback, and members reach the caller only through that callback.
        Context context = AppHolder.getInstance().getContext();
        GroupMembersLoader loader = new GroupMembersLoader(context, manager, callback);
        loader.load(groupId);
    }

    /**
     * 过滤查询群成员
     *
     * @param serverAccountList：服务器查询到的用户id
     * @param groupId：群组id
     * @param searchColumn：查询列
     * @param searchRegex：搜索正则
     * @return : Optional 群成员列表 {@link List} 类型为{@link GroupMember}
     */
    public Optional<List<GroupMember>> searchMembersByColumn(List<String> serverAccountList, long groupId,
        String searchColumn, String searchRegex) {
        // This list is returned on every path, including failures, so the Optional is never empty.
        // Callers must test for an empty list, not for absence.
        List<GroupMember> groupMembers = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        // An invalid column is rejected before any SQL is built. A null account list is rejected
        // as well, because its entries become bound arguments below.
        if (!GroupMembersDBHelper.isValidColumn(searchColumn) || context == null || serverAccountList == null) {
            // 参数为空则返回空结果集
            return Optional.ofNullable(groupMembers);
        }
        // 生成URI
        Uri.Builder builder = GroupDbHelper.generateGroupMemberUri();
        // 生成查询条件
        String selection = GroupMembersDBHelper.buildNickNameSearchSection(serverAccountList, groupId, searchColumn);
        // Bound arguments are laid out as the contains-pattern, then the "/" escape character,
        // then each account id. The selection built by buildNickNameSearchSection has to use its
        // placeholders in that same order.
        String[] selectionArgs = new String[] {REGEX_WILDCARD + DatabaseUtil.escapeForSearchText(searchRegex)
            + REGEX_WILDCARD, "/"};
        ArrayList<String> selectionArgList = new ArrayList<String>(Arrays.asList(selectionArgs));
        // Each account id gets one bound slot after the pattern and escape. For two accounts the
        // array is pattern, "/", id1, id2.
        selectionArgList.addAll(serverAccountList);
        String[] projection = GroupMembersDBHelper.buildProjections();
        // Chairman rows come first, then the rest in row-id order. Every member query in this
        // class uses this ordering.
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selection, selectionArgList.toArray(new String[0]), "is_chairman desc, _ID asc")) {
            // moveToFirst followed by do/while reads the first row inside the loop, and an empty
            // cursor is logged and returned early.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "searchMembersByColumn fail, column = " + searchColumn);
                return Optional.ofNullable(groupMembers);
            }
            do {
                // 解析群成员
                Optional<GroupMember> groupMemberOptional = GroupDbHelper.generateGroupMemberBySafeCursor(cursor);
                // Rows that the helper cannot turn into a GroupMember are skipped silently, so the
                // list can be shorter than the cursor.
                groupMemberOptional.ifPresent(groupMembers::add);
            }
            while (cursor.moveToNext());
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "searchMembersByColumn query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "searchMembersByColumn failed: ");
        }
        return Optional.ofNullable(groupMembers);
    }

    /**
     * 更新群组简要信息
     *
     * @param groupInfoList : 群信息
     */
    public void updateGroupInfoEntityToDb(List<Group> groupInfoList) {
        //非空
        if (groupInfoList == null || groupInfoList.size() == 0) {
            // A null or empty list does nothing and builds no batch.
            return;
        }
        LogUtils.info(TAG, "updateGroupInfoEntityToDb:" + groupInfoList.size());
        // One update operation is built for each non-null group. Null entries are skipped, so the
        // batch can hold fewer operations than the list.
        ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>(groupInfoList.size());
        for (Group group : groupInfoList) {
            if (group == null) {
                continue;
            }
            Uri.Builder builder = GroupDbHelper.generateGroupUri();
            // Appending the internal id targets a single group row by path. No selection is given,
            // so global_group_id is written as a value here, not used to match.
            builder.appendPath(String.valueOf(group.getId()));
            // update_time takes the device clock here, while updateGroupNameToDb uses server time.
            // local_name is written even when it is null.
            operationArrayList.add(ContentProviderOperation.newUpdate(builder.build())
                .withValue("name", group.getName())
                .withValue("global_group_id", group.getGlobalGroupId())
                .withValue("update_time", System.currentTimeMillis())
                .withValue("type", group.getType())
                .withValue("open_apps", JsonUtils.toJson(group.getOpenAppList()))
                .withValue("description", group.getDescription())
                .withValue("logo_version", group.getLogoVersion())
                .withValue("group_manager_uid", group.getGroupManagerUid())
                .withValue("local_name", group.getLocalName())
                .withValue("group_feature", group.getGroupFeature())
                .withValue("group_tag", group.getGroupTag())
                .withValue("stick_time", group.getStickTime())
                .withValue("qrcode", group.getQrCode())
                .withValue("qrcode_expirytime", group.getQrcodeExpirytime())
                .build());
        }
        // All updates are handed over in one applyBatch call on the message table authority
        // instead of one resolver call per group.
        CommonDbUtils.applyBatchOperation(AppHolder.getInstance().getContext(),
            MessageTable.getAuthority(), operationArrayList);
    }

    /**
     * 根据群组内部id查询群成员
     *
     * @param groupId：群组内部id
     * @return : Optional 群成员列表 {@link List} 类型为{@link GroupMember}
     */
    public Optional<List<GroupMember>> queryGroupMembersById(long groupId) {
        // The member list is filled while the cursor is walked and is returned even when the query
        // fails, so the Optional always holds a list.
        List<GroupMember> groupMembers = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder builder = GroupDbHelper.generateGroupMemberUri();
        // The selection comes from the helper with no bound arguments. The group id is therefore
        // carried inside the selection string, and null is passed as the argument array.
        String selection = GroupMembersDBHelper.buildSection(groupId);
        String[] projection = GroupMembersDBHelper.buildProjections();
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selection, null, "is_chairman desc, _ID asc")) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.warn(TAG, "queryGroupMembersById fail.");
                return Optional.ofNullable(groupMembers);
            }
            do {
                // 解析群成员
                Optional<GroupMember> groupMemberOptional = GroupDbHelper.generateGroupMemberBySafeCursor(cursor);
                // Parsed members are appended in cursor order: chairman first, then by row id.
                groupMemberOptional.ifPresent(groupMembers::add);
            }
            while (cursor.moveToNext());
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGroupMembersById query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "queryGroupMembersById failed: ");
        }
        return Optional.ofNullable(groupMembers);
    }

    /**
     * 根据群组id查询群组成员列表
     *
     * @param globalGroupId : 群全局id
     * @return :返回成员列表
     */
    public Optional<List<User>> queryGroupMembersById(String globalGroupId) {
        // queryIdByGroupId returns 0 both for an empty id and for a group that is not found. The
        // id != 0 guard below therefore skips the member lookup for both.
        long id = queryIdByGroupId(globalGroupId);
        List<User> users = new ArrayList<>();
        // 填充用户信息
        if (id != 0L) {
            // Members are turned into User objects only when the group-manager factory returns an
            // instance. Without one, an empty list is returned.
            queryGroupMembersById(id).ifPresent(groupMembers -> {
                HiMsgManagerFactory.getGroupInstance().ifPresent((iGroupManager -> {
                    for (GroupMember groupMember : groupMembers) {
                        if (groupMember == null) {
                            continue;
                        }
                        User user = null;
                        // For the current account, the logged-in user's profile is used, or a
                        // blank User if there is none. Its id is replaced by the member address,
                        // and its sort key comes from the group or user nickname.
                        if (groupMember.getIsMe() == GROUP_MEMBER_IS_ME) {
                            user = iGroupManager.getCurrentUser().orElse(new User());
                            user.setId(groupMember.getAddress());
                            user.setMe(true);
                            setSortKey(groupMember, user);
                            users.add(user);
                            // This continue skips the setNickName call at the end of the loop
                            // body, so that assignment reaches only other members.
                            continue;
                        }
                        // A member that the group manager knows keeps that User object, including
                        // its own sort key. Only the self flag is set here.
                        user = iGroupManager.getUserById(groupMember.getAddress()).orElse(null);
                        if (user != null) {
                            user.setMe(false);
                            users.add(user);
                        }
                        else {
                            // An unknown member gets a User built from the row itself: address as
                            // id, phone number, user nickname and a sort key.
                            user = new User();
                            user.setId(groupMember.getAddress());
                            user.setNormalNum(groupMember.getPhoneNum());
                            user.setMe(false);
                            // 用户昵称
                            user.setMeetTimeNickName(groupMember.getUserNickName());
                            // 设置排序键
                            setSortKey(groupMember, user);
                            users.add(user);
                        }
                        // This runs after the add in both non-self branches. The list holds the
                        // same object, so the group nickname set here shows up in the returned
                        // users.
                        user.setNickName(groupMember.getNickName());
                    }

                }));
            });
        }
        // Optional.of is never empty. An unknown global id gives an empty list.
        return Optional.of(users);
    }

    /**
     * 按群昵称过滤查询群成员
     *
     * @param searchKey：查询条件
     * @param groupId：群组id
     * @param iGroupManager：群接口
     * @param members：成员列表，匹配结果追加到其中
     */
    public void searchMembersByColumn(String searchKey, long groupId, IGroupManager iGroupManager,
        List<Member> members) {
        // -1 stands for "no group". An empty key, missing manager or missing target list ends the
        // call without changing members.
        if (TextUtils.isEmpty(searchKey) || groupId == -1 || iGroupManager == null || members == null) {
            return;
        }
        // The account ids already in the caller's list go to the column search as its
        // serverAccountList. Null members and null ids are dropped first.
        List<String> accountIds = members.stream().filter(Objects::nonNull).map(Member::getAccountId)
            .filter(Objects::nonNull).collect(Collectors.toList());
        // nick_name is the group-nickname column of the member table. Matching rows are turned
        // into Member objects through the group manager, and an empty or failed search gives an
        // empty list.
        List<Member> nickNameMembers = GroupUtils.groupMembers2Members(iGroupManager,
            searchMembersByColumn(accountIds, groupId, "nick_name", searchKey).orElse(new ArrayList<>()), false);
        // Members found this way are tagged as group-nickname matches and appended, so the
        // caller's list grows in place.
        nickNameMembers.forEach(member -> member.setMatchType(MatchType.GROUP_NICK_NAME));
        members.addAll(nickNameMembers);
    }

    /**
     * 查找群本地成员
     *
     * @param accountId 用户账号
     * @param groupId 群号
     * @return Optional 为空则查询不到，非空则查询到群成员
     */
    public Optional<GroupMember> queryGroupMember(String accountId, long groupId) {
        // Looks up one member row by account id and internal group id through the helper's
        // selection.
        Context context = AppHolder.getInstance().getContext();
        // 基础查询
        Uri.Builder builder = GroupDbHelper.generateGroupMemberUri();
        String selection = GroupMembersDBHelper.buildSelection(accountId, groupId);
        String[] projection = GroupMembersDBHelper.buildProjections();
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selection, null, null)) {
            // The checks cover a null, closed or empty cursor, or a failed move to the first row.
            // Any of them means "not a member", and Optional.empty is returned.
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryGroupMembersById fail.");
                // 未查询到群成员
                return Optional.empty();
            }
            do {
                // Returns the first row that parses. Rows that fail to parse are skipped, and if
                // none parse the method falls through to Optional.empty.
                Optional<GroupMember> groupMemberOptional = GroupDbHelper.generateGroupMemberBySafeCursor(cursor);
                if (groupMemberOptional.isPresent()) {
                    // 成功获取群成员，直接进行返回
                    return groupMemberOptional;
                }
            }
            while (cursor.moveToNext());
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            // Failures are logged and give the same empty result as "not found", so callers cannot
            // tell the two apart.
            LogUtils.error(TAG, "queryGroupMembersById query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "queryGroupMembersById failed: ");
        }
        return Optional.empty();
    }

    /**
     * 查找群成员
     *
     * @param groupId：群组id
     * @param addressList：成员账号列表
     * @return ：Optional 群成员列表 {@link List} 类型为{@link GroupMember}
     */
    public Optional<List<GroupMember>> queryGroupMembers(long groupId, List<String> addressList) {
        List<GroupMember> groupMembers = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        // 基础查询
        Uri.Builder builder = GroupDbHelper.generateGroupMemberUri();
        StringBuilder selectionBuilder = new StringBuilder();
        // The group id is a long, so it is written into the SQL directly, with no placeholder or
        // quoting.
        selectionBuilder.append("group_id").append("=").append(groupId);
        String[] projection = GroupMembersDBHelper.buildProjections();
        String[] selectionAgrs = null;
        // A null or empty address list leaves only the group_id condition, which returns every
        // member of the group. Otherwise one placeholder is added per address: three addresses
        // give group_id=5 AND address IN (?,?,?) with the three addresses as arguments.
        if (addressList != null && addressList.size() > 0) {
            List<String> tempArg = new ArrayList<>();
            selectionBuilder.append(AND);
            selectionBuilder.append("address").append(" IN ").append("(");
            int addressSize = addressList.size();
            for (int local = 0; local < addressSize; local++) {
                // 构建参数
                tempArg.add(addressList.get(local));
                // 加入?
                if (local == addressSize - 1) {
                    selectionBuilder.append("?");
                }
                else {
                    selectionBuilder.append("?,");
                }
            }
            selectionBuilder.append(")");
            selectionAgrs = tempArg.toArray(new String[0]);
        }
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selectionBuilder.toString(), selectionAgrs, "is_chairman desc, _ID asc")) {
            // An empty result is logged at error level but still returns an empty list, not
            // Optional.empty.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryGroupMembersById fail.");
                return Optional.of(groupMembers);
            }
            do {
                // 解析群成员
                Optional<GroupMember> groupMemberOptional = GroupDbHelper.generateGroupMemberBySafeCursor(cursor);
                groupMemberOptional.ifPresent(groupMembers::add);
            }
            while (cursor.moveToNext());
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGroupMembers query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "queryGroupMembers failed: ");
        }
        return Optional.ofNullable(groupMembers);
    }

    /**
     * 查询群成员数量
     *
     * @param groupIdList : 群组id列表
     * @return ：群成员数量,<groupId,成员数量>
     */
    public Optional<Map<Long, Integer>> queryGroupMembersNumById(List<Long> groupIdList) {
        Map<Long, Integer> groupMemberMap = new HashMap<>();
        Context context = AppHolder.getInstance().getContext();
        // 基础查询
        // 分组列
        String[] orderByArray = new String[] {"group_id"};
        // 选项查询
        String countColumn = GroupDbHelper.buildCountColumn("group_id");
        String[] projection = new String[] {"group_id", countColumn};
        // The filter and grouping ride in the URI, so the query below passes no selection. For ids
        // [3, 7] the helper gets group_id with the strings "3" and "7". A null or empty list adds
        // no IN filter.
        Uri.Builder builder = GroupDbHelper.generateGroupMemberGroupByUri(orderByArray, ((groupIdList != null
            && groupIdList.size() > 0) ? GroupDbHelper.buildInOptArgs("group_id",
            groupIdList.stream().map(String::valueOf).collect(Collectors.toList())) : ""), null);
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            null, null, null)) {
            LogUtils.debug(TAG, "queryGroupMembersById: cursor: " + cursor);
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryGroupMembersById fail.");
                return Optional.ofNullable(groupMemberMap);
            }
            do {
                // 获取群id
                long groupId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("group_id"), 0L);
                // 获取群人数
                int nMemberCount = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(countColumn), 0);
                // Only groups that have member rows appear in the map. A requested id with no
                // members has no entry, not a zero.
                groupMemberMap.put(groupId, nMemberCount);
            }
            while (cursor.moveToNext());
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGroupMembersNumById query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "queryGroupMembersNumById failed: ");
        }
        return Optional.ofNullable(groupMemberMap);
    }

    /**
     * 群成员昵称查询
     *
     * @param groupId：群组内部id
     * @param addressList：成员账号
     * @return 群成员列表
     */
    public Optional<List<GroupMember>> queryInfoById(long groupId, List<String> addressList) {
        List<GroupMember> groupMembers = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        // 基础查询
        Uri.Builder builder = GroupDbHelper.generateGroupMemberUri();
        StringBuilder selectionBuilder = new StringBuilder();
        // SQLite treats == the same as =, so this is a plain equality on the inlined group id.
        selectionBuilder.append("group_id").append("==").append(groupId);
        String[] projection = GroupMembersDBHelper.buildProjections();
        String[] selectionAgrs = null;
        if (addressList != null && addressList.size() > 0) {
            selectionBuilder.append(AND);
            selectionBuilder.append("address").append(" IN ").append("(");
            // Builds one "?" per address and joins them with commas. Two addresses give IN (?,?),
            // and the address list itself becomes the argument array.
            String[] symbols = new String[addressList.size()];
            Arrays.fill(symbols, "?");
            selectionBuilder.append(String.join(",", Arrays.asList(symbols)));
            selectionBuilder.append(")");
            selectionAgrs = addressList.toArray(new String[0]);
        }
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selectionBuilder.toString(), selectionAgrs, "is_chairman desc, _ID asc")) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryGroupMembersNameById fail.");
                return Optional.ofNullable(groupMembers);
            }
            do {
                // 解析群成员昵称
                Optional<GroupMember> groupMemberOptional = GroupDbHelper
                    .generateGroupMemberNameBySafeCursor(cursor);
                groupMemberOptional.ifPresent(groupMembers::add);
            }
            while (cursor.moveToNext());
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGroupMembersNameById query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "queryGroupMembersNameById failed: ");
        }
        return Optional.ofNullable(groupMembers);
    }

    /**
     * 查询用户mt昵称
     *
     * @param accountId ：用户id
     * @return : mt昵称
     */
    public String queryMtNickname(String accountId) {
        String mtName = "";
        Context context = AppHolder.getInstance().getContext();
        // Uses the group-by variant of the member URI with no grouping column, no filter and 1 as
        // the third argument, and selects by address below.
        Uri.Builder builder = GroupDbHelper.generateGroupMemberGroupByUri(null, null, 1);
        List<String> args = new ArrayList<>();
        args.add(accountId);
        String[] projection = new String[] {"user_nick_name"};
        String selection = "address" + EQUAL_TO;
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selection, args.toArray(new String[0]), null)) {
            // Every row overwrites mtName, so the value from the last row read wins. With no rows,
            // or on any error, the result is "".
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    mtName = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                        "user_nick_name"), "");
                }
            }
        }
        catch (SQLiteException sqliteExc) {
            LogUtils.error(TAG, "GroupDbManager : SQLiteException");
        }
        catch (IllegalStateException illegalStateException) {
            LogUtils.error(TAG, "GroupDbManager : IllegalStateException");
        }
        catch (Exception exc) {
            LogUtils.error(TAG, "GroupDbManager : Exception");
        }
        return mtName;
    }

    /**
     * 群聊人员数量变化订阅
     *
     * @param observer ：回调函数
     */
    public void registerGroupMemberObserver(ContentObserver observer) {
        // With notifyForDescendants set to true, the observer also fires for changes made on URIs
        // below the member table URI, such as per-row paths.
        Uri.Builder builder = GroupDbHelper.generateGroupMemberUri();
        Uri uri = builder.build();
        AppHolder.getInstance().getContext().getContentResolver()
            .registerContentObserver(uri, true, observer);
    }

    /**
     * 注册数据库观察者
     *
     * @param observer ：回调函数
     */
    public void registerGroupObserver(ContentObserver observer) {
        // Fires for changes on the group table URI and on any path below it, such as the per-id
        // URIs used by the update methods.
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        Uri cloudUri = builder.build();
        AppHolder.getInstance().getContext().getContentResolver()
            .registerContentObserver(cloudUri, true, observer);
    }

    /**
     * 监听群列表数据库变化
     *
     * @param containGroupObserver ：回调函数
     */
    public void registerNewestGroupObserver(ContentObserver containGroupObserver) {
        // Registers on the "newest group" URI from the helper. It is separate from
        // registerGroupObserver and is removed with unRegisterNewestGroupObserver.
        Uri.Builder builder = GroupDbHelper.generateNewestGroupUri();
        Uri cloudUri = builder.build();
        AppHolder.getInstance().getContext().getContentResolver().registerContentObserver(cloudUri, true,
            containGroupObserver);
    }

    /**
     * 重置群组内群成员名
     *
     * @param globalGroupId：群全局id（需要转化为内部id）
     * @param accountId ：群成员账号
     */
    public void resetGroupMemberName(String globalGroupId, String accountId) {
        // Both ids are needed, because the global id selects the group and the account id selects
        // the member row.
        if (globalGroupId == null || accountId == null) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.warn(TAG, "resetGroupMemberName failed for context is null");
            return;
        }
        StringBuilder where = new StringBuilder();
        where.append("group_id").append("=?").append(AND).append("address").append("=?");
        ContentValues values = new ContentValues();
        // The nickname is cleared to an empty string, not set to null.
        values.put("nick_name", "");
        Uri.Builder builder = GroupDbHelper.generateGroupMemberUri();

        //更新group_member 表
        long innerGroupId = queryIdByGroupId(globalGroupId);
        LogUtils.info(TAG, "resetGroupMemberName inner id : " + innerGroupId);
        try {
            context.getContentResolver().update(builder.build(), values, where.toString(), new String[] {
                String.valueOf(innerGroupId), accountId});
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "resetGroupMemberName update group member failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "resetGroupMemberName group member failed: ");
        }

        //修改我的
        if (TextUtils.equals(accountId, AccountUtils.getAccountId(context))) {
            ContentValues update = new ContentValues();
            update.put("group_nick_name", "");
            StringBuilder selection = new StringBuilder();
            selection.append("global_group_id").append(EQUAL_TO);
            Uri.Builder uri = GroupDbHelper.generateGroupUri();
            try {
                context.getContentResolver().update(uri.build(), update, selection.toString(), new String[] {
                    globalGroupId});
            }
            catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "resetGroupMemberName update group failed.");
            }
            catch (Exception exception) {
                LogUtils.error(TAG, "resetGroupMemberName group failed: ");
            }
        }
    }

    /**
     * 按类型查询群组
     *
     * @param groupTypes ：查询的群类型
     * @param onlyMine ：true，只查询自己创建的群 false，查询所有群
     * @return 群列表
     */
    public Optional<List<SelectorGroup>> queryGroups(List<Integer> groupTypes, boolean onlyMine) {
        // An empty keyword adds no LIKE condition, and in saveSelectorGroups every name contains
        // "", so only the type, owner, status and command filters apply.
        return getFilterGroups("", groupTypes, onlyMine);
    }

    /**
     * 文件转发查询群组
     *
     * @param keyword ：查询关键字
     * @param groupTypes ：查询的群类型
     * @param onlyMine ：true，只查询自己创建的群 false，查询所有群
     * @return 群列表
     */
    public Optional<List<SelectorGroup>> searchForGroups(String keyword, List<Integer> groupTypes, boolean onlyMine) {
        return getFilterGroups(keyword, groupTypes, onlyMine);
    }

    /**
     * 搜索群成员
     *
     * @param searchKey ：查询关键字
     * @param groupId ：群id
     * @param iGroupManager ：群接口
     * @return {@link Member}
     */
    public List<Member> searchForNativeGroupMembers(String searchKey, long groupId,
        IGroupManager iGroupManager) {
        // Returns a new empty list for bad input or a group with no members, so callers never get
        // null.
        if (TextUtils.isEmpty(searchKey) || groupId == -1 || iGroupManager == null) {
            return new ArrayList<>();
        }
        List<GroupMember> groupMemberList = queryGroupMembersById(groupId).orElse(new ArrayList<>());
        if (CollectionHelper.isEmpty(groupMemberList)) {
            return new ArrayList<>();
        }

        List<String> addressList = groupMemberList.stream().filter(Objects::nonNull).map(
            GroupMember::getAddress).filter(Objects::nonNull).collect(Collectors.toList());
        // The group manager searches its users for the key, limited to this group's addresses. The
        // result is a map from account id to User, or an empty map.
        Map<String, User> mapAccountUser = iGroupManager.getUsersBySearch(addressList, searchKey,
            true).orElse(new HashMap<>());
        // The signed-in account is removed from the matches, so the caller never appears in its
        // own member search.
        mapAccountUser.remove(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        List<Member> members = new ArrayList<>(groupMemberList.size());
        // 填充字段
        for (GroupMember groupMember : groupMemberList) {
            // Walking groupMemberList keeps the database order (chairman first) instead of the
            // map's order. Members with no match are skipped.
            if (groupMember == null || !mapAccountUser.containsKey(groupMember.getAddress())) {
                continue;
            }
            // Each hit is built from the matched User and tagged as a contact match.
            Member member = Member.copyFromUser(mapAccountUser.get(groupMember.getAddress()));
            member.setMatchType(MatchType.CONTACT);
            members.add(member);
        }
        return members;
    }

    /**
     * 过滤查询
     *
     * @param searchKey：查询条件
     * @param groupId：群组id
     * @param iGroupManager：群接口
     * @param members：成员列表
     */
    public void searchNicknameByColumn(String searchKey, long groupId,
        IGroupManager iGroupManager, List<Member> members) {
        if (TextUtils.isEmpty(searchKey) || groupId == -1 || iGroupManager == null || members == null) {
            return;
        }
        // 查询所有的成员
        List<GroupMember> groupMemberList = queryGroupMembersById(groupId).orElse(new ArrayList<>());
        if (CollectionHelper.isEmpty(groupMemberList)) {
            return;
        }

        // 查询满足昵称查询结果的昵称数据
        List<String> addressList = groupMemberList.stream().filter(Objects::nonNull).map(
            GroupMember::getAddress).filter(Objects::nonNull).collect(Collectors.toList());
        // Accounts already present in the caller's list are removed, so a member matched by an
        // earlier search is not added twice.
        addressList.removeAll(members.stream().filter(
            Objects::nonNull).map(Member::getAccountId).filter(Objects::nonNull)
            .collect(Collectors.toList()));
        // This search runs on nick_name in MemberDbManager's table, not on the group nickname. The
        // result is keyed by account address.
        Map<String, MemberAvatar> innerMap = MemberDbManager.getInstance().queryMembersByColumn(
            addressList, "nick_name", searchKey).orElse(new HashMap<>());
        // Keeps the group-member rows whose address matched, in database order, and turns them
        // into Member objects through the group manager.
        List<Member> innerMembers = GroupUtils.groupMembers2Members(iGroupManager,
            groupMemberList.stream().filter(Objects::nonNull).filter(groupMember -> innerMap.containsKey(groupMember
                .getAddress())).filter(Objects::nonNull).collect(Collectors.toList()), false);
        // These hits are tagged as user-nickname matches, which tells them apart from the
        // group-nickname hits of searchMembersByColumn.
        innerMembers.forEach(member -> member.setMatchType(MatchType.USER_NICK_NAME));
        members.addAll(innerMembers);
    }

    /**
     * 注销数据库观察者
     *
     * @param groupObserver ：回调函数
     */
    public void unRegisterNewestGroupObserver(ContentObserver groupObserver) {
        // Unregistering takes only the observer, so it removes that observer whatever URI it was
        // registered on.
        AppHolder.getInstance().getContext().getContentResolver().unregisterContentObserver(groupObserver);
    }

    /**
     * 注销数据库观察者
     *
     * @param observer ：回调函数
     */
    public void unregisterGroupObserver(ContentObserver observer) {
        // 获取context
        Context context = AppHolder.getInstance().getContext();
        // The same as unRegisterNewestGroupObserver: any observer registered by the methods above
        // can be removed here.
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * 在群禁解除通知中更新群信息状态
     *
     * @param groupInfo : 群信息
     */
    public void updateGroupInfoOnRestrictEnd(Group groupInfo) {
        if (groupInfo == null) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.warn(TAG, "updateGroupInfoOnRestrictEnd fialed for context is null");
            return;
        }
        // 重置群禁状态
        ContentValues values = new ContentValues();
        // Clears the restriction fields: command, start and end time go to 0, and the capacity
        // list is emptied. getFilterGroups leaves out command values 2 and 3, so a reset to 0
        // makes the group selectable again.
        values.put("command", 0);
        values.put("endTime", 0);
        values.put("startTime", 0);
        values.put("capacityList", "");
        //更新group 表
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        // The row is addressed both by the internal id in the path and by the global id in the
        // selection.
        builder.appendPath(String.valueOf(groupInfo.getId()));
        try {
            context.getContentResolver().update(builder.build(), values, "global_group_id" + "=?",
                new String[] {groupInfo.getGlobalGroupId()});
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "update group failed");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "got Exception");
        }
    }

    /**
     * 写入群名变更到数据库
     *
     * @param groupInfoEntity : 群信息
     */
    public void updateGroupNameToDb(Group groupInfoEntity) {
        if (groupInfoEntity == null) {
            LogUtils.warn(TAG, "invalid group info");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        // 更新群本地名称
        ContentValues values = new ContentValues();
        // Unlike the other update methods, this one stamps update_time with server time from
        // CaasUtil.
        values.put("update_time", CaasUtil.getCurServerTime());
        // Only local_name and update_time are written. The server-side name column is left as it
        // is.
        values.put("local_name", groupInfoEntity.getLocalName());
        // No id is appended to the path, so the global id selection alone picks the row.
        Uri.Builder builder = GroupDbHelper.generateGroupUri();

        //更新group 表
        try {
            int nUpdateCount = context.getContentResolver().update(builder.build(), values,
                "global_group_id" + "=?", new String[] {groupInfoEntity.getGlobalGroupId()});
            LogUtils.info(TAG, "updateGroupNameToDb " + nUpdateCount + " row");
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateGroupNameToDb update failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "updateGroupNameToDb failed: ");
        }
    }

    /**
     * 写入群标签变更到数据库
     *
     * @param groupInfoEntity : 群信息
     * @return 是否更新成功
     */
    public boolean updateGroupStickTagToDb(Group groupInfoEntity) {
        if (groupInfoEntity == null) {
            return false;
        }
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.warn(TAG, "updateGroupStickTagToDb fialed for context is null");
            return false;
        }
        ContentValues values = new ContentValues();
        // Only the tag, stick time and update time change. The other group columns are left as
        // they are.
        values.put("update_time", System.currentTimeMillis());
        values.put("group_tag", groupInfoEntity.getGroupTag());
        values.put("stick_time", groupInfoEntity.getStickTime());
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        builder.appendPath(String.valueOf(groupInfoEntity.getId()));
        //更新group 表
        try {
            int updatedCount = context.getContentResolver().update(builder.build(), values,
                "global_group_id" + "=?", new String[] {groupInfoEntity.getGlobalGroupId()});
            LogUtils.info(TAG, "updateGroupStickTagToDb " + updatedCount + " row");
            // The method returns true only when at least one row changed. It returns false for a
            // null group, a missing context, no matching row or any exception.
            return updatedCount > 0;
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateGroupStickTagToDb update failed.");
            return false;
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "updateGroupStickTagToDb failed: ");
            return false;
        }
    }

    /**
     * Copies the helper's map values into a new list. The Optional is always present, even when
     * there are no groups.
     */
    public Optional<List<Group>> queryAllGroupListIncludeUnnormal() {
        return Optional.of(new ArrayList<>(GroupDbHelper.queryAllGroupIncludeUnNormal()
            .values()));
    }

    /**
     * Same wrapping as above, applied to the circle groups returned by the helper.
     */
    public Optional<List<Group>> queryAllCircleGroupList() {
        return Optional.of(new ArrayList<>(GroupDbHelper.queryAllCircleGroup()
                .values()));
    }

    /**
     * 获取群组管理单例
     *
     * @return GroupDbManager : 单例
     */
    public static GroupDbManager getInstance() {
        // The instance is created when GroupManagerInner is first initialized. JVM class
        // initialization runs once, so every caller gets the same object without any locking here.
        return GroupManagerInner.GROUP_DB_MANAGER;
    }

    /**
     * 当前用户是否支持组对讲
     */
    public static boolean isSupportIntercom() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        // Looks for intercom groups with a valid status. The global id filter is null, so all such
        // groups qualify.
        List<Group> intercomGroupList = getInstance().queryGroupsByType(INTERCOM_GROUP, null).orElse(new ArrayList<>());
        if (CollectionHelper.isEmpty(intercomGroupList)) {
            LogUtils.info(TAG, "intercomGroupList is null");
            return false;
        }
        // Only the first row is checked. The query passes no sort order, so if there are several
        // intercom groups the one chosen depends on the provider's row order.
        Group group = intercomGroupList.get(0);
        Map<String, Integer> groupMembersMap = new HashMap<>();
        if (group == null) {
            LogUtils.info(TAG, "group is null");
            return false;
        }
        long groupId = group.getId();
        // An id of 0 skips the device lookup, which leaves the map empty and makes the result
        // false.
        if (groupId != 0) {
            groupMembersMap = getInstance().queryGroupDeviceInfosById(groupId).orElse(new HashMap<>());
        }
        LogUtils.info(TAG, "groupMembersMap size =" + groupMembersMap.size());
        String deviceId = AccountUtils.getDeviceComId(AppHolder.getInstance().getContext());
        // The result is true when this device's com id is among the group's devices and some
        // member device in the map has the speaker type. For example, {devA:1, devB:4} with own id
        // devA gives true.
        return groupMembersMap.containsKey(deviceId) && groupMembersMap.containsValue(DEVICE_TYPE_SPEAKER);
    }

    /**
     * 根据查询出来的列表，生成按照groupId分组的集合
     *
     * @param subGroupMembers: 查询到的群成员集合
     * @return: 分组过后的集合
     */
    public Map<Long, List<GroupMember>> generateGroupMembers(List<GroupMember> subGroupMembers) {
        Map<Long, List<GroupMember>> groupMembersMap = new HashMap<>();
        if (subGroupMembers == null) {
            return groupMembersMap;
        }
        subGroupMembers.forEach(groupMember -> {
            if (groupMember != null) {
                // Reuses the list already stored for this group id, or makes a new one. Either way
                // the member is appended.
                List<GroupMember> memberList = groupMembersMap.get(groupMember.getGroupId());
                if (memberList == null) {
                    memberList = new ArrayList<>();
                }
                memberList.add(groupMember);
                // putIfAbsent stores only a newly created list; an existing list was already
                // updated in place. Input groups 1, 1, 2 with members a, b, c give {1:[a,b],
                // 2:[c]}, keeping input order within each group.
                groupMembersMap.putIfAbsent(groupMember.getGroupId(), memberList);
            }
        });
        return groupMembersMap;
    }

    /**
     * 根据过滤条件过滤并查询群组
     *
     * @param selectKey ：查询关键字
     * @param groupTypes ：查询类型
     * @param onlyMine ：true 查询自身创建群
     * @return 群列表
     */
    private Optional<List<SelectorGroup>> getFilterGroups(String selectKey, List<Integer> groupTypes, boolean onlyMine) {
        Context context = AppHolder.getInstance().getContext();
        // 基础查询
        String[] projection = null;
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        List<String> selectionConditions = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        // 添加group type 查询条件
        if (groupTypes != null && groupTypes.size() > 0) {
            StringBuilder typeConditionBuilder = new StringBuilder();
            typeConditionBuilder.append("type").append(" IN ").append("(");
            // 加入group类型
            int typeSize = groupTypes.size();
            for (int local = 0; local < typeSize; local++) {
                // 构建参数
                typeConditionBuilder.append(groupTypes.get(local));
                // 加入,
                if (local < typeSize - 1) {
                    typeConditionBuilder.append(",");
                }
            }
            typeConditionBuilder.append(")");
            selectionConditions.add(typeConditionBuilder.toString());
        }
        // 添加创建者条件
        if (onlyMine) {
            // 仅保留自己创建的
            selectionConditions.add("group_manager_uid" + EQUAL_TO);
            selectionArgs.add(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        }
        // 加入查询条件
        if (!TextUtils.isEmpty(selectKey)) {
            // Each LIKE has its own ESCAPE, so the escape character takes effect for both name
            // and local_name.
            selectionConditions.add("(" + "name" + REGEX_LIKE + ESCAPE + " or " + "local_name"
                + REGEX_LIKE + ESCAPE + ")");
            // The four arguments follow the placeholder order: pattern and "/" for name, then
            // pattern and "/" for local_name.
            selectionArgs.add(REGEX_WILDCARD + DatabaseUtil.escapeForSearchText(selectKey)
                + REGEX_WILDCARD);
            selectionArgs.add("/");
            selectionArgs.add(REGEX_WILDCARD + DatabaseUtil.escapeForSearchText(selectKey)
                + REGEX_WILDCARD);
            // ESCAPE
            selectionArgs.add("/");
        }
        // The status condition is always added, so selectionConditions is never empty and
        // selection is never null when the command filter is appended below.
        selectionConditions.add("status" + EQUAL_TO);
        // The intercom type is inlined and excluded from every selector query.
        selectionConditions.add("type" + "!=" + INTERCOM_GROUP_TYPE);
        selectionArgs.add(String.valueOf(VALID_GROUP_STATUS));
        // 拼接查询条件
        String selection = null;
        if (!selectionConditions.isEmpty()) {
            selection = String.join(" and ", selectionConditions);
        }
        // 屏蔽指令发送状态群
        selection += buildCommandSelection();
        ArrayList<SelectorGroup> selectorGroups = new ArrayList<>();

        // 查询
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection, selection,
            selectionArgs.toArray(new String[0]), "update_time desc")) {
            // No rows gives Optional.empty, while a thrown query gives a present empty list, so
            // callers may see either for "no groups".
            if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
                return Optional.empty();
            }
            // The cursor has not been moved yet, so the moveToNext loop in saveSelectorGroups
            // starts at the first row.
            saveSelectorGroups(cursor, selectorGroups, selectKey);
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getFilterGroups query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "getFilterGroups failed: ");
        }
        return Optional.ofNullable(selectorGroups);
    }

    /**
     * 构造指令筛选参数
     *
     * @return 选参数
     */
    private String buildCommandSelection() {
        StringBuilder builder = new StringBuilder();
        // Produces " AND (command IS NULL OR (command != 2 AND command != 3))". The IS NULL branch
        // is needed because in SQL a NULL command compared with != gives NULL, not true, and those
        // rows would otherwise be dropped.
        builder.append(AND)
            .append("(")
            .append("command")
            .append(" IS NULL OR ")
            .append("(")
            .append("command")
            .append(" != ")
            .append(2)
            .append(AND)
            .append("command")
            .append(" != ")
            .append(3)
            .append(")")
            .append(")");
        return builder.toString();
    }

    /**
     * 遍历查询结果
     *
     * @param cursor ：查询结果列表
     * @param listPreferredChatInfo : 保存结果
     * @param selectKey ：查询参数
     */
    private void saveSelectorGroups(Cursor cursor, List<SelectorGroup> listPreferredChatInfo, String selectKey) {
        // The loop uses moveToNext from the cursor's current position, so the caller must pass a
        // cursor that has not been advanced.
        while (cursor.moveToNext()) {
            // Rows the helper cannot turn into a SelectorGroup are skipped.
            SelectorGroup info = GroupDbHelper.generateSelectorGroupByCursor(cursor);
            if (info != null) {
                String name = info.getName();
                if (!TextUtils.isEmpty(name)) {
                    // Only groups with a non-empty name are filtered here, and a row is kept when
                    // either its name or its local name contains the key. Groups
                    // with an empty name pass through unfiltered. A null selectKey with a
                    // non-empty name throws NullPointerException, but callers always pass "" or a
                    // keyword, and every string contains "".
                    String localName = info.getLocalName();
                    // Lower-casing with Locale.ROOT keeps the match the same on every device
                    // locale. Locale-sensitive rules, such as the Turkish dotted i, would change
                    // which names match.
                    if (!name.toLowerCase(Locale.ROOT).contains(selectKey.toLowerCase(Locale.ROOT))
                        && (localName == null
                        || !localName.toLowerCase(Locale.ROOT).contains(selectKey.toLowerCase(Locale.ROOT)))) {
                        continue;
                    }
                }
                // Groups that pass are appended in cursor order, newest update first.
                listPreferredChatInfo.add(info);
            }
        }
    }

    /**
     * 根据群成员昵称设置用户排序键
     *
     * @param groupMember：群成员
     * @param user：用户
     */
    private void setSortKey(GroupMember groupMember, User user) {
        // The group nickname is preferred and the user nickname is the fallback. A member with an
        // empty group nickname and the user nickname abc gets the sort key for abc.
        String name = !TextUtils.isEmpty(groupMember.getNickName()) ? groupMember.getNickName() : groupMember
            .getUserNickName();
        user.setSortKey(GroupDbHelper.getSortKey(name));
    }

    /**
     * 删除群信息
     *
     * @param groupInfo ：群信息
     */
    public void deleteGroupInDb(Group groupInfo) {
        // A null group deletes nothing.
        if (groupInfo == null) {
            return;
        }
        // 获取uri
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        Uri.Builder memberBuilder = GroupDbHelper.generateGroupMemberUri();
        ArrayList<ContentProviderOperation> operations =
            new ArrayList<ContentProviderOperation>(1);
        // The group row is matched by global id and its member rows by internal id, so the Group
        // needs both values set. The two deletes go to the provider in one batch.
        operations.add(ContentProviderOperation.newDelete(builder.build())
            .withSelection("global_group_id" + "=?", new String[] {groupInfo.getGlobalGroupId()})
            .build());
        operations.add(ContentProviderOperation.newDelete(memberBuilder.build())
            .withSelection("group_id" + "=?", new String[] {String.valueOf(groupInfo.getId())})
            .build());
        // 批量操作删除
        CommonDbUtils.applyBatchOperation(AppHolder.getInstance().getContext(), MessageTable
                .getAuthority(), operations);
    }

    /**
     * 获取所有群信息列表。
     *
     * @return : 获取群列表
     */
    public Optional<List<Group>> queryAllGroupList() {
        // The helper's map values are copied into a new list, and the Optional is always present.
        List<Group> infoList = new ArrayList<>(GroupDbHelper.queryAllGroup().values());
        return Optional.of(infoList);
    }

    /**
     * 根据群类型获取所有群信息列表。
     *
     * @param type：群类型
     * @param globalGroupIdList：群全局id列表
     * @return :群组列表
     */
    public Optional<List<Group>> queryGroupsByType(int type, List<String> globalGroupIdList) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("status").append(EQUAL_TO);
        stringBuilder.append(AND);
        stringBuilder.append("type").append(EQUAL_TO);
        // args
        String[] args = new String[] {String.valueOf(VALID_GROUP_STATUS), String.valueOf(type)};
        // With ids, the arguments are rebuilt from the start, so status and type stay first. Each
        // id adds one OR'd global_group_id placeholder inside parentheses: two ids give arguments
        // status, type, id1, id2.
        if (globalGroupIdList != null && !globalGroupIdList.isEmpty()) {
            List<String> tempArgs = new ArrayList<>();
            tempArgs.add(String.valueOf(VALID_GROUP_STATUS));
            tempArgs.add(String.valueOf(type));
            int argSize = globalGroupIdList.size();
            stringBuilder.append("and (");
            for (int local = 0; local < argSize; local++) {
                String id = globalGroupIdList.get(local);
                stringBuilder.append("global_group_id").append(EQUAL_TO);
                // Every id except the last is followed by " or ". The last one closes the
                // parenthesis, so the OR group is always balanced.
                if (local != argSize - 1) {
                    stringBuilder.append(" or ");
                    tempArgs.add(id);
                }
                else {
                    tempArgs.add(id);
                    stringBuilder.append(" ) ");
                }
            }
            args = tempArgs.toArray(new String[0]);
        }
        Context context = AppHolder.getInstance().getContext();
        List<Group> groupList = new ArrayList<>();
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        try (Cursor cursor = context.getContentResolver().query(builder.build(), null,
            stringBuilder.toString(), args, null)) {
            // No rows gives Optional.empty. Once rows exist, the Optional holds a list, which may
            // end up empty after filtering or after an exception.
            if (cursor == null || cursor.getCount() <= 0) {
                return Optional.empty();
            }
            while (cursor.moveToNext()) {
                Group groupInfo = GroupDbHelper.getGroupByCursor(cursor);
                // Rows without a global id, or with internal id 0, are dropped. 0 is the same
                // value queryIdByGroupId uses for "not found".
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGlobalGroupId())
                    && (groupInfo.getId() != 0)) {
                    groupList.add(groupInfo);
                }
            }
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGroupsByType failed.");
        }
        catch (Exception exc) {
            LogUtils.error(TAG, "queryGroupsByType failed with exception ");
        }
        return Optional.of(groupList);
    }

    /**
     * 获取所有的群成员
     *
     * @return：群成员列表
     */
    public Optional<List<GroupMember>> queryAllGroupMembers() {
        // Passes straight through to GroupDbHelper, which builds the result.
        return GroupDbHelper.queryAllGroupMembers();
    }

    /**
     * 获取置顶群组
     *
     * @return ：置顶优先群组
     */
    public Optional<List<Group>> queryDockedCircleGroupList() {
        // Passes straight through to GroupDbHelper, which selects and orders the docked groups.
        return GroupDbHelper.queryDockedCircleGroupList();
    }

    /**
     * 根据群号查询群组信息
     *
     * @param globalGroupId : 群组的globalGroupId
     * @return :群组信息
     */
    public Optional<Group> queryGroupById(String globalGroupId) {
        // An empty id returns at once without querying.
        if (TextUtils.isEmpty(globalGroupId)) {
            return Optional.empty();
        }
        Group groupInfo = null;
        Context context = AppHolder.getInstance().getContext();
        // 基础查询
        String[] projection = null;
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        List<String> selectionArgs = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        selection.append("global_group_id").append(EQUAL_TO);
        selectionArgs.add(String.valueOf(globalGroupId));
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selection.toString(), selectionArgs.toArray(new String[0]), null)) {
            // 判空/非空
            if (cursor == null || cursor.getCount() <= 0) {
                return Optional.empty();
            }
            // Every matching row is parsed, and the last one overwrites earlier ones, so the
            // result holds the last row read.
            while (cursor.moveToNext()) {
                groupInfo = GroupDbHelper.getGroupByCursor(cursor, true);
            }
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGroupById query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "queryGroupById failed: ");
        }
        // The chairman flag is set by comparing the manager uid with the signed-in account. When
        // the manager uid is empty, the flag stays as the cursor parser left it.
        if (groupInfo != null) {
            String groupManagerUid = groupInfo.getGroupManagerUid();
            if (!TextUtils.isEmpty(groupManagerUid)) {
                groupInfo.setChairman(groupManagerUid.equals(AccountUtils.getAccountId(AppHolder.getInstance().getContext())));
            }
        }
        return Optional.ofNullable(groupInfo);
    }

    /**
     * 根据群组id查询群组成员列表(包含设备信息)
     *
     * @param groupId : 群组id
     * @return :返回设备信息列表
     */
    public Optional<Map<String, Integer>> queryGroupDeviceInfosById(long groupId) {
        Map<String, Integer> deviceMap = new HashMap<>();
        // 基础查询
        // Group Member 数据库查询
        Uri.Builder builder = GroupDbHelper.generateGroupMemberUri();
        String selection = GroupMembersDBHelper.buildSection(groupId);
        // 选项查询
        String[] projection = GroupMembersDBHelper.buildProjections();
        Context context = AppHolder.getInstance().getContext();
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selection, null, "is_chairman desc, _ID asc")) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "queryGroupDeviceInfosById fail.");
                // Unlike the other member queries, an empty result here gives Optional.empty
                // instead of an empty map.
                return Optional.empty();
            }
            do {
                // 解析设备信息
                int deviceType = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                    "device_type"), 0);
                String deviceId = CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex("com_id"), "");
                // Rows with no com id, or with device type 0, are skipped. A later row with the
                // same com id overwrites the earlier type.
                if (!TextUtils.isEmpty(deviceId) && deviceType != 0) {
                    deviceMap.put(deviceId, deviceType);
                }
            }
            while (cursor.moveToNext());
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGroupDeviceInfosById failed with one exception.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "queryGroupDeviceInfosById failed with exception ");
        }
        return Optional.ofNullable(deviceMap);
    }

    /**
     * 根据群组内部id获取群成员信息，可限制结果数量
     *
     * @param iGroupId：群组id
     * @param limit：结果最大数量，为null时不限制
     * @return : Optional 群成员列表 {@link List} 类型为{@link GroupMember}
     */
    public Optional<List<GroupMember>> queryGroupMembersById(long iGroupId, Integer limit) {
        List<GroupMember> accountList = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        // 基础查询
        Uri.Builder builder = GroupDbHelper.generateGroupMemberUri();
        String selection = GroupMembersDBHelper.buildSection(iGroupId);
        // 选项查询
        String[] projection = GroupMembersDBHelper.buildProjections();
        // The limit travels inside the sort-order argument. A limit of 5 gives "is_chairman desc,
        // _ID asc limit 5", so with chairman-first ordering a limit of 1 returns the chairman row
        // when there is one.
        String sortWithLimit = limit == null ? "is_chairman desc, _ID asc"
            : "is_chairman desc, _ID asc" + " limit " + limit;
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selection, null, sortWithLimit)) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryGroupMembersById fail.");
                // An empty result still returns a present, empty list, the same as the
                // single-argument overload.
                return Optional.ofNullable(accountList);
            }
            do {
                // 解析群成员
                Optional<GroupMember> groupMemberOptional = GroupDbHelper.generateGroupMemberBySafeCursor(cursor);
                groupMemberOptional.ifPresent(accountList::add);
            }
            while (cursor.moveToNext());
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGroupMembersById query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "queryGroupMembersById failed: ");
        }
        return Optional.ofNullable(accountList);
    }

    /**
     * 更新数据库中的群组信息
     *
     * @param groupEntity：群信息
     */
    public void updateGroupInfoEntityToDb(Group groupEntity) {
        if (groupEntity == null) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.warn(TAG, "updateGroupInfoEntityToDb fialed for context is null");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", groupEntity.getName());
        // 群自定义名称
        if (groupEntity.getLocalName() != null) {
            values.put("local_name", groupEntity.getLocalName());
        }
        values.put("update_time", System.currentTimeMillis());
        // Compared with the list overload, this one does not write description, group_feature or
        // global_group_id.
        values.put("type", groupEntity.getType());
        values.put("open_apps", JsonUtils.toJson(groupEntity.getOpenAppList()));
        values.put("group_manager_uid",
            groupEntity.getGroupManagerUid());
        values.put("logo_version", groupEntity.getLogoVersion());
        values.put("qrcode", groupEntity.getQrCode());
        values.put("qrcode_expirytime", groupEntity.getQrcodeExpirytime());
        values.put("group_tag", groupEntity.getGroupTag());
        values.put("stick_time", groupEntity.getStickTime());
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        // The row is addressed both by the internal id in the path and by the global id in the
        // selection.
        builder.appendPath(String.valueOf(groupEntity.getId()));
        try {
            int updateCount = context.getContentResolver().update(builder.build(), values,
                "global_group_id" + "=?", new String[] {groupEntity.getGlobalGroupId()});
            LogUtils.info(TAG, "updateGroupInfoEntityToDb " + updateCount + " row");
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateGroupInfoEntityToDb update failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "updateGroupInfoEntityToDb failed: ");
        }
    }

    /**
     * 根据群GlobalGroupId获取群组内部id
     *
     * @param globalGroupId：群组globalGroupId
     * @return 群组的内部id
     */
    public long queryIdByGroupId(String globalGroupId) {
        // 0 is the "not found" value returned for an empty id, no matching row, or a failed query.
        long groupid = 0L;
        if (TextUtils.isEmpty(globalGroupId)) {
            return groupid;
        }
        Context context = AppHolder.getInstance().getContext();
        // 基础查询
        String[] projection = null;
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        List<String> selectionArgs = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        selection.append("global_group_id").append(EQUAL_TO);
        selectionArgs.add(String.valueOf(globalGroupId));
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projection,
            selection.toString(), selectionArgs.toArray(new String[0]), null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Every matching row overwrites groupid, so the id from the last row read is
                    // returned.
                    groupid = cursor.getLong(cursor.getColumnIndex("_id"));
                }
            }
        }
        catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryIdByGroupId query failed.");
        }
        catch (Exception exception) {
            LogUtils.error(TAG, "queryIdByGroupId failed: ");
        }
        return groupid;
    }

    /**
     * Holder for the single GroupDbManager. Loading this class is what creates the instance.
     */
    public static class GroupManagerInner {
        /**
         * Created once, when the holder class is initialized. getInstance returns this same object
         * every time.
         */
        static final GroupDbManager GROUP_DB_MANAGER = new GroupDbManager();

        private GroupManagerInner() {
        }
    }
}
