/*
 * Keeps group avatar file paths and group search text in shared preferences, and asks
 * HwStoryManager for the newest group images. Keys are the group id joined by "_" to an image type
 * or to "groupSearch", so one group can have one entry per image type. fetchNewestGroupAvatar
 * sends a single-group query whose ListMsgRequestCallback is handed the id, the requested types
 * and an optional view request. On success, type 0 goes to the group-avatar path (loader cache,
 * view, loader handlers, re-upload when the list is empty) and every other type goes to the story
 * path, which also writes the file path under the bare group id. queryGroupAvatar uses
 * GroupAvatarCallback, which ignores the response.
 */
package com.huawei.himsg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageEntity;
import com.huawei.caas.messages.aidl.story.model.QueryGroupImageIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupAvatar;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * group disk cache helper
 *
 */
public class GroupDiskCacheHelper {
    private static final String TAG = GroupDiskCacheHelper.class.getSimpleName();

    private static final String FILE_NAME_GROUP_AVATAR = "meetime_common_group_avatar";

    private static final String UNDERLINE = "_";

    private static final String GROUP_SEARCH = "groupSearch";

    /**
     * Lazily created singleton instance, guarded by LOCK_OBJECT in getInstance.
     */
    private static GroupDiskCacheHelper groupDiskCacheHelper;

    private static final Object LOCK_OBJECT = new Object();

    private GroupDiskCacheHelper() {

    }

    /**
     * For example, group "g1" with image type 0 gives the key "g1_0".
     */
    private String getAvatarMapKey(String groupId, int imageType) {
        return groupId + UNDERLINE + imageType;
    }

