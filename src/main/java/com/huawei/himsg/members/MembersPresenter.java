/*
 * Connects the group-member view and model. The outer presenter creates its MembersModel, and each
 * call to getContract returns a new MembersContractPresenter. That presenter's methods query or
 * change members through model.getContract() and pass results to the view when one is attached.
 * Member lists reach the view with their size through showMembers. Invite, kick and owner-confirm
 * requests go only to the model, and finished actions come back through updateWhenActionFinished.
 */
package com.huawei.himsg.members;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.members.ownerconfirm.MembersOwnerConfirm;

import java.util.List;
import java.util.Optional;

/**
 * 群成员管理的Presenter
 */
public class MembersPresenter extends BasePresenter<MembersBaseView, MembersModel,
        MembersContract.Presenter> {
    private static final String TAG = "MembersPresenter";

    private static final int QUERY_MEMBERS_INITIAL_TIMES = 0;

    private static final int QUERY_MEMBERS_ONE_TIMES = 1;

    private static final int QUERY_MEMBERS_RETRY_MAX_TIMES = 3;

    /**
     * MembersContract.Presenter接口的实现
     */
    public class MembersContractPresenter implements MembersContract.Presenter {
        /**
         * Private, so only the enclosing presenter can create it; as an inner class it reads the
         * outer model and getView.
         */
        private MembersContractPresenter() {}

        /**
         * Queries the database and shows a non-empty result; an empty list triggers an immediate
         * recursive retry with no delay. Counting from 0, queries run for retryTimes 0 to 3, so at
         * most four, and the call with 4 only logs. A null result ends the chain with no retry and
         * no view update.
         */
        private void triggerQueryDbRefreshMembers(MembersQueryRequest request, int retryTimes) {
            if (retryTimes > QUERY_MEMBERS_RETRY_MAX_TIMES) {
                LogUtils.warn(TAG, "triggerQueryDbRefreshMembers, retryTime morn than max times");
                return;
            }
            Optional.ofNullable(model.getContract().fetchMembersAfterQueryDb(request)).ifPresent(members -> {
                if (!CollectionHelper.isEmpty(members)) {
                    getView().ifPresent(view -> view.getContract().showMembers(members.size(), members));
                    return;
                }
                LogUtils.warn(TAG, "triggerQueryDbRefreshMembers, query fail need retry, retryTimes: " + retryTimes);
                triggerQueryDbRefreshMembers(request, retryTimes + QUERY_MEMBERS_ONE_TIMES);
            });
        }

        @Override
        public void fetchMembers(@NonNull MembersQueryRequest request) {
            // A non-empty cached list is shown first, and the database query below may then show a
            // second list.
            Optional.ofNullable(model.getContract().fetchMemberAfterQueryCache(request)).ifPresent(members -> {
                if (!CollectionHelper.isEmpty(members)) {
                    getView().ifPresent(view -> view.getContract().showMembers(members.size(), members));
                }
            });
            // 从数据库查询并刷新群成员, 查询结果为空时立即重试
            triggerQueryDbRefreshMembers(request, QUERY_MEMBERS_INITIAL_TIMES);
        }

        @Override
        public void fetchMembersByAccountInfo(@NonNull List<AccountInfoEntity> accountInfo) {
            List<Member> members = model.getContract().fetchMembersByAccountInfo(accountInfo);
            // Whatever list the model returns is shown, even an empty one, unlike the cache and
            // database paths, which skip empty results.
            getView().ifPresent(view -> view.getContract().showMembers(members.size(), members));
        }

        @Override
        public void fetchDeviceMembersByComId(@NonNull String groupIdByDevice, @NonNull String comId) {
            List<Member> members = model.getContract().fetchDeviceMembersByComId(groupIdByDevice, comId);
            getView().ifPresent(view -> view.getContract().showMembers(members.size(), members));
        }

        @Override
        public void fetchMembersById(@NonNull List<String> account) {
            List<Member> members = model.getContract().fetchMembersById(account);
            getView().ifPresent(view -> view.getContract().showMembers(members.size(), members));
        }

        @Override
        public void inviteMember(@NonNull MembersOperationRequest operation) {
            model.getContract().addMember(operation);
        }

        @Override
        public void kickMember(@NonNull MembersOperationRequest operation) {
            model.getContract().deleteMember(operation);
        }

        @Override
        public void updateWhenActionFinished(@NonNull MembersActionResponse result) {
            // Only forwards the result; nothing is shown when no view is attached.
            getView().ifPresent(view -> view.getContract().updateWhenActionFinished(result));
        }

        @Override
        public void ownerConfirm(@NonNull MembersOwnerConfirm confirm) {
            model.getContract().ownerConfirm(confirm);
        }
    }

    @Override
    public @NonNull MembersContract.Presenter getContract() {
        // A new wrapper is made on each call; it keeps no state of its own, so any instance
        // behaves the same.
        return new MembersContractPresenter();
    }

    @Override
    public @NonNull MembersModel getModel() {
        return model;
    }

    public MembersPresenter() {
        // The model receives this presenter, so it must be built here before any contract call
        // uses model.
        model = new MembersModel(this);
    }

    public static String getTag() {
        return TAG;
    }
}
