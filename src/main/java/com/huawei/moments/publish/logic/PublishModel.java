/*
 * Turns a PublishData draft into the PublishStoryEntity that the story engine sends, and answers
 * two lookups the presenter needs: the resolved story type and the first chosen group.
 * createPublishStoryData calls getStoryType first, then uses that type to decide whether the
 * payload carries media file entries or a JSON link list, and whether to attach a share thumbnail.
 * PublishContractModel keeps no fields, so every instance that getContract returns behaves the
 * same. The presenter reaches these methods through model.getContract() when it starts a publish
 * and again after a successful one.
 */
package com.huawei.moments.publish.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.PublishFileInfoEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.utils.SystemLinkEntity;
import com.huawei.utils.SpaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * PublishModel
 *
 */
public class PublishModel extends BaseModel<PublishPresenter, PublishContract.Model> {
    private static final String TAG = PublishModel.class.getSimpleName();

    /**
     * 发送朋友圈封面标签
     */
    private static final int PUBLISH_STORY_THUMB_TAG = 1;

    /**
     * 默认StoryType
     */
    private static final int STORY_TYPE_DEFAULT = -1;

    private PublishPresenter mPresenter;

    public PublishModel(PublishPresenter presenter) {
        super(presenter);
        this.mPresenter = presenter;
    }

    @NonNull
    @Override
    public PublishContract.Model getContract() {
        // A fresh contract object is built on every call; since it holds no state, nothing is lost
        // or shared between calls.
        return new PublishContractModel();
    }

    public static class PublishContractModel implements PublishContract.Model {

        private PublishContractModel() {
        }

        /**
         * 设置文件信息实体类的相关值
         *
         * @param images 选择的图片集合
         * @return PublishFileInfoEntity集合
         */
        private List<PublishFileInfoEntity> setFileInfoListValue(List<MediaEntity> images) {
            // Media are converted in list order and each position becomes the content index, so
            // the third item gets contentIndex 2; thumb width and height are copied from the
            // media's own width and height.
            List<PublishFileInfoEntity> entityList = new ArrayList<>();
            final int size = images.size();
            for (int i = 0; i < size; i++) {
                PublishFileInfoEntity entity = new PublishFileInfoEntity();
                MediaEntity mediaEntity = images.get(i);
                entity.setContentIndex(i);
                entity.setFilePath(mediaEntity.getPath());
                entity.setNotes(mediaEntity.getNotes());
                entity.setThumbWidth(mediaEntity.getWidth());
                entity.setThumbHeight(mediaEntity.getHeight());
                entityList.add(entity);
            }

            return entityList;
        }

        /**
         * 设置分享时的封面图
         *
         * @param storyType   分享的类型
         * @param publishData 预分享的数据
         */
        private void setShareThumb(MtStoryType storyType, PublishData publishData) {
            // Writes into the draft's own share entity rather than the story entity; every other
            // story type leaves the share entity untouched.
            if (storyType == MtStoryType.SHARE_LONG_VIDEO) {
                publishData.getShareEntity().setThumb(SpaceUtils.getShareImageBytes());
            }
        }

