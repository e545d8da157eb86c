/*
 * Builds and uploads group avatars and keeps a group's local display name in step with its
 * members. updateGroupAvatarToCloud writes a bitmap to a file and points the local avatar cache at
 * it. If the current user is chairman, it then sends the file through executeUpdateAvatar to
 * HwStoryManager.updateGroupImage. The listener caches each returned default-type image path
 * through updateGroupAvatarPath and deletes the local file. The Group-based executeUpdateAvatar,
 * reached from a global group id through getGroupByGlobalGroupId, refreshes the local name and
 * asks GroupAvatarHelper to recompute the avatar. updateGroupAvatarFlag decides from a membership
 * change whether that recomputation is worth doing.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.GroupImageData;
import com.huawei.caas.messages.aidl.story.model.GroupImageFileEntity;
import com.huawei.caas.messages.aidl.story.model.UpdateGroupImageEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupAvatar;
import com.huawei.himsg.model.User;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 群聊,用户头像上传工具类
 *
 */
public class UploadAvatarUtils {
    /**
     * message对话界面头像存储地址
     */
    public static final int IMAGE_TYPE_CHAT_GROUP = 0;
    /**
     * 说说界面使用该头像存储地址
     */
    public static final int IMAGE_TYPE_STORY_GROUP = 1;
    /**
     * 增加群成员
     */
    public static final String MEMBER_CHANGE_ADD = "member add";
    /**
     * 移除群成员
     */
    public static final String MEMBER_CHANGE_DELETE = "member delete";
    /**
     * 分隔符,
     *
     */
    private static final String SPILIT_COMMA = ",";
    /**
     * 图片压缩质量
     *
     */
    private static final int IMAGE_QUALITY = 100;
    /**
     * 存储文件后缀名
     */
    private static final String IMAGE_EXTENSION = ".jpeg";
    /**
     * 群成员数量达到4
     *
     */
    private static final int GROUP_MEMBER_SIZE_THRESHOLD = 4;

    /**
     * Result code that onAvatarUploadedFail in updateGroupAvatarToCloud treats apart: the local
     * file is deleted but the upload cache state is not reset.
     */
    public static final int GROUP_NOT_EXIST_CODE = 20501;

    /**
     * 1: 无效ID
     */
    private static final int RESULT_INVALID_ID = 1;

    /**
     * TAG
     */
    private static final String TAG = UploadAvatarUtils.class.getSimpleName();

    private UploadAvatarUtils() {
    }

    /**
     * getLogTag
     *
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * updateGroupAvatarPath
     *
     * @param group
     * @param avatarPath
     */
    public static void updateGroupAvatarPath(Group group, String avatarPath) {
        updateAvatarByGroup(group, avatarPath);
    }

    /**
     * Wraps a single image file in a one-element list, so each request carries exactly one image
     * of the given type for one group.
     */
    private static UpdateGroupImageEntity createUpdateGroupImageEntity(String globalGroupId, String imagePath,
        int imageType) {
        UpdateGroupImageEntity entity = new UpdateGroupImageEntity();
        // Fixed operation tag 1 is sent on every request built here.
        entity.setOptTag(1);
        entity.setGroupId(globalGroupId);
        GroupImageFileEntity imageFile = new GroupImageFileEntity();
        imageFile.setImageType(imageType);
        imageFile.setImageFilePath(imagePath);
        entity.setImageFileList(Collections.singletonList(imageFile));
        // The device type comes from AccountUtils at build time, not from the caller.
        entity.setDeviceType(AccountUtils.getDeviceType());
        return entity;
    }

