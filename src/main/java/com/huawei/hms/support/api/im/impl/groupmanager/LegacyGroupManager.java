/*
 * Implements GroupOperations over RequestSender, for use when group calls go through the adapter
 * request layer. Most methods build a request object from the arguments plus the package name and
 * app ID held by this instance, pair it with a fresh response object of the matching type, and
 * return the string that the blocking sendRequest produces. Void methods call sendRequest only to
 * surface SNSException. Muting and unmuting send the same request class with state 1 or 0.
 * updateGroupImage does more: it copies the image to a local file, checks its type and size,
 * renames it, sends its path and then deletes the copy.
 */
package com.huawei.hms.support.api.im.impl.groupmanager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.support.api.im.entity.sns.DelGroupNotify;
import com.huawei.hms.support.api.im.entity.sns.Group;
import com.huawei.hms.support.api.im.entity.sns.GroupApply;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.fullsdkadapter.group.agreetojoingroup.AgreeToJoinGroupReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.agreetojoingroup.AgreeToJoinGroupRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.applyforjoingroup.ApplyForJoinGroupReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.applyforjoingroup.ApplyForJoinGroupRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.approvegroupapply.ApproveGroupApplyReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.approvegroupapply.ApproveGroupApplyRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.creategroup.CreateGroupReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.creategroup.CreateGroupRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.deletegroupmember.DeleteGroupMemberReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.deletegroupmember.DeleteGroupMemberRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.delgroupnotifylist.DelGroupNotifyListReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.delgroupnotifylist.DelGroupNotifyListRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.dismissgroup.DismissGroupReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.dismissgroup.DismissGroupRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.findgroup.FindGroupReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.findgroup.FindGroupRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupinfo.GetGroupInfoReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupinfo.GetGroupInfoRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.getgrouplist.GetGroupListReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.getgrouplist.GetGroupListRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupmemberlist.GetGroupMemberListReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupmemberlist.GetGroupMemberListRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupsettings.GetGroupSettingsReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupsettings.GetGroupSettingsRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.invitetojoingroup.InviteToJoinGroupReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.invitetojoingroup.InviteToJoinGroupRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.modifygroupnickname.ModifyGroupNicknameReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.modifygroupnickname.ModifyGroupNicknameRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.mutegroupmemberlist.MuteGroupMemberListReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.mutegroupmemberlist.MuteGroupMemberListRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.nativemessage.GetGrpNotifyListMsg;
import com.huawei.hms.support.api.im.fullsdkadapter.group.quitgroup.QuitGroupReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.quitgroup.QuitGroupRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.transfergroup.TransferGroupReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.transfergroup.TransferGroupRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupimage.UpdateGroupImageReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupimage.UpdateGroupImageRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupinfo.UpdateGroupInfoReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupinfo.UpdateGroupInfoRes;
import com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupsettings.UpdateGroupSettingsReq;
import com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupsettings.UpdateGroupSettingsRes;
import com.huawei.hms.support.api.im.impl.FileUtil2;
import com.huawei.hms.support.api.im.impl.RequestSender;
import com.huawei.hms.support.log.HMSLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LegacyGroupManager extends RequestSender implements GroupOperations {
    /**
     * Log tag used only by updateGroupImage.
     */
    private static final String TAG4 = "com.huawei.hms.support.api.im.impl.groupmanager.a";

    /**
     * State values for MuteGroupMemberListReq: 0 lifts a mute, 1 applies it.
     */
    private static Integer unmuteState = 0;
    private static Integer muteState = 1;
    /**
     * Kept so updateGroupImage can copy the image from its URI into local storage.
     */
    private Context context;
    private final String packageName;
    /**
     * Stays null when the constructor gets an empty or null app ID, and every request then carries
     * that null.
     */
    private String appId;

    @Override
    public String getGroupList(String groupId) throws SNSException {
        // The single argument fills the request's first slot, the same slot the paginated overload
        // fills.
        GetGroupListReq req = new GetGroupListReq(groupId, packageName, appId);
        GetGroupListRes result = new GetGroupListRes();
        return sendRequest(req, result);
    }

    @Override
    public String getGroupMemberList(String groupId, String userId) throws SNSException {
        GetGroupMemberListReq req = new GetGroupMemberListReq(groupId, userId, packageName, appId);
        GetGroupMemberListRes result = new GetGroupMemberListRes();
        return sendRequest(req, result);
    }

    @Override
    public String getGroupList(String groupId, String newVersion, Integer fromSeq, Integer maxNum)
        throws SNSException {
        GetGroupListReq req = new GetGroupListReq(groupId, packageName, appId);
        req.setFromSeq(fromSeq);
        req.setMaxNum(maxNum);
        req.setNewVersion(newVersion);
        // Same request as the plain overload, with pagination switched on and the start sequence,
        // maximum count and version added.
        req.setPagination(true);
        GetGroupListRes result = new GetGroupListRes();
        return sendRequest(req, result);
    }

    @Override
    public String getGroupMemberList(String groupId, String pageToken, String newVersion, Integer fromSeq,
        Integer maxNum) throws SNSException {
        // The second argument takes the constructor slot that the plain overload fills with the
        // user ID; the paging fields are then set on top of it.
        GetGroupMemberListReq req = new GetGroupMemberListReq(groupId, pageToken, packageName, appId);
        req.setFromSeq(fromSeq);
        req.setPageSize(maxNum);
        req.setNewVersion(newVersion);
        req.setPagination(true);
        GetGroupMemberListRes result = new GetGroupMemberListRes();
        return sendRequest(req, result);
    }

    public LegacyGroupManager(Context context, String appId) {
        this.context = context;
        packageName = context.getPackageName();
        // TextUtils.isEmpty is true for both null and "", so either one leaves appId unset.
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
        }
    }

    @Override
    public String agreeToJoinGroup(String groupId) throws SNSException {
        AgreeToJoinGroupReq req = new AgreeToJoinGroupReq(groupId, packageName, appId);
        AgreeToJoinGroupRes result = new AgreeToJoinGroupRes();
        return sendRequest(req, result);
    }

    @Override
    public String applyForJoinGroup(String groupId, String applyMsg) throws SNSException {
        ApplyForJoinGroupReq req = new ApplyForJoinGroupReq(groupId, applyMsg, packageName, appId);
        ApplyForJoinGroupRes result = new ApplyForJoinGroupRes();
        return sendRequest(req, result);
    }

    @Override
    public String approveGroupApply(GroupApply info) throws SNSException {
        ApproveGroupApplyReq req = new ApproveGroupApplyReq(info, packageName, appId);
        ApproveGroupApplyRes result = new ApproveGroupApplyRes();
        return sendRequest(req, result);
    }

    @Override
    public String createGroup(String groupName, String verifyMsg, List<String> addUserIds) throws SNSException {
        CreateGroupReq req = new CreateGroupReq(groupName, verifyMsg, addUserIds, packageName, appId);
        CreateGroupRes result = new CreateGroupRes();
        return sendRequest(req, result);
    }

    @Override
    public void delGroupNotifyList(List<DelGroupNotify> info) throws SNSException {
        DelGroupNotifyListReq req = new DelGroupNotifyListReq(info, packageName, appId);
        DelGroupNotifyListRes result = new DelGroupNotifyListRes();
        // The response string is discarded; only an SNSException reaches the caller.
        sendRequest(req, result);
    }

    @Override
    public void deleteGroupMember(String groupId, List<String> userIds) throws SNSException {
        DeleteGroupMemberReq req = new DeleteGroupMemberReq(groupId, userIds, packageName, appId);
        DeleteGroupMemberRes result = new DeleteGroupMemberRes();
        sendRequest(req, result);
    }

    @Override
    public void dismissGroup(String groupId) throws SNSException {
        DismissGroupReq req = new DismissGroupReq(groupId, packageName, appId);
        DismissGroupRes result = new DismissGroupRes();
        sendRequest(req, result);
    }

    @Override
    public String findGroup(String key) throws SNSException {
        FindGroupReq req = new FindGroupReq(key, packageName, appId);
        FindGroupRes result = new FindGroupRes();
        return sendRequest(req, result);
    }

    @Override
    public String getGroupInfo(String groupId) throws SNSException {
        GetGroupInfoReq req = new GetGroupInfoReq(groupId, packageName, appId);
        GetGroupInfoRes result = new GetGroupInfoRes();
        return sendRequest(req, result);
    }

    @Override
    public String getGroupNotifyList(String groupId, Integer draw_ack_level_seq) throws SNSException {
        GetGrpNotifyListMsg.Request req =
            new GetGrpNotifyListMsg.Request(groupId, draw_ack_level_seq, packageName, appId);
        GetGrpNotifyListMsg.Result result = new GetGrpNotifyListMsg.Result();
        return sendRequest(req, result);
    }

    @Override
    public String getGroupSettings(String groupId) throws SNSException {
        GetGroupSettingsReq req = new GetGroupSettingsReq(groupId, packageName, appId);
        GetGroupSettingsRes result = new GetGroupSettingsRes();
        return sendRequest(req, result);
    }

    @Override
    public String inviteToJoinGroup(String groupId, String message, List<String> addUserIds) throws SNSException {
        InviteToJoinGroupReq req = new InviteToJoinGroupReq(groupId, message, addUserIds, packageName, appId);
        InviteToJoinGroupRes result = new InviteToJoinGroupRes();
        return sendRequest(req, result);
    }

    @Override
    public void modifyMemberNickName(String groupId, String nickName) throws SNSException {
        ModifyGroupNicknameReq req = new ModifyGroupNicknameReq(groupId, nickName, packageName, appId);
        ModifyGroupNicknameRes result = new ModifyGroupNicknameRes();
        sendRequest(req, result);
    }

    @Override
    public String muteGroupMemberList(String groupId, List<String> userIds) throws SNSException {
        // Sends state 1; unMuteGroupMemberList builds the same request with 0.
        MuteGroupMemberListReq req = new MuteGroupMemberListReq(groupId, userIds, muteState, packageName, appId);
        MuteGroupMemberListRes result = new MuteGroupMemberListRes();
        return sendRequest(req, result);
    }

    @Override
    public void quitGroup(String groupId) throws SNSException {
        QuitGroupReq req = new QuitGroupReq(groupId, packageName, appId);
        QuitGroupRes result = new QuitGroupRes();
        sendRequest(req, result);
    }

    @Override
    public String rejectGroupApply(String groupId, String applicantId, String rejectMsg, String ext)
        throws SNSException {
        return null;
    }

    @Override
    public void rejectToJoinGroup(String s) throws SNSException {
    }

    @Override
    public String transferGroup(String groupId, String newUserId) throws SNSException {
        TransferGroupReq req = new TransferGroupReq(groupId, newUserId, packageName, appId);
        TransferGroupRes result = new TransferGroupRes();
        return sendRequest(req, result);
    }

    @Override
    public String unMuteGroupMemberList(String groupId, List<String> userIds) throws SNSException {
        // Same request type as muting, with unmuteState (0).
        MuteGroupMemberListReq req = new MuteGroupMemberListReq(groupId, userIds, unmuteState, packageName, appId);
        MuteGroupMemberListRes result = new MuteGroupMemberListRes();
        return sendRequest(req, result);
    }

    /**
     * Runs in this order: check the arguments, copy the image locally, check its extension, check
     * its size, rename it, resolve its canonical path, send it, then delete it. Each failure after
     * the copy deletes the copy before throwing, so no local file is left behind by a rejected
     * image.
     */
    @Override
    public String updateGroupImage(String groupId, String imgPath) throws SNSException {
        String result;
        HMSLog.i(TAG4, "updateGroupImage start.");

        // param check
        if (groupId == null || groupId.isEmpty() || imgPath == null || imgPath.isEmpty()) {
            // A null or empty group ID or image path fails at once, before any file is copied.
            throw new SNSException(IMResultCode.INVALID_PARAM.getCode(), IMResultCode.INVALID_PARAM.getMessage());
        }

        // copyUriToLocal signals failure with an empty path, which is turned into INVALID_PARAM.
        String filePath = FileUtil2.getInstance().copyUriToLocal(context, imgPath);
        if (filePath.isEmpty()) {
            HMSLog.e(TAG4, "updateGroupImage copy imageFile failed.");
            throw new SNSException(IMResultCode.INVALID_PARAM.getCode(), IMResultCode.INVALID_PARAM.getMessage());
        }
        File imageFile = new File(filePath);
        // Registers the copy for deletion when the JVM exits, as a fallback to the explicit
        // deletes below.
        imageFile.deleteOnExit();

        // suffix check
        String[] fileTypes = {"jpg", "jpeg", "tif", "gif", "bmp"};
        // The extension is compared case-insensitively with the five entries, so "JPG" matches at
        // index 0.
        String fileType = FileUtil2.getInstance().getFileExtension(imageFile);
        int i;
        // The bound 5 equals the array length; i reaches 5 only when no entry matched.
        for (i = 0; i < 5; i++) {
            if (fileType.equalsIgnoreCase(fileTypes[i])) {
                break;
            }
        }
        // For example "png" matches nothing, i ends at 5, and the copy is deleted before
        // FILE_TYPE_UNSUPPORTED is thrown.
        if (i >= 5) {
            HMSLog.e(TAG4, "updateGroupImage unsupport image type. " + fileType);
            FileUtil2.getInstance().deleteFile(filePath);
            throw new SNSException(IMResultCode.FILE_TYPE_UNSUPPORTED.getCode(),
                IMResultCode.FILE_TYPE_UNSUPPORTED.getMessage());
        }

        // size check
        if (imageFile.length() > (long) 10 * 1024 * 1024) {
            // Reached when the copy is larger than 10 * 1024 * 1024 = 10,485,760 bytes; the long
            // cast makes the comparison use long arithmetic, and a file of exactly that size
            // passes.
            HMSLog.e(TAG4, "updateGroupImage image size is over 10MB.");
            FileUtil2.getInstance().deleteFile(filePath);
            throw new SNSException(IMResultCode.INVALID_PARAM.getCode(), "Image size is over 10MB.");
        }

        // rename
        File targetFile = FileUtil2.getInstance().renameFile(imageFile, "image" + Math.abs(filePath.hashCode()));
        // renameFile signals failure with null; the original copy path is then the one deleted.
        if (targetFile == null) {
            FileUtil2.getInstance().deleteFile(filePath);
            HMSLog.e(TAG4, "updateGroupImage rename imageFile failed.");
            throw new SNSException(IMResultCode.INVALID_PARAM.getCode(), IMResultCode.INVALID_PARAM.getMessage());
        }

        try {
            // From here on imgPath holds the renamed local file, not the caller's URI, and is the
            // path that the request sends and the finally block deletes.
            imgPath = targetFile.getCanonicalPath();
        } catch (IOException e) {
            FileUtil2.getInstance().deleteFile(targetFile.getAbsolutePath());
            // The renamed file is removed before throwing, so a failed path lookup leaves nothing
            // behind.
            throw new SNSException();
        }

        // The local copy is deleted whether or not sendRequest throws.
        try {
            result = sendRequest(new UpdateGroupImageReq(groupId, imgPath, packageName, appId), new UpdateGroupImageRes());
        } finally {
            FileUtil2.getInstance().deleteFile(imgPath);
        }
        return result;
    }

    @Override
    public void updateGroupInfo(String groupId, String groupName, Integer invitationNeedApproval, Integer muteState)
        throws SNSException {
        // The four arguments are packed into a Group entity, because UpdateGroupInfoReq takes a
        // Group rather than separate fields.
        Group info = new Group();
        info.setGroupId(groupId);
        info.setGroupName(groupName);
        info.setInvitationNeedApproval(invitationNeedApproval);
        info.setMuteState(muteState);
        sendRequest(new UpdateGroupInfoReq(info, packageName, appId), new UpdateGroupInfoRes());
    }

    @Override
    public String updateGroupSettings(String groupId, String setting, String settingVal) throws SNSException {
        // Setting name and value go through as given, and the response string is returned.
        return sendRequest(new UpdateGroupSettingsReq(groupId, setting, settingVal, packageName, appId),
            new UpdateGroupSettingsRes());
    }
}
