/*
 * Implements the public GroupManager API on top of a GroupOperations backend that answers with raw
 * JSON strings. Callers build the object with a Context, call setAppId, then call initDelegate.
 * initDelegate picks GroupManagerProxy when HmsImDetector reports IM as available for that
 * context, and LegacyGroupManager otherwise. From then on every operation forwards its arguments
 * to that delegate. Methods with a reply parse the JSON into the matching entity class through
 * EntityConverter.parseBean, while the void methods return nothing and let any SNSException from
 * the delegate propagate.
 */
package com.huawei.hms.support.api.im.impl.groupmanager;

import android.content.Context;

import com.huawei.hms.support.api.im.HmsImDetector;
import com.huawei.hms.support.api.im.api.GroupManager;
import com.huawei.hms.support.api.im.entity.sns.DelGroupNotify;
import com.huawei.hms.support.api.im.entity.sns.Group;
import com.huawei.hms.support.api.im.entity.sns.GroupApply;
import com.huawei.hms.support.api.im.entity.sns.GroupInfo;
import com.huawei.hms.support.api.im.entity.sns.GroupInfoList;
import com.huawei.hms.support.api.im.entity.sns.GroupMemberInfoList;
import com.huawei.hms.support.api.im.entity.sns.GroupNotifyInfoList;
import com.huawei.hms.support.api.im.entity.sns.GroupResult;
import com.huawei.hms.support.api.im.entity.sns.GroupSetting;
import com.huawei.hms.support.api.im.entity.sns.GroupSettingResult;
import com.huawei.hms.support.api.im.entity.sns.ProfileImage;
import com.huawei.hms.support.api.im.entity.sns.Result;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.api.im.impl.EntityConverter;

import java.util.List;

public class GroupManagerImpl2 implements GroupManager {
    /**
     * Read only inside initDelegate, so it must be set through setAppId before that call. It is
     * null until then, and a later change does not reach a delegate that is already built.
     */
    private String appId ;

    /**
     * Null until initDelegate runs, and every GroupManager method dereferences it, so calling one
     * earlier ends in a NullPointerException. Each initDelegate call replaces it with a new
     * instance.
     */
    private GroupOperations delegate;
    /**
     * Used only by initDelegate, both for the availability check and as a constructor argument of
     * the legacy backend.
     */
    private final Context context;

    @Override
    public GroupInfoList getGroupList(String newVersion) throws SNSException {
        // Single-argument form of the list call. The paged overload further down also forwards
        // accountId, fromSeq and maxCount.
        String json = delegate.getGroupList(newVersion);
        return EntityConverter.<GroupInfoList>parseBean(json, GroupInfoList.class);
    }

    @Override
    public GroupMemberInfoList getGroupMemberList(String newVersion, String groupId) throws SNSException {
        String json = delegate.getGroupMemberList(newVersion, groupId);
        return EntityConverter.<GroupMemberInfoList>parseBean(json, GroupMemberInfoList.class);
    }

    @Override
    public GroupNotifyInfoList getGroupNotifyList(String newVersion) throws SNSException {
        // Supplies null for the delegate's count argument. The two-argument overload below
        // forwards a count chosen by the caller instead.
        String json = delegate.getGroupNotifyList(newVersion, null);
        return EntityConverter.<GroupNotifyInfoList>parseBean(json, GroupNotifyInfoList.class);
    }
    public GroupManagerImpl2(Context context) {
        this.context = context;
    }

    @Override
    public GroupResult agreeToJoinGroup(String nickName) throws SNSException {
        String json = delegate.agreeToJoinGroup(nickName);
        GroupResult result = EntityConverter.<GroupResult>parseBean(json, GroupResult.class);
        return result;
    }

    @Override
    public GroupResult applyForJoinGroup(String groupId, String requestMsg) throws SNSException {
        String json = delegate.applyForJoinGroup(groupId,requestMsg);
        GroupResult result = EntityConverter.<GroupResult>parseBean(json, GroupResult.class);
        return result;
    }

    @Override
    public GroupResult approveGroupApply(GroupApply apply) throws SNSException {
        String json = delegate.approveGroupApply(apply);
        GroupResult result = EntityConverter.<GroupResult>parseBean(json, GroupResult.class);
        return result;
    }

    @Override
    public GroupResult createGroup(String groupName, String url, List<String> accountList) throws SNSException {
        String json = delegate.createGroup( groupName, url, accountList);
        GroupResult result = EntityConverter.<GroupResult>parseBean(json, GroupResult.class);
        return result;
    }

    @Override
    public void delGroupNotifyList(List<DelGroupNotify> delFriendNotifyList) throws SNSException {
        // Nothing is parsed or returned here, so the caller learns of a failure only from an
        // exception thrown by the delegate.
        delegate.delGroupNotifyList(delFriendNotifyList);
    }
    @Override
    public void deleteGroupMember(String groupId, List<String> memberList) throws SNSException {
        delegate.deleteGroupMember(groupId, memberList);
    }

    @Override
    public void dismissGroup(String groupId) throws SNSException {
        delegate.dismissGroup(groupId);
    }

    @Override
    public GroupInfo findGroup(String clueType) throws SNSException {
        // The clue is forwarded unchanged, and the reply is parsed into a single GroupInfo rather
        // than a list type.
        String json = delegate.findGroup(clueType);
        GroupInfo result = EntityConverter.<GroupInfo>parseBean(json, GroupInfo.class);
        return result;
    }

    @Override
    public Group getGroupInfo(String groupId) throws SNSException {
        String json = delegate.getGroupInfo(groupId);
        Group result = EntityConverter.<Group>parseBean(json, Group.class);
        return result;
    }