    /**
     * execute update avatar
     *
     * @param listener OnGroupAvatarUploadedListener
     * @param globalGroupId group globalId
     * @param imagePath image path
     * @param imageType image type
     */
    public static void executeUpdateAvatar(OnGroupAvatarUploadedListener listener, String globalGroupId, String imagePath,
        int imageType) {
        // Listener may be null; both callbacks below check it before use, so a fire-and-forget
        // upload is allowed.
        UpdateGroupImageEntity entity = createUpdateGroupImageEntity(globalGroupId, imagePath, imageType);
        LogUtils.info(getLogTag(), "uploadAvatar entity begin");
        MsgRequestCallback<List<GroupImageData>> avatarUploadCallback = new MsgRequestCallback<List<GroupImageData>>() {
            @Override
            public void onSuccess(int code, List<GroupImageData> result) {
                LogUtils.info(getLogTag(), "update avatar, onRequestSuccess: code = " + code);
                HaHelper.onSuccessEvent("1818");
                // A success code with a null or empty image list is reported to the listener as a
                // failure with the same code and a null message, so callers only see
                // onAvatarUploadedSucceed with a non-empty list.
                if (result == null || result.isEmpty()) {
                    if (null != listener) {
                        listener.onAvatarUploadedFail(code, null);
                    }
                    return;
                }
                if (null != listener) {
                    listener.onAvatarUploadedSucceed(code, result);
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                LogUtils.error(getLogTag(), "update avatar, onRequestFailure: code = " + code + ", result = " + reason);
                if (null != listener) {
                    listener.onAvatarUploadedFail(code, null);
                }
                // Insertion-ordered map keeps errorCode before reason in the exception report.
                LinkedHashMap<String, String> errorParams = new LinkedHashMap<>();
                errorParams.put("errorCode", String.valueOf(code));
                errorParams.put("reason", reason);
                HaHelper.onReportException("1434", errorParams);
            }
        };

        // The synchronous return value is separate from the asynchronous callback result and is
        // only checked for RESULT_INVALID_ID.
        int funcReturn = HwStoryManager.updateGroupImage(entity, avatarUploadCallback);

        // When the call returns RESULT_INVALID_ID for a chat-group image (type 0), the temporary
        // image file is removed here at once.
        if (RESULT_INVALID_ID == funcReturn && 0 == imageType) {
            FileUtils.deleteFile(imagePath);
        }
    }

    /**
     * execute update avatar
     *
     * @param globalGroupId globalGroupId from {@link Group}
     * @param isNeedUpdateAvatar isNeedUpdateAvatar
     * @param isNeedFromServer isNeedFromServer
     */
    public static void executeUpdateAvatar(String globalGroupId, boolean isNeedUpdateAvatar, boolean isNeedFromServer) {
        // Empty id returns without a database lookup.
        if (TextUtils.isEmpty(globalGroupId)) {
            return;
        }
        // Never null: an unknown id yields a bare Group, which the overload below then skips
        // because its members were never set.
        Group group = getGroupByGlobalGroupId(globalGroupId);
        executeUpdateAvatar(group, isNeedUpdateAvatar, isNeedFromServer);
    }

    /**
     * execute update avatar
     *
     * @param group group from {@link Group}
     * @param isNeedUpdateAvatar isNeedUpdateAvatar
     * @param isNeedFromServer isNeedFromServer
     */
    public static void executeUpdateAvatar(Group group, boolean isNeedUpdateAvatar, boolean isNeedFromServer) {
        LogUtils.info(getLogTag(),
            "UploadAvatarUtils executeUpdateAvatar isNeedUpdateAvatar " + isNeedUpdateAvatar + " isNeedFromServer "
                + isNeedFromServer);
        // Does nothing unless the group has a global id, at least one member and the caller asked
        // for an update; the flag is checked last, so the member checks run even when it is false.
        if (group != null && !TextUtils.isEmpty(group.getGlobalGroupId()) && group.getGroupMembers() != null
            && group.getGroupMembers().size() != 0 && isNeedUpdateAvatar) {
            // Only the chairman regenerates the name and avatar; other members keep whatever they
            // already have.
            if (!group.isChairman()) {
                return;
            }

            // 更新群名称
            updateGroupLocalName(group);

            // 更新群头像
            GroupAvatarHelper.getInstance().calGroupAvatar(String.valueOf(group.getGlobalGroupId()),
                group.getGroupMembers(), isNeedFromServer);
        }
    }

    /**
     * getGroupByGlobalGroupId
     *
     * @param globalGroupId globalGroupId
     * @return group
     */
    public static Group getGroupByGlobalGroupId(String globalGroupId) {
        // A missing row, a null id or an id of 0 are all treated as "not stored locally".
        Group group = GroupDbManager.getInstance().queryGroupById(globalGroupId).orElse(null);
        // The fallback Group carries only the global id, so callers that need getId() (such as
        // updateAvatarByGroup) will skip it.
        if (group == null || group.getId() == null || group.getId() == 0) {
            group = new Group();
            group.setGlobalGroupId(globalGroupId);
            return group;
        }

        // Missing members become an empty list, so a stored group always leaves here with a
        // non-null member list.
        List<User> members =
            GroupDbManager.getInstance().queryGroupMembersById(globalGroupId).orElse(Collections.emptyList());
        group.setGroupMembers(members);
        return group;
    }

    /**
     * Returns the canonical path of the written file, or "" when the bitmap is null, compression
     * fails, any exception is thrown, or the path cannot be resolved; callers test for "" to stop.
     */
    private static String persistAvatarToFileSystem(Context context, String globalGroupId, Bitmap bitmap) {
        LogUtils.info(getLogTag(), "persistAvatarToFileSystem start");
        // The file name is derived from the global group id, so a later save for the same group
        // targets the same path.
        String picturesPath = FileHelper.generateFilePath(context, globalGroupId, IMAGE_EXTENSION);
        File file = new File(picturesPath);
        FileOutputStream outStream = null;
        boolean isSaveSuccess = false;

        try {
            outStream = new FileOutputStream(file);
            if (bitmap != null) {
                // isSaveSuccess becomes true only after compress reports success and the stream is
                // flushed; a null bitmap still opens the file but leaves the flag false.
                if (bitmap.compress(Bitmap.CompressFormat.WEBP, IMAGE_QUALITY, outStream)) {
                    outStream.flush();
                    isSaveSuccess = true;
                }
            }
        } catch (SecurityException | IOException exception) {
            LogUtils.error(getLogTag(), "persistAvatarToFileSystem file error");
        } catch (Exception exception) {
            LogUtils.error(getLogTag(), "persistAvatarToFileSystem error");
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    LogUtils.error(getLogTag(), "persistAvatarToFileSystem: failed close the stream");
                }
            }
        }

