/*
 * Builds and sends group-management requests, such as listing, creating, joining, muting and
 * dissolving groups, and returns the pending Task from the inherited doWrite. Each operation
 * method follows the same path: it opens a report entry with Report.biReportEnter, builds a
 * request object, and serializes it to JSON together with the shared moduleName field. It then
 * wraps the JSON in an api call object, tagged with the method name string, the report id, the
 * context and the result class, and passes that call to doWrite. Some operations put the JSON
 * straight into the call. Others pass an empty string and attach the JSON as UTF-8 bytes through
 * ExceedDataHelper.transformData and setParcelable instead. moduleName is read at the moment each
 * request is serialized, so changing it affects only calls made afterwards.
 */
package com.huawei.hms.support.api.groupmanager.manager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.support.api.common.BaseExceedDataResultApiCall;
import com.huawei.hms.support.api.common.BaseResultApiCall;
import com.huawei.hms.support.api.common.ExceedDataHelper;
import com.huawei.hms.support.api.common.ImClientBuilder;
import com.huawei.hms.support.api.common.ImOptions;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.common.response.Result;
import com.huawei.hms.support.api.groupmanager.module.entity.DelGroupNotify;
import com.huawei.hms.support.api.groupmanager.module.entity.Group;
import com.huawei.hms.support.api.groupmanager.module.entity.GroupInfo;
import com.huawei.hms.support.api.groupmanager.module.entity.GroupNotifyInfoList;
import com.huawei.hms.support.api.groupmanager.module.entity.GroupSetting;
import com.huawei.hms.support.api.groupmanager.module.entity.ProfileImage;
import com.huawei.hms.support.api.groupmanager.module.request.ApplyForJoinGroupReq;
import com.huawei.hms.support.api.groupmanager.module.request.CreateGroupReq;
import com.huawei.hms.support.api.groupmanager.module.request.DelGroupNotifyListReq;
import com.huawei.hms.support.api.groupmanager.module.request.DeleteGroupMemberReq;
import com.huawei.hms.support.api.groupmanager.module.request.GetGroupListReq;
import com.huawei.hms.support.api.groupmanager.module.request.GetGroupMemberListReq;
import com.huawei.hms.support.api.groupmanager.module.request.GetGroupNotifyListReq;
import com.huawei.hms.support.api.groupmanager.module.request.GetUserGroupSettingsReq;
import com.huawei.hms.support.api.groupmanager.module.request.GroupApply;
import com.huawei.hms.support.api.groupmanager.module.request.GroupIdReq;
import com.huawei.hms.support.api.groupmanager.module.request.InviteToJoinGroupReq;
import com.huawei.hms.support.api.groupmanager.module.request.ModifyMemberNicknameReq;
import com.huawei.hms.support.api.groupmanager.module.request.MuteGroupMemberListReq;
import com.huawei.hms.support.api.groupmanager.module.request.RejectGroupApplyReq;
import com.huawei.hms.support.api.groupmanager.module.request.TransferGroupReq;
import com.huawei.hms.support.api.groupmanager.module.request.UpdateGroupImageReq;
import com.huawei.hms.support.api.groupmanager.module.request.UpdateGroupInfoReq;
import com.huawei.hms.support.api.groupmanager.module.request.UpdateGroupSettingsReq;
import com.huawei.hms.support.api.groupmanager.module.response.GroupInfoList;
import com.huawei.hms.support.api.groupmanager.module.response.GroupMemberInfoList;
import com.huawei.hms.support.api.groupmanager.module.response.GroupResult;
import com.huawei.hms.support.api.groupmanager.module.response.GroupSettingResult;
import com.huawei.hms.support.api.groupmanager.task.GetUserGroupListApiCall;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.imclient.util.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Implements the group operations on top of HuaweiApi; all three constructors hand the same static
 * Api descriptor and client builder to the superclass, so instances differ only in context,
 * options and moduleName.
 */
public class GroupManagerImpl extends HuaweiApi<ImOptions> implements GroupManager {
    private static final String TAG = "GroupManagerImpl";

    /**
     * One builder instance is shared by every GroupManagerImpl and passed to each super
     * constructor call.
     */
    private static final ImClientBuilder IM_CLIENT_BUILDER = new ImClientBuilder();