        @Override
        public Optional<PublishStoryEntity> createPublishStoryData(PublishData publishData) {
            // A null draft yields empty, so publishStory sends nothing.
            if (publishData == null) {
                return Optional.empty();
            }

            PublishStoryEntity publishStoryEntity = new PublishStoryEntity();
            publishStoryEntity.setDeviceType(AccountUtils.getDeviceType());

            // Blank or null text becomes null; otherwise leading and trailing whitespace is
            // removed.
            publishStoryEntity.setContents(TextUtils.isEmpty(publishData.getContents()) ? null
                    : publishData.getContents().trim());
            publishStoryEntity.setGroupIdList(publishData.getGroupIdList());
            publishStoryEntity.setPrivatePolicy(publishData.getPrivatePolicy());
            publishStoryEntity.setContactsList(publishData.getContactsList());

            // getStoryType returns empty only for a null draft, which was rejected above, so the
            // TEXT fallback is only a guard.
            MtStoryType storyType = getStoryType(publishData).orElse(MtStoryType.TEXT);
            publishStoryEntity.setStoryType(storyType.getIndex());

            publishStoryEntity.setThumbTag(PUBLISH_STORY_THUMB_TAG);
            publishStoryEntity.setPublishType(0);
            publishStoryEntity.setLocation(publishData.getLocation());

            List<MediaEntity> mediaList = publishData.getMediaList();
            // Media entries are sent for any non-text type that has a media list; a text story, or
            // a non-text type whose media list is null, instead gets its contents overwritten with
            // a JSON list holding exactly one SystemLinkEntity.
            if (storyType != MtStoryType.TEXT && mediaList != null) {
                publishStoryEntity.setFileInfoList(setFileInfoListValue(mediaList));
            } else {
                List<SystemLinkEntity> linkEntityList = publishData.getLinkList();
                List<SystemLinkEntity> linkList = new ArrayList<>();
                String linkTitle = "";
                String linkUri = "";
                // Example: contents "  hello " with no links gives one entity holding "hello" with
                // empty title and URI; when links exist, only the first link's title and URI are
                // used.
                String linkContent = TextUtils.isEmpty(publishData.getContents()) ? null : publishData.getContents().trim();
                if (linkEntityList != null && linkEntityList.size() > 0) {
                    linkTitle = linkEntityList.get(0).getLinkTitle();
                    linkUri = linkEntityList.get(0).getLinkUri();
                }

                linkList.add(new SystemLinkEntity(linkContent, linkTitle, linkUri));
                publishStoryEntity.setContents(JsonUtils.toJson(linkList));
            }
            // Must run before setShareContent so that a long-video share carries the thumbnail
            // written into the same share entity.
            setShareThumb(storyType, publishData);
            publishStoryEntity.setShareContent(publishData.getShareEntity());
            // A new publish id is generated on every call, so building twice from one draft yields
            // two distinct ids.
            publishStoryEntity.setPublishId(HwStoryManager.generatePublishId());

            return Optional.of(publishStoryEntity);
        }

        @Override
        public Optional<Group> getFirstSelectedGroup(PublishData publishData) {
            // Empty when there is no draft or no group id list, whatever the privacy policy.
            if (publishData == null || publishData.getGroupIdList() == null) {
                LogUtils.info(PublishModel.getTag(), "Publish DATA is empty.");
                return Optional.empty();
            }
            Group firstGroup = null;
            // 隐私策略 2: 仅指定分组可见
            if (publishData.getPrivatePolicy() == 2) {
                // For policy 2 only the first id is looked up: ids ["a", "b"] query just "a". The
                // result is empty if the group manager instance is absent or no group matches.
                if (publishData.getGroupIdList() != null && !publishData.getGroupIdList().isEmpty()) {
                    String groupId = publishData.getGroupIdList().get(0);
                    if (!HiMsgManagerFactory.getGroupInstance().isPresent()) {
                        return Optional.empty();
                    }
                    firstGroup = GroupDbManager.getInstance().queryGroupById(groupId).orElse(null);
                } else {
                    LogUtils.info(PublishModel.getTag(), "Publish policy is group, but gorpuIdList is empty.");
                }
                return Optional.ofNullable(firstGroup);
            }
            // Any policy other than 2 ends here with empty, so onPublishSuccess passes a null
            // group to displayStory.
            LogUtils.info(PublishModel.getTag(), "The story is visible only to yourself.");
            return Optional.empty();
        }

        @Override
        public Optional<MtStoryType> getStoryType(PublishData publishData) {
            if (publishData == null) {
                return Optional.empty();
            }
            // An explicit type other than -1 is mapped by index and returned at once, ignoring the
            // media list.
            int mediaType = publishData.getStoryType();
            LogUtils.info(PublishModel.getTag(), "getStoryType mediaType:" + mediaType);
            // 如果没有设置story type, 则根据传递过来的图片类型来判断
            if (mediaType != STORY_TYPE_DEFAULT) {
                return Optional.of(MtStoryType.getEnumByIndex(mediaType));
            }
            // 分享名片时, 直接返回
            if (publishData.getStoryType() == MtStoryType.SHARE_CARD.getIndex()) {
                return Optional.of(MtStoryType.SHARE_CARD);
            }
            MtStoryType storyType = MtStoryType.TEXT;

            // With no explicit type, only the first media item decides; any value other than 1 or
            // 3, a null list or an empty list leaves TEXT.
            List<MediaEntity> list = publishData.getMediaList();
            // 取第一个的类型来判断
            int type = 0;
            if (list != null && list.size() != 0) {
                type = list.get(0).getMediaType();
            }

            // 媒体类型 1: 图片, 3: 视频
            switch (type) {
                case 1:
                    storyType = MtStoryType.IMAGE;
                    break;
                case 3:
                    storyType = MtStoryType.VIDEO;
                    break;
                default:
            }
            return Optional.of(storyType);
        }
    }

    /**
     * Static so the nested contract class can log under this class's tag.
     */
    public static String getTag() {
        return TAG;
    }
}
