/*
 * Declares the View, Presenter and Model roles for story publishing. Member lookups go from
 * Presenter to Model by account id, and the Model reports back through the Presenter, which
 * forwards the result to the View. publishStory passes a StoryPublishData and a result callback
 * from Presenter to Model.
 */
package com.huawei.story.publish.logic;

import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryPublishData;

import java.util.List;
import java.util.Optional;

public interface PublishStoryContract {
    interface View {
        void updateSelectedMembers(List<Member> members);

        void updatePreviousSelectedList(List<Member> members);

        /**
         * subType comes back unchanged from the refresh request, so the View can tell which
         * refresh produced the list.
         */
        void refreshMemberList(List<Member> members, int subType);
    }

    interface Presenter {
        void updateSelectedMembers(List<Member> members, boolean isFromPreviousSelectedList);

        void updateRefreshedMembers(List<Member> members, int subType);

        void fetchMembersForIds(List<String> ids, boolean isFromPreviousSelectedList);

        void refreshMembersForIds(List<String> ids, int subType);

        String getTempStoryId();

        void publishStory(StoryPublishData data, MsgRequestCallback<StoryIdEntity> callback, boolean isRetry);
    }

    interface Model {
        void fetchMembersForIds(List<String> ids, boolean isFromPreviousSelectedList);

        void refreshMemberList(List<String> ids, int subType);

        Optional<User> getCurrentUser();

        String getTempStoryId();

        void publishStory(StoryPublishData data, MsgRequestCallback<StoryIdEntity> callback, boolean isRetry);
    }
}
