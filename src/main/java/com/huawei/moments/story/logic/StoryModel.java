/*
 * Turns story, group and group-avatar requests into request entities and passes them to the story
 * database manager or the messaging SDK managers. getContract returns a new MyModel each time, and
 * MyModel keeps no fields, so every call stands alone and results reach the caller only through
 * the callback or processor it passed in. User and official story queries resolve the account
 * first and stop early on an illegal account. Group queries leave the entity defaults in place
 * when the topic or group id is empty. Paging uses the topic id and creation time of the story
 * that a page continues from.
 */
package com.huawei.moments.story.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.http.IResponseCallback;
import com.huawei.base.http.IResponseProcessor;
import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageIdEntity;
import com.huawei.caas.messages.aidl.story.model.SdkPublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.utils.AccountUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Timeline entity class
 */
public class StoryModel extends BaseModel<StoryPresenter, StoryContract.Model> {
    private static final int STATUS_SUCCEED_CODE = 200;

    /**
     *  user query max number
     */
    private static final int USER_STORY_MAX = 11;

    /**
     *  group query max number
     */
    private static final int GROUP_STORY_MAX = 11;

    /**
     * User Group relevant max count
     */
    private static final int GROUP_USER_LIST_MAX = 100;

    private static final String TAG = StoryModel.class.getSimpleName();

