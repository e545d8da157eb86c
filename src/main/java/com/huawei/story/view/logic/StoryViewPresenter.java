/*
 * Mediates between the story view fragment and StoryViewModel for comments, story deletion,
 * downloads, syncing and read status. Requests from the fragment are forwarded to the model with
 * this presenter passed as the StoryResponseListener, and the model's answers come back through
 * the listener methods and are handed to the fragment. Some answers go through the
 * mStoryViewFragment field. Others go through the base class's getView() holder. bindView and
 * unBindView set and clear both, so once the fragment is unbound every answer is dropped, except a
 * failed comment, which is posted on the EventBus.
 */
package com.huawei.story.view.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUserItem;
import com.huawei.himsg.story.event.PublishCommentEvent;
import com.huawei.story.view.ui.StoryViewFragment;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter to handle response from model and perform actions.
 *
 */
public class StoryViewPresenter extends
        BasePresenter<StoryViewFragment, StoryViewModel, StoryViewContract.Presenter>
        implements StoryViewContract.Presenter, StoryViewContract.StoryResponseListener {
    /**
     * Set in bindView and cleared in unBindView. Callbacks that read it return early when it is
     * null, so results arriving after the fragment is unbound are discarded.
     */
    private StoryViewFragment mStoryViewFragment;

    /**
     * Creates the model with this presenter as its argument, so request methods that read the
     * model field directly have one from construction onward.
     */
    public StoryViewPresenter() {
        this.model = new StoryViewModel(this);
    }

    @Override
    public void bindView(@NonNull StoryViewFragment storyViewFragment) {
        // The base class is bound first, so getView() and this field refer to the same fragment.
        super.bindView(storyViewFragment);

        mStoryViewFragment = storyViewFragment;
    }

    @Override
    public void unBindView() {
        // Clears the base class binding and the field together, so neither delivery path reaches a
        // fragment that has been unbound.
        super.unBindView();

        mStoryViewFragment = null;
    }

    @NonNull
    @Override
    public StoryViewContract.Presenter getContract() {
        // This class itself implements the Presenter contract, so it returns itself rather than a
        // separate object.
        return this;
    }

    @NonNull
    @Override
    public StoryViewModel getModel() {
        // Rebuilds the model if the field has been cleared. Only downloadFile reaches the model
        // through this getter; the other request methods use the field directly.
        if (this.model == null) {
            this.model = new StoryViewModel(this);
        }

        return this.model;
    }

    @Override
    public void addCommentResponse(StoryItem storyItem, CommentItem commentItem) {
        // A response missing either item is ignored. Nothing is shown and no event is posted.
        if (storyItem == null || commentItem == null) {
            return;
        }

        // The bound fragment takes precedence. With no fragment, only a FAILED comment is posted
        // as an event, carrying its publish id and the story's topic id. For example, a PUBLISHED
        // comment that arrives after unbinding is dropped.
        if (mStoryViewFragment != null) {
            mStoryViewFragment.getContract().addCommentResponse(storyItem, commentItem);
        } else if (StoryPublishStatus.FAILED == commentItem.getPublishStatus()) {
            // No view to show the failure, so announce it as an event
            PublishCommentEvent publishCommentEvent = new PublishCommentEvent(
                    commentItem.getPublishId(), storyItem.getTopicId());
            EventBus.getDefault().post(publishCommentEvent);
        }
    }

    /**
     * Re-initialise view pager for adding or re-retrying comment
     *
     * @param threadItem ThreadItem
     */
    @Override
    public void commentReplyThreadItem(ThreadItem threadItem) {
        // Does nothing when no view is bound.
        getView().ifPresent(view -> view.commentReplyThreadItem(threadItem));
    }

    @Override
    public void deleteComment(CommentItem commentItem, StoryItem storyItem) {
        // This presenter is passed as the listener, so the outcome returns through
        // deleteCommentResponse below.
        model.getContract().deleteComment(commentItem, storyItem, this);
    }

    @Override
    public void deleteCommentResponse(StoryItem storyItem, CommentItem commentItem,
            boolean isDeleted) {
        if (mStoryViewFragment == null) {
            return; // fragment is destroyed.
        }

        mStoryViewFragment.getContract().deleteCommentResponse(storyItem, commentItem, isDeleted);
    }

    @Override
    public void deleteMyStory(StoryItem storyItem, StoryUserItem storyUserItem,
            boolean republishRequested) {
        // The republish flag is passed as the shouldShow argument: true asks the fragment to show
        // the dialog, and false passes false.
        getView().ifPresent(view -> view.getContract().showProgressDialog(republishRequested));

        // The result returns through deleteMyStoryResponse, which skips delivery once the fragment
        // is unbound.
        model.deleteMyStory(storyItem, storyUserItem, republishRequested, this);
    }

    @Override
    public void deleteMyStoryResponse(StoryItem storyItem, StoryUserItem storyUserItem,
            boolean isDeleted, boolean isRepublishRequested) {
        if (mStoryViewFragment == null) {
            return; // fragment is destroyed.
        }

        mStoryViewFragment.getContract().deleteMyStoryResponse(storyItem, storyUserItem, isDeleted,
                isRepublishRequested);
    }

    @Override
    public void downloadFile(String topicId, StoryItem storyItem, StoryMedia storyMedia) {
        // Because it uses getModel(), this request still works if the model field is null.
        getModel().getContract().downloadFile(topicId, storyItem, storyMedia, this);
    }

    @Override
    public void downloadFileResponse(String topicId, StoryItem storyItem, StoryMedia storyMedia) {
        getView().ifPresent(view -> view.downloadFileResponse(topicId, storyItem, storyMedia));
    }

    @Override
    public void downloadStory(String topicId, String storyId, int mediaResponseType) {
        model.getContract().downloadStory(topicId, storyId, mediaResponseType, this);
    }

    @Override
    public void downloadStoryResponse(String topicId, StoryItem storyId) {
        getView().ifPresent(view -> view.downloadStoryResponse(topicId, storyId));
    }

    @Override
    public void getAllStories(String topicId) {
        model.getContract().getAllStories(topicId, this);
    }

    @Override
    public void getAllStoriesResponse(String topicId, List<StoryItem> storyItemList,
            boolean isDataAvailable) {
        // The success flag from the model is passed to the view unchanged as its status argument.
        getView().ifPresent(view -> view.getAllStoriesResponse(topicId, storyItemList, isDataAvailable));
    }

    @Override
    public void getPublishedStory(StoryUserItem storyUserItem, StoryItem storyItem) {
        model.getContract().getPublishedStory(storyUserItem, storyItem, this);
    }

    @Override
    public void getPublishedStoryResponse(StoryUserItem storyUserItem, StoryItem failedStory,
            StoryItem newStory) {
        getView().ifPresent(view -> view.getPublishedStoryResponse(storyUserItem, failedStory, newStory));
    }

    @Override
    public void getStoryItem(String topicId) {
        model.getContract().getStoryItem(topicId, this);
    }

    @Override
    public void getStoryItemResponse(StoryItem storyItem) {
        getView().ifPresent(view -> view.getStoryItemResponse(storyItem));
    }

    /**
     * Displays threadItems for view pager initialization
     *
     * @param commentItem comment item to display
     */
    @Override
    public void getThreadItemForCommentsReply(CommentItem commentItem, User user) {
        // The thread item produced for the reply arrives later through commentReplyThreadItem.
        model.getContract().getThreadItemForCommentsReply(commentItem, user, this);
    }

    @Override
    public void launchContactDetailsPage(User user) {
        getView().ifPresent(view -> view.launchContactDetailsPage(user));
    }

    @Override
    public void loadOfficialAccountDetails(String threadItemId) {
        // No listener is passed, so no response callback follows this request.
        model.getContract().loadOfficialAccountDetails(threadItemId);
    }

    @Override
    public void markCommentIdsAsRead(List<String> commentItemList) {
        // The ids are forwarded to the model. No listener is given, so the view gets no reply.
        model.getContract().markCommentIdsAsRead(commentItemList);
    }

    /**
     * Click listener for reply to comment icon.
     */
    @Override
    public void onClickCommentReplyIcon(CommentItem commentItem) {
        model.getContract().onClickCommentReplyIcon(commentItem, this);
    }

    @Override
    public void refreshAddContactDetails() {
        getView().ifPresent(view -> view.refreshAddContactDetails());
    }

    @Override
    public void refreshStrangerStories(List<StoryUserItem> storyUserItemList) {
        model.getContract().refreshStrangerStories(storyUserItemList, this);
    }

    @Override
    public void removeStoryAndRefreshView(String hasDeleted, String storyId) {
        // Both strings are passed through in the same order as received, whatever their parameter
        // names.
        getView().ifPresent(view -> view.removeStoryAndRefreshView(hasDeleted, storyId));
    }

    @Override
    public void removeStoryFromSyncedList(List<StoryItem> storyItems) {
        getView().ifPresent(view -> view.removeStoryFromSyncedList(storyItems));
    }

    @Override
    public void retryCommentPublish(CommentItem commentItem, StoryItem storyItem) {
        model.getContract().retryCommentPublish(commentItem, storyItem, this);
    }

    @Override
    public void sendStoryComment(String topicId, StoryItem storyItem, String comments,
            boolean isTranslationEnabledCommentItem) {
        // The model's signature puts the listener before the translation flag, unlike this
        // method's parameter order.
        model.getContract().sendStoryComment(topicId, storyItem, comments, this, isTranslationEnabledCommentItem);
    }

    @Override
    public void syncComments(List<StoryItem> storyItems, boolean isFromMediaSync) {
        // The flag is forwarded unchanged and becomes the model's isSyncForSelf argument.
        model.getContract().syncComments(storyItems, isFromMediaSync, this);
    }

    @Override
    public void syncCommentsResponse(List<StoryItem> storyItems) {
        // The synced stories are discarded if the fragment has already been unbound.
        if (mStoryViewFragment == null) {
            return;
        }

        mStoryViewFragment.getContract().syncCommentsResponse(storyItems);
    }

    @Override
    public void updateMeeTimeTeamReadStatusAndDuration(StoryItem storyItem, String topicId) {
        // The model updates read status and duration without a listener, so nothing is returned to
        // the view.
        model.getContract().updateMeeTimeTeamReadStatusAndDuration(storyItem, topicId);
    }

    @Override
    public void updateViewsCount(Map<String, List<String>> storyViewsMap) {
        // The map of story id to its views list is handed to the model as is, and no response
        // callback follows.
        model.getContract().updateViewsCount(storyViewsMap);
    }
}
