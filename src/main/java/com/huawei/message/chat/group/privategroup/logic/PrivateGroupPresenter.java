/*
 * Connects the private-group fragment to its model in both directions. Requests to create or join
 * a group, to start or stop listening for new members, and to quit a temporary group are passed on
 * to the model's contract; where a result is expected, the presenter passes itself as the
 * listener. Results come back through the listener callbacks and go to the fragment's contract
 * only while a fragment is bound. bindView sets that fragment and unBindView clears it, so a
 * callback after unbinding is dropped.
 */
package com.huawei.message.chat.group.privategroup.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.message.chat.group.privategroup.ui.PrivateGroupFragment;

/**
 * PrivateGroup Presenter in MVP
 */
public class PrivateGroupPresenter
        extends BasePresenter<PrivateGroupFragment, PrivateGroupModel, PrivateGroupContract.Presenter>
        implements PrivateGroupContract.Presenter, PrivateGroupContract.Model.PrivateGroupResponseListener {
    /**
     * Null whenever no view is bound; each callback checks it before forwarding.
     */
    private PrivateGroupFragment mPrivateGroupFragment;

    /**
     * Constructor
     */
    public PrivateGroupPresenter() {
        model = new PrivateGroupModel(this);
        mPrivateGroupFragment = null;
    }

    @NonNull
    @Override
    public PrivateGroupContract.Presenter getContract() {
        return this;
    }

    @NonNull
    @Override
    public PrivateGroupModel getModel() {
        // Rebuilds the model when the field is null, so the @NonNull result holds even if it was
        // cleared.
        if (model == null) {
            model = new PrivateGroupModel(this);
        }
        return model;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void bindView(@NonNull PrivateGroupFragment view) {
        super.bindView(view);
        mPrivateGroupFragment = view;
    }

    @Override
    public void unBindView() {
        super.unBindView();
        mPrivateGroupFragment = null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onGroupMembershipChange(GroupInfoEntity groupInfo) {
        // The same null guard appears in all three callbacks, so a late response after unBindView
        // has no effect.
        if (mPrivateGroupFragment != null) {
            mPrivateGroupFragment.getContract().onGroupMembershipChange(groupInfo);
        }
    }

    @Override
    public void onCreatePrivateGroupResponse(int result, GetUserGroupInfoRespEntity response) {
        if (mPrivateGroupFragment != null) {
            mPrivateGroupFragment.getContract().processCreatePrivateGroupResponse(result, response);
        }
    }

    @Override
    public void onJoinPrivateGroupResponse(int result, GetUserGroupInfoRespEntity response) {
        if (mPrivateGroupFragment != null) {
            mPrivateGroupFragment.getContract().processJoinPrivateGroupResponse(result, response);
        }
    }

    @Override
    public void createPrivateGroup(String subject, String iconUrl, String inviteLink) {
        // This presenter is passed as the listener, so the result can reach the bound fragment
        // through the callbacks above.
        model.getContract().createPrivateGroup(subject, iconUrl, inviteLink, this);
    }

    @Override
    public void joinPrivateGroup(String chatGroupUrl) {
        model.getContract().joinPrivateGroup(chatGroupUrl, this);
    }

    @Override
    public void listenForNewMembers(GroupInfoEntity groupInfo, String groupId) {
        model.getContract().listenForNewMembers(this, groupInfo, groupId);
    }

    @Override
    public void quitTemporaryGroup(String groupId) {
        model.getContract().quitTemporaryGroup(groupId);
    }

    @Override
    public void stopListenForNewMembers() {
        model.getContract().stopListenForNewMembers();
    }
}
