/*
 * Maps the messaging content provider's group and group-member tables into app objects and keeps a
 * cache of multi-party call state per group. Static helpers build URIs scoped to the current
 * account and SQL fragments, and turn cursor rows into Group, GroupMember and SelectorGroup
 * objects. Bulk queries return maps keyed by global group id. multiPartyQuery asks the remote call
 * service in the background and stores the answer in PARALLER_MAP, which getParallelBean and
 * showMpcJoinDialog later read. Most provider queries catch and log exceptions, then return an
 * empty or partial result instead of throwing.
 */
package com.huawei.himsg.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.dialog.JoinMultipartyCallFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.GroupDiskCacheHelper;
import com.huawei.himsg.utils.UploadAvatarUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.hwvoipservice.mpc.IMultiPartyCallManager;
import com.huawei.hwvoipservice.mpc.IMultiPartyQueryCallback;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.callback.MultiPartyCallBack;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.meetime.platformapi.message.model.GroupMultiPartyCallMember;
import com.huawei.meetime.platformapi.message.model.GroupMultiPartyCallMember.ParallelBean;
import com.huawei.meetime.platformapi.message.model.GroupMultiPartyCallMember.ParticipantListBean;
import com.huawei.meetime.platformapi.message.model.GroupMultiPartyCallMember.ParticipantListBean.ParallelDevice;
import com.huawei.meetime.platformapi.message.model.GroupTip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Group database Helper
 *
 */
@ApiDefine(uri = GroupDbHelperApi.class)
@Singleton
public class GroupDbHelper implements GroupDbHelperApi {
    /**
     * The GROUP_MULTI_PARTY_EMPTY to show multiparty call empty.
     */
    public static final int GROUP_MULTI_PARTY_EMPTY = 0;

    /**
     * The GROUP_MULTI_PARTY_DOES_NOT_EXISTS to show multiparty call does not query.
     */
    public static final int GROUP_MULTI_PARTY_DOES_NOT_EXISTS = 1;

    /**
     * The GROUP_MULTI_PARTY_EXISTS to show multiparty call is exists.
     */
    public static final int GROUP_MULTI_PARTY_EXISTS = 2;


    /**
     * Bundle key for the kind of query sent to the multi-party call service; every query here puts
     * KEY_QUERY_TYPE_NUM under it.
     */
    private static final String KEY_QUERY_TYPE = "key_query_type";

    /**
     * Bundle key that carries the global group id being asked about.
     */
    private static final String KEY_GROUP_ID = "key_group_id";

    private static final int KEY_QUERY_TYPE_NUM = 32;

    private static final String TAG = "GroupDbHelper";

    /**
     * Code passed to onQueryFailure when the service is missing, the reply is empty or cannot be
     * parsed, or the reply's reason code is 102. It has the same value as that reason code.
     */
    private static final int QUERY_TIME_OUT = 102;

    /**
     * Multi-party call state keyed by global group id and shared by all callers in the process. It
     * is concurrent because the query callback writes it outside the caller's thread while
     * getParallelBean reads it.
     */
    private static final Map<String, GroupMultiPartyCallMember.ParallelBean> PARALLER_MAP
            = new ConcurrentHashMap<>();

    /**
     * Template for a count projection; buildCountColumn swaps the star for a column name.
     */
    private static final String COUNT_COLUMN = "count(*)";

    private static final String IN_OPT = " in ";

    private static final String EQUAL_TO = "=?";

    private static final String LEFT_BRACKET = "(";

    private static final String RIGHT_BRACKET = ")";

    private static final String INTEGER_PATTERN = "[0-9]*";

    /**
     * Gives "count(_id)" for "_id". A null column keeps the template "count(*)".
     */
    public static String buildCountColumn(final String column) {
        return column != null ? COUNT_COLUMN.replace("*", column) : COUNT_COLUMN;
    }