    /**
     * Static Api descriptor named "HuaweiIm.API", shared by every instance and used in all three
     * constructors.
     */
    private static final Api<ImOptions> IM_OPTIONS_API =
            new Api<>("HuaweiIm.API");

    /**
     * Null unless the three-argument constructor or setModuleName assigns it; every request's JSON
     * is built with its current value through JsonUtils.createJsonStringWithModuleName.
     */
    private String moduleName;

    /**
     * Activity-based constructor; it leaves moduleName null until setModuleName is called.
     */
    public GroupManagerImpl(Activity activity, ImOptions options) {
        super(activity, IM_OPTIONS_API, options, IM_CLIENT_BUILDER);
    }


    /**
     * Older non-paginated listing: the request carries only the type, with no fromSeq, maxNum,
     * device id or pagination flag set.
     */
    @Override
    @Deprecated
    public Task<GroupInfoList> getGroupList(String type) {
        String reportId = Report.biReportEnter(getContext(), "im.getGroupList");
        // Uses the dedicated GetUserGroupListApiCall rather than the generic result call used by
        // most other operations.
        return doWrite(new GetUserGroupListApiCall("im.getGroupList", JsonUtils.createJsonStringWithModuleName(new GetGroupListReq(type), moduleName), reportId, getContext()));
    }

    @Override
    @Deprecated
    public Task<GroupMemberInfoList> getGroupMemberList(@NonNull String groupId, String accountId) {
        // Older member listing without pagination; it passes 6 as the first call argument, where
        // the paginated overload passes 7.
        String reportId = Report.biReportEnter(getContext(), "im.getGrpMemberList");
        GetGroupMemberListReq getGroupMemberListReq = new GetGroupMemberListReq(groupId, accountId);
        return doWrite(new BaseExceedDataResultApiCall<GroupMemberInfoList>(6, "im.getGrpMemberList", JsonUtils.createJsonStringWithModuleName(getGroupMemberListReq, moduleName), reportId, getContext(), GroupMemberInfoList.class));
    }


    /**
     * Context-based constructor; moduleName stays null.
     */
    public GroupManagerImpl(Context context, ImOptions options) {
        super(context, IM_OPTIONS_API, options, IM_CLIENT_BUILDER);
    }

    /**
     * The only constructor that sets moduleName, so requests from this instance are serialized
     * with that module name from the first call.
     */
    public GroupManagerImpl(Context context, ImOptions options, String moduleName) {
        super(context, IM_OPTIONS_API, options, IM_CLIENT_BUILDER);
        this.moduleName = moduleName;
    }

    /**
     * Paginated group listing; it reaches the same "im.getGroupList" method and call type as the
     * deprecated overload, but fills in the paging fields.
     */
    @Override
    public Task<GroupInfoList> getGroupList(String type, String deviceId, Integer fromSeq, Integer maxNum) {
        String reportId = Report.biReportEnter(getContext(), "im.getGroupList");
        GetGroupListReq getGroupListReq = new GetGroupListReq(type);
        // fromSeq and maxNum are boxed and copied onto the request as given, so a null leaves that
        // field null in the request object.
        getGroupListReq.setFromSeq(fromSeq);
        getGroupListReq.setMaxNum(maxNum);
        // The device id is stored through setNewVersion, which is the field this request uses to
        // carry it.
        getGroupListReq.setNewVersion(deviceId);
        // Marks the request as paginated, which the deprecated overload never does.
        getGroupListReq.setPagination(true);
        return doWrite(new GetUserGroupListApiCall("im.getGroupList", JsonUtils.createJsonStringWithModuleName(getGroupListReq, moduleName), reportId, getContext()));
    }

    /**
     * Paginated member listing; it carries the same groupId and accountId as the deprecated
     * overload plus the three paging values.
     */
    @Override
    public Task<GroupMemberInfoList> getGroupMemberList(@NonNull String groupId, String accountId, String deviceId, Integer fromSeq, Integer maxNum) {
        String reportId = Report.biReportEnter(getContext(), "im.getGrpMemberList");
        GetGroupMemberListReq getGroupMemberListReq = new GetGroupMemberListReq(groupId, accountId);
        getGroupMemberListReq.setFromSeq(fromSeq);
        getGroupMemberListReq.setMaxNum(maxNum);
        getGroupMemberListReq.setNewVersion(deviceId);
        // As in the paginated group listing, the pagination flag is set only on this path.
        getGroupMemberListReq.setPagination(true);
        // Sends the first argument as 7, unlike the value 6 used by the deprecated overload of
        // this method.
        return doWrite(new BaseExceedDataResultApiCall<GroupMemberInfoList>(7,"im.getGrpMemberList", JsonUtils.createJsonStringWithModuleName(getGroupMemberListReq, moduleName),reportId,
                getContext(), GroupMemberInfoList.class));
    }

