/*
 * Forwards member lookups to PublishStoryModel, routes their results to the PublishStoryFragment
 * view, and checks a story's media before publishing. The constructor creates the model and passes
 * it this presenter, so results come back through updateSelectedMembers and
 * updateRefreshedMembers. When no view is attached, those results are dropped.
 */
package com.huawei.story.publish.logic;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.story.StoryPublishData;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.story.publish.ui.PublishStoryFragment;

import java.util.List;
import java.util.Optional;

public class PublishStoryPresenter extends
        BasePresenter<PublishStoryFragment, PublishStoryModel, PublishStoryContract.Presenter> implements
        PublishStoryContract.Presenter {
    private static final String TAG = PublishStoryPresenter.class.getSimpleName();

    @Override
    public PublishStoryContract.Presenter getContract() {
        return this;
    }

    @Override
    public PublishStoryModel getModel() {
        return model;
    }

    public PublishStoryPresenter() {
        model = new PublishStoryModel(this);
    }

    /**
     * Only the first media item decides the type: 1 is IMAGE, 3 is VIDEO. An empty list or any
     * other value gives empty, and then nothing is published and the callback gets a failure.
     */
    private Optional<MtStoryType> getStoryType(StoryPublishData data) {
        List<MediaEntity> mediaList = data.getMediaList();
        MediaEntity firstMedia = mediaList.isEmpty() ? null : mediaList.get(0);
        int mediaType = firstMedia == null ? 0 : firstMedia.getMediaType();
        LogUtils.info(TAG, "getStoryType mediaType:" + mediaType);
        MtStoryType storyType;
        switch (mediaType) {
            case 1:
                storyType = MtStoryType.IMAGE;
                break;
            case 3:
                storyType = MtStoryType.VIDEO;
                break;
            default:
                LogUtils.info(TAG, "Unsupported media for publish");
                return Optional.empty();
        }
        return Optional.of(storyType);
    }

    @Override
    public void updateRefreshedMembers(List<Member> members, int subType) {
        getView().ifPresent(view -> view.refreshMemberList(members, subType));
    }

    @Override
    public void updateSelectedMembers(List<Member> members, boolean isFromPreviousSelectedList) {
        // The flag given at fetch time decides which view list receives the members.
        if (isFromPreviousSelectedList) {
            getView().ifPresent(view -> view.updatePreviousSelectedList(members));
        } else {
            getView().ifPresent(view -> view.updateSelectedMembers(members));
        }
    }

    @Override
    public void fetchMembersForIds(List<String> ids, boolean isFromPreviousSelectedList) {
        getModel().getContract().fetchMembersForIds(ids, isFromPreviousSelectedList);
    }

    @Override
    public void refreshMembersForIds(List<String> ids, int subType) {
        getModel().getContract().refreshMemberList(ids, subType);
    }

    @Override
    public String getTempStoryId() {
        return getModel().getContract().getTempStoryId();
    }

    @Override
    public void publishStory(StoryPublishData data, MsgRequestCallback<StoryIdEntity> callback, boolean isRetry) {
        // Example: a first media item of type 3 gives VIDEO. Its index is stored as the story type
        // and the model publishes. Type 2 gives empty.
        MtStoryType storyType = getStoryType(data).orElse(null);
        // A null type fails both comparisons, so getIndex is never called on null.
        if (storyType == MtStoryType.IMAGE || storyType == MtStoryType.VIDEO) {
            data.setStoryType(storyType.getIndex());
            getModel().getContract().publishStory(data, callback, isRetry);
        } else {
            // The rejection happens synchronously on the caller's thread with code 400, the same
            // code the model uses when the manager rejects the data.
            callback.onFailure(400, "");
        }
    }
}
