package com.huawei.capture.listener;

import com.huawei.mediaselector.bean.MediaEntity;

import java.util.List;

/**
 * class MediaSaveListener
 */
public interface MediaSaveListener {
    /**
     * onSaveCompleted
     *
     * @param saveMediaList save media list
     */
    void onSaveCompleted(List<MediaEntity> saveMediaList);
}
