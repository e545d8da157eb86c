/*
 * Holds a request to change a group's picture: a device type, the group id, an operation tag and a
 * list of image files. isValid checks these after the setters have run, and it requires image
 * files only when optTag is 1, so optTag 2 passes with a null or empty list.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * updating the profile picture of the specified group
 *
 */
public class UpdateGroupImageEntity {
    private static final String TAG = UpdateGroupImageEntity.class.getSimpleName();

    private int deviceType;

    /**
     * isValid accepts only 1 or 2 here; any other value fails validation.
     */
    private int optTag;

    private String groupId;

    private List<GroupImageFileEntity> imageFileList;

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<GroupImageFileEntity> getImageFileList() {
        return imageFileList;
    }

    public int getOptTag() {
        return optTag;
    }

    /**
     * Verifying validity of parameters
     *
     * @return Whether the parameter verification is successful.Success: true
     */
    public boolean isValid() {
        // Checks run in order, and the first failure returns false with one log line. For example,
        // optTag 3 fails before groupId is examined; optTag 2 with groupId "g" and no images
        // passes; optTag 1 with the same values fails at the last check.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        } else if (optTag < 1 || optTag > 2) {
            Log.e(TAG, "optTag is invalid");
            return false;
        } else if (TextUtils.isEmpty(groupId)) {
            Log.e(TAG, "groupId is invalid");
            return false;
        } else if (optTag == 1 && (imageFileList == null || imageFileList.isEmpty())) {
            // an update (optTag 1) needs at least one image file
            Log.e(TAG, "imagePath is invalid when update");
            return false;
        }
        return true;
    }

    public void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setImageFileList(final List<GroupImageFileEntity> imageFileList) {
        this.imageFileList = imageFileList;
    }

    public void setOptTag(final int optTag) {
        this.optTag = optTag;
    }

    @Override
    public String toString() {
        // groupId and the image list are printed without masking, the list through its own
        // toString or as "null".
        return "UpdateGroupImageEntity{" + ", deviceType = " + deviceType + ", optTag = " + optTag + ", groupId = "
                + groupId + ", imageFileList = " + imageFileList + '}';
    }
}
