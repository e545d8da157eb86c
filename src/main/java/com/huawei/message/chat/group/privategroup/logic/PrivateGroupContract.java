package com.huawei.message.chat.group.privategroup.logic;

import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;

/**
 * Interface containing Model, Presenter, and view.
 */
public interface PrivateGroupContract {
    /**
     * authorization code key string
     */
    String KEY_AUTH_CODE = "AUTHCODE";

    /**
     * group id tag
     */
    String KEY_GROUP_ID = "KEY_GROUP_ID";

    /**
     * need location key
     */
    String KEY_NEED_LOCATION = "NEED_LOCATION";

    /**
     * group creation time stamp key
     */
    String KEY_CREATION_TIME = "CREATION_TIME";

    /**
     * latitude key
     */
    String KEY_LATITUDE = "KEY_LATITUDE";

    /**
     * longitude key
     */
    String KEY_LONGITUDE = "KEY_LONGITUDE";

    /**
     * Model logic class interface.
     */
    interface Model {

        /**
         * 创建临时群组
         *
         * @param authCode auth code to be sent as param
         * @param latitude latitude to be sent as param
         * @param longitude longitude to be sent as param
         * @param listener response listener
         */
        void createPrivateGroup(String authCode, String latitude, String longitude,
                PrivateGroupResponseListener listener);

        /**
         * 加入临时群组
         *
         * @param groupId group id
         * @param listener response listener
         */
        void joinPrivateGroup(String groupId, PrivateGroupResponseListener listener);

        /**
         * 监听新成员加入成功
         *
         * @param listener response listener
         * @param infoEntity group chat info
         * @param groupId group id
         */
        void listenForNewMembers(PrivateGroupResponseListener listener, GroupInfoEntity infoEntity,
                String groupId);

        /**
         * quit temporary group
         *
         * @param groupId group id
         */
        void quitTemporaryGroup(String groupId);

        /**
         * 停止监听新成员响应
         */
        void stopListenForNewMembers();

        /**
         * 创建临时群组回调
         */
        interface PrivateGroupResponseListener {
            /**
             * This method will be called when private group creation has ended
             *
             * @param result result of create operation
             * @param response GetUserGroupInfoRespEntity contains info of the created group.
             */
            void onCreatePrivateGroupResponse(int result, GetUserGroupInfoRespEntity response);

            /**
             * This method will be called when private group join request has been responded.
             *
             * @param result join privatge group response
             * @param response join operation status and group info
             */
            void onJoinPrivateGroupResponse(int result, GetUserGroupInfoRespEntity response);

            /**
             * This method will be called either when a new member joined or existing member quit.
             *
             * @param groupInfo GroupInfoEntity
             */
            void onGroupMembershipChange(GroupInfoEntity groupInfo);
        }
    }

    /**
     * Presenter class for Model Interaction
     */
    interface Presenter {
        /**
         * Init method, should be called on MVP creation
         */
        void onCreate();

        /**
         * Destroy method. Clean MVP content.
         */
        void onDestroy();

        /**
         * 创建临时群组
         *
         * @param authCode auth code to be sent as param
         * @param latitude latitude to be sent as param
         * @param longitude longitude to be sent as param
         */
        void createPrivateGroup(String authCode, String latitude, String longitude);

        /**
         * 加入临时群组
         *
         * @param groupId group id
         */
        void joinPrivateGroup(String groupId);

        /**
         * 监听新成员加入成功
         *
         * @param infoEntity group chat info
         * @param groupId group id
         */
        void listenForNewMembers(GroupInfoEntity infoEntity, String groupId);

        /**
         * 退出临时群组
         *
         * @param groupId group id
         */
        void quitTemporaryGroup(String groupId);

        /**
         * 停止监听新成员响应
         */
        void stopListenForNewMembers();
    }

    /**
     * View class for Presenter Interaction
     */
    interface View {
        /**
         * Response for Private group creation
         *
         * @param result result of create operation
         * @param response GetUserGroupInfoRespEntity contains info of the created group.
         */
        void processCreatePrivateGroupResponse(int result, GetUserGroupInfoRespEntity response);

        /**
         * 加入临时群组结果回调
         *
         * @param result result of join operation
         * @param response GetUserGroupInfoRespEntity contains info of the joined group.
         */
        void processJoinPrivateGroupResponse(int result, GetUserGroupInfoRespEntity response);

        /**
         * This method will be called either when a new member joined or existing member quit.
         *
         * @param groupInfo GroupInfoEntity
         */
        void onGroupMembershipChange(GroupInfoEntity groupInfo);
    }
}