        // The path is resolved only after the stream is closed in the finally block, so a returned
        // path points at a complete file.
        String filePath = "";
        if (isSaveSuccess) {
            try {
                filePath = file.getCanonicalPath();
            } catch (IOException | SecurityException securityException) {
                LogUtils.error(getLogTag(), "get Canonical Path failed.");
                filePath = "";
            } catch (Exception e) {
                LogUtils.error(getLogTag(), "get Canonical Path error");
                filePath = "";
            }
        }
        LogUtils.info(getLogTag(), "persistAvatarToFileSystem finish");
        return filePath;
    }

    private static void updateAvatarByGroup(Group group, String filePath) {
        // Requires a stored group (non-null id) and a path that CommonUtils accepts as local;
        // otherwise the avatar cache is left unchanged.
        if (group == null || group.getId() == null || !CommonUtils.isValidLocalPath(filePath)) {
            return;
        }
        GroupAvatar groupAvatarInfo = new GroupAvatar();
        groupAvatarInfo.setId(group.getId());
        // Type 0 matches IMAGE_TYPE_CHAT_GROUP, the same type requested in
        // updateGroupAvatarToCloud.
        groupAvatarInfo.setType(0);
        groupAvatarInfo.setFilePath(filePath);
        groupAvatarInfo.setGlobalGroupId(group.getGlobalGroupId());
        GroupAvatarLoader.getInstance().updateAvatarCache(groupAvatarInfo);
    }

    /**
     * updateGroupAvatarFlag
     *
     * @param changeMember Pair
     * @param groupMemberSize group member size
     * @return boolean
     */
    public static boolean updateGroupAvatarFlag(Pair<String, Integer> changeMember, int groupMemberSize) {
        // Incomplete input or an empty group means no avatar update.
        if (changeMember == null || changeMember.first == null || changeMember.second == null
            || groupMemberSize == 0) {
            // do not update
            return false;
        }
        String changeStatus = changeMember.first;
        int changeMemberCount = changeMember.second;
        // A change of zero members cannot alter the avatar.
        if (changeMemberCount == 0) {
            // change member count 0, do not update the group avatar
            return false;
        }
        // 新增群成员
        if (changeStatus.equals(MEMBER_CHANGE_ADD)) {
            // On add, update if the group now has at most 4 members, or had fewer than 4 before
            // the add. Example: 6 members after adding 3 gives 6 - 3 = 3 < 4, so true; 8 after
            // adding 2 gives 6, so false.
            return groupMemberSize <= GROUP_MEMBER_SIZE_THRESHOLD
                || groupMemberSize - changeMemberCount < GROUP_MEMBER_SIZE_THRESHOLD;
        }
        // 删除群成员
        if (changeStatus.equals(MEMBER_CHANGE_DELETE)) {
            // On delete, update only when fewer than 4 remain: 3 gives true, 4 gives false. Any
            // other status string returns false below.
            return groupMemberSize < GROUP_MEMBER_SIZE_THRESHOLD;
        }
        return false;
    }

    /**
     * update group avatar to cloud
     *
     * @param context context
     * @param globalGroupId globalGroupId
     * @param bitmap bitmap
     */
    public static void updateGroupAvatarToCloud(Context context, String globalGroupId, Bitmap bitmap) {
        LogUtils.info(getLogTag(), "load group avatar into disk ;group.getId=" + globalGroupId);
        if (bitmap == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(globalGroupId)) {
            return;
        }
        // Nothing happens for a group that is not in the local database.
        GroupDbManager.getInstance().queryGroupById(globalGroupId).ifPresent(group -> {
            // The file is written before the chairman check, so every member gets a local avatar
            // file and cache entry.
            String filePath = persistAvatarToFileSystem(context, globalGroupId, bitmap);
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            // The local cache points at the freshly written file first; on upload success it is
            // repointed to the server's image path.
            updateAvatarByGroup(group, filePath);
            // 本地生成的仅chairman可执行上传操作
            if (!group.isChairman()) {
                // Non-chairmen keep the local file as their avatar; only the chairman's listener
                // below deletes it.
                return;
            }
            // 回调中删除上传的文件
            UploadAvatarUtils.executeUpdateAvatar(
                new OnGroupAvatarUploadedListener() {
                    @Override
                    public void onAvatarUploadedSucceed(int code, List<GroupImageData> result) {
                        if (result == null || result.isEmpty()) {
                            LogUtils.info(getLogTag(), "response message is invalid");
                            FileUtils.deleteFile(filePath);
                            return;
                        }

                        // Only entries with image type 0 (the chat-group type) are used;
                        // story-type entries in the response are ignored.
                        List<String> defaultImagePathList =
                            result.stream().filter(imageData -> imageData.getImageType() == 0)
                                .map(GroupImageData::getImagePath).collect(Collectors.toList());
                        if (defaultImagePathList.isEmpty()) {
                            LogUtils.info(getLogTag(), "Upload avatar message is invalid");
                            FileUtils.deleteFile(filePath);
                            return;
                        }

                        // Each default path is passed to updateAvatarByGroup, which accepts it
                        // only if CommonUtils treats it as a valid local path.
                        defaultImagePathList.forEach(imagePath -> UploadAvatarUtils.updateGroupAvatarPath(group, imagePath));
                        // The local copy is deleted only after the cache has been repointed, so
                        // the avatar never points at a deleted file here.
                        FileUtils.deleteFile(filePath);
                        // Clears the upload state in GroupAvatarHelper so that later avatar
                        // changes can upload again.
                        GroupAvatarHelper.getInstance().handleUploadCache(globalGroupId);
                    }

                    @Override
                    public void onAvatarUploadedFail(int code, String result) {
                        LogUtils.info(getLogTag(), "avatar upload fail.");
                        // For GROUP_NOT_EXIST_CODE the file is dropped but handleUploadCache is
                        // skipped, so the upload state for that group is not reset.
                        if (code == GROUP_NOT_EXIST_CODE) {
                            FileUtils.deleteFile(filePath);
                            return;
                        }
                        // Other failures delete the file and reset the upload state, so a later
                        // change can retry.
                        FileUtils.deleteFile(filePath);
                        // 修改缓存状态，允许下一次更新
                        GroupAvatarHelper.getInstance().handleUploadCache(globalGroupId);
                    }
                }, globalGroupId, filePath, IMAGE_TYPE_CHAT_GROUP);
        });
    }

    /**
     * updateGroupLocalName
     *
     * @param group group
     */
    public static void updateGroupLocalName(Group group) {
        // A null member list is rejected, while an empty one falls through to the separator check
        // below.
        if (group == null || group.getGroupMembers() == null) {
            LogUtils.warn(getLogTag(), "updateGroupLocalName parameter is invalid.");
            return;
        }
        StringBuilder idListBuilder = new StringBuilder();
        int size = group.getGroupMembers().size();
        for (int index = 0; index < size; ++index) {
            User participant = group.getGroupMembers().get(index);
            // At most the first 4 members are used. Example: members Ann, me, Bob, Cid, Dan give
            // "Ann,<my account name>,Bob,Cid".
            if (index >= GROUP_MEMBER_SIZE_THRESHOLD) {
                break;
            }
            // A non-empty stored name is used only for other members; the current user, and anyone
            // without a name, is resolved through AvatarLoader instead.
            if (!TextUtils.isEmpty(participant.getName()) && !participant.isMe()) {
                idListBuilder.append(participant.getName());
                idListBuilder.append(SPILIT_COMMA);
            } else {
                // Synchronous lookup, so this method blocks while account names load.
                String userName =
                    AvatarLoader.getInstance(AppHolder.getInstance().getContext()).loadAccountNameSync(participant.getId());
                if (!TextUtils.isEmpty(userName)) {
                    idListBuilder.append(userName);
                    idListBuilder.append(SPILIT_COMMA);
                } else {
                    // Last resort: the log-safe form of the number if it is non-empty, else the
                    // normalized number.
                    idListBuilder.append(TextUtils.isEmpty(LogUtils.toLogSafePhoneNumber(participant.getNumber()))
                        ? participant.getNormalNum() : LogUtils.toLogSafePhoneNumber(participant.getNumber()));
                    idListBuilder.append(SPILIT_COMMA);
                }
            }
        }
        // Every appended name is followed by a comma, so a negative index means nothing was
        // appended.
        int lastSeparatorIndex = idListBuilder.lastIndexOf(SPILIT_COMMA);
        if (lastSeparatorIndex < 0) {
            LogUtils.warn(getLogTag(), "updateGroupLocalName lastSeparatorIndex is illegal.");
            return;
        }

        // Removes only the trailing comma; commas inside names are kept.
        String localName = idListBuilder.deleteCharAt(lastSeparatorIndex).toString();
        // Writes to the database only when the name actually changed.
        if (!localName.equals(group.getLocalName())) {
            group.setLocalName(localName);
            GroupDbManager.getInstance().updateGroupInfoEntityToDb(group);
        }
    }

    /**
     * Callback for informing group avatar uploading result.
     *
     */
    public interface OnGroupAvatarUploadedListener {
        /**
         * Called when successfully upload group avatar.
         *
         * @param resultCode Response code
         * @param result Response result
         */
        void onAvatarUploadedSucceed(int resultCode, List<GroupImageData> result);

        /**
         * Called when fail to upload group avatar.
         *
         * @param resultCode Response code
         * @param result Response message
         */
        void onAvatarUploadedFail(int resultCode, String result);
    }
}