    /**
     * For example, group "g1" gives "g1_groupSearch", which cannot clash with an avatar key
     * because the suffix is not a number.
     */
    private String getGroupSearchKey(String groupId) {
        return groupId + UNDERLINE + GROUP_SEARCH;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * get instance
     *
     * @return GroupDiskCacheHelper a instance of GroupDiskCacheHelper
     */
    public static GroupDiskCacheHelper getInstance() {
        // Every call takes the lock, not just the first, so the null check and the creation cannot
        // interleave across threads.
        synchronized (LOCK_OBJECT) {
            if (groupDiskCacheHelper == null) {
                groupDiskCacheHelper = new GroupDiskCacheHelper();
            }
            return groupDiskCacheHelper;
        }
    }

    /**
     * Cache group Avatar path with groupId and imageType as map key, Save to share
     * preferences.
     *
     * @param groupId groupId
     * @param filePath filePath
     * @param imageType imageType
     */
    public void cacheGroupAvatarPath(String groupId, String filePath, int imageType) {
        // Nothing is written when the group id is empty or the path fails
        // CommonUtils.isValidLocalPath, so an earlier entry for the same key is kept.
        if (!TextUtils.isEmpty(groupId) && CommonUtils.isValidLocalPath(filePath)) {
            SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), FILE_NAME_GROUP_AVATAR, getAvatarMapKey(groupId, imageType), filePath);
        }
    }

    /**
     * 通过接口获取最新的群头像
     * imageType a list of image types to query
     */
    public void fetchNewestGroupAvatar(Group group, List<Integer> imageType, AvatarLoader.AvatarRequest avatarRequest) {
        // Returns without calling the server or the listener, so a caller waiting on avatarRequest
        // gets no callback for a missing group or id.
        if (group == null || TextUtils.isEmpty(group.getGlobalGroupId())) {
            return;
        }
        if (imageType == null || imageType.isEmpty()) {
            return;
        }
        LogUtils.info(TAG, "start fetch newest group avatar");
        QueryGroupImageEntity entity = new QueryGroupImageEntity();
        QueryGroupImageIdEntity queryEntity = new QueryGroupImageIdEntity();
        queryEntity.setGroupId(group.getGlobalGroupId());
        // Unboxes the list into the int array the query entity takes; for example, [0, 1] becomes
        // {0, 1}.
        queryEntity.setImageTypeList(imageType.stream().mapToInt(Integer::valueOf).toArray());
        entity.setGroupList(Collections.singletonList(queryEntity));
        entity.setDeviceType(AccountUtils.getDeviceType());
        // The callback keeps the same id, type list and request, so each requested type is handled
        // again when the response arrives.
        HwStoryManager.queryGroupImage(entity, new ListMsgRequestCallback(group.getGlobalGroupId(), imageType, avatarRequest));
    }

    /**
     * fetch group avatar path by groupid
     *
     * @param groupId groupId
     * @param imageType imageType
     * @return Optional of String
     */
    public Optional<String> getGroupAvatarPath(String groupId, int imageType) {
        // The lookup default is "", so callers must treat an empty string as "no cached path" and
        // not only an absent Optional.
        return Optional.ofNullable(SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(), FILE_NAME_GROUP_AVATAR, getAvatarMapKey(groupId, imageType), ""));
    }

    /**
     * get group head thumb
     *
     * @param path path
     * @return Optional of Bitmap
     */
    public Optional<Bitmap> getGroupHeadThumb(String path) {
        Bitmap groupHeadThumb;
        // The argument is a preference key in the avatar file, not a file path;
        // handleStoryAvatarRsp writes entries keyed by the bare group id, which this can read. A
        // missing key gives new File(""), which fails exists().
        File imgFile = new File(SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(), FILE_NAME_GROUP_AVATAR, path, ""));
        if (imgFile.exists()) {
            try {
                // decodeFile gives null for an unreadable image, which ofNullable turns into an
                // empty Optional.
                groupHeadThumb = BitmapFactory.decodeFile(imgFile.getPath());
                return Optional.ofNullable(groupHeadThumb);
            } catch (OutOfMemoryError error) {
                LogUtils.error(TAG, "getGroupHeadThumb OutOfMemoryError");
            }
        }
        return Optional.empty();
    }

    /**
     * get group head thumb path
     *
     * @param path path
     * @return Optional of String
     */
    public Optional<String> getGroupHeadThumbPath(String path) {
        return Optional.of(SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(), FILE_NAME_GROUP_AVATAR, path, ""));
    }

    /**
     * Get the group search cache from the sharePref cache.
     *
     * @param groupId groupId
     * @return Optional of String
     */
    public Optional<String> getGroupSearchCache(String groupId) {
        // Unlike the avatar methods, this lookup passes no avatar file name.
        return Optional.ofNullable(SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(), getGroupSearchKey(groupId), ""));
    }

    /**
     * query group avatar through interface
     * imageType a list of image types to query
     */
    public int queryGroupAvatar(Group group, List<Integer> imageTypes) {
        if (group == null) {
            // 1 is returned for a missing group without any request being sent.
            return 1;
        }
        QueryGroupImageEntity entity = new QueryGroupImageEntity();
        QueryGroupImageIdEntity queryEntity = new QueryGroupImageIdEntity();
        queryEntity.setGroupId(group.getGlobalGroupId());
        queryEntity.setImageTypeList(imageTypes.stream().mapToInt(Integer::valueOf).toArray());
        entity.setGroupList(Collections.singletonList(queryEntity));
        entity.setDeviceType(AccountUtils.getDeviceType());
        // The returned code is only the synchronous result of sending the request;
        // GroupAvatarCallback drops the later response, so no cache or view is updated here.
        int resultCode = HwStoryManager.queryGroupImage(entity, new GroupAvatarCallback(group.getGlobalGroupId(), imageTypes, null));
        LogUtils.info(TAG, "query group avatar result: " + resultCode);
        return resultCode;
    }

    /**
     * save group search cache
     *
     * @param groupId       groupId
     * @param groupSearchCache groupSearchCache
     */
    public void saveGroupSearchCache(String groupId, String groupSearchCache) {
        // Empty search text is not stored, so an existing entry cannot be cleared through this
        // method.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupSearchCache)) {
            SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), getGroupSearchKey(groupId), groupSearchCache);
        }
    }

    /**
     * ListMsgRequestCallback
     */
    public static class ListMsgRequestCallback extends MsgRequestCallback<List<StoryFileRespEntity>> {

        private String mGlobalGroupId;

        private List<Integer> mTypes;

        private AvatarLoader.AvatarRequest mAvatarRequest;

        /**
         * ListMsgRequestCallback
         *
         * @param globalGroupId   groupId
         * @param types           types
         * @param avatarRequest   avatarRequest
         */
        public ListMsgRequestCallback(String globalGroupId, List<Integer> types, AvatarLoader.AvatarRequest avatarRequest) {
            this.mGlobalGroupId = globalGroupId;
            this.mTypes = types;
            this.mAvatarRequest = avatarRequest;
        }

        @Override
        public void onFailure(int resultCode, String result) {
            LogUtils.error(TAG, "group image update rsp failed" + resultCode);
            if (CollectionHelper.isEmpty(mTypes)) {
                LogUtils.warn(TAG, "types is null");
                return;
            }
            // Only type 0 reports failure, by passing null to the listener once for each 0 in the
            // list; other types fail silently.
            mTypes.forEach(type -> {
                if (type == 0) {
                    Optional.ofNullable(mAvatarRequest).flatMap(request -> Optional.ofNullable(request.getListener())).ifPresent(listener -> listener.onAvatarAvailable(null));
                }
            });
        }

        @Override
        public void onSuccess(int resultCode, List<StoryFileRespEntity> resultData) {
            LogUtils.info(TAG, "ListMsgRequestCallback onSuccess" + resultCode);
            if (CollectionHelper.isEmpty(mTypes)) {
                LogUtils.warn(TAG, "ListMsgRequestCallback types is null");
                return;
            }
            // Each requested type scans the whole result list, so a response with several image
            // types is split by type here.
            mTypes.forEach(type -> {
                if (type == 0) {
                    handleGroupAvatarRsp(resultData, type);
                } else {
                    handleStoryAvatarRsp(resultData, type);
                }
            });
        }

        /**
         * Pushes the server's file path into GroupAvatarLoader's cache under the entity's group id
         * and the requested type.
         */
        private void buildGroupAvatarCache(StoryFileRespEntity entity, int type) {
            GroupAvatar groupAvatar = new GroupAvatar();
            groupAvatar.setGlobalGroupId(entity.getGroupId());
            groupAvatar.setFilePath(entity.getFilePath());
            groupAvatar.setType(type);
            LogUtils.info(TAG, "buildGroupAvatarCache groupAvatar groupId:" + groupAvatar.getGlobalGroupId() + ",filePath:" + LogUtils.toLogSafePhoneNumber(groupAvatar.getFilePath()));
            GroupAvatarLoader.getInstance().updateAvatarCache(groupAvatar);
        }
        private void handleGroupAvatarRsp(List<StoryFileRespEntity> resultData, int type) {
            LogUtils.info(TAG, "ListMsgRequestCallback handleGroupAvatarRsp");
            // An empty response clears the view with an empty path and, on a background thread,
            // starts a re-upload of this group's avatar.
            if (resultData == null || resultData.isEmpty()) {
                Optional.ofNullable(mAvatarRequest).ifPresent(req -> {
                    GroupAvatarHelper.getInstance().setGroupAvatarImage(req.getView(), "", req.getListener());
                });
                ThreadExecutor.getInstance().execute(() -> {
                    LogUtils.warn(TAG, "Group avatar re-upload, group Id " + mGlobalGroupId);
                    UploadAvatarUtils.executeUpdateAvatar(mGlobalGroupId, true, false);
                });
                return;
            }
            // The map step has side effects: collect runs it, updating the cache and view for
            // every entity of this type before handlers are told.
            List<String> globalGroupIds = resultData.stream().filter(data -> data.getImageType() == type).map(entity -> {
                        buildGroupAvatarCache(entity, type);
                        Optional.ofNullable(mAvatarRequest).ifPresent(req -> {
                            GroupAvatarHelper.getInstance().setGroupAvatarImage(req.getView(), entity.getFilePath(), req.getListener());
                        });
                        return entity.getGroupId();
                    }
            ).collect(Collectors.toList());
            //通知界面更新
            GroupAvatarLoader.getInstance().getGroupAvatarHandler().forEach(handler -> handler.onAvatarAvailable(globalGroupIds));
        }

        /**
         * Story images get no re-upload when the response is empty; the view is only cleared.
         */
        private void handleStoryAvatarRsp(List<StoryFileRespEntity> resultData, int type) {
            LogUtils.info(TAG, "ListMsgRequestCallback handleStoryAvatarRsp");
            if (resultData == null || resultData.isEmpty()) {
                Optional.ofNullable(mAvatarRequest).ifPresent(req -> {
                    GroupAvatarHelper.getInstance().setGroupAvatarImage(req.getView(), "", req.getListener());
                });
                return;
            }
            resultData.stream().filter(data -> data.getImageType() == type).forEach(entity -> {
                buildGroupAvatarCache(entity, type);
                // Also writes the path keyed by the bare group id, the key form getGroupHeadThumb
                // and getGroupHeadThumbPath read.
                SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), FILE_NAME_GROUP_AVATAR, entity.getGroupId(), entity.getFilePath());
                Optional.ofNullable(mAvatarRequest).ifPresent(req -> {
                    GroupAvatarHelper.getInstance().setGroupAvatarImage(req.getView(), entity.getFilePath(), req.getListener());
                });
            });
        }
    }

    /**
     * GroupAvatarCallback
     */
    public static class GroupAvatarCallback extends ListMsgRequestCallback {
        /**
         * Reuses the parent's stored id, types and request, but both overrides below do nothing
         * with them.
         */
        public GroupAvatarCallback(String globalGroupId, List<Integer> types, AvatarLoader.AvatarRequest avatarRequest) {
            super(globalGroupId, types, avatarRequest);
        }
        @Override
        public void onFailure(int resultCode, String result) {
            //这里不处理
        }

        @Override
        public void onSuccess(int resultCode, List<StoryFileRespEntity> resultData) {
            //这里不处理
        }
    }
}
