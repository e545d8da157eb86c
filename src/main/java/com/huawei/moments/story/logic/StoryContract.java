package com.huawei.moments.story.logic;

import com.huawei.base.http.IResponseCallback;
import com.huawei.base.http.IResponseProcessor;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishCommentEntity;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.story.CommentConfig;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;

import java.util.List;

/**
 * Sticks to the post interface.
 */
public interface StoryContract {
    /**
     * Moments Model Interface.
     */
    interface Model {
        /**
         * Get group info
         *
         * @param entity   group request entity
         * @param callback group data request callback
         */
        void getGroupInfo(GetGroupInfoEntity entity, MsgRequestCallback<GetUserGroupInfoRespEntity> callback);

        /**
         * Fetch user group list
         *
         * @param groupId  group Id
         * @param callback group data request callback
         */
        void getUserGroupList(String groupId, MsgRequestCallback<GetUserGroupInfoRespEntity> callback);

        /**
         * Query group avatar from cloud based on group Id
         *
         * @param group group entity
         */
        void queryGroupAvatar(Group group);

        /**
         * Fetch user group stories.
         *
         * @param queryMode   query mode
         * @param fromStory   story item
         * @param isPull      isPull
         * @param accountId   account Id
         * @param processor   async resp handler
         */
        void fetchUserStorys(int queryMode,
                             String accountId,
                             StoryItem fromStory,
                             boolean isPull,
                             IResponseProcessor<List<StoryItem>> processor);

        /**
         * Fetch official storys.
         *
         * @param accountId account Id
         * @param processor async resp handler
         * @param isPull    isPull
         */
        void fetchOfficialStory(String accountId, IResponseProcessor<List<StoryItem>> processor, boolean isPull);

        /**
         * fetchMomentsUserList
         *
         * @param queryMode query mode
         */
        void fetchMomentsUserList(String queryMode);

        /**
         * Fetch Moments Info.
         *
         * @param queryMode query mode
         */
        void fetchMomentsInfo(String queryMode);

        /**
         * Fetch group storys.
         *
         * @param queryType   query mode
         * @param fromStory   story item
         * @param isPull      isPull
         * @param groupId     group Id
         * @param processor   async resp handler
         */
        void fetchGroupStorys(int queryType,
                              StoryItem fromStory,
                              boolean isPull,
                              String groupId,
                              IResponseProcessor<List<StoryItem>> processor);

        /**
         * Fetch story comment list.
         *
         * @param storyId story Id
         */
        void fetchStoryCommntList(String storyId);

        /**
         * Fetch story like list
         *
         * @param storyId story Id
         */
        void fetchStoryLikeList(String storyId);

        /**
         * Cancel favort
         *
         * @param item     item
         * @param callback callback
         */
        void cancelFavort(FavortItem item, IResponseCallback callback);

        /**
         * Delete comment
         *
         * @param commentItem comment item
         * @param callback    callback
         */
        void deleteComment(CommentItem commentItem, IResponseCallback callback);

        /**
         * Add favort.
         *
         * @param publishCommentEntity publish comment entity
         * @param commentItem          comment item
         * @param callback             callback
         */
        void addFavort(SdkPublishCommentEntity publishCommentEntity,
                       CommentItem commentItem,
                       IResponseCallback callback);

        /**
         * Add comment
         *
         * @param commentItem comment item
         */
        void addComment(CommentItem commentItem);

        /**
         * Fetch story by topic id.
         *
         * @param storyTopicId   story topic Id
         * @param iResponseCallback callback
         */
        void fetchStoryByTopicId(String storyTopicId, IResponseProcessor<List<StoryItem>> iResponseCallback);

        /**
         * Dismiss grounp
         *
         * @param dismissGroupLocalEntity disband group info
         * @param dismissGroupCallback callback
         */
        void dismissGroup(GroupRequestEntity dismissGroupLocalEntity,
                          MsgRequestCallback dismissGroupCallback);
    }

    /**
     * Moments View Interface.
     */
    interface View {
        /**
         * update to load data
         *
         * @param errCode   error code
         * @param dataList  data list
         * @param isPull    is pull
         * @param isRefresh is refresh
         */
        void update2loadData(int errCode, boolean isPull, List<StoryItem> dataList, boolean isRefresh);

        /**
         * update favorite
         *
         * @param adapterPosition adapter position
         */
        void updateFavorite(int adapterPosition);

