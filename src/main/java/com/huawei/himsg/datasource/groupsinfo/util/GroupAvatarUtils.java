/*
 * Checks and refreshes group avatar images. verifyGroupAvatar picks the groups this account
 * manages and asks GroupMsnManager to query each one's avatar. After a membership change,
 * updateGroupAvatar either regenerates an avatar at once or regenerates it only when the stored
 * image fails isGroupAvatarCorrect. That check decodes the stored file and samples nine pixels,
 * expecting a pattern of visible and transparent points that depends on the member count.
 */
package com.huawei.himsg.datasource.groupsinfo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.himsg.datasource.groupsinfo.net.GroupMsnManager;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.himsg.utils.UploadAvatarUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * 群头像工具类
 *
 */
public class GroupAvatarUtils {
    private static final String TAG = "GroupAvatarUtils";
    /**
     * Besides naming member counts, GROUP_MEMBER_SIZE_TWO and GROUP_MEMBER_SIZE_THREE serve as the
     * divisor and multiplier for pixel positions.
     */
    private static final int GROUP_MEMBER_SIZE_THREE = 3;
    private static final int GROUP_MEMBER_SIZE_TWO = 2;
    /**
     * From this member count on, the expected layout stops changing; updateGroupAvatar uses it as
     * its threshold too.
     */
    private static final int MAX_MEMBER_IN_AVATAR = 4;

