/*
 * Holds one story as a list row shows it: ids, text, author, device, groups, media, comments,
 * likes, health data and display flags, mostly as plain get/set pairs. A few members derive
 * values. convertGroupIdListByGroupList rebuilds groupIdList from groupList, getMediaEntityList
 * turns mediaList into a cached MediaEntity list, and recommendFlag packs two booleans into bits.
 * Identity rests on topicId alone through equals and hashCode, so two items with the same topic id
 * match in sets, maps and list lookups even if every other field differs. Some getters substitute
 * defaults for unset values: create time 0 and publish status SUCCESS.
 */
package com.huawei.himsg.model.story;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.story.model.ShareRespEntity;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.UserHealthModel;
import com.huawei.himsg.story.model.OfficialTemplateModel;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.StoryFileUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class StoryItem {

    private String storyId;
    private String topicId;
    private String publishId;       // 发表id
    private String content;        //正文内容
    private Long createTime;
    /**
     * Starts as SUCCESS, and getPublishStatus also maps null to SUCCESS, so a caller that sets
     * null still reads SUCCESS.
     */
    private StoryPublishStatus publishStatus = StoryPublishStatus.SUCCESS;
    private int publishType;
    private User user;
    private String location;
    private String deviceName;
    private MtStoryType type;
    private Group group = null; //发表所属群
    /**
     * Setting this list does not touch groupIdList; the two stay in step only after
     * convertGroupIdListByGroupList runs.
     */
    private List<Group> groupList = new ArrayList<>();  //所属群列表
    private List<String> groupIdList = new ArrayList<>();  //所属群id
    private List<CommentItem> comments = new ArrayList<>();
    private List<FavortItem> favorters = new ArrayList<>();
    private List<UserHealthModel> healthData = new ArrayList<>();
    private List<StoryMedia> mediaList = new ArrayList<>();
    private int privatePolicy;
    private boolean isExpand;
    private boolean isExpired;
    private boolean isInValid;
    private int deviceType;
    private String deviceId;
    private int optType;
    private AdsItem adsItem;
    /**
     * Cache filled by getMediaEntityList. It is reused while its size equals mediaList's size and
     * rebuilt otherwise.
     */
    private List<MediaEntity> mediaEntityList = new ArrayList<>();
    private OfficialTemplateModel officialTemplateModel;
    private TemplateModel templateModel;
    private ShareRespEntity mUrl;
    private int viewCount;      //预览计数
    private String mQuickPlayUrl;    //快速播放链接

    private String remindTag;
    //推荐标记：第0位为1代表是推荐卡片，第1位为1代表可见
    private int recommendFlag;
    private FavortItem curUserFavorite = null;
    //存放我的点赞信息
    private FavortItem myTempFavorite = null;

    /**
     * Starts true, so a new item counts as having its callback finished until
     * setCallBackEnd(false) is called.
     */
    private boolean isCallBackEnd = true;
    private int readStatus;
    /**
     * 故事账号id列表accountList
     */
    private List<String> accountIdList = new ArrayList<>();

    /**
     * 故事的有效期
     */
    private int validityDuration;

    public List<String> getAccountIdList() {
        return accountIdList;
    }
    public AdsItem getAdsItem() {
        return adsItem;
    }

    /**
     * 设置故事账号id列表
     */
    public void setAccountIdList(List<String> accountIdList) {
        this.accountIdList = accountIdList;
    }

    /**
     * Replaces groupIdList with a new list of each group's global id, in groupList order. If
     * groupList is null, groupIdList keeps its old value rather than being emptied.
     */
    public void convertGroupIdListByGroupList() {
        Optional.ofNullable(groupList).ifPresent((lstGroup) -> {
            groupIdList = lstGroup.stream()
                    .map(Group::getGlobalGroupId)
                    .collect(Collectors.toList());
        });
    }

    public void setAdsItem(AdsItem item) {
        adsItem = item;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTime() {
        // A null boxed time reads as 0, so callers can compare or sort times without a null check.
        return createTime == null ? 0 : createTime;
    }

    public FavortItem getCurUserFavorite() {
        return curUserFavorite;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public List<FavortItem> getFavorters() {
        return favorters;
    }

    public Group getGroup() {
        return group;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public List<UserHealthModel> getHealthData() {
        return healthData;
    }

    public boolean getInValidFlag() {
        return isInValid;
    }

    public String getLocation() {
        return location;
    }

    public List<MediaEntity> getMediaEntityList(String videoMimeType) {
        // These early exits return a fresh empty list and leave the cache untouched.
        if (mediaList == null || TextUtils.isEmpty(videoMimeType)) {
            return new ArrayList<>();
        }
        if (mediaEntityList != null) {
            // Only the sizes are compared, not the items. A same-size cache is refreshed through
            // StoryFileUtils and returned as is, even if the media inside mediaList changed.
            if (mediaEntityList.size() == mediaList.size()) {
                StoryFileUtils.updateMomentMediaEntits(mediaEntityList);
                return mediaEntityList;
            } else {
                // Example: mediaList has 3 items and the cache has 2, so the cache is cleared here
                // and rebuilt below with 3 entries.
                mediaEntityList.clear();
            }
        } else {
            mediaEntityList = new ArrayList<>();
        }

        for (StoryMedia storyMediaInfo : mediaList) {
            // Null media are skipped. The cache then ends up shorter than mediaList, so the size
            // check fails and the list is rebuilt on every call.
            if (storyMediaInfo == null) {
                continue;
            }
            MediaEntity.Builder builder = new MediaEntity.Builder();
            MediaEntity mediaEntity = builder.build();
            // Called before the setters below. They assign the thumb path and path afterwards, so
            // those two fields end up with the StoryMedia values.
            StoryFileUtils.updateMomentFilePathByStoryMedia(mediaEntity, storyMediaInfo);
            mediaEntity.setThumbPath(storyMediaInfo.getThumbPath());
            mediaEntity.setPath(storyMediaInfo.getMediaPath());
            // Every entity gets the same story-level type index, the caller's mime type and the
            // story's privacy policy. Only the path, id, notes and size vary per media.
            mediaEntity.setMediaType(type.getIndex());
            mediaEntity.setMimeType(videoMimeType);
            mediaEntity.setMediaId(storyMediaInfo.getMediaId());
            mediaEntity.setNotes(storyMediaInfo.getNotes());
            mediaEntity.setPrivatePolicy(privatePolicy);
            mediaEntity.setHeight(storyMediaInfo.getMediaHeight());
            mediaEntity.setWidth(storyMediaInfo.getMediaWidth());
            mediaEntityList.add(mediaEntity);
        }
        // Returns the cached list itself, so a caller that changes it also changes what later
        // calls return.
        return mediaEntityList;
    }

    public List<StoryMedia> getMediaList() {
        return mediaList;
    }

    public FavortItem getMyFavorite() {
        return myTempFavorite;
    }

    public OfficialTemplateModel getOfficialTemplateModel() {
        return officialTemplateModel;
    }

    public int getOptType() {
        return optType;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public String getPublishId() {
        return publishId;
    }

    public StoryPublishStatus getPublishStatus() {
        return publishStatus == null ? StoryPublishStatus.SUCCESS : publishStatus;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getQuickPlayUrl() {
        return mQuickPlayUrl;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getRemindTag() {
        return remindTag;
    }

    public String getStoryId() {
        return storyId;
    }

    public TemplateModel getTemplateModel() {
        return templateModel;
    }

    public String getTopicId() {
        return topicId;
    }

    public MtStoryType getType() {
        return type;
    }

    public ShareRespEntity getUrl() {
        return mUrl;
    }

    public User getUser() {
        return user;
    }

    /**
     * 获取故事的有效期
     */
    public int getValidityDuration() {
        return validityDuration;
    }

    /**
     * 获取预览计数
     */
    public int getViewCount() {
        return viewCount;
    }

    public boolean isCallBackEnd() {
        return isCallBackEnd;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isRealMyFavor(String curUserId) {
        if (curUserFavorite != null) {
            List<String> groupIds = curUserFavorite.getGroupIdList();
            // With a null user id the result is true if the favourite lists any group id, the
            // policy passes StoryConstant.isPostsPolicyContact, or the policy is 0. With a user id
            // it is true only if that id is in the favourite's group-id list. && binds tighter
            // than ||. Example: null id, empty group ids, policy 0 gives true.
            return curUserId == null && (groupIds.size() > 0 || StoryConstant.isPostsPolicyContact(privatePolicy) || privatePolicy == 0)
                    || curUserId != null && groupIds.contains(curUserId);
        }
        return false;
    }

    /**
     * 是否为推荐卡片
     */
    public boolean isRecommendationCard() {
        // Tests bit 0 only. Example: flag 1 gives true here but false for isRecommendationVisible.
        return (recommendFlag & 1) == 1;
    }
    public boolean isRecommendationVisible() {
        // Needs both bit 0 and bit 1 set. A flag of 2 gives false and 3 gives true, so a visible
        // recommendation is always also a recommendation card.
        return (recommendFlag & 3) == 3;
    }
    public boolean isStoryAds() {
        // An item is treated as an ad only when an AdsItem is attached.
        return adsItem != null;
    }

    public boolean isStoryExpired() {
        return isExpired;
    }

    public void setCallBackEnd(boolean callBackEnd) {
        isCallBackEnd = callBackEnd;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * 取消我的点赞
     */
    public void cancelMyFavoriteCache() {
        // Removes the first liker whose user id equals the current account id. Entries with no
        // user or an empty id are skipped.
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        for (int i = 0; i < favorters.size(); i++) {
            FavortItem modelItem = favorters.get(i);
            if (modelItem == null || modelItem.getUser() == null) {
                continue;
            }
            if (TextUtils.isEmpty(modelItem.getUser().getId())) {
                continue;
            }
            if (modelItem.getUser().getId().equals(accountId)) {
                favorters.remove(modelItem);
                // Stopping after the first removal means at most one entry goes, and the index
                // loop never walks over positions shifted by the remove.
                break;
            }
        }
    }

    public void setCurUserFavorite(FavortItem curUserFavorite) {
        this.curUserFavorite = curUserFavorite;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setFavorters(List<FavortItem> favorters) {
        this.favorters = favorters;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }

    public void setHealthData(List<UserHealthModel> healthList) {
        this.healthData = healthList;
    }

    public void setInValidFlag(boolean inValid) {
        isInValid = inValid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMediaList(List<StoryMedia> mediaList) {
        this.mediaList = mediaList;
    }

    public void setMyFavorite(FavortItem modelItem) {
        myTempFavorite = modelItem;
    }

    public void setOfficialTemplateModel(OfficialTemplateModel officialTemplateModel) {
        this.officialTemplateModel = officialTemplateModel;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setPublishStatus(StoryPublishStatus publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setPublishType(int type) {
        publishType = type;
    }

    public void setQuickPlayUrl(String quickPlayUrl) {
        this.mQuickPlayUrl = quickPlayUrl;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setRecommendationCard(boolean isRec) {
        // Sets or clears bit 0 and leaves bit 1 alone. Example: flag 3 with false becomes 2.
        recommendFlag = isRec ? recommendFlag | 1 : recommendFlag & (~1);
    }

    public void setRecommendationVisible(boolean isChecked) {
        // Sets or clears bit 1 only. Example: flag 0 with true becomes 2, which
        // isRecommendationVisible still reports as false until bit 0 is also set.
        recommendFlag = isChecked ? recommendFlag | 2 : recommendFlag & (~2);
    }

    public void setRemindTag(String remindTag) {
        this.remindTag = remindTag;
    }

    public void setStoryExpired(boolean storyExpired) {
        isExpired = storyExpired;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setTemplateModel(TemplateModel templateModel) {
        this.templateModel = templateModel;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setType(MtStoryType type) {
        this.type = type;
    }

    public void setUrl(ShareRespEntity url) {
        mUrl = url;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 设置故事的有效期
     */
    public void setValidityDuration(int validityDuration) {
        this.validityDuration = validityDuration;
    }

    /**
     * 设置预览计数
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so null yields false here.
        if (!(obj instanceof StoryItem)) {
            return false;
        }
        StoryItem other = (StoryItem) obj;
        if (other == this) {
            return true;
        }
        // An empty or null topic id on the other item never matches, so two distinct items without
        // a topic id are unequal even if they share every other field.
        if (TextUtils.isEmpty(other.getTopicId())) {
            return false;
        } else {
            if (TextUtils.equals(other.getTopicId(), getTopicId())) {
                return true;
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses topicId just as equals does, so equal items share a hash. A null id hashes to 0,
        // the same as an empty id.
        return topicId == null ? 0 : topicId.hashCode();
    }
}
