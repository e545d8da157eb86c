/*
 * Holds the parameters of a request to download the media of one topic: device type, creating
 * account, topic id, a list of media entries and a publish type. Callers fill it through the
 * setters and call isValid before using it. isValid checks the first four fields in order and
 * stops at the first one that fails. toString gives a log form that passes the account id through
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.mts.model.DownloadMediaIdEntity;

import java.util.List;

/**
 * 图片下载的建模类
 */
public class DownloadStoryFileEntity {
    private static final String TAG = DownloadStoryFileEntity.class.getSimpleName();

    // 设备类型
    private int deviceType;

    // 用户标识
    private String createAccountId;

    // 故事会号码
    private String topicId;

    // 见图片建模类
    private List<DownloadMediaIdEntity> mediaIdList;

    // 发布状态
    private int publishType = 0;

    public String getCreateAccountId() {
        return createAccountId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public List<DownloadMediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * 判断当前建模类是否合法
     */
    public boolean isValid() {
        // The checks run in a fixed order and return at the first failure, so only one field is
        // ever logged; for example, a bad deviceType together with an empty topicId logs just the
        // deviceType message. The true argument is passed to RegexUtils.isDeviceType unchanged.
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        // TextUtils.isEmpty treats both null and the empty string as empty, so neither passes.
        if (TextUtils.isEmpty(this.createAccountId)) {
            Log.e(TAG, "createAccountId is invalid");
            return false;
        }
        if (TextUtils.isEmpty(this.topicId)) {
            Log.e(TAG, "topicId is invalid");
            return false;
        }
        // Both a null list and an empty list are refused, but the entries themselves are never
        // inspected.
        if (this.mediaIdList == null || this.mediaIdList.isEmpty()) {
            Log.e(TAG, "mediaIdList is invalid");
            return false;
        }
        // publishType is never checked, so its default of 0 passes.
        return true;
    }

    public void setCreateAccountId(String createAccountId) {
        this.createAccountId = createAccountId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        // Only the account id goes through MoreStrings.maskPhoneNumber. The topic id is printed as
        // it is, and the media list is printed through its own toString.
        return "DownLoadFileEntity{" +
            "deviceType = " + deviceType +
            ", createAccountId = " + MoreStrings.maskPhoneNumber(createAccountId) +
            ", topicId = " + topicId +
            ", mediaIdList = " + mediaIdList +
            ", publishType = " + publishType +
            '}';
    }
}