    @Override
    public GroupSetting getGroupSettings(String groupId) throws SNSException {
        String json = delegate.getGroupSettings(groupId);
        GroupSetting result = EntityConverter.<GroupSetting>parseBean(json, GroupSetting.class);
        return result;
    }

    @Override
    public GroupResult inviteToJoinGroup(String groupId, String msg, List<String> accountList) throws SNSException {
        String json = delegate.inviteToJoinGroup(groupId,msg,accountList);
        GroupResult result = EntityConverter.<GroupResult>parseBean(json, GroupResult.class);
        return result;
    }

    @Override
    public void modifyMemberNickName(String groupId, String remark) throws SNSException {
        delegate.modifyMemberNickName(groupId, remark);
    }

    @Override
    public GroupResult muteGroupMemberList(String groupId, List<String> list) throws SNSException {
        String json = delegate.muteGroupMemberList( groupId, list);
        GroupResult result = EntityConverter.<GroupResult>parseBean(json, GroupResult.class);
        return result;
    }

    @Override
    public void quitGroup(String groupId) throws SNSException {
        delegate.quitGroup(groupId);
    }

    @Override
    public Result rejectGroupApply(String groupId, String applicantId, String inviterId, String reason) throws SNSException {
        // Parsed into the generic Result entity rather than a GroupResult, whereas
        // rejectToJoinGroup below returns nothing at all.
        String json = delegate.rejectGroupApply( groupId,  applicantId,  inviterId,  reason);
        Result result = EntityConverter.<Result>parseBean(json, Result.class);
        return result;
    }

    @Override
    public void rejectToJoinGroup(String groupId) throws SNSException {
        delegate.rejectToJoinGroup(groupId);
    }

    @Override
    public int transferGroup(String groupId, String accountId) throws SNSException {
        String json = delegate.transferGroup(groupId,accountId);
        // The reply is parsed into a Result and only its int code is returned, so callers of
        // transferGroup see no other field of the reply.
        Result result = EntityConverter.<Result>parseBean(json, Result.class);
        return result.getResult();
    }

    @Override
    public GroupResult unMuteGroupMemberList(String groupId, List<String> list) throws SNSException {
        String json = delegate.unMuteGroupMemberList(groupId,list);
        GroupResult result = EntityConverter.<GroupResult>parseBean(json, GroupResult.class);
        return result;
    }

    @Override
    public ProfileImage updateGroupImage(String groupId, String url) throws SNSException {
        String json = delegate.updateGroupImage(groupId,url);
        ProfileImage result = EntityConverter.<ProfileImage>parseBean(json, ProfileImage.class);
        return result;
    }

    @Override
    public void updateGroupInfo(String groupId, String nickName, Integer autoJoin, Integer maxMemberCount) throws SNSException {
        // The two Integer arguments are boxed types, so a null can be handed to the delegate as it
        // is.
        delegate.updateGroupInfo(groupId, nickName, autoJoin, maxMemberCount);
    }

    @Override
    public GroupSettingResult updateGroupSettings(String groupId, String autoJoin, String key) throws SNSException {
        // Both strings go to the delegate in the order received. The reply is parsed into
        // GroupSettingResult, a different type from the GroupSetting that getGroupSettings
        // returns.
        String json = delegate.updateGroupSettings(groupId,autoJoin,key);
        GroupSettingResult result = EntityConverter.<GroupSettingResult>parseBean(json, GroupSettingResult.class);
        return result;
    }

    @Override
    public GroupInfoList getGroupList(String newVersion, String accountId, Integer fromSeq, Integer maxCount) throws SNSException {
        // Paged overload: all four arguments are forwarded by position, and the reply is parsed
        // into the same GroupInfoList type as the single-argument form.
        String json = delegate.getGroupList(newVersion,accountId,fromSeq,maxCount);
        return EntityConverter.<GroupInfoList>parseBean(json, GroupInfoList.class);
    }

    @Override
    public GroupMemberInfoList getGroupMemberList(String groupId, String accountId,String newVersion, Integer fromSeq,Integer maxCount) throws SNSException {
        // Forwards the five arguments in the order received, since the delegate's parameters are
        // matched by position, not by name.
        String json = delegate.getGroupMemberList(groupId,accountId,newVersion,fromSeq,maxCount);
        return EntityConverter.<GroupMemberInfoList>parseBean(json, GroupMemberInfoList.class);
    }

    @Override
    public GroupNotifyInfoList getGroupNotifyList(String accountId,Integer maxCount) throws SNSException {
        // Forwards accountId into the delegate's first parameter and the caller's maxCount as its
        // count.
        String json = delegate.getGroupNotifyList(accountId,maxCount);
        return EntityConverter.<GroupNotifyInfoList>parseBean(json, GroupNotifyInfoList.class);
    }

    /**
     * Returns this so it can be chained straight into initDelegate, e.g. new
     * GroupManagerImpl2(ctx).setAppId(id).initDelegate().
     */
    public GroupManagerImpl2 setAppId(String appId){
        this.appId = appId;
        return this;
    }

    public GroupManagerImpl2 initDelegate(){
        // The availability check runs once per initDelegate call, not once per operation. If IM
        // availability changes later, the existing delegate stays in use until initDelegate is
        // called again. Both branches capture the appId current at this moment.
        delegate = HmsImDetector.isImAvailable(context)?new GroupManagerProxy(this.appId):new LegacyGroupManager(context,this.appId);
        return this;
    }
}