    /**
     * Builds a literal IN clause. For column "global_group_id" and values [g1, o'k] the result is
     * global_group_id in ('g1','o''k'). A null element becomes 'null' through String.valueOf. A
     * null or empty list gives "", so a caller must check the list before joining the clause with
     * AND, as queryAllGroup does.
     */
    public static String buildInOptArgs(final String column, final List<String> values) {
        StringBuilder result = new StringBuilder();
        if (values != null && values.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String v : values) {
                // escape single quotes so a value cannot end the SQL literal
                sb.append("'" + String.valueOf(v).replace("'", "''") + "'");
                sb.append(",");
            }
            // Each value was followed by a comma, so this strips only the one after the last
            // value.
            if (!TextUtils.isEmpty(sb) && sb.toString().endsWith(",")) {
                sb.delete(sb.lastIndexOf(","), sb.length());
            }
            result.append(column);
            result.append(IN_OPT);
            result.append(LEFT_BRACKET);

            result.append(sb.toString());
            result.append(RIGHT_BRACKET);
        }
        return result.toString();
    }

    /**
     * Calls mpQuery on ThreadExecutor so the binder call never blocks the caller. In the reply
     * handler, an empty or unparsable message or reason code 102 goes to onQueryFailure. Any other
     * reply first stores a DOES_NOT_EXISTS bean, then replaces it with an EXISTS bean when
     * participants are present, and reports which case held through onQuerySuccess. A
     * RemoteException is only logged.
     */
    private void executeMultiPartyQuery(IMultiPartyCallManager manager, MultiPartyCallBack back,
                                        Bundle bundle, String globalGroupId) {
        ThreadExecutor.getInstance().execute(() -> {
            try {
                manager.mpQuery(bundle, new IMultiPartyQueryCallback.Stub() {
                    @Override
                    public void onQueryRsp(String message) {
                        if (TextUtils.isEmpty(message)) {
                            back.onQueryFailure(QUERY_TIME_OUT);
                            return;
                        }
                        GroupMultiPartyCallMember groupMultiPartyCallMember =
                                JsonUtils.fromJson(message, GroupMultiPartyCallMember.class);
                        if (groupMultiPartyCallMember == null) {
                            back.onQueryFailure(QUERY_TIME_OUT);
                            return;
                        }
                        LogUtils.info(TAG, "ReasonCode:" + groupMultiPartyCallMember.getReasonCode());
                        if (groupMultiPartyCallMember.getReasonCode() == 102L) {  // 102超时返回
                            back.onQueryFailure(QUERY_TIME_OUT);
                            return;
                        }
                        // The DOES_NOT_EXISTS bean is stored before the participant list is
                        // checked. A reply with no participants therefore also clears any earlier
                        // EXISTS entry and its sourceComId.
                        ParallelBean parallelBean = new ParallelBean();
                        parallelBean.setStatus(GROUP_MULTI_PARTY_DOES_NOT_EXISTS);
                        GroupDbHelper.setParallelBean(globalGroupId, parallelBean);
                        List<ParticipantListBean> participantListBeans =
                                groupMultiPartyCallMember.getParticipantList();
                        if (CollectionHelper.isEmpty(participantListBeans)) {
                            back.onQuerySuccess(false);
                            return;
                        }
                        // Only a non-empty participant list reaches this call, which overwrites
                        // the entry just stored with the full EXISTS bean.
                        GroupDbHelper.initParallelBeanWithMember(groupMultiPartyCallMember,
                                participantListBeans, globalGroupId);
                        back.onQuerySuccess(true);
                    }
                });
            } catch (RemoteException e) {
                LogUtils.error(TAG, "multiPartyQuery fail for remote exception");
            }
        });
    }

    /**
     * Thin pass-through to initParallelBean; both take the same arguments.
     */
    private static void initParallelBeanWithMember(final GroupMultiPartyCallMember groupMultiPartyCallMember,
                                                   final List<ParticipantListBean> participantListBeans,
                                                   final String globalGroupId) {
        initParallelBean(groupMultiPartyCallMember, participantListBeans, globalGroupId);
    }

    /**
     * Turns each service participant into a GroupTip.ParticipantListBean, copying the account id
     * and each device's com id and type. Null participants and null devices are skipped. The
     * resulting list, the trace id and status EXISTS are stored under the group id, replacing any
     * earlier bean.
     */
    private static void initParallelBean(final GroupMultiPartyCallMember groupMultiPartyCallMember,
                                         final List<ParticipantListBean> participantListBeans,
                                         final String globalGroupId) {
        List<GroupTip.ParticipantListBean> beans = new ArrayList<>();
        for (ParticipantListBean bean : participantListBeans) {
            if (bean == null) {
                continue;
            }
            GroupTip.ParticipantListBean group = new GroupTip.ParticipantListBean();
            group.setAccountId(bean.getAccountId());
            List<GroupTip.ParticipantListBean.DeviceInfosBean> deviceInfosBeans = new ArrayList<>();
            List<ParallelDevice> parallelDeviceList = bean.getParallelDeviceList();
            for (ParallelDevice device : parallelDeviceList) {
                if (device == null) {
                    continue;
                }
                GroupTip.ParticipantListBean.DeviceInfosBean info =
                        new GroupTip.ParticipantListBean.DeviceInfosBean();
                info.setDeviceComId(device.getDeviceComId());
                info.setDeviceType(device.getDeviceType());
                deviceInfosBeans.add(info);
            }
            group.setDeviceInfos(deviceInfosBeans);
            beans.add(group);
        }
        ParallelBean parallelBean = new ParallelBean();
        parallelBean.setStatus(GROUP_MULTI_PARTY_EXISTS);
        parallelBean.setTraceId(groupMultiPartyCallMember.getTraceId());
        parallelBean.setParticipantList(beans);
        String sourceComId = groupMultiPartyCallMember.getSourceComId();
        // sourceComId is kept only when non-empty; multiPartyQuery sends it back to the service on
        // the next query for the same group.
        if (!TextUtils.isEmpty(sourceComId)) {
            parallelBean.setSourceComId(sourceComId);
        }
        GroupDbHelper.setParallelBean(globalGroupId, parallelBean);
        LogUtils.info(TAG, "participantListBeans size:" + beans.size());
    }

    /**
     * Adds a userId parameter set to the signed-in account id, read at call time. Every
     * group-table query in this class builds on this URI.
     */
    public static Uri.Builder generateGroupUri() {
        return MessageTable.Groups.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
    }

    /**
     * Same userId scoping on the story view that queryDockedCircleGroupList sorts by read state
     * and newest story time.
     */
    public static Uri.Builder generateNewestGroupUri() {
        return MessageTable.Groups.GROUP_STORY_VIEW_URI.buildUpon().appendQueryParameter(
                "userId", AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
    }

    /**
     * Member-table counterpart of generateGroupUri, with the same userId parameter.
     */
    public static Uri.Builder generateGroupMemberUri() {
        return MessageTable.GroupMembers.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
    }

    /**
     * Passes grouping options as query parameters and never leaves one out: null inputs become "".
     * For example, {"group_id","address"}, null and 5 give groupBy "group_id,address", having ""
     * and limit "5".
     */
    public static Uri.Builder generateGroupMemberGroupByUri(String[] groupByArray, String having, Integer limit) {
        String groupBy = groupByArray != null ? String.join(",", groupByArray) : "";
        String havingStr = having != null ? having : "";
        String limitStr = limit != null ? String.valueOf(limit) : "";
        return MessageTable.GroupMembers.CONTENT_URI.buildUpon().appendQueryParameter("userId",
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()))
                .appendQueryParameter("groupBy", groupBy)
                .appendQueryParameter("having", havingStr)
                .appendQueryParameter("limit", limitStr);
    }

    /**
     * Reads only the address and the two nick-name columns. Each column falls back to "" through
     * getStringSafely, and the cursor is not moved, so the caller must position it first.
     */
    public static Optional<GroupMember> generateGroupMemberNameBySafeCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }
        GroupMember member = new GroupMember();
        member.setAddress(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("address"), ""));
        member.setNickName(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("nick_name"), ""));
        member.setUserNickName(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("user_nick_name"), ""));
        return Optional.of(member);
    }

    /**
     * Reads a full member row from the current cursor position. Ids fall back to 0L, text to ""
     * and the is_me and is_chairman flags to 0.
     */
    public static Optional<GroupMember> generateGroupMemberBySafeCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }
        GroupMember member = new GroupMember();
        member.setId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0L));
        member.setGroupId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("group_id"), 0L));
        member.setAddress(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("address"), ""));
        member.setNickName(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("nick_name"), ""));
        member.setUserNickName(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("user_nick_name"), ""));
        member.setPhoneNum(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("number"), ""));
        member.setIsMe(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("is_me"), 0));
        member.setIsChairMan(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("is_chairman"), 0));
        return Optional.of(member);
    }

    /**
     * Unlike the Optional-returning readers, this one returns null for a null cursor. It reads the
     * same columns as the basic group fields, with safe defaults.
     */
    public static SelectorGroup generateSelectorGroupByCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        SelectorGroup group = new SelectorGroup();
        group.setId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0L));
        group.setName(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("name"), ""));
        group.setLocalName(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("local_name"), ""));
        group.setStatus(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("status"), 0));
        group.setGlobalGroupId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("global_group_id"), ""));
        group.setUpdateTime(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("update_time"), 0L));
        group.setType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("type"), 0));
        return group;
    }

    /**
     * Unlike the safe helpers, this reads the column index directly. The cursor must contain the
     * column, or the getter fails for index -1.
     */
    private static String getStringByColumns(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Same precondition as getStringByColumns, for int columns.
     */
    private static int getIntByColumns(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    /**
     * Builds a search key from pinyin tokens. Each token adds its target and a space, then its
     * source when it differs, with a space after that unless it is the last token. Tokens (T1, S1)
     * and (ab, ab) give "T1 S1 ab ", ending with the space after the last target.
     */
    public static String getSortKey(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return "";
        }
        HanziToPinyin hanziToPinyin = HanziToPinyin.getInstance();
        ArrayList<HanziToPinyin.Token> tokens = hanziToPinyin.get(groupName);
        if (CollectionHelper.isEmpty(tokens)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < tokens.size(); i++) {
            HanziToPinyin.Token token = tokens.get(i);
            stringBuilder.append(token.target);
            stringBuilder.append(" ");

            if (!token.target.equals(token.source)) {
                stringBuilder.append(token.source);
                if (i != tokens.size() - 1) {
                    stringBuilder.append(" ");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The two version columns are read only when needVersion is true, and the cursor must then
     * contain them. A null cursor or group returns what the one-argument form gave.
     */
    public static Group getGroupByCursor(Cursor cursor, boolean needVersion) {
        Group group = GroupDbHelper.getGroupByCursor(cursor);
        if (cursor != null && group != null && needVersion) {
            int lastVersion = getIntByColumns(cursor, "group_last_version");
            group.setGroupLastVersion(lastVersion);

            int curVersion = getIntByColumns(cursor, "group_current_version");
            group.setGroupCurVersion(curVersion);
        }
        return group;
    }

    /**
     * Maps the row at the cursor's current position. Every column named below must be present,
     * because the plain getters are used. A null announcement column is parsed as the empty
     * string.
     */
    public static Group getGroupByCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Group group = new Group();

        group.setId(getLongByColumns(cursor, "_id"));

        group.setName(getStringByColumns(cursor, "name"));

        group.setLocalName(getStringByColumns(cursor, "local_name"));
        group.setStatus(getIntByColumns(cursor, "status"));
        group.setGlobalGroupId(getStringByColumns(cursor, "global_group_id"));
        group.setUpdateTime(getLongByColumns(cursor, "update_time"));
        group.setType(getIntByColumns(cursor, "type"));

        group.setOpenApps(getStringByColumns(cursor, "open_apps"));

        group.setLogoVersion(getLongByColumns(cursor, "logo_version"));
        group.setGroupTag(getLongByColumns(cursor, "group_tag"));
        GroupAnnouncementEntity announcement = JsonUtils.fromJson(
                Optional.ofNullable(getStringByColumns(cursor, "announcement")).orElse(""),
                GroupAnnouncementEntity.class);
        group.setAnnouncement(announcement);
        group.setQrCode(getStringByColumns(cursor, "qrcode"));
        group.setQrcodeExpirytime(getLongByColumns(cursor, "qrcode_expirytime"));
        group.setStickTime(getLongByColumns(cursor, "stick_time"));
        group.setNickName(getStringByColumns(cursor, "group_nick_name"));
        group.setDescription(getStringByColumns(cursor, "description"));
        group.setGroupManagerUid(getStringByColumns(cursor, "group_manager_uid"));
        group.setGroupFeature(getLongByColumns(cursor, "group_feature"));
        group.setGroupCommand(getIntByColumns(cursor, "command"));
        group.setCapacityList(getStringByColumns(cursor, "capacityList"));
        group.setRestrictStartTime(getLongByColumns(cursor, "startTime"));
        group.setRestrictEndTime(getLongByColumns(cursor, "endTime"));
        return group;
    }

    /**
     * Returns groups with status 0 and type other than 9, limited to the given global ids when the
     * list is non-empty. A null or empty list returns all such groups. Each group is also put into
     * GroupCache. In the map, a later row with the same global id replaces an earlier one. On a
     * provider error the map holds whatever was read before it.
     */
    public static Map<String, Group> queryAllGroup(List<String> globalGroupIds) {
        Map<String, Group> cacheGroups = new HashMap<>();
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder groupUri = generateGroupUri();
        StringBuilder whereCondition = new StringBuilder();
        whereCondition.append("status").append(EQUAL_TO);
        whereCondition.append(" AND ");
        whereCondition.append("type").append("!=9");

        if (globalGroupIds != null && !globalGroupIds.isEmpty()) {
            whereCondition.append(" AND ");
            whereCondition.append(buildInOptArgs("global_group_id", globalGroupIds));
        }
        // Only the status placeholder is bound; the type test and the IN values are written into
        // the SQL text.
        String[] whereArgs = new String[]{String.valueOf(0)};
        try (Cursor cursor = context.getContentResolver().query(
                groupUri.build(), null, whereCondition.toString(), whereArgs, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Group group = GroupDbHelper.getGroupByCursor(cursor);
                    if (group != null) {
                        GroupCache.getInstance().putGroup(group);
                        cacheGroups.put(group.getGlobalGroupId(), group);
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "queryAllGroup query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryAllGroup failed: ");
        }
        return cacheGroups;
    }

    /**
     * Reads every group row with no filter and leaves GroupCache untouched, unlike queryAllGroup.
     */
    public static Map<String, Group> queryAllGroupIncludeUnNormal() {
        Map<String, Group> cacheGroups = new HashMap<>();
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder groupUri = generateGroupUri();

        try (Cursor cursor = context.getContentResolver().query(
                groupUri.build(), null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Group group = GroupDbHelper.getGroupByCursor(cursor);
                    if (group != null) {
                        cacheGroups.put(group.getGlobalGroupId(), group);
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "queryAllGroupIncludeUnNormal query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryAllGroupIncludeUnNormal failed: ");
        }
        return cacheGroups;
    }

    /**
     * Binds status 0 and type 1 in the order of the two placeholders above.
     */
    public static Map<String, Group> queryAllCircleGroup() {
        Map<String, Group> circleGroup = new HashMap<>();
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder groupUri = generateGroupUri();
        StringBuilder whereCondition = new StringBuilder();
        whereCondition.append("status").append(EQUAL_TO);
        whereCondition.append(" AND ");
        whereCondition.append("type").append(EQUAL_TO);

        String[] whereArgs = new String[]{String.valueOf(0),
                String.valueOf(1)};
        try (Cursor cursor = context.getContentResolver().query(
                groupUri.build(), null, whereCondition.toString(), whereArgs, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Group group = GroupDbHelper.getGroupByCursor(cursor);
                    if (group != null) {
                        circleGroup.put(group.getGlobalGroupId(), group);
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "queryAllCircleGroup query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryAllCircleGroup failed: ");
        }
        return circleGroup;
    }

    /**
     * Only the first row after sorting is returned. If the account sits in groups 3 and 7, the
     * group-3 row wins, and within one group a chairman row comes before others. No match or an
     * error gives an empty Optional.
     */
    public static Optional<GroupMember> queryGroupMemberByAccountId(String accountId) {
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder memberUri = generateGroupMemberUri();
        String whereCondition = "address" + EQUAL_TO;
        String[] whereArgs = new String[]{accountId};
        String sortOrder = "group_id asc, is_chairman desc";

        try (Cursor cursor = context.getContentResolver().query(
                memberUri.build(), null, whereCondition, whereArgs, sortOrder)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return generateGroupMemberBySafeCursor(cursor);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "queryGroupMemberByAccountId query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryGroupMemberByAccountId failed: ");
        }
        return Optional.empty();
    }

    /**
     * Sorts rows with read 0 first, then by newest story time. Each group is flagged as having an
     * unread item when its read column is 0.
     */
    public static Optional<List<Group>> queryDockedCircleGroupList() {
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder groupUri = generateNewestGroupUri();
        List<Group> result = new ArrayList<>();
        String sortOrder = "read, newest_story_time DESC";

        try (Cursor cursor = context.getContentResolver().query(
                groupUri.build(), null, null, null, sortOrder)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Group group = GroupDbHelper.getGroupByCursor(cursor);
                    if (group != null) {
                        group.setHasUnreadItem(getIntByColumns(cursor, "read") == 0);
                        result.add(group);
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "queryDockedCircleGroupList query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryDockedCircleGroupList failed: ");
        }
        // result is never null, so the Optional is always present, empty list included.
        return Optional.ofNullable(result);
    }

    /**
     * Returns every member row of the current account's table, ordered by group and with chairmen
     * first inside each group.
     */
    public static Optional<List<GroupMember>> queryAllGroupMembers() {
        List<GroupMember> result = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder memberUri = generateGroupMemberUri();
        String sortOrder = "group_id asc, is_chairman desc";

        try (Cursor cursor = context.getContentResolver().query(
                memberUri.build(), null, null, null, sortOrder)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    generateGroupMemberBySafeCursor(cursor).ifPresent(result::add);
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "queryAllGroupMembers query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryAllGroupMembers failed: ");
        }
        return Optional.ofNullable(result);
    }

    /**
     * Same as queryAllGroup with no id filter.
     */
    public static Map<String, Group> queryAllGroup() {
        return queryAllGroup(null);
    }

    /**
     * An empty id is ignored; removing an id that is not present changes nothing.
     */
    public static void removeParallelBean(String globalGroupId) {
        if (TextUtils.isEmpty(globalGroupId)) {
            return;
        }
        if (PARALLER_MAP.containsKey(globalGroupId)) {
            PARALLER_MAP.remove(globalGroupId);
        }
    }

    /**
     * An empty id or a null bean is ignored; otherwise the bean replaces whatever was stored for
     * the group.
     */
    public static void setParallelBean(String globalGroupId, GroupMultiPartyCallMember.ParallelBean parellerBean) {
        if (TextUtils.isEmpty(globalGroupId) || parellerBean == null) {
            return;
        }
        if (PARALLER_MAP.containsKey(globalGroupId)) {
            PARALLER_MAP.remove(globalGroupId);
        }
        PARALLER_MAP.put(globalGroupId, parellerBean);
    }

    /**
     * 获取多方呼叫参与人
     *
     * @param key key
     * @return ParallelBean ParallelBean
     */
    @Override
    public ParallelBean getParallelBean(String key) {
        // When the key is empty or has no entry, a fresh ParallelBean is returned instead of null.
        ParallelBean parallelerBean = new ParallelBean();
        if (!TextUtils.isEmpty(key)) {
            if (!CollectionHelper.isEmpty(PARALLER_MAP) && PARALLER_MAP.containsKey(key)) {
                parallelerBean = PARALLER_MAP.get(key);
            }
        }
        return parallelerBean;
    }

    @Override
    public void multiPartyQuery(MultiPartyCallBack back, String globalGroupId) {
        if (back == null || TextUtils.isEmpty(globalGroupId)) {
            LogUtils.info(TAG, "params is null");
            return;
        }
        LogUtils.info(TAG, "multiPartyQuery");
        IMultiPartyCallManager multiPartyCallManager =
                CaasServicePoolAdapter.getInstance().getMpcService();
        if (multiPartyCallManager == null) {
            LogUtils.error(TAG, "multiPartyQuery: multi party call manager is null");
            back.onQueryFailure(QUERY_TIME_OUT);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GROUP_ID, globalGroupId);
        bundle.putInt(KEY_QUERY_TYPE, KEY_QUERY_TYPE_NUM);
        ParallelBean parallelBean = getParallelBean(globalGroupId);
        // Reuses the sourceComId cached from an earlier EXISTS answer for this group.
        if (parallelBean != null && !TextUtils.isEmpty(parallelBean.getSourceComId())) { // sourceComId
            bundle.putString("key_multi_party_source_com_id ", parallelBean.getSourceComId());
        }
        executeMultiPartyQuery(multiPartyCallManager, back, bundle, globalGroupId);
    }

    @Override
    public String queryGroupAvatar(String globalGroupId, int size) {
        LogUtils.info(TAG, "queryGroupAvatar globalGroupId: " + globalGroupId);
        if (TextUtils.isEmpty(globalGroupId)) {
            return "";
        }
        String avatarPath = GroupDiskCacheHelper.getInstance()
                .getGroupAvatarPath(globalGroupId, size)
                .orElse("");
        if (!TextUtils.isEmpty(avatarPath)) {
            return avatarPath;
        }
        LogUtils.info(TAG, "query group avatar from service and update local cache");
        Group group = UploadAvatarUtils.getGroupByGlobalGroupId(globalGroupId);
        if (GroupDiskCacheHelper.getInstance().queryGroupAvatar(group, Collections.singletonList(size)) == 0) {
            avatarPath = GroupDiskCacheHelper.getInstance()
                    .getGroupAvatarPath(globalGroupId, size)
                    .orElse("");
        } else {
            LogUtils.error(TAG, "query group avatar from service failed");
        }
        return avatarPath;
    }

    @Override
    public String queryGroupName(String globalGroupId) {
        LogUtils.info(TAG, "queryGroupName globalGroupId: " + globalGroupId);
        if (TextUtils.isEmpty(globalGroupId)) {
            return "";
        }
        String result = "";
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder groupUri = generateGroupUri();
        StringBuilder whereCondition = new StringBuilder();
        whereCondition.append("global_group_id").append(IN_OPT);
        whereCondition.append(LEFT_BRACKET).append("?").append(RIGHT_BRACKET);
        String[] whereArgs = new String[]{globalGroupId};

        try (Cursor cursor = context.getContentResolver().query(
                groupUri.build(), null, whereCondition.toString(), whereArgs, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = getStringByColumns(cursor, "name");
                    if (TextUtils.isEmpty(result)) { // 群组名称为空时使用本地名称
                        result = getStringByColumns(cursor, "local_name");
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "queryGroupName query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryGroupName failed: ");
        }
        return result;
    }

    @Override
    public void startMessageChatActivityByThreadItem(Context context, String globalGroupId) {
        if (context == null || TextUtils.isEmpty(globalGroupId)) {
            LogUtils.error(TAG, "startMessageChatActivityByThreadItem, Illegal input parameters.");
            return;
        }
        MsgThreadExecutor.getInstance().execute(() -> {
            MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(),
                    globalGroupId, "", "", 10);
            MessageDbManager.getInstance().queryThreadByGlobalGroupId(globalGroupId).ifPresent(threadItem -> {
                threadItem.setEnterFromWhere(54);
                ActivityStartUtils.startMessageChatActivity(context, threadItem, false);
            });
        });
    }

    @Override
    public boolean startMessageChatActivity(Context context, String circleId, boolean isStickTop) {
        if (context == null || TextUtils.isEmpty(circleId)) {
            LogUtils.error(TAG, "Illegal input parameters.");
            return false;
        }
        return ActivityStartUtils.startMessageChatActivity(context, circleId, isStickTop);
    }

    /**
     * Runs three searches over the group's members: native, by member column and by nickname. The
     * results are merged by account id and the signed-in account is removed. sourceMembers is then
     * filtered in its own order, copying each hit's matchType. Empty members, circle id or search
     * text, or no group manager, gives an empty list.
     */
    @Override
    public List<GroupMemberModel> searchForGroupMembers(final List<GroupMemberModel> sourceMembers, final String searchCriteria, final String circleId) {
        LogUtils.info(TAG, "searchForGroupMembers globalGroupId:" + circleId);
        if (CollectionHelper.isEmpty(sourceMembers) || TextUtils.isEmpty(circleId) || TextUtils.isEmpty(searchCriteria)) {
            return new ArrayList<>();
        }
        IGroupManager imGroupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        if (imGroupManager == null) {
            return new ArrayList<>();
        }
        long id = GroupDbManager.getInstance().queryIdByGroupId(circleId);
        List<Member> groupMembers = GroupDbManager.getInstance().searchForNativeGroupMembers(searchCriteria, id, imGroupManager);
        // The two column searches get the list from the native search. The merge below runs over
        // that list.
        GroupDbManager.getInstance().searchMembersByColumn(searchCriteria, id, imGroupManager, groupMembers);
        GroupDbManager.getInstance().searchNicknameByColumn(searchCriteria, id, imGroupManager, groupMembers);
        Map<String, Member> uniqueMembers = groupMembers.stream()
                .collect(Collectors.toMap(Member::getAccountId, g -> g, (v1, v2) -> v1, LinkedHashMap::new));
        uniqueMembers.remove(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        List<GroupMemberModel> memberList = new ArrayList<>();
        for (GroupMemberModel user : sourceMembers) {
            if (user == null || TextUtils.isEmpty(user.getId()) || !uniqueMembers.containsKey(user.getId())) {
                continue;
            }
            Member member = uniqueMembers.get(user.getId());
            if (member != null) {
                user.setMatchType(member.getMatchType());
            }
            memberList.add(user);
        }
        LogUtils.info(TAG, "searchGroupMemberModelList size:" + memberList.size());
        return memberList;
    }

    @Override
    public List<GroupMemberModel> queryGroupMembersInfoById(final String circleId) {
        List<GroupMemberModel> groupMemberModels = new ArrayList<>();
        if (TextUtils.isEmpty(circleId)) {
            LogUtils.info(TAG, "globalGroupId is null");
            return groupMemberModels;
        }
        List<User> userList = GroupDbManager.getInstance().queryGroupMembersById(circleId).orElse(Collections.emptyList());
        if (CollectionHelper.isEmpty(userList)) {
            LogUtils.info(TAG, "userList is null");
            return groupMemberModels;
        }
        for (User user : userList) {
            if (user == null) {
                continue;
            }
            groupMemberModels.add(getUserModel(user));
        }

        return groupMemberModels;
    }

    @Override
    public List<GroupMemberModel> queryGroupMembersInfoById(final String circleId, final List<String> accountIdList) {
        if (TextUtils.isEmpty(circleId) || CollectionHelper.isEmpty(accountIdList)) {
            return new ArrayList<>();
        }
        long id = GroupDbManager.getInstance().queryIdByGroupId(circleId);
        List<GroupMemberModel> memberModels = new ArrayList<>();
        if (id == 0L) {
            return memberModels;
        }
        GroupDbManager.getInstance().queryInfoById(id, accountIdList).ifPresent(gms ->
                HiMsgManagerFactory.getGroupInstance().ifPresent(gcm -> {
                    for (GroupMember groupMember : gms) {
                        if (groupMember == null) {
                            continue;
                        }
                        User user = gcm.getUserById(groupMember.getAddress()).orElse(null);
                        if (user == null) {
                            user = new User();
                            user.setId(groupMember.getAddress());
                            user.setNormalNum(groupMember.getPhoneNum());
                            user.setMeetTimeNickName(groupMember.getUserNickName());
                        }
                        // The group-specific nickname from the member row always replaces the
                        // user's nickname, even on a User returned by the group manager.
                        user.setNickName(groupMember.getNickName());
                        memberModels.add(getUserModel(user));
                    }
                }));
        return memberModels;
    }

    /**
     * 显示多方呼叫参与者弹出框
     *
     * @param circleId 圈子id
     * @param groupId 群Id
     * @param fragmentManager fragment manager
     */
    @Override
    public void showMpcJoinDialog(final String circleId, long groupId, final FragmentManager fragmentManager) {
        if (fragmentManager == null || circleId == null) {
            return;
        }
        ParallelBean parallelBean = getParallelBean(circleId);
        if (parallelBean == null) {
            return;
        }
        List<GroupTip.ParticipantListBean> participantListBeans = parallelBean.getParticipantList();
        if (participantListBeans == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("group id", groupId);
        bundle.putString("global group id", circleId);
        bundle.putString("trace id", parallelBean.getTraceId());
        JoinMultipartyCallFragment.showDialog(participantListBeans, bundle, success -> { }, fragmentManager);
    }

    /**
     * Copies User fields one by one into the builder; a new field on GroupMemberModel has to be
     * added here to reach callers.
     */
    private GroupMemberModel getUserModel(final User user) {
        return new GroupMemberModel.Builder()
                .setClickable(user.getClickable())
                .setComId(user.getComId())
                .setContactId(user.getContactId())
                .setDeviceComIdToTypeMap(user.getDeviceComIdToTypeMap())
                .setDeviceId(user.getDeviceId())
                .setDeviceSeq(user.getDeviceSeq())
                .setDeviceType(user.getDeviceType())
                .setGroupId(user.getGroupId())
                .setId(user.getId())
                .setIsMe(user.isMe())
                .setIsMsg(user.isMsg())
                .setLoopUpKey(user.getLoopUpKey())
                .setMatchType(user.getMatchType())
                .setMeetimeNumber(user.getMeetimeNumber())
                .setMeetTimeNickName(user.getMeetTimeNickName())
                .setMimeType(user.getMimeType())
                .setName(user.getName())
                .setNickName(user.getNickName())
                .setNumber(user.getNumber())
                .setPhotoId(user.getPhotoId())
                .setSortKey(user.getSortKey())
                .setMimeType(user.getMimeType())
                .build();
    }

    /**
     * Same precondition as the other plain getters: the column must exist in the cursor.
     */
    private static long getLongByColumns(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }
}
