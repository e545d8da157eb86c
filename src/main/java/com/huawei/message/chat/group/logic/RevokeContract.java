/*
 * Defines the model, view and presenter roles for the revoke member list: the presenter asks the
 * model to load or remove members, the model answers through ResponseListener, and the view
 * receives the same two answers.
 */
package com.huawei.message.chat.group.logic;

import com.huawei.himsg.model.User;

import java.util.List;

/**
 * Contract - 撤回成员列表页面Contract类
 *
 */
public interface RevokeContract {
    /**
     * Result codes passed to onMemberListUpdated after a removal request.
     */
    int SUCCESS = 100;
    int FAILED = 101;

    /**
     * Model
     *
     */
    interface Model {
        interface ResponseListener {
            void onMemberListLoaded(List<User> members);

            void onMemberListUpdated(int resultCode, User member);
        }

        void getMemberList(ResponseListener listener);

        void removeMember(User member, ResponseListener listener);
    }

    /**
     * View
     *
     */
    interface View {
        void onMemberListLoaded(List<User> members);

        void onMemberListUpdated(int resultCode, User member);
    }

    /**
     * Presenter
     *
     */
    interface Presenter {
        void getMemberList();

        void removeMember(User member);
    }
}
