package com.huawei.himsg.members;

import androidx.annotation.NonNull;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.members.ownerconfirm.MembersOwnerConfirm;

import java.util.List;

/**
 * 成员管理的View、Model、Presenter接口
 *
 */
public interface MembersContract {
    /**
     * Receives query results and the outcome of add and remove actions.
     */
    interface View {
        /**
         * 接收查询结果
         *
         * @param type    查询类型
         * @param members 返回列表
         */
        void showMembers(int type, @NonNull List<Member> members);

        /**
         * 成员增删及拉人后，接收模型层返回的结果
         *
         * @param response 弹框响应对象
         */
        void updateWhenActionFinished(@NonNull MembersActionResponse response);
    }

    /**
     * Data source for members: cache, database, server queries, device members, and group
     * operations.
     */
    interface Model {
        /**
         * 根据查询信息查询成员列表
         *
         * @param request 查询请求对象
         * @return 查询成员列表
         */
        List<Member> fetchMemberAfterQueryCache(@NonNull MembersQueryRequest request);

        /**
         * 根据查询信息查询数据库成员列表
         *
         * @param request 查询请求对象
         * @return 查询成员列表
         */
        List<Member> fetchMembersAfterQueryDb(@NonNull MembersQueryRequest request);

        /**
         * 根据查询信息查询设备成员成员列表
         *
         * @return 查询成员列表
         */
        @NonNull
        List<Member> fetchDeviceMembersByComId(@NonNull String comId, @NonNull String accountId);

        /**
         * 新增人员
         *
         * @param request 增人请求对象
         */
        void addMember(@NonNull MembersOperationRequest request);

        /**
         * 删除人员
         *
         * @param request 删人请求对象
         */
        void deleteMember(@NonNull MembersOperationRequest request);

        /**
         * 群主移交确认bot跳转页面后，走处理逻辑
         */
        void ownerConfirm(@NonNull MembersOwnerConfirm ownerVerifyRequest);

        /**
         * 根据accountId查询server 成员列表
         *
         * @param accountIds accountIds
         * @return List<Member>
         */
        @NonNull
        List<Member> fetchMembersById(@NonNull List<String> accountIds);

        /**
         * 根据accountId查询server 成员列表
         *
         * @param accountInfoList accountInfoList
         * @return List<Member>
         */
        @NonNull
        List<Member> fetchMembersByAccountInfo(@NonNull List<AccountInfoEntity> accountInfoList);
    }

    /**
     * Forwards view requests to the model and passes results back to the view.
     */
    interface Presenter {
        /**
         * 根据查询信息查询成员列表
         *
         * @param request 查询请求对象
         */
        void fetchMembers(@NonNull MembersQueryRequest request);

        /**
         * 根据comid查询设备
         *
         */
        void fetchDeviceMembersByComId(@NonNull String comId, @NonNull String accountId);

        /**
         * 成员增删及拉人后，向模型层发送查询请求
         *
         * @param request 拉人/删人请求对象
         */
        void inviteMember(@NonNull MembersOperationRequest request);

        /**
         * 成员增删及拉人后，向模型层发送查询请求
         *
         * @param request 拉人/删人请求对象
         */
        void kickMember(@NonNull MembersOperationRequest request);

        /**
         * 增删人员结束后，向ui层发送刷新请求
         *
         * @param response 返回弹框信息对象
         */
        void updateWhenActionFinished(@NonNull MembersActionResponse response);

        /**
         * 群主移交确认bot跳转页面后，走处理逻辑
         */
        void ownerConfirm(@NonNull MembersOwnerConfirm ownerVerifyRequest);

        /**
         * 根据acccountId查询server 成员列表
         *
         * @param accountInfoList accountInfoList
         */
        void fetchMembersByAccountInfo(@NonNull List<AccountInfoEntity> accountInfoList);

        /**
         * 根据acccountId查询server 成员列表
         *
         * @param accountIds accountIds
         */
        void fetchMembersById(@NonNull List<String> accountIds);
    }
}
