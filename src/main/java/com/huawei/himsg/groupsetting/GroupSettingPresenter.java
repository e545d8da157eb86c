/*
 * Relays group-setting requests from the view to GroupSettingModel, and results from the model
 * back to the view. Each edit (name, alias, description, announcement, feature tag, user tag) is
 * wrapped in a new Group that carries only the global group id and the one changed field. That
 * Group goes to uploadGroup with an action code naming the field. Member queries get their lists
 * straight back from the model and push them to the view. getView() yields an Optional, so results
 * are dropped when no view is attached. The remaining operations are forwarded to the model
 * unchanged.
 */
package com.huawei.himsg.groupsetting;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;

import java.util.List;

/**
 * group setting presenter
 */
public class GroupSettingPresenter extends BasePresenter<GroupSettingBaseView, GroupSettingModel,
        GroupSettingContract.Presenter> implements GroupSettingContract.Presenter {
    private static final String TAG = "GroupSettingPresenter";

    /**
     * constructor
     */
    public GroupSettingPresenter() {
        // The model is created here with a reference back to this presenter, so every forwarding
        // method below can use model without a null check.
        model = new GroupSettingModel(this);
    }

    @Override
    @NonNull
    public GroupSettingContract.Presenter getContract() {
        // The presenter is its own contract, so callers reach the same object through
        // GroupSettingContract.Presenter.
        return this;
    }

    @Override
    @NonNull
    public GroupSettingModel getModel() {
        return model;
    }

    private void queryGroupUsersHandler(long groupId, Integer size) {
        // The model returns the member list directly, so the view is refreshed in the same call.
        // If no view is attached, the fetched list is simply discarded.
        List<Member> members = model.getContract().fetchGroupMemberByLimit(groupId, size);
        getView().ifPresent((view) -> view.getContract().refreshGroupMembers(members));
    }

    private void updateGroupAlias(String newAlias, String globalGroupId) {
        // All other Group fields stay at their defaults, so uploadGroup receives a partial Group.
        // The action code is what tells the model which single field this request changes.
        Group group = new Group();
        group.setGlobalGroupId(globalGroupId);
        group.setNickName(newAlias);
        model.getContract().uploadGroup(group, GroupSettingActionResponse.GroupSettingActionCode.GROUP_ALIAS);
    }

    private void updateGroupDescription(String newDescription, String globalGroupId) {
        Group group = new Group();
        group.setGlobalGroupId(globalGroupId);
        group.setDescription(newDescription);
        model.getContract().uploadGroup(group, GroupSettingActionResponse.GroupSettingActionCode.GROUP_DESCRIPTION);
    }

    private void updateGroupName(String newName, String globalGroupId) {
        Group group = new Group();
        group.setGlobalGroupId(globalGroupId);
        group.setName(newName);
        model.getContract().uploadGroup(group, GroupSettingActionResponse.GroupSettingActionCode.GROUP_NAME);
    }

    private void updateGroupNotice(GroupAnnouncementEntity newAnnouncement, String globalGroupId) {
        Group group = new Group();
        group.setGlobalGroupId(globalGroupId);
        group.setAnnouncement(newAnnouncement);
        model.getContract().uploadGroup(group, GroupSettingActionResponse.GroupSettingActionCode.GROUP_NOTICE);
    }

    private void updateGroupTag(Long newTag, String globalGroupId) {
        Group group = new Group();
        group.setGlobalGroupId(globalGroupId);
        // A feature tag goes to setGroupFeature with GROUP_TAG, while a user tag (below) goes to
        // setGroupTag with USER_GROUP_TAG. Keep these pairs together when editing either method.
        group.setGroupFeature(newTag);
        model.getContract().uploadGroup(group, GroupSettingActionResponse.GroupSettingActionCode.GROUP_TAG);
    }

    private void updateUserGroupTag(Long newTag, String globalGroupId) {
        Group group = new Group();
        group.setGlobalGroupId(globalGroupId);
        group.setGroupTag(newTag);
        model.getContract().uploadGroup(group, GroupSettingActionResponse.GroupSettingActionCode.USER_GROUP_TAG);
    }

    @Override
    public void clearChatHistoryHandler(long threadId) {
        model.getContract().clearChatHistoryHandler(threadId);
    }

    @Override
    public void dismissGroup(@NonNull GroupRequestEntity request) {
        model.getContract().dismissGroup(request);
    }

    @Override
    public void fetchGroupFromCache(String globalGroupId) {
        model.getContract().fetchGroupFromCache(globalGroupId);
    }

    @Override
    public void fetchGroupFromDb(String globalGroupId) {
        model.getContract().fetchGroupFromDb(globalGroupId);
    }

    @Override
    public void fetchGroupMemberById(long groupId, List<String> accounts) {
        // The model call completes before the view is looked up. An empty or null accounts list is
        // passed to the model as is.
        final List<Member> members = model.getContract().fetchGroupMemberById(groupId, accounts);
        getView().ifPresent((view) -> view.getContract().refreshGroupMembers(members));
    }

    @Override
    public void fetchGroupMemberByLimit(long groupId, Integer size) {
        // The contract names this first argument threadId. Here it is named groupId, but it is
        // passed through unchanged to the model's fetchGroupMemberByLimit.
        queryGroupUsersHandler(groupId, size);
    }

    @Override
    public void leaveAndDeleteGroup(@NonNull GroupSettingLeaveGroupRequest request) {
        model.getContract().leaveAndDeleteGroup(request);
    }

    @Override
    public void refreshGroup(@NonNull Group group) {
        // The model is not involved here. The given group is handed straight to the view, which
        // only happens if a view is currently attached.
        getView().ifPresent((view) -> view.getContract().refreshGroup(group));
    }

    @Override
    public void transferOwnership(String globalGroupId, @NonNull AccountInfoEntity accountInfo) {
        model.getContract().transferOwnership(globalGroupId, accountInfo);
    }

    @Override
    public void updateWhenActionFinished(@NonNull GroupSettingActionResponse extra) {
        // Completion results are forwarded to the view unchanged. The view decides how to react
        // based on the response's action code.
        getView().ifPresent((view) -> view.getContract().updateWhenActionFinished(extra));
    }

    @Override
    public void uploadGroupAlias(String newAlias, String globalGroupId) {
        updateGroupAlias(newAlias, globalGroupId);
    }

    @Override
    public void uploadGroupDescription(String newDescription, String globalGroupId) {
        updateGroupDescription(newDescription, globalGroupId);
    }

    @Override
    public void uploadGroupFeatureTag(Long newTag, String globalGroupId) {
        updateGroupTag(newTag, globalGroupId);
    }

    @Override
    public void uploadGroupName(String newName, String globalGroupId) {
        updateGroupName(newName, globalGroupId);
    }

    @Override
    public void uploadGroupNotice(GroupAnnouncementEntity newAnnouncement, String globalGroupId) {
        updateGroupNotice(newAnnouncement, globalGroupId);
    }

    @Override
    public void uploadUserGroupTag(Long newTag, String globalGroupId) {
        updateUserGroupTag(newTag, globalGroupId);
    }
}
