/*
 * Creates a moments group through the messaging engine and loads the members of an existing group,
 * reporting each outcome to the attached fragment. The view calls fetchGroupMember, which queries
 * the group's stored members on a ThreadExecutor thread and hands them back through
 * onGroupMemberQuery. The view then calls createMoments, which splits the members by whether they
 * have an avatar and submits the request. The result reaches the view through onMomentsCreated,
 * either from the engine callback or at once when the engine rejects the request. A successful
 * creation also records an analytics event with the new group's member count.
 */
package com.huawei.moments.create.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.NewGroupEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.create.ui.CreateMomentsFragment;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CreateMomentsPresenter extends
        BasePresenter<CreateMomentsFragment, CreateMomentsModel, CreateMomentsContract.Presenter> {
    private static final String TAG = "CreateMomentsPresenter";

    public CreateMomentsPresenter() {
        // The model is created once here and kept for getModel; it holds a reference back to this
        // presenter.
        this.model = new CreateMomentsModel(this);
    }

    @NonNull
    @Override
    public CreateMomentsModel getModel() {
        return this.model;
    }

    @NonNull
    @Override
    public CreateMomentsContract.Presenter getContract() {
        // A new anonymous contract is returned on each call, but both methods delegate to this
        // presenter, so every instance reaches the same view.
        return new CreateMomentsContract.Presenter() {
            @Override
            public Optional<CreateGroupEntity> createMoments(String momentsName, String summary,
                                                              List<AccountInfoEntity> members) {
                return CreateMomentsPresenter.this.executeCreateMoments(momentsName, summary, members);
            }

            @Override
            public void fetchGroupMember(long groupId) {
                // The member query runs off the caller's thread, so its onGroupMemberQuery
                // callback also arrives on the executor thread rather than the UI thread.
                ThreadExecutor.getInstance().execute(() -> CreateMomentsPresenter.this.queryGroupUsers(groupId));
            }
        };
    }

    /**
     * Builds and submits the group-creation request and returns the request entity, or empty when
     * no group manager or current user is available. A returned entity does not mean creation
     * succeeded: the outcome arrives later through the callback, or at once when the engine
     * returns 1.
     */
    private Optional<CreateGroupEntity> executeCreateMoments(
            String groupName, String description, List<AccountInfoEntity> members) {
        IGroupManager groupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        if (groupManager == null) {
            LogUtils.e(TAG, "executeCreateMoments groupManager is null");
            return Optional.empty();
        }
        User mine =  groupManager.getCurrentUser().orElse(null);
        if (mine == null) {
            return Optional.empty();
        }
        CreateGroupEntity createGroupEntity = new CreateGroupEntity();
        createGroupEntity.setPhoneNumber(mine.getNormalNum());
        // The two filterMembers calls use opposite flags, so members without an avatar URI, and
        // null entries, go to the invalid-user list set below instead of this one.
        createGroupEntity.setGroupUserInfoList(filterMembers(members, true));
        createGroupEntity.setPhoneNumber(mine.getNormalNum());
        createGroupEntity.setDeviceType(AccountUtils.getDeviceType());
        createGroupEntity.setGroupName(groupName);
        createGroupEntity.setGroupType(1);
        createGroupEntity.setGroupDescription(description);
        createGroupEntity.setOpenAppList(new ArrayList<>());
        createGroupEntity.setGroupInvalidUserList(filterMembers(members, false));
        // The callback may fire after this method has returned; failures are forwarded to the view
        // with a null group id.
        int result = HwMsnManager.createGroup(createGroupEntity, new MsgRequestCallback<NewGroupEntity>() {
            @Override
            public void onSuccess(int resultCode, NewGroupEntity newGroupEntity) {
                LogUtils.i(TAG, "onRequestSuccess create group success, code = " + resultCode);
                CreateMomentsPresenter.this.onCreateCircleSuccess(resultCode, newGroupEntity);
            }

            @Override
            public void onFailure(int resultCode, String failCode) {
                LogUtils.e(TAG, "onRequestSuccess create group fail, code = " + resultCode
                    + ", result = " + failCode);
                CreateMomentsPresenter.this.getView()
                        .ifPresent(fragment -> fragment.getContract().onMomentsCreated(resultCode, null));
            }
        });
        // A return of 1 is logged as an invalid entity and reported to the view directly, with 1
        // as the result code and no group id.
        if (result == 1) {
            LogUtils.e(TAG, "CreateGroupEntity is invalid");
            getView().ifPresent(fragment -> fragment.getContract().onMomentsCreated(result, null));
        }
        return Optional.of(createGroupEntity);
    }

    /**
     * Keeps the members whose avatar state matches containsAvatar and prepares them for the
     * request. The avatar URI is the full photo URI, or the thumbnail URI when the photo URI is
     * empty. With true, a member is kept when that URI is non-empty; with false, when it is empty,
     * when no avatar record exists, or when the entry is null. Example: A has a photo, B only a
     * thumbnail, C no avatar record; true keeps A and B, false keeps C.
     */
    private List<AccountInfoEntity> filterMembers(List<AccountInfoEntity> original, boolean containsAvatar) {
        ArrayList<AccountInfoEntity> emptyResult = new ArrayList<>();
        // Null or empty input yields a new empty list for either flag.
        if (original == null || original.isEmpty()) {
            return emptyResult;
        }
        return original.stream().filter(info -> Optional.ofNullable(info).map(accountInfoEntity ->
                AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                        .getMember(accountInfoEntity.getAccountId())
                        .map(myAvatar -> TextUtils.isEmpty(myAvatar.getPhotoUri()) ? myAvatar.getPhotoThumbUri()
                                : myAvatar.getPhotoUri())
                        .map(photoUri -> containsAvatar != TextUtils.isEmpty(photoUri)).orElse(!containsAvatar))
                .orElse(!containsAvatar))
                .peek(accountInfoEntity -> {
                    // Null entries survive only the false filter and are passed on untouched.
                    if (accountInfoEntity == null) {
                        return;
                    }
                    // peek mutates the caller's entities in place: every kept entry loses its
                    // group nickname, and entries without an avatar get their user nickname set to
                    // the log-safe form of the number the group manager holds for that account,
                    // when the user is found.
                    accountInfoEntity.setGroupNickName(null);
                    if (!containsAvatar) {
                        HiMsgManagerFactory.getGroupInstance()
                                .flatMap(manager -> manager.getUserById(accountInfoEntity.getAccountId()))
                                .ifPresent(user -> accountInfoEntity
                                        .setUserNickName(LogUtils.toLogSafePhoneNumber(user.getNumber())));
                    }
                }).collect(Collectors.toList());
    }

    /**
     * Handles engine success by reading only the first group-info entry. A missing entity, an
     * empty list, a null first entry or an empty group id is reported to the view as the result
     * code with a null group id.
     */
    private void onCreateCircleSuccess(int result, NewGroupEntity parEntity) {
        if (parEntity == null || parEntity.getGroupInfoList() == null
                || parEntity.getGroupInfoList().size() == 0 || parEntity.getGroupInfoList().get(0) == null) {
            LogUtils.e(TAG, "onCreateCircleSuccess, empty new group");
            getView().ifPresent(fragment -> fragment.getContract().onMomentsCreated(result, null));
            return;
        }
        GroupInfoEntity groupInfoEntity = parEntity.getGroupInfoList().get(0);
        String groupId = groupInfoEntity.getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            LogUtils.e(TAG, "onCreateCircleSuccess, empty new group id");
            getView().ifPresent(fragment -> fragment.getContract().onMomentsCreated(result, null));
            return;
        }
        LogUtils.i(TAG, "onCreateCircleSuccess, new group id: " + groupId);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("isIntroduction",
                groupInfoEntity.describeContents() != 0 ? "0" : "1");
        // The view learns the new group id before the analytics step, so a missing member list
        // below suppresses only the event, not the notification.
        getView().ifPresent(fragment -> fragment.getContract().onMomentsCreated(result, groupId));
        List<AccountInfoEntity> resultGroupMembers = groupInfoEntity.getGroupUserInfoList();
        if (resultGroupMembers == null || resultGroupMembers.isEmpty()) {
            LogUtils.e(TAG, "onCreateCircleSuccess, no group members in new group");
            return;
        }
        // For example, a returned list of three members sends count "3" alongside isIntroduction.
        params.put("count", String.valueOf(resultGroupMembers.size()));
        HaHelper.onEvent("1207", params);
    }

    /**
     * Runs on the executor thread. Without a group manager the view is never called. If the stored
     * query yields no value, the view receives an empty list rather than null, so the fragment's
     * null check does not stop it.
     */
    private void queryGroupUsers(long groupId) {
        IGroupManager groupManager = HiMsgManagerFactory.getGroupInstance().orElse(null);
        if (groupManager == null) {
            LogUtils.e(TAG, "queryGroupUsers groupManager is null");
            return;
        }
        // get accounts of group members
        List<AccountInfoEntity> myUserInfos = GroupDbManager.getInstance().queryGroupMembersById(groupId)
                .orElse(Collections.emptyList()).stream()
                .map(info -> groupMemberToInfoEntity(info)).collect(Collectors.toList());
        getView().ifPresent(fragment -> fragment.getContract().onGroupMemberQuery(myUserInfos));
    }

    /**
     * Only the address and phone number are copied; the address becomes the account id that the
     * fragment compares against the signed-in account.
     */
    private AccountInfoEntity groupMemberToInfoEntity(GroupMember member) {
        AccountInfoEntity entity = new AccountInfoEntity();
        entity.setAccountId(member.getAddress());
        entity.setPhoneNumber(member.getPhoneNum());
        return entity;
    }
}