    /**
     * Accepts a pending invitation for the given group; the request holds only the group id.
     */
    @Override
    public Task<GroupResult> agreeToJoinGroup(@NonNull String groupId) {

        String reportId = Report.biReportEnter(getContext(), "im.agreeToJoinGroup");
        return doWrite(
                new BaseResultApiCall<GroupResult>(6,
                        "im.agreeToJoinGroup",
                        JsonUtils.createJsonStringWithModuleName(new GroupIdReq(groupId), moduleName), reportId, getContext(),
                        GroupResult.class));
    }

    @Override
    public Task<GroupResult> applyForJoinGroup(@NonNull String groupId, String message) {
        // The report entry is opened before the request is built, so the report id exists before
        // any serialization happens.
        String reportId = Report.biReportEnter(getContext(), "im.applyForJoinGroup");
        ApplyForJoinGroupReq applyForJoinGroupReq = new ApplyForJoinGroupReq(groupId, message);
        return doWrite(
                new BaseResultApiCall<GroupResult>(6,
                        "im.applyForJoinGroup",
                        JsonUtils.createJsonStringWithModuleName(applyForJoinGroupReq, moduleName), reportId, getContext(),
                        GroupResult.class));

    }

    /**
     * The caller builds the GroupApply itself; it is serialized directly with no wrapper request
     * object.
     */
    @Override
    public Task<GroupResult> approveGroupApply(GroupApply groupApply) {
        String reportId = Report.biReportEnter(getContext(), "im.approveGroupApply");
        return doWrite(
                new BaseResultApiCall<GroupResult>(6,
                        "im.approveGroupApply",
                        JsonUtils.createJsonStringWithModuleName(groupApply, moduleName), reportId, getContext(),
                        GroupResult.class));
    }

    /**
     * Creating a group can carry a long member list, so the JSON is not placed in the call's
     * string argument, which is left empty. It is encoded as UTF-8 and handed to
     * ExceedDataHelper.transformData with the same report id.
     */
    @Override
    public Task<GroupResult> createGroup(String groupName, String accountId, List<String> memberAccountList) {
        CreateGroupReq createGroupReq = new CreateGroupReq(groupName,accountId,memberAccountList);
        // The report entry is opened after the request is built here, but still before the call
        // object, so the report id is ready for both the call and transformData.
        String reportId = Report.biReportEnter(getContext(), "im.createGroup");
        BaseExceedDataResultApiCall<GroupResult> groupImImclientApiCall = new BaseExceedDataResultApiCall<GroupResult>(6,
                "im.createGroup",
                "",
                reportId, getContext(),
                GroupResult.class);
        // setParcelable must run before doWrite, because doWrite submits the call as it is at that
        // moment. A member name of 3 CJK characters adds 9 bytes to the UTF-8 payload.
        groupImImclientApiCall.setParcelable(ExceedDataHelper.transformData(reportId,
                JsonUtils.createJsonStringWithModuleName(createGroupReq, moduleName).getBytes(StandardCharsets.UTF_8)));
        return doWrite(groupImImclientApiCall);
    }

    /**
     * Deletes a batch of group notifications; the list is wrapped in a DelGroupNotifyListReq and
     * sent as a parcelable payload, not inline JSON.
     */
    @Override
    public Task<IMVoidEntity> delGroupNotifyList(@NonNull List<DelGroupNotify> delGrpNotifyList) {
        String reportId = Report.biReportEnter(getContext(), "im.delGrpNotifyList");
        DelGroupNotifyListReq delGroupNotifyListReq = new DelGroupNotifyListReq();
        delGroupNotifyListReq.setDelGrpNotifies(delGrpNotifyList);
        // Uses the plain result call with an empty JSON string; the real request travels through
        // setParcelable on the next line.
        BaseResultApiCall<IMVoidEntity> resultApiCall = new BaseResultApiCall<IMVoidEntity>(6, "im.delGrpNotifyList",
                "", reportId, getContext(), IMVoidEntity.class);
        resultApiCall.setParcelable(ExceedDataHelper.transformData(reportId, JsonUtils.createJsonStringWithModuleName(delGroupNotifyListReq, moduleName).getBytes(StandardCharsets.UTF_8)));
        return doWrite(resultApiCall);
    }