    public StoryModel(StoryPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public StoryContract.Model getContract() {
        // No caching: each call allocates a stateless MyModel, so holding on to one instance is
        // equivalent to calling again.
        return new MyModel();
    }

    /**
     * A static nested class, so it has no reference to the StoryModel or its presenter; logging
     * goes through the static getLogTag.
     */
    public static class MyModel implements StoryContract.Model {
        private MyModel() {
        }

        @Override
        public void getGroupInfo(GetGroupInfoEntity entity, MsgRequestCallback<GetUserGroupInfoRespEntity> callback) {
            // Submits the SDK call to the shared executor and returns at once, so the caller's
            // thread never blocks on it.
            ThreadExecutor.getInstance().execute(() -> HwMsnManager.getGroupInfo(entity, callback));
        }

        @Override
        public void getUserGroupList(String groupId, MsgRequestCallback<GetUserGroupInfoRespEntity> callback) {
            // A missing group manager and a missing current user both collapse into an empty
            // Optional through flatMap.
            Optional<User> user = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser);
            if (!user.isPresent()) {
                // Returning here leaves the callback uncalled, so a caller waiting on it gets no
                // failure signal.
                return;
            }
            // Fetch all groups
            GetUserGroupInfoEntity requestEntity = new GetUserGroupInfoEntity();
            requestEntity.setDeviceType(AccountUtils.getDeviceType());
            requestEntity.setPhoneNumber(user.get().getNormalNum());
            // Asks for one batch starting at sequence 0, limited to GROUP_USER_LIST_MAX = 100
            // entries; no further batches are requested here.
            requestEntity.setFromSeq(0);
            requestEntity.setMaxNum(GROUP_USER_LIST_MAX);
            ThreadExecutor.getInstance().execute(() -> HwMsnManager.getUserGroupInfo(requestEntity, callback));
        }

        @Override
        public void queryGroupAvatar(Group group) {
            // A null group is ignored without logging or any request.
            if (group == null) {
                return;
            }
            QueryGroupImageEntity requestEntity = new QueryGroupImageEntity();
            QueryGroupImageIdEntity entity = new QueryGroupImageIdEntity();
            entity.setGroupId(group.getGlobalGroupId());
            // Exactly one group id is queried per call, wrapped in a single-element list, with a
            // one-element image type list.
            entity.setImageTypeList(new int[]{0});
            requestEntity.setGroupList(Collections.singletonList(entity));
            requestEntity.setDeviceType(AccountUtils.getDeviceType());
            // Unlike getGroupInfo and getUserGroupList, this call runs on the caller's thread.
            // Only the returned int is logged here, and the response goes to a
            // GroupAvatarCallback.
            int ret = HwStoryManager.queryGroupImage(requestEntity, new GroupAvatarCallback());
            LogUtils.info(getLogTag(), "query group avatar result: " + ret);
        }

        /**
         * Fetch user group stories.
         *
         * @param queryMode   query mode
         * @param fromStory   story item
         * @param isPull      isPull
         * @param accountId   account Id
         * @param processor   async resp handler
         */
        @Override
        public void fetchUserStorys(int queryMode, String accountId, StoryItem fromStory, boolean isPull,
                                    IResponseProcessor<List<StoryItem>> processor) {
            // Fetch some stories
            GetUserStoryEntity requestEntity = new GetUserStoryEntity();

            // An empty or null id means the signed-in account from the app context; a non-empty id
            // must pass isLegalAccountId.
            if (TextUtils.isEmpty(accountId)) {
                requestEntity.setQueryAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
            } else {
                if (AppUtils.isLegalAccountId(accountId)) {
                    requestEntity.setQueryAccountId(accountId);
                } else {
                    LogUtils.warn(getLogTag(), "accountId is not legal");
                    // An illegal id ends the call after a warning, and the processor is never
                    // invoked.
                    return;
                }
            }
            requestEntity.setQueryType(0);
            // USER_STORY_MAX caps the request at 11 stories.
            requestEntity.setMaxNum(USER_STORY_MAX);
            // With no fromStory the topic id is an empty string, and the create time passed below
            // is 0.
            requestEntity.setFromTopicId(getFromTopicId(fromStory));
            requestEntity.setDeviceType(AccountUtils.getDeviceType());

            // Hands queryMode, isPull, the entity, the processor and the paging create time to
            // StoryDbManager; the query and the call to the processor are left to it.
            StoryDbManager.getInstance().queryUserStoryFromDb(queryMode, isPull, requestEntity, processor, getFromCreateTime(fromStory));
        }

        /**
         * Fetch official storys.
         *
         * @param accountId account Id
         * @param processor async resp handler
         * @param isPull    isPull
         */
        @Override
        public void fetchOfficialStory(String accountId, IResponseProcessor<List<StoryItem>> processor, boolean isPull) {
            LogUtils.info(getLogTag(), "fetchOfficialStory");
            // Fetch some stories
            GetUserStoryEntity requestEntity = new GetUserStoryEntity();

            // Same account rules as fetchUserStorys: an empty id uses the signed-in account, and
            // an illegal id returns after a warning without calling the processor.
            if (TextUtils.isEmpty(accountId)) {
                requestEntity.setQueryAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
            } else {
                if (AppUtils.isLegalAccountId(accountId)) {
                    requestEntity.setQueryAccountId(accountId);
                } else {
                    LogUtils.warn(getLogTag(), "accountId is not legal");
                    return;
                }
            }
            requestEntity.setQueryType(0);
            requestEntity.setMaxNum(USER_STORY_MAX);
            requestEntity.setDeviceType(AccountUtils.getDeviceType());
            // Differs from the user story request by setting optType 1 and by setting no
            // from-topic id, so no paging position is sent.
            requestEntity.setOptType(1);
            // isPull is forwarded unchanged; the database manager carries out the query and calls
            // the processor.
            StoryDbManager.getInstance().updateOfficialStoryFromDb(requestEntity, processor, isPull);
        }

        /**
         * Fetch storys from topic Id.
         * @param topicId topic id
         * @param processor response processor
         */
        @Override
        public void fetchStoryByTopicId(String topicId, IResponseProcessor<List<StoryItem>> processor) {
            // A null or empty topic id returns without calling the processor.
            if (TextUtils.isEmpty(topicId)) {
                return;
            }
            StoryDbManager.getInstance().fetchStoryByTopicId(topicId, processor);
        }

        /**
         * fetchMomentsUserList
         *
         * @param queryMode query mode
         */
        @Override
        public void fetchMomentsUserList(String queryMode) {
        }

        /**
         * Fetch Moments Info.
         *
         * @param queryMode query mode
         */
        @Override
        public void fetchMomentsInfo(String queryMode) {
        }

        /**
         * Fetch group storys.
         *  @param queryType   query mode
         * @param fromStory   story item
         * @param isPull      isPull
         * @param groupId     group Id
         * @param processor   async resp handler
         */
        @Override
        public void fetchGroupStorys(int queryType, StoryItem fromStory, boolean isPull, String groupId,
                                     IResponseProcessor<List<StoryItem>> processor) {
            GetGroupStoryEntity requestEntity = new GetGroupStoryEntity();

            // The from-topic id and the group id are set only when non-empty, so a missing value
            // leaves the entity's own default rather than an empty string.
            String fromTopicId = getFromTopicId(fromStory);
            if (!TextUtils.isEmpty(fromTopicId)) {
                requestEntity.setFromTopicId(fromTopicId);
            }

            if (!TextUtils.isEmpty(groupId)) {
                requestEntity.setGroupId(groupId);
            }
            // GROUP_STORY_MAX caps the page at 11, the same size as user story pages.
            requestEntity.setMaxNum(GROUP_STORY_MAX);
            requestEntity.setDeviceType(AccountUtils.getDeviceType());
            // The argument order differs from queryUserStoryFromDb: here the entity comes before
            // isPull, and the create time comes before the processor.
            StoryDbManager.getInstance().queryGroupStoryFromDb(queryType, requestEntity, isPull, getFromCreateTime(fromStory), processor);
        }

        /**
         * Fetch story comment list.
         *
         * @param storyId story Id
         */
        @Override
        public void fetchStoryCommntList(String storyId) {
        }

        /**
         * Fetch story like list
         *
         * @param storyId story Id
         */
        @Override
        public void fetchStoryLikeList(String storyId) {
        }

        /**
         * Cancel favort
         *
         * @param item     item
         * @param callback callback
         */
        @Override
        public void cancelFavort(FavortItem item, IResponseCallback callback) {
        }

        /**
         * Delete comment
         *
         * @param commentItem comment item
         * @param callback    callback
         */
        @Override
        public void deleteComment(CommentItem commentItem, IResponseCallback callback) {
        }

        /**
         * Add favort.
         *
         * @param publishCommentEntity publish comment entity
         * @param commentItem          comment item
         * @param callback             callback
         */
        @Override
        public void addFavort(SdkPublishCommentEntity publishCommentEntity, CommentItem commentItem, IResponseCallback callback) {
        }

        /**
         * Add comment
         *
         * @param commentItem comment item
         */
        @Override
        public void addComment(CommentItem commentItem) {
        }

        /**
         * Dismiss grounp
         *
         * @param dismissGroupLocalEntity disband group info
         * @param dismissGroupCallback    callback
         */
        @Override
        public void dismissGroup(GroupRequestEntity dismissGroupLocalEntity, MsgRequestCallback dismissGroupCallback) {
            // Called straight on the caller's thread, not through ThreadExecutor as getGroupInfo
            // is.
            HwMsnManager.dismissGroup(dismissGroupLocalEntity, dismissGroupCallback);
        }

        /**
         * Returns an empty string for a null story; a story whose own topic id is null still
         * yields null.
         */
        private String getFromTopicId(StoryItem fromStory) {
            if (fromStory != null) {
                return fromStory.getTopicId();
            }
            return "";
        }

        /**
         * getCreateTime returns a boxed value, so both the story and its time are null-checked
         * before unboxing; for example, a story without a time gives 0, the same as no story.
         */
        private long getFromCreateTime(StoryItem fromStory) {
            if (fromStory != null && fromStory.getCreateTime() != null) {
                return fromStory.getCreateTime();
            }
            return 0;
        }

        /**
         * Group Avatar Callback
         */
        public static class GroupAvatarCallback extends MsgRequestCallback<List<StoryFileRespEntity>> {
            /**
             * The constructor is private, so only code inside StoryModel can create one, as
             * queryGroupAvatar does on each call.
             */
            private GroupAvatarCallback() {
            }

            @Override
            public void onSuccess(int statusCode, List<StoryFileRespEntity> groupAvatarList) {
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }
        }
    }

    /**
     * Returns the simple class name, "StoryModel", which MyModel uses as its log tag.
     */
    public static String getLogTag() {
        return TAG;
    }
}
