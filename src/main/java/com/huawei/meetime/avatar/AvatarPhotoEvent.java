/*
 * Event holding a list of account ids, which the loader posts on the default EventBus after avatar
 * updates or deletions.
 */
package com.huawei.meetime.avatar;

import java.util.List;

/**
 * 头像图片更新通知信息
 *
 */
public class AvatarPhotoEvent {
    List<String> hwAccountIds;

    /**
     * The list is stored and returned as given, without a copy.
     */
    public AvatarPhotoEvent(List<String> hwAccountIds) {
        this.hwAccountIds = hwAccountIds;
    }

    public List<String> getHwAccountIds() {
        return hwAccountIds;
    }
}