    /**
     * Removes several accounts from a group in one request; the account list can be long, so it
     * goes through the same byte-payload path as createGroup.
     */
    @Override
    public Task<IMVoidEntity> deleteGroupMember(@NonNull String groupId, @NonNull List<String> accountId) {
        String reportId = Report.biReportEnter(getContext(), "im.deleteGroupMember");
        DeleteGroupMemberReq deleteGroupMemberReq = new DeleteGroupMemberReq(groupId, accountId);
        BaseResultApiCall<IMVoidEntity> deleteGroupMemberApiCall = new BaseResultApiCall<IMVoidEntity>(
                6,
                "im.deleteGroupMember",
                "",
                reportId, getContext(),
                IMVoidEntity.class);
        // Attaches the serialized request before submission; the empty string passed to the
        // constructor is never replaced.
        deleteGroupMemberApiCall.setParcelable(ExceedDataHelper.transformData(reportId,
                JsonUtils.createJsonStringWithModuleName(deleteGroupMemberReq, moduleName).getBytes(StandardCharsets.UTF_8)));
        return doWrite(deleteGroupMemberApiCall);
    }

    /**
     * Dissolves a group; the body holds only the group id, and the task carries no result data.
     */
    @Override
    public Task<IMVoidEntity> dismissGroup(@NonNull String groupId) {
        String reportId = Report.biReportEnter(getContext(), "im.dismissGroup");
        return doWrite(
                new BaseResultApiCall<IMVoidEntity>(6,
                        "im.dismissGroup",
                        JsonUtils.createJsonStringWithModuleName(new GroupIdReq(groupId), moduleName), reportId, getContext(),
                        IMVoidEntity.class));
    }

    /**
     * Sends the same group-id request shape as getGroupInfo, but under "im.findGroup", and parses
     * the reply as GroupInfo rather than Group.
     */
    @Override
    public Task<GroupInfo> findGroup(String groupId) {
        String reportId = Report.biReportEnter(getContext(), "im.findGroup");
        GroupIdReq groupIdReq = new GroupIdReq(groupId);
        return doWrite(
                new BaseResultApiCall<GroupInfo>(6,
                        "im.findGroup",
                        JsonUtils.createJsonStringWithModuleName(groupIdReq, moduleName), reportId, getContext(),
                        GroupInfo.class));
    }


    /**
     * Shares its request shape with findGroup; only the method name and result class differ.
     */
    @Override
    public Task<Group> getGroupInfo(String groupId) {
        String reportId = Report.biReportEnter(getContext(), "im.getGroupInfo");
        GroupIdReq groupIdReq = new GroupIdReq(groupId);
        return doWrite(
                new BaseResultApiCall<Group>(6,
                        "im.getGroupInfo",
                        JsonUtils.createJsonStringWithModuleName(groupIdReq, moduleName), reportId, getContext(),
                        Group.class));
    }

    /**
     * Fetches group notifications starting from lastUpdateTime, capped at maxNum. It uses the
     * exceed-data call type, but puts the JSON inline as a string.
     */
    @Override
    public Task<GroupNotifyInfoList> getGroupNotifyList(String lastUpdateTime, Integer maxNum) {
        String reportId = Report.biReportEnter(getContext(), "im.getGrpNotifyList");
        // The request is built with setters, so a null lastUpdateTime or maxNum stays null on the
        // request object.
        GetGroupNotifyListReq getGroupNotifyListReq = new GetGroupNotifyListReq();
        getGroupNotifyListReq.setLastUpdateTime(lastUpdateTime);
        getGroupNotifyListReq.setMaxNum(maxNum);
        return doWrite(new BaseExceedDataResultApiCall<GroupNotifyInfoList>(6,
                "im.getGrpNotifyList",
                JsonUtils.createJsonStringWithModuleName(getGroupNotifyListReq, moduleName),
                reportId,
                getContext(),
                GroupNotifyInfoList.class));

    }

