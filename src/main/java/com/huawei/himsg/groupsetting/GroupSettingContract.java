package com.huawei.himsg.groupsetting;

import androidx.annotation.NonNull;

import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;

import java.util.List;

/**
 * group setting contract class
 */
public interface GroupSettingContract {

    /**
     * group setting view
     */
    interface View {
        /**
         * refresh group information
         *
         * @param group Group
         */
        void refreshGroup(@NonNull Group group);

        /**
         * update group member
         *
         * @param members list Member
         */
        void refreshGroupMembers(@NonNull List<Member> members);

        /**
         * call back when action finished
         *
         * @param response GroupSettingActionResponse
         */
        void updateWhenActionFinished(@NonNull GroupSettingActionResponse response);
    }

    /**
     * group setting presenter
     */
    interface Presenter {

        /**
         * clear chat history
         *
         * @param threadId thread id
         */
        void clearChatHistoryHandler(long threadId);

        /**
         * delete group
         *
         * @param requestEntity request entity
         */
        void dismissGroup(@NonNull GroupRequestEntity requestEntity);

        /**
         * load group from cache or db
         *
         * @param globalGroupId global group id
         */
        void fetchGroupFromCache(String globalGroupId);

        /**
         * update group from db
         *
         * @param globalGroupId global group id
         */
        void fetchGroupFromDb(String globalGroupId);

        /**
         * load group members with accounts
         *
         * @param groupId  group id
         * @param accounts group accounts
         */
        void fetchGroupMemberById(long groupId, List<String> accounts);

        /**
         * load group member by limit
         *
         * @param threadId thread id
         * @param limit    limit size
         */
        void fetchGroupMemberByLimit(long threadId, Integer limit);

        /**
         * leave group
         *
         * @param request GroupSettingLeaveGroupRequest
         */
        void leaveAndDeleteGroup(@NonNull GroupSettingLeaveGroupRequest request);

        /**
         * refresh group info
         *
         * @param group Group
         */
        void refreshGroup(@NonNull Group group);

        /**
         * transfer own
         *
         * @param accountInfoEntity transfer to AccountInfoEntity
         * @param globalGroupId     groupId
         */
        void transferOwnership(String globalGroupId, @NonNull AccountInfoEntity accountInfoEntity);

        /**
         * call back from record
         *
         * @param extra GroupSettingActionResponse
         */
        void updateWhenActionFinished(@NonNull GroupSettingActionResponse extra);

        /**
         * upload group alias
         *
         * @param newAlias    new alias
         * @param globalGroup globalGroup
         */
        void uploadGroupAlias(String newAlias, String globalGroup);

        /**
         * upload group description
         *
         * @param description new description
         * @param globalGroup globalGroup
         */
        void uploadGroupDescription(String description, String globalGroup);

        /**
         * upload Group FeatureTag
         *
         * @param tag         Group FeatureTag
         * @param globalGroup globalGroup
         */
        void uploadGroupFeatureTag(Long tag, String globalGroup);

        /**
         * upload group name
         *
         * @param newName     new name
         * @param globalGroup global group id
         */
        void uploadGroupName(String newName, String globalGroup);

        /**
         * upload group announcement
         *
         * @param newAnnouncement GroupAnnouncementEntity
         * @param globalGroup     globalGroup
         */
        void uploadGroupNotice(GroupAnnouncementEntity newAnnouncement, String globalGroup);

        /**
         * upload user GroupTag
         *
         * @param tag         user Group Tag
         * @param globalGroup globalGroup
         */
        void uploadUserGroupTag(Long tag, String globalGroup);
    }

    /**
     * group setting model
     */
    interface Model {

        /**
         * clear chat history
         *
         * @param threadId thread id
         */
        void clearChatHistoryHandler(long threadId);

        /**
         * delete group
         *
         * @param requestEntity request entity
         */
        void dismissGroup(@NonNull GroupRequestEntity requestEntity);

        /**
         * load group from cache or db
         *
         * @param globalGroupId global group id
         */
        void fetchGroupFromCache(String globalGroupId);

        /**
         * update group from db
         *
         * @param globalGroupId global group id
         */
        void fetchGroupFromDb(String globalGroupId);

        /**
         * load group members with accounts
         *
         * @param groupId  group id
         * @param accounts group accounts
         * @return List
         */
        @NonNull
        List<Member> fetchGroupMemberById(long groupId, List<String> accounts);

        /**
         * load group member by limit
         *
         * @param threadId thread id
         * @param limit    limit size
         * @return list
         */
        @NonNull
        List<Member> fetchGroupMemberByLimit(long threadId, Integer limit);

        /**
         * leave group
         *
         * @param request GroupSettingLeaveGroupRequest
         */
        void leaveAndDeleteGroup(@NonNull GroupSettingLeaveGroupRequest request);

        /**
         * transfer own
         *
         * @param accountInfoEntity transfer to AccountInfoEntity
         * @param globalGroupId     groupId
         */
        void transferOwnership(String globalGroupId, @NonNull AccountInfoEntity accountInfoEntity);

        /**
         * upload group info
         *
         * @param group             Group
         * @param settingActionCode record action code
         */
        void uploadGroup(@NonNull Group group, @NonNull GroupSettingActionResponse.GroupSettingActionCode settingActionCode);
    }
}