    /**
     * Returns null when the file is missing or when BitmapFactory cannot decode it.
     */
    private static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        File file = new File(pathString);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(pathString);
        }
        return bitmap;
    }

    /**
     * 判断群头像是否正确
     *
     * @param memberSize 成员个数
     * @param avatarPath 头像存放地址
     * @return 是否正确
     */
    public static boolean isGroupAvatarCorrect(int memberSize, String avatarPath) {
        boolean isGroupAvatarCorrect = false;
        if (TextUtils.isEmpty(avatarPath)) {
            LogUtils.info(TAG, "group avatar path is empty.");
            return false;
        }
        Bitmap bitmap = getDiskBitmap(avatarPath);
        if (bitmap == null) {
            LogUtils.error(TAG, "group avatar bitmap is null.");
            return false;
        }
        // 获取位图中间像素点
        int leftTopColor = bitmap.getPixel(bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO
            / GROUP_MEMBER_SIZE_TWO, bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO);
        int rightTopColor = bitmap.getPixel(bitmap.getWidth() * GROUP_MEMBER_SIZE_THREE / GROUP_MEMBER_SIZE_TWO
            / GROUP_MEMBER_SIZE_TWO, bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO);
        int rightBottomColor = bitmap.getPixel(bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO, bitmap.getWidth()
            * GROUP_MEMBER_SIZE_THREE / GROUP_MEMBER_SIZE_TWO / GROUP_MEMBER_SIZE_TWO);
        int leftBottomColor = bitmap.getPixel(bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO, bitmap.getWidth()
            / GROUP_MEMBER_SIZE_TWO / GROUP_MEMBER_SIZE_TWO);
        int centerColor = bitmap.getPixel(bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO, bitmap.getWidth()
            / GROUP_MEMBER_SIZE_TWO);

        // 获取位图中四个角的像素点
        int leftTopCornerColor = bitmap.getPixel(bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO / GROUP_MEMBER_SIZE_TWO,
            bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO / GROUP_MEMBER_SIZE_TWO);
        int rightBottomCornerColor = bitmap.getPixel(bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO
            / GROUP_MEMBER_SIZE_TWO, bitmap.getWidth() * GROUP_MEMBER_SIZE_THREE / GROUP_MEMBER_SIZE_TWO
            / GROUP_MEMBER_SIZE_TWO);
        int rightTopCornerColor = bitmap.getPixel(bitmap.getWidth() * GROUP_MEMBER_SIZE_THREE / GROUP_MEMBER_SIZE_TWO
            / GROUP_MEMBER_SIZE_TWO, bitmap.getWidth() / GROUP_MEMBER_SIZE_TWO / GROUP_MEMBER_SIZE_TWO);
        int leftBottomCornerColor = bitmap.getPixel(bitmap.getWidth() * GROUP_MEMBER_SIZE_THREE / GROUP_MEMBER_SIZE_TWO
            / GROUP_MEMBER_SIZE_TWO, bitmap.getWidth() * GROUP_MEMBER_SIZE_THREE / GROUP_MEMBER_SIZE_TWO
            / GROUP_MEMBER_SIZE_TWO);

        // A color int of 0 is fully transparent black, so non-zero means a visible pixel; layouts
        // for two or more members need at least one of the four extra samples to be visible.
        boolean hasAvatarCornerColor = leftTopCornerColor != 0 || rightBottomCornerColor != 0
            || rightTopCornerColor != 0 || leftBottomCornerColor != 0;
        LogUtils.info(TAG, "Pixel:" + leftTopColor + "," + rightTopColor + "," + rightBottomColor
            + "," + leftBottomColor + "," + centerColor + "," + hasAvatarCornerColor);

        // 成员数不少于4：中间各像素点均为空，四角不全为空
        if (memberSize >= MAX_MEMBER_IN_AVATAR) {
            if (leftTopColor == 0 && rightTopColor == 0 && rightBottomColor == 0 && leftBottomColor == 0
                && centerColor == 0 && hasAvatarCornerColor) {
                isGroupAvatarCorrect = true;
            }
        } else if (memberSize == GROUP_MEMBER_SIZE_THREE) {
            // 成员数为3：中间像素点仅leftTopColor不为空，四角不全为空
            if (leftTopColor != 0 && rightTopColor == 0 && rightBottomColor == 0 && leftBottomColor == 0
                && centerColor == 0 && hasAvatarCornerColor) {
                isGroupAvatarCorrect = true;
            }
        } else if (memberSize == GROUP_MEMBER_SIZE_TWO) {
            // 成员数为2：中间像素点仅leftTopColor、rightTopColor不为空，四角不全为空
            if (leftTopColor != 0 && rightTopColor != 0 && rightBottomColor == 0 && leftBottomColor == 0
                && centerColor == 0 && hasAvatarCornerColor) {
                isGroupAvatarCorrect = true;
            }
        } else {
            // Any other count, including 0, 1 or negative values, only needs the center pixel to
            // be visible.
            if (centerColor != 0) {
                isGroupAvatarCorrect = true;
            }
        }
        return isGroupAvatarCorrect;
    }

    /**
     * 更新群头像
     *
     * @param globalGroupId global GroupId
     * @param changeMemberSize 变化的用户个数
     * @param currentMemberSize 当前的用户个数
     */
    public static void updateGroupAvatar(String globalGroupId, int changeMemberSize, int currentMemberSize) {
        LogUtils.info(TAG, "updateGroupAvatar, changeMemberSize =" + changeMemberSize
            + " currentMemberSize =" + currentMemberSize);
        // Nothing is done for an empty id, a change of 0 or a current count of 0.
        if (TextUtils.isEmpty(globalGroupId) || changeMemberSize == 0 || currentMemberSize == 0) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            // Example: currentMemberSize 3 and changeMemberSize 1 give 4 <= 4 and 2 <= 4, so the
            // avatar is regenerated directly. currentMemberSize 6 goes to the else branch, where
            // the stored image is checked first.
            if (currentMemberSize + 1 <= MAX_MEMBER_IN_AVATAR
                && currentMemberSize - changeMemberSize <= MAX_MEMBER_IN_AVATAR) {
                LogUtils.info(TAG, "updateGroupAvatar, globalGroupId ="
                    + LogUtils.toLogSafeString(globalGroupId));
                UploadAvatarUtils.executeUpdateAvatar(globalGroupId, true, false);
            } else {
                LogUtils.info(TAG, "group has more than four members.");
                // Without an avatar path nothing is regenerated; otherwise regeneration happens
                // only when the stored image fails the layout check for currentMemberSize + 1
                // members.
                GroupAvatarLoader.getInstance().getAvatarPath(globalGroupId, 0).ifPresent(avatarPath -> {
                    if (!isGroupAvatarCorrect(currentMemberSize + 1, avatarPath)) {
                        UploadAvatarUtils.executeUpdateAvatar(globalGroupId, true, false);
                    }
                });
            }
        });
    }

    /**
     * 验证群头像信息
     *
     * @param groupInfoEntities 群组数据列表
     */
    public static void verifyGroupAvatar(List<GroupInfoEntity> groupInfoEntities) {
        LogUtils.info(TAG, "verifyGroupAvatar");
        if (CollectionHelper.isEmpty(groupInfoEntities)) {
            LogUtils.info(TAG, "group info list is empty");
            return;
        }
        // The stored HMS info value is compared with each group's manager account id, so only
        // groups managed by this account are queried; entries without manager info are skipped.
        String ownerId = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        groupInfoEntities.stream()
            .filter(Objects::nonNull)
            .forEach(groupInfoEntity -> {
                if (groupInfoEntity.getGroupManagerInfo() != null
                    && TextUtils.equals(groupInfoEntity.getGroupManagerInfo().getAccountId(), ownerId)) {
                    // Each match sends its own asynchronous image query, so the log line that
                    // follows does not mean the queries have finished.
                    GroupMsnManager.getInstance().queryGroupAvatar(groupInfoEntity);
                }
            });
        LogUtils.info(TAG, "update group avatar after verify done.");
    }
}