    /**
     * Reads the current user's settings for one group; the group id is set on an otherwise empty
     * settings request.
     */
    @Override
    public Task<GroupSetting> getGroupSettings(String groupId) {
        String reportId = Report.biReportEnter(getContext(), "im.getGroupSettings");
        GetUserGroupSettingsReq getUserGroupSettingsReq = new GetUserGroupSettingsReq();
        getUserGroupSettingsReq.setGroupId(groupId);
        return doWrite(
                new BaseResultApiCall<GroupSetting>(6,
                        "im.getGroupSettings",
                        JsonUtils.createJsonStringWithModuleName(getUserGroupSettingsReq, moduleName), reportId, getContext(),
                        GroupSetting.class));
    }

    /**
     * Returns the module name that later requests will be serialized with, or null if none was
     * set.
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Invites the accounts in recvAccountList on behalf of inviteAccount. The list goes out as a
     * UTF-8 byte payload through transformData, with an empty inline string.
     */
    @Override
    public Task<GroupResult> inviteToJoinGroup(@NonNull String groupId, String inviteAccount, List<String> recvAccountList) {
        String reportId = Report.biReportEnter(getContext(), "im.inviteToJoinGrp");
        InviteToJoinGroupReq inviteToJoinGroupReq =new InviteToJoinGroupReq(groupId,inviteAccount,recvAccountList);
        BaseExceedDataResultApiCall<GroupResult> baseExceedDataResultApiCall =  new BaseExceedDataResultApiCall<GroupResult>(6,
                "im.inviteToJoinGrp",
                "",
                reportId, getContext(),
                GroupResult.class);
        // The payload and the call share one report id, so both are tied to the same report entry.
        baseExceedDataResultApiCall.setParcelable(ExceedDataHelper.transformData(reportId,
                JsonUtils.createJsonStringWithModuleName(inviteToJoinGroupReq, moduleName).getBytes(StandardCharsets.UTF_8)));
        return doWrite(baseExceedDataResultApiCall);

    }

    /**
     * Changes the caller's nickname within a group; the request holds the group id and the new
     * name.
     */
    @Override
    public Task<IMVoidEntity> modifyMemberNickName(@NonNull String groupId, String nickName) {
        String reportId = Report.biReportEnter(getContext(), "im.modifyMemberNickname");
        ModifyMemberNicknameReq modifyMemberNicknameReq = new ModifyMemberNicknameReq(groupId,nickName);
        return doWrite(
                new BaseResultApiCall<IMVoidEntity>(6,
                        "im.modifyMemberNickname",
                        JsonUtils.createJsonStringWithModuleName(modifyMemberNicknameReq, moduleName), reportId, getContext(),
                        IMVoidEntity.class));

    }

    /**
     * Mutes the listed members for muteTime. This is one of two operations here that pass 8 as the
     * first call argument.
     */
    @Override
    public Task<GroupResult> muteGroupMemberList(@NonNull String groupId, List<String> memberList, Integer muteTime) {
        String reportId = Report.biReportEnter(getContext(), "im.muteGroupMemberList");
        MuteGroupMemberListReq muteGroupMemberListReq = new MuteGroupMemberListReq(groupId,memberList,muteTime);
        return doWrite(new BaseResultApiCall<GroupResult>(8,
                "im.muteGroupMemberList",
                JsonUtils.createJsonStringWithModuleName(muteGroupMemberListReq, moduleName),
                reportId,
                getContext(),
                GroupResult.class));
    }

    /**
     * Leaves the group; the request is only the group id, and the result type carries no data.
     */
    @Override
    public Task<IMVoidEntity> quitGroup(@NonNull String groupId) {
        String reportId = Report.biReportEnter(getContext(), "im.quitGroup");

        return doWrite(
                new BaseResultApiCall<IMVoidEntity>(6,
                        "im.quitGroup",
                        JsonUtils.createJsonStringWithModuleName(new GroupIdReq(groupId), moduleName), reportId, getContext(),
                        IMVoidEntity.class));

    }

