/*
 * Builds a delete request for one topic, hands it to HwStoryManager.deleteStory, and reports the
 * outcome to a StoryResponseListener through DeleteMyStoryCallback. Success and failure each end
 * in a single deleteMyStoryResponse call carrying the topic id and a boolean. A failure can come
 * asynchronously from the manager, or synchronously when deleteStory returns 1. The presenter
 * creates this model and passes itself in as the listener.
 */
package com.huawei.story.view.visibilityrange.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.story.view.logic.StoryViewModel;

import java.util.ArrayList;

public class StoryVisibilityModel extends BaseModel<StoryVisibilityPresenter, StoryVisibilityContract.Model>
        implements StoryVisibilityContract.Model {

    private static final String TAG = StoryViewModel.class.getSimpleName();

    public StoryVisibilityModel(StoryVisibilityPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public StoryVisibilityContract.Model getContract() {
        return this;
    }

    private static String getLogTag() {
        return TAG;
    }

    /**
     * Sets the device type, fixed publish and privacy values, an empty group id list and the
     * success publish status; only the topic id varies between calls.
     */
    private DeleteStoryEntity createDeleteStoryEntity(String topicId) {
        DeleteStoryEntity deleteStoryEntity = new DeleteStoryEntity();
        deleteStoryEntity.setDeviceType(AccountUtils.getDeviceType());
        deleteStoryEntity.setPublishType(1);
        deleteStoryEntity.setMakePrivate(1);
        deleteStoryEntity.setGroupIdList(new ArrayList<>());
        deleteStoryEntity.setTopicId(topicId);
        deleteStoryEntity.setPublishStatus(StoryPublishStatus.SUCCESS.getIndex());
        return deleteStoryEntity;
    }

    @Override
    public void deleteMyStory(String topicId, StoryVisibilityContract.StoryResponseListener listener) {
        DeleteStoryEntity storyEntity = createDeleteStoryEntity(topicId);
        LogUtils.info(TAG, "delete topic request.");
        DeleteMyStoryCallback myStoryCallback = new DeleteMyStoryCallback(listener, topicId);
        int result = HwStoryManager.deleteStory(storyEntity, myStoryCallback);
        // A return of 1 is logged as invalid parameters and routed into the same callback's
        // onFailure, so the listener hears about it the same way as an asynchronous failure. Other
        // return values leave the outcome to the callback.
        if (result == 1) {
            LogUtils.error(TAG, "Invalid params");
            myStoryCallback.onFailure(result, "");
        }
    }

    /**
     * Keeps the listener and topic id so an asynchronous result is tied back to the topic it
     * concerns. Both outcomes are logged and forwarded without looking at the code or message.
     */
    public static class DeleteMyStoryCallback extends MsgRequestCallback<String> {
        private final StoryVisibilityContract.StoryResponseListener listener;

        private final String topicId;

        public DeleteMyStoryCallback(@NonNull StoryVisibilityContract.StoryResponseListener listener, String topicId) {
            this.listener = listener;
            this.topicId = topicId;
        }

        @Override
        public void onSuccess(int code, String response) {
            LogUtils.debug(getLogTag(), "delete story success.");
            listener.deleteMyStoryResponse(topicId, true);
        }

        @Override
        public void onFailure(int error, String msg) {
            LogUtils.debug(getLogTag(), "delete story failed.");
            listener.deleteMyStoryResponse(topicId, false);
        }

    }
}