        /**
         * Refreshes the comment state of one story; isCloseComment tells whether comments are
         * closed for it.
         */
        void updateComment(String storyId, boolean isCloseComment);

        /**
         * update to load data comment
         *
         * @param dataList data list
         */
        void update2loadDataComment(String dataList);

        /**
         * update comment body visible
         *
         * @param y        y
         * @param config   config
         * @param padding2 padding2
         */
        void updateEditTextBodyVisible(int y, CommentConfig config, long padding2);

        /**
         * cleat data
         */
        void clearEditText();

        /**
         * is show edit text body
         *
         * @return boolean
         */
        boolean isShowingEditTextBody();

        /**
         * handle group info after query response
         *
         * @param groupList group info list
         */
        void handleGroupList(List<GroupInfoEntity> groupList);
    }

    /**
     * Post the connector interface.
     */
    interface Presenter {
        /**
         * Update ui with new storys data.
         *
         * @param dataList  data list
         * @param isRefresh isRefresh
         */
        void loadComments(List<StoryItem> dataList, boolean isRefresh);

        /**
         * Story comment or favort.
         *
         * @param viewY   pos y
         * @param config  comment config
         * @param padding bottom padding
         */
        void updateEditTextBody(int viewY, CommentConfig config, long padding);

        /**
         * clear edit text
         */
        void clearEditText();

        /**
         * Whether the comment body is displayed or not.
         *
         * @return return show means
         */
        boolean isShowingEditTextBody();

        /**
         * Pre query all group storys in progress.
         */
        void preQueryStorys();

        /**
         * Query group avatar from cloud based on group Id
         *
         * @param group group entity
         */
        void queryGroupAvatar(Group group);

        /**
         * Get group info
         *
         * @param entity   group request entity
         * @param callback group data request callback
         */
        void getGroupInfo(GetGroupInfoEntity entity, MsgRequestCallback<GetUserGroupInfoRespEntity> callback);

        /**
         * Fetch user group list
         *
         * @param groupId  group Id
         * @param callback group data request callback
         */
        void requestGroupData(String groupId, MsgRequestCallback<GetUserGroupInfoRespEntity> callback);

        /**
         * response group data
         *
         * @param groupList group info list
         */
        void responseGroupData(List<GroupInfoEntity> groupList);

        /**
         * Fetch user group stories.
         *
         * @param queryType   query type
         * @param fromStory   story item
         * @param isPull      isPull
         * @param accountId   account Id
         */
        void fetchUserStorys(int queryType,
                             StoryItem fromStory,
                             boolean isPull,
                             String accountId);

        /**
         * Fetch official storys.
         *
         * @param accountId account Id
         * @param isRefresh is refresh
         */
        void fetchOfficialStory(String accountId, boolean isRefresh);

        /**
         * Fetch group storys.
         *
         * @param queryType        query type
         * @param groupId          group Id
         * @param createTime       create time
         * @param isPull           isPull
         * @param fromStoryTopicId from story topic Id
         */
        void fetchGroupStorys(int queryType,
                              String groupId,
                              long createTime,
                              boolean isPull,
                              String fromStoryTopicId);

        /**
         * fetchMomentsUserList
         *
         * @param queryMode query mode
         */
        void fetchMomentsUserList(String queryMode);

        /**
         * Fetch Moments Info.
         *
         * @param queryMode query mode
         */
        void fetchMomentsInfo(String queryMode);

        /**
         * Fetch story comment list.
         *
         * @param storyId story Id
         */
        void fetchStoryCommntList(String storyId);

        /**
         * Fetch story like list
         *
         * @param storyId story Id
         */
        void fetchStoryLikeList(String storyId);

        /**
         * delete comment
         *
         * @param storyItem         story item
         * @param commentItem       comment item
         * @param position          list position
         * @param adapterPosition   adapter position
         */
        void deleteComment(StoryItem storyItem,
                           CommentItem commentItem,
                           String position,
                           String adapterPosition);

        /**
         * add comment
         *
         * @param publishCommentEntity publish comment entity
         * @param commentItem          comment item
         * @param listPos              list position
         */
        void addComment(PublishCommentEntity publishCommentEntity, CommentConfig commentItem, String listPos);

        /**
         * fetch story by topic Id.
         *
         * @param storyId story Id
         */
        void fetchStoryByTopicId(String storyId);
    }
}
