/*
 * Fetches a contact's stories from the story service and turns them into a flat list of thumbnail
 * file paths for the presenter. loadStories checks the account id, then builds the query on a
 * ContactsThreadPool worker and hands both success and failure results back through the
 * presenter's updateStories, so each result arrives as a list and never as null. getStoryThumbs
 * does the flattening.
 */
package com.huawei.hicontacts.discovery;

import android.text.TextUtils;

import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.meetime.HiCallManagerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ContactDiscoveryEntranceModel,implement the data processing interface.
 */
public class ContactDiscoveryEntranceModel implements ContactDetailsDiscoveryContract.Model {
    private static final String TAG = "ContactDiscoveryEntranceModel";

    private ContactDetailsDiscoveryContract.Presenter mPresenter;

    public ContactDiscoveryEntranceModel(ContactDetailsDiscoveryContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Walks each story and each of its files in order, keeping only non-empty thumbnail paths;
     * null stories, stories without files and files without a thumbnail are skipped. A story can
     * hold several files, so the result may be longer than the story list: two stories with 3 and
     * 2 thumbnails give 5 paths.
     */
    private List<String> getStoryThumbs(List<StoryInfoRespEntity> list) {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> storyImageList = new ArrayList<>();

        for (StoryInfoRespEntity storyInfo : list) {
            if (storyInfo == null
                    || storyInfo.getStoryFileList() == null
                    || storyInfo.getStoryFileList().isEmpty()) {
                continue;
            }

            for (StoryFileRespEntity file : storyInfo.getStoryFileList()) {
                if (file != null && file.getThumbFile() != null
                            && !TextUtils.isEmpty(file.getThumbFile().getFilePath())) {
                    storyImageList
                                .add(file.getThumbFile().getFilePath());
                }
            }
        }

        return storyImageList;
    }

    @Override
    public void loadStories(String accountId) {
        // An empty id is answered at once, on the caller's thread, with an empty list.
        if (TextUtils.isEmpty(accountId)) {
            Log.info(TAG, "Invalid param");
            mPresenter.updateStories(Collections.emptyList());
            return;
        }

        ContactsThreadPool.getInstance().execute(() -> {
            GetUserStoryEntity param = new GetUserStoryEntity();
            param.setDeviceType(HiCallManagerService.getLocalDeviceType());
            param.setQueryAccountId(accountId);
            // Asks for at most MAX_STORY_COUNT stories.
            param.setMaxNum(ContactDetailsDiscoveryContract.MAX_STORY_COUNT);
            param.setFromTopicId(null);
            param.setQueryType(0);
            param.setStoryType(new int[]{
                        1,
                        2
                    });
            Log.info(TAG, "init get story");
            HwStoryManager.getUserStory(param, new IRequestCallback<List<StoryInfoRespEntity>>() {
                @Override
                public void onRequestSuccess(int code, List<StoryInfoRespEntity> list) {
                    Log.info(TAG, "onRequestSuccess");
                    mPresenter.updateStories(getStoryThumbs(list));
                }

                @Override
                public void onRequestFailure(int code, String message) {
                    Log.info(TAG, "onRequestFailure");
                    // A failure is reported as an empty list, which the view treats the same as
                    // having no stories.
                    mPresenter.updateStories(Collections.emptyList());
                }
            });
        });

    }
}
