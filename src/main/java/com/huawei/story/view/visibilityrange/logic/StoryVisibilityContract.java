/*
 * Declares the contracts for deleting the user's own story: the view asks the presenter, the
 * presenter asks the model with a listener, and the listener reports the topic id and success.
 */
package com.huawei.story.view.visibilityrange.logic;

public class StoryVisibilityContract {

    public interface Model {
        void deleteMyStory(String topicId, StoryResponseListener storyResponseListener);
    }

    public interface Presenter {
        void deleteMyStory(String topicId);
    }

    public interface View {
        void deleteMyStoryResponse(String topicId, boolean isSuccess);

        void showProgressDialog();
    }

    public interface StoryResponseListener {
        void deleteMyStoryResponse(String topicId, boolean isSuccess);
    }
}
