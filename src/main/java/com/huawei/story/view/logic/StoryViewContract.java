package com.huawei.story.view.logic;

import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryUserItem;

import java.util.List;
import java.util.Map;

/**
 * Stores the logic for Story view fragment.
 *
 */
public interface StoryViewContract {
    /**
     * Operations the story view fragment must provide. The presenter forwards every model result
     * here only while a fragment is bound, so an implementation never sees results that arrive
     * after unbinding.
     */
    interface View {
        /**
         * Adds comment to the view.
         *
         * @param storyItem StoryItem.
         * @param commentItem CommentItem.
         */
        void addCommentResponse(StoryItem storyItem, CommentItem commentItem);

        /**
         * Re-initialise view pager for adding or re-retrying comment
         *
         * @param threadItem ThreadItem
         */
        void commentReplyThreadItem(ThreadItem threadItem);

        /**
         * Response for deleting a comment in view.
         *
         * @param storyItem StoryItem.
         * @param commentItem CommentItem.
         * @param hasDeleted boolean indicating if item has deleted from the
         *            list.
         */
        void deleteCommentResponse(StoryItem storyItem, CommentItem commentItem, boolean hasDeleted);

        /**
         * Response for deleting of own story.
         *
         * @param storyItem StoryItem.
         * @param storyUserItem StoryUserItem of reporter.
         * @param success boolean indicating if item has deleted from the list.
         * @param isRepublishRequested boolean indicating if republish is
         *            requested.
         */
        void deleteMyStoryResponse(StoryItem storyItem, StoryUserItem storyUserItem, boolean success,
                boolean isRepublishRequested);

        /**
         * Callback to handle success of downloading of a file.
         *
         * @param topicId topic id of story.
         * @param storyItem storyItem of a file to download.
         * @param storyMedia storyMedia of a file to download.
         */
        void downloadFileResponse(String topicId, StoryItem storyItem, StoryMedia storyMedia);

        /**
         * Callback to handle success of downloading of a story asset.
         *
         * @param topicId Topic id.
         * @param storyId StoryItem of the story.
         */
        void downloadStoryResponse(String topicId, StoryItem storyId);

        /**
         * Callback to handle all stories.
         *
         * @param topicId topic id of stories.
         * @param storyItemList List of story items fetched from backend.
         * @param status true in case success data is loaded.
         *
         */
        void getAllStoriesResponse(String topicId, List<StoryItem> storyItemList, boolean status);

        /**
         * Callback to handle republishing of a story.
         *
         * @param storyUserItem StoryUserItem.
         * @param failedStory failed StoryItem.
         * @param newStory new story to be published.
         */
        void getPublishedStoryResponse(StoryUserItem storyUserItem, StoryItem failedStory, StoryItem newStory);

        /**
         * Callback to handle fetching of a story item across all user's .
         *
         * @param storyItem StoryItem fetched from backend.
         */
        void getStoryItemResponse(StoryItem storyItem);

        /**
         * Uses listener callback mechanism to launch contact details page.
         *
         * @param user User that has a story on this chat.
         */
        void launchContactDetailsPage(User user);

        /**
         * Refreshes the meetime add contact button visibility.
         */
        void refreshAddContactDetails();

        /**
         * Refreshes a single comment in case of a successful comment add.
         *
         * @param storyItem StoryItem with comment.
         */
        void refreshComment(StoryItem storyItem);

        /**
         * Callback to fragment to notify it of deleting result.
         *
         * @param hasDeleted topic id.
         * @param storyItem story id.
         */
        void removeStoryAndRefreshView(String hasDeleted, String storyItem);

        /**
         * Notifies the service that story asset is not available to be synced.
         *
         * @param storyItems List of StoryItems
         */
        void removeStoryFromSyncedList(List<StoryItem> storyItems);

        /**
         * Progress indicator for operations in story view fragment.
         *
         * @param shouldShow boolean.
         */
        void showProgressDialog(boolean shouldShow);

        /**
         * Receives the stories whose comments were synced. The presenter passes the list on
         * unchanged and drops it if no fragment is bound, so an implementation must handle an
         * empty list and should not expect a call after the fragment is gone.
         */
        void syncCommentsResponse(List<StoryItem> storyItems);
    }

