/*
 * Turns a StoryPublishData into a PublishStoryEntity, submits it to HwStoryManager, and resolves
 * account ids into Member objects for the presenter. Publishing and member lookups run on the
 * shared ThreadExecutor, and results reach the presenter or the callback from that thread. Ids are
 * resolved through the group manager, which may be absent, in which case lookups give empty
 * results. Blacklisted accounts are filtered both from the contact list sent with a story and from
 * the members handed to the presenter.
 */
package com.huawei.story.publish.logic;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.PublishFileInfoEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryPublishData;
import com.huawei.himsg.story.model.StoryTemplateEntity;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class PublishStoryModel extends BaseModel<PublishStoryPresenter, PublishStoryContract.Model> implements
        PublishStoryContract.Model {
    private static final String TAG = PublishStoryModel.class.getSimpleName();

    private static final int STORY_TYPE_IMAGE = 1;
    private static final int NORMAL_STORY_TYPE = 0;
    private static final int MOMENT_STORY_TYPE = 1;

    /**
     * Looked up once when the model is created, whereas getMembers and refreshIds fetch the group
     * manager again on each call.
     */
    private Optional<IGroupManager> mGroupManager = HiMsgManagerFactory.getGroupInstance();

    @Override
    public PublishStoryContract.Model getContract() {
        return this;
    }

    public PublishStoryModel(PublishStoryPresenter presenter) {
        super(presenter);
    }

    private PublishStoryEntity createPublishStoryData(StoryPublishData publishData) {
        PublishStoryEntity entity = new PublishStoryEntity();
        entity.setDeviceType(AccountUtils.getDeviceType());
        int privatePolicy = publishData.getPrivatePolicy();
        // A contact list is attached only for private policy values 4 and 5, after its ids are
        // resolved and blacklist-filtered. Other values set no contact list.
        if (privatePolicy == 4 || privatePolicy == 5) {
            List<String> contactsList = publishData.getContactsList();
            List<String> accountIds = refreshIds(contactsList);
            entity.setContactsList(accountIds);
        }
        entity.setLocation(publishData.getLocationData());
        entity.setDeviceName(publishData.getDeviceName());
        entity.setPublishId(publishData.getTempTopicId());
        entity.setPrivatePolicy(privatePolicy);
        entity.setStoryType(publishData.getStoryType());
        // Publish type is always MOMENT_STORY_TYPE, whatever story type was set on the line above.
        entity.setPublishType(MOMENT_STORY_TYPE);
        entity.setDisplayDuration(publishData.getValidityDuration());
        entity.setShareContent(getShareEntity(publishData.getShareUrl(), publishData.getShareUrlTitle()));
        String extraContents = publishData.getExtraContents();
        entity.setExtrasContents(extraContents);

        boolean isTextTemplate = false;
        // Extra contents are also parsed as template JSON. If they parse to a text template,
        // compression is disabled for every attached file; otherwise it stays enabled.
        StoryTemplateEntity templateEntity = JsonUtils.fromJson(extraContents, StoryTemplateEntity.class);
        if (templateEntity != null) {
            isTextTemplate = templateEntity.isTextTemplate();
        }
        List<MediaEntity> mediaList = publishData.getMediaList();
        List<PublishFileInfoEntity> fileInfoList = getFileInfoList(mediaList, isTextTemplate);
        entity.setFileInfoList(fileInfoList);
        return entity;
    }

    /**
     * Null or empty input gives an empty list. Each file's content index is its position in the
     * media list, so three items get 0, 1 and 2.
     */
    private List<PublishFileInfoEntity> getFileInfoList(List<MediaEntity> medias, boolean isTextTemplate) {
        List<PublishFileInfoEntity> fileInfoList = new ArrayList<>();
        if (medias == null || medias.size() == 0) {
            return fileInfoList;
        }

        int contentIndex = 0;
        for (MediaEntity media : medias) {
            PublishFileInfoEntity publishFileInfoEntity = new PublishFileInfoEntity();
            publishFileInfoEntity.setFilePath(media.getPath());
            publishFileInfoEntity.setContentIndex(contentIndex);
            publishFileInfoEntity.setNotes(media.getNotes());
            publishFileInfoEntity.setThumbPath(media.getThumbPath());
            publishFileInfoEntity.setDisableCompress(isTextTemplate);

            fileInfoList.add(publishFileInfoEntity);
            contentIndex++;
        }
        return fileInfoList;
    }

    /**
     * Gives an empty map when there is no group manager or when it returns no users.
     */
    private Map<String, Member> getMembers(List<String> accountList) {
        IGroupManager groupManager = HiMsgManagerFactory.getGroupInstance()
                .orElse(null);
        if (groupManager == null) {
            return new HashMap<>();
        }
        Optional<Map<String, User>> userOptional =
                groupManager.getAllUsers(accountList, true);
        Map<String, User> userMap = userOptional.orElse(new HashMap<>());
        return users2Members(userMap);
    }

    private ShareEntity getShareEntity(String shareUrl, String shareUrlTitle) {
        ShareEntity entity = new ShareEntity();
        entity.setShareUrl(shareUrl);
        entity.setTitle(shareUrlTitle);
        return entity;
    }

    /**
     * The returned ids are the keys of the user map from the group manager, not the input list, so
     * ids it does not return are dropped. A missing group manager gives an empty list, and then
     * the story carries no contacts.
     */
    private List<String> refreshIds(List<String> accountIds) {
        IGroupManager groupManager = HiMsgManagerFactory.getGroupInstance()
                .orElse(null);
        if (groupManager == null) {
            return new ArrayList<>();
        }
        Map<String, User> order =
                groupManager.getAllUsers(accountIds, true)
                        .orElse(new HashMap<>());
        Map<String, Member> latest = users2Members(order);
        return StoryUtils.filterBlackListAccId(new ArrayList<>(latest.keySet()));
    }

    /**
     * LinkedHashMap keeps the source map's iteration order. The merge function keeps the first
     * member, though keys taken from one map's entries cannot repeat.
     */
    private Map<String, Member> users2Members(Map<String, User> users) {
        return users.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> Member.copyFromUser(e.getValue()),
                        (existingValue, newValue) -> existingValue, LinkedHashMap::new));
    }

    @Override
    public void fetchMembersForIds(List<String> ids, boolean isFromPreviousSelectedList) {
        // The lookup runs on the executor, so updateSelectedMembers is called from that thread.
        // The flag is passed back unchanged to route the result.
        ThreadExecutor.getInstance().execute(() -> {
            Map<String, Member> members = getMembers(ids);
            // An empty result still reaches the presenter as an empty list, so the view is updated
            // either way.
            if (CollectionHelper.isEmpty(members)) {
                presenter.updateSelectedMembers(new ArrayList<>(), isFromPreviousSelectedList);
            } else {
                presenter.updateSelectedMembers(StoryUtils.filterBlackListMembers(new ArrayList<>(members.values())),
                        isFromPreviousSelectedList);
            }
        });
    }

    @Override
    public void refreshMemberList(List<String> ids, int subType) {
        ThreadExecutor.getInstance().execute(() -> {
            Map<String, Member> members = getMembers(ids);
            if (CollectionHelper.isEmpty(members)) {
                presenter.updateRefreshedMembers(new ArrayList<>(), subType);
            } else {
                presenter.updateRefreshedMembers(StoryUtils.filterBlackListMembers(new ArrayList<>(members.values())),
                        subType);
            }
        });
    }

    /**
     * Empty when no group manager existed at construction or when it has no current user.
     */
    @Override
    public Optional<User> getCurrentUser() {
        return mGroupManager.flatMap(IGroupManager::getCurrentUser);
    }

    @Override
    public String getTempStoryId() {
        return HwStoryManager.generatePublishId();
    }

    @Override
    public void publishStory(StoryPublishData publishData, MsgRequestCallback<StoryIdEntity> callback, boolean isRetry) {
        // All the work, including building the entity, runs on the executor, so the caller returns
        // before any event or result.
        ThreadExecutor.getInstance().execute(() -> {
            PublishStoryEntity entity = createPublishStoryData(publishData);
            // Network state is read once here, and the callback later uses it to turn a success
            // into a failure when offline.
            boolean isSendToCloud = NetworkStatusManager.getInstance()
                    .isNetworkAvailable();
            entity.setSendToCloud(isSendToCloud);

            // Only the service's callback type is handled. For any other callback nothing is
            // published and the callback is never invoked.
            if (callback instanceof PublishService.PublishStoryResponseCallBack) {
                PublishService.PublishStoryResponseCallBack pCallBack =
                        (PublishService.PublishStoryResponseCallBack) callback;
                // These setters must run before inPublishingState, so the PUBLISHING event carries
                // the entity and the local creation time.
                pCallBack.setPublishStoryEntity(entity);
                pCallBack.setSendToCloud(isSendToCloud);
                pCallBack.setCreationTime(StoryTimeUtils.getCurrentTime());
                pCallBack.inPublishingState();

                int ret = HwStoryManager.publishStory(entity, callback, isRetry);
                // A return of 1 is reported as failure code 400, which follows the normal failure
                // path and releases the service.
                if (ret == 1) {
                    LogUtils.info(TAG, "invalid publish data");
                    pCallBack.onFailure(400, "");
                }
            }
        });
    }
}