    /**
     * Declines a join application from applyAccount, with an optional message and the refusing
     * account. The reply is parsed as the generic Result type.
     */
    @Override
    public Task<Result> rejectGroupApply(@NonNull String groupId, @NonNull String applyAccount, String message, String refuseAccount) {
        String reportId = Report.biReportEnter(getContext(), "im.rejectGroupApply");
        RejectGroupApplyReq rejectGroupApplyReq = new RejectGroupApplyReq(groupId,applyAccount,message,refuseAccount);
        return doWrite(
                new BaseResultApiCall<Result>(6,
                        "im.rejectGroupApply",
                        JsonUtils.createJsonStringWithModuleName(rejectGroupApplyReq, moduleName), reportId, getContext(),
                        Result.class));
    }

    /**
     * Declines an invitation to join; it sends a group-id request like quitGroup and dismissGroup,
     * under its own method name.
     */
    @Override
    public Task<IMVoidEntity> rejectToJoinGroup(@NonNull String groupId) {
        String reportId = Report.biReportEnter(getContext(), "im.rejectToJoinGroup");
        GroupIdReq groupIdReq = new GroupIdReq(groupId);
        return doWrite(
                new BaseResultApiCall<IMVoidEntity>(6,
                        "im.rejectToJoinGroup",
                        JsonUtils.createJsonStringWithModuleName(groupIdReq, moduleName), reportId, getContext(),
                        IMVoidEntity.class));
    }


    /**
     * Changes the module name for later calls only; tasks already built keep the JSON that was
     * serialized when they were created.
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Hands group leadership to nextLeader; both ids are required, and the reply is parsed as the
     * generic Result type.
     */
    @Override
    public Task<Result> transferGroup(@NonNull String groupId, @NonNull String nextLeader) {
        String reportId = Report.biReportEnter(getContext(), "im.transferGroup");
        TransferGroupReq transferGroupReq = new TransferGroupReq(groupId,nextLeader);
        return doWrite(
                new BaseResultApiCall<Result>(6,
                        "im.transferGroup",
                        JsonUtils.createJsonStringWithModuleName(transferGroupReq, moduleName), reportId, getContext(),
                        Result.class));
    }

    /**
     * Sets the group's icon URL and parses the reply as ProfileImage.
     */
    @Override
    public Task<ProfileImage> updateGroupImage(String groupId,String groupIconUrl) {
        String reportId = Report.biReportEnter(getContext(), "im.updateGroupImage");
        UpdateGroupImageReq updateGroupImageReq =new UpdateGroupImageReq(groupId,groupIconUrl);
        return doWrite(
                new BaseResultApiCall<ProfileImage>(6,
                        "im.updateGroupImage",
                        JsonUtils.createJsonStringWithModuleName(updateGroupImageReq, moduleName), reportId, getContext(),
                        ProfileImage.class));
    }


    /**
     * Updates the name, member limit and join flag together. The boxed Integer arguments are
     * passed to the request constructor unchanged, so a null remains null in the request.
     */
    @Override
    public Task<IMVoidEntity> updateGroupInfo(@NonNull String groupId, String name, Integer memberCountLimit, Integer joinFlag) {
        String reportId = Report.biReportEnter(getContext(), "im.updateGroupInfo");
        UpdateGroupInfoReq updateGroupInfoReq = new UpdateGroupInfoReq(groupId,name,memberCountLimit, joinFlag);
        // This call passes 8 as its first argument, the same as muteGroupMemberList.
        return doWrite(
                new BaseResultApiCall<IMVoidEntity>(8,
                        "im.updateGroupInfo",
                        JsonUtils.createJsonStringWithModuleName(updateGroupInfoReq, moduleName), reportId, getContext(),
                        IMVoidEntity.class));
    }

    /**
     * Updates one group setting. rededType and groupSetting are passed to the request constructor
     * as given, and the reply is parsed as GroupSettingResult.
     */
    @Override
    public Task<GroupSettingResult> updateGroupSettings(@NonNull String groupId, String rededType, String groupSetting) {
        String reportId = Report.biReportEnter(getContext(), "im.updateGroupSettings");
        UpdateGroupSettingsReq updateGroupSettingsReq = new UpdateGroupSettingsReq(groupId,rededType,groupSetting);
        return doWrite(
                new BaseResultApiCall<GroupSettingResult>(6,
                        "im.updateGroupSettings",
                        JsonUtils.createJsonStringWithModuleName(updateGroupSettingsReq, moduleName), reportId, getContext(),
                        GroupSettingResult.class));
    }
}