    /**
     * Callbacks the model uses to report results back to the presenter. The method names match
     * those in View so that each one can be forwarded directly. Some parameter names differ from
     * View: the boolean named isDeleteLRECore here reaches the view's isRepublishRequested
     * parameter in the same position, so order matters more than names. These calls may arrive
     * after the view has been unbound, so implementations must tolerate having no view.
     */
    interface StoryResponseListener {
        /**
         * Adds comment to the view.
         *
         * @param storyItem StoryItem.
         * @param commentItem CommentItem.
         */
        void addCommentResponse(StoryItem storyItem, CommentItem commentItem);

        /**
         * Re-initialise view pager for adding or re-retrying comment
         *
         * @param threadItem ThreadItem
         */
        void commentReplyThreadItem(ThreadItem threadItem);

        /**
         * Response for deleting a comment in view.
         *
         * @param storyItem StoryItem never null.
         * @param commentItem CommentItem never null.
         * @param isDeleted boolean indicates if item has deleted from the
         *            list.
         */
        void deleteCommentResponse(StoryItem storyItem, CommentItem commentItem, boolean isDeleted);

        /**
         * Response for deleting of own story.
         *
         * @param storyItem StoryItem.
         * @param storyUserItem StoryUserItem of reporter.
         * @param isDeleted boolean indicates if item has deleted from the
         *            list.
         * @param isDeleteLRECore boolean to check delete from server cloud or
         *            delete from local db.
         */
        void deleteMyStoryResponse(StoryItem storyItem, StoryUserItem storyUserItem, boolean isDeleted,
                boolean isDeleteLRECore);

        /**
         * Callback to handle success of downloading of a file.
         *
         * @param topicId topic id of story.
         * @param storyItem storyItem of a file to download.
         * @param storyMedia storyMedia of a file to download.
         */
        void downloadFileResponse(String topicId, StoryItem storyItem, StoryMedia storyMedia);

        /**
         * Callback to handle success of downloading a story asset.
         *
         * @param topicId Topic id.
         * @param storyId StoryItem of the story.
         */
        void downloadStoryResponse(String topicId, StoryItem storyId);

        /**
         * Callback to handle all stories.
         *
         * @param topicId topic id of stories.
         * @param storyItemList List of story items fetched from backend.
         * @param status boolean indicates success or failure.
         *
         */
        void getAllStoriesResponse(String topicId, List<StoryItem> storyItemList, boolean status);

        /**
         * Callback to handle republishing of a story.
         *
         * @param storyUserItem StoryUserItem.
         * @param failedStory failed StoryItem.
         * @param newStory new story to be published.
         */
        void getPublishedStoryResponse(StoryUserItem storyUserItem, StoryItem failedStory, StoryItem newStory);

        /**
         * Callback to handle fetching of a story item across all user's .
         *
         * @param storyItem StoryItem fetched from backend.
         */
        void getStoryItemResponse(StoryItem storyItem);

        /**
         * Uses listener callback mechanism to launch contact details page.
         *
         * @param item User that has a story on this chat.
         */
        void launchContactDetailsPage(User item);

        /**
         * Refreshes the meetime add contact button visibility.
         */
        void refreshAddContactDetails();

        /**
         * Removes story from list of synced stories.
         *
         * @param storyItems List of StoryItems
         */
        void removeStoryFromSyncedList(List<StoryItem> storyItems);

        /**
         * Syncs comment for story timeline.
         *
         * @param storyItems List of StoryItem with published comment.
         */
        void syncCommentsResponse(List<StoryItem> storyItems);
    }

    /**
     * Actions the fragment can request. Each action is forwarded to the Model with the presenter
     * as listener, and the result comes back through StoryResponseListener rather than as a return
     * value.
     */
    interface Presenter {
        /**
         * Deletes the specified comment.
         *
         * @param commentItem CommentItem to delete.
         * @param storyItem StoryItem to delete.
         */
        void deleteComment(CommentItem commentItem, StoryItem storyItem);

        /**
         * Deletes user's own story.
         *
         * @param storyItem StoryItem to delete.
         * @param storyUserItem user who deleted the story.
         * @param republishRequested true if republish is requested.
         */
        void deleteMyStory(StoryItem storyItem, StoryUserItem storyUserItem, boolean republishRequested);

        /**
         * Callback to provide success of downloading of a file.
         *
         * @param topicId topic id of story.
         * @param storyItem storyItem of a file to download.
         * @param storyMedia storyMedia of a file to download.
         */
        void downloadFile(String topicId, StoryItem storyItem, StoryMedia storyMedia);

