/*
 * Declares the group operations of the IM client, each returning a Task that completes
 * asynchronously. Calls with nothing to return yield IMVoidEntity, several membership calls yield
 * GroupResult, and lookups yield the matching entity or list. Some String and List parameters are
 * marked @NonNull, so callers must pass real values there.
 */
package com.huawei.hms.support.api.groupmanager.manager;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.common.response.Result;
import com.huawei.hms.support.api.groupmanager.module.entity.DelGroupNotify;
import com.huawei.hms.support.api.groupmanager.module.entity.Group;
import com.huawei.hms.support.api.groupmanager.module.entity.GroupInfo;
import com.huawei.hms.support.api.groupmanager.module.entity.GroupNotifyInfoList;
import com.huawei.hms.support.api.groupmanager.module.entity.GroupSetting;
import com.huawei.hms.support.api.groupmanager.module.entity.ProfileImage;
import com.huawei.hms.support.api.groupmanager.module.request.GroupApply;
import com.huawei.hms.support.api.groupmanager.module.response.GroupInfoList;
import com.huawei.hms.support.api.groupmanager.module.response.GroupMemberInfoList;
import com.huawei.hms.support.api.groupmanager.module.response.GroupResult;
import com.huawei.hms.support.api.groupmanager.module.response.GroupSettingResult;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;

import java.util.List;

public interface GroupManager {
    Task<GroupResult> agreeToJoinGroup(String str);

    Task<GroupResult> applyForJoinGroup(String groupId, String message);

    Task<GroupResult> approveGroupApply(GroupApply groupApply);

    Task<GroupResult> createGroup(String groupName, String accountId, List<String> memberAccountList);

    /**
     * Takes a list of DelGroupNotify entries, so several notifications are removed in one request;
     * the list itself must not be null.
     */
    Task<IMVoidEntity> delGroupNotifyList(@NonNull List<DelGroupNotify> list);

    Task<IMVoidEntity> deleteGroupMember(@NonNull String str, @NonNull List<String> list);

    Task<IMVoidEntity> dismissGroup(String str);

    Task<GroupInfo> findGroup(String str);

    Task<Group> getGroupInfo(String str);

    /**
     * Deprecated; the overload below takes the same type plus deviceId, fromSeq and maxNum.
     */
    @Deprecated
    Task<GroupInfoList> getGroupList(String str);

    Task<GroupInfoList> getGroupList(String type, String deviceId, Integer fromSeq, Integer maxNum);

    /**
     * Deprecated; the overload below keeps the same groupId and accountId and adds deviceId,
     * fromSeq and maxNum.
     */
    @Deprecated
    Task<GroupMemberInfoList> getGroupMemberList(@NonNull String groupId, String accountId);

    Task<GroupMemberInfoList> getGroupMemberList(@NonNull String groupId, String accountId, String deviceId, Integer fromSeq, Integer maxNum);

    Task<GroupNotifyInfoList> getGroupNotifyList(String str, Integer num);

    Task<GroupSetting> getGroupSettings(String str);

    Task<GroupResult> inviteToJoinGroup(String groupId, String inviteAccount, List<String> recvAccountList);

    Task<IMVoidEntity> modifyMemberNickName(@NonNull String groupId, String nickName);

    Task<GroupResult> muteGroupMemberList(@NonNull String str, List<String> list, Integer num);

    Task<IMVoidEntity> quitGroup(String str);

    /**
     * Returns the general Result type rather than GroupResult, as transferGroup also does.
     */
    Task<Result> rejectGroupApply(@NonNull String groupId, @NonNull String applyAccount, String message, String refuseAccount);

    Task<IMVoidEntity> rejectToJoinGroup(@NonNull String str);

    Task<Result> transferGroup(@NonNull String groupId, @NonNull String nextLeader);

    Task<ProfileImage> updateGroupImage(String groupId, String groupIconUrl);

    Task<IMVoidEntity> updateGroupInfo(@NonNull String groupId, String name, Integer memberCountLimit, Integer joinFlag);

    Task<GroupSettingResult> updateGroupSettings(@NonNull String groupId, String rededType, String groupSetting);
}