        /**
         * Callback to provide success of downloading of a story asset.
         *
         * @param topicId Topic id.
         * @param storyId Story id.
         * @param mediaResponseType Type of media as per background API.
         */
        void downloadStory(String topicId, String storyId, int mediaResponseType);

        /**
         * Callback to provide all stories.
         *
         * @param topicId topic id of stories.
         */
        void getAllStories(String topicId);

        /**
         * Callback to provide republishing of a story.
         *
         * @param storyUserItem StoryUserItem.
         * @param storyItem failed StoryItem.
         */
        void getPublishedStory(StoryUserItem storyUserItem, StoryItem storyItem);

        /**
         * Fetches media for user's story across all users.
         *
         * @param topicId topic Id of story to fetch.
         */
        void getStoryItem(String topicId);

        /**
         * Fetches thread item for story view pager .
         *
         * @param commentItem CommentItem
         */
        void getThreadItemForCommentsReply(CommentItem commentItem, User user);

        /**
         * Initiaites loading of offiicial account details from server, unless
         * already available in DB returns from cache.
         *
         * @param threadItemId ThreadItem id.
         */
        void loadOfficialAccountDetails(String threadItemId);

        /**
         * Add list of comment id to map to handle read receipts
         *
         * @param commentItemList List of CommentItem.
         */
        void markCommentIdsAsRead(List<String> commentItemList);

        /**
         * Click listener for reply to comment icon.
         *
         * @param commentItem CommentItem
         */
        void onClickCommentReplyIcon(CommentItem commentItem);

        /**
         * Refreshes stranger stories.
         *
         * @param storyUserItemList stories to filter and get synced.
         */
        void refreshStrangerStories(List<StoryUserItem> storyUserItemList);

        /**
         * Callback to fragment to notify it of deleting result.
         *
         * @param topicId topic id.
         * @param storyId story id.
         */
        void removeStoryAndRefreshView(String topicId, String storyId);

        /**
         * Retries comment already added to view and stored in db.
         *
         * @param commentItem CommentItem.
         * @param storyItem StoryItem.
         */
        void retryCommentPublish(CommentItem commentItem, StoryItem storyItem);

        /**
         * Sends comments on story by user.
         *
         * @param topicId topic Id to send comment.
         * @param storyItem story item to send comment.
         * @param comments comments by user.
         * @param isTranslationEnabledCommentItem isTranslationEnabledCommentItem comment.
         */
        void sendStoryComment(String topicId, StoryItem storyItem, String comments,
                boolean isTranslationEnabledCommentItem);

        /**
         * Compares comments of story at index with current cursor position on the
         * view pager,
         * and if does not match, calls comments for more pages.
         *
         * @param storyItems StoryItems with comment to sync response.
         * @param isSyncForSelf true if comment is to be synced for current user.
         */
        void syncComments(List<StoryItem> storyItems, boolean isSyncForSelf);

        /**
         * Marks comment id read once it is visible on the view pager,
         * And then update related data in db.
         *
         * @param storyItem StoryItem.
         * @param topicId topic Id to update data.
         */
        void updateMeeTimeTeamReadStatusAndDuration(StoryItem storyItem, String topicId);

        /**
         * Updates views count of a story .
         *
         * @param storyViewsMap map with story id and its views list.
         */
        void updateViewsCount(Map<String, List<String>> storyViewsMap);
    }

    /**
     * Data and backend operations. Every method that takes a StoryResponseListener reports its
     * outcome through that listener. Methods without a listener, such as
     * loadOfficialAccountDetails, markCommentIdsAsRead, updateMeeTimeTeamReadStatusAndDuration and
     * updateViewsCount, give no result to the caller.
     */
    interface Model {
        /**
         * Deletes the comment from server and local db.
         *
         * @param commentItem CommentItem to delete.
         * @param storyItem StoryItem from where the item is deleted.
         * @param presenter Listener for response.
         */
        void deleteComment(CommentItem commentItem, StoryItem storyItem, StoryResponseListener presenter);

        /**
         * Deletes a story from local DLRECore and from backend service by republish
         *
         * @param storyItem StoryItem to delete.
         * @param storyUserItem StoryUserItem of a user.
         * @param requestRepublish true to indicate request publish.
         * @param presenter StoryResponseListener.
         */
        void deleteMyStory(StoryItem storyItem, StoryUserItem storyUserItem, boolean requestRepublish,
                StoryResponseListener presenter);

        /**
         * Callback to download a file.
         *
         * @param topicId topic id of story.
         * @param storyItem storyItem of a file to download.
         * @param storyMedia storyMedia of a file to download.
         * @param presenter StoryResponseListener.
         */
        void downloadFile(String topicId, StoryItem storyItem, StoryMedia storyMedia, StoryResponseListener presenter);

        /**
         * Callback to handle downloading of a story asset.
         *
         * @param topicId topicId of story.
         * @param storyId storyId of a story.
         * @param mediaResponseType type of media as per background API.
         */
        void downloadStory(String topicId, String storyId, int mediaResponseType, StoryResponseListener presenter);

        /**
         * Callback to handle getting of all story.
         *
         * @param topicId topicId of story.
         */
        void getAllStories(String topicId, StoryResponseListener presenter);

        /**
         * Callback to handle gettting of published story.
         *
         * @param storyUserItem StoryUserItem.
         * @param storyItem story item to get.
         */
        void getPublishedStory(StoryUserItem storyUserItem, StoryItem storyItem,
                StoryResponseListener presenter);

        /**
         * Callback to handle getting of story item.
         *
         * @param topicId topic Id of story item.
         * @param presenter StoryResponseListener.
         */
        void getStoryItem(String topicId, StoryResponseListener presenter);

        /**
         * Callback to get Threadtitem for story thread view.
         *
         * @param commentItem CommentItem
         * @param user User
         */
        void getThreadItemForCommentsReply(CommentItem commentItem, User user, StoryResponseListener presenter);

        /**
         * Loads the officail account details.
         *
         * @param threadItemId ThreadItem id.
         */
        void loadOfficialAccountDetails(String threadItemId);

        /**
         * Add list of comment ids to be processed for read receipts.
         *
         * @param commentItemList List of CommentItem.
         */
        void markCommentIdsAsRead(List<String> commentItemList);

        /**
         * Click listener for reply to comment icon.
         *
         * @param commentItem CommentItem
         * @param presenter StoryResponseListener
         */
        void onClickCommentReplyIcon(CommentItem commentItem, StoryResponseListener presenter);

        /**
         * Refreshes stranger stories.
         *
         * @param storyUserItemList stories to filter and get synced.
         * @param presenter StoryResponseListener.
         */
        void refreshStrangerStories(List<StoryUserItem> storyUserItemList, StoryResponseListener presenter);

        /**
         * Retries comment already added to view and stored in db. First delete the
         * comment
         * from the local db and backend.
         * Re add comment to view.
         * Call add comment from the presenter to backend.
         *
         * @param commentItem CommentItem.
         * @param storyItem StoryItem.
         * @param presenter StoryResponseListener.
         */
        void retryCommentPublish(CommentItem commentItem, StoryItem storyItem, StoryResponseListener presenter);

        /**
         * Sends comments on story by user.
         *
         * @param topicId topic Id to send comment.
         * @param storyItem story item to send comment.
         * @param comments comments by user.
         * @param presenter StoryResponseListener.
         * @param isTranslationEnabledCommentItem comment.
         */
        void sendStoryComment(String topicId, StoryItem storyItem, String comments,
                StoryResponseListener presenter, boolean isTranslationEnabledCommentItem);

        /**
         * Compares comments of story at index with current cursor position on the
         * view pager,
         * and if does not match, calls comments for more pages.
         *
         * @param storyItems list of StoryItem to look for comments.
         * @param isSyncForSelf boolean to determine if sync is for requested players.
         * @param presenter StoryResponseListener.
         */
        void syncComments(List<StoryItem> storyItems, boolean isSyncForSelf, StoryResponseListener presenter);

        /**
         * Marks comment id read once it is visible on the view pager,
         * And then update related data in db.
         *
         * @param storyItem StoryItem.
         * @param topicId topic Id to update data.
         */
        void updateMeeTimeTeamReadStatusAndDuration(StoryItem storyItem, String topicId);

        /**
         * Updates views count in db using worker.
         *
         * @param storyViewsMap map with story id and its views list.
         */
        void updateViewsCount(Map<String, List<String>> storyViewsMap);
    }
}
